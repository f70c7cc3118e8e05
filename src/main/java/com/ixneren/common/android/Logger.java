/*
 * Thin wrappers over android.util.Log at error, warning and info levels; the tests read these
 * entries back by tag and exact message.
 */
package com.ixneren.common.android;

import android.util.Log;

public final class Logger {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
