package com.calldorado.configs;

import android.content.Context;

/**
 * Whether the after-call screen shows its banner, as a known partner app sets it.
 */
public class BannerConfig extends BaseConfig {

    public BannerConfig(Context context) {
        super(context);
    }

    /**
     * Kept until changed or the group is cleared.
     */
    public void setBannerState(boolean state) {
        put("bannerState", state);
    }
}
