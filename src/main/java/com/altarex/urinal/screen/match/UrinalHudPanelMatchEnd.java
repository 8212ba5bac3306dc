/*
 * Builds a modal end-of-match overlay: a dimmed full-screen backdrop, a centred panel with title,
 * day/period, phrase and score labels, an exit button and up to three share buttons. The
 * constructor lays everything out once, scaled by the match screen's size factor, and leaves the
 * group hidden. showMatchEndPanel fills the labels from the finished match, shows the panel,
 * switches the sound and after 0.7 s offers a rating prompt or an interstitial. Each share button
 * saves a framebuffer screenshot as a PNG in external storage and passes that file to the
 * runtime's share call, or shows a toast if saving fails. Every visibility change is reported back
 * to the match screen.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.screen.UrinalScreenMatch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class UrinalHudPanelMatchEnd extends Group {

	protected final UrinalGame urinalGame;
	protected final UrinalScreenMatch screenMatch;
	private final UrinalScreenMatchHud screenMatchHud;

	private Image panelBkgImage;
	/**
	 * Created with placeholder text; updatePanelInfo overwrites it on each show.
	 */
	private Label dayAndPeriodLabel;
	/**
	 * Also placeholder text, replaced with the translated score label and the finished match's
	 * total score.
	 */
	private Label totalScoreLabel;

	private Button exitBtn;

	private Button btnShareFacebook;
	private Button btnShareTwitter;
	private Button btnShareWhatsapp;

	public UrinalHudPanelMatchEnd(UrinalGame urinalGameParam, final UrinalScreenMatch screenMatchParam, UrinalScreenMatchHud screenMatchHudParam) {
		super();

		//reference params
		this.urinalGame = urinalGameParam;
		this.screenMatch = screenMatchParam;
		this.screenMatchHud = screenMatchHudParam;

		//visible area
		float screenWidth = screenMatch.getScreenWidth();
		float screenHeight = screenMatch.getScreenHeight();
		float screenSizeFactor = screenMatch.screenSizeFactor;
		this.setSize(screenWidth, screenHeight);
		// screenMatch is assigned above, so the overridden setVisible can already notify it here.
		this.setVisible(false);

		//dark back image. avoid clicking on game elements while this panel is up
		Image bkgDarkImage = new Image(urinalGameParam.texManager.commonWhiteSquare);
		// The backdrop is 1.1 times the screen and centred on it. For a 1080x1920 screen it is
		// 1188x2112 at (-54, -96), so its edges stay off-screen.
		bkgDarkImage.setSize(screenWidth * 1.1f, screenHeight * 1.1f);
		bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2 + getWidth() / 2, -bkgDarkImage.getHeight() / 2 + getHeight() / 2);
		bkgDarkImage.setColor(0f, 0f, 0f, 0.4f);
		bkgDarkImage.addListener(new ClickListener());
		addActor(bkgDarkImage);

		// The panel is lowered by half of this reserved banner height. On a 1920-high screen it
		// drops 96 units; with ads removed it stays centred.
		float bannerMaxHeight = screenHeight * 0.10f;
		if (urinalGame.adsManager.isAdsRemoved()) {
			bannerMaxHeight = 0;
		}

		//panel background image
		panelBkgImage = new Image(urinalGame.texManager.matchHudMatchEndBkg);
		// Height follows width by a fixed aspect ratio. A 1000-wide group gives a 1010x~1103
		// panel, whose x of (1000-1010)/2 = -5 lets it overhang both sides equally.
		panelBkgImage.setSize(this.getWidth() * 1.01f, this.getWidth() * 1.01f * 1.0921053f);
		panelBkgImage.setPosition((screenWidth - panelBkgImage.getWidth()) / 2, (screenHeight - panelBkgImage.getHeight()) / 2 - bannerMaxHeight / 2);
		// An empty ClickListener makes the panel consume touches, so taps between the buttons do
		// not reach the backdrop or the game beneath.
		panelBkgImage.addListener(new ClickListener());
		addActor(panelBkgImage);


		//top "Game Over" label
		LabelStyle labelStyle = new LabelStyle(urinalGameParam.texManager.fontParRegularWhite, Color.WHITE);
		Label gameOverLabel = new Label(urinalGame.translationManager.getMatchEndYouLoseTitle(), labelStyle);
		gameOverLabel.setColor(Color.WHITE);
		gameOverLabel.setFontScale(0.71f * screenMatchParam.screenSizeFactor);
		gameOverLabel.setAlignment(Align.center);
		// Like the other labels, it is half the panel's width and horizontally centred on it. Here
		// the extra 0.6% of panel width nudges it slightly right.
		gameOverLabel.setSize(panelBkgImage.getWidth() / 2, 20f * screenSizeFactor);
		gameOverLabel.setPosition(
			panelBkgImage.getX() + (panelBkgImage.getWidth() - gameOverLabel.getWidth()) / 2 + panelBkgImage.getWidth() * 0.006f,
			panelBkgImage.getY() + panelBkgImage.getHeight() * 0.84f);
		addActor(gameOverLabel);

		//day and period labels
		dayAndPeriodLabel = new Label("Day 1 - Morning", labelStyle);
		dayAndPeriodLabel.setColor(Color.WHITE);
		dayAndPeriodLabel.setFontScale(0.95f * screenMatchParam.screenSizeFactor);
		dayAndPeriodLabel.setAlignment(Align.center);
		dayAndPeriodLabel.setSize(panelBkgImage.getWidth() / 2, 30f * screenSizeFactor);
		dayAndPeriodLabel.setPosition(panelBkgImage.getX() + (panelBkgImage.getWidth() - dayAndPeriodLabel.getWidth()) / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.65f);
		addActor(dayAndPeriodLabel);

		Label goodLuckLabel = new Label(urinalGame.translationManager.getMatchEndYouLosePhrase(), labelStyle);
		goodLuckLabel.setColor(Color.valueOf("b88384"));
		goodLuckLabel.setFontScale(0.75f * screenMatchParam.screenSizeFactor);
		goodLuckLabel.setAlignment(Align.center);
		goodLuckLabel.setSize(panelBkgImage.getWidth() / 2, 60f * screenSizeFactor);
		// Placed 60 units (scaled) below the day label, minus half its own 60-unit height, so its
		// bottom sits 90 scaled units under the day label's bottom.
		goodLuckLabel.setPosition(panelBkgImage.getX() + (panelBkgImage.getWidth() - goodLuckLabel.getWidth()) / 2, dayAndPeriodLabel.getY() - 60f * screenSizeFactor - goodLuckLabel.getHeight() / 2);
		addActor(goodLuckLabel);

		//total score label
		totalScoreLabel = new Label("Score 151", labelStyle);
		totalScoreLabel.setColor(Color.WHITE);
		totalScoreLabel.setFontScale(0.95f * screenMatchParam.screenSizeFactor);
		totalScoreLabel.setAlignment(Align.center);
		totalScoreLabel.setSize(panelBkgImage.getWidth() / 3, 30f * screenSizeFactor);
		totalScoreLabel.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() / 2 - totalScoreLabel.getWidth() / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.37f);
		addActor(totalScoreLabel);


		//close button
		final float btnCloseWidth = panelBkgImage.getWidth() * 0.39f;
		// The height keeps the close texture's ratio. A 1010-wide panel gives a button of about
		// 394x96, centred at 3% of the panel height.
		final float btnCloseHeight = btnCloseWidth * 0.24409449f;
		exitBtn = new Button(
			new TextureRegionDrawable(urinalGameParam.texManager.commonLangBtnCloseMatchEndPanel.get(0)),
			new TextureRegionDrawable(urinalGameParam.texManager.commonLangBtnCloseMatchEndPanel.get(1)));
		exitBtn.setSize(btnCloseWidth, btnCloseHeight);
		exitBtn.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() / 2 - exitBtn.getWidth() / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.03f);
		exitBtn.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				closeMatchEndPanelAndGoToMainMenu();
			}
		});
		addActor(exitBtn);

		//share buttons
		btnShareFacebook = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareFacebook.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareFacebook.get(1)));
		btnShareFacebook.setSize(57f * screenMatchParam.screenSizeFactor, 56f * screenMatchParam.screenSizeFactor);
		// The three share buttons share one row at 19% of the panel height, centred at 33%, 50%
		// and 66% of its width.
		btnShareFacebook.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() * 0.33f - btnShareFacebook.getWidth() / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.19f);
		btnShareFacebook.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.SHARE_FACEBOOK);
				// The event is sent before the screenshot is attempted, so it is recorded even
				// when saving fails.
				FileHandle screen = saveScreenshot(urinalGame.prefsManager.getLastFinishedGameScore(), null);
				if (screen == null) {
					urinalGame.showToast(urinalGame.translationManager.getMatchEndPanelFailedToSaveScreenshot());
				} else {
					urinalGame.runtimeManager.shareScoreOnFacebook(screen);
				}
			}
		});
		addActor(btnShareFacebook);

		btnShareTwitter = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareTwitter.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareTwitter.get(1)));
		btnShareTwitter.setSize(57f * screenMatchParam.screenSizeFactor, 56f * screenMatchParam.screenSizeFactor);
		btnShareTwitter.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() * 0.50f - btnShareTwitter.getWidth() / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.19f);
		btnShareTwitter.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.SHARE_TWITTER);
				FileHandle screen = saveScreenshot(urinalGame.prefsManager.getLastFinishedGameScore(), null);
				if (screen == null) {
					urinalGame.showToast(urinalGame.translationManager.getMatchEndPanelFailedToSaveScreenshot());
				} else {
					urinalGame.runtimeManager.shareScoreOnTwitter(screen);
				}
			}
		});
		addActor(btnShareTwitter);

		btnShareWhatsapp = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareWhatsapp.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudMatchEndBtnShareWhatsapp.get(1)));
		btnShareWhatsapp.setSize(57f * screenMatchParam.screenSizeFactor, 56f * screenMatchParam.screenSizeFactor);
		btnShareWhatsapp.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() * 0.66f - btnShareWhatsapp.getWidth() / 2, panelBkgImage.getY() + panelBkgImage.getHeight() * 0.19f);
		btnShareWhatsapp.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.SHARE_WHATSAPP);
				// Only this share passes a runtime-supplied extension. The file content is still
				// PNG data; only its name changes.
				FileHandle screen = saveScreenshot(urinalGame.prefsManager.getLastFinishedGameScore(), urinalGame.runtimeManager.getWhatsappIosPngFakeExtension());
				if (screen == null) {
					urinalGame.showToast(urinalGame.translationManager.getMatchEndPanelFailedToSaveScreenshot());
				} else {
					urinalGame.runtimeManager.shareScoreOnWhatsapp(screen);
				}
			}
		});
		addActor(btnShareWhatsapp);

		//only show the share buttons the runtime supports
		btnShareFacebook.setVisible(urinalGame.runtimeManager.hasFacebookShareImplemented());
		btnShareTwitter.setVisible(urinalGame.runtimeManager.hasTwitterShareImplemented());
		btnShareWhatsapp.setVisible(urinalGame.runtimeManager.hasWhatsappShareImplemented());
		// The buttons for unsupported runtimes stay hidden, which leaves gaps in the row rather
		// than re-centring the rest.
		this.setVisible(false);
	}

	/**
	 * Returns null on any exception, including failures to get the external handle, read the
	 * framebuffer or write the file. The name is built from a fixed prefix, the score and the
	 * extension, so a later save with the same score and extension overwrites the earlier file.
	 */
	private static FileHandle saveScreenshot(int lastFinishedGameScore, String pngFakeExtension) {
		FileHandle handle;
		try {
			String extension = pngFakeExtension == null? "png" : pngFakeExtension;
			handle = Gdx.files.external("toiletguy_sshot_" + lastFinishedGameScore + "." + extension);
			// Captures the whole back buffer at its current size, flipped so that row 0 is the top
			// of the image.
			Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			try {
				PixmapIO.writePNG(handle, pixmap);
			} finally {
				// Disposed in finally so the native pixmap memory is freed even if writing the PNG
				// throws.
				pixmap.dispose();
			}
		} catch (Exception e ) {
			handle = null;
		}
		return handle;
	}

	/**
	 * The framebuffer read is bottom-up. When yDown is set, rows are reversed in place by copying
	 * into a temporary array and writing it back.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
		if (yDown) {
			// Flip the pixmap upside down, if needed
			ByteBuffer pixels = pixmap.getPixels();
			// Four bytes per pixel, matching the RGBA pixels read from the framebuffer. Width and
			// height must match the region read, or the offsets overrun the buffer.
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
			((Buffer) pixels).clear();
		}

		// The second clear above rewinds the buffer so that later readers such as the PNG writer
		// start from the first byte.
		return pixmap;
	}

	protected void closeMatchEndPanelAndGoToMainMenu() {
		// Hiding goes through the override, which notifies the match screen before the screen
		// switch.
		this.setVisible(false);
		urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
	}

	public void showMatchEndPanel() {
		// The labels are refreshed before the panel becomes visible, so the placeholder or
		// previous values never show.
		updatePanelInfo();

		// Ends any drag in progress so it does not continue underneath the modal panel.
		screenMatch.inputHandler.cancelDragIfApplicable();
		this.setVisible(true);
		screenMatch.onModalPanelVisibilityChanged();

		screenMatch.activateShowingBannerPeriod();



		urinalGame.soundManager.stopAllMusics();
		urinalGame.soundManager.playMatchEndSound();

		// The delay lets the panel and match-end sound appear before any rating dialog or ad
		// covers them.
		this.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
			@Override public void run() {
				showInterstitialOrRateGameIfApplicable();
			}
		})));
	}

	private void updatePanelInfo() {
		int dayNumber = urinalGame.currentMatch.finished.dayNumber;
		int levelNumber = urinalGame.currentMatch.finished.levelNumber;
		int totalScoreInt = urinalGame.currentMatch.finished.totalScore;
		String dayPhaseName;

		// Maps levels to three periods per day. Levels 1, 2 and 3 give 0, 1 and 2, and level 4
		// wraps to 0 (morning). A level of 0 yields -1 under Java's remainder and falls into the
		// evening branch.
		int periodNumberInDay = (levelNumber - 1) % 3;
		if (periodNumberInDay == 0) {
			dayPhaseName = urinalGame.translationManager.getDayPhaseNameMorning();
		} else if (periodNumberInDay == 1) {
			dayPhaseName = urinalGame.translationManager.getDayPhaseNameAfternoon();
		} else {
			dayPhaseName = urinalGame.translationManager.getDayPhaseNameEvening();
		}

		String dayWordTranslated = urinalGame.translationManager.getDayEndPanelDayName();
		// The translated word must contain a non-blank character, since index 0 is read. Only that
		// first letter is upper-cased; the rest is kept as translated.
		char[] dayWordChars = dayWordTranslated.trim().toCharArray();
		dayWordChars[0] = Character.toUpperCase(dayWordChars[0]);
		String dayWordCapitalized = new String(dayWordChars);
		dayAndPeriodLabel.setText(dayWordCapitalized + " " + dayNumber + ": " + dayPhaseName);
		totalScoreLabel.setText(urinalGame.translationManager.getMatchEndScoreLabel() + ": " + totalScoreInt);
	}

	/**
	 * The rating prompt takes priority, and the interstitial is tried only when
	 * askForRatingIfApplicable reports it did not ask, so both never appear together.
	 */
	private void showInterstitialOrRateGameIfApplicable() {
		if (!screenMatch.askForRatingIfApplicable()) {
			urinalGame.adsManager.showInterstitialIfApplicable();
		}
	}

	/**
	 * Every visibility change, including the hidden state set during construction and the exit
	 * path, is reported so the match screen can react to the modal state.
	 */
	@Override public void setVisible(boolean visible) {
		super.setVisible(visible);
		screenMatch.onModalPanelVisibilityChanged();
	}
}
