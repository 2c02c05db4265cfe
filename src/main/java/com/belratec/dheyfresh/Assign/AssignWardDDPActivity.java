package com.belratec.dheyfresh.Assign;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class AssignWardDDPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_ward_ddp);
    }
}
