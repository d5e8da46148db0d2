package com.calldorado.configs;

import android.content.Context;

/**
 * Call blocking: whether it is on, and its type (0 never, 1 when activated, 2 always checked);
 * unless stored, the type follows the switch.
 */
public class BlockingConfig extends BaseConfig {

    public BlockingConfig(Context context) {
        super(context);
    }

    public boolean isBlockingActivated() {
        return prefs.getBoolean("activated", false);
    }

    public void setBlockingActivated(boolean activated) {
        put("activated", activated);
    }

    public int getBlockType() {
        // A stored type wins; otherwise 1 while blocking is on, 0 while off.
        return prefs.getInt("blockType", isBlockingActivated() ? 1 : 0);
    }
}
