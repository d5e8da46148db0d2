package com.raltatia.datacollection.measurements.base;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import sdk.internal.core.common.base.SdkVersionProvider;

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
    public String mProvider;

    /**
     * milliseconds since boot
     */
    public long mElapsedRealTimeMillis = 0;

    /**
     * time of fix UTC since 1970.
     */
    public long mTimeMillis = 0;

    public double mLatitude = 0;
    public double mLongitude = 0;
    public double mAltitude = 0;

    public float mSpeed = 0;
    public float mBearing = 0;

    /**
     * horizontal accuracy, radius of 68% confidence
     */
    public float mAccuracy = 0;

    /**
     * -1 means no satellite count, either because the Location had no extras or because they held
     * no "satellites" entry.
     */
    public int mSatelliteCount = -1;

    /**
     * Prior to API 18, this will always be false.
     */
    public boolean mIsFromMockProvider;

    public TimeFixedLocation(String provider) {
        this.mProvider = provider;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return "TimeFixedLocation{" +
                "mProvider='" + mProvider + '\'' +
                ", mElapsedRealTimeMillis=" + mElapsedRealTimeMillis +
                ", mTimeMillis=" + mTimeMillis +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mAltitude=" + mAltitude +
                ", mSpeed=" + mSpeed +
                ", mBearing=" + mBearing +
                ", mAccuracy=" + mAccuracy +
                ", mSatelliteCount=" + mSatelliteCount +
                ", mIsFromMockProvider=" + mIsFromMockProvider +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. mTimeMillis is not written, so it
     * comes back as 0 after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProvider);
        dest.writeLong(mElapsedRealTimeMillis);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeDouble(mAltitude);
        dest.writeFloat(mSpeed);
        dest.writeFloat(mBearing);
        dest.writeFloat(mAccuracy);
        dest.writeInt(mSatelliteCount);
        // The boolean is sent as an int, where 1 means true; the reader treats any other value as
        // false.
        dest.writeInt(mIsFromMockProvider ? 1 : 0);
    }

    @SuppressLint("NewApi")
    public TimeFixedLocation(Location location) {
        String logMessage = "TimeFixedLocation() called with: location = [" + location + "]";
        mProvider = location.getProvider();
        // From JELLY_BEAN_MR1 the fix's own boot-relative time is used. Before that, the time this
        // object is built stands in, which can be later than the fix.
        if (SdkVersionProvider.getInstance().getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Converting nanoseconds to milliseconds truncates, so 1,500,000 ns becomes 1 ms.
            mElapsedRealTimeMillis = TimeUnit.MILLISECONDS.convert(
                    location.getElapsedRealtimeNanos(), TimeUnit.NANOSECONDS);
        } else {
            mElapsedRealTimeMillis = SystemClock.elapsedRealtime();
        }
        mTimeMillis = location.getTime();
        mAccuracy = location.getAccuracy();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAltitude = location.getAltitude();
        mSpeed = location.getSpeed();
        mBearing = location.getBearing();

        // Below JELLY_BEAN_MR2 this flag keeps Java's default of false.
        if (SdkVersionProvider.getInstance().getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mIsFromMockProvider = location.isFromMockProvider();
        }

        if (location.getExtras() != null) {
            mSatelliteCount = location.getExtras().getInt("satellites", -1);
        }
    }

    /**
     * Reads fields in the same order as writeToParcel; mTimeMillis stays 0.
     */
    public TimeFixedLocation(Parcel in) {
        this.mProvider = in.readString();
        this.mElapsedRealTimeMillis = in.readLong();
        this.mLatitude = in.readDouble();
        this.mLongitude = in.readDouble();
        this.mAltitude = in.readDouble();
        this.mSpeed = in.readFloat();
        this.mBearing = in.readFloat();
        this.mAccuracy = in.readFloat();
        this.mSatelliteCount = in.readInt();
        this.mIsFromMockProvider = in.readInt() == 1;
    }
}
