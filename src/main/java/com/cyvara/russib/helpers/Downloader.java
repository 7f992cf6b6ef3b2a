/*
 * Runs two HTTP requests, the geo lookup and the global settings, through one shared get helper.
 * Each request gets its own thread, reads the whole body as a JSON object and hands it to a Store
 * callback that writes into SettingsServices. The optional NetworkListener is then told the
 * outcome through a main-looper Handler. Because the stores write preferences,
 * SettingsServices.init must have run before a response arrives.
 */
package com.cyvara.russib.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvara.russib.R;
import com.cyvara.russib.listeners.NetworkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the user's country and the global settings and stores them in SettingsServices. Each
 * request runs off the main thread; its listener, if any, is called on the main thread.
 */
public class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();
    /**
     * Created eagerly. The class keeps no per-request fields, so overlapping requests do not share
     * state.
     */
    private static final Downloader instance = new Downloader();

    /**
     * Receives the parsed body on the worker thread; a JSONException thrown here reaches the
     * listener's onError just like a network failure.
     */
    private interface Store {
        void save(JSONObject json) throws JSONException;
    }

    public static Downloader getInstance() {
        return instance;
    }

    public void getUserGeoData(Context context, NetworkListener listener) {
        get(context.getString(R.string.geo_url), listener, json -> {
            // A body without countryCode throws before the success flag is set, so
            // isGeoConfigSuccess keeps its previous value.
            SettingsServices.setCode(json.getString("countryCode"));
            SettingsServices.setGeoConfigSuccess(true);
        });
    }

    public void getGlobalSettings(Context context, NetworkListener listener) {
        get(context.getString(R.string.settings_url), listener, SettingsServices::setGlobalSettings);
    }

    private void get(String url, NetworkListener listener, Store store) {
        // Bound to the main looper whatever thread calls get, so listener callbacks always run on
        // the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status but 200, including other 2xx codes, becomes an IOException; for
                // example, a 404 is reported with a message ending "answered 404".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(url + " answered " + connection.getResponseCode());
                }
                // The whole body is read through the \A delimiter; an empty body makes next()
                // throw, and that is caught below like any other failure.
                store.save(new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
                if (listener != null) {
                    mainHandler.post(listener::onSuccess);
                }
            } catch (Exception e) {
                Log.e(TAG, url, e);
                if (listener != null) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError never receives null.
                    mainHandler.post(() -> listener.onError(String.valueOf(e.getMessage())));
                }
            }
        }).start();
    }
}
