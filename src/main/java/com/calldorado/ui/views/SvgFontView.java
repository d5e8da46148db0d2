package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

/**
 * An icon drawn as the glyph of an icon font (R.font.svg_*): coloured and sized like text.
 */
public class SvgFontView extends AppCompatTextView {

    /** The glyph the icon fonts put their icon on. */
    private static final String GLYPH = "\uE900";

    public SvgFontView(Context context, int fontRes) {
        super(context);
        Typeface typeface = null;
        // getFont may also return null; both cases leave the view's default typeface, and the
        // glyph is drawn in that font.
        try {
            typeface = ResourcesCompat.getFont(context, fontRes);
        } catch (RuntimeException e) {
            // a font family without fonts: the default typeface
        }
        if (typeface != null) {
            setTypeface(typeface);
        }
        setGravity(Gravity.CENTER);
        setText(GLYPH);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /** The icon's size in pixels. */
    public void setSize(int size) {
        // Pixels, not sp, so the icon does not follow the user's text scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
