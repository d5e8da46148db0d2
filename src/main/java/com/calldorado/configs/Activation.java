package com.calldorado.configs;

import android.content.Context;

/**
 * Whether the SDK is activated for this user and the session facts its user type is made of.
 */
public class Activation extends BaseConfig {

    /**
     * Several answers here are read live from other groups instead of being stored in this file.
     */
    private final Configs configs;

    public Activation(Context context, Configs configs) {
        super(context);
        this.configs = configs;
    }

    public boolean isSdkInitialized() {
        return configs.getSdkConfig().isInitialized();
    }

    /** Activated once the user accepted the terms. */
    public boolean isActivated() {
        // Both EULA and privacy policy must be accepted, as ConsentConfig.hasConsent checks.
        return configs.getConsentConfig().hasConsent();
    }

    public boolean isHandshakeCompleted() {
        return configs.getSessionConfig().getCfgSrvHandshake();
    }

    public String getClid() {
        return configs.getClientConfig().getClid();
    }

    public boolean isActivatedWithCampaign() {
        return prefs.getBoolean("activatedWithCampaign", false);
    }

    public void setActivatedWithCampaign(boolean activated) {
        put("activatedWithCampaign", activated);
    }

    public boolean isMasterAccepted() {
        return prefs.getBoolean("masterAccepted", false);
    }

    public void setMasterAccepted(boolean accepted) {
        put("masterAccepted", accepted);
    }

    /**
     * True once increaseInstallCount has run at least once; 0 when never stored.
     */
    public boolean hasNewSessions() {
        return prefs.getInt("installCount", 0) > 0;
    }

    public void increaseInstallCount() {
        put("installCount", prefs.getInt("installCount", 0) + 1);
    }

    /**
     * 0 when never stored, as is the duration.
     */
    public long getSessionTime() {
        return prefs.getLong("sessionTime", 0);
    }

    public long getDuration() {
        return prefs.getLong("duration", 0);
    }

    /** The campaign the user came from; empty for none. */
    public String getCampaignData() {
        return prefs.getString("campaignData", "");
    }
}
