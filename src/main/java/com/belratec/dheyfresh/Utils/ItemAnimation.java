package com.belratec.dheyfresh.Utils;

import android.view.View;

/**
 * Entry animation for list rows.
 */
public class ItemAnimation {

    /**
     * Type that slides the row in from the left while it fades in. Any other type only fades.
     */
    public static final int LEFT_RIGHT = 2;
    private static final long DURATION = 400;
    private static final long STEP_DELAY = 80;
    private static final int MAX_STEPS = 6;

    /**
     * Plays the entry animation on view. A position of -1 starts it at once; otherwise each row
     * starts a little after the one above it, so the first rows of a list come in one after
     * another (the delay stops growing after a few rows).
     */
    public static void animate(View view, int position, int type) {
        // Rows start 80 ms apart and the delay stops growing at row 6. For example, position 3
        // waits 240 ms and position 10 waits 480 ms, like row 6.
        long delay = position < 0 ? 0 : Math.min(position, MAX_STEPS) * STEP_DELAY;
        view.setAlpha(0f);
        // A LEFT_RIGHT row starts a third of the screen width to the left and slides back to 0.
        view.setTranslationX(type == LEFT_RIGHT ? -view.getResources().getDisplayMetrics().widthPixels / 3f : 0f);
        view.animate()
                .alpha(1f)
                .translationX(0f)
                .setStartDelay(delay)
                .setDuration(DURATION)
                .start();
    }
}
