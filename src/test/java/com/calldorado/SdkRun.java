package com.calldorado;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.calldorado.services.JobIntentServiceCDO2;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/** Runs what Android would run after a broadcast: receivers, then the SDK services they start. */
final class SdkRun {

    @SuppressWarnings("unchecked")
    static void settle(Application app) throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                return;
            }
            String name = service.getComponent().getClassName();
            if (!name.startsWith("com.calldorado.")) {
                continue; // the host app's services are not part of these runs
            }
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            JobIntentServiceCDO2.queue.submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
    }
}
