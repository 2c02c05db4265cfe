/*
 * Builds a sign-up form whose district, panchayat and ward spinners load in a chain. onCreate
 * loads the districts, and chosen loads the next list each time an earlier choice changes,
 * clearing every later choice. The chosen ids live in sel_district, sel_panchayat and sel_ward,
 * which submit validation and register_user read instead of the spinners. The phone's country code
 * is tracked from the picker in ccp1_code. A successful register call opens OTPActivity with the
 * code, phone and new user id and closes this screen.
 */
package com.belratec.dheyfresh.EndUser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.hbb20.CountryCodePicker;
import com.belratec.dheyfresh.Activities.OTPActivity;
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
 * Registers an end user: name, phone and the district, panchayat and ward, each spinner filled once
 * the one before it is chosen. A registered user goes on to the OTP screen.
 */
public class RegisterEndUserActivity extends AppCompatActivity {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ProgressBar progressBar;
    EditText et_name, et_phone;
    CountryCodePicker ccp1;
    /**
     * Kept in step with the picker by the listener set in onCreate, and read both when registering
     * and when opening OTP entry.
     */
    String ccp1_code = "";
    Spinner spn_District, spn_Panchayat, spn_Ward;
    Button btn_submit;
    private Api api;
    /**
     * Ids of the chosen entries; 0 while a spinner shows its "Select ..." entry.
     */
    private int sel_district, sel_panchayat, sel_ward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_end_user);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(Api.class);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        ccp1 = findViewById(R.id.ccp1);
        Intent intent = getIntent();
        // When the screen is opened with a "phone" extra, a numeric "ccp1_code" extra must come
        // with it, because Integer.parseInt throws on a missing or non-numeric code.
        if (intent.hasExtra("phone")) {
            ccp1.setCountryForPhoneCode(Integer.parseInt(intent.getStringExtra("ccp1_code")));
            et_phone.setText(intent.getStringExtra("phone"));
        }
        // Read after any prefill above, so a code passed in becomes the starting value.
        ccp1_code = ccp1.getSelectedCountryCode();
        ccp1.setOnCountryChangeListener(() -> ccp1_code = ccp1.getSelectedCountryCode());

        spn_District = findViewById(R.id.spn_District);
        spn_Panchayat = findViewById(R.id.spn_Panchayat);
        spn_Ward = findViewById(R.id.spn_Ward);
        // Only the districts load here; the panchayat and ward spinners stay empty until a
        // district is chosen.
        fill_spinner(api.get_district(MyAppUtils.getAuthToken(getApplicationContext())), "Select District", "title", spn_District);

        btn_submit = findViewById(R.id.btn_submit);
        // The checks stop at the first failure, in this order: connection, name, phone, district,
        // panchayat, ward. Text is trimmed, so blank entries count as empty.
        btn_submit.setOnClickListener(view -> {
            if (!MyAppUtils.isConnect(getApplicationContext())) {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            } else if (et_name.getText().toString().trim().length() == 0) {
                et_name.setError("Please fill this field");
                et_name.requestFocus();
            } else if (et_phone.getText().toString().trim().length() == 0) {
                et_phone.setError("Please fill this field");
                et_phone.requestFocus();
            } else if (sel_district == 0) {
                Toast.makeText(this, "Choose a District", Toast.LENGTH_SHORT).show();
            } else if (sel_panchayat == 0) {
                Toast.makeText(this, "Choose a Panchayat/Municipality", Toast.LENGTH_SHORT).show();
            } else if (sel_ward == 0) {
                Toast.makeText(this, "Choose a Ward", Toast.LENGTH_SHORT).show();
            } else {
                register_user();
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void fill_spinner(Call<String> call, String first, String title_key, Spinner spinner) {
        // Passes on the request, the placeholder entry, the key holding each entry's title and
        // chosen as the selection callback, with progress shown on this screen's bar.
        PanchayatWardChoice.fill_spinner(getApplicationContext(), call, first, title_key, spinner, progressBar, this::chosen);
    }

    /**
     * A new district or panchayat empties the spinners after it and loads the next list; the
     * same choice reported again (a spinner may report it twice) changes nothing.
     */
    private void chosen(Spinner spinner, int id) {
        String authtoken = MyAppUtils.getAuthToken(getApplicationContext());
        // For example, moving from district 5 to district 7 sets sel_district to 7, zeros the
        // panchayat and ward ids, empties both later spinners and requests the panchayats of
        // district 7. Going back to "Select District" (id 0) clears the same way but requests
        // nothing.
        if (spinner == spn_District) {
            if (id == sel_district) {
                return;
            }
            sel_district = id;
            sel_panchayat = 0;
            sel_ward = 0;
            spn_Panchayat.setAdapter(null);
            spn_Ward.setAdapter(null);
            if (id != 0) {
                fill_spinner(api.get_panchayath_by_district(id + "", authtoken), "Select Panchayat / Municipality", "title", spn_Panchayat);
            }
        } else if (spinner == spn_Panchayat) {
            if (id == sel_panchayat) {
                return;
            }
            sel_panchayat = id;
            sel_ward = 0;
            spn_Ward.setAdapter(null);
            if (id != 0) {
                fill_spinner(api.get_ward_by_panchayath(id + "", authtoken), "Select Ward", "ward", spn_Ward);
            }
        } else {
            // Any other spinner is the ward spinner; its id is stored, and there is no later list
            // to reset.
            sel_ward = id;
        }
    }

    /**
     * Status "1" moves to OTP entry with the new user's id, as LoginActivity does for a known
     * number; any other status only shows the message.
     */
    private void register_user() {
        progressBar.setVisibility(View.VISIBLE);
        // Captured once so the OTP screen gets exactly the number that was sent, even if the field
        // changes while the request runs.
        String phone = et_phone.getText().toString().trim();
        // The ids are sent as text in the order ward, panchayat, district; for example, ward 3
        // becomes "3".
        Call<String> call = api.register_user(et_name.getText().toString().trim(), ccp1_code, phone,
                sel_ward + "", sel_panchayat + "", sel_district + "");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "call-->" + call.request());
                Log.e(TAG, "response.body-->" + response.body());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                            i.putExtra("ccp1_code", ccp1_code);
                            i.putExtra("phone", phone);
                            // A status of "1" without data.id throws here, so the screen stays and
                            // the catch shows the connection error.
                            i.putExtra("user_id", jsonObject.getJSONObject("data").getString("id"));
                            startActivity(i);
                            // Finishing stops back navigation from returning to the filled form.
                            finish();
                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every reply, including a null body, which shows no message.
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
