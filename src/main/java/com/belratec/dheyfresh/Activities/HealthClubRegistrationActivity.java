/*
 * Collects a health club sign-up form and sends it to the server as plain string fields through
 * Retrofit. onCreate prepares the progress spinner, then init wires the views and the listeners
 * that keep yes_no, sel_illness, health_insurance and the chosen date in step with the form. The
 * sign-up button calls healthClubRegister only when the name field has text. That method reads
 * every field at the moment of the click and sends them in one call. A response whose status is
 * "1" closes the screen, and a toast shows the server's message or an error.
 */
package com.belratec.dheyfresh.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HealthClubRegistrationActivity extends AppCompatActivity {

    private TextInputEditText tv_name, tv_address, tv_phone, tv_age;
    Button signUpBtn;
    TextView tv_date;
    ImageView btn_date;

    RadioGroup rg_yes_no, rg_health_insurance;
    RadioButton rb1, rb2, rb3, rb4;

    /**
     * Date last shown in tv_date and used to seed the picker; mMonth is zero-based as Calendar
     * gives it, so every display adds one.
     */
    private int mYear, mMonth, mDay;

    Spinner spn_illness;

    LinearLayout ll_illness;

    /**
     * Values sent exactly as stored: yes_no starts at "No" to match the illness panel that init
     * hides, while sel_illness and health_insurance stay empty until a listener sets them.
     */
    String sel_illness = "", yes_no = "No", health_insurance = "";

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_club_registration);
        // progressBar is assigned here, before init wires the sign-up button whose request makes
        // it visible.
        initProgressBar();
        init();
    }

    private void init() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        this.tv_name = findViewById(R.id.tv_name);
        this.tv_address = findViewById(R.id.tv_address);
        this.tv_phone = findViewById(R.id.tv_phone);
        this.tv_age = findViewById(R.id.tv_age);

        this.spn_illness = findViewById(R.id.spn_illness);
        this.spn_illness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the text through getSelectedItem rather than the position i, so the stored
                // value is whatever the spinner item's toString gives.
                sel_illness = spn_illness.getSelectedItem().toString();
                Log.e("sel_illness-->", "-->" + sel_illness);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        tv_date = findViewById(R.id.tv_date);
        // Day, month and year joined by dashes without zero padding, so day 5 with month index 2
        // shows as "5-3-" followed by the year.
        tv_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        // Disabling the text view leaves btn_date's picker as the only way to change the date.
        tv_date.setFocusable(false);
        tv_date.setClickable(false);
        tv_date.setActivated(false);
        tv_date.setEnabled(false);

        this.btn_date = findViewById(R.id.btn_date);
        this.btn_date.setOnClickListener(view -> {

            // The picker opens on the last chosen date, because its callback writes mDay, mMonth
            // and mYear back.
            DatePickerDialog datePickerDialog = new DatePickerDialog(HealthClubRegistrationActivity.this,
                    (view1, year, monthOfYear, dayOfMonth) -> {

                        // Same format as the first display; monthOfYear is zero-based, hence the
                        // +1.
                        tv_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;

                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });

        this.ll_illness = findViewById(R.id.ll_illness);
        // The illness panel stays hidden until "Yes" is checked in rg_yes_no.
        this.ll_illness.setVisibility(View.GONE);

        this.rg_yes_no = findViewById(R.id.rg_yes_no);
        this.rg_health_insurance = findViewById(R.id.rg_health_insurance);

        // Choosing "No" clears sel_illness so a spinner choice made earlier is not sent. Choosing
        // "Yes" reveals the spinner and takes the illness it shows, as no selection event fires
        // for a choice made before "No".
        this.rg_yes_no.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb1) {
                yes_no = "No";
                ll_illness.setVisibility(View.GONE);
                sel_illness = "";
            } else if (checkedId == R.id.rb2) {
                yes_no = "Yes";
                ll_illness.setVisibility(View.VISIBLE);
                sel_illness = spn_illness.getSelectedItem().toString();
            }
            Log.e("checkedId", "----------->" + checkedId);
            Log.e("yes_no", "----------->" + yes_no);
        });

        // If neither button is ever checked, health_insurance stays "" and that empty string is
        // what gets sent.
        this.rg_health_insurance.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb3) {
                health_insurance = "No";
            } else if (checkedId == R.id.rb4) {
                health_insurance = "Yes";
            }
            Log.e("checkedId", "----------->" + checkedId);
            Log.e("health_insurance", "----------->" + health_insurance);
        });

        this.signUpBtn = findViewById(R.id.signUpBtn);
        this.signUpBtn.setOnClickListener(view -> {
            // Only the name is required; address, phone, age and the choices may go out empty.
            if (!this.tv_name.getText().toString().equals("")) {
                healthClubRegister();
            } else {
                this.tv_name.requestFocus();
                this.tv_name.setError("Please fill this field..");
            }
        });
    }

    private void healthClubRegister() {
        progressBar.setVisibility(View.VISIBLE);

        // A new Retrofit instance is built for each call; the scalars converter hands back the raw
        // body as a String, which is parsed as JSON below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Arguments are passed by position, so their order must follow the parameters of
        // Api.healthClubRegister; each value is read at send time.
        final Call<String> register = api.healthClubRegister(
                this.tv_name.getText().toString(),
                this.tv_address.getText().toString(),
                this.tv_phone.getText().toString(),
                this.tv_date.getText().toString(),
                this.tv_age.getText().toString(),
                this.yes_no,
                this.sel_illness,
                this.health_insurance
        );
        register.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, as Retrofit gives for a non-2xx status, skips parsing, so the only
                // effect is hiding the spinner.
                if (response.body() != null) {
                    try {
                        Log.e("healthClubRegister", "call-->" + call.request());
                        Log.e("healthClubRegister", "response.body-->" + response.body());
                        JSONObject jsonObject = new JSONObject(response.body());
                        // The status is compared as a string: "1" closes the screen, and any other
                        // value keeps it open; the message toast follows in both cases.
                        if (jsonObject.getString("status").equals("1")) {
                            finish();
                        }
                        Toast.makeText(HealthClubRegistrationActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!isFinishing()) {
                            Toast.makeText(HealthClubRegistrationActivity.this, "Registration failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, come here instead of
                // onResponse.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    /**
     * Takes a View so it fits the click-handler signature, and performs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
