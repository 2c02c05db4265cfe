/*
 * Opens the product list in its category and favourites modes and checks marking favourites and
 * the disabled add-to-cart button. loaded() counts the list as ready once the swipe-refresh
 * spinner stops, so every assertion runs against data that has arrived from the backend. The
 * favourites test signs in first, while the cart test runs signed out.
 */
package com.belratec.dheyfresh.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Before
    public void startBackend() throws Exception {
        // Puts favourites back to the seed, so the favourites list holds only what the test itself
        // marks.
        TestBackend.fresh();
    }

    /**
     * Takes whatever intent extras choose the mode, either category_id or fav, so both modes share
     * this wait.
     */
    private static ProductListActivity loaded(Intent intent) throws Exception {
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // The refresh indicator is turned off once loading is done, and that is the point where
        // the rows are in place.
        TestBackend.await(() -> !swipe.isRefreshing());
        return activity;
    }

    @Test
    public void aFavouriteMarkedInAListIsListedUntilUnmarked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestBackend.signIn("9000000004", context);
        ProductListActivity fruits = loaded(new Intent(context, ProductListActivity.class).putExtra("category_id", "2"));
        RecyclerView list = fruits.findViewById(R.id.recyclerView);
        // Row 0 of category "2" is the product that should then show up alone in favourites.
        list.getChildAt(0).findViewById(R.id.iv_fav).performClick();
        TestBackend.await(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));

        // The "fav" extra switches the same activity to list the user's favourites instead of a
        // category.
        ProductListActivity favourites = loaded(new Intent(context, ProductListActivity.class).putExtra("fav", "fav"));
        RecyclerView listed = favourites.findViewById(R.id.recyclerView);
        assertEquals(1, listed.getChildCount());
        assertEquals("Banana", ((TextView) listed.getChildAt(0).findViewById(R.id.item)).getText().toString());

        // Unmarking from inside the favourites list has to empty it, which shows the no-data
        // placeholder and a toast.
        listed.getChildAt(0).findViewById(R.id.iv_fav).performClick();
        TestBackend.await(() -> favourites.findViewById(R.id.placeholder_nodata).getVisibility() == View.VISIBLE);
        assertEquals("No favourites yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProductOutOfStockOrClosedForOrdersCannotBeAddedToTheCart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView vegetables = loaded(new Intent(context, ProductListActivity.class).putExtra("category_id", "1"))
                .findViewById(R.id.recyclerView);
        // Row 2 may lie outside the laid-out area, so scrolling and waiting for its view holder
        // makes sure it is bound before reading it.
        vegetables.scrollToPosition(2);
        TestBackend.await(() -> vegetables.findViewHolderForAdapterPosition(2) != null);
        View drumstick = vegetables.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Drumstick", ((TextView) drumstick.findViewById(R.id.item)).getText().toString());
        // A disabled button is the only thing checked; the reason it is off is not read here.
        assertFalse(drumstick.findViewById(R.id.tv_add_to_cart).isEnabled());

        RecyclerView fruits = loaded(new Intent(context, ProductListActivity.class).putExtra("category_id", "2"))
                .findViewById(R.id.recyclerView);
        // Child 1 is read without scrolling, because the second row is laid out on the first
        // screen.
        assertEquals("Mango", ((TextView) fruits.getChildAt(1).findViewById(R.id.item)).getText().toString());
        assertFalse(fruits.getChildAt(1).findViewById(R.id.tv_add_to_cart).isEnabled());
    }
}
