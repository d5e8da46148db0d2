package sdk.measurement.core.lib.common.util;

import java.util.concurrent.Executor;

import sdk.common.shared.lib.core.SdkExecutors;

/** Runs tasks on the SDK's shared background executor. */
public class SdkExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        // The shared executor is looked up on every call and never kept.
        SdkExecutors.getExecutor().execute(command);
    }
}
