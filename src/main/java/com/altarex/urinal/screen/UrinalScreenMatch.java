/*
 * Runs the in-match screen: it builds the world sprites and sets up a second camera for the toilet
 * map, shown under the HUD stage. Each frame it advances the match, draws the world line by line,
 * then draws the HUD stage over it. Touch input passes through an InputMultiplexer to
 * UrinalMatchGameInputHandler. The handleTouch*, double-click and drag methods here read the touch
 * state kept in that handler's public fields and turn drags, taps and double taps into commands
 * queued on urinalGame.commandManager, whose asynchronous responses show toasts. Many per-frame
 * checks are throttled by millisecond stamps or driven by pending flags on UrinalCurrentMatch, so
 * work requested elsewhere runs here on the render thread. Camera zoom, position, drag limits and
 * visible area must be computed in the order fixCameraPositionAndZoom uses, since each step reads
 * the previous one's results.
 */
package com.altarex.urinal.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.manager.UrinalErrorManager;
import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandResponseType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.commands.list.UrinalCommandBuildUtilityOnPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandForceEnterNextMijao;
import com.altarex.urinal.model.commands.list.UrinalCommandJanitorHire;
import com.altarex.urinal.model.commands.list.UrinalCommandJanitorSetCleanPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoSetDestPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandMijaoSetDestUrinal;
import com.altarex.urinal.model.commands.list.UrinalCommandMoveUtilityToPosition;
import com.altarex.urinal.model.commands.list.UrinalCommandRotateUrinal;
import com.altarex.urinal.model.entity.UrinalCashTransaction;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.entity.UrinalDiamondObtainedMatchAnim;
import com.altarex.urinal.model.entity.UrinalJanitorCleanSpot;
import com.altarex.urinal.model.entity.UrinalMapTile;
import com.altarex.urinal.model.entity.UrinalMatchLevel;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.entity.UrinalRat;
import com.altarex.urinal.model.entity.UrinalTutorialWorkflow;
import com.altarex.urinal.model.entity.UrinalUtilityBase;
import com.altarex.urinal.model.entity.UrinalUtilityTelevision;
import com.altarex.urinal.model.entity.UrinalUtilityUrinal;
import com.altarex.urinal.model.type.UrinalAnalyticsEventType;
import com.altarex.urinal.model.type.UrinalCashTransactionType;
import com.altarex.urinal.model.type.UrinalDialogMessagesType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalGamesApiEventType;
import com.altarex.urinal.model.type.UrinalIncentivizedVideoType;
import com.altarex.urinal.model.type.UrinalMatchDragType;
import com.altarex.urinal.model.type.UrinalMatchLevelState;
import com.altarex.urinal.model.type.UrinalPersonState;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.model.type.UrinalToastMessagesType;
import com.altarex.urinal.model.type.UrinalUpgradeType;
import com.altarex.urinal.model.type.UrinalUtilityType;
import com.altarex.urinal.screen.match.UrinalHintArrowSendToQueue;
import com.altarex.urinal.screen.match.UrinalMatchGameInputHandler;
import com.altarex.urinal.screen.match.UrinalScreenMatchHud;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;
import com.altarex.urinal.util.UrinalConfigDebug;
import com.altarex.urinal.util.UrinalUtil;

import java.util.Collections;
import java.util.Comparator;

/**
 * Extends UrinalBaseScreen, from which mainStage, urinalGame, screenSizeFactor,
 * totalScreenTimeSeconds, currentShowingDialog and the toast helpers come. The fields named
 * last...Ms hold System.currentTimeMillis() stamps. A check such as stamp + 1000 > now skips the
 * work, so each throttled update runs at most once per interval, and, because the stamps start at
 * 0, it also runs on the first frame that reaches it.
 */
public class UrinalScreenMatch extends UrinalBaseScreen {
	
	
	/**
	 * Public flag raised by onModalPanelVisibilityChanged; this class only sets it, so whatever
	 * reacts to it must also reset it.
	 */
	public boolean isPendingModalPanelVisibilityCheck = false;
	
	/**
	 * Both colors are parsed once from hex strings. GREENISH_WALL_COLOR tints the outer wall
	 * bands, the vertical walls and the expand label when it is not blinking. BACKGROUND_COLOR is
	 * the clear color at the start of each frame, so any area no sprite covers shows it.
	 */
	private static final Color GREENISH_WALL_COLOR = Color.valueOf("b6c99e");
	private static final Color BACKGROUND_COLOR = Color.valueOf("9AAF80");
	
	/**
	 * Created in showInner. Its public fields are the shared state that the touch and drag methods
	 * of this screen read and update: drag type, dragged objects, last touch positions in HUD and
	 * world coordinates, and touched utilities.
	 */
	public UrinalMatchGameInputHandler inputHandler;
	
	/**
	 * World camera for the toilet map, separate from the mainStage camera that draws the HUD.
	 * fixCameraZoom sets its zoom so 660 world units fit across the screen. After the initial fix,
	 * only its y position moves, through screen drags clamped to cameraMinPosY..cameraMaxPosY.
	 */
	public OrthographicCamera cameraMatch;
	/**
	 * World-unit offset between the camera centre and the middle of the gap between the top and
	 * bottom HUD panels, measured in fixCameraPosition. updateCameraDragBoundaries adds it to both
	 * limits, so the clamps refer to that gap rather than to the screen centre.
	 */
	private float deltaYToFixCameraCenter;
	/**
	 * World units moved per screen pixel, measured by updateWorldPerPixelRatio by unprojecting two
	 * points one pixel apart. dragScreenIfApplicable multiplies the vertical HUD delta of a drag
	 * by the height value to move the camera.
	 */
	private float lastDeltaWorldPerPixelHeight;
	private float lastDeltaWorldPerPixelWidth;
	/**
	 * World y range visible between the two HUD panels, refreshed by recalculateScreenVisibleArea
	 * whenever the camera moves; visibleAreaHeight sizes the drag limits.
	 */
	private float visibleAreaMinY;
	private float visibleAreaMaxY;
	private float visibleAreaHeight;
	/**
	 * Clamp range for cameraMatch.position.y, set in updateCameraDragBoundaries. The two values
	 * are equal, freezing the camera, when the area to show is shorter than the visible area.
	 */
	private float cameraMinPosY;
	private float cameraMaxPosY;
	
	/**
	 * Ghost that follows the finger while a utility is dragged from the HUD build buttons. It
	 * points at televisionDragGhostSprite or urinalDragGhostSprite, and
	 * hudDraggingBuildUtilityType records which one for the build command sent on release.
	 */
	private Sprite buildUtilityDraggingSprite;
	private UrinalUtilityType hudDraggingBuildUtilityType = null;
	
	/**
	 * State of the floating heart shown when a life is lost. It is copied from currentMatch's
	 * pending values in updateStartLostLifeAnimIfNeeded and cleared by drawWorldLifeLostAnim once
	 * 2000 ms have passed.
	 */
	private boolean animLifeLostActive;
	private long animLifeLostStartedMs;
	private int animLifeLostWorldX;
	private int animLifeLostWorldY;
	
	/**
	 * Last time the unreachable-position toast was shown; showPositionUnreachableToastIfApplicable
	 * uses it to throttle that toast.
	 */
	private long lastNotifyUnreachablePositionMs;
	
	/**
	 * Taken from urinalGame.currentMatch at construction. The screen reads and writes match state
	 * through it, including the pending flags it turns into sprite and HUD updates.
	 */
	private final UrinalCurrentMatch currentMatch;
	
	public UrinalScreenMatchHud hud;
	
	/**
	 * Batch for everything drawn in world coordinates under cameraMatch; tickDraws opens and
	 * closes it once per frame, and dispose releases it.
	 */
	private final SpriteBatch matchWorldBatch = new SpriteBatch();
	
	/**
	 * Translucent ghosts drawn at the finger during drags; the constructor gives each alpha 0.5
	 * over a light grey tint.
	 */
	private final Sprite mijaoDragGhostSprite;
	private final Sprite urinalDragGhostSprite;
	private final Sprite televisionDragGhostSprite;
	private final Sprite janitorDragGhostSprite;
	private final Sprite janitorBaseDragGhostSprite;
	private final Sprite janitorCleanSpotDragGhostSprite;
	/**
	 * Overlays for floor tiles with dirt level block 1 and any higher block, plus the looping fly
	 * animation drawn over dirty tiles, dirty urinals and a dead rat.
	 */
	private final Sprite dirtyTileSprite;
	private final Sprite veryDirtyTileSprite;
	private final Animation<TextureRegion> dirtyFliesAnim;
	
	/**
	 * cleanSpotQueueSprite marks tiles waiting in a janitor's clean queue. The bubble sprites
	 * float over cash and diamond events, and animLifeLostSprite is the heart drawn by
	 * drawWorldLifeLostAnim.
	 */
	private final Sprite cleanSpotQueueSprite;
	private final Sprite moneyBubbleSprite;
	private final Sprite diamondBubbleSprite;
	private final Sprite animLifeLostSprite;
	
	/**
	 * Floor tiles drawn on the columns just outside the toilet, col -1 on the entrance side and
	 * col 6 on the right, for each unlocked line.
	 */
	private final Sprite leftWallEntranceFloorSprite;
	private final Sprite rightWallFloorSprite;
	
	/**
	 * Scene2d button drawn straight into the world batch at the entrance rather than placed on
	 * mainStage. Its pressed look is therefore driven by hand in
	 * updateForceNextMijaoStateIfNeeded, and its hits are tested in world coordinates by
	 * isTouchOnForceNextMijaoButton. The visibility flag and count text are refreshed every 300
	 * ms; the label is created lazily on the first visible draw.
	 */
	private final Button btnForceNextMijaoSprite;
	private boolean btnForceNextMijaoIsVisible = false;
	private String btnForceNextMijaoCountString = "";
	private Label forceNextMijaoCountLbl;
	
	/**
	 * Scratch vectors for the stage-to-world projections done every frame and on every drag,
	 * reused instead of allocating a Vector3 per call.
	 */
	private final Vector3 tempProjectCoords1 = new Vector3();
	private final Vector3 tempProjectCoords2 = new Vector3();
	
	/**
	 * Wall pieces with sizes fixed in the constructor. Their positions are set on each draw from
	 * the first and last unlocked lines, so they follow toilet expansions.
	 */
	private final Sprite topOfTopWallColorSprite;
	private final Sprite middleOfTopWallColorSprite;
	/**
	 * Four division patterns for the top wall; drawWorldWallsTopLine cycles through them with i %
	 * 4 across its five divisions.
	 */
	private final Sprite[] middleWallDivisionSprite = new Sprite[4];
	private final Sprite middleOfBottomWallColorSprite;
	private final Sprite[] middleOfBottomWallBricksSprite = new Sprite[2];
	
	private final Sprite topWallShadow;
	
	/**
	 * Construction signs on the top wall. Besides being drawn, their last drawn bounds are the tap
	 * hotspots that openExpandUpgradeIfApplicable tests.
	 */
	private final Sprite middleOfTopWallLeftConstructionSignSprite;
	private final Sprite middleOfTopWallRightConstructionSignSprite;
	private Label expandUrinalLabel;
	
	private final Sprite topOfBottomWallColorSprite;
	private final Sprite verticalWallSprite;
	private final Sprite verticalDarkWallSprite;
	private final Sprite bottomWallShadowSprite;
	
	/**
	 * Reusable layout used only to measure the force-next-mijao count text when fitting its font
	 * scale.
	 */
	private final GlyphLayout fontLayout;
	
	/**
	 * Index in currentMatch.cashTransactions from which drawWorldAllMoneyBubbles starts. It moves
	 * forward to each fully faded transaction it meets, so older bubbles are not re-checked every
	 * frame.
	 */
	private int lastCashTransactionDisappearedIndex = 0;
	
	/**
	 * Stamps that throttle the two hint checks to once per 1000 ms and the expand-button blink
	 * check to once per 5000 ms.
	 */
	private long lastCheckShowHintDialogWithoutExactTimingMs;
	private long lastCheckShowHintDialogWithExactTimingMs;
	private long lastCheckBlinkingUrinalButtonMs;
	/**
	 * Created on the first tick with the tutorial enabled, then advanced every frame by
	 * updateTutorialIfApplicable.
	 */
	public UrinalTutorialWorkflow tutorialWorkflow;
	/**
	 * needsToShowBanner is the wanted state: activateShowingBannerPeriod turns it on, and it turns
	 * off 185000 ms later. lastBannerVisibility is what was last requested from adsManager, so
	 * show and hide are only called on a change. lastBannerHeightPercent feeds getBannerHeight.
	 */
	private boolean needsToShowBanner = false;
	private boolean lastBannerVisibility = false;
	private float lastBannerHeightPercent;
	private long lastUpdateBannerPanelMs;
	
	/**
	 * Throttles updateForceNextMijaoVisible to every 300 ms.
	 */
	private long lastCheckStateOfForceEnterMijaoMs;
	/**
	 * Marks a touch up that may be a simple click. handleSimpleClickIfApplicable resolves it only
	 * after the input handler's validation time passes, which leaves time for a double click to
	 * take over.
	 */
	private boolean handleSimpleClickPending;
	/**
	 * lastSentMatchAnalyticsMs throttles screen-view analytics to once per 180000 ms.
	 * lastShownHintDialogMs enforces at least 25000 ms between hints of the untimed chain, with 0
	 * meaning none shown yet.
	 */
	private long lastSentMatchAnalyticsMs;
	private long lastShownHintDialogMs;
	
	/**
	 * lastUpdateMijoesDrawOrderMs throttles the height sort of mijoes to every 300 ms,
	 * lastWarnTouchAndDragMs limits the tap-instead-of-drag toast to once per 3000 ms, and
	 * lastMijaoDebugConsoleDumpMs limits the debug dump to once per 1000 ms.
	 */
	private long lastUpdateMijoesDrawOrderMs;
	private long lastWarnTouchAndDragMs;
	private long lastMijaoDebugConsoleDumpMs;
	private FPSLogger fpsLogger;
	/**
	 * startedShowingBannerMs is when the current banner period began. hintArrowSendToQueue exists
	 * only while the tutorial is on and the send-to-queue panel has not been shown.
	 */
	private long startedShowingBannerMs;
	private UrinalHintArrowSendToQueue hintArrowSendToQueue;
	
	private long lastFliesSoundMs = 0;
	
	/**
	 * Grows by one each time a touch sends a janitor to clean. Taken modulo the janitor count, it
	 * picks janitors in turn: with 3 janitors, the values 0, 1, 2, 3 pick janitors 0, 1, 2, 0.
	 */
	private int lastJanitorDoubleClickIndex = 0;
	
	/**
	 * Loads the match textures first, since every sprite below is built from texManager regions.
	 * It refreshes the static urinal and janitor levels before urinalDragGhostSprite reads
	 * UrinalUtilityUrinal.urinalLevel. Sizes and tints are fixed here; positions, and the sizes of
	 * the vertical wall sprites, are set while drawing.
	 */
	public UrinalScreenMatch(UrinalGame urinalGame) {
		super(urinalGame, UrinalScreenType.MATCH);
		
		//load page textures
		urinalGame.texManager.loadMatchTextures();
		urinalGame.texManager.setCharFilter(true);
		
		//refresh the static levels before building the sprites
		UrinalUtilityUrinal.updateLevel();
		UrinalPersonJanitor.updateLevel();
				
		currentMatch = urinalGame.currentMatch;
		
		//drag ghost sprites
		mijaoDragGhostSprite = new Sprite(urinalGame.texManager.matchMijaoWalking[0][0].textures.first());
		// drawWorldDraggingMijao overwrites this region, size and color from the dragged mijao's
		// sprite on each draw, keeping only alpha 0.5.
		mijaoDragGhostSprite.setSize(57, 85);
		mijaoDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		// Right-facing urinal texture at the current urinal level, frame 0;
		// updateUrinalSpritesIfNeeded swaps the region when the level changes.
		urinalDragGhostSprite = new Sprite(urinalGame.texManager.getUrinalTexture(UrinalDirectionType.RIGHT, UrinalUtilityUrinal.urinalLevel, 0));
		urinalDragGhostSprite.setSize(70, 81);
		urinalDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		televisionDragGhostSprite = new Sprite(urinalGame.texManager.matchHudUpgradeIconTelevision);
		televisionDragGhostSprite.setSize(85, 85);
		televisionDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		// The hire ghost and the base-move ghost share the 50 x 50 base texture but are positioned
		// independently: the first by continueDraggingHireJanitorIfApplicable, the second by
		// drawWorldDraggingJanitor.
		janitorDragGhostSprite = new Sprite(urinalGame.texManager.matchJanitorBase);
		janitorDragGhostSprite.setSize(50, 50);
		janitorDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		janitorBaseDragGhostSprite = new Sprite(urinalGame.texManager.matchJanitorBase);
		janitorBaseDragGhostSprite.setSize(50, 50);
		janitorBaseDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		janitorCleanSpotDragGhostSprite = new Sprite(urinalGame.texManager.matchJanitorCleanSpot);
		janitorCleanSpotDragGhostSprite.setSize(40, 40);
		janitorCleanSpotDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
		
		// Index 0 of matchDirtyFloors is the overlay for dirt level block 1 and index 1 the one
		// for higher blocks, both sized to a 100 x 100 tile.
		dirtyTileSprite = new Sprite(urinalGame.texManager.matchDirtyFloors.get(0));
		dirtyTileSprite.setSize(100, 100);
		
		veryDirtyTileSprite = new Sprite(urinalGame.texManager.matchDirtyFloors.get(1));
		veryDirtyTileSprite.setSize(100, 100);
		
		// Each fly frame lasts 0.1 s and the animation loops, so any elapsed time maps to a frame.
		// The draw code adds per-tile time offsets so neighbouring flies are out of step.
		dirtyFliesAnim = new Animation(0.1f, urinalGame.texManager.matchDirtyFlies);
		dirtyFliesAnim.setPlayMode(Animation.PlayMode.LOOP);
		
		cleanSpotQueueSprite = new Sprite(urinalGame.texManager.matchJanitorCleanSpot);
		cleanSpotQueueSprite.setSize(25, 25);
		
		moneyBubbleSprite = new Sprite(urinalGame.texManager.matchMoneyBubble);
		moneyBubbleSprite.setSize(30, 30);
		
		diamondBubbleSprite = new Sprite(urinalGame.texManager.commonDiamond);
		diamondBubbleSprite.setSize(30, 30);
		
		animLifeLostSprite = new Sprite(urinalGame.texManager.matchHeartLost);
		animLifeLostSprite.setSize(21, 21);
		
		// 101 rather than 100 units, so each entrance-side tile, placed at its centre minus 50,
		// reaches one unit past its cell.
		leftWallEntranceFloorSprite = new Sprite(urinalGame.texManager.matchTileCarpet.get(9));
		leftWallEntranceFloorSprite.setSize(101, 101);
		
		rightWallFloorSprite = new Sprite(urinalGame.texManager.matchTileFloor);
		rightWallFloorSprite.setSize(100, 100);
		
		// Takes up, down and checked drawables; down and checked share the pressed texture, so
		// setChecked(true) alone shows the button pressed.
		btnForceNextMijaoSprite = new Button(
				new TextureRegionDrawable(urinalGame.texManager.matchHudForceNextMijaoBtn.get(0)),
				new TextureRegionDrawable(urinalGame.texManager.matchHudForceNextMijaoBtn.get(1)),
				new TextureRegionDrawable(urinalGame.texManager.matchHudForceNextMijaoBtn.get(1)));
		btnForceNextMijaoSprite.setSize(70, 72);
		
		// Top band 660 wide. drawWorldWallsTopLine places it at x = (600 - 660) / 2 = -30, so it
		// sticks out 30 units on both sides of the 600-wide middle band drawn over it. Its height
		// of 200, against the middle band's 170, leaves a 30-unit strip above.
		topOfTopWallColorSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		topOfTopWallColorSprite.setSize(660, 200);
		topOfTopWallColorSprite.setColor(GREENISH_WALL_COLOR);
		
		middleOfTopWallColorSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		middleOfTopWallColorSprite.setSize(600, 170);
		middleOfTopWallColorSprite.setColor(Color.valueOf("9aaf80"));
		
		middleOfBottomWallColorSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		middleOfBottomWallColorSprite.setSize(600, 170);
		middleOfBottomWallColorSprite.setColor(Color.valueOf("9aaf80"));
		
		// Fills one division sprite per texture; the array holds four entries, and the top-wall
		// loop indexes it modulo 4.
		for (int i = 0; i < urinalGame.texManager.matchWallTopPatterns.length; i++) {
			middleWallDivisionSprite[i] = new Sprite(urinalGame.texManager.matchWallTopPatterns[i]);
			middleWallDivisionSprite[i].setSize(42.5f, 170f);
		}
		
		topWallShadow = new Sprite(urinalGame.texManager.matchTopWallShadow);
		topWallShadow.setSize(170f, 170f);
		
		middleOfTopWallLeftConstructionSignSprite = new Sprite(urinalGame.texManager.matchWallConstructionSign);
		middleOfTopWallLeftConstructionSignSprite.setSize(85f, 85f);
		
		middleOfTopWallRightConstructionSignSprite = new Sprite(urinalGame.texManager.matchWallConstructionSign);
		middleOfTopWallRightConstructionSignSprite.setSize(85f, 85f);
		
		// The style's white font is tinted by the actor color, which drawWorldWallsTopLine
		// switches between the wall color and red for the blink. The 0.5 font scale keeps the text
		// small inside its 100 x 20 box above each sign.
		Label.LabelStyle expandLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
		expandUrinalLabel = new Label(urinalGame.translationManager.getWallExpandText(), expandLabelStyle);
		expandUrinalLabel.setColor(GREENISH_WALL_COLOR);
		expandUrinalLabel.setSize(100, 20);
		expandUrinalLabel.setAlignment(Align.center);
		expandUrinalLabel.setFontScale(0.5f);
		
		topOfBottomWallColorSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		// 30-unit band just under the floor. The brick positions are computed from its y, so
		// drawWorldWallsBottomLine must place it first.
		topOfBottomWallColorSprite.setSize(660, 30.000002f);
		topOfBottomWallColorSprite.setColor(GREENISH_WALL_COLOR);
		
		middleOfBottomWallBricksSprite[0] = new Sprite(urinalGame.texManager.matchWallBricks[0]);
		middleOfBottomWallBricksSprite[0].setSize(140.08f, 61.199997f);
		
		middleOfBottomWallBricksSprite[1] = new Sprite(urinalGame.texManager.matchWallBricks[1]);
		middleOfBottomWallBricksSprite[1].setSize(182.24f, 96.560005f);
		
		// No size is set here; drawWorldWalls sets width 30 and a height per case before each
		// draw.
		verticalWallSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		verticalWallSprite.setColor(GREENISH_WALL_COLOR);
		
		verticalDarkWallSprite = new Sprite(urinalGame.texManager.commonWhiteSquare);
		verticalDarkWallSprite.setColor(Color.valueOf("7b915f"));
		
		// Drawn across the 600-unit floor width at the floor's bottom edge during the foreground
		// pass of the last line processed, so it lies over the floor and over persons drawn
		// earlier in the frame.
		bottomWallShadowSprite = new Sprite(urinalGame.texManager.matchBottomWallShadow);
		bottomWallShadowSprite.setSize(600, 42);
		
		fontLayout = new GlyphLayout();
	}
	
	/**
	 * The HUD must exist before fixCameraPositionAndZoom, which reads the HUD panel edges. The
	 * input handler must exist before the multiplexer takes its processors.
	 */
	@Override
	public void showInner() {
		
		cameraMatch = new OrthographicCamera();
		// setToOrtho(false) gives a y-up viewport the size of the window; fixCameraPositionAndZoom
		// replaces zoom and position right after.
		cameraMatch.setToOrtho(false);
		cameraMatch.zoom = 1;
		
		hud = new UrinalScreenMatchHud(urinalGame, this);
		hud.populateHud();
		
		// Tile floors and baseboards depend on the toilet size and the person entry line, so they
		// are built before the first draw and rebuilt when the entry line changes.
		currentMatch.rebuildToiletFloorsAndBaseboards();
		
		inputHandler = new UrinalMatchGameInputHandler(urinalGame, this);
		
		// InputMultiplexer passes each event to its processors in the order added and stops at the
		// first that returns true. So the order is: the back key, then the touch-tracking adapter,
		// the HUD stage, the modal blocker, and only then the world input handler.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(urinalGame.backKeyHandler);
		
		//first the custom adapter, should not be consumed
		multiplexer.addProcessor(inputHandler.updateTouchVariablesAdapter);
		
		//after we process main stage, if anything hit the UI, dont continue, event handled
		multiplexer.addProcessor(mainStage);
		
		//if modal panel is open, input from main area is blocked
		multiplexer.addProcessor(inputHandler.inputBlockerIfPanelOpen);
		
		//for the main area. If a modal window is opened, this is not even consuming the input
		multiplexer.addProcessor(inputHandler);
		
		Gdx.input.setInputProcessor(multiplexer);
		
		mainStage.setDebugAll(false);
		
		// Must run after the HUD is populated, because it centres the world between the HUD
		// panels.
		fixCameraPositionAndZoom();
	}
	
	/**
	 * Empty: the match screen view is sent on a timer by updateMatchAnalyticsIfApplicable, which
	 * adds the match count group to the name.
	 */
	@Override
	public void sendAnalyticsScreen() {
	}
	
	/**
	 * Position is measured at the final zoom, the visible area at the final position, the drag
	 * limits from that visible height, and the pixel ratio last. updateWorldPerPixelRatio itself
	 * ends by recomputing the drag limits and visible area once more.
	 */
	private void fixCameraPositionAndZoom() {
		//this adjust how much space of the game environment we need to fit in screen
		
		fixCameraZoom();
		
		//now adjust to center camera
		fixCameraPosition();
		
		//update visible area of game, without HUD
		recalculateScreenVisibleArea();
		
		//update camera dragging limitation
		updateCameraDragBoundaries();
		
		//lastly, update this, used a lot.
		updateWorldPerPixelRatio();
	}
	
	/**
	 * Resets the camera to zoom 1, projects the left and right screen edges from stage to window
	 * coordinates, and unprojects them into the world to get the world width seen at zoom 1. Zoom
	 * is then 660 divided by that width: if 1080 world units are seen at zoom 1, zoom becomes
	 * 0.611, and exactly 660 units, the width of the top wall band, span the screen.
	 */
	private void fixCameraZoom() {
		//reset camera
		cameraMatch.zoom = 1;
		// x 300 centres the span from -30 to 630 covered by the wall bands; y is only a reset
		// value that fixCameraPosition replaces.
		cameraMatch.position.x = 300;
		cameraMatch.position.y = 2000;
		cameraMatch.update();
		
		//calculate positions to project
		Vector3 screenLeftPos = new Vector3(0, 0, 0);
		Vector3 screenRightPos = new Vector3(getScreenWidth(), 0, 0);
		
		//project this corner in main screen coord and then unproject to the current camera
		mainStage.getCamera().project(screenLeftPos);
		mainStage.getCamera().project(screenRightPos);
		cameraMatch.unproject(screenLeftPos);
		cameraMatch.unproject(screenRightPos);
		
		float visibleDeltaX = Math.abs(screenRightPos.x - screenLeftPos.x);
		float finalZoom = 660 / visibleDeltaX;
		cameraMatch.zoom = 1f * finalZoom;
		cameraMatch.update();
	}
	
	private void fixCameraPosition() {
		//initially just fix X
		cameraMatch.position.x = 300;
		cameraMatch.position.y = UrinalUtil.convertTilePositionToWorldTileCenterY(20, 0);
		cameraMatch.update();
		
		//place square to be projected
		float topHudVisibleY = hud.topHudBkgPanel.getY();
		float bottomHudVisibleY = hud.bottomHudBkgPanel.getTop();
		float centerHudY = (topHudVisibleY + bottomHudVisibleY) / 2f;
		Vector3 screenCenterPos = new Vector3(0, centerHudY, 0);
		
		//project this corner in main screen coord and then unproject to the current camera
		mainStage.getCamera().project(screenCenterPos);
		cameraMatch.unproject(screenCenterPos);
		
		float worldYOnScreenCenter = screenCenterPos.y;
		deltaYToFixCameraCenter = worldYOnScreenCenter - cameraMatch.position.y;
		cameraMatch.position.y += deltaYToFixCameraCenter;
		cameraMatch.update();
	}
	
	/**
	 * Refuses to start when the match is finished, there is no level, the level does not accept
	 * player commands, or another drag is running. It shows the no-money toast when the janitor
	 * daily price exceeds current cash. Otherwise it swaps the build buttons for the trash can and
	 * sets the drag type that handleTouchUp or handleTouchUpOnTrashCan resolve later.
	 */
	public void startDraggingHireJanitor() {
		if (currentMatch.finished != null) {
			return;
		}

		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands()
				|| inputHandler.dragType != UrinalMatchDragType.NONE) {
			return;
		}

		// A price equal to the current cash is enough to start.
		if (currentMatch.prices.getJanitorDailyPrice() > currentMatch.currentCash) {
			urinalGame.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
			return;
		}

		hud.hideHudBuildButtonsAndShowTrashCan();

		inputHandler.dragType = UrinalMatchDragType.DRAGGING_HUD_HIRE_JANITOR;
		// Parked far off-screen until continueDraggingHireJanitorIfApplicable moves it under the
		// finger, so nothing appears at an old position before the first move.
		janitorDragGhostSprite.setPosition(-9999, -9999);
	}

	/**
	 * Same guards as the hire drag, then picks the ghost and type for a television or urinal after
	 * that type's own price check. Any other type leaves buildUtilityDraggingSprite null, so no
	 * drag starts.
	 */
	public void startDraggingBuildUtility(UrinalUtilityType utilityType) {
		if (currentMatch.finished != null) {
			return;
		}

		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands()
				|| inputHandler.dragType != UrinalMatchDragType.NONE) {
			return;
		}

		buildUtilityDraggingSprite = null;
		switch (utilityType) {
		case TELEVISION:
			if (currentMatch.prices.getTelevisionPrice() > currentMatch.currentCash) {
				urinalGame.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
				return;
			}
			hudDraggingBuildUtilityType = UrinalUtilityType.TELEVISION;
			buildUtilityDraggingSprite = televisionDragGhostSprite;
			// The television ghost is built at 85 x 85 but set to 70 x 70 here and keeps that size
			// afterwards, including for drags of existing televisions.
			televisionDragGhostSprite.setSize(70, 70);
			televisionDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
			break;
		case URINAL:
			if (currentMatch.prices.getUrinalPrice() > currentMatch.currentCash) {
				urinalGame.showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
				return;
			}
			hudDraggingBuildUtilityType = UrinalUtilityType.URINAL;
			buildUtilityDraggingSprite = urinalDragGhostSprite;
			urinalDragGhostSprite.setSize(70, 81);
			urinalDragGhostSprite.setColor(0.9f, 0.9f, 0.9f, 0.5f);
			break;
		default:
			break;
		}

		// The chosen ghost is parked off-screen until the first drag event moves it, like the hire
		// ghost.
		if (buildUtilityDraggingSprite != null) {
			hud.hideHudBuildButtonsAndShowTrashCan();
			inputHandler.dragType = UrinalMatchDragType.DRAGGING_HUD_BUILD_UTILITY;
			buildUtilityDraggingSprite.setPosition(-9999, -9999);
		}
	}
	
	/**
	 * Pixel height reserved for the banner: 0 when no banner is wanted or during the block after a
	 * watched video. Otherwise it is the last polled percent of the screen height; for example, 8
	 * percent of 1920 gives (int) 153.6 = 153.
	 */
	@Override
	public int getBannerHeight() {
		return needsToShowBanner && !isBannerTemporaryBlockedDueToVideoWatched() ? 
				(int) ((lastBannerHeightPercent / 100f) * getScreenHeight()) : 0;
	}
	
	/**
	 * True for 120000 ms after currentMatch.blockBannerForOneMinuteStartMs. getBannerHeight and
	 * updateBannerVisibility both consult it, so hiding the banner and releasing its space happen
	 * together.
	 */
	private boolean isBannerTemporaryBlockedDueToVideoWatched() {
		return currentMatch.blockBannerForOneMinuteStartMs + 120000 > System.currentTimeMillis();
	}
	
	/**
	 * Per frame: clears to BACKGROUND_COLOR, adds delta to the match time, updates the modal
	 * panel, runs all updates, and draws the world with cameraMatch. Last it acts and draws
	 * mainStage so the HUD lies over the world, then sleeps to cap the frame rate.
	 */
	@Override
	public void renderInner(float delta) {
		
		Gdx.gl.glClearColor(BACKGROUND_COLOR.r, BACKGROUND_COLOR.g, BACKGROUND_COLOR.b, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		currentMatch.totalMatchTimeSeconds += delta;
		
		hud.updateModalPanelVisibilityIfApplicable();
		
		tickUpdates(delta);
		tickDraws();
		
		//ui stage, acted in case the hud needs to animate
		mainStage.act(delta);
		mainStage.draw();
		
		//throttling, lower fps when there was no touch for a while
		float currentMaxFPS = 50f;
		// The cap is 50 FPS, dropped to 30 FPS once 3000 ms pass without a touch.
		if (System.currentTimeMillis() - inputHandler.lastTouchMs > 3000L) {
			currentMaxFPS = 30f;
		}

		float frameMs = 1000f / currentMaxFPS;

		try {
			// Uses the last frame's delta as the cost of the next one. At 50 FPS a frame is 20 ms,
			// so a 12 ms delta sleeps 8 ms, while an 18 ms delta leaves 2 ms, under the 3 ms
			// minimum, and does not sleep. At 30 FPS the budget is 33.3 ms.
			final int sleepMs = (int) (frameMs - (Gdx.graphics.getDeltaTime() * 1000f));
			if (sleepMs >= 3) {
				Thread.sleep(sleepMs);
			}
		} catch (Exception ignored) {
		}
		
		// The FPSLogger is created only when debug FPS logging is on.
		if (UrinalConfigDebug.is_LOGGING_FPS()) {
			if (fpsLogger == null) {
				fpsLogger = new FPSLogger();
			}
			fpsLogger.log();
		}
	}
	
	/**
	 * Releases the main menu textures and stops music. It then raises the pending flags so the
	 * first tickUpdates refreshes urinal, janitor and television sprites and HUD buttons and
	 * restarts the match music from the render loop.
	 */
	@Override
	public void onScreenInitialized() {
		
		urinalGame.texManager.unloadMainMenuTextures();
		urinalGame.soundManager.stopAllMusics();
		//start the music again, but need to be on the render thread
		urinalGame.isPendingUpdateMatchMusic = true;
		
		currentMatch.pendingUrinalSpriteUpdate = true;
		currentMatch.pendingJanitorUpdate = true;
		currentMatch.pendingTelevisionUnlockedUpdate = true;
		currentMatch.pendingTelevisionSpriteUpdate = true;
		
		// hasUsedAccelerateGame is reset while the tutorial is enabled.
		if (urinalGame.hasUsedAccelerateGame && currentMatch.isTutorialEnabled) {
			urinalGame.hasUsedAccelerateGame = false;
		}
		
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		// A banner period starts only on the first level of a day, from level number 6 on.
		if (currentLevel != null && currentLevel.levelNumber >= 6 && currentLevel.isFirstLevelOfDay) {
			activateShowingBannerPeriod();
		}
		
		urinalGame.runtimeManager.notifyAnalyticsEvent(UrinalAnalyticsEventType.SCREEN_MATCH);
	}
	
	/**
	 * Runs the per-frame updates in a fixed order: camera matrices, queued commands, the HUD, then
	 * the flag- and timer-driven checks. The update*IfNeeded calls consume pending flags set on
	 * currentMatch. Mijao positions move before their draw order is re-sorted, and the hint checks
	 * come after the model updates.
	 */
	private void tickUpdates(float delta) {
		
		cameraMatch.update();
		urinalGame.commandManager.tickUpdate(delta);
		hud.updateHud();
		
		handleSimpleClickIfApplicable();
		updateMatchAnalyticsIfApplicable();
		updateShowMijaoDebugDump();
		updateBannerVisibility();
		updateCurrentBannerSizeIfNeeded();
		updateStartLostLifeAnimIfNeeded();
		updateForceNextMijaoVisible();
		updateUrinalSpritesIfNeeded();
		updateTelevisionsSpritesIfNeeded();
		updateJanitorsLevelIfNeeded();
		updateTelevisionUnlockedIfNeeded();
		updateForceNextMijaoStateIfNeeded();
		updateMatchMusicIfNeeded();
		updateStartShowingBoostVideoIfApplicable();
		updateTutorialIfApplicable();
		updateMijoesPosition();
		updateMijoesListDrawOrderIfApplicable();
		updateShowHintDialogWithoutExactTimingIfApplicable();
		updateShowHintDialogWithExactTimingIfApplicable();
		updateShowPanelSendToQueueIfApplicable();
		updateBlinkingExpandUrinalButton();
	}
	
	/**
	 * Every 5000 ms, decides whether the expand signs blink: never once the toilet has more than 5
	 * lines, otherwise when it already holds 5 or more urinals. drawWorldWallsTopLine reads the
	 * flag every frame.
	 */
	private void updateBlinkingExpandUrinalButton() {
		
		if (lastCheckBlinkingUrinalButtonMs + 5000 > System.currentTimeMillis()) {
			return;
		}
		lastCheckBlinkingUrinalButtonMs = System.currentTimeMillis();
		
		if (currentMatch.toiletSizeLines > 5) {
			currentMatch.isBlinkingExpandUrinalButton = false;
		}
		else {
			currentMatch.isBlinkingExpandUrinalButton = currentMatch.getTotalUrinalsCount() >= 5;
		}
	}
	
	/**
	 * Keeps the send-to-queue hint arrow only while the tutorial is enabled and the panel has not
	 * been shown. Setting it to null stops drawWorldPanelSendMijaoToQueue from drawing it; while
	 * it exists, its line and column are refreshed every frame.
	 */
	private void updateShowPanelSendToQueueIfApplicable() {
		
		//only while the tutorial is enabled and the panel was not shown yet
		if (currentMatch.hasShownPanelSendToQueue || !currentMatch.isTutorialEnabled) {
			hintArrowSendToQueue = null;
			return;
		}
		
		if (hintArrowSendToQueue == null) {
			hintArrowSendToQueue = new UrinalHintArrowSendToQueue(urinalGame, urinalGame.currentMatch, this);
		}
		
		hintArrowSendToQueue.updateLineCol();
	}
	
	/**
	 * Runs once per 1000 ms without the 25000 ms gap, the level-state check or the day-end check
	 * of the other chain. These hints can therefore appear as soon as their condition holds; the
	 * first that opens a dialog ends the check.
	 */
	private void updateShowHintDialogWithExactTimingIfApplicable() {
		if (lastCheckShowHintDialogWithExactTimingMs + 1000 > System.currentTimeMillis()) {
			return;
		}
		lastCheckShowHintDialogWithExactTimingMs = System.currentTimeMillis();
		
		if (showHintDialogPairMijationIfApplicable()) {
			
		}
		else if (showHintDialogBuildFirstTV()) {
			
		}
	}
	
	/**
	 * Once per 1000 ms, tries the untimed hints in priority order. It only does so 25000 ms after
	 * the last hint was shown or closed, while the level is STARTING or FINISHING and no day-end
	 * panel is open. The else-if chain opens at most one dialog per check, since each show method
	 * returns true only when it opened one.
	 */
	private void updateShowHintDialogWithoutExactTimingIfApplicable() {
		
		if (lastCheckShowHintDialogWithoutExactTimingMs + 1000 > System.currentTimeMillis()) {
			return;
		}
		lastCheckShowHintDialogWithoutExactTimingMs = System.currentTimeMillis();
		
		// A lastShownHintDialogMs of 0 or less means no hint has been shown yet, so the first one
		// needs no gap.
		boolean isMinimumTimeBetweenShortcutDialogs = false;
		if (lastShownHintDialogMs <= 0) {
			isMinimumTimeBetweenShortcutDialogs = true;
		}
		else if (System.currentTimeMillis() - lastShownHintDialogMs >= 25000) {
			isMinimumTimeBetweenShortcutDialogs = true;
		}
		
		if(!isMinimumTimeBetweenShortcutDialogs) {
			return;
		}
		
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null || 
				(currentLevel.getLevelState() != UrinalMatchLevelState.FINISHING &&
						currentLevel.getLevelState() != UrinalMatchLevelState.STARTING)) {
			return;
		}
		
		if (hud.isAnyDayEndPanelOpen()) {
			return;
		}
		
		// Each entry checks its per-match flag or counter first, then the show method checks
		// progress. The touch counters rise when a tap sends a mijao to a urinal. The reminders
		// fire while those counters are 7 or less (match) and 6 or less (day); showing one sets
		// its counter to 99 so it fails the check from then on.
		if (currentMatch.canShowHintDialogTouchShortcutJanitor && showHintDialogTouchToSendJanitorIfApplicable()) {
			
		}
		else if (currentMatch.countInMatchOfSentMijoesToQueueUsingTouch <= 7 && showHintDialogTouchMijaoQueueOnMatchIfApplicable()) {
			
		}
		else if (currentMatch.countInDayOfSentMijoesToQueueUsingTouch <= 6 && showHintDialogTouchMijaoQueueOnDayIfApplicable()) {
			
		}
		else if (currentMatch.canShowHintDialogExcessiveJanitors && showHintDialogExcessiveJanitorsIfApplicable()) {
			
		}
		else if (currentMatch.canShowHintDialogEnqueueMijoes && showHintDialogEnqueueMijoes()) {
			
		}
		else if (currentMatch.canShowHintDialogMoveUrinal && showHintDialogMoveUrinal()) {
			
		}
		else if (currentMatch.canShowHintDialogUrinalRotation && showHintDialogUrinalRotation()) {
			
		}
		else if (currentMatch.canShowHintDialogOpenUpgradePanel && showHintDialogOpenUpgradePanel()) {
			
		}
		else if (currentMatch.canShowHintDialogForceEnterMijao && showHintDialogForceEnterMijao()) {
			
		}
		else if (currentMatch.canShowHintDialogBuildExtraUrinals && showHintDialogBuildExtraUrinals()) {
			
		}
	}
	
	/**
	 * From the fourth entry of matchLevels on: with more than 2 urinals, the hint is retired
	 * without being shown. Otherwise it is sent as an event, retired, and shown with the
	 * building-utilities image.
	 */
	private boolean showHintDialogBuildExtraUrinals() {
		if (currentMatch.matchLevels.size() >= 4) {
			//already has extra urinals
			if (urinalGame.currentMatch.getTotalUrinalsCount() > 2) {
				currentMatch.canShowHintDialogBuildExtraUrinals = false;
				return false;
			}
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_BUILD_EXTRA_URINALS);
			currentMatch.canShowHintDialogBuildExtraUrinals = false;
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudTutorialStepBuildingUtilities;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_BUILD_EXTRA_URINALS),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_BUILD_EXTRA_URINALS),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							// The gap stamp is set again when the dialog closes, posted to the
							// main thread, so the 25000 ms before the next hint count from the
							// close rather than from the opening.
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Shown from the tenth entry of matchLevels on, only if force enter has never been pressed. It
	 * retires the hint for the match and records in prefs that it was shown.
	 */
	private boolean showHintDialogForceEnterMijao() {
		if (currentMatch.matchLevels.size() >= 10 && !urinalGame.hasPressedForceEnterMijao) {
			
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_FORCE_ENTER_MIJAO);
			currentMatch.canShowHintDialogForceEnterMijao = false;
			urinalGame.prefsManager.setHasShownHintForceEnterMijao();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintForceEnterMijao;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_FORCE_ENTER_MIJAO),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_FORCE_ENTER_MIJAO),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Part of the timed chain: shown once at least 4 levels exist and at least one television has
	 * been built, then retired for the match and recorded in prefs.
	 */
	private boolean showHintDialogBuildFirstTV() {
		if (currentMatch.canShowHintDialogBuildFirstTV && currentMatch.matchLevels.size() >= 4 && 
				urinalGame.currentMatch.getTotalTelevionsCount() > 0) {
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_POSITION_WELL_FIRST_TV);
			currentMatch.canShowHintDialogBuildFirstTV = false;
			urinalGame.prefsManager.setHasShownHintBuildFirstTV();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintBuildFirstTV;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_FIRST_TV),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_FIRST_TV),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Shown from the fourth level once the EXPAND_TOILET upgrade level is above 0; it sends no
	 * games API event.
	 */
	private boolean showHintDialogMoveUrinal() {
		if (currentMatch.canShowHintDialogMoveUrinal && currentMatch.matchLevels.size() >= 4 &&
				urinalGame.currentMatch.getUpgradeLevel(UrinalUpgradeType.EXPAND_TOILET) > 0) {
			
			currentMatch.canShowHintDialogMoveUrinal = false;
			urinalGame.prefsManager.setHasShownHintMoveUrinal();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudTutorialStepBuildingUtilities;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_MOVE_URINAL),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_MOVE_URINAL),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Shown from the sixth level on while the upgrade panel has never been opened.
	 */
	private boolean showHintDialogOpenUpgradePanel() {
		if (currentMatch.matchLevels.size() >= 6 && !urinalGame.hasEverOpenedUpgradePanel) {
			
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_OPEN_UPGRADE_PANEL);
			currentMatch.canShowHintDialogOpenUpgradePanel = false;
			urinalGame.prefsManager.setHasShownHintOpenUpgradePanel();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintOpenUpgradePanel;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_OPEN_UPGRADE_PANEL),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_OPEN_UPGRADE_PANEL),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Shown from the eleventh level on while no urinal has ever been rotated.
	 */
	private boolean showHintDialogUrinalRotation() {
		if (currentMatch.matchLevels.size() >= 11 && !urinalGame.hasEverRotatedUrinal) {
			
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_URINAL_ROTATION);
			currentMatch.canShowHintDialogUrinalRotation = false;
			urinalGame.prefsManager.setHasShownHintUrinalRotation();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintUrinalRotation;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_URINAL_ROTATION),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_URINAL_ROTATION),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Shown from the sixth level on while several mijoes have not yet been put on a queue.
	 */
	private boolean showHintDialogEnqueueMijoes() {
		if (currentMatch.matchLevels.size() >= 6 && !urinalGame.hasPutSeveralMijoesOnQueue) {
			
			urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_ENQUEUE_MIJOES);
			currentMatch.canShowHintDialogEnqueueMijoes = false;
			urinalGame.prefsManager.setHasShownHintEnqueueMijoes();
			lastShownHintDialogMs = System.currentTimeMillis();
			
			TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintEnqueueMijoes;
			currentShowingDialog = new UrinalDefaultDialog(
					urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_ENQUEUE_MIJOES),
					urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_ENQUEUE_MIJOES),
					centeredSubtitleImageTex, 150)
					.addCloseButton(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							urinalGame.soundManager.playButtonSound();
							closeShowingDialogfIfOpen();
							urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
								@Override
								public void run() {
									lastShownHintDialogMs = System.currentTimeMillis();
								}
							});
						}
					}).show(mainStage);
			
			currentShowingDialog.hideCloseButtonOnFirstSecond();
			return true;
		}
		return false;
	}
	
	/**
	 * Timed hint, shown when any mijao is left with a pair-mijation bubble. It is retired and
	 * recorded in prefs but leaves lastShownHintDialogMs untouched, so it neither waits for the
	 * untimed chain nor delays it.
	 */
	private boolean showHintDialogPairMijationIfApplicable() {
		
		if (!isPairMijationHintPossibleToShowNow()) {
			return false;
		}
		
		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_PAIR_MIJATION);
		currentMatch.canShowHintDialogPairMijation = false;
		urinalGame.prefsManager.setHasShownHintPairMijation();
		
		TextureRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintPairMijation;
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_PAIR_MIJATION),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_PAIR_MIJATION),
				centeredSubtitleImageTex, 150)
				.addCloseButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						urinalGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
					}
				}).show(mainStage);
		
		currentShowingDialog.hideCloseButtonOnFirstSecond();
		return true;
	}
	
	/**
	 * Needs both the per-match flag and a mijao with the bubble.
	 */
	private boolean isPairMijationHintPossibleToShowNow() {
		//has to have the hint enabled first
		if (!currentMatch.canShowHintDialogPairMijation) {
			return false;
		}
		
		return currentMatch.hasAnyMijaoLeftWithPairMijationBubble;
	}
	
	/**
	 * Every 300 ms, and only while the level accepts player commands, re-sorts the
	 * mijoesOrderedByVerticalPosition list that drawWorldPersonsMijoes walks.
	 */
	private void updateMijoesListDrawOrderIfApplicable() {
		
		if (lastUpdateMijoesDrawOrderMs + 300 > System.currentTimeMillis()) {
			return;
		}
		lastUpdateMijoesDrawOrderMs = System.currentTimeMillis();
		
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null || currentLevel.getLevelState() == null || !currentLevel.getLevelState().acceptPlayerCommands) {
			return;
		}
		
		//first order it by visual priority
		Collections.sort(currentLevel.mijoesOrderedByVerticalPosition, new Comparator<UrinalPersonMijao>() {

			@Override
			public int compare(UrinalPersonMijao o1, UrinalPersonMijao o2) {
				// Descending world y: higher mijoes come first and are drawn first, so lower ones
				// overlap them. For example, y values 300, 500, 400 sort to 500, 400, 300.
				return o2.getWorldPosY() - o1.getWorldPosY();
			}
		});
	}
	
	/**
	 * Shown only while matchLevels has exactly 6 entries and more than 2 janitors are hired; this
	 * dialog has no image.
	 */
	private boolean showHintDialogExcessiveJanitorsIfApplicable() {
		
		boolean isExactLevelReached = false;
		if (currentMatch.matchLevels.size() == 6) {
			isExactLevelReached = true;
		}
		
		boolean hasExcessiveNumberOfJanitors = false;
		if (currentMatch.janitors.size() > 2) {
			hasExcessiveNumberOfJanitors = true;
		}
		
		if (!isExactLevelReached || !hasExcessiveNumberOfJanitors) {
			return false;
		}
		
		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_EXCESSIVE_JANITORS);
		currentMatch.canShowHintDialogExcessiveJanitors = false;
		lastShownHintDialogMs = System.currentTimeMillis();
		
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_EXCESSIVE_JANITORS),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_EXCESSIVE_JANITORS))
				.addCloseButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						urinalGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
						urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
							@Override
							public void run() {
								lastShownHintDialogMs = System.currentTimeMillis();
							}
						});
					}
				}).show(mainStage);
		currentShowingDialog.hideCloseButtonOnFirstSecond();
		
		return true;
	}
	
	/**
	 * Day reminder, only at exactly 8 or 14 entries in matchLevels.
	 */
	private boolean showHintDialogTouchMijaoQueueOnDayIfApplicable() {
		boolean isOnValidDayAndPeriod = false;
		
		if (currentMatch.matchLevels.size() == 8) {
			isOnValidDayAndPeriod = true;
		}
		if (currentMatch.matchLevels.size() == 14) {
			isOnValidDayAndPeriod = true;
		}
		if (!isOnValidDayAndPeriod) {
			return false;
		}
		
		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_CLICK_TO_SEND_MIJAO_REMINDER_DAY_3_AND_5);
		//this will make it never show again
		currentMatch.countInDayOfSentMijoesToQueueUsingTouch = 99;
		lastShownHintDialogMs = System.currentTimeMillis();
		
		TextureAtlas.AtlasRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintTouchQueueToSendMijao;
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_TOUCH_TO_SEND_MIJAO_DAY),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_TOUCH_TO_SEND_MIJAO_DAY),
				centeredSubtitleImageTex, 100)
				.addCloseButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						urinalGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
						urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
							@Override
							public void run() {
								lastShownHintDialogMs = System.currentTimeMillis();
							}
						});
					}
				}).show(mainStage);
		
		currentShowingDialog.hideCloseButtonOnFirstSecond();
		
		return true;
	}
	
	/**
	 * Match reminder, from the fifth level on.
	 */
	private boolean showHintDialogTouchMijaoQueueOnMatchIfApplicable() {
		
		boolean isMinimumLevelReached = false;
		
		if (currentMatch.matchLevels.size() >= 5) {
			isMinimumLevelReached = true;
		}
		
		if (!isMinimumLevelReached) {
			return false;
		}
		
		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_CLICK_TO_SEND_MIJAO_REMINDER_MATCH);
		//this will make it never show again
		currentMatch.countInMatchOfSentMijoesToQueueUsingTouch = 99;
		lastShownHintDialogMs = System.currentTimeMillis();
		
		TextureAtlas.AtlasRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintTouchQueueToSendMijao;
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_TOUCH_TO_SEND_MIJAO_MATCH),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_TOUCH_TO_SEND_MIJAO_MATCH),
				centeredSubtitleImageTex, 100)
				.addCloseButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						urinalGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
						urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
							@Override
							public void run() {
								lastShownHintDialogMs = System.currentTimeMillis();
							}
						});
					}
				}).show(mainStage);
		
		currentShowingDialog.hideCloseButtonOnFirstSecond();
		
		return true;
	}
	
	/**
	 * Shown from the third level on when at least 3 dirty tiles are visible at once; the dirty
	 * tiles are only counted once the level threshold is met.
	 */
	private boolean showHintDialogTouchToSendJanitorIfApplicable() {
		
		boolean isMinimumLevelReached = false;
		boolean isMinimumConcurrentDirtReached = false;
		
		if (currentMatch.matchLevels.size() >= 3) {
			isMinimumLevelReached = true;
		}
		
		if (isMinimumLevelReached) {
			if (currentMatch.getCountOfVisibleDirtyTiles() >= 3) {
				isMinimumConcurrentDirtReached = true;
			}
		}
		if (!isMinimumLevelReached || !isMinimumConcurrentDirtReached) {
			return false;
		}
		
		urinalGame.runtimeManager.sendEvent(UrinalGamesApiEventType.HINT_CLICK_TO_SEND_JANITOR);
		// sendJanitorToGoCleanTileIfApplicable clears the same flag, so this hint also stops once
		// the shortcut has been used.
		currentMatch.canShowHintDialogTouchShortcutJanitor = false;
		lastShownHintDialogMs = System.currentTimeMillis();
		
		TextureAtlas.AtlasRegion centeredSubtitleImageTex = urinalGame.texManager.matchHudHintTouchDirtToSendJanitor;
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.HINT_SHORTCUT_TOUCH_JANITOR),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.HINT_SHORTCUT_TOUCH_JANITOR),
				centeredSubtitleImageTex, 100)
				.addCloseButton(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						urinalGame.soundManager.playButtonSound();
						closeShowingDialogfIfOpen();
						urinalGame.runtimeManager.postRunnableOnMainThread(new Runnable() {
							@Override
							public void run() {
								lastShownHintDialogMs = System.currentTimeMillis();
							}
						});
					}
				}).show(mainStage);
		
		currentShowingDialog.hideCloseButtonOnFirstSecond();
		
		return true;
	}
	
	/**
	 * Consumes the flag raised in onScreenInitialized so the music starts from the render loop;
	 * the flag is cleared first, so the music starts once per request.
	 */
	private void updateMatchMusicIfNeeded() {
		//make sure we are on rendering thread
		if (urinalGame.isPendingUpdateMatchMusic) {
			urinalGame.isPendingUpdateMatchMusic = false;
			urinalGame.soundManager.startMusicMainChannelMatch();
		}
	}
	
	/**
	 * Creates the tutorial workflow on first use and advances it every frame; once the workflow
	 * reports finished, the match records that too.
	 */
	private void updateTutorialIfApplicable() {
		if (!currentMatch.isTutorialEnabled) {
			return;
		}
		
		initializeTutorialIfApplicable();
		tutorialWorkflow.updateTutorialState();
		
		//now update the state internally
		if (tutorialWorkflow.isTutorialFinished) {
			currentMatch.isTutorialFinished = true;
		}
	}
	
	private void initializeTutorialIfApplicable() {
		
		if (tutorialWorkflow != null) {
			return;
		}
		
		tutorialWorkflow = new UrinalTutorialWorkflow(this, currentMatch);
	}
	
	/**
	 * Handles a request for the extra-cash video. The flag is cleared first, so one request starts
	 * at most one video. With no ad available only a toast is shown; otherwise the start time is
	 * recorded and the ad is started.
	 */
	private void updateStartShowingBoostVideoIfApplicable() {
		if (!currentMatch.pendingShowVideoForExtraCash) {
			return;
		}
		currentMatch.pendingShowVideoForExtraCash = false;
		
		//no video ad available to show
		if (!urinalGame.runtimeManager.hasVideoAdToShow()) {
			showToast(urinalGame.translationManager.getNoVideoAvailableToShow());
			return;
		}
		
		urinalGame.startedShowingVideoAdMs = System.currentTimeMillis();
		urinalGame.runtimeManager.startShowingVideoAd(UrinalIncentivizedVideoType.VIDEO_FOR_30_COINS);
	}
	
	/**
	 * Every 300 ms: the button is shown only while the level is RELEASING_MIJOES and mijoes remain
	 * to enter, with that count as its text (3 mijoes left shows "3"). Otherwise it is hidden and
	 * its text emptied.
	 */
	private void updateForceNextMijaoVisible() {
		
		if (lastCheckStateOfForceEnterMijaoMs + 300 > System.currentTimeMillis()) {
			return;
		}
		lastCheckStateOfForceEnterMijaoMs = System.currentTimeMillis();
		
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			btnForceNextMijaoCountString = "";
			btnForceNextMijaoIsVisible = false;
			return;
		}
		
		int countOfMijoesToEnter = currentLevel.getCountOfMijoesNotEnteredYet();
		if (!(currentLevel.getLevelState() == UrinalMatchLevelState.RELEASING_MIJOES && countOfMijoesToEnter > 0)) {
			btnForceNextMijaoCountString = "";
			btnForceNextMijaoIsVisible = false;
			return;
		}
		
		btnForceNextMijaoCountString = "" + countOfMijoesToEnter;
		btnForceNextMijaoIsVisible = true;
		
		//update the count text and fit its scale
		if (forceNextMijaoCountLbl != null) {
			forceNextMijaoCountLbl.setText(btnForceNextMijaoCountString);
			fontLayout.setText(forceNextMijaoCountLbl.getStyle().font, forceNextMijaoCountLbl.getText());
			// Fits the text: the scale is the smaller of label height / text height and label
			// width / text width, times 0.87. For example, a 39.2 x 25.2 label and text measuring
			// 20 x 30 give min(0.84, 1.96) x 0.87 = 0.73.
			float fontScale = forceNextMijaoCountLbl.getHeight() / fontLayout.height;
			if ((forceNextMijaoCountLbl.getWidth() / fontLayout.width) < fontScale) {
				fontScale = forceNextMijaoCountLbl.getWidth() / fontLayout.width;
			}
			forceNextMijaoCountLbl.setFontScale(0.87f * fontScale);
		}
	}
	
	/**
	 * Copies the pending life-lost position from the match and starts the 2000 ms heart animation;
	 * clearing the flag means one loss starts one animation.
	 */
	private void updateStartLostLifeAnimIfNeeded() {
		
		if (!currentMatch.pendingLostLifeAnim) {
			return;
		}
		currentMatch.pendingLostLifeAnim = false;
		
		animLifeLostStartedMs = System.currentTimeMillis();
		animLifeLostWorldX = currentMatch.pendingLostLifeWorldX;
		animLifeLostWorldY = currentMatch.pendingLostLifeWorldY;
		animLifeLostActive = true;
	}
	
	/**
	 * Polls the ad banner height every 1211 ms and asks the HUD to relayout only when the percent
	 * changed.
	 */
	private void updateCurrentBannerSizeIfNeeded() {
		
		if (lastUpdateBannerPanelMs + 1211 > System.currentTimeMillis()) {
			return;
		}
		lastUpdateBannerPanelMs = System.currentTimeMillis();
		
		float bannerHeightPercent = urinalGame.adsManager.getVisibleBannerHeightPercent();
		if (bannerHeightPercent == lastBannerHeightPercent) {
			return;
		}
		
		lastBannerHeightPercent = bannerHeightPercent;
		hud.onBannerSizeChanged();
	}
	
	/**
	 * Calls show or hide on adsManager only when the wanted state changes.
	 */
	private void updateBannerVisibility() {
		boolean bannerShouldBeVisible = needsToShowBanner;
		if (bannerShouldBeVisible) {
			if (isBannerTemporaryBlockedDueToVideoWatched()) {
				bannerShouldBeVisible = false;
			}
		}
		
		if (bannerShouldBeVisible && !lastBannerVisibility) {
			urinalGame.adsManager.showBanner();
			lastBannerVisibility = true;
			// Both the poll stamp and the stored percent are set to -1, so the next size poll runs
			// at once and differs from any real height, forcing a HUD relayout.
			lastUpdateBannerPanelMs = -1L;
			lastBannerHeightPercent = -1L;
			return;
		}
		if (!bannerShouldBeVisible && lastBannerVisibility) {
			urinalGame.adsManager.hideBanner();
			lastBannerVisibility = false;
			lastUpdateBannerPanelMs = -1L;
			lastBannerHeightPercent = -1L;
			return;
		}
		
		// A banner period ends after 3 * 60 * 1000 + 5000 = 185000 ms; clearing needsToShowBanner
		// makes the next frame hide the banner.
		if (bannerShouldBeVisible && lastBannerVisibility) {
			//it has been showing for more than 3 minutes, hide it
			if (startedShowingBannerMs + (3 * 60 * 1000) + 5000 < System.currentTimeMillis()) {
				needsToShowBanner = false;
			}
		}
	}
	
	/**
	 * Debug only: once per 1000 ms, logs the state of the last mijao touched, and stops tracking
	 * it once it has finished outside the toilet.
	 */
	private void updateShowMijaoDebugDump() {
		if (!UrinalConfigDebug.is_DEBUG_SHOW_MIJAO_CONSOLE_DUMP()) {
			return;
		}
		
		if (lastMijaoDebugConsoleDumpMs + 1000 > System.currentTimeMillis()) {
			return;
		}
		lastMijaoDebugConsoleDumpMs = System.currentTimeMillis();
		
		UrinalPersonMijao mijao = inputHandler.lastTouchedMijaoForDebug;
		if (mijao == null) {
			return;
		}
		
		Gdx.app.log("Mijao " + inputHandler.lastTouchedMijaoForDebug.personId,
				"Happ[" + mijao.happinessLevel + "]"
						+ " Pee[" + mijao.needToPeeLevel + "]"
						+ " State[" + mijao.getCurrentState() + "]"
						+ " MoveState[" + mijao.moveStateMachine.getCurrentState() + "]"
						+ " IdleState[" + mijao.idleMovingStateMachine.getCurrentState() + "]"
						+ " MijoState[" + mijao.mijatingStateMachine.getCurrentState() + "]"
						+ " UhappChance[" + mijao.mijaoDebugLastChanceOfUnhappiness + "]");
		
		if (mijao.getCurrentState() == UrinalPersonState.OUTSIDE_TOILET_FINISHED) {
			inputHandler.lastTouchedMijaoForDebug = null;
		}
	}
	
	private void tickDraws() {
		
		//projection matrix is always reset to main
		matchWorldBatch.setProjectionMatrix(cameraMatch.combined);
		matchWorldBatch.begin();
		
		// Lines run from one above the unlocked area down to one below it. Higher lines lie
		// further up in the world, so each pass draws back to front and lower lines overlap the
		// ones behind. Floors, queue floors, dirt and the rat or robot each get a full pass over
		// all lines before the next begins, so no floor covers anything drawn on another line's
		// floor.
		int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
		int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		int lineNum;
		
		//background floor tiles, we go through 1 line below and 1 line above actual floor
		for (lineNum = innerToiletLineMax + 1; lineNum >= innerToiletLineMin - 1; lineNum--) {
			drawWorldFloor(lineNum);
		}
		
		//urinal queue color floor is done here
		for (lineNum = innerToiletLineMax + 1; lineNum >= innerToiletLineMin - 1; lineNum--) {
			drawWorldUrinalQueues(lineNum);
		}
		
		//dirty floor has to be drawn on the floor as well
		for (lineNum = innerToiletLineMax + 1; lineNum >= innerToiletLineMin - 1; lineNum--) {
			drawWorldFloorDirties(lineNum);
		}
		
		//rat and cleaning robot are drawn here
		for (lineNum = innerToiletLineMax + 1; lineNum >= innerToiletLineMin - 1; lineNum--) {
			drawWorldRat(lineNum);
			drawWorldRobotClean(lineNum);
		}
		
		//now draw utilities, walls, mijoes and janitors, line by line from the back to the front
		//walls are drawn in two passes: background walls before the mijoes, foreground walls after
		for (lineNum = innerToiletLineMax + 1; lineNum >= innerToiletLineMin - 1; lineNum--) {
			//urinals not facing bottom and televisions
			drawWorldUtilities(lineNum, false);
			
			//only the background walls now
			drawWorldWalls(lineNum, 0);
			
			//base janitor draw here
			drawWorldPersonsJanitors(lineNum, true);
			
			// Queued clean spots go between the janitor bases and the janitors, so the markers lie
			// over the bases but under the people.
			drawWorldPersonsJanitorsCleanSpots(lineNum);
			
			drawWorldPersonsJanitors(lineNum, false);
			
			//now draw persons
			drawWorldPersonsMijoes(lineNum, false);
			
			//and now foreground walls
			drawWorldWalls(lineNum, 1);
			
			//draw stats on top of mijaos
			drawWorldPersonsMijoes(lineNum, true);
			
			//urinals facing bottom are drawn over the mijoes
			drawWorldUtilities(lineNum, true);
		}
		
		// Bubbles, the heart, the drag ghosts, the force button and the hint arrow are drawn after
		// all lines, so they stay on top of the map.
		drawWorldAllMoneyBubbles();
		drawWorldLifeLostAnim();
		drawWorldAllDiamondBubbles();
		
		drawWorldDraggingJanitor();
		drawWorldDraggingMijao();
		//draw ghost utilities last, on top of everything
		drawWorldDraggingUtility();
		
		drawWorldBtnEnterMijao();
		
		//tips are on the last layer
		drawWorldPanelSendMijaoToQueue();
		
		matchWorldBatch.end();
	}
	
	private void drawWorldPanelSendMijaoToQueue() {
		
		if (hintArrowSendToQueue == null) {
			return;
		}
		
		hintArrowSendToQueue.draw(matchWorldBatch);
	}
	
	/**
	 * Only unlocked lines have dirt; the extra lines the caller walks are skipped. All 6 columns
	 * of the line are checked.
	 */
	private void drawWorldFloorDirties(int lineNum) {
		//do not bother drawing floors that are out of bounds
		int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
		int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		if (lineNum > innerToiletLineMax || lineNum < innerToiletLineMin) {
			return;
		}
		
		for (int col = 0; col < 6; col++) {
			UrinalMapTile refFloorTile = currentMatch.tilesMap[lineNum][col];
			drawWorldFloorDirtIfNeeded(refFloorTile);
		}
	}
	
	/**
	 * Draws the queue floors of the urinals on this line; each urinal draws its own.
	 */
	private void drawWorldUrinalQueues(int lineNum) {
		for (UrinalUtilityBase utility : currentMatch.utilities) {
			if (utility.type == UrinalUtilityType.URINAL
					&& utility.getPositionLine() == lineNum) {
				UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) utility;
				urinal.drawQueueFloor(matchWorldBatch);
			}
		}
	}
	
	/**
	 * Draws the ghost of a utility being built from the HUD, and the ghost of an existing urinal
	 * or television being moved, centred on its draggingGhostWorld point. That point is -999 when
	 * a drag begins, so the ghost stays out of view until the first move event.
	 */
	private void drawWorldDraggingUtility() {
		
		//only for build up a new utility
		if (inputHandler.dragType == UrinalMatchDragType.DRAGGING_HUD_BUILD_UTILITY
				&& buildUtilityDraggingSprite != null) {
			buildUtilityDraggingSprite.draw(matchWorldBatch);
		}
		
		//dragging a urinal
		if (inputHandler.draggingUrinal != null) {
			urinalDragGhostSprite.setPosition(
					inputHandler.draggingUrinal.draggingGhostWorldX - urinalDragGhostSprite.getWidth() / 2f,
					inputHandler.draggingUrinal.draggingGhostWorldY - urinalDragGhostSprite.getHeight() / 2f);
			urinalDragGhostSprite.draw(matchWorldBatch);
		}
		
		//dragging a tv
		if (inputHandler.draggingTelevision != null) {
			televisionDragGhostSprite.setPosition(
					inputHandler.draggingTelevision.draggingGhostWorldX - televisionDragGhostSprite.getWidth() / 2f,
					inputHandler.draggingTelevision.draggingGhostWorldY - televisionDragGhostSprite.getHeight() / 2f);
			televisionDragGhostSprite.draw(matchWorldBatch);
		}
	}
	
	/**
	 * Draws the force-next-mijao button beside the entrance, computed from one line above
	 * personEntryLine, with its count label over the button's upper part.
	 */
	private void drawWorldBtnEnterMijao() {
		//only while the button is visible
		if (!btnForceNextMijaoIsVisible) {
			return;
		}
		
		int entranceCenterPosY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.personEntryLine + 1, 0);
		int entranceCenterPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(currentMatch.personEntryLine + 1, 0) - 50;
		
		// halfSpriteSize is width / 4 = 70 / 4 = 17 after the int cast, so the button is placed 17
		// units left of and 68 units below the computed point.
		int halfSpriteSize = (int) (btnForceNextMijaoSprite.getWidth() / 4f);
		btnForceNextMijaoSprite.setPosition(entranceCenterPosX - halfSpriteSize, entranceCenterPosY - halfSpriteSize * 4f);
		btnForceNextMijaoSprite.draw(matchWorldBatch, 1f);
		
		//draw the count
		if (forceNextMijaoCountLbl == null) {
			// The label is made on the first visible draw, sized to 56 % by 35 % of the button
			// (39.2 x 25.2), and fitted with the same rule updateForceNextMijaoVisible applies on
			// later count changes.
			Label.LabelStyle forceNumberLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.WHITE);
			
			forceNextMijaoCountLbl = new Label(btnForceNextMijaoCountString, forceNumberLabelStyle);
			forceNextMijaoCountLbl.setSize(btnForceNextMijaoSprite.getWidth() * 0.56f, btnForceNextMijaoSprite.getHeight() * 0.35f);
			forceNextMijaoCountLbl.setAlignment(Align.center);
			
			fontLayout.setText(forceNextMijaoCountLbl.getStyle().font, forceNextMijaoCountLbl.getText());
			float fontScale = forceNextMijaoCountLbl.getHeight() / fontLayout.height;
			if ((forceNextMijaoCountLbl.getWidth() / fontLayout.width) < fontScale) {
				fontScale = forceNextMijaoCountLbl.getWidth() / fontLayout.width;
			}
			forceNextMijaoCountLbl.setFontScale(0.87f * fontScale);
		}
		
		// Offset 24 % across and 64.5 % up the button, i.e. 16.8 and 46.4 units for a 70 x 72
		// button.
		forceNextMijaoCountLbl.setPosition(
				btnForceNextMijaoSprite.getX() + (btnForceNextMijaoSprite.getWidth() * 0.24f),
				btnForceNextMijaoSprite.getY() + (btnForceNextMijaoSprite.getHeight() * 0.645f));
		forceNextMijaoCountLbl.draw(matchWorldBatch, 1);
	}
	
	/**
	 * Draws one line's walls in one of two passes: zIndex 0 comes before the line's janitors and
	 * mijoes, 1 after them, and any other zIndex draws nothing. The line above the area gets the
	 * top wall, the line below it the bottom wall, and each line in between its side walls.
	 */
	private void drawWorldWalls(int lineNum, int zIndex) {
		if (zIndex > 1) {
			return;
		}
		
		//do not bother drawing walls that are out of bounds
		int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
		int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		if (lineNum > innerToiletLineMax + 1 || lineNum < innerToiletLineMin - 1) {
			return;
		}

		//first do basic wall drawing for top and bottom line
		if (lineNum == innerToiletLineMax + 1) {
			drawWorldWallsTopLine(lineNum, zIndex);
			return;
		}
		if (lineNum == innerToiletLineMin - 1) {
			drawWorldWallsBottomLine(lineNum, zIndex);
			return;
		}
		
		boolean isEntranceDoor = lineNum == currentMatch.personEntryLine;
		boolean isAboveEntranceDoor = lineNum == currentMatch.personEntryLine + 1;

		int leftmostFloorCenterPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(lineNum, 0);
		int rightmostFloorCenterPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(lineNum, 5);
		int lineCenterPosY = UrinalUtil.convertTilePositionToWorldTileCenterY(lineNum, -1);

		// Tile centres are 50 units from tile edges. So leftPosX is the left edge of column 0
		// minus the 30-unit wall width, rightPosX is the right edge of column 5, and linePosY is
		// the bottom edge of the line.
		int leftPosX = leftmostFloorCenterPosX - 50 - 30;
		int rightPosX = rightmostFloorCenterPosX + 50;
		int linePosY = lineCenterPosY - 50;

		//left wall, on the entrance line only a small piece in the foreground
		if (isEntranceDoor) {
			// On the entrance line, the left wall is only a 30 x 30 piece drawn in the foreground
			// pass, leaving the rest of that line's left side unwalled.
			if (zIndex == 1) {
				verticalWallSprite.setSize(30f, 30.000002f);
				verticalWallSprite.setPosition(leftPosX, linePosY);
				verticalWallSprite.draw(matchWorldBatch);
			}
		} else if (zIndex == 0) {
			// Full wall pieces are 102 tall and start 1 unit low, so consecutive lines overlap by
			// 1 unit above and below.
			verticalWallSprite.setSize(30f, 102f);
			verticalWallSprite.setPosition(leftPosX, linePosY - 1);
			verticalWallSprite.draw(matchWorldBatch);
		}

		//shadow left wall
		if (isAboveEntranceDoor && zIndex == 0) {
			// A darker 30 x 110 strip (5 x 22) on the line above the entrance, drawn in the
			// background pass over the plain wall piece drawn just before it.
			verticalDarkWallSprite.setSize(30f, (5f * 22f));
			verticalDarkWallSprite.setPosition(leftPosX, linePosY);
			verticalDarkWallSprite.draw(matchWorldBatch);
		}

		//right wall
		if (zIndex == 0) {
			// The right wall has no opening and is drawn only in the background pass.
			verticalWallSprite.setSize(30f, 102f);
			verticalWallSprite.setPosition(rightPosX, linePosY - 1);
			verticalWallSprite.draw(matchWorldBatch);
		}
	}

	/**
	 * Anchored to the bottom edge of the first unlocked line. The shadow goes over the floor in
	 * the foreground pass; the coloured bands and bricks go below the floor in the background
	 * pass.
	 */
	private void drawWorldWallsBottomLine(int lineNum, int zIndex) {
		float bottommostToiletY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.getToiletUnlockedAreaLineStart(), 0);
		bottommostToiletY -= 50f;
		
		//shadow in the foreground, wall colors and bricks in the background
		if (zIndex > 0) {
			bottomWallShadowSprite.setPosition(0, bottommostToiletY);
			bottomWallShadowSprite.draw(matchWorldBatch);
		}
		else {
			// The 660 x 30 band sits at x = (600 - 660) / 2 = -30, just under the floor. The 600 x
			// 170 band sits beneath it, from 200 to 30 units below the floor edge.
			topOfBottomWallColorSprite.setPosition(
					(600 - topOfBottomWallColorSprite.getWidth()) / 2f,
					bottommostToiletY - topOfBottomWallColorSprite.getHeight());
			topOfBottomWallColorSprite.draw(matchWorldBatch);
			
			middleOfBottomWallColorSprite.setPosition(0, bottommostToiletY - middleOfBottomWallColorSprite.getHeight() - 30);
			middleOfBottomWallColorSprite.draw(matchWorldBatch);
			
			//bricks
			middleOfBottomWallBricksSprite[0].setPosition(96,
					topOfBottomWallColorSprite.getY() - 85 - (middleOfBottomWallBricksSprite[0].getHeight() / 2));
			middleOfBottomWallBricksSprite[0].draw(matchWorldBatch);
			
			// Each brick is centred at the thin band's y minus 85, which is 115 below the floor
			// edge and the middle of the 170-unit band. The thin band's y must already be set
			// earlier in this call.
			middleOfBottomWallBricksSprite[1].setPosition(360,
					topOfBottomWallColorSprite.getY() - 85 - (middleOfBottomWallBricksSprite[1].getHeight() / 2));
			middleOfBottomWallBricksSprite[1].draw(matchWorldBatch);
		}
	}

	/**
	 * Background pass only. Everything is anchored to the top edge of the last unlocked line, so
	 * the wall moves up as the toilet grows.
	 */
	private void drawWorldWallsTopLine(int lineNum, int zIndex) {
		//top wall is drawn only in the background pass
		if (zIndex > 0) {
			return;
		}
		
		float topmostToiletY = UrinalUtil.convertTilePositionToWorldTileCenterY(currentMatch.getToiletUnlockedAreaLineEnd(), 0);
		topmostToiletY += 50f;
		
		topOfTopWallColorSprite.setPosition((600 - topOfTopWallColorSprite.getWidth()) / 2f, topmostToiletY);
		topOfTopWallColorSprite.draw(matchWorldBatch);
		
		middleOfTopWallColorSprite.setPosition(0, topmostToiletY);
		middleOfTopWallColorSprite.draw(matchWorldBatch);
		
		if (currentMatch.isBlinkingExpandUrinalButton) {
			// While blinking, the label is red during the last 200 ms of each second (millis %
			// 1000 above 800) and wall-coloured otherwise.
			if (System.currentTimeMillis() % 1000 > 800) {
				expandUrinalLabel.setColor(Color.RED);
			}
			else {
				expandUrinalLabel.setColor(GREENISH_WALL_COLOR);
			}
		}
		else {
			expandUrinalLabel.setColor(GREENISH_WALL_COLOR);
		}
		
		for (int i = 0; i < 5; i++) {
			// Five divisions at x = 15 + 125 i, i.e. 15, 140, 265, 390 and 515, using patterns 0,
			// 1, 2, 3, 0.
			int wallDivisionPosX = (int) (15 + (i * 125f));
			int divisionSpriteIndex = i % middleWallDivisionSprite.length;
			Sprite currentDivisionSprite = middleWallDivisionSprite[divisionSpriteIndex];
			
			currentDivisionSprite.setPosition(wallDivisionPosX, topmostToiletY);
			currentDivisionSprite.draw(matchWorldBatch);
			
			if (i == 0) {
				// After divisions 0 and 3, a sign is placed right of the division and centred on
				// it vertically: x 57.5 or 432.5, y the wall's base + 85 - 42.5. The one expand
				// label is drawn twice, 8 units left of each sign and 5 above it.
				middleOfTopWallLeftConstructionSignSprite.setPosition(currentDivisionSprite.getX() + currentDivisionSprite.getWidth(),
						currentDivisionSprite.getY() + (currentDivisionSprite.getHeight() / 2f) - 
								(middleOfTopWallLeftConstructionSignSprite.getHeight() / 2));
				middleOfTopWallLeftConstructionSignSprite.draw(matchWorldBatch);
				
				//lbl expand
				expandUrinalLabel.setPosition(
						middleOfTopWallLeftConstructionSignSprite.getX() - 8, 
						middleOfTopWallLeftConstructionSignSprite.getY() + middleOfTopWallLeftConstructionSignSprite.getHeight() + 5);
				expandUrinalLabel.draw(matchWorldBatch, 1);
			}
			
			if (i == 3) {
				middleOfTopWallRightConstructionSignSprite.setPosition(currentDivisionSprite.getX() + currentDivisionSprite.getWidth(),
						currentDivisionSprite.getY() + (currentDivisionSprite.getHeight() / 2f) - 
								(middleOfTopWallRightConstructionSignSprite.getHeight() / 2));
				middleOfTopWallRightConstructionSignSprite.draw(matchWorldBatch);
				
				expandUrinalLabel.setPosition(
						middleOfTopWallRightConstructionSignSprite.getX() - 8, 
						middleOfTopWallRightConstructionSignSprite.getY() + middleOfTopWallRightConstructionSignSprite.getHeight() + 5);
				expandUrinalLabel.draw(matchWorldBatch, 1);
			}
		}
		
		//shadow drawn over the wall
		topWallShadow.setPosition(0, topmostToiletY);
		// The shadow goes last, so it lies over the divisions, signs and labels.
		topWallShadow.draw(matchWorldBatch);
	}
	
	/**
	 * The heart rises diagonally up and to the left over 2000 ms: 1000 ms in, the factor is 0.5
	 * and the heart has moved 100 units left and 100 up. Past factor 1 the animation ends and
	 * nothing is drawn.
	 */
	private void drawWorldLifeLostAnim() {
		
		if (!animLifeLostActive) {
			return;
		}
		
		float animFactor = (System.currentTimeMillis() - animLifeLostStartedMs) / 2000f;
		if (animFactor > 1) {
			animLifeLostActive = false;
			animLifeLostStartedMs = 0;
			return;
		}
		
		int deltaY = (int) (200f * animFactor);
		
		animLifeLostSprite.setPosition(animLifeLostWorldX - deltaY, animLifeLostWorldY + deltaY);
		animLifeLostSprite.draw(matchWorldBatch);
	}
	
	/**
	 * Draws a bubble for each cash transaction that has not yet faded. Cloud transactions are
	 * anchored on the HUD cash counter, the others at the world point where they happened.
	 */
	private void drawWorldAllMoneyBubbles() {
		
		for (int i = lastCashTransactionDisappearedIndex; i < currentMatch.cashTransactions.size(); i++) {
			UrinalCashTransaction cashTransaction = currentMatch.cashTransactions.get(i);
			float bubbleDisappearFactor = cashTransaction.getBubbleDisappearFactor(currentMatch.currentTimeTicks);
			if (bubbleDisappearFactor >= 1) {
				//this is in order
				lastCashTransactionDisappearedIndex = i;
				continue;
			}
			
			if (cashTransaction.isCloudTransaction) {
				drawMoneyBubble(true, 0, 0, bubbleDisappearFactor, cashTransaction.valueCash, cashTransaction.transactionType == UrinalCashTransactionType.MIJAO_TIP);
			} else {
				drawMoneyBubble(false, cashTransaction.transactionPosWorldX, cashTransaction.transactionPosWorldY, bubbleDisappearFactor, cashTransaction.valueCash,
						cashTransaction.transactionType == UrinalCashTransactionType.MIJAO_TIP);
			}
		}
	}
	
	/**
	 * Fully faded diamond animations are removed. Removal shifts the later entries down, so the
	 * index is set to -1 and the loop restarts from 0 after i++.
	 */
	private void drawWorldAllDiamondBubbles() {
		for (int i = 0; i < currentMatch.currentDiamondAnimations.size(); i++) {
			UrinalDiamondObtainedMatchAnim diamondBubble = currentMatch.currentDiamondAnimations.get(i);
			float bubbleDisappearFactor = diamondBubble.getBubbleDisappearFactor(currentMatch.currentTimeTicks);
			if (bubbleDisappearFactor >= 1) {
				currentMatch.currentDiamondAnimations.remove(diamondBubble);
				i = -1;
				continue;
			}
			drawDiamondBubble(diamondBubble.animX, diamondBubble.animY, bubbleDisappearFactor);
		}
	}
	
	/**
	 * Starts 22 units above its point, rises 100 units over the fade and drifts right by a third
	 * of that, centred on the sprite. At factor 0.5 it is 16 right and 72 up.
	 */
	private void drawDiamondBubble(int worldPosX, int worldPosY, float vanishedFactor) {
		diamondBubbleSprite.setPosition(
				(int) (worldPosX + (100f * vanishedFactor / 3f)) - diamondBubbleSprite.getWidth() / 2f,
				(int) (worldPosY + (22f + (100f * vanishedFactor))) - diamondBubbleSprite.getHeight() / 2f);
		diamondBubbleSprite.draw(matchWorldBatch);
	}
	
	/**
	 * Returns at once for a value of 0. The movement matches the diamond bubble without the
	 * 22-unit lift: at factor 0.3 the point moves 10 right and 30 up.
	 */
	private void drawMoneyBubble(boolean isOnHudCloud, int worldPosX, int worldPosY, float vanishedFactor, int valueCash, boolean isTip) {
		if (valueCash == 0) {
			return;
		}
		
		int drawX = (int) (worldPosX + (100f * vanishedFactor / 3f));
		int drawY = (int) (worldPosY + (100f * vanishedFactor));
		// Cloud bubbles are anchored on the HUD cash counter instead of a world point. The HUD Y
		// is flipped with the screen height, then taken through both cameras (unproject flips it
		// back) so the bubble can be drawn in the world batch.
		if (isOnHudCloud) {
			//small offset for a prettier translation to the hud
			int hudPosX = hud.getCashBubblePosX();
			int hudPosY = (int) (hud.getCashBubblePosY() + (80 * screenSizeFactor * vanishedFactor));
			
			tempProjectCoords1.set(hudPosX, getScreenHeight() - hudPosY, 0);
			
			//project the vector to the screen camera, then unproject to the world camera
			mainStage.getCamera().project(tempProjectCoords1);
			cameraMatch.unproject(tempProjectCoords1);
			
			drawX = (int) tempProjectCoords1.x;
			drawY = (int) tempProjectCoords1.y;
		}
		
		String cashString = "" + valueCash;
		// Tip bubbles are drawn 30 units lower than other bubbles at the same point.
		if (isTip) {
			drawY -= 30;
		}
		
		// The coin sits 33 units (30 x 1.1) left of the text start and 30 units below it.
		moneyBubbleSprite.setPosition(drawX - (moneyBubbleSprite.getWidth() * 1.1f), drawY - (moneyBubbleSprite.getHeight()));
		moneyBubbleSprite.draw(matchWorldBatch);
		
		if (valueCash > 0) {
			urinalGame.texManager.fontEgbColor.draw(matchWorldBatch, cashString, drawX, drawY);
		}
		else {
			// Negative values use the white font, turned red for this one draw. The color is set
			// back to white afterwards because the same font object also serves other text in the
			// game.
			urinalGame.texManager.fontEgbWhite.setColor(Color.RED);
			
			urinalGame.texManager.fontEgbWhite.draw(matchWorldBatch, cashString, drawX, drawY);
			
			urinalGame.texManager.fontEgbWhite.setColor(Color.WHITE);
		}
	}
	
	/**
	 * Draws the six floor tiles of an unlocked line, with their baseboards, from the tile sprites
	 * as they stand without repositioning them. It also draws the side tiles at columns -1 and 6.
	 */
	private void drawWorldFloor(int lineNum) {
		//do not bother drawing floors that are out of bounds
		int innerToiletLineMin = currentMatch.getToiletUnlockedAreaLineStart();
		int innerToiletLineMax = currentMatch.getToiletUnlockedAreaLineEnd();
		if (lineNum > innerToiletLineMax || lineNum < innerToiletLineMin) {
			return;
		}
		
		float tileCenterPosY = UrinalUtil.convertTilePositionToWorldTileCenterY(lineNum, 0);
		
		for (int col = 0; col < 6; col++) {
			UrinalMapTile refFloorTile = currentMatch.tilesMap[lineNum][col];
			
			refFloorTile.floorSprite.draw(matchWorldBatch);
			if (refFloorTile.baseboardSprite != null) {
				refFloorTile.baseboardSprite.draw(matchWorldBatch);
			}
		}
		
		int wallEntranceTileCenterPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(lineNum, -1);
		int wallRightTileCenterPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(lineNum, 6);
		
		//side door tiles
		leftWallEntranceFloorSprite.setPosition(wallEntranceTileCenterPosX - 50, tileCenterPosY - 50);
		leftWallEntranceFloorSprite.draw(matchWorldBatch);

		rightWallFloorSprite.setPosition(wallRightTileCenterPosX - 50, tileCenterPosY - 50);
		rightWallFloorSprite.draw(matchWorldBatch);
	}
	
	/**
	 * Dirt level block 0 draws nothing. A urinal standing on the tile shifts the dirt 10 units
	 * left and 20 down when it faces TOP, or about 30 down for any other rotation. With block 1
	 * and a dead rat on the tile, the dirt overlay is skipped.
	 */
	private void drawWorldFloorDirtIfNeeded(UrinalMapTile urinalMapTile) {
		int dirtLevelBlock = urinalMapTile.getDirtLevelBlock();
		if (dirtLevelBlock == 0) {
			return;
		}
		
		boolean urinalTile = false;
		UrinalDirectionType urinalDirection = null;
		UrinalUtilityUrinal urinalOnPosition = (UrinalUtilityUrinal) currentMatch.getUtilityByPosition(urinalMapTile.tileLine,
				urinalMapTile.tileCol, UrinalUtilityType.URINAL);
		// The urinal counts only when its own position is exactly this tile.
		if(urinalOnPosition != null &&
				urinalOnPosition.getPositionLine() == urinalMapTile.tileLine && urinalOnPosition.getPositionCol() == urinalMapTile.tileCol) {
			//dirt is shifted under the urinal
			urinalTile = true;
			urinalDirection = urinalOnPosition.rotation;
		}
		
		Sprite dirtFloorSprite ;
		if (dirtLevelBlock == 1) {
			dirtFloorSprite = dirtyTileSprite;
			
			//special case here, there is a rat and it is dead, we dont draw any dirt
			if (currentMatch.rat != null && currentMatch.rat.isDead() && 
					currentMatch.rat.getTileLine() == urinalMapTile.tileLine &&
					currentMatch.rat.getTileCol() == urinalMapTile.tileCol) {
				dirtFloorSprite = null;
			}
		}
		else {
			dirtFloorSprite = veryDirtyTileSprite;
		}
		
		float tilePosX = urinalMapTile.floorSprite.getX();
		float tilePosY = urinalMapTile.floorSprite.getY();
		
		if(dirtFloorSprite != null) {
			float adjustY = 0;
			float adjustX = 0;
			if(urinalTile) {
				if(urinalDirection == UrinalDirectionType.TOP) {
					adjustY = -20;
					adjustX = -10;
				}
				else {
					adjustY = -30.000002f;
					adjustX = -10;
				}
			}
			dirtFloorSprite.setPosition(tilePosX + adjustX, tilePosY + adjustY);
			
			dirtFloorSprite.draw(matchWorldBatch);
		}
		
		//per tile time offset for the flies animation
		TextureRegion flyKeyFrame = dirtyFliesAnim.getKeyFrame(totalScreenTimeSeconds + (0.03f * 
				(urinalMapTile.tileLine + (urinalMapTile.tileCol * 3))));
		
		if (currentMatch.rat != null && currentMatch.rat.isDead() && 
				currentMatch.rat.getTileCol() == urinalMapTile.tileCol &&
				currentMatch.rat.getTileLine() == urinalMapTile.tileLine) {
			matchWorldBatch.draw(flyKeyFrame, 
					currentMatch.rat.ratWorldXPos - 18.5f,
					currentMatch.rat.ratWorldYPos + 12.333333f, 37f, 37f);
		}
		else {
			//single fly on a dirty tile, two on a very dirty one
			if (dirtLevelBlock == 1) {
				// Flies are 37 units wide, so -18.5 centres them. Level block 1 gets one fly in
				// the tile middle (+50); higher blocks get two, at a third and two thirds across
				// (+33, +66). Each draw adds random jitter of up to 1 unit in x and 2 in y, so the
				// flies tremble in place.
				float randDeltaX = currentMatch.rand.nextFloat() * 0.01f * 100;
				float randDeltaY = currentMatch.rand.nextFloat() * 0.02f * 100;
				matchWorldBatch.draw(flyKeyFrame, 50 + tilePosX - 18.5f + randDeltaX, 50 + tilePosY - 18.5f + randDeltaY, 37f, 37f);
			}
			else {
				float randDeltaX = currentMatch.rand.nextFloat() * 0.01f * 100;
				float randDeltaY = currentMatch.rand.nextFloat() * 0.02f * 100;
				matchWorldBatch.draw(flyKeyFrame, 33 + tilePosX - 18.5f + randDeltaX, 33 + tilePosY - 18.5f + randDeltaY, 37f, 37f);
				
				// The second fly uses a different, smaller time offset so the pair is not in step.
				flyKeyFrame = dirtyFliesAnim.getKeyFrame(totalScreenTimeSeconds + (0.1f * (0.05f * urinalMapTile.tileLine + 0.2f * urinalMapTile.tileCol)));
				randDeltaX = currentMatch.rand.nextFloat() * 0.01f * 100;
				randDeltaY = currentMatch.rand.nextFloat() * 0.02f * 100;
				matchWorldBatch.draw(flyKeyFrame, 66 + tilePosX - 18.5f + randDeltaX, 66 + tilePosY - 18.5f + randDeltaY, 37f, 37f);
			}
		}
	}

	/**
	 * Called twice per line. With bottomUrinalOnly false it draws televisions and urinals not
	 * facing BOTTOM, before the line's persons. With true it draws only BOTTOM-facing urinals,
	 * after the persons and their info panels. Urinal sprites are refreshed from the tile's dirt
	 * level block before drawing, and a dirty urinal gets a 30-unit fly at half its sprite height.
	 */
	private void drawWorldUtilities(int lineNum, boolean bottomUrinalOnly) {
		
		for (UrinalUtilityBase utility : currentMatch.utilities) {
			if (utility.getPositionLine() != lineNum) {
				continue;
			}
			boolean dirtyUrinal = false;
			UrinalMapTile mapTile = currentMatch.tilesMap[utility.getPositionLine()][utility.getPositionCol()];
			
			//urinals have separated z index from other utils
			if (utility.type == UrinalUtilityType.URINAL) {
				UrinalUtilityUrinal urinal = (UrinalUtilityUrinal) utility;
				
				//for urinals, it depends from rotation
				//if rotation is BOTTOM, it will be drawn in bottomUrinalOnly
				if (urinal.rotation == UrinalDirectionType.BOTTOM && !bottomUrinalOnly) {
					continue;
				}
				if (urinal.rotation != UrinalDirectionType.BOTTOM && bottomUrinalOnly) {
					continue;
				}
				
				//for urinal we need to decide based on dirty level as well
				UrinalMapTile urinalTile = mapTile;
				urinal.updateUrinalSpriteIfNeeded(urinalTile.getDirtLevelBlock());
				
				if(mapTile.getDirtLevelBlock() > 0) {
					dirtyUrinal = true;
				}
			}
			//televisions are never drawn in the bottom urinal pass
			else if(utility.type == UrinalUtilityType.TELEVISION) {
				if (bottomUrinalOnly) {
					continue;
				}
			}
			utility.drawUtility(matchWorldBatch);
			
			if(dirtyUrinal) {
				TextureRegion flyKeyFrame = dirtyFliesAnim.getKeyFrame(
						totalScreenTimeSeconds + (0.03f * (mapTile.tileLine + (mapTile.tileCol * 3))));
				
				matchWorldBatch.draw(flyKeyFrame, 
						utility.getWorldPosX() - 15.000001f,
						utility.getWorldPosY() + (utility.utilitySprite.getHeight() / 2f) - 4.5000005f,
						30.000002f, 30.000002f);
			}
		}
	}
	
	/**
	 * While isMovingBase is set, the base ghost follows the draggingGhostWorld point; otherwise
	 * the clean-spot ghost is drawn there.
	 */
	private void drawWorldDraggingJanitor() {
		if (inputHandler.draggingJanitor == null) {
			return;
		}
		
		if (inputHandler.draggingJanitor.isMovingBase) {
			janitorBaseDragGhostSprite.setPosition(
					inputHandler.draggingJanitor.draggingGhostWorldX - janitorBaseDragGhostSprite.getWidth() / 2f,
					inputHandler.draggingJanitor.draggingGhostWorldY - janitorBaseDragGhostSprite.getHeight() / 2f);
			janitorBaseDragGhostSprite.draw(matchWorldBatch);
		}
		else {
			janitorCleanSpotDragGhostSprite.setPosition(
					inputHandler.draggingJanitor.draggingGhostWorldX - janitorDragGhostSprite.getWidth() / 2f,
					inputHandler.draggingJanitor.draggingGhostWorldY - janitorDragGhostSprite.getHeight() / 2f);
			janitorCleanSpotDragGhostSprite.draw(matchWorldBatch);
		}
	}
	
	/**
	 * Copies the dragged mijao's current frame, size and color on each draw, then forces alpha
	 * 0.5.
	 */
	private void drawWorldDraggingMijao() {
		if (inputHandler.draggingMijao == null) {
			return;
		}
		
		Color originalMijaoColor = inputHandler.draggingMijao.personSprite.getColor();
		mijaoDragGhostSprite.setRegion(inputHandler.draggingMijao.personSprite);
		mijaoDragGhostSprite.setPosition(
				inputHandler.draggingMijao.draggingGhostWorldX - mijaoDragGhostSprite.getWidth() / 2f,
				inputHandler.draggingMijao.draggingGhostWorldY - mijaoDragGhostSprite.getHeight() / 2f);
		mijaoDragGhostSprite.setSize(inputHandler.draggingMijao.personSprite.getWidth(), inputHandler.draggingMijao.personSprite.getHeight());
		mijaoDragGhostSprite.setColor(originalMijaoColor.r, originalMijaoColor.g, originalMijaoColor.b, 0.5f);
		mijaoDragGhostSprite.draw(matchWorldBatch);
	}
	
	/**
	 * The rat is drawn only while the level accepts player commands and only while its x is above
	 * -200.
	 */
	private void drawWorldRat(int lineNum) {
		//only draw the rat if the level is accepting commands
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null || !currentLevel.isAcceptingPlayerCommands()) {
			return;
		}
		
		//only when is the current line of rat
		UrinalRat rat = currentMatch.rat;
		if (rat != null && rat.ratWorldXPos > -200 && rat.getTileLine() == lineNum) {
			rat.drawRat(matchWorldBatch);
		}
	}
	
	private void drawWorldRobotClean(int lineNum) {
		//only when is the current line of the robot
		if (currentMatch.cleanRobot != null && currentMatch.cleanRobot.getCurrentTileLine() == lineNum) {
			currentMatch.cleanRobot.drawPerson(matchWorldBatch);
		}
	}

	/**
	 * Advances movement and animation once per frame for each visible mijao of the current level,
	 * in list order.
	 */
	private void updateMijoesPosition() {

		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}

		for (UrinalPersonMijao mijao : currentLevel.mijoes) {
			if (mijao.getCurrentState().isVisible) {
				mijao.moveStateMachine.updatePositionAndAnimation();
			}
		}
	}
	
	/**
	 * Called twice per line: first the persons, then, after the foreground walls, their info
	 * panels, so a wall never covers a panel. It walks the height-sorted list, so higher mijoes
	 * are drawn first.
	 */
	private void drawWorldPersonsMijoes(int lineNum, boolean isTopInfo) {
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}
		
		for (UrinalPersonMijao mijao : currentLevel.mijoesOrderedByVerticalPosition) {
			if (!mijao.getCurrentState().isVisible) {
				continue;
			}
			
			if (mijao.getCurrentTileLine() == lineNum) {
				if (!isTopInfo) {
					mijao.drawPerson(matchWorldBatch);
				} else {
					mijao.drawMijaoInfoPanel(matchWorldBatch);
				}
				
				// Debug overlay: the happiness value, prefixed with * when a television is nearby.
				if (UrinalConfigDebug.is_DEBUG_SHOW_MIJAO_HAPPINESS_LEVEL()) {
					String tvPrefix = "";
					if (mijao.hasTelevisionNearby()) {
						tvPrefix = "*";
					}
					urinalGame.texManager.fontParRegularWhite.draw(matchWorldBatch,
							tvPrefix + mijao.happinessLevel,
							mijao.getWorldPosX() - 10, mijao.getWorldPosY() - 10);
				}
			}
		}
	}
	
	/**
	 * Draws two small markers on every tile still waiting in a janitor's clean queue. Null slots
	 * and spots whose cleaning has started (startedCleaningTick above 0) are skipped.
	 */
	private void drawWorldPersonsJanitorsCleanSpots(int lineNum) {
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}

		//draw the queued clean spots of each janitor
		for (UrinalPersonJanitor janitor : currentMatch.janitors) {
			for (UrinalJanitorCleanSpot cleanSpot : janitor.getAllCleanSpots()) {
				if (cleanSpot == null) {
					continue;
				}
				if (cleanSpot.startedCleaningTick > 0) {
					continue;
				}
				if (cleanSpot.cleanLine != lineNum) {
					continue;
				}

				//queue mode, draw the target
				int worldPosX = UrinalUtil.convertTilePositionToWorldTileCenterX(cleanSpot.cleanLine, cleanSpot.cleanCol);
				int worldPosY = UrinalUtil.convertTilePositionToWorldTileCenterY(cleanSpot.cleanLine, cleanSpot.cleanCol);
				
				// The markers sit 25 units up-left and 25 units down-right of the tile centre.
				cleanSpotQueueSprite.setPosition(worldPosX - 25 - (cleanSpotQueueSprite.getWidth() / 2f),
						worldPosY + 25 - (cleanSpotQueueSprite.getHeight() / 2f));
				cleanSpotQueueSprite.draw(matchWorldBatch);
				
				cleanSpotQueueSprite.setPosition(worldPosX + 25 - (cleanSpotQueueSprite.getWidth() / 2f),
						worldPosY - 25 - (cleanSpotQueueSprite.getHeight() / 2f));
				cleanSpotQueueSprite.draw(matchWorldBatch);
			}
		}
	}
	
	/**
	 * With drawBase true it draws the bases of the janitors whose current line is this one;
	 * otherwise it draws the janitors themselves. In the person pass, the hire ghost is also drawn
	 * while a hire drag is running.
	 */
	private void drawWorldPersonsJanitors(int lineNum, boolean drawBase) {
		UrinalMatchLevel currentLevel = currentMatch.getCurrentLevel();
		if (currentLevel == null) {
			return;
		}

		//draw the janitor base or the janitor itself
		for (UrinalPersonJanitor janitor : currentMatch.janitors) {
			if (janitor.getCurrentTileLine() == lineNum) {
				if (drawBase) {
					janitor.basePositionSprite.draw(matchWorldBatch);
				}
				else {
					janitor.drawPerson(matchWorldBatch);
				}
			}
		}
		
		//dragging hire
		if (!drawBase && inputHandler.dragType == UrinalMatchDragType.DRAGGING_HUD_HIRE_JANITOR) {
			janitorDragGhostSprite.draw(matchWorldBatch);
		}
	}
	
	/**
	 * Sends a screen view named Match_ plus the match count group at most every 180000 ms, the
	 * first on the first frame since the stamp starts at 0. A failure is logged and reported
	 * through runtimeManager, not rethrown into the render loop.
	 */
	private void updateMatchAnalyticsIfApplicable() {
		if (lastSentMatchAnalyticsMs + 180000 > System.currentTimeMillis()) {
			return;
		}
		lastSentMatchAnalyticsMs = System.currentTimeMillis();
		
		try {
			urinalGame.runtimeManager.sendAnalyticsScreenView("Match_" + urinalGame.interMatchManager.getMatchCountGroupString());
		}
		catch (Exception e) {
			UrinalErrorManager.logHandledException("MATCH_TRACK_EXCEPT", e);
			if (urinalGame != null && urinalGame.runtimeManager != null) {
				urinalGame.runtimeManager.reportFirebaseError("MATCH_TRACK_EXCEPT", e);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void hide() {
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void dispose() {
		mainStage.dispose();
		matchWorldBatch.dispose();
	}
	
	/**
	 * Handles one step per press: an open dialog closes first, then a visible modal panel, as if
	 * answered no. Otherwise the match is saved and the main menu shown; a save failure is
	 * ignored, so back still leaves the screen. Every path returns true, so the key is consumed.
	 */
	@Override
	public boolean onBackPressed() {
		if (closeShowingDialogfIfOpen()) {
			return true;
		}
		
		//need to cancel the modal panel takes first precedence
		if (hud.hasVisibleModalPanel()) {
			//cancel the modal panel, via back key this is like a no
			hud.closeVisibleModalPanel();
			return true;
		}
		
		try {
			urinalGame.interMatchManager.saveCurrentMatch();
		}
		catch (Exception e) {
			//nothing
		}
		
		urinalGame.setCurrentScreen(UrinalScreenType.MAIN_MENU);
		return true;
	}
	
	/**
	 * Consumes the menu key without action.
	 */
	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	@Override
	public void onIapPurchaseUpdated() {
	}
	
	/**
	 * Hides the settings menu and kills the rat if the touch down was on it. If this touch came
	 * right after the previous one and no simple click was handled in the last 200 ms, it acts as
	 * a quick double tap at the previous touch's position. That first tries to send a janitor to a
	 * dirty tile, then a waiting mijao to the touched urinal; on success the previous touch is
	 * flagged as handled and true is returned.
	 */
	public boolean handleTouchDown() {

		hud.hideSettingsMenu();

		if (inputHandler.lastTouchDownIsOnRat) {
			//kill rat, done in first touchdown
			currentMatch.killCurrentRat(false);
		}
		
		//a touch down right after the previous one acts as a quick double tap,
		//unless a simple click was just handled
		if (inputHandler.lastTouchDownWasRightAfterPreviousTouchDown
				&& inputHandler.lastSimpleClickMs + 200 < System.currentTimeMillis()) {
			if (sendJanitorToGoCleanTileIfApplicable(true, true)) {
				//this means, when we confirm it is a click, we need to refuse all other actions
				inputHandler.lastPreviousTouchDownWasHandledAlready = true;
				return true;
			}
			if (sendRandomMijaoToClickedUrinalIfApplicable(true)) {
				//this means, when we confirm it is a click, we need to refuse all other actions
				inputHandler.lastPreviousTouchDownWasHandledAlready = true;
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Double-click priority: rotate a urinal whose entrance is blocked, then the urinal under the
	 * touch, then send a janitor to a dirty tile, then a waiting mijao to the urinal. The first
	 * that acts wins.
	 */
	public boolean handleDoubleClick() {
		
		if (handleDoubleClickOnQueueOfBlockedUrinal()) {
			return true;
		}
		if (handleDoubleClickToRotateUrinal()) {
			return true;
		}
		if (sendJanitorToGoCleanTileIfApplicable(true, false)) {
			return true;
		}
		
		if (sendRandomMijaoToClickedUrinalIfApplicable(false)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Cancels any drag and restores the HUD build buttons even when nothing rotates. The touched
	 * utility comes from the sprite hit, else from its primary tile. A sprite hit away from the
	 * utility's own tile must also lie inside the sprite bounds. Televisions are not rotated. An
	 * exception in these checks is printed and treated as no rotation.
	 */
	private boolean handleDoubleClickToRotateUrinal() {
		boolean rotateUrinal = true;
		UrinalUtilityBase rotationUtility = inputHandler.lastTouchDownUtilityBySprite;
		try {
			hud.showHudBuildButtonsAndHideTrashCan();
			inputHandler.cancelDragIfApplicable();
			
			// A negative line or column means the touch fell outside the map.
			if (inputHandler.lastTouchLine < 0 || inputHandler.lastTouchCol < 0) {
				return false;
			}

			//if the touchdown is not on a utility, stop here
			if (inputHandler.lastTouchDownUtilityBySprite == null && inputHandler.lastTouchDownUtilityByPrimaryTile == null) {
				rotateUrinal = false;
			}
			
			//if touch down has a sprite, we must be sure this touch is over it
			if (inputHandler.lastTouchDownUtilityBySprite != null && rotateUrinal && 
					(inputHandler.lastTouchDownUtilityBySprite.getPositionLine() != inputHandler.lastTouchDownLine ||
					inputHandler.lastTouchDownUtilityBySprite.getPositionCol() != inputHandler.lastTouchDownCol)
					&& !inputHandler.lastTouchDownUtilityBySprite.utilitySprite.getBoundingRectangle().contains(
					inputHandler.lastTouchDownWorldX,
					inputHandler.lastTouchDownWorldY)) {
				rotateUrinal = false;
			}

			if(rotationUtility == null) {
				rotationUtility = inputHandler.lastTouchDownUtilityByPrimaryTile;
			}
			
			//do not rotate TVs
			if (rotateUrinal && rotationUtility.type == UrinalUtilityType.TELEVISION) {
				rotateUrinal = false;
			}
			
			if (!rotateUrinal) {
				return false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		// The rotation is queued; the callback takes no action on any result.
		UrinalCommandRotateUrinal rotateUrinalCmd = new UrinalCommandRotateUrinal(new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//rotated
				}
			}
		}, (UrinalUtilityUrinal) rotationUtility);
		
		urinalGame.commandManager.addCommand(rotateUrinalCmd);
		
		return true;
	}

	/**
	 * A urinal with a blocked entrance rotates on a double click on its tile, without the sprite
	 * and primary-tile checks of the normal rotation.
	 */
	private boolean handleDoubleClickOnQueueOfBlockedUrinal() {
		if (inputHandler.lastTouchDownUtilityByTile == null || inputHandler.lastTouchDownUtilityByTile.type != UrinalUtilityType.URINAL) {
			return false;
		}
		
		UrinalUtilityUrinal refUrinalToRotate = (UrinalUtilityUrinal) inputHandler.lastTouchDownUtilityByTile;
		if (!refUrinalToRotate.isEntranceBlocked) {
			return false;
		}
		
		UrinalCommandRotateUrinal rotateUrinalCmd = new UrinalCommandRotateUrinal(new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//rotated
				}
			}
		}, refUrinalToRotate);
		
		urinalGame.commandManager.addCommand(rotateUrinalCmd);
		
		return true;
	}
	
	/**
	 * Ignored while a modal panel is visible. Otherwise it handles a tap on the force button, then
	 * finishes the active drag by its type: janitor base move, mijao destination, utility move, or
	 * a build or hire at the release point. With no drag, the touch becomes a pending simple click
	 * unless already handled. The drag type is reset to NONE at the end in all cases.
	 */
	public boolean handleTouchUp() {
		
		if (hud.hasVisibleModalPanel()) {
			return false;
		}
		
		handleClickForceEnterMijaoIfApplicable();
		
		switch (inputHandler.dragType) {
			case DRAGGING_EXISTING_JANITOR_BASE:
				janitorDraggedMoveBasePosition();
				inputHandler.draggingJanitor = null;
				hud.trashCanImg.setVisible(false);
				break;
			case DRAGGING_MIJAO:
				mijaoDraggedSetDestToGhostPosition();
				inputHandler.draggingMijao = null;
				break;
			case DRAGGING_EXISTING_UTILITY:
				utilityDraggedMoveToGhostPosition();
				inputHandler.draggingUrinal = null;
				inputHandler.draggingTelevision = null;
				hud.trashCanImg.setVisible(false);
				break;
			case DRAGGING_HUD_BUILD_UTILITY:
				handleHudBuildUtilityOnGhostPosition();
				break;
			case DRAGGING_HUD_HIRE_JANITOR:
				handleHudHireJanitorOnGhostPosition();
				break;
			case NONE:
				//this is a simple click, but simple click might become a double click
				//so it is handled later, after a few milliseconds
				if (!inputHandler.lastTouchDownWasHandledAlready) {
					handleSimpleClickPending = true;
					inputHandler.lastTouchDownWasHandledAlready = true;
				}
				break;
			default:
				break;
		}
		
		//after all this input, we must stop any dragging operation
		inputHandler.dragType = UrinalMatchDragType.NONE;
		
		return true;
	}
	
	/**
	 * A release over the trash can fires a dragged janitor, sells a dragged urinal or television,
	 * and cancels a build or hire from the HUD, restoring the build buttons. Mijao and screen
	 * drags have no trash action.
	 */
	public boolean handleTouchUpOnTrashCan() {
		switch (inputHandler.dragType) {
			case DRAGGING_EXISTING_JANITOR_BASE:
				fireDraggingJanitor();
				inputHandler.draggingJanitor = null;
				hud.trashCanImg.setVisible(false);
				break;
			case DRAGGING_EXISTING_UTILITY:
				sellDraggingUtility();
				inputHandler.draggingUrinal = null;
				inputHandler.draggingTelevision = null;
				hud.trashCanImg.setVisible(false);
				break;
			case DRAGGING_HUD_BUILD_UTILITY:
				//nothing is built, just restore the hud
				hud.showHudBuildButtonsAndHideTrashCan();
				break;
			case DRAGGING_HUD_HIRE_JANITOR:
				//nothing is hired, just restore the hud
				hud.showHudBuildButtonsAndHideTrashCan();
				break;
			default:
				break;
		}
		
		//after all this input, we must stop any dragging operation
		//we call it no matter what the state is
		inputHandler.dragType = UrinalMatchDragType.NONE;
		
		return true;
	}
	
	/**
	 * Resolves a pending simple click once the handler has marked the touch up as a click and its
	 * validation time has passed; a time of 0 or less means it is not set yet. The flags are
	 * cleared before acting, so each click acts once. It then tries, in order: a janitor to a
	 * dirty tile, a waiting mijao to the touched urinal, or the expand upgrade panel from a sign.
	 */
	private boolean handleSimpleClickIfApplicable() {
		
		//no simple click pending
		if (!handleSimpleClickPending) {
			return false;
		}
		
		//if it is not flagged as a click
		if (!inputHandler.lastTouchUpWasClick) {
			return false;
		}
		
		//validation time has not passed since the click touch up, let it wait some more
		if (inputHandler.lastTouchUpWasClickTimeWillBecomeValidMs <= 0) {
			return false;
		}
		if (inputHandler.lastTouchUpWasClickTimeWillBecomeValidMs > System.currentTimeMillis()) {
			return false;
		}
		
		inputHandler.lastTouchUpWasClick = false;
		inputHandler.lastTouchUpWasClickTimeWillBecomeValidMs = 0;
		// lastSimpleClickMs feeds the 200 ms guard in handleTouchDown.
		inputHandler.lastSimpleClickMs = System.currentTimeMillis();
		handleSimpleClickPending = false;
		
		if (sendJanitorToGoCleanTileIfApplicable(true, false)) {
			return true;
		}
		if (sendRandomMijaoToClickedUrinalIfApplicable(false)) {
			return true;
		}
		
		if (openExpandUpgradeIfApplicable()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sends one janitor to clean the tile of the last touch down, or with usePreviousTouchDown the
	 * one before it. With onlyIfDirty, the tile needs a dirt level block above 0, and a touch
	 * outside the unlocked lines that hit a urinal sprite is redirected to the urinal's tile.
	 * Without it, the tile must hold no urinal and have a dirt level above 4. A tile already in
	 * any janitor's queue is skipped.
	 */
	private boolean sendJanitorToGoCleanTileIfApplicable(boolean onlyIfDirty, boolean usePreviousTouchDown) {
		//if there is no janitor, this do nothing
		if (currentMatch.janitors.size() <= 0) {
			return false;
		}
		
		//a touch that killed the rat does not send a janitor
		if (inputHandler.lastTouchDownKilledRat) {
			return false;
		}
		
		int tileToCleanLine = inputHandler.lastTouchDownLine;
		int tileToCleanCol = inputHandler.lastTouchDownCol;
		if (usePreviousTouchDown) {
			tileToCleanLine = inputHandler.lastPreviousTouchDownLine;
			tileToCleanCol = inputHandler.lastPreviousTouchDownCol;
		}
		
		//if there is no tile, return false
		UrinalMapTile touchedTile = currentMatch.getTileByPosition(tileToCleanLine, tileToCleanCol);
		if (touchedTile == null) {
			return false;
		}
		
		//only clean the tile if it is dirty
		if (onlyIfDirty) {
			//outside of the unlocked area, a touched urinal sprite decides the tile to clean
			if (tileToCleanLine > currentMatch.getToiletUnlockedAreaLineEnd() || tileToCleanLine < currentMatch.getToiletUnlockedAreaLineStart()) {
				UrinalUtilityBase touchedUtilitySprite = inputHandler.lastTouchDownUtilityBySprite;
				if (usePreviousTouchDown) {
					touchedUtilitySprite = inputHandler.lastPreviousTouchDownUtilityBySprite;
				}
				if (touchedUtilitySprite != null) {
					if (touchedUtilitySprite.type == UrinalUtilityType.URINAL) {
						tileToCleanLine = touchedUtilitySprite.getPositionLine();
						tileToCleanCol = touchedUtilitySprite.getPositionCol();
						touchedTile = currentMatch.getTileByPosition(tileToCleanLine, tileToCleanCol);
					}
				}
			}
			
			if (touchedTile.getDirtLevelBlock() <= 0) {
				return false;
			}
		}
		//otherwise no urinal may be on the tile and the tile must be dirty enough
		else {
			UrinalUtilityBase touchedUtilitySprite = currentMatch.getUtilityByPosition(tileToCleanLine, tileToCleanCol, UrinalUtilityType.URINAL);
			if (touchedUtilitySprite != null) {
				return false;
			}
			if (touchedTile.getDirtLevel() <= 4) {
				return false;
			}
		}
		
		//if it is on any janitor queue, we dont send other janitors as well
		if (currentMatch.isPositionOnCleanSpotQueueOfAnyJanitor(tileToCleanLine, tileToCleanCol)) {
			return false;
		}
		
		// Round-robin choice, see lastJanitorDoubleClickIndex. Sending a janitor this way also
		// retires the janitor shortcut hint.
		UrinalPersonJanitor janitor = currentMatch.janitors.get(lastJanitorDoubleClickIndex % currentMatch.janitors.size());
		lastJanitorDoubleClickIndex++;
		currentMatch.canShowHintDialogTouchShortcutJanitor = false;
		UrinalCommandJanitorSetCleanPosition cmdJanitorClean = new UrinalCommandJanitorSetCleanPosition(
				janitor, tileToCleanLine, tileToCleanCol, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//sent
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdJanitorClean);
		
		return true;
	}
	
	/**
	 * A simple click opens the EXPAND_TOILET upgrade when it lands on either construction sign,
	 * using the bounds from the signs' last draw. Both signs share a y, so one vertical test
	 * covers both; the x tests exclude the edges.
	 */
	private boolean openExpandUpgradeIfApplicable() {
		
		if (hud.hasActiveModalPanel()) {
			return false;
		}
		
		boolean isClickOnHotspotX = false;
		if (inputHandler.lastTouchUpWorldY < middleOfTopWallRightConstructionSignSprite.getY()) {
			return false;
		}
		else if (inputHandler.lastTouchUpWorldY > 
			middleOfTopWallRightConstructionSignSprite.getY() + middleOfTopWallRightConstructionSignSprite.getHeight()) {
			return false;
		}
		
		if (inputHandler.lastTouchUpWorldX > middleOfTopWallRightConstructionSignSprite.getX() && 
				inputHandler.lastTouchUpWorldX < middleOfTopWallRightConstructionSignSprite.getX() + middleOfTopWallRightConstructionSignSprite.getWidth()) {
			isClickOnHotspotX = true;			
		}
		else if (inputHandler.lastTouchUpWorldX > middleOfTopWallLeftConstructionSignSprite.getX() && 
				inputHandler.lastTouchUpWorldX < middleOfTopWallLeftConstructionSignSprite.getX() + middleOfTopWallLeftConstructionSignSprite.getWidth()) {
			isClickOnHotspotX = true;
		}
		
		if (!isClickOnHotspotX) {
			return false;
		}
		
		hud.showUpgradePanel(UrinalUpgradeType.EXPAND_TOILET);
		return true;
	}
	
	//depending on tv or urinal, display a msg
	private void utilityDraggedMoveToGhostPosition() {
		
		// Moves the dragged urinal, or if none the dragged television, to the tile under its ghost
		// point. Errors get toasts: an occupied tile (with urinal or television wording), an
		// adjacent television, or carpet. Success and ERROR_NO_EFFECT show nothing.
		UrinalUtilityBase utilityToMove = inputHandler.draggingUrinal;
		if (utilityToMove == null) {
			utilityToMove = inputHandler.draggingTelevision;
			if (utilityToMove == null) {
				return;
			}
		}
		
		final int destPositionLine = UrinalUtil.convertWorldPositionToLine(utilityToMove.draggingGhostWorldX, utilityToMove.draggingGhostWorldY);
		final int destPositionCol = UrinalUtil.convertWorldPositionToCol(utilityToMove.draggingGhostWorldX, utilityToMove.draggingGhostWorldY);
		
		final UrinalUtilityType buildUtilityType = utilityToMove.type;
		UrinalCommandMoveUtilityToPosition cmdMoveUtility = new UrinalCommandMoveUtilityToPosition(
				utilityToMove, destPositionLine, destPositionCol, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//nothing
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_NO_EFFECT) {
					//nothing
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY) {
					if (buildUtilityType == UrinalUtilityType.URINAL) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_URINAL));
					} else {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_TV));
					}
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_EXISTING_ADJACENT_TV) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.ADJACENT_TV));
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_CARPET_POSITION) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.URINAL_ON_CARPET));
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdMoveUtility);
	}
	
	/**
	 * Sells the dragged urinal, or failing that the dragged television; the utility does the
	 * selling itself.
	 */
	private void sellDraggingUtility() {
		UrinalUtilityBase utilityToSell = inputHandler.draggingUrinal;
		if (utilityToSell == null) {
			utilityToSell = inputHandler.draggingTelevision;
			if (utilityToSell == null) {
				return;
			}
		}
		
		utilityToSell.sellUtility(new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//sold here
				}
			}
		});
	}
	
	private void janitorDraggedSetCleanToGhostPosition() {
		UrinalPersonJanitor janitorToMove = inputHandler.draggingJanitor;
		if (janitorToMove == null || !janitorToMove.isAcceptingMoveCommands()) {
			return;
		}
		
		final int cleanLine = UrinalUtil.convertWorldPositionToLine(janitorToMove.draggingGhostWorldX, janitorToMove.draggingGhostWorldY);
		final int cleanCol = UrinalUtil.convertWorldPositionToCol(janitorToMove.draggingGhostWorldX, janitorToMove.draggingGhostWorldY);
		
		UrinalCommandJanitorSetCleanPosition cmdJanitorClean = new UrinalCommandJanitorSetCleanPosition(
				janitorToMove, cleanLine, cleanCol, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//sent
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdJanitorClean);
	}
	
	/**
	 * Moves the dragged janitor's base to the tile under the ghost, only when the janitor accepts
	 * move commands and isMovingBase is set. A tile occupied by a utility or by a janitor gives
	 * the same toast; a carpet tile has its own.
	 */
	private void janitorDraggedMoveBasePosition() {
		UrinalPersonJanitor janitorToMove = inputHandler.draggingJanitor;
		if (janitorToMove == null || !janitorToMove.isAcceptingMoveCommands()) {
			return;
		}
		
		final int newBaseLine = UrinalUtil.convertWorldPositionToLine(janitorToMove.draggingGhostWorldX, janitorToMove.draggingGhostWorldY);
		final int newBaseCol = UrinalUtil.convertWorldPositionToCol(janitorToMove.draggingGhostWorldX, janitorToMove.draggingGhostWorldY);
		
		if (janitorToMove.isMovingBase) {
			janitorToMove.moveJanitorBaseToPosition(newBaseLine, newBaseCol, new UrinalResponseCallback() {
				@Override
				public void processResponseAsync(UrinalCommandAsyncResponse response) {
					if (response.responseType == UrinalCommandResponseType.SUCCESS) {
						//moved
					}
					else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_JANITOR));
					}
					else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_JANITOR));
					}
					else if (response.responseType == UrinalCommandResponseType.ERROR_CARPET_POSITION) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.JANITOR_ON_CARPET));
					}
				}
			});
		}
	}
	
	/**
	 * Fires the dragged janitor if it accepts move commands.
	 */
	private void fireDraggingJanitor() {
		UrinalPersonJanitor janitorToFire = inputHandler.draggingJanitor;
		if (janitorToFire == null || !janitorToFire.isAcceptingMoveCommands()) {
			return;
		}
		
		janitorToFire.fireJanitor(new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//fired
				}
			}
		});
	}
	
	/**
	 * A release within 400 ms of the touch down, and within 20 x screenSizeFactor HUD units of it
	 * on both axes, counts as a tap rather than a drag. In that case the wrong-click sound plays,
	 * a drag hint toast shows at most once per 3000 ms, and nothing is hired. Otherwise a hire
	 * command is queued for the tile under the release point.
	 */
	private void handleHudHireJanitorOnGhostPosition() {
		
		hud.showHudBuildButtonsAndHideTrashCan();

		//if dropped nearly same position where the touch down started - probably a double click
		if (inputHandler.lastTouchDownMs + 400 >= System.currentTimeMillis() &&
				Math.abs(inputHandler.lastTouchDownHudX - inputHandler.lastTouchUpHudX) <= (20 * screenSizeFactor) &&
				Math.abs(inputHandler.lastTouchDownHudY - inputHandler.lastTouchUpHudY) <= (20 * screenSizeFactor)) {

			if (lastWarnTouchAndDragMs + 3000 < System.currentTimeMillis()) {
				lastWarnTouchAndDragMs = System.currentTimeMillis();

				urinalGame.showToast(urinalGame.translationManager.getBuildDragErrorMessageDragToScreenCenter());
			}

			urinalGame.soundManager.playWrongClickSound();
			return;
		}

		int janitorBasePosLine = UrinalUtil.convertWorldPositionToLine(inputHandler.lastTouchUpWorldX, inputHandler.lastTouchUpWorldY);
		int janitorBasePosCol = UrinalUtil.convertWorldPositionToCol(inputHandler.lastTouchUpWorldX, inputHandler.lastTouchUpWorldY);

		UrinalCommandJanitorHire hireJanitorCommand = new UrinalCommandJanitorHire(
				janitorBasePosLine, janitorBasePosCol, false, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//hired
				} else if (response.responseType == UrinalCommandResponseType.ERROR_FAILED_NO_MONEY) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
				} else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_JANITOR));
				} else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_JANITOR));
				} else if (response.responseType == UrinalCommandResponseType.ERROR_CARPET_POSITION) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.JANITOR_ON_CARPET));
				}
			}
		});

		urinalGame.commandManager.addCommand(hireJanitorCommand);
	}
	
	/**
	 * Applies the same tap test as the hire drag, then queues a build of the dragged type at the
	 * release point in world coordinates. The type is copied into a final local, so the callback
	 * reports with the type of this build.
	 */
	private void handleHudBuildUtilityOnGhostPosition() {
		
		hud.showHudBuildButtonsAndHideTrashCan();
		
		//if dropped nearly same position where the touch down started - probably a double click
		if (inputHandler.lastTouchDownMs + 400 >= System.currentTimeMillis() && 
				Math.abs(inputHandler.lastTouchDownHudX - inputHandler.lastTouchUpHudX) <= (20 * screenSizeFactor) && 
				Math.abs(inputHandler.lastTouchDownHudY - inputHandler.lastTouchUpHudY) <= (20 * screenSizeFactor)) {
			
			if (lastWarnTouchAndDragMs + 3000 < System.currentTimeMillis()) {
				lastWarnTouchAndDragMs = System.currentTimeMillis();
				
				urinalGame.showToast(urinalGame.translationManager.getBuildDragErrorMessageDragToScreenCenter());
			}
			
			urinalGame.soundManager.playWrongClickSound();
			return;
		}
		
		final int buildWorldPosX = inputHandler.lastTouchUpWorldX;
		final int buildWorldPosY = inputHandler.lastTouchUpWorldY;
		final UrinalUtilityType buildUtilityType = hudDraggingBuildUtilityType;
		
		UrinalCommandBuildUtilityOnPosition buildUtilityCommand = new UrinalCommandBuildUtilityOnPosition(
				buildUtilityType, buildWorldPosX, buildWorldPosY, false, null, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//built
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_FAILED_NO_MONEY) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.NO_MONEY));
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_UTILITY) {
					if (buildUtilityType == UrinalUtilityType.URINAL) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_URINAL));
					} else {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_TV));
					}
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_OCCUPIED_WITH_JANITOR) {
					if (buildUtilityType == UrinalUtilityType.URINAL) {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_URINAL));
					} else {
						showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.OCCUPIED_POSITION_FOR_TV));
					}
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_EXISTING_ADJACENT_TV) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.ADJACENT_TV));
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_CARPET_POSITION) {
					showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.URINAL_ON_CARPET));
				}
			}
		});
		
		urinalGame.commandManager.addCommand(buildUtilityCommand);
	}
	
	/**
	 * Drops with a ghost x of 200 or more are sent to a urinal; lower x values send the mijao to
	 * the dropped point itself.
	 */
	private void mijaoDraggedSetDestToGhostPosition() {
		UrinalPersonMijao mijaoToMove = inputHandler.draggingMijao;
		if (mijaoToMove == null || !mijaoToMove.isAcceptingMoveCommands()) {
			return;
		}
		
		if (mijaoToMove.draggingGhostWorldX >= 200) {
			setDraggedMijaoDestPositionToUrinal();
		} else {
			setMijaoDestPositionToLeftArea();
		}
	}
	
	/**
	 * The urinal on the drop tile wins if its queue has a free spot; otherwise the nearby urinal
	 * with the smallest queue is used if it has room. With no urinal on the tile and none nearby,
	 * a toast is shown; with urinals found but all queues full, nothing happens.
	 */
	private void setDraggedMijaoDestPositionToUrinal() {
		
		UrinalPersonMijao mijaoToMove = inputHandler.draggingMijao;
		
		int destWorldCenterX = mijaoToMove.draggingGhostWorldX;
		int destWorldCenterY = mijaoToMove.draggingGhostWorldY;
		int destTileLine = UrinalUtil.convertWorldPositionToLine(destWorldCenterX, destWorldCenterY);
		int destTileCol = UrinalUtil.convertWorldPositionToCol(destWorldCenterX, destWorldCenterY);
		
		UrinalUtilityUrinal urinalExact = (UrinalUtilityUrinal) 
				currentMatch.getUtilityByPosition(destTileLine, destTileCol, UrinalUtilityType.URINAL);
		
		//if there is no exact or its queue is full, we can go for the second best choice
		UrinalUtilityUrinal urinalNearest = null;
		if (urinalExact == null || !urinalExact.queue.hasFreeSpot()) {
			urinalNearest = currentMatch.findNearbyUrinalWithSmallestQueue(destTileLine, destTileCol, true);
		}
		
		if (urinalExact == null && urinalNearest == null) {
			showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.DROPPING_MIJAO));
			return;
		}
		
		//if there is no place in the queue, we omit those urinals
		if (urinalNearest != null && !urinalNearest.queue.hasFreeSpot()) {
			urinalNearest = null;
		}
		
		//prefer the exact urinal, otherwise the second best choice
		UrinalUtilityUrinal selectedUrinal = null;
		if (urinalExact != null && urinalExact.queue.hasFreeSpot()) {
			selectedUrinal = urinalExact;
		}
		//exact is null or is with full queue, pick the second choice
		if (urinalNearest != null) {
			if (selectedUrinal == null && urinalNearest.queue.hasFreeSpot()) {
				selectedUrinal = urinalNearest;
			}
		}
		
		if (selectedUrinal == null) {
			//nothing to do here
			return;
		}
		
		UrinalCommandMijaoSetDestUrinal cmdMijaoDest = new UrinalCommandMijaoSetDestUrinal(mijaoToMove, selectedUrinal, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//nothing
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_UNREACHABLE_BY_MIJAO) {
					showPositionUnreachableToastIfApplicable();
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdMijaoDest);
	}
	
	/**
	 * Sends a random waiting mijao to the urinal just touched. The urinal comes from the sprite
	 * hit, else the tile hit, of the current touch down, or of the previous one with
	 * usePreviousTouchDown, and must be the same object as the handler's touched urinal. A full
	 * queue or no waiting mijao stops it. A success raises both touch counters that gate the
	 * reminder hints.
	 */
	private boolean sendRandomMijaoToClickedUrinalIfApplicable(boolean usePreviousTouchDown) {
		
		UrinalUtilityBase utilityToUse = inputHandler.lastTouchDownUtilityBySprite;
		if (usePreviousTouchDown) {
			utilityToUse = inputHandler.lastPreviousTouchDownUtilityBySprite;
		}
		if (utilityToUse == null || utilityToUse.type != UrinalUtilityType.URINAL) {
			utilityToUse = inputHandler.lastTouchDownUtilityByTile;
			if (usePreviousTouchDown) {
				utilityToUse = inputHandler.lastPreviousTouchDownUtilityByTile;
			}
		}
		
		if (utilityToUse == null || utilityToUse.type != UrinalUtilityType.URINAL) {
			return false;
		}
		
		UrinalUtilityUrinal refTouchDownUrinal = inputHandler.lastTouchDownUrinal;
		if (usePreviousTouchDown) {
			refTouchDownUrinal = inputHandler.lastPreviousTouchDownUrinal;
		}
		
		//we want the utility and the touch down urinal to be the same
		if (refTouchDownUrinal == null || utilityToUse != refTouchDownUrinal) {
			return false;
		}
		
		UrinalUtilityUrinal urinal = refTouchDownUrinal;
		
		if (urinal != null && !urinal.queue.hasFreeSpot()) {
			return false;
		}

		UrinalPersonMijao mijaoToMove = currentMatch.getRandomWaitingMijao();
		if (mijaoToMove == null) {
			return false;
		}
		
		//send a waiting mijao to the touched urinal
		UrinalCommandMijaoSetDestUrinal cmdMijaoDest = new UrinalCommandMijaoSetDestUrinal(mijaoToMove, urinal, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					++currentMatch.countInMatchOfSentMijoesToQueueUsingTouch;
					++currentMatch.countInDayOfSentMijoesToQueueUsingTouch;
					urinalGame.soundManager.playOneClickUrinalSound();
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_UNREACHABLE_BY_MIJAO) {
					showPositionUnreachableToastIfApplicable();
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdMijaoDest);
		return true;
	}
	
	protected void showPositionUnreachableToastIfApplicable() {
		//show this at most once every 15 seconds
		if (lastNotifyUnreachablePositionMs + 15000 <= System.currentTimeMillis()) {
			lastNotifyUnreachablePositionMs = System.currentTimeMillis();
			showToast(urinalGame.translationManager.getToastText(UrinalToastMessagesType.UNREACHABLE_POSITION));
		}
	}

	/**
	 * Sends the mijao straight to the ghost's world point; an unreachable point gives the
	 * throttled toast.
	 */
	private void setMijaoDestPositionToLeftArea() {
		UrinalPersonMijao mijaoToMove = inputHandler.draggingMijao;
		
		int destWorldCenterX = mijaoToMove.draggingGhostWorldX;
		int destWorldCenterY = mijaoToMove.draggingGhostWorldY;
		UrinalCommandMijaoSetDestPosition cmdMijaoDest = new UrinalCommandMijaoSetDestPosition(mijaoToMove, destWorldCenterX, destWorldCenterY, new UrinalResponseCallback() {
			@Override
			public void processResponseAsync(UrinalCommandAsyncResponse response) {
				if (response.responseType == UrinalCommandResponseType.SUCCESS) {
					//nothing
				}
				else if (response.responseType == UrinalCommandResponseType.ERROR_POSITION_UNREACHABLE_BY_MIJAO) {
					showPositionUnreachableToastIfApplicable();
				}
			}
		});
		urinalGame.commandManager.addCommand(cmdMijaoDest);
	}
	
	/**
	 * Drag dispatcher, skipped while a modal panel is visible. It checks in a fixed priority:
	 * janitor base, hire ghost, blocked urinal, mijao, existing utility, build ghost, then screen
	 * scroll; the first that applies stops the rest. Start checks need drag type NONE and movement
	 * past a threshold from the touch down. The thresholds are 15 for a blocked urinal, 20 for a
	 * janitor or mijao, 21 for other utilities and 30 for scrolling, all scaled by
	 * screenSizeFactor.
	 */
	public boolean handleTouchDraggedOnGrid() {
		if (hud.hasVisibleModalPanel()) {
			return false;
		}

		if (startDraggingJanitorBasePositionIfApplicable()) {
			return false;
		}
		if (continueDraggingJanitorBasePositionIfApplicable()) {
			return false;
		}
		
		if (continueDraggingHireJanitorIfApplicable()) {
			return false;
		}
		
		if (startDraggingBlockedUrinalIfApplicable()) {
			return false;
		}
		if (startDraggingMijaoIfApplicable()) {
			return false;
		}
		if (continueDraggingMijaoIfApplicable()) {
			return false;
		}
		
		if (startDraggingUtilityIfApplicable()) {
			return false;
		}
		if (continueDraggingExistingUtilityIfApplicable()) {
			return false;
		}
		if (continueDraggingBuildUtilityIfApplicable()) {
			return false;
		}
		
		if (startDraggingScreenIfApplicable()) {
			return false;
		}
		
		if (dragScreenIfApplicable()) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Keeps the hire ghost centred on the finger.
	 */
	private boolean continueDraggingHireJanitorIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_HUD_HIRE_JANITOR) {
			return false;
		}
		
		janitorDragGhostSprite.setPosition(
				inputHandler.lastTouchWorldX - janitorDragGhostSprite.getWidth() / 2f,
				inputHandler.lastTouchWorldY - janitorDragGhostSprite.getHeight() / 2f);
		return true;
	}
	
	private boolean continueDraggingBuildUtilityIfApplicable() {
		//only for build up a new utility
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_HUD_BUILD_UTILITY || buildUtilityDraggingSprite == null) {
			return false;
		}
		
		buildUtilityDraggingSprite.setPosition(
				inputHandler.lastTouchWorldX - buildUtilityDraggingSprite.getWidth() / 2f,
				inputHandler.lastTouchWorldY - buildUtilityDraggingSprite.getHeight() / 2f);
		return true;
	}
	
	private boolean continueDraggingExistingUtilityIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_EXISTING_UTILITY) {
			return false;
		}
		
		//dragging a urinal
		if (inputHandler.draggingUrinal != null) {
			inputHandler.draggingUrinal.draggingGhostWorldX = inputHandler.lastTouchWorldX;
			inputHandler.draggingUrinal.draggingGhostWorldY = inputHandler.lastTouchWorldY;
			return true;
		}
		
		//dragging a tv
		if (inputHandler.draggingTelevision != null) {
			inputHandler.draggingTelevision.draggingGhostWorldX = inputHandler.lastTouchWorldX;
			inputHandler.draggingTelevision.draggingGhostWorldY = inputHandler.lastTouchWorldY;
			return true;
		}
		return false;
	}
	
	/**
	 * Starts dragging a urinal with a blocked entrance once the finger moves 15 scaled units on
	 * either axis. The tile hit is preferred over the sprite hit, and non-urinals and unblocked
	 * urinals are ignored.
	 */
	private boolean startDraggingBlockedUrinalIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.NONE) {
			return false;
		}
		
		UrinalUtilityBase refDraggingUtilityBySprite = inputHandler.lastTouchDownUtilityBySprite;
		UrinalUtilityBase refDraggingUtilityByTile = inputHandler.lastTouchDownUtilityByTile;
		
		if (refDraggingUtilityBySprite != null && refDraggingUtilityBySprite.type != UrinalUtilityType.URINAL) {
			refDraggingUtilityBySprite = null;
		}
		if (refDraggingUtilityByTile != null && refDraggingUtilityByTile.type != UrinalUtilityType.URINAL) {
			refDraggingUtilityByTile = null;
		}
		
		UrinalUtilityUrinal refDraggingUrinalBySprite = null;
		UrinalUtilityUrinal refDraggingUrinalByTile = null;
		
		if (refDraggingUtilityBySprite != null) {
			refDraggingUrinalBySprite = (UrinalUtilityUrinal) refDraggingUtilityBySprite;
		}
		if (refDraggingUtilityByTile != null) {
			refDraggingUrinalByTile = (UrinalUtilityUrinal) refDraggingUtilityByTile;
		}
		
		if (refDraggingUrinalBySprite != null && !refDraggingUrinalBySprite.isEntranceBlocked) {
			refDraggingUrinalBySprite = null;
		}
		if (refDraggingUrinalByTile != null && !refDraggingUrinalByTile.isEntranceBlocked) {
			refDraggingUrinalByTile = null;
		}
		
		UrinalUtilityUrinal refDraggingUrinal = refDraggingUrinalByTile;
		if (refDraggingUrinal == null) {
			refDraggingUrinal = refDraggingUrinalBySprite;
		}
		
		if (refDraggingUrinal == null) {
			return false;
		}
		
		float deltaX = Math.abs(inputHandler.lastTouchHudX - inputHandler.lastTouchDownHudX);
		float deltaY = Math.abs(inputHandler.lastTouchHudY - inputHandler.lastTouchDownHudY);
		
		if (deltaX < (15 * screenSizeFactor)  && deltaY < (15 * screenSizeFactor)) {
			return false;
		}
		
		//init state
		inputHandler.dragType = UrinalMatchDragType.DRAGGING_EXISTING_UTILITY;
		inputHandler.draggingUrinal = refDraggingUrinal;
		inputHandler.draggingTelevision = null;
		
		refDraggingUrinal.draggingGhostWorldX = -999;
		refDraggingUrinal.draggingGhostWorldY = -999;
		
		//show the trash can
		hud.trashCanImg.setVisible(true);
		
		return true;
	}
	
	/**
	 * Starts dragging the touched urinal or television after 21 scaled units of movement. The
	 * sprite hit wins over the primary tile, and a sprite hit away from the utility's tile must
	 * lie inside the sprite bounds. The trash can is shown so the utility can be sold.
	 */
	private boolean startDraggingUtilityIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.NONE) {
			return false;
		}
		
		//touchdown utility can be from sprite or from tile, prio is sprite
		if (inputHandler.lastTouchDownUtilityBySprite == null && inputHandler.lastTouchDownUtilityByPrimaryTile == null) {
			return false;
		}
		
		//if touch down had a sprite reference, we must be sure we touched down over it
		if (inputHandler.lastTouchDownUtilityBySprite != null && 
				(inputHandler.lastTouchDownUtilityBySprite.getPositionLine() != inputHandler.lastTouchDownLine ||
				inputHandler.lastTouchDownUtilityBySprite.getPositionCol() != inputHandler.lastTouchDownCol)
				&& !inputHandler.lastTouchDownUtilityBySprite.utilitySprite.getBoundingRectangle().contains(
				inputHandler.lastTouchDownWorldX,
				inputHandler.lastTouchDownWorldY)) {
			return false;
		}

		float deltaX = Math.abs(inputHandler.lastTouchHudX - inputHandler.lastTouchDownHudX);
		float deltaY = Math.abs(inputHandler.lastTouchHudY - inputHandler.lastTouchDownHudY);
		
		if (deltaX < (21 * screenSizeFactor) && deltaY < (21 * screenSizeFactor)) {
			return false;
		}
		
		//init state
		UrinalUtilityBase urinalToDragg = inputHandler.lastTouchDownUtilityBySprite;
		if(urinalToDragg == null) {
			urinalToDragg = inputHandler.lastTouchDownUtilityByPrimaryTile;
		}
		
		inputHandler.dragType = UrinalMatchDragType.DRAGGING_EXISTING_UTILITY;
		inputHandler.draggingUrinal = null;
		inputHandler.draggingTelevision = null;
		
		if (urinalToDragg.type == UrinalUtilityType.URINAL) {
			inputHandler.draggingUrinal = (UrinalUtilityUrinal) urinalToDragg;
		}
		else if (urinalToDragg.type == UrinalUtilityType.TELEVISION) {
			inputHandler.draggingTelevision = (UrinalUtilityTelevision) urinalToDragg;
		}
		
		urinalToDragg.draggingGhostWorldX = -999;
		urinalToDragg.draggingGhostWorldY = -999;
		
		//show the trash can
		hud.trashCanImg.setVisible(true);
		
		return true;
	}
	
	private boolean continueDraggingJanitorBasePositionIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_EXISTING_JANITOR_BASE || inputHandler.draggingJanitor == null) {
			return false;
		}
		
		inputHandler.draggingJanitor.draggingGhostWorldX = inputHandler.lastTouchWorldX;
		inputHandler.draggingJanitor.draggingGhostWorldY = inputHandler.lastTouchWorldY;
		return true;
	}
	
	/**
	 * Starts moving a touched janitor's base after 20 scaled units; isMovingBase tells the release
	 * and ghost code to treat it as a base move.
	 */
	private boolean startDraggingJanitorBasePositionIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.NONE || inputHandler.lastTouchDownJanitor == null) {
			return false;
		}

		float deltaX = Math.abs(inputHandler.lastTouchHudX - inputHandler.lastTouchDownHudX);
		float deltaY = Math.abs(inputHandler.lastTouchHudY - inputHandler.lastTouchDownHudY);

		if (deltaX < (20 * screenSizeFactor) && deltaY < (20 * screenSizeFactor)) {
			return false;
		}

		//init state
		inputHandler.dragType = UrinalMatchDragType.DRAGGING_EXISTING_JANITOR_BASE;
		inputHandler.draggingJanitor = inputHandler.lastTouchDownJanitor;
		inputHandler.draggingJanitor.draggingGhostWorldX = -999;
		inputHandler.draggingJanitor.draggingGhostWorldY = -999;
		inputHandler.draggingJanitor.isMovingBase = true;

		//show the trash can
		hud.trashCanImg.setVisible(true);

		return true;
	}
	
	private boolean continueDraggingMijaoIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_MIJAO || inputHandler.draggingMijao == null) {
			return false;
		}
		
		inputHandler.draggingMijao.draggingGhostWorldX = inputHandler.lastTouchWorldX;
		inputHandler.draggingMijao.draggingGhostWorldY = inputHandler.lastTouchWorldY;
		return true;
	}
	
	/**
	 * Starts dragging a touched mijao that accepts move commands after 20 scaled units of
	 * movement.
	 */
	private boolean startDraggingMijaoIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.NONE || inputHandler.lastTouchDownMijao == null 
				|| !inputHandler.lastTouchDownMijao.isAcceptingMoveCommands()) {
			return false;
		}
		
		float deltaX = Math.abs(inputHandler.lastTouchHudX - inputHandler.lastTouchDownHudX);
		float deltaY = Math.abs(inputHandler.lastTouchHudY - inputHandler.lastTouchDownHudY);
		
		if (deltaX < (20 * screenSizeFactor) && deltaY < (20 * screenSizeFactor)) {
			return false;
		}
		
		//init state
		inputHandler.dragType = UrinalMatchDragType.DRAGGING_MIJAO;
		inputHandler.draggingMijao = inputHandler.lastTouchDownMijao;
		inputHandler.draggingMijao.draggingGhostWorldX = -999;
		inputHandler.draggingMijao.draggingGhostWorldY = -999;
		
		return true;
	}
	
	/**
	 * Only vertical movement over 30 scaled units starts a screen scroll. Starting one resets the
	 * reference point, so the first step counts from here, and refreshes the drag limits.
	 */
	private boolean startDraggingScreenIfApplicable() {
		if (inputHandler.dragType != UrinalMatchDragType.NONE) {
			return false;
		}
		
		float deltaY = Math.abs(inputHandler.lastTouchHudY - inputHandler.lastTouchDownHudY);
		
		if (deltaY > 30f*screenSizeFactor) {
			//init state
			inputHandler.dragType = UrinalMatchDragType.DRAGGING_SCREEN;
			
			//reset consideredDrag variables
			inputHandler.lastTouchDragConsideredHudX = inputHandler.lastTouchHudX;
			inputHandler.lastTouchDragConsideredHudY = inputHandler.lastTouchHudY;
			
			//put the current drag boundaries
			updateCameraDragBoundaries();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Debug scroll: 50 world units per step, kept inside the drag limits.
	 */
	public void dragScreenDebugViaScroll(int deltaY) {
		cameraMatch.position.y += deltaY * 50;
		cameraMatch.position.y = MathUtils.clamp(cameraMatch.position.y, cameraMinPosY, cameraMaxPosY);
		cameraMatch.update();
	}
	
	/**
	 * Moves the camera by the vertical HUD movement since the last step times the world units per
	 * pixel, clamps it, then refreshes the visible area and the person entry line. The reference
	 * point is updated every step, so only new movement counts.
	 */
	private boolean dragScreenIfApplicable() {
		
		if (inputHandler.dragType != UrinalMatchDragType.DRAGGING_SCREEN) {
			return false;
		}
		
		//get delta in y
		float deltaY = inputHandler.lastTouchHudY - inputHandler.lastTouchDragConsideredHudY;
		
		//update considered Y coordinates
		inputHandler.lastTouchDragConsideredHudX = inputHandler.lastTouchHudX;
		inputHandler.lastTouchDragConsideredHudY = inputHandler.lastTouchHudY;
		
		cameraMatch.position.y -= lastDeltaWorldPerPixelHeight * deltaY;
		cameraMatch.position.y = MathUtils.clamp(cameraMatch.position.y, cameraMinPosY, cameraMaxPosY);
		cameraMatch.update();
		
		//recalculate visible area of screen for other applications
		recalculateScreenVisibleArea();
		recalculateEntryPositionForPersons();
		return true;
	}
	
	/**
	 * Unprojects the two HUD gap edges into world y. Taking the min and max keeps the result
	 * correct whichever edge ends up higher after the y flip between project and unproject.
	 */
	private void recalculateScreenVisibleArea() {

		//place square to be projected
		float topHudVisibleY = hud.topHudBkgPanel.getY();
		float bottomHudVisibleY = hud.bottomHudBkgPanel.getTop();

		tempProjectCoords1.set(0, bottomHudVisibleY, 0);
		tempProjectCoords2.set(getScreenWidth(), topHudVisibleY, 0);

		//project this corner in main screen coord and then unproject to the current camera
		mainStage.getCamera().project(tempProjectCoords1);
		mainStage.getCamera().project(tempProjectCoords2);
		cameraMatch.unproject(tempProjectCoords1);
		cameraMatch.unproject(tempProjectCoords2);

		visibleAreaMinY = Math.min(tempProjectCoords1.y, tempProjectCoords2.y);
		visibleAreaMaxY = Math.max(tempProjectCoords1.y, tempProjectCoords2.y);
		visibleAreaHeight = Math.abs(visibleAreaMaxY - visibleAreaMinY);
	}
	
	private void updateCameraDragBoundaries() {

		int minVisibleLine = currentMatch.getToiletUnlockedAreaLineStart() - 2;
		int maxVisibleLine = currentMatch.getToiletUnlockedAreaLineEnd() + 3;

		//camera limits keep the lines from min to max inside the visible area
		cameraMinPosY = (minVisibleLine * 100) + (visibleAreaHeight / 2f) + deltaYToFixCameraCenter;
		cameraMaxPosY = (maxVisibleLine * 100) - (visibleAreaHeight / 2f) + deltaYToFixCameraCenter;

		//if the map has lesser height than the visible area, we just freeze it on the middle
		if (cameraMinPosY > cameraMaxPosY) {
			cameraMinPosY = (cameraMinPosY + cameraMaxPosY) / 2f;
			cameraMaxPosY = cameraMinPosY;
		}
		
		cameraMatch.position.y = MathUtils.clamp(cameraMatch.position.y, cameraMinPosY, cameraMaxPosY);
		cameraMatch.update();

		//now that we actually applied the restriction on camera, the visible area might be different
		//so we just update it
		recalculateScreenVisibleArea();
	}
	
	/**
	 * Unprojects window points (1000, 1000) and (1001, 999): one pixel right and, since window y
	 * grows downward, one pixel up. The differences are world units per pixel on each axis; these
	 * equal the zoom when zoom 1 shows one world unit per pixel.
	 */
	private void updateWorldPerPixelRatio() {
		tempProjectCoords1.x = 1000;
		tempProjectCoords1.y = 1000;
		cameraMatch.unproject(tempProjectCoords1);
		
		float startWorldCoordX = tempProjectCoords1.x;
		float startWorldCoordY = tempProjectCoords1.y;
		
		tempProjectCoords1.x = 1001;
		tempProjectCoords1.y = 999;
		cameraMatch.unproject(tempProjectCoords1);
		
		lastDeltaWorldPerPixelWidth = tempProjectCoords1.x - startWorldCoordX;
		lastDeltaWorldPerPixelHeight = tempProjectCoords1.y - startWorldCoordY;
		
		//we also update the camera boundaries at this point, at the same time
		updateCameraDragBoundaries();
	}
	
	@Override
	protected void updateToastZIndex() {
		//keep the toast above everything else
		toastContainer.toFront();
	}
	
	/**
	 * The entry line is the camera's y / 100, rounded, and kept from two lines above the start to
	 * two below the end of the unlocked area; y 1340 gives 13. Floors and baseboards are rebuilt
	 * when it changes.
	 */
	private void recalculateEntryPositionForPersons() {
		//entry line follows the camera, kept some lines away from the toilet limits
		int minLine = currentMatch.getToiletUnlockedAreaLineStart() + 2;
		int maxLine = currentMatch.getToiletUnlockedAreaLineEnd() - 2;

		int newEntryLine = Math.round(cameraMatch.position.y / 100f);
		int oldEntryLine = currentMatch.personEntryLine;

		currentMatch.personEntryLine = MathUtils.clamp(newEntryLine, minLine, maxLine);

		//if it changed, we update the floors and baseboards
		if (newEntryLine != oldEntryLine) {
			currentMatch.rebuildToiletFloorsAndBaseboards();
		}
	}
	
	/**
	 * Only raises the flag; this method does no further check itself.
	 */
	public void onModalPanelVisibilityChanged() {
		isPendingModalPanelVisibilityCheck = true;
	}
	
	/**
	 * Shows the rating question when it is due, and returns whether it did.
	 */
	public boolean askForRatingIfApplicable() {
		
		if (!isAskForRatingPending()) {
			return false;
		}
		
		showRateGameDialog();
		return true;
	}
	
	/**
	 * The rating question itself, also asked on demand from the HUD's settings menu.
	 */
	public void showRateGameDialog() {
		//close current dialog, if any
		closeShowingDialogfIfOpen();
		
		// Any open dialog is closed first, so the rating question replaces it. Yes and
		// remind-later both close it and post their game call to the main thread. After showing,
		// the title font is enlarged 1.2 times and the body font 1.3 times.
		currentShowingDialog = new UrinalDefaultDialog(
				urinalGame, urinalGame.translationManager.getDialogTitleText(UrinalDialogMessagesType.RATE_GAME),
				urinalGame.translationManager.getDialogBodyText(UrinalDialogMessagesType.RATE_GAME))
				.addYesNoButtons(
						new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								urinalGame.soundManager.playButtonSound();
								closeShowingDialogfIfOpen();
								urinalGame.runtimeManager.postRunnableOnMainThread(
										new Runnable() {
											@Override
											public void run() {
												urinalGame.userAcceptedToRate();
											}
										});
							}
						},
						new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {
								urinalGame.soundManager.playButtonSound();
								closeShowingDialogfIfOpen();
								urinalGame.runtimeManager.postRunnableOnMainThread(
										new Runnable() {
											@Override
											public void run() {
												urinalGame.userAskedToRemindLaterRate();
											}
										});
							}
						}
				).show(mainStage);
		currentShowingDialog.titleLabel.setFontScale(currentShowingDialog.titleLabel.getFontScaleX() * 1.2f);
		currentShowingDialog.bodyLabel.setFontScale(currentShowingDialog.bodyLabel.getFontScaleX() * 1.3f);
	}
	
	/**
	 * Due when forced by debug, or when rating is not finished, at least 6 days have been played,
	 * and the delay since the last remind-later has passed. The delay is 115200000 ms (32 hours),
	 * doubled to 64 hours after more than 2 remind-laters.
	 */
	private boolean isAskForRatingPending() {
		
		if (UrinalConfigDebug.is_DEBUG_FORCE_SHOW_RATING()) {
			return true;
		}
		
		if (urinalGame.prefsManager.isRatingFinished()) {
			return false;
		}
		
		if (urinalGame.prefsManager.getNumberOfDaysPlayed() < 6) {
			return false;
		}
		
		//time delay to ask again
		long delayForRemindMeLaterMs = 115200000L;
		//double that if it has been postponed more than 2 times
		if (urinalGame.prefsManager.getRemindMeLaterCount() > 2) {
			delayForRemindMeLaterMs *= 2;
		}
		
		long lastRemindMeLaterMs = urinalGame.prefsManager.getRateLastRemindMeLater();
		if (lastRemindMeLaterMs + delayForRemindMeLaterMs > System.currentTimeMillis()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Starts a banner period; updateBannerVisibility shows the banner and ends the period after
	 * 185000 ms.
	 */
	public void activateShowingBannerPeriod() {
		needsToShowBanner = true;
		startedShowingBannerMs = System.currentTimeMillis();
	}

	/**
	 * Square hit test with side rat.getSize(), centred on a living rat; with a dead or absent rat
	 * the result is false.
	 */
	public boolean isTouchOnRat(int touchWorldX, int touchWorldY) {
		//get rat
		UrinalRat rat = currentMatch.getCurrentRatIfAlive();
		if (rat == null) {
			return false;
		}

		if (Math.abs(rat.ratWorldXPos - touchWorldX) > rat.getSize() / 2f) {
			return false;
		}
		if (Math.abs(rat.ratWorldYPos - touchWorldY) > rat.getSize() / 2f) {
			return false;
		}

		return true;
	}
	
	/**
	 * Queues a force-enter of the next mijao only when the button is visible and both the touch
	 * down and this touch up are on it, so sliding onto the button does not trigger it. Success
	 * plays the button sound; an already emptied line is ignored.
	 */
	private boolean handleClickForceEnterMijaoIfApplicable() {
		
		boolean handled = false;
		if (btnForceNextMijaoIsVisible 
				&& isTouchOnForceNextMijaoButton(inputHandler.lastTouchUpWorldX, inputHandler.lastTouchUpWorldY)) {
			
			//only if the touch down was on the button as well
			//this avoids sending it by accident
			if (inputHandler.lastTouchDownIsForceNextMijao) {
				UrinalCommandForceEnterNextMijao enterNextCmd = new UrinalCommandForceEnterNextMijao(new UrinalResponseCallback() {
					@Override
					public void processResponseAsync(UrinalCommandAsyncResponse response) {
						if (response.responseType == UrinalCommandResponseType.SUCCESS) {
							urinalGame.soundManager.playButtonForceNextMijao();
						}
						else if (response.responseType == UrinalCommandResponseType.ERROR_ALL_MIJOES_RELEASED_ALREADY) {
							//not visible anymore
						}
					}
				});
				urinalGame.commandManager.addCommand(enterNextCmd);
				handled = true;
			}
		}
		
		return handled;
	}
	
	/**
	 * Inclusive bounds test against the button's last drawn position; false while the button is
	 * hidden.
	 */
	public boolean isTouchOnForceNextMijaoButton(int worldX, int worldY) {
		
		if (!btnForceNextMijaoIsVisible) {
			return false;
		}
		
		//touch must be inside the button bounds
		if (worldX < btnForceNextMijaoSprite.getX()) {
			return false;
		}
		if (worldY < btnForceNextMijaoSprite.getY()) {
			return false;
		}
		if (worldX > btnForceNextMijaoSprite.getX() + btnForceNextMijaoSprite.getWidth()) {
			return false;
		}
		if (worldY > btnForceNextMijaoSprite.getY() + btnForceNextMijaoSprite.getHeight()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Drives the button's pressed look: it turns checked while a touch that went down on the
	 * button is held, and unchecked as soon as the touch lifts or moves off the button.
	 */
	private void updateForceNextMijaoStateIfNeeded() {
		
		//pressed state follows the touch on the button
		if (!btnForceNextMijaoSprite.isChecked()) {
			if (inputHandler.isTouched()) {
				if (isTouchOnForceNextMijaoButton(inputHandler.lastTouchDownWorldX, inputHandler.lastTouchDownWorldY)) {
					if (inputHandler.lastTouchDownIsForceNextMijao) {
						btnForceNextMijaoSprite.setChecked(true);
					}
				}
			}
		}
		
		if (!inputHandler.isTouched()) {
			btnForceNextMijaoSprite.setChecked(false);
			return;
		}
		
		//get current touch
		if (!isTouchOnForceNextMijaoButton(inputHandler.lastTouchWorldX, inputHandler.lastTouchWorldY)) {
			btnForceNextMijaoSprite.setChecked(false);
			return;
		}
	}
	
	/**
	 * When the match asks for it, refreshes the static urinal level, the urinal ghost region, the
	 * HUD urinal button and all urinal sprites.
	 */
	private void updateUrinalSpritesIfNeeded() {
		if (!currentMatch.pendingUrinalSpriteUpdate) {
			return;
		}
		currentMatch.pendingUrinalSpriteUpdate = false;
		UrinalUtilityUrinal.updateLevel();
		urinalDragGhostSprite.setRegion(urinalGame.texManager.getUrinalTexture(UrinalDirectionType.RIGHT, UrinalUtilityUrinal.urinalLevel, 0));
		
		hud.updateUrinalBtnTexture();
		currentMatch.updateUrinalsSprite();
	}
	
	/**
	 * Refreshes the television level and sets the ghost region to frame 0 of the level 1 animation
	 * for level 1 or below, or of the level 2 animation otherwise, then refreshes the HUD button
	 * and urinal sprites.
	 */
	private void updateTelevisionsSpritesIfNeeded() {
		if (!currentMatch.pendingTelevisionSpriteUpdate) {
			return;
		}
		currentMatch.pendingTelevisionSpriteUpdate = false;
		UrinalUtilityTelevision.updateLevel();
		
		if (UrinalUtilityTelevision.televisionLevel <= 1) {
			televisionDragGhostSprite.setRegion(urinalGame.texManager.matchTvAnimLevel1.get(0));
		} else {
			televisionDragGhostSprite.setRegion(urinalGame.texManager.matchTvAnimLevel2.get(0));
		}
		
		hud.updateUrinalBtnTexture();
		currentMatch.updateUrinalsSprite();
	}
	
	/**
	 * Refreshes the static janitor level and the HUD janitor button when the pending flag is set.
	 */
	private void updateJanitorsLevelIfNeeded() {
		if (!currentMatch.pendingJanitorUpdate) {
			return;
		}
		currentMatch.pendingJanitorUpdate = false;
		UrinalPersonJanitor.updateLevel();
		hud.updateJanitorBtnTexture();
	}
	
	/**
	 * Refreshes the HUD television button when the pending flag is set.
	 */
	private void updateTelevisionUnlockedIfNeeded() {
		if (!currentMatch.pendingTelevisionUnlockedUpdate) {
			return;
		}
		currentMatch.pendingTelevisionUnlockedUpdate = false;
		hud.updateTelevisionBtnTexture();
	}
}
