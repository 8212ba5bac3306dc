/*
 * Builds a modal boost shop that sits over the match HUD: a dimming backdrop, a background, a
 * title, a cash readout, a close button, and a vertical scroll list with a knob drawn by hand.
 * showBuyBoostsPanel rebuilds the rows from the current match's cash, prices and buyable state. It
 * then shows the group, notifies the match screen and pauses the speed-boost music;
 * closeShopPanelAndContinueMatch undoes those steps. Each row's action button queues a buy
 * command, and that command's callback rebuilds the rows, keeps the scroll position, and plays a
 * sound or shows a no-money toast. The knob's Y is recomputed on every draw from the scroll pane's
 * percentage, using bounds fixed in the constructor.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandBuyBoost;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.screen.UrinalScreenMatch;

import java.util.ArrayList;
import java.util.List;

public class UrinalHudPanelBoostsShop extends Group {

    /**
     * Reused to measure text at the font's own scale, so title labels can be rescaled to fit; each
     * setText call overwrites the previous measurement.
     */
    private final GlyphLayout fontGlyphLayout; //auxiliary font helper class
    private final UrinalGame urinalGame;
    private final UrinalScreenMatch screenMatch;
    private final UrinalScreenMatchHud screenMatchHud;
    /**
     * Read once from the match screen; every size and offset in the panel is multiplied by it.
     */
    private final float screenSizeFactor;
    private final Image shopBkgImage;
    private final Image greyTransparentShadowRect;

    private final Label topPanelTitle;
    private final Label currentCashLabel;
    private final Button btnClosePanel;

    private final Table scrollInnerDataTable;
    private final ScrollPane scrollContainer;
    private final Image scrollKnob;
    /**
     * Vertical range for the knob's center, set at the end of the constructor and interpolated in
     * the knob's draw.
     */
    private float knobMaxCenterY;
    private float knobMinCenterY;


    public UrinalHudPanelBoostsShop(UrinalGame urinalGameParam, UrinalScreenMatch screenMatchParam, UrinalScreenMatchHud screenMatchHud) {

        this.fontGlyphLayout = new GlyphLayout();
        this.urinalGame = urinalGameParam;
        this.screenMatch = screenMatchParam;
        this.screenMatchHud = screenMatchHud;
        this.screenSizeFactor = screenMatch.screenSizeFactor;
        float screenWidth = screenMatch.getScreenWidth();
        float screenHeight = screenMatch.getScreenHeight();

        // The group is only 1x1, so children are placed in screen coordinates; it stays hidden
        // until showBuyBoostsPanel.
        setSize(1f, 1f);
        setVisible(false);

        //dark image lock
        Image bkgDarkImage = new Image(urinalGameParam.texManager.commonWhiteSquare);
        bkgDarkImage.setSize(1.1f * screenWidth, 1.1f * screenHeight);
        // Centers an image 10% larger than the screen, so it overhangs each edge; for a 1000-wide
        // screen it is 1100 wide at x = -550 + 500 = -50.
        bkgDarkImage.setPosition(-(bkgDarkImage.getWidth() / 2f) + (screenWidth / 2f), -(bkgDarkImage.getHeight() / 2f) + (screenHeight / 2f));
        bkgDarkImage.setColor(0f, 0f, 0f, 0.7f);
        // The touchable backdrop with a click listener receives presses outside the shop, so they
        // don't reach the match actors behind it.
        bkgDarkImage.addListener(new ClickListener());
        addActor(bkgDarkImage);

        //Image background
        float shopSquareSide = 0.95f * screenWidth;
        // Height is the side times 905/900; with a 950 side that gives about 955.3.
        float shopHeight = shopSquareSide * (905f / 900f);
        float adBoxHeight = 0.1f * screenHeight;
        // With ads removed the panel is centered vertically; otherwise it drops by half of 10% of
        // the screen height.
        if (urinalGame.adsManager.isAdsRemoved()) {
            adBoxHeight = 0f;
        }
        shopBkgImage = new Image(urinalGame.texManager.matchHudShopBkg);
        shopBkgImage.setSize(shopSquareSide, shopHeight);
        shopBkgImage.setPosition((screenWidth - shopBkgImage.getWidth()) / 2f, (screenHeight - shopBkgImage.getHeight()) / 2f - (adBoxHeight / 2f));
        shopBkgImage.addListener(new ClickListener());

        greyTransparentShadowRect = new Image(urinalGameParam.texManager.commonWhiteSquare);
        greyTransparentShadowRect.setSize(shopBkgImage.getWidth() * 0.93f, 12f * screenSizeFactor);
        // A 93%-wide strip centered on the background, starting one unit below its top edge; it
        // has touch disabled so it never blocks the buttons.
        greyTransparentShadowRect.setPosition(shopBkgImage.getX() + (shopBkgImage.getWidth() - greyTransparentShadowRect.getWidth()) / 2f, shopBkgImage.getTop() - 1f * screenSizeFactor);
        greyTransparentShadowRect.setColor(0f, 0f, 0f, 0.2f);
        greyTransparentShadowRect.setTouchable(Touchable.disabled);

        addActor(shopBkgImage);
        addActor(greyTransparentShadowRect);


        Label.LabelStyle whiteLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontEgbWhite, Color.WHITE);
        Label.LabelStyle colorLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontEgbColor, Color.WHITE);

        //top top label title
        topPanelTitle = new Label(urinalGame.translationManager.getBoostsShopPanelTitle().toLowerCase(), whiteLabelStyle);
        topPanelTitle.setFontScale(1.99f * this.screenSizeFactor);
        topPanelTitle.setSize(screenWidth / 2f, 50f * this.screenSizeFactor);
        topPanelTitle.setPosition((screenWidth - topPanelTitle.getWidth()) / 2f, shopBkgImage.getTop() - (10f * this.screenSizeFactor));
        topPanelTitle.setAlignment(Align.bottom);
        topPanelTitle.setTouchable(Touchable.disabled);
        addActor(topPanelTitle);

        fontGlyphLayout.setText(topPanelTitle.getStyle().font, topPanelTitle.getText());
        // If the measured width at scale 1.99 exceeds 60% of the background, the scale maps the
        // text to 0.6 of the screen width; for a glyph width of 400 on a 1000 screen, 796 > 570
        // gives scale 1.5.
        if (fontGlyphLayout.width * topPanelTitle.getFontScaleX() > 0.6f * shopBkgImage.getWidth()) {
            topPanelTitle.setFontScale(0.6f * screenWidth / fontGlyphLayout.width);
        }
        // The Y offset uses the unscaled layout height from the measurement above.
        topPanelTitle.setY(shopBkgImage.getTop() - 0.21f * fontGlyphLayout.height);


        //Top label current cash
        currentCashLabel = new Label("$", colorLabelStyle);
        currentCashLabel.setSize(100f * screenSizeFactor, 30f * screenSizeFactor);
        currentCashLabel.setFontScale(0.95f * screenSizeFactor);
        // Sits centered 5 units below the background's bottom edge.
        currentCashLabel.setPosition((screenMatchParam.getScreenWidth() - currentCashLabel.getWidth()) / 2f, shopBkgImage.getY() - (5f * screenSizeFactor) - currentCashLabel.getHeight());
        currentCashLabel.setAlignment(Align.center);
        currentCashLabel.setTouchable(Touchable.disabled);
        addActor(currentCashLabel);

        //Close panel button
        btnClosePanel = new Button(new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(0)),
                new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(1)));
        btnClosePanel.setSize(70f * screenSizeFactor, 70f * screenSizeFactor);
        // Top-right corner, resting just above the background's top edge.
        btnClosePanel.setPosition(shopBkgImage.getRight() - (1f * screenSizeFactor) - btnClosePanel.getWidth(), shopBkgImage.getTop() + (1f * screenSizeFactor));
        btnClosePanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonSound();
                closeShopPanelAndContinueMatch();
            }
        });
        addActor(btnClosePanel);


        float containerWidthBg = 1f * shopBkgImage.getWidth();
        // The list takes this fraction of the background height, and its width loses the strip
        // reserved for the knob.
        float containerHeightBg = 0.7990033f * shopBkgImage.getHeight();
        float scrollWidth2 = 0.032f * shopBkgImage.getWidth();

        //scroll has a fixed height over the background
        this.scrollInnerDataTable = new Table();
        this.scrollInnerDataTable.setWidth(containerWidthBg - scrollWidth2);
        this.scrollContainer = new ScrollPane(this.scrollInnerDataTable);
        this.scrollContainer.setSize(containerWidthBg - scrollWidth2, containerHeightBg);
        // The list's bottom is raised by this fraction of the background height.
        this.scrollContainer.setPosition(shopBkgImage.getX(), shopBkgImage.getY() + (shopBkgImage.getHeight() * 0.034883723f));
        this.scrollContainer.setFadeScrollBars(false);
        // Bars stay visible, and only vertical scrolling is allowed.
        this.scrollContainer.setScrollingDisabled(true, false);
        addActor(this.scrollContainer);

        //scroll bar
        this.scrollKnob = new Image(urinalGame.texManager.matchHudShopScrollBar) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                float scrollPercentY = UrinalHudPanelBoostsShop.this.scrollContainer.getScrollPercentY();
                // Percent 0 is the top, so the center goes to the max; with min 100, max 500 and
                // percent 0.25, the center is 100 + 0.75 * 400 = 400. The Y is set after
                // super.draw, so the new position shows on the next frame.
                float knobCenterPosY = UrinalHudPanelBoostsShop.this.knobMinCenterY + ((1f - scrollPercentY) * (UrinalHudPanelBoostsShop.this.knobMaxCenterY - UrinalHudPanelBoostsShop.this.knobMinCenterY));
                UrinalHudPanelBoostsShop.this.scrollKnob.setY(knobCenterPosY - (UrinalHudPanelBoostsShop.this.scrollKnob.getHeight() / 2f));

            }
        };
        // The knob is a quarter of the list's height and sits in the reserved strip at the
        // background's right edge.
        this.scrollKnob.setSize(scrollWidth2, 0.25f * containerHeightBg);
        this.scrollKnob.setPosition(shopBkgImage.getX() + containerWidthBg - scrollWidth2, shopBkgImage.getY());
        addActor(this.scrollKnob);
        // These are computed after setSize because they depend on the knob's height; they are not
        // updated again.
        this.knobMaxCenterY = this.scrollContainer.getTop() - (this.scrollKnob.getHeight() / 2f);
        this.knobMinCenterY = this.scrollContainer.getY() + (this.scrollKnob.getHeight() / 2f);

    }

    /**
     * Rebuilds every row. It runs on each show and after each buy response, so cash, prices and
     * sold state stay current.
     */
    private void populateBuyItems() {
        currentCashLabel.setText("$" + urinalGame.currentMatch.currentCash);	//set current player cash

        // Removes the old rows so repeated calls don't duplicate them.
        scrollInnerDataTable.clear();

        float lineElemHeight = 140f * screenSizeFactor;

        List<UrinalBoostType> boostsList = buildBoostsOrderedList();

        // Rows with odd indexes get a stripe background, which alternates the look.
        for (int i = 0; i < boostsList.size(); i++) {
            final UrinalBoostType boostType = boostsList.get(i);
            final Group buyItemLineGroup = new Group();
            buyItemLineGroup.setSize(scrollInnerDataTable.getWidth(), lineElemHeight);
            buyItemLineGroup.setTouchable(Touchable.childrenOnly);

            //add background image with alternated colors
            if (i % 2 == 1) {
                Image buyLineBkg = new Image(urinalGame.texManager.matchHudShopItemLineBkg);
                buyLineBkg.setSize(buyItemLineGroup.getWidth() * 0.995f, buyItemLineGroup.getHeight());
                buyLineBkg.setTouchable(Touchable.disabled);
                buyItemLineGroup.addActor(buyLineBkg);
            }

            //add boost icon
            Image leftIcon = new Image(urinalGame.texManager.getBoostIcon(boostType));
            // Height is 45% of the row and width is that times 1.2419355; for a 140 row that is 63
            // by about 78.2.
            leftIcon.setSize(buyItemLineGroup.getHeight() * 0.45f * 1.2419355f, buyItemLineGroup.getHeight() * 0.45f);
            leftIcon.setPosition(3f * screenSizeFactor, (buyItemLineGroup.getHeight() - leftIcon.getHeight()) / 2f);
            leftIcon.setTouchable(Touchable.disabled);
            buyItemLineGroup.addActor(leftIcon);

            //Build right action button
            TextureAtlas.AtlasRegion actionButtonTex = null;
            TextureAtlas.AtlasRegion actionButtonPressTex = null;
            // If no switch case matches, the textures stay null and the button area stays 0.
            float heightAreaForButton = 0f;
            boolean hasActionButton = true;
            boolean hasPrice = false;	//(of right action button)

            // The price is fetched for every type, but only the paid cases show it.
            int boostPrice = urinalGame.currentMatch.prices.getBoostPrice(boostType);
            int moneyValue = 0;

            switch (boostType) {
                // The video row shows no price, takes the taller button area, and passes the bonus
                // cash to the row texts.
                case EXTRA_CASH_VIDEO:
                    hasPrice = false;
                    heightAreaForButton = buyItemLineGroup.getHeight() * 0.9f;
                    actionButtonTex = urinalGame.texManager.commonLangShopBtnWatch.get(0);
                    actionButtonPressTex = urinalGame.texManager.commonLangShopBtnWatch.get(1);
                    moneyValue = urinalGame.currentMatch.prices.getWatchVideoBonusCash();
                    break;

                case BOOST_HAPPINESS:
                case SPEED_FRENZY:
                case EXTRA_LIFE:
                case CLEAN_ALL_TILES:
                    // Paid rows keep the button in the bottom 60%, which leaves the top band for
                    // the price label.
                    hasPrice = true;
                    heightAreaForButton = buyItemLineGroup.getHeight() * 0.6f;
                    actionButtonTex = urinalGame.texManager.commonLangShopBtnBuy.get(0);
                    actionButtonPressTex = urinalGame.texManager.commonLangShopBtnBuy.get(1);
                    moneyValue = boostPrice;
                    break;

                default:
                    break;
            }

            // The button is half the row height, and its width is that times 1.5217391; for a 140
            // row that is 70 by about 106.5.
            float actionButtonHeight = buyItemLineGroup.getHeight() * 0.5f;
            float actionButtonWidth = buyItemLineGroup.getHeight() * 0.5f * 1.5217391f;

            //text side areas
            float titleTextWidth = buyItemLineGroup.getWidth() - (actionButtonWidth / 2f) - leftIcon.getRight() - (10f * screenSizeFactor);
            // Body text width is what remains after the icon, the button and a 15-unit gap.
            float bodyTextWidth = (0.99f * buyItemLineGroup.getWidth()) - actionButtonWidth - leftIcon.getWidth() - (15f * screenSizeFactor);

            //Middle label style
            Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
            Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbColor, Color.WHITE);
            Label.LabelStyle bodyLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

            // Both the title and the body get moneyValue, which is the bonus cash or the price;
            // only the title is lowercased.
            String boostTitleText = urinalGame.translationManager.getShopBoostText(boostType, true, moneyValue).toLowerCase();
            String boostBodyText = urinalGame.translationManager.getShopBoostText(boostType, false, moneyValue);

            Label titleLabel = new Label(boostTitleText, titleLabelStyle);
            titleLabel.setSize(titleTextWidth, 25f * screenSizeFactor);
            fontGlyphLayout.setText(titleLabel.getStyle().font, titleLabel.getText());
            // The scale fits the title to its label width, capped at 0.65 times the size factor;
            // width 500 and glyph 1000 give 0.5, while glyph 400 gives 1.25, which is capped.
            float fontScale = titleLabel.getWidth() / fontGlyphLayout.width;
            if (fontScale > 0.65f * screenMatch.screenSizeFactor) {
                fontScale = 0.65f * screenMatch.screenSizeFactor;
            }
            titleLabel.setFontScale(fontScale);
            // The title is anchored 6 units below the row's top.
            titleLabel.setPosition(leftIcon.getRight() + 5f * screenSizeFactor, buyItemLineGroup.getHeight() - titleLabel.getHeight() - (6f * screenSizeFactor));
            titleLabel.setAlignment(Align.left);
            titleLabel.setTouchable(Touchable.disabled);
            buyItemLineGroup.addActor(titleLabel);

            Label bodyLabel = new Label(boostBodyText, bodyLabelStyle);
            bodyLabel.setFontScale(0.6f * screenSizeFactor);
            // The body fills the height below the title and wraps within its width.
            bodyLabel.setSize(bodyTextWidth, buyItemLineGroup.getHeight() - titleLabel.getHeight());
            bodyLabel.setPosition(leftIcon.getRight() + 5f * screenSizeFactor, 0f);
            bodyLabel.setColor(Color.valueOf("b17375"));
            bodyLabel.setAlignment(Align.left);
            bodyLabel.setTouchable(Touchable.disabled);
            bodyLabel.setWrap(true);
            buyItemLineGroup.addActor(bodyLabel);

            //if not buyable any more (already bought)
            if (!urinalGame.currentMatch.isBoostBuyable(boostType)) {
                // A boost that can't be bought any more loses its price and button and shows a
                // sold tag instead.
                hasPrice = false;
                hasActionButton = false;
                heightAreaForButton = buyItemLineGroup.getHeight() * 0.9f;
                actionButtonTex = urinalGame.texManager.commonLangShopTagSold;
            }


            if (hasActionButton) {
                if (hasPrice) {
                    //add buy price to the buttons
                    float pricePositionVert = (buyItemLineGroup.getHeight() - heightAreaForButton);
                    Label priceLabel = new Label("$" + boostPrice, valueLabelStyle);
                    priceLabel.setFontScale(0.8f * this.screenSizeFactor);
                    priceLabel.setSize(150f * this.screenSizeFactor, 20f * this.screenSizeFactor);
                    priceLabel.setPosition((buyItemLineGroup.getWidth() * 0.99f) - priceLabel.getWidth(), ((buyItemLineGroup.getHeight() + pricePositionVert) / 2f) - (priceLabel.getHeight() / 2f));
                    priceLabel.setAlignment(Align.right);
                    priceLabel.setTouchable(Touchable.disabled);
                    buyItemLineGroup.addActor(priceLabel);
                }

                final Button rightActionButton = new Button(new TextureRegionDrawable(actionButtonTex), new TextureRegionDrawable(actionButtonPressTex));
                rightActionButton.setSize(actionButtonWidth, actionButtonHeight);
                // Centers the button inside the bottom area; for an 84 area and a 70 button it
                // sits at y = 7.
                rightActionButton.setPosition((buyItemLineGroup.getWidth() * 0.99f) - rightActionButton.getWidth(), (heightAreaForButton - actionButtonHeight) / 2f);
                rightActionButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The row's final boostType is captured, so each button buys its own
                        // boost.
                        buyClickedBoost(boostType);
                    }
                });
                buyItemLineGroup.addActor(rightActionButton);
            } else {
                Image rightSoldTag = new Image(urinalGame.texManager.commonLangShopTagSold);
                rightSoldTag.setSize(actionButtonWidth, actionButtonHeight);
                // The sold tag is centered vertically on the whole row and placed at 98% of the
                // width, not 99%.
                rightSoldTag.setPosition((buyItemLineGroup.getWidth() * 0.98f) - rightSoldTag.getWidth(), (buyItemLineGroup.getHeight() - actionButtonHeight) / 2f);
                rightSoldTag.setTouchable(Touchable.disabled);
                buyItemLineGroup.addActor(rightSoldTag);
            }


            // Starting a new row before each add puts every line group in its own table row.
            scrollInnerDataTable.row();
            scrollInnerDataTable.add(buyItemLineGroup);
        }
    }

    /**
     * Returns the boosts in enum declaration order, leaving out the video reward when the runtime
     * reports that video ads aren't implemented.
     */
    private List<UrinalBoostType> buildBoostsOrderedList() {
        List<UrinalBoostType> boostsList = new ArrayList<UrinalBoostType>();

        for (UrinalBoostType boostType : UrinalBoostType.values()) {
            if (boostType == UrinalBoostType.EXTRA_CASH_VIDEO && !UrinalGame.getInstance().runtimeManager.isImplementedVideoAd()) {
                continue;
            }
            boostsList.add(boostType);
        }

        return boostsList;
    }

    /**
     * Hides the panel first, so the match screen sees the new visibility when notified, then
     * resumes the speed-boost music if that applies.
     */
    public void closeShopPanelAndContinueMatch() {
        setVisible(false);
        screenMatch.onModalPanelVisibilityChanged();

        urinalGame.soundManager.resumeMusicBoostSpeedIfApplicable();
    }

    /**
     * Populates before showing, so the panel never appears with stale cash or sold states; it
     * pauses the speed-boost music while open.
     */
    public void showBuyBoostsPanel() {
        populateBuyItems();
        setVisible(true);
        screenMatch.onModalPanelVisibilityChanged();

        urinalGame.soundManager.pauseMusicBoostSpeed();
    }

    /**
     * Only queues a command on the command manager; the result arrives later through the callback.
     */
    private void buyClickedBoost(final UrinalBoostType boostType) {
        UrinalCommandBuyBoost buyBoostCmd = new UrinalCommandBuyBoost(boostType, new UrinalResponseCallback() {
            @Override
            public void processResponseAsync(final UrinalCommandAsyncResponse response) {
                // Repopulating rebuilds the table, so the scroll percentage is saved and restored
                // around it to keep the list where the player left it.
                float currentScrollPosition = scrollContainer.getScrollPercentY();
                populateBuyItems(); //reloads shows again
                scrollContainer.setScrollPercentY(currentScrollPosition);

                // Success plays a purchase sound, except for the video reward; no money shows a
                // toast; any other response only refreshes the rows.
                if (response.responseType == UrinalCommandResponseType.SUCCESS) {
                    if (boostType != UrinalBoostType.EXTRA_CASH_VIDEO) {
                        urinalGame.soundManager.playBoughtBoostOthersSound();
                    }
                } else if (response.responseType == UrinalCommandResponseType.ERROR_FAILED_NO_MONEY) {
                    screenMatch.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
                }
            }
        });
        urinalGame.commandManager.addCommand(buyBoostCmd);

    }
}
