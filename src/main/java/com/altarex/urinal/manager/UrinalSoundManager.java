/*
 * Loads the game's sound effects and looping music tracks through libGDX and plays them according
 * to the player's sound and music preferences. Effects go through playSound, which reads the
 * preferences once and posts playback to the application thread. Music lives in a two-slot channel
 * array: slot 0 holds the background track (main menu or match) and slot 1 holds the speed boost
 * track. playMusic replaces a slot's track, stopMusic empties the slot, and pause or resume only
 * touch the tracks a slot still holds. initializeSounds has to run before any play call, since
 * every sound and track field stays null until then.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalMatchLevel;

import java.util.Random;

public class UrinalSoundManager {

	// CHANNELS AND MUSIC
	private static final int CHANNEL_MAIN_MUSIC = 0;
	private static final int CHANNEL_SECONDARY_MUSIC = 1;
	private static final int TOTAL_MUSIC_CHANNELS = 2;

	private final UrinalGame urinalGame;
	private Music musicMainMenu;
	private Music musicSpeedBoostFever;
	/**
	 * Each slot holds the track last assigned to that channel, or null once stopped; a paused
	 * track stays in its slot so a later resume can restart it.
	 */
	private final Music[] musicChannels = new Music[TOTAL_MUSIC_CHANNELS];
	/**
	 * Used only to choose between the two coin sounds.
	 */
	private final Random rand = new Random(System.currentTimeMillis());
	public boolean isSoundEnabled = false;
	public boolean isMusicEnabled = false;
	/**
	 * Stays false until the first preference read; until then both enabled flags are false, so the
	 * play paths trigger that read themselves.
	 */
	public boolean isSoundAndMusicPrefRead = false;
	/**
	 * Three match tracks, chosen by level and day in startMusicMainChannelMatch.
	 */
	private final Music[] musicMatch = new Music[3];

	// BUTTONS
	private Sound soundClickButton;
	private Sound soundClickButtonPlay;
	private Sound soundClickButtonBuy;
	private Sound soundClickForceNextMijao;
	private Sound soundClickUpgradeButton;
	private Sound soundClickSettingButton;
	private Sound soundUseBoostHappy;
	private Sound soundUseBoostClean;

	// GAME
	private Sound soundSqueakyRat;
	private Sound soundKillRat;
	private Sound soundLostLife;
	private Sound soundWrongClick;
	private Sound soundCoin1;
	private Sound soundCoin2;
	private Sound soundDiamond;
	private Sound soundFlyingInsect;
	private Sound soundDayFinishing;
	private Sound soundMatchEndPanel;
	private Sound soundBuyBoostLife;
	private Sound soundAchievementObtained;

	//ALERT
	private Sound soundJanitorBucket;
	private Sound soundOneClickUrinal;

	public UrinalSoundManager(UrinalGame urinalGame) {
		this.urinalGame = urinalGame;
	}

	public void initializeSounds() {

		//BUTTONS
		soundClickButton = Gdx.audio.newSound(Gdx.files.internal("sfx/button_press.mp3"));
		soundClickButtonPlay = Gdx.audio.newSound(Gdx.files.internal("sfx/buttonplay_press.mp3"));
		soundClickButtonBuy = Gdx.audio.newSound(Gdx.files.internal("sfx/buttonbuy_press.mp3"));
		soundClickForceNextMijao = Gdx.audio.newSound(Gdx.files.internal("sfx/force_next_mijao.mp3"));
		soundClickUpgradeButton = Gdx.audio.newSound(Gdx.files.internal("sfx/buttonupgrade_press.mp3"));
		soundClickSettingButton = Gdx.audio.newSound(Gdx.files.internal("sfx/buttonsetting_press.mp3"));

		//GAME
		soundSqueakyRat = Gdx.audio.newSound(Gdx.files.internal("sfx/squeaky_rat.mp3"));
		soundKillRat = Gdx.audio.newSound(Gdx.files.internal("sfx/kill_rat.mp3"));
		soundLostLife = Gdx.audio.newSound(Gdx.files.internal("sfx/lost_life.mp3"));
		soundCoin1 = Gdx.audio.newSound(Gdx.files.internal("sfx/coin_sound.mp3"));
		soundCoin2 = Gdx.audio.newSound(Gdx.files.internal("sfx/coin_sound_2.mp3"));
		soundDiamond = Gdx.audio.newSound(Gdx.files.internal("sfx/diamond_sound.mp3"));
		soundWrongClick = Gdx.audio.newSound(Gdx.files.internal("sfx/click_wrong.mp3"));
		soundFlyingInsect = Gdx.audio.newSound(Gdx.files.internal("sfx/flying_insect.mp3"));
		soundJanitorBucket = Gdx.audio.newSound(Gdx.files.internal("sfx/janitorbucket.mp3"));
		soundOneClickUrinal = Gdx.audio.newSound(Gdx.files.internal("sfx/oneclick_urinal.mp3"));
		soundDayFinishing = Gdx.audio.newSound(Gdx.files.internal("sfx/day_finishing.mp3"));
		soundMatchEndPanel = Gdx.audio.newSound(Gdx.files.internal("sfx/matchend.mp3"));
		soundBuyBoostLife = Gdx.audio.newSound(Gdx.files.internal("sfx/buyboost_life.mp3"));
		soundAchievementObtained = Gdx.audio.newSound(Gdx.files.internal("sfx/achievement_obtained.mp3"));

		soundUseBoostHappy = Gdx.audio.newSound(Gdx.files.internal("sfx/useboost_happy.mp3"));
		soundUseBoostClean = Gdx.audio.newSound(Gdx.files.internal("sfx/useboost_clean.mp3"));

		//MUSICS
		musicSpeedBoostFever = Gdx.audio.newMusic(Gdx.files.internal("sfx/music_speed_boost.mp3"));
		musicSpeedBoostFever.setLooping(true);

		musicMainMenu = Gdx.audio.newMusic(Gdx.files.internal("sfx/music_mainmenu.mp3"));
		musicMainMenu.setLooping(true);
		musicMainMenu.setVolume(0.7f);

		// Loads music_match_0 to music_match_2 at volume 0.5; the line after the loop then lowers
		// track 0 to 0.4.
		for (int z = 0; z < musicMatch.length; z++) {
			musicMatch[z] = Gdx.audio.newMusic(Gdx.files.internal("sfx/music_match_" + z + ".mp3"));
			musicMatch[z].setLooping(true);
			musicMatch[z].setVolume(0.5f);
		}
		musicMatch[0].setVolume(0.4f);

	}

	public void playButtonSound() {
		playSound(soundClickButton);
	}

	public void playButtonPlaySound() {
		playSound(soundClickButtonPlay);
	}

	public void playButtonBuySound() {
		playSound(soundClickButtonBuy);
	}

	public void playButtonForceNextMijao() {
		playSound(soundClickForceNextMijao);
	}

	public void playButtonUpgrade() {
		playSound(soundClickUpgradeButton);
	}

	public void playButtonSetting() {
		playSound(soundClickSettingButton);
	}

	public void playSqueakyRatSound() {
		playSound(soundSqueakyRat);
	}

	public void playKillRatSound() {
		playSound(soundKillRat);
	}

	/**
	 * Plays at full volume 1.0; playSoundWithVolume repeats the preference check, so it also works
	 * when called directly.
	 */
	public void playSound(final Sound soundObj) {
		readSoundPrefIfNeeded();
		if (isSoundEnabled) {
			playSoundWithVolume(soundObj, 1.0f);
		}
	}

	/**
	 * A null sound is only logged, not thrown. Playback is posted with postRunnable, so it runs on
	 * the application thread on a later frame rather than at the call site.
	 */
	public void playSoundWithVolume(final Sound soundObj, final float volume) {
		if (soundObj == null) {
			Gdx.app.log(getClass().getName(), "playSoundWithVolume: Sound null??");
			return;
		}
		readSoundPrefIfNeeded();
		if (isSoundEnabled) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					soundObj.play(volume);
				}
			});
		}
	}
	
	private void readSoundPrefIfNeeded() {
		if (!isSoundAndMusicPrefRead) {
			readSoundPrefAndPauseOrResumeMusics();
		}
	}
	
	/**
	 * Sets the read flag before pausing or resuming, so resumeAllMusics sees the values just read.
	 * The two conditions are complementary: music is paused when either flag is off and resumed
	 * when both are on, so exactly one branch runs.
	 */
	public void readSoundPrefAndPauseOrResumeMusics() {
		//READ PREF BEFORE
		isSoundEnabled = urinalGame.prefsManager.isSoundEffectsOn();
		isMusicEnabled = urinalGame.prefsManager.isMusicOn();
		isSoundAndMusicPrefRead = true;
		if (!isSoundEnabled || !isMusicEnabled) {
			pauseAllMusics();
		}
		if (isSoundEnabled && isMusicEnabled) {
			resumeAllMusics();
		}
	}

	public void playLostLiveSound() {
		playSound(soundLostLife);
	}

	public void playWrongClickSound() {
		playSound(soundWrongClick);
	}

	/**
	 * Picks either coin sound with equal chance on each call.
	 */
	public void playMoneyTransactionSound() {
		if (rand.nextBoolean()) {
			playSound(soundCoin1);
		} else {
			playSound(soundCoin2);
		}
	}

	public void playFlyingInsectSound() {
		playSound(soundFlyingInsect);
	}

	public void playDiamondTransactionSound() {
		playSound(soundDiamond);
	}

	public void playDayFinishedSound() {
		playSound(soundDayFinishing);
	}

	public void playMatchEndSound() {
		playSound(soundMatchEndPanel);
	}

	public void playBoughtBoostLifeSound() {
		playSound(soundBuyBoostLife);
	}

	/**
	 * Reuses the buy button sound instead of a separate sample.
	 */
	public void playBoughtBoostOthersSound() {
		playSound(soundClickButtonBuy);
	}

	public void playAchievementObtainedSound() {
		playSound(soundAchievementObtained);
	}

	public void playUseBoostHappySound() {
		playSound(soundUseBoostHappy);
	}

	/**
	 * Does nothing when there is no match, the match is finished, or it has no current level.
	 * Example: level 3 on day 5 fails both the level and day tests and gets musicMatch[2]; level 1
	 * always gets musicMatch[0] whatever the day.
	 */
	public void startMusicMainChannelMatch() {
		if (urinalGame.currentMatch == null || urinalGame.currentMatch.finished != null) {
			return;
		}
		final UrinalMatchLevel currentLevel = urinalGame.currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}
		final int dayNumber = currentLevel.getDayNumber();
		final Music refMusic;
		if (currentLevel.levelNumber <= 1) {
			refMusic = musicMatch[0];
		} else if (dayNumber <= 4) {
			refMusic = musicMatch[1];
		} else {
			refMusic = musicMatch[2];
		}
		// Skips when the chosen track is already playing in slot 0, so repeated calls don't
		// restart it; if the same track is there but paused, playMusic keeps it and calls play
		// again.
		if (musicChannels[CHANNEL_MAIN_MUSIC] == refMusic && musicChannels[CHANNEL_MAIN_MUSIC].isPlaying()) {
			return;
		}
		playMusic(CHANNEL_MAIN_MUSIC, refMusic);
	}

	public void startMusicMainChannelMainMenu() {
		playMusic(CHANNEL_MAIN_MUSIC, musicMainMenu);
	}

	public void stopMusicMainChannel() {
		// A null reference track makes stopMusic stop whatever the slot holds.
		stopMusic(CHANNEL_MAIN_MUSIC, null);
	}

	public void pauseMusicMainChannel() {
		pauseMusicChannel(CHANNEL_MAIN_MUSIC);
	}

	public void startMusicBoostSpeed() {
		playMusic(CHANNEL_SECONDARY_MUSIC, musicSpeedBoostFever);
	}

	public void stopMusicBoostSpeed() {
		stopMusic(CHANNEL_SECONDARY_MUSIC, musicSpeedBoostFever);
	}

	public void pauseMusicBoostSpeed() {
		pauseMusicIfPlaying(CHANNEL_SECONDARY_MUSIC, musicSpeedBoostFever);
	}

	/**
	 * Resumes only if slot 1 still holds the boost track and both preferences are on; after
	 * stopMusicBoostSpeed has emptied the slot, this does nothing.
	 */
	public void resumeMusicBoostSpeedIfApplicable() {
		resumeMusicIfPlaying(CHANNEL_SECONDARY_MUSIC, musicSpeedBoostFever);
	}

	private void resumeMusicIfPlaying(final int channelIndex, final Music refMusic) {
		if (!isSoundEnabled || !isMusicEnabled) {
			return;
		}
		if (musicChannels[channelIndex] == null || musicChannels[channelIndex] != refMusic) {
			return;
		}
		musicChannels[channelIndex].play();
	}


	/**
	 * Pausing leaves the track in its slot, unlike stopMusic.
	 */
	private void pauseMusicChannel(final int channelIndex) {
		if (musicChannels[channelIndex] == null) {
			return;
		}
		musicChannels[channelIndex].pause();
	}

	/**
	 * Pauses only when the slot holds that exact track, so a different track in the slot is left
	 * playing.
	 */
	private void pauseMusicIfPlaying(final int channelIndex, final Music refMusic) {
		if (musicChannels[channelIndex] == null || musicChannels[channelIndex] != refMusic) {
			return;
		}
		musicChannels[channelIndex].pause();
	}

	/**
	 * Stops and empties every occupied slot, so a later resumeAllMusics has nothing to play.
	 */
	public void stopAllMusics() {
		for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
			if (musicChannels[channelIndex] == null) {
				continue;
			}
			stopMusic(channelIndex, null);
		}
	}

	public void pauseAllMusics() {
		for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
			if (musicChannels[channelIndex] == null) {
				continue;
			}
			pauseMusicChannel(channelIndex);
		}
	}

	/**
	 * Plays every occupied slot, so background and boost music can both resume together.
	 */
	public void resumeAllMusics() {

		if (!isMusicEnabled || !isSoundEnabled) {
			return;
		}

		for (int channelIndex = 0; channelIndex < TOTAL_MUSIC_CHANNELS; channelIndex++) {
			if (musicChannels[channelIndex] == null) {
				continue;
			}
			musicChannels[channelIndex].play();
		}
	}


	/**
	 * With a reference track given, the slot is stopped only if it holds that track; the slot is
	 * then set to null.
	 */
	private void stopMusic(final int channelIndex, final Music refMusic) {
		if (musicChannels[channelIndex] == null) {
			return;
		}
		if (refMusic != null && musicChannels[channelIndex] != refMusic) {
			return;
		}
		musicChannels[channelIndex].stop();
		musicChannels[channelIndex] = null;
	}

	/**
	 * Reads preferences first so the enabled check below is current. A different track already in
	 * the slot is stopped; the new track is stored even when music is off, so resumeAllMusics can
	 * start it once both preferences are on.
	 */
	private void playMusic(int channelIndex, final Music refMusic) {
		readSoundPrefIfNeeded();
		if (musicChannels[channelIndex] != null && musicChannels[channelIndex] != refMusic) {
			musicChannels[channelIndex].stop();
			musicChannels[channelIndex] = null;
		}
		musicChannels[channelIndex] = refMusic;

		if (isMusicEnabled && isSoundEnabled) {
			musicChannels[channelIndex].play();
		}
	}

	public void playUseBoostCleanSound() {
		playSound(soundUseBoostClean);
	}

	/**
	 * Reuses the life boost purchase sound.
	 */
	public void playBoughtUpgradeSound() {
		playBoughtBoostLifeSound();
	}

	public void playJanitorBucketSound() {
		playSound(soundJanitorBucket);
	}

	public void playOneClickUrinalSound() {
		playSound(soundOneClickUrinal);
	}

}
