package com.elnezo.cuebiqsdk.sdk2;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.models.IpAddress;
import com.elnezo.cuebiqsdk.sdk2.models.SDKStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.GAIDRawV1;
import com.elnezo.cuebiqsdk.sdk2.models.rawmodels.IpAddressRawV1;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentEvent;

import kotlin.Unit;

import static com.elnezo.cuebiqsdk.utils.Utils.GSON;

/**
 * Keeps the SDK status in the "elnezo_preference" store; ids and addresses in their raw JSON form.
 */
public final class PreferencesSDKStatusAccessor implements SDKStatusAccessor {

    private final SharedPreferences prefs;

    public PreferencesSDKStatusAccessor(Context context) {
        this.prefs = context.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized QTry<Unit, ElnezoError> set(SDKStatus status) {
        SharedPreferences.Editor editor = prefs.edit()
            .putBoolean("data_collection_enabled", status.getDataCollectionEnabled())
            .putBoolean("consent_synced", status.getConsentSynced());
        // The four consent keys are written together or removed together; get takes
        // consent_granted as the sign that an answer is stored.
        if (status.getRegulationStatus() instanceof RegulationStatus.Answered) {
            RegulationStatus.Answered consent = (RegulationStatus.Answered) status.getRegulationStatus();
            editor.putBoolean("consent_granted", consent.getEvent().getGranted())
                .putString("consent_flow", consent.getEvent().getConsentFlow().name())
                .putString("consent_text", consent.getEvent().getConsentText())
                .putLong("consent_time", consent.getTimestamp());
        } else {
            editor.remove("consent_granted").remove("consent_flow").remove("consent_text").remove("consent_time");
        }
        // Only an Available id is stored. Any other id removes the key, which then reads back as
        // unavailable.
        GAIDRawV1 gaid = GAIDRawV1.Companion.fromModel(status.getGaid());
        if (gaid instanceof GAIDRawV1.Available) {
            editor.putString("gaid", GSON.toJson(gaid, GAIDRawV1.Available.class));
        } else {
            editor.remove("gaid");
        }
        if (status.getIpAddress() != null) {
            editor.putString("ip_address", GSON.toJson(IpAddressRawV1.Companion.fromModel(status.getIpAddress()), IpAddressRawV1.class));
        } else {
            editor.remove("ip_address");
        }
        // commit writes at once and reports whether the write succeeded; false becomes a Failure.
        if (editor.commit()) {
            return QTry.Companion.success(Unit.INSTANCE);
        }
        return QTry.Companion.failure(new ElnezoError.Generic(new Exception("SDK status not stored")));
    }

    @Override
    public synchronized SDKStatus get() {
        RegulationStatus consent = RegulationStatus.NeverAnswered.INSTANCE;
        if (prefs.contains("consent_granted")) {
            consent = new RegulationStatus.Answered(
                new RegulationConsentEvent(
                    prefs.getBoolean("consent_granted", false),
                    ElnezoSDK.RegulationConsentFlow.valueOf(prefs.getString("consent_flow", null)),
                    prefs.getString("consent_text", "")),
                prefs.getLong("consent_time", 0));
        }
        String gaidJson = prefs.getString("gaid", null);
        // The stored JSON is read back as GAIDRawV1.Available, the only form that set writes.
        GAID gaid = gaidJson != null
            ? GSON.fromJson(gaidJson, GAIDRawV1.Available.class).toModel()
            : GAID.unavailable();
        String ipJson = prefs.getString("ip_address", null);
        IpAddress ipAddress = ipJson != null ? GSON.fromJson(ipJson, IpAddressRawV1.class).toModel() : null;
        return new SDKStatus(
            prefs.getBoolean("data_collection_enabled", false),
            consent,
            prefs.getBoolean("consent_synced", false),
            gaid,
            ipAddress);
    }
}
