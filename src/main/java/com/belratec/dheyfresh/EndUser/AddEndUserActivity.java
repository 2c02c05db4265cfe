/*
 * Collects a name, a phone and a panchayat and ward choice, checks them in a fixed order and, when
 * all pass, sends them with the stored auth token through add_call. PanchayatWardChoice owns the
 * two spinners and reports the chosen ids; this screen treats 0 as nothing chosen. The reply
 * arrives as a raw string and is parsed as JSON, and the progress bar stays visible from submit
 * until a reply or failure comes back. Subclasses keep the whole flow and change only the request,
 * by overriding add_call, and the heading, through txt_head.
 */
package com.belratec.dheyfresh.EndUser;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Utils.PanchayatWardChoice;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Adds an end user for the signed-in panchayat head or DDP: name, phone, panchayat and ward. The
 * screen closes once the backend has added them.
 */
public class AddEndUserActivity extends AppCompatActivity {
    /**
     * Protected so a subclass can retitle the screen after super.onCreate has looked it up.
     */
    protected TextView txt_head;
    ImageView img_bak;
    Button btn_submit;
    ProgressBar progressBar;
    EditText et_name, et_phone;
    PanchayatWardChoice choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_end_user);
        // Keeps the soft keyboard closed when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        txt_head = findViewById(R.id.txt_head);
        img_bak = findViewById(R.id.img_bak);
        img_bak.setOnClickListener(v -> onBackPressed());
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        choice = new PanchayatWardChoice(this, (Spinner) findViewById(R.id.spn_Panchayat), (Spinner) findViewById(R.id.spn_Ward), progressBar);

        btn_submit = findViewById(R.id.btn_submit);
        // The checks run in order and stop at the first failure: connection, name, phone,
        // panchayat, ward. Text is trimmed first, so entries made only of spaces count as empty.
        btn_submit.setOnClickListener(view -> {
            if (!MyAppUtils.isConnect(getApplicationContext())) {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            } else if (et_name.getText().toString().trim().length() == 0) {
                et_name.setError("Please fill this field");
                et_name.requestFocus();
            } else if (et_phone.getText().toString().trim().length() == 0) {
                et_phone.setError("Please fill this field");
                et_phone.requestFocus();
            } else if (choice.getPanchayat() == 0) {
                Toast.makeText(this, "Choose a Panchayat/Municipality", Toast.LENGTH_SHORT).show();
            } else if (choice.getWard() == 0) {
                Toast.makeText(this, "Choose a Ward", Toast.LENGTH_SHORT).show();
            } else {
                add();
            }
        });
    }

    /**
     * The call that adds the person; AddDDPActivity adds a DDP instead.
     */
    protected Call<String> add_call(Api api, String name, String phone, String panchayath_id, String ward, String auth_token) {
        return api.add_user(name, phone, panchayath_id, ward, auth_token);
    }

    /**
     * Status "1" closes the screen; any other status keeps the form, and the message is shown
     * either way.
     */
    private void add() {
        progressBar.setVisibility(View.VISIBLE);
        // A new Retrofit client is built on each submit; the scalars converter hands back the body
        // as a plain String for JSONObject to parse.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Api.class);
        // The numeric ids become text by concatenation, so panchayat 12 and ward 3 are sent as
        // "12" and "3".
        Call<String> call = add_call(api, et_name.getText().toString().trim(), et_phone.getText().toString().trim(),
                choice.getPanchayat() + "", choice.getWard() + "", MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("add", "call-->" + call.request());
                Log.e("add", "response.body-->" + response.body());
                // Retrofit gives a null body for a non-success HTTP status; in that case no
                // message is shown and only the progress bar is hidden.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            finish();
                        }
                        // Uses the application context because finish may already have run, and
                        // the message still shows after the screen closes.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request leaves the form filled, so the user can submit again.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
