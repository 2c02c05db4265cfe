/*
 * Phone-number login screen. A user already marked as logged in by MyAppUtils is sent straight to
 * MainActivity with the "sign" extra. Otherwise the sign-in button checks connectivity and the
 * number's length, then posts the country code and phone number. Status "1" opens OTPActivity with
 * the code, phone and returned user id; status "0" opens registration with the number prefilled.
 * ccp1_code is kept current by the picker's listener, so the request always uses the country
 * shown.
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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.hbb20.CountryCodePicker;
import com.belratec.dheyfresh.EndUser.RegisterEndUserActivity;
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

public class LoginActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();
    private ProgressBar progressBar;
    private EditText et_phone;
    Button btnLogin;
    CountryCodePicker ccp1;
    TextView tv_register;
    String ccp1_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_login));

        // Go straight to Home Screen Activity if App is loggedin
        if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("sign", "sign");
            startActivity(intent);
            finish();
        }

        this.progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

        // Animates the sign-in button into place; the button is looked up by the same id again
        // below for its click handler.
        YoYo.with(Techniques.BounceInUp)
                .duration(2200)
                .playOn(findViewById(R.id.btn_sign_in));

        // Only a warning on entry; each click checks connectivity again through NetworkCheck.
        if (!MyAppUtils.isConnect(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
        }

        btnLogin = findViewById(R.id.btn_sign_in);
        et_phone = findViewById(R.id.et_phone);
        ccp1 = findViewById(R.id.ccp1);
        // Read once here so the code is set even if the user never changes the country.
        ccp1_code = ccp1.getSelectedCountryCode();
        ccp1.setOnCountryChangeListener(() -> {
            ccp1_code = ccp1.getSelectedCountryCode();
            Log.e("ccp1_code---> ", "-->" + ccp1_code);
        });

        btnLogin.setOnClickListener(v -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                // Needs more than 9 characters, so a 10-digit number passes and a 9-digit one is
                // rejected; the length counts every character, not only digits.
                if (et_phone.getText() != null && !et_phone.getText().toString().equals("") && et_phone.getText().length() > 9) {
                    logIn();
                } else {
                    Toast.makeText(LoginActivity.this, "Enter a valid number", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_register = findViewById(R.id.tv_register);
        // Opens registration without the phone extras and closes the login screen.
        tv_register.setOnClickListener(view -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), RegisterEndUserActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void logIn() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        final Call<String> login = api.logIn(ccp1_code, et_phone.getText().toString());
        login.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e(TAG, "call-->" + call.request());
                Log.e(TAG, "response.body-->" + response.body());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Status "1" means the number is known; the user id comes from data.id and
                        // is passed on for the OTP step along with the code and phone.
                        if (jsonObject.getString("status").equals("1")) {
                            JSONObject user_data = jsonObject.getJSONObject("data");
                            Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                            i.putExtra("ccp1_code", ccp1_code);
                            i.putExtra("phone", et_phone.getText().toString());
                            i.putExtra("user_id", user_data.getString("id"));
                            startActivity(i);
                            finish();
                        } else if (jsonObject.getString("status").equals("0")) {
                            Intent i = new Intent(getApplicationContext(), RegisterEndUserActivity.class);
                            i.putExtra("ccp1_code", ccp1_code);
                            i.putExtra("phone", et_phone.getText().toString());
                            startActivity(i);
                        }

                        // The server's message is shown for every status, including values that
                        // open no screen.
                        Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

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
