/*
 * Builds a centred modal panel as a scene2d Group: a translucent black backdrop larger than the
 * screen, a background image, an auto-scaled title, an optional subtitle image and a wrapped body
 * label, all sized from the current screen's width and size factor. addYesNoButtons or
 * addCloseButton then place buttons at the bottom and shrink the body to the space between them
 * and the title or subtitle, returning the dialog for chaining. show adds it to a stage, and a
 * static field holds the shown dialog, so a later show, or a hide on that dialog, removes it from
 * its stage.
 */
package com.altarex.urinal.screen.others;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.screen.UrinalBaseScreen;

public class UrinalDefaultDialog extends Group {

    /**
     * Holds the dialog last passed to show and is shared by all instances, so showing a new dialog
     * detaches the previous one.
     */
    private static UrinalDefaultDialog currentShownDialog;

    /**
     * Set only by addCloseButton and null otherwise, which hideCloseButtonOnFirstSecond checks.
     */
    private Button closeBtn;

    private final GlyphLayout fontGlyphLayout = new GlyphLayout();

    private final UrinalGame urinalGame;
    private final UrinalBaseScreen parentScreen;

    public final Label titleLabel;
    private Image subtitleImage;
    public final Label bodyLabel;

    public UrinalDefaultDialog(final UrinalGame urinalGameParam, final String titleString, final String centerString, TextureRegion centeredSubtitleImageTex,
                               float subtitleImageBaseHeight) {

        this.urinalGame = urinalGameParam;
        // The game's current screen must be a UrinalBaseScreen, since the dialog takes its screen
        // size and size factor from it; any other screen makes the cast throw.
        this.parentScreen = (UrinalBaseScreen) (urinalGameParam.getScreen());

        final float screenWidth = parentScreen.getScreenWidth();
        final float screenHeight = parentScreen.getScreenHeight();
        final float screenSizeFactor = parentScreen.screenSizeFactor;

        {
            Image panelBkgImage = new Image(urinalGameParam.texManager.commonDialogBkg);

            float originalHeightToWidthRatio = ((1f * panelBkgImage.getHeight()) / (panelBkgImage.getWidth()));
            // Width is 80% of the screen and height follows the background texture's aspect plus
            // 5%; for example, a 1000-wide screen and a 400 x 200 background give an 800 x 420
            // panel.
            setSize(screenWidth * 0.8f, (screenWidth * 0.8f) * (originalHeightToWidthRatio) * 1.05f);

            if (centeredSubtitleImageTex != null) {
                // Extra room for the subtitle image, 20% more than its scaled base height.
                this.setHeight(this.getHeight() + (1.20f * subtitleImageBaseHeight * screenSizeFactor));
            }

            setPosition((screenWidth - getWidth()) / 2, (screenHeight - getHeight()) / 2);

            //bkg dark
            {
                Image bkgDarkImage = new Image(urinalGameParam.texManager.commonWhiteSquare);
                bkgDarkImage.setSize(screenWidth * 1.10f, screenHeight * 1.10f);
                // Child coordinates are relative to the group, so this offset centres a square
                // 110% of the screen's size on the panel. It darkens everything behind the dialog
                // and is added first so it draws under the panel.
                bkgDarkImage.setPosition(-bkgDarkImage.getWidth() / 2 + getWidth() / 2, -bkgDarkImage.getHeight() / 2 + getHeight() / 2);
                bkgDarkImage.setColor(0f, 0f, 0f, 0.7f);
                addActor(bkgDarkImage);
            }

            panelBkgImage.setSize(getWidth(), getHeight());
            addActor(panelBkgImage);
        }

        //title
        final Label.LabelStyle titleLabelStyle = new Label.LabelStyle(urinalGame.texManager.fontParRegularWhite, Color.WHITE);

        float maxTitleFontScale = 0.92f * screenSizeFactor;
        titleLabel = new Label(titleString, titleLabelStyle);
        titleLabel.setColor(Color.BLACK);
        titleLabel.setAlignment(Align.center);
        titleLabel.setSize(getWidth() * 0.85f, 50f * screenSizeFactor);
        titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2, getHeight() * 0.80f);
        addActor(titleLabel);
        fontGlyphLayout.setText(titleLabel.getStyle().font, titleLabel.getText());
        // Scales the title to fill the label width, capped at 0.92 times the size factor so that
        // short titles do not grow too large.
        float fontScale = titleLabel.getWidth() / fontGlyphLayout.width;
        fontScale = (fontScale > maxTitleFontScale ? maxTitleFontScale : fontScale);
        titleLabel.setFontScale(fontScale);

        // Without buttons, the body spans from 20% of the panel height up to the title's bottom;
        // the subtitle branch below lowers that top.
        float centerLabelSize = titleLabel.getY() - 0.20f * getHeight();

        //optional subtitle image
        if (centeredSubtitleImageTex != null) {
            float texWidthToHeightRatio = ((1f * centeredSubtitleImageTex.getRegionWidth()) / (1f * centeredSubtitleImageTex.getRegionHeight()));

            float imageHeight = (subtitleImageBaseHeight * screenSizeFactor);
            float imageWidth = imageHeight * texWidthToHeightRatio;
            // A wide image is clamped to 80% of the panel width and its height is recomputed to
            // keep its aspect; for example, aspect 8 at height 100 gives width 800, which an
            // 800-wide panel clamps to 640, making the height 80.
            if (imageWidth >= getWidth() * 0.80f) {
                imageWidth = getWidth() * 0.80f;
                imageHeight = imageWidth / texWidthToHeightRatio;
            }

            subtitleImage = new Image(centeredSubtitleImageTex);
            subtitleImage.setHeight(imageHeight);
            subtitleImage.setWidth(imageWidth);
            subtitleImage.setX((getWidth() / 2) - (subtitleImage.getWidth() / 2));
            // Hangs the image 10 size-factor units below the title.
            subtitleImage.setY((titleLabel.getY() - 10 * screenSizeFactor) - subtitleImage.getHeight());
            addActor(subtitleImage);
            centerLabelSize = subtitleImage.getY() - (0.20f * getHeight());
        }

        //center label
        bodyLabel = new Label(centerString, titleLabelStyle);
        // The body shares the title's style; this color and the 0.6 scale make it smaller grey
        // text, and wrapping keeps long text within 80% of the panel width.
        bodyLabel.setColor(Color.valueOf("4d5d5d"));
        bodyLabel.setFontScale(0.60f * screenSizeFactor);
        bodyLabel.setAlignment(Align.center);
        bodyLabel.setWrap(true);
        bodyLabel.setSize(getWidth() * 0.80f, centerLabelSize);
        bodyLabel.setPosition((getWidth() - bodyLabel.getWidth()) / 2, 0.20f * getHeight());
        addActor(bodyLabel);
    }

    public UrinalDefaultDialog(final UrinalGame urinalGameParam, final String titleString, final String centerString) {
        this(urinalGameParam, titleString, centerString, null, 0f);
    }

    /**
     * Places the no button at a quarter of the width and the yes button at three quarters, both 40
     * size-factor units up; each texture array supplies the up image at index 0 and the pressed
     * image at index 1. The body is then stretched from the no button's top to the bottom of the
     * subtitle, or of the title when there is no subtitle.
     */
    public UrinalDefaultDialog addYesNoButtons(final ClickListener yesListener, final ClickListener noListener) {

        Array<TextureAtlas.AtlasRegion> noButtonTex = urinalGame.texManager.dialogBtnNo;
        Array<TextureAtlas.AtlasRegion> yesButtonTex = urinalGame.texManager.dialogBtnYes;

        Button leftBtn = new Button(new TextureRegionDrawable(noButtonTex.get(0)), new TextureRegionDrawable(noButtonTex.get(1)));
        leftBtn
                .setSize(noButtonTex.get(0).getRegionWidth() * 1.15f * parentScreen.screenSizeFactor,
                        noButtonTex.get(0).getRegionHeight() * 1.15f * parentScreen.screenSizeFactor
                );

        leftBtn.setPosition((getWidth() * 0.25f) - ((leftBtn.getWidth() / 2)), 40 * parentScreen.screenSizeFactor);
        leftBtn.addListener(noListener);
        addActor(leftBtn);

        {
            Button rightBtn = new Button(new TextureRegionDrawable(yesButtonTex.get(0)), new TextureRegionDrawable(yesButtonTex.get(1)));

            rightBtn
                    .setSize(yesButtonTex.get(0).getRegionWidth() * 1.15f * parentScreen.screenSizeFactor,
                            yesButtonTex.get(0).getRegionHeight() * 1.15f * parentScreen.screenSizeFactor
                    );

            rightBtn.setPosition((getWidth() * 0.75f) - ((rightBtn.getWidth() / 2)), 40 * parentScreen.screenSizeFactor);
            rightBtn.addListener(yesListener);
            addActor(rightBtn);
        }

        float centerLabelSize;
        if (subtitleImage != null) {
            centerLabelSize = subtitleImage.getY() - leftBtn.getTop();
        } else {
            centerLabelSize = titleLabel.getY() - leftBtn.getTop();
        }

        bodyLabel.setHeight(centerLabelSize);
        bodyLabel.setY(leftBtn.getTop());

        return this;
    }

    /**
     * Centres a single button at 0.9 times its texture size and records it in closeBtn. The last
     * child read below is this button, since it was just added, so the body again runs from its
     * top up to the subtitle or title.
     */
    public UrinalDefaultDialog addCloseButton(final ClickListener closeListener) {

        Array<TextureAtlas.AtlasRegion> closeButtonTex = urinalGame.texManager.dialogBtnOk;

        closeBtn = new Button(new TextureRegionDrawable(closeButtonTex.get(0)), new TextureRegionDrawable(closeButtonTex.get(1)));

        closeBtn
                .setSize(closeButtonTex.get(0).getRegionWidth() * 0.9f * parentScreen.screenSizeFactor,
                        closeButtonTex.get(0).getRegionHeight() * 0.9f * parentScreen.screenSizeFactor
                );

        closeBtn.setPosition((getWidth() * 0.5f) - ((closeBtn.getWidth() / 2)), 40 * parentScreen.screenSizeFactor);
        closeBtn.addListener(closeListener);
        addActor(closeBtn);

        float centerLabelSize;
        if (subtitleImage != null) {
            centerLabelSize = subtitleImage.getY() - (((Button) getChild(getChildren().size - 1)).getTop());
        } else {
            centerLabelSize = titleLabel.getY() - (((Button) getChild(getChildren().size - 1)).getTop());
        }

        bodyLabel.setHeight(centerLabelSize);
        bodyLabel.setY(((Button) getChild(getChildren().size - 1)).getTop());

        return this;
    }

    /**
     * Removes whichever dialog was shown before, including this one if it is still current, then
     * adds this one to the stage and records it.
     */
    public UrinalDefaultDialog show(@SuppressWarnings("TypeMayBeWeakened") final Stage mainStage) {

        hidePreviouslyShownDialog();

        mainStage.addActor(this);
        currentShownDialog = this;
        setVisible(true);

        return this;
    }

    /**
     * remove detaches the dialog from its stage, and clearing the field tells later calls that
     * nothing is tracked.
     */
    private void hidePreviouslyShownDialog() {
        if (currentShownDialog != null) {
            currentShownDialog.setVisible(false);
            currentShownDialog.remove();
            currentShownDialog = null;
        }
    }

    /**
     * A dialog that is not the current one is only made invisible and stays attached to its
     * parent.
     */
    public void hide() {
        setVisible(false);
        if (currentShownDialog == this) {
            hidePreviouslyShownDialog();
        }
    }

    /**
     * Only has an effect after addCloseButton. The button reappears 2.5 seconds later through an
     * action, which runs only while the stage acts on this dialog.
     */
    public void hideCloseButtonOnFirstSecond() {
        if (closeBtn != null) {
            closeBtn.setVisible(false);
            closeBtn.addAction(Actions.sequence(Actions.delay(2.5f), Actions.visible(true)));
        }
    }
}
