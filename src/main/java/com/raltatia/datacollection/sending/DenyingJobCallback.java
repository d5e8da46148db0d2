/*
 * Job callback whose shouldRun refuses every job, whatever params or extras it gets.
 */
package com.raltatia.datacollection.sending;

import android.os.Bundle;

import com.raltatia.datacollection.jobs.JobCallback;

public class DenyingJobCallback implements JobCallback {
    @Override public boolean shouldRun(final Bundle params, final Bundle extras) {
        return false;
    }
}
