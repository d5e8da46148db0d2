package com.calldorado;

import android.content.Context;

/**
 * Whether the host app handed the SDK its third-party data cleaner, i.e. runs third-party SDKs.
 */
public class ThirdPartyLibraries {

    public static boolean isInstalled(Context context) {
        // True only while Calldorado.thirdPartyCleaner is non-null.
        return Calldorado.thirdPartyCleaner != null;
    }
}
