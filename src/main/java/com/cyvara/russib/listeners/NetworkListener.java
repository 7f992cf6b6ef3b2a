/*
 * Outcome callback for Downloader requests, always posted to the main thread: onSuccess after the
 * response is stored, onError with the exception message.
 */
package com.cyvara.russib.listeners;

public interface NetworkListener {
    void onSuccess();

    void onError(String errorMessage);
}
