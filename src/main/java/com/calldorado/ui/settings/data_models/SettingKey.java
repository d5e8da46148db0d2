package com.calldorado.ui.settings.data_models;

/**
 * The name of a call setting.
 */
public class SettingKey {

    private final String name;

    public SettingKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by name, matching hashCode, so keys work in hash maps. A null name throws in
        // both methods.
        return other instanceof SettingKey && ((SettingKey) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
