/*
 * Home container that swaps DashFragment, NotiFragment and AccountFragment in homePageFrameLayout
 * according to the bottom navigation. On creation it also reads any Firebase dynamic link in the
 * intent and stores the referral code it carries in shared preferences under "ref". The "sign"
 * extra repeats the default home setup, and the "logout" extra starts a fresh MainActivity. Each
 * tab hides the toolbar and resets the status bar colour before its fragment is shown.
 */
package com.belratec.dheyfresh.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.belratec.dheyfresh.Fragments.AccountFragment;
import com.belratec.dheyfresh.Fragments.DashFragment;
import com.belratec.dheyfresh.Fragments.NotiFragment;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;

public class MainActivity extends AppCompatActivity {

    Button backButton;
    ImageView applicationLogo;
    private static final String TAG = "MainActivity";
    private final long mLastClickTime = 0;
    Intent intent_one;
    BottomNavigationView bottomNavigationView;
    Toolbar tb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The lookup is asynchronous; its listeners are tied to this activity, and the code is
        // stored whenever the result arrives.
        trackRefer();
        tb = (Toolbar) findViewById(R.id.toolbar);
        init();

        tb.setVisibility(View.GONE);
        change_status();
        // Every launch starts on DashFragment with the home item marked as selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout,
                new DashFragment()).commit();
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);

        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        this.intent_one = getIntent();
        if (this.intent_one.hasExtra("sign")) {
            Log.e("sign--> ", "" + this.intent_one.getStringExtra("sign"));
            // With "sign" present, the home fragment and status bar set up above are applied once
            // more.
            if (this.intent_one.getStringExtra("sign").equals("sign")) {
                Log.e("dash--> ", "going to dash");

                tb.setVisibility(View.GONE);
                change_status();
                getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout,
                        new DashFragment()).commit();
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            }
        }

        if (this.intent_one.hasExtra("logout")) {
            Log.e("logout--> ", "" + this.intent_one.getStringExtra("logout"));
            // Starts another MainActivity without extras on top of this one.
            if (this.intent_one.getStringExtra("logout").equals("logout")) {
                Log.e("dash--> ", "going to dash");
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }

    }

    private void change_status() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_color_abc));
    }

    private void change_status_white() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));

    }

    private void init() {
        this.applicationLogo = findViewById(R.id.applicationLogo);
        this.backButton = findViewById(R.id.backButton);
        this.bottomNavigationView = findViewById(R.id.bottomNavigationView);

        this.backButton.setVisibility(View.GONE);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * Home and booking both show a new DashFragment, notifications shows NotiFragment and account
     * shows AccountFragment; a new fragment instance is created on each pick and nothing is added
     * to the back stack.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = item -> {
        Fragment selectedFragment = null;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                tb.setVisibility(View.GONE);
                change_status();
                selectedFragment = new DashFragment();
                break;
            case R.id.navigation_booking:
                tb.setVisibility(View.GONE);
                change_status();
                selectedFragment = new DashFragment();
                break;
            case R.id.navigation_notifications:
                tb.setVisibility(View.GONE);
                change_status();
                selectedFragment = new NotiFragment();
                break;
            case R.id.navigation_account:
                change_status();
                tb.setVisibility(View.GONE);
                selectedFragment = new AccountFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout, selectedFragment).commit();
        // Returning true lets the bottom bar mark the tapped item as selected.
        return true;
    };

    @Override
    public void onBackPressed() {
        // Closes the activity directly; since fragment swaps are not on the back stack, there is
        // no earlier tab to go back to.
        finish();
    }

    public void trackRefer() {
        Log.e("trackRefer-->", " Tracking Started");
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    // The result is null when the intent carries no dynamic link, so nothing is
                    // stored.
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        try {
                            String new_deeplink = deepLink.toString();
                            Log.e("have deepLink", "-->" + new_deeplink);
                            // The referral code follows the last "y=" in the link; a link without
                            // one keeps the code stored before.
                            if (!new_deeplink.contains("y=")) {
                                return;
                            }
                            // Takes everything after the last "y=", so a link ending "?key=ABC12"
                            // stores "ABC12", and any later parameters in the link would be stored
                            // along with the code.
                            String new_ref = new_deeplink.substring(new_deeplink.lastIndexOf("y=") + 2);
                            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("ref", new_ref);
                            // apply() writes the preference in the background and returns at once.
                            editor.apply();
                        } catch (Exception e) {
                            Log.e("Exception", "-->" + e.toString());
                        }
                    }

                }).addOnFailureListener(this, e -> Log.e("Firebase Error", "getDynamicLink:onFailure", e));
    }
}
