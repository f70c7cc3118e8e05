/*
 * Downloads a JSON object over HTTP and writes each of its top-level keys into the shared
 * preferences. fetch returns the body only for a 200 reply and throws otherwise. refresh parses
 * the body and stores every key through one editor with a single commit, so a failure at any step,
 * from the connection to the parse, writes nothing. preferences must be assigned before refresh
 * runs.
 */
package com.ixneren.common.android;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/** Remote prefs read from a JSON object at a URL. */
public final class UrlRemotePrefs extends RemotePrefs {
    private static final String TAG = "UrlRemotePrefs";

    private final String url;

    public UrlRemotePrefs(String url) {
        this.url = url;
    }

    @Override
    public void refresh() {
        try {
            // A body that is not a JSON object, such as not json, throws here, before any editor
            // exists.
            JSONObject json = new JSONObject(fetch());
            SharedPreferences.Editor editor = preferences.edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                // A whole number such as 12 comes back as Integer and goes in with putInt, so
                // getInt can read it. Anything other than Integer or Boolean, a decimal included,
                // is stored as text.
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    editor.putString(key, value.toString());
                }
            }
            // One commit covers all keys. Keys missing from the body keep their old values,
            // because nothing is removed.
            editor.commit();
        } catch (Exception e) {
            // Logs the URL with the error and leaves the preferences as they were.
            Logger.error(TAG, "Fetching remote prefs from " + url + " failed", e);
        }
    }

    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, for example 500, becomes an IOException, which refresh
            // catches.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in chunks of up to 4096 bytes until the stream reports its end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } finally {
            // The connection is released on every path, the error path included.
            connection.disconnect();
        }
    }
}
