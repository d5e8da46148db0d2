package com.calldorado.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks on the SDK's own broadcasts.
 */
public class IntentUtil {

    /** Where an external broadcast is meant to be logged. */
    public enum EXTERNAL_BROADCAST_TYPE {crashlytics, firebase}

    /**
     * Tells the host app of an SDK event (e.g. why no after-call screen showed), for its crash and
     * event logs.
     */
    public static void sendBroadcast(Context context, String event, EXTERNAL_BROADCAST_TYPE type, String extra) {
        // setPackage restricts delivery to receivers in this app.
        Intent intent = new Intent("com.calldorado.android.intent.EXTERNAL_EVENT").setPackage(context.getPackageName());
        intent.putExtra("event", event);
        // The enum constant's name is the value sent, so renaming a constant changes what
        // receivers see.
        intent.putExtra("type", type.name());
        intent.putExtra("extra", extra);
        context.sendBroadcast(intent);
    }

    /** Whether a broadcast of the action is already waiting in an alarm or notification. */
    public static boolean isActionPending(Context context, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // FLAG_NO_CREATE only looks up and never creates. A match needs request code 0 and an
        // equal intent; extras are ignored.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /** The page in the browser. */
    public static void openUrl(Context context, String url) {
        // NEW_TASK is required when the context is not an Activity. If no app handles the URL,
        // this throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The text offered to the apps that share, under the title. */
    public static void shareText(Context context, String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        // The chooser also needs NEW_TASK to start from a non-Activity context.
        context.startActivity(Intent.createChooser(share, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The app's page in the store. */
    public static String getAppLink(String packageName) {
        // The package name is inserted as given, without URL encoding.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
