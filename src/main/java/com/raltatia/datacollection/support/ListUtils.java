/*
 * Checks whether a list of TelephonyManagers can be reused as a cache: true only for a non-empty
 * list without null entries.
 */
package com.raltatia.datacollection.support;

import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.List;

public class ListUtils {
    /**
     * True when the list is not empty and holds no null entries.
     */
    public static boolean hasNoNulls(final List<TelephonyManager> list) {
        if (!list.isEmpty()) {
            final Iterator<TelephonyManager> iterator = list.iterator();

            // Loops until the iterator runs out, giving true, or next returns null, giving false.
            do
            {
                if (!iterator.hasNext()) {
                    return true;
                }
            }
            while (iterator.next() != null);
            return false;
        }
        return false;
    }
}
