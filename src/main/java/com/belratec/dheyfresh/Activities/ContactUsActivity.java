/*
 * Shows contact details: a title, a back arrow, a pulse-style progress spinner and four text
 * fields for phone, website, address and about text. The text comes from MyAppUtils getters and is
 * rendered as HTML. onCreate sets the layout and keeps the soft keyboard hidden, then init looks
 * up every view and fills it, so init must run after setContentView.
 */
package com.belratec.dheyfresh.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.R;
import com.belratec.dheyfresh.Utils.MyAppUtils;

public class ContactUsActivity extends AppCompatActivity {
  TextView about_us;
  
  TextView address;
  
  ImageView img_bak;
  
  TextView phone;
  
  private ProgressBar progressBar;
  
  TextView txt_head;
  
  TextView website;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contact_us);
    // Keeps the keyboard hidden when the screen opens, even if a view would take focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    init();
  }
  
  public void init() {
    Window window = getWindow();
    // Needed for setStatusBarColor to apply.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.white));
    this.txt_head = (TextView)findViewById(R.id.txt_head);
    // A shadow with zero offset and radius 1 draws a thin black outline around the title text.
    this.txt_head.setShadowLayer(1.0F, 0.0F, 0.0F, Color.BLACK);
    this.img_bak = (ImageView)findViewById(R.id.img_bak);
    this.img_bak.setOnClickListener(view -> onBackPressed());
    this.progressBar = (ProgressBar)findViewById(R.id.progressBar);
    MultiplePulse multiplePulse = new MultiplePulse();
    this.progressBar.setIndeterminateDrawable(multiplePulse);
    this.phone = (TextView)findViewById(R.id.phone);
    this.website = (TextView)findViewById(R.id.website);
    this.address = (TextView)findViewById(R.id.address);
    this.about_us = (TextView)findViewById(R.id.about_us);
    // Html.fromHtml turns markup in each stored string into styled text, so tags show as
    // formatting rather than as literal text.
    this.phone.setText(Html.fromHtml(MyAppUtils.getPhone(getApplicationContext())));
    this.website.setText(Html.fromHtml(MyAppUtils.getWebsite(getApplicationContext())));
    this.address.setText(Html.fromHtml(MyAppUtils.getAddress(getApplicationContext())));
    this.about_us.setText(Html.fromHtml(MyAppUtils.getAbout_us(getApplicationContext())));
  }
  
  public void handleBackButton(View view) {
    super.onBackPressed();
  }
}
