/*
 * Verification screen for a one-time code. onCreate shows the number the code went to, taken from
 * the intent extras. The verify button checks connectivity and a non-empty field, then calls
 * verify_otp. That method posts the user id and the entered code; on success it stores the
 * returned session through MyAppUtils.setLoginData and opens AppHomeActivity as a fresh task. The
 * progress bar is shown for the request and hidden in both callbacks.
 */
package com.belratec.dheyfresh.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Utils.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Takes the code sent to the phone that LoginActivity or registration passed in (extras ccp1_code,
 * phone, user_id). A verified code stores the session and opens the home screen.
 */
public class OTPActivity extends AppCompatActivity {

    /**
     * Resolves to "OTPActivity" and is used as the tag for this screen's logs.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ProgressBar progressBar;
    private EditText et_otp;
    Button btn_verify;
    TextView tv_phone;
    String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_login));

        this.progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());

        Intent intent = getIntent();
        // Replaces the "" default; it is null if the caller passed no "user_id" extra.
        user_id = intent.getStringExtra("user_id");
        tv_phone = findViewById(R.id.tv_phone);
        // For example, ccp1_code "91" and phone "12345" display as "+91 12345".
        tv_phone.setText("+" + intent.getStringExtra("ccp1_code") + " " + intent.getStringExtra("phone"));

        et_otp = findViewById(R.id.et_otp);
        btn_verify = findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(v -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                // Any entered character passes this check; the server decides whether the code is
                // right.
                if (et_otp.getText().length() > 0) {
                    verify_otp();
                } else {
                    et_otp.setError("Please fill this field");
                    et_otp.requestFocus();
                }
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Status "1" carries the session, which is stored before the home screen opens as a fresh task;
     * any other status only shows the message.
     */
    private void verify_otp() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The code is sent exactly as typed, together with the user id from the extra.
        final Call<String> verify = api.verify_otp(user_id, et_otp.getText().toString());
        verify.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e(TAG, "call-->" + call.request());
                Log.e(TAG, "response.body-->" + response.body());
                // A null body, as on a non-2xx reply, skips parsing and only hides the progress
                // bar.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // All five values are read with getString before the call runs. If any
                            // is missing, a JSONException is thrown before anything is stored, and
                            // the catch shows "Connection Error".
                            MyAppUtils.setLoginData(data.getString("auth_token"), data.getString("user_id"),
                                    data.getString("role_id"), data.getString("name"), data.getString("phone"),
                                    getApplicationContext());
                            Intent i = new Intent(getApplicationContext(), AppHomeActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // home screen cannot return to this screen or to login.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                        // Reached for every status that parses, including "1", so the server's
                        // message is shown on success as well.
                        Toast.makeText(OTPActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
