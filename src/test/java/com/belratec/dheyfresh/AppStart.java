/*
 * Runs the real launch path once and prints what a user would see, against the backend whose
 * address is put in the api.base_url system property before any activity is created. The
 * launcher's splash delay is played out on the main looper, and the next screen is then built from
 * the intent the launcher started.
 */
package com.belratec.dheyfresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratec.dheyfresh.Activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
import java.time.Duration;

import backend.ShopBackend;

/**
 * Starts the app in its host (not a test; run with -Dtest=AppStart, see README): opens the
 * manifest's launcher, lets the splash run, then prints the activity that opened and its texts.
 * The app talks to the backend replacement on 127.0.0.1:8765, started here when it is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Address of an already running backend on the default port, replaced by the address the
        // started backend reports when the port is free.
        String base = "http://127.0.0.1:" + ShopBackend.DEFAULT_PORT + "/api/";
        try {
            base = ShopBackend.start(ShopBackend.DEFAULT_PORT).baseUrl();
            System.out.println("== Started the backend replacement on " + base + " (OTPs appear below)");
        } catch (BindException running) {
            // A BindException means the port is taken, which is read as the backend already
            // running there.
            System.out.println("== Using the backend replacement running on " + base);
        }
        System.setProperty("api.base_url", base);
        Activity launcher = Robolectric.setupActivity(LauncherActivity.class);
        print(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DISPLAY_LENGTH));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The next screen is built from the class named in the launcher's intent, so whichever
        // screen the splash picks is the one printed.
        Activity opened = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Two seconds of main looper time lets replies the new screen asked for arrive before its
        // texts are printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(opened);
    }

    private static void print(Activity activity) {
        System.out.println("== Opened: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first. An invisible or gone view is skipped together with all its
     * children. Any TextView subclass with text, such as a button, is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
