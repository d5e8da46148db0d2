package sms;

import android.content.Context;

import com.calldorado.android.R;

/**
 * The SDK's texts, read once from the resources in the phone's language.
 */
public class StringResources {

    private static StringResources instance;

    private Context appContext;

    public final String revokeFailedText;
    public final String spanLabelMonthly;
    public final String spanLabelWeekly;
    public final String spanLabelDaily;
    public final String spanDescriptionMonthly;
    public final String spanDescriptionWeekly;
    public final String spanDescriptionDaily;

    private StringResources(Context context) {
        appContext = context;
        revokeFailedText = context.getString(R.string.cdo_revoke_failed);
        spanLabelMonthly = context.getString(R.string.cdo_span_label_monthly);
        spanLabelWeekly = context.getString(R.string.cdo_span_label_weekly);
        spanLabelDaily = context.getString(R.string.cdo_span_label_daily);
        spanDescriptionMonthly = context.getString(R.string.cdo_span_description_monthly);
        spanDescriptionWeekly = context.getString(R.string.cdo_span_description_weekly);
        spanDescriptionDaily = context.getString(R.string.cdo_span_description_daily);
    }

    public static synchronized StringResources getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new StringResources(context.getApplicationContext());
        }
        return instance;
    }
}
