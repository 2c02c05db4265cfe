/*
 * Tests adding a user from the head's user list, and searching that list, under Robolectric
 * against the test backend. The first test signs in, waits for three users and opens the add form
 * from the floating button. It then submits the form three times: without a panchayat, without a
 * ward, and complete. Each missing choice must produce a toast, and the complete submit must give
 * a fourth row once the list is paused and resumed. The second test removes one row's ward from
 * the loaded data and checks that a search, and clearing it, still give the right counts.
 */
package com.belratec.dheyfresh.EndUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddEndUserActivityTest {

    /**
     * Waits until the spinner holds count entries before selecting, then idles the main looper so
     * the selection callback runs before the test continues.
     */
    private static void choose(Spinner spinner, int count, int index) throws Exception {
        TestBackend.await(() -> spinner.getCount() == count);
        spinner.setSelection(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aUserIsAddedOnceEachMissingChoiceIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.fresh();
        TestBackend.signIn("9000000001", context);
        ActivityController<EndUserHomeListActivity> controller = Robolectric.buildActivity(EndUserHomeListActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        controller.get().findViewById(R.id.fab_add).performClick();
        AddEndUserActivity form = Robolectric.buildActivity(AddEndUserActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Devi User");
        ((EditText) form.findViewById(R.id.et_phone)).setText("9000000007");
        Spinner panchayat = form.findViewById(R.id.spn_Panchayat);
        // The first submit comes with the panchayat spinner filled but nothing chosen, so the
        // toast names the panchayat.
        TestBackend.await(() -> panchayat.getCount() == 3);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Choose a Panchayat/Municipality", ShadowToast.getTextOfLatestToast());

        choose(panchayat, 3, 1);
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Choose a Ward", ShadowToast.getTextOfLatestToast());
        // With the ward still missing, the form stays open.
        assertFalse(form.isFinishing());

        choose(form.findViewById(R.id.spn_Ward), 3, 2);
        form.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(form::isFinishing);
        // Pausing and resuming the list is what lets the wait see the added user as a fourth
        // entry.
        controller.pause().resume();
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aSearchAndItsClearingStillListTheUsersWhenOneLacksItsWard() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000001", RuntimeEnvironment.getApplication());
        // Created only, so that the one reply is the list searched below.
        EndUserHomeListActivity list = Robolectric.buildActivity(EndUserHomeListActivity.class).create().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // The row's ward key is removed from the screen's own data, so both the search and its
        // clearing run over an incomplete row.
        list.jsonArray_data.getJSONObject(0).remove("ward");

        EditText search = list.findViewById(R.id.et_search);
        search.setText("Biju");
        assertEquals(1, rows.getAdapter().getItemCount());
        search.setText("");
        // Clearing the search brings back all three users, including the one without a ward.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}
