/*
 * Models one mijao during a match: it rolls happiness, need-to-pee and shoe-dirt levels from its
 * personality, owns three mijao state machines alongside the move state machine inherited from the
 * base class, and picks walking, idle or peeing frames per direction. Each game tick calls tick(),
 * which advances the queue-control, mijating, move and idle-move machines in that order, then
 * updates pee and happiness levels, sends the mijao out once it has mijated or given up, marks it
 * finished after it leaves the grid, and refreshes its info panel. Drawing is separate: drawPerson
 * chooses and applies a frame, while drawMijaoInfoPanel adds the panel and any unhappiness balloon
 * chosen on exit. Queue and urinal membership are kept by the match, so every membership query
 * here goes through currentMatch.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandFinishMijada;
import com.altarex.urinal.model.entity.statemachines.UrinalMijaoIdleMoveStateMachine;
import com.altarex.urinal.model.entity.statemachines.UrinalMijaoMijatingStateMachine;
import com.altarex.urinal.model.entity.statemachines.UrinalMijaoMijatingStateType;
import com.altarex.urinal.model.entity.statemachines.UrinalMijaoUrinalQueueControlStateMachine;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalHappinessType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalNeedToPeeType;
import com.altarex.urinal.model.type.UrinalPersonAnimType;
import com.altarex.urinal.model.type.UrinalPersonPositionType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.model.type.UrinalUnhappinessSourceType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.match.UrinalMatchMijaoInfos;
import com.altarex.urinal.util.UrinalConfigConstants;
import com.altarex.urinal.util.UrinalConfigDebug;

public class UrinalPersonMijao extends UrinalPersonBase {

	/**
	 * Tint set by updateAnimBlinkRedIfLostLife during part of each half-second cycle; the sprite
	 * is set back to white for the rest of the cycle.
	 */
	private static final Color COLOR_BLINK_RED = Color.valueOf("761d2c");
	//===DATA
	public int happinessLevel;
	/**
	 * Rises slowly while the mijao waits inside and falls by 3 (6 under speed frenzy) per mijating
	 * cycle; reaching 0 sets hasMijated, and updateMijaoPeeLevel holds it at 100 once it gets
	 * there.
	 */
	public int needToPeeLevel;
	/**
	 * Set when happiness drops to 0 while some pee level remains; it sends the mijao out, costs
	 * the match a life and makes the exiting sprite blink.
	 */
	public boolean hasGivenUpMijating;

	public final UrinalPersonalityTemplate personality; 
	/**
	 * Null for GENERIC personalities, otherwise the name returned by the translation manager for
	 * the vip type and level.
	 */
	public final String mijaoVipName;
	public boolean hasMijated;

	/**
	 * Tick stamps used to throttle the two level updates; both start at 0, so the first update
	 * runs once the match tick count reaches the interval.
	 */
	private int lastPeeLevelUpdatedTick, lastHappinessLevelUpdatedTick;
	/**
	 * Visit length and exit happiness are set in onExitingToilet; the pee stat sums the starting
	 * level and every later one-point increase.
	 */
	public int statsVisitTimeTicks, statsExitHappiness, statsIncreasedPeeLevel;
	public int statsAuxEnteredTick;
	/**
	 * Running sum, per unhappiness source ordinal, of the chance each source added at every
	 * happiness update; read on exit to pick the balloon reason.
	 */
	public final int[] totalUnhappChanceFromSource = new int[UrinalUnhappinessSourceType.values().length];
	/**
	 * Non-null while a balloon is shown; it also doubles the ticks per walked tile in
	 * getTileWalkLengthInTicks.
	 */
	public UrinalUnhappinessSourceType showingUnhappinessBalloonReason = null;
	/**
	 * Created only when the balloon reason is DIRTY_FLOOR, so drawing checks it for null.
	 */
	private Animation<TextureRegion> unhappBalloonReasonDirtyFliesAnim;
	private Sprite unhappBalloonReasonSprite;

	public int shoesDirtyLevel;
	public int mijaoDebugLastChanceOfUnhappiness;
	public int lastExchangedDirtTileLine = -99, lastExchangedDirtTileCol = -99;

	//===ANIMATION
	private final Animation<TextureRegion>[] animWalking = new Animation[UrinalDirectionType.values().length];
	/**
	 * Like the walking set, one animation per direction ordinal, filled in the constructor; idle
	 * frames run at 0.2 s each and are first re-sequenced by rebuildIdleAnimArray.
	 */
	private final Animation<TextureRegion>[] animIdle = new Animation[UrinalDirectionType.values().length];
	private final Animation<TextureRegion>[] animPeeing = new Animation[UrinalDirectionType.values().length];

	/**
	 * Direction of the last walking frame, so idle poses face the way the mijao last moved; starts
	 * facing BOTTOM.
	 */
	private UrinalDirectionType lastAnimMoveDirection = UrinalDirectionType.BOTTOM;

	//===STATE MACHINE
	public final UrinalMijaoIdleMoveStateMachine idleMovingStateMachine;
	public final UrinalMijaoUrinalQueueControlStateMachine urinalQueueControlStateMachine;
	public final UrinalMijaoMijatingStateMachine mijatingStateMachine;
	public final UrinalMatchMijaoInfos mijaoInfoPanel;

	//===================================================================================================
	public UrinalPersonMijao(final UrinalCurrentMatch paramMatch, final UrinalPersonalityTemplate initPersonality){ 
		// The base class needs a sprite at construction, so the first frame of the first generic
		// walking set is used until updateAnimSpriteIfNeeded assigns a real region.
		super(paramMatch, UrinalPersonType.MIJAO, new Sprite(UrinalGame.getInstance().texManager.matchMijaoWalking[0][0].textures.first()));

		personality = initPersonality; 
		mijaoVipName = generateMijaoName(personality.vipType, personality.vipLevel, paramMatch);
		hasMijated = false;

		// The state machines receive this instance and the match; they are built before the
		// personality attributes are rolled.
		idleMovingStateMachine = new UrinalMijaoIdleMoveStateMachine(this, paramMatch);
		urinalQueueControlStateMachine = new UrinalMijaoUrinalQueueControlStateMachine(this, paramMatch);
		mijatingStateMachine = new UrinalMijaoMijatingStateMachine(this, paramMatch);

		initializeMijaoAttributesFromPersonality();

		//randomize skin type
		final int mijaoStyleIndex = paramMatch.rand.nextInt(UrinalTextureManager.TOTAL_MIJOES_STYLES);
		final UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
		// VIP animations come from the vip type (its ordinal minus one) and vip level and ignore
		// the style index, but the style roll above still consumes one random value for every
		// mijao, so later rolls from the match's generator line up the same either way.
		if(personality.vipType != UrinalMijaoVipType.GENERIC){
			for(int i = 0; i < UrinalDirectionType.values().length; i++){
				// Walking plays at 0.1 s per frame, twice the rate of idle and peeing.
				animWalking[i] = new  Animation(0.1f, 
						texManager.matchVipWalking[personality.vipType.ordinal()-1][personality.vipLevel][i].textures);
				animIdle[i] = new  Animation(0.2f,
						rebuildIdleAnimArray(texManager.matchVipIdle[personality.vipType.ordinal()-1][personality.vipLevel][i].textures));
				animPeeing[i] = new  Animation(0.2f, 
						texManager.matchVipPeeing[personality.vipType.ordinal()-1][personality.vipLevel][i].textures);
			}
		} else { //still, no vip at all
			// Generic mijaos use the randomly picked style, one of TOTAL_MIJOES_STYLES sets, for
			// all three animations.
			for(int i = 0; i < UrinalDirectionType.values().length; i++){
				animWalking[i] = new  Animation(0.1f, 
						texManager.matchMijaoWalking[mijaoStyleIndex][i].textures);
				animIdle[i] = new  Animation(0.2f,
						rebuildIdleAnimArray(texManager.matchMijaoIdle[mijaoStyleIndex][i].textures));
				animPeeing[i] = new  Animation(0.2f, 
						texManager.matchMijaoPeeing[mijaoStyleIndex][i].textures);
			}
		}
		// Built last, after every animation and attribute has been set, since the panel takes this
		// instance.
		mijaoInfoPanel = new UrinalMatchMijaoInfos(this);
	}

	//===================================================================================================
	private Array<TextureAtlas.AtlasRegion> rebuildIdleAnimArray(final Array<TextureAtlas.AtlasRegion> sourceIdleArray) {
		// Stretches a short idle strip into a longer loop that mostly holds one frame: four source
		// frames a b c d become a a a b a a a c c c d c c c, 14 frames or 2.8 s at 0.2 s per
		// frame, and two frames a b become a a a b a a a, 7 frames or 1.4 s.
		Array<TextureAtlas.AtlasRegion> rebuiltArray = new Array<TextureAtlas.AtlasRegion>();

		if(sourceIdleArray.size == 4){
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(1));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(2));
			rebuiltArray.add(sourceIdleArray.get(2));
			rebuiltArray.add(sourceIdleArray.get(2));
			rebuiltArray.add(sourceIdleArray.get(3));
			rebuiltArray.add(sourceIdleArray.get(2));
			rebuiltArray.add(sourceIdleArray.get(2));
			rebuiltArray.add(sourceIdleArray.get(2));
		} else if(sourceIdleArray.size == 2){
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(1));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
			rebuiltArray.add(sourceIdleArray.get(0));
		} else {
			// Any other frame count is logged and played unchanged, so the idle animation still
			// works with its original timing.
			Gdx.app.log(getClass().getName(), "rebuildIdleAnimArray: ERROR - unknown IDLE array size");
			return sourceIdleArray;
		}

		return rebuiltArray;
	}

	//===================================================================================================
	private static String generateMijaoName(final UrinalMijaoVipType vipType, final int vipLevel, final UrinalCurrentMatch currMatch) {
		// Generic mijaos get no name, which is why mijaoVipName may be null.
		if(vipType == UrinalMijaoVipType.GENERIC) return null;
		else return UrinalGame.getInstance().translationManager.getMijaoVipName(vipType, vipLevel, currMatch);
	}



	//===================================================================================================
	private void initializeMijaoAttributesFromPersonality() {
		// Worked ranges: happiness is 100 minus a 0-4 roll minus 27 per initHappinessLevel step,
		// so step 0 gives 96-100 and step 2 gives 42-46; need to pee is 20-50 plus 22 per step;
		// shoe dirt is 14-18 plus 36 per step.
		happinessLevel = 100 - (currentMatch.rand.nextInt(5) + personality.initHappinessLevel * 27); 
		needToPeeLevel = currentMatch.rand.nextInt(31) + personality.initNeedToPeeLevel * 22 + 20;
		shoesDirtyLevel = currentMatch.rand.nextInt(5) + personality.initShoeDirtyLevel * 36 + 14;

		//lower pee level on the first levels
		if(currentMatch.matchLevels.size() <= 4 && needToPeeLevel >= 32){
			needToPeeLevel = (int) (needToPeeLevel * 0.70f);
		}

		// Counts the starting level so the stat covers the whole amount, not only increases gained
		// inside.
		statsIncreasedPeeLevel += needToPeeLevel;
	}

	//=============================================================================
	@Override
	public void drawPerson(final SpriteBatch matchWorldBatch) {
		// The animation type must be picked first, since updateAnimSpriteIfNeeded looks up frames
		// by that type and direction; the tint is applied last.
		updateCurrentAnimType();
		updateAnimSpriteIfNeeded();
		updateAnimBlinkRedIfLostLife();

		personSprite.draw(matchWorldBatch);
	}

	//===================================================================================================
	private void updateAnimBlinkRedIfLostLife() {
		// Only for a mijao exiting after giving up: red during the last 100 ms of each 500 ms
		// wall-clock window and white otherwise, so it flashes twice a second independently of
		// match time.
		if(hasGivenUpMijating && getCurrentState() == UrinalPersonState.EXITING_TOILET){
			if((System.currentTimeMillis () % 500) > 400){
				personSprite.setColor(COLOR_BLINK_RED);
			} else{
				personSprite.setColor(Color.WHITE);
			}
		}
	} 

	//===================================================================================================
	private void updateCurrentAnimType() {
		// Peeing takes priority: the mijao faces RIGHT unless its urinal is rotated LEFT or
		// BOTTOM, in which case it faces that way; a TOP urinal, or none found, keeps RIGHT.
		if(mijatingStateMachine.getCurrentState() == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP) {
			currentAnimType = UrinalPersonAnimType.PEEING;
			currentAnimDirection = UrinalDirectionType.RIGHT;
			final UrinalUtilityUrinal mijatingUrinal = getUrinalOfMijaoMijating();
			if(mijatingUrinal != null){
				if(mijatingUrinal.rotation == UrinalDirectionType.LEFT) currentAnimDirection = UrinalDirectionType.LEFT;
				else if(mijatingUrinal.rotation == UrinalDirectionType.BOTTOM) currentAnimDirection = UrinalDirectionType.BOTTOM;
			}
		} else if(moveStateMachine.isCompletelyIdle() == true){
			currentAnimType = UrinalPersonAnimType.IDLE;
			currentAnimDirection = lastAnimMoveDirection;
		} else {
			currentAnimType = UrinalPersonAnimType.WALKING;
			currentAnimDirection = getPersonDirection();

			// When the pathfinding's next and last points coincide the mijao is holding its spot,
			// so it is drawn idle rather than walking in place; the cache below then keeps the
			// direction unchanged.
			if(moveStateMachine.currentPathfindingData != null) {
				//check if is actually moving or still in current position
				final Vector2 nextPoint = moveStateMachine.currentPathfindingData.getNextPoint();
				final Vector2 lastPoint = moveStateMachine.currentPathfindingData.getLastPoint();
				if(nextPoint != null && lastPoint != null){
					float movingDeltaX = nextPoint.x - lastPoint.x;
					float movingDeltaY = nextPoint.y - lastPoint.y;
					//if is hold position, animate as idle
					if(movingDeltaX == 0 && movingDeltaY == 0){
						currentAnimType = UrinalPersonAnimType.IDLE;
						currentAnimDirection = lastAnimMoveDirection;
					}
				}
			}
			//cache last animation movement
			lastAnimMoveDirection = currentAnimDirection; 
		}
	}

	//===================================================================================================
	public void drawMijaoInfoPanel(final SpriteBatch matchGuiMapBatch) {
		// The panel is drawn before the balloon so the balloon sits on top.
		mijaoInfoPanel.drawMijaoInfo(matchGuiMapBatch);

		// The balloon is placed just left of the sprite, its bottom edge at 90% of the sprite's
		// height.
		if(showingUnhappinessBalloonReason != null){
			//balloon
			unhappBalloonReasonSprite.setPosition(
					personSprite.getX() - unhappBalloonReasonSprite.getWidth(), 
					personSprite.getY() + personSprite.getHeight() * 0.90f);
			unhappBalloonReasonSprite.draw(matchGuiMapBatch);

			//has anim on balloon?
			if(unhappBalloonReasonDirtyFliesAnim != null){
				// Flies loop on total match seconds and are drawn as a 30x30 patch, 14% across and
				// halfway up the balloon.
				TextureRegion keyFrame = unhappBalloonReasonDirtyFliesAnim.getKeyFrame(currentMatch.totalMatchTimeSeconds, true);
				matchGuiMapBatch.draw(keyFrame, 
						unhappBalloonReasonSprite.getX() + unhappBalloonReasonSprite.getWidth() * 0.14f, 
						unhappBalloonReasonSprite.getY() + unhappBalloonReasonSprite.getHeight() * 0.50f, 
						30, 30);
			}
		}
	}

	//===================================================================================================
	public void tick() {
		// A finished mijao is left alone entirely: no machine, level or panel updates run.
		if(getCurrentState() != UrinalPersonState.OUTSIDE_TOILET_FINISHED){
			// The machines act first; the level updates and exit checks then run in the same tick,
			// so a give-up set by the happiness update is acted on before this tick ends.
			urinalQueueControlStateMachine.tick();
			mijatingStateMachine.tick();
			moveStateMachine.tick();
			idleMovingStateMachine.tick();

			updateMijaoPeeLevel();
			updateMijaoHappinessLevel();

			updateSendMijaoHomeIfFinished();
			updateStateToOutsideIfExitingToilet();
			updateMijaoInfoPanel();
		}
	}

	//===================================================================================================
	private void updateMijaoInfoPanel() {
		mijaoInfoPanel.updateInfos();
	}

	//===================================================================================================
	private void updateAnimSpriteIfNeeded() {
		// Before entering and after finishing, the sprite keeps whatever region it last had.
		if(getCurrentState() == UrinalPersonState.NOT_INSIDE_YET 
				|| getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
			return;
		}

		Animation<TextureRegion> animation;
		TextureRegion animTex;
		boolean useFixedFirstFrame = false;
		switch(currentAnimType){
		// NONE shows the first idle frame facing BOTTOM and also overwrites currentAnimDirection.
		case NONE: 		
			currentAnimDirection = UrinalDirectionType.BOTTOM;
			animation = animIdle[currentAnimDirection.ordinal()];
			useFixedFirstFrame = true;
			break;
		case IDLE: 		animation = animIdle[currentAnimDirection.ordinal()];
		break;
		case PEEING: 	animation = animPeeing[currentAnimDirection.ordinal()];
		break;
		case WALKING: 	animation = animWalking[currentAnimDirection.ordinal()];
		break;
		default: 		return;
		}

		if(animation != null){
			// The base class time shift is added to match seconds before the looping frame lookup.
			animTex = animation.getKeyFrame(currentMatch.totalMatchTimeSeconds + getRandomTimeAnimShifter(), true);

			// A fixed first frame replaces the looping lookup just made.
			if(useFixedFirstFrame){
				animTex = animation.getKeyFrame(0);
			}
			if(animTex != null){
				personSprite.setRegion(animTex);
			}
		}
	}

	//===================================================================================================
	private void updateStateToOutsideIfExitingToilet() {
		// An exiting mijao becomes finished once its tile column is below 0, past the grid's first
		// column; from then on tick() does nothing.
		if(getCurrentState() == UrinalPersonState.EXITING_TOILET){
			if(getCurrentTileCol() < 0){
				//if got out, exit and finish
				setCurrentState(UrinalPersonState.OUTSIDE_TOILET_FINISHED);
			}
		}
	}

	//===================================================================================================
	private void updateSendMijaoHomeIfFinished() {
		// Runs only while INSIDE_TOILET, and the switch to EXITING_TOILET makes it fire once.
		// Either flag first drops any queue or urinal membership; mijating then pays through a
		// queued command, while giving up removes a life. With both flags set, only payment
		// happens.
		if(getCurrentState() == UrinalPersonState.INSIDE_TOILET){
			if(hasMijated == true || hasGivenUpMijating == true){
				abortFromUrinalIfApplicable();
				setCurrentState(UrinalPersonState.EXITING_TOILET);
			}
			if(hasMijated){
				payForMijationAndTipAndIncreaseScore();
			} else if(hasGivenUpMijating == true){
				currentMatch.removeLife(this);
			}
		}
	}

	//===================================================================================================
	private void payForMijationAndTipAndIncreaseScore() {
		// The finish command carries this mijao and is handed to the game's command manager; this
		// method does no payment or scoring of its own, and its callback takes no action on any
		// response.
		UrinalCommandFinishMijada finishMijadaCmd = new UrinalCommandFinishMijada(new UrinalResponseCallback() {
			@Override public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if(response.responseType == UrinalCommandResponseType.SUCCESS) { 
				}
			} 
		}, this);
		UrinalGame.getInstance().commandManager.addCommand(finishMijadaCmd);
	}

	//===================================================================================================
	private void updateMijaoPeeLevel() {
		// Pee rises only inside and never while mijating. Every 35 ticks a roll passes when
		// nextInt(100) is 86-99, 14 values in 100, adding one point up to 100.
		if(getCurrentState() == UrinalPersonState.INSIDE_TOILET){
			if(mijatingStateMachine.getCurrentState() != UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP){
				if(lastPeeLevelUpdatedTick + getTicksPerPeeLevelUpdate() <= currentMatch.currentTimeTicks){
					lastPeeLevelUpdatedTick = currentMatch.currentTimeTicks;

					if(currentMatch.rand.nextInt(100) > 85){
						if(needToPeeLevel >= 100){
							needToPeeLevel = 100;
						} else {
							needToPeeLevel += 1;
							statsIncreasedPeeLevel += 1;
						}
					}
				}
			}
		}
	}

	//===================================================================================================
	private void updateMijaoHappinessLevel() {
		// Runs at most every 12 ticks, and only while inside the toilet.
		if(getCurrentState() != UrinalPersonState.INSIDE_TOILET) return;

		if(lastHappinessLevelUpdatedTick + getTicksPerHappinessLevelUpdate() > currentMatch.currentTimeTicks) return;
		lastHappinessLevelUpdatedTick = currentMatch.currentTimeTicks;

		//difficult over days
		final int unhappinessReductionPercent = currentMatch.getDirtAndUnhappinessReductionPercentByDayNumber();
		// Later days may skip a whole update: with a 30% reduction, nextInt(100) < 30 skips
		// roughly 3 updates in 10.
		if(unhappinessReductionPercent > 0){
			//should NOT become unhappy today?
			if(currentMatch.rand.nextInt(100) < unhappinessReductionPercent){
				return; //stay happy!!
			}
		}

		// The chance is a percent per update and may pass 100; each full 100 beyond that becomes a
		// guaranteed point of happiness loss in the loop below.
		int baseUnhappinessChance = 15;

		int reducedChanceForTelevision = calculateReducedUnhappinessChanceDueToTelevision();
		int extraChanceForDirtyness = calculateExtraUnhappinessChanceDueToDirt();
		int extraChanceForPairMijating = calculateExtraUnhappinessChanceDueToPairMijating();
		int extraChanceForCurrentAmbient = calculateExtraUnhappinessChanceDueToCurrentAmbientArea (); 
		int extraChanceForPeeLevel = calculateExtraUnhappinessChanceDueToPeeLevel();
		int extraChanceForRaisePrice = calculateExtraUnhappinessChanceDueToRaisePriceUpgrade();

		//FOR TEST - force unhappy
		if(UrinalConfigDebug.is_DEBUG_FORCE_UNHAPPY_DIRTY()){
			extraChanceForDirtyness += 100;
		}

		// Example: base 15, level-1 television nearby -10, no dirt 0, not mijating and off the
		// carpet 12, pee level 60 gives 15, no raise-price upgrade 0, total 32.
		final int chanceOfUnhappiness = 
				baseUnhappinessChance 
				+ reducedChanceForTelevision 
				+ extraChanceForDirtyness 
				+ extraChanceForPairMijating
				+ extraChanceForCurrentAmbient
				+ extraChanceForPeeLevel
				+ extraChanceForRaisePrice;

		// These three sources are the only ones this class adds to, so the exit balloon can name
		// only one of them.
		totalUnhappChanceFromSource[UrinalUnhappinessSourceType.PAIR_MIJATION.ordinal()] += extraChanceForPairMijating;
		totalUnhappChanceFromSource[UrinalUnhappinessSourceType.PEE_LEVEL.ordinal()] += extraChanceForPeeLevel;
		totalUnhappChanceFromSource[UrinalUnhappinessSourceType.DIRTY_FLOOR.ordinal()] += extraChanceForDirtyness;

		//bizarre case
		int finalUnhappinessChance = chanceOfUnhappiness;
		// The sum can go negative, for example 15 - 30 for television - 5 while mijating = -20, so
		// it is floored at 3.
		if(finalUnhappinessChance < 3) finalUnhappinessChance = 3;

		if(UrinalConfigDebug.is_DEBUG_FAST_UNHAPPY()) finalUnhappinessChance = 333; //force super unhappy on tests

		// Boosted happiness cancels any loss this update and adds 2 points, capped so 98 becomes
		// exactly 100.
		if(currentMatch.isUnderBoostHappiness() == true){
			finalUnhappinessChance = 0;
			if(happinessLevel <= 98) happinessLevel += 2;
		}
		mijaoDebugLastChanceOfUnhappiness = finalUnhappinessChance;

		// Example: a chance of 333 turns into 233, 133, then 33, costing 3 points, and a 33% roll
		// follows. The loop needs happiness of at least 5, so these guaranteed losses never take
		// it below 4.
		while(finalUnhappinessChance > 100 && happinessLevel >= 5){
			finalUnhappinessChance -= 100;
			happinessLevel -= 1;
		}
		// The roll is skipped only when happiness is 4 or less, pee level is below HIGH and the
		// mijao is mijating, all at once.
		if((happinessLevel > 4 || needToPeeLevel >= UrinalNeedToPeeType.HIGH.minNeedToPeeLevel) 
				 || mijatingStateMachine.getCurrentState() != UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP) {
			if(currentMatch.rand.nextInt(100) < finalUnhappinessChance){
				happinessLevel -= 1;
				if(happinessLevel < 0) {
					happinessLevel = 0;
				}
				// Giving up needs happiness at 0 with some pee level left.
				if(happinessLevel <= 0 && needToPeeLevel > 0){
					hasGivenUpMijating = true;
				}
			}
		}
	}

	//===================================================================================================
	private int calculateExtraUnhappinessChanceDueToRaisePriceUpgrade() {
		// Any raise-price upgrade level adds a flat 25.
		return (currentMatch.getUpgradeLevel(UrinalUpgradeType.RAISE_PRICE) > 0 ? 25 : 0); 
	}

	//===================================================================================================
	private int calculateExtraUnhappinessChanceDueToPeeLevel() {
		// Nothing below 30, then a quarter of the level: 30 gives 7 and 100 gives 25.
		if(needToPeeLevel < 30) return 0;
		else return needToPeeLevel / 4;
	}

	//===================================================================================================
	private int calculateExtraUnhappinessChanceDueToCurrentAmbientArea() {
		// 12 while heading to the mictorio or anywhere off the carpet, 3 on the carpet area, -5
		// while mijating.
		int ambientChance = 12;
		if(mijatingStateMachine.getCurrentState() != UrinalMijaoMijatingStateType.MOVING_TO_MICTORIO){
			if(mijatingStateMachine.getCurrentState() == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP){
				//near mijas and lots of stuff
				ambientChance = -5; 
			} else if(isPersonInCarpetArea()){
				ambientChance = 3; //better on entrance and movement
			}
		}
		return ambientChance;
	}

	//===================================================================================================
	private int calculateExtraUnhappinessChanceDueToPairMijating() {
		int extraUnhappinessChance = 0;
		// Only while mijating. A mijating neighbour on either side adds 50 each; for BOTTOM or TOP
		// urinals the sides are the columns left and right, for LEFT or RIGHT the lines above and
		// below. Only with neither side taken are the four diagonal tiles checked, at 16 each, so
		// the result is 0, a multiple of 16 up to 64, 50 or 100.
		if(mijatingStateMachine.getCurrentState() == UrinalMijaoMijatingStateType.MIJATING_CHECK_LOOP){
			final UrinalUtilityUrinal refUrinal = getUrinalOfMijaoMijating();
			if(refUrinal != null){
				int pairDeltaLine = 0, pairDeltaCol = 0;
				int diagDeltaLine = 0, diagDeltaCol = 0;
				switch(refUrinal.rotation){
				case BOTTOM: case TOP:  pairDeltaLine = 0; pairDeltaCol = 1;  diagDeltaLine = 1; diagDeltaCol = 0;    break;
				case LEFT: case RIGHT: pairDeltaLine = 1; pairDeltaCol = 0;   diagDeltaLine = 0; diagDeltaCol = 1;    break;
				default: break;
				}
				//check for lateral positions
				extraUnhappinessChance = 0;
				if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() + pairDeltaLine, refUrinal.getPositionCol() + pairDeltaCol)) extraUnhappinessChance += 50;
				if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() - pairDeltaLine, refUrinal.getPositionCol() - pairDeltaCol)) extraUnhappinessChance += 50;
				//check for diagonals
				if(extraUnhappinessChance == 0){
					if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() + pairDeltaLine + diagDeltaLine, refUrinal.getPositionCol() + pairDeltaCol + diagDeltaCol)) extraUnhappinessChance += 16;
					if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() + pairDeltaLine - diagDeltaLine, refUrinal.getPositionCol() + pairDeltaCol - diagDeltaCol)) extraUnhappinessChance += 16;
					if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() - pairDeltaLine + diagDeltaLine, refUrinal.getPositionCol() - pairDeltaCol + diagDeltaCol)) extraUnhappinessChance += 16;
					if(currentMatch.hasMijaoMijatingOnTile(refUrinal.getPositionLine() - pairDeltaLine - diagDeltaLine, refUrinal.getPositionCol() - pairDeltaCol - diagDeltaCol)) extraUnhappinessChance += 16;
				}
			}
		}
		return extraUnhappinessChance;
	}

	//===================================================================================================
	private int calculateExtraUnhappinessChanceDueToDirt() {
		int unhappinessChance = 0;

		// Scans the 3x3 block around the mijao, clipped to unlocked lines and columns 0-5; each
		// tile counts dirt times 6, the mijao's own tile a further times 8 (14 in all), and
		// everything is scaled by 1 plus dirt sensitivity.
		int totalDirt = 0, validTiles = 0;
		for(int line = getCurrentTileLine() - 1; line <= getCurrentTileLine() + 1; line++){
			if(line < currentMatch.getToiletUnlockedAreaLineStart() || line > currentMatch.getToiletUnlockedAreaLineEnd()) continue;
			for(int col = getCurrentTileCol() - 1; col <= getCurrentTileCol() + 1; col++){
				if(col < 0 || col >= 6) continue;
				validTiles++;
				final int dirtLevelOfTile = currentMatch.tilesMap[line][col].getDirtLevelBlock();
				int tileDirt = dirtLevelOfTile * 6;
				if(line == getCurrentTileLine() && col == getCurrentTileCol()){
					tileDirt += dirtLevelOfTile * 8;
				}
				//personality affects strong sensitives
				totalDirt += tileDirt * (1 + personality.dirtSensitivityLevel); 
			}
		}

		// With no tile in range the sum becomes a flat 10 over one tile, which the scaling below
		// raises to 90.
		if(validTiles <= 0) {
			validTiles = 1;
			totalDirt += 10;
		} 
		if(totalDirt > 0){
			// Edge positions see fewer tiles, so the sum is scaled to nine: 6 valid tiles summing
			// 20 become (9 / 6) * 20 = 30.
			if(validTiles < 9){
				//has less than 9 tiles, increase final value for even unhappinesss values
				totalDirt = (int) ((9 / (float) validTiles) * totalDirt);
			}
		}
		unhappinessChance = totalDirt;
		// Capped at 150, so dirt alone can cost at most one guaranteed point plus a 50% roll per
		// update.
		if(unhappinessChance > 150) {
			unhappinessChance = 150;
		}

		return unhappinessChance;
	}

	//===================================================================================================
	private int calculateReducedUnhappinessChanceDueToTelevision() {
		// 0 with no television within one tile, -10 at upgrade level 1, -30 at any other level.
		return (hasTelevisionNearby() == false ? 0 : (UrinalGame.getInstance().currentMatch.getUpgradeLevel(UrinalUpgradeType.TELEVISION) == 1 ? -10 : -30));
	}

	//===================================================================================================
	public boolean hasTelevisionNearby(){
		// Uses the larger of the line and column distances, so the eight surrounding tiles and the
		// mijao's own tile count.
		for(UrinalUtilityBase util : currentMatch.utilities){
			if(util.type != UrinalUtilityType.TELEVISION) continue;

			//television in one tile away?
			final int distLines = Math.abs(getCurrentTileLine() - util.getPositionLine());
			final int distCols = Math.abs(getCurrentTileCol() - util.getPositionCol());
			int distance = Math.max(distLines, distCols);
			if(distance <= 1) {
				return true;
			}
		}
		return false;
	}

	//===================================================================================================
	private int getTicksPerHappinessLevelUpdate() {
		return 12;
	}

	//===================================================================================================
	private int getTicksPerPeeLevelUpdate() {
		return 35;
	}

	//===================================================================================================
	public boolean isCompletelyIdle(){
		// True only when the match lists this mijao in no queue and at no urinal, and the move
		// machine is idle too.
		final UrinalUtilityUrinal urinalWhichMijaoIsOnQueue = currentMatch.getUrinalWhichMijaoIsOnQueue(this);
		final UrinalUtilityUrinal urinalWhichMijaoIsMijating = currentMatch.getUrinalWhichMijaoIsMijating(this);
		return urinalWhichMijaoIsOnQueue == null && urinalWhichMijaoIsMijating == null && moveStateMachine.isCompletelyIdle();
	}

	//===================================================================================================
	public UrinalUtilityUrinal getUrinalOfMijaoQueue() {
		return currentMatch.getUrinalWhichMijaoIsOnQueue(this);
	}

	//===================================================================================================
	public UrinalUtilityUrinal getUrinalOfMijaoMijating() {
		return currentMatch.getUrinalWhichMijaoIsMijating(this);
	}

	//===================================================================================================
	public boolean mijaoEnterOnUrinalQueue(final UrinalUtilityUrinal refUrinal) {
		// False for a null urinal or a queue without a free spot; otherwise the queue's own add
		// result is returned.
		if(refUrinal == null) return false;
		if(refUrinal.queue.hasFreeSpot()){
			//queue may have lost free spot when waiting path finding data
			//if queue is full, then nothing will execute inside urinal queue
			return refUrinal.queue.addMijaoToQueue(this);
		}
		return false;
	}

	//===================================================================================================
	/** mijao is given the signal to go find itself a mictorio */
	public void mijaoExitQueueAndEnterMictorio() {
		// Only the mijao at the head of its queue is moved into the urinal; a missing queue or a
		// different head is just logged, and nothing changes.
		final UrinalUtilityUrinal urinalOfMijao = currentMatch.getUrinalWhichMijaoIsOnQueue(this);
		if(urinalOfMijao == null){
			Gdx.app.log(getClass().getName(), "mijaoExitQueueAndEnterMictorio: urinalWhichMijaoIsOnQueue null??");
		} else {
			if(urinalOfMijao.queue.getNextMijaoOfQueue() != this){
				Gdx.app.log(getClass().getName(), "mijaoExitQueueAndEnterMictorio: next mijao on queue is not this?");
			} else {
				urinalOfMijao.migrateNextMijaoFromQueueToUrinal();
			}
		}
	}

	//===================================================================================================
	public void abortFromUrinalIfApplicable() {
		// Clears the queue first, then the urinal; each lookup may find nothing, so calling this
		// for a mijao in neither has no effect.
		final UrinalUtilityUrinal urinalOfMijaoQueue = currentMatch.getUrinalWhichMijaoIsOnQueue(this);
		if(urinalOfMijaoQueue != null){
			urinalOfMijaoQueue.queue.removeMijaoFromQueueIfApplicable(this);
		}

		final UrinalUtilityUrinal urinalOfMijaoMijating = currentMatch.getUrinalWhichMijaoIsMijating(this);
		if(urinalOfMijaoMijating != null){
			urinalOfMijaoMijating.removeMijaoFromMijatingUrinal(this);
		}
	}

	//===================================================================================================
	public int getMijationLengthTicks() {
		// Base 22 ticks scaled by 1 + peeSpeedLevel / 5, then by the reduction factor for the
		// static urinalLevel, truncating each step; frenzy then multiplies by 0.45. With
		// peeSpeedLevel 5 and a factor of 1: 22 * 2 = 44, and 44 * 0.45 truncates to 19.
		int mijadaLengthTicks = 22;
		mijadaLengthTicks = (int) (mijadaLengthTicks * (1 + personality.peeSpeedLevel / 5f));

		mijadaLengthTicks = (int) 
				(mijadaLengthTicks * UrinalConfigConstants.URINAL_UPGRADE_PEE_TIME_REDUCTION_FACTOR_PER_LEVEL[UrinalUtilityUrinal.urinalLevel]);

		if(currentMatch.isUnderBoostSpeedFrenzy() == true){
			mijadaLengthTicks *= 0.45f;
		}
		return mijadaLengthTicks;
	}

	//===================================================================================================
	public void reducePeeLevelOfOneCycleAndSpreadMijoAround() {
		// One mijating cycle: dirt is spread first, then pee drops by 3, or 6 under speed frenzy.
		// A level of 10 takes four cycles normally (7, 4, 1, 0) and two under frenzy.
		spreadMijoAroundMijao();

		needToPeeLevel -= 3;

		if(currentMatch.isUnderBoostSpeedFrenzy() == true){
			needToPeeLevel -= 3;
		}

		//fast win
		if(UrinalConfigDebug.is_DEBUG_FAST_WIN()){
			needToPeeLevel -= 15;
		}

		// Clamped at 0 and marked done; updateSendMijaoHomeIfFinished then sends the mijao out and
		// pays.
		if(needToPeeLevel <= 0){
			needToPeeLevel = 0;
			hasMijated = true;
		}
	}

	//===================================================================================================
	private void spreadMijoAroundMijao() {
		// The same day-based reduction as for happiness can skip a whole cycle's dirt.
		int dirtReductionPercent = currentMatch.getDirtAndUnhappinessReductionPercentByDayNumber();
		if(dirtReductionPercent > 0){
			//should not dirty today?
			if(currentMatch.rand.nextInt(100) < dirtReductionPercent){
				return;
			}
		}

		final int mijaoLine = getCurrentTileLine();
		final int mijaoCol = getCurrentTileCol();
		final int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
		final int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();

		//let's sprey dirt around
		final int noDirtyChancePercent = 90
				- (personality.initShoeDirtyLevel == 1 ? (int) (90 * 0.2f) : 0)
				- (personality.initShoeDirtyLevel == 2 ? (int) (90 * 0.5f) : 0);

		// Each tile of the clipped 3x3 block gets dirtier when nextInt(100) >= the threshold: 90
		// gives 10% per tile, shoe level 1 lowers it to 72 (28%), level 2 to 45 (55%).
		for(int line = mijaoLine - 1; line <= mijaoLine + 1; line++){
			if(line < unlockedToiletLinesStart || line > unlockedToiletLinesEnd) continue;
			for(int col = mijaoCol - 1; col <= mijaoCol + 1; col++){
				if(col < 0 || col >= 6) continue;
				//then dirt
				if(currentMatch.rand.nextInt(100) >= noDirtyChancePercent){
					currentMatch.increaseTileDirtLevel(line, col);
				}
			}
		}

		//dirt itself too
		if(currentMatch.rand.nextInt(100) >= noDirtyChancePercent){
			// The mijao's own tile gets a second independent roll, so it can be dirtied twice in
			// one cycle.
			currentMatch.increaseTileDirtLevel(mijaoLine, mijaoCol);
		}
	}

	//===================================================================================================
	@Override public int getTileWalkLengthInTicks() {
		// Debug fast-win overrides every other factor with 2 ticks per tile.
		if(UrinalConfigDebug.is_DEBUG_FAST_WIN()){
			return 2;
		}

		//has to check all these things
		int baseTicks = personality.moveSlowSpeedLevel * 2 + 7;

		//high need to pee, moves faster
		if(needToPeeLevel >= 65) baseTicks = (int) (baseTicks * 0.75f);

		//if boosted, mijaos move faster
		if(currentMatch.isUnderBoostSpeedFrenzy() == true){
			baseTicks = (int) (baseTicks * 0.5f);
		}

		//never
		if(baseTicks < 2) baseTicks = 2;

		// Example: moveSlowSpeedLevel 2 gives 11 ticks; pee 65 or more cuts it to 8; frenzy to 4;
		// the floor of 2 comes before the balloon doubling and the speed division.
		float moveSpeedFactor = moveStateMachine.currentMoveSpeedFactor;
		//in case something went going bad on factor
		if(moveSpeedFactor <= 0.1f) moveSpeedFactor = 1;

		//if showing unhappiness balloon, slow down
		if(showingUnhappinessBalloonReason != null){
			baseTicks *= 2;
		}

		// The division truncates: a factor of 1.5 turns 11 ticks into 7.
		return (int) (baseTicks / moveSpeedFactor); 
	}

	//===================================================================================================
	public UrinalHappinessType getHappinessType() {
		// Below NORMAL's minimum is UNHAPPY, below HAPPY's minimum is NORMAL, anything else HAPPY.
		return (happinessLevel < UrinalHappinessType.NORMAL.minHappinessLevel ? UrinalHappinessType.UNHAPPY 
				: (happinessLevel < UrinalHappinessType.HAPPY.minHappinessLevel ? UrinalHappinessType.NORMAL : UrinalHappinessType.HAPPY));
	}

	//===================================================================================================
	public UrinalNeedToPeeType getNeedToPee() {
		// Same banding for pee: below MEDIUM's minimum is LOW, below HIGH's is MEDIUM, otherwise
		// HIGH.
		return (needToPeeLevel < UrinalNeedToPeeType.MEDIUM.minNeedToPeeLevel ? UrinalNeedToPeeType.LOW 
				: (needToPeeLevel < UrinalNeedToPeeType.HIGH.minNeedToPeeLevel ? UrinalNeedToPeeType.MEDIUM : UrinalNeedToPeeType.HIGH));
	}

	//===================================================================================================
	public UrinalPersonPositionType getPositionType() {
		UrinalPersonPositionType type;

		// Inside the toilet, columns 6 and up count as the queue line, negative columns and
		// CARPET_NOT_BUILDABLE tiles as carpet; any exception raised during the lookups returns
		// IN_CARPET.
		try{
			if(getCurrentState() == UrinalPersonState.NOT_INSIDE_YET){
				type = UrinalPersonPositionType.TO_ENTER;
			} else {
				final int line = super.getCurrentTileLine();
				final int col = super.getCurrentTileCol();

				if(getCurrentState() == UrinalPersonState.INSIDE_TOILET){
					if(col >= 6){
						type = UrinalPersonPositionType.IN_LINE;
					} else if(col < 0){
						type = UrinalPersonPositionType.IN_CARPET;
					} else {
						final UrinalTileDrawingType tileType = currentMatch.tilesMap[line][col].tileType;
						if(tileType == UrinalTileDrawingType.CARPET_NOT_BUILDABLE){
							type = UrinalPersonPositionType.IN_CARPET;
						} else {
							type = UrinalPersonPositionType.IN_LINE;
						}
					}
				} else {
					type = UrinalPersonPositionType.OUT;
				}
			}
		} catch (Exception e){
			return UrinalPersonPositionType.IN_CARPET;
		}

		return type;
	}

	//===================================================================================================
	@Override protected void onEnteredToilet() {
		// Start tick for the visit length computed on exit.
		statsAuxEnteredTick = currentMatch.currentTimeTicks;
	} 

	//===================================================================================================
	@Override protected void onExitingToilet() {
		// The +1 makes a visit that enters and exits in the same tick count as 1.
		statsVisitTimeTicks = currentMatch.currentTimeTicks - statsAuxEnteredTick + 1;
		statsExitHappiness = happinessLevel;

		generateUnhappinessBalloonIfApplicable();
	}

	//===================================================================================================
	private void generateUnhappinessBalloonIfApplicable() {
		// Only exits below NORMAL happiness get a balloon; the source with the largest total wins,
		// the lowest ordinal wins ties, and no balloon appears when every total is 0 or less.
		if(statsExitHappiness < UrinalHappinessType.NORMAL.minHappinessLevel){
			//get most risky thing
			int maxUnhappValue = 0;
			UrinalUnhappinessSourceType maxUnhappSource = null;
			for(int i = 0; i < totalUnhappChanceFromSource.length; i++){
				if(totalUnhappChanceFromSource[i] > maxUnhappValue){
					maxUnhappValue = totalUnhappChanceFromSource[i];
					maxUnhappSource = UrinalUnhappinessSourceType.values()[i];
				}
			}
			//show!
			if(maxUnhappSource != null){
				showingUnhappinessBalloonReason = maxUnhappSource;
				unhappBalloonReasonSprite = new Sprite(UrinalGame.getInstance().texManager.mijaoBallonUnhappyReason[maxUnhappSource.ordinal()]);
				// Fixed world size, independent of the texture's own size.
				unhappBalloonReasonSprite.setSize(43.875f, 81.0f);

				if(maxUnhappSource == UrinalUnhappinessSourceType.DIRTY_FLOOR){
					unhappBalloonReasonDirtyFliesAnim = new Animation(0.12f, UrinalGame.getInstance().texManager.matchDirtyFlies);
				}
				if(maxUnhappSource == UrinalUnhappinessSourceType.PAIR_MIJATION){
					// Also raises a flag on the match when the reason is pair mijation.
					currentMatch.hasAnyMijaoLeftWithPairMijationBubble = true;
				}
			}
		}
	}

	//===================================================================================================
	public void fixPositionToInsideToiletIfApplicable() {
		// Pulls a mijao with a negative x back to x = 50 and keeps its y.
		if(getWorldPosX() < 0){
			setWorldPosition(50, getWorldPosY());
		}
	}

	//===================================================================================================
	public boolean isVip() {
		// Any personality other than GENERIC counts as a VIP.
		return personality.vipType != UrinalMijaoVipType.GENERIC;
	}

	//===================================================================================================
	public boolean isToutchOnVipName(int refWorldX, int refWorldY) {
		// Hit-testing is delegated to the info panel, which draws the name.
		return mijaoInfoPanel.isToutchOnVipName(refWorldX, refWorldY);
	}
}
