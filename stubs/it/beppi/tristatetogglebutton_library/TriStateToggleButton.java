// Stand-in for the it.beppi TriStateToggleButton library, which no registry serves: a toggle with
// off, mid and on states. A click moves it to the next state (off, mid, on, then off again) and
// tells the listener. It draws a track with a knob at the state's position, in the state's colour.
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TriStateToggleButton extends View {

    public enum ToggleStatus { off, mid, on }

    public interface OnToggleChanged {
        /** booleanToggleStatus is true only when on; intToggleStatus is 0, 1 or 2 for off, mid, on. */
        void onToggle(ToggleStatus toggleStatus, boolean booleanToggleStatus, int intToggleStatus);
    }

    private static final int[] KNOB_COLORS = {Color.rgb(0x9E, 0x9E, 0x9E), Color.rgb(0xFF, 0xA0, 0x00), Color.rgb(0x43, 0xA0, 0x47)};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private ToggleStatus status = ToggleStatus.off;
    private OnToggleChanged listener;

    public TriStateToggleButton(Context context) {
        this(context, null);
    }

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriStateToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // Unlike the library, this stub reads no custom XML attributes, so colours and starting
        // state always stay at these defaults.
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> {
            setStatus(ToggleStatus.values()[(status.ordinal() + 1) % 3]);
            if (listener != null) {
                listener.onToggle(status, status == ToggleStatus.on, status.ordinal());
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /** Puts the toggle in the middle state, or off when false. */
    public void setToggleMid(boolean mid) {
        setStatus(mid ? ToggleStatus.mid : ToggleStatus.off);
    }

    private void setStatus(ToggleStatus status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(60 * density), widthMeasureSpec),
                resolveSize(Math.round(28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(h, w / 3) / 2;
        float cy = getPaddingTop() + h / 2;
        track.set(getPaddingLeft(), cy - radius, getPaddingLeft() + w, cy + radius);
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRoundRect(track, radius, radius, paint);
        float cx = getPaddingLeft() + radius + (w - 2 * radius) * status.ordinal() / 2f;
        paint.setColor(KNOB_COLORS[status.ordinal()]);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
