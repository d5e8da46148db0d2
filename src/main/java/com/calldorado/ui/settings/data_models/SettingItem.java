package com.calldorado.ui.settings.data_models;

/**
 * A call setting: whether it is on, whether the user may change it, and its flags.
 */
public class SettingItem {

    private final SettingKey key;
    private boolean enabled;
    private final boolean allowed;
    private final FlagSet flagSet = new FlagSet();

    public SettingItem(SettingKey key, boolean enabled, SettingFlag flag, boolean allowed) {
        this.key = key;
        this.enabled = enabled;
        this.allowed = allowed;
        // The constructor's flag, even -1, becomes the first and shown flag.
        flagSet.addFlag(flag);
    }

    public SettingKey getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public FlagSet getFlagSet() {
        return flagSet;
    }

    public void setFlags(SettingFlag... flags) {
        // The order of the arguments decides which flag is shown. Passing none leaves the set
        // empty.
        flagSet.clear();
        for (SettingFlag flag : flags) {
            flagSet.addFlag(flag);
        }
    }

    public SettingFlag getFlag() {
        // An empty set reads as -1, nothing.
        return new SettingFlag(flagSet.isEmpty() ? -1 : flagSet.get(0));
    }

    @Override
    public String toString() {
        // For example "sound=true[0, 1]".
        return key.getName() + "=" + enabled + flagSet;
    }
}
