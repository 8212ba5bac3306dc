/*
 * Shows one looping peeing animation at one of four fixed spots on the main menu. A quick double
 * click moves it to the next spot and reports a game event. The constructor builds one hidden
 * Image per animation frame for each facing, each from a randomly chosen style. Every draw call
 * advances a shared clock, picks the frame for that time, shows only that frame for the current
 * facing, and moves the group to its spot.
 */
package com.altarex.urinal.screen.others;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.screen.UrinalScreenMainMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UrinalMainMenuAnimatedMijao extends Group{

	private static final int TIME_MS_PER_FRAME = 240;

	private final List<Image> mijaoFramesRight = new ArrayList<Image>();
	private final List<Image> mijaoFramesLeft = new ArrayList<Image>();
	private final Random rand = new Random(System.currentTimeMillis());

	private float totalTimeSeconds = 0;
	private int currentFrameIndex = 0;

	private final UrinalGame urinalGame;
	private final UrinalScreenMainMenu screenMainMenu;
	/**
	 * Spot index from 0 to 3: spots 0 and 1 show the left-facing frames, spots 2 and 3 the
	 * right-facing ones.
	 */
	private int currentUrinal;

	protected long lastClickMs;

	public UrinalMainMenuAnimatedMijao(final UrinalGame urinalGameParam, final UrinalScreenMainMenu urinalScreenMainMenu){
		this.urinalGame = urinalGameParam;
		this.screenMainMenu = urinalScreenMainMenu;

		// The size is set before any frames are built, because buildMijaoFrame sizes each Image
		// from getWidth() and getHeight().
		this.setSize(125.8f * screenMainMenu.screenSizeFactor, 185f * screenMainMenu.screenSizeFactor);

		currentUrinal = rand.nextInt(4);

		this.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				// A click counts as a double click only if it lands within 300 ms of the last one;
				// each move advances the spot with wrap-around, so 3 goes back to 0.
				if((lastClickMs + 300) > System.currentTimeMillis()){
					currentUrinal = (currentUrinal + 1) % 4;
					urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.MAIN_MENU_MOVED_MIJAO);
				}
				lastClickMs = System.currentTimeMillis();
			}
		});

		int randomMijaoStyle = rand.nextInt(UrinalTextureManager.TOTAL_MIJOES_STYLES);

		Array<TextureAtlas.AtlasRegion> animTextures = urinalGameParam.texManager.matchMijaoPeeing[randomMijaoStyle][UrinalDirectionType.RIGHT.ordinal()].textures;
		int i;
		for(i = 0; i < animTextures.size; i++){
			TextureAtlas.AtlasRegion atlasRegion = animTextures.get(i);
			mijaoFramesRight.add(buildMijaoFrame(atlasRegion));
		}

		// The style is drawn again, so the left and right facings may come from different styles.
		randomMijaoStyle = rand.nextInt(UrinalTextureManager.TOTAL_MIJOES_STYLES);

		animTextures = urinalGameParam.texManager.matchMijaoPeeing[randomMijaoStyle][UrinalDirectionType.LEFT.ordinal()].textures;
		for(i = 0; i < animTextures.size; i++){
			TextureAtlas.AtlasRegion atlasRegion = animTextures.get(i);
			mijaoFramesLeft.add(buildMijaoFrame(atlasRegion));
		}

	}

	private Image buildMijaoFrame(final TextureRegion mijaoTex){
		final Image mijao = new Image(mijaoTex);
		mijao.setSize(getWidth(), getHeight());
		mijao.setVisible(false);
		// Frames start hidden; updateImagesVisibilities shows only one of them per draw.
		this.addActor(mijao);
		return mijao;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha){
		updateAnimation(Gdx.graphics.getDeltaTime());
		updateImagesVisibilities();

		super.draw(batch, parentAlpha);
	}

	private void updateImagesVisibilities(){
		// The loop runs over the right-facing count and indexes the left list with the same index,
		// so the left list must hold at least as many frames as the right one.
		for(int i = 0; i < mijaoFramesRight.size(); i++){
			mijaoFramesRight.get(i).setVisible(i == currentFrameIndex && currentUrinal >= 2);
			mijaoFramesLeft.get(i).setVisible(i == currentFrameIndex && currentUrinal <= 1);
		}

		float posX;
		float posY;

		switch(currentUrinal){
			case 0:
				posX = screenMainMenu.getScreenWidth() * 0.06f;
				posY = (screenMainMenu.getScreenHeight() * 0.34f);
				break;
			case 1:
				posX = screenMainMenu.getScreenWidth() * 0.04f;
				posY = (screenMainMenu.getScreenHeight() * 0.16f);
				break;
			case 2:
				// The right-hand spots subtract the group width so the group's right edge sits at
				// 94% or 96% of the screen width.
				posX = screenMainMenu.getScreenWidth() * 0.94f - this.getWidth();
				posY = (screenMainMenu.getScreenHeight() * 0.34f);
				break;
			default:
				posX = screenMainMenu.getScreenWidth() * 0.96f - this.getWidth();
				posY = (screenMainMenu.getScreenHeight() * 0.16f);
				break;
		}

		this.setPosition(posX, posY);
	}

	private void updateAnimation(final float deltaTime){
		totalTimeSeconds += deltaTime;

		// The cycle lasts frame count × 240 ms; with 5 frames that is 1200 ms, so at 3.0 s we get
		// 3000 % 1200 = 600, and 600 / 240 = frame 2.
		final int deltaInCycleMs = ((int)(totalTimeSeconds * 1000f)) % (mijaoFramesRight.size() * TIME_MS_PER_FRAME);
		int animFrame = deltaInCycleMs / TIME_MS_PER_FRAME;
		if(animFrame >= mijaoFramesRight.size()){
			animFrame = 0;
		}

		currentFrameIndex = animFrame;
	}

}
