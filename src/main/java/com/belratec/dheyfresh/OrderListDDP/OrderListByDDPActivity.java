/*
 * Shows the orders of one delivery point, whose id comes from the launching intent's "ddp_id"
 * extra, split into Pending, Processing and Delivered tabs. fetch_data sends the text of tv_date
 * (a d-M-yyyy date, or "0" for all dates), the id and the auth token. When the reply's status is
 * "1", it stores the three arrays and rebuilds the pager through setupViewPagerData. The first
 * load, the date picker, the All button, pull-to-refresh and refresh_list (which the tab fragments
 * get through the adapter) all reach fetch_data. tv_date is therefore both a label and the stored
 * request parameter.
 */
package com.belratec.dheyfresh.OrderListDDP;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.tabs.TabLayout;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class OrderListByDDPActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    /**
     * Read in initial_setup and sent with every order request.
     */
    String token="";

    Button btn_all,btn_date;
    TextView tv_date;
    LinearLayout ll_content;

    /**
     * Last chosen date; it seeds the picker so the picker reopens on it. The month is zero-based,
     * as Calendar returns it.
     */
    private int mYear, mMonth, mDay;

    /**
     * Passed to every tab fragment through the adapter, so that a fragment can start a new fetch
     * on this activity.
     */
    refresh_list refresh_ddp_order_list=new refresh_list();

    //TAB
    private TabLayout tabLayout;
    private ViewPager viewPager;
    JSONArray jsonArray_pending_list,jsonArray_processing_list,jsonArray_delivered_list,ja_one,ja_two,ja_three;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_order_list_by_ddp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before fetch_data, which uses swipe_refresh, tv_date and token, all set up
        // here.
        initial_setup();

        if (MyAppUtils.isConnect(getApplicationContext()))
        {
            // Overwrites today's date that initial_setup wrote, so the first load asks for "0"
            // (all dates) and not for today's orders.
            tv_date.setText("0");
            tv_date.setVisibility(View.GONE);
            fetch_data();
        }else {
            Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
        }

    }

    private void initial_setup()
    {
        token = MyAppUtils.getAuthToken(getApplicationContext());

        //set status bar color
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        //loader
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        //date picker and all
        btn_all = (Button) findViewById(R.id.btn_all);btn_date = (Button) findViewById(R.id.btn_date);
        tv_date = (TextView) findViewById(R.id.tv_date);

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // No zero padding, and the month gets 1 added: day 5 with month index 2 gives "5-3-"
        // followed by the year.
        tv_date.setText(mDay + "-" + (mMonth+1) + "-" + mYear);
        btn_date.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(OrderListByDDPActivity.this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // monthOfYear is zero-based, so 1 is added for the text that fetch_data
                        // sends. The fields keep the raw index for the next picker.
                        tv_date.setText(dayOfMonth + "-"+ (monthOfYear+1) + "-" + year);
                        mDay=dayOfMonth;
                        mMonth=monthOfYear;
                        mYear=year;
                        fetch_data();
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
            tv_date.setVisibility(View.VISIBLE);
        });
        // Puts back the "0" date parameter and hides it, so the next request is not filtered by
        // date.
        btn_all.setOnClickListener(v -> {
            tv_date.setText("0");
            tv_date.setVisibility(View.GONE);
            fetch_data();
        });
        //nodata
        placeholder_nodata = (RelativeLayout)findViewById(R.id.placeholder_nodata);
        iv_no_data = (ImageView) findViewById(R.id.iv_nodata);
        tv_no_data = (TextView) findViewById(R.id.tv_nodata);

        //swipe
        swipe_refresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light
                , android.R.color.holo_red_light
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light);
        // When offline no request is made, so no callback would stop the spinner; it is stopped
        // here instead.
        swipe_refresh.setOnRefreshListener(() -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        // Tabs are created only once, here. Each later fetch rebuilds only the adapter, which
        // takes its page count from the tab count.
        initViewPagerComponents();
    }

    private void initViewPagerComponents()
    {
        // The order must match positions 0 to 2 in ViewPagerAdapter.getItem, which map to the
        // pending, processing and delivered arrays.
        String[] tabs={"Pending","Processing","Delivered"};
        tabLayout = findViewById(R.id.tab_layout);
        for(int i=0;i<3;i++){
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Called after every successful fetch; each call builds a new adapter, keeps the pager on the
     * selected tab and replaces the pager's and tabs' listeners with a new pair.
     */
    private void setupViewPagerData()
    {
        // set the adapter on view pager
        viewPager = findViewById(R.id.view_pager);

        Log.e("Pending-->","-->"+ja_one.toString());
        Log.e("Processing-->","-->"+ja_two.toString());
        Log.e("Delivered-->","-->"+ja_three.toString());

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),ViewPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,swipe_refresh,ja_one,ja_two,ja_three,progressBar,refresh_ddp_order_list);
        viewPager.setAdapter(viewPagerAdapter);
        // A new adapter would start at page 0. This keeps the user on the tab they had open before
        // the refresh.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());

        // Without clearing, each refresh would stack another page listener and tab listener on top
        // of the old ones.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        //add page change, so that tab will be scroll with the change position in view pager
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //Add Tab layout on select listner
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {viewPager.setCurrentItem(tab.getPosition());}
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void fetch_data()
    {
        // Both callbacks turn this off, so every path that ends the request clears the spinner.
        swipe_refresh.setRefreshing(true);

        // The scalars converter delivers the body as a raw String, which org.json then parses by
        // hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api mApi = retrofit.create(Api.class);

        // The date argument is tv_date's text, either "0" or d-M-yyyy. The delivery point id is
        // read from the intent on every call.
        final Call<String> call = mApi.orders_by_ddp(tv_date.getText().toString(),getIntent().getStringExtra("ddp_id"), token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                if (response.isSuccessful()) {
                    // A 2xx reply with no body only stops the spinners and leaves the views as
                    // they were.
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject_main = new JSONObject(response.body());
                            // getString throws if either key is missing. The catch below then logs
                            // it and no view changes.
                            String status = jsonObject_main.getString("status");
                            String message = jsonObject_main.getString("message");
                            // Status "0" shows the server's message and the no-data placeholder.
                            // Any status other than "0" or "1" changes no views.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1"))
                            {
                                JSONObject jo_data = jsonObject_main.getJSONObject("data");

                                jsonArray_pending_list = jo_data.getJSONArray("pending");

                                jsonArray_processing_list = jo_data.getJSONArray("processing");

                                jsonArray_delivered_list = jo_data.getJSONArray("delivered");

                                // The ja_* fields refer to the same arrays as the jsonArray_* fields.
                                ja_one=jsonArray_pending_list;
                                ja_two=jsonArray_processing_list;
                                ja_three=jsonArray_delivered_list;
                                setupViewPagerData();
                                // A date with no orders hid the tabs; these orders show them again.
                                ll_content.setVisibility(View.VISIBLE);
                                placeholder_nodata.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            Log.e("ee-->","-->"+e.toString());
                        }
                    }
                }else{
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                // progressBar is the same view handed to the fragments through the adapter, and it
                // is hidden after every response.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->","-->"+t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    public void handleBackButton(View view) { super.onBackPressed(); }

    /**
     * An inner (non-static) class, so refresh() runs fetch_data on the activity instance that
     * created it.
     */
    public class refresh_list {
        public void refresh() {
            fetch_data();
        }
    }
}
