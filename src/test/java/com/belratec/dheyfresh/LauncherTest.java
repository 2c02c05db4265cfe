/*
 * Starts the splash screen, checks the version label, then moves the looper clock by the splash
 * length and expects the home activity to start. idleFor is needed because the hand-off is a
 * delayed post, which plain idling would not run.
 */
package com.belratec.dheyfresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void splashShowsVersionThenOpensHome() {
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        assertEquals("Version 1.4", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());

        // Moving the clock by exactly SPLASH_DISPLAY_LENGTH is enough to fire the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DISPLAY_LENGTH));

        assertEquals(AppHomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
