/*
 * Logs the device's Firebase token when a broadcast arrives: first the value getToken returns at
 * once, then the token from the instance-id task once that task completes.
 */
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sms.Logger;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("FirebaseTokenReceiver", "onReceive: ");
        try {
            Logger.log("FirebaseTokenId", FirebaseInstanceId.getInstance().getToken());
            // The listener runs after onReceive returns, and a failed task logs nothing.
            // Exceptions thrown while starting either lookup are swallowed by the catch below.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(runOnUi -> {
                if ( runOnUi.isSuccessful()) {
                    String token = runOnUi.getResult().getToken();
                    Logger.log("FirebaseTokenId", token);
                }
            });
        } catch (Exception e){

        }
    }
}
