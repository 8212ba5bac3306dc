/*
 * Turns one urinal to its next direction, then refreshes everything that depends on which way it
 * faces: queue spot positions, the unreachable-pathfinding flag, the match's blocked urinals and
 * the chaotic-toilet achievement. It detects whether the turn happened by comparing the rotation
 * before and after. An unchanged rotation shows a blocked toast, and a changed one records in
 * prefs that the player has rotated a urinal.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalDirectionType;

public class UrinalCommandRotateUrinal extends UrinalCommandBase {

	private final UrinalUtilityUrinal refUrinal;

	public UrinalCommandRotateUrinal(UrinalResponseCallback respCallback, UrinalUtilityUrinal refUrinal) {
		super(UrinalCommandType.WORLD_ROTATE_URINAL, respCallback);
		this.refUrinal = refUrinal;
	}

	@Override
	protected UrinalCommandAsyncResponse executeInner() {
		if (refUrinal == null) {
			return responseExceptionInvalidParamsOrState();
		}

		// Captured first because rotateToNextDirectionIfPossible may leave the rotation as it was,
		// and the comparison below is how that outcome is detected.
		UrinalDirectionType oldRotation = refUrinal.rotation;
		refUrinal.rotateToNextDirectionIfPossible(currentMatch, false);
		refUrinal.queue.recalculateSpotPositions();
		refUrinal.isPathfindingUnreachable = false;

		UrinalGame game = UrinalGame.getInstance();
		if (oldRotation == refUrinal.rotation) {
			game.showToast(game.translationManager.getCantRotateUrinalBlocked());
		}
		else {
			game.prefsManager.setHasRotatedUrinal();
		}

		currentMatch.updateBlockedUrinals();

		game.gamesApiManager.updateAchievementsChaoticToilet(currentMatch.isToiletChaoticForAchievement());

		return responseSuccess();
	}
}
