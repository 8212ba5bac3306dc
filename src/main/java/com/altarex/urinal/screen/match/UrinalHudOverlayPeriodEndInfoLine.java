/*
 * Builds one row of a period-end overlay and adds itself to the given mainGroup: a light
 * background over 85% of the width, a dark block over the right 20%, an icon, a bonus name and a
 * value label in the dark block. All sizes come from screenSizeFactor. The name label's font is
 * shrunk once in the constructor if the text is too wide. setInfoValueText replaces the value and
 * refits its font scale on each call.
 */
package com.altarex.urinal.screen.match;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.altarex.urinal.UrinalGame;
import com.altarex.urinal.model.type.UrinalDayPhaseBonusType;

public class UrinalHudOverlayPeriodEndInfoLine extends Group {
	
	/**
	 * Public so that callers can reach the value label directly; setInfoValueText is the path that
	 * also refits its scale.
	 */
	public final Label infoLineValueLabel;
	private final GlyphLayout fontGlyphLayout = new GlyphLayout();
	private final float screenSizeFactor;
	private final UrinalGame urinalGame;

	/**
	 * Upper font scales before multiplying by screenSizeFactor; the text is only shrunk below
	 * them, never enlarged past them.
	 */
	private static final float MAX_INFO_TITLE_FONT_SCALE = 0.72f;
	private static final float MAX_INFO_VALUE_FONT_SCALE = 0.94f;

	public UrinalHudOverlayPeriodEndInfoLine(UrinalGame urinalGame, float screenSizeFactor1, Group mainGroup
			, TextureAtlas.AtlasRegion matchHudPeriodEndIcon, UrinalDayPhaseBonusType bonusType) {

		this.urinalGame = urinalGame;
		this.screenSizeFactor = screenSizeFactor1;

		// At factor 1 the row is 80 high and the icon 56, leaving 12 of padding above and below to
		// centre it.
		float groupHeight = 80 * screenSizeFactor1;
		float iconHeight = groupHeight * 0.7f;
		float iconPadding = (groupHeight - iconHeight) / 2;
		
		this.setSize(mainGroup.getWidth(), groupHeight);
		// The row spans mainGroup's full width, so x works out to 0; y is 50 scaled.
		this.setPosition((mainGroup.getWidth() - this.getWidth()) / 2, 50 * screenSizeFactor1);
		mainGroup.addActor(this);
		
		//item bkg
		Image itemBkgGreen = new Image(urinalGame.texManager.matchHudOverlayPeriodEndItemWhiteBkg);
		itemBkgGreen.setSize(this.getWidth() * 0.85f, this.getHeight());
		this.addActor(itemBkgGreen);

		//item bkg
		Image itemBkgBlack = new Image(urinalGame.texManager.matchHudOverlayPeriodEndItemBlackBkg);
		itemBkgBlack.setSize(this.getWidth() * 0.20f, this.getHeight());
		// Right-aligns the dark block within the row.
		itemBkgBlack.setX(this.getWidth() - itemBkgBlack.getWidth());
		this.addActor(itemBkgBlack);

		//item icon
		Image itemIcon = new Image(matchHudPeriodEndIcon);
		// The icon width is a fixed multiple of its height; 56 high gives about 69.5 wide.
		itemIcon.setSize(iconHeight * 1.2419354839f, iconHeight);
		itemIcon.setPosition(iconPadding, iconPadding);
		this.addActor(itemIcon);

		Label.LabelStyle style = new Label.LabelStyle(this.urinalGame.texManager.fontParRegularWhite, Color.WHITE);
		Label itemNameLabel = new Label(urinalGame.translationManager.getDayPhaseBonusText(bonusType), style);
		itemNameLabel.setColor(Color.BLACK);
		// The name gets the width that is left; e.g. a 1000 wide group at factor 1 gives 850 -
		// 69.5 - 200 = 580.5.
		itemNameLabel.setSize(itemBkgGreen.getWidth() - itemIcon.getWidth() - itemBkgBlack.getWidth(), 30f * screenSizeFactor1);
		itemNameLabel.setPosition(itemIcon.getRight() + (10f * screenSizeFactor1), (this.getHeight() - itemNameLabel.getHeight()) / 2f);
		itemNameLabel.setFontScale(MAX_INFO_TITLE_FONT_SCALE * screenSizeFactor1);
		itemNameLabel.setAlignment(Align.left);
		this.addActor(itemNameLabel);

		// The text is measured with the font's own scale. The fitting scale is applied only when
		// it falls at or below the maximum, so short names keep the maximum scale set above.
		this.fontGlyphLayout.setText(itemNameLabel.getStyle().font, itemNameLabel.getText());
		float maxFontScale = itemNameLabel.getWidth() / this.fontGlyphLayout.width;
		if(maxFontScale <= MAX_INFO_TITLE_FONT_SCALE * screenSizeFactor1) {
			itemNameLabel.setFontScale(maxFontScale);
		}

		Label.LabelStyle valueStyle = new Label.LabelStyle(this.urinalGame.texManager.fontParBoldWhite, Color.WHITE);
		// Initial text; setInfoValueText overwrites it and refits the scale.
		this.infoLineValueLabel = new Label("+$123", valueStyle);
		this.infoLineValueLabel.setSize(itemBkgBlack.getWidth(), groupHeight);
		this.infoLineValueLabel.setPosition(this.getWidth() - this.infoLineValueLabel.getWidth(), 0);
		this.infoLineValueLabel.setFontScale(MAX_INFO_VALUE_FONT_SCALE * screenSizeFactor1);
		this.infoLineValueLabel.setAlignment(Align.center);
		this.addActor(this.infoLineValueLabel);
	}

	/**
	 * The fitting scale is the label width divided by the measured text width. Unlike the name
	 * label, the scale is reset to the maximum when the text fits, so an earlier shrink does not
	 * stick. E.g. a 200 wide label and text 250 wide gives 0.8 when that is below 0.94 times the
	 * factor.
	 */
	public void setInfoValueText(String newText) {
		this.infoLineValueLabel.setText(newText);

		this.fontGlyphLayout.setText(this.infoLineValueLabel.getStyle().font, this.infoLineValueLabel.getText());
		float maxFontScale = this.infoLineValueLabel.getWidth() / this.fontGlyphLayout.width;
		if(maxFontScale <= MAX_INFO_VALUE_FONT_SCALE * screenSizeFactor) {
			this.infoLineValueLabel.setFontScale(maxFontScale);
		} else {
			this.infoLineValueLabel.setFontScale(MAX_INFO_VALUE_FONT_SCALE * screenSizeFactor);
		}
	}
}
