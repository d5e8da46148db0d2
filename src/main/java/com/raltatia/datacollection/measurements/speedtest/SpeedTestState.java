/*
 * Steps of a speed test in ordinal order, from NOT_STARTED through ping, download and upload to
 * the two completion states; next() walks that order and stops at ALREADY_COMPLETED. Each constant
 * also carries a mutable completed flag. Enum constants are single shared objects, so every holder
 * sees that flag; resetAll clears it, and parceling carries it along with the name.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.os.Parcel;
import android.os.Parcelable;

public enum  SpeedTestState implements Parcelable {


    NOT_STARTED,

    PRE_TEST_RUNNING, PING_RUNNING,


    DL_PREPARING,
    DL_STARTED,
    DL_RUNNING,

    UL_PREPARING,
    UL_STARTED,
    UL_RUNNING,

    JUST_COMPLETED,

    ALREADY_COMPLETED;

    public static final SpeedTestState[] allStates = values();
    public boolean completed = false;

    SpeedTestState() {
    }

    public static void resetAll() {
        for(SpeedTestState speedTestState: allStates) {
            speedTestState.completed = false;
        }
    }

    public static boolean setCompleted(SpeedTestState speedTestState, boolean completed) {
        speedTestState.completed = completed;
        return completed;
    }

    public void markCompleted() {
        completed = true;
    }

    /**
     * Stops at the end: UL_RUNNING gives JUST_COMPLETED, while JUST_COMPLETED and
     * ALREADY_COMPLETED both give ALREADY_COMPLETED.
     */
    public SpeedTestState next() {
        int nextState = Math.min(ordinal() + 1, allStates.length - 1);
        return allStates[nextState];
    }


    public static final Creator<SpeedTestState> CREATOR = new Creator<SpeedTestState>() {
        @Override
        public SpeedTestState createFromParcel(Parcel in) {
            // Restoring from a parcel overwrites the flag on the one shared constant.
            final SpeedTestState speedTestState = SpeedTestState.valueOf(in.readString());
            setCompleted(speedTestState, in.readByte() == 1);
            return speedTestState;
        }

        @Override
        public SpeedTestState[] newArray(int size) {
            return new SpeedTestState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
        dest.writeByte((byte) (completed ? 1 : 0));
    }

}
