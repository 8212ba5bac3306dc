/*
 * Shows the diamond shop as a dimmed panel over the main menu background. The panel holds a
 * two-tab strip (perks and diamonds), the current diamond count, a close button and a vertically
 * scrolling list with one buy row per diamond pack type. showInner builds the fixed layout and the
 * empty table. populateBuyItems, run from onScreenInitialized, reads that table and the count
 * label, so showInner must run first. Each frame, renderInner moves the custom scroll knob,
 * refreshes the count when the game raises its pending flag, and polls for a finished purchase,
 * which shows a toast and schedules a switch to the perks screen 2.5 seconds later.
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
import com.altarex.urinal.model.entity.UrinalIapPriceInfo;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIapPurchasableItemType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopDiamondPackType;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;

public class UrinalScreenShopDiamond extends UrinalBaseScreen {

	/**
	 * The active colour marks the diamonds tab, which is this screen's own tab; the perks tab uses
	 * the inactive colour.
	 */
	public final static Color TAB_LABEL_COLOR_ACTIVE = Color.valueOf("569209");
	public final static Color TAB_LABEL_COLOR_INACTIVE = Color.valueOf("121f0e");

	private Image backgroundImage;
	private Button bottomTabs;
	private Image shopBkgImage;
	private Label currentDiamondsLabel;
	private Image currentDiamondsIcon;
	private Label bottomTabsTextPerk;
	private Label bottomTabsTextDiamonds;
	private Image greyTransparentShadowRect;
	private Button btnClosePanel;
	private Table scrollInnerDataTable;
	private ScrollPane scrollContainer;
	private Image scrollKnob;
	/**
	 * Lowest and highest allowed centre Y of the knob. showInner derives them from the scroll
	 * container's edges, and renderInner interpolates between them.
	 */
	private float knobMinCenterY;
	private float knobMaxCenterY;
	/**
	 * One layout is reused for every text measurement, so each measurement must call setText on it
	 * before reading its width or height.
	 */
	private final GlyphLayout fontGlyphLayout = new GlyphLayout();
	/**
	 * Wall-clock time in ms after which renderInner switches to the perks screen; 0 means no
	 * switch is scheduled.
	 */
	private long willGoToPerksScreenMs;
	/**
	 * Time of the last purchase toast, used to allow at most one toast every 10 seconds.
	 */
	private long lastNotifiedPurchaseCompleteMs;

	public UrinalScreenShopDiamond(final UrinalGame urinalGame) {
		super(urinalGame, UrinalScreenType.SHOP_DIAMOND);
	}

	@Override
	public void showInner() {
		urinalGame.texManager.loadMainMenuTextures();

		urinalGame.adsManager.hideBanner();

		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.OPENED_DIAMOND_SHOP);

		// InputMultiplexer offers each event to processors in the order they were added, so the
		// back key handler sees events before the stage.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(urinalGame.backKeyHandler);
		multiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(multiplexer);

		backgroundImage = new Image(urinalGame.texManager.mainMenuBkg);
		backgroundImage.setSize(this.getScreenWidth(), this.getScreenHeight());
		mainStage.addActor(backgroundImage);

		float screenWidth = this.getScreenWidth();
		float screenHeight = this.getScreenHeight();

		//DARK BKG behind panel
		Image bkgDarkImage = new Image(urinalGame.texManager.commonWhiteSquare);
		// Made 1.1 times the screen size and centred so the dim layer overhangs every edge; on a
		// 1000-wide screen it is 1100 wide at x = -50.
		bkgDarkImage.setSize(screenWidth * 1.1f, screenHeight * 1.1f);
		bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2 + screenWidth / 2, -bkgDarkImage.getHeight() / 2 + screenHeight / 2);
		bkgDarkImage.setColor(0.0f, 0.0f, 0.0f, 0.7f);
		// The listener makes the dim layer handle touches that land outside the panel.
		bkgDarkImage.addListener(new ClickListener());
		mainStage.addActor(bkgDarkImage);

		//PANEL BKG
		float bkgWidth = screenWidth * 0.95f;
		float bkgHeight = screenHeight * 0.65f;

		float adsBannerMaxHeight = screenHeight * 0.1f;
		// The panel is lowered by half of 10% of the screen height unless ads are removed; on an
		// 800-high screen that is 40 units.
		adsBannerMaxHeight = urinalGame.adsManager.isAdsRemoved() ? 0 : adsBannerMaxHeight;

		shopBkgImage = new Image(urinalGame.texManager.mainMenuDiamondShopBkg);
		shopBkgImage.setSize(bkgWidth, bkgHeight);
		shopBkgImage.setPosition((screenWidth - shopBkgImage.getWidth()) / 2, ((screenHeight - shopBkgImage.getHeight()) / 2) - adsBannerMaxHeight / 2);
		shopBkgImage.addListener(new ClickListener());

		//SHADOW AT PANEL TOP
		greyTransparentShadowRect = new Image(urinalGame.texManager.commonWhiteSquare);
		// The strip is 93% of the panel width, centred horizontally, and starts 1 unit below the
		// panel top. It is added after the panel so it draws above it, and it ignores touches.
		greyTransparentShadowRect.setSize(shopBkgImage.getWidth() * 0.93f, 12 * screenSizeFactor);
		greyTransparentShadowRect.setPosition(shopBkgImage.getX() + (shopBkgImage.getWidth() - greyTransparentShadowRect.getWidth()) / 2.0f, shopBkgImage.getTop() - 1 * screenSizeFactor);
		greyTransparentShadowRect.setColor(0, 0, 0, 0.2f);
		greyTransparentShadowRect.setTouchable(Touchable.disabled);

		mainStage.addActor(shopBkgImage);
		mainStage.addActor(greyTransparentShadowRect);

		// The up image is the diamonds-tab frame, and both the down and checked images are a
		// perks-tab frame, so checking the button makes the strip look as if perks is pressed.
		bottomTabs = new Button(
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabDiamonds.get(0)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabPerks.get(1)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondTabPerks.get(1))
		);
		bottomTabs.setSize(shopBkgImage.getWidth() * 0.85f, shopBkgImage.getHeight() * 0.08f);
		bottomTabs.setPosition(shopBkgImage.getX(), shopBkgImage.getY() + shopBkgImage.getHeight() * 0.034385383f - bottomTabs.getHeight());
		mainStage.addActor(bottomTabs);

		//BOTTOM LABELS
		float tabLeftLabelX = bottomTabs.getX() + bottomTabs.getWidth() * 0.25f;
		float tabRightLabelX = bottomTabs.getX() + bottomTabs.getWidth() * 0.75f;

		Label.LabelStyle bottomTabsLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		// Tab labels start at this scale and must fit within 40% of the tab strip width.
		float maxTabsFontScale = 0.95f * screenSizeFactor;
		float maxTabsTextWidth = 0.40f * bottomTabs.getWidth();

		//perks label
		bottomTabsTextPerk = new Label(urinalGame.translationManager.getShopTabNameText(UrinalScreenType.SHOP_PERKS), bottomTabsLabelStyle);
		bottomTabsTextPerk.setSize(bottomTabs.getWidth() * 0.42f, bottomTabs.getHeight());
		bottomTabsTextPerk.setAlignment(Align.center);
		bottomTabsTextPerk.setFontScale(maxTabsFontScale);
		bottomTabsTextPerk.setColor(TAB_LABEL_COLOR_INACTIVE);
		fontGlyphLayout.setText(bottomTabsTextPerk.getStyle().font, bottomTabsTextPerk.getText());
		// Oversized text is rescaled to 80% of the limit. With a 400-wide strip the limit is 160;
		// text 250 wide at scale 0.95 renders 237.5, which exceeds 160, so the scale becomes 128 /
		// 250 = 0.512.
		if (fontGlyphLayout.width * bottomTabsTextPerk.getFontScaleX() > maxTabsTextWidth) {
			bottomTabsTextPerk.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
		}
		bottomTabsTextPerk.setPosition(bottomTabs.getX(), bottomTabs.getY());
		mainStage.addActor(bottomTabsTextPerk);
		// touchDown returns the parent result so the press is tracked and touchUp is delivered.
		// touchUp does not call super and checks no position, so releasing anywhere after the
		// press opens the perks screen.
		bottomTabsTextPerk.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				bottomTabs.setChecked(true);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bottomTabs.setChecked(false);
				urinalGame.soundManager.playButtonSound();
				urinalGame.setCurrentScreen(UrinalScreenType.SHOP_PERKS);
			}
		});

		//diamonds label
		bottomTabsTextDiamonds = new Label(urinalGame.translationManager.getShopTabNameText(UrinalScreenType.SHOP_DIAMOND), bottomTabsLabelStyle);
		bottomTabsTextDiamonds.setSize(bottomTabs.getWidth() * 0.61f, bottomTabs.getHeight());
		bottomTabsTextDiamonds.setAlignment(Align.center);
		bottomTabsTextDiamonds.setFontScale(maxTabsFontScale);
		bottomTabsTextDiamonds.setColor(TAB_LABEL_COLOR_ACTIVE);
		fontGlyphLayout.setText(bottomTabsTextDiamonds.getStyle().font, bottomTabsTextDiamonds.getText());
		if (fontGlyphLayout.width * bottomTabsTextDiamonds.getFontScaleX() > maxTabsTextWidth) {
			bottomTabsTextDiamonds.setFontScale((0.8f * maxTabsTextWidth) / fontGlyphLayout.width);
		}
		// The diamonds label is 61% of the strip wide and right-aligned to the strip's end. It has
		// no listener, since it names the current screen.
		bottomTabsTextDiamonds.setPosition(bottomTabs.getX() + bottomTabs.getWidth() - bottomTabsTextDiamonds.getWidth(), bottomTabs.getY());
		mainStage.addActor(bottomTabsTextDiamonds);

		Label.LabelStyle diamondsLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		//diamond icon
		currentDiamondsIcon = new Image(urinalGame.texManager.commonDiamond);
		currentDiamondsIcon.setSize(40 * screenSizeFactor, 40 * screenSizeFactor);
		currentDiamondsIcon.setPosition(shopBkgImage.getX() + shopBkgImage.getWidth() * 0.05f, shopBkgImage.getTop() + shopBkgImage.getHeight() * 0.02f);
		currentDiamondsIcon.setTouchable(Touchable.disabled);
		mainStage.addActor(currentDiamondsIcon);
		//diamond number
		currentDiamondsLabel = new Label("", diamondsLabelStyle);
		currentDiamondsLabel.setSize(100 * screenSizeFactor, 30 * screenSizeFactor);
		currentDiamondsLabel.setFontScale(0.92f * screenSizeFactor);
		currentDiamondsLabel.setPosition(currentDiamondsIcon.getRight() + 12 * screenSizeFactor, currentDiamondsIcon.getY());
		currentDiamondsLabel.setAlignment(Align.left);
		currentDiamondsLabel.setTouchable(Touchable.disabled);
		mainStage.addActor(currentDiamondsLabel);
		urinalGame.isPendingUpdateDiamondCountOnScreen = true;

		btnClosePanel = new Button(
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondShopBtnClose.get(0)),
				new TextureRegionDrawable(urinalGame.texManager.mainMenuDiamondShopBtnClose.get(1)));
		btnClosePanel.setSize(50 * screenSizeFactor, 50 * screenSizeFactor);
		// Placed 10 units in from the panel's right edge, sitting just above the panel top; a
		// click returns to the main menu.
		btnClosePanel.setPosition(shopBkgImage.getRight() - 10 * screenSizeFactor - btnClosePanel.getWidth(), shopBkgImage.getTop() + 5 * screenSizeFactor);
		btnClosePanel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
			}
		});
		mainStage.addActor(btnClosePanel);

		//SCROLL VIEWER CONTAINER
		float scrollContainerWidth = 1.0f * shopBkgImage.getWidth();
		// The container spans the full panel width, minus a knob-width column on the right, and
		// about 80% of the panel height minus 6 units.
		float scrollContainerHeight = 0.7990033f * shopBkgImage.getHeight() - 6 * screenSizeFactor;
		float scrollKnobWidth = 0.032f * shopBkgImage.getWidth();

		scrollInnerDataTable = new Table();
		scrollInnerDataTable.setWidth(scrollContainerWidth - scrollKnobWidth);

		scrollContainer = new ScrollPane(scrollInnerDataTable);
		scrollContainer.setSize(scrollContainerWidth - scrollKnobWidth, scrollContainerHeight);
		scrollContainer.setPosition(shopBkgImage.getX(), shopBkgImage.getY() + shopBkgImage.getHeight() * 0.034883723f + 6 * screenSizeFactor);
		scrollContainer.setFadeScrollBars(false);
		// Only vertical scrolling is enabled, and the built-in scroll bars never fade; the
		// separate knob image shows the position.
		scrollContainer.setScrollingDisabled(true, false);
		mainStage.addActor(scrollContainer);

		scrollKnob = new Image(urinalGame.texManager.mainMenuDiamondShopScrollBar);
		// The knob is a quarter of the container height. Its starting Y is temporary, because
		// renderInner repositions it every frame.
		scrollKnob.setSize(scrollKnobWidth, 0.25f * scrollContainerHeight);
		scrollKnob.setPosition(shopBkgImage.getX() + scrollContainerWidth - scrollKnobWidth, shopBkgImage.getY());
		mainStage.addActor(scrollKnob);

		// Keeping the centre at least half a knob height inside the container edges keeps the
		// whole knob within the container.
		knobMaxCenterY = scrollContainer.getTop() - scrollKnob.getHeight() / 2.0f;
		knobMinCenterY = scrollContainer.getY() + scrollKnob.getHeight() / 2.0f;
	}

	@Override
	public void sendAnalyticsScreen() {

	}

	@Override
	public void renderInner(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		float percentageOfScrollInY = this.scrollContainer.getScrollPercentY();
		// Scroll percent 0 (top) maps to the highest centre and 1 (bottom) to the lowest. With a
		// minimum of 100, a maximum of 500 and a percent of 0.25, the centre is 100 + 0.75 * 400 =
		// 400.
		float knobCenterPosY = knobMinCenterY + (1.0f - percentageOfScrollInY) * (knobMaxCenterY - knobMinCenterY);
		scrollKnob.setY(knobCenterPosY - scrollKnob.getHeight() / 2.0f);
		// The knob is hidden when the content fits and no vertical scrolling is possible.
		scrollKnob.setVisible(scrollContainer.isScrollY());

		this.updateDiamondCountOnScreenIfNeeded();

		mainStage.act(delta);
		mainStage.draw();
		// Pending purchases are consumed after drawing, and then the completion check reads the
		// game's purchase timestamp in the same frame.
		urinalGame.updateTickConsumePendingPurchases();
		this.updateCheckPurchaseCompleteAndNotify();
		this.updateGoToPerksScreenIfNeeded();
	}

	private void updateGoToPerksScreenIfNeeded() {
		if (willGoToPerksScreenMs > 0 && willGoToPerksScreenMs < System.currentTimeMillis()) {
			// Reset before switching so the scheduled switch fires only once.
			willGoToPerksScreenMs = 0;
			urinalGame.setCurrentScreen(UrinalScreenType.SHOP_PERKS);
		}
	}

	private void updateCheckPurchaseCompleteAndNotify() {
		// Requires a purchase in the last 5 seconds and no toast in the last 10. For a purchase at
		// t = 1000, a frame at 1200 shows the toast and schedules the switch for 3700. The
		// 10-second gap then blocks any repeat until the 5-second window has passed, so each
		// purchase gives one toast.
		if (urinalGame.lastPurchaseDiamondsCompleteMs + 5000 >= System.currentTimeMillis() && lastNotifiedPurchaseCompleteMs + 10000 <= System.currentTimeMillis()) {
			lastNotifiedPurchaseCompleteMs = System.currentTimeMillis();
			urinalGame.showToast(urinalGame.translationManager.getDiamondsPurchasedTextForToast());
			willGoToPerksScreenMs = System.currentTimeMillis() + 2500;
		}
	}

	private void updateDiamondCountOnScreenIfNeeded() {
		if (urinalGame.isPendingUpdateDiamondCountOnScreen) {
			// The flag is cleared here, so the count is re-read only when another part of the game
			// raises it again.
			urinalGame.isPendingUpdateDiamondCountOnScreen = false;
			int countOfDiamonds = urinalGame.diamondManager.getCountOfDiamonds();
			currentDiamondsLabel.setText("" + countOfDiamonds);
			//we calculate label Y by setting labe position Y, and then subtracting half the height of font
			float centerLabelY = (currentDiamondsIcon.getY() + currentDiamondsIcon.getHeight() / 2.0f);
			fontGlyphLayout.setText(currentDiamondsLabel.getStyle().font, currentDiamondsLabel.getText());
			// With the icon at y 600 and 40 high, the centre is 620. A glyph height of 20 at scale
			// 0.92 gives 18.4, so y becomes 610.8.
			currentDiamondsLabel.setY(centerLabelY - (fontGlyphLayout.height * currentDiamondsLabel.getFontScaleY()) / 2.0f);
		}
	}

	@Override
	public void onScreenInitialized() {
		// Fills the pack rows, which needs the table and label created in showInner.
		this.populateBuyItems();
		urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.SCREEN_SHOP_DIAMOND);
	}

	@Override
	public void resize(int width, int height) {
		// The final true re-centres the camera on the new viewport.
		mainStage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
		;
	}

	@Override
	public void pause() {
		;
	}

	@Override
	public void resume() {
		;
	}

	@Override
	public void dispose() {
		mainStage.dispose();
	}

	@Override
	public boolean onBackPressed() {
		// Back closes an open dialog first. Otherwise it goes to the perks screen, unlike the
		// close button, which goes to the main menu. Returning true marks the key as handled.
		boolean wasDialogOpen = this.closeShowingDialogfIfOpen();
		if (!wasDialogOpen) {
			urinalGame.setCurrentScreen(UrinalScreenType.SHOP_PERKS);
		}
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {

	}

	public void showDialog(UrinalDefaultDialog dialogToShow) {
		// Only one dialog shows at a time; a request made while another dialog is visible is
		// dropped.
		if (currentShowingDialog == null || !currentShowingDialog.isVisible()) {
			currentShowingDialog = dialogToShow;
			currentShowingDialog.show(mainStage);
		}
	}

	private void populateBuyItems() {
		// Sets the text without re-centring; the vertical centring happens only in
		// updateDiamondCountOnScreenIfNeeded.
		currentDiamondsLabel.setText("" + urinalGame.diamondManager.getCountOfDiamonds());
		// Clearing first means a repeated call replaces the rows instead of duplicating them.
		scrollInnerDataTable.clear();
		float lineElemHeight = 120 * screenSizeFactor;
		final int numElements = UrinalShopDiamondPackType.values().length;

		// One row per pack enum constant, in declaration order.
		for (int i = 0; i < numElements; i++) {
			final UrinalShopDiamondPackType buyItemType = UrinalShopDiamondPackType.values()[i];

			//the whole row of the element
			Group buyItemLineGroup = new Group();
			buyItemLineGroup.setSize(scrollInnerDataTable.getWidth(), lineElemHeight);
			// The row group itself never takes touches; of its children, only the buy button has
			// touch enabled.
			buyItemLineGroup.setTouchable(Touchable.childrenOnly);

			//background of the line, darker
			if (i % 2 == 1) {
				Image buyLineBkg = new Image(urinalGame.texManager.mainMenuDiamondShopItemLineBkg);
				buyLineBkg.setSize(buyItemLineGroup.getWidth() * 0.995f, buyItemLineGroup.getHeight());
				buyLineBkg.setTouchable(Touchable.disabled);
				buyItemLineGroup.addActor(buyLineBkg);
			}

			//left icon texture
			Image leftIcon = new Image(urinalGame.texManager.getShopDiamondPackIcon(buyItemType));
			// The icon is 45% of the row height with a fixed width-to-height ratio, and it is
			// centred vertically 4 units from the left.
			leftIcon.setSize(buyItemLineGroup.getHeight() * 0.45f * 1.2419355f, buyItemLineGroup.getHeight() * 0.45f);
			leftIcon.setPosition(4 * screenSizeFactor, (buyItemLineGroup.getHeight() - leftIcon.getHeight()) / 2.0f);
			leftIcon.setTouchable(Touchable.disabled);
			buyItemLineGroup.addActor(leftIcon);

			//right btn
			Array<TextureAtlas.AtlasRegion> actionButtonTex = urinalGame.texManager.commonLangShopBtnBuy;
			float heightAreaForButton = buyItemLineGroup.getHeight() * 0.6f;

			UrinalIapPriceInfo boostPriceInfo = urinalGame.diamondManager.getShopDiamondPackPriceInUSD(buyItemType);
			String priceValue = "";
			// With no price info, the price label shows empty text.
			if (boostPriceInfo != null) {
				priceValue = boostPriceInfo.priceText;
			}
			float actionButtonHeight = buyItemLineGroup.getHeight() * 0.5f;
			// The button is half the row height tall, with a fixed width-to-height ratio.
			float actionButtonWidth = buyItemLineGroup.getHeight() * 0.5f * 1.5217391f;

			//title and info, texts
			float titleTextWidth = buyItemLineGroup.getWidth() - (actionButtonWidth / 2.0f) - leftIcon.getRight() - 10 * screenSizeFactor;
			float bodyTextWidth = buyItemLineGroup.getWidth() * 0.99f - actionButtonWidth - leftIcon.getWidth() - 15 * screenSizeFactor;
			Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
			Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
			Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

			String boostTitleText = urinalGame.translationManager.getDiamondPackShopItemText(buyItemType, true).toLowerCase();
			String boostBodyText = urinalGame.translationManager.getDiamondPackShopItemText(buyItemType, false);

			Label titleLabel = new Label(boostTitleText, titleLabelStyle);
			titleLabel.setSize(titleTextWidth, 25 * screenSizeFactor);
			fontGlyphLayout.setText(titleLabel.getStyle().font, titleLabel.getText());
			// The scale fits the title to its width but is capped at 0.65 * screenSizeFactor. With
			// a factor of 1, a 300-wide box and 600-wide text give 0.5, and 200-wide text gives
			// 1.5, which is capped to 0.65.
			float fontScale = titleLabel.getWidth() / fontGlyphLayout.width;
			if (fontScale > 0.65f * screenSizeFactor) {
				fontScale = 0.65f * screenSizeFactor;
			}
			titleLabel.setFontScale(fontScale);
			titleLabel.setPosition(leftIcon.getRight() + 5 * screenSizeFactor, buyItemLineGroup.getHeight() - titleLabel.getHeight() - 6 * screenSizeFactor);
			titleLabel.setAlignment(Align.left);
			titleLabel.setTouchable(Touchable.disabled);
			buyItemLineGroup.addActor(titleLabel);

			Label bodyLabel = new Label(boostBodyText, bodyLabelStyle);
			bodyLabel.setFontScale(0.6f * screenSizeFactor);
			// The body wraps within the row height left below the title.
			bodyLabel.setSize(bodyTextWidth, buyItemLineGroup.getHeight() - titleLabel.getHeight());
			bodyLabel.setPosition(leftIcon.getRight() + 5 * screenSizeFactor, 0);
			bodyLabel.setColor(Color.valueOf("74906c"));
			bodyLabel.setAlignment(Align.left);
			bodyLabel.setTouchable(Touchable.disabled);
			bodyLabel.setWrap(true);
			buyItemLineGroup.addActor(bodyLabel);

			// The button area is the lower 60% of the row, and the price is centred in the upper
			// 40%. For a row 120 high, this value is 48, and the price centre is (120 + 48) / 2 =
			// 84.
			float pricePositionVert = buyItemLineGroup.getHeight() - heightAreaForButton;
			Label priceLabel = new Label(priceValue, valueLabelStyle);
			priceLabel.setFontScale(0.7f * screenSizeFactor);
			priceLabel.setSize(150 * screenSizeFactor, 20 * screenSizeFactor);
			priceLabel.setPosition(buyItemLineGroup.getWidth() * 0.99f - priceLabel.getWidth(), (buyItemLineGroup.getHeight() + pricePositionVert) / 2.0f - priceLabel.getHeight() / 2.0f);
			priceLabel.setAlignment(Align.right);
			priceLabel.setTouchable(Touchable.disabled);
			buyItemLineGroup.addActor(priceLabel);

			Button rightActionButton = new Button(
					new TextureRegionDrawable(actionButtonTex.get(0)),
					new TextureRegionDrawable(actionButtonTex.get(1)));
			rightActionButton.setSize(actionButtonWidth, actionButtonHeight);
			// Centres the button in the lower area; with a row 120 high, that is (72 - 60) / 2 =
			// 6.
			rightActionButton.setPosition(buyItemLineGroup.getWidth() * 0.99f - rightActionButton.getWidth(), (heightAreaForButton - actionButtonHeight) / 2.0f);
			// The listener captures this iteration's final pack type, so each button buys its own
			// pack.
			rightActionButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					buyClickedItem(buyItemType);
				}
			});
			buyItemLineGroup.addActor(rightActionButton);

			// Calling row() before add puts each group on its own table row.
			scrollInnerDataTable.row();
			scrollInnerDataTable.add(buyItemLineGroup);
		}
	}
	private void buyClickedItem(final UrinalShopDiamondPackType diamondPackType) {
		// A pack with no IAP mapping is only logged. Otherwise the purchase is started and not
		// awaited here; renderInner later polls the game's completion timestamp.
		UrinalIapPurchasableItemType purchasableIapType = urinalGame.diamondManager.getIapFromDiamondPackType(diamondPackType);
		if (purchasableIapType == null) {
			Gdx.app.log(this.getClass().getName(), "buyClickedItem: Unknown type: " + diamondPackType);
		} else {
			urinalGame.soundManager.playButtonBuySound();
			urinalGame.runtimeManager.getIapRuntime().buyPurchasableItem(purchasableIapType);
		}
	}

}
