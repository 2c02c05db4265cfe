// Stand-in for the com.github.ybq SpinKit library, which no registry serves: twelve dots on a
// ring, each shrinking after its turn, so the largest dot runs round the ring.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {

    private static final int DOTS = 12;

    public Circle() {
        super(1200);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = size / 6f;
        float ring = size - dot;
        applyAlpha(1f);
        for (int i = 0; i < DOTS; i++) {
            // Age since this dot's turn, 0..1: a fresh dot is full size, an old one vanishes.
            float age = (fraction - (float) i / DOTS + 1f) % 1f;
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            canvas.drawCircle(bounds.exactCenterX() + (float) (ring * Math.cos(angle)),
                    bounds.exactCenterY() + (float) (ring * Math.sin(angle)),
                    dot * (1f - age), paint);
        }
    }
}
