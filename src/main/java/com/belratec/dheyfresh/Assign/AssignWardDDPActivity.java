/*
 * Screen for managing one DDP's ward assignments. onCreate reads the DDP id and auth token, sets
 * up a PanchayatWardChoice over the two spinners, and loads the current list with fetch_data. The
 * assign button checks connectivity and both choices, then calls assign_ward. delete_assign_ward
 * is package-private and takes an assignment id. A successful assign or delete calls fetch_data
 * again, which rebuilds the list. All three calls share the token and progress bar.
 */
package com.belratec.dheyfresh.Assign;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.JSONSchemas.StatusSchema;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Utils.PanchayatWardChoice;
import com.belratec.dheyfresh.Ward.MyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The wards assigned to a DDP ("currentModel", "ddp_id"): lists them, assigns the panchayat's ward
 * chosen below, and removes an assignment from its row. A DDP serves the users of these wards.
 */
public class AssignWardDDPActivity extends AppCompatActivity {

    TextView txt_ddp, tv_nodata;
    RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Owns the panchayat and ward spinners and shares this screen's progress bar. Its getters
     * return 0 while nothing has been chosen, which the assign button checks.
     */
    PanchayatWardChoice choice;
    String ddp_id;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_ward_ddp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        // Read once and reused by all three requests on this screen.
        token = MyAppUtils.getAuthToken(getApplicationContext());
        ddp_id = getIntent().getStringExtra("ddp_id");
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        txt_ddp = findViewById(R.id.txt_ddp);
        // The DDP model is fully qualified because the imported MyModel is the ward row model.
        txt_ddp.setText(((com.belratec.dheyfresh.DDP.MyModel) getIntent().getSerializableExtra("currentModel")).getName());
        tv_nodata = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        choice = new PanchayatWardChoice(this, (Spinner) findViewById(R.id.spn_Panchayat), (Spinner) findViewById(R.id.spn_Ward), progressBar);

        // Checks run in order: connection, then panchayat, then ward. Only the first failing check
        // is reported.
        findViewById(R.id.btn_assign).setOnClickListener(v -> {
            if (!MyAppUtils.isConnect(getApplicationContext())) {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            } else if (choice.getPanchayat() == 0) {
                Toast.makeText(this, "Choose a Panchayat/Municipality", Toast.LENGTH_SHORT).show();
            } else if (choice.getWard() == 0) {
                Toast.makeText(this, "Choose a Ward", Toast.LENGTH_SHORT).show();
            } else {
                assign_ward();
            }
        });
        fetch_data();
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Every reply installs a new adapter built from a fresh list. A null body, an unparsable body
     * or a status other than "1" yields an empty list and shows the empty-state text. Only
     * onFailure leaves the previous list in place.
     */
    private void fetch_data() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        api.ddp_assign_ward_list(ddp_id, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("ddp_assign_ward_list", "response.body-->" + response.body());
                ArrayList<MyModel> list = new ArrayList<>();
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Status "0" is an empty list: the last assignment was removed.
                        if (jsonObject.getString("status").equals("1")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject each = data.getJSONObject(i);
                                MyModel model = new MyModel();
                                // Fields use optString, so a missing key becomes "" instead of
                                // dropping the row.
                                model.setId(each.optString("id"));
                                model.setPanchayath_id(each.optString("panchayath_id"));
                                model.setWard(each.optString("ward"));
                                model.setTitle(each.optString("title"));
                                list.add(model);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("ddp_assign_ward_list", e.toString());
                    }
                }
                // The activity, not the application context, is passed in; delete_assign_ward is
                // package-private and so within reach of the adapter in this package.
                recyclerView.setAdapter(new AssignedWardAdapter(AssignWardDDPActivity.this, list));
                tv_nodata.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Assigns the chosen ward; status "1" reloads the list, and the message is shown either way. */
    private void assign_ward() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The chosen ids are turned into strings by concatenation; for example, panchayat 4 and
        // ward 12 are sent as "4" and "12".
        api.ddp_assign_ward(ddp_id, choice.getPanchayat() + "", choice.getWard() + "", token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("ddp_assign_ward", "response.body-->" + response.body());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            // Reloads the list so the new assignment appears; the message below is
                            // still shown on this path.
                            fetch_data();
                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("ddp_assign_ward", e.toString());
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

    /** Removes an assignment, from its row; status "1" reloads the list, and the message is shown either way. */
    void delete_assign_ward(String id) {
        progressBar.setVisibility(View.VISIBLE);
        // Unlike the other two calls, this one uses Gson to map the reply straight into
        // StatusSchema rather than reading a raw String.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        api.delete_assign_ward(id, token).enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                StatusSchema obj = response.body();
                // A null object, as on a non-2xx reply, shows no message and only hides the
                // progress bar.
                if (obj != null) {
                    if (obj.getStatus().equals("1")) {
                        // A successful removal reloads the list; removing the last assignment
                        // leads to the empty-list reply that fetch_data shows as no data.
                        fetch_data();
                    }
                    Toast.makeText(getApplicationContext(), obj.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
