/*
 * Shows a splash screen with the installed version name, then opens AppHomeActivity after
 * SPLASH_DISPLAY_LENGTH milliseconds and closes itself. The delayed start goes through handler so
 * that onDestroy can cancel it.
 */
package com.belratec.dheyfresh.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the home screen opens.
     */
    public static int SPLASH_DISPLAY_LENGTH = 1800;
    TextView tv_appversion;
    /**
     * Default that is kept only if the package lookup fails, and in that case no version text is
     * set at all.
     */
    String app_ver = "1.0";
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // The no-limits window flag together with the fullscreen layout flag lets the splash draw
        // behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        try {
            PackageInfo pInfo =
                    this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            this.app_ver = pInfo.versionName;
            Log.e("app_version-->", app_ver);
            this.tv_appversion = findViewById(R.id.tv_app_version);
            this.tv_appversion.setText("Version " + this.app_ver);
        } catch (Exception e) {
            e.printStackTrace();
        }


        handler.postDelayed(() -> {
            // This method will be executed once the timer is over
            // Start the home activity
            Intent i = new Intent(getApplicationContext(), AppHomeActivity.class);
            // NEW_TASK is needed because the intent is started with the application context;
            // CLEAR_TOP removes any copy of the home activity already above it in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

            // close this activity
            finish();
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens no home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
