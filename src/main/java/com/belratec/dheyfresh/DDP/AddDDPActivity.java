package com.belratec.dheyfresh.DDP;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class AddDDPActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ddp);
    }
}
