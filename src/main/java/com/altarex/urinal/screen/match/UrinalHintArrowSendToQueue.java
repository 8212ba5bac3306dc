/*
 * Draws a tutorial hint next to a urinal's queue tile: a panel with pulsing text, an animated
 * arrow and a tapping hand. updateLineCol keeps or picks an anchor, and it only picks one on
 * levels 1 to 3. The anchor is the queue tile of the right-facing urinal that has at least two
 * empty spots and whose queue column lies furthest right. It also marks the match once a send to
 * that queue is seen and may show a toast. draw renders around the anchor's world centre and draws
 * nothing while no anchor is set, so updateLineCol should run first to keep the coordinates
 * current.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.UrinalScreenMatch;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalHintArrowSendToQueue {

	/**
	 * The panel size is in world units; the label sized 238 x 102 in the constructor sits inside
	 * it.
	 */
	private static final int PANEL_WIDTH = 280;
	private static final int PANEL_HEIGHT = 120;
	private final GlyphLayout fontLayout = new GlyphLayout();

	private final UrinalScreenMatch screenMatch;
	private final UrinalCurrentMatch currentMatch;

	/**
	 * -1 means no anchor. draw tests the line, while the anchor search tests the column; both are
	 * set and cleared together.
	 */
	private int anchorQueueLine = -1, anchorQueueCol = -1;
	private UrinalUtilityUrinal anchorUrinal = null;
	/**
	 * Snapshot of the urinal's lastSentMijaoToThisQueueTicks at anchoring; a larger value later
	 * means a send happened since.
	 */
	private int anchorLastMijaoTicks = 0;

	private float anchorTileCenterX, anchorTileCenterY;
	private final UrinalGame urinalGame;
	private final TextureAtlas.AtlasRegion panelBkgTex;
	private final Animation<TextureRegion> arrowAnim;
	private final Animation<TextureRegion> handAnim;
	private final Label panelTextLabel;

	public UrinalHintArrowSendToQueue(UrinalGame urinalGame_, UrinalCurrentMatch currentMatch_, UrinalScreenMatch screenMatch_) {
		this.urinalGame = urinalGame_;
		this.currentMatch = currentMatch_;
		this.screenMatch = screenMatch_;

		Array<TextureAtlas.AtlasRegion> handTexs = UrinalGame.getInstance().texManager.matchHudHandClickStates;
		this.panelBkgTex = urinalGame_.texManager.matchIngameHintPanelBkg;
		this.arrowAnim = new Animation(0.100f, UrinalGame.getInstance().texManager.matchIngameHintArrows);
		// The first hand region repeats three times, so at 0.2 s per frame the loop shows state 0
		// for 0.6 s and state 1 for 0.2 s.
		this.handAnim = new Animation(0.200f, handTexs.get(0), handTexs.get(0), handTexs.get(0), handTexs.get(1));


		Label.LabelStyle style = new Label.LabelStyle(urinalGame_.texManager.fontEgbWhite, Color.WHITE);
		panelTextLabel = new Label(urinalGame_.translationManager.getHintArrowText(), style);
		panelTextLabel.setColor(Color.BLACK);
		panelTextLabel.setSize(238, 102);
		panelTextLabel.setAlignment(Align.center);

		// The text is measured with the font as it stands, and the scale makes it fill 99% of the
		// label width. E.g. text 300 wide in a 238 label gives 238/300 * 0.99 ≈ 0.785; short text
		// is scaled up.
		fontLayout.setText(panelTextLabel.getStyle().font, panelTextLabel.getText());
		float maxFontScale = panelTextLabel.getWidth() / fontLayout.width;
		panelTextLabel.setFontScale(0.99f * maxFontScale);
	}

	public void draw(SpriteBatch matchWorldBatch) {

		if(anchorQueueLine < 0) return;
		
		// Frames are chosen from the match clock and looped, not from the time passed since the
		// last frame.
		TextureRegion arrowFrame = this.arrowAnim.getKeyFrame(this.currentMatch.totalMatchTimeSeconds, true);
		TextureRegion handFrame = this.handAnim.getKeyFrame(this.currentMatch.totalMatchTimeSeconds, true);

		// All pieces are placed at fixed world offsets from the anchor tile centre: the panel sits
		// above and to the left, and the hand sits near the tile.
		float panelPosX = anchorTileCenterX - 220;
		float panelPosY  = anchorTileCenterY + 81;
		matchWorldBatch.draw(panelBkgTex, panelPosX, panelPosY, PANEL_WIDTH, PANEL_HEIGHT);
		matchWorldBatch.draw(arrowFrame, anchorTileCenterX - 168, anchorTileCenterY - 21, 0.276f * 400, 0.258f * 400);
		matchWorldBatch.draw(handFrame, anchorTileCenterX - 15, anchorTileCenterY - 70, 51, 69);

		// Centres the label on the point (140, 60) inside the panel, which is the panel's
		// horizontal middle.
		panelTextLabel.setPosition(140f + panelPosX - (panelTextLabel.getWidth() / 2f)
				, 60f + panelPosY - (panelTextLabel.getHeight() / 2f));
		// Alpha rises from 0.5 to 1 over each wall-clock second and then jumps back; e.g. 250 ms
		// into a second gives 0.625.
		panelTextLabel.getColor().a = 0.5f + (((float)(System.currentTimeMillis() % 1000) / 1000f) * 0.5f); //0.5-1.0f alpha
		panelTextLabel.draw(matchWorldBatch, 1);
	}

	public void updateLineCol() {

		// The work below runs only while an anchor is active after the update.
		if(updateTargetLineColForPanelSendToQueue()) {

			// Needs a send after anchoring that is more than 30 ticks old; e.g. a send at tick 150
			// qualifies once currentTimeTicks passes 180.
			if(anchorUrinal.lastSentMijaoToThisQueueTicks > anchorLastMijaoTicks
				&& anchorUrinal.lastSentMijaoToThisQueueTicks + 30 < currentMatch.currentTimeTicks) {

				currentMatch.hasShownPanelSendToQueue = true;

				// The toast appears only if no mijao has yet been sent to a queue by touch in this
				// match.
				if (currentMatch.countInMatchOfSentMijoesToQueueUsingTouch <= 0) {
					urinalGame.showToast(urinalGame.translationManager.getTutorialHintSendMijaoViaTouch());
				}
			}

			// World coordinates are recomputed on each call while anchored.
			this.anchorTileCenterX = UrinalUtil.convertTilePositionToWorldTileCenterX(anchorQueueLine, anchorQueueCol);
			this.anchorTileCenterY = UrinalUtil.convertTilePositionToWorldTileCenterY(anchorQueueLine, anchorQueueCol);
		}

	}
	
	/**
	 * Returns true when an anchor exists after the call. An existing anchor is kept as long as the
	 * lookup at its stored line and column still finds a urinal; otherwise a new one is searched.
	 */
	private boolean updateTargetLineColForPanelSendToQueue() {

		UrinalMatchLevel currMatchLvl = this.currentMatch.getCurrentLevel();
		if(currMatchLvl == null) return false;

		//if not into range show none
		if(currMatchLvl.levelNumber < 1) {
			return false;
		}

		//if past the tutorial range kill it
		if(currMatchLvl.levelNumber > 3) {
			return false;
		}

		//if no anchor yet and nobody idle on the carpet, show none
		if(this.anchorQueueCol < 0 && currMatchLvl.getCountOfIdleMijoesOnCarpet() <= 0) {
			return false;
		}

		if (this.anchorQueueCol >= 0) {
			//if the urinal is no longer there, release the anchor
			if (currentMatch.getUtilityByPosition(this.anchorQueueLine, this.anchorQueueCol, UrinalUtilityType.URINAL) == null) {
				//release anchor
				this.anchorQueueCol = -1;
				this.anchorQueueLine = -1;
			} else return true;
		}

		// -1 doubles as "no candidate"; the check after the loop rejects it.
		int mostRightFreeUrinalQueueCol = -1;
		int targetUrinalQueueLine = -1;
		UrinalUtilityUrinal urinalReference = null;

		for(int con = 0; con < currentMatch.utilities.size(); con++) {
			UrinalUtilityBase utility = currentMatch.utilities.get(con);
			if(utility.type != UrinalUtilityType.URINAL) continue;

			UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) utility;
			//only right-facing urinals with 2 or more free spots
			if(urinal.rotation != UrinalDirectionType.RIGHT || urinal.queue.getCountOfEmptySpots() < 2) continue;
			int urinalQueueCol = urinal.getPositionCol() + urinal.getQueueTileDeltaCol();
			int urinalQueueLine = urinal.getPositionLine() + urinal.getQueueTileDeltaLine();
			// Strict comparison, so on equal columns the urinal earlier in currentMatch.utilities
			// wins.
			if(urinalQueueCol > mostRightFreeUrinalQueueCol) {
				mostRightFreeUrinalQueueCol = urinalQueueCol;
				targetUrinalQueueLine = urinalQueueLine;
				urinalReference = urinal;
			}
		}

		//only if far enough to the right
		if(mostRightFreeUrinalQueueCol <= 1) {
			return false;
		}

		//assign new anchor
		this.anchorQueueLine = targetUrinalQueueLine;
		this.anchorQueueCol = mostRightFreeUrinalQueueCol;
		this.anchorUrinal = urinalReference;
		// Baseline that updateLineCol compares against to detect a new send.
		this.anchorLastMijaoTicks = urinalReference.lastSentMijaoToThisQueueTicks;

		return true;
	}

}
