/*
 * Collects a new address for the user id passed in the launching intent and posts it to the
 * server. The form holds house number, street, landmark, city and pincode fields plus an address
 * type chosen from a spinner. Submit first checks connectivity, then checks the five text fields
 * in screen order and flags the first empty one; add_address runs only when all five pass. The
 * reply is read as a raw string and parsed as JSON: status "1" closes the screen, and the server's
 * message is toasted in either case. Touching any non-text view inside the form hides the soft
 * keyboard.
 */
package com.belratec.dheyfresh.Address;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AddAddressActivity extends AppCompatActivity {

    ImageView img_bak;
    TextView txt_head;
    /**
     * getStringExtra returns null when the extra is absent, so user_id can reach the request as
     * null.
     */
    String user_id = "";
    String from = "";
    EditText et_House_no;
    EditText et_Street;
    EditText et_Landmark;
    EditText et_City;
    EditText et_Pincode;
    Button btn_submit;
    private ProgressBar progressBar;
    /**
     * This is set by the spinner listener. Spinner reports its initial selection once laid out, so
     * it normally holds the first entry. If it is still null, the + "" in add_address sends the
     * text "null".
     */
    private String sel_address_type;

    Spinner spn_address_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        // Keeps the keyboard hidden when the screen opens, even though a text field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        user_id = getIntent().getStringExtra("user_id");
        from = getIntent().getStringExtra("from");

        init();
    }

    public void init() {

        // The keyboard hook is installed from the nsv_data view down, so this must run after
        // setContentView.
        keyboard_handler(findViewById(R.id.nsv_data));

        //add the color in status bar
        Window window = getWindow();
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));

        txt_head = findViewById(R.id.txt_head);

        img_bak = findViewById(R.id.img_bak);
        img_bak.setOnClickListener(v -> onBackPressed());

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        et_House_no = findViewById(R.id.et_House_no);
        et_Street = findViewById(R.id.et_Street);
        et_Landmark = findViewById(R.id.et_Landmark);
        et_City = findViewById(R.id.et_City);
        et_Pincode = findViewById(R.id.et_Pincode);

        spn_address_type = findViewById(R.id.spn_address_type);
        spn_address_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sel_address_type = spn_address_type.getSelectedItem().toString();
                Log.e("sel_address_type", "-->" + sel_address_type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> {

            // Connectivity is checked before the fields, so an offline user sees only a toast and
            // no field errors.
            if (MyAppUtils.isConnect(getApplicationContext())) {

                // The length check accepts text made only of spaces; for example, "  " passes as a
                // filled field.
                if (et_House_no.getText().length() > 0) {

                    if (et_Street.getText().length() > 0) {

                        if (et_Landmark.getText().length() > 0) {

                            if (et_City.getText().length() > 0) {

                                if (et_Pincode.getText().length() > 0) {

                                    add_address();

                                } else {
                                    et_Pincode.setError("Please fill this field");
                                    et_Pincode.requestFocus();
                                }
                            } else {
                                et_City.setError("Please fill this field");
                                et_City.requestFocus();
                            }
                        } else {
                            et_Landmark.setError("Please fill this field");
                            et_Landmark.requestFocus();
                        }
                    } else {
                        et_Street.setError("Please fill this field");
                        et_Street.requestFocus();
                    }
                } else {
                    et_House_no.setError("Please fill this field");
                    et_House_no.requestFocus();
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleBackButton(View v) {
        super.onBackPressed();
    }

    public void keyboard_handler(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            // Returning false leaves the touch unconsumed, so buttons and the spinner still
            // receive their own clicks.
            view.setOnTouchListener((v, event) -> {

                hideSoftKeyboard(AddAddressActivity.this);
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // The recursion goes through every nested ViewGroup, so containers at any depth get
            // the listener and only EditText views are skipped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                keyboard_handler(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // getCurrentFocus returns null when nothing has focus. requireNonNull then throws,
                // the exception is caught and logged below, and the call does nothing.
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ecx", "hideSoftKeyboard-->" + e.toString());
        }
    }

    private void add_address() {

        // The progress bar is hidden again in both callbacks, even when the reply cannot be
        // parsed.
        progressBar.setVisibility(ProgressBar.VISIBLE);

        Retrofit retro_builder = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        retro_builder.create(Api.class).add_address(
                user_id,
                et_House_no.getText().toString(),
                et_Street.getText().toString(),
                et_Landmark.getText().toString(),
                et_City.getText().toString(),
                et_Pincode.getText().toString(),
                sel_address_type + "",
                MyAppUtils.getAuthToken(getApplicationContext())
        ).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Log.e("add_address", "call-->" + call.request());
                Log.e("add_address", "response.body-->" + response.body());

                // Retrofit gives a null body for non-2xx replies. In that case only the progress
                // bar is hidden and no toast appears.
                if (response.body() != null) {

                    try {
                        JSONObject obj = new JSONObject(response.body());

                        // The status is compared as the string "1". A missing status or message
                        // key throws JSONException, which is caught and printed, so no toast is
                        // shown.
                        if (obj.getString("status").equals("1")) {
                            // The toast uses the application context, so it still shows after
                            // finish closes this screen.
                            finish();
                        }
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(ProgressBar.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                Log.e("add_address", "call-->" + call.request());
                Log.e("add_address", "t-->" + t.toString());

                // This covers cases where no usable reply arrived, such as a connection error; the
                // form stays filled so the user can submit again.
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
