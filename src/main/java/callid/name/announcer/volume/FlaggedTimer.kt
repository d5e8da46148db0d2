/*
 * Records whether cancel has been called, because java.util.Timer exposes no such state.
 */
package callid.name.announcer.volume

import java.util.Timer

class FlaggedTimer: Timer(){
    var isCancelled:Boolean = false
        private set

    override fun cancel() {
        super.cancel()
        isCancelled=true
    }
}
