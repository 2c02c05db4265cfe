/*
 * Checks the head's ward list: opening a ward's delivery partners and users, adding a ward through
 * the form, and deleting one after the confirmation dialog. Setup resets the backend and signs in
 * as the head, who sees two seeded wards. opened() clicks a button on the first ward row, builds
 * the activity it started, and waits for that screen's rows to arrive. Lists that reload on resume
 * are refreshed with pause().resume() rather than a new activity.
 */
package com.belratec.dheyfresh.Ward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.DDP.DDPListActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WardHomeListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000001", context);
    }

    /**
     * Reads a text view from a laid-out row, so the row has to be on screen already.
     */
    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The list a row's button opens, once its rows have arrived. */
    private static RecyclerView opened(WardHomeListActivity wards, int button, Class<? extends android.app.Activity> screen, int count) throws Exception {
        ((RecyclerView) wards.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(button).performClick();
        // The click only records an intent, and this test builds the target activity from it by
        // hand.
        Intent intent = shadowOf(wards).getNextStartedActivity();
        RecyclerView rows = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.recyclerView);
        // The expected count is the whole check that the rows have loaded, so a wrong count only
        // shows up as a timeout.
        TestBackend.await(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void aWardRowListsItsDdpsAndUsers() throws Exception {
        WardHomeListActivity wards = Robolectric.setupActivity(WardHomeListActivity.class);
        RecyclerView rows = wards.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getChildCount() == 2);
        assertEquals("Ward 1", text(rows, 0, R.id.ward));

        RecyclerView ddps = opened(wards, R.id.tv_view_ddp, DDPListActivity.class, 1);
        assertEquals("Deepa Partner", text(ddps, 0, R.id.name));
        RecyclerView users = opened(wards, R.id.tv_view_user, EndUserHomeListActivity.class, 2);
        assertEquals("Anu User", text(users, 0, R.id.name));
        assertEquals("Biju User", text(users, 1, R.id.name));
    }

    @Test
    public void anAddedWardIsListedAndADeletedOneIsNot() throws Exception {
        ActivityController<WardHomeListActivity> controller = Robolectric.buildActivity(WardHomeListActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        // Waiting for the adapter first avoids calling getItemCount on a list whose reply has not
        // arrived yet.
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View add = controller.get().findViewById(R.id.fab_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AddWardActivity form = Robolectric.buildActivity(AddWardActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        Spinner panchayat = form.findViewById(R.id.spn_Panchayat);
        // Three entries mean the panchayat choices have loaded, so selecting index 1 picks a
        // loaded value.
        TestBackend.await(() -> panchayat.getCount() == 3);
        ((EditText) form.findViewById(R.id.et_Ward)).setText("Ward 3");
        panchayat.setSelection(1);
        // Runs the spinner's selection callback before submit, so the form reads the chosen
        // panchayat.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes once the backend accepts the new ward.
        TestBackend.await(form::isFinishing);

        // Resuming the activity makes the ward list load again, which brings in the added ward.
        controller.pause().resume();
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 3);

        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deletion only happens after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 2);
        // With the first ward deleted, the two rows left stay in their earlier order, and the new
        // ward comes last.
        assertEquals("Ward 2", text(rows, 0, R.id.ward));
        assertEquals("Ward 3", text(rows, 1, R.id.ward));
    }
}
