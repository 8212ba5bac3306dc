/*
 * A modal overlay, hidden until the match asks for it, that offers the player one more life either
 * by spending diamonds or by watching a rewarded video. Each option is allowed a limited number of
 * times per match, using counts kept in the prefs manager and one extra continue granted by a shop
 * perk. If the player has too few diamonds, the game state is set to a buy-diamonds flow and the
 * screen changes to the main menu. When the panel is shown again,
 * continueBuyDiamondsFlowIfApplicable finishes that purchase. After a video starts, draw polls
 * twice a second and closes the panel once the match has lives again. The setVisible override
 * keeps the match's modal flag and the screen in step with the panel.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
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
import com.altarex.urinal.model.type.UrinalBuyDiamondsFlowToBuyLifeState;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.screen.UrinalScreenMatch;

public class UrinalHudPanelBuyLifeContinueGame extends Group {

    /**
     * Upper bound for the title font scale, multiplied by screenSizeFactor; the fit-to-width scale
     * worked out in the constructor is used only when it is smaller.
     */
    private static final float MAX_TITLE_FONT_SCALE = 0.9f;

    /**
     * Reusable layout for measuring text; the constructor uses it for the title width and
     * showBuyLifePanel for the diamond label height.
     */
    private final GlyphLayout fontGlyphLayout = new GlyphLayout();
    /**
     * Millisecond timestamps used for throttling: 500 ms between video-finished checks and 1000 ms
     * between accepted button clicks; a value of 0 lets the first call through.
     */
    private long lastCheckVideoFinishedMs, lastClickedBtnBuyLifeMs, lastClickedBtnWatchVideoMs;
    /**
     * Set only after a video ad has actually started and cleared on every showing;
     * updateCheckVideoFinished reads it to decide whether to close the panel.
     */
    private boolean hasClickedToShowVideo = false;

    protected final UrinalGame urinalGame;
    protected final UrinalScreenMatch screenMatch;
    private final UrinalScreenMatchHud screenMatchHud;

    private final Image panelBkgImage;
    private final Label subtitleLabel;
    private final Button btnClosePanel, btnContinueBuyingLife, btnContinueWatchingVideo;

    private final Image currentDiamondsIcon;
    private final Label currentDiamondsLabel;

    public UrinalHudPanelBuyLifeContinueGame(final UrinalGame urinalGameParam, final UrinalScreenMatch screenMatchParam, final UrinalScreenMatchHud screenMatchHud) {

        this.urinalGame = urinalGameParam;
        this.screenMatch = screenMatchParam;
        this.screenMatchHud = screenMatchHud;

        final float screenWidth = this.screenMatch.getScreenWidth();
        final float screenHeight = this.screenMatch.getScreenHeight();
        final float screenSizeFactor = this.screenMatch.screenSizeFactor;

        this.setSize(screenWidth, screenHeight);
        // Hiding the panel goes through the overridden setVisible, which uses urinalGame and
        // screenMatch, so those fields must be assigned before this call.
        this.setVisible(false);

        final Image bkgDarkImage = new Image(urinalGameParam.texManager.commonWhiteSquare);
        // Dim overlay 10% larger than the screen and centred on it; for example, a 1000-wide
        // screen gives a 1100-wide overlay placed at x = -50.
        bkgDarkImage.setSize(1.1f * screenWidth, 1.1f * screenHeight);
        bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2 + this.getWidth() / 2, -bkgDarkImage.getHeight() / 2 + this.getHeight() / 2);
        bkgDarkImage.setColor(0, 0, 0, 0.4f);
        // The listener makes the overlay accept touches, so taps on the dimmed area are absorbed
        // here instead of reaching the match behind it.
        bkgDarkImage.addListener(new ClickListener());
        this.addActor(bkgDarkImage);

        // Room kept for a banner, 10% of the screen height, dropped to 0 when ads are removed; the
        // panel's centred y is reduced by half of it, for example by 40 on an 800-high screen.
        float bannerMaxHeight = 0.1f * screenHeight;
        if (urinalGame.adsManager.isAdsRemoved()) {
            bannerMaxHeight = 0;
        }

        //MAIN BKG
        this.panelBkgImage = new Image(this.urinalGame.texManager.commonDialogBkg);
        this.panelBkgImage.setColor(Color.valueOf("43578a"));
        // The panel covers 75% of the width and 46% of the height; later sizes and positions in
        // this constructor are fractions of it.
        this.panelBkgImage.setSize(this.getWidth() * 0.75f, this.getHeight() * 0.46f);
        this.panelBkgImage.setPosition((screenWidth - this.panelBkgImage.getWidth()) / 2, (screenHeight - this.panelBkgImage.getHeight()) / 2 - bannerMaxHeight / 2);
        this.panelBkgImage.addListener(new ClickListener());
        this.addActor(this.panelBkgImage);

        //HEARTS TOP
        final float heartsWidth = 0.31458333f * this.panelBkgImage.getWidth();
        final Image topLeftHearts = new Image(this.urinalGame.texManager.matchHudContinueTopHearts);
        topLeftHearts.setSize(heartsWidth, 0.6979866f * heartsWidth);
        // The hearts are aligned to the panel's left edge, and their vertical centre sits on the
        // panel's top edge.
        topLeftHearts.setPosition(this.panelBkgImage.getX(), this.panelBkgImage.getTop() - topLeftHearts.getHeight() / 2);
        this.addActor(topLeftHearts);


        //TEXT: TITLE AND SUBTITLE
        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParBoldWhite, Color.WHITE);
        final Label.LabelStyle subtitleLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParRegularWhite, Color.WHITE);

        final Label titleLabel = new Label(this.urinalGame.translationManager.getBuyLifeContinueMatchTitle(), titleLabelStyle);
        titleLabel.setColor(Color.WHITE);
        titleLabel.setFontScale(UrinalHudPanelBuyLifeContinueGame.MAX_TITLE_FONT_SCALE * screenMatchParam.screenSizeFactor);
        titleLabel.setAlignment(Align.center);
        titleLabel.setSize(this.panelBkgImage.getWidth() * 0.90f, 20 * screenSizeFactor);
        titleLabel.setPosition(this.panelBkgImage.getX() + (this.panelBkgImage.getWidth() - titleLabel.getWidth()) / 2 + 0.006f * this.panelBkgImage.getWidth(), this.panelBkgImage.getY() + this.panelBkgImage.getHeight() * 0.78f);
        this.addActor(titleLabel);
        // Measured with the font's own scale, so fontScale is the scale at which the text fills
        // the label width exactly. For example, a 540 label width over a 600 text width gives 0.9,
        // which is applied only if it is at or below MAX_TITLE_FONT_SCALE * screenSizeFactor.
        this.fontGlyphLayout.setText(titleLabel.getStyle().font, titleLabel.getText());
        final float fontScale = titleLabel.getWidth() / this.fontGlyphLayout.width;
        if (fontScale <= UrinalHudPanelBuyLifeContinueGame.MAX_TITLE_FONT_SCALE * screenMatchParam.screenSizeFactor) {
            titleLabel.setFontScale(fontScale);
        }

        // Placeholder text assuming both options; showBuyLifePanel replaces it with the text for
        // the options actually available.
        this.subtitleLabel = new Label(this.urinalGame.translationManager.getBuyLifeContinueMatchSubtitle(true, true), subtitleLabelStyle);
        this.subtitleLabel.setColor(Color.valueOf("92a5d4"));
        this.subtitleLabel.setFontScale(0.75f * screenMatchParam.screenSizeFactor);
        this.subtitleLabel.setAlignment(Align.center);
        this.subtitleLabel.setSize(this.panelBkgImage.getWidth() * 0.92f, 80 * screenSizeFactor);
        this.subtitleLabel.setWrap(true);
        // The subtitle's centre sits 70 * screenSizeFactor below the title's bottom edge.
        this.subtitleLabel.setPosition(this.panelBkgImage.getX() + (this.panelBkgImage.getWidth() - this.subtitleLabel.getWidth()) / 2, titleLabel.getY() - 70 * screenSizeFactor - this.subtitleLabel.getHeight() / 2);
        this.addActor(this.subtitleLabel);


        //CLOSE BUTTON
        this.btnClosePanel = new Button(new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(0)), new TextureRegionDrawable(urinalGame.texManager.matchHudBtnClosePanel.get(1)));
        this.btnClosePanel.setSize(50 * screenSizeFactor, 50 * screenSizeFactor);
        // Right-aligned 10 units in from the panel's edge and placed just above the panel's top
        // edge.
        this.btnClosePanel.setPosition(this.panelBkgImage.getRight() - 10 * screenSizeFactor - this.btnClosePanel.getWidth(), this.panelBkgImage.getTop() + 5 * screenSizeFactor);
        this.btnClosePanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonSound();
                // The analytics event is sent before closing, so it records a close without a
                // purchase.
                urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_CLOSED_PANEL_NOT_BUYING);
                UrinalHudPanelBuyLifeContinueGame.this.closeBuyLifePanelAndContinueMatch();
            }
        });
        this.addActor(this.btnClosePanel);


        //CONTINUE BUTTONS
        final float buttonSize = 0.19166666f * this.panelBkgImage.getWidth();

        this.btnContinueBuyingLife = new Button(new TextureRegionDrawable(this.urinalGame.texManager.matchHudContinueBtnBuyLife.get(0)), new TextureRegionDrawable(this.urinalGame.texManager.matchHudContinueBtnBuyLife.get(1)));
        this.btnContinueBuyingLife.setSize(buttonSize, buttonSize);
        this.btnContinueBuyingLife.setPosition(this.panelBkgImage.getX() + this.panelBkgImage.getWidth() * 0.28f - this.btnContinueBuyingLife.getWidth() / 2, this.panelBkgImage.getY() + this.panelBkgImage.getHeight() * 0.30f - this.btnContinueBuyingLife.getHeight() / 2);

        this.btnContinueBuyingLife.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonSound();
                // Click throttling is done inside the handler, not in the listener.
                UrinalHudPanelBuyLifeContinueGame.this.handleContinueGameBuyingLife();
            }
        });
        this.addActor(this.btnContinueBuyingLife);

        this.btnContinueWatchingVideo = new Button(new TextureRegionDrawable(this.urinalGame.texManager.matchHudContinueBtnWatchVideo.get(0)), new TextureRegionDrawable(this.urinalGame.texManager.matchHudContinueBtnWatchVideo.get(1)));
        this.btnContinueWatchingVideo.setSize(buttonSize, buttonSize);
        this.btnContinueWatchingVideo.setPosition(this.panelBkgImage.getX() + this.panelBkgImage.getWidth() * 0.72f - this.btnContinueWatchingVideo.getWidth() / 2, this.panelBkgImage.getY() + this.panelBkgImage.getHeight() * 0.30f - this.btnContinueWatchingVideo.getHeight() / 2);
        this.btnContinueWatchingVideo.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonSound();
                UrinalHudPanelBuyLifeContinueGame.this.handleContinueGameWatchingVideo();
            }
        });
        this.addActor(this.btnContinueWatchingVideo);


        //DIAMONDS TOP
        final Label.LabelStyle diamondsLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);

        this.currentDiamondsIcon = new Image(this.urinalGame.texManager.commonDiamond);
        this.currentDiamondsIcon.setSize(40 * screenSizeFactor, 40 * screenSizeFactor);
        this.currentDiamondsIcon.setPosition(this.panelBkgImage.getX() + this.panelBkgImage.getWidth() * 0.33f, this.panelBkgImage.getTop() + this.panelBkgImage.getHeight() * 0.02f);
        // The icon and the label sit above the panel's top and are not touchable, so taps go
        // through them.
        this.currentDiamondsIcon.setTouchable(Touchable.disabled);
        this.addActor(this.currentDiamondsIcon);

        // Filled with the diamond count in showBuyLifePanel, where the label's y is also reset to
        // centre it on the icon.
        this.currentDiamondsLabel = new Label("", diamondsLabelStyle);
        this.currentDiamondsLabel.setSize(100 * screenSizeFactor, 30 * screenSizeFactor);
        this.currentDiamondsLabel.setFontScale(0.92f * screenSizeFactor);
        this.currentDiamondsLabel.setPosition(this.currentDiamondsIcon.getRight() + 12 * screenSizeFactor, this.currentDiamondsIcon.getY());
        this.currentDiamondsLabel.setAlignment(Align.left);
        this.currentDiamondsLabel.setTouchable(Touchable.disabled);
        this.addActor(this.currentDiamondsLabel);

        this.setVisible(false);
    }

    /**
     * Accepts at most one click per second. A reward already pending from an earlier video is
     * handed to the match. With no video in stock, an event and a toast are sent. Otherwise a
     * VIDEO_FOR_LIFE ad starts and hasClickedToShowVideo is set, so draw polling closes the panel
     * once the match has lives.
     */
    private void handleContinueGameWatchingVideo() {
        // For example, a click at 5000 ms is accepted; a click at 5600 ms is ignored; a click at
        // 6000 ms is accepted again.
        if (this.lastClickedBtnWatchVideoMs + 1000L <= System.currentTimeMillis()) {
            this.lastClickedBtnWatchVideoMs = System.currentTimeMillis();

            if (this.urinalGame.prefsManager.isVideoWatchedRewardPending(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE)) {
                this.urinalGame.currentMatch.giveRewardVideoForLifeIfApplicable();

            } else if (!this.urinalGame.runtimeManager.hasVideoAdToShow()) {
                this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_NO_VIDEO_STOCK);
                this.urinalGame.showToast(this.urinalGame.translationManager.getNoVideoAvailableToShow());
            } else {
                this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_STARTED_SHOWING_VIDEO);
                this.urinalGame.runtimeManager.startShowingVideoAd(UrinalIncentivizedVideoType.VIDEO_FOR_LIFE);
                this.hasClickedToShowVideo = true;
            }
        }
    }

    /**
     * Acts only while the diamond purchase limit has not been reached and passes the same
     * one-second throttle as the button. continueBuyDiamondsFlowIfApplicable can still call this
     * straight after a showing, because showBuyLifePanel resets lastClickedBtnBuyLifeMs to 0.
     */
    private void handleContinueGameBuyingLife() {

        if (this.lastClickedBtnBuyLifeMs + 1000L <= System.currentTimeMillis()) {
            this.lastClickedBtnBuyLifeMs = System.currentTimeMillis();

            if (canBuyLifeWithDiamond()) {

                final UrinalShopPerkItemType ingameBuyLifeForGems = UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE;
                // Too few diamonds, for example 30 against a price of 50: the flow state is
                // recorded and the screen changes to the main menu, leaving this panel as it is.
                if (this.urinalGame.diamondManager.getCountOfDiamonds() < ingameBuyLifeForGems.priceInDiamonds) {
                    this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_STARTED_FLOW_BUY_DIAMONDS);
                    this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.GOING_TO_DIAMONDS_SHOP_SCREEN;
                    this.urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
                    this.urinalGame.showToast(this.urinalGame.translationManager.getNotEnoughGemsToBuyLife());

                } else {
                    final boolean bought = this.urinalGame.diamondManager.buyPerk(ingameBuyLifeForGems);

                    // When buyPerk reports failure, only a toast is shown and the panel stays
                    // open.
                    if (!bought) {
                        this.urinalGame.showToast(this.urinalGame.translationManager.getFailedToBuyGemsToBuyLife());

                    } else {
                        this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_BOUGHT_LIFE_WITH_DIAMONDS);
                        this.urinalGame.currentMatch.incrementLife();
                        // This per-match count feeds canBuyLifeWithDiamond and getExtraContinues,
                        // so it limits later purchases.
                        this.urinalGame.prefsManager.increaseCurrentMatchCountOfBuyLifeWithDiamond();
                        this.urinalGame.soundManager.playDiamondTransactionSound();
                        this.urinalGame.soundManager.playBoughtUpgradeSound();
                        // Clears the flow so that a later showing of the panel does not try to
                        // resume a purchase.
                        this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
                        this.urinalGame.showToast(this.urinalGame.translationManager.getLifeObtainedInGameText());
                        this.urinalGame.currentMatch.setMijaoHappinessAfterContinue();

                        // Called only after incrementLife, so closeBuyLifePanelAndContinueMatch
                        // sees lives above 0 and saves the match.
                        this.closeBuyLifePanelAndContinueMatch();
                    }
                }
            }
        }
    }

    /**
     * Shared exit for the close button, a successful purchase and video polling. The match is
     * saved only while it still has lives; hiding and resuming the music happen in every case.
     */
    void closeBuyLifePanelAndContinueMatch() {
        if (this.urinalGame.currentMatch.getLives() > 0) {
            this.urinalGame.interMatchManager.saveCurrentMatch();
        }
        this.setVisible(false);
        this.urinalGame.soundManager.resumeMusicBoostSpeedIfApplicable();
    }

    public void showBuyLifePanel() {

        // Each showing starts with a clean video flag and click throttles, so a click from an
        // earlier showing cannot block or close this one.
        this.hasClickedToShowVideo = false;
        this.lastClickedBtnBuyLifeMs = 0;
        this.lastClickedBtnWatchVideoMs = 0;

        this.urinalGame.currentMatch.hasShownPanelBuyLife = true;
        this.urinalGame.currentMatch.pendingShowBuyLifePanel = false;

        // With fewer than 7 match levels, only the two match flags above change and the panel
        // stays hidden.
        if (this.urinalGame.currentMatch.matchLevels.size() >= 7) {

            final boolean canBuyLifeWithDiamond = this.canBuyLifeWithDiamond();
            final boolean canGetLifeFromVideo = this.canGetLifeFromVideo();

            this.currentDiamondsIcon.setVisible(canBuyLifeWithDiamond);
            this.currentDiamondsLabel.setVisible(canBuyLifeWithDiamond);
            this.btnContinueBuyingLife.setVisible(canBuyLifeWithDiamond);
            this.btnContinueWatchingVideo.setVisible(canGetLifeFromVideo);

            this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_SHOWING);

            // With neither option available, the limit event is sent and the panel stays hidden.
            if (!canBuyLifeWithDiamond && !canGetLifeFromVideo) {
                this.urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.BUYING_LIFE_PANEL_LIMIT_OF_PURCHASES);

            } else {

                // The match is saved, any drag is cancelled and the boost music is paused before
                // the panel appears; closeBuyLifePanelAndContinueMatch resumes the music.
                this.urinalGame.interMatchManager.saveCurrentMatch();
                this.screenMatch.inputHandler.cancelDragIfApplicable();
                this.urinalGame.soundManager.pauseMusicBoostSpeed();
                this.setVisible(true);

                this.subtitleLabel.setText(this.urinalGame.translationManager.getBuyLifeContinueMatchSubtitle(canBuyLifeWithDiamond, canGetLifeFromVideo));

                final int countOfDiamonds = this.urinalGame.diamondManager.getCountOfDiamonds();
                this.currentDiamondsLabel.setText("" + countOfDiamonds);

                // Centres the label text on the icon. For example, an icon at y = 600 with height
                // 40 gives a centre of 620; a glyph height of 20 at scale 0.92 gives label y = 620
                // - 9.2 = 610.8.
                final float centerLabelY = this.currentDiamondsIcon.getY() + this.currentDiamondsIcon.getHeight() / 2;
                this.fontGlyphLayout.setText(this.currentDiamondsLabel.getStyle().font, this.currentDiamondsLabel.getText());
                this.currentDiamondsLabel.setY(centerLabelY - this.fontGlyphLayout.height * this.currentDiamondsLabel.getFontScaleY() / 2);

                // Runs last, because a resumed purchase may close the panel again through
                // handleContinueGameBuyingLife.
                this.continueBuyDiamondsFlowIfApplicable();
            }

        }
    }

    /**
     * Only RESUMING_MATCH leads to a purchase, and only if the player now has enough diamonds;
     * otherwise the flow is dropped. Any other non-NONE state is logged and reset, and the state
     * is NONE after every path.
     */
    private void continueBuyDiamondsFlowIfApplicable() {

        if (this.urinalGame.buyDiamondsForLifeFlow != UrinalBuyDiamondsFlowToBuyLifeState.NONE) {
            if (this.urinalGame.buyDiamondsForLifeFlow == UrinalBuyDiamondsFlowToBuyLifeState.RESUMING_MATCH) {

                if (this.urinalGame.diamondManager.getCountOfDiamonds() < UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE.priceInDiamonds) {
                    this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
                    return;
                }

                this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.PURCHASING_LIFE;
                this.handleContinueGameBuyingLife();
            }

            Gdx.app.log(this.getClass().getName(), "continueBuyDiamondsFlowIfApplicable: State = " + this.urinalGame.buyDiamondsForLifeFlow);

            this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
        }
    }

    /**
     * Allowed while the purchases this match are fewer than 1 plus the extra continues. Without
     * the perk, 0 purchases allow one and 1 purchase blocks further ones.
     */
    private boolean canBuyLifeWithDiamond() {
        final int numTimesBoughtLife = this.urinalGame.prefsManager.getCurrentMatchCountOfBuyLifeWithDiamond();
        return numTimesBoughtLife < this.getExtraContinues() + 1;
    }

    /**
     * Uses the same limit as diamonds but counts watched videos, and also requires the runtime to
     * support video ads.
     */
    private boolean canGetLifeFromVideo() {
        boolean canGetLife = false;
        if (urinalGame.runtimeManager.isImplementedVideoAd()) {
            final int numTimesWatchedVideo = this.urinalGame.prefsManager.getCurrentMatchCountOfGetLifeWithVideo();
            if (numTimesWatchedVideo < this.getExtraContinues() + 1) {
                canGetLife = true;
            }
        }
        return canGetLife;
    }

    /**
     * Add an extra continue only if:
     *  - bought the perk
     *  - no extra has been used yet
     */
    private int getExtraContinues() {
        // The extra continue holds only while both per-match counts are at most 1. For example,
        // with the perk and one purchase the limit is 2, so a second purchase is allowed. After
        // two purchases the extra drops to 0, and 2 < 1 blocks further purchases. Likewise, a
        // second watched video removes the extra for diamonds as well.
        int extraContinues = 0;
        if (this.urinalGame.prefsManager.hasBoughtPerkItem(UrinalShopPerkItemType.EXTRA_INGAME_CONTINUE_GAME)) {
            final int numTimesWatchedVideo = this.urinalGame.prefsManager.getCurrentMatchCountOfGetLifeWithVideo();
            if (numTimesWatchedVideo <= 1) {
                final int numTimesBoughtLife = this.urinalGame.prefsManager.getCurrentMatchCountOfBuyLifeWithDiamond();
                if (numTimesBoughtLife <= 1) {
                    extraContinues = 1;
                }
            }
        }
        return extraContinues;
    }



    /**
     * The constructor also calls this override, so the null check on currentMatch covers times
     * when no match exists; the screen is notified on every change.
     */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);

        if(this.urinalGame.currentMatch != null) {
            this.urinalGame.currentMatch.isShowingBuyLivesToContinueGamePanel = visible;
        }

        this.screenMatch.onModalPanelVisibilityChanged();
    }

    /**
     * scene2d draws only visible actors, so video-finished polling runs only while the panel is
     * shown.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        this.updateCheckVideoFinished();
    }

    /**
     * Every 500 ms, closes the panel if a video was started from it and the match has at least one
     * life.
     */
    private void updateCheckVideoFinished() {
        if (this.lastCheckVideoFinishedMs + 500L <= System.currentTimeMillis()) {
            this.lastCheckVideoFinishedMs = System.currentTimeMillis();

            if (this.hasClickedToShowVideo && this.urinalGame.currentMatch != null && this.urinalGame.currentMatch.getLives() > 0) {
                this.closeBuyLifePanelAndContinueMatch();
            }
        }
    }
}
