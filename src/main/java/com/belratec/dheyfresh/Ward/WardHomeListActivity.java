/*
 * Shows a searchable list of wards fetched from the server using the stored auth token. onCreate
 * runs initial_setup to bind the views and listeners, then loads the list with fetch_data.
 * onResume, pull-to-refresh and the refresh_list callback given to each adapter load it again
 * through fetch_data. Each successful load keeps the raw "data" array in jsonArray_data.
 * populateRecycler turns that array into MyModel rows, and filter rebuilds the rows from it on
 * every search edit. The floating button opens AddWardActivity, and onResume reloads the list on
 * return, so a newly added ward can appear.
 */
package com.belratec.dheyfresh.Ward;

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

public class WardHomeListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    MyAdapter myAdapter;
    TextView tv_page_title;
    TextView tv_page_sub_title;
    EditText et_search;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Last "data" array from a status "1" response; it stays null until the first such response,
     * which is why the search watcher checks it before filtering.
     */
    JSONArray jsonArray_data;
    FloatingActionButton fab_add;
    /**
     * Read once in initial_setup and sent with every request, so a token stored later is not used
     * until the activity is created again.
     */
    String token ="";
    /**
     * Passed into every MyAdapter so the adapter can call back into this activity's fetch_data and
     * reload the list.
     */
    refresh_list refresh = new refresh_list();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ward_list);
        // Keeps the keyboard closed on entry even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();
        // Loads only when online; offline it just stops the refresh spinner and shows the network
        // message.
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
        if (MyAppUtils.isConnect(getApplicationContext())) {
            fetch_data();


        } else {
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }
    private void initial_setup() {
        // Must run before any fetch_data call, because fetch_data sends this token and uses
        // swipe_refresh, which is bound here.
        token =   MyAppUtils.getAuthToken(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title   = (TextView)findViewById(R.id.tv_page_title);
        tv_page_sub_title   = (TextView)findViewById(R.id.tv_page_sub_title);
        ll_content = (LinearLayout)findViewById(R.id.ll_content);
        placeholder_nodata = (RelativeLayout)findViewById(R.id.placeholder_nodata);
        iv_no_data = (ImageView)findViewById(R.id.iv_nodata);
        tv_no_data = (TextView)findViewById(R.id.tv_nodata);
        swipe_refresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Pull-to-refresh uses the same online check as onCreate and onResume before reloading.
        swipe_refresh.setOnRefreshListener(() -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                fetch_data();

            } else {
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
        tv_page_title.setText("Ward");
        tv_page_sub_title.setText("Ward List");
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        et_search = (EditText)findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the first successful load are ignored, since filter walks
                // jsonArray_data.
                if(jsonArray_data!=null) {
                    filter(s.toString());
                }

            }

        });
        // A fling with velocityX of 0 is purely vertical; only then, and only when online, is
        // pull-to-refresh enabled. Returning false leaves the RecyclerView to perform the fling
        // itself.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX==0){
                    if (MyAppUtils.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
                        swipe_refresh.setEnabled(false);
                    }
                }else{
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });
        fab_add   = (FloatingActionButton)findViewById(R.id.fab_add);
        fab_add.setOnClickListener(v->{
            if (MyAppUtils.isConnect(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), AddWardActivity.class));
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

    }

    private void fetch_data() {
        // The spinner is started here and stopped in both callbacks below, whatever the outcome.
        swipe_refresh.setRefreshing(true);
            // The scalars converter delivers the body as a raw String, which is then parsed by
            // hand with org.json.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
            Api api = retrofit.create(Api.class);
            Call<String> call = api.get_ward_by_panchayath_head(token);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("call-->", "-->" + call.request());
                    Log.e("response-->", "-->" + response.body());
                    if (response.isSuccessful()) {
                        if(response.body()!=null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                // Status "0" shows the server's message and the placeholder; any
                                // other status besides "1" leaves the screen as it was.
                                if (status.equals("0")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    placeholder_nodata.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);
                                }else if(status.equals("1")){
                                    jsonArray_data = new JSONArray();
                                    // Replaces the previous array, so later searches filter only
                                    // the newest result; the empty array created just above is
                                    // overwritten at once.
                                    jsonArray_data = jsonObject.getJSONArray("data");
                                    populateRecycler(jsonArray_data);
                                }



                            } catch (Exception e) {
                                // A malformed body or a missing "status", "message" or "data" key
                                // is only logged; the old list stays on screen, and the spinner is
                                // still stopped below.
                                Log.e("ee-->", "-->" + e.toString());

                            }
                        }
                    } else {
                        // A non-2xx reply hides the list and shows the no-data placeholder.
                        ll_content.setVisibility(View.GONE);
                        placeholder_nodata.setVisibility(View.VISIBLE);
                    }
                    // Runs after every branch of onResponse, including parse errors, so the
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
     * Builds one MyModel per array element from "id", "panchayath_id", "ward" and "title". If any
     * element lacks one of these keys, getString throws, and the whole list is replaced by the
     * placeholder. For example, with 3 wards where the 2nd has no "title", no rows are shown. An
     * empty array also shows the placeholder.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> arrayList = new ArrayList<>();
        try {
            for (int j = 0; j < jsonArray.length(); j++) {
                MyModel obj = new MyModel();
                JSONObject jsonObject_each = jsonArray.getJSONObject(j);
                obj.setId(jsonObject_each.getString("id"));
                obj.setPanchayath_id(jsonObject_each.getString("panchayath_id"));
                obj.setWard(jsonObject_each.getString("ward"));
                obj.setTitle(jsonObject_each.getString("title"));
                arrayList.add(obj);
            }
            if(arrayList.size()>0){
                myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar,refresh);
                recyclerView.setAdapter(myAdapter);
                // A grid with span 1 lays the rows out as a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches only the "ward" field, case-insensitively, as a substring, and builds a new adapter
     * on every edit. For example, "a1" matches ward "A12" because both sides are lowercased first.
     * Empty text matches every row, since contains("") is always true, so clearing the search
     * restores the full list.
     */
    private void filter(String text) {
        ArrayList<MyModel> arrayList = new ArrayList<>();
        try {
            for (int j = 0; j < jsonArray_data.length(); j++) {
                MyModel obj = new MyModel();
                JSONObject jsonObject_each = jsonArray_data.getJSONObject(j);
                String compare = jsonObject_each.getString("ward");
                if(compare.toLowerCase().contains(text.toLowerCase())) {
                    obj.setId(jsonObject_each.getString("id"));
                    obj.setPanchayath_id(jsonObject_each.getString("panchayath_id"));
                    obj.setWard(jsonObject_each.getString("ward"));
                    obj.setTitle(jsonObject_each.getString("title"));
                    arrayList.add(obj);
                }
            }
            if(arrayList.size()>0){
                myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar,refresh);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else{
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // The log tag says populateRecycler, but this failure comes from filter; a missing key
            // hides every row here too.
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }


    }

    //---backbutton handler---
    public void handleBackButton(View view) {

        // Goes straight to the activity's default back handling, the same as the system back key.
        super.onBackPressed();

    }
    /**
     * A non-static inner class, so each instance keeps this activity and calls its fetch_data when
     * an adapter asks for a reload.
     */
    public class refresh_list{
        public void refresh(){
            fetch_data();
        }
    }
}
