/*
 * Shows a splash made of a background, a logo and an animated loading label. Shortly after
 * showing, it posts the game's heavy initialization as a runnable through runtimeManager. It
 * switches to the main menu once that work has finished and at least one second has passed since
 * showInner. showInner sets the two deadlines and the completion flag, and renderInner polls them
 * on each frame so that startLoadingStuff and the screen change each fire once.
 */
package com.altarex.urinal.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalScreenType;

public class UrinalScreenSplash extends UrinalBaseScreen {
	
	/**
	 * Both values are wall-clock milliseconds. Zero means the deadline has already been acted on,
	 * which is how renderInner fires each step once.
	 */
	private long minSplashEndMs = 0, timeToStartLoadingMs;
	/**
	 * Set to true at the end of the posted loading runnable; renderInner does not leave the splash
	 * before then.
	 */
	private boolean finishedLoadingGame = false;
	
	public UrinalScreenSplash(UrinalGame urinalGame_) {
		super(urinalGame_, UrinalScreenType.SPLASH);
	}

	@Override
	public void showInner() {

		Gdx.input.setInputProcessor(mainStage);

		// The splash lasts at least 1000 ms. Loading waits 100 ms, so renderInner draws frames of
		// the splash before startLoadingStuff is called.
		minSplashEndMs = System.currentTimeMillis() + 1000;
		timeToStartLoadingMs = System.currentTimeMillis() + 100;
		// Reset so that a splash shown again waits for a fresh load.
		finishedLoadingGame = false;

		this.urinalGame.texManager.initializeTextures();
		// The main menu textures are loaded here because the background and logo below draw from
		// them.
		this.urinalGame.texManager.loadMainMenuTextures();
		
		//background
		Image bkg1 = new Image(urinalGame.texManager.mainMenuBkg);
		bkg1.setSize(getScreenWidth(), getScreenHeight());
		this.mainStage.addActor(bkg1);

		Image logoImg = new Image(urinalGame.texManager.mainMenuLogo);
		// The width is 75% of the screen and the height a fixed fraction of that width; e.g. a
		// 1000 px wide screen gives about 750 x 307. The logo is centred horizontally with its top
		// edge at 93% of the screen height.
		logoImg.setSize(getScreenWidth() * 0.75f, (getScreenWidth() * 0.75f) * 0.4095563139931741f);
		logoImg.setPosition((getScreenWidth() - logoImg.getWidth()) / 2, (getScreenHeight() * 0.93f) - logoImg.getHeight());
		this.mainStage.addActor(logoImg);

		Label.LabelStyle style = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, new Color(0xF2F2F2FF));
		final Label label = new Label(urinalGame.translationManager.getSplashLoadingText(), style);
		label.setFontScale(1f * screenSizeFactor);
		label.setPosition(25 * screenSizeFactor, 15 * screenSizeFactor);
		this.mainStage.addActor(label);

		// Every 0.2 s a dot is appended; once the text reaches the base length plus 3 it resets,
		// cycling "text", "text.", "text..", "text...".
		label.addAction(Actions.forever(
				Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
					@Override
					public void run() {
						//count dots
						if(label.getText().toString().length() < urinalGame.translationManager.getSplashLoadingText().toString().length() +3) {
							label.setText(label.getText() + ".");
						} else {
							label.setText(urinalGame.translationManager.getSplashLoadingText());
						}

					}
				}))));
	}

	@Override
	public void sendAnalyticsScreen() {
	}

	@Override
	public void renderInner(float deltaSeconds) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.mainStage.act(deltaSeconds);
		this.mainStage.draw();
		
		// startLoadingStuff zeroes timeToStartLoadingMs first, so this fires only on the first
		// frame after the deadline.
		if(timeToStartLoadingMs > 0 && timeToStartLoadingMs < System.currentTimeMillis()) {
			startLoadingStuff();
		}
		
		// Whichever comes later, load completion or the minimum time, decides the switch. Zeroing
		// minSplashEndMs keeps later frames from calling setCurrentScreen again.
		if(finishedLoadingGame && minSplashEndMs > 0 && minSplashEndMs <= System.currentTimeMillis()) {

			minSplashEndMs = 0;
			
			this.urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
		}
	}

	@Override
	public void onScreenInitialized() {}

	private void startLoadingStuff() {
		
		// Cleared before posting so that the next frame does not post a second runnable.
		timeToStartLoadingMs = 0;

		urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
			@Override
			public void run() {

				urinalGame.databaseManager.openDatabasesAndInitializeIfNeeded();
				urinalGame.adsManager.initializeAds();
				urinalGame.runtimeManager.getIapRuntime().initialize(urinalGame);
				
				// Initialize resources after main menu taken care
				urinalGame.texManager.initializeTextures();
				urinalGame.soundManager.initializeSounds();
				urinalGame.prefsManager.incrementExecutions();
				urinalGame.runtimeManager.initializeAfterSplash();
				
				// The flag is set only after every call above returns; if one throws, it stays
				// false and the splash remains.
				finishedLoadingGame =true;
			}
		});
	}


	@Override
	public void resize(int width, int height) {}


	@Override
	public void hide() {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		mainStage.dispose();
	}

	@Override
	public boolean onBackPressed() {
		// Disable back button to close app on splash screen
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {}

}
