/*
 * Callback that InterstitialHelper.showAd calls when the ad step ends and the caller may go on.
 */
package com.cyvara.russib.listeners;

public interface InterstitialHelperListener {
    void onAdClosed();
}
