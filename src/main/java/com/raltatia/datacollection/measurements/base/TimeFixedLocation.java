package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * This class copies elements from {@link Location} a time-of-fixing stamp.
 */
public class TimeFixedLocation implements Parcelable {
    /**
     * Rebuilds instances from a Parcel through the Parcel constructor, so it reads fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<TimeFixedLocation> CREATOR = new Creator<TimeFixedLocation>() {
        @Override
        public TimeFixedLocation createFromParcel(Parcel source) {
            return new TimeFixedLocation(source);
        }

        @Override
        public TimeFixedLocation[] newArray(int size) {
            return new TimeFixedLocation[size];
        }
    };
    public String provider;

    /**
     * milliseconds since boot
     */
    public long elapsedRealtimeMillis = 0;

    /**
     * time of fix UTC since 1970.
     */
    public long timeMillis = 0;

    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;

    public float speed = 0;
    public float bearing = 0;

    /**
     * horizontal accuracy, radius of 68% confidence
     */
    public float accuracy = 0;

    /**
     * -1 means no satellite count, either because the Location had no extras or because they held
     * no "satellites" entry.
     */
    public int satelliteCount = -1;

    /**
     * Prior to API 18, this will always be false.
     */
    public boolean isFromMockProvider;

    public TimeFixedLocation(String provider) {
        this.provider = provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "TimeFixedLocation{" +
                "provider='" + provider + '\'' +
                ", elapsedRealtimeMillis=" + elapsedRealtimeMillis +
                ", timeMillis=" + timeMillis +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", bearing=" + bearing +
                ", accuracy=" + accuracy +
                ", satelliteCount=" + satelliteCount +
                ", isFromMockProvider=" + isFromMockProvider +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeLong(elapsedRealtimeMillis);
        dest.writeLong(timeMillis);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeFloat(accuracy);
        dest.writeInt(satelliteCount);
        // The boolean is sent as an int, where 1 means true; the reader treats any other value as
        // false.
        dest.writeInt(isFromMockProvider ? 1 : 0);
    }

    @SuppressLint("NewApi")
    public TimeFixedLocation(Location location) {
        String logMessage = "TimeFixedLocation() called with: location = [" + location + "]";
        provider = location.getProvider();
        // From JELLY_BEAN_MR1 the fix's own boot-relative time is used. Before that, the time this
        // object is built stands in, which can be later than the fix.
        if (DeviceSdk.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Converting nanoseconds to milliseconds truncates, so 1,500,000 ns becomes 1 ms.
            elapsedRealtimeMillis = TimeUnit.MILLISECONDS.convert(
                    location.getElapsedRealtimeNanos(), TimeUnit.NANOSECONDS);
        } else {
            elapsedRealtimeMillis = SystemClock.elapsedRealtime();
        }
        timeMillis = location.getTime();
        accuracy = location.getAccuracy();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        bearing = location.getBearing();

        // Below JELLY_BEAN_MR2 this flag keeps Java's default of false.
        if (DeviceSdk.getInstance().getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isFromMockProvider = location.isFromMockProvider();
        }

        if (location.getExtras() != null) {
            satelliteCount = location.getExtras().getInt("satellites", -1);
        }
    }

    /**
     * Reads fields in the same order as writeToParcel.
     */
    public TimeFixedLocation(Parcel in) {
        this.provider = in.readString();
        this.elapsedRealtimeMillis = in.readLong();
        this.timeMillis = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        this.speed = in.readFloat();
        this.bearing = in.readFloat();
        this.accuracy = in.readFloat();
        this.satelliteCount = in.readInt();
        this.isFromMockProvider = in.readInt() == 1;
    }
}
