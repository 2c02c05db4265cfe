/*
 * Shows a placeholder screen with a white status bar, a bounce-in animation on the empty-state
 * layout and a three-state toggle that starts in its middle position and reports each change in a
 * short toast. handleBackButton is a view click handler that goes back.
 */
package com.belratec.dheyfresh.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.belratec.dheyfresh.R;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

public class ComingSoonActivity extends AppCompatActivity {
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_coming_soon);
    Window window = getWindow();
    // Without it the status bar color set on the next line has no effect.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(getResources().getColor(R.color.white));
    // The bounce plays once over 2.2 seconds, starting as soon as the view is created.
    YoYo.with(Techniques.BounceInUp)
      .duration(2200L)
      .playOn((View)findViewById(R.id.ll_nodata));
    TriStateToggleButton tsb1 = (TriStateToggleButton)findViewById(R.id.tstb_1);
    tsb1.setToggleMid(true);
    tsb1.setOnToggleChanged((TriStateToggleButton.ToggleStatus toggleStatus, boolean booleanToggleStatus, int intToggleStatus) -> {
          Toast.makeText(this, "toggleStatus----> " + String.valueOf(toggleStatus), Toast.LENGTH_SHORT).show();
          // The switch has cases only for off and mid, and both are empty, so the toast is the
          // only effect of any change.
          switch (toggleStatus) {
            case off:
              break;
            case mid:
              break;
          } 
        });
  }
  
  public void handleBackButton(View view) {
    super.onBackPressed();
  }
}
