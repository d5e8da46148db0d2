package com.raltatia.datacollection.jobs;

import android.os.Bundle;

/**
 * Asked before a job replaces a pending job of the same id: true lets the new job replace it.
 */
public interface JobCallback {
    /**
     * Gets the pending job's transient extras first and the new job's second.
     */
    boolean shouldRun(Bundle params, Bundle extras);
}
