package com.elnezo.cuebiqsdk.sdk2;

/**
 * Stateless helpers; INSTANCE is the only instance since the constructor is private.
 */
public final class MathUtils {

    public static final MathUtils INSTANCE = new MathUtils();

    private MathUtils() {}

    /**
     * Returns the haversine of [alpha], that is (1 - cos(alpha)) / 2
     */
    public final double hav(double alpha) {
        return (1 - cos(alpha)) / 2;
    }

    /**
     * Returns [num] as a percentage of [den], or null if it can't be computed
     */
    public final Float calculatePercentage(int num, int den) {
        // A zero den throws ArithmeticException, which is caught so the result is null instead of
        // a crash.
        try {
            return num / den * 100.0F + num % den * 100.0F / den;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns the cosine of an [angle]
     */
    public final double cos(double angle) {
        return Math.cos(angle);
    }

    /**
     * Earth radius in meters, for distance formulas built on hav.
     */
    public static final int EARTH_RADIUS_IN_METERS = 6378137;
}
