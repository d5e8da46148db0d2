package com.calldorado.ui.settings.data_models;

import java.util.ArrayList;

/**
 * The flag values of a setting, the first being the one shown.
 */
public class FlagSet extends ArrayList<Integer> {

    public void addFlag(SettingFlag flag) {
        // Duplicates are dropped, so the first flag added stays first and is the one shown.
        if (!contains(flag.getValue())) {
            add(flag.getValue());
        }
    }
}
