package com.qualityinfo;

/**
 * Stands for the measurement library's entry point (not served): only the check the daily stats
 * make. The library is not part of this build, so it is never initialized.
 */
public final class InsightCore {

    public static boolean isInitialized() {
        return false;
    }
}
