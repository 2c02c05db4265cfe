package com.belratec.dheyfresh.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class AppHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
