package com.belratec.dheyfresh.EndUser;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class AddEndUserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_end_user);
    }
}
