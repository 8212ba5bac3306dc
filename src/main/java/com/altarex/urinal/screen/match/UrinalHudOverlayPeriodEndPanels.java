/*
 * Shows a timed toast just below the match's top HUD that announces day-phase changes and, when a
 * phase ends, lists that level's bonuses, janitor cost, tips and gems. The constructor builds one
 * hidden Group on mainStage that holds the background, four overlapping phase icons, two labels, a
 * close button and five info lines. updateContentsAndAnimation reads the current level, records
 * the phase and a start time, picks the icon and fits the label text.
 * updateDayPhaseToastVisibility is polled afterwards and uses that shared phase and start time to
 * show the toast and later hide it. updatePositionY keeps the group anchored under the HUD's top
 * panel.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalDayStatsLevelInfo;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.type.UrinalDayPhaseBonusType;
import com.altarex.urinal.model.type.UrinalDayPhaseType;
import com.altarex.urinal.screen.UrinalScreenMatch;

public class UrinalHudOverlayPeriodEndPanels {
	
	/**
	 * Upper limits for the label font scales, multiplied by screenSizeFactor; the fitted scale in
	 * updateContentsAndAnimation is never allowed above them.
	 */
	private static final float MAX_DAY_NUMBER_FONT_SCALE = 1.15f;
	private static final float MAX_DAY_SUBTITLE_FONT_SCALE = 0.95f;
	
	private final UrinalGame urinalGame;
	private final UrinalScreenMatch screenMatch;
	private final UrinalScreenMatchHud screenMatchHud;
	private final float screenSizeFactor;
	/**
	 * Wall-clock start of the current toast in ms, set by updateContentsAndAnimation and reset to
	 * 0 whenever the phase goes back to NONE.
	 */
	private long currentDayPhaseAnimStartMs;
	private final GlyphLayout fontGlyphLayout;
	
	/**
	 * NONE means the toast is hidden; any other value keeps it shown until its timeout passes or
	 * the close button is pressed.
	 */
	private UrinalDayPhaseType currentDayPhaseAnimType;
	
	private final Group topToastDayPhaseGroup;
	private final Image topDayStatusBkgImage;
	/**
	 * All four share one position; updateContentsAndAnimation hides them all and then shows at
	 * most one.
	 */
	private final Image topToastDayPhaseIconMorning, topToastDayPhaseIconAfternoon, topToastDayPhaseIconEvening, topToastDayPhaseIconNight;
	private final Label topToastDayPhaseDayNumber;
	private final Label topToastDayPhaseDaySubtitle;
	private Button btnClosePanel;
	
	private final UrinalHudOverlayPeriodEndInfoLine topDayPhaseBonusTimeGroup, topDayPhaseBonusRatGroup, topDayPhaseCostJanitorGroup;
	private final UrinalHudOverlayPeriodEndInfoLine topDayPhaseTotalEarnedTipsGroup, topDayPhaseTotalEarnedGemsGroup;
	
	//----------------------------------
	
	//constructor
	public UrinalHudOverlayPeriodEndPanels(UrinalGame urinalGameParam, UrinalScreenMatch screenMatchParam, UrinalScreenMatchHud screenMatchHud) {
		fontGlyphLayout = new GlyphLayout();
		currentDayPhaseAnimType = UrinalDayPhaseType.NONE;
		
		urinalGame = urinalGameParam;
		screenMatch = screenMatchParam;
		this.screenMatchHud = screenMatchHud;
		screenSizeFactor = screenMatchParam.screenSizeFactor;
		
		//periodo do dia:
		topToastDayPhaseGroup = new Group();
		// The group is 80% of the screen width and 100 scaled px tall, and the next line centres
		// it horizontally.
		topToastDayPhaseGroup.setSize(screenMatch.getScreenWidth() * 0.80f,  (100f * screenSizeFactor));
		topToastDayPhaseGroup.setX((screenMatch.getScreenWidth() - topToastDayPhaseGroup.getWidth()) / 2f);
		// Starts hidden; it only appears once updateDayPhaseToastVisibility sees a phase other
		// than NONE.
		topToastDayPhaseGroup.setVisible(false);
		screenMatch.mainStage.addActor(topToastDayPhaseGroup);
		
		topDayStatusBkgImage = new Image(urinalGame.texManager.matchHudOverlayPeriodEndHeaderBkg);
		topDayStatusBkgImage.setSize(topToastDayPhaseGroup.getWidth(), topToastDayPhaseGroup.getHeight());
		// The background fills the whole group, so its Y is 0, and the info lines later stack
		// downward from that edge.
		topDayStatusBkgImage.setPosition(0, topToastDayPhaseGroup.getHeight() - topDayStatusBkgImage.getHeight());
		topToastDayPhaseGroup.addActor(topDayStatusBkgImage);
		
		float dayPhaseIconWidth = topDayStatusBkgImage.getHeight() * 0.75f;
		// Keeps a fixed height-to-width ratio; at screenSizeFactor 1 the width is 75 and the
		// height is about 63.2.
		float dayPhaseIconHeight = dayPhaseIconWidth * 0.84210527f;
		int dayPhaseIconPosX = (int) (-8f * screenSizeFactor);
		// Moves the icon 8 scaled px left and above the top edge so that it overhangs the panel
		// corner; at factor 1, (100 - 63.2) + 8 truncates to 44.
		int dayPhaseIconPosY = (int) ((topToastDayPhaseGroup.getHeight() - dayPhaseIconHeight) + (8f * screenSizeFactor));
		
		Image topToastDayPhaseIconShadow = new Image(urinalGame.texManager.matchHudDayIconShadow);
		topToastDayPhaseIconShadow.setSize(dayPhaseIconWidth, dayPhaseIconHeight);
		// The shadow is offset 5 scaled px right and down and is added before the icons, so it
		// draws beneath them.
		topToastDayPhaseIconShadow.setPosition(dayPhaseIconPosX + (5f * screenSizeFactor), dayPhaseIconPosY - (5f * screenSizeFactor));
		topToastDayPhaseGroup.addActor(topToastDayPhaseIconShadow);

		topToastDayPhaseIconMorning = new Image(urinalGame.texManager.matchHudDayIconMorningStart);
		topToastDayPhaseIconMorning.setSize(dayPhaseIconWidth, dayPhaseIconHeight);
		topToastDayPhaseIconMorning.setPosition(dayPhaseIconPosX, dayPhaseIconPosY);
		topToastDayPhaseGroup.addActor(topToastDayPhaseIconMorning);
		
		topToastDayPhaseIconAfternoon = new Image(urinalGame.texManager.matchHudDayIconAfternoonStart);
		topToastDayPhaseIconAfternoon.setSize(dayPhaseIconWidth, dayPhaseIconHeight);
		topToastDayPhaseIconAfternoon.setPosition(dayPhaseIconPosX, dayPhaseIconPosY);
		topToastDayPhaseGroup.addActor(topToastDayPhaseIconAfternoon);
		
		topToastDayPhaseIconEvening = new Image(urinalGame.texManager.matchHudDayIconEveningStart);
		topToastDayPhaseIconEvening.setSize(dayPhaseIconWidth, dayPhaseIconHeight);
		topToastDayPhaseIconEvening.setPosition(dayPhaseIconPosX, dayPhaseIconPosY);
		topToastDayPhaseGroup.addActor(topToastDayPhaseIconEvening);

		topToastDayPhaseIconNight = new Image(urinalGame.texManager.matchHudDayIconDayFinish);
		topToastDayPhaseIconNight.setSize(dayPhaseIconWidth, dayPhaseIconHeight);
		topToastDayPhaseIconNight.setPosition(dayPhaseIconPosX, dayPhaseIconPosY);
		topToastDayPhaseGroup.addActor(topToastDayPhaseIconNight);
		
		//labels:
		Label.LabelStyle dayLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		Label.LabelStyle periodLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
		
		//DAY X:
		topToastDayPhaseDayNumber = new Label("DAY 99", dayLabelStyle);
		topToastDayPhaseDayNumber.setColor(Color.BLACK);
		topToastDayPhaseDayNumber.setSize((topDayStatusBkgImage.getWidth() - dayPhaseIconWidth) * 0.85f, topDayStatusBkgImage.getHeight() * 0.33f);
		topToastDayPhaseDayNumber.setPosition(topToastDayPhaseIconMorning.getRight() + (40f * screenSizeFactor), topToastDayPhaseGroup.getHeight() - topToastDayPhaseDayNumber.getHeight() - (12f * screenSizeFactor));
		topToastDayPhaseDayNumber.setFontScale(MAX_DAY_NUMBER_FONT_SCALE * screenSizeFactor);
		topToastDayPhaseDayNumber.setAlignment(Align.left);
		topToastDayPhaseGroup.addActor(topToastDayPhaseDayNumber);

		//day subtitle
		topToastDayPhaseDaySubtitle = new Label("Morning Started", periodLabelStyle);
		topToastDayPhaseDaySubtitle.setColor(Color.BLACK);
		topToastDayPhaseDaySubtitle.setSize(topToastDayPhaseDayNumber.getWidth(), topDayStatusBkgImage.getHeight() * 0.24f);
		// Places the subtitle below the day number with a gap of 0.35 of the subtitle's own
		// height.
		topToastDayPhaseDaySubtitle.setPosition(topToastDayPhaseDayNumber.getX(), topToastDayPhaseDayNumber.getY() - (topToastDayPhaseDaySubtitle.getHeight() * 1.35f));
		topToastDayPhaseDaySubtitle.setFontScale(MAX_DAY_SUBTITLE_FONT_SCALE * screenSizeFactor);
		topToastDayPhaseDaySubtitle.setAlignment(Align.left);
		topToastDayPhaseGroup.addActor(topToastDayPhaseDaySubtitle);
		
		//"X" buttons
		btnClosePanel = new Button(new TextureRegionDrawable(urinalGame.texManager.matchHudBtnBlackClosePanel.get(0)), new TextureRegionDrawable(urinalGame.texManager.matchHudBtnBlackClosePanel.get(1)));
		// A square that is 35% of the panel height, pinned to the background's top-right corner.
		btnClosePanel.setSize(topDayStatusBkgImage.getHeight() * 0.35f, topDayStatusBkgImage.getHeight() * 0.35f);
		btnClosePanel.setPosition(topDayStatusBkgImage.getX() + topDayStatusBkgImage.getWidth() - btnClosePanel.getWidth(), topDayStatusBkgImage.getY() + topDayStatusBkgImage.getHeight() - btnClosePanel.getHeight());
		btnClosePanel.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				urinalGame.soundManager.playButtonSound();
				// Setting NONE and then calling the visibility update hides the toast and clears
				// the start time at once, without waiting for the timeout.
				currentDayPhaseAnimType = UrinalDayPhaseType.NONE;
				updateDayPhaseToastVisibility();
			}
		});
		topToastDayPhaseGroup.addActor(btnClosePanel);
		
		//------
		topDayPhaseBonusTimeGroup =  new UrinalHudOverlayPeriodEndInfoLine(urinalGame, screenSizeFactor, topToastDayPhaseGroup, urinalGame.texManager.matchHudPeriodEndIconEarly, UrinalDayPhaseBonusType.EARLY_FINISH);
		topDayPhaseBonusRatGroup =  new UrinalHudOverlayPeriodEndInfoLine(urinalGame, screenSizeFactor, topToastDayPhaseGroup, urinalGame.texManager.matchHudPeriodEndIconRat, UrinalDayPhaseBonusType.RAT_KILLED);
		topDayPhaseCostJanitorGroup =  new UrinalHudOverlayPeriodEndInfoLine(urinalGame, screenSizeFactor, topToastDayPhaseGroup, urinalGame.texManager.matchHudPeriodEndIconJanitor, UrinalDayPhaseBonusType.JANITORS_WAGE);
		topDayPhaseTotalEarnedTipsGroup =  new UrinalHudOverlayPeriodEndInfoLine(urinalGame, screenSizeFactor, topToastDayPhaseGroup, urinalGame.texManager.matchHudPeriodEndIconTips, UrinalDayPhaseBonusType.EARNED_TIPS);
		topDayPhaseTotalEarnedGemsGroup =  new UrinalHudOverlayPeriodEndInfoLine(urinalGame, screenSizeFactor, topToastDayPhaseGroup, urinalGame.texManager.matchHudPeriodEndIconGems, UrinalDayPhaseBonusType.EARNED_GEMS);
		// Needs screenMatchHud.topHudBkgPanel to be positioned already; call it again if that
		// panel moves.
		updatePositionY();
	}
	
	//--------------------------------------------------------------
	
	public void updateContentsAndAnimation() {
		// With no current level, nothing changes, including the stored phase and timer.
		UrinalMatchLevel currentLevel = urinalGame.currentMatch.getCurrentLevel();
		if (currentLevel != null) {
			UrinalDayPhaseType dayPhaseAnimType = currentLevel.getDayPhaseType();
			currentDayPhaseAnimType = dayPhaseAnimType;
			// Every call restarts the display timer that updateDayPhaseToastVisibility checks.
			currentDayPhaseAnimStartMs = System.currentTimeMillis();
			
			// Clears every icon and info line first, so content left over from the previous phase
			// never carries over.
			topToastDayPhaseIconMorning.setVisible(false);
			topToastDayPhaseIconAfternoon.setVisible(false);
			topToastDayPhaseIconEvening.setVisible(false);
			topToastDayPhaseIconNight.setVisible(false);
			
			topDayPhaseBonusTimeGroup.setVisible(false);
			topDayPhaseBonusRatGroup.setVisible(false);
			topDayPhaseCostJanitorGroup.setVisible(false);
			topDayPhaseTotalEarnedTipsGroup.setVisible(false);
			topDayPhaseTotalEarnedGemsGroup.setVisible(false);
			
			// START phases show their own icon. END phases show the next phase's icon (MORNING_END
			// shows afternoon, EVENING_END shows the day-finish icon) and fill the bonus lines.
			// NONE returns before the labels are touched, and because the phase is already stored
			// as NONE, the next visibility update hides the toast.
			switch (currentDayPhaseAnimType) {
				case MORNING_START: {
					topToastDayPhaseIconMorning.setVisible(true);
				} break;
				case MORNING_END:{
					topToastDayPhaseIconAfternoon.setVisible(true);
					updateLevelEndBonusesInfo(currentLevel);
				} break;
				case AFTERNOON_START:{
					topToastDayPhaseIconAfternoon.setVisible(true);
				} break;
				case AFTERNOON_END: {
					topToastDayPhaseIconEvening.setVisible(true);
					updateLevelEndBonusesInfo(currentLevel);
				} break;
				case EVENING_START: {
					topToastDayPhaseIconEvening.setVisible(true);
				} break;
				case EVENING_END: {
					topToastDayPhaseIconNight.setVisible(true);
					updateLevelEndBonusesInfo(currentLevel);
				} break;
				case NONE:{
				} return;
			}
			
			String dayPhaseSubtitleString = urinalGame.translationManager.getDayPhaseSubtitleText(currentDayPhaseAnimType);
			
			// Lowercased title text followed by the level's day number.
			topToastDayPhaseDayNumber.setText(urinalGame.translationManager.getDayPhaseTitleText().toLowerCase() + " " + currentLevel.getDayNumber());
			this.fontGlyphLayout.setText(topToastDayPhaseDayNumber.getStyle().font, topToastDayPhaseDayNumber.getText());
			// The fitted scale is the label width divided by the text's unscaled layout width. For
			// example, a 300 px label with 400 px of text uses 0.75, while 200 px of text would
			// give 1.5, which is capped at 1.15 × screenSizeFactor. Empty text gives a width of 0,
			// so the division gives Infinity and the cap applies.
			float fontScale = topToastDayPhaseDayNumber.getWidth() / this.fontGlyphLayout.width;
			if (fontScale <= MAX_DAY_NUMBER_FONT_SCALE * screenSizeFactor) {
				topToastDayPhaseDayNumber.setFontScale(fontScale); 
			} else {
				topToastDayPhaseDayNumber.setFontScale(MAX_DAY_NUMBER_FONT_SCALE * screenSizeFactor); 
			}
			
			topToastDayPhaseDaySubtitle.setText(dayPhaseSubtitleString);
			this.fontGlyphLayout.setText(topToastDayPhaseDaySubtitle.getStyle().font, topToastDayPhaseDaySubtitle.getText());
			// Same fitting as for the day number, but with the subtitle's own width and cap.
			fontScale = topToastDayPhaseDaySubtitle.getWidth() / this.fontGlyphLayout.width;
			if (fontScale <= MAX_DAY_SUBTITLE_FONT_SCALE * screenSizeFactor) {
				topToastDayPhaseDaySubtitle.setFontScale(fontScale); 
			} else {
				topToastDayPhaseDaySubtitle.setFontScale(MAX_DAY_SUBTITLE_FONT_SCALE * screenSizeFactor); 
			}
		}
	}
	
	private void updateLevelEndBonusesInfo(UrinalMatchLevel currentLevel) {
		// When there are no stats for this level, wages, tips and gems stay 0, so those three
		// lines stay hidden.
		UrinalDayStatsLevelInfo levelStats = this.urinalGame.currentMatch.currentDayStatsInfo.getLevelStats(currentLevel.levelNumber);
		int spentJanitorWages = 0;
		int earnedTips = 0;
		int earnedGems = 0;
		if (levelStats != null) {
			spentJanitorWages = levelStats.spentJanitorWage;
			earnedTips = levelStats.earnedTip;
			earnedGems = levelStats.earnedGems;
		}
		
		// A line is shown only for a strictly positive value; zero or negative amounts are hidden.
		topDayPhaseBonusTimeGroup.setVisible(currentLevel.bonusObtainedExtraReleaseTime > 0);
		topDayPhaseBonusRatGroup.setVisible(currentLevel.bonusObtainedRatKilled > 0);
		topDayPhaseCostJanitorGroup.setVisible(spentJanitorWages > 0);
		topDayPhaseTotalEarnedTipsGroup.setVisible(earnedTips > 0);
		topDayPhaseTotalEarnedGemsGroup.setVisible(earnedGems > 0);
		
		// Texts are set even for hidden lines; visibility alone decides what appears.
		topDayPhaseBonusTimeGroup.setInfoValueText("+" + currentLevel.bonusObtainedExtraReleaseTime + "$");
		topDayPhaseBonusRatGroup.setInfoValueText("+" + currentLevel.bonusObtainedRatKilled + "$");
		topDayPhaseCostJanitorGroup.setInfoValueText("-" + spentJanitorWages + "$");
		topDayPhaseTotalEarnedTipsGroup.setInfoValueText("+" + earnedTips + "$");
		// Gems are shown as a bare number, with no sign or currency mark.
		topDayPhaseTotalEarnedGemsGroup.setInfoValueText("" + earnedGems);
		
		//position, in the right order:
		int refPointY = (int) topDayStatusBkgImage.getY();
		
		if (topDayPhaseBonusTimeGroup.isVisible()) {
			topDayPhaseBonusTimeGroup.setY(refPointY - topDayPhaseBonusTimeGroup.getHeight() - (10f * screenMatch.screenSizeFactor));
			refPointY = (int) (refPointY - (topDayPhaseBonusTimeGroup.getHeight() + (10f * screenMatch.screenSizeFactor)));
		}
		
		if (topDayPhaseBonusRatGroup.isVisible()) {
			topDayPhaseBonusRatGroup.setY(refPointY - topDayPhaseBonusRatGroup.getHeight() - (10f * screenMatch.screenSizeFactor));
			refPointY = (int) (refPointY - (topDayPhaseBonusRatGroup.getHeight() + (10f * screenMatch.screenSizeFactor)));
		}
		
		if (topDayPhaseCostJanitorGroup.isVisible()) {
			topDayPhaseCostJanitorGroup.setY(refPointY - topDayPhaseCostJanitorGroup.getHeight() - (10f * screenMatch.screenSizeFactor));
			refPointY = (int) (refPointY - (topDayPhaseCostJanitorGroup.getHeight() + (10f * screenMatch.screenSizeFactor)));
		}
		
		if (topDayPhaseTotalEarnedTipsGroup.isVisible()) {
			topDayPhaseTotalEarnedTipsGroup.setY(refPointY - topDayPhaseTotalEarnedTipsGroup.getHeight() - (10f * screenMatch.screenSizeFactor));
			refPointY = (int) (refPointY - (topDayPhaseTotalEarnedTipsGroup.getHeight() + (10f * screenMatch.screenSizeFactor)));
		}

		if (topDayPhaseTotalEarnedGemsGroup.isVisible()) {
			topDayPhaseTotalEarnedGemsGroup.setY(refPointY - topDayPhaseTotalEarnedGemsGroup.getHeight() - (10f * screenMatch.screenSizeFactor));
			refPointY = (int) (refPointY - (topDayPhaseTotalEarnedGemsGroup.getHeight() + (10f * screenMatch.screenSizeFactor)));
		}
	}

	/**
	 * Meant to be polled. With NONE it keeps the toast hidden; otherwise it shows the toast until
	 * the timeout measured from currentDayPhaseAnimStartMs has passed.
	 */
	public void updateDayPhaseToastVisibility() {
		if (currentDayPhaseAnimType == UrinalDayPhaseType.NONE) {
			currentDayPhaseAnimStartMs = 0L;
			topToastDayPhaseGroup.setVisible(false);
			
		} else {
			topToastDayPhaseGroup.setVisible(true);
			long showStatsExtraTime = 0L;
			
			// EVENING_END keeps its stats up for 12 s in total, and every other phase for 6 s.
			// With a start of 10000 ms, the toast hides at 16000 or at 22000.
			if (currentDayPhaseAnimType == UrinalDayPhaseType.EVENING_END) {
				showStatsExtraTime = 6000;
			}

			// Once it has expired, the state returns to NONE and 0, matching the close-button
			// path, so later polls keep it hidden until the next content update.
			if (currentDayPhaseAnimStartMs + showStatsExtraTime + 6000 <= System.currentTimeMillis()) {
				topToastDayPhaseGroup.setVisible(false);
				currentDayPhaseAnimType = UrinalDayPhaseType.NONE;
				currentDayPhaseAnimStartMs = 0l;
			}
		}
	}

	public void updatePositionY() {
		// Places the toast 10 scaled px below the bottom edge of the HUD's top panel.
		topToastDayPhaseGroup.setY(screenMatchHud.topHudBkgPanel.getY() - topToastDayPhaseGroup.getHeight() - (10f * screenSizeFactor));
	}

	/**
	 * Reflects the group's current visibility, which only the methods above change.
	 */
	public boolean isVisible() {
		return topToastDayPhaseGroup.isVisible(); 
	}
}
