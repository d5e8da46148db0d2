/*
 * Holds one latitude and longitude pair, copied either from a TimeFixedLocation's getters or from
 * two given doubles.
 */
package com.raltatia.datacollection.measurements.base;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(TimeFixedLocation location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
