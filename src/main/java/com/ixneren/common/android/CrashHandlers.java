/*
 * Nothing here installs a handler; this only stores whatever is assigned.
 */
package com.ixneren.common.android;

/** The crash handler the app installed, or null before it is installed. */
public final class CrashHandlers {
    public static Thread.UncaughtExceptionHandler handler;
}
