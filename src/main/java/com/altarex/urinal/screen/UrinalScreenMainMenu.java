/*
 * Builds and runs the game's main menu. When shown, it lays out the background, the logo, two
 * animated actors, the play button, a tutorial toggle, a diamond counter and a top-five score
 * panel with an estimated total. Each render frame draws the stage, then consumes pending
 * purchases, refreshes the diamond label and, at most every 300 ms, updates the games-service
 * buttons, which are created lazily on that first throttled tick. onScreenInitialized copies flags
 * from preferences, starts music, resumes a pending buy-diamonds flow and may offer a bonus-gems
 * dialog. Dialogs live in the inherited currentShowingDialog field, which the back key closes
 * before it exits the app.
 */
package com.altarex.urinal.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalSavedScoreRaw;
import com.altarex.urinal.model.entity.raw.UrinalSavedFullMatchDataRaw;
import com.altarex.urinal.model.type.AppStoreType;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalBuyDiamondsFlowToBuyLifeState;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalGamesLoginDesireType;
import com.altarex.urinal.model.type.UrinalGooglePlayGamesLoginState;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.altarex.urinal.screen.others.UrinalMainMenuAnimatedMijao;
import com.altarex.urinal.screen.others.UrinalMainMenuAnimatedRat;
import com.altarex.urinal.util.UrinalConfigConstants;
import com.altarex.urinal.util.UrinalConfigDebug;

import java.util.List;

/**
 * Screen registered as UrinalScreenType.MAIN_MENU; its actors are all added to the inherited
 * mainStage, so disposing that stage releases the whole menu.
 */
public class UrinalScreenMainMenu extends UrinalBaseScreen {

    /**
     * The score panel copies this image's size and position, so the panel exactly covers the pipes
     * strip.
     */
    public Image bkgPipesImage;

    private Image logoImage;
    private Image backgroundImage;
    private Button btnStart;
    private Button tutorialCheckBox;
    /**
     * A transparent, enlarged hit target over the checkbox and its label; its click listener is
     * what flips the stored tutorial preference.
     */
    private Image tutorialClickArea;

    private UrinalMainMenuAnimatedMijao mijaoAnimImage;
    private UrinalMainMenuAnimatedRat ratAnimImage;

    private Image topPanelBkg;
    private Button diamondBtnShop;
    private Image diamondIcon;
    private Label diamondCountLabel;

    private Image scoresPanelImage;
    private Image peesPanelImage;

    /**
     * Shared measuring buffer for text widths; each use calls setText immediately before reading
     * width, because the previous result belongs to another label.
     */
    private final GlyphLayout fontLayout = new GlyphLayout();

    private Button btnGooglePlayGamesLogin;
    private Button btnGooglePlayGamesAchievements;
    private Button btnGooglePlayGamesLeaderboard;
    private Button btnGooglePlayGamesLogout;
    private Image iconGooglePlayGamesController;
    /**
     * One-time guard for lazy creation: the login, logout, leaderboard and achievements buttons
     * and the controller icon stay null until buildGooglePlayGamesButtonIfNeeded flips this.
     */
    private boolean hasBuiltGooglePlayGamesButtons = false;
    /**
     * Starts at 0, so the very first render tick always passes the 300 ms throttle and builds the
     * games buttons.
     */
    private long lastGooglePlayGamesCheckMs;


    /**
     * Only passes the game and the screen type up; every actor is created later, in showInner.
     */
    public UrinalScreenMainMenu(final UrinalGame urinalGame) {
        super(urinalGame, UrinalScreenType.MAIN_MENU);
    }

    @Override
    public void showInner() {
        // The menu atlas regions must be loaded before any texManager region below is read.
        this.urinalGame.texManager.loadMainMenuTextures();
        this.urinalGame.texManager.setCharFilter(false);
        this.urinalGame.adsManager.hideBanner();

        // The back-key handler is added before the stage, so it gets key events first and the
        // stage only sees what it passes on.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(this.urinalGame.backKeyHandler);
        inputMultiplexer.addProcessor(this.mainStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        TextureAtlas.AtlasRegion mainMenuBkg = this.urinalGame.texManager.mainMenuBkg;
        this.backgroundImage = new Image(mainMenuBkg);
        // Stretched to the full screen regardless of the region's own aspect ratio.
        this.backgroundImage.setSize(this.getScreenWidth() , this.getScreenHeight() );
        this.mainStage.addActor(this.backgroundImage);

        TextureAtlas.AtlasRegion mainMenuLogo = this.urinalGame.texManager.mainMenuLogo;
        this.logoImage = new Image(mainMenuLogo);
        // Logo is 75% of screen width with height kept at 480/1172 of that width; for a 480-wide
        // screen that is 360 by about 147.4, centred horizontally with its top edge at 93% of the
        // screen height.
        this.logoImage.setSize(this.getScreenWidth() * 0.75f, this.getScreenWidth() * 0.75f * (480f/1172f) );
        this.logoImage.setPosition((this.getScreenWidth() - this.logoImage.getWidth()) / 2f, this.getScreenHeight() * 0.93f - this.logoImage.getHeight());
        this.mainStage.addActor(this.logoImage);

        this.mijaoAnimImage = new UrinalMainMenuAnimatedMijao(this.urinalGame, this);
        this.mainStage.addActor(this.mijaoAnimImage);

        TextureAtlas.AtlasRegion mainMenuPipesBkg = this.urinalGame.texManager.mainMenuPipesBkg;
        this.bkgPipesImage = new Image(mainMenuPipesBkg);
        // Full screen width, height 475/1000 of the width, and lifted 10 scaled units off the
        // bottom.
        this.bkgPipesImage.setSize(this.getScreenWidth(), this.getScreenWidth() * (475f / 1000f));
        this.bkgPipesImage.setPosition((this.getScreenWidth() - this.bkgPipesImage.getWidth()) / 2f, 10f * screenSizeFactor );
        // Disabled touch means hit detection skips it, so taps over the pipes can reach the
        // animated actor added before it.
        this.bkgPipesImage.setTouchable(Touchable.disabled);
        this.mainStage.addActor(this.bkgPipesImage);

        this.ratAnimImage = new UrinalMainMenuAnimatedRat(this.urinalGame, this);
        this.mainStage.addActor(this.ratAnimImage);

        TextureAtlas.AtlasRegion mainMenuScoresPanel = this.urinalGame.texManager.mainMenuScoresPanel;
        this.scoresPanelImage = new Image(mainMenuScoresPanel);
        this.scoresPanelImage.setSize(this.bkgPipesImage.getWidth() , this.bkgPipesImage.getHeight() );
        this.scoresPanelImage.setPosition(this.bkgPipesImage.getX() , this.bkgPipesImage.getY());
        // Hidden until the score list proves non-empty; its visibility later also gates the
        // total-count panel.
        this.scoresPanelImage.setVisible(false);
        this.scoresPanelImage.setTouchable(Touchable.disabled);
        this.mainStage.addActor(this.scoresPanelImage);

        TextureAtlas.AtlasRegion mainMenuPeesPanel = this.urinalGame.texManager.mainMenuPeesPanel;
        this.peesPanelImage = new Image(mainMenuPeesPanel);
        // 40% of screen width, centred, with its bottom 10 scaled units below the score panel's
        // top so the two overlap slightly.
        this.peesPanelImage.setSize(0.4f * this.getScreenWidth() , 0.4f * this.getScreenWidth() * 0.36206895f );
        this.peesPanelImage.setPosition((this.getScreenWidth() - this.peesPanelImage.getWidth()) / 2f, this.scoresPanelImage.getTop() - 10f * screenSizeFactor );
        this.peesPanelImage.setVisible(false);
        this.peesPanelImage.setTouchable(Touchable.disabled);
        this.mainStage.addActor(this.peesPanelImage);

        Drawable btnPlayNormalDrawable = new TextureRegionDrawable(this.urinalGame.texManager.mainMenuBtnPlay.get(0));
        Drawable btnPlayPressedDrawable = new TextureRegionDrawable(this.urinalGame.texManager.mainMenuBtnPlay.get(1));
        // Region 0 is the normal look and region 1 the pressed look.
        this.btnStart = new Button(btnPlayNormalDrawable, btnPlayPressedDrawable);
        this.btnStart.setSize(200f * screenSizeFactor, 60f * screenSizeFactor );
        // Centred horizontally and placed 100 scaled units above the vertical centre; the tutorial
        // row is positioned relative to this.
        this.btnStart.setPosition((this.getScreenWidth() - this.btnStart.getWidth()) / 2f, (this.getScreenHeight() - this.btnStart.getHeight()) / 2f + 100f * screenSizeFactor);
        this.btnStart.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonPlaySound();
                // All start logic lives in askForContinueAndStartMatch; the listener only adds the
                // click sound.
                askForContinueAndStartMatch();
            }
        });
        this.mainStage.addActor(this.btnStart);

        Drawable tutorialCheckBoxOff = new Image(this.urinalGame.texManager.mainMenuTutorialCheckbox.get(0)).getDrawable();
        Drawable tutorialCheckBoxOn = new Image(this.urinalGame.texManager.mainMenuTutorialCheckbox.get(1)).getDrawable();
        // The checked state reuses region 1, so checked and pressed look the same.
        Drawable tutorialCheckBoxChecked = new Image(this.urinalGame.texManager.mainMenuTutorialCheckbox.get(1)).getDrawable();
        this.tutorialCheckBox = new Button(tutorialCheckBoxOff, tutorialCheckBoxOn, tutorialCheckBoxChecked);
        // A 24-unit box reduced to 90%, i.e. 21.6 units times screenSizeFactor on each side.
        this.tutorialCheckBox.setSize(24f * 0.9f * screenSizeFactor, 24f * 0.9f * screenSizeFactor );

        Label.LabelStyle fontParRegularWhite = new Label.LabelStyle(this.urinalGame.texManager.fontEgbWhite, Color.WHITE);
        String mainMenuTutorialTitle = this.urinalGame.translationManager.getMainMenuTutorialTitle();
        Label tutorialLbl = new Label(mainMenuTutorialTitle, fontParRegularWhite);
        tutorialLbl.setFontScale(0.65f * screenSizeFactor);
        // The measurement is at the font's own scale, so the label width multiplies it by the same
        // 0.65 * screenSizeFactor used for the font scale.
        this.fontLayout.setText(tutorialLbl.getStyle().font,tutorialLbl.getText());
        tutorialLbl.setSize(this.fontLayout.width * 0.65f * screenSizeFactor, this.tutorialCheckBox.getHeight());
        tutorialLbl.setAlignment(Align.center);

        // The checkbox, a 10-unit gap and the label are centred together as one group; for screen
        // 480, box 21.6, label 100 and factor 1 the box starts at (480-21.6-100-10)/2 = 174.2, 30
        // units below the play button.
        this.tutorialCheckBox.setPosition((this.getScreenWidth() - this.tutorialCheckBox.getWidth() - tutorialLbl.getWidth() - 10f * screenSizeFactor) / 2f, this.btnStart.getY() - this.tutorialCheckBox.getHeight() - 30f * screenSizeFactor);
        tutorialLbl.setPosition(this.tutorialCheckBox.getRight() + 10f * screenSizeFactor, this.tutorialCheckBox.getY() + this.tutorialCheckBox.getHeight()*0.05f);

        this.mainStage.addActor(this.tutorialCheckBox);
        this.mainStage.addActor(tutorialLbl);
        // The initial checked state comes from preferences; the button itself is not what changes
        // the preference.
        this.tutorialCheckBox.setChecked(this.urinalGame.prefsManager.isTutorialEnabled());

        this.tutorialClickArea = new Image(this.urinalGame.texManager.commonWhiteSquare);
        // Alpha 0 keeps it invisible while it stays touchable.
        this.tutorialClickArea.getColor().a = 0f;
        // 1.4 times the combined checkbox-plus-label extent; e.g. a 131.6 by 21.6 group gives a
        // 184.24 by 30.24 area.
        this.tutorialClickArea.setSize((tutorialLbl.getRight() - this.tutorialCheckBox.getX()) * 1.4f  , (this.tutorialCheckBox.getTop() - this.tutorialCheckBox.getY()) * 1.4f  );
        // Both coordinates centre the enlarged area on the middle of the group, so it overhangs
        // equally on each side.
        this.tutorialClickArea.setX( ((tutorialLbl.getRight() + this.tutorialCheckBox.getX())/2f) - this.tutorialClickArea.getWidth()/2f );
        this.tutorialClickArea.setY( ((this.tutorialCheckBox.getTop() + this.tutorialCheckBox.getY())/2f) - this.tutorialClickArea.getHeight()/2f );
        // The area is added after the checkbox and lies on top of it, so taps there reach this
        // listener first.
        this.tutorialClickArea.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                // The new value is derived from the stored preference, not from the checkbox, and
                // then mirrored into the checkbox so both stay in step.
                boolean newS = !urinalGame.prefsManager.isTutorialEnabled();
                urinalGame.prefsManager.setTutorialEnabled(newS);
                tutorialCheckBox.setChecked(newS);
            }
        });
        this.mainStage.addActor(this.tutorialClickArea);

        this.topPanelBkg = new Image(this.urinalGame.texManager.commonWhiteSquare);
        // A black strip at 20% alpha behind the top row of buttons.
        this.topPanelBkg.setColor(0f,0f,0f,.2f);
        // 105% of screen width, centred so both ends overhang the edges; the +1 pushes it one unit
        // above the top.
        this.topPanelBkg.setSize(this.getScreenWidth() * 1.05f, 50f * screenSizeFactor);
        this.topPanelBkg.setPosition((this.getScreenWidth()/2f) - this.topPanelBkg.getWidth()/2f, this.getScreenHeight()-this.topPanelBkg.getHeight() + 1f);
        this.mainStage.addActor(this.topPanelBkg);

        // Forces updateDiamondCountOnScreenIfNeeded to refresh the label on the first render after
        // showing.
        this.urinalGame.isPendingUpdateDiamondCountOnScreen = true;

        final Drawable imgTestButtonShopUp = new TextureRegionDrawable(this.urinalGame.texManager.commonDiamondBtnShop.get(0));
        final Drawable imgTestButtonShopDown = new TextureRegionDrawable(this.urinalGame.texManager.commonDiamondBtnShop.get(1));
        this.diamondBtnShop = new Button(imgTestButtonShopUp, imgTestButtonShopDown);
        // Height matches the top panel, and the width is a fixed multiple of it; the logout button
        // uses the same size.
        this.diamondBtnShop.setSize(this.topPanelBkg.getHeight()*1.1052631f, this.topPanelBkg.getHeight());
        this.diamondBtnShop.setPosition(0f, this.topPanelBkg.getY());
        this.diamondBtnShop.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                urinalGame.soundManager.playButtonSound();
                urinalGame.setCurrentScreen( UrinalScreenType.SHOP_PERKS );
            }
        });
        this.mainStage.addActor(this.diamondBtnShop);

        this.diamondIcon = new Image(this.urinalGame.texManager.commonDiamond);
        this.diamondIcon.setSize(0.06f * this.getScreenWidth(), 0.06f * this.getScreenWidth());
        // The icon is 6% of screen width and vertically centred in the top panel.
        this.diamondIcon.setPosition(this.diamondBtnShop.getRight() + 10f * screenSizeFactor, this.topPanelBkg.getY() + (this.topPanelBkg.getHeight()/2f) - (this.diamondIcon.getHeight() / 2f));
        this.mainStage.addActor(this.diamondIcon);

        String diamondCountText = ""+this.urinalGame.diamondManager.getCountOfDiamonds();
        this.diamondCountLabel = new Label(diamondCountText, fontParRegularWhite);
        diamondCountLabel.setColor(Color.WHITE);
        diamondCountLabel.setSize(20f * screenSizeFactor, 20f * screenSizeFactor );
        diamondCountLabel.setFontScale(0.85f * screenSizeFactor);
        diamondCountLabel.setAlignment(Align.left);
        // Placed 10 scaled units right of the icon and raised by 20% of the icon's height.
        diamondCountLabel.setPosition( this.diamondIcon.getRight() + 10f * screenSizeFactor , this.diamondIcon.getY() + (this.diamondIcon.getHeight() * 0.2f));
        this.mainStage.addActor(this.diamondCountLabel);

        // score
        List<UrinalSavedScoreRaw> topFiveScores = this.urinalGame.databaseManager.getTopFiveScores();
        // When this debug switch is on, the loaded list is emptied and refilled with five fixed
        // entries, so the rest of the layout always sees five scores.
        if(UrinalConfigDebug.is_DEBUG_SHOW_MAIN_MENU_FAKE_SCORE()) {
            topFiveScores.clear();
            topFiveScores.add(new UrinalSavedScoreRaw(44, 22, 1621, 500, ""));
            topFiveScores.add(new UrinalSavedScoreRaw(44, 22, 1380, 500, ""));
            topFiveScores.add(new UrinalSavedScoreRaw(44, 22, 819, 500, ""));
            topFiveScores.add(new UrinalSavedScoreRaw(44, 22, 714, 500, ""));
            topFiveScores.add(new UrinalSavedScoreRaw(44, 22, 431, 500, ""));
        }

        // One or more scores make the panel visible; with none, no rows are built and the total
        // panel below stays hidden too.
        if(topFiveScores.size() > 0) {
            this.scoresPanelImage.setVisible(true);
        }

        Label.LabelStyle fontParBoldWhiteStyle = new Label.LabelStyle(this.urinalGame.texManager.fontParBoldWhite, Color.WHITE);
        float topScoresStartX;
        // Starts at 1 and is only changed while handling row 0; every later row builds its fonts
        // with the factor that row produced.
        float widthReducerFactor = 1f;
        // Provisional start at 33% of the panel width; row 0 replaces it with a centred value that
        // all later rows then reuse.
        topScoresStartX = this.scoresPanelImage.getX() + (this.scoresPanelImage.getWidth() * 0.33f);
        int topScoresTotalPees = 0;
        // Each row is three left-aligned labels laid left to right: "#n", the score value and a
        // translated word. Row i sits at (0.73 - 0.13*i) of the panel height, so row 0 is at 73%
        // and row 4 at 21%.
        for (int i = 0; i < topFiveScores.size(); i++) {
            int positionNumber = (i+1);

            // The widest a row may be, 38% of the panel width; only row 0 is measured against it.
            float maxLineWidth = this.scoresPanelImage.getWidth() * 0.38f;
            String positionText = "#"+positionNumber;
            Label scoreLinePosition = new Label(positionText, fontParRegularWhite);
            scoreLinePosition.setColor(Color.valueOf("b88384"));
            // The position label has a fixed width of 20% of the maximum row width, so the value
            // always starts at the same offset.
            scoreLinePosition.setSize(0.2f * maxLineWidth, 20f * screenSizeFactor );
            scoreLinePosition.setFontScale( 0.85f * widthReducerFactor * screenSizeFactor);
            scoreLinePosition.setAlignment(Align.left);
            scoreLinePosition.setPosition( topScoresStartX , this.scoresPanelImage.getY() + (this.scoresPanelImage.getHeight() * (0.73f - i * 0.13f)));
            this.mainStage.addActor(scoreLinePosition);

            String scoreValueText = ""+topFiveScores.get(i).totalScore;
            Label scoreLineValue = new Label(scoreValueText, fontParBoldWhiteStyle);
            this.fontLayout.setText(scoreLineValue.getStyle().font, scoreLineValue.getText());
            scoreLineValue.setFontScale(0.88f * widthReducerFactor * screenSizeFactor);
            // Width is the unscaled measurement times the label's font scale, so the next label
            // can be placed exactly at this label's right edge.
            scoreLineValue.setSize( this.fontLayout.width * scoreLineValue.getFontScaleX() , 20f * screenSizeFactor );
            scoreLineValue.setAlignment(Align.left);
            scoreLineValue.setPosition( scoreLinePosition.getX() + scoreLinePosition.getWidth() , scoreLinePosition.getY() + 4f * screenSizeFactor);
            this.mainStage.addActor(scoreLineValue);

            // The sum of the listed scores, used below as a lower bound for the lifetime total.
            topScoresTotalPees += topFiveScores.get(i).totalScore;

            String scorePeeOrPees = this.urinalGame.translationManager.getMainMenuScoreValueAndPees(topFiveScores.get(i).totalScore).toLowerCase();
            Label scoreLinePees = new Label(scorePeeOrPees, fontParRegularWhite);
            scoreLinePees.setFontScale(0.8f * widthReducerFactor * screenSizeFactor);
            this.fontLayout.setText(scoreLinePees.getStyle().font, scoreLinePees.getText());
            scoreLinePees.setSize( this.fontLayout.width * scoreLinePees.getFontScaleX() , 20f * screenSizeFactor );
            scoreLinePees.setAlignment(Align.left);
            scoreLinePees.setPosition( scoreLineValue.getX() + scoreLineValue.getWidth() , scoreLinePosition.getY() );
            this.mainStage.addActor(scoreLinePees);

            // Row 0 only: if the row is wider than maxLineWidth, all three fonts shrink by the
            // same ratio, then the row is centred. E.g. max 150 and measured 200 give a factor of
            // 0.75 and a start at panel centre minus 75. Later rows keep this start x and factor
            // but are left-aligned, so shorter rows don't re-centre.
            if (i == 0) {
                float completeWidth = scoreLinePees.getRight() - scoreLinePosition.getX();
                if(completeWidth > maxLineWidth) {
                    widthReducerFactor = maxLineWidth / completeWidth;
                    completeWidth = maxLineWidth;
                    scoreLinePosition.setFontScale( scoreLinePosition.getFontScaleX() * widthReducerFactor);
                    scoreLineValue.setFontScale( scoreLineValue.getFontScaleX() * widthReducerFactor);
                    scoreLinePees.setFontScale( scoreLinePees.getFontScaleX() * widthReducerFactor);
                }

                topScoresStartX = this.scoresPanelImage.getX() + (this.scoresPanelImage.getWidth()/2f) - (completeWidth / 2f);
                scoreLinePosition.setX( topScoresStartX );
                scoreLineValue.setX( scoreLinePosition.getX() + scoreLinePosition.getWidth() );

                // The value label must be re-measured at its new scale, because its width, unlike
                // the fixed position width, depends on the font scale.
                this.fontLayout.setText(scoreLineValue.getStyle().font, scoreLineValue.getText());
                scoreLineValue.setWidth( this.fontLayout.width * scoreLineValue.getFontScaleX() );

                scoreLinePees.setX( scoreLineValue.getX() + scoreLineValue.getWidth() );
            }
        }

        //approximation of total pees
        int countOfPees = this.urinalGame.prefsManager.getCountOfMijadas();
        // The stored lifetime count is never shown below the top-score sum; e.g. a stored 500
        // against top scores summing to 1000 yields 1000.
        if( countOfPees < topScoresTotalPees) {
            countOfPees = topScoresTotalPees;
        }


        // Built only when there is a positive count and the score panel is visible, i.e. at least
        // one saved score exists.
        if (countOfPees > 0 && this.scoresPanelImage.isVisible()) {
            String totalPeesText = ""+countOfPees;
            Label totalPeesLine = new Label(totalPeesText, fontParBoldWhiteStyle);

            // Takes 80% of the total panel's width and is centred on the screen, which matches the
            // centred panel.
            totalPeesLine.setSize( this.peesPanelImage.getWidth() * 0.8f , 20f * screenSizeFactor );
            totalPeesLine.setFontScale(1.02f * screenSizeFactor);
            totalPeesLine.setAlignment(Align.center);
            totalPeesLine.setPosition( (this.getScreenWidth() / 2f) - (totalPeesLine.getWidth() / 2f) , this.peesPanelImage.getY() + this.peesPanelImage.getHeight() * 0.5f + 4f * screenSizeFactor);
            this.mainStage.addActor(totalPeesLine);


            String totalPeesSubtitleText = this.urinalGame.translationManager.getMainMenuTotalPeesSubtitle().toLowerCase();
            Label totalPeesSubtitle = new Label(totalPeesSubtitleText, fontParRegularWhite);
            totalPeesSubtitle.setSize( this.peesPanelImage.getWidth() * 0.6f , 20f * screenSizeFactor );
            this.fontLayout.setText(totalPeesSubtitle.getStyle().font, totalPeesSubtitle.getText());
            // The scale fits the text into the label width; e.g. a 120-wide label and a 240-wide
            // measurement give 0.5. A short text measuring 100 would give 1.2, which the cap below
            // lowers to 0.65 * screenSizeFactor.
            float fontScale = totalPeesSubtitle.getWidth() / this.fontLayout.width;
            if(fontScale > 0.65f * screenSizeFactor) {
                fontScale = 0.65f * screenSizeFactor;
            }
            totalPeesSubtitle.setFontScale(fontScale);
            totalPeesSubtitle.setColor(Color.valueOf("443e3e"));
            totalPeesSubtitle.setAlignment(Align.center);
            totalPeesSubtitle.setPosition( (this.getScreenWidth() / 2f) - (totalPeesSubtitle.getWidth() / 2f) , this.peesPanelImage.getY() + this.peesPanelImage.getHeight() * 0.1f);
            this.mainStage.addActor(totalPeesSubtitle);

            // The panel image only becomes visible together with its two labels.
            this.peesPanelImage.setVisible(true);
        }

        // Reported every time the menu is shown, even when the count is zero or the panel is
        // hidden.
        this.urinalGame.gamesApiManager.updateAchievementsTotalPees(countOfPees);

    }

    /**
     * Does nothing without a saved match. If loading returns null, a translated error toast is
     * shown; otherwise the match manager resumes the loaded data.
     */
    private void continueMatchIfExists() {
        if(this.urinalGame.databaseManager.isExistsSavedMatch()) {
            UrinalSavedFullMatchDataRaw fullMatchDataRaw = this.urinalGame.databaseManager.loadFullMatchData();
            if(fullMatchDataRaw == null) {
                this.urinalGame.showToast(this.urinalGame.translationManager.getMainMenuErrorContinueGame(1));
            } else {
                this.urinalGame.interMatchManager.continueExistingMatch(fullMatchDataRaw);
            }
        }
    }

    /**
     * With no saved match, a new match starts at once, using the tutorial preference. Otherwise a
     * yes/no dialog is shown: yes resumes the saved match, no starts a new one.
     */
    private void askForContinueAndStartMatch() {
        if( ! this.urinalGame.databaseManager.isExistsSavedMatch()) {
            this.urinalGame.interMatchManager.startNewMatch( this.urinalGame.prefsManager.isTutorialEnabled() );
        } else {
            // Any open dialog is closed first, so currentShowingDialog only ever tracks this new
            // one.
            this.closeShowingDialogfIfOpen();
            this.currentShowingDialog = new UrinalDefaultDialog(this.urinalGame
                    , this.urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.CONTINUE_PREVIOUS_GAME)
                    , this.urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.CONTINUE_PREVIOUS_GAME)).addYesNoButtons(new ClickListener(){
                @Override public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    closeShowingDialogfIfOpen();
                    // The dialog is closed inside the click, while the match change runs as a
                    // runnable posted to the main thread.
                    urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                        @Override public void run() {
                            continueMatchIfExists();
                        }
                    });
                }
            }, new ClickListener(){
                @Override public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    closeShowingDialogfIfOpen();
                    urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                        @Override public void run() {
                            urinalGame.interMatchManager.startNewMatch( urinalGame.prefsManager.isTutorialEnabled() );
                        }
                    });
                }
            });
            this.currentShowingDialog.show(this.mainStage);
            // Enlarges the body text by 20% relative to whatever scale the dialog gave it.
            this.currentShowingDialog.bodyLabel.setFontScale(this.currentShowingDialog.bodyLabel.getFontScaleX()*1.2f);
        }

    }

    /**
     * Left empty; the screen analytics event is sent from onScreenInitialized instead.
     */
    @Override
    public void sendAnalyticsScreen() {
    }

    @Override
    public void renderInner(float delta) {
        // Clears to opaque black so nothing from the previous frame shows through uncovered areas.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        this.mainStage.act(delta);
        this.mainStage.draw();

        // These three run after every draw, so new purchases, diamond counts and login changes
        // show up at most one frame (or one 300 ms tick) late.
        this.urinalGame.updateTickConsumePendingPurchases();
        this.updateDiamondCountOnScreenIfNeeded();
        this.updateGooglePlayGamesButtonIfApplicable();
    }

    /**
     * Only runs when the runtime reports games support, and at most once every 300 ms; e.g. with a
     * last check at 1000 ms, a frame at 1250 is skipped and a frame at 1300 runs.
     */
    private void updateGooglePlayGamesButtonIfApplicable() {
        if(this.urinalGame.runtimeManager.hasGooglePlayGamesImplemented()) {
            if (this.lastGooglePlayGamesCheckMs + 300 <= System.currentTimeMillis()) {
                this.lastGooglePlayGamesCheckMs = System.currentTimeMillis();

                // Building first guarantees the button fields are non-null before their visibility
                // is set below.
                this.buildGooglePlayGamesButtonIfNeeded();

                boolean isGoogle = this.isGooglePlayGamesMode();
                // Three states. Logged in (or faked by the debug switch) shows achievements and
                // leaderboard, plus logout and the controller icon only in Google mode. LOGGING_IN
                // hides everything. Any other state shows only the login button.
                if (this.urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGED_IN || UrinalConfigDebug.is_DEBUG_FAKE_LOGGED_IN_GPG()) {
                    this.btnGooglePlayGamesLogin.setVisible(false);
                    this.btnGooglePlayGamesLogout.setVisible(isGoogle);
                    this.iconGooglePlayGamesController.setVisible(isGoogle);
                    this.btnGooglePlayGamesAchievements.setVisible(true);
                    this.btnGooglePlayGamesLeaderboard.setVisible(true);
                } else if (this.urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOGGING_IN) {
                    this.btnGooglePlayGamesLogin.setVisible(false);
                    this.btnGooglePlayGamesLogout.setVisible(false);
                    this.iconGooglePlayGamesController.setVisible(false);
                    this.btnGooglePlayGamesAchievements.setVisible(false);
                    this.btnGooglePlayGamesLeaderboard.setVisible(false);
                } else {
                    this.btnGooglePlayGamesLogin.setVisible(true);
                    this.btnGooglePlayGamesLogout.setVisible(false);
                    this.iconGooglePlayGamesController.setVisible(false);
                    this.btnGooglePlayGamesAchievements.setVisible(false);
                    this.btnGooglePlayGamesLeaderboard.setVisible(false);
                }
            }
        }
    }

    /**
     * True when the debug switch is set or the store type is Google Play or a locally installed
     * APK; otherwise the GC textures and layout are used.
     */
    private boolean isGooglePlayGamesMode() {
        return UrinalConfigDebug.is_DEBUG_DESKTOP_GOOGLE_PLAY_GAMES_IMPLEMENTED()
                || this.urinalGame.runtimeManager.getAppStoreType() == AppStoreType.ANDROID_STORE_GOOGLE_PLAY
                || this.urinalGame.runtimeManager.getAppStoreType() == AppStoreType.ANDROID_LOCALLY_INSTALLED_APK;
    }

    /**
     * Runs its body once. Buttons are placed right to left from the screen edge: login,
     * leaderboard 10 units left of it, achievements directly left of that, and the controller icon
     * left of achievements. Logout shares the login slot. Everything starts hidden until the
     * update method decides visibility.
     */
    private void buildGooglePlayGamesButtonIfNeeded() {
        if(!this.hasBuiltGooglePlayGamesButtons) {

            this.hasBuiltGooglePlayGamesButtons = true;

            boolean isGoogle = this.isGooglePlayGamesMode();

            //login button
            float topPanelHeight = this.topPanelBkg.getHeight();

            TextureAtlas.AtlasRegion texForLogin0 = this.urinalGame.texManager.mainMenuBtnLoginGPG.get(0);
            TextureAtlas.AtlasRegion texForLogin1 = this.urinalGame.texManager.mainMenuBtnLoginGPG.get(1);

            // Only the non-Google login button keeps a 10 scaled-unit margin from the right edge.
            float loginExtraSpaceToRight = 0f;
            if(!isGoogle) {
                texForLogin0 = this.urinalGame.texManager.mainMenuBtnLoginGC.get(0);
                texForLogin1 = this.urinalGame.texManager.mainMenuBtnLoginGC.get(1);
                loginExtraSpaceToRight = 10f * screenSizeFactor;
            }

            this.btnGooglePlayGamesLogin = new Button(new TextureRegionDrawable(texForLogin0), new TextureRegionDrawable(texForLogin1));
            // Width keeps the region's original aspect ratio at the panel height; a 200 by 100
            // region on a 50-high panel becomes 100 wide.
            this.btnGooglePlayGamesLogin.setSize(this.topPanelBkg.getHeight() * ((texForLogin0.originalWidth*1f)/texForLogin0.originalHeight), topPanelHeight);
            this.btnGooglePlayGamesLogin.setPosition(this.getScreenWidth() - this.btnGooglePlayGamesLogin.getWidth() - loginExtraSpaceToRight, this.topPanelBkg.getY());
            this.btnGooglePlayGamesLogin.setVisible(false);
            this.btnGooglePlayGamesLogin.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    // The wish to log in is stored before the login call, so
                    // initializeGooglePlayGamesIfApplicable will try again on later visits.
                    urinalGame.prefsManager.setGooglePlayGamesWantsToLogin(UrinalGamesLoginDesireType.WANT_TO_LOGIN);
                    urinalGame.runtimeManager.loginToGooglePlayGames();
                }
            });
            this.mainStage.addActor(this.btnGooglePlayGamesLogin);


            //leaderboard button
            texForLogin0 = this.urinalGame.texManager.mainMenuBtnLeaderboardGPG.get(0);
            texForLogin1 = this.urinalGame.texManager.mainMenuBtnLeaderboardGPG.get(1);

            if(!isGoogle) {
                // In non-Google mode a single region serves both the normal and the pressed look.
                texForLogin0 = this.urinalGame.texManager.mainMenuBtnLeaderboardGC;
                texForLogin1 = this.urinalGame.texManager.mainMenuBtnLeaderboardGC;
            }

            this.btnGooglePlayGamesLeaderboard = new Button(new TextureRegionDrawable(texForLogin0), new TextureRegionDrawable(texForLogin1));
            this.btnGooglePlayGamesLeaderboard.setSize((texForLogin0.originalWidth*1f/texForLogin0.originalHeight) * topPanelHeight, topPanelHeight );
            this.btnGooglePlayGamesLeaderboard.setPosition(this.btnGooglePlayGamesLogin.getX() - 10f*screenSizeFactor - this.btnGooglePlayGamesLeaderboard.getWidth(), this.btnGooglePlayGamesLogin.getY());
            this.btnGooglePlayGamesLeaderboard.setVisible(false);
            this.btnGooglePlayGamesLeaderboard.addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.OPENED_LEADEARBOARD_PANEL);
                    urinalGame.runtimeManager.openGamesApiLoaderboardPanel();
                }
            });
            this.mainStage.addActor(this.btnGooglePlayGamesLeaderboard);

            //achievements button
            texForLogin0 = this.urinalGame.texManager.mainMenuBtnAchievementsGPG.get(0);
            texForLogin1 = this.urinalGame.texManager.mainMenuBtnAchievementsGPG.get(1);

            if(!isGoogle) {
                texForLogin0 = this.urinalGame.texManager.mainMenuBtnAchievementsGC;
                texForLogin1 = this.urinalGame.texManager.mainMenuBtnAchievementsGC;
            }

            this.btnGooglePlayGamesAchievements = new Button(new TextureRegionDrawable(texForLogin0), new TextureRegionDrawable(texForLogin1));
            this.btnGooglePlayGamesAchievements.setSize(texForLogin0.originalWidth*1f/texForLogin1.originalHeight * topPanelHeight, topPanelHeight );
            this.btnGooglePlayGamesAchievements.setPosition(this.btnGooglePlayGamesLeaderboard.getX() - this.btnGooglePlayGamesAchievements.getWidth(), this.btnGooglePlayGamesLogin.getY());
            this.btnGooglePlayGamesAchievements.setVisible(false);
            this.btnGooglePlayGamesAchievements.addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.OPENED_ACHIEVEMENTS_PANEL);
                    urinalGame.runtimeManager.openGamesApiAchievements();
                }
            });
            this.mainStage.addActor(this.btnGooglePlayGamesAchievements);

            // Given exactly the login button's size.
            this.iconGooglePlayGamesController = new Image(this.urinalGame.texManager.mainMenuIconControllerGPG);
            this.iconGooglePlayGamesController.setSize(this.btnGooglePlayGamesLogin.getWidth(), this.btnGooglePlayGamesLogin.getHeight());
            this.iconGooglePlayGamesController.setPosition(this.btnGooglePlayGamesAchievements.getX() - this.iconGooglePlayGamesController.getWidth(), this.btnGooglePlayGamesLogin.getY());
            this.iconGooglePlayGamesController.setVisible(false);
            this.mainStage.addActor(this.iconGooglePlayGamesController);

            //logout button
            this.btnGooglePlayGamesLogout = new Button(new TextureRegionDrawable(this.urinalGame.texManager.commonLangBtnLogoutGPG.get(0)), new TextureRegionDrawable(this.urinalGame.texManager.commonLangBtnLogoutGPG.get(1)));
            this.btnGooglePlayGamesLogout.setSize(this.topPanelBkg.getHeight()*1.1052631f, this.topPanelBkg.getHeight());
            this.btnGooglePlayGamesLogout.setPosition(this.btnGooglePlayGamesLogin.getX(), this.btnGooglePlayGamesLogin.getY());
            this.btnGooglePlayGamesLogout.setVisible(false);
            this.btnGooglePlayGamesLogout.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    urinalGame.soundManager.playButtonSound();
                    // Stored as DONT_WANT_TO_LOGIN, so later calls to
                    // initializeGooglePlayGamesIfApplicable skip the automatic login.
                    urinalGame.prefsManager.setGooglePlayGamesWantsToLogin(UrinalGamesLoginDesireType.DONT_WANT_TO_LOGIN );
                    urinalGame.runtimeManager.logoutFromGooglePlayGames();
                }
            });
            this.mainStage.addActor(this.btnGooglePlayGamesLogout);

            // Non-Google mode drops the login-relative placement. The leaderboard sits 1.125 of
            // its width from the right edge and achievements 1.25 of its own width further left;
            // e.g. screen 480 and width 40 give x 435 and 385.
            if(!isGoogle) {
                this.btnGooglePlayGamesLeaderboard.setX(this.getScreenWidth() - this.btnGooglePlayGamesLeaderboard.getWidth() * 1.125f);
                this.btnGooglePlayGamesAchievements.setX(this.btnGooglePlayGamesLeaderboard.getX() - this.btnGooglePlayGamesAchievements.getWidth() * 1.25f);
            }
        }
    }

    /**
     * Consumes the shared flag, so any code that sets isPendingUpdateDiamondCountOnScreen gets
     * exactly one label refresh on the next frame.
     */
    private void updateDiamondCountOnScreenIfNeeded() {
        if(this.urinalGame.isPendingUpdateDiamondCountOnScreen) {
            this.urinalGame.isPendingUpdateDiamondCountOnScreen = false;
            int countOfDiamonds = this.urinalGame.diamondManager.getCountOfDiamonds();
            this.diamondCountLabel.setText(""+countOfDiamonds);
        }
    }

    @Override
    public void onScreenInitialized() {
        // Resets the rat flag on every main menu initialization; the other flags are loaded from
        // preferences into game-wide fields.
        this.urinalGame.hasKilledMainMenuRat = false;

        this.urinalGame.hasPressedForceEnterMijao = this.urinalGame.prefsManager.hasEverPressedForceEnterMijao();
        this.urinalGame.hasUsedAccelerateGame = this.urinalGame.prefsManager.hasEverUsedAccelerateGame();
        this.urinalGame.hasPutSeveralMijoesOnQueue = this.urinalGame.prefsManager.hasEverPutSeveralMijoesOnQueue();

        this.urinalGame.hasEverRotatedUrinal = this.urinalGame.prefsManager.hasEverRotatedUrinal();
        this.urinalGame.hasEverOpenedUpgradePanel = this.urinalGame.prefsManager.hasEverOpenedUpgradePanel();


        // Runs before the music starts and before any flow or dialog below can change screens.
        this.initializeGooglePlayGamesIfApplicable();

        //start playing the music
        this.urinalGame.soundManager.stopAllMusics();
        this.urinalGame.soundManager.startMusicMainChannelMainMenu();

        // When the debug value is positive, diamonds are added each time this screen initializes,
        // not just once.
        if(UrinalConfigDebug.get_DEBUG_START_WITH_DIAMONDS() > 0) {
            this.urinalGame.diamondManager.incrementDiamondsObtainedInShop(UrinalConfigDebug.get_DEBUG_START_WITH_DIAMONDS());
        }

        //Buy Diamonds flow
        this.continueBuyDiamondsFlowIfApplicable();
        // Runs after the buy-diamonds flow, even if that flow has already asked for another
        // screen.
        this.showEarnGemsDialogIfNeeded();


        this.urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.SCREEN_MAIN_MENU);

    }

    /**
     * Advances the buy-diamonds-for-life state. GOING_TO_DIAMONDS_SHOP_SCREEN becomes
     * WAITING_FOR_DIAMONDS_PURCHASE and opens the diamond shop. RESUMING_MATCH resets to NONE when
     * diamonds are short or no saved match exists, and otherwise resumes the match without
     * resetting the state here. Any other non-NONE state is logged and reset.
     */
    public void continueBuyDiamondsFlowIfApplicable() {
        if(this.urinalGame.buyDiamondsForLifeFlow != UrinalBuyDiamondsFlowToBuyLifeState.NONE) {
            if (this.urinalGame.buyDiamondsForLifeFlow == UrinalBuyDiamondsFlowToBuyLifeState.GOING_TO_DIAMONDS_SHOP_SCREEN) {
                this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.WAITING_FOR_DIAMONDS_PURCHASE;
                this.urinalGame.setCurrentScreen(UrinalScreenType.SHOP_DIAMOND);
            } else if (this.urinalGame.buyDiamondsForLifeFlow == UrinalBuyDiamondsFlowToBuyLifeState.RESUMING_MATCH) {
                // E.g. with a buy-life price of 10 and a balance of 9, the flow is cancelled
                // rather than resuming a match the player can't pay for.
                if( this.urinalGame.diamondManager.getCountOfDiamonds() < UrinalShopPerkItemType.INGAME_CONTINUE_GAME_BUY_LIFE.priceInDiamonds )  {
                    this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
                } else if( ! this.urinalGame.databaseManager.isExistsSavedMatch()) {
                    this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
                } else {
                    this.continueMatchIfExists();
                }

            } else {
                Gdx.app.log(this.getClass().getName(), "continueBuyDiamondsFlowIfApplicable: State = "+this.urinalGame.buyDiamondsForLifeFlow);
                this.urinalGame.buyDiamondsForLifeFlow = UrinalBuyDiamondsFlowToBuyLifeState.NONE;
            }
        }
    }

    /**
     * Acts only when games support exists and the state is LOADING_GAME or
     * DISCONNECTED_RETRY_WHEN_POSSIBLE. A stored DONT_WANT_TO_LOGIN only records that state; any
     * other stored desire starts a login.
     */
    private void initializeGooglePlayGamesIfApplicable() {
        if(this.urinalGame.runtimeManager.hasGooglePlayGamesImplemented() && (
                this.urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.LOADING_GAME ||
                        this.urinalGame.getGooglePlayGamesLoginState() == UrinalGooglePlayGamesLoginState.DISCONNECTED_RETRY_WHEN_POSSIBLE)) {

            UrinalGamesLoginDesireType loginDesireType = this.urinalGame.prefsManager.getGooglePlayGamesLoginDesire();

            if(loginDesireType == UrinalGamesLoginDesireType.DONT_WANT_TO_LOGIN) {
                this.urinalGame.setGooglePlayGamesLoginState(UrinalGooglePlayGamesLoginState.DONT_WANT_TO_LOGIN);
            } else {
                this.urinalGame.runtimeManager.loginToGooglePlayGames();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // The final true re-centres the camera on the new viewport.
        this.mainStage.getViewport().update(width, height, true);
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
        this.mainStage.dispose();
    }

    /**
     * A visible dialog is hidden, removed from the stage and forgotten; with no visible dialog the
     * app exits. True is returned in both cases.
     */
    @Override
    public boolean onBackPressed() {
        if(this.currentShowingDialog != null && this.currentShowingDialog.isVisible()) {
            this.currentShowingDialog.hide();
            this.currentShowingDialog.setVisible(false);
            this.currentShowingDialog.remove();
            this.currentShowingDialog = null;
        } else {
            Gdx.app.exit();
        }
        return true;
    }

    @Override
    public void onIapPurchaseUpdated() {

    }

    /**
     * A request is ignored while a visible dialog is tracked; only a missing or hidden dialog is
     * replaced.
     */
    public void showDialog(final UrinalDefaultDialog dialogToShow) {
        if(this.currentShowingDialog == null || ! this.currentShowingDialog.isVisible()) {
            this.currentShowingDialog = dialogToShow;
            this.currentShowingDialog.show(this.mainStage);
        }
    }

    /**
     * Each EARN_GEMS_MATCHS row is a pair of finished-match threshold and gem amount. A row
     * qualifies when its threshold is above the last rewarded match and no more than the matches
     * finished. Each qualifying row closes the previous dialog and opens a new one, so only the
     * last qualifying row's dialog stays.
     */
    private void showEarnGemsDialogIfNeeded() {
        int endedMatchs = this.urinalGame.prefsManager.getNumberOfMatchesFinished();
        int lastEarnedGemMatch = this.urinalGame.prefsManager.getEarnedGemLastMatch();
        for (int i = 0; i < UrinalConfigConstants.EARN_GEMS_MATCHS.length; i++) {
            if(UrinalConfigConstants.EARN_GEMS_MATCHS[i][0] > lastEarnedGemMatch && UrinalConfigConstants.EARN_GEMS_MATCHS[i][0] <= endedMatchs) {
                this.closeShowingDialogfIfOpen();
                this.currentShowingDialog = new UrinalDefaultDialog(this.urinalGame, this.urinalGame.translationManager.getBonusGemsDialogText(endedMatchs, UrinalConfigConstants.EARN_GEMS_MATCHS[i][1], true), this.urinalGame.translationManager.getBonusGemsDialogText(endedMatchs, UrinalConfigConstants.EARN_GEMS_MATCHS[i][1], false))
                        .addCloseButton(new ClickListener(){
                            @Override public void clicked(InputEvent event, float x, float y) {
                                urinalGame.soundManager.playButtonSound();
                                closeShowingDialogfIfOpen();
                                urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
                                    @Override public void run() {
                                        // Re-read at close time, then stored as the last rewarded
                                        // match so the same thresholds don't qualify again.
                                        int endedMatchs = urinalGame.prefsManager.getNumberOfMatchesFinished();

                                        urinalGame.prefsManager.setEarnedGemLastMatch(endedMatchs);
                                        int earnGems = 0;
                                        // Stops at the first row whose threshold exceeds the
                                        // count, keeping the gems of the last row passed; with
                                        // rows (5,1),(10,2),(20,5) and 12 finished matches it
                                        // awards 2.
                                        for (int i = 0; i < UrinalConfigConstants.EARN_GEMS_MATCHS.length && UrinalConfigConstants.EARN_GEMS_MATCHS[i][0] <= endedMatchs; i++) {
                                            earnGems = UrinalConfigConstants.EARN_GEMS_MATCHS[i][1];
                                        }
                                        urinalGame.diamondManager.incrementDiamondsObtainedInMatch(earnGems);
                                        // Asks the game to switch to the main menu screen again
                                        // after the award.
                                        urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
                                    }
                                });
                            }
                        });
                this.currentShowingDialog.show(this.mainStage);
            }
        }
    }

}
