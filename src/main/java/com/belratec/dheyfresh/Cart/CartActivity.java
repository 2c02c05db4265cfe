/*
 * Shows the signed-in user's cart, lets them pick a delivery address and a payment method, and
 * places the order either through Razorpay or as cash on delivery. onCreate builds the views in
 * init, then starts two Retrofit calls whose callbacks fill fields that checkout reads later: the
 * total text, the contact details, razorpay_api_key and ja_address. Tapping the checkout bar opens
 * an address dialog, and the goto_payment object records the chosen address before either opening
 * Razorpay or saving a cash order at once. savePaymentInfo, reached from onPaymentSuccess or the
 * cash branch, saves the order and on success returns to the home screen.
 */
package com.belratec.dheyfresh.Cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Address.AddAddressActivity;
import com.belratec.dheyfresh.Address.AddressAdapterCart;
import com.belratec.dheyfresh.Address.AddressModel;
import com.belratec.dheyfresh.Item.MyModel_product;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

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

public class CartActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Filled by the cart response and passed to Checkout.setKeyID in startPayment; it stays null
     * until the cart call succeeds and the response holds the key.
     */
    String razorpay_api_key;
    private static final String TAG = CartActivity.class.getSimpleName();

    TextView txt_head;
    ImageView img_bak;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    MyAdapter_product_cart myAdapter;
    RelativeLayout placeholder_nodata;
    NestedScrollView nsv_data;
    JSONArray ja_product;
    RadioGroup rg_payment_method;

    /**
     * Handed to the cart adapter; calling refresh() on it reloads the whole cart from the server.
     */
    refresh_list refresh = new refresh_list();

    TextView cart_total_price;

    String userPhone, userName, email;

    /**
     * Must be set before get_address_by_user runs, because that request sends it as a parameter.
     */
    String user_id = "";
    LinearLayout ll_checkout;

    TextView txt_empty_cart;
    /**
     * address_id and address stay empty until goto_payment stores the user's choice, and
     * savePaymentInfo sends them with the order.
     */
    String address_id = "";
    String address = "";

    /**
     * Starts as an empty array, so a checkout tap before the address response arrives takes the
     * "add an address" branch of populateRecyclerInAlert.
     */
    JSONArray ja_address = new JSONArray();
    goto_payment goto_payment = new goto_payment();

    /**
     * Read when the address dialog is built and again when goto_payment branches; the radio group
     * listener in init keeps it in step with the selected button.
     */
    String payment_method = "1"; //1=Razorpay, 2=COD

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Razorpay preloads its checkout resources here, so opening the payment screen later is
        // quicker.
        Checkout.preload(getApplicationContext());
        init();
        cart();
        // This line must stay above get_address_by_user on the next line, or the first address
        // request is sent with an empty user id.
        user_id = MyAppUtils.getUserID(getApplicationContext());
        get_address_by_user();
    }

    @Override
    protected void onResume() {
        super.onResume();
        get_address_by_user();
    }

    /**
     * Loads the cart with the auth token, then fills the total, the product list and the contact
     * and key fields that startPayment uses; a status other than "1" leaves them all unchanged.
     */
    private void cart() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api apiService = retrofit.create(Api.class);
        Call<String> call = apiService.cart(MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Log.e("cart-->", "call-->" + call.request());
                    Log.e("cart-->", "response-->" + response.body());

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            JSONObject jOb = new JSONObject(response.body());
                            String status = jOb.optString("status");
                            if (status.equals("1")) {
                                JSONObject jo_data = jOb.getJSONObject("data");
                                cart_total_price.setText(jo_data.optString("cart_total_price"));
                                // Products are shown and the contact fields are set before the key
                                // is read, so a response without razorpay_api_key throws only
                                // after the list is visible, and the key stays unset.
                                ja_product = jo_data.getJSONArray("products");
                                populateRecycler_products(ja_product);

                                userPhone = jo_data.optString("phone");
                                userName = jo_data.optString("name");
                                email = jo_data.optString("email");

                                // An empty email is replaced with a fixed fallback address, so the
                                // Razorpay prefill always gets a value.
                                if (email.equals("")) {
                                    email = "contact@grocery.example";
                                }
                                razorpay_api_key = jo_data.getString("razorpay_api_key");
                            }
                        } else {
                            Log.e("onEmptyResponse", "Returned empty response");
                        }
                    } else {
                        Log.e("respIsSuccessful-->", "No data fetched..");
                    }
                } catch (Exception e) {
                    Log.e("exception-->", e.toString());
                }
                // This is reached on success, on an empty or failed response and after a caught
                // exception, so the spinner is always hidden.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("cart-->", "call-->" + call.request());
                Log.e("cart-->", "t-->" + t.toString());
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Maps each product JSON object to a model and binds a one-column grid; "product" is read with
     * getString, so one item without it throws and aborts the whole list.
     */
    private void populateRecycler_products(JSONArray ja_products) {
        ArrayList<MyModel_product> myModelList = new ArrayList<>();
        try {
            for (int i = 0; i < ja_products.length(); i++) {
                MyModel_product m = new MyModel_product();
                JSONObject jo = ja_products.getJSONObject(i);

                m.setId(jo.optString("product_id"));
                m.setItem(jo.getString("product"));
                m.setImage(jo.optString("product_image"));
                m.setPrice(jo.optString("sale_price"));
                m.setUnit_text(jo.optString("unit_text"));
                m.setUnit_value(jo.optString("unit_value"));
                m.setCart_item_quantity(jo.optString("quantity"));
                m.setItem_total_price(jo.optString("item_total_price"));

                myModelList.add(m);
            }
            if (myModelList.size() > 0) {
                myAdapter = new MyAdapter_product_cart(CartActivity.this, myModelList, refresh);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                ll_checkout.setVisibility(View.VISIBLE);
                nsv_data.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
                ll_checkout.setVisibility(View.VISIBLE);
                txt_empty_cart.setVisibility(View.GONE);
                // The stored cart badge count becomes the number of distinct products, not the sum
                // of their quantities; for example two lines with quantities 3 and 1 give "2".
                MyAppUtils.setCount_cart(myModelList.size() + "", getApplicationContext());

            } else {
                ll_checkout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txt_empty_cart.setVisibility(View.VISIBLE);
                // An empty cart stores "" rather than "0" as the badge count.
                MyAppUtils.setCount_cart("", getApplicationContext());
            }


        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler_products-->" + e.toString());
        }
    }

    public void init() {
        // Runs before the other views are looked up; it walks the whole scroll view tree once, so
        // views added to it later get no listener.
        keyboard_handler(findViewById(R.id.nsv_data));
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));

        txt_head = findViewById(R.id.txt_head);

        img_bak = findViewById(R.id.img_bak);
        img_bak.setOnClickListener(v -> {
            onBackPressed();
        });

        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        recyclerView = findViewById(R.id.recyclerView);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        nsv_data = findViewById(R.id.nsv_data);

        cart_total_price = findViewById(R.id.total_amount_to_pay_price);
        rg_payment_method = findViewById(R.id.rg_payment_method);

        // Only the two known button ids change payment_method; any other checked id leaves the
        // previous value.
        rg_payment_method.setOnCheckedChangeListener((group, checkedId) -> {

            if (group.getCheckedRadioButtonId() == R.id.rb_1)
                payment_method = "1";
            else if (group.getCheckedRadioButtonId() == R.id.rb_2)
                payment_method = "2";

            Log.e("payment_method", "-->" + payment_method);
        });

        txt_empty_cart = findViewById(R.id.txt_empty_cart);
        txt_empty_cart.setVisibility(View.GONE);

        ll_checkout = findViewById(R.id.ll_checkout);
        ll_checkout.setVisibility(View.GONE);
        // The address dialog is built from whatever ja_address holds at tap time; with no
        // connection only a toast is shown.
        ll_checkout.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                populateRecyclerInAlert(ja_address);
            } else
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
        });
    }


    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Recurses depth-first through every child, giving each non-EditText view a touch listener
     * that hides the keyboard and returns false, so the touch still reaches the view's normal
     * handling.
     */
    public void keyboard_handler(View v) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(v instanceof EditText)) {
            v.setOnTouchListener((v1, event) -> {
                hideSoftKeyboard(CartActivity.this);
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                keyboard_handler(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ecx", "hideSoftKeyboard-->" + e.toString());
        }
    }

    /**
     * Builds the Razorpay options from the fields filled by cart() and opens checkout; any parse
     * or JSON error is only printed, so no payment screen appears.
     */
    public void startPayment() {

           /*
             You need to pass current activity in order to let Razorpay create CheckoutActivity
             */
        final Activity activity = CartActivity.this;

        final Checkout co = new Checkout();
        co.setImage(R.drawable.icon);

        // Use your payment ID key here
        co.setKeyID(razorpay_api_key);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "" + getApplicationContext().getResources().getString(R.string.app_name));
            options.put("description", getApplicationContext().getResources().getString(R.string.app_name) + " Payment");
            options.put("currency", "INR");
            // Appending "00" to the shown total converts it to the smallest currency unit; a total
            // of 120 becomes 12000. This works only while the text is a whole number, since a
            // value such as "120.50" makes parseInt throw.
            options.put("amount", Integer.parseInt(cart_total_price.getText().toString() + "00"));

            JSONObject prefill = new JSONObject();
            prefill.put("email", "" + email);
            prefill.put("contact", userPhone);
            prefill.put("userFirstName", userName);

            options.put("prefill", prefill);
            co.open(activity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.e(TAG, "razorpayPaymentID--> " + razorpayPaymentID);
            savePaymentInfo(razorpayPaymentID);

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s) {
        try {
            Log.e(TAG, "response--> " + s);

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Shows a blocking progress dialog, then posts the payment method, chosen address and
     * transaction id; cash orders pass an empty transaction id.
     */
    public void savePaymentInfo(String transactionId) {

        KAlertDialog pDialog = new KAlertDialog(CartActivity.this, KAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
        pDialog.setTitleText("Please wait..");
        pDialog.setContentText("Don't press back button..");
        pDialog.setCancelable(false);
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api apiService = retrofit.create(Api.class);

        Call<String> call = apiService.save_payment_info(payment_method, address_id, address, transactionId,
                MyAppUtils.getAuthToken(getApplicationContext()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress dialog is closed first on every path through onResponse, including
                // the HTTP error path that hands over to onFailure.
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                Log.e("fn -->", "savePaymentInfo");
                Log.e("call.request-->", "-->" + call.request());
                Log.e("response.body()-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    JSONObject jOb;
                    try {
                        jOb = new JSONObject(response.body());
                        if (jOb.optString("status").equals("1")) {

                            try {
                                // This is a new local success dialog that shadows the progress
                                // dialog of the outer method.
                                KAlertDialog pDialog = new KAlertDialog(CartActivity.this, KAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                                pDialog.setTitleText("Good job !");
                                pDialog.setContentText(jOb.optString("message"));
                                pDialog.show();
                            } catch (Exception e) {
                                Log.e("exc-->", "" + e.toString());
                            }

                            try {
                                // The cart badge is cleared straight away, while the jump home
                                // waits 1000 ms so the success dialog can be seen; CLEAR_TOP with
                                // NEW_TASK drops this screen from the back stack.
                                MyAppUtils.setCount_cart("", getApplicationContext());
                                Handler h = new Handler();
                                h.postDelayed(() -> {
                                    Intent ii = new Intent(getApplicationContext(), AppHomeActivity.class);
                                    ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ii.putExtra("sign","sign");
                                    startActivity(ii);
                                }, 1000);
                            } catch (Exception e) {
                                Log.e("exc-->", "-->" + e.toString());
                            }

                        } else if (jOb.optString("status").equals("0")) {
                            try {
                                KAlertDialog pDialog = new KAlertDialog(CartActivity.this, KAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                                pDialog.setTitleText("Oops !");
                                pDialog.setContentText(jOb.optString("message"));
                                pDialog.show();

                            } catch (Exception e) {
                                Log.e("exc-->", "" + e.toString());
                            }

                        }
                    } catch (Exception e) {
                        Log.e("exc-->", "-->" + e.toString());
                    }
                } else {
                    Log.e("respisSuccessful-->", "failed");
                    // A non-2xx response goes through the same path as a network failure, so the
                    // user also gets the Retry dialog then.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", "-->" + t.toString());
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                // The payment may already be taken, so the order is not dropped: the user can send it again.
                new AlertDialog.Builder(CartActivity.this).setTitle("Oops !").setMessage("The order could not be saved.")
                        .setPositiveButton("Retry", (dialog, which) -> savePaymentInfo(transactionId)).show();
            }
        });
    }

    /**
     * An inner class, so it can write the activity's address fields; one instance is handed to
     * AddressAdapterCart.
     */
    public class goto_payment {

        /**
         * Because it declares a void return type, this is an ordinary method, not a constructor;
         * it stores the address and then branches on payment_method, "1" opening Razorpay and "2"
         * saving a cash order at once.
         */
        public void goto_payment(String address_id, String address) {
            CartActivity.this.address_id = address_id;
            CartActivity.this.address = address;

            if (payment_method.equals("1"))
                startPayment();
            else if (payment_method.equals("2")) {
                savePaymentInfo("");
            }
        }
    }

    /**
     * Replaces ja_address only when the status is "1"; status "0" shows the server message and
     * keeps the previous list.
     */
    private void get_address_by_user() {


        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api apiService = retrofit.create(Api.class);

        Call<String> call = apiService.get_address_by_user(user_id, MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                JSONObject jOb;

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            jOb = new JSONObject(response.body());

                            String st = jOb.getString("status");
                            String message = jOb.getString("message");

                            if (st.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                            } else if (st.equals("1")) {
                                ja_address = new JSONArray();
                                ja_address = jOb.getJSONArray("data");
                            }


                        } catch (Exception ee) {
                            Log.e("ee-->", "-->" + ee.toString());
                        }
                    }
                }
                // Both callbacks hide the spinner here with INVISIBLE, while cart() uses GONE;
                // whichever response comes last decides the final state.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Builds address models from the JSON and shows them in a cancelable dialog; with no addresses
     * it opens AddAddressActivity instead, marking the source as "cart_user".
     */
    private void populateRecyclerInAlert(JSONArray ja_address) {

        ArrayList<AddressModel> myModelList = new ArrayList<>();
        try {

            for (int i = 0; i < ja_address.length(); i++) {
                AddressModel m = new AddressModel();
                JSONObject jo = ja_address.getJSONObject(i);

                m.setAddress_id(jo.optString("address_id"));
                m.setHouse_no(jo.optString("house_no"));
                m.setStreet(jo.optString("street"));
                m.setLandmark(jo.optString("landmark"));
                m.setPin_code(jo.optString("pincode"));
                m.setCity(jo.optString("city"));
                m.setAddress_type(jo.optString("address_type"));

                myModelList.add(m);
            }

            if (myModelList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                View dialogView = getLayoutInflater().inflate(R.layout.alert_address_cart, null);
                builder.setView(dialogView);

                RecyclerView recyclerViewForMultiUsers = dialogView.findViewById(R.id.recyclerViewForMultiUsers);
                // payment_method is passed by value, so the adapter gets the choice made before
                // the dialog opens.
                AddressAdapterCart myAdapterAddress = new AddressAdapterCart(CartActivity.this, myModelList, goto_payment, payment_method);
                recyclerViewForMultiUsers.setAdapter(myAdapterAddress);
                recyclerViewForMultiUsers.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();

            } else {

                Toast.makeText(CartActivity.this, "Please Add a Delivery Address", Toast.LENGTH_SHORT).show();
                Intent ii = new Intent(getApplicationContext(), AddAddressActivity.class);
                ii.putExtra("user_id", user_id);
                ii.putExtra("from", "cart_user");
                startActivity(ii);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
        }
    }

    /**
     * An inner class, so refresh() can call the activity's private cart() method.
     */
    public class refresh_list {

        public void refresh() {
            cart();
        }
    }
}
