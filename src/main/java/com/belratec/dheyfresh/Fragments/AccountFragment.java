/*
 * Shows the signed-in user's name and photo, or a sign-in placeholder when the "loggedIn"
 * preference is not "1". On creation and on each resume, the login check picks a view. The
 * logged-in path calls getUserDetails, which fetches user data from the API with the stored auth
 * token and fills the views from the "student_data" object. Row listeners log out by clearing all
 * shared preferences and restarting MainActivity, share a text message with the app name and a
 * stored link, or open LoginActivity. mContext, set in onAttach, backs every preference read,
 * intent and toast.
 */
package com.belratec.dheyfresh.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.Activities.MainActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AccountFragment extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the preference
     * reads, listeners and callbacks below all use it.
     */
    private Context mContext;

    private static final String TAG = "AccFragment";

    Button signInButton;
    View view;

    CircleImageView displayImageView;
    TextView userName;
    private ProgressBar progressBar;

    RelativeLayout logOutRelativeLayout;
    RelativeLayout shareRelativeLayout;
    RelativeLayout signInPlaceholder;
    RelativeLayout accountView;


    /**
     * Both this method and onResume pick the view, so the first display runs loggedInView twice
     * and requests the user data twice. onResume alone refreshes the screen after returning from
     * LoginActivity.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_fragment, container, false);

        init(view);
        initProgressBar(view);

        if(isLoggedIn()){
            loggedInView();
        }else{
            loggedOutView();
        }

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        if(isLoggedIn()){
            loggedInView();
        }else{
            loggedOutView();
        }
    }

    /**
     * Only the stored string "1" counts as logged in. A missing key falls back to "0", so empty or
     * cleared preferences read as logged out.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String loggedInStatus = pref.getString("loggedIn", "0");
        if(loggedInStatus.equals("1")){
            Log.e("loggedIn------>", "-->"+loggedInStatus);
            return true;
        }else{
            Log.e("loggedIn------>", "-->"+loggedInStatus);
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    void init(View view){

        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
        accountView = view.findViewById(R.id.accountView);

        displayImageView = view.findViewById(R.id.displayImageView);
        userName = view.findViewById(R.id.userName);

        logOutRelativeLayout = view.findViewById(R.id.logOutRelativeLayout);
        // Clearing every preference drops the "loggedIn" flag, the auth token and the stored share
        // link together, so isLoggedIn returns false afterwards.
        logOutRelativeLayout.setOnClickListener(v -> {
            clearAllTheSharedPreferencesValues();
        });

        shareRelativeLayout = view.findViewById(R.id.shareRelativeLayout);
        shareRelativeLayout.setOnClickListener(v -> {
            // Connectivity is checked first, then login through MyAppUtils rather than isLoggedIn.
            // A logged-out user gets a toast and LoginActivity instead of the share sheet.
            if (MyAppUtils.isConnect(mContext)){
                if (MyAppUtils.getIsLoggedIn(mContext)){
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    // The message starts with a space and the app name. If the link step throws,
                    // the catch only logs it and the app name is shared alone.
                    String shareMessage= " " + AccountFragment.getApplicationName(mContext);
                    try
                    {
                        // With no stored link, the suffix is the literal "default".
                        String fetched_link = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getString("com.belratec.dheyfreshlink","default");
                        final String APP_LINK = "https://example.page.link/"+fetched_link;
                        shareMessage = shareMessage + "\n\n" + APP_LINK + "\n\n";
                    }
                    catch(Exception e)
                    {
                        Log.e("Exception-->", "-->"+e.toString());
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Via"));

                }else {
                    Toasty.info(mContext, MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    startActivity(intentLogin);
                }
            }else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(v -> {
            Intent intentLogin = new Intent(mContext, LoginActivity.class);
            startActivity(intentLogin);
        });

    }

    private void initProgressBar(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

    }

    /**
     * A labelRes of 0 means the manifest label is a literal string held in nonLocalizedLabel. Any
     * other value is a string resource id, resolved through the context in its current locale.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Views are switched in this order: placeholder hidden, account view shown; getUserDetails
     * loads the name and photo.
     */
    private void loggedInView() {
        getUserDetails();
        signInPlaceholder.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
    }


    /**
     * The intent is built but never started, so logging out here hides the account view and
     * shows the sign-in placeholder.
     */
    private void loggedOutView() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        signInPlaceholder.setVisibility(View.VISIBLE);
        accountView.setVisibility(View.GONE);

    }

    /**
     * Rechecks the login flag, so this method calls the API only while "loggedIn" is "1";
     * otherwise it only shows a toast.
     */
    private void getUserDetails() {

        if (!isLoggedIn()){
            Toast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT).show();
        } else {
            getUserDataFromAPI();
        }

    }

    private void getUserDataFromAPI() {
        SharedPreferences prefs = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // A missing token reads as "loggedOut". The log line prints only whether a token is
        // present, not the token itself.
        String authToken = prefs.getString("auth_token", "loggedOut");
        Log.e("auth_token-->", "loggedOut".equals(authToken) ? "absent" : "present");

        progressBar.setVisibility(View.VISIBLE);

        // A new Retrofit client is built for each request. The scalars converter hands back the
        // raw body as a String, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Call<String> call = api.userdata(authToken);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("userdata-->", "-->"+response.body());
                // The spinner is hidden before the body is checked, so an HTTP error or an empty
                // body stops it but leaves the name and photo unchanged.
                progressBar.setVisibility(View.INVISIBLE);
                if (response.isSuccessful() && response.body() != null){
                    String responseString = response.body();

                    try {
                        // The body must be a JSON object holding a "student_data" object. A parse
                        // failure or a missing key lands in the catch and is only logged.
                        JSONObject r = new JSONObject(responseString);
                        JSONObject userData = r.getJSONObject("student_data");

                        initViewElementsWithUserInfo(userData);

                    } catch (Exception e){
                        Log.e("ee-->", e.toString());
                    }

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed request only hides the spinner; no message is shown to the user.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void initViewElementsWithUserInfo(JSONObject userData) {

        progressBar.setVisibility(View.GONE);

        try {
            // The name is set first. If "name" is missing, getString throws and the photo is never
            // loaded; if only "photo" is missing, the name still shows.
            userName.setText(userData.getString("name"));

            // Disk and memory caching are both off, so the photo is downloaded again on each
            // display and a changed picture at the same URL appears at once.
            Glide.with(mContext)
                    .asBitmap()
                    .load(userData.getString("photo"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(displayImageView);

        }catch (Exception e){
            Log.e("e-->", ""+e.toString());
        }
    }

    //Function to clear all the SharedPreferences values
    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences prefs = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();

        // CLEAR_TOP with NEW_TASK brings MainActivity forward and closes the activities above it.
        // The "logout" extra travels with the intent.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("logout","logout");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
