/*
 * Tests the startup flow under Robolectric, with an HTTP server serving the stubs directory. It
 * checks that SplashActivity counts launches, stores the settings and the country (or falls back
 * to the network country), and then starts MainActivity. launch builds the splash screen, can poll
 * until it starts another activity, and returns that intent. Tests seed preferences to choose
 * between a first and a later launch, and stop the server in finally so the port is free for the
 * next test.
 */
package com.cyvara.russib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cyvara.russib.helpers.SettingsServices;
import com.cyvara.russib.model.Station;
import com.cyvara.russib.model.TabCategory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the main looper until the condition holds, for up to five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms sleep make the five seconds. Each round idles the main looper, so
        // results that Downloader threads post to it get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Throws AssertionError if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts SplashActivity and returns the intent it starts once the main looper has run. */
    private static Intent launch(boolean waitForIt) throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The version label must already be filled once setup returns.
        assertEquals("Version: 1.1.2", ((TextView) splash.get().findViewById(R.id.versionTextView)).getText().toString());
        // A first launch waits for the settings before starting anything, so it needs polling;
        // later launches are expected to start MainActivity during setup.
        if (waitForIt) {
            waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        }
        // One more idle runs anything posted in the meantime before the intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void firstLaunchWaitsForSettingsThenOpensMain() throws Exception {
        HttpServer server = StandInServer.start("stubs");
        try {
            Intent next = launch(true);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The launch count goes from 0 to 1 on a first launch.
            assertEquals(1, SettingsServices.getLaunchCount());
            // The main screen opens only once the settings are stored.
            Station ad = SettingsServices.getAdsArray().get(0);
            assertEquals("Partner app", ad.name);
            assertEquals(TabCategory.ADS, ad.type);
            // The geo result arrives independently of the settings, so it is awaited on its own.
            waitFor(SettingsServices::isGeoConfigSuccess);
        } finally {
            server.stop(0);
        }
        // Checked after the server stops, since the code was already stored during the wait.
        assertEquals("RU", SettingsServices.getCode());
        // Holds only if settings.json lists RU among safeCountries.
        assertTrue(SettingsServices.isSafeCountry());
    }

    @Test
    public void laterLaunchOpensMainAtOnceAndGeoIsNotRepeated() throws Exception {
        // Presets the state of a later launch whose geo lookup already succeeded.
        SettingsServices.setLaunchCount(1);
        SettingsServices.setGeoConfigSuccess(true);
        SettingsServices.setCode("DE");
        HttpServer server = StandInServer.start("stubs");
        try {
            Intent next = launch(false);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, SettingsServices.getLaunchCount());
            // Settings are still fetched on a later launch, which the single ad appearing shows.
            waitFor(() -> SettingsServices.getAdsArray().size() == 1);
        } finally {
            server.stop(0);
        }
        // The preset DE surviving shows that the geo lookup was not repeated.
        assertEquals("DE", SettingsServices.getCode());
        assertFalse(SettingsServices.isSafeCountry());
    }

    @Test
    public void failedGeoLookupFallsBackToNetworkCountry() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Given in lower case; the test expects it to be stored upper-cased as BY.
        shadowOf(telephony).setNetworkCountryIso("by");
        // No stand-in runs: both requests fail, and the first launch still reaches the main screen.
        assertEquals(MainActivity.class.getName(), launch(true).getComponent().getClassName());
        // The fallback code is stored after the geo request fails, hence the wait.
        waitFor(() -> SettingsServices.getCode().equals("BY"));
        assertFalse(SettingsServices.isGeoConfigSuccess());
    }

    @Test
    public void messagingServiceIsRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        // Checks only the manifest registration: the first service in this package answering the
        // messaging event action must be MyFirebaseMessagingService, and get(0) throws if there is
        // none.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                context.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
    }
}
