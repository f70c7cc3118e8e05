package com.ixlarel.changemyvoice;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixneren.ads.lib.Ads;
import com.ixneren.ads.lib.AdsInitializer;
import com.ixneren.common.Strings;
import com.ixneren.common.android.Analytics;
import com.ixneren.common.android.AppAnalytics;
import com.ixneren.common.android.AppInfo;
import com.ixneren.common.android.AppSettings;
import com.ixneren.common.android.AppSettingsBuilder;
import com.ixneren.common.android.AppStringUtil;
import com.ixneren.common.android.CrashHandlers;
import com.ixneren.common.android.CrashReporter;
import com.ixneren.common.android.DefaultStringUtil;
import com.ixneren.common.android.PackageAddedReceiver;
import com.ixneren.common.android.RemoteConfig;
import com.ixneren.common.android.RemoteLog;
import com.ixneren.common.android.RemotePrefs;
import com.ixneren.common.android.RemotePrefsRefreshThread;
import com.ixneren.common.android.StringUtilHolder;
import com.ixneren.common.android.UrlRemotePrefs;

/**
 * Application class for app initialization.
 * Sets crash reporter, analytics reporter, ad service id, and other global initializations.
 */
public class Application extends android.app.Application {

  @Override
  public void onCreate() {
    // Settings fields are assigned directly. The analytics and string-utility objects each receive
    // the builder itself.
    AppSettingsBuilder settingsBuilder = new AppSettingsBuilder();
    settingsBuilder.settings.analytics = new AppAnalytics(settingsBuilder, "ANALYTICS_API_KEY");
    settingsBuilder.settings.remotePrefsUrl = "https://s3.amazonaws.com/example-remoteprefs/" + getPackageName();
    settingsBuilder.settings.stringUtil = new AppStringUtil(settingsBuilder);
    AppSettings settings = settingsBuilder.settings;

    Analytics.tracker = settings.analytics;
    // Pass a default StringUtil implementation in case none has been specified.
    StringUtilHolder.set(settings.stringUtil == null ? new DefaultStringUtil() : settings.stringUtil);
    String reportUrl = "https://app-backend.example//rlog";
    RemoteLog.init(getApplicationContext(), reportUrl);
    // The handler is installed only when none exists yet, so a handler already in the static field
    // is not replaced. It also becomes the default handler for uncaught exceptions on every
    // thread.
    if (StringUtilHolder.get().shouldReportCrashes() && CrashHandlers.handler == null) {
      CrashHandlers.handler = new CrashReporter(this,
          "https://app-backend.example//crash");
      Thread.setDefaultUncaughtExceptionHandler(CrashHandlers.handler);
    }
    String remotePrefUrl = settings.remotePrefsUrl;
    // With a remote prefs URL present, the source is published through RemoteConfig.instance and
    // given the default SharedPreferences before its refresh thread starts.
    if (!Strings.isEmpty(remotePrefUrl)) {
      RemotePrefs remotePrefsDataSource = new UrlRemotePrefs(remotePrefUrl);
      RemoteConfig.instance = remotePrefsDataSource;
      remotePrefsDataSource.preferences = PreferenceManager.getDefaultSharedPreferences(this);
      new RemotePrefsRefreshThread(
          remotePrefsDataSource, "RemotePrefsRefresh").start();
    }

    //find first installed version
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // -1 means nothing is stored yet. The first launch stores the current version code, and later
    // launches leave it untouched, so the value keeps the version first installed. commit writes
    // synchronously.
    int firstInstalledVersion =
        preferences.getInt("firstInstalledVersion", -1);
    if (firstInstalledVersion == -1) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("firstInstalledVersion", AppInfo.getVersionCode(this));
      editor.commit();
    }

      AdsInitializer.init(this);
      Ads.setAppId("AD_APP_ID");
      // Package-added broadcasts only match a filter that names the "package" data scheme. The
      // receiver is not unregistered here.
      PackageAddedReceiver referralReceiver = new PackageAddedReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
      intentFilter.addDataScheme("package");
      registerReceiver(referralReceiver, intentFilter);

    super.onCreate();
  }

}
