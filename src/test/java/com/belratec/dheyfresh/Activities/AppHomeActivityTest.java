/*
 * Drives the home screen in Robolectric against the test backend. Each test builds the activity
 * through loadedHome, which waits until the product list has rows, then reads the laid-out views
 * or taps them and checks the intent that was started. The seeded catalogue gives fixed banner,
 * category and product texts. A visitor's taps that need a session land on the login screen, while
 * a signed-in user's header and drawer open that user's own screens, carrying their id.
 */
package com.belratec.dheyfresh.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belratec.dheyfresh.Address.AddressHomeListActivity;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.Item.ProductListActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppHomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts from TestBackend.fresh() before any activity is
     * built.
     */
    @Before
    public void startBackend() throws Exception {
        TestBackend.fresh();
    }

    /**
     * Returns only once rv_products has at least one row. The rows come from a backend reply that
     * can arrive after setupActivity returns, so callers can read the loaded lists without waiting
     * themselves.
     */
    static AppHomeActivity loadedHome() throws Exception {
        AppHomeActivity home = Robolectric.setupActivity(AppHomeActivity.class);
        RecyclerView products = home.findViewById(R.id.rv_products);
        TestBackend.await(() -> products.getChildCount() > 0);
        return home;
    }

    /**
     * Collects the text of view id from each child currently attached to list, in child order; for
     * a RecyclerView that covers only the rows laid out, not every adapter item.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return shown;
    }

    @Test
    public void homeShowsTheSeedsBannersCategoriesAndProducts() throws Exception {
        AppHomeActivity home = loadedHome();

        // The slider's first child is the ViewPager, whose adapter holds one page per banner: two
        // for the seeded data.
        ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        ViewGroup categories = home.findViewById(R.id.ll_categories);
        assertEquals(Arrays.asList("Vegetables", "Fruits", "Dairy"), texts(categories, R.id.tv_category));
        assertEquals(Arrays.asList("Tomato", "Banana", "Milk"), texts(home.findViewById(R.id.rv_popular), R.id.item));
        assertEquals(Arrays.asList("Tomato", "Onion", "Drumstick", "Banana", "Mango", "Milk"),
                texts(home.findViewById(R.id.rv_products), R.id.item));

        // Tapping the second category row, Fruits, must open the product list with that category's
        // id, "2".
        categories.getChildAt(1).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("2", toList.getStringExtra("category_id"));
    }

    @Test
    public void aVisitorIsSentToTheLoginForWhatNeedsASession() throws Exception {
        AppHomeActivity home = loadedHome();

        ((RecyclerView) home.findViewById(R.id.rv_products)).getChildAt(0).performClick();
        // A visitor's tap on a product row shows the please-login toast and starts the login
        // screen. getNextStartedActivity consumes that intent, so the cart tap below is checked on
        // its own.
        assertEquals(MyAppUtils.please_login_message(), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.tv_cart).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUsersHeaderAndDrawerOpenTheirScreens() throws Exception {
        // Signing in and storing a cart count of "2" before the activity is built lets the header
        // show that count as soon as it is created.
        TestBackend.signIn("9000000004", context);
        MyAppUtils.setCount_cart("2", context);
        AppHomeActivity home = loadedHome();
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_cart_count)).getText().toString());

        home.findViewById(R.id.tv_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The favourites icon is checked only for a "fav" extra on whatever it starts.
        home.findViewById(R.id.iv_fav).performClick();
        assertEquals(true, shadowOf(home).getNextStartedActivity().hasExtra("fav"));
        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_item_address, 0);
        // The drawer's address item passes the signed-in user's id, "4" for phone 9000000004, to
        // the address list.
        Intent toAddresses = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressHomeListActivity.class.getName(), toAddresses.getComponent().getClassName());
        assertEquals("4", toAddresses.getStringExtra("user_id"));
    }
}
