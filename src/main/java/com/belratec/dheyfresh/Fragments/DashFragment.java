/*
 * Builds the home dashboard: a navigation drawer, a searchable four-column grid of fixed menu
 * entries, a notification icon and a location label. onAttach stores the context that every
 * preference read, Toast and Intent here uses, so onCreateView and onResume can branch on the
 * stored login flag. A logged-in user gets a profile fetch and a push-token upload. When the
 * profile has no dynamic link, a short link is created and then a referral update is sent; myLink
 * and invitedid carry data between these steps. Network calls use Retrofit callbacks that show and
 * hide the shared progress bar. onResume also asks for location permission, checks device location
 * settings and may read the device address ten seconds later.
 */
package com.belratec.dheyfresh.Fragments;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.an.deviceinfo.location.DeviceLocation;
import com.an.deviceinfo.location.LocationInfo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.Activities.NotiListActivity;
import com.belratec.dheyfresh.Adapters.MenuAdapter;
import com.belratec.dheyfresh.EndUser.RegisterEndUserActivity;
import com.belratec.dheyfresh.JSONSchemas.StatusSchema;
import com.belratec.dheyfresh.Models.MenuModel;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Utils.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class DashFragment extends Fragment {
    RelativeLayout homePageLayout;
    TextView tv_hi;
    /**
     * Auth token read in loggedInView; it stays empty when logged out, so top_doctor_list then
     * sends an empty token.
     */
    String token = "";
    String role_id = "";
    /**
     * Push instance-id token, filled in the completion callback of loggedInView;
     * add_notification_token runs only once it is non-empty.
     */
    String fb_token = "";

    private static final String TAG = "Dash";
    /**
     * Request code passed to startResolutionForResult; the settings dialog's result returns to the
     * host activity's onActivityResult under this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;
    /**
     * Set in onAttach, which runs before onCreateView, so init, isLoggedIn and every preference
     * read below depend on the fragment being attached.
     */
    private Context mContext;

    private DrawerLayout dl;
    private NavigationView nv;
    private ActionBarDrawerToggle t;

    private RecyclerView recyclerViewForMenu = null;
    MenuAdapter menuAdapter;

    ImageView displayImageView;
    ImageView menu_analysis, iv_noti;
    TextView userName;
    TextView tv_loc;
    Button signInButton;
    RelativeLayout signInPlaceholder;
    private ProgressBar progressBar;

    /**
     * Address parts joined by " : " in fetch_loc_info.
     */
    String location_info = "";

    /**
     * myLink holds the user's link code and invitedid the referrer id read from preferences; both
     * are filled in populateUserDataUserInfo or createShortLink and sent by updateReferals.
     */
    private String myLink, invitedid;

    /**
     * Last result of CheckGpsStatus; if the check throws, the previous value (false at first) is
     * kept and returned.
     */
    boolean GpsStatus = false;
    // The location-settings dialog is offered once per dashboard: closing it resumes the fragment,
    // whose settings check would otherwise offer it again after the user declined.
    boolean settingsDialogShown = false;
    LocationManager locationManager;

    SwipeRefreshLayout srl;

    // doctor in top side
    LinearLayout ll_doctors, ll_portal_menu_doctor, ll_portal_doc1, ll_portal_doc2;
    RecyclerView recyclerViewForDoctors;

    // search bar
    EditText search_bar;
    /**
     * The parsed fixed menu, kept so filter_menu can rebuild the grid from it on every text
     * change.
     */
    JSONArray menu_jsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_fragment, container, false);
        init(view);
        create_menu();
        top_doctor_list();
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
        return view;
    }

    private void loggedOutView() {
        signInPlaceholder.setVisibility(View.VISIBLE);
    }
    private void loggedInView() {
        // The token is read before userDashboard, which sends it. The push token arrives
        // asynchronously and is uploaded from its completion callback.
        token = MyAppUtils.getAuthToken(mContext);

        role_id = MyAppUtils.getRoleID(mContext);
        Log.e("role_id-->", "-->" + role_id);
        userDashboard();

        check_noti();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure nothing is uploaded; the token is requested again only when
                        // the view is next created.
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        fb_token = task.getResult().getToken();
                        if (!fb_token.equals(""))
                            add_notification_token();
                    }
                });
    }
    /* initialization view action area in  fragment */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void init(View v) {
        // Looks up each view and wires its listeners; the pulse drawable replaces the bar's
        // default indeterminate animation.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        dl = (DrawerLayout) v.findViewById(R.id.dl);

        // The toggle follows the drawer's open and close events; syncState matches its indicator
        // to the drawer's current state.
        t = new ActionBarDrawerToggle(getActivity(), dl, R.string.open, R.string.close);
        dl.addDrawerListener(t);
        t.syncState();

        //Left navigation drawer
        nv = (NavigationView) v.findViewById(R.id.nv);


        // Which items are visible depends on the login flag at creation: a logged-in user has no
        // login item, and a logged-out user has neither logout nor share.
        if (isLoggedIn()) {
            nv.getMenu().findItem(R.id.nav_item_login).setVisible(false);
        } else {
            nv.getMenu().findItem(R.id.nav_item_logout).setVisible(false);
            nv.getMenu().findItem(R.id.nav_item_share).setVisible(false);
        }
        // Selecting an item flips the drawer state. Items are picked from an open drawer, so the
        // drawer closes before the chosen screen opens.
        nv.setNavigationItemSelectedListener(item -> {
            if (dl.isDrawerOpen(GravityCompat.START)) {
                dl.closeDrawer(GravityCompat.START);
            } else {
                dl.openDrawer(GravityCompat.START);
            }
            switch (item.getItemId()) {
                case R.id.nav_item_logout:
                    // Removes every stored preference, including the login flag, and restarts
                    // MainActivity.
                    clearAllTheSharedPreferencesValues();
                    break;

                case R.id.nav_item_login:
                    startActivity(new Intent(mContext, LoginActivity.class));
                    break;

                case R.id.nav_item_register:
                    if (!NetworkCheck.isConnect(mContext)) {
                        Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
                        // When offline, returns early so the registration screen is not opened,
                        // but the selection is still consumed.
                        return true;
                    }
                    startActivity(new Intent(mContext, RegisterEndUserActivity.class));
                    break;

                case R.id.nav_item_share:
                   MyAppUtils.shareAppPlayStoreLink(mContext);
                    break;

                default:
                    break;
            }
            return true;
        });

        // Open Navigation drawer menu
        menu_analysis = (ImageView) v.findViewById(R.id.menu_analysis);
        menu_analysis.setOnClickListener(view -> {
            if (dl.isDrawerOpen(GravityCompat.START)) {
                dl.closeDrawer(GravityCompat.START);
            } else {
                dl.openDrawer(GravityCompat.START);
            }
        });

        // open Notification page
        iv_noti = (ImageView) v.findViewById(R.id.menu_noti);
        iv_noti.setVisibility(View.VISIBLE);
        iv_noti.setOnClickListener(v1 -> {
            startActivity(new Intent(getActivity(), NotiListActivity.class));
        });

        signInPlaceholder = (RelativeLayout) v.findViewById(R.id.signInPlaceHolder);
        signInButton = (Button) v.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginActivity.class));
        });

        homePageLayout = (RelativeLayout) v.findViewById(R.id.homePageLayout);

        displayImageView = (ImageView) v.findViewById(R.id.displayImageView);
        userName = (TextView) v.findViewById(R.id.userName);

        tv_loc = (TextView) v.findViewById(R.id.tv_loc);
        // Hidden until fetch_loc_info finds a usable address line.
        tv_loc.setVisibility(View.GONE);
        tv_hi = (TextView) v.findViewById(R.id.tv_hi);

        recyclerViewForMenu = (RecyclerView) v.findViewById(R.id.recyclerViewForMenu);

        // swipe to refresh
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_dark, android.R.color.holo_orange_dark);
        // A refresh reloads the doctor list, the menu and the notification badge. create_menu is
        // what stops the refresh spinner, so an offline refresh stops it here instead.
        srl.setOnRefreshListener(() -> {
            srl.setRefreshing(true);
            if (NetworkCheck.isConnect(mContext)) {
                top_doctor_list();
                create_menu();
                check_noti();
            } else {
                srl.setRefreshing(false);
                Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        // specialists in top part
        ll_doctors = (LinearLayout) v.findViewById(R.id.ll_doctors);
        ll_doctors.setVisibility(View.GONE);
        recyclerViewForDoctors = (RecyclerView) v.findViewById(R.id.recyclerViewForDoctors);

        search_bar = (EditText) v.findViewById(R.id.search_bar);
        // Each edit re-filters the menu. onResume clearing the text also triggers this and
        // restores the full grid.
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter_menu(s.toString());
            }
        });

        ll_portal_menu_doctor = (LinearLayout) v.findViewById(R.id.ll_portal_menu_doctor);
        ll_portal_doc1 = (LinearLayout) v.findViewById(R.id.ll_portal_doc1);
        ll_portal_doc2 = (LinearLayout) v.findViewById(R.id.ll_portal_doc2);
    }

    /**
     * Sends the doctor-list request with two empty strings and the current token. The scalars
     * converter returns the body as raw text, which is parsed with org.json. The progress bar is
     * hidden on every outcome: success, parse error or network failure.
     */
    private void top_doctor_list() {

        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.doctor_list("", "", token);
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("top_doctor_list", "-->top_doctor_list");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                        }
                    } catch (Exception ee) {
                        Log.e("ee-->", ee.toString());
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the dashboard with the auth token. On status "1" it reads data.userdata and, unless
     * that text is "[]", shows the name and stores the profile. optString gives an empty string
     * for a missing status, so such a reply is skipped instead of throwing.
     */
    private void userDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.userDashboard(token);
        call.enqueue(new Callback<String>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("userDashboard-->", "call-->" + call.request());
                Log.e("userDashboard-->", "response-->" + response.body());
                // A non-2xx reply or an empty body skips parsing, but the spinner is still hidden
                // below.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String status = jsonObject.optString("status");
                        if (status.equals("1")) {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            JSONObject userJsonobject = dataJsonObject.getJSONObject("userdata");

                            Log.e("userdata-->", "-->" + userJsonobject.toString());
                            if (!userJsonobject.toString().equals("[]")) {
                                populateUserDataUserInfo(userJsonobject);
                            }
                        }
                    } catch (Exception ee) {
                        Log.e("ee-->", ee.toString());
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "userDashboard-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Uses two separate try blocks. A missing name or a failed save still lets the link step run,
     * and a missing dynamic_link still leaves the name shown.
     */
    private void populateUserDataUserInfo(JSONObject jsonObject) {
        try {
            userName.setText(jsonObject.getString("name"));
            saveDataOnSharedPreference(jsonObject);
        } catch (Exception e) {
            Log.e("e-->", "populateUserDataUserInfo-->" + e.toString());
        }

        try {
            // getString throws when dynamic_link is absent, which skips both the link storage and
            // the delayed check below.
            myLink = "" + jsonObject.getString("dynamic_link");
            Log.e("myLinkFromUserdata-->", "-->" + myLink);

            SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("com.belratec.dheyfreshlink", myLink);
            editor.apply();

            // One second later, reads the referrer id stored under "ref" (empty if none) into
            // invitedid, which updateReferals later sends. Handler without a looper binds to the
            // current thread's looper, and Retrofit delivers Android callbacks on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    invitedid = sharedPreferences.getString("ref", "");

                    Log.e("Handler mylink=", "-->" + myLink);
                    Log.e("Handler referer=", "-->" + invitedid);
                    // An empty link leads to creating a short link from user_id; a non-empty link
                    // only logs.
                    if (myLink.equals("")) {
                        Log.e("reflink", "new user-creating link");
                        try {
                            createShortLink(jsonObject.getString("user_id"));
                        } catch (Exception e) {
                            Log.e("e-->", "refer-->" + e.toString());
                        }

                    } else {
                        Log.e("reflink", "old user");
                    }
                }
            }, 1000);
        } catch (Exception e) {
            Log.e("e-->", "refer-->" + e.toString());
        }
    }

    private void create_menu() {
        // Starts empty so filter_menu sees an empty array if parsing fails.
        menu_jsonArray= new JSONArray();
        try {
            // Twenty fixed entries, each with an id, a name and an icon resource name that
            // MenuAdapter receives as the thumbnail.
            menu_jsonArray = new JSONArray("[{\"id\":1,\"name\":\"Doctors\",\"icon\":\"ic_menu_doctor\"},{\"id\":2,\"name\":\"Hospitals\",\"icon\":\"ic_menu_hospital\"},{\"id\":3,\"name\":\"OrderListDDP\",\"icon\":\"ic_menu_speciality\"},{\"id\":4,\"name\":\"Clinics\",\"icon\":\"ic_menu_clinics\"},{\"id\":5,\"name\":\"Pharmacies\",\"icon\":\"ic_menu_pharmacy\"},{\"id\":6,\"name\":\"Labs & Diagnosis\",\"icon\":\"ic_menu_lab\"},{\"id\":7,\"name\":\"Emergency Contact\",\"icon\":\"ic_menu_emergency\"},{\"id\":8,\"name\":\"Patient Care & Transport\",\"icon\":\"ic_menu_patient_care\"},{\"id\":9,\"name\":\"Doctors Online Consultation\",\"icon\":\"ic_menu_doctor\"},{\"id\":10,\"name\":\"Counselling Psychology\",\"icon\":\"ic_menu_counselling\"},{\"id\":11,\"name\":\"medQ-Store\",\"icon\":\"ic_menu_med_q_store\"},{\"id\":12,\"name\":\"medQ-LAB\",\"icon\":\"ic_menu_lab\"},{\"id\":13,\"name\":\"Doctor @ Home\",\"icon\":\"ic_menu_doctor_at_home\"},{\"id\":14,\"name\":\"Nurses @ Home\",\"icon\":\"ic_menu_nurse_at_home\"},{\"id\":15,\"name\":\"Health Insurance\",\"icon\":\"ic_menu_health_insurance\"},{\"id\":16,\"name\":\"medQ-Health Club\",\"icon\":\"ic_menu_health_club\"},{\"id\":17,\"name\":\"medQ-Health Tips\",\"icon\":\"ic_menu_tips\"},{\"id\":18,\"name\":\"Government Hospitals\",\"icon\":\"ic_menu_hospital\"},{\"id\":19,\"name\":\"Blood\",\"icon\":\"ic_menu_blood\"},{\"id\":20,\"name\":\"Pain & Palliative Care\",\"icon\":\"ic_menu_palliative\"}]");
            populateMenu(menu_jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ends a pull-to-refresh, because the refresh listener calls this method.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
    }

    /**
     * Converts each JSON entry into a MenuModel, reading the id as a string. A malformed entry
     * throws and leaves the grid as it was. With the fixed twenty entries, the four-column grid
     * has five rows.
     */
    private void populateMenu(JSONArray jsonArray) {
        ArrayList<MenuModel> menuList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MenuModel menuModel = new MenuModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                menuModel.setMenuID(jsonObject.getString("id"));
                menuModel.setMenu(jsonObject.getString("name"));
                menuModel.setThumbnail(jsonObject.getString("icon"));
                menuList.add(menuModel);
            }

            if (menuList.size() > 0) {
                menuAdapter = new MenuAdapter(mContext, menuList);
                recyclerViewForMenu.setAdapter(menuAdapter);
                recyclerViewForMenu.setLayoutManager(new GridLayoutManager(mContext, 4));
            } else {
                // An empty array shows a toast and hides the grid; only filter_menu makes the grid
                // visible again.
                Toast.makeText(mContext, "No subjects...", Toast.LENGTH_SHORT).show();
                recyclerViewForMenu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateSubjects-->" + e.toString());
        }
    }

    /* save user data in shared preferences */
    private void saveDataOnSharedPreference(JSONObject jsonObject) {
        // Stores the profile fields under fixed keys. getString throws on a missing user_id,
        // role_id, name or phone before apply, so nothing is saved in that case. A missing image
        // stores an empty string through optString.
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_id", jsonObject.getString("user_id"));

            editor.putString("role_id", jsonObject.getString("role_id"));

            editor.putString("name", jsonObject.getString("name"));
            editor.putString("phone", jsonObject.getString("phone"));
            editor.putString("image", jsonObject.optString("image"));
            editor.apply();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    private void clearAllTheSharedPreferencesValues() {
        // clear removes every key in this preference file, so isLoggedIn afterwards reads the
        // default "0".
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("logout", "logout");
        // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing MainActivity
        // instance. The new intent carries a "logout" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void add_notification_token() {
        // Sends the push token with a freshly read auth token. The reply is only checked for HTTP
        // success and logged, and the shared progress bar is hidden on both paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.add_notification_token(fb_token, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.isSuccessful()) {
                    Log.e("onResponse-->", "add_notification_token success");
                } else {
                    Log.e("onResponse-->", "add_notification_token fail");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", "-->" + t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void check_noti() {
        // Reads the "new_noti" flag. The value "new_noti" repeats a pulse animation ten times on
        // the bell icon. Any other value, or the missing-key default "new_noti_no", leaves the
        // icon still. The icon is visible in both cases.
        try {
            SharedPreferences sh = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
            String new_noti = sh.getString("new_noti", "new_noti_no");
            Log.e("new_noti-->", "" + new_noti);
            if (new_noti.equals("new_noti")) {
                try {
                    iv_noti.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Pulse)
                            .repeat(10)
                            .playOn(iv_noti);
                } catch (Exception ex) {
                    Log.e("new_notiExcee-->", "" + ex.toString());
                }

            } else {
                iv_noti.setVisibility(View.VISIBLE);
                Log.e("new_noti_else", "--->new_live_no");
            }
        } catch (Exception ee) {
            Log.e("new_notiException-->", "" + ee.toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so init and isLoggedIn can already use mContext.
        mContext = context;
    }

    @Override
    public void onResume() {
        // Also runs right after onCreateView on first display, so the menu is built twice then.
        // Logged-in users get the badge check, the menu and an empty search bar. Location
        // permission is requested in both branches, and an address read is scheduled ten seconds
        // out only when GPS is on.
        super.onResume();
        if (isLoggedIn()) {
            check_noti();
            create_menu();
            try{
                // Clearing the text fires afterTextChanged, which filters with an empty string and
                // so shows all entries again.
                search_bar.setText("");
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else {
            loggedOutView();
        }
        if(CheckGpsStatus()){
            requestLocationPermission();
            new Handler().postDelayed(this::fetch_loc_info, 10000);
        }else{
            requestLocationPermission();
        }
    }

    private boolean isLoggedIn() {
        // Login is tracked by the "loggedIn" preference being "1". An absent key reads as "0", so
        // a fresh install counts as logged out.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String loggedIn = sharedPreferences.getString("loggedIn", "0");
        if (loggedIn.equals("1")) {
            Log.e("loggedIn------>", "-->" + loggedIn);
            return true;
        }
        Log.e("loggedIn------>", "-->" + loggedIn);
        return false;
    }

    // From here start the location request to grant system permission
    public void requestLocationPermission() {
        try {
            //* if permission not granted, go into the if loop
            if (ContextCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                displayLocationSettingsRequest(mContext);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the fine-location answer, is checked. Once it is granted, the
        // address read is scheduled ten seconds out and the settings check runs.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mContext, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(this::fetch_loc_info, 10000);
                    displayLocationSettingsRequest(mContext);
                }
            }
        }
    }

    private void displayLocationSettingsRequest(Context context) {
        // Connects a client and asks Play services whether high-accuracy location at a 10 s
        // interval (5 s fastest) is satisfied. RESOLUTION_REQUIRED opens the system dialog through
        // the host activity unless this fragment instance has already shown it. SUCCESS and
        // SETTINGS_CHANGE_UNAVAILABLE only log.
        try {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(result1 -> {
                // Disconnecting first releases the client whatever status comes back.
                googleApiClient.disconnect();
                final Status status = result1.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.e(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        if (settingsDialogShown) {
                            break;
                        }
                        try {
                        	//! We're creating this dialog
                            // A settings result of RESOLUTION_REQUIRED can be resolved only
                            // through an activity. The outcome comes back under
                            // REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            settingsDialogShown = true;
                        } catch (Exception e) {
                            Log.e(TAG, "PendingIntent unable to execute request.");
                            Log.e(TAG, "---->"+e.toString());
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            });
        } catch (Exception e) {
            Log.e("e", "-->" + e.toString());
        }
    }

    private boolean is_loc_saved() {
        // Reads an int flag under "ACCESS_FINE_LOCATION"; only the value 1 counts as saved, and an
        // absent key reads as 0.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        int saved_loc_permission = sharedPreferences.getInt("ACCESS_FINE_LOCATION", 0);
        Log.e("ACCESS_FINE_LOCATION-->", "@is_loc_saved-->" + saved_loc_permission);
        return saved_loc_permission == 1;
    }

    public boolean CheckGpsStatus() {
        // Asks the location service whether the GPS provider is enabled. If the lookup throws, the
        // stored GpsStatus is returned unchanged.
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (GpsStatus) {
                Log.e("GPS Is-------->>>>>", " Enabled");
            } else {
                Log.e("GPS Is-------->>>>>", " Disabled");
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return GpsStatus;
    }

    public void fetch_loc_info() {
        // Reads the device location synchronously. It joins address line, city, state, postal
        // code, country code, latitude and longitude with " : ", giving seven fields and six
        // separators. Any exception is printed and leaves the label and stored coordinates
        // unchanged.
        try {
            DeviceLocation location = new LocationInfo(mContext).getLocation();
            Log.e("Location-----", "---------------------------------------------------------->");
            location_info = location.getAddressLine1() + " : " + location.getCity() + " : " + location.getState()
                    + " : " + location.getPostalCode() + " : " + location.getCountryCode() + " : " + location.getLatitude() + " : "
                    + location.getLongitude();
            Log.e("location_info-----", "=========-->" + location_info);
            Log.e("getAddressLine1-----", "-->" + location.getAddressLine1());
            Log.e("getLatitude-----", "-->" + location.getLatitude());
            Log.e("getLongitude-----", "-->" + location.getLongitude());
            Log.e("getCity-----", "-->" + location.getCity());
            Log.e("getState-----", "-->" + location.getState());
            Log.e("getPostalCode-----", "-->" + location.getPostalCode());
            Log.e("Location-----", "---------------------------------------------------------->");

            // The label and stored coordinates change only when the address line doesn't contain
            // the text null.
            if (!location.getAddressLine1().contains("null")) {
                tv_loc.setText(location.getAddressLine1());
                tv_loc.setVisibility(View.VISIBLE);

                // Coordinates are stored as strings built by concatenation; for example, a
                // latitude of 12.5 is stored as "12.5".
                MyAppUtils.setLatitude("" + location.getLatitude(), mContext);
                MyAppUtils.setLongitude("" + location.getLongitude(), mContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filter_menu(String text) {
        // Keeps entries whose name contains the text, ignoring case, and rebuilds the adapter each
        // time. For example, "doc" keeps Doctors, Doctors Online Consultation and Doctor @ Home,
        // three entries. Empty text keeps all twenty, since every string contains the empty
        // string. With no match it shows a toast and hides the grid; a later match makes the grid
        // visible again.
        ArrayList<MenuModel> menuList = new ArrayList<>();
        try {
            for (int i = 0; i < menu_jsonArray.length(); i++) {
                MenuModel menuModel = new MenuModel();
                JSONObject jsonObject = menu_jsonArray.getJSONObject(i);

               if( jsonObject.getString("name").toLowerCase().contains(text.toLowerCase()) ){
                   menuModel.setMenuID(jsonObject.getString("id"));
                   menuModel.setMenu(jsonObject.getString("name"));
                   menuModel.setThumbnail(jsonObject.getString("icon"));
                   menuList.add(menuModel);
               }
            }

            if (menuList.size() > 0) {
                menuAdapter = new MenuAdapter(mContext, menuList);
                recyclerViewForMenu.setAdapter(menuAdapter);
                recyclerViewForMenu.setLayoutManager(new GridLayoutManager(mContext, 4));
                recyclerViewForMenu.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContext, "No searched items...", Toast.LENGTH_SHORT).show();
                recyclerViewForMenu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateSubjects-->" + e.toString());
        }
    }

    public void createShortLink(String id) {
        // Builds a short dynamic link whose long target carries the user id as the invitedby
        // parameter. The completion listener is scoped to mContext cast to Activity, so the
        // attached context must be an Activity.
        String longLink = "https://invite.example/app/?invitedby=" + id;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longLink))
                .setDomainUriPrefix("https://example.page.link")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().build())
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) mContext, task -> {
                    if (task.isSuccessful()) {
                        myLink = task.getResult().getShortLink().toString();
                        // Keeps only the text after the last "k/", which ends the domain prefix
                        // set above, so the stored value is the link's code alone.
                        myLink = myLink.substring(myLink.lastIndexOf("k/") + 2);
                        Log.e("reflink", "Link created--myLink " + myLink);

                        SharedPreferences sharedPreferences = mContext.getApplicationContext()
                                .getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stored under the same key that populateUserDataUserInfo uses for the
                        // link from the profile.
                        editor.putString("com.belratec.dheyfreshlink", myLink);
                        editor.apply();

                        // Runs only after the link is stored, so by then myLink holds the code and
                        // invitedid holds the referrer read in the delayed step.
                        updateReferals();
                    } else {
                        Log.e("updateRefer", "failed" + task.getException());
                        Log.e("updateRefer----->","Error @ ");
                    }
                });
    }

    private void updateReferals() {

        // Sends the link code, the referrer id and the auth token. The Gson converter maps the
        // reply into StatusSchema, and status "1" is logged as success. A null body, as Retrofit
        // gives on an HTTP error, returns early.
        Log.e("Up db mylink=", "-->" + myLink);
        Log.e("Up db referer=", "-->" + invitedid);

       Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).
                addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<StatusSchema> call = api.updateReferal(myLink, invitedid, MyAppUtils.getAuthToken(mContext));
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {

                if (response.body() == null) {
                    Log.e("updateRefer-->", "Refer updated failed");
                    return;
                }
                if (response.body().getStatus().equals("1")) {
                    Log.e("updateRefer-->", "Refer updated successfully "+response.body().getStatus());
                } else {
                    Log.e("updateRefer-->", "Refer updated failed "+response.body().getStatus());
                }
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                Log.e("updateRefer--> ", "onFailure-->" + t.toString());
            }
        });
    }
}
