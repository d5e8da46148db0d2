/*
 * Decides when the once-a-day report is sent. shouldSend3 allows at most one check per hour, based
 * on the last daily attempt stored in SendDatabase. It then finds the last successful daily send,
 * or two days before install if there is none, and computes the time to the next day boundary. The
 * SendScheduler singleton makes the final decision, using a window that depends on the send mode.
 * A per-install random offset of up to ±12 hours, kept in preferences, can shift that boundary.
 * The static timestamps are shared process state, and ResetTimerTask2 clears lastSendTime ten
 * seconds after each positive answer.
 */
package com.raltatia.datacollection.sending;

import android.content.Context;
import android.content.pm.PackageManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.datacollection.support.AppServices;

import sdk.data.agent.core.common.config.SdkConfig;

import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;

public class SendingScheduler {
    public static long lastSendTime = 0;
    public static long lastCheckTime = 0;
    /**
     * 13 hours lies outside the ±12-hour range, so it marks an offset that has not been loaded
     * yet.
     */
    public static Integer offsetMs = 3600000 * 13;

    public static int getRandomOffset() {
        // 13 hours marks an unset offset; pick one within +/-12 hours and persist it
        if (offsetMs == null || offsetMs == 3600000 * 13) {
            offsetMs = AppServices.InstanceHolder.INSTANCE.getPreferences().getInt("pref_random_12_hour_offset", 3600000 * 13);
            if (offsetMs == 3600000 * 13) {
                // nextInt(86400000) gives 0..86399999; taking off 12 hours yields
                // -43200000..43199999 ms.
                offsetMs = new Random().nextInt(86400000) - 3600000 * 12;
                AppServices.InstanceHolder.INSTANCE.getPreferences().edit().putInt("pref_random_12_hour_offset", offsetMs).apply();
            }
        }
        return offsetMs;
    }

    public static long getNextDelay(long epochMillis) {
        // The offset passed here is the device time zone's current UTC offset, so the boundary is
        // local midnight.
        long nextMidnight = computeNextMidnight(epochMillis,
                (long) TimeZone.getDefault().getOffset(System.currentTimeMillis())) - epochMillis;
        // One hour before the next local midnight, shifted by the random offset, then folded into
        // one day. For example, 5 h to midnight and an offset of +2 h gives 5 - 1 + 2 = 6 h; an
        // offset of -10 h gives -6 h, which becomes 18 h after a day is added.
        long delay = nextMidnight - 3600000 + getRandomOffset();
        if (delay < 0) {
            delay += 86400000;
        }
        return delay > 86400000 ? delay - 86400000 : delay;
    }

    /**
     * Rounds up to the next UTC day boundary and subtracts the offset. For example, epoch
     * 129600000 (1.5 days) with offset 3600000 gives 2 × 86400000 - 3600000 = 169200000. A result
     * earlier than epochMillis, such as an exact boundary with a positive offset, moves one day
     * later.
     */
    public static long computeNextMidnight(long epochMillis, long offset) {
        double dayCount = epochMillis;
        double ceil = Math.ceil(dayCount/86400000);
        long nextMidnight = (long) ceil * 86400000L - offset;
        return nextMidnight < epochMillis ? nextMidnight+86400000 : nextMidnight;
    }

    /**
     * Synchronized on the class, so concurrent callers read and write the static timestamps one at
     * a time.
     */
    public static synchronized boolean shouldSend3(SdkConfig store, SendDatabase db) {
        if (NetworkGate.isUnknownConnection()) {
            return false;
        }
        if (lastCheckTime == 0) {
            // In this class lastCheckTime is set only here, once, from the last stored daily
            // attempt.
            lastCheckTime = db.getLastSendTime(UploadManager.UploadPriority.DAILY);
        }
        if (System.currentTimeMillis() < lastCheckTime+3600000) {
            return false;
        }
        if (lastSendTime == 0) {
            lastSendTime = db.getLastSuccessTime(UploadManager.UploadPriority.DAILY);
        }
        if (lastSendTime == 0) {
            // nothing sent yet: count from two days before installation
            long firstInstallTime = 0;
            Context context = AppContext.context;
            try {
                String packageName = context.getPackageName();
                firstInstallTime = context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {}
            lastSendTime = firstInstallTime;
            // 172800000 ms is two days. If the install time cannot be read, firstInstallTime stays
            // 0 and lastSendTime becomes -172800000.
            lastSendTime -= 172800000;
        } else if (lastSendTime > System.currentTimeMillis()) {
            // A stored success time in the future is replaced with now, both in the database and
            // in memory.
            db.updateLastSendTime(UploadManager.UploadPriority.DAILY);
            lastSendTime = System.currentTimeMillis();
        }
        boolean shouldSend;
        // When the random offset is disabled, the boundary is plain UTC midnight.
        int offset = store.isRandomOffsetEnabled() ? getRandomOffset() : 0;
        long delay = computeNextMidnight(lastSendTime, offset) - lastSendTime;
        if (store.getSendMode() == 2) {
            SendScheduler schedule = SendScheduler.SchedulerHolder.INSTANCE;
            schedule.delayConfig = store;
            shouldSend = schedule.shouldSend(lastSendTime, delay, delay);
        } else {
            SendScheduler schedule = SendScheduler.SchedulerHolder.INSTANCE;
            schedule.delayConfig = store;
            // Mode 2 passes the time to the boundary as both windows. Other modes widen the second
            // window to that time plus 16 hours (86400000 - 28800000 = 57600000).
            shouldSend = schedule.shouldSend(lastSendTime, delay, 86400000 + delay - 28800000);
        }
        if (shouldSend) {
            lastSendTime = System.currentTimeMillis();
            Timer timer = new Timer();
            // lastSendTime is held at now for ten seconds; after that ResetTimerTask2 zeroes it,
            // so the next check reloads the last success time from the database.
            timer.schedule(new ResetTimerTask2(timer), 10000);
        }
        String.format("shouldSend() returned: %s", shouldSend);
        return shouldSend;
    }
}
