/*
 * Entry screen for end users and visitors; a signed-in panchayat head or DDP is sent to their own
 * home screen instead. onCreate runs that role check, then init wires the drawer, header and
 * lists, then get_home_page_data loads the page. populate turns the response into the banner
 * slider, one category cell per category, and adapters for the popular and product lists. The same
 * loader runs on pull-to-refresh and, through refresh_list, when a product adapter asks for it.
 * open gates every navigation: it checks connectivity first, then whether the target needs a
 * session.
 */
package com.belratec.dheyfresh.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;
import com.belratec.dheyfresh.Address.AddressHomeListActivity;
import com.belratec.dheyfresh.Adapters.SliderAdapterBanner;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.DDP.HomeDDPActivity;
import com.belratec.dheyfresh.Item.MyAdapter_popular_dash;
import com.belratec.dheyfresh.Item.MyAdapter_product_dash;
import com.belratec.dheyfresh.Item.MyModel_product;
import com.belratec.dheyfresh.Item.ProductListActivity;
import com.belratec.dheyfresh.Models.SliderItemBanner;
import com.belratec.dheyfresh.MyOrder.MyOrderListActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.PanchayatHead.HomePanchayatHeadActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Home screen of an end user or a visitor: banners, categories, popular items and all products
 * from get_home_page_data, the cart and favourites in the header, and the drawer.
 */
public class AppHomeActivity extends AppCompatActivity {

    ImageView iv_drawer, iv_fav;
    TextView tv_cart, tv_cart_count;
    private DrawerLayout dl;
    SwipeRefreshLayout swipe_refresh;
    SliderAdapterBanner sliderAdapterBanner;
    LinearLayout ll_categories;
    RecyclerView rv_popular, rv_products;
    /**
     * One instance is handed to both product adapters, so either can trigger a full page reload.
     */
    refresh_list refresh = new refresh_list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in panchayat head ("2") or DDP ("3") has a home of its own; end users and
        // visitors stay here.
        String role_id = MyAppUtils.getIsLoggedIn(getApplicationContext()) ? MyAppUtils.getRoleID(getApplicationContext()) : "";
        // finish and return keep the layout, views and network call from being set up for a screen
        // that is about to close.
        if (role_id.equals("2") || role_id.equals("3")) {
            startActivity(new Intent(getApplicationContext(), role_id.equals("2") ? HomePanchayatHeadActivity.class : HomeDDPActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_app_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        init();
        get_home_page_data();
    }

    /**
     * The cart screen keeps the count of its lines through MyAppUtils.setCount_cart; it is shown
     * again each time this screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // tv_cart_count is only assigned in init, so this guards against init not having run.
        if (tv_cart_count == null) {
            return;
        }
        String count = MyAppUtils.getCount_cart(getApplicationContext());
        tv_cart_count.setText(count);
        // An empty count hides the badge; any other value, such as "3", is shown as text.
        tv_cart_count.setVisibility(count.equals("") ? View.GONE : View.VISIBLE);
    }

    public void init() {
        dl = (DrawerLayout) findViewById(R.id.dl);
        // syncState brings the toggle's indicator in line with the drawer's current open or closed
        // state.
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, dl, R.string.open, R.string.close);

        dl.addDrawerListener(t);
        t.syncState();

        NavigationView nv = (NavigationView) findViewById(R.id.nv);
        nv.setNavigationItemSelectedListener(item -> {
            // The drawer is closed before navigating, so it is already shut when this screen comes
            // back.
            dl.closeDrawer(Gravity.START);

            // Orders and addresses pass true to open and need a session; account, health club and
            // contact open for visitors too.
            switch (item.getItemId()) {
                case R.id.nav_item_account:
                    open(new Intent(getApplicationContext(), MainActivity.class), false);
                    break;
                case R.id.nav_item_orders:
                    open(new Intent(getApplicationContext(), MyOrderListActivity.class), true);
                    break;
                case R.id.nav_item_address:
                    Intent intent = new Intent(getApplicationContext(), AddressHomeListActivity.class);
                    // The user id is read even for a visitor, but open sends a visitor to login
                    // before this intent can be used.
                    intent.putExtra("user_id", MyAppUtils.getUserID(getApplicationContext()));
                    open(intent, true);
                    break;
                case R.id.nav_item_health_club:
                    open(new Intent(getApplicationContext(), HealthClubRegistrationActivity.class), false);
                    break;
                case R.id.nav_item_contact:
                    open(new Intent(getApplicationContext(), ContactUsActivity.class), false);
                    break;
            }
            return true;
        });

        iv_drawer = (ImageView) findViewById(R.id.iv_drawer);
        iv_drawer.setOnClickListener(v -> {
            if (dl.isDrawerOpen(Gravity.START)) {
                dl.closeDrawer(Gravity.START);
            } else {
                dl.openDrawer(Gravity.START);
            }
        });

        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        // Favourites reuse ProductListActivity with the extra "fav" and need a session.
        iv_fav.setOnClickListener(v -> open(new Intent(getApplicationContext(), ProductListActivity.class).putExtra("fav", "fav"), true));

        tv_cart = (TextView) findViewById(R.id.tv_cart);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        tv_cart.setOnClickListener(v -> open(new Intent(getApplicationContext(), CartActivity.class), true));

        SliderView sliderView = (SliderView) findViewById(R.id.imageSlider);
        // The adapter starts empty; populate fills it later through renewItems.
        sliderAdapterBanner = new SliderAdapterBanner(this, sliderView);
        sliderView.setSliderAdapter(sliderAdapterBanner);

        ll_categories = (LinearLayout) findViewById(R.id.ll_categories);
        rv_popular = (RecyclerView) findViewById(R.id.rv_popular);
        rv_products = (RecyclerView) findViewById(R.id.rv_products);

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reuses the same loader that onCreate calls.
        swipe_refresh.setOnRefreshListener(this::get_home_page_data);
    }

    /**
     * Opens a screen while online; one that needs a session sends a visitor to the login
     * instead.
     */
    private void open(Intent intent, boolean needs_session) {
        // Connectivity is checked before the session, so an offline visitor gets the network
        // message, not the login prompt.
        if (!MyAppUtils.isConnect(getApplicationContext())) {
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        } else if (needs_session && !MyAppUtils.getIsLoggedIn(getApplicationContext())) {
            Toasty.info(getApplicationContext(), MyAppUtils.please_login_message()).show();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(intent);
        }
    }

    /**
     * Offline, it stops any spinner and returns. Online, it sends the auth token and reads the
     * reply as a raw String through the scalars converter, then parses it with org.json. Status
     * "1" hands "data" to populate; any other status toasts the server's message.
     */
    private void get_home_page_data() {
        if (!MyAppUtils.isConnect(getApplicationContext())) {
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            return;
        }
        // Turned on explicitly because this also runs from onCreate and from refresh_list, not
        // only from a swipe.
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        api.get_home_page_data(MyAppUtils.getAuthToken(getApplicationContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // A non-2xx reply or an empty body shows nothing; only the spinner is stopped
                // below.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            populate(jsonObject.getJSONObject("data"));
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Parse errors, including those thrown from populate, are only logged, so
                        // the screen keeps whatever it already showed.
                        Log.e("ee-->", "-->" + e.toString());
                    }
                }
                // Runs on every response, whether it parsed or not, so the spinner never stays on
                // after a reply.
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Connection error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sections are filled in order: banners, categories, popular, products. getJSONArray throws on
     * a missing key, which stops the run at that point. For example, a reply without "popular"
     * updates the banners and categories but leaves both lists as they were.
     */
    private void populate(JSONObject data) throws JSONException {
        ArrayList<SliderItemBanner> banners = new ArrayList<>();
        JSONArray ja_banners = data.getJSONArray("banners");
        for (int i = 0; i < ja_banners.length(); i++) {
            SliderItemBanner banner = new SliderItemBanner();
            banner.setImageUrl(ja_banners.getJSONObject(i).optString("image"));
            banners.add(banner);
        }
        sliderAdapterBanner.renewItems(banners);

        // Cleared first so a reload replaces the category cells instead of appending a second set.
        ll_categories.removeAllViews();
        JSONArray ja_categories = data.getJSONArray("categories");
        for (int i = 0; i < ja_categories.length(); i++) {
            JSONObject category = ja_categories.getJSONObject(i);
            // Passing false takes layout params from ll_categories without attaching the cell;
            // addView below attaches it exactly once.
            View cell = getLayoutInflater().inflate(R.layout.category_cell, ll_categories, false);
            ((TextView) cell.findViewById(R.id.tv_category)).setText(category.optString("title"));
            // Each lambda captures its own category object, so each cell opens the product list
            // with its own id. No session is needed.
            cell.setOnClickListener(v -> open(new Intent(getApplicationContext(), ProductListActivity.class)
                    .putExtra("category_id", category.optString("id")), false));
            ll_categories.addView(cell);
        }

        // Fresh adapters are built on each load. A GridLayoutManager with span 1 lays the items
        // out as a single column.
        rv_popular.setAdapter(new MyAdapter_popular_dash(AppHomeActivity.this, products(data.getJSONArray("popular")), refresh));
        rv_popular.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        rv_products.setAdapter(new MyAdapter_product_dash(AppHomeActivity.this, products(data.getJSONArray("products")), refresh));
        rv_products.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
    }

    /**
     * Only "product" is read with getString, so an item without it throws and aborts populate.
     * Every other field falls back to "" when it is absent.
     */
    private ArrayList<MyModel_product> products(JSONArray ja_data) throws JSONException {
        ArrayList<MyModel_product> list = new ArrayList<>();
        for (int i = 0; i < ja_data.length(); i++) {
            MyModel_product model = new MyModel_product();
            JSONObject jo = ja_data.getJSONObject(i);
            model.setId(jo.optString("id"));
            model.setItem(jo.getString("product"));
            model.setImage(jo.optString("product_image"));
            model.setPrice(jo.optString("sale_price"));
            // The cart quantity and selection always start at "0" here, whatever the server sends.
            model.setCart_item_quantity("0");
            model.setItem_selected("0");
            model.setUnit_text(jo.optString("unit_text"));
            model.setUnit_value(jo.optString("unit_value"));
            model.setIs_stock(jo.optString("is_stock"));
            model.setOffer_price(jo.optString("offer_price"));
            model.setAvailable_quantity(jo.optString("available_quantity"));
            model.setIs_favourite(jo.optString("is_favourite"));
            model.setIs_order_closed(jo.optString("is_order_closed"));
            model.setOrder_closed_text(jo.optString("order_closed_text"));
            model.setProduct_ml(jo.optString("product_ml"));
            list.add(model);
        }
        return list;
    }

    /**
     * Inner (non-static) class so that the product adapters can ask this screen to load again.
     */
    public class refresh_list {
        public void refresh() {
            // This runs the whole loader again: spinner, request, and a rebuild of every section
            // with new adapters.
            get_home_page_data();
        }
    }
}
