package com.calldorado;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.calldorado.services.JobIntentServiceCDO2;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Runs what Android would run after a broadcast: receivers, then the services they start. */
final class SdkRun {

    @SuppressWarnings("unchecked")
    static void settle(Application app) throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                return;
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            JobIntentServiceCDO2.queue.submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
    }
}
