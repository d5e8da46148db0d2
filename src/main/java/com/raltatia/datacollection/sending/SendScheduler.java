/*
 * Decides when queued results may be uploaded and builds the upload URL for a measurement type.
 * checkAndSchedule acts as the gate. It stops while NetworkGate blocks and allows at most one
 * STANDARD send per hour, judged from the last attempt in the sending log. It then recovers the
 * last successful send time from that log, or from the install time, and asks shouldSend.
 * shouldSend opens a window between delayConfig's minimum and maximum delays, during which the
 * required device conditions are dropped one by one as time passes.
 */
package com.raltatia.datacollection.sending;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.format.DateUtils;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.apikey.ClientSecrets;
import com.raltatia.datacollection.support.NetworkGate;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.schedule.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.HttpUrl;

import sdk.data.agent.core.common.config.SdkConfig;

public class SendScheduler {

    /**
     * Holder idiom: INSTANCE is built the first time SchedulerHolder is used, and class
     * initialisation makes that thread-safe.
     */
    public static final class SchedulerHolder {
        public static final SendScheduler INSTANCE = new SendScheduler();
    }

    /**
     * Static epoch milliseconds where 0 means not loaded yet; checkAndSchedule fills them from
     * SendDatabase on first use.
     */
    public static long lastStandardSendTime = 0;
    public static long lastSendTime = 0;
    /**
     * Order matters: shouldSend drops conditions from the end, so POWER_CONNECTED is relaxed
     * before WIFI_CONNECTED.
     */
    public final List<Measurement.ConditionType> enabledConditions  = new ArrayList<Measurement.ConditionType>();
    /**
     * Must be set before checkAndSchedule runs, because that method reads both delays from it.
     */
    public SdkConfig delayConfig;

    public SendScheduler() {
        enabledConditions.add(Measurement.ConditionType.WIFI_CONNECTED);
        enabledConditions.add(Measurement.ConditionType.POWER_CONNECTED);
    }

    /**
     * Builds apiUrl/android/v3/<path>, and apiUrl must parse as an http or https URL, since
     * HttpUrl.parse otherwise returns null. For example, the type at ordinal 3 yields
     * .../android/v3/speed.
     */
    public String buildUrl(ClientSecrets clientSecrets, MeasurementType type) {
        String apiUrl = clientSecrets.getApiUrl();
        HttpUrl.Builder urlBuilder = HttpUrl.parse(apiUrl).newBuilder();
        String apiPath = "";
        // path segment chosen by the type's position in MeasurementType
        switch (type.ordinal()) {
            case 1:
                apiPath = "core";
                break;
            case 2:
                apiPath = "report";
                break;
            case 3:
                apiPath = "speed";
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                apiPath = "video";
                break;
            case 8:
                apiPath = "udp";
                break;
            case 10:
                apiPath = "reflection";
                break;
            case 12:
                apiPath = "daily";
                break;
            // Ordinals 0, 9, 11 and any above 12 get an empty path; reordering MeasurementType
            // constants shifts every mapping above.
            default:
                apiPath = "";
                break;
        }
        urlBuilder.addEncodedPathSegments("android/v3");
        urlBuilder.addEncodedPathSegments(apiPath);
        return urlBuilder.toString();
    }

    /**
     * Synchronized so that concurrent callers read and update the static send times one at a time.
     */
    public synchronized boolean checkAndSchedule(){
        if (NetworkGate.isBlocked() ) {
            return false;
        }

        //max 1 standard job per hour
        if(lastStandardSendTime == 0){
            // Loaded from the log only while the cached value is 0. For example, a last attempt
            // logged at 10:00 makes every call return false until 11:00.
            lastStandardSendTime = SendDatabase.getInstance().getLastSendTime(UploadManager.UploadPriority.STANDARD);
        }
        if(System.currentTimeMillis() < lastStandardSendTime+DateUtils.HOUR_IN_MILLIS){
            return false;
        }

        if(lastSendTime == 0){
            // Newest successful STANDARD send. When none is logged, the install time is used
            // instead, and 0 if the package lookup fails.
            lastSendTime = SendDatabase.getInstance().getLastSuccessTime(UploadManager.UploadPriority.STANDARD);
        }
        if(lastSendTime == 0){
            Context context = AppContext.context;
            long installTime = 0;
            try {
                installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
            } catch (NullPointerException e2){
            }
            lastSendTime = installTime;
            String message = "reset lastSendTime to "+lastSendTime;
        }
        else if(lastSendTime > System.currentTimeMillis()){
            // A stored time ahead of the clock would hold shouldSend at false until the clock
            // caught up, so both the log and the cache are reset to now.
            SendDatabase.getInstance().updateLastSendTime(UploadManager.UploadPriority.STANDARD);
            lastSendTime = System.currentTimeMillis();
        }

        boolean answer =  shouldSend(lastSendTime,
                                      delayConfig.getMinSendDelay(),
                                      delayConfig.getMaxSendDelay()
        );

        if(answer){
            // Restarts the delay window from this moment for later calls in the same process.
            lastSendTime = System.currentTimeMillis();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                }
            }, 10000l);
        }
        return answer;
    }

    /**
     * Checks if it's time to send results
     * @return boolean - true to send, false otherwise
     */
    public boolean shouldSend(long lastSendTime, long minDelay, long maxDelay) {
        // Three zones relative to lastSendTime: before minDelay never send, past maxDelay always
        // send, and in between send only if the remaining conditions hold.
        boolean shouldSend = false;

        String message = "shouldSend() called with: lastSendTime = [" + lastSendTime + "], minDelay = [" + minDelay + "], maxDelay = [" + maxDelay + "] From thread: " + Thread.currentThread().getId() +
                " isMainThread ["+(Looper.myLooper() == Looper.getMainLooper()) +"]";

        long timeNow = System.currentTimeMillis();
        // Collapses the middle zone to a single instant, at which all conditions are required.
        if (minDelay >= maxDelay) {
            message = "minDelay: " + minDelay + " >= maxDelay :" + maxDelay + ". Setting both to " + maxDelay;
            minDelay = maxDelay;
        }

        if ((lastSendTime + minDelay) > timeNow) {
            message = " lastSendTime: " + lastSendTime + " + minDelay: " + minDelay + " > timeNow: " + timeNow + " . Insufficient  time passed";
            return false;
        }

        if ((lastSendTime + maxDelay) < timeNow) {
            message = " lastSendTime: " + lastSendTime + " + maxDelay: " + maxDelay + " < timeNow: " + timeNow + " . Exceeded max time";
            return true;
        }

        // A copy of the conditions for sending the results, so dropping some for this check leaves
        // the scheduler's own list whole
        final List<Measurement.ConditionType> conditions = new ArrayList<Measurement.ConditionType>(enabledConditions);
        final int conditionSize = conditions.size();

        // Divide the time range for checking the conditions
        final long divider = conditionSize > 0 ? (maxDelay - minDelay) / conditionSize : 0;

        // Remove the conditions from the last, depending on the time has passed
        for (int i = 1; i <= conditionSize; i++) {
            // Each slice boundary that has passed removes one more condition from the tail, at
            // most conditionSize times.
            if (timeNow > (lastSendTime + minDelay + (divider * i))) {
                conditions.remove(conditions.size() - 1);
            }
        }

        // With all conditions dropped, or none enabled, the loop below finds nothing to check and
        // the answer stays true.
        shouldSend = true;
        for (Measurement.ConditionType condition : conditions) {
            // Each check uses a fresh Measurement, and valueOf(name()) maps back to the same
            // constant.
            if (!new Measurement().isConditionMet(Measurement.ConditionType.valueOf(condition.name()))) {
                shouldSend = false;
                break;
            }
        }

        return shouldSend;
    }

    /**
     * True only for the eight types listed; null and every other type give false.
     */
    public boolean isReportable(MeasurementType type){
        boolean ok = false;
        if (type == null) {
            return ok;
        }
        switch (type){

            case CORE_X_SPEED:
            case CORE_X_REPORT:
            case CORE_X_UDP:
            case REFLECTION:
            case CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST:
            case CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST:
            case CORE_X_FACEBOOK_EXOPLAYER_VIDEOTEST:
            case CORE_X_NETFLIX_EXOPLAYER_VIDEOTEST:
                ok = true;
                break;
        }
        return ok;
    }
}
