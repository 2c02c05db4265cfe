/*
 * Displays one image full screen. Its address arrives as the "url" intent extra, and Glide loads
 * it as a bitmap into the image view. The back button and the BACK key both close the screen with
 * finish(). The spinner layout is hidden at the end of onCreate, right after Glide's load is
 * started, not when the image arrives.
 */
package com.belratec.dheyfresh.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.Circle;
import com.belratec.dheyfresh.R;

public class FullScreenImgActivity extends AppCompatActivity {
  Button pdfFullscreenBackButton;
  
  ImageView pdfFullscreenImageView;
  
  ProgressBar pdfFullscreenProgressBar;
  
  RelativeLayout pdfFullscreenProgressBarLayout;
  
  LinearLayout pdfFullscreenViewLayout;
  
  /**
   * Empty until onCreate copies the "url" extra into it. It stays empty if the intent has no such
   * extra, and then no image is loaded.
   */
  String url = "";
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_full_screen_img);
    Window window = getWindow();
    // Required for the status bar color below to show.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.white));
    this.pdfFullscreenProgressBarLayout = (RelativeLayout)findViewById(R.id.pdfFullscreenProgressBarLayout);
    this.pdfFullscreenProgressBar = (ProgressBar)findViewById(R.id.pdfFullscreenProgressBar);
    this.pdfFullscreenViewLayout = (LinearLayout)findViewById(R.id.pdfFullscreenViewLayout);
    this.pdfFullscreenImageView = (ImageView)findViewById(R.id.pdfFullscreenImageview);
    this.pdfFullscreenBackButton = (Button)findViewById(R.id.pdfFullscreenBackButton);
    Circle circle = new Circle();
    this.pdfFullscreenProgressBar.setIndeterminateDrawable(circle);
    // Glide is started only when the extra exists, but the back button and the hidden spinner are
    // set up either way.
    if (getIntent().hasExtra("url")) {
      this.url = getIntent().getStringExtra("url");
      // Logs at error level. The empty-string prefix turns a null extra into the text "null".
      Log.e("url intent-->", "" + this.url);
      Glide.with(this)
        .asBitmap()
        .load(this.url)
        .into(this.pdfFullscreenImageView);
    } 
    this.pdfFullscreenBackButton.setOnClickListener(view -> finish());
    this.pdfFullscreenProgressBarLayout.setVisibility(View.GONE);
  }
  
  /**
   * On BACK, finish() runs first, then the key still goes to the default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK)
      finish(); 
    return super.onKeyDown(keyCode, event);
  }
}
