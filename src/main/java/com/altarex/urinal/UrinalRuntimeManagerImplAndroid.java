/*
 * Connects the shared game code to Android services: analytics, ads, in-app purchases, games
 * sign-in, achievements and leaderboards, share intents, remote config and crash reporting. The
 * constructor builds the ads and IAP runtimes. setUrinalGame must run before onAppCreated, which
 * creates the tracker and the games runtime and checks once which share apps are installed,
 * caching flags that later calls only read. The activity lifecycle callbacks forward to the games
 * runtime. Every games-service call is gated on the login state kept by urinalGame.
 */
package com.altarex.urinal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crash.FirebaseCrash;
import com.altarex.urinal.database.UrinalDatabaseDynamicsImplAndroid;
import com.altarex.urinal.database.UrinalDatabaseStaticsImplAndroid;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.manager.runtime.UrinalAdsRuntime;
import com.altarex.urinal.manager.runtime.UrinalIapRuntime;
import com.altarex.urinal.managers.UrinalAdsRuntimeImplAndroid;
import com.altarex.urinal.managers.UrinalGamesApiRuntimeImplAndroid;
import com.altarex.urinal.managers.UrinalIapRuntimeImplAndroid;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;
import com.altarex.urinal.model.type.AppStoreType;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalLanguageType;
import com.altarex.urinal.model.type.UrinalRemoteParamType;
import com.altarex.urinal.model.type.UrinalRuntimeType;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.webapp.UnityAdsWebData;
import com.unity3d.ads.android.zone.UnityAdsZoneManager;

import java.io.File;
import java.util.Locale;

public class UrinalRuntimeManagerImplAndroid implements UrinalRuntimeManager {

    /**
     * Package names checked in onAppCreated. They decide which share targets are offered and which
     * package a share intent is pinned to.
     */
    private static final String FACEBOOK_KATANA_PACKAGE_NAME = "com.facebook.katana";
    private static final String FACEBOOK_ANDROID_PACKAGE_NAME = "com.facebook.android";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";


    private final UrinalAndroidActivity baseActivity;
    private final UrinalIapRuntimeImplAndroid iapRuntime;
    private final UrinalAdsRuntimeImplAndroid adsRuntime;
    /**
     * Stays null until onAppCreated, and sendAnalyticsScreenView does nothing while it is null.
     */
    private Tracker appTracker;

    /**
     * Created only in onAppCreated, so the lifecycle callbacks null-check it before forwarding.
     */
    private UrinalGamesApiRuntimeImplAndroid gamesApiRuntime;
    /**
     * These share flags are assigned only in onAppCreated, so an app installed or removed
     * afterwards is not reflected while this instance lives.
     */
    private boolean isFacebookAndroidInstalled;
    private boolean isFacebookKatanaInstalled;
    private boolean isFacebookShareActive;
    private boolean isTwitterShareActive;
    private boolean isWhatsappShareActive;
    /**
     * Cache for getDeviceLanguage, filled on its first call.
     */
    private UrinalLanguageType savedLanguage;
    /**
     * Null until setUrinalGame runs, and most methods below dereference it without a check.
     */
    private UrinalGame urinalGame;



    /**
     * Neither runtime built here uses urinalGame, so construction can happen before setUrinalGame.
     */
    public UrinalRuntimeManagerImplAndroid(UrinalAndroidActivity baseActivity) {
        this.baseActivity = baseActivity;

        this.adsRuntime = new UrinalAdsRuntimeImplAndroid(baseActivity);
        this.iapRuntime = buildIapRuntime();
    }


    public void onAppCreated() {
        // Reads the IAP runtime back through the game rather than the field, so the game's
        // runtimeManager must already be set and must hold the Android IAP runtime, or the cast
        // throws.
        UrinalIapRuntimeImplAndroid iapAndroid = (UrinalIapRuntimeImplAndroid) urinalGame.runtimeManager.getIapRuntime();
        iapAndroid.onAppCreated();

        this.appTracker = GoogleAnalytics.getInstance(baseActivity).newTracker(R.xml.app_tracker);
        // hasGooglePlayGamesImplemented always returns true, so this branch always creates the
        // games runtime.
        if (hasGooglePlayGamesImplemented()) {
            gamesApiRuntime = new UrinalGamesApiRuntimeImplAndroid(baseActivity);
            gamesApiRuntime.onAppCreated();
        }

        isFacebookAndroidInstalled = isAppInstalled(FACEBOOK_ANDROID_PACKAGE_NAME);
        isFacebookKatanaInstalled = isAppInstalled(FACEBOOK_KATANA_PACKAGE_NAME);
        // Facebook sharing is offered when either of the two packages is present.
        isFacebookShareActive = isFacebookAndroidInstalled || isFacebookKatanaInstalled;
        isTwitterShareActive = isAppInstalled(TWITTER_PACKAGE_NAME);
        isWhatsappShareActive = isAppInstalled(WHATSAPP_PACKAGE_NAME);

        //UNITY ADS implementation
        UnityAds.init(baseActivity, "1019780", adsRuntime.unityAdsListener);
    }


    /**
     * Nothing needs to happen after the splash screen on Android.
     */
    @Override
    public void initializeAfterSplash() {
        //nothing here on Androids-land
    }


    /**
     * getPackageInfo throws for an unknown package, and any exception is mapped to false, so a
     * lookup error also reads as not installed.
     */
    private boolean isAppInstalled(String appPackageName) {
        PackageManager packageManager = baseActivity.getPackageManager();
        boolean installed;

        try {
            packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            installed = true;

        } catch (Exception e) {
            installed = false;
        }

        return installed;
    }

    public void onStop() {
        if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
            gamesApiRuntime.onStop();
        }
    }


    /**
     * Rebinds the ad SDK to the activity on every resume, after the games runtime has been told.
     */
    public void onResume() {
        if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
            gamesApiRuntime.onResume();
        }
        UnityAds.changeActivity(baseActivity);
    }

    //for googleGamesIntegration
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the games runtime, ignoring them until it exists.
        if (hasGooglePlayGamesImplemented() && gamesApiRuntime != null) {
            gamesApiRuntime.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void sendAnalyticsScreenView(String screenName) {
        if (appTracker != null) {
            try {
                // Screen names get a platform prefix. Failures are logged and reported to crash
                // reporting but never rethrown to the caller.
                appTracker.setScreenName("UrinalAndroid_" + screenName);
                appTracker.send(new HitBuilders.AppViewBuilder().build());
            } catch (Exception e) {
                Gdx.app.log(getClass().getName(), "sendAnalyticsScreenView: Except: ", e);
                reportFirebaseError("sendAnalyticsScreenView", e);
            }
        }
    }

    /**
     * Called from the constructor, and logs the store type that the IAP runtime will run against.
     */
    private UrinalIapRuntimeImplAndroid buildIapRuntime() {
        baseActivity.log(getClass().getName(), "IAP MODE: " + baseActivity.getAppStoreType());
        return new UrinalIapRuntimeImplAndroid(baseActivity);
    }

    @Override
    public void setUrinalGame(UrinalGame urinalGame) {
        this.urinalGame = urinalGame;
        // The game is also stored on the activity, so code that reads the activity's field sees
        // the same object this class uses.
        baseActivity.urinalGame = urinalGame;
    }


    @Override
    public UrinalDatabaseStatics buildDatabaseStatics() {
        return new UrinalDatabaseStaticsImplAndroid(baseActivity);
    }


    @Override
    public UrinalDatabaseDynamics buildDatabaseDyn() {
        return new UrinalDatabaseDynamicsImplAndroid(baseActivity);
    }


    @Override
    public boolean hasInternetConnection() {
        return baseActivity.hasInternetConnection();
    }


    @Override
    public int getAppVersion() {
        return baseActivity.getAppVersion();
    }


    @Override
    public AppStoreType getAppStoreType() {
        return baseActivity.getAppStoreType();
    }


    @Override
    public File getDatabaseFile(String databaseName) {
        // Resolves the database name under the libGDX local storage path.
        return new File(Gdx.files.getLocalStoragePath(), databaseName);
    }

    @Override
    public void deleteDatabase(String databaseName) {
        try {
            File databaseFile = getDatabaseFile(databaseName);
            // Context.deleteFile takes a bare name, so only the file name is passed and the file
            // is looked up in the application's private files area.
            boolean fileDeletionSuccess = baseActivity.getApplication().deleteFile(databaseFile.getName());
            if (fileDeletionSuccess) {   //should log file deletion results
                Gdx.app.log(getClass().getName(), "deleteDatabase: file.Delete OK " + databaseFile.getName());
            } else {
                // On failure the file's attributes are logged to help tell a missing file from a
                // permission problem.
                Gdx.app.log(getClass().getName(), "deleteDatabase: file.Delete FAILED!!! " +
                        "IsFile[" + databaseFile.isFile() + "]     " +
                        "Exists[" + databaseFile.exists() + "] " +
                        "CanWrite[" + databaseFile.canWrite() + "] " +
                        "CanRead[" + databaseFile.canRead() + "]   " +
                        databaseFile.getName());
            }
        } catch (Exception e) {
            // Exceptions are logged and reported, not propagated, so callers cannot tell a failed
            // delete from a successful one.
            UrinalErrorManager.logHandledException("ERROR_DELETING_DB", "Db: " + databaseName, e);
            reportFirebaseError("deleteDatabase", e);
        }
    }

    @Override
    public UrinalAdsRuntime getAdsRuntime() {
        return adsRuntime;
    }

    @Override
    public UrinalIapRuntime getIapRuntime() {
        return iapRuntime;
    }

    /**
     * Returns null when the key is absent, while readOldPrefInt returns the default the caller
     * supplies.
     */
    public String readOldPrefString(SharedPreferences sharedPreferences, String prefName) {
        return sharedPreferences.getString(prefName, null);
    }

    public int readOldPrefInt(SharedPreferences sharedPreferences, String prefName, int defaultVal) {
        return sharedPreferences.getInt(prefName, defaultVal);
    }

    @Override
    public void postRunnableOnMainThread(Runnable runnable) {
        baseActivity.postRunnable(runnable);
    }

    @Override
    public String getPackageName() {
        return baseActivity.getPackageName();
    }

    @Override
    public void openNativeStoreToRate() {
        // Builds a store URL from the store type and the activity's package name. For
        // ANDROID_STORE_GOOGLE_PLAY with package p, the URL is getMarketBaseUrl() + p. Non-Android
        // store types are only logged.
        AppStoreType appStoreType = urinalGame.runtimeManager.getAppStoreType();

        switch (appStoreType) {
            case ANDROID_STORE_AMAZON: {
                // ANDROID_STORE_AMAZON first tries an app-scheme URL. Any Throwable from launching
                // it falls back to the prefix from getMarketBaseUrl, and a failure there is only
                // printed.
                try {
                    String desiredUrl = "amzn://apps/android?p=" + getPackageName();
                    urinalGame.launchBrowserWithUrl(desiredUrl);

                } catch (Throwable t) {
                    Gdx.app.log(getClass().getName(), "openNativeStoreToRate: Failed to rate on new URL, will fallback to old URL. ", t);
                    try {
                        String desiredUrl = getMarketBaseUrl() + getPackageName();
                        urinalGame.launchBrowserWithUrl(desiredUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case ANDROID_LOCALLY_INSTALLED_APK:
            case ANDROID_STORE_GOOGLE_PLAY: {
                String desiredUrl = getMarketBaseUrl() + getPackageName();
                urinalGame.launchBrowserWithUrl(desiredUrl);
                break;
            }

            case DESKTOP_LOCALLY_INSTALLED:
            case IOS_APPLE:
            case IOS_LOCALLY_INSTALLED: {
                Gdx.app.log(getClass().getName(), "openNativeStoreToRate: non-Android? Store: " + appStoreType);
                break;
            }
        }
    }


    /**
     * Maps the store type to a URL prefix. A store type with no case here leaves the result null.
     */
    private String getMarketBaseUrl() {
        String baseUrl = null;
        AppStoreType appStoreType = urinalGame.runtimeManager.getAppStoreType();
        switch (appStoreType) {
            case ANDROID_STORE_AMAZON: {
                baseUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
                break;
            }
            case ANDROID_LOCALLY_INSTALLED_APK:
            case ANDROID_STORE_GOOGLE_PLAY: {
                baseUrl = "market://details?id=";
                break;
            }
            case DESKTOP_LOCALLY_INSTALLED: {
                baseUrl = "http://play.google.com/store/apps/details?id=";
                break;
            }
        }
        return baseUrl;
    }


    @Override
    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }


    @Override
    public String getDeviceModelName() {
        // The model name is upper-cased before it is returned.
        return Build.MODEL.toUpperCase();
    }


    @Override
    public String getServerApiUrl() {
        return "http://games-server.example/gamesapi/GamesAPI";
    }


    @Override
    public boolean hasIapImplemented() {
        // Whether IAP exists is decided by the store type enum, not by the IAP runtime.
        return getAppStoreType().hasIapImplemented;
    }

    @Override
    public boolean isAdRunningOnForeground() {
        // Fixed answers on Android: ads are never reported as running in the foreground, and video
        // ads are always reported as implemented.
        return false;
    }

    @Override
    public boolean isImplementedVideoAd() {
        return true;
    }

    /**
     * Returns false when the ad SDK has no zone manager yet, or when selecting the zone throws.
     * Otherwise it selects the rewarded video zone so that canShow answers for that zone.
     */
    @Override
    public boolean hasVideoAdToShow() {
        boolean hasVideo = false;

        try {
            UnityAdsZoneManager zoneManager = UnityAdsWebData.getZoneManager();
            if (zoneManager == null) {
                return hasVideo;
            }
            UnityAds.setZone("rewardedVideo");
        } catch (Exception e) {
            reportFirebaseError("hasVideoAdToShow", e);
            e.printStackTrace();
            return hasVideo;
        }

        hasVideo = UnityAds.canShow();
        return hasVideo;
    }

    @Override
    public void startShowingVideoAd(UrinalIncentivizedVideoType videoType) {
        // The video type is recorded on the game before any show attempt, even when nothing can be
        // shown.
        urinalGame.lastVideoStartedType = videoType;
        UnityAds.setZone("rewardedVideo");
        if (!UnityAds.canShow()) {
            Gdx.app.log(getClass().getName(), "startShowingVideoAd: can show == false");

        } else {
            // The reward item key is the enum constant's name, so renaming a
            // UrinalIncentivizedVideoType constant changes the key sent to the ad SDK.
            UnityAds.setRewardItemKey(videoType.name());
            UnityAds.show();
        }
    }


    @Override
    public UrinalLanguageType getDeviceLanguage() {
        // Computed once and cached, so a later locale change is not seen. The default is EN. The
        // first enabled enum constant whose name matches the system language code, ignoring case,
        // wins. For example, a system language of "es" matches a constant named ES only if it
        // exists and is enabled; otherwise the result stays EN.
        if (savedLanguage == null) {
            this.savedLanguage = UrinalLanguageType.EN;
            String systemLanguageISO = Locale.getDefault().getLanguage();

            if (systemLanguageISO != null) {
                for (UrinalLanguageType lang : UrinalLanguageType.values()) {
                    if (lang.enabledLang) {

                        if (systemLanguageISO.equalsIgnoreCase(lang.name())) {
                            savedLanguage = lang;
                            break;
                        }

                    }
                }
            }

        }
        return savedLanguage;
    }

    @Override
    public boolean hasFacebookShareImplemented() {
        // These getters return the flags cached in onAppCreated.
        return isFacebookShareActive;
    }

    @Override
    public boolean hasTwitterShareImplemented() {
        return isTwitterShareActive;
    }

    @Override
    public boolean hasWhatsappShareImplemented() {
        return isWhatsappShareActive;
    }

    @Override
    public String getWhatsappIosPngFakeExtension() {
        return "png";
    }

    @Override
    public void shareScoreOnFacebook(FileHandle screenshotFile) {
        // Sends the screenshot as a PNG file URI through a chooser. Nothing happens when no
        // Facebook package was found.
        if (isFacebookShareActive) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));

                if (isFacebookAndroidInstalled) {
                    shareIntent.setPackage(FACEBOOK_ANDROID_PACKAGE_NAME);
                }
                // When both packages are installed, this second setPackage replaces the first, so
                // the katana package is targeted.
                if (isFacebookKatanaInstalled) {
                    shareIntent.setPackage(FACEBOOK_KATANA_PACKAGE_NAME);
                }
                baseActivity.startActivity(Intent.createChooser(shareIntent, "Share with Facebook"));
            } catch (Exception e) {
                // A failed share is reported and printed but not shown to the user.
                reportFirebaseError("shareScoreOnFacebook", e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void shareScoreOnTwitter(FileHandle screenshotFile) {
        // Same PNG share flow as Facebook, pinned to the Twitter package and skipped unless it was
        // found installed.
        if (isTwitterShareActive) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));
                shareIntent.setPackage(TWITTER_PACKAGE_NAME);
                baseActivity.startActivity(Intent.createChooser(shareIntent, "Share with Twitter"));
            } catch (Exception e) {
                reportFirebaseError("shareScoreOnTwitter", e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void shareScoreOnWhatsapp(FileHandle screenshotFile) {
        // Same PNG share flow, pinned to the WhatsApp package and skipped unless it was found
        // installed.
        if (isWhatsappShareActive) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshotFile.file()));
                shareIntent.setPackage(WHATSAPP_PACKAGE_NAME);
                baseActivity.startActivity(Intent.createChooser(shareIntent, "Share with Whatsapp"));
            } catch (Exception e) {
                reportFirebaseError("shareScoreOnWhatsapp", e);
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean hasGooglePlayGamesImplemented() {
        // Always true here, so the hasGooglePlayGamesImplemented checks in the games methods
        // always pass and only the login state gates them.
        return true;
    }


    @Override
    public void loginToGooglePlayGames() {
        if (hasGooglePlayGamesImplemented()) {

            // If the game believes it is LOGGED_IN but the runtime is not connected, the state
            // first drops to DISCONNECTED_RETRY_WHEN_POSSIBLE. For example, LOGGED_IN and
            // disconnected becomes DISCONNECTED_RETRY_WHEN_POSSIBLE, then LOGGING_IN, and then
            // connect is called.
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN &&
                    !gamesApiRuntime.isConnected()) {
                urinalGame.setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE);
            }

            // A call made while already LOGGING_IN does nothing, so repeated taps do not start a
            // second connect. gamesApiRuntime must exist, which means onAppCreated has run.
            if (urinalGame.getGooglePlayGamesLoginState() != UrinalGooglePlayGamesLoginState.LOGGING_IN) {
                urinalGame.setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.LOGGING_IN);
                gamesApiRuntime.connect();
            }
        }
    }


    @Override
    public void logoutFromGooglePlayGames() {
        if (hasGooglePlayGamesImplemented()) {
            // Logout only acts from LOGGED_IN. It sets DONT_WANT_TO_LOGIN through the activity's
            // game reference, which setUrinalGame makes the same object as urinalGame.
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.disconnect();
                baseActivity.urinalGame.setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN);
            }
        }
    }

    @Override
    public boolean notifyAchievementObtainedToGPG(UrinalAchievementType achievType) {
        // Returns false without contacting the games service unless the state is LOGGED_IN;
        // otherwise it returns the runtime's result.
        boolean achieved = false;
        if (hasGooglePlayGamesImplemented()) {

            if (urinalGame.getGooglePlayGamesLoginState() != UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                Gdx.app.log(getClass().getName(), "notifyAchievementObtainedToGPG: Not notifying GPG because state isnt LOGGED_IN");
            } else {
                achieved = gamesApiRuntime.setAchievementUnlocked(achievType);
            }

        }
        return achieved;
    }

    @Override
    public void incrementResourcesObtained(int addedDiamonds) {
        // Diamonds gained count toward the source event and diamonds spent toward the sink event,
        // both only while LOGGED_IN.
        if (hasGooglePlayGamesImplemented()) {
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.incrementResourceEvent(UrinalGamesApiEventType.RESOURCE_SOURCE_EVENT, addedDiamonds);
            }
        }
    }

    @Override
    public void incrementResourcesSpent(int spentDiamonds) {
        if (hasGooglePlayGamesImplemented()) {
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.incrementResourceEvent(UrinalGamesApiEventType.RESOURCE_SINK_EVENT, spentDiamonds);
            }
        }
    }

    @Override
    public void sendEvent(UrinalGamesApiEventType eventType) {
        if (hasGooglePlayGamesImplemented()) {
            // This and the achievements, leaderboard score and leaderboard panel calls below are
            // silently dropped unless the state is LOGGED_IN.
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.sendRegularEvent(eventType);
            }
        }
    }

    @Override
    public void openGamesApiAchievements() {
        if (hasGooglePlayGamesImplemented()) {
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.openAchievementsPanel();
            }
        }
    }

    @Override
    public void addLeaderboardScore(int totalPeesScore) {
        if (hasGooglePlayGamesImplemented()) {
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.addLeaderboardScore(totalPeesScore);
            }
        }
    }

    @Override
    public void openGamesApiLoaderboardPanel() {
        if (hasGooglePlayGamesImplemented()) {
            if (urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN) {
                gamesApiRuntime.openLeaderboardPanel();
            }
        }
    }

    @Override
    public boolean isRemoteParamEnabled(UrinalRemoteParamType paramType) {
        // Without remote config the parameter's default decides: a default of 1 gives true and 0
        // gives false. With remote config, the parameter's enum name is the config key.
        return baseActivity.mFirebaseRemoteConfig == null
            ? paramType.defaultValue > 0
            : baseActivity.mFirebaseRemoteConfig.getBoolean(paramType.name());
    }

    @Override
    public void loadRemoteParams() {
        if (baseActivity.mFirebaseRemoteConfig != null) {
            // The fetch runs asynchronously, so the result only affects later isRemoteParamEnabled
            // calls. A failed fetch keeps the previously active values.
            baseActivity.mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        baseActivity.mFirebaseRemoteConfig.activateFetched();
                    }
                }
            });
        }
    }

    @Override
    public void notifyAnalyticsEvent(UrinalAnalyticsEventType eventType) {
        if (baseActivity.mFirebaseAnalytics != null) {
            // Only the event name is logged, because the bundle is empty.
            Bundle bundle = new Bundle();
            baseActivity.mFirebaseAnalytics.logEvent(eventType.name(), bundle);
        }
    }


    @Override
    public void reportFirebaseError(String logString, Exception ex) {
        // The log line is written before the report so it is attached to the reported exception.
        FirebaseCrash.log(logString);
        FirebaseCrash.report(ex);
    }

    @Override
    public UrinalRuntimeType getRuntimeType() {
        return UrinalRuntimeType.ANDROID;
    }


}
