package com.calldorado.util;

import java.util.List;

/**
 * Permission checks on lists of permission names.
 */
public class PermissionsUtil {

    public static boolean hasPermissions(List<String> granted, List<String> needed) {
        return granted.containsAll(needed);
    }
}
