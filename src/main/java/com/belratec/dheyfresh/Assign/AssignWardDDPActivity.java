package com.belratec.dheyfresh.Assign;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.gson.Gson;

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
    PanchayatWardChoice choice;
    String ddp_id;
    String token;
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_ward_ddp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        token = MyAppUtils.getAuthToken(getApplicationContext());
        ddp_id = getIntent().getStringExtra("ddp_id");
        // Scalars reads the String replies, Gson the StatusSchema one of delete_assign_ward.
        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        txt_ddp = findViewById(R.id.txt_ddp);
        txt_ddp.setText(((com.belratec.dheyfresh.DDP.MyModel) getIntent().getSerializableExtra("currentModel")).getName());
        tv_nodata = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        choice = new PanchayatWardChoice(this, (Spinner) findViewById(R.id.spn_Panchayat), (Spinner) findViewById(R.id.spn_Ward), progressBar);

        findViewById(R.id.btn_assign).setOnClickListener(v -> {
            if (!MyAppUtils.isConnect(getApplicationContext())) {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            } else if (choice.getPanchayat() == 0) {
                Toast.makeText(this, "Choose a Panchayat/Municipality", Toast.LENGTH_SHORT).show();
            } else if (choice.getWard() == 0) {
                Toast.makeText(this, "Choose a Ward", Toast.LENGTH_SHORT).show();
            } else {
                send(api.ddp_assign_ward(ddp_id, choice.getPanchayat() + "", choice.getWard() + "", token));
            }
        });
        fetch_data();
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void fetch_data() {
        progressBar.setVisibility(View.VISIBLE);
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
                recyclerView.setAdapter(new AssignedWardAdapter(list));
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

    /**
     * Sends an assignment or its removal; status "1" reloads the list, and the message is shown
     * either way.
     */
    private <T> void send(Call<T> call) {
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Log.e("assign", "call-->" + call.request());
                // ddp_assign_ward answers as text, delete_assign_ward as a StatusSchema.
                StatusSchema obj = response.body() instanceof String
                        ? new Gson().fromJson((String) response.body(), StatusSchema.class) : (StatusSchema) response.body();
                if (obj != null) {
                    if (obj.getStatus().equals("1")) {
                        fetch_data();
                    }
                    Toast.makeText(getApplicationContext(), obj.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class AssignedWardAdapter extends RecyclerView.Adapter<AssignedWardAdapter.MyViewHolder> {
        private final ArrayList<MyModel> dataModelArrayList;

        AssignedWardAdapter(ArrayList<MyModel> dataModelArrayList) {
            this.dataModelArrayList = dataModelArrayList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assigned_ward_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            MyModel model = dataModelArrayList.get(position);
            holder.ward.setText(model.getWard());
            holder.panchayat.setText("Panchayat : " + model.getTitle());
            holder.tv_delete.setOnClickListener(v -> {
                if (MyAppUtils.isConnect(getApplicationContext())) {
                    send(api.delete_assign_ward(model.getId(), token));
                } else {
                    Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataModelArrayList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView ward, panchayat, tv_delete;

            MyViewHolder(View itemView) {
                super(itemView);
                ward = itemView.findViewById(R.id.ward);
                panchayat = itemView.findViewById(R.id.panchayat);
                tv_delete = itemView.findViewById(R.id.tv_delete);
            }
        }
    }
}
