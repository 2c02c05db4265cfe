/*
 * Lists the signed-in user's saved addresses fetched from the server, with local search,
 * pull-to-refresh and a button to add a new address. fetch_data runs on create, on each resume and
 * on a swipe. On first start, onCreate and onResume both run, so two requests go out. A reply with
 * status "1" keeps its data array in jsonArray_data, and populateRecycler turns it into
 * AddressModel rows in a fresh AddressAdapter. filter rebuilds the list from that same array on
 * every text change. The refresh_list instance handed to each adapter lets rows trigger fetch_data
 * again.
 */
package com.belratec.dheyfresh.Address;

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

public class AddressHomeListActivity extends AppCompatActivity {

    ImageView iv_no_data;
    TextView tv_page_title,tv_page_sub_title,tv_no_data;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    AddressAdapter addressAdapter;
    EditText et_search;
    FloatingActionButton fab_add;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Data array from the last status "1" reply; filter reads it, and a status "0" reply empties
     * it.
     */
    JSONArray jsonArray_data = new JSONArray();
    /**
     * token is read in initial_setup and sent with each fetch. from is only forwarded to
     * AddAddressActivity.
     */
    String token="",from="";
    /**
     * Passed to every AddressAdapter built here so the adapter can reload the list.
     */
    refresh_list refresh = new refresh_list();
    /**
     * Taken from the intent and only forwarded to AddAddressActivity; the fetch itself uses
     * MyAppUtils.getUserID.
     */
    String user_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // Keeps the soft keyboard closed on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        user_id=getIntent().getStringExtra("user_id");
        from=getIntent().getStringExtra("from");
        // Must run before fetch_data, which uses swipe_refresh and token set up here.
        initial_setup();
        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }
        else{
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(),MyAppUtils.network_message()).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }
        else{
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(),MyAppUtils.network_message()).show();
        }
    }

    private void initial_setup() {
        token= MyAppUtils.getAuthToken(getApplicationContext());
        // setStatusBarColor only takes effect when the window draws system bar backgrounds, so
        // this flag is set first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title = (TextView)findViewById(R.id.tv_page_title);
        tv_page_sub_title = (TextView)findViewById(R.id.tv_page_sub_title);
        ll_content=(LinearLayout)findViewById(R.id.ll_content);
        placeholder_nodata=(RelativeLayout)findViewById(R.id.placeholder_nodata);
        iv_no_data=(ImageView)findViewById(R.id.iv_nodata);
        tv_no_data=(TextView)findViewById(R.id.tv_nodata);
        swipe_refresh=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        // Setup refresh listener which triggers new data loading
        swipe_refresh.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
        // A pull gesture has already started the spinner, so the offline branch must stop it
        // explicitly.
        swipe_refresh.setOnRefreshListener(() -> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                fetch_data();
            }
            else{
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(),MyAppUtils.network_message()).show();
            }
        });
        tv_page_title.setText("Address");
        tv_page_sub_title.setText("Address List");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        et_search=(EditText)findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Filter the loaded list locally
                filter(editable.toString());
            }
        });
        // Pull-to-refresh is enabled only after a fling with no horizontal velocity while online;
        // any sideways component disables it. Returning false lets RecyclerView still perform the
        // fling itself.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                if(velocityX==0){
                    if(MyAppUtils.isConnect(getApplicationContext())){
                        swipe_refresh.setEnabled(true);
                    }else {
                        // When offline, every purely vertical fling shows this toast and keeps
                        // refresh disabled.
                        Toasty.info(getApplicationContext(),MyAppUtils.network_message()).show();
                        swipe_refresh.setEnabled(false);
                    }
                }else {
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });
        fab_add=(FloatingActionButton)findViewById(R.id.fab_add);
        // Opens the add-address screen only when online, forwarding user_id and from.
        fab_add.setOnClickListener(view -> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                Intent intent = new Intent(getApplicationContext(),AddAddressActivity.class);
                intent.putExtra("user_id",user_id);
                intent.putExtra("from",from);
                startActivity(intent);
            }else {
                Toasty.info(getApplicationContext(),MyAppUtils.network_message()).show();
            }
        });
    }

    /**
     * Builds a Retrofit client on each call with the scalars converter, so the body arrives as a
     * raw String and is parsed by hand below. The spinner is started here and stopped on every
     * reply or failure.
     */
    private void fetch_data() {
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.get_address_by_user(MyAppUtils.getUserID(getApplicationContext()),token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // A non-2xx reply shows the placeholder. A 2xx reply with a null body changes no
                // views apart from stopping the spinner.
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        // Any exception here, such as a missing "status", "message" or "data" key,
                        // is only logged and leaves the views as they were.
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            String status=jObject.getString("status");
                            String message=jObject.getString("message");
                            // Status "0" is a server-side "nothing to show" and shows its message
                            // with the empty placeholder, and search then finds nothing. Any other
                            // status changes no views.
                            if(status.equals("0")){
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                                jsonArray_data = new JSONArray();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            }
                            else if(status.equals("1")){
                                jsonArray_data = new JSONArray();
                                jsonArray_data=jObject.getJSONArray("data");
                                populateRecycler(jsonArray_data);
                            }
                        }catch (Exception e){
                            Log.e("ee-->","-->"+e.toString());
                        }
                    }
                }
                else{
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // The spinner is stopped after every response path, including parse errors.
                if(swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call-->","-->"+call.request());
                Log.e("t-->","-->"+t.toString());
                if(swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * optString turns a missing key into an empty string instead of throwing, so incomplete
     * entries still produce rows. A new adapter and single-column grid are installed on each call
     * rather than updating the old adapter.
     */
    private void populateRecycler(JSONArray jsonArray) {
        final ArrayList<AddressModel> dataModelArrayList = new ArrayList<AddressModel>();
        try {
            for (int k = 0; k < jsonArray.length(); k++) {
                AddressModel modelData = new AddressModel();
                JSONObject jsonObject1;
                jsonObject1 = jsonArray.getJSONObject(k);
                modelData.setAddress_id(jsonObject1.optString("address_id"));
                modelData.setHouse_no(jsonObject1.optString("house_no"));
                modelData.setStreet(jsonObject1.optString("street"));
                modelData.setLandmark(jsonObject1.optString("landmark"));
                modelData.setPin_code(jsonObject1.optString("pincode"));
                modelData.setCity(jsonObject1.optString("city"));
                modelData.setAddress_type(jsonObject1.optString("address_type"));
                dataModelArrayList.add(modelData);
            }
            // An empty "data" array shows the placeholder instead of an empty list.
            if(dataModelArrayList.size()>0) {
                addressAdapter = new AddressAdapter(AddressHomeListActivity.this, dataModelArrayList, progressBar, refresh);
                recyclerView.setAdapter(addressAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e) {
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case-insensitive substring match on street, landmark, pincode, city and address_type, but
     * not house_no. For example, "PUNE" matches city "Pune". Empty text matches every entry, so
     * clearing the search restores the full list.
     */
    private void filter(String text) {
        final ArrayList<AddressModel> dataModelArrayList = new ArrayList<AddressModel>();
        try {
            // jsonArray_data is empty until the first reply, so typing before it finds nothing.
            for (int k = 0; k < jsonArray_data.length(); k++) {
                AddressModel modelData = new AddressModel();
                JSONObject jsonObject1;
                jsonObject1 = jsonArray_data.getJSONObject(k);
                // getString throws when any of these keys is absent, which sends the whole filter
                // to the catch and shows the placeholder.
                if(jsonObject1.getString("street").toLowerCase().contains(text.toLowerCase())||
                        jsonObject1.getString("landmark").toLowerCase().contains(text.toLowerCase())||
                        jsonObject1.getString("pincode").toLowerCase().contains(text.toLowerCase())||
                        jsonObject1.getString("city").toLowerCase().contains(text.toLowerCase())||
                        jsonObject1.getString("address_type").toLowerCase().contains(text.toLowerCase())){
                    modelData.setAddress_id(jsonObject1.optString("address_id"));
                    modelData.setHouse_no(jsonObject1.optString("house_no"));
                    modelData.setStreet(jsonObject1.optString("street"));
                    modelData.setLandmark(jsonObject1.optString("landmark"));
                    modelData.setPin_code(jsonObject1.optString("pincode"));
                    modelData.setCity(jsonObject1.optString("city"));
                    modelData.setAddress_type(jsonObject1.optString("address_type"));
                    dataModelArrayList.add(modelData);
                }
            }
            if(dataModelArrayList.size()>0) {
                addressAdapter = new AddressAdapter(AddressHomeListActivity.this, dataModelArrayList, progressBar, refresh);
                recyclerView.setAdapter(addressAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                // The recycler is made visible again here because an earlier empty result hid it.
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e) {
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }
    /**
     * An inner class, so refresh can call this activity's private fetch_data on behalf of the
     * adapter.
     */
    public class refresh_list{
        public void refresh(){
            fetch_data();
        }
    }

    /**
     * Takes a View to match a click-handler signature and runs the default back behaviour.
     */
    public void handleBackButton(View v){
        super.onBackPressed();
    }
}
