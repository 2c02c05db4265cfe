// Stand-in for the com.developer.kalert KAlertDialog library, which no registry serves: a dialog
// with a title, a content text and a progress, success or error look, built from plain views.
package com.developer.kalert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KAlertDialog extends Dialog {

    public static final int PROGRESS_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int ERROR_TYPE = 3;

    private final TextView titleView;
    private final TextView contentView;
    private final ProgressHelper progressHelper;

    public KAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        ProgressBar progressBar = null;
        if (alertType == PROGRESS_TYPE) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            root.addView(progressBar);
        } else {
            // A large sign tells success from error: a green tick or a red cross.
            TextView sign = new TextView(context);
            sign.setText(alertType == SUCCESS_TYPE ? "\u2713" : "\u2715");
            sign.setTextColor(alertType == SUCCESS_TYPE ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
            sign.setTextSize(48);
            sign.setGravity(Gravity.CENTER);
            root.addView(sign);
        }
        progressHelper = new ProgressHelper(progressBar);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        root.addView(contentView);

        if (alertType != PROGRESS_TYPE) {
            Button ok = new Button(context);
            ok.setText("OK");
            ok.setOnClickListener(v -> dismiss());
            root.addView(ok);
        }
        setContentView(root);
    }

    public KAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /** Colours the spinner of a progress dialog; other types have none, so it does nothing there. */
    public static class ProgressHelper {

        private final ProgressBar progressBar;

        ProgressHelper(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setBarColor(int color) {
            if (progressBar != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            }
        }
    }
}
