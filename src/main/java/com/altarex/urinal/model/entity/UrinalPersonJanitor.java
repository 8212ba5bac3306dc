/*
 * Models a janitor in a match that keeps a queue of floor tiles to clean, walks back to a base
 * tile, and wipes that base tile while it stands there idle. The match calls tick() to advance the
 * movement and clean-spot state machines, end the janitor once it walks off the left edge, and
 * check the base tile. drawPerson() advances position and animation each frame, then picks
 * walking, idle or cleaning frames from the states of both machines. The static janitorLevel is
 * shared by every janitor and sets work speed and which of two graphic sets is drawn. Firing and
 * moving the base are not done here but queued as commands.
 */
package com.altarex.urinal.model.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalTextureManager;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandJanitorFire;
import com.altarex.urinal.model.commands.list.UrinalCommandJanitorMoveBasePosition;
import com.altarex.urinal.model.entity.statemachines.UrinalJanitorCleanSpotState;
import com.altarex.urinal.model.entity.statemachines.UrinalJanitorCleanSpotStateMachine;
import com.altarex.urinal.model.entity.statemachines.UrinalPersonMoveStateType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalPersonAnimType;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalPersonType;
import com.altarex.urinal.model.type.UrinalTileDrawingType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.util.UrinalConfigConstants;
import com.altarex.urinal.util.UrinalUtil;

import java.util.ArrayList;
import java.util.List;

public class UrinalPersonJanitor extends UrinalPersonBase {


    /**
     * Shared by all janitors and refreshed by updateLevel(). It indexes
     * JANITOR_UPGRADE_TIME_REDUCTION_FACTOR_PER_LEVEL and chooses the graphic set, so a level with
     * no entry in that table fails at the first speed lookup.
     */
    public static int janitorLevel = 1;

    /**
     * Starts at 0, so the first base-tile check runs once currentTimeTicks reaches 40.
     */
    private int lastCleanedBaseSpotTick;
    public UrinalUtilityUrinal lastUrinalCleaned;

    /**
     * Pending tiles, appended at the end and served from the front by getNextCleanSpot().
     */
    private final List<UrinalJanitorCleanSpot> cleanSpotsQueue = new ArrayList<>();
    /**
     * -99 lies outside the 0..39 line and 0..5 column range that isNewPositionValidForBase
     * accepts, so the initial value matches no real tile.
     */
    public int lastCleanedSpotLine = -99;
    public int lastCleanedSpotCol = -99;
    public boolean isMovingBase = false;
    private boolean needToShowJanitorName = true;


    /**
     * Indexed as [graphic set 0 or 1][direction ordinal]; idle and cleaning have one animation per
     * graphic set.
     */
    private final Animation<TextureRegion>[][] animWalking;
    private final Animation<TextureRegion>[] animIdle;
    private final Animation<TextureRegion>[] animCleaning;
    /**
     * Remembered so that an idle janitor keeps facing the way it last walked.
     */
    private UrinalDirectionType lastAnimMoveDirection;

    private final UrinalJanitorCleanSpotStateMachine cleanSpotStateMachine;

    private int basePositionLine;
    private int basePositionCol;

    public final Sprite basePositionSprite;

    private final Sprite janitorNameBkg;
    private Label janitorName;

    public UrinalPersonJanitor(UrinalCurrentMatch currMatch, int basePositionLine, int basePositionCol) {
        // getJanitorGraphicLevel() is static, so it can run before super(). It reads janitorLevel
        // before updateLevel() below, so the first sprite frame comes from the previously stored
        // level.
        super(currMatch, UrinalPersonType.JANITOR, new Sprite(UrinalGame.getInstance().texManager.matchJanitorIdle[getJanitorGraphicLevel()][0]));

        this.animWalking = new Animation[2][UrinalDirectionType.values().length];
        this.animIdle = new Animation[2];
        this.animCleaning = new Animation[2];
        this.lastAnimMoveDirection = UrinalDirectionType.BOTTOM;

        // Animations are built for both graphic sets below, so a later level change only switches
        // the index used when drawing.
        updateLevel();

        this.cleanSpotStateMachine = new UrinalJanitorCleanSpotStateMachine(this, currentMatch);

        this.basePositionLine = basePositionLine;
        this.basePositionCol = basePositionCol;
        this.basePositionSprite = new Sprite(UrinalGame.getInstance().texManager.matchJanitorBase);
        this.basePositionSprite.setSize(50f, 50f);


        UrinalTextureManager texManager = UrinalGame.getInstance().texManager;
        for(int i = 0 ; i < 2 ; i++) {
            for(int direct = 0 ; direct < UrinalDirectionType.values().length ; direct++){
                animWalking[i][direct] = new Animation(0.1f, texManager.matchJanitorWalking[i][direct]);
            }
            // Idle plays the expanded 23-frame sequence at 0.2 s per frame, a 4.6 s loop.
            animIdle[i] = new Animation(0.2f, rebuildIdleAnimArray(texManager.matchJanitorIdle[i]));
            animCleaning[i] = new Animation(0.2f, texManager.matchJanitorCleaning[i]);
        }


        // The base marker's size is set above because this centers it on the base tile using its
        // width and height.
        setSpriteBasePosition();


        //janitor name
        UrinalGame urinalGame = UrinalGame.getInstance();
        janitorNameBkg = new Sprite(urinalGame.texManager.matchVipNameBkg);
        janitorNameBkg.setSize(108.3f, 45.828f);
        Label.LabelStyle nameLabelStyle = new Label.LabelStyle(UrinalGame.getInstance().texManager.fontEgbWhite, Color.BLACK);
        janitorName = new Label(urinalGame.translationManager.getJanitorNameText(), nameLabelStyle);
        janitorName.setSize(janitorNameBkg.getWidth(), janitorNameBkg.getHeight());
        janitorName.setAlignment(Align.center);
        GlyphLayout fontLayout = new GlyphLayout();
        fontLayout.setText(janitorName.getStyle().font, janitorName.getText());
        // The scale is the smaller of the height and width ratios, so the text fits both ways. For
        // example, text 200 wide and 20 high in the 108.3 by 45.828 box gives ratios 2.29 and
        // 0.54, so 0.54 is kept and 0.8 times that, about 0.43, is applied.
        float fontScale = janitorName.getHeight()/fontLayout.height;
        if(janitorName.getWidth()/fontLayout.width < fontScale){
            fontScale = janitorName.getWidth()/fontLayout.width;
        }

        janitorName.setFontScale(0.8f*fontScale);


    }

    /**
     * Expands four idle frames into a timed sequence by repeating them: frame 0 five times, frame
     * 1 twice, frame 0 five times, then frame 2 five times, frame 3 twice, frame 2 four times. The
     * input needs at least four regions.
     */
    private Array<TextureAtlas.AtlasRegion> rebuildIdleAnimArray(TextureAtlas.AtlasRegion[] matchJanitorIdle) {
        Array<TextureAtlas.AtlasRegion> rebuiltArray = new Array<>();
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[1]);
        rebuiltArray.add(matchJanitorIdle[1]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);
        rebuiltArray.add(matchJanitorIdle[0]);

        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[3]);
        rebuiltArray.add(matchJanitorIdle[3]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        rebuiltArray.add(matchJanitorIdle[2]);
        return rebuiltArray;
    }


    @Override
    protected void onEnteredToilet() {

    }

    @Override
    protected void onExitingToilet() {

    }

    /**
     * Returns false and adds nothing when the match reports the tile as queued by any janitor,
     * which keeps one tile from being queued twice. A new spot is stamped with the current match
     * tick.
     */
    public boolean addCleanSpotToQueue(int cleanLine, int cleanCol){
        if(currentMatch.isPositionOnCleanSpotQueueOfAnyJanitor(cleanLine, cleanCol)) {
            return false;
        }

        final UrinalJanitorCleanSpot newSpot = new UrinalJanitorCleanSpot(currentMatch.currentTimeTicks, cleanLine, cleanCol);
        cleanSpotsQueue.add(newSpot);
        return true;
    }

    public boolean isPositionOnCleanSpotQueue(int cleanLine, int cleanCol){
        for(UrinalJanitorCleanSpot cleanSpot : cleanSpotsQueue){
            if(cleanSpot.cleanLine == cleanLine && cleanSpot.cleanCol == cleanCol){
                return true;
            }
        }
        return false;
    }

    /**
     * Peeks only: the spot stays queued until removeCleanSpot() is called. Returns null on an
     * empty queue.
     */
    public UrinalJanitorCleanSpot getNextCleanSpot(){
        return cleanSpotsQueue.size() == 0 ? null : cleanSpotsQueue.get(0);
    }

    /**
     * Null is ignored; otherwise List.remove drops the first element equal to the argument.
     */
    public void removeCleanSpot(UrinalJanitorCleanSpot refCleanSpot){
        if(refCleanSpot == null) {
            return;
        }
        cleanSpotsQueue.remove(refCleanSpot);
    }

    /**
     * Only the first spot at that tile is removed; no match leaves the queue unchanged.
     */
    public void removeCleanSpotByPosition(int refLine, int refCol){

        UrinalJanitorCleanSpot foundCleanSpot = null;
        for(UrinalJanitorCleanSpot cleanSpot : cleanSpotsQueue){
            if(cleanSpot.cleanLine == refLine && cleanSpot.cleanCol == refCol){
                foundCleanSpot = cleanSpot;
                break;
            }
        }
        if(foundCleanSpot != null){
            removeCleanSpot(foundCleanSpot);
        }
    }


    public boolean hasCleanSpotOnQueue(){
        return cleanSpotsQueue.size() > 0;
    }

    /**
     * Compares the janitor's current tile only, so it can be true while the janitor is still
     * moving across that tile.
     */
    public boolean isOnBaseLocation() {
        return getCurrentTileLine() == basePositionLine && getCurrentTileCol() == basePositionCol;
    }

    /**
     * Targets the world center of the base tile and lets pathfinding plan the route.
     */
    public void returnToBaseLocation() {

        int basePosX = UrinalUtil.convertTilePositionToWorldTileCenterX(basePositionLine, basePositionCol);
        int basePosY = UrinalUtil.convertTilePositionToWorldTileCenterY(basePositionLine, basePositionCol);
        setDestinationPositionAndCalculatePathfinding(basePosX, basePosY, true, 1f);
    }


    /**
     * The marker sprite is repositioned at once so drawing follows the new base.
     */
    public void setBasePosition(int linePos, int colPos) {
        this.basePositionLine = linePos;
        this.basePositionCol = colPos;
        setSpriteBasePosition();
    }

    private void setSpriteBasePosition() {
        int basePosWorldX = UrinalUtil.convertTilePositionToWorldTileCenterX(basePositionLine, basePositionCol);
        int basePosWorldY = UrinalUtil.convertTilePositionToWorldTileCenterY(basePositionLine, basePositionCol);
        basePositionSprite.setPosition(basePosWorldX - basePositionSprite.getWidth()/2f, basePosWorldY - basePositionSprite.getHeight()/2f);
    }

    public int getBasePositionLine() {
        return basePositionLine;
    }

    public int getBasePositionCol() {
        return basePositionCol;
    }


    /**
     * Converts the world point to a tile and is true only for the exact base tile.
     */
    public boolean isJanitorBaseTouchedByPoint(int refWorldX, int refWorldY) {
        int touchLine = UrinalUtil.convertWorldPositionToLine(refWorldX, refWorldY);
        int touchCol = UrinalUtil.convertWorldPositionToCol(refWorldX, refWorldY);
        return touchLine == basePositionLine && touchCol == basePositionCol;
    }

    @Override
    public void drawPerson(SpriteBatch matchWorldBatch) {
        // Position and movement state are updated first so the animation choice below reads the
        // current frame's state. The name is drawn after the sprite so it sits on top.
        moveStateMachine.updatePositionAndAnimation();
        updateCurrentAnimType();
        updateAnimSpriteIfNeeded();

        personSprite.draw(matchWorldBatch);

        drawJanitorNameIfNeeded(matchWorldBatch);
    }
    private void drawJanitorNameIfNeeded(SpriteBatch matchWorldBatch) {

        // The name tag appears only in level 1, and only until the janitor first goes idle.
        if(currentMatch.getCurrentLevel().levelNumber != 1  ||  !needToShowJanitorName){
            return;
        }

        // The flag is cleared but the tag is still drawn this frame, so it disappears from the
        // next frame on.
        if(moveStateMachine.getCurrentState() == UrinalPersonMoveStateType.IDLE){
            needToShowJanitorName = false;
        }
        // Centers the tag horizontally over the sprite, 4.56 units above its top edge.
        janitorNameBkg.setPosition(personSprite.getX() + (personSprite.getWidth() - janitorNameBkg.getWidth()) / 2f,
                personSprite.getY() + personSprite.getHeight() + 4.56f);

        janitorName.setPosition(janitorNameBkg.getX(), janitorNameBkg.getY());

        janitorNameBkg.draw(matchWorldBatch);
        janitorName.draw(matchWorldBatch, 1f);
    }

    private void updateCurrentAnimType()
    {
        // Cleaning takes priority over movement and always faces bottom, whatever direction the
        // janitor walked in.
        if(cleanSpotStateMachine.getCurrentState() == UrinalJanitorCleanSpotState.CLEANING_TILE){
            currentAnimType = UrinalPersonAnimType.CLEANING_FLOOR;
            currentAnimDirection = UrinalDirectionType.BOTTOM;
            return;
        }
        if(moveStateMachine.isCompletelyIdle())
        {
            currentAnimType = UrinalPersonAnimType.IDLE;
            currentAnimDirection = lastAnimMoveDirection;
        }
        else
        {
            currentAnimType = UrinalPersonAnimType.WALKING;
            currentAnimDirection = getPersonDirection();
            lastAnimMoveDirection = currentAnimDirection;
        }
    }

    public void tick(){
        // A finished janitor gets no updates. Order matters: movement, then cleaning, then the
        // exit check, then the base wipe, so each step sees the results of the previous one.
        if(getCurrentState() != UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
            moveStateMachine.tick();
            cleanSpotStateMachine.tick();
            updateStateToOutsideIfExitingToilet();
            updateCleanBaseSpotIfIdle();
        }
    }

    protected void updateAnimSpriteIfNeeded(){

        // Nothing is drawn-updated before the janitor enters or after it has finished.
        if(getCurrentState() == UrinalPersonState.NOT_INSIDE_YET || getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED){
            return;
        }

        Animation<TextureRegion> currentAnimation;
        boolean useFixedFirstFrame = false;

        switch (currentAnimType){
            case NONE:{
                // NONE shows the first idle frame facing bottom, with no animation.
                currentAnimDirection = UrinalDirectionType.BOTTOM;
                currentAnimation = animIdle[getJanitorGraphicLevel()];
                useFixedFirstFrame = true;
                break;
            }
            case IDLE:{
                currentAnimation = animIdle[getJanitorGraphicLevel()];
                break;
            }
            case WALKING:{
                currentAnimation = animWalking[getJanitorGraphicLevel()][currentAnimDirection.ordinal()];
                break;
            }
            case CLEANING_FLOOR:{
                currentAnimation = animCleaning[getJanitorGraphicLevel()];
                break;
            }
            default:{
                return;
            }
        }

        if(currentAnimation == null){
            return;
        }


        // Frames loop on match time plus getRandomTimeAnimShifter(), so janitors with different
        // shifts show different frames at the same moment.
        TextureRegion animTex = currentAnimation.getKeyFrame(currentMatch.totalMatchTimeSeconds + getRandomTimeAnimShifter(), true);
        if(useFixedFirstFrame){
            animTex = currentAnimation.getKeyFrame(0f);
        }

        if(animTex != null){
            personSprite.setRegion(animTex);
        }
    }

    /**
     * Levels up to 2 use graphic set 0; level 3 and above use set 1.
     */
    private static int getJanitorGraphicLevel(){
        return janitorLevel <= 2 ? 0: 1;
    }

    private void updateCleanBaseSpotIfIdle() {

        // Runs at most once every 40 ticks. The timestamp is updated even when the conditions
        // below fail, so the next attempt is a full 40 ticks later.
        if(lastCleanedBaseSpotTick + 40 > currentMatch.currentTimeTicks){
            return;
        }
        lastCleanedBaseSpotTick = currentMatch.currentTimeTicks;

        // The dirt is reset to 0 only when both machines are idle and the janitor stands on its
        // base tile.
        if(moveStateMachine.isCompletelyIdle() && cleanSpotStateMachine.isIdle()
            && getCurrentTileLine() == basePositionLine && getCurrentTileCol() == basePositionCol){
            currentMatch.setTileDirtLevel(basePositionLine, basePositionCol, 0, false);
        }

    }

    private void updateStateToOutsideIfExitingToilet() {
        if(getCurrentState() == UrinalPersonState.EXITING_TOILET){
            // A column below zero means the janitor has walked past the left edge, and from then
            // on tick() does nothing.
            if(getCurrentTileCol() < 0){
                setCurrentState(UrinalPersonState.OUTSIDE_TOILET_FINISHED);
            }
        }
    }

    /**
     * The base of 100 ticks is scaled by the level factor and truncated to int. For example, a
     * factor of 0.8 gives 80; on a tile whose dirt block value is 76, the compound *= gives 80 ×
     * 1.7 = 136, again truncated.
     */
    public int getCleanDurationTicks(){
        int cleanDuration = 100;

        cleanDuration = (int)(cleanDuration * UrinalConfigConstants.JANITOR_UPGRADE_TIME_REDUCTION_FACTOR_PER_LEVEL[janitorLevel]);

        if(currentMatch.getTileDirtLevelBlock(getCurrentTileLine(), getCurrentTileCol()) == 76){
            cleanDuration *= 1.7f;
        }

        return cleanDuration;
    }

    /**
     * Only queues the command; the firing happens when the command manager runs it, and the
     * outcome goes to respCallback.
     */
    public void fireJanitor(UrinalResponseCallback respCallback) {
        UrinalCommandJanitorFire janitorFireCmd = new UrinalCommandJanitorFire(respCallback, this);
        UrinalGame.getInstance().commandManager.addCommand(janitorFireCmd);
    }

    public void moveJanitorBaseToPosition(int line, int col, UrinalResponseCallback respCallback) {
        UrinalCommandJanitorMoveBasePosition moveJanitorBaseCmd = new UrinalCommandJanitorMoveBasePosition(line, col, this, respCallback);
        UrinalGame.getInstance().commandManager.addCommand(moveJanitorBaseCmd);
        // isMovingBase is cleared as soon as the command is queued, not when it completes.
        this.isMovingBase = false;
    }

    /**
     * Ticks per tile = 14 × level factor, times 1.7 during the first 100 ticks when the match has
     * at most one janitor. Each *= truncates to int: with a factor of 0.9, 14 becomes 12, then 12
     * × 1.7 gives 20.
     */
    @Override
    public int getTileWalkLengthInTicks() {
        float matchBeginSlowWalk = 1f;
        if(currentMatch.janitors.size() <= 1 && currentMatch.currentTimeTicks <= 100){
            matchBeginSlowWalk = 1.7f;
        }

        int walkDuration = 14;
        walkDuration *= UrinalConfigConstants.JANITOR_UPGRADE_TIME_REDUCTION_FACTOR_PER_LEVEL[janitorLevel];
        walkDuration *= matchBeginSlowWalk;

        return walkDuration;
    }

    /**
     * Returns the live queue, not a copy, so changes through it alter what the janitor will clean.
     */
    public List<UrinalJanitorCleanSpot> getAllCleanSpots() {
        return cleanSpotsQueue;
    }

    public static void updateLevel() {
        // Static, so it reads the match singleton rather than any instance's currentMatch.
        UrinalCurrentMatch currentMatch = UrinalCurrentMatch.getInstance();
        janitorLevel = currentMatch.getUpgradeLevel(UrinalUpgradeType.JANITOR);
    }

    public boolean isNewPositionValidForBase(int newLine, int newCol) {

        if (newLine < 0 || newLine >= 40 || newCol < 0 || newCol >= 6) {
            return false;
        }

        int unlockedToiletLinesStart = currentMatch.getToiletUnlockedAreaLineStart();
        int unlockedToiletLinesEnd = currentMatch.getToiletUnlockedAreaLineEnd();
        if(newLine < unlockedToiletLinesStart || newLine > unlockedToiletLinesEnd){
            return false;
        }

        UrinalUtilityBase existingUtilityOnPosition = currentMatch.getUtilityByPosition(newLine, newCol, null);
        if(existingUtilityOnPosition != null){
            return false;
        }

        UrinalPersonJanitor existingJanitorOnPosition = currentMatch.getJanitorByBasePosition(newLine, newCol);
        if(existingJanitorOnPosition != null){
            return false;
        }

        UrinalMapTile mapTile = currentMatch.getTileByPosition(newLine, newCol);
        if(mapTile == null || mapTile.tileType == UrinalTileDrawingType.CARPET_NOT_BUILDABLE){
            return false;
        }

        return true;
    }


    /**
     * Searches the ring at Chebyshev distance 2 around the current base first, then distance 1,
     * scanning line by line and column by column. It moves the base to the first valid tile found.
     * For base (10,3), the first candidate is (8,1). If no tile is valid the base stays where it
     * is.
     */
    public void tryToMoveJanitorBaseToTwoTilesAway() {

        int centerLine = getBasePositionLine();
        int centerCol = getBasePositionCol();

        for(int distanceTiles = 2 ; distanceTiles >= 1 ; distanceTiles--) {

            for (int refLine = centerLine - distanceTiles; refLine <= centerLine + distanceTiles; refLine++) {
                for (int refCol = centerCol - distanceTiles; refCol <= centerCol + distanceTiles; refCol++) {

                    int effectiveDistance = Math.max(Math.abs(refLine - centerLine), Math.abs(refCol - centerCol));
                    // Skips the center and every cell of the inner square, so each pass checks
                    // only the outer ring at exactly distanceTiles.
                    if (effectiveDistance == 0 || effectiveDistance <= distanceTiles-1) {
                        continue;
                    }

                    if (isNewPositionValidForBase(refLine, refCol)) {
                        setBasePosition(refLine, refCol);
                        return;
                    }
                }
            }

        }
    }
}
