/*
 * Tests the account tab of MainActivity under Robolectric. After sign-in it waits for the share
 * link to be stored in shared preferences, switches the bottom navigation to the account view and
 * checks the user's name. Sharing starts an intent whose wrapped intent holds text with an https
 * link. Opening MainActivity with that link as a view intent must store the sharer's user id under
 * "ref". Logout then clears the login flag and token and starts a screen carrying a "logout"
 * extra.
 */
package com.belratec.dheyfresh.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Test
    public void theAccountShowsTheUserSharesALinkThatRecordsTheSharerAndLogoutClearsTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences(Helpers.SHARED_PREF, 0);
        TestBackend.fresh();
        TestBackend.signIn("9000000004", context);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The dashboard makes the user's link a second after its reply.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !prefs.getString("com.belratec.dheyfreshlink", "").isEmpty();
        });
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_account);
        // Runs the fragment switch at once, so the account view can be checked without waiting.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountView).getVisibility());
        TestBackend.await(() -> ((TextView) main.findViewById(R.id.userName)).getText().toString().equals("Anu User"));
        // Clears the intents started so far, so the next one read is the share.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.shareRelativeLayout).performClick();
        // The started intent is a wrapper; the text being shared sits in the intent stored under
        // EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Matcher link = Pattern.compile("https://\\S+").matcher(shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link.group()), context, MainActivity.class)).setup();
        // The shared link is opened in a second MainActivity; the wait passes once "ref" holds the
        // signed-in user's own id.
        TestBackend.await(() -> prefs.getString("ref", "").equals(MyAppUtils.getUserID(context)));

        main.findViewById(R.id.logOutRelativeLayout).performClick();
        assertFalse(MyAppUtils.getIsLoggedIn(context));
        assertEquals("", MyAppUtils.getAuthToken(context));
        assertEquals("logout", shadowOf(main).getNextStartedActivity().getStringExtra("logout"));
    }
}
