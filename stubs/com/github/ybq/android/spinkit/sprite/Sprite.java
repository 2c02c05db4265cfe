// Stand-in for the com.github.ybq SpinKit library, which no registry serves: the base of its
// loading drawables. It runs a repeating 0..1 animation and has the subclass draw each frame,
// so a ProgressBar given it as its indeterminate drawable starts and stops it.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class Sprite extends Drawable implements Animatable {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private int alpha = 255;

    protected Sprite(long durationMillis) {
        paint.setColor(0xFF6277FB);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> invalidateSelf());
    }

    /** Draws one frame inside the bounds; fraction runs from 0 to 1 over each cycle. */
    protected abstract void drawFrame(Canvas canvas, Rect bounds, float fraction);

    /** Sets the paint's alpha to the drawable's alpha scaled by a frame's own (0..1). */
    protected void applyAlpha(float frameAlpha) {
        paint.setAlpha(Math.round(alpha * frameAlpha));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!bounds.isEmpty()) {
            drawFrame(canvas, bounds, (Float) animator.getAnimatedValue());
        }
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
