/*
 * Hosts a libGDX game inside an Android activity and routes Android lifecycle events to the game
 * and its platform runtimes. onCreate builds UrinalGame around an Android runtime manager, embeds
 * the libGDX view in a FrameLayout, tells the runtime manager the app was created, then fetches
 * the Firebase instances. Later lifecycle and activity-result callbacks reach the ads runtime, the
 * IAP runtime and the runtime manager through urinalGame.runtimeManager. Component callbacks
 * registered on the activity are tracked so onDestroy can unregister them. Helpers report
 * connectivity, version code, install source and the resource id for a games-API event.
 */
package com.altarex.urinal;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.managers.UrinalAdsRuntimeImplAndroid;
import com.altarex.urinal.managers.UrinalIapRuntimeImplAndroid;
import com.altarex.urinal.model.type.AppStoreType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.util.UrinalConfigDebug;

import java.util.ArrayList;
import java.util.List;

public class UrinalAndroidActivity extends AndroidApplication {

	/**
	 * Mirrors every callback passed through the register/unregister overrides below, so onDestroy
	 * knows what is still registered; entries are removed only by unregisterComponentCallbacks.
	 */
	private final List<ComponentCallbacks> registeredCallbacks;
	/**
	 * Set in onCreate; onResume, onStart, onStop, onDestroy and onActivityResult skip their
	 * forwarding while it is null.
	 */
	public UrinalGame urinalGame;
	/**
	 * Content view of the activity with the libGDX surface as its first child; FrameLayout draws
	 * later children on top, so views added afterwards overlay the game.
	 */
	public FrameLayout rootLayout;
	/**
	 * Both Firebase handles are assigned at the end of onCreate and stay null before that.
	 */
	public FirebaseAnalytics mFirebaseAnalytics;
	public FirebaseRemoteConfig mFirebaseRemoteConfig;

	/**
	 * The list is created here, before onCreate runs, so registrations made during super.onCreate
	 * are already recorded.
	 */
	public UrinalAndroidActivity() {
		registeredCallbacks = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logger is set right after super so that logging done while the game and runtime
		// manager are built below has a target.
		super.onCreate(savedInstanceState);

		// libGDX 1.11 logs through the application logger, which initializeForView would set only
		// later; the runtime manager below already logs.
		setApplicationLogger(new AndroidApplicationLogger());

		//manager initialization
		this.urinalGame = new UrinalGame(new UrinalRuntimeManagerImplAndroid(this));

		// Needs urinalGame to exist, since initializeForView takes the game as its listener.
		initializeViewAndBanners();

		// The cast holds because the manager was created as UrinalRuntimeManagerImplAndroid a few
		// lines above.
		final UrinalRuntimeManagerImplAndroid runtimeAndroid = (UrinalRuntimeManagerImplAndroid) this.urinalGame.runtimeManager;
		// Runs only after the view is set up, so the runtime manager sees a fully initialised
		// activity and content view.
		runtimeAndroid.onAppCreated();

		// Obtain the FirebaseAnalytics instance.
		this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Unlike analytics, Remote Config is fetched without the activity as context.
		this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

	}

	/**
	 * Window features must be requested before any content view is set, which is why these calls
	 * precede initializeForView and setContentView.
	 */
	private void initializeViewAndBanners() {
		//screen initial configurations
		requestWindowFeature(Window.FEATURE_NO_TITLE);//no title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //remove notification bar
		// Clears the opposite flag in case it was set, since it would override FLAG_FULLSCREEN.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		//configurations
		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// Turning these sensors off means libGDX does not register listeners for them.
		cfg.useAccelerometer = false;
		cfg.useCompass = false;

		//set it as the content view
		final View libgdxView = initializeForView(this.urinalGame, cfg);

		// Makes the root fill the whole window; libgdxView keeps the FrameLayout default, which is
		// also match-parent.
		final FrameLayout.LayoutParams gameParentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.rootLayout = new FrameLayout(this);
		this.rootLayout.addView(libgdxView);

		setContentView(this.rootLayout, gameParentLayoutParams);
	}

	/**
	 * Returns false when there is no active network and also when the lookup throws, so callers
	 * cannot tell an error from being offline.
	 */
	public boolean hasInternetConnection() {
		boolean hasDataConnection = false;
		try {
			final ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A network that is still connecting counts as connected; a null active network
			// (airplane mode, for example) gives false.
			hasDataConnection = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("HAS_INTERNET_EXCEPTION", e);
			//log exception
			if (this.urinalGame != null && this.urinalGame.runtimeManager != null) {
				this.urinalGame.runtimeManager.reportFirebaseError("getAppVersion", e);
			}
		}
		return hasDataConnection;
	}

	/**
	 * Returns the manifest versionCode, or 0 if the package lookup fails, so 0 marks an unknown
	 * version.
	 */
	public int getAppVersion() {
		int appVersion = 0;
		try {
			final PackageManager manager = this.getPackageManager();
			final PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			appVersion = info.versionCode;
		} catch (Exception e) {
			UrinalErrorManager.logHandledException("GET_APP_VERSION", e);
			//log exception
			if (this.urinalGame != null && this.urinalGame.runtimeManager != null) {
				this.urinalGame.runtimeManager.reportFirebaseError("getAppVersion", e);
			}
		}
		return appVersion;
	}

	/**
	 * A debug override wins when non-null; otherwise the installer package decides the store.
	 */
	public AppStoreType getAppStoreType() {
		AppStoreType result = UrinalConfigDebug.get_FORCE_APP_STORE();
		if (result == null) {
			final PackageManager packageManager = this.getPackageManager();
			final String installerName = packageManager.getInstallerPackageName(this.getPackageName());
			// A null installer means no store recorded the install, as with an APK pushed over
			// adb.
			if (installerName == null) {
				result = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
			} else if (installerName.startsWith("com.android")) {
				result = AppStoreType.ANDROID_STORE_GOOGLE_PLAY;
			} else if (installerName.startsWith("com.amazon")) {
				result = AppStoreType.ANDROID_STORE_AMAZON;
			} else {
				// Any installer not matched above, such as a third-party store, falls back to the
				// locally installed type.
				result = AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Ads pause first, then the game is told it was minimised, and only then does libGDX pause
		// in super.onPause, so game code runs while the GL context is still alive.
		final UrinalAdsRuntimeImplAndroid adsRuntime = (UrinalAdsRuntimeImplAndroid) this.urinalGame.runtimeManager.getAdsRuntime();
		if (adsRuntime != null) {
			adsRuntime.onPause();
		}
		this.urinalGame.onMinimizeApp();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// super first resumes libGDX, so the game's resume hooks run with the rendering context
		// restored.
		super.onResume();
		if (this.urinalGame != null) {
			final UrinalAdsRuntimeImplAndroid adsRuntime = (UrinalAdsRuntimeImplAndroid) this.urinalGame.runtimeManager.getAdsRuntime();
			adsRuntime.onResume();

			// The timestamp is stored before the two resume calls below, so both see the time of
			// this resume.
			this.urinalGame.lastResumedAppMs = System.currentTimeMillis();
			final UrinalRuntimeManagerImplAndroid runtimeAndroid = (UrinalRuntimeManagerImplAndroid) this.urinalGame.runtimeManager;
			runtimeAndroid.onResume();
			this.urinalGame.onResumeApp();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Ads and IAP are shut down while the game and runtimes are still intact, before libGDX
		// tears down in super.onDestroy.
		if (this.urinalGame != null) {
			final UrinalAdsRuntimeImplAndroid adsRuntime = (UrinalAdsRuntimeImplAndroid) this.urinalGame.runtimeManager.getAdsRuntime();
			adsRuntime.onDestroy();

			final UrinalIapRuntimeImplAndroid iapRuntimeAndroid = (UrinalIapRuntimeImplAndroid) this.urinalGame.runtimeManager.getIapRuntime();
			iapRuntimeAndroid.onAppDestroyed();
		}

		super.onDestroy();

		//notify android to remove all callbacks. prevents memory leak
		try {
			// Each pass unregisters the first entry, and the override below removes it from the
			// list, so three callbacks take three passes; the cap of 20 ends the loop even if an
			// entry is never removed.
			int numTries = 0;
			while (registeredCallbacks.size() > 0 && numTries < 20) {
				numTries++;
				// Context.unregisterComponentCallbacks exists only from API 14, so on older
				// systems the loop stops at once.
				if (Build.VERSION.SDK_INT >= 14) {
					unregisterComponentCallbacks(registeredCallbacks.get(0));
				} else {
					break;
				}
			}
		} catch (Exception e) {
			// A failure while unregistering only stops the loop; destruction has already gone
			// through super.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// The IAP runtime is told the app started after libGDX's own onStart has run.
		super.onStart();
		if (this.urinalGame != null) {
			final UrinalIapRuntimeImplAndroid iapRuntimeAndroid = (UrinalIapRuntimeImplAndroid) this.urinalGame.runtimeManager.getIapRuntime();
			iapRuntimeAndroid.onAppStarted();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.urinalGame != null) {
			final UrinalRuntimeManagerImplAndroid runtimeAndroid = (UrinalRuntimeManagerImplAndroid) this.urinalGame.runtimeManager;
			runtimeAndroid.onStop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both the IAP runtime and the runtime manager whatever the request
		// code, so each must ignore codes it did not start.
		super.onActivityResult(requestCode, resultCode, data);
		if (this.urinalGame != null) {
			final UrinalIapRuntimeImplAndroid iapRuntimeAndroid = (UrinalIapRuntimeImplAndroid) this.urinalGame.runtimeManager.getIapRuntime();
			iapRuntimeAndroid.onAppActivityResult(requestCode, resultCode, data);

			final UrinalRuntimeManagerImplAndroid runtimeAndroid = (UrinalRuntimeManagerImplAndroid) this.urinalGame.runtimeManager;
			runtimeAndroid.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		// The callback is recorded only after super returns, so a failed registration is never
		// tracked.
		super.registerComponentCallbacks(callback);
		// Registering the same callback twice adds two entries, and onDestroy then unregisters it
		// twice.
		registeredCallbacks.add(callback);
	}

	@Override
	public void unregisterComponentCallbacks(ComponentCallbacks callback) {
		super.unregisterComponentCallbacks(callback);
		// List.remove drops only the first matching entry, so one duplicate stays until it is
		// unregistered again.
		registeredCallbacks.remove(callback);
	}

	/**
	 * Maps a games-API event to its string resource; null and event types without a case both
	 * yield an empty string, which callers get instead of an exception.
	 */
	public String getGoogleGamesEventId(UrinalGamesApiEventType eventType) {
		if (eventType == null) {
			return "";
		}

		switch (eventType) {
			case RESUMED_MATCH:
				return getString(R.string.event_resumed_match);
			case STARTED_NEW_MATCH:
				return getString(R.string.event_started_new_match);
			case MATCH_FINISHED:
				return getString(R.string.event_finished_match);
			case MATCH_BUYBOOST_WATCHVIDEO:
				return getString(R.string.event_match__buy_boost__watch_video);
			case MATCH_BUYBOOST_CLEAN:
				return getString(R.string.event_match__buy_boost__clean);
			case MATCH_BUYBOOST_HAPPY:
				return getString(R.string.event_match__buy_boost__happy);
			case MATCH_BUYBOOST_LIFE:
				return getString(R.string.event_match__buy_boost__life);
			case MATCH_BUYBOOST_SPEED:
				return getString(R.string.event_match__buy_boost__speed);
			case MATCH_UPGRADE_EXPANSION :
				return getString(R.string.event_match__upgrade_expansion);
			case MATCH_UPGRADE_EXTRATIP:
				return getString(R.string.event_match__upgrade_extra_tip);
			case MATCH_UPGRADE_INCREASEPRICE:
				return getString(R.string.event_match__upgrade_increase_price);
			case MATCH_UPGRADE_JANITOR:
				return getString(R.string.event_match__upgrade_janitor);
			case MATCH_UPGRADE_UNLOCKTV:
				return getString(R.string.event_match__upgrade_unlock_tv);
			case MATCH_UPGRADE_URINAL:
				return getString(R.string.event_match__upgrade_urinal);
			case MAIN_MENU_MOVED_MIJAO:
				return getString(R.string.event_changed_position_main_menu_mijao);
			case MAIN_MENU_KILLED_RAT:
				return getString(R.string.event_killed_main_menu_rat);
			case OPENED_ACHIEVEMENTS_PANEL:
				return getString(R.string.event_opened_achievements_panel);
			case OPENED_DIAMOND_SHOP:
				return getString(R.string.event_opened_diamond_shop);
			case OPENED_LEADEARBOARD_PANEL:
				return getString(R.string.event_opened_leaderboard_panel);
			case OPENED_PERK_SHOP:
				return getString(R.string.event_opened_perk_shop);
			case PURCHASED_PERK_SINGLE_USE:
				return getString(R.string.event_purchased_perk__single_use);
			case PURCHASED_PERK_PERMANENT:
				return getString(R.string.event_purchased_perk__permanent);
			case FINISHED_DAY:
				return getString(R.string.event_finished_day);
			case FINISHED_LEVEL:
				return getString(R.string.event_finished_level);
			case RESOURCE_SINK_EVENT:
				return getString(R.string.event_spent_diamonds__bought_perk);
			case RESOURCE_SOURCE_EVENT:
				return getString(R.string.event_obtained_diamonds_vips__level_end);
			case BUY_PERK_AUTO_WATCH_VIDEO:
				return getString(R.string.event_buy_perk__auto_watch_video);
			case BUY_PERK_DISCOUNTED_BOOSTS:
				return getString(R.string.event_buy_perk__discounted_boosts);
			case BUY_PERK_DISCOUNTED_BOOSTS_SINGLE_USE:
				return getString(R.string.event_buy_perk__discounted_boosts_single_use);
			case BUY_PERK_DISCOUNTED_CONSTRUCTIONS:
				return getString(R.string.event_buy_perk__discounted_constructions);
			case BUY_PERK_DISCOUNTED_CONSTRUCTIONS_SINGLE_USE:
				return getString(R.string.event_buy_perk__discounted_constructions_single_use);
			case BUY_PERK_DISCOUNTED_JANITORS:
				return getString(R.string.event_buy_perk__discounted_janitors);
			case BUY_PERK_DISCOUNTED_JANITORS_SINGLE_USE:
				return getString(R.string.event_buy_perk__discounted_janitors_single_use);
			case BUY_PERK_DISCOUNTED_UPGRADES:
				return getString(R.string.event_buy_perk__discounted_upgrades);
			case BUY_PERK_DISCOUNTED_UPGRADES_SINGLE_USE:
				return getString(R.string.event_buy_perk__discounted_upgrades_single_use);
			case BUY_PERK_EXPANDED_TOILET:
				return getString(R.string.event_buy_perk__expanded_toilet);
			case BUY_PERK_EXPANDED_TOILET_SINGLE_USE:
				return getString(R.string.event_buy_perk__expanded_toilet_single_use);
			case BUY_PERK_EXTRA_BOOST_SLOT:
				return getString(R.string.event_buy_perk__extra_boost_slot);
			case BUY_PERK_REMOVE_ADS:
				return getString(R.string.event_buy_perk__remove_ads);
			case BUY_PERK_SKIN_CHRISTMAS:
				return getString(R.string.event_buy_perk__skin_christmas);
			case BUY_PERK_START_WITH_ALL_BOOSTS:
				return getString(R.string.event_buy_perk__start_with_all_boosts);
			case BUY_PERK_START_WITH_ALL_BOOSTS_SINGLE_USE:
				return getString(R.string.event_buy_perk__start_with_all_boosts_single_use);
			case BUY_PERK_START_WITH_BOOST_CLEAN:
				return getString(R.string.event_buy_perk__start_with_boost_clean);
			case BUY_PERK_START_WITH_BOOST_HAPPY:
				return getString(R.string.event_buy_perk__start_with_boost_happy);
			case BUY_PERK_START_WITH_BOOST_SPEED:
				return getString(R.string.event_buy_perk__start_with_boost_speed);
			case BUY_PERK_START_WITH_EXTRA_CASH:
				return getString(R.string.event_buy_perk__start_with_extra_cash);
			case BUY_PERK_START_WITH_EXTRA_CASH_SINGLE_USE:
				return getString(R.string.event_buy_perk__start_with_extra_cash_single_use);
			case SHARE_FACEBOOK:
				return getString(R.string.event_share_score_facebook);
			case SHARE_TWITTER:
				return getString(R.string.event_share_score_twitter);
			case SHARE_WHATSAPP:
				return getString(R.string.event_share_score_whatsapp);
			case BUYING_LIFE_PANEL_BOUGHT_LIFE_WITH_DIAMONDS:
				return getString(R.string.event_buying_life_flow__bought_life_with_diamonds);
			case BUYING_LIFE_PANEL_CLOSED_PANEL_NOT_BUYING:
				return getString(R.string.event_buying_life_flow__closed_not_buying);
			case BUYING_LIFE_PANEL_LIMIT_OF_PURCHASES:
				return getString(R.string.event_buying_life_flow__purchases_limit_game_over);
			case BUYING_LIFE_PANEL_NO_VIDEO_STOCK:
				return getString(R.string.event_buying_life_flow__tried_watch_but_no_video_stock);
			case BUYING_LIFE_PANEL_SHOWING:
				return getString(R.string.event_buying_life_flow__showing_panel);
			case BUYING_LIFE_PANEL_STARTED_FLOW_BUY_DIAMONDS:
				return getString(R.string.event_buying_life_flow__started_flow_buy_diamonds);
			case BUYING_LIFE_PANEL_STARTED_SHOWING_VIDEO:
				return getString(R.string.event_buying_life_flow__started_watching_video);
			case BUY_PERK_EXTRA_INGAME_CONTINUE_GAME:
				return getString(R.string.event_buy_perk__extra_slot_de_continue_game);
			case BUY_PERK_INGAME_CONTINUE_GAME_BUY_LIFE:
				return getString(R.string.event_buy_perk__continue_game_buying_life);
			case HINT_BUILD_EXTRA_URINALS:
				return getString(R.string.event_hint__build_extra_urinals);
			case HINT_CLICK_TO_SEND_JANITOR:
				return getString(R.string.event_hint__touch_send_to_janitor);
			case HINT_CLICK_TO_SEND_MIJAO_REMINDER_DAY_3_AND_5:
				return getString(R.string.event_hint__touch_to_send_mijao_day_reminder);
			case HINT_CLICK_TO_SEND_MIJAO_REMINDER_MATCH:
				return getString(R.string.event_hint__touch_to_send_mijao_match);
			case HINT_ENQUEUE_MIJOES:
				return getString(R.string.event_hint__enqueue_mijoes);
			case HINT_EXCESSIVE_JANITORS:
				return getString(R.string.event_hint__too_many_janitors);
			case HINT_FORCE_ENTER_MIJAO:
				return getString(R.string.event_hint__force_enter_mijao);
			case HINT_OPEN_UPGRADE_PANEL:
				return getString(R.string.event_hint__open_upgrade_panel);
			case HINT_PAIR_MIJATION:
				return getString(R.string.event_hint__pair_mijation);
			case HINT_POSITION_WELL_FIRST_TV:
				return getString(R.string.event_hint__position_properly_first_tv);
			case HINT_URINAL_ROTATION:
				return getString(R.string.event_hint__urinal_rotation);
			default:
				return "";
		}
	}
}
