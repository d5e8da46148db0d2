package sms;

import android.content.Context;
import android.content.Intent;

/**
 * Passes the server's package info on to the other apps it names that run the SDK.
 */
public class PackageInfoDispatcher {

    public static void dispatch(Context context, PackageInfoReply reply) {
        for (PackageItem item : reply.getPackages()) {
            // Skips nameless packages and this app itself.
            if (item.getId() == null || item.getId().equals(context.getPackageName())) {
                continue;
            }
            // setPackage limits each broadcast to that one app.
            Intent intent = new Intent("com.calldorado.android.intent.PACKAGE_INFO").setPackage(item.getId());
            intent.putExtra("packageInfo", PackageInfoReply.toJson(reply).toString());
            context.sendBroadcast(intent);
        }
    }
}
