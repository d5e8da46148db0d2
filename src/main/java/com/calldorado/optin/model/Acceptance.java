package com.calldorado.optin.model;

/**
 * A third party's consent: its EULA and its privacy policy, each accepted or not.
 */
public class Acceptance {
    private boolean eulaAccepted;
    private boolean privacyPolicyAccepted;

    /**
     * Each flag can also be changed later through its own setter.
     */
    public Acceptance(boolean eulaAccepted, boolean privacyPolicyAccepted) {
        this.eulaAccepted = eulaAccepted;
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    public boolean isEulaAccepted() {
        return eulaAccepted;
    }

    public void setEulaAccepted(boolean eulaAccepted) {
        this.eulaAccepted = eulaAccepted;
    }

    public boolean isPrivacyPolicyAccepted() {
        return privacyPolicyAccepted;
    }

    public void setPrivacyPolicyAccepted(boolean privacyPolicyAccepted) {
        this.privacyPolicyAccepted = privacyPolicyAccepted;
    }

    // Consent counts only when both documents were accepted
    public boolean hasCombinedConsentBeenGranted() {
        return eulaAccepted && privacyPolicyAccepted;
    }

    @Override
    public String toString() {
        return "Acceptance{eula=" + eulaAccepted + ", privacyPolicy=" + privacyPolicyAccepted + "}";
    }
}
