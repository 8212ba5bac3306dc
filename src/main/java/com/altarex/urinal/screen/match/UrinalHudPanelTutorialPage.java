/*
 * Builds a full-screen tutorial overlay with a dimmed backdrop, a centred panel, a step image, a
 * title, a wrapped body text and a "next" button. The overlay stays hidden until updatePageState
 * sees the match release this page's trigger type and a tick delay pass; then it shows itself and
 * reveals the button two seconds later. A button click sets a flag that the next updatePageState
 * call turns into FINISHED, hiding the page. Layout runs through setPanelSizeAndPosition, which
 * sizes the panel and then stacks the button, title, image and body inside it.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.entity.UrinalCurrentMatch;
import com.altarex.urinal.model.type.UrinalTutorialPageState;
import com.altarex.urinal.model.type.UrinalTutorialTriggerType;
import com.altarex.urinal.screen.UrinalScreenMatch;

public abstract class UrinalHudPanelTutorialPage extends Group {

    /**
     * Moves NOT_ACTIVE, then ACTIVE_WAITING_TRIGGER, then SHOWING, then FINISHED, advancing at
     * most one step per updatePageState call.
     */
    public UrinalTutorialPageState pageState = UrinalTutorialPageState.NOT_ACTIVE;

    private final UrinalScreenMatch screenMatch;
    private final UrinalCurrentMatch currentMatch;
    private final UrinalTutorialTriggerType triggerType;

    private final UrinalGame urinalGame;

    protected final Image panelBkg;
    private final Image tutorialStepImage;

    private final Label titleTextLabel;
    private final Label bodyTextLabel;
    private final Button btnNext;

    /**
     * Set by the button's click listener and read only in the SHOWING branch of updatePageState.
     */
    private boolean isStepFinished = false;

    /**
     * Zero means the delay has not started; hasTriggerDelayFinished stores the match tick here on
     * its first call.
     */
    private long triggerStartedTick = 0;
    private long pageShownMs;

    public UrinalHudPanelTutorialPage(UrinalScreenMatch screenMatchParam, UrinalCurrentMatch currentMatch,
                                      String pageTitle, String pageBody,
                                      UrinalTutorialTriggerType triggerType, TextureRegion stepImageTex) {

        this.screenMatch = screenMatchParam;
        this.currentMatch = currentMatch;
        this.triggerType = triggerType;
        this.urinalGame = UrinalGame.getInstance();

        setSize(screenMatch.getScreenWidth(), screenMatch.getScreenHeight());

        this.setVisible(false);

        // Dark overlay that swallows touches meant for the match behind the panel
        Image bkgDarkImage = new Image(urinalGame.texManager.commonWhiteSquare);
        // At 110% size, offset by 5% on each axis, the overlay stays centred and overhangs every
        // edge; a 1000-wide group gives an 1100-wide image at x = -50.
        bkgDarkImage.setSize(getWidth() * 1.1f, getHeight() * 1.1f);
        bkgDarkImage.setPosition(-getWidth() * 0.05f, -getHeight() * 0.05f);
        bkgDarkImage.setColor(0, 0, 0, 0.4f);
        bkgDarkImage.addListener(new ClickListener());
        addActor(bkgDarkImage);

        panelBkg = new Image(urinalGame.texManager.matchHudTutorialBkg);
        addActor(panelBkg);

        final float stepImageHeight = 100 * screenMatch.screenSizeFactor;
        // Width-to-height ratio of the region, so a 200x100 region gives ratio 2 and an image
        // 200*factor wide by 100*factor high.
        final float stepImageSizeRatio = (stepImageTex.getRegionWidth() * 1.0f) / (stepImageTex.getRegionHeight() * 1.0f);
        tutorialStepImage = new Image(stepImageTex);
        tutorialStepImage.setSize(stepImageHeight * stepImageSizeRatio, stepImageHeight);
        addActor(tutorialStepImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

        final float maxTitleFontScale = 0.99f * screenMatch.screenSizeFactor;

        titleTextLabel = new Label(pageTitle, labelStyle);
        titleTextLabel.setSize(getWidth() * 0.8f, 30 * screenMatch.screenSizeFactor);
        titleTextLabel.setColor(Color.BLACK);
        titleTextLabel.setAlignment(Align.center);
        titleTextLabel.setTouchable(Touchable.disabled);
        addActor(titleTextLabel);
        // Measures the title at the font's current scale so it can be shrunk to fit the label
        // width. fontGlyphLayout is declared below, but field initialisers run before this
        // constructor body, so it already exists.
        fontGlyphLayout.setText(titleTextLabel.getStyle().font, titleTextLabel.getText());
        // For an 800-wide label and 1000-wide text the scale is 0.8; a short title would scale up
        // instead, so the cap below keeps it at or under 0.99*factor.
        float fontScale = titleTextLabel.getWidth() / fontGlyphLayout.width;
        if (fontScale > maxTitleFontScale) {
            fontScale = maxTitleFontScale;
        }
        titleTextLabel.setFontScale(fontScale);

        bodyTextLabel = new Label(pageBody, labelStyle);
        bodyTextLabel.setColor(Color.valueOf("5e5e5e"));
        bodyTextLabel.setSize(getWidth() * 0.7f, 100 * screenMatch.screenSizeFactor);
        bodyTextLabel.setFontScale(0.75f * screenMatch.screenSizeFactor);
        bodyTextLabel.setAlignment(Align.center);
        bodyTextLabel.setWrap(true);
        bodyTextLabel.setTouchable(Touchable.disabled);
        addActor(bodyTextLabel);

        btnNext = new Button(
                new TextureRegionDrawable(urinalGame.texManager.dialogBtnOk.get(0)),
                new TextureRegionDrawable(urinalGame.texManager.dialogBtnOk.get(1))
        );
        // The 155x69 base button size is enlarged by a further 10%.
        btnNext.setSize(155 * screenMatch.screenSizeFactor * 1.1f, 69 * screenMatch.screenSizeFactor * 1.1f);
        btnNext.setVisible(false);
        btnNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UrinalHudPanelTutorialPage.this.urinalGame.soundManager.playButtonSound();
                // The page is not hidden here; it closes on the next updatePageState call.
                isStepFinished = true;
            }
        });
        addActor(btnNext);

        // A factor of 7/6 makes the panel taller than the screen: on a 600-high screen it is 700
        // high at y = -50.
        setPanelSizeAndPosition(7.0f / 6.0f);

        initializePage();
    }

    /**
     * Public so the page height can be changed later; each call re-runs the whole inner layout
     * against the new panel bounds.
     */
    public void setPanelSizeAndPosition(float screenHeightFactor) {
        panelBkg.setSize(screenMatch.getScreenWidth() * 0.85f, screenMatch.getScreenHeight() * screenHeightFactor);
        panelBkg.setPosition((screenMatch.getScreenWidth() - panelBkg.getWidth()) / 2f, (screenMatch.getScreenHeight() - panelBkg.getHeight()) / 2f);

        updateButtonAndTextPosition();
    }

    private void updateButtonAndTextPosition() {
        final float panelWidth = panelBkg.getWidth();
        final float panelHeight = panelBkg.getHeight();
        final float panelX = panelBkg.getX();
        final float panelY = panelBkg.getY();

        btnNext.setPosition((panelWidth - btnNext.getWidth()) / 2f + panelX, 22 * screenMatch.screenSizeFactor + panelY);

        titleTextLabel.setSize(panelWidth * 0.85f, 40 * screenMatch.screenSizeFactor);
        bodyTextLabel.setWidth(panelWidth * 0.85f);

        // The title's top edge sits 28*factor below the panel's top edge.
        titleTextLabel.setPosition((panelWidth - titleTextLabel.getWidth()) / 2f + panelX, panelY + panelHeight - titleTextLabel.getHeight() - 28 * screenMatch.screenSizeFactor);
        bodyTextLabel.setPosition((panelWidth - bodyTextLabel.getWidth()) / 2f + panelX, btnNext.getY() + btnNext.getHeight() + 4 * screenMatch.screenSizeFactor);

        // The order of steps matters: the image is placed from the title's Y, and the body's
        // height is then taken from the image's Y. The body fills the gap from 4*factor above the
        // button up to the bottom of the image.
        tutorialStepImage.setPosition(panelBkg.getX() + (panelWidth - tutorialStepImage.getWidth()) / 2f, titleTextLabel.getY() - tutorialStepImage.getHeight() - 15 * screenMatch.screenSizeFactor);
        bodyTextLabel.setHeight(tutorialStepImage.getY() - bodyTextLabel.getY());
    }

    /**
     * Checks one transition per call, so the caller must keep calling it for the page to appear
     * and close.
     */
    public void updatePageState() {
        UrinalTutorialPageState previousPageState = pageState;

        switch (pageState) {
            case NOT_ACTIVE:
                pageState = UrinalTutorialPageState.ACTIVE_WAITING_TRIGGER;
                break;
            case ACTIVE_WAITING_TRIGGER:
                // Because && short-circuits, the delay only starts counting once the trigger is
                // released.
                if (currentMatch.isTutorialTriggerReleased(triggerType) && hasTriggerDelayFinished()) {
                    // Ends any drag in progress before the overlay appears over the match.
                    screenMatch.inputHandler.cancelDragIfApplicable();
                    pageState = UrinalTutorialPageState.SHOWING;

                    pageShownMs = System.currentTimeMillis();

                    // Keeps the button hidden for two seconds, so the page can't be dismissed as
                    // soon as it shows.
                    btnNext.addAction(Actions.sequence(Actions.delay(2.0f), Actions.visible(true)));

                    setVisible(true);
                }
                break;
            case SHOWING:
                if (isStepFinished) {
                    this.pageState = UrinalTutorialPageState.FINISHED;
                    this.setVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call records the start tick and returns false. With a start tick of 100 and
     * delayTicks 30, it returns true from tick 130 on. A start tick of 0 is treated as unset and
     * gets recorded again on the next call.
     */
    private boolean hasTriggerDelayFinished() {
        boolean delayFinished = false;
        if (triggerStartedTick <= 0) {
            triggerStartedTick = currentMatch.currentTimeTicks;
        } else {
            if (triggerStartedTick + triggerType.delayTicks <= currentMatch.currentTimeTicks) {
                delayFinished = true;
            }
        }
        return delayFinished;
    }

    /**
     * Runs at the end of the base constructor, before any subclass constructor body or subclass
     * field initialisers.
     */
    protected abstract void initializePage();

    private final GlyphLayout fontGlyphLayout = new GlyphLayout();
}
