/*
 * Turns JobInfo, JobParameters, Intent and Bundle values into readable text for logging. The three
 * outer methods embed describeBundle for their extras. Each method catches any Exception and
 * returns a fixed null placeholder instead of throwing.
 */
package com.raltatia.datacollection.support;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Bundle;

public class DebugStrings {
    public static String describeJobInfo(final JobInfo jobInfo) {
        try {
            // There is no null check here: a null jobInfo throws inside the try and yields the
            // placeholder.
            return "JobInfo [\n" + "    Id: " + jobInfo.getId() + "\n" + describeBundle(jobInfo.getTransientExtras()) + "\n" + "    Component: [" + jobInfo.getService() + "]\n" + "]";
        }
        catch (Exception ex) {
            return "null JobInfo ";
        }
    }

    public static String describeJobParameters(final JobParameters jobParameters) {
        if (jobParameters == null) {
            return "null JobParameters ";
        }
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append(" JobParameters [ \n");
            sb.append("Id: ").append(jobParameters.getJobId());
            // Reads the transient extras, not the persistent job extras.
            sb.append(describeBundle(jobParameters.getTransientExtras()));
            return sb.toString();
        }
        catch (Exception ex) {
            return "null JobParameters ";
        }
    }

    public static String describeIntent(final Intent intent) {
        if (intent == null) {
            return "null Intent ";
        }
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append(" Intent").append(" [");
            // A missing action prints as null through StringBuilder.append.
            sb.append("{").append("action: ").append(intent.getAction()).append("}, ");
            sb.append("{").append(describeBundle(intent.getExtras())).append("}");
            sb.append("]");
            return sb.toString();
        }
        catch (Exception ex) {
            return "null Intent ";
        }
    }

    public static String describeBundle(final Bundle bundle) {
        if (bundle == null) {
            return "null PersistableBundle ";
        }
        try {
            final StringBuilder sb = new StringBuilder();
            sb.append("    Bundle extras: ");
            // For example, a Bundle holding key a with value 1 gives "    Bundle extras:  {a:1} ",
            // and an empty Bundle gives just the label.
            for (final String s : bundle.keySet()) {
                sb.append(" ");
                sb.append("{");
                sb.append(s).append(':').append(bundle.get(s));
                sb.append("}");
                sb.append(" ");
            }
            return sb.toString();
        }
        catch (Exception ex) {
            return "null PersistableBundle ";
        }
    }
}
