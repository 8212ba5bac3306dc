/*
 * Draws the overhead status of one mijao in the match world: a tinted smile for its happiness, a
 * vertical need-to-pee bar while it has not yet mijated, and, for a non-GENERIC VIP standing
 * IN_CARPET, a background plate with its name split into one label per word. updateInfos refreshes
 * which smile is used, its tint, and the bar's fill height and color from the mijao's state.
 * drawMijaoInfo recomputes every position from the person sprite before drawing, so the overlay
 * follows the mijao each frame. The VIP labels are built once in the constructor, and
 * isToutchOnVipName hit-tests the plate under the same condition that draws it.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalPersonMijao;
import com.altarex.urinal.model.type.UrinalDirectionType;
import com.altarex.urinal.model.type.UrinalHappinessType;
import com.altarex.urinal.model.type.UrinalMijaoVipType;
import com.altarex.urinal.model.type.UrinalPersonPositionType;

public class UrinalMatchMijaoInfos {
    /**
     * Need-to-pee fill colors for the LOW, MEDIUM and HIGH categories, given as RGBA8888 integers.
     */
    private static final Color BAR_GREEN_COLOR = new Color(0x96ba27ff);
    private static final Color BAR_YELLOW_COLOR = new Color(0xffae00ff);
    private static final Color BAR_RED_COLOR = new Color(0xd12f47ff);

    /**
     * Reused to measure each name word's unscaled text size in setVipName.
     */
    private final GlyphLayout fontLayout = new GlyphLayout();
    /**
     * One label per space-separated word of the VIP name, top to bottom; it is created only for
     * non-GENERIC VIPs, so every reader checks the VIP condition first.
     */
    private Label[] mijaoNames;
    /**
     * Fractions of the plate's width and height that the name labels take; the height share is
     * split evenly among the words.
     */
    private final float nameWidthParam = 0.8f;
    private final float nameHeightParam = 0.8f;


    private final UrinalGame urinalGame;
    private final UrinalPersonMijao mijao;
    private final Sprite happySmile;
    private final Sprite normalSmile;
    private final Sprite unhappySmile;
    private final Sprite needToPeeBarOuter;
    private final Sprite needToPeeBarInner;
    /**
     * Points at one of the three smile sprites and is reassigned by updateInfos whenever the
     * happiness type changes.
     */
    private Sprite happinessSprite;

    private final Sprite vipNameBkg;
    private final Label.LabelStyle headerLabelStyle;

    public UrinalMatchMijaoInfos(final UrinalPersonMijao mijaoParam) {
        urinalGame = UrinalGame.getInstance();
        mijao = mijaoParam;

        // The smiles, the bar and the plate have fixed world sizes; the inner and outer bar start
        // the same size, and updateInfos later shortens the inner one to show the fill.
        happySmile = new Sprite(UrinalGame.getInstance().texManager.matchSmiles.get(0));
        happySmile.setSize(25, 25);

        normalSmile = new Sprite(UrinalGame.getInstance().texManager.matchSmiles.get(1));
        normalSmile.setSize(25, 25);

        unhappySmile = new Sprite(UrinalGame.getInstance().texManager.matchSmiles.get(2));
        unhappySmile.setSize(25, 25);

        needToPeeBarOuter = new Sprite(UrinalGame.getInstance().texManager.matchNeedToPeeBar);
        needToPeeBarOuter.setSize(9, 45);

        needToPeeBarInner = new Sprite(UrinalGame.getInstance().texManager.matchNeedToPeeBarPerc);
        needToPeeBarInner.setSize(9, 45);

        happinessSprite = getSmileSprite(mijao.getHappinessType());

        vipNameBkg = new Sprite(UrinalGame.getInstance().texManager.matchVipNameBkg);
        vipNameBkg.setSize(114, 76.380005f);

        headerLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontEgbWhite, Color.BLACK);

        // setVipName reads vipNameBkg's size and headerLabelStyle, so it must run after both are
        // set.
        if (mijao.personality.vipType != UrinalMijaoVipType.GENERIC) {
            setVipName(mijao);
        }
    }

    /**
     * Positions are recomputed before every draw, so callers only need updateInfos when the
     * mijao's state changes; the bar is hidden once the mijao has mijated.
     */
    public void drawMijaoInfo(final SpriteBatch worldBatch) {
        updateInfoPosition();

        happinessSprite.draw(worldBatch);
        if (!mijao.hasMijated) {
            needToPeeBarOuter.draw(worldBatch);
            needToPeeBarInner.draw(worldBatch);
        }

        if (mijao.personality.vipType != UrinalMijaoVipType.GENERIC && mijao.getPositionType() == UrinalPersonPositionType.IN_CARPET) {
            vipNameBkg.draw(worldBatch);

            for (int i = 0; i < mijaoNames.length; i++) {
                mijaoNames[i].draw(worldBatch, 1);
            }
        }
    }

    /**
     * Anchors the smile at 95% of the person sprite's height and puts the bar beside it with their
     * tops aligned, so the bar's y is the smile's y + 25 - 45, 20 lower. Facing anything but LEFT
     * with no unhappiness balloon, the smile sits 5.7 in from the sprite's left edge with the bar
     * 2.85 to its left; otherwise both are mirrored to the right edge.
     */
    private void setHappinessAndNeedToPeeInfoPos() {

        if (mijao.getPersonDirection() != UrinalDirectionType.LEFT && mijao.showingUnhappinessBalloonReason == null) {
            happinessSprite.setPosition(mijao.personSprite.getX() + 5.7000003f, mijao.personSprite.getY() + mijao.personSprite.getHeight() * 0.95f);
            needToPeeBarOuter.setPosition(happinessSprite.getX() - needToPeeBarOuter.getWidth() - 2.8500001f, happinessSprite.getY() + happinessSprite.getHeight() - needToPeeBarOuter.getHeight());
            needToPeeBarInner.setPosition(needToPeeBarOuter.getX(), needToPeeBarOuter.getY());
        } else {
            happinessSprite.setPosition(mijao.personSprite.getX() + mijao.personSprite.getWidth() - 5.7000003f - happinessSprite.getWidth(), mijao.personSprite.getY() + mijao.personSprite.getHeight() * 0.95f);
            // The bar width is added and then subtracted, so the bar's left edge lands 2.85 right
            // of the smile's right edge.
            needToPeeBarOuter.setPosition(happinessSprite.getX() + happinessSprite.getWidth() + needToPeeBarOuter.getWidth() + 2.8500001f - needToPeeBarOuter.getWidth(), happinessSprite.getY() + happinessSprite.getHeight() - needToPeeBarOuter.getHeight());
            // The inner bar shares the outer bar's bottom-left corner, so its shortened height
            // fills upward from the bottom.
            needToPeeBarInner.setPosition(needToPeeBarOuter.getX(), needToPeeBarOuter.getY());
        }
    }

    /**
     * The word count is the number of spaces plus one; for example, "Big Joe Smith" has two spaces
     * and gives three labels. Each pass cuts off the text before the first space and keeps the
     * rest for the next pass.
     */
    private void setVipName(final UrinalPersonMijao mijao) {
        String name = mijao.mijaoVipName;
        int countNames = name.length() - name.replaceAll(" ", "").length() + 1;
        String[] namesStr = new String[countNames];
        mijaoNames = new Label[countNames];
        for (int i = 0; i < countNames; i++) {
            if (i < countNames - 1) {
                namesStr[i] = name.substring(0, name.indexOf(' ')).toLowerCase();
                name = name.substring(name.indexOf(' ') + 1, name.length()).toLowerCase();
            } else {
                namesStr[i] = name;
            }

            mijaoNames[i] = new Label(namesStr[i], headerLabelStyle);

            // With the 114 x 76.38 plate, each label is 91.2 wide and 61.104 divided by the word
            // count high, about 20.37 for three words.
            mijaoNames[i].setSize(vipNameBkg.getWidth() * nameWidthParam, vipNameBkg.getHeight() * nameHeightParam / countNames);

            fontLayout.setText(mijaoNames[i].getStyle().font, mijaoNames[i].getText());
            // Taking the smaller of the height and width ratios lets the word fill its box on one
            // axis without overflowing the other.
            float fontScale = mijaoNames[i].getHeight() / fontLayout.height;
            if (mijaoNames[i].getWidth() / fontLayout.width < fontScale) {
                fontScale = mijaoNames[i].getWidth() / fontLayout.width;
            }
            mijaoNames[i].setFontScale(1 * fontScale);
            mijaoNames[i].setAlignment(Align.center);
        }
    }

    /**
     * Red is full from half the NORMAL minimum up to the HAPPY minimum, then falls linearly to 0
     * as happiness rises from the HAPPY minimum to 100. Below half the NORMAL minimum it falls
     * linearly and reaches 0.5 at happiness 0, whatever NORMAL's minimum is.
     */
    private float getSmileColorRed(final float happinessLevel) {
        float red = 1;
        if (happinessLevel >= UrinalHappinessType.HAPPY.minHappinessLevel) {
            red = (100f - happinessLevel) / (100f - UrinalHappinessType.HAPPY.minHappinessLevel);
        } else {
            float halfNormalLevel = UrinalHappinessType.NORMAL.minHappinessLevel / 2f;
            if (happinessLevel >= halfNormalLevel) {
                // red remains 1;
            } else {
                red = 1 - (halfNormalLevel - happinessLevel) / (halfNormalLevel + halfNormalLevel);
            }
        }
        return red;
    }

    /**
     * Green is 1 between the HAPPY minimum and the midpoint of that minimum and 100, and drops
     * linearly toward a 115 mark above the midpoint. Below the HAPPY minimum it falls linearly to
     * 0 at half the NORMAL minimum and stays 0 beneath that. With a HAPPY minimum of 60, the
     * midpoint is 80 and happiness 100 gives 1 - 20/35, about 0.43.
     */
    private float getSmileColorGreen(final float happinessLevel) {
        float green = 1;
        float upperHappyLevel = (100f + UrinalHappinessType.HAPPY.minHappinessLevel) / 2f;
        if (happinessLevel >= upperHappyLevel) {
            green = 1 - (happinessLevel - upperHappyLevel) / (115f - upperHappyLevel);
        } else if (happinessLevel >= UrinalHappinessType.HAPPY.minHappinessLevel) {
            // green remains 1
        } else {
            float halfNormalLevel = UrinalHappinessType.NORMAL.minHappinessLevel / 2f;
            if (happinessLevel <= halfNormalLevel) {
                green = 0;
            } else {
                green = 1 - (UrinalHappinessType.HAPPY.minHappinessLevel - happinessLevel) / (UrinalHappinessType.HAPPY.minHappinessLevel - halfNormalLevel);
            }
        }
        return green;
    }

    /**
     * Blue stays 0, so the tint only mixes red and green: greener when very happy, red and green
     * together in the middle, redder when unhappy.
     */
    private float getSmileColorBlue(@SuppressWarnings("UnusedParameters") final float happinessLevel) {
        return 0;
    }

    /**
     * Returns one of the shared smile sprites rather than a copy, so tint and position set on the
     * result persist on that sprite; any type other than the three listed gives null.
     */
    private Sprite getSmileSprite(final UrinalHappinessType happiness) {
        Sprite happySmile;
        switch (happiness) {
        case HAPPY:
            happySmile = this.happySmile;
            break;
        case NORMAL:
            happySmile = this.normalSmile;
            break;
        case UNHAPPY:
            happySmile = this.unhappySmile;
            break;
        default:
            happySmile = null;
            break;
        }
        return happySmile;
    }

    /**
     * Maps the mijao's need-to-pee category to a bar color; any other category falls back to
     * white.
     */
    private Color getNeedTooPeeColor(final UrinalPersonMijao mijao) {
        Color color;
        switch (mijao.getNeedToPee()) {
        case LOW:
            color = BAR_GREEN_COLOR;
            break;
        case MEDIUM:
            color = BAR_YELLOW_COLOR;
            break;
        case HIGH:
            color = BAR_RED_COLOR;
            break;
        default:
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * happinessSprite may now be a different sprite, so it gets its tint here and its position on
     * the next draw.
     */
    public void updateInfos() {
        int happinessLevel = mijao.happinessLevel;
        happinessSprite = getSmileSprite(mijao.getHappinessType());
        happinessSprite.setColor(getSmileColorRed(happinessLevel), getSmileColorGreen(happinessLevel), getSmileColorBlue(happinessLevel), 1);

        // The fill height is the outer height scaled by needToPeeLevel as a percentage; for
        // example, level 40 gives 45 * 40 / 100 = 18.
        needToPeeBarInner.setSize(needToPeeBarInner.getWidth(), needToPeeBarOuter.getHeight() * mijao.needToPeeLevel / 100);

        needToPeeBarInner.setColor(getNeedTooPeeColor(mijao));
    }

    private void updateInfoPosition() {
        setHappinessAndNeedToPeeInfoPos();

        if (mijao.personality.vipType != UrinalMijaoVipType.GENERIC && mijao.getPositionType() == UrinalPersonPositionType.IN_CARPET) {
            // The plate is centred horizontally on the person and sits 4.56 above the top of the
            // bar, so it must be placed after setHappinessAndNeedToPeeInfoPos.
            vipNameBkg.setPosition(mijao.personSprite.getX() + (mijao.personSprite.getWidth() - vipNameBkg.getWidth()) / 2f, needToPeeBarOuter.getY() + needToPeeBarOuter.getHeight() + 4.56f);

            for (int i = 0; i < mijaoNames.length; i++) {
                // Word 0 goes at the top: each label is raised by its height times the number of
                // words below it, plus a margin of a tenth of the plate height. For three
                // 20.37-high labels, the first sits about 48.4 above the plate's bottom and the
                // last about 7.6.
                mijaoNames[i].setPosition(vipNameBkg.getX() + (vipNameBkg.getWidth() - mijaoNames[i].getWidth()) / 2f, vipNameBkg.getY() + mijaoNames[i].getHeight() * (mijaoNames.length - 1 - i) + 0.099999994f * vipNameBkg.getHeight());
            }
        }
    }


    /**
     * Tests a world point against the plate only while the plate is drawn, so a hidden plate never
     * registers touches.
     */
    public boolean isToutchOnVipName(final float refWorldX, final float refWorldY) {
        return mijao.personality.vipType != UrinalMijaoVipType.GENERIC
            && mijao.getPositionType() == UrinalPersonPositionType.IN_CARPET
            && vipNameBkg.getBoundingRectangle().contains(refWorldX, refWorldY);
    }
}
