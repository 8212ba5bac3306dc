/*
 * Loads the game's texture atlases, bitmap fonts and dialog skin with libGDX and exposes the
 * regions as public fields that other code reads directly. initializeTextures loads what stays
 * resident for the whole run: the common atlases, fonts, the language pack and the dialog skin, in
 * an order the skin depends on. loadMainMenuTextures and loadMatchTextures bring in
 * screen-specific atlases on demand, and each of their loaders does nothing while its atlas is
 * already loaded. The main-menu atlas can be disposed and later reloaded, which resets only its
 * atlas field. The getter methods turn game enums and grid positions into loaded regions, and they
 * read fields that stay null until the matching loader has run.
 */
package com.altarex.urinal.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalAnimationHelperTextureList;
import com.altarex.urinal.model.type.UrinalBoostType;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalShopDiamondPackType;
import com.altarex.urinal.model.type.UrinalShopPerkItemType;
import com.altarex.urinal.model.type.UrinalUnhappinessSourceType;

/**
 * Constructing the manager reads no files. Every atlas field is private and every region, font and
 * skin field is public, so callers depend on the load order rather than on accessors.
 */
@SuppressWarnings("SpellCheckingInspection") public class UrinalTextureManager {

    /**
     * Number of character styles loaded per direction. It sizes the first dimension of the three
     * matchMijao arrays and bounds the style loop in loadMatchCharsTextures, which looks up names
     * from matchmijao0 to matchmijao5. Raising it needs matching regions in matchChars.atlas,
     * since findRegions returns an empty array for a name the atlas lacks.
     */
    public static final int TOTAL_MIJOES_STYLES = 6;
    /**
     * VIP levels per type, numbered 0 and 1 in names such as matchvip0lvl1walk; it sizes the
     * second dimension of the three matchVip arrays.
     */
    public static final int TOTAL_VIP_LEVELS = 2;
    /**
     * Read only by loadLangTextures, which asks this game's translation manager for the language
     * image pack file name.
     */
    private final UrinalGame urinalGame;

    /**
     * Six fonts are created in loadFontTextures. Only the two regular par fonts get Linear
     * filtering and the glyph edge adjustment; the other four keep their texture's default filter.
     */
    public BitmapFont fontParBoldColor;
    public BitmapFont fontParBoldWhite;
    public BitmapFont fontParRegularColor;
    public BitmapFont fontParRegularWhite;
    public BitmapFont fontEgbColor;
    public BitmapFont fontEgbWhite;

    /**
     * Built by loadDialogSkin from fontParRegularWhite and commonDialogBkg, so it is null until
     * initializeTextures has finished.
     */
    public Skin dialogSkin;
    /**
     * Region fields stay null until the loader for their atlas runs. findRegion also yields null
     * for a name the atlas lacks, while findRegions yields an empty array.
     */
    public AtlasRegion commonDiamond;
    public TextureAtlas.AtlasRegion commonWhiteSquare;
    public AtlasRegion commonDialogBkg;
    public AtlasRegion commonLangShopTagSold;
    public AtlasRegion commonToastCornerLeft;
    public AtlasRegion commonToastCornerRight;
    public AtlasRegion commonToastCenterConnector;
    public AtlasRegion commonToastGuy;
    /**
     * Comes from the language pack atlas, so its image follows the selected image pack rather than
     * matchHud.atlas.
     */
    public TextureRegion commonLangMatchHudTutorialStepVips;
    /**
     * Each findRegions array holds every indexed frame stored under one name, ordered from the
     * smallest index to the largest. How the frames are used is up to the readers of these fields.
     */
    public Array<AtlasRegion> commonLangUpgradeBtnExpand;
    public Array<AtlasRegion> commonLangUpgradeBtnUnlock;
    public Array<AtlasRegion> commonLangShopBtnBuy;
    public Array<AtlasRegion> commonLangShopBtnWatch;
    public Array<AtlasRegion> commonLangBtnCloseMatchEndPanel;
    public Array<AtlasRegion> commonLangBtnLogoutGPG;
    public Array<AtlasRegion> commonDiamondBtnShop;

    /**
     * dialogBtnOk is filled from the common atlas, while the Yes, No and Cancel frames come from
     * the language atlas.
     */
    public Array<AtlasRegion> dialogBtnOk;
    public Array<AtlasRegion> dialogBtnYes;
    public Array<AtlasRegion> dialogBtnNo;
    public Array<AtlasRegion> dialogBtnCancel;

    public AtlasRegion splashBkg;
    public AtlasRegion splashLogo;
    private TextureAtlas splashTexAtlas;

    /**
     * Filled by loadMainStaticTextures from mainmenu.atlas. A load that follows either main-menu
     * dispose method assigns all of them again.
     */
    public AtlasRegion mainMenuBkg;
    public AtlasRegion mainMenuLogo;
    public AtlasRegion mainMenuPipesBkg;
    public AtlasRegion mainMenuScoresPanel;
    public AtlasRegion mainMenuPeesPanel;
    public AtlasRegion mainMenuDiamondPack1k;
    public AtlasRegion mainMenuDiamondPack5k;
    public AtlasRegion mainMenuDiamondPack10k;
    public Array<AtlasRegion> mainMenuBtnPlay;
    public Array<AtlasRegion> mainMenuDiamondTabPerks;
    public Array<AtlasRegion> mainMenuDiamondTabDiamonds;
    public AtlasRegion mainMenuDiamondShopScrollBar;
    public AtlasRegion mainMenuDiamondShopItemLineBkg;
    public AtlasRegion mainMenuDiamondShopBkg;
    public Array<AtlasRegion> mainMenuDiamondShopBtnClose;
    public Array<AtlasRegion> mainMenuTutorialCheckbox;
    public Array<AtlasRegion> mainMenuBtnLoginGPG;
    public AtlasRegion mainMenuIconControllerGPG;
    public AtlasRegion mainMenuBtnAchievementsGC;
    public Array<AtlasRegion> mainMenuBtnAchievementsGPG;
    public AtlasRegion mainMenuBtnLeaderboardGC;
    public Array<AtlasRegion> mainMenuBtnLeaderboardGPG;
    public Array<AtlasRegion> mainMenuBtnLoginGC;

    /**
     * Perk shop icons, also taken from mainmenu.atlas and handed out by getShopPerksItemIcon. The
     * SingleUse variants are separate regions whose names end in singleuse.
     */
    public AtlasRegion perkShopAutoWatchVideo;
    public AtlasRegion perkShopDiscountedBoosts;
    public AtlasRegion perkShopDiscountedConstructions;
    public AtlasRegion perkShopDiscountedJanitor;
    public AtlasRegion perkShopDiscountedUpgrades;
    public AtlasRegion perkShopExpandedToilet;
    public AtlasRegion perkShopExtraBoostSlot;
    public AtlasRegion perkShopRemoveAds;
    public AtlasRegion perkShopSkinChristmas;
    public AtlasRegion perkShopStartWithAllBoosts;
    public AtlasRegion perkShopStartWithBoostClean;
    public AtlasRegion perkShopStartWithBoostHappy;
    public AtlasRegion perkShopStartWithBoostSpeed;
    public AtlasRegion perkShopStartWithExtraCash;
    public AtlasRegion perkShopDiscountedBoostsSingleUse;
    public AtlasRegion perkShopDiscountedConstructionsSingleUse;
    public AtlasRegion perkShopDiscountedJanitorSingleUse;
    public AtlasRegion perkShopDiscountedUpgradesSingleUse;
    public AtlasRegion perkShopExpandedToiletSingleUse;
    public AtlasRegion perkShopStartWithAllBoostsSingleUse;
    public AtlasRegion perkShopStartWithExtraCashSingleUse;
    public AtlasRegion perkShopExtraContinueGame;

    /**
     * HUD regions from matchHud.atlas, set by loadMatchHudTextures when loadMatchTextures runs.
     */
    public AtlasRegion matchHudDayIconShadow;
    public AtlasRegion matchHudDayIconMorningStart;
    public AtlasRegion matchHudDayIconAfternoonStart;
    public AtlasRegion matchHudDayIconEveningStart;
    public AtlasRegion matchHudDayIconDayFinish;
    public Array<AtlasRegion> matchHudForceNextMijaoBtn;
    public AtlasRegion matchHudTopBoxMoney;
    public AtlasRegion matchHudTopProgressBar;
    public AtlasRegion matchHudTopBoxLives;
    public AtlasRegion matchHudTopBoxDay;
    public TextureAtlas.AtlasRegion matchHudTopLivesCounter;
    public Array<AtlasRegion> matchHudTopBtnOpenSettingsMenu;
    public Array<AtlasRegion> matchHudBottomButtonBkg;
    public AtlasRegion matchHudBottomButtonLockedIcon;
    public AtlasRegion matchHudBottomBoostClean;
    public AtlasRegion matchHudBottomBoostHappy;
    public AtlasRegion matchHudBottomBoostSpeed;
    public AtlasRegion matchHudBottomBuildTelevisionLevel0;
    public AtlasRegion matchHudBottomBuildTelevisionLevel1;
    public AtlasRegion matchHudBottomBuildTelevisionLevel2;
    public Array<AtlasRegion> matchHudBottomUpgradeOpen;
    public Array<AtlasRegion> matchHudBottomAccelerateGame;
    public AtlasRegion matchHudBottomBuildUrinalLevel1;
    public AtlasRegion matchHudBottomBuildUrinalLevel2;
    public AtlasRegion matchHudBottomBuildUrinalLevel3;
    public AtlasRegion matchHudBottomBuildUrinalLevel4;
    public AtlasRegion matchHudBottomBuildJanitorLevel1;
    public AtlasRegion matchHudBottomBuildJanitorLevel2;
    public AtlasRegion matchHudBottomBuildJanitorLevel3;
    public AtlasRegion matchHudBottomBuildJanitorLevel4;
    public AtlasRegion matchHudPeeIcon;
    public AtlasRegion matchHudShopBkg;
    public AtlasRegion matchHudShopScrollBar;
    public AtlasRegion matchHudShopItemLineBkg;
    public AtlasRegion matchHudShopItemBoostCash;
    public AtlasRegion matchHudShopItemBoostClean;
    public AtlasRegion matchHudShopItemBoostHappy;
    public AtlasRegion matchHudShopItemBoostLife;
    public AtlasRegion matchHudShopItemBoostSpeed;

    public AtlasRegion matchHudTutorialBkg;
    /**
     * Declared as TextureRegion even though findRegion returns an AtlasRegion, a subclass, so
     * callers see only the base type.
     */
    public TextureRegion matchHudTutorialStepFinalGoal;
    public TextureRegion matchHudTutorialStepHappiness;
    public TextureRegion matchHudTutorialStepBuildingUtilities;
    public TextureRegion matchHudTutorialStepUsingJanitors;
    public TextureRegion matchHudTutorialStepDayPeriods;
    public TextureRegion matchHudTutorialStepCustomers;
    public TextureRegion matchHudTutorialStepWelcome;

    public Array<AtlasRegion> matchHudTopMenuSound;
    public Array<AtlasRegion> matchHudTopMenuMusic;
    public Array<AtlasRegion> matchHudTopMenuRateGame;
    public Array<AtlasRegion> matchHudTopMenuExitGame;

    /**
     * Filled from the language atlas during initializeTextures, unlike the rest of the upgrade
     * panel regions, which wait for the HUD atlas.
     */
    public Array<AtlasRegion> matchHudUpgradeBtnUpgrade;
    public AtlasRegion matchHudUpgradeTagAlreadyHas;
    public TextureRegion matchHudUpgradeIconExpand;
    public TextureRegion matchHudUpgradeIconIncreasePrice;
    public TextureRegion matchHudUpgradeIconRadio;
    public TextureRegion matchHudUpgradeIconTelevision;
    public TextureRegion matchHudUpgradeIconExtraTip1;
    public TextureRegion matchHudUpgradeIconExtraTip2;
    public TextureRegion matchHudUpgradeIconExtraTip3;
    public TextureRegion matchHudUpgradeIconJanitorLevel1;
    public TextureRegion matchHudUpgradeIconJanitorLevel2;
    public TextureRegion matchHudUpgradeIconJanitorLevel3;
    public TextureRegion matchHudUpgradeIconJanitorLevel4;
    public TextureRegion matchHudUpgradeIconUrinalLevel1;
    public TextureRegion matchHudUpgradeIconUrinalLevel2;
    public TextureRegion matchHudUpgradeIconUrinalLevel3;
    public TextureRegion matchHudUpgradeIconUrinalLevel4;
    /**
     * Indexed by graphic level 0..1, then dirt 0..2, then direction 0..3. It is filled from names
     * built as matchurinal + level + x + dirt + x + direction and is read through
     * getUrinalTexture.
     */
    public AtlasRegion[][][] matchUrinal = new AtlasRegion[2][3][4];
    /**
     * Indexed by direction 0..1, then frame 0..12, from names such as matchurinalmusicamin1x12.
     */
    public AtlasRegion[][] matchUrinalMusicAnim = new AtlasRegion[2][13];
    public Array<AtlasRegion> matchUrinalQueueArrows;
    public AtlasRegion matchUrinalQueue;
    public Array<AtlasRegion> matchDirtyFloors;
    public Array<AtlasRegion> matchDirtyFlies;
    /**
     * Holds walltoppattern1 to walltoppattern4 at indexes 0 to 3.
     */
    public AtlasRegion[] matchWallTopPatterns = new AtlasRegion[4];
    /**
     * Holds wallbrick1 and wallbrick2 at indexes 0 and 1.
     */
    public AtlasRegion[] matchWallBricks = new AtlasRegion[2];
    public AtlasRegion matchWallConstructionSign;
    public AtlasRegion matchJanitorBase;
    public AtlasRegion matchJanitorCleanSpot;
    public AtlasRegion matchTopWallShadow;
    public AtlasRegion matchBottomWallShadow;
    public AtlasRegion matchTileBaseboardRight;
    public AtlasRegion matchTileBaseboardTop;
    public AtlasRegion matchTileBaseboardTopRight;
    public AtlasRegion matchNeedToPeeBar;
    public AtlasRegion matchNeedToPeeBarPerc;
    public AtlasRegion matchVipNameBkg;
    public Array<AtlasRegion> matchSmiles;
    /**
     * Indexed by UrinalUnhappinessSourceType ordinal, so its length follows the enum. Only
     * DIRTY_FLOOR, PAIR_MIJATION and PEE_LEVEL get a region; the slot of any other constant stays
     * null.
     */
    public AtlasRegion[] mijaoBallonUnhappyReason = new AtlasRegion[UrinalUnhappinessSourceType.values().length];
    /**
     * Indexed by style, then by the position of the direction in UrinalDirectionType.values(). The
     * second dimension has four slots, so that enum must not have more than four constants. The
     * array references are final, but their elements are assigned on load.
     */
    public final UrinalAnimationHelperTextureList[][] matchMijaoWalking = new UrinalAnimationHelperTextureList[TOTAL_MIJOES_STYLES][4];
    public final UrinalAnimationHelperTextureList[][] matchMijaoIdle = new UrinalAnimationHelperTextureList[TOTAL_MIJOES_STYLES][4];
    public final UrinalAnimationHelperTextureList[][] matchMijaoPeeing = new UrinalAnimationHelperTextureList[TOTAL_MIJOES_STYLES][4];
    /**
     * The first dimension is one less than the number of UrinalMijaoVipType constants, so the
     * enum's last constant has no slot. The indexes are VIP type, then level, then direction.
     */
    public final UrinalAnimationHelperTextureList[][][] matchVipWalking = new UrinalAnimationHelperTextureList[UrinalMijaoVipType.values().length -1][TOTAL_VIP_LEVELS][4];
    public final UrinalAnimationHelperTextureList[][][] matchVipIdle = new UrinalAnimationHelperTextureList[UrinalMijaoVipType.values().length -1][TOTAL_VIP_LEVELS][4];
    public final UrinalAnimationHelperTextureList[][][] matchVipPeeing = new UrinalAnimationHelperTextureList[UrinalMijaoVipType.values().length -1][TOTAL_VIP_LEVELS][4];
    public Array<AtlasRegion> matchTvAnimLevel1;
    public Array<AtlasRegion> matchTvAnimLevel2;
    public TextureAtlas.AtlasRegion matchHudTrashCan;
    public TextureAtlas.AtlasRegion matchHudHintTouchQueueToSendMijao;
    public TextureAtlas.AtlasRegion matchHudHintTouchDirtToSendJanitor;
    public Array<TextureAtlas.AtlasRegion> matchHudMatchEndBtnShareFacebook;
    public Array<TextureAtlas.AtlasRegion> matchHudMatchEndBtnShareTwitter;
    public Array<AtlasRegion> matchHudMatchEndBtnShareWhatsapp;
    public TextureAtlas.AtlasRegion matchHudHintPairMijation;
    public TextureAtlas.AtlasRegion matchHudHintForceEnterMijao;
    public TextureAtlas.AtlasRegion matchHudHintOpenUpgradePanel;
    public TextureAtlas.AtlasRegion matchHudHintUrinalRotation;
    public TextureAtlas.AtlasRegion matchHudHintEnqueueMijoes;
    public TextureAtlas.AtlasRegion matchHudHintMoveJanitorBase;
    public TextureAtlas.AtlasRegion matchHudHintBuildFirstTV;
    public Array<AtlasRegion> matchHudBtnClosePanel;
    public Array<AtlasRegion> matchHudBtnBlackClosePanel;
    public Array<AtlasRegion> matchHudBtnPrevUpgrade;
    public Array<AtlasRegion> matchHudBtnNextUpgrade;
    public AtlasRegion matchHudBlockEndBkg;
    public Array<AtlasRegion> matchHudBlockEndBtnClosePanel;
    public AtlasRegion matchHudBlockEndIconHappy;
    public AtlasRegion matchHudBlockEndIconTime;
    public AtlasRegion matchHudBlockEndIconPee;
    public AtlasRegion matchHudOverlayPeriodEndHeaderBkg;
    public AtlasRegion matchHudOverlayPeriodEndItemBlackBkg;
    public AtlasRegion matchHudOverlayPeriodEndItemWhiteBkg;
    public AtlasRegion matchHudPeriodEndIconEarly;
    public AtlasRegion matchHudPeriodEndIconRat;
    public AtlasRegion matchHudPeriodEndIconJanitor;
    public AtlasRegion matchHudPeriodEndIconTips;
    public AtlasRegion matchHudPeriodEndIconGems;
    public AtlasRegion matchMoneyBubble;
    public AtlasRegion matchHeartLost;
    public Array<AtlasRegion> matchHudContinueBtnBuyLife;
    public Array<AtlasRegion> matchHudContinueBtnWatchVideo;
    public TextureAtlas.AtlasRegion matchHudContinueTopHearts;
    public Array<AtlasRegion> matchHudHandClickStates;
    public AtlasRegion matchHudMatchEndBkg;
    public AtlasRegion matchIngameHintPanelBkg;
    public Array<AtlasRegion> matchIngameHintArrows;
    public AtlasRegion matchRatDead;
    /**
     * Indexed by row 0..4, then frame 0..3, from names built as matchrat + row + x + frame.
     */
    public AtlasRegion[][] matchRat = new AtlasRegion[5][4];
    /**
     * Indexed by direction 0..1, then frame 0..3, from names such as matchrobot1x3.
     */
    public AtlasRegion[][] matchRobot = new AtlasRegion[2][4];
    /**
     * The idle and cleaning frames come from rows 5 and 4 of the same matchjanitor naming scheme
     * that matchJanitorWalking uses for rows 0 to 3.
     */
    public AtlasRegion[][] matchJanitorIdle = new AtlasRegion[2][4];
    public AtlasRegion[][] matchJanitorCleaning = new AtlasRegion[2][4];
    /**
     * Indexed by up 0..1, then direction 0..3, then frame 0..5, giving six walking frames per
     * direction.
     */
    public AtlasRegion[][][] matchJanitorWalking = new AtlasRegion[2][4][6];
    public AtlasRegion matchTileFloor;
    /**
     * getCarpetTexture reads indexes 0 to 5 and 10 of this array, so the atlas must hold at least
     * eleven matchcarpettile frames for those lookups to succeed.
     */
    public Array<AtlasRegion> matchTileCarpet;
    private TextureAtlas mainMenuTexAtlas;
    private TextureAtlas langTexAtlas;
    private TextureAtlas commonTexAtlas;
    /**
     * setLinearFilterIfNeeded is never applied to this atlas, so its pages keep the filter written
     * in the atlas file.
     */
    private TextureAtlas commonNotLinearTexAtlas;
    /**
     * Loaded with the filter written in the atlas file; setCharFilter switches its pages between
     * Linear and Nearest at runtime.
     */
    private TextureAtlas matchCharsTexAtlas;
    private TextureAtlas matchWorldTexAtlas;
    private TextureAtlas matchHudTexAtlas;

    /**
     * Stores the game only; no file is read until initializeTextures runs.
     */
    public UrinalTextureManager(UrinalGame urinalGame) {
        super();
        this.urinalGame = urinalGame;
    }

    /**
     * Loads the resources that stay resident. The common and font loaders have no loaded check, so
     * each call builds them anew, while the language atlas is loaded only once.
     */
    public void initializeTextures() {
        loadCommonTextures(); //common textures, loaded all the time
        loadFontTextures();
        // urinalGame.translationManager must be ready before this point, because the pack file
        // name comes from it.
        loadLangTextures();
        loadTempTextures();

        // Must come after loadFontTextures and loadCommonTextures, because the skin takes
        // fontParRegularWhite and commonDialogBkg from them.
        loadDialogSkin();

    }

    /**
     * Both loaders return at once when their atlas is already loaded, so a repeated call reloads
     * only what was disposed in between.
     */
    public void loadMainMenuTextures() {
        //main static textures
        loadMainStaticTextures();
        // No other method here loads the character atlas, so the matchMijao, matchVip, rat, robot
        // and janitor regions exist only after this call.
        loadMatchCharsTextures();
    }

    /**
     * Disposes the main-menu textures and clears the field so that loadMainStaticTextures will
     * read the file again. Unlike disposeMainMenuTexturesIfApplicable, it has no null check, so
     * call it only while the atlas is loaded.
     */
    public void unloadMainMenuTextures(){
        mainMenuTexAtlas.dispose();
        mainMenuTexAtlas = null;
    }

    /**
     * Loads the HUD atlas first, then the world atlas; each loader skips its work when its atlas
     * is already present.
     */
    public void loadMatchTextures(){
        loadMatchHudTextures();
        loadMatchWorldTextures();
    }

    /**
     * Each font pairs a .fnt descriptor with its page image. The false argument is the libGDX flip
     * flag, which leaves the font's y axis pointing up.
     */
    private void loadFontTextures() {
        fontParRegularWhite = new BitmapFont(Gdx.files.internal("font/parw.fnt"), Gdx.files.internal("font/parw.png"), false);
        fontParRegularColor = new BitmapFont(Gdx.files.internal("font/parc.fnt"), Gdx.files.internal("font/parc.png"), false);
        fontParBoldWhite = new BitmapFont(Gdx.files.internal("font/parbw.fnt"), Gdx.files.internal("font/parbw.png"), false);
        fontParBoldColor = new BitmapFont(Gdx.files.internal("font/parbc.fnt"), Gdx.files.internal("font/parbc.png"), false);
        fontEgbColor = new BitmapFont(Gdx.files.internal("font/egbc.fnt"), Gdx.files.internal("font/egbc.png"), false);
        fontEgbWhite = new BitmapFont(Gdx.files.internal("font/egbw.fnt"), Gdx.files.internal("font/egbw.png"), false);
        // With Linear filtering, a sample at a glyph edge blends in texels that lie just outside
        // the glyph, and the edge adjustment below works against that. Only these two fonts get
        // both steps.
        fontParRegularWhite.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fontParRegularColor.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Run once per font only, because every call shifts the glyph coordinates again.
        fixFontGlyphsForArtifacts(fontParRegularWhite);
        fixFontGlyphsForArtifacts(fontParRegularColor);
    }

    /**
     * Coloca um *micro* offset na contabilizacao no par regular. Solv artefato mt chato q aparecia nas laterais dos caracteres do par
     */
    private void fixFontGlyphsForArtifacts(BitmapFont fontToFix) {
        // glyphs is a table of pages, each page covering 512 character codes and chosen by the
        // code divided by 512. Pages and entries for characters the font lacks are null and are
        // skipped.
        for (Glyph[] glyphLine : fontToFix.getData().glyphs) {
            if (glyphLine == null) {
                continue;
            }
            for (Glyph g : glyphLine) {
                if (g == null) {
                    continue;
                }
                // u2 and v2 are texture coordinates running from 0 to 1 across the page.
                // Subtracting 0.001 shifts each of them toward 0 by about half a texel on a
                // 512-texel page (0.001 × 512 = 0.512). u and v are left untouched, so only those
                // two edges of each glyph's sampled rectangle move.
                g.u2 -= 0.001f;
                g.v2 -= 0.001f;
            }
        }
    }

    /**
     * Every text style uses fontParRegularWhite in white, and the window background is
     * commonDialogBkg turned into a drawable.
     */
    private void loadDialogSkin() {
        dialogSkin = new Skin();
        dialogSkin.add("titletext", fontParRegularWhite);
        dialogSkin.add("bodytext", fontParRegularWhite);
        dialogSkin.add("white", Color.WHITE);
        dialogSkin.add("default", new Label.LabelStyle(fontParRegularWhite, Color.WHITE));
        dialogSkin.add("title-text", new Label.LabelStyle(fontParRegularWhite, Color.WHITE));

        // Wrapping the region in an Image and taking its drawable yields a drawable for
        // commonDialogBkg, which must already be loaded at this point.
        Window.WindowStyle windowStyle = new Window.WindowStyle(fontParRegularWhite, Color.WHITE
                , new Image(commonDialogBkg).getDrawable()
        );
        // The name default is already used for the LabelStyle above, but Skin keeps its resources
        // separately per type, so both entries remain available.
        dialogSkin.add("default", windowStyle);
    }

    /**
     * Loads the Linear atlas first, then the not-linear one. Because of this order,
     * commonWhiteSquare ends up holding the region from commonnotlinear.atlas.
     */
    private void loadCommonTextures() {
        loadCommonLinearTextures();
        loadCommonNotLinearTextures();
    }

    private void loadCommonLinearTextures() {
        // The common atlas has Linear filtering forced on every page and stays loaded for the
        // whole run.
        commonTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/common.atlas"));
        setLinearFilterIfNeeded(commonTexAtlas);

        commonDialogBkg = commonTexAtlas.findRegion("commondialogbkg");
        commonToastCornerLeft = commonTexAtlas.findRegion("toastbkgcornerleft");
        commonToastCornerRight = commonTexAtlas.findRegion("toastbkgcornerright");
        commonToastCenterConnector = commonTexAtlas.findRegion("toastbkgcenter");
        commonToastGuy = commonTexAtlas.findRegion("toastbkgguy");
        commonWhiteSquare = commonTexAtlas.findRegion("whitesquare");
        commonDiamond = commonTexAtlas.findRegion("diamond");
        // The OK button frames come from this shared atlas, whereas the other dialog buttons are
        // language specific.
        dialogBtnOk = commonTexAtlas.findRegions("btnok");
    }

    /**
     * Gives the white square and the tutorial checkbox frames textures that keep the filter
     * written in the atlas file.
     */
    private void loadCommonNotLinearTextures() {
        commonNotLinearTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/commonnotlinear.atlas"));
        // This assignment replaces the region set by loadCommonLinearTextures, because this method
        // runs second.
        commonWhiteSquare = commonNotLinearTexAtlas.findRegion("whitesquare");
        mainMenuTutorialCheckbox = commonNotLinearTexAtlas.findRegions("mainmenucheckbox");
    }

    /**
     * Loads the floor, wall, urinal and prop regions on the first call only; later calls do
     * nothing while the atlas is held.
     */
    private void loadMatchWorldTextures() {
        if (matchWorldTexAtlas == null) {
            matchWorldTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchWorld.atlas"));
            setLinearFilterIfNeeded(matchWorldTexAtlas);

            matchUrinalQueue = matchWorldTexAtlas.findRegion("matchurinalqueue");

            matchTileFloor = matchWorldTexAtlas.findRegion("matchfloortile");
            matchTileCarpet = matchWorldTexAtlas.findRegions("matchcarpettile");

            matchSmiles = matchWorldTexAtlas.findRegions("matchsmile");

            matchNeedToPeeBar = matchWorldTexAtlas.findRegion("matchpeelvlbar");
            matchNeedToPeeBarPerc = matchWorldTexAtlas.findRegion("matchpeelvlbarinner");
            matchVipNameBkg = matchWorldTexAtlas.findRegion("matchvipnamebkg");

            matchTopWallShadow = matchWorldTexAtlas.findRegion("walltopshadow");
            matchWallTopPatterns[0] = matchWorldTexAtlas.findRegion("walltoppattern1");
            matchWallTopPatterns[1] = matchWorldTexAtlas.findRegion("walltoppattern2");
            matchWallTopPatterns[2] = matchWorldTexAtlas.findRegion("walltoppattern3");
            matchWallTopPatterns[3] = matchWorldTexAtlas.findRegion("walltoppattern4");

            matchWallConstructionSign = matchWorldTexAtlas.findRegion("wallconstructsign");
            matchWallBricks[0] = matchWorldTexAtlas.findRegion("wallbrick1");
            matchWallBricks[1] = matchWorldTexAtlas.findRegion("wallbrick2");

            matchBottomWallShadow = matchWorldTexAtlas.findRegion("wallbottomshadow");

            matchTileBaseboardRight = matchWorldTexAtlas.findRegion("baseboardright");
            matchTileBaseboardTop = matchWorldTexAtlas.findRegion("baseboardtop");
            matchTileBaseboardTopRight = matchWorldTexAtlas.findRegion("baseboardtopright");

            matchJanitorBase = matchWorldTexAtlas.findRegion("matchjanitorbase");
            matchJanitorCleanSpot = matchWorldTexAtlas.findRegion("matchjanitorcleanspot");

            mijaoBallonUnhappyReason[UrinalUnhappinessSourceType.DIRTY_FLOOR.ordinal()] = matchWorldTexAtlas.findRegion("matchmijaounhappreasondirt");
            mijaoBallonUnhappyReason[UrinalUnhappinessSourceType.PAIR_MIJATION.ordinal()] = matchWorldTexAtlas.findRegion("matchmijaounhappreasonpair");
            mijaoBallonUnhappyReason[UrinalUnhappinessSourceType.PEE_LEVEL.ordinal()] = matchWorldTexAtlas.findRegion("matchmijaounhappreasonlongtime");
            matchUrinalQueueArrows = matchWorldTexAtlas.findRegions("matchurinalqueuearrow");

            matchHeartLost = matchWorldTexAtlas.findRegion("heart");

            matchDirtyFloors = matchWorldTexAtlas.findRegions("matchdirtyfloor");
            matchDirtyFlies = matchWorldTexAtlas.findRegions("matchfly");

            matchTvAnimLevel1 = matchWorldTexAtlas.findRegions("matchtvanimlevel1");
            matchTvAnimLevel2 = matchWorldTexAtlas.findRegions("matchtvanimlevel2");

            matchMoneyBubble = matchWorldTexAtlas.findRegion("coinbubble");
            matchIngameHintPanelBkg = matchWorldTexAtlas.findRegion("ingamehintpanel");
            matchIngameHintArrows = matchWorldTexAtlas.findRegions("arrowanim");

            // Builds names such as matchurinal0x2x1 for level 0, dirt 2 and direction 1. The loop
            // bounds of 2, 3 and 4 match the array dimensions, so all 24 slots are filled.
            for (int up = 0; up < 2; up++){
                for(int dirty = 0; dirty < 3; dirty++){
                    for(int direct = 0; direct < 4; direct++){
                        matchUrinal[up][dirty][direct] = matchWorldTexAtlas.findRegion("matchurinal" + up + "x" + dirty + "x" + direct);
                    }
                }
            }

            // Fills 26 slots, two directions of 13 frames each, using names such as
            // matchurinalmusicamin0x12.
            for (int direct = 0; direct < 2; direct++){
                for(int frame = 0; frame < 13; frame++){
                    matchUrinalMusicAnim[direct][frame] = matchWorldTexAtlas.findRegion("matchurinalmusicamin" + direct + "x" + frame);
                }
            }
        }
    }

    /**
     * Switches every page of the character atlas between Linear and Nearest filtering.
     * loadMatchCharsTextures must have run first, otherwise matchCharsTexAtlas is null.
     */
    public void setCharFilter(boolean linear) {
        if (linear) {
            setLinearFilterIfNeeded(matchCharsTexAtlas);
        } else {
            for (Texture tex : matchCharsTexAtlas.getTextures()) {
                // Nearest filtering takes a single texel for each sample, so pixel edges stay hard
                // when the characters are scaled.
                tex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }
    }

    /**
     * Loads the dead rat, rats, janitors, robots and the animated matchmijao and matchvip lists on
     * the first call only. Single frames go into fixed arrays, while the animation lists use
     * findRegions, so their frame counts come from the atlas.
     */
    private void loadMatchCharsTextures() {
        if (matchCharsTexAtlas == null) {
            matchCharsTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchChars.atlas"));

            matchRatDead = matchCharsTexAtlas.findRegion("matchdeadrat");

            // Loads five rows of four frames; for example, matchrat4x3 is row 4, frame 3.
            for (int direct = 0; direct < 5; direct++){
                for (int frame = 0; frame < 4; frame++){
                    matchRat[direct][frame] = matchCharsTexAtlas.findRegion("matchrat" + direct + "x" + frame);
                }
            }

            for (int up = 0; up < 2; up++){
                for(int direct = 0; direct < 4; direct++){
                    for(int frame = 0; frame < 6; frame++){
                        if (direct > 3 && frame > 3) continue;
                        // Uses names such as matchjanitor1x3x5 for up 1, direction 3 and frame 5.
                        matchJanitorWalking[up][direct][frame] = matchCharsTexAtlas.findRegion("matchjanitor" + up + "x" + direct + "x" + frame);
                    }
                }
            }

            for (int up = 0; up < 2; up++){
                for(int frame = 0; frame < 4; frame++){
                    // Row 4 of the matchjanitor names holds the cleaning frames; for example,
                    // matchjanitor0x4x2.
                    matchJanitorCleaning[up][frame] = matchCharsTexAtlas.findRegion("matchjanitor" + up + "x4" + "x" + frame);
                }
            }

            for (int up = 0; up < 2; up++){
                for(int frame = 0; frame < 4; frame++){
                    // Row 5 holds the idle frames; for example, matchjanitor1x5x0.
                    matchJanitorIdle[up][frame] = matchCharsTexAtlas.findRegion("matchjanitor" + up + "x5" + "x" + frame);
                }
            }

            for (int direct = 0; direct < 2; direct++){
                for (int frame = 0; frame < 4; frame++){
                    // Uses names such as matchrobot1x3 for direction 1, frame 3.
                    matchRobot[direct][frame] = matchCharsTexAtlas.findRegion("matchrobot" + direct + "x" + frame);
                }
            }

            for(int mijaoStyleIndex = 0; mijaoStyleIndex < TOTAL_MIJOES_STYLES; mijaoStyleIndex++){
                for(int dirIndex = 0; dirIndex < UrinalDirectionType.values().length; dirIndex++){
                    // animSuffixName is appended to every name, so each direction gets its own
                    // frame list.
                    final String dirName = UrinalDirectionType.values()[dirIndex].animSuffixName;
                    // The walking, idle and peeing lists differ only by the walk, idle1 and pee
                    // parts of the name. For style 2, the walking name is matchmijao2walk followed
                    // by the direction suffix.
                    matchMijaoWalking[mijaoStyleIndex][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchmijao" + mijaoStyleIndex + "walk" + dirName));
                    matchMijaoIdle[mijaoStyleIndex][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchmijao" + mijaoStyleIndex + "idle1" + dirName));
                    matchMijaoPeeing[mijaoStyleIndex][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchmijao" + mijaoStyleIndex + "pee" + dirName));
                }
            }

            // Stops one short of the VIP enum size, matching the first array dimension, so the
            // enum's last constant gets no frames.
            for(int mijaoVipType = 0; mijaoVipType < UrinalMijaoVipType.values().length-1; mijaoVipType++){
                for(int mijaoLevel = 0; mijaoLevel < TOTAL_VIP_LEVELS; mijaoLevel++){
                    for(int dirIndex = 0; dirIndex < UrinalDirectionType.values().length; dirIndex++){
                        final String dirName = UrinalDirectionType.values()[dirIndex].animSuffixName;
                        // Names are built as matchvip + type + lvl + level + action + suffix; for
                        // example, matchvip0lvl1idle1 followed by the direction suffix.
                        matchVipWalking[mijaoVipType][mijaoLevel][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchvip" + mijaoVipType + "lvl" + mijaoLevel + "walk" + dirName));
                        matchVipIdle[mijaoVipType][mijaoLevel][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchvip" + mijaoVipType + "lvl" + mijaoLevel + "idle1" + dirName));
                        matchVipPeeing[mijaoVipType][mijaoLevel][dirIndex] = new UrinalAnimationHelperTextureList(matchCharsTexAtlas.findRegions("matchvip" + mijaoVipType + "lvl" + mijaoLevel + "pee" + dirName));
                    }
                }
            }

        }
    }

    /**
     * Loads the HUD atlas on the first call only, with Linear filtering. It supplies the top bar,
     * the bottom build buttons, the shop, tutorial, upgrade, period-end and match-end panels, and
     * the hint images.
     */
    private void loadMatchHudTextures() {
        if (matchHudTexAtlas == null) {
            matchHudTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/matchHud.atlas"));
            setLinearFilterIfNeeded(matchHudTexAtlas);

            matchHudForceNextMijaoBtn = matchHudTexAtlas.findRegions("matchhudnextmijaobtn");
            matchHudTopBoxMoney = matchHudTexAtlas.findRegion("topboxmoney");
            matchHudTopBoxLives = matchHudTexAtlas.findRegion("topboxlives");
            matchHudTopBoxDay = matchHudTexAtlas.findRegion("topboxday");
            matchHudTopProgressBar = matchHudTexAtlas.findRegion("matchprogressbar");
            matchHudTopLivesCounter = matchHudTexAtlas.findRegion("hudlivescounter");
            matchHudDayIconShadow = matchHudTexAtlas.findRegion("dayperiodshadow");
            matchHudDayIconMorningStart = matchHudTexAtlas.findRegion("dayperiodmorning");
            matchHudDayIconAfternoonStart = matchHudTexAtlas.findRegion("dayperiodafternoon");
            matchHudDayIconEveningStart = matchHudTexAtlas.findRegion("dayperiodevening");
            matchHudDayIconDayFinish = matchHudTexAtlas.findRegion("dayperiodnight");
            matchHudTopBtnOpenSettingsMenu = matchHudTexAtlas.findRegions("topmenusettingsbtn");
            matchHudBottomButtonBkg = matchHudTexAtlas.findRegions("bottombtnbkg");
            matchHudBottomButtonLockedIcon = matchHudTexAtlas.findRegion("bottombtnlock");
            matchHudBottomBoostClean = matchHudTexAtlas.findRegion("bottomboostclean");
            matchHudBottomBoostHappy = matchHudTexAtlas.findRegion("bottomboosthappy");
            matchHudBottomBoostSpeed = matchHudTexAtlas.findRegion("bottomboostspeed");
            matchHudBottomBuildTelevisionLevel0 = matchHudTexAtlas.findRegion("bottombuildtv0");
            matchHudBottomBuildTelevisionLevel1 = matchHudTexAtlas.findRegion("bottombuildtv1");
            matchHudBottomBuildTelevisionLevel2 = matchHudTexAtlas.findRegion("bottombuildtv2");
            matchHudBottomUpgradeOpen = matchHudTexAtlas.findRegions("bottomupgrade");
            matchHudBottomAccelerateGame = matchHudTexAtlas.findRegions("bottomfast");
            matchHudBottomBuildUrinalLevel1 = matchHudTexAtlas.findRegion("bottombuildurinal1");
            matchHudBottomBuildUrinalLevel2 = matchHudTexAtlas.findRegion("bottombuildurinal2");
            matchHudBottomBuildUrinalLevel3 = matchHudTexAtlas.findRegion("bottombuildurinal3");
            matchHudBottomBuildUrinalLevel4 = matchHudTexAtlas.findRegion("bottombuildurinal4");
            matchHudBottomBuildJanitorLevel1 = matchHudTexAtlas.findRegion("bottombuildjanitor1");
            matchHudBottomBuildJanitorLevel2 = matchHudTexAtlas.findRegion("bottombuildjanitor2");
            matchHudBottomBuildJanitorLevel3 = matchHudTexAtlas.findRegion("bottombuildjanitor3");
            matchHudBottomBuildJanitorLevel4 = matchHudTexAtlas.findRegion("bottombuildjanitor4");
            matchHudPeeIcon = matchHudTexAtlas.findRegion("topscorepee");
            matchHudShopBkg = matchHudTexAtlas.findRegion("shopbkg");
            matchHudShopScrollBar = matchHudTexAtlas.findRegion("shopscrollbar");
            matchHudShopItemLineBkg = matchHudTexAtlas.findRegion("shoplinebkg");
            matchHudShopItemBoostCash = matchHudTexAtlas.findRegion("boostcash");
            matchHudShopItemBoostClean = matchHudTexAtlas.findRegion("boostclean");
            matchHudShopItemBoostHappy = matchHudTexAtlas.findRegion("boosthappy");
            matchHudShopItemBoostSpeed = matchHudTexAtlas.findRegion("boostspeed");
            matchHudShopItemBoostLife = matchHudTexAtlas.findRegion("boostlife");
            matchHudTutorialBkg = matchHudTexAtlas.findRegion("tutorialbkg");
            matchHudTutorialStepFinalGoal = matchHudTexAtlas.findRegion("tutorialstepgoal");
            matchHudTutorialStepHappiness = matchHudTexAtlas.findRegion("tutorialstephappiness");
            matchHudTutorialStepBuildingUtilities = matchHudTexAtlas.findRegion("tutorialstepbuildutilities");
            matchHudTutorialStepUsingJanitors = matchHudTexAtlas.findRegion("tutorialstepusingjanitors");
            matchHudTutorialStepDayPeriods = matchHudTexAtlas.findRegion("tutorialstepdayperiods");
            matchHudTutorialStepCustomers = matchHudTexAtlas.findRegion("tutorialstepcustomers");
            matchHudTutorialStepWelcome = matchHudTexAtlas.findRegion("tutorialstepwelcome");
            matchHudTopMenuRateGame = matchHudTexAtlas.findRegions("topmenubtnrategame");
            matchHudTopMenuExitGame = matchHudTexAtlas.findRegions("topmenubtnexit");
            matchHudTopMenuSound = matchHudTexAtlas.findRegions("topmenubtnsound");
            matchHudTopMenuMusic = matchHudTexAtlas.findRegions("topmenubtnmusic");
            matchHudUpgradeTagAlreadyHas = matchHudTexAtlas.findRegion("upgradealreadyhas");
            matchHudUpgradeIconExpand = matchHudTexAtlas.findRegion("upgradeelemexpand");
            matchHudUpgradeIconIncreasePrice = matchHudTexAtlas.findRegion("upgradeelemincreaseprice");
            matchHudUpgradeIconRadio = matchHudTexAtlas.findRegion("upgradeelemradio");
            matchHudUpgradeIconTelevision = matchHudTexAtlas.findRegion("upgradeelemtv");
            matchHudUpgradeIconExtraTip1 = matchHudTexAtlas.findRegion("upgradeelemextratip1");
            matchHudUpgradeIconExtraTip2 = matchHudTexAtlas.findRegion("upgradeelemextratip2");
            matchHudUpgradeIconExtraTip3 = matchHudTexAtlas.findRegion("upgradeelemextratip3");
            matchHudUpgradeIconJanitorLevel1 = matchHudTexAtlas.findRegion("upgradeelemjanitor1");
            matchHudUpgradeIconJanitorLevel2 = matchHudTexAtlas.findRegion("upgradeelemjanitor2");
            matchHudUpgradeIconJanitorLevel3 = matchHudTexAtlas.findRegion("upgradeelemjanitor3");
            matchHudUpgradeIconJanitorLevel4 = matchHudTexAtlas.findRegion("upgradeelemjanitor4");
            matchHudUpgradeIconUrinalLevel1 = matchHudTexAtlas.findRegion("upgradeelemurinal1");
            matchHudUpgradeIconUrinalLevel2 = matchHudTexAtlas.findRegion("upgradeelemurinal2");
            matchHudUpgradeIconUrinalLevel3 = matchHudTexAtlas.findRegion("upgradeelemurinal3");
            matchHudUpgradeIconUrinalLevel4 = matchHudTexAtlas.findRegion("upgradeelemurinal4");
            matchHudBtnClosePanel = matchHudTexAtlas.findRegions("btnclosepanel");
            matchHudBtnBlackClosePanel = matchHudTexAtlas.findRegions("btnblackclosepanel");
            matchHudBtnPrevUpgrade = matchHudTexAtlas.findRegions("upgradebtnprev");
            matchHudBtnNextUpgrade = matchHudTexAtlas.findRegions("upgradebtnnext");

            matchHudBlockEndBtnClosePanel = matchHudTexAtlas.findRegions("blockendbtndone");
            matchHudBlockEndBkg = matchHudTexAtlas.findRegion("blockendbkg");
            matchHudBlockEndIconHappy = matchHudTexAtlas.findRegion("blockendiconhappy");
            matchHudBlockEndIconTime = matchHudTexAtlas.findRegion("blockendicontime");
            matchHudBlockEndIconPee = matchHudTexAtlas.findRegion("blockendiconpee");

            matchHudOverlayPeriodEndHeaderBkg = matchHudTexAtlas.findRegion("overlayperiodendtitlebkg");
            matchHudOverlayPeriodEndItemBlackBkg = matchHudTexAtlas.findRegion("overlayperiodenditemblack");
            matchHudOverlayPeriodEndItemWhiteBkg = matchHudTexAtlas.findRegion("overlayperiodenditemwhite");
            matchHudPeriodEndIconEarly = matchHudTexAtlas.findRegion("overlayperiodendiconearly");
            matchHudPeriodEndIconRat = matchHudTexAtlas.findRegion("overlayperiodendiconrat");
            matchHudPeriodEndIconJanitor = matchHudTexAtlas.findRegion("overlayperiodendiconjanitor");
            matchHudPeriodEndIconTips = matchHudTexAtlas.findRegion("overlayperiodendicontips");
            matchHudPeriodEndIconGems = matchHudTexAtlas.findRegion("overlayperiodendicongems");

            matchHudMatchEndBkg = matchHudTexAtlas.findRegion("matchendbkg");
            matchHudTrashCan = matchHudTexAtlas.findRegion("trashcan");
            matchHudHintTouchQueueToSendMijao = matchHudTexAtlas.findRegion("hinttouchqueue");
            matchHudHintTouchDirtToSendJanitor = matchHudTexAtlas.findRegion("hintsingletouchdirt");
            matchHudMatchEndBtnShareFacebook = matchHudTexAtlas.findRegions("matchendbtnshareface");
            matchHudMatchEndBtnShareTwitter = matchHudTexAtlas.findRegions("matchendbtnsharetwit");
            matchHudMatchEndBtnShareWhatsapp = matchHudTexAtlas.findRegions("matchendbtnsharewhats");

            matchHudHintPairMijation = matchHudTexAtlas.findRegion("hintpairmijation");
            matchHudHintForceEnterMijao = matchHudTexAtlas.findRegion("hintforceenter");
            matchHudHintOpenUpgradePanel = matchHudTexAtlas.findRegion("hintopenupgrade");
            matchHudHintUrinalRotation = matchHudTexAtlas.findRegion("hinturinalrotation");
            matchHudHintEnqueueMijoes = matchHudTexAtlas.findRegion("hintenqueuemijoes");
            matchHudHintBuildFirstTV = matchHudTexAtlas.findRegion("hintfirsttv");
            matchHudHintMoveJanitorBase = matchHudTexAtlas.findRegion("hintmovejanitorbase");

            matchHudContinueTopHearts = matchHudTexAtlas.findRegion("continuetoplives");

            matchHudHandClickStates = matchHudTexAtlas.findRegions("handclick");

        }
    }

    /**
     * Public entry point that loads the main-menu atlas only when it is absent. After either
     * dispose method it reads the file again and reassigns every field below.
     */
    public void loadMainStaticTextures() {
        if (mainMenuTexAtlas == null) {
            mainMenuTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/mainmenu.atlas"));
            setLinearFilterIfNeeded(mainMenuTexAtlas);

            mainMenuBkg = mainMenuTexAtlas.findRegion("mainmenubkg");
            mainMenuLogo = mainMenuTexAtlas.findRegion("mainmenulogo");
            mainMenuScoresPanel = mainMenuTexAtlas.findRegion("mainmenutopscores");
            mainMenuPeesPanel = mainMenuTexAtlas.findRegion("mainmenutotalpees");
            mainMenuPipesBkg = mainMenuTexAtlas.findRegion("mainmenupipesbkg");

            // getShopDiamondPackIcon hands out these pack icons by pack type, and
            // getShopPerksItemIcon also uses mainMenuDiamondPack1k as its fallback image.
            mainMenuDiamondPack1k = mainMenuTexAtlas.findRegion("diamondpack1k");
            mainMenuDiamondPack5k = mainMenuTexAtlas.findRegion("diamondpack5k");
            mainMenuDiamondPack10k = mainMenuTexAtlas.findRegion("diamondpack10k");
            mainMenuDiamondShopBkg = mainMenuTexAtlas.findRegion("diamondshopbkg");
            mainMenuDiamondShopScrollBar = mainMenuTexAtlas.findRegion("diamondshopscrollbar");
            mainMenuDiamondShopItemLineBkg = mainMenuTexAtlas.findRegion("diamondshoplinebkg");
            mainMenuDiamondShopBtnClose = mainMenuTexAtlas.findRegions("btncloseshop");
            mainMenuDiamondTabPerks = mainMenuTexAtlas.findRegions("diamondshoptabsperk");
            mainMenuDiamondTabDiamonds = mainMenuTexAtlas.findRegions("diamondshoptabsdiamonds");

            mainMenuBtnLoginGPG = mainMenuTexAtlas.findRegions("btngpglogin");
            mainMenuIconControllerGPG = mainMenuTexAtlas.findRegion("gpgcontrollericon");
            mainMenuBtnAchievementsGPG = mainMenuTexAtlas.findRegions("btngpgachievs");
            mainMenuBtnLeaderboardGPG = mainMenuTexAtlas.findRegions("btngpgleaderboard");

            mainMenuBtnLoginGC = mainMenuTexAtlas.findRegions("btngclogin");
            mainMenuBtnAchievementsGC = mainMenuTexAtlas.findRegion("btngcachievs");
            mainMenuBtnLeaderboardGC = mainMenuTexAtlas.findRegion("btngcleaderboards");

            // Each perk icon here is returned by one case of getShopPerksItemIcon.
            perkShopAutoWatchVideo = mainMenuTexAtlas.findRegion("perkshopautowatchvideo");
            perkShopDiscountedBoosts = mainMenuTexAtlas.findRegion("perkshopdiscountedboosts");
            perkShopDiscountedConstructions = mainMenuTexAtlas.findRegion("perkshopdiscountedconstructions");
            perkShopDiscountedJanitor = mainMenuTexAtlas.findRegion("perkshopdiscountedjanitor");
            perkShopDiscountedUpgrades = mainMenuTexAtlas.findRegion("perkshopdiscountedupgrades");
            perkShopExpandedToilet = mainMenuTexAtlas.findRegion("perkshopexpandedtoilet");
            perkShopExtraBoostSlot = mainMenuTexAtlas.findRegion("perkshopextraboostslot");
            perkShopRemoveAds = mainMenuTexAtlas.findRegion("perkshopremoveads");
            perkShopSkinChristmas = mainMenuTexAtlas.findRegion("perkshopskinchristmas");
            perkShopStartWithAllBoosts = mainMenuTexAtlas.findRegion("perkshopstartwithallboosts");
            perkShopStartWithBoostClean = mainMenuTexAtlas.findRegion("perkshopstartwithboostclean");
            perkShopStartWithBoostHappy = mainMenuTexAtlas.findRegion("perkshopstartwithboosthappy");
            perkShopStartWithBoostSpeed = mainMenuTexAtlas.findRegion("perkshopstartwithboostspeed");
            perkShopStartWithExtraCash = mainMenuTexAtlas.findRegion("perkshopstartwithextracash");

            perkShopDiscountedBoostsSingleUse = mainMenuTexAtlas.findRegion("perkshopdiscountedboostssingleuse");
            perkShopDiscountedConstructionsSingleUse = mainMenuTexAtlas.findRegion("perkshopdiscountedconstructionssingleuse");
            perkShopDiscountedJanitorSingleUse = mainMenuTexAtlas.findRegion("perkshopdiscountedjanitorsingleuse");
            perkShopDiscountedUpgradesSingleUse = mainMenuTexAtlas.findRegion("perkshopdiscountedupgradessingleuse");
            perkShopExpandedToiletSingleUse = mainMenuTexAtlas.findRegion("perkshopexpandedtoiletsingleuse");
            perkShopStartWithAllBoostsSingleUse = mainMenuTexAtlas.findRegion("perkshopstartwithallboostssingleuse");
            perkShopStartWithExtraCashSingleUse = mainMenuTexAtlas.findRegion("perkshopstartwithextracashsingleuse");

            perkShopExtraContinueGame = mainMenuTexAtlas.findRegion("perkshopextracontinuegame");

        }
    }

    /**
     * Null-checked counterpart of unloadMainMenuTextures. A second call finds the field null and
     * does nothing.
     */
    public void disposeMainMenuTexturesIfApplicable() {
        if (mainMenuTexAtlas != null) {
            mainMenuTexAtlas.dispose();
            mainMenuTexAtlas = null;
        }
    }

    private void loadLangTextures() {
        if (langTexAtlas == null) {
            // The path is gfx/packs/ followed by the name from getImagePackName. While this atlas
            // is held, a later change of that name is not picked up here.
            langTexAtlas = new TextureAtlas(Gdx.files.internal("gfx/packs/" + urinalGame.translationManager.getImagePackName()));
            setLinearFilterIfNeeded(langTexAtlas);

            commonLangShopBtnBuy = langTexAtlas.findRegions("btnshopbuy");
            commonLangShopBtnWatch = langTexAtlas.findRegions("btnshopwatch");
            commonLangShopTagSold = langTexAtlas.findRegion("shopbtnsold");
            commonLangBtnCloseMatchEndPanel = langTexAtlas.findRegions("matchendbtnclose");
            commonLangMatchHudTutorialStepVips = langTexAtlas.findRegion("tutorialstepvips");
            commonLangUpgradeBtnExpand = langTexAtlas.findRegions("btnexpand");
            commonLangUpgradeBtnUnlock = langTexAtlas.findRegions("btnunlock");
            commonLangBtnLogoutGPG = langTexAtlas.findRegions("btngpglogout");
            commonDiamondBtnShop = langTexAtlas.findRegions("btnopenshop");

            // These HUD buttons carry text, so they live in the language atlas instead of
            // matchHud.atlas and are ready from startup.
            matchHudUpgradeBtnUpgrade = langTexAtlas.findRegions("upgradebtnupgrade");
            matchHudContinueBtnBuyLife = langTexAtlas.findRegions("continuebtnbuylife");
            matchHudContinueBtnWatchVideo = langTexAtlas.findRegions("continuebtnwatchvideo");

            dialogBtnCancel = langTexAtlas.findRegions("btncancel");
            dialogBtnYes = langTexAtlas.findRegions("btnyes");
            dialogBtnNo = langTexAtlas.findRegions("btnno");

            mainMenuBtnPlay = langTexAtlas.findRegions("btnplay");
        }
    }

    public void loadTempTextures() {
    }

    /**
     * Maps a urinal's level, dirt and facing to one of the 24 matchUrinal regions. A null
     * direction throws NullPointerException from the switch.
     */
    public TextureAtlas.AtlasRegion getUrinalTexture(UrinalDirectionType direction, int urinalLevel, int dirty) {
        // Levels up to 2 share graphic set 0, and higher levels use set 1. For example, level 3
        // with dirt 1 facing LEFT gives matchUrinal[1][1][1].
        int graphicLevel = urinalLevel <= 2 ? 0 : 1;
        // Dirt outside 0..2 falls back to 0 instead of going out of bounds; for example, dirty 7
        // draws the dirt-0 image.
        if (dirty < 0 || dirty > 2) {
            dirty = 0;
        }

        // The direction slots are RIGHT 0, LEFT 1, TOP 2 and BOTTOM 3; any other direction value
        // uses the RIGHT image.
        switch (direction) {
            case RIGHT:
                return matchUrinal[graphicLevel][dirty][0];
            case BOTTOM:
                return matchUrinal[graphicLevel][dirty][3];
            case LEFT:
                return matchUrinal[graphicLevel][dirty][1];
            case TOP:
                return matchUrinal[graphicLevel][dirty][2];
            default:
                return matchUrinal[graphicLevel][dirty][0];
        }
    }

    /**
     * Chooses a carpet tile for a grid cell by telling the top line apart from the others and
     * column 0 apart from column 1 and any other column. It returns null before the world atlas is
     * loaded.
     */
    public TextureAtlas.AtlasRegion getCarpetTexture(int line, int col, @SuppressWarnings("unused") int lineMin, int lineMax, int personEntryLine) {
        if (matchTileCarpet == null) return null;

        // Column 1 counts as the rightmost column. Any column index other than 0 or 1 falls
        // through to the middle tiles, 1 or 4.
        boolean isLeftmostCol = col == 0;
        boolean isRightmostCol = col == 1;

        boolean isTopmostLine = line == lineMax;
        boolean isPersonEntryLine = personEntryLine == line;

        return isTopmostLine ? isLeftmostCol ? matchTileCarpet.get(0) : isRightmostCol ? matchTileCarpet.get(2) : matchTileCarpet.get(1)
                : isLeftmostCol ? isPersonEntryLine ? matchTileCarpet.get(10) : matchTileCarpet.get(3) : isRightmostCol ? matchTileCarpet.get(5) : matchTileCarpet.get(4);
    }

    /**
     * Baseboards run along the top line and column 5. For example, line equal to lineMax with col
     * 5 gives the corner piece, col 5 on a lower line gives the right piece, and a cell off both
     * edges gets null.
     */
    public TextureAtlas.AtlasRegion getMatchBaseboardTile(int line, int col, @SuppressWarnings("unused") int lineMin, int lineMax) {
        boolean isRightmostCol = col == 5;
        boolean isTopmostLine = line == lineMax;

        return isTopmostLine && isRightmostCol ? matchTileBaseboardTopRight : isRightmostCol ? matchTileBaseboardRight : isTopmostLine ? matchTileBaseboardTop : null;
    }

    /**
     * Maps each listed boost type to its HUD shop icon. Unlisted types, and calls made before
     * loadMatchHudTextures, give null, and a null boostType throws from the switch.
     */
    public AtlasRegion getBoostIcon(UrinalBoostType boostType) {
        AtlasRegion icon;
        switch (boostType) {
            case BOOST_HAPPINESS:
                icon = matchHudShopItemBoostHappy;
                break;
            case CLEAN_ALL_TILES:
                icon = matchHudShopItemBoostClean;
                break;
            case SPEED_FRENZY:
                icon = matchHudShopItemBoostSpeed;
                break;
            case EXTRA_CASH_VIDEO:
                icon = matchHudShopItemBoostCash;
                break;
            case EXTRA_LIFE:
                icon = matchHudShopItemBoostLife;
                break;
            default:
                icon = null;
                break;
        }

        return icon;
    }

    /**
     * Returns the main-menu pack icon for a pack type, or null for an unlisted type.
     * loadMainStaticTextures must have run first.
     */
    public AtlasRegion getShopDiamondPackIcon(UrinalShopDiamondPackType buyItemType) {
        AtlasRegion icon;
        switch (buyItemType) {
            case DIAMOND_PACK_2K:
                icon = mainMenuDiamondPack1k;
                break;
            case DIAMOND_PACK_5K:
                icon = mainMenuDiamondPack5k;
                break;
            case DIAMOND_PACK_10K:
                icon = mainMenuDiamondPack10k;
                break;
            default:
                icon = null;
                break;
        }

        return icon;
    }

    /**
     * While the main-menu atlas is loaded, this getter never returns null for an unlisted type.
     * Instead it logs the type and falls back to mainMenuDiamondPack1k.
     */
    public AtlasRegion getShopPerksItemIcon(UrinalShopPerkItemType buyItemType) {
        AtlasRegion icon;
        switch (buyItemType) {
            case DISCOUNTED_BOOSTS:
                icon = perkShopDiscountedBoosts;
                break;
            case DISCOUNTED_CONSTRUCTIONS:
                icon = perkShopDiscountedConstructions;
                break;
            case DISCOUNTED_JANITORS:
                icon = perkShopDiscountedJanitor;
                break;
            case DISCOUNTED_UPGRADES:
                icon = perkShopDiscountedUpgrades;
                break;
            case REMOVE_ADS:
                icon = perkShopRemoveAds;
                break;
            case AUTO_WATCH_VIDEO:
                icon = perkShopAutoWatchVideo;
                break;
            case START_WITH_ALL_BOOSTS:
                icon = perkShopStartWithAllBoosts;
                break;
            case START_WITH_BOOST_CLEAN:
                icon = perkShopStartWithBoostClean;
                break;
            case START_WITH_BOOST_HAPPY:
                icon = perkShopStartWithBoostHappy;
                break;
            case START_WITH_BOOST_SPEED:
                icon = perkShopStartWithBoostSpeed;
                break;
            case START_WITH_EXTRA_CASH:
                icon = perkShopStartWithExtraCash;
                break;
            case DISCOUNTED_BOOSTS_SINGLE_USE:
                icon = perkShopDiscountedBoostsSingleUse;
                break;
            case DISCOUNTED_CONSTRUCTIONS_SINGLE_USE:
                icon = perkShopDiscountedConstructionsSingleUse;
                break;
            case DISCOUNTED_JANITORS_SINGLE_USE:
                icon = perkShopDiscountedJanitorSingleUse;
                break;
            case DISCOUNTED_UPGRADES_SINGLE_USE:
                icon = perkShopDiscountedUpgradesSingleUse;
                break;
            case START_WITH_ALL_BOOSTS_SINGLE_USE:
                icon = perkShopStartWithAllBoostsSingleUse;
                break;
            case START_WITH_EXTRA_CASH_SINGLE_USE:
                icon = perkShopStartWithExtraCashSingleUse;
                break;
            case SKIN_CHRISTMAS:
                icon = perkShopSkinChristmas;
                break;
            case EXPANDED_TOILET:
                icon = perkShopExpandedToilet;
                break;
            case EXPANDED_TOILET_SINGLE_USE:
                icon = perkShopExpandedToiletSingleUse;
                break;
            case EXTRA_BOOST_SLOT:
                icon = perkShopExtraBoostSlot;
                break;
            case EXTRA_INGAME_CONTINUE_GAME:
                icon = perkShopExtraContinueGame;
                break;
            // This purchase shares the diamond pack image instead of having its own region.
            case INGAME_CONTINUE_GAME_BUY_LIFE:
                icon = mainMenuDiamondPack1k;
                break;
            default:
                // Logs through Gdx.app with the class name as the tag, so a perk type without its
                // own case shows up in the log.
                Gdx.app.log(this.getClass().getName(), "getShopPerksItemIcon: icon nao encontrado: " + buyItemType);
                icon = mainMenuDiamondPack1k;
                break;
        }

        return icon;
    }

    /**
     * Applies Linear min and mag filtering to every page texture of the given atlas with no
     * condition. Linear filtering blends neighbouring texels when a region is drawn scaled.
     */
    private void setLinearFilterIfNeeded(TextureAtlas texAtlas) {
        for (Texture tex : texAtlas.getTextures()) {
            tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }
}
