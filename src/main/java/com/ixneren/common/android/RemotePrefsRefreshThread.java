/*
 * The name passed in becomes the thread's name. run makes exactly one refresh call, and then the
 * thread ends.
 */
package com.ixneren.common.android;

/** Fetches the remote prefs once, off the thread that starts it. */
public final class RemotePrefsRefreshThread extends Thread {
    private final RemotePrefs prefs;

    public RemotePrefsRefreshThread(RemotePrefs prefs, String name) {
        super(name);
        this.prefs = prefs;
    }

    @Override
    public void run() {
        prefs.refresh();
    }
}
