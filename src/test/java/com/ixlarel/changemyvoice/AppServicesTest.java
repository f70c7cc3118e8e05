/*
 * Runs MainActivity and the shared services under Robolectric and judges each outcome by what it
 * leaves behind: intents for started activities, counters on the ad objects, and log lines, which
 * Analytics writes through Logger. Preferences are set directly to steer launch counting and the
 * exit-ad ratios. Ad flags and offer switches live on shared objects, so they are reset after
 * every test. The HTTP tests run a local server on a free port and stop it when done.
 */
package com.ixlarel.changemyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.appbrain.a.bs;
import com.ixneren.ads.exit.ExitAdMediator;
import com.ixneren.ads.lib.AdmobInterstitial;
import com.ixneren.ads.lib.FullScreenOfferActivity;
import com.ixneren.ads.lib.OfferManager;
import com.ixneren.ads.lib.OfferWallActivity;
import com.ixneren.ads.lib.RateAppDialogActivity;
import com.ixneren.common.android.AdEligibility;
import com.ixneren.common.android.CrashReporter;
import com.ixneren.common.android.RemoteConfig;
import com.ixneren.common.android.RemotePrefs;
import com.ixneren.common.android.RemotePrefsRefreshThread;
import com.ixneren.common.android.UrlRemotePrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The jobs beside the screen: rate prompt, exit ads, crash reports, remote prefs, new packages. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * Robolectric's application context; every test here shares its package manager and default
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final OfferManager.Offers offers = OfferManager.getInstance().provider.offers;

    @After
    public void resetStandIns() {
        // These flags live on shared objects that outlast a test, so each goes back to false
        // before the next one runs.
        AdEligibility.offerWallAllowed = false;
        AdmobInterstitial.getInstance().loaded = false;
        offers.fullScreenOffers = false;
        offers.offerWall = false;
    }

    static boolean logged(String tag, String msg) {
        // ShadowLog keeps the lines written through android.util.Log; this looks for one exact
        // message under one tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    private boolean launchPrompts() {
        // Each call builds, starts and resumes a fresh MainActivity, which counts as one launch.
        // The next started activity shows whether it prompted.
        Intent next = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        // Only an intent for RateAppDialogActivity counts; any other started activity is not a
        // prompt.
        return next != null && next.getComponent().getClassName().equals(RateAppDialogActivity.class.getName());
    }

    @Test
    public void rateDialogStartsOnTheFourthLaunchWithPlayServices() {
        // Without Play services, four launches never prompt.
        for (int i = 0; i < 4; i++) {
            assertFalse(launchPrompts());
        }
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package under the Play services name makes GooglePlayServices.isAvailable
        // true from here on.
        shadowOf(context.getPackageManager()).installPackage(playServices);
        // The four earlier launches do not bring the prompt closer: it comes on the eighth launch
        // overall, the fourth with Play services.
        for (int i = 0; i < 3; i++) {
            assertFalse(launchPrompts());
        }
        assertTrue(launchPrompts());

        // After a prompt two days ago, the third launch since then prompts again.
        prefs.edit().putLong("rate_time_last_prompt", System.currentTimeMillis() - 2 * 86400000L)
                .putLong("rate_launch_count_since_last_prompt", 0).commit();
        // The count since the last prompt was set to 0 first, so these three launches are counts 1
        // to 3.
        assertFalse(launchPrompts());
        assertFalse(launchPrompts());
        assertTrue(launchPrompts());

        // Less than a day after a prompt, no count is enough.
        prefs.edit().putLong("rate_time_last_prompt", System.currentTimeMillis() - 3600000L).commit();
        assertFalse(launchPrompts());

        // With the prompt time at 0, the one-day wait has long passed, so only dont_show_rate can
        // keep this launch quiet.
        prefs.edit().putLong("rate_time_last_prompt", 0).putBoolean("dont_show_rate", true).commit();
        assertFalse(launchPrompts());
    }

    @Test
    public void backRecordsTheExitPathAndCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no ad source switched on, back finishes the activity, and the traffic split is
        // logged as NotShown.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(logged("Analytics", "event offerwallTrafficSplit NotShown"));
    }

    private Intent exitAd(int appBrainRatio, int fullScreenRatio, boolean shown) {
        // Both ratios go into the same keys the remote prefs fill, and they are written before the
        // activity that reads them is created.
        prefs.edit().putInt("exit_wall_appbrain_ratio", appBrainRatio).putInt("fsToOfferwallPercent", fullScreenRatio).commit();
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // showExitAd reports whether an ad was shown, and the returned intent tells which
        // activity, if any, it started.
        assertEquals(shown, ExitAdMediator.showExitAd(activity));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void exitAdFollowsEligibilityRatiosAndOffers() {
        AdmobInterstitial admob = AdmobInterstitial.getInstance();
        // With only the interstitial loaded and the offer wall not allowed, both ratios at 100
        // still end at AdMob: no activity starts and shown goes up by one.
        admob.loaded = true;
        int shownBefore = admob.shown;
        assertNull(exitAd(100, 100, true));
        assertEquals(shownBefore + 1, admob.shown);
        assertTrue(logged("Analytics", "event offerwallTrafficSplit AdmobInterstitial"));

        // Once the offer wall is allowed, an AppBrain ratio of 100 sends the exit there even with
        // the interstitial loaded, and the request counter read through bs.a() goes up by one.
        AdEligibility.offerWallAllowed = true;
        int wallsBefore = bs.a().offerWallRequests;
        assertNull(exitAd(100, 100, true));
        assertEquals(wallsBefore + 1, bs.a().offerWallRequests);
        assertTrue(logged("Analytics", "event offerwallTrafficSplit AppBrain"));

        // With both offer switches on and the AppBrain ratio at 0, fsToOfferwallPercent chooses
        // between them: 100 gives the full-screen offer and 0 gives the offer wall.
        offers.fullScreenOffers = true;
        offers.offerWall = true;
        assertEquals(FullScreenOfferActivity.class.getName(), exitAd(0, 100, true).getComponent().getClassName());
        assertTrue(logged("Analytics", "event offerwallTrafficSplit Ixneren"));
        assertEquals(OfferWallActivity.class.getName(), exitAd(0, 0, true).getComponent().getClassName());
        offers.fullScreenOffers = false;
        // Without full-screen offers, a ratio of 100 falls back to the offer wall.
        assertEquals(OfferWallActivity.class.getName(), exitAd(0, 100, true).getComponent().getClassName());

        offers.offerWall = false;
        admob.loaded = false;
        // With the offer wall switch and the interstitial both off, no ad is shown and nothing
        // starts, even though offerWallAllowed is still true.
        assertNull(exitAd(0, 100, false));
    }

    private static HttpServer server(int status, String body, ByteArrayOutputStream received) throws Exception {
        // Port 0 lets the system pick a free port, which address reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The request body is copied into received before the reply goes out, so whatever
                // was posted is in place by the time the caller sees the response.
                in.transferTo(received);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 encoded body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String address(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void crashIsPostedThenHandedToThePreviousHandler() throws Exception {
        // The default handler is global to the JVM, so it is saved here and restored in finally.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // This is set before the reporter is built, so the lambda becomes its previous handler and
        // records each crash handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = server(200, "", received);
        try {
            CrashReporter reporter = new CrashReporter(context, address(server, "/crash"));
            RuntimeException crash = new RuntimeException("boom");
            // Called directly on the test thread. It returns only after the post thread ends or 10
            // seconds pass, so received is already filled.
            reporter.uncaughtException(Thread.currentThread(), crash);
            String report = received.toString("UTF-8");
            // The test app's versionCode reads as 1 here, and the stack trace follows the first
            // line.
            assertTrue(report.startsWith("version=1\n"));
            assertTrue(report.contains("java.lang.RuntimeException: boom"));
            assertEquals(List.of(crash), handedOn);

            // With the server gone, the post fails quietly and the crash is still handed on.
            server.stop(0);
            // A second crash through the same reporter goes to the same captured handler and is
            // recorded after the first.
            IllegalStateException second = new IllegalStateException("again");
            reporter.uncaughtException(Thread.currentThread(), second);
            assertEquals(List.of(crash, second), handedOn);
            assertTrue(logged("CrashReporter", "Crash report failed"));
        } finally {
            server.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    private void refresh(HttpServer server) throws Exception {
        // This UrlRemotePrefs writes into the default preferences, the store that the asserts
        // below read through RemoteConfig.instance.
        RemotePrefs remote = new UrlRemotePrefs(address(server, "/prefs"));
        remote.preferences = prefs;
        // The fetch runs off the test thread, as it does in the app, and the server is stopped
        // only after join, so each call works with its own server.
        Thread thread = new RemotePrefsRefreshThread(remote, "RemotePrefsRefresh");
        thread.start();
        thread.join(10000);
        server.stop(0);
    }

    @Test
    public void remotePrefsAreFetchedIntoTheSharedPreferences() throws Exception {
        // 12 and 34 are JSON integers and go in with putInt; note is a string and goes in with
        // putString.
        refresh(server(200, "{\"exit_wall_appbrain_ratio\": 12, \"fsToOfferwallPercent\": 34, \"note\": \"hi\"}",
                new ByteArrayOutputStream()));
        // 66 and 30 are only defaults for a missing key, so these asserts show the fetched values
        // are stored.
        assertEquals(12, RemoteConfig.instance.getInt("exit_wall_appbrain_ratio", 66));
        assertEquals(34, RemoteConfig.instance.getInt("fsToOfferwallPercent", 30));
        assertEquals("hi", prefs.getString("note", null));

        // A refused fetch or a body that is no JSON object leaves them as they were.
        refresh(server(500, "{\"exit_wall_appbrain_ratio\": 1}", new ByteArrayOutputStream()));
        // The 500 reply carried 1 for the same key, and 12 still holds, so a body that arrives
        // with an error status is never applied.
        refresh(server(200, "not json", new ByteArrayOutputStream()));
        assertEquals(12, RemoteConfig.instance.getInt("exit_wall_appbrain_ratio", 66));
    }

    @Test
    public void addedPackageIsReported() {
        // The scheme-specific part of the data URI, com.example.game, is the name the receiver
        // logs.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // A removal is not logged, because the receiver checks for ACTION_PACKAGE_ADDED.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Analytics", "event packageAdded com.example.game"));
        assertFalse(logged("Analytics", "event packageAdded com.example.old"));
    }
}
