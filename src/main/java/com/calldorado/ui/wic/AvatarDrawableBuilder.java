package com.calldorado.ui.wic;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A caller's initials drawn as an image: builder().configure()...endConfig().build(initials).
 */
public class AvatarDrawableBuilder extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    /**
     * The builder's values are copied here, so changing the builder afterwards leaves drawables
     * already built unchanged.
     */
    private AvatarDrawableBuilder(Builder builder, String text) {
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        paint.setColor(builder.textColor);
        paint.setTextSize(builder.fontSize);
        // Centre alignment makes the x passed to drawText the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        if (builder.bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * -1 reported as intrinsic width or height means no intrinsic size, so the drawable takes
         * whatever bounds its view gives it.
         */
        private int width = -1;
        private int height = -1;
        /**
         * Defaults to 0, a fully transparent colour, unless textColor() is called.
         */
        private int textColor;
        private int fontSize = -1;
        private boolean bold;

        /**
         * configure() and endConfig() return the same builder and change nothing; they only
         * bracket the chain.
         */
        public Builder configure() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        /** Initials are drawn bold. */
        public Builder applyStyle() {
            this.bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public AvatarDrawableBuilder build(String text) {
            return new AvatarDrawableBuilder(this, text);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        // A text size of 0 or less is replaced by half the shorter side of the bounds, e.g. 40 for
        // 120×80. The paint keeps that size, so later bounds changes do not resize the text.
        if (paint.getTextSize() <= 0) {
            paint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        }
        // Ascent is negative and descent positive; subtracting their mean centres the glyphs on
        // centerY. With ascent -28 and descent 8, y = centerY + 10.
        float y = r.centerY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the text's pixels are painted, so the rest shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
