/*
 * Writes each line to the system log under one fixed tag, adding the throwable's stack trace on a
 * new line when there is one.
 */
package logging;

import android.util.Log;

/** Writes the app's log lines to android.util.Log. */
public final class LogHandler {
    public static final String TAG = "yuewenCloud";

    public final void write(int priority, String message, Throwable throwable) {
        Log.println(priority, TAG, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
