/*
 * Shows a single-column list of products loaded from one of three sources chosen by the launching
 * intent: the user's favourites, a category fetched from the server, or a JSON array passed in the
 * intent itself. onCreate, the pull-to-refresh listener and refresh_list.refresh all apply the
 * same extra-based choice, so every reload uses the source the screen opened with. Each loader
 * ends in populateRecycler, which turns the raw JSON array into MyModel_product rows and switches
 * between the list and a no-data placeholder. The last loaded array is kept in jsonArray_data so
 * filter can rebuild a narrowed list from it without another request.
 */
package com.belratec.dheyfresh.Item;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.dheyfresh.Cart.CartActivity;
import com.belratec.dheyfresh.Network.Api;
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
 * The activity owns all view references and the loaded data; the network callbacks and
 * refresh_list reach them directly as inner classes.
 */
public class ProductListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    FloatingActionButton fab_add;

    SwipeRefreshLayout swipe_refresh;
    /**
     * Filled from MyAppUtils.getAuthToken in initial_setup and sent with both server requests, so
     * initial_setup must run before any fetch.
     */
    String token = "";
    private RecyclerView recyclerView;

    MyAdapter_product_list myAdapter;
    EditText et_search;

    /**
     * Raw array from the most recent successful load; populateRecycler renders it and filter
     * searches it, so both see the same data until the next load replaces it.
     */
    JSONArray jsonArray_data = new JSONArray();
    /**
     * Handed to every adapter built here, giving code that holds the adapter a way to rerun the
     * current load.
     */
    refresh_list refresh = new refresh_list();
    TextView txt_head;

    /**
     * Set only in onCreate's connected branch; pull-to-refresh and refresh_list reuse this stored
     * value and do not reread the extra.
     */
    String category_id = "";


    /**
     * initial_setup comes first because the branches below use txt_head and swipe_refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initial_setup();

        if (MyAppUtils.isConnect(getApplicationContext())) {

            // "fav" is checked before "category_id", so an intent carrying both extras shows
            // favourites.
            if (getIntent().hasExtra("fav")) {
                txt_head.setText("Favourites");
                fetch_data_favourites();

            } else if (getIntent().hasExtra("category_id")) {
                category_id = getIntent().getStringExtra("category_id");
                fetch_data_by_categories();

            } else {
                // With neither extra, the products come from the "ja_product" string extra and no
                // request is made.
                fetch_data_from_intent();
            }
        } else {
            // When offline nothing is loaded, so the list keeps whatever state the layout starts
            // in and only a message is shown.
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Binds views and installs the listeners; every fetch method depends on the references set
     * here.
     */
    private void initial_setup() {
        token = MyAppUtils.getAuthToken(getApplicationContext());

        /*==========================status bar color=================*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.app_bg_white));


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        txt_head = (TextView) findViewById(R.id.txt_head);

        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = (RelativeLayout) findViewById(R.id.placeholder_nodata);
        iv_no_data = (ImageView) findViewById(R.id.iv_nodata);
        tv_no_data = (TextView) findViewById(R.id.tv_nodata);

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // Pull-to-refresh repeats onCreate's source choice, so a refresh never moves to a
        // different data source.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (MyAppUtils.isConnect(getApplicationContext())) {
                    if (getIntent().hasExtra("fav")) {
                        txt_head.setText("Favourites");
                        fetch_data_favourites();
                    } else if (getIntent().hasExtra("category_id")) {
                        fetch_data_by_categories();
                    } else {
                        fetch_data_from_intent();
                    }
                } else {
                    swipe_refresh.setRefreshing(false);
                    Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        et_search = (EditText) findViewById(R.id.et_search);
        // The search box starts hidden, but its watcher is attached anyway so filter runs on every
        // edit once the box is shown.
        et_search.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit with the full current text, so the list is rebuilt per
                // keystroke rather than refined step by step.
                filter(editable.toString());

            }
        });

        // Allows pull-to-refresh only after a fling with no horizontal speed; a fling with any
        // horizontal speed disables it until a later qualifying fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // Zero horizontal velocity means the fling was purely vertical; refresh is also
                // kept off while isConnect reports no connection.
                if (velocityX == 0) {
                    if (MyAppUtils.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
                        swipe_refresh.setEnabled(false);
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                // Returning false leaves the fling unhandled here, so the RecyclerView still
                // scrolls normally.
                return false;
            }
        });

        fab_add = findViewById(R.id.fab_add);
        // Opens the cart only while isConnect reports a connection; otherwise only the network
        // message is shown.
        fab_add.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), CartActivity.class);
                startActivity(intent);
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
    }


    /**
     * Loads the product array passed by the caller as a JSON string and renders it without any
     * request.
     */
    private void fetch_data_from_intent() {

        try {
            jsonArray_data = new JSONArray(getIntent().getStringExtra("ja_product"));
            populateRecycler(jsonArray_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the favourite products for the stored token and renders the returned "data" array.
     */
    private void fetch_data_favourites() {
        // Shows the spinner up front; every path through both callbacks turns it off again.
        swipe_refresh.setRefreshing(true);

        // A new Retrofit instance is built per call; the scalars converter delivers the body as a
        // raw String, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.get_favourite(token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");


                            // Status "0" means nothing to show: the server's message is toasted
                            // and the placeholder replaces the list.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {

                                // Only status "1" replaces jsonArray_data, so a later filter
                                // searches these results; any other status leaves the screen and
                                // data unchanged.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject.getJSONArray("data");
                                populateRecycler(jsonArray_data);
                            }

                        } catch (Exception e) {
                            Log.e("ee-->", "-->" + e.toString());
                        }
                    }

                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs for every response outcome, so the refresh spinner cannot stay on after a
                // reply.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call-->", "-->" + call.request());

                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }



    /**
     * Same request-and-parse flow as fetch_data_favourites, but asks for the products in
     * category_id.
     */
    private void fetch_data_by_categories() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // Uses the stored category_id; if onCreate never set it, the empty initial value is sent.
        Call<String> call = api.get_product_by_category(category_id, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {


                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");


                            // Status "0" shows the server message and the placeholder, as in the
                            // favourites load.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {

                                // Only status "1" replaces jsonArray_data and renders the new
                                // rows.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject.getJSONArray("data");
                                populateRecycler(jsonArray_data);
                            }

                        } catch (Exception e) {
                            Log.e("ee-->", "-->" + e.toString());
                        }
                    }

                } else {
                    // A non-2xx reply hides the list and shows the placeholder.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call-->", "-->" + call.request());

                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Converts each JSON object into a MyModel_product and installs a new adapter, replacing any
     * previous one rather than updating it.
     */
    private void populateRecycler(JSONArray ja_data) {
        ArrayList<MyModel_product> list = new ArrayList<>();

        try {

            for (int i = 0; i < ja_data.length(); i++) {
                MyModel_product model = new MyModel_product();
                JSONObject jo = ja_data.getJSONObject(i);
                model.setId(jo.optString("id"));
                // "product" is read with getString, so one element without it throws and the catch
                // below discards the whole list; the other fields use optString and fall back to
                // an empty string.
                model.setItem(jo.getString("product"));
                model.setImage(jo.optString("product_image"));
                model.setPrice(jo.optString("sale_price"));
                // Cart quantity and selection always start at "0" here, whatever the server sends.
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

            // An empty array shows the placeholder instead of an empty list; for example, "data":
            // [] hides ll_content.
            if (list.size() > 0) {
                myAdapter = new MyAdapter_product_list(ProductListActivity.this, list, refresh);
                recyclerView.setAdapter(myAdapter);
                // A GridLayoutManager with a span count of 1 lays the items out in a single
                // column.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

        // Needed for the intent path, where the swipe gesture itself turned the spinner on and no
        // callback turns it off.
        if (swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
    }

    /**
     * Non-static inner class so it can call this activity's private loaders; refresh applies the
     * same extra-based source choice as onCreate.
     */
    public class refresh_list {

        public void refresh() {

            if (getIntent().hasExtra("fav")) {
                txt_head.setText("Favourites");
                fetch_data_favourites();
            } else if (getIntent().hasExtra("category_id")) {
                fetch_data_by_categories();
            } else {
                fetch_data_from_intent();
            }

        }
    }

    /**
     * Rebuilds the list from jsonArray_data with only the products whose name contains text,
     * ignoring case; an empty text matches every product.
     */
    private void filter(String text) {

        ArrayList<MyModel_product> list = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel_product model = new MyModel_product();
                JSONObject jo = jsonArray_data.getJSONObject(i);
                String str_item = jo.getString("product");
                // Example: with text "APP", product "Green Apple" gives "green
                // apple".contains("app"), which is true, so it is kept.
                if (str_item.toLowerCase().contains(text.toLowerCase())) {

                    // Sets the same model fields as populateRecycler except unit_text and
                    // unit_value.
                    model.setId(jo.optString("id"));
                    model.setItem(jo.getString("product"));
                    model.setImage(jo.optString("product_image"));
                    model.setPrice(jo.optString("sale_price"));
                    model.setCart_item_quantity("0");
                    model.setItem_selected("0");
                    model.setIs_stock(jo.optString("is_stock"));
                    model.setOffer_price(jo.optString("offer_price"));
                    model.setAvailable_quantity(jo.optString("available_quantity"));
                    model.setIs_favourite(jo.optString("is_favourite"));
                    model.setIs_order_closed(jo.optString("is_order_closed"));
                    model.setOrder_closed_text(jo.optString("order_closed_text"));
                    model.setProduct_ml(jo.optString("product_ml"));

                    list.add(model);
                }

            }

            if (list.size() > 0) {
                // The adapter here gets the application context, while populateRecycler passes the
                // activity.
                myAdapter = new MyAdapter_product_list(getApplicationContext(), list, refresh);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);

            } else {
                // No match shows the placeholder, which a later edit that matches something hides
                // again.
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // The same getString on "product" can throw here, and that hides the list and shows
            // the placeholder.
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can act as a click handler; it simply runs the default back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
