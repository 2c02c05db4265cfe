/*
 * Fills the health club form in Robolectric. One test checks that a missing name is refused and
 * that a complete form registers through the backend; the other checks which illness the form
 * keeps after its radio buttons are switched back and forth.
 */
package com.belratec.dheyfresh.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthClubRegistrationActivityTest {

    @Test
    public void anEmptyNameIsRefusedAndAFullFormIsRegistered() throws Exception {
        TestBackend.fresh();
        HealthClubRegistrationActivity form = Robolectric.setupActivity(HealthClubRegistrationActivity.class);
        EditText name = form.findViewById(R.id.tv_name);
        // With an empty name, submit sets an error on the name field and the activity stays open.
        form.findViewById(R.id.signUpBtn).performClick();
        assertNotNull(name.getError());
        assertFalse(form.isFinishing());

        name.setText("Anu User");
        ((EditText) form.findViewById(R.id.tv_phone)).setText("9000000004");
        form.findViewById(R.id.rb2).performClick();
        form.findViewById(R.id.signUpBtn).performClick();
        // Waits for the form to finish once the backend accepts it, then checks the success toast.
        TestBackend.await(form::isFinishing);
        assertEquals("Registered for the health club", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIllnessStillShownAfterNoThenYesIsTheOneSent() {
        HealthClubRegistrationActivity form = Robolectric.setupActivity(HealthClubRegistrationActivity.class);
        form.findViewById(R.id.rb2).performClick();
        ((Spinner) form.findViewById(R.id.spn_illness)).setSelection(2);
        // Idling the main looper delivers the spinner's selection of entry 2, Asthma, before the
        // radio buttons are switched; the assertion then shows that tapping rb1 and then rb2 keeps
        // that choice.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.rb1).performClick();
        form.findViewById(R.id.rb2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asthma", form.sel_illness);
    }
}
