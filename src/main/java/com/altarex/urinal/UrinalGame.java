/*
 * Central libGDX game object: the constructor records itself as the static instance, hands itself
 * to the platform runtime, and builds each manager with a reference back to it. create() prepares
 * a BACK and MENU key handler and opens the splash screen, and every later screen change goes
 * through setCurrentScreen. Back, menu and toast calls are forwarded to the current screen, cast
 * to UrinalBaseScreen. A purchase credits diamonds at once and marks the item as pending
 * consumption, which updateTickConsumePendingPurchases retries on a timer. The public flags are
 * shared state that screens and managers read and set.
 */
package com.altarex.urinal;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.altarex.urinal.manager.UrinalAdsManager;
import com.altarex.urinal.manager.UrinalApiManager;
import com.altarex.urinal.manager.UrinalCommandManager;
import com.altarex.urinal.manager.UrinalDatabaseManager;
import com.altarex.urinal.manager.UrinalDiamondManager;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.manager.UrinalGamesApiManager;
import com.altarex.urinal.manager.UrinalInterMatchManager;
import com.altarex.urinal.manager.UrinalPrefsManager;
import com.altarex.urinal.manager.UrinalSoundManager;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.manager.UrinalTranslationManager;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.type.UrinalBuyDiamondsFlowToBuyLifeState;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalLanguageType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.screen.UrinalBaseScreen;
import com.altarex.urinal.screen.UrinalScreenMainMenu;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.UrinalScreenShopDiamond;
import com.altarex.urinal.screen.UrinalScreenShopPerks;
import com.altarex.urinal.screen.UrinalScreenSplash;

public class UrinalGame extends Game {


	public long lastResumedAppMs = 0;
	public long startedShowingVideoAdMs = 0;
	public boolean hasKilledMainMenuRat = false;
	public boolean isPendingUpdateDiamondCountOnScreen = false;


	/**
	 * Starts at LOADING_GAME and changes only through setGooglePlayGamesLoginState.
	 */
	private UrinalGooglePlayGamesLoginState googlePlayGamesLoginState = UrinalGooglePlayGamesLoginState.LOADING_GAME;


	public boolean isPendingUpdateMatchMusic = false;
	public boolean hasPressedForceEnterMijao = false;
	public boolean hasUsedAccelerateGame = false;
	public boolean hasPutSeveralMijoesOnQueue = false;
	public boolean hasEverRotatedUrinal = false;
	public boolean hasEverOpenedUpgradePanel = false;
	public UrinalBuyDiamondsFlowToBuyLifeState buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
	public UrinalIncentivizedVideoType lastVideoStartedType = null;

	//MANAGERS
	public final UrinalLanguageType langType;
	public final UrinalTextureManager texManager;
	public final UrinalInterMatchManager interMatchManager;
	public final UrinalDatabaseManager databaseManager;
	public final UrinalAdsManager adsManager;
	public final UrinalPrefsManager prefsManager;
	public final UrinalApiManager apiManager;
	public final UrinalSoundManager soundManager;
	public final UrinalCommandManager commandManager;
	public final UrinalTranslationManager translationManager;
	public final UrinalDiamondManager diamondManager;
	public final UrinalGamesApiManager gamesApiManager;
	public final UrinalRuntimeManager runtimeManager;


	public UrinalCurrentMatch currentMatch;
	public InputProcessor backKeyHandler;

	//EXTRA CONTROL
	private static UrinalGame _INSTANCE = null;
	/**
	 * Time of the last ESC-driven back action, which render uses to keep repeats at least 300 ms
	 * apart.
	 */
	private long lastEscPressedMs;
	/**
	 * Time of the last consumption pass; its initial value of zero makes the first
	 * updateTickConsumePendingPurchases call run at once.
	 */
	private long lastCheckConsumePendingPurchasesMs;
	public long lastPurchaseDiamondsCompleteMs;

	public UrinalGame(UrinalRuntimeManager runtimeManager) {
		// The static instance and the runtime's game reference are both set before any manager is
		// built, so the runtime already holds the game while the managers below are constructed.
		UrinalGame._INSTANCE = this;
		this.runtimeManager = runtimeManager;
		this.runtimeManager.setUrinalGame(this);
		this.texManager = new UrinalTextureManager(this);
		this.interMatchManager = new UrinalInterMatchManager(this);
		this.databaseManager = new UrinalDatabaseManager(this);
		this.adsManager = new UrinalAdsManager(this);
		this.prefsManager = new UrinalPrefsManager(this);
		this.apiManager = new UrinalApiManager(this);
		this.soundManager = new UrinalSoundManager(this);
		this.commandManager = new UrinalCommandManager(this);
		this.translationManager = new UrinalTranslationManager(this);
		this.diamondManager = new UrinalDiamondManager(this);
		this.gamesApiManager = new UrinalGamesApiManager(this);

		// Read from the runtime only after every manager has been constructed.
		this.langType = runtimeManager.getDeviceLanguage();
	}

	//ESSENTIAL LIBGDX CALLBACKS
	@Override
	public void create() {
		// Catching BACK and MENU keeps the platform from acting on them itself, so backKeyHandler
		// can route them to the current screen.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		// BACK and MENU are forwarded and always reported as handled, whatever the screen returns;
		// other keys fall through to InputAdapter, which returns false.
		this.backKeyHandler = new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				final boolean keyProcessed;
				if(keycode == Input.Keys.BACK) {
					UrinalGame.this.onBackPressed();
					keyProcessed = true;
				}
				else if (keycode == Input.Keys.MENU) {
					UrinalGame.this.onMenuKeyPressed();
					keyProcessed = true;
				}
				else {
					keyProcessed = super.keyDown(keycode);
				}
				return keyProcessed;
			}
		};

		// Every launch begins on the splash screen.
		this.setCurrentScreen(UrinalScreenType.SPLASH);
	}

	public static UrinalGame getInstance() {
		return UrinalGame._INSTANCE;
	}

	/**
	 * The new screen is built before the old one is disposed, so both exist briefly. libGDX's
	 * setScreen then calls hide on the outgoing screen before calling show and resize on the new
	 * one.
	 */
	public void setCurrentScreen(UrinalScreenType newScreenType) {
		UrinalBaseScreen newScreenElem = null;
		switch (newScreenType) {
			case SPLASH: {
				newScreenElem = new UrinalScreenSplash(this);
				break;
			}
			case MAIN_MENU: {
				newScreenElem = new UrinalScreenMainMenu(this);
				break;
			}
			case SHOP_DIAMOND: {
				newScreenElem = new UrinalScreenShopDiamond(this);
				break;
			}
			case SHOP_PERKS: {
				newScreenElem = new UrinalScreenShopPerks(this);
				break;
			}
			case MATCH: {
				newScreenElem = new UrinalScreenMatch(this);
				break;
			}
		}
		this.disposeCurrentScreenIfApplicable();
		this.setScreen(newScreenElem);
	}
	/**
	 * Game.setScreen does not dispose the outgoing screen, so this is where screens release their
	 * resources.
	 */
	private void disposeCurrentScreenIfApplicable() {
		final Screen currentScreen = this.getScreen();
		if(currentScreen != null) {
			currentScreen.dispose();
		}
	}

	@Override
	public void render() {
		// super.render renders the current screen with the frame delta; the ads manager then ticks
		// once per frame.
		super.render();
		this.adsManager.tickUpdates();


		//HOTKEYS ANYWAY (ON DESKTOP)
		if(this.lastEscPressedMs + 300 < System.currentTimeMillis() && Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
			this.lastEscPressedMs = System.currentTimeMillis();
			this.onBackPressed();
		}

	}

	//links to runtime
	public boolean hasInternetConnection() {
		return this.runtimeManager.hasInternetConnection();
	}


	/**
	 * Returns false when no screen is set; otherwise the current screen decides whether the press
	 * was consumed.
	 */
	public boolean onBackPressed() {
		final Screen currentScreenLibgdx = this.getScreen();
		boolean backConsumed;
		if(currentScreenLibgdx == null) {
			backConsumed = false;
		}
		else {
			final UrinalBaseScreen currentScreenObj = (UrinalBaseScreen) currentScreenLibgdx;
			backConsumed = currentScreenObj.onBackPressed();
		}
		return backConsumed;
	}

	/** Called when menu key is pressed. */
	public boolean onMenuKeyPressed() {
		// Uses the same forwarding as onBackPressed, but calls the screen's onMenuKeyPressed.
		final Screen currentScreenLibgdx = this.getScreen();
		boolean menuConsumed;
		if(currentScreenLibgdx == null) {
			menuConsumed = false;
		}
		else {
			final UrinalBaseScreen currentScreenObj = (UrinalBaseScreen) currentScreenLibgdx;
			menuConsumed = currentScreenObj.onMenuKeyPressed();
		}
		return menuConsumed;
	}

	//CONTROL ON SCREEN SIZES
	public float getScreenHeight() {
		return 800;
	}
	public float getScreenWidth() {
		return 480;
	}

	public int getOuterCameraWidth() {
		return 480;
	}
	public int getOuterCameraHeight() {
		return 800;
	}


	//OTHERS
	public void showToast(final String toastText) {
		// Null or empty text shows nothing.
		if(toastText == null || toastText.length() == 0) {
			return;
		}
		// Any failure here, such as no current screen, is logged and reported to the runtime
		// instead of being thrown to the caller.
		try {
			final UrinalBaseScreen currentScreen = (UrinalBaseScreen) this.getScreen();
			currentScreen.showToast(toastText);
		}
		catch (Exception e) {
			UrinalErrorManager.logHandledException("TOAST_EXCEPT", "Toast: " + toastText, e);
			this.runtimeManager.reportFirebaseError("TOAST_EXCEPT", e);
		}
	}

	public void launchBrowserWithUrl(final String desiredUrl) {
		Gdx.net.openURI(desiredUrl);
	}

	public void userAcceptedToRate() {
		// The match is saved before the store opens, so progress is kept if the app is closed
		// while the user is away.
		this.interMatchManager.saveCurrentMatch();
		this.prefsManager.setRatingFinished(true);
		this.runtimeManager.openNativeStoreToRate();
	}

	public void userAskedToRemindLaterRate() {
		this.prefsManager.setRatingFinished(false);
	}

	/**
	 * A null or empty order id stops here and nothing is credited; a null token becomes empty and
	 * is then not recorded. Packs are counted in thousands, so numDiamondsThousands of 5 credits
	 * 5000 diamonds. The credit is saved through gamesApiManager before the item is marked pending
	 * consumption.
	 */
	public void processNewPurchasedItem(UrinalIapPurchasableItemType purchasedItem, String orderId, String purchaseToken) {
		if(purchaseToken == null) {
			purchaseToken = "";
		}
		if(orderId == null) {
			orderId = "";
		}
		if(orderId.length() == 0) {
			return; // we dont allow empty orderIds processing
		}

		this.prefsManager.addPurchasedItemOrderId(orderId);

		if(purchaseToken.length() > 0) {
			this.prefsManager.addPurchasedItemToken(purchaseToken);
		}

		final int boughtDiamonds = purchasedItem.diamPack.numDiamondsThousands * 1000;
		this.diamondManager.incrementDiamondsObtainedInShop(boughtDiamonds);
		this.gamesApiManager.saveNow();

		//set purchase as pending to be consumed
		this.prefsManager.setPendingConsumePurchase(purchasedItem);

		this.isPendingUpdateDiamondCountOnScreen = true;
		this.lastPurchaseDiamondsCompleteMs = System.currentTimeMillis();
		// Resetting to zero makes the next updateTickConsumePendingPurchases call try to consume
		// the item immediately.
		this.lastCheckConsumePendingPurchasesMs = 0;
	}

	public void updateTickConsumePendingPurchases() {
		// Runs at most once per 61 seconds. The timer advances even when IAP is not implemented. A
		// failed consume leaves the pending flag set, so it is retried on the next pass.
		if(this.lastCheckConsumePendingPurchasesMs + 61000 <= System.currentTimeMillis()) {
			this.lastCheckConsumePendingPurchasesMs = System.currentTimeMillis();
			if(this.runtimeManager.hasIapImplemented()) {
				for (UrinalIapPurchasableItemType p : UrinalIapPurchasableItemType.values()) {
					if(this.prefsManager.isPendingConsumePurchase(p)) {
						final boolean consumedOk = this.runtimeManager.getIapRuntime().consumePurchasedItem(p);
						if(consumedOk) {
							this.prefsManager.resetPendingConsumePurchase(p);
						}
						else {
							Gdx.app.log(this.getClass().getName(), "updateTickConsumePendingPurchases: Failed to consume: " + p);
						}
					}
				}
			}
		}
	}

	public void onMinimizeApp() {
		// The match is saved before the music pauses, while the match screen is still current.
		this.saveGameOnPauseIfApplicable();
		this.soundManager.pauseAllMusics();
	}
	public void onResumeApp() {
		this.soundManager.resumeAllMusics();
	}
	private void saveGameOnPauseIfApplicable() {
		// Saves only when a match exists with no finished value and the match screen is the one
		// showing.
		if(this.currentMatch != null && this.currentMatch.finished == null) {
			final UrinalBaseScreen currentScreen = (UrinalBaseScreen) this.getScreen();
			if(currentScreen != null && currentScreen.screenType == UrinalScreenType.MATCH) {
				this.interMatchManager.saveCurrentMatch();
			}
		}
	}
	public void setHasPutSeveralMijoesOnQueue() {
		// Preferences are written only the first time the flag turns true, so repeated calls do no
		// further writes.
		if(!this.hasPutSeveralMijoesOnQueue) {
			this.hasPutSeveralMijoesOnQueue = true;
			this.prefsManager.setHasPutServeralMijoesOnQueue();
		}
	}


	public void onVideoStarted() {
		Gdx.app.log(this.getClass().getName(), "onVideoStarted: ");
	}

	/**
	 * A null type is logged and ignored. The reward is first stored as pending in preferences; if
	 * an unfinished match is active, it is also asked to give its rewards at once.
	 */
	public void onVideoCompleted(UrinalIncentivizedVideoType videoType) {
		if(videoType == null) {
			Gdx.app.log(this.getClass().getName(), "onVideoCompleted: null video!");
			return;
		}
		this.prefsManager.setVideoWatchedRewardPending(videoType);
		if(this.currentMatch != null && this.currentMatch.finished == null) {
			this.currentMatch.onVideoWatchedGiveRewards();
		}
	}

	public UrinalGooglePlayGamesLoginState getGooglePlayGamesLoginState() {
		return this.googlePlayGamesLoginState;
	}
	public void setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState newState) {
		this.googlePlayGamesLoginState = newState;
	}
}
