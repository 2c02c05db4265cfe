/*
 * Home screen with a navigation drawer and three cards that open the ward, delivery point and end
 * user lists, each only when a connection is available. Drawer items share an app link built from
 * a stored suffix, or log out by clearing the shared preferences and returning to login. init ends
 * by calling generate_fb_token. Its asynchronous completion stores the Firebase instance token and
 * only then calls add_notification_token, which sends that token with the auth token to the
 * server.
 */
package com.belratec.dheyfresh.PanchayatHead;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belratec.dheyfresh.Activities.LoginActivity;
import com.belratec.dheyfresh.DDP.DDPListActivity;
import com.belratec.dheyfresh.EndUser.EndUserHomeListActivity;
import com.belratec.dheyfresh.Network.Api;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.Helpers;
import com.belratec.dheyfresh.Utils.MyAppUtils;
import com.belratec.dheyfresh.Ward.WardHomeListActivity;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HomePanchayatHeadActivity extends AppCompatActivity{

    /**
     * Set only in the Firebase completion listener. add_notification_token reads it, so it must
     * not be called before that listener has run.
     */
    String fb_token="";
    ImageView iv_drawer;
    private DrawerLayout dl;
    MaterialCardView mcv_ward,mcv_ddp,mcv_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_panchayat_head);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        init();
    }

    public void init()
    {
        //navigation
        dl = (DrawerLayout)findViewById(R.id.dl);
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, dl,R.string.open, R.string.close);
        dl.addDrawerListener(t);
        t.syncState();

        NavigationView nv = (NavigationView)findViewById(R.id.nv);
        // Every item tap toggles the drawer, closing it when open. Returning true marks the item
        // as handled.
        nv.setNavigationItemSelectedListener(menuItem -> {

            if (dl.isDrawerOpen(GravityCompat.START)){
                dl.closeDrawer(GravityCompat.START);
            }else{
                dl.openDrawer(GravityCompat.START);
            }

            int id = menuItem.getItemId();

            if (id == R.id.nav_item_logout) {clearAllTheSharedPreferencesValues();}
            else if(id == R.id.nav_item_share){

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                String appName=getApplicationName(getApplicationContext());
                // Starts with a space and the app label. The link is added only if the block below
                // completes.
                String shareMessage= " "+appName;

                try {
                    String url ="https://example.page.link/";
                    // The link suffix comes from the shared preferences. When the key is absent,
                    // the literal "default" is appended.
                    SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF,MODE_PRIVATE);
                    String fetched_link = sharedPreferences.getString("com.belratec.dheyfreshlink", "default");
                    url+=fetched_link;
                    shareMessage = shareMessage + "\n\n" + url + "\n\n";
                }catch(Exception e){
                    Log.e("Exception-->","-->"+e.toString());
                }

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The chooser lets the user pick which app receives the text.
                startActivity(Intent.createChooser(shareIntent, "Share Via"));

            }return true;
        });

        iv_drawer = (ImageView)findViewById(R.id.iv_drawer);
        iv_drawer.setOnClickListener(v-> {
            if (dl.isDrawerOpen(GravityCompat.START)){
                dl.closeDrawer(GravityCompat.START);
            }else{
                dl.openDrawer(GravityCompat.START);
            }
        });

        mcv_ward = (MaterialCardView)findViewById(R.id.mcv_ward);
        mcv_ddp = (MaterialCardView)findViewById(R.id.mcv_ddp);
        mcv_user = (MaterialCardView)findViewById(R.id.mcv_user);

        // Each card checks connectivity first. When offline, it shows a toast and stays on this
        // screen.
        mcv_ward.setOnClickListener(v-> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                Intent i = new Intent(getApplicationContext(), WardHomeListActivity.class);
                startActivity(i);
            }else{Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();}
        });
        mcv_ddp.setOnClickListener(v-> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                Intent i = new Intent(getApplicationContext(), DDPListActivity.class);
                startActivity(i);
            }else{Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();}
        });
        mcv_user.setOnClickListener(v-> {
            if(MyAppUtils.isConnect(getApplicationContext())){
                Intent i = new Intent(getApplicationContext(), EndUserHomeListActivity.class);
                startActivity(i);
            }else{Toasty.info(getApplicationContext(), MyAppUtils.network_message()).show();}
        });

        generate_fb_token();
    }

    //get application name
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label was given as a literal string, so nonLocalizedLabel is
        // used. Otherwise the resource is resolved for the current locale.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void clearAllTheSharedPreferencesValues() {
        // The same file the other screens read the token from.
        SharedPreferences settings = getSharedPreferences(Helpers.SHARED_PREF,MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the file, including the auth token. apply writes to disk
        // asynchronously.
        editor.clear();
        editor.apply();

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("logout","logout");
        // NEW_TASK together with CLEAR_TOP clears the activities above an existing LoginActivity
        // instance. finish then drops this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    public void generate_fb_token()
    {
        // Asynchronous. On failure it only logs and returns, leaving fb_token as "" and
        // registering nothing.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {

                    if (!task.isSuccessful()) {
                        Log.e("generate_fb_token", "getInstanceId failed", task.getException());
                        return;
                    }
                    fb_token = task.getResult().getToken();
                    Log.e("generate_fb_token", "TOKEN---comp--" + fb_token);
                    // Only a non-empty token is sent to the server.
                    if(!fb_token.equals("")){
                        add_notification_token();
                    }
                });
    }

    private void add_notification_token()
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Log.e("fb_token-->","-->"+fb_token+" @");

        // The auth token is read from the preferences at call time. The result is only logged,
        // with no retry and nothing shown to the user.
        final Call<String> call = api.add_notification_token(fb_token,MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    Log.e("onResponse-->","add_notification_token success");
                }else{Log.e("onResponse-->","add_notification_token fail");}
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("onFailure--> ","-->"+t.toString());
            }
        });
    }

}
