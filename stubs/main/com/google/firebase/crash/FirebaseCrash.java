// Stand-in for com.google.firebase.crash.FirebaseCrash (Firebase Crash Reporting): keeps the log
// lines and the reported errors it is given and writes them to the Android log; nothing leaves the
// device. Written for this project from its callers; only the members the game calls.
package com.google.firebase.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrash {

    private static final String TAG = "StandInFirebaseCrash";

    private static final List<String> logLines = new ArrayList<String>();
    private static final List<Throwable> reports = new ArrayList<Throwable>();

    private FirebaseCrash() {
    }

    /** A line that goes with the next report. */
    public static synchronized void log(String message) {
        logLines.add(message);
        Log.d(TAG, "log: " + message);
    }

    /** Reports an error together with the lines logged since the last report. */
    public static synchronized void report(Throwable error) {
        reports.add(error);
        Log.e(TAG, "report #" + reports.size() + " after " + logLines + ": " + error, error);
        logLines.clear();
    }
}
