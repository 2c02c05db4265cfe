/*
 * Shows orders in a single-column list with pull-to-refresh and a no-data placeholder. With no
 * extra, it lists the signed-in user's orders; with an EndUserModel extra, it lists that end
 * user's orders. fetch_data requests the orders as raw text for user_id, and populateRecycler
 * parses them into models and installs a new MyAdapter_MyOrder. The adapter calls back through
 * refresh_list to fetch again after a status change. A fetch runs in onCreate and again in every
 * onResume, so coming back from another screen reloads the list.
 */
package com.belratec.dheyfresh.MyOrder;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.dheyfresh.Cart.CartActivity;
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

public class MyOrderListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time populateRecycler or filter finds at least one order.
     */
    MyAdapter_MyOrder myAdapter;
    String token = "";
    TextView tv_page_title, tv_page_sub_title, tv_no_data, tv_user_name;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    /**
     * filter reads its rows from this array.
     */
    JSONArray jsonArray_data = new JSONArray();
    EditText et_search;
    FloatingActionButton fab_add;
    SwipeRefreshLayout swipe_refresh;
    /**
     * One callback instance, handed to every adapter built here, that runs this activity's
     * fetch_data.
     */
    MyOrderListActivity.refresh_list refresh = new MyOrderListActivity.refresh_list();
    /**
     * Sent to the server as the user id. It stays "0" unless an EndUserModel extra supplies one.
     */
    String user_id = "0";
    /**
     * Stays "" for this list unless an end user is given, in which case it becomes "EndUser". The
     * adapter then shows the role-3 controls only for "EndUser".
     */
    String from = "";
    EndUserModel endUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the code below, because it binds swipe_refresh and progressBar, which
        // both the offline branch and fetch_data use.
        initial_setup();

        // With the extra, the screen switches to one end user: that user's id replaces "0" in the
        // request and their name is shown above the list.
        if(getIntent().hasExtra("endUserModel")){
            endUserModel = (EndUserModel) getIntent().getSerializableExtra("endUserModel");
            user_id = endUserModel.getId();
            tv_user_name = findViewById(R.id.tv_user_name);
            tv_user_name.setText(endUserModel.getName());
            tv_user_name.setVisibility(View.VISIBLE);
            from = "EndUser";
        }

        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }
        else{
            // Offline, no fetch will run to clear the refresh indicator, so it is stopped here
            // before the network message is shown.
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so status changes made on other
        // screens show up.
        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }
        else{
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    private void initial_setup(){
        token = MyAppUtils.getAuthToken(getApplicationContext());

        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.app_bg_white));

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        // Replaces the default indeterminate spinner with the MultiplePulse animation.
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);

        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light);
        // Pull-to-refresh fetches again. When offline it stops the spinner at once, since no
        // callback will stop it.
        swipe_refresh.setOnRefreshListener(() -> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                fetch_data();
            }
            else{
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

        tv_page_title.setText("My Orders");
        tv_page_sub_title.setText("My Order List");

        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);
        et_search.setVisibility(View.GONE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A fling with no horizontal speed enables pull-to-refresh when online and disables it
        // when offline. Any fling with horizontal speed disables it. Returning false leaves the
        // fling itself to the RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX==0){
                    if(MyAppUtils.isConnect(getApplicationContext())){
                        swipe_refresh.setEnabled(true);
                    }
                    else{
                        Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
                        swipe_refresh.setEnabled(false);
                    }
                }
                else{
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

        fab_add = findViewById(R.id.fab_add);
        // The add button opens the cart, but only when a connection is available.
        fab_add.setOnClickListener(v->{
            if(MyAppUtils.isConnect(getApplicationContext())){
                startActivity(new Intent(getApplicationContext(), CartActivity.class));
            }
            else{
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
    }

    /**
     * The progress bar shown here is hidden in both onResponse and onFailure.
     */
    private void fetch_data(){
        progressBar.setVisibility(View.VISIBLE);

        // The scalars converter delivers the body as a raw String, which is then parsed with
        // org.json instead of Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);

        service.my_orders(user_id, MyAppUtils.getAuthToken(getApplicationContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call,@NonNull Response<String> response) {
                try {

                    Log.e("my_orders-->","call-->"+call.request());
                    Log.e("my_orders-->","response-->"+response.body());

                    // On any non-success or null body the previous list stays on screen.
                    if(response.isSuccessful()) {
                        if (response.body() != null) {

                            // The body must be a JSON array. A JSON object or any other text
                            // throws here, the catch below logs it, and the shown list stays as it
                            // was.
                            JSONArray jsonArray = new JSONArray(response.body());
                            populateRecycler(jsonArray);
                        }
                        else{
                            Log.e("onEmptyResponse", "Returned empty response");
                        }
                    }
                    else{
                        Log.e("respIsSuccessful-->","No data fetched..");
                    }
                }
                catch (Exception e){
                    Log.e("exception-->",""+e.toString());
                }
                // Reached after every branch above, including the catch, so the indicators are
                // always cleared once a response arrives.
                progressBar.setVisibility(View.GONE);
                swipe_refresh.setRefreshing(false);
            }
            @Override
            public void onFailure(@NonNull Call<String> call,@NonNull Throwable t) {
                // On a network failure only the indicators are cleared, and the current list stays
                // visible.
                Log.e("cart-->","call-->"+call.request());
                Log.e("cart-->","t-->"+t.toString());
                progressBar.setVisibility(View.GONE);
                swipe_refresh.setRefreshing(false);
            }

        });


    }


    /**
     * Turns each JSON object into a model. Missing fields become "" through optString, but user_id
     * uses getString and throws if absent. For example, with 3 objects where the second lacks
     * user_id, the whole result goes to the placeholder even though the first object parsed.
     */
    private void populateRecycler(JSONArray jsonArray) {
        JSONObject jsonObject;

        ArrayList<MyModel_MyOrder> dataModelArrayList = new ArrayList<>();
        try {
            for(int i = 0; i < jsonArray.length(); ++i){

                MyModel_MyOrder model = new MyModel_MyOrder();
                jsonObject = jsonArray.getJSONObject(i);

                model.setId(jsonObject.optString("id"));
                model.setUser_id(jsonObject.getString("user_id"));
                model.setAmount(jsonObject.optString("amount"));
                model.setRazorpay_payment_id(jsonObject.optString("razorpay_payment_id"));
                model.setOrder_date(jsonObject.optString("order_date"));
                model.setOrder_status(jsonObject.optString("order_status"));
                model.setOrder_items(jsonObject.optString("order_items"));
                model.setAddress(jsonObject.optString("address"));
                model.setPayment_method(jsonObject.optString("payment_method"));
                model.setOrder_number(jsonObject.optString("order_no"));
                model.setCreated_by_role(jsonObject.optString("created_by_role"));

                dataModelArrayList.add(model);
            }

            // A non-empty result gets a new adapter and hides the placeholder. An empty array
            // hides the list and shows the placeholder.
            if(dataModelArrayList.size() > 0){
                myAdapter = new MyAdapter_MyOrder(MyOrderListActivity.this, dataModelArrayList, refresh, from);
                recyclerView.setAdapter(myAdapter);
                // A span count of 1 lays the grid out as a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }
            else{
                //no data
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            // After a parse error the container is hidden and the placeholder shown, whatever was
            // on screen before.
            Log.e("e-->","populateRecycler-->"+e.toString());

            //no data
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

        // fetch_data also stops the indicator, so the check here only matters when this runs on
        // its own.
        if(swipe_refresh.isRefreshing()){
            swipe_refresh.setRefreshing(false);
        }
    }



    /**
     * Keeps the rows of jsonArray_data whose "product" field contains str, ignoring case, so "app"
     * matches "Green Apple". It then rebuilds the adapter the same way populateRecycler does. A
     * row without "product" or "user_id" throws, and the placeholder is shown instead.
     */
    private void filter(String str) {
        ArrayList<MyModel_MyOrder> dataModelArrayList = new ArrayList<>();
        JSONObject jsonObject;

        try {
            for(int i = 0; i < jsonArray_data.length(); ++i){

                MyModel_MyOrder model = new MyModel_MyOrder();
                jsonObject = jsonArray_data.getJSONObject(i);
                String product = jsonObject.getString("product").toLowerCase();
                if (product.contains(str.toLowerCase())){

                    model.setId(jsonObject.optString("id"));
                    model.setUser_id(jsonObject.getString("user_id"));
                    model.setAmount(jsonObject.optString("amount"));
                    model.setRazorpay_payment_id(jsonObject.optString("razorpay_payment_id"));
                    model.setOrder_date(jsonObject.optString("order_date"));
                    model.setOrder_status(jsonObject.optString("order_status"));
                    model.setOrder_items(jsonObject.optString("order_items"));
                    model.setAddress(jsonObject.optString("address"));
                    model.setPayment_method(jsonObject.optString("payment_method"));
                    model.setOrder_number(jsonObject.optString("order_no"));
                    model.setCreated_by_role(jsonObject.optString("created_by_role"));

                    dataModelArrayList.add(model);
                }
            }

            if(dataModelArrayList.size() > 0){
                myAdapter = new MyAdapter_MyOrder(MyOrderListActivity.this, dataModelArrayList, refresh, from);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }
            else{
                //no data
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            //no data
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the default back-press handling for this activity.
     */
    public void handleBackButton(View v){
        super.onBackPressed();
    }

    /**
     * A non-static inner class, so each instance holds this activity and can call its private
     * fetch_data.
     */
    public class refresh_list{
        public void refresh(){
            fetch_data();
        }
    }

}
