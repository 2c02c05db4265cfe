/*
 * Creates one pending order through direct backend calls, then cancels it from the order list and
 * expects the row's status to change and its cancel button to disappear.
 */
package com.belratec.dheyfresh.MyOrder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    @Test
    public void aPendingOrderIsCancelled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.fresh();
        TestBackend.signIn("9000000004", context);
        String token = MyAppUtils.getAuthToken(context);
        // Setup goes straight to the backend: one item is added to the cart and then paid for with
        // payment method 2 at address 1, which leaves exactly one order.
        TestBackend.get("add_cart?quantity=1&product_id=4&auth_token=" + token);
        TestBackend.get("save_payment_info?payment_method=2&address_id=1&address=Home&razorpayPaymentID=&auth_token=" + token);

        MyOrderListActivity orders = Robolectric.setupActivity(MyOrderListActivity.class);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        // One row means the list has loaded exactly that order.
        TestBackend.await(() -> rows.getChildCount() == 1);
        View cancel = rows.getChildAt(0).findViewById(R.id.mcv_cancel_order);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // The row is looked up again after the click, because the list may rebind it with new
        // data.
        TestBackend.await(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.order_status)).getText().toString().equals("Cancelled"));
        // Once cancelled, the order no longer offers the cancel button.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.mcv_cancel_order).getVisibility());
    }
}
