package com.belratec.dheyfresh.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.DDP.HomeDDPActivity;
import com.belratec.dheyfresh.PanchayatHead.HomePanchayatHeadActivity;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

public class AppHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in panchayat head ("2") or DDP ("3") has a home of its own; end users and
        // visitors stay here.
        String role_id = MyAppUtils.getIsLoggedIn(getApplicationContext()) ? MyAppUtils.getRoleID(getApplicationContext()) : "";
        if (role_id.equals("2") || role_id.equals("3")) {
            startActivity(new Intent(getApplicationContext(), role_id.equals("2") ? HomePanchayatHeadActivity.class : HomeDDPActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_app_home);
    }

    /**
     * Inner (non-static) class so that the product adapters can ask this screen to load again.
     */
    public class refresh_list {
        public void refresh() {
        }
    }
}
