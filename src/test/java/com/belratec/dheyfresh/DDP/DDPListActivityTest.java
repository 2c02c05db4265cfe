/*
 * Exercises the DDP list screen, and the screens that its row buttons and add button open, under
 * Robolectric against the test backend. openList starts the list and waits for an expected row
 * count. opened clicks a button on the first row, checks that the intent carries ddp_id "2", and
 * builds the target screen from that intent. choose waits until a spinner holds the expected
 * number of entries, then selects one. The tests cover recording a payment and seeing it in the
 * wallet, a double tap recording once, listing a row's users, assigning and removing wards, adding
 * and deleting entries, and searching before loading or with a row lacking its ward. list and rows
 * are reassigned by each test that opens a list and are read by the helpers.
 */
package com.belratec.dheyfresh.DDP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Activities.WalletActivity;
import com.belratec.dheyfresh.Assign.AssignWardDDPActivity;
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
public class DDPListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openList or directly by a test. opened reads it to find the intent the row button
     * started.
     */
    private DDPListActivity list;
    /**
     * The list's RecyclerView; later asserts read both its adapter count and its laid-out
     * children.
     */
    private RecyclerView rows;

    @Before
    public void signIn() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000001", context);
    }

    private void openList(int count) throws Exception {
        list = Robolectric.setupActivity(DDPListActivity.class);
        rows = list.findViewById(R.id.recyclerView);
        // The adapter is checked for null first because it may not be attached yet, and calling
        // getItemCount on null would throw.
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The screen that a button of Deepa's row (the first) opens. */
    private <T extends Activity> T opened(int button, Class<T> screen) {
        rows.getChildAt(0).findViewById(button).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Each row button must pass the first row's id as a string extra, so a wrong row or a
        // missing extra fails here before the screen is built.
        assertEquals("2", intent.getStringExtra("ddp_id"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks the entry at index in a spinner once its list has count entries. */
    private static void choose(Activity screen, int spinner, int count, int index) throws Exception {
        Spinner choice = screen.findViewById(spinner);
        TestBackend.await(() -> choice.getCount() == count);
        choice.setSelection(index);
        // Idling the main looper delivers the queued selection callback, so any work the selection
        // starts begins before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPaymentIsRefusedWithoutAnAmountAndRecordedWithOneAndTheWalletShowsIt() throws Exception {
        openList(2);
        MakePaymentToDDPActivity payment = opened(R.id.tv_make_payment, MakePaymentToDDPActivity.class);
        EditText amount = payment.findViewById(R.id.et_Amount);
        payment.findViewById(R.id.btn_submit).performClick();
        // An empty amount is refused with an error on the field, and the screen stays open.
        assertNotNull(amount.getError());
        assertFalse(payment.isFinishing());

        amount.setText("250");
        payment.findViewById(R.id.btn_submit).performClick();
        // With an amount filled in, the submit ends with the screen finishing.
        TestBackend.await(payment::isFinishing);

        WalletActivity wallet = opened(R.id.tv_view_wallet, WalletActivity.class);
        RecyclerView transactions = wallet.findViewById(R.id.recyclerView);
        TestBackend.await(() -> transactions.getChildCount() == 1);
        // The balance is read from the activity's content root because it sits outside the list.
        // It equals the single payment of 250, matching the one transaction row.
        assertEquals("₹ 250", text(wallet.findViewById(android.R.id.content), R.id.tv_balance));
        assertEquals("250", text(transactions.getChildAt(0), R.id.amount));
    }

    @Test
    public void aPaymentTappedTwiceBeforeItsReplyIsRecordedOnce() throws Exception {
        openList(2);
        MakePaymentToDDPActivity payment = opened(R.id.tv_make_payment, MakePaymentToDDPActivity.class);
        ((EditText) payment.findViewById(R.id.et_Amount)).setText("250");
        View submit = payment.findViewById(R.id.btn_submit);
        // Two taps in a row, each made only while the button is still enabled, stand for a user
        // tapping again before the first reply arrives.
        for (int tap = 0; tap < 2; tap++) {
            // A tap reaches the button only while it is enabled.
            if (submit.isEnabled()) {
                submit.performClick();
            }
        }
        TestBackend.await(payment::isFinishing);

        WalletActivity wallet = opened(R.id.tv_view_wallet, WalletActivity.class);
        RecyclerView transactions = wallet.findViewById(R.id.recyclerView);
        TestBackend.await(() -> transactions.getChildCount() > 0);
        // A balance of 250 rather than 500 shows that the second tap recorded nothing.
        assertEquals("₹ 250", text(wallet.findViewById(android.R.id.content), R.id.tv_balance));
    }

    @Test
    public void aDdpRowListsTheUsersOfItsWards() throws Exception {
        openList(2);
        RecyclerView users = opened(R.id.tv_view_user, EndUserHomeListActivity.class).findViewById(R.id.recyclerView);
        // The users screen opened from the row lists two users, and the assert checks the first
        // one's name.
        TestBackend.await(() -> users.getChildCount() == 2);
        assertEquals("Anu User", text(users.getChildAt(0), R.id.name));
    }

    @Test
    public void aWardIsAssignedAndRemoved() throws Exception {
        openList(2);
        AssignWardDDPActivity assign = opened(R.id.tv_assign, AssignWardDDPActivity.class);
        RecyclerView wards = assign.findViewById(R.id.recyclerView);
        // The row starts with one assigned ward.
        TestBackend.await(() -> wards.getChildCount() == 1);

        // Picks the second panchayat and then the third ward; each spinner must hold three entries
        // before the pick.
        choose(assign, R.id.spn_Panchayat, 3, 1);
        choose(assign, R.id.spn_Ward, 3, 2);
        assign.findViewById(R.id.btn_assign).performClick();
        // The new ward is appended as the second row; deleting the first row then leaves only the
        // new one.
        TestBackend.await(() -> wards.getChildCount() == 2);
        assertEquals("Ward 2", text(wards.getChildAt(1), R.id.ward));

        wards.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        TestBackend.await(() -> wards.getChildCount() == 1);
        assertEquals("Ward 2", text(wards.getChildAt(0), R.id.ward));
    }

    @Test
    public void anAddedDdpIsListedAndADeletedOneIsNot() throws Exception {
        openList(2);
        // The add button must be visible to this signed-in user before it is tapped.
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab_add).getVisibility());
        list.findViewById(R.id.fab_add).performClick();
        AddDDPActivity form = Robolectric.buildActivity(AddDDPActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("Devi Partner");
        ((EditText) form.findViewById(R.id.et_phone)).setText("9000000007");
        choose(form, R.id.spn_Panchayat, 3, 1);
        choose(form, R.id.spn_Ward, 3, 2);
        form.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(form::isFinishing);

        // Reopening the list expects three rows: the two starting entries plus the new one.
        openList(3);
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting asks for confirmation. The positive button confirms, and idling the looper runs
        // the dialog's click handling before the test waits for the list to shrink.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 2);
        // The deleted first row is gone, leaving the other starting entry followed by the added
        // one.
        assertEquals("Dinesh Partner", text(rows.getChildAt(0), R.id.name));
        assertEquals("Devi Partner", text(rows.getChildAt(1), R.id.name));
    }

    @Test
    public void aSearchTypedBeforeTheFirstLoadLeavesTheLoadedListShown() throws Exception {
        // Only create has run, so the screen is not started and the backend's reply has not been
        // handled yet.
        ActivityController<DDPListActivity> controller = Robolectric.buildActivity(DDPListActivity.class).create();
        rows = controller.get().findViewById(R.id.recyclerView);
        // Its replies wait for the main looper, which has not run yet.
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("Deepa");
        // Until the list has loaded, the rows stay hidden even with a search typed.
        assertEquals(View.GONE, rows.getVisibility());

        controller.start().resume().visible();
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Once loaded, the list shows both rows despite the earlier search text, so that text does
        // not filter the loaded result.
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void aSearchStillMatchesTheOtherRowsWhenOneLacksItsWard() throws Exception {
        // Created only, so that the one reply is the list searched below.
        list = Robolectric.buildActivity(DDPListActivity.class).create().get();
        rows = list.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Removes the ward field from one row of the screen's own JSON data, so the search below
        // runs over a row missing that key.
        list.jsonArray_data.getJSONObject(0).remove("ward");

        ((EditText) list.findViewById(R.id.et_search)).setText("Dinesh");
        // The search still narrows the list to the one matching row and keeps the list visible.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}
