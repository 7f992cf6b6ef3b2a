/*
 * Drives the real startup path under Robolectric. It serves the stubs directory over HTTP and
 * launches whatever activity the manifest names as launcher. It waits until that activity starts
 * another, builds the started one, and dumps the visible text of both screens to standard output.
 * Beyond the wait it asserts nothing, so it fails only if no next activity starts within the wait
 * limit or a screen throws while being built.
 */
package com.cyvara.russib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

/**
 * The README's start: runs the stand-in and the app from the manifest's launcher activity to the
 * screen it opens, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = StandInServer.start("stubs");
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, so the test follows
        // the manifest without naming the class.
        Activity launcher = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Polls through SplashActivityTest.waitFor, idling the main looper between checks for up
        // to five seconds.
        SplashActivityTest.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        show(shadowOf(launcher).getNextStartedActivity());
        server.stop(0);
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Turns the intent's component class name into an Activity class; a class that is not an
        // Activity throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work posted to the main looper during setup, so the printed views are current.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // Depth-first in child index order; the instanceof check in the condition stops the loop
        // for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
