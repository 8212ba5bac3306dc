/*
 * Builds and runs the perk shop screen: showInner lays out a darkened backdrop, the shop panel, a
 * tab strip, a diamond counter, a close button and an empty vertical scroll pane, and
 * onScreenInitialized then fills the pane with one row per enabled perk, sorted by diamond price.
 * Each frame, renderInner moves a separate knob image to follow the scroll position, refreshes the
 * diamond label when the game's pending-update flag is set, draws the stage and ticks pending
 * purchases. A buy click goes through buyClickedItem, which opens a no-diamonds dialog, shows a
 * toast on failure, or rebuilds the rows while keeping the scroll position. The inherited
 * currentShowingDialog field is shared by showDialog, onBackPressed and the no-diamonds dialog
 * code.
 */
package com.altarex.urinal.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UrinalScreenShopPerks extends UrinalBaseScreen {

	private Image backgroundImage;

	private Image shopBkgImage;
	private Button btnClosePanel;

	private Button bottomTabs;
	private Label bottomTabsTextPerk;
	private Label bottomTabsTextDiamonds;

	private Image currentDiamondsIcon;
	private Label currentDiamondsLabel;

	private Table scrollInnerDataTable;
	private ScrollPane scrollContainer;
	private Image scrollKnob;
	private Image greyTransparentShadowRect;
	/**
	 * Allowed range for the knob's center, taken from the scroll pane bounds at the end of
	 * showInner; renderInner interpolates between these two values.
	 */
	private float knobMaxCenterY, knobMinCenterY;

	/**
	 * One layout reused to measure text for font fitting and label placement; it holds only the
	 * last text measured, so every use calls setText first.
	 */
	private final GlyphLayout fontGlyphLayout = new GlyphLayout();
	private long lastRefreshPurchasesMs;

	public UrinalScreenShopPerks(UrinalGame urinalGame) {
		super(urinalGame, UrinalScreenType.SHOP_PERKS);
	}

	@Override
	public void showInner() {

		urinalGame.texManager.loadMainMenuTextures();

		this.urinalGame.adsManager.hideBanner();

		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.OPENED_PERK_SHOP);

		// The back-key handler is added before the stage, so key events reach it first; the
		// multiplexer passes each event down the list until a processor handles it.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(urinalGame.backKeyHandler);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);

		backgroundImage = new Image(urinalGame.texManager.mainMenuBkg);
		backgroundImage.setSize(getScreenWidth(), getScreenHeight());
		mainStage.addActor(backgroundImage);

		float screenWidth = getScreenWidth();
		float screenHeight = getScreenHeight();

		// The overlay is 10% larger than the screen and centered on it, so it covers every edge;
		// its empty ClickListener marks touches on it as handled.
		Image bkgDarkImage = new Image(urinalGame.texManager.commonWhiteSquare);
		bkgDarkImage.setSize(screenWidth * 1.1f, screenHeight * 1.1f);
		bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2 + screenWidth / 2, -bkgDarkImage.getHeight() / 2 + screenHeight / 2);
		bkgDarkImage.setColor(0f, 0f, 0f, .7f);
		bkgDarkImage.addListener(new ClickListener());
		mainStage.addActor(bkgDarkImage);

		float shopWidth = screenWidth * .95f;
		float shopHeight = screenHeight * .65f;

		// Unless ads are removed, the panel is moved down by half of a banner that is 10% of
		// screen height; with ads removed bannerHeight is 0 and the panel is exactly centered.
		float bannerHeight = screenHeight * 0.1f;
		if (urinalGame.adsManager.isAdsRemoved()) {
			bannerHeight = 0f;
		}
		shopBkgImage = new Image(urinalGame.texManager.mainMenuDiamondShopBkg);
		shopBkgImage.setSize(shopWidth, shopHeight);
		shopBkgImage.setPosition((screenWidth - shopBkgImage.getWidth()) / 2f, (screenHeight - shopBkgImage.getHeight()) / 2f - bannerHeight / 2);
		shopBkgImage.addListener(new ClickListener());

		// Thin strip at 93% of the panel width, centered horizontally at the panel top, drawn as
		// 20% black and excluded from hit testing.
		greyTransparentShadowRect = new Image(urinalGame.texManager.commonWhiteSquare);
		greyTransparentShadowRect.setSize(shopBkgImage.getWidth() * .93f, 12f * screenSizeFactor);
		greyTransparentShadowRect.setPosition(shopBkgImage.getX() + (shopBkgImage.getWidth() - greyTransparentShadowRect.getWidth()) / 2f,
				shopBkgImage.getTop() - 1f * screenSizeFactor);
		greyTransparentShadowRect.setColor(0f, 0f, 0f, .2f);
		greyTransparentShadowRect.setTouchable(Touchable.disabled);

		mainStage.addActor(shopBkgImage);
		mainStage.addActor(greyTransparentShadowRect);

		//TABS
		bottomTabs = new Button(new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabPerks.get(0)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabDiamonds.get(1)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabDiamonds.get(1)));
		// The Button arguments are up, down and checked drawables: the up image shows the perks
		// tab active, and the down and checked images show the diamonds tab active.
		bottomTabs.setSize(shopBkgImage.getWidth() * .85f, shopBkgImage.getHeight() * .08f);
		// The bottom sits a tab height below a point 3.4385383% of the panel height above the
		// panel bottom, so most of the strip hangs below the panel.
		bottomTabs.setPosition(shopBkgImage.getX(), shopBkgImage.getY() + shopBkgImage.getHeight() * .034385383f - bottomTabs.getHeight());
		mainStage.addActor(bottomTabs);

		float bottomTabsLeft = bottomTabs.getX() + bottomTabs.getWidth() * .25f;
		float bottomTabsRight = bottomTabs.getX() + bottomTabs.getWidth() * .75f;

		Label.LabelStyle bottomTabsLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);

		// Each tab label starts at the largest scale; if its measured width at that scale is over
		// 40% of the strip, the scale is set so the text fills 80% of that limit, e.g. limit 200
		// and glyph width 300 gives scale 0.533 and 160 wide text.
		float maxTabsFontScale = 0.95f * screenSizeFactor;
		float maxTabsTextWidth = 0.4f * bottomTabs.getWidth();

		//PERKS TAB
		bottomTabsTextPerk = new Label(urinalGame.translationManager.getShopTabNameText(UrinalScreenType.SHOP_PERKS), bottomTabsLabelStyle);
		bottomTabsTextPerk.setSize(bottomTabs.getWidth() * .42f, bottomTabs.getHeight());
		bottomTabsTextPerk.setAlignment(Align.center);
		bottomTabsTextPerk.setFontScale(maxTabsFontScale);
		bottomTabsTextPerk.setColor(UrinalScreenShopDiamond.TAB_LABEL_COLOR_ACTIVE);

		fontGlyphLayout.setText(bottomTabsTextPerk.getStyle().font, bottomTabsTextPerk.getText());
		if (fontGlyphLayout.width * bottomTabsTextPerk.getFontScaleX() > maxTabsTextWidth) {
			bottomTabsTextPerk.setFontScale(maxTabsTextWidth * .8f / fontGlyphLayout.width);
		}
		bottomTabsTextPerk.setPosition(bottomTabs.getX(), bottomTabs.getY());

		mainStage.addActor(bottomTabsTextPerk);

		//DIAMONDS TAB
		bottomTabsTextDiamonds = new Label(urinalGame.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND), bottomTabsLabelStyle);
		bottomTabsTextDiamonds.setSize(bottomTabs.getWidth() * .61f, bottomTabs.getHeight());
		bottomTabsTextDiamonds.setAlignment(Align.center);
		bottomTabsTextDiamonds.setFontScale(maxTabsFontScale);
		bottomTabsTextDiamonds.setColor(UrinalScreenShopDiamond.TAB_LABEL_COLOR_INACTIVE);

		fontGlyphLayout.setText(bottomTabsTextDiamonds.getStyle().font, bottomTabsTextDiamonds.getText());
		if (fontGlyphLayout.width * bottomTabsTextDiamonds.getFontScaleX() > maxTabsTextWidth) {
			bottomTabsTextDiamonds.setFontScale(maxTabsTextWidth * .8f / fontGlyphLayout.width);
		}
		// Right-aligned to the strip; at 61% of its width this label overlaps the 42% perks label
		// near the middle.
		bottomTabsTextDiamonds.setPosition(bottomTabs.getX() + bottomTabs.getWidth() - bottomTabsTextDiamonds.getWidth(), bottomTabs.getY());
		mainStage.addActor(bottomTabsTextDiamonds);

		// The listener is on the diamonds label, not the button: pressing sets the button checked
		// to show the diamonds image. touchUp is overridden directly rather than clicked, so the
		// switch happens on any release after a press, even one off the label.
		bottomTabsTextDiamonds.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
				bottomTabs.setChecked(true);
				return super.touchDown(inputEvent, x, y, pointer, button);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bottomTabs.setChecked(false);
				urinalGame.soundManager.playButtonSound();
				urinalGame.setCurrentScreen(UrinalScreenType.SHOP_DIAMOND);
			}
		});

		//CURRENT DIAMONDS
		Label.LabelStyle whiteDiamondCountLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);

		currentDiamondsIcon = new Image(urinalGame.texManager.commonDiamond);
		currentDiamondsIcon.setSize(40f * screenSizeFactor, 40f * screenSizeFactor);
		currentDiamondsIcon.setPosition(shopBkgImage.getX() + shopBkgImage.getWidth() * .05f,
				shopBkgImage.getTop() + shopBkgImage.getHeight() * .02f);
		currentDiamondsIcon.setTouchable(Touchable.disabled);
		mainStage.addActor(currentDiamondsIcon);

		// Created empty; setting the pending-update flag makes the first render fill in the count
		// and center it vertically on the icon.
		currentDiamondsLabel = new Label("", whiteDiamondCountLabelStyle);
		currentDiamondsLabel.setSize(70f * screenSizeFactor, 30f * screenSizeFactor);
		currentDiamondsLabel.setFontScale(0.92f * screenSizeFactor);
		currentDiamondsLabel.setPosition(currentDiamondsIcon.getRight() + 12f * screenSizeFactor, currentDiamondsIcon.getY());
		currentDiamondsLabel.setAlignment(Align.left);
		currentDiamondsLabel.setTouchable(Touchable.disabled);
		mainStage.addActor(currentDiamondsLabel);
		urinalGame.isPendingUpdateDiamondCountOnScreen = true;

		//CLOSE BUTTON
		btnClosePanel = new Button(new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondShopBtnClose.get(0)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondShopBtnClose.get(1)));
		btnClosePanel.setSize(50f * screenSizeFactor, 50f * screenSizeFactor);
		btnClosePanel.setPosition(shopBkgImage.getRight() - 10f * screenSizeFactor - btnClosePanel.getWidth(),
				shopBkgImage.getTop() + 5f * screenSizeFactor);
		btnClosePanel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
			}
		});
		mainStage.addActor(btnClosePanel);

		//SCROLL ITEMS
		float containerWidth = 1f * shopBkgImage.getWidth();
		// The list area takes 79.9% of the panel height minus a 6-unit gap and is narrowed by the
		// knob strip width on the right.
		float containerHeight = shopBkgImage.getHeight() * .7990033f - 6f * screenSizeFactor;

		float scrollWidth = shopBkgImage.getWidth() * .032f;

		// The table width matches the pane width so populateBuyItems can size each row from
		// scrollInnerDataTable.getWidth().
		scrollInnerDataTable = new Table();
		scrollInnerDataTable.setWidth(containerWidth - scrollWidth);

		scrollContainer = new ScrollPane(scrollInnerDataTable);
		scrollContainer.setSize(containerWidth - scrollWidth, containerHeight);
		scrollContainer.setPosition(shopBkgImage.getX(),
				shopBkgImage.getY() + shopBkgImage.getHeight() * .034883723f + 6f * screenSizeFactor);
		// Built-in scroll bars never fade and only vertical scrolling is enabled; the visible
		// position indicator is the scrollKnob image below.
		scrollContainer.setFadeScrollBars(false);
		scrollContainer.setScrollingDisabled(true, false);
		mainStage.addActor(scrollContainer);

		// Knob is a quarter of the list height and sits in the strip right of the pane; its
		// starting y is replaced on every frame in renderInner.
		scrollKnob = new Image(urinalGame.texManager.mainMenuDiamondShopScrollBar);
		scrollKnob.setSize(scrollWidth, 0.25f * containerHeight);
		scrollKnob.setPosition(shopBkgImage.getX() + containerWidth - scrollWidth, shopBkgImage.getY());
		mainStage.addActor(scrollKnob);

		// E.g. pane from y 100 to 500 with a 100-tall knob gives centers from 150 to 450.
		knobMaxCenterY = scrollContainer.getTop() - (scrollKnob.getHeight() / 2);
		knobMinCenterY = scrollContainer.getY() + (scrollKnob.getHeight() / 2);
	}

	@Override public void sendAnalyticsScreen() {

	}

	@Override
	public void renderInner(float delta) {
		// The screen is cleared to opaque black before the stage draws on top.
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		float scrollPercentY = scrollContainer.getScrollPercentY();
		// ScrollPane reports 0 at the top, so 1 - percent puts the knob at its highest center when
		// scrolled to the top; with range 150 to 450 and percent 0.25 the center is 150 + 0.75 *
		// 300 = 375.
		float knobCenterPosY = knobMinCenterY + (1f - scrollPercentY) * (knobMaxCenterY - knobMinCenterY);
		scrollKnob.setY(knobCenterPosY - scrollKnob.getHeight() / 2f);

		// The count is refreshed before act and draw so a new value shows in the same frame.
		updateDiamondCountOnScreenIfNeeded();

		mainStage.act(delta);
		mainStage.draw();

		// Called once per frame after the stage has drawn.
		this.urinalGame.updateTickConsumePendingPurchases();
	}

	/**
	 * The flag is cleared before the count is read, so each request refreshes the label once. The
	 * label's y comes from the icon's center minus half the measured text height at the label's
	 * scale, e.g. icon y 300 and height 40 with glyph height 20 and scale 0.92 gives 320 - 9.2 =
	 * 310.8.
	 */
	private void updateDiamondCountOnScreenIfNeeded() {
		if (urinalGame.isPendingUpdateDiamondCountOnScreen) {
			urinalGame.isPendingUpdateDiamondCountOnScreen = false;
			int countOfDiamonds = urinalGame.diamondManager.getCountOfDiamonds();
			currentDiamondsLabel.setText("" + countOfDiamonds);
			float centerLabelY = currentDiamondsIcon.getY() + currentDiamondsIcon.getHeight() / 2;
			fontGlyphLayout.setText(currentDiamondsLabel.getStyle().font, currentDiamondsLabel.getText());
			currentDiamondsLabel.setY(centerLabelY - fontGlyphLayout.height * currentDiamondsLabel.getFontScaleY() / 2);
		}
	}

	/**
	 * populateBuyItems uses actors made in showInner, namely currentDiamondsLabel and
	 * scrollInnerDataTable, so this must run after showInner.
	 */
	@Override public void onScreenInitialized() {
		populateBuyItems();
		urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.SCREEN_SHOP_PERKS);
	}

	@Override
	public void resize(int width, int height) {
		// Passing true recenters the camera on the new viewport size.
		mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		mainStage.dispose();
	}

	/**
	 * A visible dialog is hidden, removed from the stage and cleared from the field; otherwise the
	 * screen returns to the main menu. Returning true in both cases marks the back key as handled.
	 */
	@Override public boolean onBackPressed() {
		if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
			currentShowingDialog.hide();
			currentShowingDialog.setVisible(false);
			currentShowingDialog.remove();
			currentShowingDialog = null;
		} else {
			urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
		}
		return true;
	}

	@Override public void onIapPurchaseUpdated() {
		//NO-OP
	}

	/**
	 * While a visible dialog is tracked, the new dialog is ignored, so the visible one stays the
	 * only one tracked.
	 */
	public void showDialog(UrinalDefaultDialog dialogToShow) {
		if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
			this.currentShowingDialog = dialogToShow;
			this.currentShowingDialog.show(mainStage);
		}
	}

	/**
	 * Rebuilds every row from scratch: the table is cleared first, so calling this again after a
	 * purchase replaces rows rather than appending them.
	 */
	private void populateBuyItems() {

		//UPDATE DIAMONDS LABEL COUNT
		currentDiamondsLabel.setText("" + urinalGame.diamondManager.getCountOfDiamonds());
		fontGlyphLayout.setText(currentDiamondsLabel.getStyle().font, currentDiamondsLabel.getText());

		scrollInnerDataTable.clear();

		// Fixed row height scaled by screen size; the sizes of the icon, title, button and sold
		// tag in each row are all fractions of it.
		float lineElemHeight = 160f * screenSizeFactor;

		List<UrinalShopPerkItemType> perksList = buildPerkOrderedList();

		for (int i = 0; i < perksList.size(); i++) {

			final UrinalShopPerkItemType buyItemType = perksList.get(i);
			Group buyItemLineGroup = new Group();
			buyItemLineGroup.setSize(scrollInnerDataTable.getWidth(), lineElemHeight);
			buyItemLineGroup.setTouchable(Touchable.childrenOnly);

			// Only odd-indexed rows (second, fourth, ...) get a background image, which makes the
			// rows alternate.
			if (i % 2 == 1) {
				Image buyLineBkg = new Image(urinalGame.texManager.mainMenuDiamondShopItemLineBkg);
				buyLineBkg.setSize(buyItemLineGroup.getWidth() * .995f, buyItemLineGroup.getHeight());
				buyLineBkg.setTouchable(Touchable.disabled);
				buyItemLineGroup.addActor(buyLineBkg);
			}

			Image leftIcon = new Image(urinalGame.texManager.getShopPerksItemIcon(buyItemType));
			// The icon is 65% of the row height, its width keeps a fixed ratio to that height, and
			// it is centered vertically.
			leftIcon.setSize(buyItemLineGroup.getHeight() * .65f * 0.8018018f, buyItemLineGroup.getHeight() * .65f);
			leftIcon.setPosition(leftIcon.getWidth() * .05f, (buyItemLineGroup.getHeight() - leftIcon.getHeight()) / 2);
			leftIcon.setTouchable(Touchable.disabled);
			buyItemLineGroup.addActor(leftIcon);

			//right action button
			Array<TextureAtlas.AtlasRegion> actionButtonTex = urinalGame.texManager.commonLangShopBtnBuy;
			// Height of the bottom band holding the buy button: 60% of the row normally, set to
			// 90% below when the perk is already owned.
			float heightAreaForButton = buyItemLineGroup.getHeight() * 0.6f;

			boolean hasActionButton = true;
			float actionButtonHeight = buyItemLineGroup.getHeight() * 0.4f;
			// The button width follows its height by a fixed ratio, so both scale with the row.
			float actionButtonWidth = actionButtonHeight * 1.5217391f;

			// The title sits above the button and may extend over half of its width, while the
			// body text beside it leaves room for the whole button.
			float titleTextWidth = buyItemLineGroup.getWidth() - actionButtonWidth / 2f - leftIcon.getRight() - 10f * screenSizeFactor;
			float bodyTextWidth = buyItemLineGroup.getWidth() * 0.99f - actionButtonWidth - leftIcon.getWidth() - 15f * screenSizeFactor;

			Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
			Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbColor, Color.WHITE);
			Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

			String boostTitleText = urinalGame.translationManager.getPerkShopItemText(buyItemType, true).toLowerCase();
			String boostBodyText = urinalGame.translationManager.getPerkShopItemText(buyItemType, false);

			//TITLE LABEL
			Label titleLabel = new Label(boostTitleText, titleLabelStyle);
			titleLabel.setSize(titleTextWidth, 25f * screenSizeFactor);
			fontGlyphLayout.setText(titleLabel.getStyle().font, titleLabel.getText());
			// The title scale is whatever makes the text exactly fill the label width, capped at
			// 0.65 times the screen factor; e.g. width 400 and glyph width 800 gives 0.5, while
			// glyph width 300 gives 1.33, which is cut to the cap.
			float fontScale = titleLabel.getWidth() / fontGlyphLayout.width;
			if (fontScale > 0.65f * screenSizeFactor) {
				fontScale = 0.65f * screenSizeFactor;
			}
			titleLabel.setFontScale(fontScale);
			titleLabel.setPosition(leftIcon.getRight() + 5f * screenSizeFactor, buyItemLineGroup.getHeight() - titleLabel.getHeight() - 6f * screenSizeFactor);
			titleLabel.setAlignment(Align.left);
			titleLabel.setTouchable(Touchable.disabled);
			buyItemLineGroup.addActor(titleLabel);

			//BODY FONT
			Label bodyLabel = new Label(boostBodyText, bodyLabelStyle);
			bodyLabel.setFontScale(.60f * screenSizeFactor);
			// The body fills the row height below the title and wraps within bodyTextWidth.
			bodyLabel.setSize(bodyTextWidth, buyItemLineGroup.getHeight() - titleLabel.getHeight());
			bodyLabel.setPosition(leftIcon.getRight() + 5f * screenSizeFactor, 0f);
			bodyLabel.setColor(Color.valueOf("74906c"));
			bodyLabel.setAlignment(Align.left);
			bodyLabel.setTouchable(Touchable.disabled);
			bodyLabel.setWrap(true);
			buyItemLineGroup.addActor(bodyLabel);

			// A perk counts as owned if it was bought itself or if an equivalent permanent perk
			// was bought; either way it shows a sold tag instead of a price and button.
			boolean hasBoughtExactPerk = urinalGame.diamondManager.hasBoughtPerkItem(buyItemType);
			boolean hasBoughtEquivalentPermanentPerk = urinalGame.diamondManager.hasBoughtEquivalentPermanentPerkItem(buyItemType);

			if (hasBoughtExactPerk || hasBoughtEquivalentPermanentPerk) {
				hasActionButton = false;
				heightAreaForButton = buyItemLineGroup.getHeight() * 0.9f;
			}

			if (hasActionButton) {
				// The price is centered at (H + (H - band)) / 2; with a 160-high row and a 96 band
				// that is 112, while the button spans 16 to 80.
				float pricePositionVert = buyItemLineGroup.getHeight() - heightAreaForButton;

				//PRICE LABEL
				Label priceLabel = new Label("" + buyItemType.priceInDiamonds, valueLabelStyle);
				priceLabel.setFontScale(0.7f * screenSizeFactor);
				priceLabel.setSize(150f * screenSizeFactor, 20f * screenSizeFactor);
				priceLabel.setPosition(buyItemLineGroup.getWidth() * .99f - priceLabel.getWidth(),
						(buyItemLineGroup.getHeight() + pricePositionVert) / 2f - priceLabel.getHeight() / 2f);
				priceLabel.setAlignment(Align.right);

				priceLabel.setTouchable(Touchable.disabled);
				buyItemLineGroup.addActor(priceLabel);

				fontGlyphLayout.setText(priceLabel.getStyle().font, priceLabel.getText());

				Image diamondPriceLabel = new Image(urinalGame.texManager.commonDiamond);
				diamondPriceLabel.setSize(22f * screenSizeFactor, 22f * screenSizeFactor);
				// The diamond icon is placed left of the right-aligned price text: the label's
				// right edge minus the measured text width at the label's scale, minus the icon
				// width and a 2-unit gap.
				diamondPriceLabel.setPosition(priceLabel.getRight() - fontGlyphLayout.width * priceLabel.getFontScaleX() - diamondPriceLabel.getWidth() - 2f * screenSizeFactor,
						priceLabel.getY() - 2f * screenSizeFactor);
				buyItemLineGroup.addActor(diamondPriceLabel);

				//ACTION BUTTON
				Button rightActionButton = new Button(new TextureRegionDrawable(actionButtonTex.get(0)), new TextureRegionDrawable(actionButtonTex.get(1)));
				rightActionButton.setSize(actionButtonWidth, actionButtonHeight);
				// The button is vertically centered within the bottom band.
				rightActionButton.setPosition(buyItemLineGroup.getWidth() * .99f - rightActionButton.getWidth(), (heightAreaForButton - actionButtonHeight) / 2f);
				// buyItemType is final so each row's listener buys its own perk.
				rightActionButton.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {
						buyClickedItem(buyItemType);
					}
				});
				buyItemLineGroup.addActor(rightActionButton);
			} else {
				//SOLD TAG ITEM IMAGE
				Image rightSoldTag = new Image(urinalGame.texManager.commonLangShopTagSold);
				rightSoldTag.setSize(actionButtonWidth, actionButtonHeight);
				// The sold tag is centered on the whole row height and sits slightly further from
				// the right edge than the buy button.
				rightSoldTag.setPosition(buyItemLineGroup.getWidth() * .98f - rightSoldTag.getWidth(), (buyItemLineGroup.getHeight() - actionButtonHeight) / 2f);
				rightSoldTag.setTouchable(Touchable.disabled);
				buyItemLineGroup.addActor(rightSoldTag);
			}

			// row() before add puts each perk's Group on its own table row.
			scrollInnerDataTable.row();
			scrollInnerDataTable.add(buyItemLineGroup);
		}
	}

	/**
	 * Keeps enabled perks in enum order and sorts them by ascending price; boughtDiff is always 0,
	 * so price alone decides, and because Collections.sort is stable, perks of equal price keep
	 * their enum order.
	 */
	private List<UrinalShopPerkItemType> buildPerkOrderedList() {
		List<UrinalShopPerkItemType> perksList = new ArrayList<>();
		for (UrinalShopPerkItemType p : UrinalShopPerkItemType.values()) {
			if (p.isEnabled) {
				perksList.add(p);
			}
		}

		Collections.sort(perksList, new Comparator<UrinalShopPerkItemType>() {
			@Override public int compare(UrinalShopPerkItemType o1, UrinalShopPerkItemType o2) {
				int priceDiff = o1.priceInDiamonds - o2.priceInDiamonds;
				int boughtDiff = 0;

				return priceDiff + boughtDiff;
			}
		});
		return perksList;
	}

	/**
	 * The sound plays first. If the count is below the price (e.g. 50 diamonds for an 80-diamond
	 * perk), the no-diamonds dialog opens; otherwise a false result from buyPerk shows a toast. On
	 * success the rows are rebuilt so the item shows as sold, and the saved scroll percent is put
	 * back after rebuilding.
	 */
	protected void buyClickedItem(UrinalShopPerkItemType buyItemType) {
		urinalGame.soundManager.playButtonBuySound();

		if (urinalGame.diamondManager.getCountOfDiamonds() < buyItemType.priceInDiamonds) {
			showDiamondShopDialog();
		} else if (!urinalGame.diamondManager.buyPerk(buyItemType)) {
			urinalGame.showToast(urinalGame.translationManager.getBuyPerkFailedMessage());
		} else {
			float scrollPercentY = scrollContainer.getScrollPercentY();
			populateBuyItems();
			scrollContainer.setScrollPercentY(scrollPercentY);
		}
	}

	/**
	 * Any open dialog is closed first and the new one replaces it in currentShowingDialog.
	 */
	private void showDiamondShopDialog() {
		closeShowingDialogfIfOpen();
		currentShowingDialog = new UrinalDefaultDialog(urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.NO_DIAMONDS),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.NO_DIAMONDS)).addYesNoButtons(new ClickListener() {
				// Yes closes the dialog, then posts the switch to the diamond shop through
				// postRunnableOnMainThread instead of switching inside the click handler.
				@Override public void clicked(InputEvent inputEvent, float x, float y) {
					urinalGame.soundManager.playButtonSound();
					closeShowingDialogfIfOpen();
					urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
						@Override public void run() {
							urinalGame.setCurrentScreen(UrinalScreenType.SHOP_DIAMOND);
						}
					});
				}
			}, new ClickListener() {
				@Override public void clicked(InputEvent inputEvent, float x, float y) {
					urinalGame.soundManager.playButtonSound();
					closeShowingDialogfIfOpen();
				}
			}).show(mainStage);
		// Scales are enlarged after show, multiplying whatever scale the dialog set up, to 1.2
		// times for the title and 1.3 times for the body.
		currentShowingDialog.titleLabel.setFontScale(currentShowingDialog.titleLabel.getFontScaleX() * 1.2f);
		currentShowingDialog.bodyLabel.setFontScale(currentShowingDialog.bodyLabel.getFontScaleX() * 1.3f);
	}

}
