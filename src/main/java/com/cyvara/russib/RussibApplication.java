/*
 * Application entry point; its single call gives SettingsServices the preferences every one of its
 * static methods reads.
 */
package com.cyvara.russib;

import android.app.Application;

import com.cyvara.russib.helpers.SettingsServices;

public class RussibApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // SettingsServices is called statically before anything else, so it gets its context here.
        SettingsServices.init(this);
    }
}
