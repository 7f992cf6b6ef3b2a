/*
 * Gives screens one shared object through which they ask for an interstitial and learn, via the
 * listener, when to continue.
 */
package com.cyvara.russib.helpers;

import android.app.Activity;

import com.cyvara.russib.listeners.InterstitialHelperListener;

/**
 * The ad stand-in: no ad network is linked, so no ad is ever loaded and showing one reports it
 * closed at once.
 */
public class InterstitialHelper {
    private static final InterstitialHelper instance = new InterstitialHelper();

    public static InterstitialHelper getInstance() {
        return instance;
    }

    public void showAd(Activity activity, InterstitialHelperListener listener) {
        // Runs synchronously on the caller's thread, before showAd returns; a null listener throws
        // NullPointerException.
        listener.onAdClosed();
    }
}
