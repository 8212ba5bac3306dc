/*
 * Abstract libGDX screen that owns a Stage and wraps the final show and render methods around
 * subclass hooks. show first derives screenSizeFactor from the stage size, then calls showInner
 * and sendAnalyticsScreen. render adds up elapsed time, calls renderInner, and fires
 * onScreenInitialized once, after the first renderInner. The class also builds a toast overlay on
 * first use, which fades in and out through a scene2d action sequence, and it tracks a single open
 * dialog.
 */
package com.altarex.urinal.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalScreenType;
import com.altarex.urinal.screen.others.UrinalDefaultDialog;

// Base gdx screen for the game, with shared toast and dialog handling

public abstract class UrinalBaseScreen implements Screen {

    /**
     * Stays at 1 until show runs, so a toast built before show is sized at unit scale.
     */
    public float screenSizeFactor = 1;
    /**
     * Sum of every render delta since construction; nothing here resets it.
     */
    public float totalScreenTimeSeconds = 0;
    /**
     * Subclasses assign this; closeShowingDialogfIfOpen and hasShowingDialog only act on this one
     * dialog.
     */
    public UrinalDefaultDialog currentShowingDialog = null;
    /**
     * Makes onScreenInitialized run once per instance, even if show is called again.
     */
    private boolean isScreenInitialized = false;
    /** The game to refer commons */
    protected final UrinalGame urinalGame;
    /** The type of this screen */
    public final UrinalScreenType screenType;
    /** The stage to draw the main scene */
    public final Stage mainStage;
    /**
     * Null until the first showToast builds it.
     */
    public Group toastContainer;
    private Label toastLabel;
    /**
     * Kept so that a new toast can cancel the sequence still pending from the previous one.
     */
    private SequenceAction lastToastAction;

    public UrinalBaseScreen(final UrinalGame urinalGame, final UrinalScreenType screenType) {
        this.urinalGame = urinalGame;
        this.screenType = screenType;
        // A ScreenViewport maps one world unit to one pixel, so getScreenWidth and getScreenHeight
        // return pixel sizes.
        mainStage = new Stage(new ScreenViewport());
        mainStage.setDebugAll(false);
    }

    @Override
    public final void show() {
        final float screenHeight = getScreenHeight();
        final float screenWidth = getScreenWidth();
        // Example: at 720x1280 this is min(1.6, 1.5) = 1.5; taking the smaller ratio keeps a
        // 480x800 layout within both dimensions.
        screenSizeFactor = Math.min(screenHeight / 800, screenWidth / 480);
        showInner();
        // Runs after showInner, so it overrides any debug setting a subclass made there.
        mainStage.setDebugAll(false);
        sendAnalyticsScreen();
    }

    @Override
    public final void render(final float delta) {
        totalScreenTimeSeconds += delta;
        renderInner(delta);

        // Checked after renderInner, so the hook fires only once the screen has drawn one frame.
        if (!isScreenInitialized) {
            isScreenInitialized = true;
            onScreenInitialized();
        }
    }

    public boolean onMenuKeyPressed() {
        return false;
    }

    public abstract boolean onBackPressed();

    public abstract void onScreenInitialized();

    public abstract void onIapPurchaseUpdated();

    public abstract void renderInner(final float delta);

    public abstract void showInner();

    public abstract void sendAnalyticsScreen();

    public void showToast(final String toastText) {
        createToastIfNeeded();

        toastLabel.setText(toastText);
        toastContainer.setVisible(true);
        updateToastZIndex();
        // Alpha starts at zero, so the fade-in begins from invisible even if the earlier toast was
        // mid-fade.
        toastContainer.getColor().a = 0;

        // The earlier toast's sequence is removed so its delayed hide step cannot cut the new toast
        // short.
        if (lastToastAction != null) {
            toastContainer.removeAction(lastToastAction);
        }

        float extraTimeForLongText = 0;
        // Timeline is 0.3 s delay, 0.2 s fade-in, 2.5 s hold and 0.3 s fade-out, 3.3 s in all; a
        // text of 25 or more characters gets 4.3 s.
        if (toastText.length() >= 25) {
            extraTimeForLongText = 1;
        }

        lastToastAction = Actions.sequence(Actions.delay(0.3f), Actions.fadeIn(0.2f),
                Actions.delay(2.5f + extraTimeForLongText), Actions.fadeOut(0.3f),
                Actions.run(new Runnable() { @Override public void run() {
                    toastContainer.setVisible(false);
                } }));
        toastContainer.addAction(lastToastAction);
    }

    /**
     * Called on every showToast after the toast is made visible; the default does nothing.
     */
    protected void updateToastZIndex() {

    }

    protected int getBannerHeight() {
        //Override in subclass
        return 0;
    }

    private void createToastIfNeeded() {
        if (toastContainer == null) {

            // Height is 26% of the width; on a 480-pixel-wide stage the toast is 456 by about
            // 118.6.
            float toastWidth = 0.95f * mainStage.getWidth();
            // Sits 11.3% of the screen height above the bottom, plus 5 scaled pixels.
            float toastYPos = (0.113f * getScreenHeight()) + (5 * screenSizeFactor);
            toastContainer = new Group();
            toastContainer.setSize(toastWidth, toastWidth * 0.26f);
            toastContainer.setPosition((mainStage.getWidth() - toastWidth) / 2f, toastYPos);
            mainStage.addActor(toastContainer);
            // libGDX moves the actor to the end of the root's children when fewer than 97 actors
            // exist, drawing it on top; actors added later still draw above it.
            toastContainer.setZIndex(96);

            Image toastBkgLeftCorner = new Image(urinalGame.texManager.commonToastCornerLeft);
            toastBkgLeftCorner.setPosition(0, 0);
            // Width is a fixed multiple of height, so the corner keeps its proportions at any
            // toast size.
            toastBkgLeftCorner.setSize(toastContainer.getHeight() * 0.14074074f,
                    toastContainer.getHeight());
            toastBkgLeftCorner.setColor(Color.valueOf("23252a"));
            toastContainer.addActor(toastBkgLeftCorner);

            Image toastBkgLeftPanel = new Image(urinalGame.texManager.commonWhiteSquare);
            // Each panel starts 1 scaled pixel before the previous piece's right edge, overlapping
            // to avoid a visible seam.
            toastBkgLeftPanel.setPosition(toastBkgLeftCorner.getRight() - (1f * screenSizeFactor), 0);
            toastBkgLeftPanel.setSize(0.25f * toastContainer.getWidth(), toastContainer.getHeight());
            toastBkgLeftPanel.setColor(Color.valueOf("23252a"));
            toastContainer.addActor(toastBkgLeftPanel);

            Image toastBkgCenterConnector = new Image(urinalGame.texManager.commonToastCenterConnector);
            toastBkgCenterConnector.setPosition(toastBkgLeftCorner.getRight() + (0.20f * toastWidth), 0);
            toastBkgCenterConnector.setSize(toastContainer.getHeight() * 0.22962964f,
                    toastContainer.getHeight());
            toastContainer.addActor(toastBkgCenterConnector);

            Image toastBkgGuy = new Image(urinalGame.texManager.commonToastGuy);
            toastBkgGuy.setSize(toastContainer.getHeight() * 1.1f * 0.64166665f,
                    toastContainer.getHeight() * 1.1f);
            // Centres the figure on the midpoint between x 0 and the centre of the connector.
            toastBkgGuy.setX(0 + ((toastBkgCenterConnector.getX() + (toastBkgCenterConnector.getWidth() / 2f)) / 2f) -
                    (toastBkgGuy.getWidth() / 2f));
            toastContainer.addActor(toastBkgGuy);

            Image toastBkgRightPanel = new Image(urinalGame.texManager.commonWhiteSquare);
            toastBkgRightPanel.setPosition(toastBkgCenterConnector.getRight() - (1f * screenSizeFactor), 0);
            // Fills the space up to 20 scaled pixels short of the container's right edge, leaving
            // room for the right corner.
            toastBkgRightPanel.setSize(toastContainer.getWidth() - toastBkgRightPanel.getX() - (20f * screenSizeFactor),
                    toastContainer.getHeight());
            toastContainer.addActor(toastBkgRightPanel);

            Image toastBkgRightCorner = new Image(urinalGame.texManager.commonToastCornerRight);
            toastBkgRightCorner.setPosition(toastBkgRightPanel.getRight() - (1f * screenSizeFactor), 0);
            toastBkgRightCorner.setSize(toastContainer.getHeight() * 0.14074074f,
                    toastContainer.getHeight());
            toastContainer.addActor(toastBkgRightCorner);

            Label.LabelStyle labelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);
            toastLabel = new Label("", labelStyle);
            // The label colour tints the white font, so the text draws black on the untinted white
            // right panel.
            toastLabel.setColor(Color.BLACK);
            toastLabel.setAlignment(Align.left);
            toastLabel.setFontScale(0.78f * screenSizeFactor);
            toastLabel.setWrap(true);
            // Centred on the right panel at 102% of its width and 80% of the container height;
            // wrapping keeps long text inside that box.
            toastLabel.setSize(toastBkgRightPanel.getWidth() * 1.02f, toastContainer.getHeight() * 0.8f);
            toastLabel.setX(toastBkgRightPanel.getX() + (toastBkgRightPanel.getWidth() / 2) - (toastLabel.getWidth() / 2));
            toastLabel.setY(toastBkgRightPanel.getY() + (toastBkgRightPanel.getHeight() / 2) - (toastLabel.getHeight() / 2));
            toastContainer.addActor(toastLabel);
        }
    }

    public boolean closeShowingDialogfIfOpen() {
        boolean closedDialog = false;
        // A dialog that is set but not visible is left untouched and still referenced, and the
        // method returns false.
        if (currentShowingDialog != null && currentShowingDialog.isVisible()) {
            currentShowingDialog.hide();
            currentShowingDialog.setVisible(false);
            currentShowingDialog.remove();
            currentShowingDialog = null;
            closedDialog = true;
        }
        return closedDialog;
    }

    public float getScreenHeight() {
        return mainStage.getHeight();
    }

    public float getScreenWidth() {
        return mainStage.getWidth();
    }

    /**
     * Same test as closeShowingDialogfIfOpen, so it is true exactly when that method would close
     * something.
     */
    public boolean hasShowingDialog() {
        return currentShowingDialog != null && currentShowingDialog.isVisible();
    }

}
