package com.calldorado.optin.model;

/**
 * Legal links of a third party: privacy policy, EULA and partners list.
 */
public class Urls {
    private String privacyPolicy;
    private String eula;
    private String partners;

    /**
     * Any of the three may be null or empty; hasValidUrls checks them together.
     */
    public Urls(String privacyPolicy, String eula, String partners) {
        this.privacyPolicy = privacyPolicy;
        this.eula = eula;
        this.partners = partners;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getEula() {
        return eula;
    }

    public String getPartners() {
        return partners;
    }

    // The opt-in shows links only when each of the three is set
    public boolean hasValidUrls() {
        // An empty string counts as unset, the same as null.
        return privacyPolicy != null && !privacyPolicy.isEmpty()
                && eula != null && !eula.isEmpty()
                && partners != null && !partners.isEmpty();
    }

    @Override
    public String toString() {
        return "Urls{privacyPolicy=" + privacyPolicy + ", eula=" + eula + ", partners=" + partners + "}";
    }
}
