// Stand-in for the com.github.ybq SpinKit library, which no registry serves: three circles that
// grow from the centre and fade, one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class MultiplePulse extends Sprite {

    private static final int PULSES = 3;

    public MultiplePulse() {
        super(1500);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            float phase = (fraction + (float) i / PULSES) % 1f;
            applyAlpha(1f - phase);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size * phase, paint);
        }
    }
}
