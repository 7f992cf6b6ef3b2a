package com.cyvara.russib;

import com.google.firebase.messaging.FirebaseMessagingService;

import s7.r_2;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void d(r_2 remoteMessage) {

    }

    @Override
    public void e(String s) {

    }
}
