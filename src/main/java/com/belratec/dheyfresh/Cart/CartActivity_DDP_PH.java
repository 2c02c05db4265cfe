/*
 * Shows one end user's cart, loads their saved delivery addresses, and places the order either
 * through Razorpay online payment or without a payment ID. onCreate reads the EndUserModel extra
 * and wires the views. It then sends two requests: the cart request fills the product list, total,
 * contact details and Razorpay key, and the address request fills ja_address. Tapping the checkout
 * bar opens an address picker, or the add-address screen when ja_address is empty. The picker's
 * adapter is given the goto_payment object, whose method stores the chosen address in fields and
 * starts the selected payment path. Both paths end in savePaymentInfo, which posts the order and
 * returns to the home screen on success.
 */
package com.belratec.dheyfresh.Cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belratec.dheyfresh.Activities.AppHomeActivity;
import com.belratec.dheyfresh.Address.AddAddressActivity;
import com.belratec.dheyfresh.Address.AddressAdapterCart_DDP_PH;
import com.belratec.dheyfresh.Address.AddressModel;
import com.belratec.dheyfresh.EndUser.EndUserModel;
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

/**
 * Acts as the Razorpay PaymentResultListener, so the checkout opened in startPayment reports its
 * outcome through onPaymentSuccess and onPaymentError on this activity.
 */
public class CartActivity_DDP_PH extends AppCompatActivity implements PaymentResultListener {
    private static final String TAG = CartActivity_DDP_PH.class.getSimpleName();

    private RecyclerView recyclerView;
    MyAdapter_product_cart_DDP_PH myAdapter;
    /**
     * Raw "products" array from the latest successful cart response, replaced on each reload.
     */
    JSONArray ja_product;
    TextView txt_empty_cart;

    /**
     * Handed to each cart item adapter so it can ask this activity to reload the whole cart from
     * the server.
     */
    refresh_list refresh = new refresh_list();

    String user_id = "";
    RelativeLayout placeholder_nodata;
    TextView txt_head;
    ImageView img_bak;
    LinearLayout ll_checkout;
    private ProgressBar progressBar;
    NestedScrollView nsv_data;

    /**
     * These four values are filled only by a successful cart response, and startPayment reads
     * them, so online payment depends on the cart having loaded first.
     */
    String razorpay_api_key;
    String email;
    String userPhone;
    String userName;
    TextView txt_user;
    /**
     * Set by goto_payment just before payment starts and read by savePaymentInfo, including on
     * every retry.
     */
    String address_id = "";
    String address = "";
    /**
     * Starts empty, so tapping checkout before the address request returns leads to the
     * add-address screen rather than the picker.
     */
    JSONArray ja_address = new JSONArray();
    /**
     * Given to the address picker adapter as its route into the payment step.
     */
    goto_payment goto_payment = new goto_payment();
    /**
     * "1" means online payment through Razorpay and "2" means an order saved with an empty payment
     * ID; the radio group listener keeps this in step with the checked button.
     */
    String payment_method = "1";
    RadioGroup rg_payment_method;
    TextView cart_total_price;
    EndUserModel endUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart_ddp_ph);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Preloads Razorpay checkout resources early so the later open call has less to fetch.
        Checkout.preload(getApplicationContext());
        // The activity must be started with this extra, because the name label, the user id and
        // every request below read from it.
        endUserModel = (EndUserModel) this.getIntent().getSerializableExtra("endUserModel");

        txt_user = findViewById(R.id.txt_user);
        txt_user.setText("User  : " + endUserModel.getName());
        // init must run before cart_ddp_ph because the request shows the progress bar, and its
        // callback fills views that init looks up.
        init();
        cart_ddp_ph();

        // user_id must be set before get_address_by_user, which sends it; the cart request reads
        // the id straight from the model instead.
        user_id = endUserModel.getId();
        get_address_by_user();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads addresses each time the screen returns, so an address added on the add-address
        // screen is offered at the next checkout. On first start this runs right after the
        // onCreate call, so two address requests go out.
        get_address_by_user();
    }

    /**
     * Fetches the cart and, on status "1", fills the total, product list, contact fields and
     * Razorpay key. Any other status, an empty body, an HTTP error or a parse exception only logs,
     * and earlier values stay in place.
     */
    private void cart_ddp_ph() {
        progressBar.setVisibility(View.VISIBLE);
        // A fresh Retrofit client with the scalars converter is built for each call, so the body
        // arrives as a raw String that is parsed with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);
        Call<String> call = service.cart_ddp_ph(endUserModel.getId(),
                MyAppUtils.getAuthToken(getApplicationContext()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    Log.e("cart_ddp_ph-->", "call-->" + call.request());
                    Log.e("cart_ddp_ph-->", "response-->" + response.body());
                    JSONObject jsonObject;

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            jsonObject = new JSONObject(response.body());
                            // optString yields an empty string for a missing status, so such a
                            // body skips the update like any status other than "1".
                            if (jsonObject.optString("status").equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                cart_total_price.setText(jsonObject_data.optString("cart_total_price"));
                                ja_product = jsonObject_data.getJSONArray("products");
                                populateRecycler_products(ja_product);
                                userPhone = jsonObject_data.optString("phone");
                                userName = jsonObject_data.optString("name");
                                email = jsonObject_data.optString("email");
                                // Falls back to a fixed order address when the user has no email,
                                // so the checkout prefill always carries one.
                                if (email.equals("")) {
                                    email = "orders@mail.example";
                                }
                                // getString throws when the key is absent. The exception lands in
                                // the catch below, after the list and contact fields have already
                                // been set.
                                razorpay_api_key = jsonObject_data.getString("razorpay_api_key");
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
                // Reached on every onResponse path, including after a caught exception, so the bar
                // never stays visible.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("cart_ddp_ph-->", "call-->" + call.request());
                Log.e("cart_ddp_ph-->", "t-->" + t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //----------------------------------------------------------------------------------------------------------------------------
    //---------------------------------------------------recyclerView for product------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------
    private void populateRecycler_products(JSONArray values) {
        // Turns each cart entry into a MyModel_product. A missing "product" name makes getString
        // throw, so the whole batch is dropped and the views keep their earlier state.
        ArrayList<MyModel_product> ary_data = new ArrayList<>();
        MyModel_product myModel;
        try {
            for (int i = 0; i < values.length(); i++) {
                myModel = new MyModel_product();
                JSONObject jsonObject = values.getJSONObject(i);

                myModel.setId(jsonObject.optString("product_id"));
                myModel.setItem(jsonObject.getString("product"));
                myModel.setImage(jsonObject.optString("product_image"));
                myModel.setPrice(jsonObject.optString("sale_price"));
                myModel.setUnit_text(jsonObject.optString("unit_text"));
                myModel.setUnit_value(jsonObject.optString("unit_value"));
                myModel.setCart_item_quantity(jsonObject.optString("quantity"));
                myModel.setItem_total_price(jsonObject.optString("item_total_price"));
                ary_data.add(myModel);
            }

            // A new adapter is built on each reload instead of updating the old one, so the list
            // always mirrors the latest response. An empty array hides the checkout bar and list
            // and shows the empty-cart text.
            if (ary_data.size() > 0) {
                myAdapter = new MyAdapter_product_cart_DDP_PH(this, ary_data, refresh, endUserModel);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setAdapter(myAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                ll_checkout.setVisibility(View.VISIBLE);
                nsv_data.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
                ll_checkout.setVisibility(View.VISIBLE);
                txt_empty_cart.setVisibility(View.GONE);
            } else {
                ll_checkout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txt_empty_cart.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler_products-->" + e.toString());
        }
    }

    /**
     * Wraps the private cart_ddp_ph so an adapter holding this object can trigger a full reload,
     * which redraws both the list and the total.
     */
    public class refresh_list {
        public void refresh() {
            cart_ddp_ph();
        }
    }

    /**
     * Looks up views and attaches listeners. The checkout bar and empty-cart text start hidden
     * until the cart response decides which of them to show.
     */
    public void init() {
        keyboard_handler(findViewById(R.id.nsv_data));
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));

        txt_head = findViewById(R.id.txt_head);
        img_bak = findViewById(R.id.img_bak);

        img_bak.setOnClickListener(view -> onBackPressed());
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        recyclerView = findViewById(R.id.recyclerView);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        nsv_data = findViewById(R.id.nsv_data);
        cart_total_price = findViewById(R.id.total_amount_to_pay_price);
        rg_payment_method = findViewById(R.id.rg_payment_method);
        // Keeps payment_method in step with the checked button; any other button id leaves the
        // previous value unchanged.
        rg_payment_method.setOnCheckedChangeListener((radioGroup, i) -> {

            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_1) {
                payment_method = "1";
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_2) {
                payment_method = "2";
            }
            Log.e("payment_method", "-->" + payment_method);
        });

        txt_empty_cart = findViewById(R.id.txt_empty_cart);
        txt_empty_cart.setVisibility(View.GONE);

        ll_checkout = findViewById(R.id.ll_checkout);
        ll_checkout.setVisibility(View.GONE);
        // Builds the picker from ja_address as it stands at tap time; when offline, this only
        // shows the network message.
        ll_checkout.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                populateRecyclerInAlert(ja_address);
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

    }

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Walks the view tree depth-first from the given root and gives every view except EditText a
     * touch listener that hides the keyboard. Returning false lets the touch carry on to normal
     * handling, so scrolling and clicks still work.
     */
    public void keyboard_handler(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((view1, motionEvent) -> {
                hideSoftKeyboard(this);
                return false;
            });
        }
        // ViewGroups receive the listener themselves, since they are not EditText, before their
        // children are visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                keyboard_handler(innerView);
            }
        }
    }

    /**
     * getCurrentFocus is null when nothing has focus. requireNonNull then throws, and the catch
     * logs it, so the call does nothing in that case.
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
     * Opens Razorpay checkout in rupees, using the key, total and contact details from the last
     * cart response. Any exception while building the options or opening checkout is printed, and
     * no checkout appears.
     */
    public void startPayment() {
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setImage(R.drawable.icon);
        co.setKeyID(razorpay_api_key);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "" + getApplicationContext().getResources().getString(R.string.app_name));
            options.put("description", getApplicationContext().getResources().getString(R.string.app_name) + " Payment");
            options.put("currency", "INR");
            // amount is sent in paise
            options.put("amount", Integer.parseInt(cart_total_price.getText().toString() + "00"));

            JSONObject preFill = new JSONObject();
            preFill.put("email", "" + email);
            preFill.put("contact", userPhone);
            preFill.put("userFirstName", userName);

            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by Razorpay after a completed payment; the payment ID is passed on so the order is
     * recorded together with it.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            Log.e(TAG, "razorpayPaymentID--> " + razorpayPaymentID);
            savePaymentInfo(razorpayPaymentID);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * On a failed or cancelled payment, only the response is logged. No order is saved and the
     * cart stays as it is.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            Log.e(TAG, "response--> " + response);
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Posts the order with the current payment_method, the chosen address and the payment ID,
     * which is empty for method "2". A non-cancelable progress dialog blocks input meanwhile.
     */
    public void savePaymentInfo(String razorpayPaymentID) {
        KAlertDialog pDialog = new KAlertDialog(this, KAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
        pDialog.setTitleText("Please wait..");
        pDialog.setContentText("Don't press back button..");
        pDialog.setCancelable(false);
        pDialog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api service = retrofit.create(Api.class);
        Call<String> call = service.save_payment_info_ddp_ph(
                payment_method, address_id, address, endUserModel.getId(), razorpayPaymentID,
                MyAppUtils.getAuthToken(getApplicationContext()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The progress dialog is closed before the body is examined, so it is gone on
                // every response path.
                if (pDialog.isShowing())
                    pDialog.cancel();
                Log.e("fn -->", "save_payment_info_ddp_ph");
                Log.e("call.request-->", "" + call.request());
                Log.e("response.body()-->", "" + response.body());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Status "1" shows the server message in a success dialog and then moves
                        // to the home screen.
                        if (jsonObject.optString("status").equals("1")) {
                            try {
                                KAlertDialog pDialog = new KAlertDialog(CartActivity_DDP_PH.this, KAlertDialog.SUCCESS_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                                pDialog.setTitleText("Good job !");
                                pDialog.setContentText("" + jsonObject.optString("message"));
                                pDialog.show();

                            } catch (Exception ex) {
                                Log.e("exc-->", "" + ex.toString());
                            }

                            // The 1000 ms delay lets the success dialog be seen first. CLEAR_TOP
                            // removes activities above an existing home screen in the task, and
                            // the "sign" extra goes along to that screen.
                            new Handler().postDelayed(() -> {
                                Intent intent = new Intent(getApplicationContext(), AppHomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("sign", "sign");
                                startActivity(intent);
                            }, 1000);

                        } else if (jsonObject.optString("status").equals("0")) {
                            try {
                                KAlertDialog pDialog = new KAlertDialog(CartActivity_DDP_PH.this, KAlertDialog.ERROR_TYPE);
                                pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                                pDialog.setTitleText("Oops !");
                                pDialog.setContentText("" + jsonObject.optString("message"));
                                pDialog.show();

                            } catch (Exception ex) {
                                Log.e("exc-->", "" + ex.toString());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exc-->", "-->" + e.toString());
                    }
                } else {
                    Log.e("respisSuccessful-->", "failed");
                    // A non-2xx reply is routed through onFailure so it also gets the retry
                    // dialog.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("call.request-->", "" + call.request());
                Log.e("onFailure--> ", "-->" + t.toString());
                if (pDialog.isShowing())
                    pDialog.cancel();
                // The payment may already be taken, so the order is not dropped: the user can send it again.
                new AlertDialog.Builder(CartActivity_DDP_PH.this).setTitle("Oops !").setMessage("The order could not be saved.")
                        .setPositiveButton("Retry", (dialog, which) -> savePaymentInfo(razorpayPaymentID)).show();
            }
        });

    }

    /**
     * Inner class, so the address adapter can reach this activity's fields and payment methods
     * through a single object.
     */
    public class goto_payment {

        /**
         * Stores the chosen address for savePaymentInfo, then branches on payment_method. "1"
         * opens Razorpay and saves only after onPaymentSuccess. "2" sets the stored cart count to
         * an empty string and saves at once with an empty payment ID.
         */
        public void goto_payment(String address_id1, String address1) {
            address_id = address_id1;
            address = address1;
            if (payment_method.equals("1")) {
                startPayment();
            } else if (payment_method.equals("2")) {
                MyAppUtils.setCount_cart("", getApplicationContext());
                savePaymentInfo("");
            }
        }
    }

    /**
     * Loads saved addresses for user_id. Status "0" shows the server message as a toast and keeps
     * the previous list, as does a parse failure or a missing status or message key.
     */
    private void get_address_by_user() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);

        Call<String> call = service.get_address_by_user(
                user_id, MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equals("0")) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        } else if (status.equals("1")) {
                            // ja_address is reset before the read, so a status "1" body without
                            // "data" throws and leaves an empty list rather than the old one.
                            ja_address = new JSONArray();
                            ja_address = jsonObject.getJSONArray("data");
                        }

                    } catch (Exception e) {
                        Log.e("ee-->", "-->" + e.toString());
                    }
                }
                // INVISIBLE keeps the bar's layout space, unlike the GONE used in the cart
                // callbacks.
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

    //----------------------------------------------------------------------------------------------------------------------------
    //------------------------------------------recyclerView for populateRecyclerInAlert Address----------------------------------
    //----------------------------------------------------------------------------------------------------------------------------

    private void populateRecyclerInAlert(JSONArray values) {
        // Builds one AddressModel per saved address. With at least one, it shows the picker
        // dialog. With none, it opens the add-address screen with user_id and a "from" value of
        // "cart_ddp_ph".
        ArrayList<AddressModel> ary_data = new ArrayList<>();
        AddressModel myModel;
        try {
            for (int i = 0; i < values.length(); i++) {
                myModel = new AddressModel();
                JSONObject jsonObject = values.getJSONObject(i);

                myModel.setAddress_id(jsonObject.optString("address_id"));
                myModel.setHouse_no(jsonObject.optString("house_no"));
                myModel.setStreet(jsonObject.optString("street"));
                myModel.setLandmark(jsonObject.optString("landmark"));
                myModel.setPin_code(jsonObject.optString("pincode"));
                myModel.setCity(jsonObject.optString("city"));
                myModel.setAddress_type(jsonObject.optString("address_type"));
                ary_data.add(myModel);
            }

            if (ary_data.size() > 0) {
                AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
                alertadd.setCancelable(true);
                LayoutInflater factory = getLayoutInflater();
                final View view = factory.inflate(R.layout.alert_address_cart, null);
                alertadd.setView(view);

                RecyclerView recyclerViewForMultiUsers = view.findViewById(R.id.recyclerViewForMultiUsers);
                // payment_method is passed as its value when the dialog opens, while goto_payment
                // reads the field itself when an address is chosen.
                AddressAdapterCart_DDP_PH myAdapter1 = new AddressAdapterCart_DDP_PH(this, ary_data, goto_payment, payment_method);
                recyclerViewForMultiUsers.setAdapter(myAdapter1);
                recyclerViewForMultiUsers.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // The dialog is cancelable, so a back press or outside tap closes it without
                // choosing an address or starting payment.
                AlertDialog al = alertadd.create();
                al.setCancelable(true);
                al.show();
            } else {
                Toast.makeText(CartActivity_DDP_PH.this, "Please Add a Delivery Address", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("from", "cart_ddp_ph");
                startActivity(intent);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
        }
    }
}
