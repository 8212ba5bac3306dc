/*
 * Queues game commands and runs them in first-in, first-out order from the per-frame tick. Each
 * tick first converts elapsed frame time into fixed-step match-time tick commands, draining the
 * queue after each one. It then drains whatever remains.
 */
package com.altarex.urinal.manager;

import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.list.UrinalCommandTickMatchTime;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;

import java.util.ArrayList;
import java.util.List;

public class UrinalCommandManager {

	private final UrinalGame urinalGame;
	/**
	 * Commands added while others execute are picked up by the same drain, because the loop
	 * rechecks the size.
	 */
	private final List<UrinalCommandBase> pendingCommands;

	public UrinalCommandManager(UrinalGame urinalGame) {
		this.urinalGame = urinalGame;
		pendingCommands = new ArrayList<UrinalCommandBase>(20);
	}

	public void addCommand(UrinalCommandBase cmd) {
		pendingCommands.add(cmd);
	}

	public void tickUpdate(float timeSeconds) {
		addTimeTickCommandsIfApplicable(timeSeconds);
		executeAllPendingCommands();
	}

	private void addTimeTickCommandsIfApplicable(float timeSeconds) {

		UrinalCurrentMatch currentMatch = UrinalCurrentMatch.getInstance();
		// Ticks are generated only for a match that exists, hasn't finished and isn't paused by a
		// panel; otherwise the accumulator doesn't advance.
		if (currentMatch != null && currentMatch.finished == null && !currentMatch.isPausedDueToPanel) {

			float timeSecondsAux = timeSeconds;

			// safety, won't allow more than 0.1s per tick!!
			if (timeSecondsAux > 0.1f) {
				// Time beyond 0.1 s per frame is dropped rather than caught up, so a 0.5 s frame
				// advances the match only 0.1 s.
				timeSecondsAux = 0.1f;
			}
			currentMatch.accumSecondsFractionTimer += timeSecondsAux;

			// The fixed step is 0.05 s, or 0.0125 s when accelerated; 0.1 s of frame time yields 2
			// ticks normally or 8 accelerated, with any remainder carried in
			// accumSecondsFractionTimer.
			float timeSecsPerTick = 0.05f;
			if (currentMatch.isTimeAccelerated) {
				timeSecsPerTick *= 0.25f;
			}

			while (currentMatch.accumSecondsFractionTimer >= timeSecsPerTick) {

				// reduce the time so it doesn't get infinite
				currentMatch.accumSecondsFractionTimer -= timeSecsPerTick;

				// generate new tick!
				addCommand(new UrinalCommandTickMatchTime());

				// execute all commands
				executeAllPendingCommands();
			}

		}
	}

	private void executeAllPendingCommands() {

		if (pendingCommands.size() == 0) {
			return;
		}

		while (pendingCommands.size() > 0) {

			// Taking index 0 each time keeps commands in insertion order.
			UrinalCommandBase cmdToExecute = pendingCommands.get(0);
			pendingCommands.remove(cmdToExecute);

			cmdToExecute.executeAndSendResponse();

		}

	}

}
