/*
 * Receives Firebase Cloud Messaging callbacks for incoming messages and refreshed device
 * registration tokens by overriding FirebaseMessagingService.
 */
package com.cyvara.russib;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }

    @Override
    public void onNewToken(String s) {

    }
}
