/*
 * Shows a searchable list of end users that it loads from the server as JSON, picking the endpoint
 * from the stored role ID and the launching intent's extras. onCreate wires up the views and then
 * loads the list. Loading runs again on every onResume, on pull-to-refresh and through the
 * refresh_list object handed to each adapter. fetch_data stores the last "data" array in
 * jsonArray_data; populateRecycler turns it into EndUserModel rows, and filter reads it again on
 * each search edit, building a new adapter each time. Each outcome shows either ll_content with
 * the list or the no-data placeholder.
 */
package com.belratec.dheyfresh.EndUser;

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

public class EndUserHomeListActivity extends AppCompatActivity {

    /**
     * Filled from the stored auth token in initial_setup and sent with most list requests; it
     * stays empty until initial_setup runs.
     */
    String token="";
    private RecyclerView recyclerView;
    EndUserAdapter endUserAdapter;
    FloatingActionButton fab_add;
    SwipeRefreshLayout swipe_refresh;
    private ProgressBar progressBar;
    EditText et_search;
    TextView tv_page_title,tv_no_data,tv_page_sub_title;

    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;

    /**
     * Holds the last successful "data" array. filter searches this, not the adapter's rows, so
     * clearing the search box brings every entry back, because every string contains the empty
     * string.
     */
    JSONArray jsonArray_data=new JSONArray();
    /**
     * Passed into every adapter so that the adapter can reload the list through
     * refresh_list.refresh.
     */
    refresh_list refresh=new refresh_list();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_user_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before the connectivity branch below, which uses swipe_refresh.
        initial_setup();

        // When offline, the code only stops the spinner and shows a toast, so the list stays as it
        // was.
        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }else{
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate, so opening the screen sends two requests.
        // Later resumes, such as returning from AddEndUserActivity, reload the list so that new
        // entries appear.
        if(MyAppUtils.isConnect(getApplicationContext())){
            fetch_data();
        }else{
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    private void initial_setup(){

        token= MyAppUtils.getAuthToken(getApplicationContext());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor only takes effect once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence
        // the order of these two lines.
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

        tv_page_title=findViewById(R.id.tv_page_title);
        tv_page_sub_title=findViewById(R.id.tv_page_sub_title);
        ll_content=findViewById(R.id.ll_content);
        placeholder_nodata=findViewById(R.id.placeholder_nodata);
        iv_no_data=findViewById(R.id.iv_nodata);
        tv_no_data=findViewById(R.id.tv_nodata);

        swipe_refresh= findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Pull-to-refresh goes through the same connectivity check as onCreate and onResume.
        swipe_refresh.setOnRefreshListener(()->{
            if(MyAppUtils.isConnect(getApplicationContext())){
                fetch_data();
            }else{
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

        tv_page_title.setText("Users");
        tv_page_sub_title.setText("Users List");

        recyclerView = findViewById(R.id.recyclerView);


        et_search =  findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the full current text, so each keystroke rebuilds the
                // shown list.
                filter(s.toString());
            }
        });

        // A fling with no horizontal speed turns pull-to-refresh on only when online; any
        // horizontal component turns it off. It stays off until a later fling turns it back on.
        // For example, velocityX=0 and velocityY=-3000 while online enables it. Returning false
        // lets RecyclerView carry out its normal fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX,int velocityY) {
                if(velocityX==0){
                    if(MyAppUtils.isConnect(getApplicationContext())){
                        swipe_refresh.setEnabled(true);
                    }else{
                        Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
                        swipe_refresh.setEnabled(false);
                    }
                }else{
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

        fab_add=findViewById(R.id.fab_add);
        // AddEndUserActivity is opened only when a connection is present.
        fab_add.setOnClickListener(v -> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                startActivity(new Intent(getApplicationContext(), AddEndUserActivity.class));
            }else{
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }

        });
    }

    /**
     * The scalars converter hands the body over as a raw String, which the callback parses by hand
     * with org.json.
     */
    private void fetch_data(){

        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);



        // The default query; it is kept for any role ID other than "2" or "3".
        Call<String> call=  api.end_user_by_panchayath_head(token);

        // Role "2" keeps the default unless the screen was opened with from="ddp"; in that case it
        // queries by the ddp_id extra, and that call takes no token. Role "3" queries by token.
        if(MyAppUtils.getRoleID(getApplicationContext()).equals("2")){

            call=  api.end_user_by_panchayath_head(token);

            if(getIntent().hasExtra("from")){
                if(getIntent().getStringExtra("from").equals("ddp")){
                    Log.e("ddp_id-->","-->"+getIntent().getStringExtra("ddp_id"));
                    call=  api.end_user_by_ddp_id(getIntent().getStringExtra("ddp_id"));
                }
            }

        }else if(MyAppUtils.getRoleID(getApplicationContext())
                .equals("3")){
            call=  api.end_user_by_ddp(token);
        }

        // Checked after the role branch, so from="ward" overrides the call for every role and
        // sends ward_id together with the token.
        if(getIntent().hasExtra("from")){
            if(getIntent().getStringExtra("from").equals("ward")){
                Log.e("ward_id-->","-->"+getIntent().getStringExtra("ward_id"));
                call=  api.end_user_by_ward(getIntent().getStringExtra("ward_id"),token);
            }
        }


        // Runs asynchronously. Retrofit on Android delivers callbacks on the main thread, which is
        // why the views are changed directly here.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());


                // A non-2xx reply shows the placeholder. A successful reply with a null body
                // leaves the content views unchanged and only stops the spinners.
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        try {

                            JSONObject jsonObject=new JSONObject(response.body());
                            // getString throws JSONException when "status" or "message" is
                            // missing; the catch below then shows the placeholder.
                            String status=jsonObject.getString("status");
                            String message =jsonObject.getString("message");
                           


                            // Only "0" and "1" are handled; any other status leaves the current
                            // views in place.
                            if(status.equals("0")){
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);


                            }else if(status.equals("1")){

                                jsonArray_data =new JSONArray();

                                // Replacing the array here does not reapply text already typed in
                                // et_search, so the full list is shown even while a search term is
                                // present.
                                jsonArray_data = jsonObject.getJSONArray("data");
                                populateRecycler(jsonArray_data);
                            }


                        }catch (Exception e){
                            Log.e("ee-->","-->"+e.toString());
                            ll_content.setVisibility(View.GONE);
                            placeholder_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }else {

                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);

                }

                // The spinner is stopped only after the reply has been handled, on every path
                // through onResponse.
                if(swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers network errors and failures to build the response; the content is hidden.
                Log.e("call-->","-->"+call.request());
                Log.e("t-->","-->"+t.toString());
                if(swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);


                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Maps each element to an EndUserModel. optString returns "" for a missing key, so an absent
     * field does not drop the row. getJSONObject throws when an element is not an object, and the
     * catch then drops the whole list. The server's "title" key becomes the panchayath name. An
     * empty array shows the placeholder.
     */
    private void populateRecycler(JSONArray jsonArray){

        ArrayList<EndUserModel> data = new ArrayList<>();

        try{
            for(int i=0; i< jsonArray.length(); i++) {
                EndUserModel data_pojo= new EndUserModel();
                JSONObject json_data = jsonArray.getJSONObject(i);

                data_pojo.setId(json_data.optString("id"));
                data_pojo.setName(json_data.optString("name"));
                data_pojo.setPhone(json_data.optString("phone"));
                data_pojo.setPanchayath_id(json_data.optString("panchayath_id"));
                data_pojo.setPanchayath_name(json_data.optString("title"));
                data_pojo.setWard_id(json_data.optString("ward_id"));
                data_pojo.setWard(json_data.optString("ward"));
                data_pojo.setIs_ordered(json_data.optString("is_ordered"));
                data_pojo.setIs_ordered_text(json_data.optString("is_ordered_text"));
                data.add(data_pojo);

            }

            if(data.size()>0) {


                // A new adapter is built on every load rather than updating the old one; it gets
                // the progress bar and the refresh hook.
                endUserAdapter = new EndUserAdapter(getApplicationContext(), data,progressBar,refresh);
                recyclerView.setAdapter(endUserAdapter);
                // A span count of 1 lays the rows out in a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);


            }else{
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches case-insensitively by substring on name, phone, title and ward. For example, text
     * "ab" matches the name "Abdul", because both sides are lowercased and "abdul" contains "ab".
     * Empty text matches every entry.
     */
    private void filter(String text){

        ArrayList<EndUserModel> filterData = new ArrayList<>();

        try{
            for(int i=0; i< jsonArray_data.length(); i++) {
                EndUserModel data_pojo= new EndUserModel();
                JSONObject json_data = jsonArray_data.getJSONObject(i);

                // optString, as in populateRecycler, so an entry missing one of these keys is
                // still searched by the others.
                if(json_data.optString("name").toLowerCase().contains(text.toLowerCase()) ||
                        json_data.optString("phone").toLowerCase().contains(text.toLowerCase()) ||
                        json_data.optString("title").toLowerCase().contains(text.toLowerCase()) ||
                        json_data.optString("ward").toLowerCase().contains(text.toLowerCase())) {
                    data_pojo.setId(json_data.optString("id"));
                    data_pojo.setName(json_data.optString("name"));
                    data_pojo.setPhone(json_data.optString("phone"));
                    data_pojo.setPanchayath_id(json_data.optString("panchayath_id"));
                    data_pojo.setPanchayath_name(json_data.optString("title"));
                    data_pojo.setWard_id(json_data.optString("ward_id"));
                    data_pojo.setWard(json_data.optString("ward"));
                    data_pojo.setIs_ordered(json_data.optString("is_ordered"));
                    data_pojo.setIs_ordered_text(json_data.optString("is_ordered_text"));
                    filterData.add(data_pojo);
                }
            }

                // No match shows the placeholder even though data was loaded; the next edit that
                // matches shows the list again.
                if(filterData.size()>0) {
                    endUserAdapter = new EndUserAdapter(getApplicationContext(), filterData,progressBar, refresh);
                    recyclerView.setAdapter(endUserAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);
                    placeholder_nodata.setVisibility(View.GONE);


                }else{
                    recyclerView.setVisibility(View.GONE);
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute in a layout
     * needs.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * An inner, non-static class, so that it can call this activity's fetch_data; each instance
     * keeps a reference to the activity.
     */
    public class  refresh_list{
        public void refresh(){
            // Reloads without the connectivity check that the other entry points make first.
            fetch_data();

        }
    }
}
