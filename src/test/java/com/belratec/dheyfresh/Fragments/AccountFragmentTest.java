package com.belratec.dheyfresh.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Test
    public void theAccountSharesTheUsersLinkAndLogoutClearsTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.fresh();
        TestBackend.signIn("9000000004", context);
        TestBackend.get("update_referal_code?mylink=abc123&invitedid=&auth_token=" + MyAppUtils.getAuthToken(context));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The dashboard keeps the user's link from userDashboard.
        TestBackend.await(() -> context.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("com.belratec.dheyfreshlink", "").equals("abc123"));
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_account);
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.accountView).getVisibility());
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.shareRelativeLayout).performClick();
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("/abc123"));

        main.findViewById(R.id.logOutRelativeLayout).performClick();
        assertFalse(MyAppUtils.getIsLoggedIn(context));
        assertEquals("", MyAppUtils.getAuthToken(context));
        assertEquals("logout", shadowOf(main).getNextStartedActivity().getStringExtra("logout"));
    }
}
