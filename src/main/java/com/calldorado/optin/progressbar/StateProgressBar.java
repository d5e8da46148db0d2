package com.calldorado.optin.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of numbered circles, one per opt-in page, joined by a line; the states up to the current one
 * are drawn in the foreground color, the rest in the background color.
 */
public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxStateNumber = 1;
    private int currentStateNumber = 1;
    private int foregroundColor = Color.BLUE;
    private int backgroundColor = Color.LTGRAY;
    private int stateNumberForegroundColor = Color.WHITE;
    private boolean animate;
    private int animationDuration;
    // 0..1: how far the line to the current state is drawn
    private float animationFraction = 1f;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateNumberForegroundColor(int color) {
        stateNumberForegroundColor = color;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    /**
     * Color of the states not reached yet (not the view background).
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setMaxStateNumber(StateNumber stateNumber) {
        maxStateNumber = stateNumber.getValue();
        invalidate();
    }

    public int getMaxStateNumber() {
        return maxStateNumber;
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        // Clamped to the current maximum, so set the maximum first; e.g. max 3 and state FIVE
        // gives 3.
        currentStateNumber = Math.min(stateNumber.getValue(), maxStateNumber);
        // State 1 has no line before it, so there is nothing to animate.
        if (animate && currentStateNumber > 1) {
            // Runs the fraction from 0 to 1 over the set duration; onDraw grows the line into the
            // current state by that fraction.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                animationFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        invalidate();
    }

    public int getCurrentStateNumber() {
        return currentStateNumber;
    }

    public void enableAnimation(boolean enable) {
        animate = enable;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each state gets an equal cell; e.g. width 500 and 5 states give 100 px cells with
        // centres at 50, 150 … 450.
        float cellWidth = getWidth() / (float) maxStateNumber;
        float cy = getHeight() / 2f;
        // A third of the smaller of cell width and height, so a circle fits in its cell; e.g. 100
        // by 60 gives radius 20 and stroke about 6.7.
        float radius = Math.min(cellWidth, getHeight()) / 3f;
        paint.setStrokeWidth(radius / 3f);
        for (int state = 1; state <= maxStateNumber; state++) {
            float cx = cellWidth * (state - 0.5f);
            boolean reached = state <= currentStateNumber;
            if (state > 1) {
                float startX = cx - cellWidth;
                // Only the line into the current state follows the animation fraction; lines into
                // earlier states are drawn in full.
                float endX = state == currentStateNumber ? startX + cellWidth * animationFraction : cx;
                paint.setColor(backgroundColor);
                // The full line in the background color goes first, so the unreached part shows
                // behind the growing line.
                canvas.drawLine(startX, cy, cx, cy, paint);
                if (reached) {
                    paint.setColor(foregroundColor);
                    canvas.drawLine(startX, cy, endX, cy, paint);
                }
            }
            paint.setColor(reached ? foregroundColor : backgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // The numbers use one color on every circle, reached or not.
            paint.setColor(stateNumberForegroundColor);
            paint.setTextSize(radius);
            paint.setTextAlign(Paint.Align.CENTER);
            // Baseline lowered by a third of the radius so the digits sit roughly centred in the
            // circle.
            canvas.drawText(String.valueOf(state), cx, cy + radius / 3f, paint);
        }
    }
}
