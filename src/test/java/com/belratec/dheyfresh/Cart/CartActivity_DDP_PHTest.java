/*
 * Drives a head user's ordering on behalf of another user through the app's screens under
 * Robolectric, then checks the outcome with requests to the test backend. Setup signs in and saves
 * an address for the user. The first test goes from the user list to the product list, the cart
 * and a cash checkout, and then to that user's order list. The second test adds a cart line by
 * request and calls the payment success callback directly. The helpers share the signed-in token,
 * which cartLines uses to count the cart's lines on the backend.
 */
package com.belratec.dheyfresh.Cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.EndUser.EndUserModel;
import com.belratec.dheyfresh.Item.ProductListActivity_DDP_PH;
import com.belratec.dheyfresh.MyOrder.MyOrderListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class CartActivity_DDP_PHTest {

    /**
     * Robolectric's application context, used for sign-in, the token lookup and the intents the
     * tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void signIn() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000001", context);
        // Read only after signIn, so every backend request in the test, including the address
        // added next, carries this session's token.
        token = MyAppUtils.getAuthToken(context);
        // The cash checkout confirms a saved address, so one is stored before any test runs.
        TestBackend.get("add_address?user_id=4&house_no=12&street=Main+Road&landmark=Temple&city=Town&pincode=680001"
                + "&address_type=Home&auth_token=" + token);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts the backend's cart lines for the token by taking the size of data.products in the
     * reply. The first test expects 1 after adding an item and 0 after checkout.
     */
    private static int cartLines(String token) throws Exception {
        return TestBackend.get("cart_ddp_ph?user_id=4&auth_token=" + token).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("products").size();
    }

    /** Anu's row (the first) in the head's user list, and the screen one of its buttons opens. */
    private static Intent fromAnusRow(EndUserHomeListActivity users, int button) {
        ((RecyclerView) users.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(button).performClick();
        // getNextStartedActivity returns the intent the click started, and the tests pass it to
        // buildActivity so the next screen opens with the same extras.
        return shadowOf(users).getNextStartedActivity();
    }

    /** Checks the cart out by cash to its user's saved address. */
    private static void checkoutByCash(CartActivity_DDP_PH cart) throws Exception {
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        // The payment option is tapped only after the single cart line is bound, so checkout runs
        // against a loaded cart.
        TestBackend.await(() -> lines.getChildCount() == 1);
        cart.findViewById(R.id.rb_2).performClick();
        CartActivityTest.confirmTheSavedAddress(cart);
    }

    @Test
    public void aHeadOrdersForAUserByCashAndTheUsersOrdersListIt() throws Exception {
        EndUserHomeListActivity users = Robolectric.setupActivity(EndUserHomeListActivity.class);
        RecyclerView rows = users.findViewById(R.id.recyclerView);
        // The rows come from a backend reply, so the test waits until at least one is laid out
        // before it reads the first.
        TestBackend.await(() -> rows.getChildCount() > 0);
        assertEquals("Anu User", text(rows.getChildAt(0), R.id.name));

        ProductListActivity_DDP_PH products = Robolectric.buildActivity(ProductListActivity_DDP_PH.class,
                fromAnusRow(users, R.id.tv_make_order)).setup().get();
        RecyclerView items = products.findViewById(R.id.recyclerView);
        TestBackend.await(() -> items.getChildCount() > 0);
        assertEquals("Tomato", text(items.getChildAt(0), R.id.item));
        items.getChildAt(0).findViewById(R.id.tv_add_to_cart).performClick();
        // The tap shows a progress dialog until the backend has answered.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Confirms on the backend, not on screen, that the add-to-cart tap stored exactly one
        // line.
        assertEquals(1, cartLines(token));

        products.findViewById(R.id.fab_add).performClick();
        // The floating button's started intent opens the cart with the extras the product list put
        // on it.
        CartActivity_DDP_PH cart = Robolectric.buildActivity(CartActivity_DDP_PH.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        checkoutByCash(cart);
        CartActivityTest.awaitHome(cart);
        // After checkout returns home, the cart on the backend is empty.
        assertEquals(0, cartLines(token));

        // The view-orders button of the same first row opens the order list, which should now hold
        // the one cash order, still pending.
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class,
                fromAnusRow(users, R.id.tv_view_order)).setup().get();
        RecyclerView ordered = orders.findViewById(R.id.recyclerView);
        TestBackend.await(() -> ordered.getChildCount() == 1);
        assertEquals("40", text(ordered.getChildAt(0), R.id.amount));
        assertEquals("Pending", text(ordered.getChildAt(0), R.id.order_status));
    }

    /**
     * Razorpay's checkout can't pay here, and a second one opened in a run (CartActivityTest opens one)
     * shows a progress view that never stops animating, so the payment's success is called directly.
     */
    @Test
    public void anOnlinePaymentsSuccessMakesTheUsersOrder() throws Exception {
        TestBackend.get("add_cart_ddp_ph?user_id=4&quantity=1&product_id=4&auth_token=" + token);
        // Here the user model is built by hand, with only an id and a name, and passed to the cart
        // under the "endUserModel" extra.
        EndUserModel anu = new EndUserModel();
        anu.setId("4");
        anu.setName("Anu User");
        CartActivity_DDP_PH cart = Robolectric.buildActivity(CartActivity_DDP_PH.class,
                new Intent(context, CartActivity_DDP_PH.class).putExtra("endUserModel", anu)).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        // onPaymentSuccess is called only once the seeded line is shown, so the order is made from
        // a loaded cart.
        TestBackend.await(() -> lines.getChildCount() == 1);

        cart.onPaymentSuccess("pay_test_2");
        CartActivityTest.awaitHome(cart);
        // The first entry of the user's orders is taken as the one just placed. The asserts check
        // the payment id passed in, plus the method and role values recorded with it.
        JsonObject order = TestBackend.get("my_orders?user_id=4&auth_token=" + token).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("pay_test_2", order.get("razorpay_payment_id").getAsString());
        assertEquals("1", order.get("payment_method").getAsString());
        assertEquals("2", order.get("created_by_role").getAsString());
    }
}
