/*
 * Lets the user record a payment for the entry passed in as the "currentModel" extra. init wires
 * the views, puts today's date in the date label, and attaches the date picker and submit
 * handlers. Submit checks connectivity and that the amount and date labels are non-empty.
 * ddp_make_payment then sends the entry's id, the amount text, the date text and the auth token
 * through a Retrofit call whose body comes back as a raw string. The JSON reply's status decides
 * whether the screen closes, and its message is shown in either case.
 */
package com.belratec.dheyfresh.DDP;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.Calendar;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MakePaymentToDDPActivity extends AppCompatActivity {

    /**
     * Read from the launching intent in init: its name fills txt_ddp and its id goes with the
     * payment. It must be present, since init calls getName on it without a check.
     */
    MyModel ddpModel;
    TextView txt_head, txt_ddp, tv_date;
    ImageView img_bak;
    private ProgressBar progressBar;

    EditText et_Amount;
    /**
     * Hold the date the picker opens on and are kept in step with tv_date. mMonth is zero-based,
     * as Calendar.MONTH and DatePickerDialog use it, so the label adds one: a stored day 5 of
     * month 2 prints as 5-3 followed by the year.
     */
    private int mYear, mMonth, mDay;
    Button btn_date, btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment_to_ddp);
        init();
    }

    public void init() {
        // Attaches the hide-keyboard touch listener to nsv_data and to every non-EditText view
        // under it, so tapping outside the amount field dismisses the keyboard.
        keyboard_handler(findViewById(R.id.nsv_data));
        Window window = MakePaymentToDDPActivity.this.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself, which this flag turns on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
        txt_head = (TextView) findViewById(R.id.txt_head);
        img_bak = (ImageView) findViewById(R.id.img_bak);
        img_bak.setOnClickListener(view -> onBackPressed());
        progressBar = findViewById(R.id.progressBar);
        // Replaces the bar's indeterminate drawable with the spinkit pulse animation. The bar is
        // made visible only while a payment request is in flight.
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        txt_ddp = (TextView) findViewById(R.id.txt_ddp);
        et_Amount = (EditText) findViewById(R.id.et_Amount);
        et_Amount.requestFocus();
        ddpModel = (MyModel) getIntent().getSerializableExtra("currentModel");
        txt_ddp.setText(ddpModel.getName());

        tv_date = (TextView) findViewById(R.id.tv_date);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        tv_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        btn_date = (Button) findViewById(R.id.btn_date);
        // The picker opens on the currently held date rather than today, so a second tap starts
        // from the last pick.
        btn_date.setOnClickListener(view -> {

            // date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(MakePaymentToDDPActivity.this,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        tv_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        mDay = dayOfMonth;
                        mMonth = monthOfYear;
                        mYear = year;
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> {
            // The checks run in order: network, then amount, then date. Only the first failing
            // check is reported, and nothing is sent unless all pass.
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (et_Amount.length() <= 0) {
                    et_Amount.setError("Please fill this field");
                    et_Amount.requestFocus();
                } else if (tv_date.length() <= 0) {
                    tv_date.setError("Please fill this field");
                    tv_date.requestFocus();
                } else {
                    ddp_make_payment();
                }
            } else {
                Toast.makeText(MakePaymentToDDPActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Goes straight to the framework's back handling and ignores the View argument.
     */
    public void handleBackButton(View view)
    {
        super.onBackPressed();
    }

    /*Keyboard hide onTouch outside */
    public void keyboard_handler(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false leaves the touch unconsumed, so clicks and scrolling still reach the
            // view after the keyboard is hidden.
            view.setOnTouchListener((view1, motionEvent) -> {
                hideSoftKeyboard(MakePaymentToDDPActivity.this);
                return false;
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Depth-first recursion over the subtree as it exists at call time; views added later
            // get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                keyboard_handler(innerView);
            }
        }
    }

    /*Keyboard hide onTouch outside helper*/
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // If no view has focus, getCurrentFocus returns null and requireNonNull throws.
                // The catch turns that into a log line, so the hide call is skipped.
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ecx", "hideSoftKeyboard-->" + e.toString());
        }
    }

    private void ddp_make_payment() {
        // Progress is shown and submit disabled before the request is queued. Both callbacks
        // restore them.
        progressBar.setVisibility(View.VISIBLE);
        btn_submit.setEnabled(false);
        // A new Retrofit instance is built per payment. The scalars converter delivers the body as
        // a plain String, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The button stays disabled until the reply, so repeated taps send the payment once.
        Call<String> call = api.ddp_make_payment(ddpModel.getId(), et_Amount.getText().toString(), tv_date.getText().toString(), MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                Log.e("ddp_make_payment", "call-->" + call.request());
                Log.e("ddp_make_payment", "response.body-->" + response.body());
                // A null body, as Retrofit gives for a non-2xx reply, skips parsing and shows no
                // message. The progress bar and button are still reset below.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Status "1" closes the screen, and any other status keeps it open for
                        // another try. The message toast follows in both cases and uses the
                        // application context, so it still shows after finish.
                        if (jsonObject.getString("status").equals("1")) {
                            MakePaymentToDDPActivity.this.finish();

                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
                btn_submit.setEnabled(true);
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                Log.e("ddp_make_payment", "call-->" + call.request());
                Log.e("ddp_make_payment", "t-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
                btn_submit.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
