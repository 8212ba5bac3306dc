/*
 * Contract the platform launcher implements for everything outside libGDX: device info, ads,
 * analytics and error reporting, database files, remote parameters, in-app purchases, store
 * rating, Google Play Games and social sharing. UrinalGame receives one in its constructor, which
 * at once passes the game back through setUrinalGame. Capability checks such as hasIapImplemented,
 * hasGooglePlayGamesImplemented and the share checks report whether the platform supports a
 * feature. UrinalGame checks hasIapImplemented before it calls getIapRuntime.
 */
package com.altarex.urinal;

import com.badlogic.gdx.files.FileHandle;
import com.altarex.urinal.manager.runtime.UrinalAdsRuntime;
import com.altarex.urinal.manager.runtime.UrinalIapRuntime;
import com.altarex.urinal.model.database.UrinalDatabaseDynamics;
import com.altarex.urinal.model.database.UrinalDatabaseStatics;
import com.altarex.urinal.model.type.AppStoreType;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalLanguageType;
import com.altarex.urinal.model.type.UrinalRemoteParamType;
import com.altarex.urinal.model.type.UrinalRuntimeType;

import java.io.File;

/** Anything that lives outside libGDX should be queried using this class */
public interface UrinalRuntimeManager {

	public void initializeAfterSplash();

	public void postRunnableOnMainThread(final Runnable handleHelpToRunnable);

	public UrinalDatabaseStatics buildDatabaseStatics();

	public UrinalDatabaseDynamics buildDatabaseDyn();

	public int getOSVersion();
	public String getDeviceModelName();
	public int getAppVersion();
	public AppStoreType getAppStoreType();
	public String getPackageName();
	public UrinalRuntimeType getRuntimeType();

	public boolean isImplementedVideoAd();
	public boolean hasVideoAdToShow();
	public UrinalAdsRuntime getAdsRuntime();

	public void sendAnalyticsScreenView(String screenName);
	/**
	 * UrinalGame passes a tag and the caught exception here when showing a toast fails.
	 */
	public void reportFirebaseError(String handleError, Exception e);
	/**
	 * Called by the UrinalGame constructor before any manager exists.
	 */
	public void setUrinalGame(UrinalGame urinalGame);
	/**
	 * Read once, at the end of UrinalGame's constructor, into langType.
	 */
	public UrinalLanguageType getDeviceLanguage();
	public void startShowingVideoAd(UrinalIncentivizedVideoType videoType);
	public boolean isAdRunningOnForeground();
	public String getServerApiUrl();
	public void deleteDatabase(String imerotomDatabaseName);
	public File getDatabaseFile(String imerotomDatabaseName);
	public void loadRemoteParams();
	public boolean isRemoteParamEnabled(UrinalRemoteParamType adsForAll);
	public void notifyAnalyticsEvent(UrinalAnalyticsEventType analyticsEventType);

	public boolean hasIapImplemented();
	/**
	 * UrinalGame calls this only after hasIapImplemented returns true, then asks it to consume
	 * each item still pending.
	 */
	public UrinalIapRuntime getIapRuntime();

	/**
	 * UrinalGame's hasInternetConnection returns this result unchanged.
	 */
	public boolean hasInternetConnection();
	/**
	 * UrinalGame calls this after saving the current match and marking rating as finished.
	 */
	public void openNativeStoreToRate();

	public boolean hasGooglePlayGamesImplemented();
	public void loginToGooglePlayGames();
	public void logoutFromGooglePlayGames();
	public boolean notifyAchievementObtainedToGPG(UrinalAchievementType achievementType);

	public void sendEvent(UrinalGamesApiEventType gamesApiEvent);
	public void incrementResourcesObtained(int resourcesAmount);
	public void addLeaderboardScore(int score);
	public void incrementResourcesSpent(int numAmount);
	public void openGamesApiAchievements();
	public void openGamesApiLoaderboardPanel();

	public boolean hasWhatsappShareImplemented();
	public void shareScoreOnWhatsapp(final FileHandle imageFile);
	public String getWhatsappIosPngFakeExtension();
	public boolean hasFacebookShareImplemented();
	public void shareScoreOnFacebook(FileHandle file);
	public boolean hasTwitterShareImplemented();
	public void shareScoreOnTwitter(FileHandle file);
}
