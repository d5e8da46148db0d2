package com.calldorado.optin;

/**
 * Permission answers stored by an older version as the string "permissionDeniedDoNotAskAgainStatus"
 * (one flag per character); read by Utils.loadOldPermission.
 */
public class OldPermission {
    /**
     * Each flag stays false until its setter runs; only toString reads the flags back.
     */
    private boolean statusMissing;
    private boolean firstStatus;
    private boolean secondStatus;
    private boolean thirdStatus;

    public void setStatusMissing(boolean statusMissing) {
        this.statusMissing = statusMissing;
    }

    public void setFirstStatus(boolean firstStatus) {
        this.firstStatus = firstStatus;
    }

    public void setSecondStatus(boolean secondStatus) {
        this.secondStatus = secondStatus;
    }

    public void setThirdStatus(boolean thirdStatus) {
        this.thirdStatus = thirdStatus;
    }

    @Override
    public String toString() {
        return "OldPermission{missing=" + statusMissing + ", first=" + firstStatus + ", second=" + secondStatus
                + ", third=" + thirdStatus + "}";
    }
}
