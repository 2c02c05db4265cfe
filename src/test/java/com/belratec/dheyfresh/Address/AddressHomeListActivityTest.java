/*
 * Checks the address list and form together for signed-in user 4. A seeded address is found by a
 * search typed before the first load, and a search with no hits hides the list. The form refuses
 * an empty landmark and saves a full address, a later load lists both addresses, and two deletes
 * leave the empty placeholder. Clearing the search after the deletes brings nothing back.
 */
package com.belratec.dheyfresh.Address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressHomeListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * TestBackend.fresh() runs first and then phone 9000000004 signs in, so the token read in the
     * test belongs to that user.
     */
    @Before
    public void signIn() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000004", context);
    }

    private static void fill(AddAddressActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Deletes the first laid-out row: it taps the row's bin, confirms the dialog and idles the
     * main looper so the confirmation handler runs. It then waits until the list has count rows or
     * is no longer shown, which covers the last delete hiding the list.
     */
    private static void delete(RecyclerView rows, int count) throws Exception {
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(() -> rows.getChildCount() == count || rows.getVisibility() != View.VISIBLE || !rows.isShown());
    }

    @Test
    public void anEmptyFieldIsRefusedAFullAddressIsListedAndDeletesRemoveThem() throws Exception {
        // Seeds one address straight through the backend, with street "Old Street", so the "Old"
        // search below matches it.
        TestBackend.get("add_address?user_id=4&house_no=1&street=Old+Street&landmark=School&city=Town&pincode=680002"
                + "&address_type=Work&auth_token=" + MyAppUtils.getAuthToken(context));
        // The activity is only created here, so its views exist but the start and resume steps,
        // which lead to the first load, have not yet run.
        ActivityController<AddressHomeListActivity> controller = Robolectric.buildActivity(AddressHomeListActivity.class,
                new Intent(context, AddressHomeListActivity.class).putExtra("user_id", "4")).create();
        AddressHomeListActivity list = controller.get();
        // Typed before the first reply, which waits for the main looper.
        EditText search = list.findViewById(R.id.et_search);
        search.setText("Old");
        controller.start().resume().visible();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getChildCount() == 1);

        // A search with no hits hides the list; the next load must show it again.
        search.setText("zzz");
        assertEquals(View.GONE, rows.getVisibility());

        list.findViewById(R.id.fab_add).performClick();
        Intent toForm = shadowOf(list).getNextStartedActivity();
        assertEquals("4", toForm.getStringExtra("user_id"));
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, toForm).setup().get();
        fill(form, R.id.et_House_no, "12");
        fill(form, R.id.et_Street, "Main Road");
        // Landmark is still empty, so submit sets its error and keeps the form open; house number
        // and street alone are not enough.
        form.findViewById(R.id.btn_submit).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.et_Landmark)).getError());
        assertFalse(form.isFinishing());

        fill(form, R.id.et_Landmark, "Temple");
        fill(form, R.id.et_City, "Town");
        fill(form, R.id.et_Pincode, "680001");
        form.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(form::isFinishing);

        // Pausing and resuming the list brings a reply with both addresses, and the list becomes
        // visible again even though the search box still holds "zzz".
        controller.pause().resume();
        TestBackend.await(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getVisibility());

        delete(rows, 1);
        delete(rows, 0);
        TestBackend.await(() -> list.findViewById(R.id.placeholder_nodata).getVisibility() == View.VISIBLE);

        // The search runs over what the last load gave, so deleted addresses stay gone.
        search.setText("");
        assertEquals(View.GONE, list.findViewById(R.id.ll_content).getVisibility());
    }
}
