/*
 * Stand-in for Crashlytics, the crash-report service that no registry serves: it only logs the
 * user that the app names.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user identifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.i("Crashlytics", "user email: " + email);
    }

    public static void setUserName(String name) {
        Log.i("Crashlytics", "user name: " + name);
    }
}
