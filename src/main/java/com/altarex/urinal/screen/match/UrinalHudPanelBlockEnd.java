/*
 * A libGDX scene2d group that shows a modal end-of-day summary panel over the match screen. The
 * constructor lays out a dimmed backdrop, the panel image, a left column of money rows, a right
 * column of stats rows, a net result row and a close button. It keeps only the value labels as
 * fields. showBlockEndPanel fills those labels from the current match's day stats, makes the group
 * visible and, after a short delay, asks for a rating or an interstitial. The close button hides
 * the group and lets the current level's next level start, and the setVisible override reports
 * every visibility change to the match screen.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalDayStatsInfo;
import com.altarex.urinal.model.type.UrinalBlockEndLineType;
import com.altarex.urinal.screen.UrinalScreenMatch;

public class UrinalHudPanelBlockEnd extends Group {

    protected final UrinalGame urinalGame;
    protected final UrinalScreenMatch screenMatch;
    private final UrinalScreenMatchHud screenMatchHud;

    /**
     * Copied from the match screen once; every fixed pixel size, font scale and offset below is
     * multiplied by it.
     */
    private float screenSizeFactor;

    /**
     * Every row, column and button position is derived from this image's bounds, so it must be
     * created and placed before any of the build*Line helpers or getPosYFromLineIndex run.
     */
    private Image panelBkgImage;
    private Label currentDayValueLabel;
    private Label currentDayNameLabel;

    private Label moneyBlockTitleLabel;

    private Label statsBlockTitleLabel;

    /**
     * This and the other value-label fields are the labels returned by the build*Line helpers;
     * updatePanelInfo only rewrites their text, and the title and icon actors are not kept.
     */
    private Label earnedAdmittanceValueLabel;

    private Label earnedTipValueLabel;

    private Label earnedExtrasValueLabel;

    private Label spentBuildingsValueLabel;

    private Label spentJanitorValueLabel;

    private Label spentExtrasValueLabel;


    private Label totalMijadasValueLabel;

    private Label totalUrinalsValueLabel;

    private Label totalJanitorsValueLabel;

    private Label averageHappinessValueLabel;

    private Label averagePeeLevelValueLabel;

    private Label averageVisitTimeValueLabel;

    /**
     * Holds the net earned minus spent for the day, with its sign shown separately from the
     * absolute value.
     */
    private Label moneyResultLabel;

    private Button panelCloseBtn;


    public UrinalHudPanelBlockEnd(UrinalGame urinalGameParam, UrinalScreenMatch screenMatchParam, UrinalScreenMatchHud screenMatchHud) {
        urinalGame = urinalGameParam;
        screenMatch = screenMatchParam;
        this.screenMatchHud = screenMatchHud;

        // Read once here, so a later change to the screen's factor does not resize this panel.
        screenSizeFactor = screenMatchParam.screenSizeFactor;

        float screenWidth = screenMatch.getScreenWidth();
        float screenHeight = screenMatch.getScreenHeight();
        setSize(screenWidth, screenHeight);

        // This calls the overriding setVisible, which uses screenMatch, so it must stay after
        // screenMatch is assigned.
        setVisible(false);

        //dark panel
        Image bkgDarkImage = new Image(urinalGameParam.texManager.commonWhiteSquare);
        // Made 10% larger than the screen and centred on it, so the translucent black backdrop
        // covers the edges on every side.
        bkgDarkImage.setSize(1.1f * screenWidth, 1.1f * screenHeight);
        bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2f + getWidth() / 2f, -bkgDarkImage.getHeight() / 2f + getHeight() / 2f);
        bkgDarkImage.setColor(0f, 0f, 0f, 0.7f);
        // A listener that accepts touch-down makes taps on the dimmed area handled by the backdrop
        // rather than passed to the match underneath; the panel image does the same below.
        bkgDarkImage.addListener(new ClickListener());
        addActor(bkgDarkImage);

        //panel background
        float bannerMaxHeight = 0.1f * screenHeight;
        // When ads are shown, the panel is lowered by half of a banner height of 10% of the
        // screen; for example, with an 800-high screen the panel drops by 40 units. With ads
        // removed it stays centred.
        if(urinalGame.adsManager.isAdsRemoved())
            bannerMaxHeight = 0f;
        panelBkgImage = new Image(urinalGame.texManager.matchHudBlockEndBkg);
        // Width is 1.01 of the group width, and height follows at a fixed ratio to keep the
        // texture's proportions; for example, a 480-wide screen gives a panel of 484.8 by about
        // 488.0.
        panelBkgImage.setSize(getWidth() * 1.01f, getWidth() * 1.01f * 1.0066667f);
        panelBkgImage.setPosition((screenWidth - panelBkgImage.getWidth()) / 2f, (screenHeight - panelBkgImage.getHeight()) / 2f - bannerMaxHeight / 2f);
        panelBkgImage.addListener(new ClickListener());
        addActor(panelBkgImage);


        //labels
        Label.LabelStyle whitePixelBoldLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParBoldWhite, Color.WHITE);
        Label.LabelStyle colorPixelLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParRegularColor, Color.WHITE);
        Label.LabelStyle whitePixelLabelStyle = new Label.LabelStyle(urinalGameParam.texManager.fontParRegularWhite, Color.WHITE);

        // The "10" is placeholder text; updatePanelInfo replaces it with the real day number
        // before the panel is shown.
        currentDayValueLabel = new Label("10", whitePixelBoldLabelStyle);
        currentDayValueLabel.setColor(Color.WHITE);
        currentDayValueLabel.setFontScale(1.2f * screenSizeFactor);
        currentDayValueLabel.setAlignment(Align.center);
        currentDayValueLabel.setSize(70f * screenSizeFactor, 20f * screenSizeFactor);
        currentDayValueLabel.setPosition(panelBkgImage.getX() + (panelBkgImage.getWidth() - currentDayValueLabel.getWidth()) / 2f,
                panelBkgImage.getY() + panelBkgImage.getHeight() * .96f - currentDayValueLabel.getHeight() / 2f);
        addActor(currentDayValueLabel);

        currentDayNameLabel = new Label(urinalGame.translationManager.getDayEndPanelDayName(), whitePixelLabelStyle);
        currentDayNameLabel.setColor(Color.valueOf("443e3e"));
        currentDayNameLabel.setFontScale(.8f * screenSizeFactor);
        currentDayNameLabel.setAlignment(Align.center);
        currentDayNameLabel.setSize(70f * screenSizeFactor, 20f * screenSizeFactor);
        // This centres the label using the day value label's width, which works because both
        // labels are 70 scaled units wide; the label sits 4.5% of the panel height below the day
        // number.
        currentDayNameLabel.setPosition(panelBkgImage.getX() + (panelBkgImage.getWidth() - currentDayValueLabel.getWidth()) / 2f,
                currentDayValueLabel.getY() - panelBkgImage.getHeight() * .045f - currentDayNameLabel.getHeight() / 2f);
        addActor(currentDayNameLabel);

        // These two column offsets, 12% and 55% of the panel width, are recomputed the same way
        // inside buildEarningLine, buildResultLine and buildStatsLine, so changing one here does
        // not move the rows.
        float leftColPosX = panelBkgImage.getX() + panelBkgImage.getWidth() * .12f;
        float rightColPosX = panelBkgImage.getX() + panelBkgImage.getWidth() * .55f;

        moneyBlockTitleLabel = new Label(urinalGame.translationManager.getDayEndPanelLineTitle(UrinalBlockEndLineType.EARN_TITLE), colorPixelLabelStyle);
        moneyBlockTitleLabel.setFontScale(1 * screenSizeFactor);
        moneyBlockTitleLabel.setAlignment(Align.left);
        moneyBlockTitleLabel.setSize(getWidth() / 3f, 20f * screenSizeFactor);
        // Both column titles use row 0; the data rows use rows 1 to 6, because each builder adds
        // one to its index.
        moneyBlockTitleLabel.setPosition(leftColPosX, getPosYFromLineIndex(0));
        addActor(moneyBlockTitleLabel);

        statsBlockTitleLabel = new Label(urinalGame.translationManager.getDayEndPanelLineTitle(UrinalBlockEndLineType.STATS_TITLE), colorPixelLabelStyle);
        statsBlockTitleLabel.setFontScale(1 * screenSizeFactor);
        statsBlockTitleLabel.setAlignment(Align.left);
        statsBlockTitleLabel.setSize(getWidth() / 3f, 20f * screenSizeFactor);
        statsBlockTitleLabel.setPosition(rightColPosX, getPosYFromLineIndex(0));
        addActor(statsBlockTitleLabel);


        // Indexes 0 to 5 place the three earning and three spending lines on panel rows 1 to 6,
        // under the money title.
        earnedAdmittanceValueLabel = buildEarningLine(UrinalBlockEndLineType.EARN_ADMITTANCE, 0);
        earnedTipValueLabel = buildEarningLine(UrinalBlockEndLineType.EARN_TIP, 1);
        earnedExtrasValueLabel = buildEarningLine(UrinalBlockEndLineType.EARN_EXTRAS, 2);
        spentBuildingsValueLabel = buildEarningLine(UrinalBlockEndLineType.SPENT_BUILDINGS, 3);
        spentJanitorValueLabel = buildEarningLine(UrinalBlockEndLineType.SPENT_JANITOR, 4);
        spentExtrasValueLabel = buildEarningLine(UrinalBlockEndLineType.SPENT_EXTRAS, 5);

        // The stats column uses the same indexes as the money column, so rows in the two columns
        // line up horizontally.
        totalMijadasValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_PEES, 0);
        totalUrinalsValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_URINALS, 1);
        totalJanitorsValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_JANITORS, 2);
        averageHappinessValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_AVG_HAPPY, 3);
        averagePeeLevelValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_AVG_PEE_LEVEL, 4);
        averageVisitTimeValueLabel = buildStatsLine(UrinalBlockEndLineType.STATS_AVG_VISIT_TIME, 5);

        // The result row is not placed by row index; it uses a fixed height near the bottom of the
        // panel.
        moneyResultLabel = buildResultLine(UrinalBlockEndLineType.RESULT_TITLE);


        // The button is 39% of the panel width, with a height of a quarter of that width, centred
        // horizontally and raised 3% of the panel height from the panel's bottom.
        float btnCloseWidth = 0.39f * panelBkgImage.getWidth();
        float btnCloseHeight = btnCloseWidth * 0.25f;
        // The first region is the button's normal image and the second its pressed image.
        panelCloseBtn = new Button(new TextureRegionDrawable(urinalGameParam.texManager.matchHudBlockEndBtnClosePanel.get(0)),
                                   new TextureRegionDrawable(urinalGameParam.texManager.matchHudBlockEndBtnClosePanel.get(1)));
        panelCloseBtn.setSize(btnCloseWidth, btnCloseHeight);
        panelCloseBtn.setPosition(panelBkgImage.getX() + panelBkgImage.getWidth() * .5f - panelCloseBtn.getWidth() / 2f,
                panelBkgImage.getY() + .03f * panelBkgImage.getHeight());
        panelCloseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sound is played before the panel closes.
                urinalGame.soundManager.playButtonSound();
                closeBlockEndPanelAndShowBoostsPanel();
            }
        });
        addActor(panelCloseBtn);


        setVisible(false);
    }


    /**
     * Builds one right-column row: a tinted title, an icon only for the three average lines, and a
     * right-aligned bold value label placed directly after the 25%-wide title. It returns only the
     * value label, with "999" as placeholder text.
     */
    private Label buildStatsLine(UrinalBlockEndLineType blockEndLineType, int lineIndex) {
        float rightColPosX = panelBkgImage.getX() + panelBkgImage.getWidth() * .55f;
        Color itemElemTitleColor = Color.valueOf("b88384");

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
        Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParBoldWhite, Color.WHITE);

        //title
        Label titleLabel = new Label(urinalGame.translationManager.getDayEndPanelLineTitle(blockEndLineType), titleLabelStyle);
        titleLabel.setColor(itemElemTitleColor);
        titleLabel.setFontScale(.75f * screenSizeFactor);
        titleLabel.setAlignment(Align.left);
        titleLabel.setSize(panelBkgImage.getWidth() * .25f, 32f * screenSizeFactor);
        titleLabel.setPosition(rightColPosX, getPosYFromLineIndex(lineIndex + 1));
        addActor(titleLabel);


        //icons
        TextureAtlas.AtlasRegion iconTex = null;
        // Any other line type leaves iconTex null, so no icon is added for the totals rows.
        switch (blockEndLineType) {
            case STATS_AVG_HAPPY:
                iconTex = urinalGame.texManager.matchHudBlockEndIconHappy;
                break;
            case STATS_AVG_PEE_LEVEL:
                iconTex = urinalGame.texManager.matchHudBlockEndIconPee;
                break;
            case STATS_AVG_VISIT_TIME:
                iconTex = urinalGame.texManager.matchHudBlockEndIconTime;
                break;
        }

        if (iconTex != null) {
            Image iconImage = new Image(iconTex);
            iconImage.setSize(22f * screenSizeFactor, 22f * screenSizeFactor);
            // The icon sits 42% of the way across the title, vertically centred in the 32-unit row
            // and lowered by one scaled unit.
            iconImage.setPosition(titleLabel.getX() + titleLabel.getWidth() * 0.42f,
                    titleLabel.getY() + (32f * screenSizeFactor - iconImage.getHeight()) / 2f - 1f * screenSizeFactor);
            addActor(iconImage);
        }


        //values
        Label valueLabel = new Label("999", valueLabelStyle);
        valueLabel.setColor(blockEndLineType.valueLabelColor);
        valueLabel.setFontScale(.75f * screenSizeFactor);
        valueLabel.setAlignment(Align.right);
        valueLabel.setSize(panelBkgImage.getWidth() * .1f, 32f * screenSizeFactor);
        valueLabel.setPosition(titleLabel.getX() + titleLabel.getWidth(), titleLabel.getY());
        addActor(valueLabel);

        return valueLabel;
    }

    /**
     * Maps a row to a y position as a fraction of the panel height, stepping down 7% per row from
     * 73.5%. Rows from 1 onward drop a further 1.4%, so the first data row sits 8.4% below the
     * titles while the rows after it are 7% apart. For example, with a 488-high panel, row 0 is at
     * 358.7 and row 1 at 317.7 above the panel's bottom.
     */
    private float getPosYFromLineIndex(int lineIndex) {
        float basePosY = panelBkgImage.getY() + (0.735f - lineIndex * 0.07f) * panelBkgImage.getHeight();
        if (lineIndex >= 1)
            basePosY -= 0.014f * panelBkgImage.getHeight();

        return basePosY;
    }

    /**
     * Builds one left-column money row: a tinted title 24.5% of the panel wide, a right-aligned
     * value 7.5% wide that ends the title's span, and a separate "$" label one scaled unit to its
     * right. It returns the value label, so the amount and the currency sign are set
     * independently.
     */
    private Label buildEarningLine(UrinalBlockEndLineType blockEndLineType, int lineIndex) {
        float leftColPosX = panelBkgImage.getX() + panelBkgImage.getWidth() * .12f;
        Color itemElemTitleColor = Color.valueOf("b88384");

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
        Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParBoldWhite, Color.WHITE);
        Label.LabelStyle cashLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);

        //title
        Label titleLabel = new Label(urinalGame.translationManager.getDayEndPanelLineTitle(blockEndLineType), titleLabelStyle);
        titleLabel.setColor(itemElemTitleColor);
        titleLabel.setFontScale(.7f * screenSizeFactor);
        titleLabel.setAlignment(Align.left);
        titleLabel.setSize(panelBkgImage.getWidth() * .245f, 32f * screenSizeFactor);
        titleLabel.setPosition(leftColPosX, getPosYFromLineIndex(lineIndex + 1));
        addActor(titleLabel);

        //value
        Label valueLabel = new Label("+$42", valueLabelStyle);
        valueLabel.setColor(blockEndLineType.valueLabelColor);
        valueLabel.setFontScale(.7f * screenSizeFactor);
        valueLabel.setAlignment(Align.right);
        valueLabel.setSize(panelBkgImage.getWidth() * .075f, 32f * screenSizeFactor);
        valueLabel.setPosition(titleLabel.getX() + titleLabel.getWidth(), titleLabel.getY());
        addActor(valueLabel);

        //cash sign
        Label dollarSign = new Label("$", cashLabelStyle);
        dollarSign.setColor(Color.WHITE);
        dollarSign.setFontScale(.75f * screenSizeFactor);
        dollarSign.setAlignment(Align.left);
        dollarSign.setSize(panelBkgImage.getWidth() * .05f, 32f * screenSizeFactor);
        dollarSign.setPosition(valueLabel.getX() + valueLabel.getWidth() + 1f * screenSizeFactor, titleLabel.getY());
        addActor(dollarSign);

        return valueLabel;
    }

    /**
     * Like buildEarningLine, but at a fixed height of 21% of the panel, vertically centred on that
     * point. It uses a larger 0.85 scale, the coloured bold font for the value and no title tint.
     */
    private Label buildResultLine(UrinalBlockEndLineType blockEndLineType) {
        float leftColPosX = panelBkgImage.getX() + panelBkgImage.getWidth() * .12f;

        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
        Label.LabelStyle valueLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParBoldColor, Color.WHITE);
        Label.LabelStyle cashLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);

        //title
        Label titleLabel = new Label(urinalGame.translationManager.getDayEndPanelLineTitle(blockEndLineType), titleLabelStyle);
        titleLabel.setFontScale(.85f * screenSizeFactor);
        titleLabel.setAlignment(Align.left);
        titleLabel.setSize(panelBkgImage.getWidth() * .245f, 32f * screenSizeFactor);
        titleLabel.setPosition(leftColPosX, panelBkgImage.getY() + panelBkgImage.getHeight() * .21f - titleLabel.getHeight() / 2f);
        addActor(titleLabel);

        //value
        Label valueLabel = new Label("+42", valueLabelStyle);
        valueLabel.setFontScale(.85f * screenSizeFactor);
        valueLabel.setAlignment(Align.right);
        valueLabel.setSize(panelBkgImage.getWidth() * .075f, 32f * screenSizeFactor);
        valueLabel.setPosition(titleLabel.getX() + titleLabel.getWidth(), titleLabel.getY());
        addActor(valueLabel);

        //cash sign
        Label dollarSign = new Label("$", cashLabelStyle);
        dollarSign.setColor(Color.WHITE);
        dollarSign.setFontScale(.85f * screenSizeFactor);
        dollarSign.setAlignment(Align.left);
        dollarSign.setSize(panelBkgImage.getWidth() * .05f, 32f * screenSizeFactor);
        dollarSign.setPosition(valueLabel.getX() + valueLabel.getWidth() + 1f * screenSizeFactor, titleLabel.getY());
        addActor(dollarSign);

        return valueLabel;
    }


    /**
     * Hides the panel and then sets a flag on the current level that permits the next level to
     * start.
     */
    protected void closeBlockEndPanelAndShowBoostsPanel() {
        setVisible(false);
        // setVisible already notifies the screen, so this second call means the screen is told
        // twice on each close.
        screenMatch.onModalPanelVisibilityChanged();
        urinalGame.currentMatch.getCurrentLevel().hasAllowedNextLevelToStart = true;
    }

    /**
     * Labels are filled before the group becomes visible, so the panel never shows stale numbers
     * for a frame.
     */
    public void showBlockEndPanel() {
        updatePanelInfo();
        // Any drag in progress on the match screen is cancelled before the modal panel covers it.
        screenMatch.inputHandler.cancelDragIfApplicable();

        setVisible(true);
        screenMatch.onModalPanelVisibilityChanged();

        // The banner period starts only once the match has at least two levels.
        if(urinalGame.currentMatch.matchLevels.size() >= 2)
            screenMatch.activateShowingBannerPeriod();

        urinalGame.soundManager.pauseMusicBoostSpeed();

        // The rating prompt or interstitial runs 0.7 seconds after the panel appears, through an
        // action on this group.
        addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
            @Override
            public void run() {
                showInterstitialOrRateGameIfApplicable();
            }
        })));
    }

    private static final String plusSign = "+";
    private static final String minusSign = "-";
    /**
     * A zero result is prefixed with a space, so a break-even day reads " 0".
     */
    private static final String zeroSign = " ";

    /**
     * Copies every figure from the current match's day stats into the value labels, adding a sign
     * to money values and a unit to the averages.
     */
    private void updatePanelInfo() {
        UrinalDayStatsInfo dayBlockInfo = urinalGame.currentMatch.currentDayStatsInfo;

        int dayBlockNumber = dayBlockInfo.dayNumber;
        currentDayValueLabel.setText("" + dayBlockNumber);

        int totalUrinalsInt = dayBlockInfo.totalDayUrinals;
        int totalJanitorsInt = dayBlockInfo.totalDayJanitors;

        int earnedAdmittanceInt = dayBlockInfo.totalDayEarnedAdmittance;
        int earnedTipInt = dayBlockInfo.totalDayEarnedTip;
        int earnedExtrasInt = dayBlockInfo.totalDayEarnedBonuses;

        int spentBuildingsInt = dayBlockInfo.totalDaySpentConstruction;
        int spentJanitorInt = dayBlockInfo.totalDaySpentJanitorWage;
        int spentExtrasInt = dayBlockInfo.totalDaySpentExtras;

        int totalPassersInt = dayBlockInfo.totalDayTotalMijadas;
        int avgHappInt = dayBlockInfo.totalDayAverageExitHappiness;
        int avgPeeLevelInt = dayBlockInfo.totalDayAveragePeeLevel;
        int avgVisitTimeSecondsInt = dayBlockInfo.totalDayAverageVisitTimeSeconds;

        // For example, with admittance 120, tips 30 and extras 10 against spending of 50, 40 and
        // 90, the result is 160 - 180 = -20.
        int moneyResultInt = earnedAdmittanceInt + earnedTipInt + earnedExtrasInt - (spentBuildingsInt + spentJanitorInt + spentExtrasInt);

        String moneyResultSignal = zeroSign;
        if (moneyResultInt < 0)
            moneyResultSignal = minusSign;

        else if (moneyResultInt > 0)
            moneyResultSignal = plusSign;
        // The absolute value is taken after the sign is chosen, so -20 becomes "-" + 20 rather
        // than "--20".
        moneyResultInt = Math.abs(moneyResultInt);


        // Earnings always get "+" and spending always gets "-", whatever the stored value; the "$"
        // sits in its own label.
        earnedAdmittanceValueLabel.setText(plusSign + earnedAdmittanceInt);
        earnedTipValueLabel.setText(plusSign + earnedTipInt);
        earnedExtrasValueLabel.setText(plusSign + earnedExtrasInt);

        spentBuildingsValueLabel.setText(minusSign + spentBuildingsInt);
        spentJanitorValueLabel.setText(minusSign + spentJanitorInt);
        spentExtrasValueLabel.setText(minusSign + spentExtrasInt);

        moneyResultLabel.setText(moneyResultSignal + moneyResultInt);

        totalMijadasValueLabel.setText("" + totalPassersInt);
        totalUrinalsValueLabel.setText("" + totalUrinalsInt);
        totalJanitorsValueLabel.setText("" + totalJanitorsInt);
        // Both averages are shown as percentages and the visit time in seconds, with no further
        // formatting.
        averageHappinessValueLabel.setText("" + avgHappInt + "%");
        averagePeeLevelValueLabel.setText("" + avgPeeLevelInt + "%");
        averageVisitTimeValueLabel.setText("" + avgVisitTimeSecondsInt + "s");
    }

    /**
     * An interstitial is considered only when the screen reports that it did not ask for a rating.
     */
    private void showInterstitialOrRateGameIfApplicable() {
        if (!screenMatch.askForRatingIfApplicable())
            urinalGame.adsManager.showInterstitialIfApplicable();
    }


    /**
     * Overridden so every visibility change, including the hidden state set in the constructor, is
     * reported to the match screen.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        screenMatch.onModalPanelVisibilityChanged();
    }
}
