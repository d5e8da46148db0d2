package com.calldorado.util;

import android.content.Context;

/**
 * Whether the app was installed from an ad campaign: the install referrer, once stored.
 */
public class CampaignUtil {

    public interface ReferralListener {
        void onReferralReceived(String referralCode);
    }

    private static String referral(Context context) {
        // The default "" makes a missing referral count as organic, the same as an empty stored
        // one.
        return context.getSharedPreferences("cdo_campaign", Context.MODE_PRIVATE).getString("referral", "");
    }

    public static boolean isCampaignUser(Context context) {
        return !referral(context).isEmpty();
    }

    public static boolean isOrganicUser(Context context) {
        return !isCampaignUser(context);
    }

    /** Hands the stored referral ("" for an organic install) to the listener. */
    public static void checkReferral(Context context, ReferralListener listener) {
        // The listener is called on the calling thread, before this method returns.
        listener.onReferralReceived(referral(context));
    }
}
