/*
 * Checks package names for membership in two fixed lists, a primary list and a wider known list.
 */
package sms;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PackageFilter {
    private static final List primaryPackages = Arrays.asList("com.ciamedia.caller.id",
            "com.adaffix.publisher.tr.android",
            "com.ciamedia.arayan.cia.engelle",
            "com.kim.ariyor.arayan.telefon.engelle");

    private static final List knownPackages = Arrays.asList("com.sappalodapps.callblocker",
            "embware.phoneblocker",
            "com.cia.android",
            "com.calldorado.cia.glb.android",
            "com.calldorado.publisher.tr.android",
            "com.ciamedia.findmultieclipse",
            "com.ciamedia.finddifferences",
            "com.ciamedia.demo.calldorado",
            "com.example.speeddialer",
            "com.calldorado.manhattan");

    /**
     * The sets are declared after the lists so static initialization builds them from filled
     * lists. Moved above the lists, they would receive null and fail at class load.
     */
    private static final Set<String> knownPackageSet = new HashSet<>(knownPackages);
    private static final Set<String> primaryPackageSet = new HashSet<>(primaryPackages);

    /**
     * Returns true if the given package is in either package list.
     */
    public static boolean isKnownPackage(String code) {
        // HashSet lookups keep each check constant time. A null code matches nothing, since
        // neither set holds null.
        return knownPackageSet.contains(code) || primaryPackageSet.contains(code);
    }

    /**
     * Returns true if the given package is in the primary package list.
     */
    public static boolean isPrimaryPackage(String code) {
        return primaryPackageSet.contains(code);
    }
}
