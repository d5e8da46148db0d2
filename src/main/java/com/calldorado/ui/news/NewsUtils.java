package com.calldorado.ui.news;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.calldorado.android.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates and images of the news items.
 */
public class NewsUtils {

    /** An RSS date (RFC 822) in epoch ms; throws on another format. */
    public static long parseDate(String date) throws Exception {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.ENGLISH keeps day and month names parsing on devices in any language. A null date
        // throws from trim.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(date.trim()).getTime();
    }

    /** How long ago, as "5 minutes ago"; the date as given when it does not parse. */
    public static String formatDate(Context context, String date) {
        try {
            // Minutes are the smallest unit shown, and a future date reads as "in N minutes".
            return DateUtils.getRelativeTimeSpanString(parseDate(date), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            // This also covers a null date, which comes back as null.
            return date;
        }
    }

    /** The item's image (else its fallback, else the generic picture); the shimmer stops when done. */
    public static void loadImage(Context context, String url, ImageView image, ShimmerFrameLayout shimmer, String fallback) {
        // An empty url means the fallback is used.
        String source = TextUtils.isEmpty(url) ? fallback : url;
        if (TextUtils.isEmpty(source)) {
            image.setImageResource(R.drawable.cdo_ic_cdo_ic_livenews_generic);
            shimmer.stopShimmer();
            shimmer.setVisibility(View.GONE);
            return;
        }
        // The error drawable shows when the download fails.
        Picasso.get().load(source).error(R.drawable.cdo_ic_cdo_ic_livenews_generic).into(image, new Callback() {
            @Override
            public void onSuccess() {
                shimmer.stopShimmer();
                shimmer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // The shimmer stops whether or not the image loaded.
                onSuccess();
            }
        });
    }
}
