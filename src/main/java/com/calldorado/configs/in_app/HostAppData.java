package com.calldorado.configs.in_app;

/**
 * A named value of the host app's dynamic config, with its version.
 */
public class HostAppData {

    private final String name;
    /**
     * Not final, unlike the name: setVersion changes the version in place while the name stays
     * fixed.
     */
    private int version;

    public HostAppData(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
