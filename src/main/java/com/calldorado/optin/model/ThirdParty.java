package com.calldorado.optin.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A third party the user gives consent to. Parcelable so OptinApi can pass the list to
 * OptinActivity as an extra, and stored as JSON by ThirdPartyList.
 */
public class ThirdParty implements Parcelable {
    private String name;
    private int consentId;
    private Acceptance acceptance;
    private Urls urls;
    private String version;
    private long timestamp;
    private boolean consentLater;
    private boolean consentNeverAgain;

    /**
     * Fields start as null, 0 or false until the setters fill them.
     */
    public ThirdParty() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected ThirdParty(Parcel in) {
        name = in.readString();
        consentId = in.readInt();
        // Acceptance is always non-null after unparcelling, even if the sent object had none.
        acceptance = new Acceptance(in.readByte() != 0, in.readByte() != 0);
        // A flag byte says whether the three URLs follow, since urls may be null.
        if (in.readByte() != 0) {
            // Arguments are read left to right, matching the write order: privacy policy, EULA,
            // partners.
            urls = new Urls(in.readString(), in.readString(), in.readString());
        }
        version = in.readString();
        timestamp = in.readLong();
        consentLater = in.readByte() != 0;
        consentNeverAgain = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(consentId);
        // A null acceptance is written as two false flags and comes back as Acceptance(false,
        // false).
        dest.writeByte((byte) (acceptance != null && acceptance.isEulaAccepted() ? 1 : 0));
        dest.writeByte((byte) (acceptance != null && acceptance.isPrivacyPolicyAccepted() ? 1 : 0));
        dest.writeByte((byte) (urls != null ? 1 : 0));
        if (urls != null) {
            dest.writeString(urls.getPrivacyPolicy());
            dest.writeString(urls.getEula());
            dest.writeString(urls.getPartners());
        }
        dest.writeString(version);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (consentLater ? 1 : 0));
        dest.writeByte((byte) (consentNeverAgain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild the object.
     */
    public static final Creator<ThirdParty> CREATOR = new Creator<ThirdParty>() {
        @Override
        public ThirdParty createFromParcel(Parcel in) {
            return new ThirdParty(in);
        }

        @Override
        public ThirdParty[] newArray(int size) {
            return new ThirdParty[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getConsentId() {
        return consentId;
    }

    public void setConsentId(int consentId) {
        this.consentId = consentId;
    }

    public Acceptance getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(Acceptance acceptance) {
        this.acceptance = acceptance;
    }

    public Urls getUrls() {
        return urls;
    }

    public void setUrls(Urls urls) {
        this.urls = urls;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isConsentLater() {
        return consentLater;
    }

    public void setConsentLater(boolean consentLater) {
        this.consentLater = consentLater;
    }

    public boolean isConsentNeverAgain() {
        return consentNeverAgain;
    }

    public void setConsentNeverAgain(boolean consentNeverAgain) {
        this.consentNeverAgain = consentNeverAgain;
    }

    @Override
    public String toString() {
        return "ThirdParty{name=" + name + ", consentId=" + consentId + ", version=" + version
                + ", timestamp=" + timestamp + ", consentLater=" + consentLater
                + ", consentNeverAgain=" + consentNeverAgain + ",\n        " + acceptance + ",\n        " + urls + "}";
    }

    public String toStringOneLiner() {
        // Drops the newlines and turns the eight-space indents into single spaces, e.g. ",\n
        // Acceptance{...}" becomes ", Acceptance{...}".
        return toString().replace("\n", "").replace("        ", " ");
    }
}
