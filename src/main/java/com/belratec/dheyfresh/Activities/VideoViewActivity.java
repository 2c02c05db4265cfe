package com.belratec.dheyfresh.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.Item.MyModel_product;
import com.belratec.dheyfresh.R;

/**
 * The video screen of a product, which the product list adapters pass as "currentModel"; it is
 * titled with the product's name above its VideoView.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // The extra must be a MyModel_product; only its item name is used.
        MyModel_product currentModel = (MyModel_product) getIntent().getSerializableExtra("currentModel");
        ((TextView) findViewById(R.id.txt_head)).setText(currentModel.getItem());
    }
}
