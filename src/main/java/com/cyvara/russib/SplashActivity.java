/*
 * Shows the installed version on the splash screen, starts background requests for geo data and
 * global settings through the Downloader singleton, then opens MainActivity and finishes. On the
 * first launch (stored launch count 0) navigation waits for the global-settings request to call
 * back, whether it succeeds or fails. On later launches the request runs with no listener and
 * navigation is posted straight away. If the geo request reports an error and no country code is
 * stored yet, the mobile network's country is saved instead.
 */
package com.cyvara.russib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvara.russib.helpers.Downloader;
import com.cyvara.russib.helpers.SettingsServices;
import com.cyvara.russib.listeners.NetworkListener;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = SplashActivity.class.getSimpleName();
    private final int SPLASH_DISPLAY_LENGTH = 150;

    private static String decodeBase64(byte[] input) {
        return new String(Base64.decode(input, Base64.DEFAULT));
    }

    private static byte[] toBytes(String s) {
        return s.getBytes();
    }

    /**
     * Calling finish() after starting MainActivity takes the splash off the back stack, so Back
     * from the main screen does not come back here.
     */
    private void startMainActivityAndFinish() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String version;
        try {
            // The version comes from the installed package info; if the package lookup throws
            // NameNotFoundException, the compiled BuildConfig.VERSION_NAME is shown instead.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView versionTextView = findViewById(R.id.versionTextView);
            versionTextView.setText("Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            version = BuildConfig.VERSION_NAME;
            TextView versionTextView = findViewById(R.id.versionTextView);
            versionTextView.setText("Version: " + version);
            e.printStackTrace();
        }
        // The geo lookup runs only until SettingsServices reports a successful geo config, and
        // nothing below waits for it.
        if (!SettingsServices.isGeoConfigSuccess()) {
            Downloader.getInstance().getUserGeoData(SplashActivity.this, new NetworkListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String errorMessage) {
                    // Fall back to the mobile network's country when the geo lookup fails
                    if (SettingsServices.getCode().isEmpty()) {
                        try {
                            // getNetworkCountryIso gives a lowercase ISO code such as "de", which
                            // is stored as "DE". A null manager or an empty code leaves the stored
                            // code unchanged, and any exception is swallowed so the splash keeps
                            // going.
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            String countryCodeValue = null;
                            if (tm != null) {
                                countryCodeValue = tm.getNetworkCountryIso();
                            }
                            if (countryCodeValue != null && !countryCodeValue.isEmpty()) {
                                SettingsServices.setCode(countryCodeValue.toUpperCase());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        // The counter goes up before the request, so a launch count of 0 is seen only once. Both
        // callbacks navigate, so a failed first request still reaches MainActivity.
        if (SettingsServices.getLaunchCount() == 0) {
            SettingsServices.setLaunchCount(SettingsServices.getLaunchCount() + 1);
            Downloader.getInstance().getGlobalSettings(SplashActivity.this, new NetworkListener() {
                @Override
                public void onSuccess() {
                    startMainActivityAndFinish();
                }

                @Override
                public void onError(String errorMessage) {
                    startMainActivityAndFinish();
                }
            });
        } else {
            try {
                SettingsServices.setLaunchCount(SettingsServices.getLaunchCount() + 1);
                // With a null listener, settings refresh in the background and navigation does not
                // wait for them.
                Downloader.getInstance().getGlobalSettings(SplashActivity.this, null);
                // A zero delay still defers navigation to a later turn of the main looper, after
                // onCreate has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivityAndFinish();
                    }
                }, 0L);
            } catch (Exception e) {
                // If the launch-count update or the request throws, the user is still taken to
                // MainActivity.
                startMainActivityAndFinish();
            }
        }
    }
}
