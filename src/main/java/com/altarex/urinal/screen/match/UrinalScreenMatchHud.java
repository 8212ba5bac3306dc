package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandUseBoost;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalBottomButtonType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalMatchHudInfoType;
import com.altarex.urinal.model.type.UrinalMatchDragType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;

/**
 * The match HUD on the match screen's stage: the top panel (cash, lives, day, score, progress and
 * the settings menu), the bottom bar of UrinalBottomButtonType buttons, the trash can, and the
 * panels of screen/match, which it opens from the match's pending flags.
 */
public class UrinalScreenMatchHud {

	/**
	 * A press on the accelerate button shorter than this counts as a tap, which only explains the
	 * button until it has been held once.
	 */
	private static final long ACCELERATE_HOLD_MIN_MS = 1000L;

	protected final UrinalGame urinalGame;
	protected final UrinalScreenMatch screenMatch;
	private final UrinalCurrentMatch currentMatch;
	private final float screenSizeFactor;

	//TOP PANEL
	public Image topHudBkgPanel;
	private Group topHudGroup;
	private Label cashLabel;
	private Label livesLabel;
	private Label dayLabel;
	private Label scoreLabel;
	private Image progressBarFill;
	private float progressBarMaxWidth;
	private Image dayPeriodIconMorning, dayPeriodIconAfternoon, dayPeriodIconEvening, dayPeriodIconNight;
	private Button settingsBtn;
	private Group settingsMenuGroup;
	private Button settingsSoundBtn;
	private Button settingsMusicBtn;

	//BOTTOM PANEL
	public Image bottomHudBkgPanel;
	public Image trashCanImg;
	private final Group[] bottomButtons = new Group[UrinalBottomButtonType.values().length];
	private Image urinalBtnIcon, janitorBtnIcon, televisionBtnIcon, televisionBtnLock;
	private Label urinalBtnPrice, janitorBtnPrice, televisionBtnPrice;
	private final Image[] boostBtnIcons = new Image[UrinalBoostType.values().length];
	private final Image[] boostBtnUsageShades = new Image[UrinalBoostType.values().length];
	private final Label[] boostBtnCounts = new Label[UrinalBoostType.values().length];
	private boolean isSpeedBoostMusicOn = false;
	private long accelerateTouchDownMs;

	//PANELS
	private UrinalHudPanelUpgrade upgradePanel;
	private UrinalHudPanelBoostsShop boostsShopPanel;
	private UrinalHudPanelBlockEnd blockEndPanel;
	private UrinalHudPanelMatchEnd matchEndPanel;
	private UrinalHudPanelBuyLifeContinueGame buyLifePanel;
	private UrinalHudOverlayPeriodEndPanels periodEndPanels;
	public Group tutorialLayer;
	private boolean wasTutorialPageShowing = false;

	//LAST SHOWN VALUES
	private int lastShownCash = Integer.MIN_VALUE;
	private int lastShownScore = Integer.MIN_VALUE;
	private int lastShownDay = Integer.MIN_VALUE;


	public UrinalScreenMatchHud(UrinalGame urinalGameParam, UrinalScreenMatch screenMatchParam) {
		this.urinalGame = urinalGameParam;
		this.screenMatch = screenMatchParam;
		this.currentMatch = urinalGameParam.currentMatch;
		this.screenSizeFactor = screenMatchParam.screenSizeFactor;
	}


	/**
	 * Order matters: the period-end overlay places itself under the top panel, and the panels and
	 * the tutorial layer are added last so they cover the HUD.
	 */
	public void populateHud() {
		buildTopPanel();
		buildBottomPanel();

		periodEndPanels = new UrinalHudOverlayPeriodEndPanels(urinalGame, screenMatch, this);

		buildSettingsMenu();

		upgradePanel = new UrinalHudPanelUpgrade(urinalGame, screenMatch, this);
		screenMatch.mainStage.addActor(upgradePanel);
		boostsShopPanel = new UrinalHudPanelBoostsShop(urinalGame, screenMatch, this);
		screenMatch.mainStage.addActor(boostsShopPanel);
		blockEndPanel = new UrinalHudPanelBlockEnd(urinalGame, screenMatch, this);
		screenMatch.mainStage.addActor(blockEndPanel);
		buyLifePanel = new UrinalHudPanelBuyLifeContinueGame(urinalGame, screenMatch, this);
		screenMatch.mainStage.addActor(buyLifePanel);
		matchEndPanel = new UrinalHudPanelMatchEnd(urinalGame, screenMatch, this);
		screenMatch.mainStage.addActor(matchEndPanel);

		tutorialLayer = new Group();
		tutorialLayer.setSize(screenMatch.getScreenWidth(), screenMatch.getScreenHeight());
		tutorialLayer.setTouchable(Touchable.childrenOnly);
		screenMatch.mainStage.addActor(tutorialLayer);

		updateUrinalBtnTexture();
		updateJanitorBtnTexture();
		updateTelevisionBtnTexture();
		updateBoostButtonsStock();
		updateLivesLabel();
		updateTopPanelLabels();
		onBannerSizeChanged();
	}


	//////////////////////////////////////////
	//				TOP PANEL
	//////////////////////////////////////////

	private void buildTopPanel() {
		final float screenWidth = screenMatch.getScreenWidth();
		final float screenHeight = screenMatch.getScreenHeight();
		final float topPanelHeight = 72f * screenSizeFactor;

		topHudBkgPanel = new Image(urinalGame.texManager.commonWhiteSquare);
		topHudBkgPanel.setColor(Color.valueOf("2b2e35"));
		topHudBkgPanel.setSize(screenWidth, topPanelHeight);
		topHudBkgPanel.setPosition(0, screenHeight - topPanelHeight);
		// Taps on the panel stop here and never reach the match behind it.
		topHudBkgPanel.addListener(new ClickListener());
		screenMatch.mainStage.addActor(topHudBkgPanel);

		topHudGroup = new Group();
		topHudGroup.setSize(screenWidth, topPanelHeight);
		topHudGroup.setPosition(0, topHudBkgPanel.getY());
		topHudGroup.setTouchable(Touchable.childrenOnly);
		screenMatch.mainStage.addActor(topHudGroup);

		Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		Label.LabelStyle textLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

		// Upper row: cash, lives and day boxes. Lower row: score and the level progress.
		final float boxHeight = 38f * screenSizeFactor;
		final float boxPosY = topPanelHeight - boxHeight - 5f * screenSizeFactor;

		//cash box
		Image cashBox = new Image(urinalGame.texManager.matchHudTopBoxMoney);
		cashBox.setSize(125f * screenSizeFactor, boxHeight);
		cashBox.setPosition(6f * screenSizeFactor, boxPosY);
		cashBox.setTouchable(Touchable.disabled);
		topHudGroup.addActor(cashBox);

		cashLabel = new Label("$0", valueLabelStyle);
		cashLabel.setFontScale(0.8f * screenSizeFactor);
		cashLabel.setAlignment(Align.center);
		cashLabel.setSize(cashBox.getWidth(), cashBox.getHeight());
		cashLabel.setPosition(cashBox.getX(), cashBox.getY());
		cashLabel.setTouchable(Touchable.disabled);
		topHudGroup.addActor(cashLabel);

		//lives box
		Image livesBox = new Image(urinalGame.texManager.matchHudTopBoxLives);
		livesBox.setSize(80f * screenSizeFactor, boxHeight);
		livesBox.setPosition(cashBox.getRight() + 6f * screenSizeFactor, boxPosY);
		livesBox.setTouchable(Touchable.disabled);
		topHudGroup.addActor(livesBox);

		Image livesIcon = new Image(urinalGame.texManager.matchHudTopLivesCounter);
		livesIcon.setSize(boxHeight * 0.7f, boxHeight * 0.7f);
		livesIcon.setPosition(livesBox.getX() + 6f * screenSizeFactor, livesBox.getY() + (boxHeight - livesIcon.getHeight()) / 2f);
		livesIcon.setTouchable(Touchable.disabled);
		topHudGroup.addActor(livesIcon);

		livesLabel = new Label("5", valueLabelStyle);
		livesLabel.setFontScale(0.8f * screenSizeFactor);
		livesLabel.setAlignment(Align.center);
		livesLabel.setSize(livesBox.getRight() - livesIcon.getRight(), boxHeight);
		livesLabel.setPosition(livesIcon.getRight(), livesBox.getY());
		livesLabel.setTouchable(Touchable.disabled);
		topHudGroup.addActor(livesLabel);

		//day box, with the icon of the current day period on its left end
		Image dayBox = new Image(urinalGame.texManager.matchHudTopBoxDay);
		dayBox.setSize(125f * screenSizeFactor, boxHeight);
		dayBox.setPosition(livesBox.getRight() + 6f * screenSizeFactor, boxPosY);
		dayBox.setTouchable(Touchable.disabled);
		topHudGroup.addActor(dayBox);

		final float dayIconWidth = boxHeight * 1.1f;
		final float dayIconHeight = dayIconWidth * 0.84210527f;
		dayPeriodIconMorning = buildDayPeriodIcon(urinalGame.texManager.matchHudDayIconMorningStart, dayBox, dayIconWidth, dayIconHeight);
		dayPeriodIconAfternoon = buildDayPeriodIcon(urinalGame.texManager.matchHudDayIconAfternoonStart, dayBox, dayIconWidth, dayIconHeight);
		dayPeriodIconEvening = buildDayPeriodIcon(urinalGame.texManager.matchHudDayIconEveningStart, dayBox, dayIconWidth, dayIconHeight);
		dayPeriodIconNight = buildDayPeriodIcon(urinalGame.texManager.matchHudDayIconDayFinish, dayBox, dayIconWidth, dayIconHeight);

		dayLabel = new Label("", valueLabelStyle);
		dayLabel.setFontScale(0.7f * screenSizeFactor);
		dayLabel.setAlignment(Align.center);
		dayLabel.setSize(dayBox.getRight() - dayPeriodIconMorning.getRight(), boxHeight);
		dayLabel.setPosition(dayPeriodIconMorning.getRight(), dayBox.getY());
		dayLabel.setTouchable(Touchable.disabled);
		topHudGroup.addActor(dayLabel);

		//score, under the cash and lives boxes
		final float lowerRowHeight = boxPosY - 4f * screenSizeFactor;
		Image peeIcon = new Image(urinalGame.texManager.matchHudPeeIcon);
		peeIcon.setSize(lowerRowHeight * 0.9f, lowerRowHeight * 0.9f);
		peeIcon.setPosition(cashBox.getX() + 4f * screenSizeFactor, (boxPosY - peeIcon.getHeight()) / 2f);
		peeIcon.setTouchable(Touchable.disabled);
		topHudGroup.addActor(peeIcon);

		scoreLabel = new Label("", textLabelStyle);
		scoreLabel.setFontScale(0.65f * screenSizeFactor);
		scoreLabel.setAlignment(Align.left);
		scoreLabel.setSize(livesBox.getRight() - peeIcon.getRight(), lowerRowHeight);
		scoreLabel.setPosition(peeIcon.getRight() + 4f * screenSizeFactor, (boxPosY - lowerRowHeight) / 2f);
		scoreLabel.setTouchable(Touchable.disabled);
		topHudGroup.addActor(scoreLabel);

		//progress of the current level, under the day box
		final float progressBarHeight = 8f * screenSizeFactor;
		Image progressBarBkg = new Image(urinalGame.texManager.commonWhiteSquare);
		progressBarBkg.setColor(0f, 0f, 0f, 0.5f);
		progressBarBkg.setSize(dayBox.getWidth(), progressBarHeight);
		progressBarBkg.setPosition(dayBox.getX(), (boxPosY - progressBarHeight) / 2f);
		progressBarBkg.setTouchable(Touchable.disabled);
		topHudGroup.addActor(progressBarBkg);

		progressBarMaxWidth = progressBarBkg.getWidth();
		progressBarFill = new Image(urinalGame.texManager.matchHudTopProgressBar);
		progressBarFill.setSize(0, progressBarHeight);
		progressBarFill.setPosition(progressBarBkg.getX(), progressBarBkg.getY());
		progressBarFill.setTouchable(Touchable.disabled);
		topHudGroup.addActor(progressBarFill);

		//settings button, on the right end
		Array<TextureAtlas.AtlasRegion> settingsTex = urinalGame.texManager.matchHudTopBtnOpenSettingsMenu;
		settingsBtn = new Button(new TextureRegionDrawable(settingsTex.get(0)), new TextureRegionDrawable(settingsTex.get(1)));
		settingsBtn.setSize(56f * screenSizeFactor, 56f * screenSizeFactor);
		settingsBtn.setPosition(screenWidth - settingsBtn.getWidth() - 6f * screenSizeFactor, (topPanelHeight - settingsBtn.getHeight()) / 2f);
		settingsBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSetting();
				if (settingsMenuGroup.isVisible()) {
					hideSettingsMenu();
				} else {
					showSettingsMenu();
				}
			}
		});
		topHudGroup.addActor(settingsBtn);
	}

	private Image buildDayPeriodIcon(TextureAtlas.AtlasRegion iconTex, Image dayBox, float iconWidth, float iconHeight) {
		Image iconImage = new Image(iconTex);
		iconImage.setSize(iconWidth, iconHeight);
		// The icon overhangs the left end of the day box a little.
		iconImage.setPosition(dayBox.getX() - 6f * screenSizeFactor, dayBox.getY() + (dayBox.getHeight() - iconHeight) / 2f);
		iconImage.setTouchable(Touchable.disabled);
		iconImage.setVisible(false);
		topHudGroup.addActor(iconImage);
		return iconImage;
	}


	/**
	 * A column of sound, music, rate and give-up under the settings button. Sound and music are
	 * toggles: their checked look means off.
	 */
	private void buildSettingsMenu() {
		settingsMenuGroup = new Group();
		settingsMenuGroup.setVisible(false);
		settingsMenuGroup.setTouchable(Touchable.childrenOnly);
		screenMatch.mainStage.addActor(settingsMenuGroup);

		final float btnSize = 56f * screenSizeFactor;
		final float btnSpacing = 6f * screenSizeFactor;
		settingsMenuGroup.setSize(btnSize, 4 * (btnSize + btnSpacing));

		settingsSoundBtn = buildSettingsMenuButton(urinalGame.texManager.matchHudTopMenuSound, 0, true);
		settingsSoundBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.prefsManager.setSoundEffectsOn(!urinalGame.prefsManager.isSoundEffectsOn());
				urinalGame.soundManager.readSoundPrefAndPauseOrResumeMusics();
				urinalGame.soundManager.playButtonSetting();
				updateSettingsMenuToggles();
			}
		});

		settingsMusicBtn = buildSettingsMenuButton(urinalGame.texManager.matchHudTopMenuMusic, 1, true);
		settingsMusicBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.prefsManager.setMusicOn(!urinalGame.prefsManager.isMusicOn());
				urinalGame.soundManager.readSoundPrefAndPauseOrResumeMusics();
				urinalGame.soundManager.playButtonSetting();
				updateSettingsMenuToggles();
			}
		});

		Button rateBtn = buildSettingsMenuButton(urinalGame.texManager.matchHudTopMenuRateGame, 2, false);
		rateBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				hideSettingsMenu();
				screenMatch.showRateGameDialog();
			}
		});

		Button exitBtn = buildSettingsMenuButton(urinalGame.texManager.matchHudTopMenuExitGame, 3, false);
		exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				hideSettingsMenu();
				showGiveUpDialog();
			}
		});

		updateSettingsMenuToggles();
		updateSettingsMenuPosition();
	}

	private Button buildSettingsMenuButton(Array<TextureAtlas.AtlasRegion> btnTex, int index, boolean isToggle) {
		final float btnSize = 56f * screenSizeFactor;
		final float btnSpacing = 6f * screenSizeFactor;
		// Frame 0 is the normal look and frame 1 the pressed one, which a toggle keeps while off.
		Button menuBtn;
		if (isToggle) {
			menuBtn = new Button(new TextureRegionDrawable(btnTex.get(0)), new TextureRegionDrawable(btnTex.get(1)), new TextureRegionDrawable(btnTex.get(1)));
		} else {
			menuBtn = new Button(new TextureRegionDrawable(btnTex.get(0)), new TextureRegionDrawable(btnTex.get(1)));
		}
		menuBtn.setSize(btnSize, btnSize);
		menuBtn.setPosition(0, settingsMenuGroup.getHeight() - (index + 1) * (btnSize + btnSpacing));
		settingsMenuGroup.addActor(menuBtn);
		return menuBtn;
	}

	private void updateSettingsMenuToggles() {
		settingsSoundBtn.setChecked(!urinalGame.prefsManager.isSoundEffectsOn());
		settingsMusicBtn.setChecked(!urinalGame.prefsManager.isMusicOn());
	}

	private void updateSettingsMenuPosition() {
		settingsMenuGroup.setPosition(settingsBtn.getX(), topHudBkgPanel.getY() - settingsMenuGroup.getHeight());
	}

	private void showSettingsMenu() {
		updateSettingsMenuToggles();
		settingsMenuGroup.setVisible(true);
	}

	public void hideSettingsMenu() {
		settingsMenuGroup.setVisible(false);
	}

	/**
	 * Yes ends the match as lost, the same way running out of lives does.
	 */
	private void showGiveUpDialog() {
		screenMatch.closeShowingDialogfIfOpen();
		screenMatch.currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.GIVE_UP),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.GIVE_UP))
				.addYesNoButtons(
						new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								urinalGame.soundManager.playButtonSound();
								screenMatch.closeShowingDialogfIfOpen();
								if (currentMatch.finished == null && currentMatch.getCurrentLevel() != null) {
									currentMatch.finishCurrentMatch();
								}
							}
						},
						new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								urinalGame.soundManager.playButtonSound();
								screenMatch.closeShowingDialogfIfOpen();
							}
						}
				).show(screenMatch.mainStage);
	}


	//////////////////////////////////////////
	//				BOTTOM PANEL
	//////////////////////////////////////////

	/**
	 * One slot per UrinalBottomButtonType, left to right in enum order.
	 */
	private void buildBottomPanel() {
		final float screenWidth = screenMatch.getScreenWidth();
		final float slotWidth = screenWidth / UrinalBottomButtonType.values().length;
		final float btnSize = Math.min(slotWidth * 0.92f, 64f * screenSizeFactor);
		final float bottomPanelHeight = btnSize + 12f * screenSizeFactor;

		bottomHudBkgPanel = new Image(urinalGame.texManager.commonWhiteSquare);
		bottomHudBkgPanel.setColor(Color.valueOf("2b2e35"));
		bottomHudBkgPanel.setSize(screenWidth, bottomPanelHeight);
		bottomHudBkgPanel.setPosition(0, 0);
		bottomHudBkgPanel.addListener(new ClickListener());
		screenMatch.mainStage.addActor(bottomHudBkgPanel);

		for (final UrinalBottomButtonType btnType : UrinalBottomButtonType.values()) {
			Group btnGroup = new Group();
			btnGroup.setSize(btnSize, btnSize);
			btnGroup.setPosition(slotWidth * btnType.ordinal() + (slotWidth - btnSize) / 2f, (bottomPanelHeight - btnSize) / 2f);
			btnGroup.setTouchable(Touchable.childrenOnly);
			bottomButtons[btnType.ordinal()] = btnGroup;
			screenMatch.mainStage.addActor(btnGroup);

			switch (btnType) {
				case UPGRADE:
					buildUpgradeButton(btnGroup);
					break;
				case BOOST_SPEED:
					buildBoostButton(btnGroup, UrinalBoostType.SPEED_FRENZY, urinalGame.texManager.matchHudBottomBoostSpeed);
					break;
				case BOOST_CLEAN:
					buildBoostButton(btnGroup, UrinalBoostType.CLEAN_ALL_TILES, urinalGame.texManager.matchHudBottomBoostClean);
					break;
				case BOOST_HAPPY:
					buildBoostButton(btnGroup, UrinalBoostType.BOOST_HAPPINESS, urinalGame.texManager.matchHudBottomBoostHappy);
					break;
				case BUILD_TELEVISION:
					televisionBtnIcon = buildBottomButtonIcon(btnGroup, urinalGame.texManager.matchHudBottomBuildTelevisionLevel0);
					televisionBtnLock = new Image(urinalGame.texManager.matchHudBottomButtonLockedIcon);
					televisionBtnLock.setSize(btnSize * 0.4f, btnSize * 0.4f);
					televisionBtnLock.setPosition(btnSize - televisionBtnLock.getWidth(), btnSize - televisionBtnLock.getHeight());
					televisionBtnLock.setTouchable(Touchable.disabled);
					btnGroup.addActor(televisionBtnLock);
					televisionBtnPrice = buildBottomButtonLabel(btnGroup);
					btnGroup.addListener(buildDragStartListener(btnType));
					break;
				case BUILD_JANITOR:
					janitorBtnIcon = buildBottomButtonIcon(btnGroup, urinalGame.texManager.matchHudBottomBuildJanitorLevel1);
					janitorBtnPrice = buildBottomButtonLabel(btnGroup);
					btnGroup.addListener(buildDragStartListener(btnType));
					break;
				case BUILD_URINAL:
					urinalBtnIcon = buildBottomButtonIcon(btnGroup, urinalGame.texManager.matchHudBottomBuildUrinalLevel1);
					urinalBtnPrice = buildBottomButtonLabel(btnGroup);
					btnGroup.addListener(buildDragStartListener(btnType));
					break;
				case ACCELERATE_GAME:
					buildAccelerateButton(btnGroup);
					break;
			}
		}

		//trash can, over the boost buttons so a tap on a build button never lands on it
		trashCanImg = new Image(urinalGame.texManager.matchHudTrashCan);
		trashCanImg.setSize(bottomPanelHeight * 1.1f, bottomPanelHeight * 1.1f);
		trashCanImg.setPosition(slotWidth * 2.5f - trashCanImg.getWidth() / 2f, (bottomPanelHeight - trashCanImg.getHeight()) / 2f);
		trashCanImg.setTouchable(Touchable.disabled);
		trashCanImg.setVisible(false);
		screenMatch.mainStage.addActor(trashCanImg);
	}

	/**
	 * The build buttons have a plain image background with no listener of its own, so the touch
	 * down is not consumed by the stage and the drag goes on in the match input handler.
	 */
	private Image buildBottomButtonIcon(Group btnGroup, TextureAtlas.AtlasRegion iconTex) {
		Image btnBkg = new Image(urinalGame.texManager.matchHudBottomButtonBkg.get(0));
		btnBkg.setSize(btnGroup.getWidth(), btnGroup.getHeight());
		btnGroup.addActor(btnBkg);

		Image iconImage = new Image(iconTex);
		iconImage.setSize(btnGroup.getWidth() * 0.8f, btnGroup.getHeight() * 0.8f);
		iconImage.setPosition(btnGroup.getWidth() * 0.1f, btnGroup.getHeight() * 0.15f);
		iconImage.setTouchable(Touchable.disabled);
		btnGroup.addActor(iconImage);
		return iconImage;
	}

	private Label buildBottomButtonLabel(Group btnGroup) {
		Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		Label label = new Label("", valueLabelStyle);
		label.setFontScale(0.55f * screenSizeFactor);
		label.setAlignment(Align.center);
		label.setSize(btnGroup.getWidth(), btnGroup.getHeight() * 0.3f);
		label.setPosition(0, 0);
		label.setTouchable(Touchable.disabled);
		btnGroup.addActor(label);
		return label;
	}

	private InputListener buildDragStartListener(final UrinalBottomButtonType btnType) {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A locked television opens its unlock page instead, and that touch is consumed.
				if (btnType == UrinalBottomButtonType.BUILD_TELEVISION && currentMatch.getUpgradeLevel(UrinalUpgradeType.TELEVISION) <= 0) {
					urinalGame.soundManager.playButtonSound();
					showUpgradePanel(UrinalUpgradeType.TELEVISION);
					return true;
				}

				if (btnType == UrinalBottomButtonType.BUILD_JANITOR) {
					screenMatch.startDraggingHireJanitor();
				} else if (btnType == UrinalBottomButtonType.BUILD_TELEVISION) {
					screenMatch.startDraggingBuildUtility(UrinalUtilityType.TELEVISION);
				} else {
					screenMatch.startDraggingBuildUtility(UrinalUtilityType.URINAL);
				}
				// A started drag is left unhandled here, so the match input handler follows the drag and
				// the drop. A refused one is consumed, so it does not act on the match behind.
				return screenMatch.inputHandler.dragType == UrinalMatchDragType.NONE;
			}
		};
	}

	private void buildUpgradeButton(Group btnGroup) {
		Array<TextureAtlas.AtlasRegion> upgradeTex = urinalGame.texManager.matchHudBottomUpgradeOpen;
		Button upgradeBtn = new Button(new TextureRegionDrawable(upgradeTex.get(0)), new TextureRegionDrawable(upgradeTex.get(1)));
		upgradeBtn.setSize(btnGroup.getWidth(), btnGroup.getHeight());
		upgradeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				showUpgradePanel(null);
			}
		});
		btnGroup.addActor(upgradeBtn);
	}

	/**
	 * The shade darkens the part of the boost already used while it runs. The count is the boost
	 * stock, bought in the boosts shop.
	 */
	private void buildBoostButton(Group btnGroup, final UrinalBoostType boostType, TextureAtlas.AtlasRegion iconTex) {
		Array<TextureAtlas.AtlasRegion> bkgTex = urinalGame.texManager.matchHudBottomButtonBkg;
		Button btnBkg = new Button(new TextureRegionDrawable(bkgTex.get(0)), new TextureRegionDrawable(bkgTex.get(1)));
		btnBkg.setSize(btnGroup.getWidth(), btnGroup.getHeight());
		btnBkg.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				useBoost(boostType);
			}
		});
		btnGroup.addActor(btnBkg);

		Image iconImage = new Image(iconTex);
		iconImage.setSize(btnGroup.getWidth() * 0.8f, btnGroup.getHeight() * 0.8f);
		iconImage.setPosition(btnGroup.getWidth() * 0.1f, btnGroup.getHeight() * 0.1f);
		iconImage.setTouchable(Touchable.disabled);
		btnGroup.addActor(iconImage);
		boostBtnIcons[boostType.ordinal()] = iconImage;

		Image usageShade = new Image(urinalGame.texManager.commonWhiteSquare);
		usageShade.setColor(0f, 0f, 0f, 0.55f);
		usageShade.setSize(iconImage.getWidth(), 0);
		usageShade.setTouchable(Touchable.disabled);
		usageShade.setVisible(false);
		btnGroup.addActor(usageShade);
		boostBtnUsageShades[boostType.ordinal()] = usageShade;

		Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		Label countLabel = new Label("0", valueLabelStyle);
		countLabel.setFontScale(0.55f * screenSizeFactor);
		countLabel.setAlignment(Align.right);
		countLabel.setSize(btnGroup.getWidth() * 0.4f, btnGroup.getHeight() * 0.3f);
		countLabel.setPosition(btnGroup.getWidth() * 0.55f, 0);
		countLabel.setTouchable(Touchable.disabled);
		btnGroup.addActor(countLabel);
		boostBtnCounts[boostType.ordinal()] = countLabel;
	}

	private void useBoost(final UrinalBoostType boostType) {
		if (!currentMatch.isBoostUsable(boostType)) {
			urinalGame.soundManager.playWrongClickSound();
			return;
		}

		urinalGame.commandManager.addCommand(new UrinalCommandUseBoost(boostType, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					// The speed boost has its music instead of a sound, started by the boost
					// update once the boost runs.
					if (boostType == UrinalBoostType.CLEAN_ALL_TILES) {
						urinalGame.soundManager.playUseBoostCleanSound();
					} else if (boostType == UrinalBoostType.BOOST_HAPPINESS) {
						urinalGame.soundManager.playUseBoostHappySound();
					}
				} else {
					urinalGame.soundManager.playWrongClickSound();
				}
			}
		}));
	}

	/**
	 * Time runs four times faster only while the button is held. A short tap explains this until
	 * the button has been held once.
	 */
	private void buildAccelerateButton(Group btnGroup) {
		Array<TextureAtlas.AtlasRegion> accelTex = urinalGame.texManager.matchHudBottomAccelerateGame;
		Button accelerateBtn = new Button(new TextureRegionDrawable(accelTex.get(0)), new TextureRegionDrawable(accelTex.get(1)));
		accelerateBtn.setSize(btnGroup.getWidth(), btnGroup.getHeight());
		accelerateBtn.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				boolean handled = super.touchDown(event, x, y, pointer, button);
				accelerateTouchDownMs = System.currentTimeMillis();
				currentMatch.setTimeAccelerated(true);
				return handled;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				currentMatch.setTimeAccelerated(false);
				if (accelerateTouchDownMs + ACCELERATE_HOLD_MIN_MS <= System.currentTimeMillis()) {
					if (!urinalGame.hasUsedAccelerateGame) {
						urinalGame.prefsManager.setHasUsedAccelerateGame();
					}
				} else if (!urinalGame.hasUsedAccelerateGame) {
					urinalGame.showToast(urinalGame.translationManager.getAccelerateGameToastText());
				}
			}
		});
		btnGroup.addActor(accelerateBtn);
	}

	private Group getBottomButton(UrinalBottomButtonType btnType) {
		return bottomButtons[btnType.ordinal()];
	}

	public void hideHudBuildButtonsAndShowTrashCan() {
		getBottomButton(UrinalBottomButtonType.BUILD_TELEVISION).setVisible(false);
		getBottomButton(UrinalBottomButtonType.BUILD_JANITOR).setVisible(false);
		getBottomButton(UrinalBottomButtonType.BUILD_URINAL).setVisible(false);
		trashCanImg.setVisible(true);
	}

	public void showHudBuildButtonsAndHideTrashCan() {
		getBottomButton(UrinalBottomButtonType.BUILD_TELEVISION).setVisible(true);
		getBottomButton(UrinalBottomButtonType.BUILD_JANITOR).setVisible(true);
		getBottomButton(UrinalBottomButtonType.BUILD_URINAL).setVisible(true);
		trashCanImg.setVisible(false);
	}

	/**
	 * True when the last touch up fell on the visible trash can.
	 */
	public boolean isTrashCanPosition() {
		if (!trashCanImg.isVisible()) {
			return false;
		}
		final float touchX = screenMatch.inputHandler.lastTouchUpHudX;
		final float touchY = screenMatch.inputHandler.lastTouchUpHudY;
		return touchX >= trashCanImg.getX() && touchX <= trashCanImg.getRight()
				&& touchY >= trashCanImg.getY() && touchY <= trashCanImg.getTop();
	}

	/**
	 * Icon by urinal level, and the build price.
	 */
	public void updateUrinalBtnTexture() {
		urinalBtnIcon.setDrawable(new TextureRegionDrawable(getLevelIcon(UrinalUtilityUrinal.urinalLevel,
				urinalGame.texManager.matchHudBottomBuildUrinalLevel1, urinalGame.texManager.matchHudBottomBuildUrinalLevel2,
				urinalGame.texManager.matchHudBottomBuildUrinalLevel3, urinalGame.texManager.matchHudBottomBuildUrinalLevel4)));
		urinalBtnPrice.setText("$" + currentMatch.prices.getUrinalPrice());
	}

	/**
	 * Icon by janitor level, and the daily wage.
	 */
	public void updateJanitorBtnTexture() {
		janitorBtnIcon.setDrawable(new TextureRegionDrawable(getLevelIcon(UrinalPersonJanitor.janitorLevel,
				urinalGame.texManager.matchHudBottomBuildJanitorLevel1, urinalGame.texManager.matchHudBottomBuildJanitorLevel2,
				urinalGame.texManager.matchHudBottomBuildJanitorLevel3, urinalGame.texManager.matchHudBottomBuildJanitorLevel4)));
		janitorBtnPrice.setText("$" + currentMatch.prices.getJanitorDailyPrice());
	}

	/**
	 * The icon for levels 2 to 4; any other level shows the level 1 icon.
	 */
	private static TextureAtlas.AtlasRegion getLevelIcon(int level, TextureAtlas.AtlasRegion level1Tex, TextureAtlas.AtlasRegion level2Tex,
			TextureAtlas.AtlasRegion level3Tex, TextureAtlas.AtlasRegion level4Tex) {
		switch (level) {
			case 4: return level4Tex;
			case 3: return level3Tex;
			case 2: return level2Tex;
			default: return level1Tex;
		}
	}

	/**
	 * Level 0 is locked until the television upgrade unlocks it, and has no price.
	 */
	public void updateTelevisionBtnTexture() {
		final int televisionLevel = currentMatch.getUpgradeLevel(UrinalUpgradeType.TELEVISION);
		final TextureAtlas.AtlasRegion iconTex;
		if (televisionLevel <= 0) {
			iconTex = urinalGame.texManager.matchHudBottomBuildTelevisionLevel0;
		} else if (televisionLevel == 1) {
			iconTex = urinalGame.texManager.matchHudBottomBuildTelevisionLevel1;
		} else {
			iconTex = urinalGame.texManager.matchHudBottomBuildTelevisionLevel2;
		}
		televisionBtnIcon.setDrawable(new TextureRegionDrawable(iconTex));
		televisionBtnLock.setVisible(televisionLevel <= 0);
		televisionBtnPrice.setText(televisionLevel <= 0 ? "" : "$" + currentMatch.prices.getTelevisionPrice());
	}

	private void updateBoostButtonsStock() {
		for (UrinalBoostType boostType : new UrinalBoostType[]{UrinalBoostType.SPEED_FRENZY, UrinalBoostType.CLEAN_ALL_TILES, UrinalBoostType.BOOST_HAPPINESS}) {
			final boolean isInStock = currentMatch.isBoostUsable(boostType);
			boostBtnCounts[boostType.ordinal()].setText(isInStock ? "1" : "0");
			boostBtnIcons[boostType.ordinal()].getColor().a = isInStock ? 1f : 0.45f;
		}
	}

	/**
	 * The usage getters also end a boost that ran out, which flags the boosts for a refresh, so
	 * they are read every frame.
	 */
	private void updateBoostButtonsUsage() {
		updateBoostUsageShade(UrinalBoostType.SPEED_FRENZY, currentMatch.getBoostSpeedUsageFactor());
		updateBoostUsageShade(UrinalBoostType.CLEAN_ALL_TILES, currentMatch.getBoostCleanTilesUsageFactor());
		updateBoostUsageShade(UrinalBoostType.BOOST_HAPPINESS, currentMatch.getBoostHappinessUsageFactor());

		// The speed boost plays its own music over a paused match track while it runs, also after
		// loading a match saved during the boost.
		final boolean isSpeedBoostRunning = currentMatch.startedBoostSpeedFrenzyTick > 0;
		if (isSpeedBoostRunning && !isSpeedBoostMusicOn) {
			isSpeedBoostMusicOn = true;
			urinalGame.soundManager.pauseMusicMainChannel();
			urinalGame.soundManager.startMusicBoostSpeed();
		} else if (!isSpeedBoostRunning && isSpeedBoostMusicOn) {
			isSpeedBoostMusicOn = false;
			urinalGame.soundManager.stopMusicBoostSpeed();
			urinalGame.isPendingUpdateMatchMusic = true;
		}

		if (currentMatch.pendingBoostsHudUpdate) {
			currentMatch.pendingBoostsHudUpdate = false;
			updateBoostButtonsStock();
		}
	}

	private void updateBoostUsageShade(UrinalBoostType boostType, float usageFactor) {
		Image usageShade = boostBtnUsageShades[boostType.ordinal()];
		Image iconImage = boostBtnIcons[boostType.ordinal()];
		if (usageFactor <= 0) {
			usageShade.setVisible(false);
		} else {
			usageShade.setVisible(true);
			usageShade.setSize(iconImage.getWidth(), iconImage.getHeight() * usageFactor);
			usageShade.setPosition(iconImage.getX(), iconImage.getTop() - usageShade.getHeight());
		}
	}


	//////////////////////////////////////////
	//				UPDATES
	//////////////////////////////////////////

	/**
	 * Runs every frame after the match commands. Each pending panel waits until no modal panel
	 * or tutorial page is up; the match end panel does not wait. The boosts shop also waits for its
	 * new level's first tick, since boosts sell only while a level is STARTING.
	 */
	public void updateHud() {
		updateTopPanelLabels();
		updateBoostButtonsUsage();

		if (currentMatch.pendingLivesUpdate) {
			currentMatch.pendingLivesUpdate = false;
			updateLivesLabel();
		}

		if (currentMatch.pendingPricesUpdate) {
			currentMatch.pendingPricesUpdate = false;
			updateUrinalBtnTexture();
			updateJanitorBtnTexture();
			updateTelevisionBtnTexture();
		}

		if (currentMatch.pendingShowDayPhaseToast) {
			currentMatch.pendingShowDayPhaseToast = false;
			periodEndPanels.updateContentsAndAnimation();
		}
		periodEndPanels.updateDayPhaseToastVisibility();

		if (currentMatch.pendingShowMatchEndPanel) {
			currentMatch.pendingShowMatchEndPanel = false;
			hideSettingsMenu();
			matchEndPanel.showMatchEndPanel();
			urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.MATCH_SHOW_MATCH_END_PANEL);
			return;
		}

		if (hasVisibleModalPanel() || isTutorialPageShowing()) {
			return;
		}

		if (currentMatch.pendingShowBuyLifePanel) {
			hideSettingsMenu();
			// The panel clears the pending flag itself.
			buyLifePanel.showBuyLifePanel();
		} else if (currentMatch.pendingShowBlockEndPanel) {
			currentMatch.pendingShowBlockEndPanel = false;
			hideSettingsMenu();
			blockEndPanel.showBlockEndPanel();
			urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.MATCH_SHOW_DAY_END_PANEL);
		} else if (currentMatch.pendingShowBuyBoostsPanel && currentMatch.getCurrentLevel().getLevelState() == UrinalMatchLevelState.STARTING) {
			currentMatch.pendingShowBuyBoostsPanel = false;
			hideSettingsMenu();
			screenMatch.inputHandler.cancelDragIfApplicable();
			boostsShopPanel.showBuyBoostsPanel();
			urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.MATCH_SHOW_BUY_BOOSTS_PANEL);
		} else if (currentMatch.pendingShowUpgradePanel) {
			currentMatch.pendingShowUpgradePanel = false;
			showUpgradePanel(null);
		}
	}

	private void updateTopPanelLabels() {
		if (lastShownCash != currentMatch.currentCash) {
			lastShownCash = currentMatch.currentCash;
			cashLabel.setText("$" + lastShownCash);
		}
		if (lastShownScore != currentMatch.currentScore) {
			lastShownScore = currentMatch.currentScore;
			scoreLabel.setText(urinalGame.translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.SCORE) + lastShownScore);
		}

		final UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}
		if (lastShownDay != currentLevel.getDayNumber()) {
			lastShownDay = currentLevel.getDayNumber();
			dayLabel.setText(urinalGame.translationManager.getMatchHudInfoText(UrinalMatchHudInfoType.DAY) + lastShownDay);
		}

		// Levels come in threes per day; the last one shows the night icon once it is finishing.
		final int periodNumberInDay = (currentLevel.levelNumber - 1) % 3;
		final boolean isNight = currentLevel.isLastLevelOfDay &&
				(currentLevel.getLevelState() == UrinalMatchLevelState.FINISHING || currentLevel.getLevelState() == UrinalMatchLevelState.FINISHED);
		dayPeriodIconMorning.setVisible(!isNight && periodNumberInDay == 0);
		dayPeriodIconAfternoon.setVisible(!isNight && periodNumberInDay == 1);
		dayPeriodIconEvening.setVisible(!isNight && periodNumberInDay == 2);
		dayPeriodIconNight.setVisible(isNight);

		// Progress is the share of this level's customers that are already done.
		float progress = 0;
		if (currentLevel.totalMijoes > 0) {
			progress = (float) (currentLevel.totalMijoes - currentLevel.getCountOfMijoesNotFinishedYet()) / currentLevel.totalMijoes;
		}
		progressBarFill.setWidth(progressBarMaxWidth * progress);
	}

	private void updateLivesLabel() {
		livesLabel.setText("" + currentMatch.getLives());
	}

	/**
	 * Runs every frame before the match commands. The pause follows the modal panels and the
	 * tutorial pages, rechecked only when a panel reported a change or a page came or went.
	 */
	public void updateModalPanelVisibilityIfApplicable() {
		final boolean isTutorialPageShowing = isTutorialPageShowing();
		if (!screenMatch.isPendingModalPanelVisibilityCheck && isTutorialPageShowing == wasTutorialPageShowing) {
			return;
		}
		screenMatch.isPendingModalPanelVisibilityCheck = false;
		wasTutorialPageShowing = isTutorialPageShowing;

		currentMatch.isPausedDueToPanel = hasVisibleModalPanel() || isTutorialPageShowing;
		if (currentMatch.isPausedDueToPanel) {
			hideSettingsMenu();
		}
	}

	private boolean isTutorialPageShowing() {
		return screenMatch.tutorialWorkflow != null && screenMatch.tutorialWorkflow.isTutorialPageShowing();
	}


	//////////////////////////////////////////
	//				PANELS
	//////////////////////////////////////////

	public boolean hasVisibleModalPanel() {
		return upgradePanel.isVisible() || boostsShopPanel.isVisible() || blockEndPanel.isVisible()
				|| matchEndPanel.isVisible() || buyLifePanel.isVisible();
	}

	/**
	 * Also true while a tutorial page is up.
	 */
	public boolean hasActiveModalPanel() {
		return hasVisibleModalPanel() || isTutorialPageShowing();
	}

	/**
	 * The back key answers the open panel with its "no": the upgrade and shop panels close, the
	 * day end panel goes on to the next day, the match end panel leaves to the main menu, and the
	 * buy life panel is declined.
	 */
	public void closeVisibleModalPanel() {
		if (matchEndPanel.isVisible()) {
			matchEndPanel.closeMatchEndPanelAndGoToMainMenu();
		} else if (buyLifePanel.isVisible()) {
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_CLOSED_PANEL_NOT_BUYING);
			buyLifePanel.closeBuyLifePanelAndContinueMatch();
		} else if (blockEndPanel.isVisible()) {
			blockEndPanel.closeBlockEndPanelAndShowBoostsPanel();
		} else if (boostsShopPanel.isVisible()) {
			boostsShopPanel.closeShopPanelAndContinueMatch();
		} else if (upgradePanel.isVisible()) {
			upgradePanel.closeUpgradePanel();
		}
	}

	/**
	 * The day end summary and the boosts shop that follows it. The period-end overlay is left out:
	 * it shows through every STARTING and FINISHING, the only states hint dialogs wait for.
	 */
	public boolean isAnyDayEndPanelOpen() {
		return blockEndPanel.isVisible() || boostsShopPanel.isVisible();
	}

	/**
	 * A null type keeps the last selected upgrade.
	 */
	public void showUpgradePanel(UrinalUpgradeType upgradeType) {
		hideSettingsMenu();
		upgradePanel.showUpgradePanel(upgradeType);
		urinalGame.prefsManager.setHasOpenedUpgradePanel();
		urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.MATCH_SHOW_UPGRADE_PANEL);
	}


	//////////////////////////////////////////
	//				POSITIONS
	//////////////////////////////////////////

	/**
	 * Centre of the cash counter in stage coordinates (y up). The screen takes height minus y and
	 * carries it through camera project and unproject, which turns y around once more.
	 */
	public int getCashBubblePosX() {
		return (int) (topHudGroup.getX() + cashLabel.getX() + cashLabel.getWidth() / 2f);
	}

	public int getCashBubblePosY() {
		return (int) (topHudGroup.getY() + cashLabel.getY() + cashLabel.getHeight() / 2f);
	}

	/**
	 * The banner sits on top of the screen, so the top panel and what hangs under it move down by
	 * the banner height the screen takes from adsManager.getVisibleBannerHeightPercent, which is 0
	 * while no banner is shown.
	 */
	public void onBannerSizeChanged() {
		topHudBkgPanel.setY(screenMatch.getScreenHeight() - screenMatch.getBannerHeight() - topHudBkgPanel.getHeight());
		topHudGroup.setY(topHudBkgPanel.getY());
		updateSettingsMenuPosition();
		periodEndPanels.updatePositionY();
	}
}
