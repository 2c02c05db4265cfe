/*
 * Lets a distributor add a ward under a chosen panchayat or municipality. On creation the screen
 * keeps the keyboard hidden, wires its views, and fetches the panchayat list from the server. That
 * list always begins with a placeholder whose id is 0. Choosing a spinner entry stores its id in
 * sel_panchayat. The submit button sends the ward name and that id only when the device is
 * connected, the name is non-empty and the id is not 0. Both requests run asynchronously through
 * Retrofit with the scalars converter, so replies arrive as raw JSON strings parsed by hand, and
 * the progress bar shows while each is in flight.
 */
package com.belratec.dheyfresh.Ward;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.belratec.dheyfresh.Models.ID_TITLE;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AddWardActivity extends AppCompatActivity {
    TextView txt_head;
    ImageView img_bak;
    Button btn_submit;
    private ProgressBar progressBar;
    EditText et_Ward;
    Spinner spn_Panchayat;

    /**
     * Spinner entries: index 0 is the placeholder and the server rows follow in reply order, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<ID_TITLE> mPanchayat;
    /**
     * Id of the chosen panchayat. It is 0 before anything is picked or when the placeholder is
     * picked, and submission is refused while it is 0.
     */
    private int sel_panchayat;
    ArrayAdapter<ID_TITLE> PanchayatArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ward);

        // Keeps the soft keyboard hidden whenever the window gains focus, including when the
        // screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // init must run before get_panchayath, because the fetch shows progressBar and later fills
        // spn_Panchayat, and both views are looked up in init.
        init();
        get_panchayath();
    }

    public void init() {
        // Covers every non-EditText view under the scroll container, so tapping outside the ward
        // field closes the keyboard.
        keyboard_handler(findViewById(R.id.nsv_data));
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));
        txt_head = (TextView) findViewById(R.id.txt_head);
        img_bak = (ImageView) findViewById(R.id.img_bak);
        img_bak.setOnClickListener(v -> {
            onBackPressed();
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        et_Ward = (EditText) findViewById(R.id.et_Ward);
        spn_Panchayat = (Spinner) findViewById(R.id.spn_Panchayat);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Checks run in this order: connectivity, then a non-empty ward name, then a chosen
        // panchayat. Only the first check that fails is reported to the user.
        btn_submit.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(AddWardActivity.this.getApplicationContext())) {
                if (et_Ward.getText().length() > 0) {
                    if (sel_panchayat != 0) {
                        add_ward_by_distributor();
                    } else {
                        spn_Panchayat.requestFocus();
                        Toast.makeText(this, "Choose a Panchayat/Municipality", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    et_Ward.setError("Please fill this field");
                    et_Ward.requestFocus();
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Fetches the panchayat list with the stored auth token. The screen shows the server message
     * and closes on a status "0" reply, or on a status "1" reply whose data array is empty. A
     * transport failure also closes it. Unsuccessful HTTP replies and JSON errors leave the
     * spinner without an adapter and only hide the progress bar.
     */
    private void get_panchayath() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        mPanchayat = new ArrayList<>();
        mPanchayat.add(new ID_TITLE(0, "Select Panchayat / Municipality"));
        String authtoken = MyAppUtils.getAuthToken(AddWardActivity.this.getApplicationContext());
        Call<String> call = api.get_panchayath(authtoken);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jobj = new JSONObject(response.body());
                        String status = jobj.getString("status");
                        String message = jobj.getString("message");

                        if (status.equals("0")) {
                            Toast.makeText(AddWardActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            AddWardActivity.this.finish();
                        } else if (status.equals("1")) {
                            // Rebuilt from scratch so the placeholder stays at index 0 and the
                            // server rows follow it.
                            mPanchayat = new ArrayList<>();
                            mPanchayat.add(new ID_TITLE(0, "Select Panchayat / Municipality"));
                            JSONArray jsonArray = jobj.getJSONArray("data");
                            for (int p = 0; p < jsonArray.length(); p++) {
                                JSONObject dataobj = jsonArray.getJSONObject(p);
                                mPanchayat.add(new ID_TITLE(dataobj.getInt("id"), dataobj.getString("title")));
                            }
                            // A size of 2 or more means at least one real panchayat. For example,
                            // a data array of 3 gives size 4 and an adapter, while an empty array
                            // gives size 1 and the screen closes.
                            if (mPanchayat.size() >= 2) {
                                PanchayatArrayAdapter = new ArrayAdapter<>(AddWardActivity.this.getApplicationContext(), android.R.layout.simple_spinner_item, mPanchayat);
                                PanchayatArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spn_Panchayat.setAdapter(PanchayatArrayAdapter);
                                spn_Panchayat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                        // The spinner position indexes mPanchayat directly, which
                                        // holds because the adapter was built from that same list.
                                        ID_TITLE panchayat = AddWardActivity.this.mPanchayat.get(i);
                                        getSelectedPanchayat(panchayat);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } else {
                                Toast.makeText(AddWardActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                AddWardActivity.this.finish();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("ee-->", e.toString());
                    }
                }
                // Runs after every reply, including unsuccessful ones and caught parse errors, so
                // the progress bar is hidden whatever the outcome.
                AddWardActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Toast.makeText(AddWardActivity.this.getApplicationContext(), "No data fetched..", Toast.LENGTH_SHORT).show();
                AddWardActivity.this.finish();
                AddWardActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }

        });
    }

    /**
     * Stores the id of the picked entry. Picking the placeholder sets sel_panchayat back to 0,
     * which blocks submission again.
     */
    public void getSelectedPanchayat(ID_TITLE panchayat) {
        sel_panchayat = panchayat.getId();
        if (sel_panchayat != 0) {
            Log.e("sel_panchayat--> ", "--->" + sel_panchayat);
        }
    }

    // Hides the soft keyboard when anything other than an input field is touched
    public void keyboard_handler(View view) {
        // EditTexts get no listener, so touching them still focuses them and brings up the
        // keyboard. Returning false lets the touch carry on to the view's normal handling.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((view1, event) -> {
                hideSoftKeyboard(AddWardActivity.this);
                return false;
            });
        }
        // Recurses into containers so every descendant is covered. Containers themselves also get
        // the listener, since they are not EditTexts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                keyboard_handler(innerView);
            }
        }
    }

    /**
     * Hides the keyboard using the focused view's window token. With nothing focused,
     * requireNonNull throws and the exception is only logged, so the call does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ecx", "hideSoftKeyboard-->" + e.toString());
        }
    }

    /**
     * Sends the ward name, the panchayat id and the auth token. A status "1" reply closes the
     * screen; in either case the server message is then shown.
     */
    private void add_ward_by_distributor() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // sel_panchayat + "" sends the id as decimal text; for example, 12 becomes "12".
        Call<String> call = api.add_ward_by_distributor(et_Ward.getText().toString(), sel_panchayat + "", MyAppUtils.getAuthToken(AddWardActivity.this.getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("add_ward_by_distributor", "call-->" + call.request());
                Log.e("add_ward_by_distributor", "response.body-->" + response.body());
                // Only the body is checked. For an HTTP error reply Retrofit leaves the body null,
                // so nothing is shown and only the progress bar is hidden.
                if (response.body() != null) {
                    String json_string = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(json_string);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            // finish runs before the toast, which uses the application context so
                            // the message still appears after the activity closes.
                            AddWardActivity.this.finish();
                        }
                        String message = jsonObject.getString("message");
                        Toast.makeText(AddWardActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AddWardActivity.this.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("add_ward_by_distributor", "call-->" + call.request());
                Log.e("add_ward_by_distributor", "t-->" + t.toString());
                AddWardActivity.this.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(AddWardActivity.this.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
