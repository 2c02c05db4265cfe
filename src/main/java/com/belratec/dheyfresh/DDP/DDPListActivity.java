/*
 * Shows a searchable single-column list of delivery partners fetched from the server, with
 * pull-to-refresh, a no-data placeholder and a button that opens AddDDPActivity. onCreate,
 * onResume, the swipe gesture and the adapter's refresh callback all lead to fetch_data, and every
 * path except the adapter callback first checks MyAppUtils.isConnect. fetch_data keeps the
 * response's data array in jsonArray_data and hands it to populateRecycler. The search box's
 * filter later rebuilds the list from that same array, so searching never calls the server. Both
 * list builders install a new MyAdapter and toggle ll_content against placeholder_nodata.
 */
package com.belratec.dheyfresh.DDP;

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

public class DDPListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    SwipeRefreshLayout swipe_refresh;
    MyAdapter myAdapter;
    private ProgressBar progressBar;
    TextView tv_page_title, tv_page_sub_title, tv_no_data;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    /**
     * Holds the data array from the last status "1" response and is read by filter on each
     * keystroke. A status "0" reply, a parse error or a failed call leaves the previous array in
     * place, so searching still runs over the older rows.
     */
    JSONArray jsonArray_data = new JSONArray();
    EditText et_search;
    ImageView iv_no_data;

    /**
     * Read once in initial_setup and sent with every list request; onResume does not read it
     * again.
     */
    String token = "";

    FloatingActionButton fab_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddp_list);
        // Keeps the keyboard hidden on entry even though et_search is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the fetch below, because fetch_data uses swipe_refresh, the views and
        // token that initial_setup assigns.
        initial_setup();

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
        // Android calls onResume right after onCreate and again whenever the activity returns to
        // the front, such as after AddDDPActivity closes, so the list reloads each time.
        if (MyAppUtils.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            swipe_refresh.setRefreshing(false);
            Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        }
    }

    private void initial_setup() {
        token = MyAppUtils.getAuthToken(getApplicationContext());
        Log.e("token-->", "-->loaded");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // A SpinKit MultiplePulse drawable replaces the bar's default indeterminate animation.
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        placeholder_nodata = (RelativeLayout) findViewById(R.id.placeholder_nodata);
        iv_no_data = (ImageView) findViewById(R.id.iv_nodata);
        tv_no_data = (TextView) findViewById(R.id.tv_nodata);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // When offline, this clears the spinner that the gesture started and shows the network
        // message instead of fetching.
        swipe_refresh.setOnRefreshListener(() -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

        tv_page_title.setText("DDP");
        tv_page_sub_title.setText("Grocer Deliver Partner List");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke rebuilds the list from jsonArray_data. A key typed before the
                // first response arrives filters the empty array it starts as.
                filter(s.toString());
            }
        });

        // Pull-to-refresh stays enabled only for flings without horizontal velocity
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (MyAppUtils.isConnect(DDPListActivity.this.getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        Toasty.info(DDPListActivity.this.getApplicationContext(), MyAppUtils.network_message()).show();
                        // Offline, even a purely vertical fling turns the gesture off and shows
                        // the network message.
                        swipe_refresh.setEnabled(false);
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                // Returning false leaves the fling itself to RecyclerView; the listener only
                // toggles the SwipeRefreshLayout.
                return false;
            }
        });

        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        fab_add.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                // When the add screen closes, onResume reloads this list.
                startActivity(new Intent(getApplicationContext(), AddDDPActivity.class));
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });
    }

    private void fetch_data() {
        // Starts the spinner at once; both the success and the failure callback clear it again.
        swipe_refresh.setRefreshing(true);
        // A fresh Retrofit client with the scalars converter delivers the body as a raw String,
        // which the callback parses with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);
        // By default, requests every agent under the panchayath head identified by this token.
        Call<String> call = service.ward_agent_by_panchayath_head(token);
        // Opened from a ward: list only that ward's agents
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("ward")) {
            call = service.ward_agent_by_panchayath_head_by_ward(getIntent().getStringExtra("ward_id"), token);
        }
        // Retrofit on Android runs the request off the main thread and delivers onResponse or
        // onFailure on the main thread, so the callbacks can update views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    // A successful response with a null body skips parsing, and only the spinner
                    // and progress bar are reset below.
                    if (response.body() != null) {
                        try {
                            JSONObject root = new JSONObject(response.body());
                            // getString throws if "status" or "message" is missing, which lands in
                            // the catch below and shows the placeholder.
                            String status = root.getString("status");
                            String message = root.getString("message");

                            // Status "0" shows the server's message and the placeholder, and
                            // status "1" loads the rows. Any other status leaves the views as they
                            // are, apart from the spinner and progress bar.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                jsonArray_data = new JSONArray();
                                jsonArray_data = root.getJSONArray("data");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", "-->" + e.toString());
                            ll_content.setVisibility(View.GONE);
                            placeholder_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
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
     * Maps each data object to a MyModel, reading seven keys with optString so that a missing key
     * becomes an empty string instead of an exception. getJSONObject(i) still throws JSONException
     * when an element is not an object, and the catch then shows the placeholder.
     */
    private void populateRecycler(JSONArray json_data) {
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < json_data.length(); i++) {
                MyModel myModel = new MyModel();
                final JSONObject jsonObject = json_data.getJSONObject(i);
                myModel.setId(jsonObject.optString("id"));
                myModel.setName(jsonObject.optString("name"));
                myModel.setPhone(jsonObject.optString("phone"));
                myModel.setPanchayath_id(jsonObject.optString("panchayath_id"));
                myModel.setPanchayath_name(jsonObject.optString("title"));
                myModel.setWard_id(jsonObject.optString("ward_id"));
                myModel.setWard(jsonObject.optString("ward"));

                list.add(myModel);
            }

            // An empty array shows the placeholder and hides the RecyclerView; the non-empty
            // branch shows it again.
            if (list.size() > 0) {
                // Passing refresh lets the adapter re-run fetch_data through refresh_list.refresh.
                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar, refresh);
                recyclerView.setAdapter(myAdapter);
                // A GridLayoutManager with span count 1 lays the rows out as a single column.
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
    }

    /**
     * Rebuilds the list from jsonArray_data, keeping rows whose name, phone, title or ward
     * contains the text, ignoring case. For example, "Ab" lowercases to "ab" and matches the name
     * "Abdul", which lowercases to "abdul". An empty string is contained in every value, so
     * clearing the box shows every row again. When no row matches, the placeholder replaces the
     * list.
     */
    private void filter(String text) {
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                final JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // optString, as in populateRecycler, so a row missing one of these four keys is
                // still searched by the others.
                if (((jsonObject.optString("name").toLowerCase().contains(text.toLowerCase())) ||
                        (jsonObject.optString("phone").toLowerCase().contains(text.toLowerCase()))
                        || (jsonObject.optString("title").toLowerCase().contains(text.toLowerCase()))
                        || (jsonObject.optString("ward").toLowerCase().contains(text.toLowerCase())))) {
                    myModel.setId(jsonObject.optString("id"));
                    myModel.setName(jsonObject.optString("name"));
                    myModel.setPhone(jsonObject.optString("phone"));
                    myModel.setPanchayath_id(jsonObject.optString("panchayath_id"));
                    myModel.setPanchayath_name(jsonObject.optString("title"));
                    myModel.setWard_id(jsonObject.optString("ward_id"));
                    myModel.setWard(jsonObject.optString("ward"));

                    list.add(myModel);
                }
            }

            if (list.size() > 0) {
                // Same adapter setup as in populateRecycler, but holding only the matching rows.
                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar, refresh);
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

    public void handleBackButton(View v) {
        // Takes a View parameter, which is the signature an android:onClick layout attribute
        // needs.
        super.onBackPressed();
    }

    /**
     * Created when the activity object is constructed, before onCreate, so it is non-null whenever
     * populateRecycler or filter builds an adapter.
     */
    refresh_list refresh = new refresh_list();

    /**
     * Handed to MyAdapter. As an inner class it keeps a reference to this activity, so refresh()
     * reloads the list on this screen.
     */
    public class refresh_list {

        public void refresh() {
            fetch_data();
        }
    }
}
