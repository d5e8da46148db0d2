/*
 * A ViewPager whose onMeasure catches a NullPointerException from the superclass and prints its
 * stack trace, so layout carries on instead of crashing.
 */
package com.calldorado.optin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class OptinViewPager extends ViewPager {


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected OptinViewPager() {
        super(null);
    }

    public OptinViewPager(Context context) {
        super(context);
    }

    public OptinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
