/*
 * Runs a rat that walks across the main menu along one of two heights tied to the background pipes
 * image, and dies when clicked. On each draw call, updateAnimation advances a clock and, once a
 * random deadline passes, startMovingOrStop switches between idle and walking. Walking moves the
 * rat by its velocity and cycles through frames 1 to 4, while idle holds frame 0. When the rat is
 * idle past the far edge, resetMove may start a new pass from a random side and height. Clicking
 * it once hides it for good, plays a sound, sets a game flag, sends an event and updates
 * achievements.
 */
package com.altarex.urinal.screen.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.screen.UrinalScreenMainMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UrinalMainMenuAnimatedRat extends Group{

	private static final int TOTAL_MOVE_FRAMES = 4;
	private static final int TIME_MS_PER_FRAME = 200;
	/**
	 * Horizontal speed in pixels per second, scaled by the frame delta.
	 */
	private static final float MOVE_SPEED = 175;

	private final List<Image> ratFramesRight = new ArrayList<Image>();
	private final List<Image> ratFramesLeft = new ArrayList<Image>();
	private final Random rand = new Random(System.currentTimeMillis());

	private float nextStateChangeTimeSeconds;

	private float totalTimeSeconds = 0;
	private int currentFrameIndex = 0;
	private boolean isIdle = true;

	private float velocityX = MOVE_SPEED;
	private boolean isDead = false;

	private final UrinalGame urinalGame;
	private final UrinalScreenMainMenu screenMainMenu;

	/**
	 * Set 5 s in the past, so the 10 s sound throttle blocks the call made in the constructor; a
	 * squeak is possible only from 5 s after creation.
	 */
	private long lastPlayedRatSoundMs = System.currentTimeMillis() - 5000;

	public UrinalMainMenuAnimatedRat(final UrinalGame urinalGame, final UrinalScreenMainMenu urinalScreenMainMenu){
		this.urinalGame = urinalGame;
		this.screenMainMenu = urinalScreenMainMenu;

		this.setSize(60f * screenMainMenu.screenSizeFactor, 50f * screenMainMenu.screenSizeFactor);

		this.setX(-100f * screenMainMenu.screenSizeFactor);

		this.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				killRat();
			}
		});

		// Index 0 is the idle frame and indices 1 to 4 are walking frames; frames 0 and 1 use the
		// same texture, so the idle pose matches the first step.
		ratFramesRight.add(buildRatFrame(urinalGame.texManager.matchRat[0][0]));
		ratFramesRight.add(buildRatFrame(urinalGame.texManager.matchRat[0][0]));
		ratFramesRight.add(buildRatFrame(urinalGame.texManager.matchRat[0][1]));
		ratFramesRight.add(buildRatFrame(urinalGame.texManager.matchRat[0][2]));
		ratFramesRight.add(buildRatFrame(urinalGame.texManager.matchRat[0][3]));

		ratFramesLeft.add(buildRatFrame(urinalGame.texManager.matchRat[2][0]));
		ratFramesLeft.add(buildRatFrame(urinalGame.texManager.matchRat[2][0]));
		ratFramesLeft.add(buildRatFrame(urinalGame.texManager.matchRat[2][1]));
		ratFramesLeft.add(buildRatFrame(urinalGame.texManager.matchRat[2][2]));
		ratFramesLeft.add(buildRatFrame(urinalGame.texManager.matchRat[2][3]));

		// resetMove places the rat off-screen and sets it to walk, but the next line makes it wait
		// idle there for 3.5 to 11.7 s first.
		resetMove();

		nextStateChangeTimeSeconds = totalTimeSeconds + 3.5f + (rand.nextFloat() * 8.2f);

		isIdle = true;
	}

	private Image buildRatFrame(final TextureRegion ratTex){
		final Image rat = new Image(ratTex);
		rat.setSize(getWidth(), getHeight());
		rat.setVisible(false);
		this.addActor(rat);
		return rat;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha){
		updateAnimation(Gdx.graphics.getDeltaTime());
		updateImagesVisibilities();

		super.draw(batch, parentAlpha);
	}

	private void updateImagesVisibilities(){
		for(int i = 0; i < ratFramesRight.size(); i++){
			ratFramesRight.get(i).setVisible(i == currentFrameIndex && velocityX > 0 && !isDead);
			ratFramesLeft.get(i).setVisible(i == currentFrameIndex && velocityX < 0 && !isDead);
		}
	}

	private void updateAnimation(final float deltaTime){
		totalTimeSeconds += deltaTime;

		if(totalTimeSeconds >= nextStateChangeTimeSeconds){
			// Deadlines after the first one are shorter, between 0.5 and 1.7 s, so the rat moves
			// in short stop-and-go bursts.
			nextStateChangeTimeSeconds = totalTimeSeconds + 0.5f + (rand.nextFloat() * 1.2f);
			startMovingOrStop();
		}

		if(isIdle){
			currentFrameIndex = 0;
		}else{
			// The walking cycle is 4 × 200 = 800 ms; at 1.35 s we get 1350 % 800 = 550, and 550 /
			// 200 + 1 = frame 3.
			final int deltaInCycleMs = ((int)(totalTimeSeconds * 1000f)) % (TOTAL_MOVE_FRAMES * TIME_MS_PER_FRAME);
			int animFrame = (deltaInCycleMs / TIME_MS_PER_FRAME) + 1;
			if(animFrame >= ratFramesRight.size()){
				animFrame = 1;
			}

			currentFrameIndex = animFrame;

			this.setX(this.getX() + (velocityX * deltaTime));
		}
	}

	/**
	 * A walking rat always stops. An idle rat that is past the edge it is heading for stays idle,
	 * with a 1 in 10 chance of resetMove sending it on a new pass. Otherwise an idle rat starts
	 * walking.
	 */
	private void startMovingOrStop(){
		if(!isIdle){
			isIdle = true;
		}else{
			if(velocityX > 0 && this.getX() > screenMainMenu.getScreenWidth() + 10){
				isIdle = true;
				if(rand.nextInt(10) == 3){
					resetMove();
				}
			}else if(velocityX < 0 && this.getX() < -10 - this.getWidth()){
				isIdle = true;
				if(rand.nextInt(10) == 3){
					resetMove();
				}
			}else{
				isIdle = false;
			}
		}
	}

	private void resetMove(){
		isIdle = false;
		final float leftPosX = -10 - this.getWidth();
		final float rightPosX = screenMainMenu.getScreenWidth() + 10;
		// Both lanes are fractions of the pipes image height above its bottom, so they follow that
		// image's layout.
		final float topPosY = screenMainMenu.bkgPipesImage.getY() + screenMainMenu.bkgPipesImage.getHeight() * 0.65f;
		final float bottomPosY = screenMainMenu.bkgPipesImage.getY() + screenMainMenu.bkgPipesImage.getHeight() * 0.27f;

		final boolean isLeft = rand.nextBoolean();
		final boolean isTop = rand.nextBoolean();

		this.setX(isLeft ? leftPosX : rightPosX);
		this.setY(isTop ? topPosY : bottomPosY);

		// A rat that starts on the left walks right, and one that starts on the right walks left.
		velocityX = (isLeft ? MOVE_SPEED : -MOVE_SPEED);

		playRatSoundIfApplicable();
	}

	private void playRatSoundIfApplicable(){
		// Squeaks are throttled to at most one every 10 s.
		if((lastPlayedRatSoundMs + 10000) <= System.currentTimeMillis()){
			lastPlayedRatSoundMs = System.currentTimeMillis();
			urinalGame.soundManager.playSqueakyRatSound();
		}
	}

	private void killRat(){
		// The isDead guard makes the sound, the event and the achievement update run once, even if
		// the click listener fires again.
		if(!isDead){
			urinalGame.soundManager.playKillRatSound();
			isDead = true;
			setVisible(false);

			urinalGame.hasKilledMainMenuRat = true;
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.MAIN_MENU_KILLED_RAT);
			urinalGame.gamesApiManager.updateAchievementsKilledMainMenuRat();
		}
	}
}
