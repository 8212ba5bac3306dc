package com.altarex.urinal.util;

import com.altarex.urinal.model.type.AppStoreType;

/**
 * Debug switches, each as a release build has them: every debug flag off, no forced store (the
 * store is detected from the installer) and no free diamonds. Only the interstitial gap and the
 * number of levels read ahead carry working values.
 */
public class UrinalConfigDebug {

	// --------------------------------------------------------------------------------------
	// Working values
	// --------------------------------------------------------------------------------------
	/**
	 * Base gap between two interstitials. UrinalAdsManager makes it 40% longer for players with
	 * fewer than 6 days played.
	 */
	private static final long TIME_BETWEEN_INTERSTITIALS_MS = 60000L;

	/**
	 * How many levels after the requested one UrinalMatchLevelDef reads from the config files in
	 * the same pass.
	 */
	private static final int NUMBER_OF_LEVELS_TO_LOAD = 10;

	// --------------------------------------------------------------------------------------
	// Release settings
	// --------------------------------------------------------------------------------------
	private static final AppStoreType FORCE_APP_STORE = null;
	private static final int DEBUG_START_WITH_DIAMONDS = 0;

	private static final boolean FORCE_REMOVE_ADS = false;
	private static final boolean DELETE_DATABASE_DYNAMIC = false;
	private static final boolean LOGGING_FPS = false;
	private static final boolean DEBUG_GENERATE_LEVELS = false;
	private static final boolean DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV = false;
	private static final boolean DEBUG_FAST_WIN = false;
	private static final boolean DEBUG_FAST_UNHAPPY = false;
	private static final boolean DEBUG_FORCE_ALL_VIPS = false;
	private static final boolean DEBUG_FORCE_GAME_END_ON_LEVEL_3 = false;
	private static final boolean DEBUG_FORCE_UNHAPPY_DIRTY = false;
	private static final boolean DEBUG_FORCE_SHOW_RATING = false;
	private static final boolean DEBUG_SHOW_MAIN_MENU_FAKE_SCORE = false;
	private static final boolean DEBUG_SHOW_MIJAO_CONSOLE_DUMP = false;
	private static final boolean DEBUG_SHOW_MIJAO_HAPPINESS_LEVEL = false;
	private static final boolean DEBUG_FAKE_LOGGED_IN_GPG = false;
	private static final boolean DEBUG_DESKTOP_GOOGLE_PLAY_GAMES_IMPLEMENTED = false;

	public static long getTimeBetweenInterstitialsMs() {
		return TIME_BETWEEN_INTERSTITIALS_MS;
	}

	public static int get_NUMBER_OF_LEVELS_TO_LOAD() {
		return NUMBER_OF_LEVELS_TO_LOAD;
	}

	public static AppStoreType get_FORCE_APP_STORE() {
		return FORCE_APP_STORE;
	}

	public static int get_DEBUG_START_WITH_DIAMONDS() {
		return DEBUG_START_WITH_DIAMONDS;
	}

	public static boolean is_FORCE_REMOVE_ADS() {
		return FORCE_REMOVE_ADS;
	}

	public static boolean is_DELETE_DATABASE_DYNAMIC() {
		return DELETE_DATABASE_DYNAMIC;
	}

	public static boolean is_LOGGING_FPS() {
		return LOGGING_FPS;
	}

	public static boolean is_DEBUG_GENERATE_LEVELS() {
		return DEBUG_GENERATE_LEVELS;
	}

	public static boolean is_DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV() {
		return DEBUG_REPLACE_STATIC_DATABASE_FROM_CSV;
	}

	public static boolean is_DEBUG_FAST_WIN() {
		return DEBUG_FAST_WIN;
	}

	public static boolean is_DEBUG_FAST_UNHAPPY() {
		return DEBUG_FAST_UNHAPPY;
	}

	public static boolean is_DEBUG_FORCE_ALL_VIPS() {
		return DEBUG_FORCE_ALL_VIPS;
	}

	public static boolean is_DEBUG_FORCE_GAME_END_ON_LEVEL_3() {
		return DEBUG_FORCE_GAME_END_ON_LEVEL_3;
	}

	public static boolean is_DEBUG_FORCE_UNHAPPY_DIRTY() {
		return DEBUG_FORCE_UNHAPPY_DIRTY;
	}

	public static boolean is_DEBUG_FORCE_SHOW_RATING() {
		return DEBUG_FORCE_SHOW_RATING;
	}

	public static boolean is_DEBUG_SHOW_MAIN_MENU_FAKE_SCORE() {
		return DEBUG_SHOW_MAIN_MENU_FAKE_SCORE;
	}

	public static boolean is_DEBUG_SHOW_MIJAO_CONSOLE_DUMP() {
		return DEBUG_SHOW_MIJAO_CONSOLE_DUMP;
	}

	public static boolean is_DEBUG_SHOW_MIJAO_HAPPINESS_LEVEL() {
		return DEBUG_SHOW_MIJAO_HAPPINESS_LEVEL;
	}

	public static boolean is_DEBUG_FAKE_LOGGED_IN_GPG() {
		return DEBUG_FAKE_LOGGED_IN_GPG;
	}

	public static boolean is_DEBUG_DESKTOP_GOOGLE_PLAY_GAMES_IMPLEMENTED() {
		return DEBUG_DESKTOP_GOOGLE_PLAY_GAMES_IMPLEMENTED;
	}
}
