package sms;

import android.content.Context;

import com.calldorado.android.R;

/**
 * The SDK's texts, read once from the resources in the phone's language.
 */
public class StringResources {

    private static StringResources instance;

    public final String revokeFailedText;

    private StringResources(Context context) {
        revokeFailedText = context.getString(R.string.cdo_revoke_failed);
    }

    public static synchronized StringResources getInstance(Context context) {
        if (instance == null) {
            instance = new StringResources(context.getApplicationContext());
        }
        return instance;
    }
}
