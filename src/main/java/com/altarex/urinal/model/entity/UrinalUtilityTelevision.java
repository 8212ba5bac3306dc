/*
 * A single-tile television whose animation depends on the static televisionLevel shared by all
 * sets; updateLevel copies it from the match's TELEVISION upgrade level. At level 1 or below it
 * loops the level-1 frames at 0.25 s each, and above that a built 47-frame level-2 sequence. Each
 * set's clock is offset by its tile position so neighbouring sets do not animate in step.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;

public class UrinalUtilityTelevision extends UrinalUtilityBase {

    private TextureRegion currentTvKeyFrame;
    private final UrinalGame urinalGame = UrinalGame.getInstance();

    /**
     * Shared by every television and only refreshed when updateLevel is called.
     */
    public static int televisionLevel = 0;

    private final Animation<TextureRegion> tvLevel2Anim;
    private final Animation<TextureRegion> tvLevel1Anim;

    public UrinalUtilityTelevision(int utilityId, int line, int col) {
        super(UrinalUtilityType.TELEVISION, utilityId, new Sprite(UrinalGame.getInstance().texManager.matchTvAnimLevel1.get(0)));
        // Size is set before setPosition so onPositionChanged centers a 70x70 sprite.
        utilitySprite.setSize(70, 70);

        setPosition(line, col);

        // Slots 0–39 repeat source frames 0–3 ten times each (i/10), and slots 40–46 play frames
        // 3–9 once. At 0.1 s per slot that is 4 s slow, then 0.7 s fast.
        TextureRegion[] frameList = new TextureRegion[47];
        for (int i=0; i < 40; i++) {
            frameList[i] = urinalGame.texManager.matchTvAnimLevel2.get(i/10);
        }
        for (int i=3; i < 10; i++) {
            frameList[i+37] = urinalGame.texManager.matchTvAnimLevel2.get(i);
        }
        tvLevel2Anim = new Animation(.1f, frameList);
        tvLevel1Anim = new Animation(.25f, UrinalGame.getInstance().texManager.matchTvAnimLevel1);
    }

    @Override
    public void tick() {

    }

    @Override
    public void drawUtility(SpriteBatch matchWorldBatch) {
        Animation<TextureRegion> sourceAnim;
        if (televisionLevel <= 1) {
            sourceAnim = tvLevel1Anim;
        } else {
            sourceAnim = tvLevel2Anim;
        }
        currentTvKeyFrame = sourceAnim.getKeyFrame(currentMatch.totalMatchTimeSeconds + .862f*(this.getPositionLine() + 2.3f*this.getPositionCol()), true);
        if (this.utilitySprite != null && currentTvKeyFrame != null) {
            matchWorldBatch.draw(currentTvKeyFrame, this.utilitySprite.getX(), this.utilitySprite.getY(), this.utilitySprite.getWidth(), this.utilitySprite.getHeight());
        }
    }

    @Override
    public void onPositionChanged() {
        this.utilitySprite.setPosition(this.getWorldPosX() - this.utilitySprite.getWidth()/2f,
                this.getWorldPosY() - this.utilitySprite.getHeight()/2f);
    }

    @Override
    public boolean checkOccupiesPosition(int refLine, int refCol, boolean primaryPosition) {
        // Only its own tile counts; primaryPosition does not change the answer.
        return refLine == this.getPositionLine() && refCol == this.getPositionCol();
    }

    public static void updateLevel() {
        televisionLevel = UrinalCurrentMatch.getInstance().getUpgradeLevel(UrinalUpgradeType.TELEVISION);
    }

}
