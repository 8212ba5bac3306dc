/*
 * Holds shared state for a person in the toilet. Its world position is mirrored onto a centred
 * sprite, and its state fires subclass hooks on entering and on exiting. Movement is delegated to
 * a move state machine. A move to a world point converts it to a tile, asks the match for a path
 * and hands the result to the state machine, whose current waypoint pair also sets the facing
 * direction. Touch tests use the sprite bounds plus a small margin.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.altarex.urinal.model.entity.statemachines.UrinalPersonMoveStateMachine;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalPersonAnimType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.util.UrinalUtil;

public abstract class UrinalPersonBase {

	public final int personId;
	public final UrinalPersonType personType;
	public final Sprite personSprite;

	public final UrinalPersonMoveStateMachine moveStateMachine;

	/**
	 * Starts far off the grid until a position is set, for example by
	 * initializePersonToEnterToilet.
	 */
	private int worldPosX = -9999;
	private int worldPosY = -9999;

	private UrinalPersonState currentState = UrinalPersonState.NOT_INSIDE_YET;

	protected UrinalPersonAnimType currentAnimType = UrinalPersonAnimType.NONE;
	protected UrinalDirectionType currentAnimDirection = null;

	protected final UrinalCurrentMatch currentMatch;

	public int draggingGhostWorldX;
	public int draggingGhostWorldY;

	public UrinalPersonBase(UrinalCurrentMatch currentMatch, UrinalPersonType personType, Sprite sprite) {
		this.currentMatch = currentMatch;
		// The id is drawn from the match and also seeds getRandomTimeAnimShifter.
		this.personId = currentMatch.getNextFreePersonId();
		this.personType = personType;
		this.personSprite = sprite;
		this.moveStateMachine = new UrinalPersonMoveStateMachine(this, currentMatch);

		// Fixed 57 by 85 size; setWorldPosition uses this size to centre the sprite on the person.
		this.personSprite.setSize(57, 85);
		this.personSprite.setOriginCenter();
	}

	public abstract void drawPerson(SpriteBatch batch);

	public abstract int getTileWalkLengthInTicks();

	public boolean isAcceptingMoveCommands() {
		return this.currentState.acceptsMoveCommand;
	}

	public void initializePersonToEnterToilet() {
		int posX = -150;
		int posY = (int) ((currentMatch.personEntryLine + 0.5f) * 100.0f);

		this.setWorldPosition(posX, posY);
		// From NOT_INSIDE_YET this fires onEnteredToilet, and the move state machine is reset only
		// after that hook has run.
		this.setCurrentState(UrinalPersonState.INSIDE_TOILET);
		moveStateMachine.resetStateToIdle();
	}

	/**
	 * Only NOT_INSIDE_YET to INSIDE_TOILET and INSIDE_TOILET to EXITING_TOILET fire hooks. The new
	 * state is stored before the hook runs, so hooks already see it, and setting the same state
	 * again fires nothing.
	 */
	public void setCurrentState(UrinalPersonState newState) {
		boolean enteredToilet = false;
		boolean exitingToilet = false;
		if (currentState == UrinalPersonState.NOT_INSIDE_YET && newState == UrinalPersonState.INSIDE_TOILET) {
			enteredToilet = true;
		}
		if (currentState == UrinalPersonState.INSIDE_TOILET && newState == UrinalPersonState.EXITING_TOILET) {
			exitingToilet = true;
		}

		currentState = newState;
		if (enteredToilet) {
			onEnteredToilet();
		}
		if (exitingToilet) {
			onExitingToilet();
		}
	}

	protected abstract void onEnteredToilet();

	protected abstract void onExitingToilet();

	public int getCurrentTileLine() {
		return UrinalUtil.convertWorldPositionToLine(worldPosX, worldPosY);
	}

	public int getCurrentTileCol() {
		return UrinalUtil.convertWorldPositionToCol(worldPosX, worldPosY);
	}

	/**
	 * Uses a path computed beforehand; the state machine receives teleportIfCantReach along with
	 * it for the case where the path failed.
	 */
	public void setDestinationPositionWithPrecalcPathfinding(UrinalPathfindingResultData pathfinding, boolean teleportIfCantReach, int destTileLine, int destTileCol, float speedFactor) {
		moveStateMachine.setMoveDestination(pathfinding, teleportIfCantReach, destTileLine, destTileCol, speedFactor);
	}

	public void setDestinationPositionAndCalculatePathfinding(int destWorldX, int destWorldY, boolean teleportIfCantReach, float speedFactor) {
		int destTileLine = UrinalUtil.convertWorldPositionToLine(destWorldX, destWorldY);
		int destTileCol = UrinalUtil.convertWorldPositionToCol(destWorldX, destWorldY);

		// The tile is derived from the world point, but the exact point is passed on too, so the
		// path ends there rather than at the tile centre.
		UrinalPathfindingResultData pathfindingData = currentMatch.executePathfinding(this, destTileLine, destTileCol, destWorldX, destWorldY);
		setDestinationPositionWithPrecalcPathfinding(pathfindingData, teleportIfCantReach, destTileLine, destTileCol, speedFactor);
	}

	public int getWorldPosX() {
		return worldPosX;
	}

	public int getWorldPosY() {
		return worldPosY;
	}

	public void setWorldPosition(int worldPosX, int worldPosY) {
		this.worldPosX = worldPosX;
		this.worldPosY = worldPosY;
		// The sprite is offset by half its size so its centre sits on the world point, e.g. x 200
		// puts its left edge at 171.5.
		this.personSprite.setPosition(worldPosX - personSprite.getWidth()/2, worldPosY - personSprite.getHeight()/2);
	}

	/**
	 * The hit box is the sprite rectangle widened by 6 on each side and by 1 above and below; a
	 * VIP mijao touched on its name counts first, before the box test.
	 */
	public boolean isTouchedByPoint(int refWorldX, int refWorldY) {
		boolean touched = true;
		float extraTouchAreaX = 6;
		float extraTouchAreaY = 1;

		float personMinX = personSprite.getX() - extraTouchAreaX;
		float personMaxX = personSprite.getX() + personSprite.getWidth() + extraTouchAreaX;

		if (personType == UrinalPersonType.MIJAO) {
			// The cast requires every MIJAO-typed person to be a UrinalPersonMijao.
			UrinalPersonMijao mijao = (UrinalPersonMijao) this;
			if (mijao.isVip() && mijao.isToutchOnVipName(refWorldX, refWorldY)) {
				//touched on the vip letters, and thats allowed!
				return touched;
			}
		}

		if (refWorldX < personMinX || refWorldX > personMaxX) {
			//out of sprite x
			touched = false;
		}
		else {
			float personMinY = personSprite.getY() - (1f * extraTouchAreaY);
			float personMaxY = personSprite.getY() + personSprite.getHeight() + (1f * extraTouchAreaY);

			if (refWorldY < personMinY || refWorldY > personMaxY) {
				//out of sprite y
				touched = false;
			}
		}

		return touched;
	}

	public UrinalPersonState getCurrentState() {
		return currentState;
	}

	public boolean isPersonInCarpetArea() {
		// Any tile column below 2, the same columns where the pathfinding bars exiting persons
		// from vertical moves.
		return getCurrentTileCol() < 2;
	}

	/**
	 * Faces along the segment from the waypoint at the cursor to the next one; with no path, or at
	 * the final point, it faces BOTTOM.
	 */
	public UrinalDirectionType getPersonDirection() {
		UrinalDirectionType type;
		if (moveStateMachine.currentPathfindingData == null) {
			type = UrinalDirectionType.BOTTOM;
		}
		else {
			Vector2 nextPoint = moveStateMachine.currentPathfindingData.getNextPoint();
			Vector2 lastPoint = moveStateMachine.currentPathfindingData.getLastPoint();

			if (nextPoint != null && lastPoint != null) {
				float movingDeltaX = nextPoint.x - lastPoint.x;
				float movingDeltaY = nextPoint.y - lastPoint.y;

				type = UrinalDirectionType.getDirectionFromMoveDeltas(movingDeltaX, movingDeltaY);
			}
			else {
				type = UrinalDirectionType.BOTTOM;
			}
		}
		return type;
	}

	protected float getRandomTimeAnimShifter() {
		// A fixed offset per person that differs between ids, e.g. id 3 gives 9 * 0.147 = 1.323.
		return personId * personId * 0.147f;
	}




}
