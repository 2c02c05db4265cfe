package com.belratec.dheyfresh.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.R;

public class QRBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrbase);
    }
}
