/*
 * Shows a single-column list of products fetched from a server for the end user passed in through
 * the Intent, with pull-to-refresh, a text filter and a button that opens the cart. onCreate wires
 * the views through initial_setup, reads the user and, when online, calls fetch_data, which
 * requests the items asynchronously with the stored auth token and hands the response's "data"
 * array to populateRecycler. The raw array is kept in jsonArray_data so that filter can rebuild
 * the list from it without another request. Every rebuild creates a new adapter that receives the
 * shared refresh_list instance, whose refresh() runs fetch_data again.
 */
package com.belratec.dheyfresh.Item;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.dheyfresh.Cart.CartActivity_DDP_PH;
import com.belratec.dheyfresh.EndUser.EndUserModel;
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

public class ProductListActivity_DDP_PH extends AppCompatActivity {

    EditText et_search;
    LinearLayout ll_content;
    private RecyclerView recyclerView;
    RelativeLayout placeholder_nodata;
    FloatingActionButton fab_add;
    SwipeRefreshLayout swipe_refresh;
    ImageView iv_no_data;
    TextView tv_no_data;
    private ProgressBar progressBar;
    EndUserModel endUserModel;
    /**
     * Empty until initial_setup reads the stored auth token; it is then the only argument passed
     * to get_item on every fetch.
     */
    String token = "";
    MyAdapter_product_list_DDP_PH myAdapter;
    /**
     * Holds the "data" array from the latest status "1" response; filter searches this copy
     * instead of asking the server again.
     */
    JSONArray jsonArray_data;
    /**
     * A single instance created with the activity and passed to every adapter built by
     * populateRecycler and filter.
     */
    refresh_list refresh  = new refresh_list();
    TextView txt_user ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_ddp_ph);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before fetch_data, because the request and its callbacks use the token,
        // swipe_refresh, progressBar and placeholder views that initial_setup looks up.
        initial_setup();
        endUserModel = (EndUserModel) getIntent().getSerializableExtra("endUserModel");
        txt_user = (TextView)findViewById(R.id.txt_user);
        txt_user.setText("User  : "+endUserModel.getName());
        // When offline, no request is made; only the refresh spinner is stopped and a network
        // message is shown.
        if (MyAppUtils.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initial_setup() {
        // The token is read once here, so later refreshes reuse this value.
        token = MyAppUtils.getAuthToken(getApplicationContext());
        Log.e("token-->", "-->" + token);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.app_bg_white));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Replaces the progress bar's default indeterminate drawable with a MultiplePulse
        // animation.
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        placeholder_nodata = (RelativeLayout) findViewById(R.id.placeholder_nodata);
        iv_no_data = (ImageView) findViewById(R.id.iv_nodata);
        tv_no_data = (TextView) findViewById(R.id.tv_nodata);

        swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // A pull gesture applies the same connectivity check as onCreate before fetching.
        swipe_refresh.setOnRefreshListener(() -> {
            if (MyAppUtils.isConnect(getApplicationContext()))
                fetch_data();
            else {
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);
        // The field starts hidden. Each edit rebuilds the list through filter; an empty string
        // matches every product, because contains("") is always true.
        et_search.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Only switches swipe_refresh on or off; returning false leaves the RecyclerView's own
        // fling handling unchanged. For example, a vertical fling while online (velocityX 0)
        // enables pulling, and a fling with any horizontal speed disables it until the next fling
        // with velocityX 0.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Pull-to-refresh is only allowed when there is no horizontal fling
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
                return false;
            }
        });
        fab_add = findViewById(R.id.fab_add);
        // Opens the cart for the same user, passing endUserModel under the same "endUserModel" key
        // this activity reads.
        fab_add.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), CartActivity_DDP_PH.class);
                intent.putExtra("endUserModel", endUserModel);
                startActivity(intent);
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
    }

    private void fetch_data() {
        // Shows the spinner at the start; each branch of both callbacks below turns it off again.
        swipe_refresh.setRefreshing(true);
        // A new Retrofit and Api are built on every call. The scalars converter hands the body
        // back as a raw String, which is then parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.get_item(token);
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can update views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws if "status" or "message" is missing. The catch
                            // below only logs the error, so the views stay as they were, although
                            // the spinner is still cleared afterwards.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            // Status "0" shows the server's message with the placeholder. Any
                            // value other than "0" or "1" changes no views.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                // If "data" is missing, getJSONArray throws and jsonArray_data
                                // keeps the empty array set here, so a later filter finds no
                                // products.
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

                // Runs after every branch above, including a null body or a parse error, so the
                // spinner never stays on after a reply.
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
     * Maps each JSON object to a MyModel_product and then swaps in a new adapter. "product" is
     * required through getString, while the other fields use optString and become "" when absent.
     * Cart quantity and selection start at "0" on every load. Example: if the second of three
     * items lacks "product", a JSONException is thrown at i = 1 and the placeholder is shown
     * instead of a partial list.
     */
    private void populateRecycler(JSONArray data) {
        ArrayList<MyModel_product> myModel_arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                MyModel_product myModel = new MyModel_product();
                JSONObject jsonObject = data.getJSONObject(i);
                myModel.setId(jsonObject.optString("id"));
                myModel.setItem(jsonObject.getString("product"));
                myModel.setImage(jsonObject.optString("product_image"));
                myModel.setPrice(jsonObject.optString("sale_price"));
                myModel.setCart_item_quantity("0");
                myModel.setItem_selected("0");
                myModel.setUnit_text(jsonObject.optString("unit_text"));
                myModel.setUnit_value(jsonObject.optString("unit_value"));
                myModel.setIs_stock(jsonObject.optString("is_stock"));
                myModel.setOffer_price(jsonObject.optString("offer_price"));
                myModel.setAvailable_quantity(jsonObject.optString("available_quantity"));
                myModel.setIs_favourite(jsonObject.optString("is_favourite"));
                myModel.setIs_order_closed(jsonObject.optString("is_order_closed"));
                myModel.setOrder_closed_text(jsonObject.optString("order_closed_text"));
                myModel.setProduct_ml(jsonObject.optString("product_ml"));
                myModel_arrayList.add(myModel);
            }
            // An empty array hides the RecyclerView itself as well as the content. The success
            // branch sets it visible again, as filter() does.
            if (myModel_arrayList.size() > 0) {
                myAdapter = new MyAdapter_product_list_DDP_PH(ProductListActivity_DDP_PH.this, myModel_arrayList,refresh,endUserModel);
                recyclerView.setAdapter(myAdapter);
                // A GridLayoutManager with a span count of 1 lays the items out as a single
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
        // The spinner is also cleared here, so the matching check in onResponse then finds it
        // already off.
        if (swipe_refresh.isRefreshing()) {
            swipe_refresh.setRefreshing(false);
        }
    }
    /**
     * Matches products by a case-insensitive substring of "product" and always builds a fresh
     * adapter from the matches. Example: text "MIL" becomes "mil", which is contained in "milk",
     * so "Milk" is kept. Unlike populateRecycler, it leaves swipe_refresh alone.
     */
    private void filter(String text) {
        ArrayList<MyModel_product> myModel_arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel_product myModel = new MyModel_product();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                if (jsonObject.getString("product").toLowerCase().contains(text.toLowerCase())) {

                    myModel.setId(jsonObject.optString("id"));
                    myModel.setItem(jsonObject.getString("product"));
                    myModel.setImage(jsonObject.optString("product_image"));
                    myModel.setPrice(jsonObject.optString("sale_price"));
                    myModel.setCart_item_quantity("0");
                    myModel.setItem_selected("0");
                    myModel.setIs_stock(jsonObject.optString("is_stock"));
                    myModel.setOffer_price(jsonObject.optString("offer_price"));
                    myModel.setAvailable_quantity(jsonObject.optString("available_quantity"));
                    myModel.setIs_favourite(jsonObject.optString("is_favourite"));
                    myModel.setIs_order_closed(jsonObject.optString("is_order_closed"));
                    myModel.setOrder_closed_text(jsonObject.optString("order_closed_text"));
                    myModel.setProduct_ml(jsonObject.optString("product_ml"));
                    myModel_arrayList.add(myModel);
                }
            }

            if (myModel_arrayList.size() > 0) {
                myAdapter = new MyAdapter_product_list_DDP_PH(getApplicationContext(), myModel_arrayList,refresh,endUserModel);
                recyclerView.setAdapter(myAdapter);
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
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Public with a single View parameter, which fits an XML onClick handler; it runs the default
     * back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    // Handed to the adapter so it can reload the product list
    public class refresh_list {
        /**
         * Calls fetch_data directly, without the connectivity check used by the other triggers.
         */
        public void refresh() {
            fetch_data();
        }
    }
}
