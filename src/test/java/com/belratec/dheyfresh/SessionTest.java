/*
 * Checks the session rules: the home activity routes a stored role to its own home screen, and
 * logout empties the stored session. Sessions are written straight through
 * MyAppUtils.setLoginData, without a backend sign-in, so the arguments stand for token, user id,
 * role id, name and phone in that order.
 */
package com.belratec.dheyfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.DDP.HomeDDPActivity;
import com.belratec.dheyfresh.PanchayatHead.HomePanchayatHeadActivity;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void homeSendsEachRoleToItsOwnHome() {
        // Role id "2" is a head, and the home activity has to forward it to the head's screen and
        // finish itself.
        MyAppUtils.setLoginData("t2", "1", "2", "Hari Head", "9000000001", context);
        AppHomeActivity home = Robolectric.setupActivity(AppHomeActivity.class);
        assertEquals(HomePanchayatHeadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Role id "4" stays on the home activity, so nothing is started and it does not finish.
        MyAppUtils.setLoginData("t4", "4", "4", "Anu User", "9000000004", context);
        home = Robolectric.setupActivity(AppHomeActivity.class);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void logoutClearsTheSession() {
        MyAppUtils.setLoginData("t3", "2", "3", "Deepa Partner", "9000000002", context);
        HomeDDPActivity ddp = Robolectric.setupActivity(HomeDDPActivity.class);
        ((NavigationView) ddp.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_item_logout, 0);

        assertFalse(MyAppUtils.getIsLoggedIn(context));
        // After logout the token reads back as an empty string, not as the old value.
        assertEquals("", MyAppUtils.getAuthToken(context));
        assertEquals(LoginActivity.class.getName(), shadowOf(ddp).getNextStartedActivity().getComponent().getClassName());
    }
}
