/*
 * Runs as an uncaught exception handler. It builds a plain-text report from the version line and
 * the stack trace, posts it from a helper thread, waits up to ten seconds, then passes the crash
 * to the handler that was the default when the reporter was constructed. Construct the reporter
 * just before it is installed as the default, so that the captured handler is the one it replaces.
 * The report goes out as a UTF-8 POST body, and any non-200 reply or failure only adds a log line.
 */
package com.ixneren.common.android;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts each uncaught exception, with the app's version, to a crash address, then hands it to the
 * handler that was the default before this one. A failed post is logged, never thrown.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashReporter";

    private final Context context;
    private final String url;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Context context, String url) {
        // The application context is kept rather than the one passed in, so the reporter holds on
        // to no activity.
        this.context = context.getApplicationContext();
        this.url = url;
        // Captured once here; later changes to the default handler are not followed.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is built on the crashing thread before the post starts, for example
        // version=1, a newline, then the stack trace text.
        final String report = "version=" + AppInfo.getVersionCode(context) + "\n" + Log.getStackTraceString(ex);
        // The post runs on its own thread, as the main thread may not use the network.
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                post(report);
            }
        });
        poster.start();
        try {
            // Waits at most 10 seconds, so a hung post cannot hold back the previous handler
            // indefinitely.
            poster.join(10000);
        } catch (InterruptedException e) {
            Logger.error(TAG, "Interrupted while posting the crash report", e);
        }
        // A null previous handler means there was no default before, and then nothing else sees
        // the crash.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void post(String report) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // setDoOutput lets the request carry a body, which getOutputStream needs.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(report.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Reading the response code makes the request go out and waits for the server's reply.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "Crash report refused: HTTP " + code);
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to a refused connection, is only logged, so
            // uncaughtException still goes on to the previous handler.
            Logger.error(TAG, "Crash report failed", e);
        }
    }
}
