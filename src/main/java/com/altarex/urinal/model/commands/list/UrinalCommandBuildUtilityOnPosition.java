/*
 * Places a television or urinal on the toilet grid from a tapped world position. The constructor
 * turns the position into a tile line and column and picks a starting urinal facing. executeInner
 * clamps that tile into the unlocked area and moves janitor bases off urinal tiles. It then tests
 * every tile the utility covers for each of the four facings and stores the results in two arrays
 * that getBestUrinalDirection reads. Only after a facing is chosen are the upgrade level, price
 * and cash checked, the money charged and the utility added to the match.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMapTile;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityTelevision;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.util.UrinalUtil;

public class UrinalCommandBuildUtilityOnPosition extends UrinalCommandBase {

	/**
	 * Indexed by direction ordinal; true when every tile the utility needs is buildable with that
	 * facing. Filled by the direction loop in executeInner and read by getBestUrinalDirection, so
	 * it means nothing before that loop has run.
	 */
	private boolean[] isPossibleDirection = new boolean[4];
	/**
	 * Indexed by direction ordinal, using the score from getEntranceQueueBlockedLevel: 0 for an
	 * open entrance tile, 1 when a utility sits on it, 2 when it is a wall or outside the unlocked
	 * lines.
	 */
	private int[] directionBlockedLevel = new int[4];
	private final UrinalUtilityType utilityType;
	private final int worldPosX;
	private final int worldPosY;

	/**
	 * Not final because executeInner clamps both values before any tile is checked or the utility
	 * is created.
	 */
	private int baseTileLine;
	private int baseTileCol;
	private final UrinalDirectionType initialUrinalForcedRotation;
	private final boolean isInitialGameFreeBuild;
	/**
	 * Rotated through all four values during the direction search and finally set to the chosen
	 * one, which buildUtilityFromAttributes gives to a new urinal.
	 */
	private UrinalDirectionType urinalDirection;

	public UrinalCommandBuildUtilityOnPosition(final UrinalUtilityType utilityType, final int worldPosX,
			final int worldPosY, final boolean isInitialGameFreeBuild,
			UrinalDirectionType initialUrinalForcedRotation, final UrinalResponseCallback respCallback) {
		super(UrinalCommandType.WORLD_BUILD_UTILITY, respCallback);

		this.utilityType = utilityType;
		this.worldPosX = worldPosX;
		this.worldPosY = worldPosY;
		baseTileLine = UrinalUtil.convertWorldPositionToLine(worldPosX, worldPosY);
		baseTileCol = UrinalUtil.convertWorldPositionToCol(worldPosX, worldPosY);

		this.initialUrinalForcedRotation = initialUrinalForcedRotation;
		this.isInitialGameFreeBuild = isInitialGameFreeBuild;
		// Starting facing for the search: RIGHT by default, LEFT on column 2, and any non-null
		// forced rotation wins over both.
		urinalDirection = UrinalDirectionType.RIGHT;
		if (baseTileCol == 2) {
			// has to face outwards
			urinalDirection = UrinalDirectionType.LEFT;
		}
		if (initialUrinalForcedRotation != null) {
			urinalDirection = initialUrinalForcedRotation;
		}

	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		final int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
		final int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
		// clamp the base tile to the unlocked area, turning the urinal away from the edge it hits
		if (baseTileLine >= unlockedToiletLinesEnd) {
			baseTileLine = unlockedToiletLinesEnd;
			urinalDirection = UrinalDirectionType.TOP;
		}
		if (baseTileLine <= unlockedToiletLinesStart && baseTileLine >= unlockedToiletLinesStart - 1) {
			baseTileLine = unlockedToiletLinesStart;
			urinalDirection = UrinalDirectionType.BOTTOM;
		}
		// Columns 5 and beyond snap to 5 facing RIGHT, which replaces any facing set by the line
		// clamps above.
		if (baseTileCol >= 5) {
			baseTileCol = 5;
			urinalDirection = UrinalDirectionType.RIGHT;
		}
		// Other utilities may go down to column 1, while urinals stop at column 2 and then face
		// LEFT.
		if (utilityType != UrinalUtilityType.URINAL) {
			if (baseTileCol <= 1) {
				baseTileCol = 1;
			}
		}
		else {
			if (baseTileCol <= 2) {
				baseTileCol = 2;
				urinalDirection = UrinalDirectionType.LEFT;
			}

			// MOVE JANITOR BASES OUT OF THE URINAL AND QUEUE TILES
			final UrinalPersonJanitor existingJanitorBaseOnMainPosition = currentMatch.getJanitorByBasePosition(baseTileLine, baseTileCol);
			final UrinalPersonJanitor existingJanitorBaseOnQueuePosition = currentMatch.getJanitorByBasePosition(
					baseTileLine + urinalDirection.queueTileDeltaLine, baseTileCol + urinalDirection.queueTileDeltaCol);
			if (existingJanitorBaseOnMainPosition != null) {
				existingJanitorBaseOnMainPosition.tryToMoveJanitorBaseToTwoTilesAway();
			}
			if (existingJanitorBaseOnQueuePosition != null) {
				existingJanitorBaseOnQueuePosition.tryToMoveJanitorBaseToTwoTilesAway();
			}
		}

		UrinalCommandAsyncResponse checkResponse;
		// OUT OF OPEN AREA CHECK
		if (baseTileLine < unlockedToiletLinesStart) {
			checkResponse = responseExceptionInvalidParamsOrState();
		}
		else {
			// A free initial build starts the search from the forced rotation instead of any
			// facing set by clamping.
			if (isInitialGameFreeBuild) {
				urinalDirection = initialUrinalForcedRotation;
			}

			// Tile 0 is the base tile. For a urinal, tile 1 is its queue tile, which moves with
			// the facing.
			final int[] utilityTilesLines = new int[utilityType.numTiles];
			final int[] utilityTilesCols = new int[utilityType.numTiles];

			checkResponse = null;
			// Tries the four facings in ordinal order from the current one. After four steps
			// urinalDirection wraps back to where it started, and getBestUrinalDirection begins
			// from there.
			for (int direct = 0; direct < 4; ++direct) {
				utilityTilesLines[0] = baseTileLine;
				utilityTilesCols[0] = baseTileCol;

				if (utilityType == UrinalUtilityType.URINAL) {
					// FILL OTHER TILES BASED ON TYPE AND DIRECTION
					utilityTilesLines[1] = baseTileLine + urinalDirection.queueTileDeltaLine;
					utilityTilesCols[1] = baseTileCol + urinalDirection.queueTileDeltaCol;
				}

				for (int i = 0; i < utilityTilesLines.length; ++i) {
					final int checkintTileLine = utilityTilesLines[i];
					final int checkintTileCol = utilityTilesCols[i];

					// Null means the tile is buildable; the first failing tile ends the check for
					// this facing.
					checkResponse = checkIfPossibleToBuildOnPosition(checkintTileLine, checkintTileCol);
					if (checkResponse != null) {
						// still failing on one tile, check next direction
						if (utilityType == UrinalUtilityType.TELEVISION) {
							// TV can't be auto rotated, no use checking more
							// directions
							return checkResponse;
						}
						break;
					}
				}
				if (checkResponse == null) {
					// all tiles successful
					isPossibleDirection[urinalDirection.ordinal()] = true;
				}
				else {
					isPossibleDirection[urinalDirection.ordinal()] = false;
				}
				// The blocked level is stored for failed facings too; getBestUrinalDirection skips
				// those.
				directionBlockedLevel[urinalDirection.ordinal()] = getEntranceQueueBlockedLevel();
				urinalDirection = UrinalDirectionType.values()[(urinalDirection.ordinal() + 1) % 4];
			}

			if (checkResponse != null && utilityType == UrinalUtilityType.TELEVISION) {
				// fail early for non rotatable tvs
				return checkResponse;
			}

			// After the loop, checkResponse reflects only the last facing tried. A failure there
			// still allows the build when another facing passed; it is returned only when none
			// did.
			final int finalDirection = getBestUrinalDirection();
			if (checkResponse != null && finalDirection == -1) {
				// no rotation works for the urinal
				return checkResponse;
			}
			// finalDirection is a valid ordinal here, because -1 is only possible when
			// checkResponse is non-null, and that case returned above.
			urinalDirection = UrinalDirectionType.values()[finalDirection];

			// Created before the level, price and cash checks; each later failure returns without
			// adding it to the match.
			final UrinalUtilityBase newUtility = buildUtilityFromAttributes();
			if (newUtility == null) {
				Gdx.app.log(getClass().getName(), "executeInner: failed to build utility");
				return responseNormalError(UrinalCommandResponseType.EXCEPTION_FAILED_BUILDING_UTILITY);
			}

			UrinalUpgradeType upgradeType = null;
			UrinalCashTransactionType transactionType = null;
			if (utilityType == UrinalUtilityType.TELEVISION) {
				upgradeType = UrinalUpgradeType.TELEVISION;
				transactionType = UrinalCashTransactionType.PURCHASE_TV;
			}
			if (utilityType == UrinalUtilityType.URINAL) {
				upgradeType = UrinalUpgradeType.URINAL;
				transactionType = UrinalCashTransactionType.PURCHASE_URINAL;
			}

			if (upgradeType == null) {
				Gdx.app.log(getClass().getName(), "executeInner: failed to get utility upgrade level");
				return responseNormalError(UrinalCommandResponseType.EXCEPTION_FAILED_BUILDING_UTILITY);
			}

			final int utilityUnlockedLevel = currentMatch.getUpgradeLevel(upgradeType);
			if (utilityUnlockedLevel == 0) {
				Gdx.app.log(getClass().getName(), "executeInner: utility level 0?");
				return responseNormalError(UrinalCommandResponseType.EXCEPTION_FAILED_BUILDING_UTILITY);
			}

			// Free initial builds cost 0, so they pass the cash check even with no money and are
			// never charged.
			int utilityPrice = currentMatch.prices.getUtilityBuildPrice(newUtility.type);
			if (isInitialGameFreeBuild) {
				utilityPrice = 0;
			}

			if (utilityPrice > currentMatch.currentCash) {
				Gdx.app.log(getClass().getName(), "executeInner: have no cash to buy utility");
				return responseNormalError(UrinalCommandResponseType.ERROR_FAILED_NO_MONEY);
			}

			if (transactionType == null) {
				Gdx.app.log(getClass().getName(), "executeInner: failed to get utility cash transaction type");
				return responseNormalError(UrinalCommandResponseType.EXCEPTION_FAILED_BUILDING_UTILITY);
			}

			if (!isInitialGameFreeBuild) {
				currentMatch.chargeMoney(transactionType, utilityPrice, newUtility.getWorldPosX(), newUtility.getWorldPosY(),
						false);
			}
			currentMatch.addUtility(newUtility);
			currentMatch.updateBlockedUrinals();
			UrinalGame.getInstance().gamesApiManager.updateAchievementsBuiltFiveUrinals(currentMatch.getTotalUrinalsCount());
			UrinalGame.getInstance().gamesApiManager.updateAchievementsBuiltTenUrinals(currentMatch.getTotalUrinalsCount());
			UrinalGame.getInstance().gamesApiManager.updateAchievementsBuilt5Televisions(currentMatch.getTotalTelevionsCount());
			UrinalGame.getInstance().gamesApiManager.updateAchievementsChaoticToilet(currentMatch.isToiletChaoticForAchievement());
			checkResponse = responseSuccess();
		}

		return checkResponse;
	}

	/**
	 * Visits each facing once in rotation order from urinalDirection and keeps the passing facing
	 * with the lowest blocked level. A tie keeps the facing met first, and level 0 ends the search
	 * at once; -1 means no facing passed. Example from ordinal 0 with flags true,false,true,true
	 * and levels 2,-,1,0: it takes 0, skips 1, takes 2 as 1 < 2, then takes 3 at level 0 and
	 * stops, returning 3.
	 */
	private int getBestUrinalDirection() {
		int startDirection = urinalDirection.ordinal();
		int finalDirection = -1;

		for (int direct = 0; direct < 4; ++direct) {
			if (!isPossibleDirection[startDirection]) {
				// skip blocked direction
				startDirection = (startDirection + 1) % 4;
			}
			else {
				if (finalDirection == -1 || directionBlockedLevel[startDirection] < directionBlockedLevel[finalDirection]) {
					finalDirection = startDirection;
				}

				if (finalDirection != -1 && directionBlockedLevel[finalDirection] == 0) {
					// we got a direction with a non blocked entrance, fast break
					break;
				}

				startDirection = (startDirection + 1) % 4;
			}
		}
		return finalDirection;
	}

	/**
	 * Scores the tile two steps along the queue direction, just past the queue tile. A wall
	 * outranks a utility: a line outside the unlocked range, or a column of 0 or less or 6 or
	 * more, scores 2 even if a utility is there. Example: base column 5 with a queue column delta
	 * of +1 gives entrance column 7, score 2.
	 */
	private int getEntranceQueueBlockedLevel() {
		final int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
		final int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		final int entranceLine = baseTileLine + (urinalDirection.queueTileDeltaLine * 2);
		final int entranceCol = baseTileCol + (urinalDirection.queueTileDeltaCol * 2);

		final boolean hasUtilityOnEntrance = (currentMatch.getUtilityByPosition(entranceLine, entranceCol, null) != null);
		boolean hasWallOnEntrance = false;
		if (entranceLine < innerToiletLineMin || entranceLine > innerToiletLineMax) {
			hasWallOnEntrance = true;
		}
		if ((entranceCol <= 0) || (entranceCol >= 6)) {
			hasWallOnEntrance = true;
		}

		int blockedLevel = 0;
		if (hasWallOnEntrance) {
			blockedLevel = 2;
		}
		else if (hasUtilityOnEntrance) {
			blockedLevel = 1;
		}
		return blockedLevel;
	}

	/**
	 * Returns null when the tile can take this utility, otherwise the error for the first rule it
	 * breaks. The rules are checked in this order: unlocked line range, existing utility, janitor
	 * base, missing map tile, unbuildable carpet (not applied to televisions), column 0 or less,
	 * and for televisions a neighbouring television.
	 */
	private UrinalCommandAsyncResponse checkIfPossibleToBuildOnPosition(int refPosLine, int refPosCol) {
		UrinalCommandAsyncResponse response = null;
		final int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
		final int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();

		// OUT OF OPEN AREA CHECK
		if (refPosLine < unlockedToiletLinesStart) {
			response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
		}
		else if (refPosLine > unlockedToiletLinesEnd) {
			response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
		}
		else {

			// EXISTING UTILITY CHECK
			final UrinalUtilityBase existingUtilityOnPosition = currentMatch.getUtilityByPosition(refPosLine, refPosCol, null);
			if (existingUtilityOnPosition != null) {
				Gdx.app.log(getClass().getName(), "executeInner: utility already exists @ position");
				response = responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY);
			}
			else {

				// EXISTING JANITOR BASE CHECK
				final UrinalPersonJanitor existingJanitorOnPosition = currentMatch.getJanitorByBasePosition(refPosLine, refPosCol);
				if (existingJanitorOnPosition != null) {
					Gdx.app.log(getClass().getName(), "executeInner: janitor base already exists @ position");
					response = responseNormalError(UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR);
				}
				else {
					final UrinalMapTile mapTile = currentMatch.getTileByPosition(refPosLine, refPosCol);
					if (mapTile == null) {
						response = responseNormalError(UrinalCommandResponseType.EXCEPTION_INVALID_PARAMS_OR_STATE);
					}
					else if (mapTile.tileType == UrinalTileDrawingType.CARPET_NOT_BUILDABLE
							&& utilityType != UrinalUtilityType.TELEVISION) {
						response = responseNormalError(UrinalCommandResponseType.ERROR_CARPET_POSITION);
					}
					else if (refPosCol <= 0) {
						response = responseNormalError(UrinalCommandResponseType.ERROR_CARPET_POSITION);
					}
					else {
						// ADJACENT TV CHECK
						if (utilityType == UrinalUtilityType.TELEVISION) {
							final UrinalUtilityTelevision existingAdjacentTv = currentMatch.getAdjacentTelevision(refPosLine,
									refPosCol, null);
							if (existingAdjacentTv != null) {
								response = responseNormalError(UrinalCommandResponseType.ERROR_EXISTING_ADJACENT_TV);
							}
						}
					}
				}
			}
		}
		return response;
	}

	/**
	 * Uses the next free id from the match and the clamped base tile; only urinals also get the
	 * chosen facing. Any other type logs and returns null, which executeInner reports as a build
	 * failure.
	 */
	private UrinalUtilityBase buildUtilityFromAttributes() {
		final int newUtilityId = currentMatch.getNextFreeUtilityId();
		UrinalUtilityBase base;
		switch (utilityType) {
			case TELEVISION:
				base = new UrinalUtilityTelevision(newUtilityId, baseTileLine, baseTileCol);
				break;
			case URINAL:
				base = new UrinalUtilityUrinal(newUtilityId, urinalDirection, baseTileLine, baseTileCol);
				break;
			default:
				Gdx.app.log(getClass().getName(),
						"buildUtilityFromAttributes: ERROR - Unreachable code! Unknown Utility Type: " + utilityType);
				base = null;
				break;
		}
		return base;
	}

}
