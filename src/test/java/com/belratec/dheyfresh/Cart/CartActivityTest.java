/*
 * Exercises the cart from both entry points and through checkout, against the test backend with
 * user 4 signed in. Lines are added from the home product rows and from a category list, changed
 * by their step and removed with the bin. Checkout then asks for an address, places a
 * cash-on-delivery order that My Orders lists, or hands an online order to the payment checkout,
 * whose success callback completes it. Helpers seed the backend with plain requests and wait on
 * replies with TestBackend.await.
 */
package com.belratec.dheyfresh.Cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Address.AddAddressActivity;
import com.belratec.dheyfresh.Item.ProductListActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    /**
     * The token is read once after signing in, for the backend requests these tests send directly.
     */
    @Before
    public void signIn() throws Exception {
        TestBackend.fresh();
        TestBackend.signIn("9000000004", context);
        token = MyAppUtils.getAuthToken(context);
    }

    /**
     * Finds the laid-out row whose item text equals item, and fails the test with that name when
     * none matches.
     */
    private static View row(RecyclerView list, String item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item)).getText().toString().equals(item)) {
                return row;
            }
        }
        throw new AssertionError(item + " is not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds the cart from the intent and returns once its list has a line, so each caller starts
     * from a loaded cart.
     */
    private CartActivity cart(Intent intent) throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        TestBackend.await(() -> lines.getChildCount() > 0);
        return cart;
    }

    /** A tap that adds to the cart hands on to the cart screen once the backend has the line. */
    private Intent addedFrom(Activity screen, View button) throws Exception {
        button.performClick();
        // Waits by peeking, so the started intent is still there to be consumed and checked.
        TestBackend.await(() -> shadowOf((Activity) screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void linesAddedFromHomeAndCategoryChangeByTheirUnitAndTheBinRemovesThem() throws Exception {
        AppHomeActivity home = Robolectric.setupActivity(AppHomeActivity.class);
        RecyclerView products = home.findViewById(R.id.rv_products);
        TestBackend.await(() -> products.getChildCount() > 0);
        // On the home screen a signed-in user's tap on the whole product row adds it; in the
        // category list the add button is tapped instead.
        addedFrom(home, row(products, "Tomato"));

        Intent byCategory = new Intent(context, ProductListActivity.class).putExtra("category_id", "2");
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, byCategory).setup().get();
        RecyclerView listed = list.findViewById(R.id.recyclerView);
        TestBackend.await(() -> listed.getChildCount() > 0);
        CartActivity cart = cart(addedFrom(list, row(listed, "Banana").findViewById(R.id.tv_add_to_cart)));

        RecyclerView lines = cart.findViewById(R.id.recyclerView);
        TextView total = cart.findViewById(R.id.total_amount_to_pay_price);
        // Tomato starts at 0.5 and Banana at 1, for a total of 75. The Tomato step below adds 1
        // and raises the total by 40 to 115, so Tomato costs 40 per unit (20 for 0.5) and Banana
        // 55.
        assertEquals("0.5", text(row(lines, "Tomato"), R.id.txtCount));
        assertEquals("1", text(row(lines, "Banana"), R.id.txtCount));
        assertEquals("75", total.getText().toString());
        // Two lines, so the stored cart count is "2".
        assertEquals("2", MyAppUtils.getCount_cart(context));

        row(lines, "Tomato").findViewById(R.id.imgAdd).performClick();
        TestBackend.await(() -> total.getText().toString().equals("115"));
        assertEquals("1.5", text(row(lines, "Tomato"), R.id.txtCount));

        // Banana's minus at 1 removes its line rather than leaving 0, so Tomato remains alone at
        // 1.5 times 40, which is 60.
        row(lines, "Banana").findViewById(R.id.imgMinus).performClick();
        TestBackend.await(() -> total.getText().toString().equals("60"));
        assertEquals(1, lines.getChildCount());

        row(lines, "Tomato").findViewById(R.id.iv_delete).performClick();
        TestBackend.await(() -> cart.findViewById(R.id.txt_empty_cart).getVisibility() == View.VISIBLE);
        // Removing the last line clears the stored count to an empty string.
        assertEquals("", MyAppUtils.getCount_cart(context));
    }

    @Test
    public void checkoutWithNoAddressOpensTheAddressForm() throws Exception {
        // Adds one line through the backend but no address, so checkout has nothing to pick.
        TestBackend.get("add_cart?quantity=1&product_id=1&auth_token=" + token);
        CartActivity cart = cart(new Intent(context, CartActivity.class));

        cart.findViewById(R.id.ll_checkout).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("user_id"));
    }

    /** Picks the only saved address in the checkout's dialog and confirms it. */
    private CartActivity checkout(boolean cashOnDelivery) throws Exception {
        // Each checkout seeds exactly one line and one address, so the picker has a single row to
        // choose.
        TestBackend.get("add_cart?quantity=1&product_id=1&auth_token=" + token);
        TestBackend.get("add_address?user_id=4&house_no=12&street=Main+Road&landmark=Temple&city=Town&pincode=680001"
                + "&address_type=Home&auth_token=" + token);
        CartActivity cart = cart(new Intent(context, CartActivity.class));
        if (cashOnDelivery) {
            // rb_2 selects cash on delivery; without it the online payment path is taken.
            cart.findViewById(R.id.rb_2).performClick();
        }
        confirmTheSavedAddress(cart);
        return cart;
    }

    /** Opens a cart's checkout, once its saved address has arrived, and confirms that address. */
    static void confirmTheSavedAddress(Activity cart) throws Exception {
        // Each poll taps checkout again and consumes any intent it started, so the wait ends on
        // the first tap that starts nothing.
        TestBackend.await(() -> {
            cart.findViewById(R.id.ll_checkout).performClick();
            // Until the saved address has arrived, checkout asks for one instead of showing the picker.
            return shadowOf(cart).getNextStartedActivity() == null;
        });
        RecyclerView addresses = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewForMultiUsers);
        // Idling lets the dialog's list lay out its row before it is tapped; the following
        // dialog's positive button then confirms that address.
        shadowOf(Looper.getMainLooper()).idle();
        addresses.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After an order the cart returns to the home, a second after its success dialog. */
    static void awaitHome(Activity cart) throws Exception {
        // Each poll advances the main looper by one second so the delayed return to the home
        // screen can run.
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(cart).peekNextStartedActivity() != null;
        });
        assertEquals(AppHomeActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cashOnDeliveryTurnsTheCartIntoAnOrderThatMyOrdersLists() throws Exception {
        CartActivity cart = checkout(true);
        awaitHome(cart);

        MyOrderListActivity orders = Robolectric.setupActivity(MyOrderListActivity.class);
        RecyclerView rows = orders.findViewById(R.id.recyclerView);
        TestBackend.await(() -> rows.getChildCount() > 0);
        // One order of 40, from the single line added by product_id=1 at quantity 1, with status
        // Pending.
        assertEquals(1, rows.getChildCount());
        assertEquals("40", text(rows.getChildAt(0), R.id.amount));
        assertEquals("Pending", text(rows.getChildAt(0), R.id.order_status));
        // The backend cart is empty once the order is placed.
        assertEquals(0, TestBackend.get("cart?auth_token=" + token).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("products").size());
    }

    @Test
    public void onlinePaymentOpensTheCheckoutAndItsSuccessMakesTheOrder() throws Exception {
        CartActivity cart = checkout(false);
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        // Online payment starts the Razorpay checkout activity instead of placing the order at
        // once.
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // The payment provider is sent the order and the buyer's contact, never the session's token.
        assertFalse(String.valueOf(checkout.getExtras()).contains(token));

        // The payment result is delivered by calling the activity's callback directly with a test
        // payment id.
        cart.onPaymentSuccess("pay_test_1");
        awaitHome(cart);
        // The first order returned must record that payment id and a payment_method of "1".
        JsonObject order = TestBackend.get("my_orders?user_id=0&auth_token=" + token).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("pay_test_1", order.get("razorpay_payment_id").getAsString());
        assertEquals("1", order.get("payment_method").getAsString());
    }
}
