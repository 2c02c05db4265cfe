/*
 * Tests self-registration through RegisterEndUserActivity. A missing name is refused with a field
 * error, and each missing district, panchayat or ward choice is refused with a toast. A complete
 * submit finishes the screen and starts the OTP screen with the phone number and the new user id.
 * choose waits for a spinner's list before selecting by title, and submit returns the latest toast
 * after a tap.
 */
package com.belratec.dheyfresh.EndUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.belratec.dheyfresh.Activities.OTPActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterEndUserActivityTest {

    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    /** Picks the entry titled title once the spinner's list has arrived. */
    private static void choose(Spinner spinner, String title) throws Exception {
        // The wait needs more than one entry, so an adapter holding a single entry does not count
        // as loaded.
        TestBackend.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(title)) {
                // Every entry whose text matches is selected in turn, so with duplicates the last
                // match wins. With no match, the selection stays as it was.
                spinner.setSelection(i);
            }
        }
        TestBackend.await(() -> true);
    }

    private static String submit(RegisterEndUserActivity register) {
        register.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusesEachMissingChoiceThenRegistersAndOpensTheOtpScreen() throws Exception {
        RegisterEndUserActivity register = Robolectric.setupActivity(RegisterEndUserActivity.class);
        EditText name = register.findViewById(R.id.et_name);
        register.findViewById(R.id.btn_submit).performClick();
        assertNotNull(name.getError());

        name.setText("Devi");
        ((EditText) register.findViewById(R.id.et_phone)).setText("9111111111");
        // Submitting only after the district adapter is set means the refusal checked is for the
        // missing district choice.
        TestBackend.await(() -> ((Spinner) register.findViewById(R.id.spn_District)).getAdapter() != null);
        assertEquals("Choose a District", submit(register));
        choose(register.findViewById(R.id.spn_District), "Central District");
        assertEquals("Choose a Panchayat/Municipality", submit(register));
        choose(register.findViewById(R.id.spn_Panchayat), "South Panchayat");
        assertEquals("Choose a Ward", submit(register));
        choose(register.findViewById(R.id.spn_Ward), "Ward 2");

        register.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(register::isFinishing);
        Intent toOtp = shadowOf(register).getNextStartedActivity();
        // The started intent must name the OTP screen's class and carry the typed phone number and
        // the id expected for this registration.
        assertEquals(OTPActivity.class.getName(), toOtp.getComponent().getClassName());
        assertEquals("9111111111", toOtp.getStringExtra("phone"));
        assertEquals("7", toOtp.getStringExtra("user_id"));
    }
}
