/*
 * Runs each command at once on the calling thread and drops a NullPointerException; other
 * exceptions still propagate.
 */
package app.telephony.monitor;

import java.util.concurrent.Executor;

public class SafeExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        try{
            command.run();
        }catch(NullPointerException e){
            // ignored
        }

    }

}
