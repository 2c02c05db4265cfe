/*
 * Screen showing one DDP's wallet. onCreate shows the DDP's name from the serialized extra and,
 * when online, calls get_wallet. get_wallet posts the "ddp_id" extra with the auth token and reads
 * the raw String reply. On status "1" it shows the balance and hands the transactions to
 * populateRecycler, which builds the rows and toggles the empty-state text. Offline there is no
 * request and only a toast is shown.
 */
package com.belratec.dheyfresh.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Adapters.WalletTransactionAdapter;
import com.belratec.dheyfresh.DDP.MyModel;
import com.belratec.dheyfresh.Models.WalletTransactionModel;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * A DDP's wallet: its balance and the transactions behind it. Opened from a DDP row with the DDP
 * as "currentModel" and its id as "ddp_id".
 */
public class WalletActivity extends AppCompatActivity {

    TextView txt_ddp, tv_balance, tv_nodata;
    RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        txt_ddp = findViewById(R.id.txt_ddp);
        tv_balance = findViewById(R.id.tv_balance);
        tv_nodata = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recyclerView);
        // The layout manager is set up front so the adapter can be installed later, once the reply
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        txt_ddp.setText(((MyModel) getIntent().getSerializableExtra("currentModel")).getName());

        // Offline, no request is made, so no adapter is installed and tv_nodata keeps its layout
        // visibility.
        if (MyAppUtils.isConnect(getApplicationContext())) {
            get_wallet();
        } else {
            Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
        }
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void get_wallet() {
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Api.class);
        // The DDP id comes from the "ddp_id" extra, not from the model shown at the top.
        Call<String> call = api.get_wallet(getIntent().getStringExtra("ddp_id"), MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("get_wallet", "call-->" + call.request());
                Log.e("get_wallet", "response.body-->" + response.body());
                // A null body, such as a non-2xx reply, leaves the screen unchanged apart from
                // hiding the progress bar.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // optString gives "" for a missing balance, which would show as "₹ ".
                            tv_balance.setText("₹ " + data.optString("balance"));
                            // getJSONArray throws if "transactions" is missing. The balance is
                            // already set by then, and the catch only logs.
                            populateRecycler(data.getJSONArray("transactions"));
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("get_wallet", e.toString());
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each row's fields use optString, so missing keys become "". A new adapter replaces any
     * earlier one.
     */
    private void populateRecycler(JSONArray transactions) throws Exception {
        ArrayList<WalletTransactionModel> list = new ArrayList<>();
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject each = transactions.getJSONObject(i);
            WalletTransactionModel model = new WalletTransactionModel();
            model.setOrder_no(each.optString("order_no"));
            model.setReward_type(each.optString("reward_type"));
            model.setDatetime(each.optString("datetime"));
            model.setAmount(each.optString("amount"));
            list.add(model);
        }
        recyclerView.setAdapter(new WalletTransactionAdapter(getApplicationContext(), list));
        // The empty-state text shows only when there are no transactions; for example, 0 rows
        // makes it visible.
        tv_nodata.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
