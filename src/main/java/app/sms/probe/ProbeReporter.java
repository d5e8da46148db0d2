package app.sms.probe;

/**
 * Told when a probe cannot read its part of the service state.
 */
public interface ProbeReporter {
    /**
     * probe is the failing probe's simple class name. The call runs on the thread that ran update.
     */
    void onProbeError(String probe, Exception exception);
}
