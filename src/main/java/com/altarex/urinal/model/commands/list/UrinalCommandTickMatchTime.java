/*
 * Advances a running match by one tick and drives the current level through its timed state
 * machine: STARTING, RELEASING_MIJOES, MINIMUM_MIJOES_WAIT, EXTRA_MIJOES_INFINITE_WAIT, FINISHING,
 * FINISHED. Each run increments the shared tick counter on currentMatch and queues a new-level
 * command when the match allows one. It then updates the level state, releases mijoes and the rat,
 * ticks every person, rat and utility, and runs throttled achievement updates. Finally it checks
 * the buy-lives flags and whether the match has ended. The level state is updated before releases
 * because the STARTING transition sets releasingMijoesStateStartTick, which the release timing
 * measures from.
 */
package com.altarex.urinal.model.commands.list;

import com.badlogic.gdx.Gdx;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalPersonState;

public class UrinalCommandTickMatchTime extends UrinalCommandBase {

    /**
     * Static, so this 10-second throttle on near-finished autosaves holds across every instance of
     * this command, unlike the two per-instance achievement tick markers below.
     */
    private static long lastAutoSaveOnAlmostFinishedMatchMs = 0;
    /**
     * Captured once in the constructor, so a level started later by a queued
     * UrinalCommandStartNewLevel is not seen by this instance.
     */
    private final UrinalMatchLevel currentLevel;
    /**
     * Both markers start at 0, so the first achievement check runs once currentTimeTicks reaches
     * 200, and then again every 200 ticks.
     */
    private int lastCheckRushHourAchievTick;
    private int lastCheckDirtyTilesAchievTick;

    public UrinalCommandTickMatchTime() {
        super(UrinalCommandType.MATCH_TICK_TIME, null);

        this.currentLevel = currentMatch.getCurrentLevel();
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner() {
        // A finished match cannot be ticked; the caller gets an invalid-state response and nothing
        // changes.
        if (currentMatch.finished != null) return responseExceptionInvalidParamsOrState();

        //if showing buy lifes panel, don't run
        if (currentMatch.isShowingBuyLivesToContinueGamePanel || currentMatch.pendingShowBuyLifePanel) {
            return responseSuccess();
        }

        // Every tick-based deadline below (state durations, release pacing, rat timing) is
        // compared against this counter, so it must advance before any of them is checked.
        currentMatch.currentTimeTicks++;

        //create a new level if needed
        createNewLevelIfNeeded();
        // This only checks the level captured at construction; a level created by the command
        // queued just above is not picked up here.
        if (currentLevel == null) return responseExceptionInvalidParamsOrState();
        updateLevelStateIfNeeded();
        releaseNewMijaoIfNeeded();
        releaseRatIfNeeded();
        updatePersonsStates();
        updateRatStates();
        updateUtilitiesStates();
        updateAchievementDirtyTilesIfNeeded();

        updateAchievementRushHourIfNeeded();
        checkBuyLivesContinueGame();
        checkMatchEnded();

        return responseSuccess();
    }

    private void updateAchievementRushHourIfNeeded() {
        // Throttles the achievement call to once per 200 ticks; for example, with the marker at
        // 400, the next call happens at tick 600.
        if (lastCheckRushHourAchievTick + 200 <= currentMatch.currentTimeTicks) {
            lastCheckRushHourAchievTick = currentMatch.currentTimeTicks;

            // Only levels with at least 50 mijoes in total report to the rush-hour achievement.
            if (currentLevel.totalMijoes >= 50) {
                int mijoesNotFinishedYet = currentLevel.getCountOfMijoesNotFinishedYet();
                int mijoesNotEnteredYet = currentLevel.getCountOfMijoesNotEnteredYet();
                // Mijoes inside are those not yet finished minus those not yet entered, clamped at
                // 0 so a negative difference is never reported.
                int mijoesInsideToilet = mijoesNotFinishedYet - mijoesNotEnteredYet;
                if (mijoesInsideToilet < 0) {
                    mijoesInsideToilet = 0;
                }

                UrinalGame.getInstance().gamesApiManager.updateAchievementsRushHour(mijoesInsideToilet);
            }
        }
    }

    private void updateAchievementDirtyTilesIfNeeded() {
        //just to reduce calls
        if (lastCheckDirtyTilesAchievTick + 200 <= currentMatch.currentTimeTicks) {
            lastCheckDirtyTilesAchievTick = currentMatch.currentTimeTicks;

            UrinalGame.getInstance().gamesApiManager.updateAchievementsWhatAMessDirtyToilet(currentMatch.getCountOfVisibleDirtyTiles());
        }
    }

    private void checkBuyLivesContinueGame() {
        // Any positive lives count clears hasShownPanelBuyLife, so a later drop to zero lives
        // offers the panel again instead of ending the match at once.
        if (currentMatch.getLives() > 0) {
            currentMatch.hasShownPanelBuyLife = false;
        } else if (!currentMatch.hasShownPanelBuyLife) {
            currentMatch.pendingShowBuyLifePanel = true;
        }
    }

    private void checkMatchEnded() {
        boolean finishMatchDueToLives = false;
        boolean finishMatchDueToLastLevel = false;

        // The match ends on zero lives only after the buy-lives panel has been shown; before that,
        // checkBuyLivesContinueGame only flags the panel as pending.
        if (currentMatch.getLives() <= 0 && currentMatch.hasShownPanelBuyLife) {
            finishMatchDueToLives = true;
        }
        // Reaching FINISHING on level number 169 ends the match immediately, without waiting for
        // the FINISHED state.
        if (currentLevel.getLevelState() == UrinalMatchLevelState.FINISHING && currentLevel.levelNumber == 169) {
            finishMatchDueToLastLevel = true;
        }

        if (finishMatchDueToLives || finishMatchDueToLastLevel) {
            currentMatch.finishCurrentMatch();
        }
    }


    private void createNewLevelIfNeeded() {
        // The new level is not created inline; a UrinalCommandStartNewLevel is queued on the
        // command manager and runs separately.
        boolean newLevelNeeded = currentMatch.isOnPointThatCanStartNewLevel();

        if (newLevelNeeded) {
            // The callback only logs a non-success response; a failed start is not retried here.
            UrinalGame.getInstance().commandManager.addCommand(new UrinalCommandStartNewLevel(new UrinalResponseCallback() {
                @Override public void processResponseAsync(UrinalCommandAsyncResponse response) {
                    if (response.responseType != UrinalCommandResponseType.SUCCESS) {
                        Gdx.app.log(getClass().getName(), "UrinalCommandStartNewLevel error: " + response.responseType);
                    }
                }
            }));
        }
    }


    private void updateUtilitiesStates() {
        for (UrinalUtilityBase util : currentMatch.utilities) {
            util.tick();
        }
    }

    private void updatePersonsStates() {
        updateMijoesStates();
        updateJanitorStates();
        updateRobotCleanState();
    }

    private void updateRobotCleanState() {
        if (currentMatch.cleanRobot != null) {
            currentMatch.cleanRobot.tick();
        }
    }


    private void updateJanitorStates() {
        for (UrinalPersonJanitor janitor : currentMatch.janitors) {
            janitor.tick();
        }

        // Finished janitors are removed in a second pass after all have ticked, so no janitor
        // misses its tick because of a removal.
        for (int i = 0; i < currentMatch.janitors.size(); i++) {
            UrinalPersonJanitor janitor = currentMatch.janitors.get(i);
            if (janitor.getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
                currentMatch.janitors.remove(janitor);
                // Setting i to -1 makes the loop's i++ restart at index 0 after each removal, so
                // no element is skipped when the list shifts.
                i = -1;//restart
            }
        }
    }

    private void updateMijoesStates() {
        for (UrinalPersonMijao mijao : currentLevel.mijoes) {
            mijao.tick();
        }
    }


    private void updateRatStates() {
        if (currentMatch.rat != null) {
            currentMatch.rat.tick();
        }
    }


    private void releaseNewMijaoIfNeeded() {
        //releasing mijao
        if (currentLevel.getCountOfMijoesNotEnteredYet() > 0) {
            if (currentLevel.getLevelState() != UrinalMatchLevelState.STARTING && currentLevel.getLevelState() != UrinalMatchLevelState.RELEASING_MIJOES) {
            }

            //how much time on "RELEASING MIJOES" state?
            long elapsedTicksOnReleaseState = currentMatch.currentTimeTicks - currentLevel.releasingMijoesStateStartTick;
            // The release interval is converted to a float tick count so the division below keeps
            // fractional ticks.
            float ticksPerMijaoRelease = currentMatch.convertSecondsToTicksFloat(currentLevel.timeSecondsPerMijaoRelease);
            int actualCountOfAutoReleasedMijoes = currentLevel.countOfAutoReleasedMijoes;
            // Release pacing follows elapsed ticks rather than per-tick counting; for example, 300
            // ticks elapsed at 60.0 ticks per release rounds to 5, so if only 4 were
            // auto-released, one more goes now.
            int expectedCountOfAutoReleasedMijoes = Math.round(elapsedTicksOnReleaseState / ticksPerMijaoRelease);
            if (expectedCountOfAutoReleasedMijoes > actualCountOfAutoReleasedMijoes) {
                //check how many mijoes to release
                int numMijoesToRelease = 1;
                // From level 3 on, while no mijao has entered yet, the first release sends the
                // total urinal count plus one; with 4 urinals, 5 mijoes are released at once.
                if (currentLevel.levelNumber >= 3 && currentLevel.getCountOfMijoesThatAlreadyEntered() == 0) {
                    numMijoesToRelease = currentMatch.getTotalUrinalsCount() + 1;
                }

                //release mijao/mijoes now!
                for (int i = 0; i < numMijoesToRelease; i++) {
                    // Only the first mijao of a batch passes false; each extra one in the batch
                    // passes true.
                    currentLevel.releaseMijaoAndUpdateCount(i > 0);
                }
            }
        }

    }


    private void releaseRatIfNeeded() {
        // A non-positive nextRatLevelNum means no rat level has been chosen yet, so one is
        // generated before the comparison below.
        if (currentMatch.nextRatLevelNum <= 0) {
            currentMatch.generateNextReleaseRatLevelNum();
        }

        // The rat can appear on or after the chosen level number, and only in level states whose
        // canReleaseRat flag is set.
        if (currentMatch.nextRatLevelNum <= currentLevel.levelNumber && currentLevel.getLevelState().canReleaseRat) {
            // Rat timing is measured from the start of RELEASING_MIJOES, the same reference point
            // used for mijao release pacing.
            long elapsedTicksOnReleaseState = currentMatch.currentTimeTicks - currentLevel.releasingMijoesStateStartTick;
            long ticksToReleaseRat = currentMatch.convertSecondsToTicks(currentLevel.releaseRatSecond);
            if (elapsedTicksOnReleaseState >= ticksToReleaseRat) {
                currentMatch.releaseRat();
            }
        }

    }


    private void updateLevelStateIfNeeded() {
        UrinalGame urinalGame = UrinalGame.getInstance();

        // A level with no state yet is put into STARTING, and the STARTING timer begins on this
        // tick.
        if (currentLevel.getLevelState() == null) {
            currentLevel.changeLevelState(UrinalMatchLevelState.STARTING, false);
            currentLevel.startingLevelStateStartTick = currentMatch.currentTimeTicks;
        }

        //update the state of level
        switch (currentLevel.getLevelState()) {
            case STARTING:
                // STARTING lasts a fixed number of seconds taken from the enum and converted to
                // ticks by the match.
                if (currentMatch.currentTimeTicks >= currentLevel.startingLevelStateStartTick + currentMatch.convertSecondsToTicks(UrinalMatchLevelState.STARTING.timeSeconds)) {
                    //change level to release mijoes mode
                    currentLevel.changeLevelState(UrinalMatchLevelState.RELEASING_MIJOES, false);
                    currentLevel.releasingMijoesStateStartTick = currentMatch.currentTimeTicks;
                    // Level setup for releasing runs after the release start tick is recorded, and
                    // the match is saved once the level enters this phase.
                    currentLevel.initializeLevelForReleasingMijoes();
                    urinalGame.interMatchManager.saveCurrentMatch();
                }
                break;

            case RELEASING_MIJOES:
                // The release phase ends as soon as every mijao has finished, or when the level's
                // total release time in ticks has passed, whichever comes first.
                boolean finishByMijoes = currentLevel.getCountOfMijoesNotFinishedYet() == 0;
                boolean finishByTime = currentMatch.currentTimeTicks >= (currentLevel.releasingMijoesStateStartTick + currentLevel.totalReleaseTimeTicks);

                if (finishByMijoes || finishByTime) {
                    currentLevel.changeLevelState(UrinalMatchLevelState.MINIMUM_MIJOES_WAIT, false);
                    currentLevel.minimumMijoesWaitStateStartTick = currentMatch.currentTimeTicks;
                }
                break;

            case MINIMUM_MIJOES_WAIT:
                //if has life
                if (currentMatch.getLives() > 0) {
                    long minimumWaitTicks = currentMatch.convertSecondsToTicks(currentLevel.minimumWaitTimeSecs);
                    finishByMijoes = currentLevel.getCountOfMijoesNotFinishedYet() == 0;
                    finishByTime = currentMatch.currentTimeTicks >= (currentLevel.minimumMijoesWaitStateStartTick + minimumWaitTicks);

                    // Finishing by mijoes takes priority: if all are done when the minimum wait
                    // also expires, the level goes to FINISHING rather than to the extra wait.
                    if (finishByMijoes) {
                        currentLevel.changeLevelState(UrinalMatchLevelState.FINISHING, false);
                        currentLevel.finishingLevelStateStartTick = currentMatch.currentTimeTicks;
                        currentMatch.updateDayStatsWithFinishedLevel();
                        if (currentLevel.isLastLevelOfDay) urinalGame.soundManager.playDayFinishedSound();
                    } else if (finishByTime) {
                        currentLevel.changeLevelState(UrinalMatchLevelState.EXTRA_MIJOES_INFINITE_WAIT, false);
                        currentLevel.extraMijoesWaitStateStartTick = currentMatch.currentTimeTicks;
                        currentLevel.hasUsedExtraReleaseTime = true;
                    } else if (currentLevel.getCountOfMijoesNotFinishedYet() <= 2) {
                        if (lastAutoSaveOnAlmostFinishedMatchMs + 10000 < System.currentTimeMillis()) {
                            lastAutoSaveOnAlmostFinishedMatchMs = System.currentTimeMillis();
                            urinalGame.interMatchManager.saveCurrentMatch();

                            lastAutoSaveOnAlmostFinishedMatchMs = System.currentTimeMillis();
                        }
                    }
                }
                break;

            case EXTRA_MIJOES_INFINITE_WAIT:
                //if has life
                if (currentMatch.getLives() > 0) {
                    // The extra wait has no time limit; it ends only when no unfinished mijoes
                    // remain.
                    finishByMijoes = currentLevel.getCountOfMijoesNotFinishedYet() <= 0;
                    if (finishByMijoes) {
                        currentLevel.changeLevelState(UrinalMatchLevelState.FINISHING, false);
                        currentLevel.finishingLevelStateStartTick = currentMatch.currentTimeTicks;
                        currentMatch.updateDayStatsWithFinishedLevel();
                        if (currentLevel.isLastLevelOfDay) urinalGame.soundManager.playDayFinishedSound();
                    } else if (currentLevel.getCountOfMijoesNotFinishedYet() <= 2) {
                        if (lastAutoSaveOnAlmostFinishedMatchMs + 10000 < System.currentTimeMillis()) {
                            lastAutoSaveOnAlmostFinishedMatchMs = System.currentTimeMillis();
                            urinalGame.interMatchManager.saveCurrentMatch();

                            lastAutoSaveOnAlmostFinishedMatchMs = System.currentTimeMillis();
                        }
                    }
                }
                break;

            case FINISHING:
                int finishingTimeSeconds = UrinalMatchLevelState.FINISHING.timeSeconds;
                // From day 2 on, FINISHING lasts 2 seconds less than the enum's duration.
                if (currentLevel.getDayNumber() >= 2) finishingTimeSeconds -= 2;
                //if has life
                if (currentMatch.getLives() > 0) {
                    if (currentMatch.currentTimeTicks >= currentLevel.finishingLevelStateStartTick + currentMatch.convertSecondsToTicks(finishingTimeSeconds)) {
                        urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.FINISHED_LEVEL);
                        // Only a level that is not the last of its day lets the next level start;
                        // the last level of a day instead raises the day-end panel flag and sends
                        // FINISHED_DAY.
                        if (!currentLevel.isLastLevelOfDay) {
                            currentLevel.hasAllowedNextLevelToStart = true;
                        } else {
                            currentLevel.hasAllowedNextLevelToStart = false;
                            currentMatch.pendingShowBlockEndPanel = true;
                            urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.FINISHED_DAY);
                        }

                        //finishing level
                        currentLevel.changeLevelState(UrinalMatchLevelState.FINISHED, false);
                        currentLevel.finishedLevelStateStartTick = currentMatch.currentTimeTicks;

                        //update the total mijota count of finished level
                        int mijationCountToAdd = currentLevel.getFinishedLevelTotalMijadas();
                        currentMatch.pendingAddTotalPeesMijationCount += mijationCountToAdd;

                        UrinalGame.getInstance().gamesApiManager.updateAchievementsRapidFireEarlyLevels(currentMatch.countOfEarlyLevelFinishes, currentLevel.levelNumber);
                    }
                }
                break;
        }


    }
}
