/*
 * Home screen for a delivery partner: a navigation drawer with logout and share items, plus two
 * cards that open the end-user list and the partner's order list when a connection is available.
 * init wires all the views and then calls generate_fb_token. That method fetches the Firebase
 * instance-ID token asynchronously and, when the token is non-empty, posts it with the stored auth
 * token through add_notification_token. The server's reply is only logged.
 */
package com.belratec.dheyfresh.DDP;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.OrderListDDP.OrderListByDDPActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HomeDDPActivity extends AppCompatActivity {

    ImageView iv_drawer;
    private DrawerLayout dl;
    MaterialCardView mcv_user, mcv_order_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_ddp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        init();
    }

    public void init() {
        dl = (DrawerLayout) findViewById(R.id.dl);
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, dl, R.string.open, R.string.close);

        dl.addDrawerListener(t);
        // Aligns the toggle with the drawer's starting open or closed state.
        t.syncState();

        NavigationView nv = (NavigationView) findViewById(R.id.nv);
        nv.setNavigationItemSelectedListener(item -> {

            // Selecting any item flips the drawer, closing it if open and opening it if closed,
            // before the item's action runs.
            if (dl.isDrawerOpen(Gravity.START)) {
                dl.closeDrawer(Gravity.START);
            } else {
                dl.openDrawer(Gravity.START);
            }

            switch (item.getItemId()) {
                case R.id.nav_item_logout:
                    clearAllTheSharedPreferencesValues();
                    break;
                case R.id.nav_item_share:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    // The share text starts with a space followed by the label from
                    // getApplicationName.
                    String shareMessage = " " + getApplicationName(getApplicationContext());

                    try {
                        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        // Appends a link built from a value stored in shared preferences, or from
                        // "default" when that key is absent. If reading the preferences throws,
                        // the message is sent with only the app name.
                        String link = "https://example.page.link/" + sharedPref.getString("com.belratec.dheyfreshlink", "default");
                        shareMessage = shareMessage + "\n\n" + link + "\n\n";
                    } catch (Exception e) {
                        Log.e("Exception-->", "-->" + e.toString());
                    }

                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // The chooser lets the user pick which app receives the text.
                    startActivity(Intent.createChooser(sendIntent, "Share Via"));
                    break;
            }
            return true;
        });

        iv_drawer = (ImageView) findViewById(R.id.iv_drawer);
        iv_drawer.setOnClickListener(v -> {
            if (dl.isDrawerOpen(Gravity.START)) {
                dl.closeDrawer(Gravity.START);
            } else {
                dl.openDrawer(Gravity.START);
            }
        });

        mcv_user = (MaterialCardView) findViewById(R.id.mcv_user);
        mcv_user.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), EndUserHomeListActivity.class));
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

        mcv_order_list = (MaterialCardView) findViewById(R.id.mcv_order_list);
        mcv_order_list.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), OrderListByDDPActivity.class);
                // The signed-in user's ID is passed to OrderListByDDPActivity as the "ddp_id"
                // extra.
                intent.putExtra("ddp_id", MyAppUtils.getUserID(getApplicationContext()));
                startActivity(intent);
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();
            }
        });

        // Runs after all views are wired; the token arrives later through a completion callback.
        generate_fb_token();
    }

    /**
     * Uses the label resource when one exists. labelRes 0 means there is no resource, so the
     * method falls back to nonLocalizedLabel; for example, a manifest label given as a plain
     * string with labelRes 0 returns that string.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Removes every key from the Helpers.SHARED_PREF preferences, then opens LoginActivity with a
     * "logout" extra.
     */
    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences sp = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // apply writes to disk asynchronously, but the in-memory values are cleared at once, so
        // LoginActivity already reads an empty store.
        editor.apply();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("logout", "logout");
        // CLEAR_TOP removes any activities above an existing LoginActivity, and finish() closes
        // this screen so that Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Set in the completion callback and read by add_notification_token.
     */
    String fb_token = "";

    public void generate_fb_token() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // On failure the error is logged and no token is sent; nothing in this screen
                // retries.
                if (!task.isSuccessful()) {
                    Log.e("generate_fb_token", "getInstanceId failed", task.getException());
                    return;
                }
                fb_token = task.getResult().getToken();
                Log.e("generate_fb_token", "TOKEN---comp--received");

                // An empty token is not sent.
                if (!fb_token.equals("")) {
                    add_notification_token();
                }
            }
        });
    }

    private void add_notification_token() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);

        Log.e("fb_token-->", "-->sending @");

        // Sends the Firebase token together with the auth token; both success and failure are only
        // logged.
        Call<String> call = service.add_notification_token(fb_token, MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Log.e("onResponse-->", "add_notification_token success");
                } else {
                    Log.e("onResponse-->", "add_notification_token fail");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", "-->" + t.toString());
            }
        });
    }
}
