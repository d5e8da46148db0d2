package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics. The served 18.4.3 needs firebase-sessions, installations,
 * datatransport, datastore and a Firebase project configuration, far more than its one caller;
 * this keeps the collection switch and reports nothing.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Unlike Crashlytics, not kept across launches.
        collectionEnabled = enabled;
    }
}
