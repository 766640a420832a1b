/*
 * Wraps the thread default handler, adding a log line that names the activity and the failing
 * thread.
 */
package app.vpn.probashi.core;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it on to the handler it replaced.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity mActivity;
    private final Thread.UncaughtExceptionHandler mDefault;

    public ExceptionHandler(Activity activity) {
        mActivity = activity;
        // Read when this object is built, so it must be built before it is itself installed as the
        // default.
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ExceptionHandler", "Uncaught exception in " + mActivity.getClass().getName() + " on " + thread.getName(), ex);
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
