/*
 * Follows one order through a delivery partner's screens: the user list, date filtering, and
 * status changes that move the order from the pending tab to processing and then delivered. It
 * also opens the scan screen and decodes its QR bitmap with ZXing. Setup signs in as the head to
 * place an order, then signs in as the delivery partner, so the tests run as the partner. tab()
 * finds a tab's fragment through the fragment manager and waits until its list holds the expected
 * number of rows, or is hidden when zero rows are expected.
 */
package com.belratec.dheyfresh.OrderListDDP;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belratec.dheyfresh.Activities.QRBaseActivity;
import com.belratec.dheyfresh.DDP.HomeDDPActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class OrderListByDDPActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The head orders a kilo of tomatoes for Anu, whose ward DDP 9000000002 serves; the DDP signs in. */
    @Before
    public void orderAndSignIn() throws Exception {
        // The second signIn replaces the first session, so the head's token is only used to place
        // the order.
        TestBackend.fresh();
        TestBackend.signIn("9000000001", context);
        String head = MyAppUtils.getAuthToken(context);
        // The head adds an item to the cart and pays for it on behalf of user 4, and that creates
        // the single order the tests look for.
        TestBackend.get("add_cart_ddp_ph?user_id=4&quantity=1&product_id=1&auth_token=" + head);
        TestBackend.get("save_payment_info_ddp_ph?payment_method=2&address_id=1&address=Home&user_id=4&razorpayPaymentID=&auth_token=" + head);
        TestBackend.signIn("9000000002", context);
    }

    /** The list of a tab's fragment, once it shows count orders. */
    private static RecyclerView tab(OrderListByDDPActivity screen, int position, Class<? extends Fragment> fragment, int count) throws Exception {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // A one-element array lets the lambda hand the list back, since locals captured by a
        // lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        TestBackend.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only an attached fragment with a view counts; the first one found decides the
                // result, and if there is none the poll returns false.
                if (fragment.isInstance(f) && f.isAdded() && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                    // With count 0 an empty tab hides its list, so GONE is the test; otherwise it
                    // compares the number of laid-out rows.
                    return count == 0 ? list[0].getVisibility() == View.GONE : list[0].getChildCount() == count;
                }
            }
            return false;
        });
        return list[0];
    }

    private static void pickDate(OrderListByDDPActivity screen, LocalDate date) {
        screen.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so java.time's month 1–12 is lowered by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the listener run, along with any request it posts, before the caller waits on the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDdpsHomeOpensItsUsersAndItsOrdersWhichTheDateNarrowsAndStatusChangesMoveAlongTheTabs() throws Exception {
        HomeDDPActivity home = Robolectric.setupActivity(HomeDDPActivity.class);
        home.findViewById(R.id.mcv_user).performClick();
        RecyclerView users = Robolectric.buildActivity(EndUserHomeListActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get().findViewById(R.id.recyclerView);
        // The partner's ward has two users, and the first is marked as having ordered.
        TestBackend.await(() -> users.getChildCount() == 2);
        assertEquals("Ordered", ((TextView) users.getChildAt(0).findViewById(R.id.is_ordered_text)).getText().toString());

        home.findViewById(R.id.mcv_order_list).performClick();
        OrderListByDDPActivity orders = Robolectric.buildActivity(OrderListByDDPActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pending = tab(orders, 0, FragmentOne.class, 1);
        assertEquals("Pending", ((TextView) pending.getChildAt(0).findViewById(R.id.order_status)).getText().toString());

        // The order is dated today, so a filter on yesterday leaves nothing and the content area
        // is hidden.
        pickDate(orders, LocalDate.now().minusDays(1));
        TestBackend.await(() -> orders.findViewById(R.id.ll_content).getVisibility() == View.GONE);
        pickDate(orders, LocalDate.now());
        TestBackend.await(() -> orders.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        // After the date changes the tab fragments may be new, so the pending list is looked up
        // again.
        pending = tab(orders, 0, FragmentOne.class, 1);

        ((Spinner) pending.getChildAt(0).findViewById(R.id.spn_order_status)).setSelection(2);
        // Idling runs the spinner's selection listener, which sends the status change for index 2.
        shadowOf(Looper.getMainLooper()).idle();
        // The order leaves pending, so that tab's list becomes hidden.
        tab(orders, 0, FragmentOne.class, 0);
        RecyclerView processing = tab(orders, 1, FragmentTwo.class, 1);
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // The current adapter is saved so the next wait can spot the activity installing a new one
        // after delivery.
        PagerAdapter before = pager.getAdapter();
        processing.getChildAt(0).findViewById(R.id.mcv_deliver_order).performClick();
        TestBackend.await(() -> pager.getAdapter() != before);
        // The pager stays on the processing tab even after its adapter is replaced.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView delivered = tab(orders, 2, FragmentThree.class, 1);
        assertEquals("Delivered", ((TextView) delivered.getChildAt(0).findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void theScanButtonShowsTheOrdersNumberAndAQrCodeOfItsId() throws Exception {
        // This test opens the screen with a ddp_id extra instead of going through the home screen.
        OrderListByDDPActivity orders = Robolectric.buildActivity(OrderListByDDPActivity.class,
                new Intent(context, OrderListByDDPActivity.class).putExtra("ddp_id", "2")).setup().get();
        tab(orders, 0, FragmentOne.class, 1).getChildAt(0).findViewById(R.id.mcv_scan).performClick();
        QRBaseActivity scan = Robolectric.buildActivity(QRBaseActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();

        assertEquals("ORD1001", ((TextView) scan.findViewById(R.id.order_number)).getText().toString());
        assertEquals("₹ 40", ((TextView) scan.findViewById(R.id.amount)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // getPixels writes ARGB ints row by row, which is the layout RGBLuminanceSource expects
        // for a width×height image.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // The decoded QR content is asserted to be "1".
        assertEquals("1", new QRCodeReader().decode(image).getText());
    }
}
