/*
 * Walks the phone sign-in through LoginActivity and OTPActivity against the test backend. A seeded
 * phone reaches the OTP screen. There, an empty code is refused, a wrong code leaves the user
 * signed out, and the right code stores the session and restarts at the home screen. An unknown
 * phone goes to end-user registration with the number carried over.
 */
package com.belratec.dheyfresh.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belratec.dheyfresh.EndUser.RegisterEndUserActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    /**
     * Types phone, taps sign in and waits until some activity has been started, then consumes and
     * returns that intent. Peeking leaves the intent in place, so the wait can be polled.
     */
    private static Intent signIn(LoginActivity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_sign_in).performClick();
        TestBackend.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void knownPhoneGetsTheOtpScreenWhereOnlyTheRightCodeSignsIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText("900000000");
        // Nine digits, one short of the ten-digit phones used elsewhere, are refused at once with
        // a toast.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Enter a valid number", ShadowToast.getTextOfLatestToast());

        Intent toOtp = signIn(login, "9000000005");
        assertEquals(OTPActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("5", toOtp.getStringExtra("user_id"));

        // The OTP screen is built from the very intent LoginActivity started, so it gets the same
        // user_id and country code extras.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, toOtp).setup().get();
        assertEquals("+" + toOtp.getStringExtra("ccp1_code") + " 9000000005",
                ((TextView) otp.findViewById(R.id.tv_phone)).getText().toString());
        EditText code = otp.findViewById(R.id.et_otp);
        otp.findViewById(R.id.btn_verify).performClick();
        assertNotNull(code.getError());

        // The wrong code always differs from the right one: it is "111111" when the right code is
        // "000000", and "000000" otherwise.
        String right = TestBackend.otpFor("5");
        code.setText(right.equals("000000") ? "111111" : "000000");
        // Clearing the toasts first turns shownToastCount into a signal that the reply to the
        // wrong code has been handled.
        ShadowToast.reset();
        otp.findViewById(R.id.btn_verify).performClick();
        TestBackend.await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(MyAppUtils.getIsLoggedIn(otp));
        assertFalse(otp.isFinishing());

        code.setText(right);
        otp.findViewById(R.id.btn_verify).performClick();
        TestBackend.await(otp::isFinishing);
        assertTrue(MyAppUtils.getIsLoggedIn(otp));
        assertEquals("5", MyAppUtils.getUserID(otp));
        // Role "4" is the end-user role that MyAppUtils describes.
        assertEquals("4", MyAppUtils.getRoleID(otp));
        assertNotEquals("", MyAppUtils.getAuthToken(otp));
        Intent home = shadowOf(otp).getNextStartedActivity();
        assertEquals(AppHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must clear the task, so going back cannot return to the sign-in screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void unknownPhoneOpensRegistrationWithThePhoneFilledIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Intent toRegister = signIn(login, "9111111111");
        assertEquals(RegisterEndUserActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterEndUserActivity register = Robolectric.buildActivity(RegisterEndUserActivity.class, toRegister).setup().get();
        assertEquals("9111111111", ((EditText) register.findViewById(R.id.et_phone)).getText().toString());
    }
}
