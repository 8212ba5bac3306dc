/*
 * Builds and runs a modal overlay for browsing and buying upgrades during a match; it starts
 * hidden and covers the whole screen with a dimmed backdrop. The constructor lays out every widget
 * once, with positions chained from the centred panel background, and keeps one icon image per
 * upgrade level. showUpgradePanel and the prev/next arrows change selectedUpgrade and call
 * updatePanelInfo, which shows one level icon and exactly one action widget. Every buy button ends
 * in buySelectedUpgrade, which queues an asynchronous buy command; its callback refreshes the
 * panel and either closes it or shows a toast. Opening pauses the music speed boost and closing
 * resumes it.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyUpgrade;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.screen.UrinalScreenMatch;

import java.util.ArrayList;
import java.util.List;

public class UrinalHudPanelUpgrade extends Group {

	/**
	 * One row per upgrade type, indexed by ordinal, holding one Image per level; the rows differ
	 * in length (one, three or four images, depending on the type).
	 */
	private final Image[][] upgradeIconElems = new Image[UrinalUpgradeType.values().length][];
	/**
	 * Starts on the first enum constant and is kept between openings, because
	 * showUpgradePanel(null) reuses it.
	 */
	private UrinalUpgradeType selectedUpgrade = UrinalUpgradeType.values()[0];

	private final UrinalGame urinalGame;
	private final UrinalScreenMatch screenMatch;
	private final UrinalScreenMatchHud screenMatchHud;
	/**
	 * Multiplier applied to every hard-coded size and offset, so the layout scales with the
	 * screen.
	 */
	private final float screenSizeFactor;

	private final Image panelBkgImage;
	private Label topPanelTitle;
	private Image upgradeElemAlreadyHasCheckmark;
	private final Label upgradePrice;
	private Label upgradePriceShadow;
	private final Label upgradeTitle;
	private final Label upgradeBodyText;

	private final Button btnClosePanel;
	private final Button btnActionExpand;
	private final Button btnActionUnlock;
	private final Button btnActionUpgrade;
	private final Image btnTagSold;
	private final Button btnPrevUpgrade;
	private final Button btnNextUpgrade;


	/**
	 * Every widget is created and placed here once, and all of them are children of this group.
	 * Later code only toggles visibility and changes label text, so any change to the layout
	 * belongs in this constructor.
	 */
	public UrinalHudPanelUpgrade (UrinalGame urinalGameParam, UrinalScreenMatch screenMatchParam, UrinalScreenMatchHud screenMatchHud) {
		urinalGame = urinalGameParam;
		screenMatch = screenMatchParam;
		this.screenMatchHud = screenMatchHud;
		screenSizeFactor = screenMatch.screenSizeFactor;

		float screenWidth = screenMatch.getScreenWidth();
		float screenHeight = screenMatch.getScreenHeight();
		setSize(screenWidth, screenHeight);

		// Hidden until showUpgradePanel makes it visible.
		setVisible(false);

		Image bkgDarkImage = new Image(urinalGame.texManager.commonWhiteSquare);
		// The backdrop is 110% of the group and shifted back by 5% on each side, so it overhangs
		// every edge. Its empty ClickListener takes touches outside the panel, so they do not
		// reach the match underneath.
		bkgDarkImage.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
		bkgDarkImage.setPosition(-getWidth() * 0.05f, -getHeight() * 0.05f);
		bkgDarkImage.setColor(0, 0, 0, 0.6f);
		bkgDarkImage.addListener(new ClickListener());
		addActor(bkgDarkImage);


		float panelWidth = getWidth() * 0.75f;
		// Height follows width by a fixed ratio, with a lower bound. Example on a 1080x1920
		// screen: width 810 gives height 810*0.9*1.1583333 ≈ 844. That is below 1152 (60% of
		// 1920), so the height becomes 1152 and the width becomes 1015.2.
		float panelHeight = panelWidth * 0.9f * 1.1583333f;
		if (panelHeight < screenHeight * 0.6f) {
			panelHeight = screenHeight * 0.6f;
			panelWidth	= screenWidth * 0.94f;
		}

		float bannerMaxHeight = screenHeight * 0.1f;
		// When ads are shown, the panel is moved down by half of this value. A 1920-high screen
		// gives 192, so the panel drops 96 units. With ads removed, it stays centred.
		if (urinalGame.adsManager.isAdsRemoved()) {
			bannerMaxHeight = 0;
		}

		panelBkgImage = new Image(urinalGame.texManager.matchHudTutorialBkg);
		panelBkgImage.setColor(Color.valueOf("267092"));
		panelBkgImage.setSize(panelWidth, panelHeight);
		panelBkgImage.setPosition(
			(screenWidth - panelBkgImage.getWidth()) / 2f,
			(screenHeight - panelBkgImage.getHeight()) / 2f - bannerMaxHeight / 2f
		);
		// Empty listener so touches on the panel itself are consumed and do not fall through to
		// the backdrop or the match.
		panelBkgImage.addListener(new ClickListener());
		addActor(panelBkgImage);



		Label.LabelStyle whiteLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontEgbWhite, Color.WHITE);
		Label.LabelStyle colorLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontEgbColor, Color.WHITE);
		Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParRegularWhite, Color.WHITE);


		topPanelTitle = new Label(urinalGame.translationManager.getUpgradePanelTitle().toLowerCase(), colorLabelStyle);
		topPanelTitle.setFontScale(1.5f * screenSizeFactor);
		topPanelTitle.setSize(getWidth(), 60 * screenSizeFactor);
		// The label spans the full group width and is bottom-aligned, with its bottom 8 units
		// below the panel top. The text therefore sits on the panel's upper edge.
		topPanelTitle.setPosition(
			(getWidth() - topPanelTitle.getWidth()) / 2f,
			panelBkgImage.getTop() - 8 * screenSizeFactor
		);
		topPanelTitle.setAlignment(Align.bottom);
		// Purely decorative, so it never intercepts touches.
		topPanelTitle.setTouchable(Touchable.disabled);
		addActor(topPanelTitle);


		// Builds one icon per level for each upgrade type. Types not handled by the switch get an
		// empty row.
		for (int upIndex = 0; upIndex < UrinalUpgradeType.values().length; upIndex++) {
			List<TextureRegion> upgradeElemTexArray = new ArrayList<TextureRegion>();

			UrinalUpgradeType upgradeType = UrinalUpgradeType.values()[upIndex];
			switch (upgradeType) {
				case EXPAND_TOILET: 	upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconExpand); break;
				case JANITOR: 			upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconJanitorLevel1);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconJanitorLevel2);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconJanitorLevel3);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconJanitorLevel4);
										break;
				case URINAL: 			upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconUrinalLevel1);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconUrinalLevel2);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconUrinalLevel3);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconUrinalLevel4);
										break;
				case TELEVISION: 		upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconRadio);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconTelevision);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconTelevision);
										break;
				case EXTRA_TIP: 		upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconExtraTip1);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconExtraTip2);
										upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconExtraTip3);
										break;
				case RAISE_PRICE: 		upgradeElemTexArray.add(urinalGame.texManager.matchHudUpgradeIconIncreasePrice); break;
			}

			upgradeIconElems[upIndex] = new Image[upgradeElemTexArray.size()];
			for (int upgradeLevelIndex = 0; upgradeLevelIndex < upgradeElemTexArray.size(); upgradeLevelIndex++) {
				Image iconElem = new Image(upgradeElemTexArray.get(upgradeLevelIndex));
				// All icons share the same size and position, stacked at the top centre of the
				// panel. updatePanelInfo makes only one of them visible at a time.
				iconElem.setSize(140 * screenSizeFactor, 140 * screenSizeFactor);
				iconElem.setPosition(
					panelBkgImage.getX() + panelBkgImage.getWidth() / 2f - iconElem.getWidth() / 2f,
					panelBkgImage.getTop() - 20 * screenSizeFactor - iconElem.getHeight()
				);
				iconElem.setVisible(false);
				addActor(iconElem);
				upgradeIconElems[upIndex][upgradeLevelIndex] = iconElem;
			}
		}

		upgradeElemAlreadyHasCheckmark = new Image(urinalGame.texManager.matchHudUpgradeTagAlreadyHas);
		upgradeElemAlreadyHasCheckmark.setSize(40 * screenSizeFactor, 40 * screenSizeFactor);
		// Placed against icon [0][0]. Every icon sits at the same spot, so the checkmark lines up
		// with whichever icon is showing.
		upgradeElemAlreadyHasCheckmark.setPosition(
			upgradeIconElems[0][0].getRight(),
			upgradeIconElems[0][0].getTop() - upgradeElemAlreadyHasCheckmark.getHeight()
		);
		upgradeElemAlreadyHasCheckmark.setVisible(false);
		addActor(upgradeElemAlreadyHasCheckmark);


		// The initial texts of these labels are replaced by updatePanelInfo before the panel
		// becomes visible.
		upgradePrice = new Label("$1234", colorLabelStyle);
		upgradePrice.setFontScale(1.15f * screenSizeFactor);
		upgradePrice.setSize(panelBkgImage.getWidth() * 0.9f, 34 * screenSizeFactor);
		// The price sits 7 units below the icon, and each following label hangs below the previous
		// one. Moving the icon row therefore moves the whole text block.
		upgradePrice.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() / 2f - upgradePrice.getWidth() / 2f,
			upgradeIconElems[0][0].getY() - 7 * screenSizeFactor - upgradePrice.getHeight()
		);
		upgradePrice.setAlignment(Align.center);
		upgradePriceShadow = new Label("$1234", colorLabelStyle);
		upgradePriceShadow.setColor(Color.BLACK);
		upgradePriceShadow.setFontScale(upgradePrice.getFontScaleX());
		upgradePriceShadow.setSize(upgradePrice.getWidth(), upgradePrice.getHeight());
		// A black copy offset 3 units right and 3 units down. It is added before upgradePrice, so
		// it is drawn underneath as a drop shadow.
		upgradePriceShadow.setPosition(
			upgradePrice.getX() + 3 * screenSizeFactor,
			upgradePrice.getY() - 3 * screenSizeFactor
		);
		upgradePriceShadow.setAlignment(upgradePrice.getLabelAlign());
		addActor(upgradePriceShadow);
		addActor(upgradePrice);

		upgradeTitle = new Label("Upgrade Janitor", whiteLabelStyle);
		upgradeTitle.setFontScale(0.8f * screenSizeFactor);
		upgradeTitle.setSize(panelBkgImage.getWidth() * 0.5f, 28 * screenSizeFactor);
		upgradeTitle.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() / 2f - upgradeTitle.getWidth() / 2f,
			upgradePrice.getY() - 13 * screenSizeFactor - upgradeTitle.getHeight()
		);
		upgradeTitle.setAlignment(Align.center);
		addActor(upgradeTitle);

		upgradeBodyText = new Label("This upgrade...", bodyLabelStyle);
		upgradeBodyText.setFontScale(0.7f * screenSizeFactor);
		upgradeBodyText.setSize(panelBkgImage.getWidth() * 0.8f, 100f * screenSizeFactor);
		upgradeBodyText.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() / 2f - upgradeBodyText.getWidth() / 2f,
			upgradeTitle.getY() - 5 * screenSizeFactor - upgradeBodyText.getHeight()
		);
		// Wrapping keeps long translated descriptions inside the 80% panel width, within the fixed
		// 100-unit-high box.
		upgradeBodyText.setWrap(true);
		upgradeBodyText.setAlignment(Align.center);
		addActor(upgradeBodyText);



		//btnClosePanel
		btnClosePanel = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(1))
		);
		btnClosePanel.setSize(70f * screenSizeFactor, 70f * screenSizeFactor);
		btnClosePanel.setPosition(
			panelBkgImage.getRight() - 5 * screenSizeFactor - btnClosePanel.getWidth(),
			panelBkgImage.getTop() - 15 * screenSizeFactor - btnClosePanel.getHeight()
		);
		// Plays the click sound before closing. The buy buttons instead rely on buySelectedUpgrade
		// for their sound.
		btnClosePanel.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				closeUpgradePanel();
			}
		});
		addActor(btnClosePanel);

		// Shared baseline for the action buttons, the sold tag and the arrows: 12% of the panel
		// height above its bottom.
		float bottomActionButtonsPosY = panelBkgImage.getY() + panelBkgImage.getHeight() * 0.12f;

		//btnActionExpand
		btnActionExpand = new Button(
			new TextureRegionDrawable(urinalGame.texManager.commonLangUpgradeBtnExpand.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.commonLangUpgradeBtnExpand.get(1))
		);
		// The expand, unlock and upgrade buttons share size and position, and updatePanelInfo
		// shows at most one of them. They differ only in artwork; all three call
		// buySelectedUpgrade.
		btnActionExpand.setSize(173.6f * screenSizeFactor, 65.100006f * screenSizeFactor);
		btnActionExpand.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.5f - btnActionExpand.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnActionExpand.setVisible(false);
		btnActionExpand.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				buySelectedUpgrade();
			}
		});
		addActor(btnActionExpand);

		//btnActionUnlock
		btnActionUnlock = new Button(
			new TextureRegionDrawable(urinalGame.texManager.commonLangUpgradeBtnUnlock.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.commonLangUpgradeBtnUnlock.get(1))
		);
		btnActionUnlock.setSize(173.6f * screenSizeFactor, 65.100006f * screenSizeFactor);
		btnActionUnlock.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.5f - btnActionUnlock.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnActionUnlock.setVisible(false);
		btnActionUnlock.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				buySelectedUpgrade();
			}
		});
		addActor(btnActionUnlock);

		//btnActionUpgrade
		btnActionUpgrade = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudUpgradeBtnUpgrade.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudUpgradeBtnUpgrade.get(1))
		);
		btnActionUpgrade.setSize(173.6f * screenSizeFactor, 65.100006f * screenSizeFactor);
		btnActionUpgrade.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.5f - btnActionUpgrade.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnActionUpgrade.setVisible(false);
		btnActionUpgrade.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				buySelectedUpgrade();
			}
		});
		addActor(btnActionUpgrade);

		//btnTagSold
		btnTagSold = new Image(urinalGameParam.texManager.commonLangShopTagSold);
		btnTagSold.setSize(106.4f * screenSizeFactor, 72.799995f * screenSizeFactor);
		btnTagSold.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.5f - btnTagSold.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnTagSold.setVisible(false);
		// Not clickable as an action. The empty listener only swallows touches on the tag.
		btnTagSold.addListener(new ClickListener());
		addActor(btnTagSold);


		//btn prev upgrade
		btnPrevUpgrade = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnPrevUpgrade.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnPrevUpgrade.get(1))
		);
		btnPrevUpgrade.setSize(60f * screenSizeFactor, 60f * screenSizeFactor);
		btnPrevUpgrade.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.18f - btnPrevUpgrade.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnPrevUpgrade.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				// Adding the type count before the modulo wraps backwards without going negative.
				// With N types and ordinal 0: (0 - 1 + N) % N = N - 1, the last type.
				int prevUpgradeIndex = (selectedUpgrade.ordinal() - 1 + UrinalUpgradeType.values().length) % UrinalUpgradeType.values().length;
				UrinalUpgradeType prevUpgrade = UrinalUpgradeType.values()[prevUpgradeIndex];
				setSelectedUpgrade(prevUpgrade);

				// Browsing with either arrow also records in preferences that the panel has been
				// used.
				urinalGame.prefsManager.setHasOpenedUpgradePanel();
			}
		});
		addActor(btnPrevUpgrade);

		//btn next upgrade
		btnNextUpgrade = new Button(
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnNextUpgrade.get(0)),
			new TextureRegionDrawable(urinalGame.texManager.matchHudBtnNextUpgrade.get(1))
		);
		btnNextUpgrade.setSize(60f * screenSizeFactor, 60f * screenSizeFactor);
		btnNextUpgrade.setPosition(
			panelBkgImage.getX() + panelBkgImage.getWidth() * 0.82f - btnNextUpgrade.getWidth() / 2f,
			bottomActionButtonsPosY
		);
		btnNextUpgrade.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				// Wraps forward: the last ordinal plus one, modulo the type count, gives 0.
				int nextUpgradeIndex = (selectedUpgrade.ordinal() + 1) % UrinalUpgradeType.values().length;
				UrinalUpgradeType nextUpgrade = UrinalUpgradeType.values()[nextUpgradeIndex];
				setSelectedUpgrade(nextUpgrade);

				urinalGame.prefsManager.setHasOpenedUpgradePanel();
			}
		});
		addActor(btnNextUpgrade);
	}

	/**
	 * The single place that changes the selection, so labels, icon and buttons are always
	 * refreshed together.
	 */
	private void setSelectedUpgrade(UrinalUpgradeType upgradeType) {
		selectedUpgrade = upgradeType;
		updatePanelInfo();
	}


	/**
	 * Visibility is changed before the screen is notified; the music boost is resumed to undo the
	 * pause from showUpgradePanel.
	 */
	public void closeUpgradePanel(){
		setVisible(false);
		screenMatch.onModalPanelVisibilityChanged();
		urinalGame.soundManager.resumeMusicBoostSpeedIfApplicable();
	}

	/**
	 * A null argument keeps the previous selection. Either branch goes through setSelectedUpgrade,
	 * so the panel is refreshed before it becomes visible.
	 */
	public void showUpgradePanel(UrinalUpgradeType preSelectedUpgrade) {
		updatePanelInfo();
		if (preSelectedUpgrade != null) {
			setSelectedUpgrade(preSelectedUpgrade);
		} else {
			setSelectedUpgrade(selectedUpgrade);
		}

		setVisible(true);
		screenMatch.onModalPanelVisibilityChanged();
		urinalGame.soundManager.pauseMusicBoostSpeed();
	}

	/**
	 * Rebuilds the panel from the current match state. It is called on every selection change and
	 * after every buy response, so it first hides everything it may have shown before.
	 */
	private void updatePanelInfo() {
		UrinalCurrentMatch currentMatch = urinalGame.currentMatch;
		String priceString = getUpgradePriceString();
		String titleString = getUpgradeTitleString().toLowerCase();
		String bodyString = getUpgradeBodyString();

		//images hide and show
		for (int i = 0; i < UrinalUpgradeType.values().length; i++) {
			for (int j = 0; j < upgradeIconElems[i].length; j++) {
				upgradeIconElems[i][j].setVisible(false);
			}
		}
		// Levels past the last icon are clamped to that icon. Example for JANITOR (four icons):
		// level 5 shows index 3, and level 0 shows index 0.
		int upgradeLevel = currentMatch.getUpgradeLevel(selectedUpgrade);
		if (upgradeLevel >= upgradeIconElems[selectedUpgrade.ordinal()].length) {
			upgradeLevel = upgradeIconElems[selectedUpgrade.ordinal()].length - 1;
		}
		upgradeIconElems[selectedUpgrade.ordinal()][upgradeLevel].setVisible(true);

		//text labels
		upgradeTitle.setText(titleString);
		upgradePrice.setText(priceString);
		upgradePriceShadow.setText(priceString);
		upgradeBodyText.setText(bodyString);


		//actions
		btnActionUnlock.setVisible(false);
		btnActionUpgrade.setVisible(false);
		btnActionExpand.setVisible(false);
		btnTagSold.setVisible(false);
		upgradeElemAlreadyHasCheckmark.setVisible(false);
		// Branch order matters: max level wins first, showing the sold tag and the checkmark.
		// After that, EXPAND_TOILET always gets the expand button, and TELEVISION at level 0 gets
		// unlock. Every other case gets the generic upgrade button.
		if (currentMatch.isMaxUpgradeLevel(selectedUpgrade)) {
			//max level reached
			btnTagSold.setVisible(true);
			upgradeElemAlreadyHasCheckmark.setVisible(true);
		} else	if (selectedUpgrade == UrinalUpgradeType.EXPAND_TOILET) {
			btnActionExpand.setVisible(true);
		} else if (selectedUpgrade == UrinalUpgradeType.TELEVISION && upgradeLevel == 0) {
			btnActionUnlock.setVisible(true);
		} else {
			btnActionUpgrade.setVisible(true);
		}
	}

	/**
	 * The text describes the next level (current + 1). Only JANITOR, TELEVISION and URINAL look up
	 * a cost for that level; the janitor uses its daily price. Other types pass 0.
	 */
	private String getUpgradeBodyString() {
		int newLevel = urinalGame.currentMatch.getUpgradeLevel(selectedUpgrade) + 1;
		int objectCost = 0;

		switch (selectedUpgrade) {
			case JANITOR: 			objectCost = urinalGame.currentMatch.prices.getJanitorDailyPriceForUpgradeLevel(newLevel); break;
			case TELEVISION: 		objectCost = urinalGame.currentMatch.prices.getTelevisionPriceForUpgrade(newLevel); break;
			case URINAL: 			objectCost = urinalGame.currentMatch.prices.getUrinalPriceForUpgrade(newLevel); break;
		}

		return urinalGame.translationManager.getUpgradeBodyText(selectedUpgrade, newLevel, objectCost);
	}

	/**
	 * Like the body text, the title is fetched for the level that buying would reach.
	 */
	private String getUpgradeTitleString() {
		int newLevel = urinalGame.currentMatch.getUpgradeLevel(selectedUpgrade) + 1;
		return urinalGame.translationManager.getUpgradeTitleText(selectedUpgrade, newLevel);
	}

	private String getUpgradePriceString() {
		UrinalCurrentMatch currentMatch = urinalGame.currentMatch;
		int upgradePrice = currentMatch.getUpgradePrice(selectedUpgrade);
		// A price above zero gets a dollar prefix (250 becomes "$250"). Zero or less yields an
		// empty label, for both the price and its shadow.
		return upgradePrice > 0 ? "$" + upgradePrice : "";
	}

	/**
	 * Plays the upgrade sound and queues a buy command for the current selection; nothing else
	 * happens until the command manager invokes the callback.
	 */
	private void buySelectedUpgrade() {
		if (selectedUpgrade != null) {
			urinalGame.soundManager.playButtonUpgrade();
			UrinalCommandBuyUpgrade upgradeCmd = new UrinalCommandBuyUpgrade(new UrinalResponseCallback() {
				@Override
				public void processResponseAsync(UrinalCommandAsyncResponse response) {
					// Refreshes first whatever the outcome, so a purchase that raised the level,
					// or hit the maximum, is reflected before the panel closes or a toast appears.
					updatePanelInfo();
					if (response.responseType == UrinalCommandResponseType.SUCCESS) {
						urinalGame.soundManager.playBoughtUpgradeSound();
						closeUpgradePanel();
					} else {
						// Only the max-level and no-money errors produce a toast. Any other
						// failure just leaves the refreshed panel open.
						if (response.responseType == UrinalCommandResponseType.ERROR_MAX_UPGRADE_LEVEL_REACHED) {
							screenMatch.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.MAX_UPGRADE));
						}
						if (response.responseType == UrinalCommandResponseType.ERROR_FAILED_NO_MONEY) {
							screenMatch.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
						}
					}
				}
			}, selectedUpgrade);

			urinalGame.commandManager.addCommand(upgradeCmd);
		}
	}

}
