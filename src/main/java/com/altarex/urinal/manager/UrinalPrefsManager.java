/*
 * Keeps the game's persistent settings, counters and flags behind typed getters and setters, using
 * a keyed store reached through the game's database manager. Each public method maps to a
 * preference type, plus an optional suffix such as an enum name or an ID, and goes through a small
 * set of private get and put helpers. Reads check an in-memory cache first and fall back to the
 * database once per key. Writes update the cache and then immediately write that entry back, so
 * the cache and the database move together. Booleans are stored as ints, and a few enum choices
 * are stored as ordinals.
 */
package com.altarex.urinal.manager;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalPrefsCacheElem;
import com.altarex.urinal.model.type.UrinalAchievementType;
import com.altarex.urinal.model.type.UrinalGamesLoginDesireType;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalPrefType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.util.UrinalUtil;

import java.util.HashMap;

public class UrinalPrefsManager {

	/**
	 * Cache of preference entries keyed by the full field name (type name plus suffix). Entries
	 * are added on the first read or write of a key and never removed, so later reads of that key
	 * skip the database for the rest of this manager's life.
	 */
	private final HashMap<String, UrinalPrefsCacheElem> cacheMap = new HashMap<>();

	/**
	 * Owner game object; supplies the database manager used for persistence, the sound manager,
	 * and in-memory flags that some setters mirror.
	 */
	private final UrinalGame urinalGame;

	public UrinalPrefsManager(final UrinalGame pUrinalGame) {
		urinalGame = pUrinalGame;
	}

	/**
	 * A null suffix gives the bare field name; otherwise the suffix is appended with no separator,
	 * so every enum constant, order ID or token gets its own key under one preference type.
	 */
	private String getPrefFieldName(final UrinalPrefType pPrefType, final String pPrefSuffix) {
		return pPrefSuffix == null ? pPrefType.fieldName : pPrefType.fieldName + pPrefSuffix;
	}

	/**
	 * The long part is passed as 0 because only the string side matters, and persisting as a
	 * string writes that side to the database.
	 */
	private void putString(final UrinalPrefType pPrefType, final String pPrefSuffix, final String pValue) {
		final String prefFieldName = getPrefFieldName(pPrefType, pPrefSuffix);
		updateCache(prefFieldName, 0, pValue);
		persistFromCache(prefFieldName, false);
	}

	//does not use the database -> just update the variables
	//this can be when we are getting a value from database
	private UrinalPrefsCacheElem updateCache(final String pPrefFieldName, final long pValueLong, final String pValueString) {
		UrinalPrefsCacheElem cacheElem = cacheMap.get(pPrefFieldName);

		if (cacheElem == null) {
			cacheElem = new UrinalPrefsCacheElem();
			cacheMap.put(pPrefFieldName, cacheElem);
		}

		cacheElem.update(pValueLong, pValueString);

		return cacheElem;
	}

	/**
	 * Stored through the same long path as putLong; a null string part is passed because ints are
	 * persisted only through the integer side.
	 */
	private void putInt(final UrinalPrefType pPrefType, final String pPrefSuffix, final int pValue) {
		final String prefFieldName = getPrefFieldName(pPrefType, pPrefSuffix);
		updateCache(prefFieldName, pValue, null);
		persistFromCache(prefFieldName, true);
	}

	/**
	 * Writes the cached value, not a caller-supplied one, so the database always gets exactly what
	 * the cache holds. The flag picks the typed database setter; it does nothing if the key was
	 * never cached.
	 */
	private void persistFromCache(final String pPrefFieldName, final boolean pIsInteger) {
		final UrinalPrefsCacheElem cacheElem = cacheMap.get(pPrefFieldName);

		if (cacheElem != null) {
			if (pIsInteger) {
				urinalGame.databaseManager.setPrefsInt(pPrefFieldName, cacheElem.getValueLong());
			}
			else {
				urinalGame.databaseManager.setPrefsString(pPrefFieldName, cacheElem.getValueString());
			}

		}

	}

	private void putLong(final UrinalPrefType pPrefType, final String pPrefSuffix, final long pValue) {
		final String prefFieldName = getPrefFieldName(pPrefType, pPrefSuffix);
		updateCache(prefFieldName, pValue, null);
		persistFromCache(prefFieldName, true);
	}

	/**
	 * Keys go through the shared cache lookup, so the first read of a key loads it from the
	 * database with this default, and later reads return the cached long.
	 */
	private long getLong(final UrinalPrefType pPrefType, final String pPrefSuffix, final long pDefaultValue) {
		final String prefFieldName = getPrefFieldName(pPrefType, pPrefSuffix);
		final UrinalPrefsCacheElem cacheElem = getFromCacheOrDatabase(prefFieldName, pDefaultValue, null);
		return cacheElem != null ? cacheElem.getValueLong() : pDefaultValue;
	}

	/**
	 * Same lookup as getLong but with a string default; the long default passed in is 0.
	 */
	private String getString(final UrinalPrefType pPrefType, final String pPrefSuffix, final String pDefaultValue) {
		final String prefFieldName = getPrefFieldName(pPrefType, pPrefSuffix);
		final UrinalPrefsCacheElem cacheElem = getFromCacheOrDatabase(prefFieldName, 0, pDefaultValue);
		return cacheElem != null ? cacheElem.getValueString() : pDefaultValue;
	}

	/**
	 * On a cache miss, both the string and the integer forms are read from the database under the
	 * same key, each with its own default, and cached together. After that, the key is never
	 * re-read from the database.
	 */
	private UrinalPrefsCacheElem getFromCacheOrDatabase(final String pPrefFieldName, final long pDefaultLong, final String pDefaultString) {
		UrinalPrefsCacheElem urinalPrefsCacheElem = cacheMap.get(pPrefFieldName);

		if (urinalPrefsCacheElem == null) {
			final String currentValString = urinalGame.databaseManager.getPrefsString(pPrefFieldName, pDefaultString);
			final long currentValLong = urinalGame.databaseManager.getPrefsInt(pPrefFieldName, pDefaultLong);
			urinalPrefsCacheElem = updateCache(pPrefFieldName, currentValLong, currentValString);
		}

		return urinalPrefsCacheElem;
	}

	/**
	 * Narrowing cast of the stored long; the int default widens on the way in.
	 */
	private int getInt(final UrinalPrefType pPrefType, final String pPrefSuffix, final int pDefaultValue) {
		return (int) getLong(pPrefType, pPrefSuffix, pDefaultValue);
	}

	/**
	 * Stored as 1 or 0; any positive stored value reads as true. For example, the rating state
	 * stored as 2 also reads as true.
	 */
	private boolean getBoolean(final UrinalPrefType pPrefType, final String pPrefSuffix, final boolean pDefaultValue) {
		return getInt(pPrefType, pPrefSuffix, pDefaultValue ? 1 : 0) > 0;
	}

	private void putBoolean(final UrinalPrefType pPrefType, final String pPrefSuffix, final boolean pNewValue) {
		putInt(pPrefType, pPrefSuffix, pNewValue ? 1 : 0);
	}

	/**
	 * Defaults to on when nothing has been stored yet.
	 */
	public boolean isSoundEffectsOn() {
		return getBoolean(UrinalPrefType.URINAL_SOUNDEFFECTS, null, true);
	}

	/**
	 * After saving, clears the sound manager's read flag so the new preference is marked as not
	 * yet read there.
	 */
	public void setSoundEffectsOn(final boolean pIsOn) {
		putBoolean(UrinalPrefType.URINAL_SOUNDEFFECTS, null, pIsOn);
		urinalGame.soundManager.isSoundAndMusicPrefRead = false;
	}

	public boolean isMusicOn() {
		return getBoolean(UrinalPrefType.URINAL_MUSIC, null, true);
	}

	public void setMusicOn(final boolean pIsOn) {
		putBoolean(UrinalPrefType.URINAL_MUSIC, null, pIsOn);
		urinalGame.soundManager.isSoundAndMusicPrefRead = false;
	}

	public int getNumberOfMatchesStarted() {
		return getInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_STARTED, null, 0);
	}

	public void incrementNumberOfMatchesStarted() {
		final int numMatches = getInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_STARTED, null, 0);
		putInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_STARTED, null, numMatches + 1);
	}

	public int getNumberOfMatchesFinished() {
		return getInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_FINISHED, null, 0);
	}

	public void incrementNumberOfMatchesFinished() {
		final int numMatches = getInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_FINISHED, null, 0);
		putInt(UrinalPrefType.URINAL_NUMBER_OF_MATCHES_FINISHED, null, numMatches + 1);
	}

	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	private static final long EXECUTIONS_MIN_INTERVAL = 30 * 60 * 1000;
	/**
	 * Counts at most one execution per 30-minute window. With last = 1,000,000 and now =
	 * 2,500,000, the threshold 2,800,000 is later than now, so nothing is counted. At now =
	 * 2,800,000 the count goes up and last becomes now.
	 */
	public void incrementExecutions() {
		long lastExecMs = getLong(UrinalPrefType.URINAL_LAST_EXECUTION_CONSIDERED, null, 0);
		final long nowMs = System.currentTimeMillis();

		// A stored time in the future, for example after the device clock moved back, is treated
		// as never, so the next call counts.
		if (lastExecMs > nowMs) {
			lastExecMs = 0;
		}

		if (EXECUTIONS_MIN_INTERVAL + lastExecMs <= nowMs) {
			final int numExecs = getInt(UrinalPrefType.URINAL_NUMBER_OF_EXECUTIONS, null, 0);
			putInt(UrinalPrefType.URINAL_NUMBER_OF_EXECUTIONS, null, numExecs + 1);
			// The timestamp is updated only when a count happens, so calls inside the window do
			// not push the window forward.
			putLong(UrinalPrefType.URINAL_LAST_EXECUTION_CONSIDERED, null, nowMs);
		}

	}

	/** true once the rating prompt has been answered (stored as 1 if positive, 2 otherwise) */
	public boolean isRatingFinished() {
		return getBoolean(UrinalPrefType.URINAL_APP_RATE_FINISHED, null, false);
	}

	/** if greather than 0, represents the last ms where user asked to remind later */
	public long getRateLastRemindMeLater() {
		long lastRateMs = getLong(UrinalPrefType.URINAL_APP_LAST_REMIND_ME_LATER, null, 0);
		// A stored time more than 5 seconds ahead of the current clock is discarded and reported
		// as 0.
		if (lastRateMs > System.currentTimeMillis() + 5000) {
			lastRateMs = 0;
		}
		return lastRateMs;
	}

	/**
	 * Stores 1 for a positive answer and 2 otherwise, so both outcomes read as finished through
	 * getBoolean.
	 */
	public void setRatingFinished(final boolean pIsPositiveAnswer) {
		int finishedValue = 2;
		if (pIsPositiveAnswer) {
			finishedValue = 1;
		}
		putInt(UrinalPrefType.URINAL_APP_RATE_FINISHED, null, finishedValue);
	}

	/**
	 * Records the current time as the moment the user chose to be reminded later;
	 * getRateLastRemindMeLater reads it back.
	 */
	public void resetRateLastRemindMeLater() {
		putLong(UrinalPrefType.URINAL_APP_LAST_REMIND_ME_LATER, null, System.currentTimeMillis());
	}

	public void incrementRemindMeLater() {
		int numberOfRemindMeLater = getInt(UrinalPrefType.URINAL_LAST_COUNT_OF_REMIND_ME_LATER, null, 0);
		numberOfRemindMeLater += 1;
		putInt(UrinalPrefType.URINAL_LAST_COUNT_OF_REMIND_ME_LATER, null, numberOfRemindMeLater);
	}

	public int getRemindMeLaterCount() {
		return getInt(UrinalPrefType.URINAL_LAST_COUNT_OF_REMIND_ME_LATER, null, 0);
	}

	/**
	 * Increments and persists before returning, so the first call returns 1 and each later call
	 * returns the next number.
	 */
	public int getNextInterstitialCount() {
		int lastShownCount = getInt(UrinalPrefType.URINAL_LAST_SHOWN_INTERSTITIAL, null, 0);
		lastShownCount += 1;
		putInt(UrinalPrefType.URINAL_LAST_SHOWN_INTERSTITIAL, null, lastShownCount);
		return lastShownCount;
	}

	/**
	 * Reads the current state (default on) and writes its inverse through the setter, which also
	 * updates the sound manager flag.
	 */
	public void toggleSoundEnabled() {
		setSoundEffectsOn(!isSoundEffectsOn());
	}

	/**
	 * A missing token, or one of 5 characters or fewer, is replaced by a newly generated one and
	 * saved. For example, "abc" is replaced, while a 6-character value is kept.
	 */
	public String readOrGenerateDeviceToken() {
		String devToken = getString(UrinalPrefType.URINAL_DEVID, null, null);
		if (devToken == null || devToken.length() <= 5) {
			devToken = UrinalUtil.generateRandomDeviceId();
			putString(UrinalPrefType.URINAL_DEVID, null, devToken);
		}
		return devToken;
	}

	public String getGamesApiPlayerName() {
		return getString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_NAME, null, null);
	}

	public String getGamesApiPlayerId() {
		return getString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_ID, null, null);
	}

	/**
	 * Single quotes, semicolons and double quotes become spaces and the name is trimmed, so
	 * "O'Neil;" becomes "O Neil".
	 */
	public void setGamesApiPlayerInfo(String pGamesApiPlayerId, String pGamesApiPlayerName) {
		if (pGamesApiPlayerName != null) {
			pGamesApiPlayerName = pGamesApiPlayerName.replace('\'', ' ').replace(';', ' ').replace('"', ' ').trim();
		}

		// The ID and the name are kept only as a pair: a missing ID, a missing name, or a name
		// that is empty after cleaning clears both.
		if (pGamesApiPlayerId == null || pGamesApiPlayerName == null || pGamesApiPlayerName.length() == 0) {
			pGamesApiPlayerId = null;
			pGamesApiPlayerName = null;
		}

		// A cleared pair is written as empty strings rather than null.
		if (pGamesApiPlayerId == null) {
			putString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_ID, null, "");
			putString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_NAME, null, "");
		}
		else {
			putString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_ID, null, pGamesApiPlayerId);
			putString(UrinalPrefType.URINAL_GAMESAPI_PLAYER_NAME, null, pGamesApiPlayerName);
		}

	}

	/**
	 * Adds the given amount to the stored total; a negative amount lowers it, and nothing bounds
	 * the result.
	 */
	public void incrementMijationCount(int pMijationCountToAdd) {
		int numberOfMijadas = getInt(UrinalPrefType.URINAL_CURRENT_COUNT_OF_MIJADAS, null, 0);
		numberOfMijadas += pMijationCountToAdd;
		putInt(UrinalPrefType.URINAL_CURRENT_COUNT_OF_MIJADAS, null, numberOfMijadas);
	}//end method()

	public int getCountOfMijadas() {
		return getInt(UrinalPrefType.URINAL_CURRENT_COUNT_OF_MIJADAS, null, 0);
	}//end method()

	public boolean isTutorialEnabled() {
		return getBoolean(UrinalPrefType.URINAL_TUTORIAL, null, true);
	}

	public void setTutorialEnabled(boolean pIsOn) {
		putBoolean(UrinalPrefType.URINAL_TUTORIAL, null, pIsOn);
	}

	public void setLastFinishedGameScore(int pTotalScore) {
		putInt(UrinalPrefType.URINAL_LAST_FINISHED_GAME_SCORE, null, pTotalScore);
	}

	public int getLastFinishedGameScore() {
		return getInt(UrinalPrefType.URINAL_LAST_FINISHED_GAME_SCORE, null, 0);
	}

	public int getDiamondCount() {
		return getInt(UrinalPrefType.URINAL_DIAMOND_COUNT, null, 0);
	}

	/**
	 * Negative counts are clamped to 0 before saving, so the stored diamond count is never
	 * negative.
	 */
	public void setNewDiamondCount(int pNewDiamondCount) {
		if (pNewDiamondCount < 0) {
			pNewDiamondCount = 0;
		}
		putInt(UrinalPrefType.URINAL_DIAMOND_COUNT, null, pNewDiamondCount);
	}

	/**
	 * Each perk type has its own flag key, suffixed with the enum constant name.
	 */
	public boolean hasBoughtPerkItem(final UrinalShopPerkItemType pPerkItemType) {
		return getBoolean(UrinalPrefType.URINAL_PERK_BOUGHT_, pPerkItemType.name(), false);
	}

	public void setBoughtPerkItem(final UrinalShopPerkItemType pPerkItemType) {
		putInt(UrinalPrefType.URINAL_PERK_BOUGHT_, pPerkItemType.name(), 1);
	}

	public void resetBoughtPerkItem(final UrinalShopPerkItemType pPerkItemType) {
		putInt(UrinalPrefType.URINAL_PERK_BOUGHT_, pPerkItemType.name(), 0);
	}

	/**
	 * The order ID itself becomes the key suffix, and the key is marked 1; each distinct ID gets a
	 * separate entry.
	 */
	public void addPurchasedItemOrderId(final String pOrderId) {
		putInt(UrinalPrefType.URINAL_IAP_ORDERID_, pOrderId, 1);
	}

	/**
	 * Same scheme as order IDs: the purchase token is the key suffix, marked 1.
	 */
	public void addPurchasedItemToken(final String pPurchaseToken) {
		putInt(UrinalPrefType.URINAL_IAP_TOKEN_, pPurchaseToken, 1);
	}

	/**
	 * Marks a purchase of this item type as awaiting consumption until resetPendingConsumePurchase
	 * clears it.
	 */
	public void setPendingConsumePurchase(final UrinalIapPurchasableItemType pPurchasedItem) {
		putInt(UrinalPrefType.URINAL_IAP_CONSUME_PENDING_, pPurchasedItem.name(), 1);
	}

	public void resetPendingConsumePurchase(final UrinalIapPurchasableItemType pPurchasedItem) {
		putInt(UrinalPrefType.URINAL_IAP_CONSUME_PENDING_, pPurchasedItem.name(), 0);
	}

	public boolean isPendingConsumePurchase(final UrinalIapPurchasableItemType pPurchasedItem) {
		return getBoolean(UrinalPrefType.URINAL_IAP_CONSUME_PENDING_, pPurchasedItem.name(), false);
	}

	/** returns true if the achievement has just become obtained, otherwise false */
	public boolean setAchievementUpdatedIfImproved(final UrinalAchievementType pAchievType, final int pNewAchievValue, final boolean pHasObtainedNow) {
		boolean isNewlyObtained = false; // has just obtained?
		final boolean hasAlreadyObtainedAchievment = hasObtainedAchievementAlready(pAchievType);
		// An achievement that is already obtained is updated only when this call also reports it
		// as obtained, so its obtained flag cannot be reset to false here.
		if (!hasAlreadyObtainedAchievment || pHasObtainedNow) { //if hasn't obtained yet, or now has obtained -> can update

			final int currentAchievValue = getAchievementValue(pAchievType);
			if (pNewAchievValue > currentAchievValue) {
				putInt(UrinalPrefType.URINAL_ACHIEV_VALUE_, pAchievType.name(), pNewAchievValue);
				putBoolean(UrinalPrefType.URINAL_ACHIEV_OBTAINED_, pAchievType.name(), pHasObtainedNow);

				// Given the guard above, the flags can differ only when it was not obtained before
				// and is now. Example: stored value 3 and not obtained, then new value 5 with
				// obtained true writes 5 and true and returns true. The same call on an already
				// obtained achievement writes 5 but returns false.
				if (hasAlreadyObtainedAchievment != pHasObtainedNow) {
					isNewlyObtained = true;
				}
			}
		}
		return isNewlyObtained;
	}

	public boolean hasObtainedAchievementAlready(final UrinalAchievementType pAchievType) {
		return getBoolean(UrinalPrefType.URINAL_ACHIEV_OBTAINED_, pAchievType.name(), false);
	}

	public int getAchievementValue(final UrinalAchievementType pAchievType) {
		return getInt(UrinalPrefType.URINAL_ACHIEV_VALUE_, pAchievType.name(), 0);
	}

	/**
	 * Flag for achievements that still need uploading; set and reset as a pair with the methods
	 * below.
	 */
	public void setPendingUploadAchievements() {
		putInt(UrinalPrefType.URINAL_ACHIEVEMENTS_UPLOAD_PENDING, null, 1);
	}

	public void resetPendingUploadAchievements() {
		putInt(UrinalPrefType.URINAL_ACHIEVEMENTS_UPLOAD_PENDING, null, 0);
	}

	public boolean isPendingUploadAchievements() {
		return getBoolean(UrinalPrefType.URINAL_ACHIEVEMENTS_UPLOAD_PENDING, null, false);
	}

	/**
	 * The choice is stored as an enum ordinal. Out-of-range values fall back to the first
	 * constant. Reordering the enum changes how stored values are read.
	 */
	public UrinalGamesLoginDesireType getGooglePlayGamesLoginDesire() {
		int loginDesireIndex = getInt(UrinalPrefType.URINAL_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN, null, 0);
		if (loginDesireIndex < 0 || loginDesireIndex >= UrinalGamesLoginDesireType.values().length) {
			loginDesireIndex = 0;
		}
		return UrinalGamesLoginDesireType.values()[loginDesireIndex];
	}

	/**
	 * Stores the ordinal, which getGooglePlayGamesLoginDesire reads back by index.
	 */
	public void setGooglePlayGamesWantsToLogin(final UrinalGamesLoginDesireType pLoginDesireType) {
		putInt(UrinalPrefType.URINAL_GOOGLE_PLAY_GAMES_WANT_TO_LOGIN, null, pLoginDesireType.ordinal());
	}

	public boolean hasEverShownHintPairMijation() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_PAIR_MIJATION, null, false);
	}

	public void setHasShownHintPairMijation() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_PAIR_MIJATION, null, 1);
	}

	/**
	 * Returns the new total after saving, so the first kill returns 1.
	 */
	public int incrementRatsKilled() {
		int numRatsKilled = getInt(UrinalPrefType.URINAL_NUMBER_OF_RATS_KILLED, null, 0);
		numRatsKilled += 1;
		putInt(UrinalPrefType.URINAL_NUMBER_OF_RATS_KILLED, null, numRatsKilled);
		return numRatsKilled;
	}

	public void incrementNumberOfDaysPlayed() {
		int numDaysPlayed = getInt(UrinalPrefType.URINAL_NUMBER_OF_DAYS_PLAYED, null, 0);
		numDaysPlayed += 1;
		putInt(UrinalPrefType.URINAL_NUMBER_OF_DAYS_PLAYED, null, numDaysPlayed);
	}

	public int getNumberOfDaysPlayed() {
		return getInt(UrinalPrefType.URINAL_NUMBER_OF_DAYS_PLAYED, null, 0);
	}

	public boolean hasEverPressedForceEnterMijao() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_PRESSED_FORCE_ENTER_MIJAO, null, false);
	}

	/**
	 * Besides persisting, sets the matching field on the game object so in-memory checks see the
	 * change without reading preferences again.
	 */
	public void setHasPressedForceEnterMijao() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_PRESSED_FORCE_ENTER_MIJAO, null, 1);
		urinalGame.hasPressedForceEnterMijao = true;
	}

	public boolean hasEverUsedAccelerateGame() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_USED_ACCELERATE_GAME, null, false);
	}

	/**
	 * Persists the flag and mirrors it on the game object, as setHasPressedForceEnterMijao does.
	 */
	public void setHasUsedAccelerateGame() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_USED_ACCELERATE_GAME, null, 1);
		urinalGame.hasUsedAccelerateGame = true;
	}

	public void setHasPutServeralMijoesOnQueue() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_PUT_SEVERAL_MIJOES_ON_QUEUE, null, 1);
		urinalGame.hasPutSeveralMijoesOnQueue = true;
	}

	public boolean hasEverPutSeveralMijoesOnQueue() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_PUT_SEVERAL_MIJOES_ON_QUEUE, null, false);
	}

	public void setHasShownHintEnqueueMijoes() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_ENQUEUE_MIJOES, null, 1);
	}

	public boolean hasEverShownHintEnqueueMijoes() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_ENQUEUE_MIJOES, null, false);
	}

	public boolean hasEverShownHintUrinalRotation() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_URINAL_ROTATION, null, false);
	}

	public boolean hasEverRotatedUrinal() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_ROTATED_URINAL, null, false);
	}

	public void setHasShownHintUrinalRotation() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_URINAL_ROTATION, null, 1);
	}

	public void setHasRotatedUrinal() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_ROTATED_URINAL, null, 1);
		urinalGame.hasPutSeveralMijoesOnQueue = true;
	}

	public void setHasShownHintOpenUpgradePanel() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_OPEN_UPGRADE_PANEL, null, 1);
	}

	public boolean hasEverShownHintOpenUpgradePanel() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_OPEN_UPGRADE_PANEL, null, false);
	}

	public boolean hasEverOpenedUpgradePanel() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_OPENED_UPGRADE_PANEL, null, false);
	}

	/**
	 * Persists the flag and sets the matching in-memory field on the game object.
	 */
	public void setHasOpenedUpgradePanel() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_OPENED_UPGRADE_PANEL, null, 1);
		urinalGame.hasEverOpenedUpgradePanel = true;
	}

	public boolean hasEverShownHintForceEnterMijao() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_FORCE_ENTER_MIJAO, null, false);
	}

	public void setHasShownHintForceEnterMijao() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_FORCE_ENTER_MIJAO, null, 1);
	}

	public boolean hasEverShownHintBuildFirstTV() {
		return getBoolean(UrinalPrefType.URINAL_HAS_SHOWN_HINT_BUILD_FIRST_TV, null, false);
	}

	public void setHasShownHintBuildFirstTV() {
		putInt(UrinalPrefType.URINAL_HAS_SHOWN_HINT_BUILD_FIRST_TV, null, 1);
	}

	public boolean hasEverShownHintMoveUrinal() {
		return getBoolean(UrinalPrefType.URINAL_HAS_EVER_MOVED_URINAL, null, false);
	}

	public void setHasShownHintMoveUrinal() {
		putInt(UrinalPrefType.URINAL_HAS_EVER_MOVED_URINAL, null, 1);
	}

	public int getCurrentMatchCountOfBuyLifeWithDiamond() {
		return getInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_BOUGHT_LIFE, null, 0);
	}

	/**
	 * Read, add one, then write back; the count stays until resetCurrentMatchCountOfBuyLifeVars
	 * sets it to 0.
	 */
	public void increaseCurrentMatchCountOfBuyLifeWithDiamond() {
		final int currentCount = getCurrentMatchCountOfBuyLifeWithDiamond();
		final int newCount = currentCount + 1;
		putInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_BOUGHT_LIFE, null, newCount);
	}

	public int getCurrentMatchCountOfGetLifeWithVideo() {
		return getInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_WATCHED_VIDEO, null, 0);
	}

	public void increaseCurrentMatchCountOfGetLifeWithVideo() {
		final int currentCount = getCurrentMatchCountOfGetLifeWithVideo();
		final int newCount = currentCount + 1;
		putInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_WATCHED_VIDEO, null, newCount);
	}

	/**
	 * Sets both per-match counters, lives bought with diamonds and lives from watched videos, back
	 * to 0 together.
	 */
	public void resetCurrentMatchCountOfBuyLifeVars() {
		putInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_BOUGHT_LIFE, null, 0);
		putInt(UrinalPrefType.URINAL_BUYLIFECONTINUEGAME_CURRENT_MATCH_TIMES_WATCHED_VIDEO, null, 0);
	}

	/**
	 * Each video type has its own pending-reward flag, keyed by the enum constant name, and
	 * cleared by setVideoWatchedRewardNotPendingAnymore.
	 */
	public void setVideoWatchedRewardPending(final UrinalIncentivizedVideoType pVideoType) {
		putInt(UrinalPrefType.URINAL_WATCHED_VIDEO_, pVideoType.name(), 1);
	}

	public void setVideoWatchedRewardNotPendingAnymore(final UrinalIncentivizedVideoType pVideoType) {
		putInt(UrinalPrefType.URINAL_WATCHED_VIDEO_, pVideoType.name(), 0);
	}

	public boolean isVideoWatchedRewardPending(final UrinalIncentivizedVideoType pVideoType) {
		return getBoolean(UrinalPrefType.URINAL_WATCHED_VIDEO_, pVideoType.name(), false);
	}

	public int getEarnedGemLastMatch() {
		return getInt(UrinalPrefType.URINAL_EARNED_GEMS_LAST_MATCH, null, 0);
	}

	/**
	 * The argument is saved as-is under the earned-gems key and read back by
	 * getEarnedGemLastMatch.
	 */
	public void setEarnedGemLastMatch(int pMatchNum) {
		putInt(UrinalPrefType.URINAL_EARNED_GEMS_LAST_MATCH, null, pMatchNum);
	}


}//end class
