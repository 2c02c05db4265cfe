/*
 * Signs in as the head and checks that each home card opens the matching list screen, and that
 * logout opens the login screen and clears the session flag. Only the intent each click starts is
 * checked; the list screens are never built.
 */
package com.belratec.dheyfresh.PanchayatHead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.DDP.DDPListActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Ward.WardHomeListActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePanchayatHeadActivityTest {

    @Test
    public void theCardsOpenWardsDdpsAndUsersAndLogoutEndsTheSession() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.fresh();
        // Signing in before setupActivity means the home screen is created under this head's
        // session.
        TestBackend.signIn("9000000001", context);
        HomePanchayatHeadActivity home = Robolectric.setupActivity(HomePanchayatHeadActivity.class);

        home.findViewById(R.id.mcv_ward).performClick();
        assertEquals(WardHomeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.mcv_ddp).performClick();
        assertEquals(DDPListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.mcv_user).performClick();
        assertEquals(EndUserHomeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_item_logout, 0);
        // Logout has to both leave for the login screen and clear the stored logged-in flag, so
        // both are checked.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyAppUtils.getIsLoggedIn(context));
    }
}
