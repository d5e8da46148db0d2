package com.calldorado.ui.views.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round colour choice: a ring in the stroke colour around a dot in the inner colour. Inverted,
 * the dot shows always and the ring only when checked.
 */
public class RoundedCheckBox extends View implements Checkable {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean inverted;
    /**
     * Share of the radius the dot covers when it sits inside the ring.
     */
    private float innerSizeFactor = 0.6f;

    public RoundedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setInnerSizeFactor(float factor) {
        innerSizeFactor = factor;
        invalidate();
    }

    public void setInnerColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // States: not inverted, unchecked shows the ring only and checked shows the ring with a
        // small dot; inverted, unchecked shows a full dot and checked shows a small dot with the
        // ring.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Keeps a stroke width inside the view's edge, since half the stroke lies outside the
        // circle. A 100×80 view with stroke 4 gives radius min(50, 40) - 4 = 36.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        if (inverted || checked) {
            // Inverted and unchecked, the dot fills the whole radius; otherwise it is
            // innerSizeFactor of it, e.g. 36 × 0.6 = 21.6.
            canvas.drawCircle(cx, cy, radius * (inverted && !checked ? 1f : innerSizeFactor), innerPaint);
        }
        if (!inverted || checked) {
            // Drawn after the dot, so the ring lies on top.
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
