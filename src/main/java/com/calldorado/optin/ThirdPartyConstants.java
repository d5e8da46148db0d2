package com.calldorado.optin;

public class ThirdPartyConstants {

    /**
     * Third parties the host app asks consent for; the names (toString) key the ThirdPartyList.
     */
    public enum Providers {
        /**
         * The constant names are used as keys, so renaming one loses consent stored under the old
         * name.
         */
        ELNEZO,
        P3,
        TUTELA,
        TENJIN,
        OPEN_SIGNAL
    }
}
