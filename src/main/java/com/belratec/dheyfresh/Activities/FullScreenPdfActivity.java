/*
 * Shows a document full screen in a WebView. The address comes from the "url" intent extra, and a
 * custom WebViewClient hides the page and shows a pulse spinner until loading is judged complete.
 * The client records its creation time and, on each page finish, compares the elapsed whole
 * seconds with 3: a shorter load reloads the same url, and a longer one reveals the page.
 * JavaScript and pinch zoom are enabled, with the on-screen zoom buttons hidden. The back button
 * and the BACK key both finish the activity.
 */
package com.belratec.dheyfresh.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.dheyfresh.R;

public class FullScreenPdfActivity extends AppCompatActivity {
  Button pdfFullscreenBackButton;
  
  ProgressBar pdfFullscreenProgressBar;
  
  RelativeLayout pdfFullscreenProgressBarLayout;
  
  LinearLayout pdfFullscreenViewLayout;
  
  WebView pdfFullscreenWebview;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_full_screen_pdf);
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.white));
    this.pdfFullscreenProgressBarLayout = (RelativeLayout)findViewById(R.id.pdfFullscreenProgressBarLayout);
    this.pdfFullscreenProgressBar = (ProgressBar)findViewById(R.id.pdfFullscreenProgressBar);
    this.pdfFullscreenViewLayout = (LinearLayout)findViewById(R.id.pdfFullscreenViewLayout);
    this.pdfFullscreenWebview = (WebView)findViewById(R.id.pdfFullscreenWebview);
    this.pdfFullscreenBackButton = (Button)findViewById(R.id.pdfFullscreenBackButton);
    MultiplePulse multiplePulse = new MultiplePulse();
    this.pdfFullscreenProgressBar.setIndeterminateDrawable(multiplePulse);
    this.pdfFullscreenWebview.getSettings().setJavaScriptEnabled(true);
    this.pdfFullscreenWebview.getSettings().setSupportZoom(true);
    this.pdfFullscreenWebview.getSettings().setBuiltInZoomControls(true);
    this.pdfFullscreenWebview.getSettings().setDisplayZoomControls(false);
    // The client's constructor runs here, before loadUrl, so its start time is taken just before
    // the first load begins.
    this.pdfFullscreenWebview.setWebViewClient(new PdfWebviewClient());
    this.pdfFullscreenWebview.loadUrl(getIntent().getStringExtra("url"));
    Log.e("Fullscreen url->", getIntent().getStringExtra("url"));
    this.pdfFullscreenBackButton.setOnClickListener(view -> finish());
  }
  
  /**
   * BACK finishes this screen, then default handling still runs.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK)
      finish(); 
    return super.onKeyDown(keyCode, event);
  }
  
  private class PdfWebviewClient extends WebViewClient {
    /**
     * Set once in the constructor and never reset, so every later onPageFinished measures from the
     * client's creation, not from the latest reload.
     */
    long startTime;
    
    public PdfWebviewClient() {
      FullScreenPdfActivity.this.pdfFullscreenViewLayout.setVisibility(View.GONE);
      FullScreenPdfActivity.this.pdfFullscreenProgressBarLayout.setVisibility(View.VISIBLE);
      this.startTime = System.currentTimeMillis();
    }
    
    public void onPageFinished(WebView view, String url) {
      long endTime = System.currentTimeMillis();
      // Integer division drops the remainder. A finish 2,900 ms after creation gives 2, which
      // triggers a reload, while 3,100 ms gives 3 and shows the page.
      long lapsedTime = (endTime - this.startTime) / 1000L;
      // A load finishing within 3 seconds is treated as incomplete and retried
      if (lapsedTime < 3L) {
        FullScreenPdfActivity.this.pdfFullscreenWebview.loadUrl(FullScreenPdfActivity.this.getIntent().getStringExtra("url"));
      } else {
        FullScreenPdfActivity.this.pdfFullscreenProgressBarLayout.setVisibility(View.GONE);
        FullScreenPdfActivity.this.pdfFullscreenViewLayout.setVisibility(View.VISIBLE);
      } 
      // Runs on both branches, so during a reload the spinner is hidden while the page layout also
      // stays hidden.
      FullScreenPdfActivity.this.pdfFullscreenProgressBarLayout.setVisibility(View.GONE);
    }
  }
}
