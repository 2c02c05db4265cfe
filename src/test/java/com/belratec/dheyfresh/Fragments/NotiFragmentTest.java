/*
 * Checks the notifications tab and the notification list screen for the signed-in user, and checks
 * that the tab falls back to the sign-in placeholder once the session is gone. There is no
 * @Before, so each test resets the backend and signs in by itself. Both tests wait for the
 * "new_noti_set" log tag to reach two entries, one per request, before they read the list.
 */
package com.belratec.dheyfresh.Fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.Activities.NotiListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.Helpers;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotiFragmentTest {

    @Test
    public void theSignedInUsersNotificationsAreListedOnceEachInTheTabAndTheList() throws Exception {
        // Reset and sign-in are done inside the test itself, because this class has no setup
        // method.
        TestBackend.fresh();
        TestBackend.signIn("9000000004", RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_notifications);

        // The tab asks on creation and again on resume; each listed reply logs "new_noti_set".
        TestBackend.await(() -> ShadowLog.getLogsForTag("new_noti_set").size() == 2);
        // The seeded user has two notifications, and two replies arriving must still leave two
        // rows, not four.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerViewForUpcoming)).getAdapter().getItemCount());

        NotiListActivity list = Robolectric.setupActivity(NotiListActivity.class);
        RecyclerView listed = list.findViewById(R.id.recyclerViewForNotifications);
        // The adapter is only attached once the reply comes in, so a null adapter means the data
        // is still loading.
        TestBackend.await(() -> listed.getAdapter() != null);
        assertEquals(2, listed.getAdapter().getItemCount());
    }

    @Test
    public void afterALogoutTheTabShowsTheSignInPlaceholderWhenItResumes() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000004", RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_notifications);
        // Waiting for both replies means the tab has already seen the user as signed in before the
        // placeholder is checked.
        TestBackend.await(() -> ShadowLog.getLogsForTag("new_noti_set").size() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.signInPlaceHolder).getVisibility());

        // Clearing the preferences stands in for a logout; commit() writes them synchronously, so
        // the resume below reads the empty session.
        RuntimeEnvironment.getApplication().getSharedPreferences(Helpers.SHARED_PREF, 0).edit().clear().commit();
        // Pausing and resuming runs the tab's resume logic again without creating it anew, so this
        // is the step that switches to the placeholder.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.signInPlaceHolder).getVisibility());
    }
}
