package com.belratec.dheyfresh.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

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
        form.findViewById(R.id.signUpBtn).performClick();
        assertNotNull(name.getError());
        assertFalse(form.isFinishing());

        name.setText("Anu User");
        ((EditText) form.findViewById(R.id.tv_phone)).setText("9000000004");
        form.findViewById(R.id.rb2).performClick();
        form.findViewById(R.id.signUpBtn).performClick();
        TestBackend.await(form::isFinishing);
        assertEquals("Registered for the health club", ShadowToast.getTextOfLatestToast());
    }
}
