/*
 * Builds five small sign sprites for the HUD, each from its own asset, and places them at the same
 * spot on a given parent sprite. Only the sign that matches the active layer number from PCBLayer
 * is shown at any time. The sprites are kept in static fields, so every caller shares them. init
 * must run before actualize can show anything; before that, actualize finds every field null and
 * does nothing.
 */
package com.evlevo.droidpcb.hud;

import com.evlevo.droidpcb.PCBLayer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class PCBHudLayerSign {

	static Sprite greenSign, graySign, yellowSign, blueSign, whiteSign;

	/**
	 * Each asset gets its own 57x59 atlas, the same size subtracted below for placement. The
	 * sign's bottom-right corner therefore meets the parent's scaled bottom-right corner; a
	 * 400x300 parent puts it at (343, 241). The sprite starts hidden and actualize decides which
	 * one shows.
	 */
	private static Sprite initSprite(SimpleBaseGameActivity res, String resURI, Sprite preferedCamera) {
		BitmapTextureAtlas miniATG = new BitmapTextureAtlas(res.getTextureManager(), 57, 59, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion miniTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(miniATG, res, resURI, 0, 0);
		miniATG.load();
		// place the sign in the bottom right corner of the parent sprite
		final float miniX = preferedCamera.getWidthScaled() - 57f;
		final float miniY = preferedCamera.getHeightScaled() - 59f;

		final Sprite miniSprite = new Sprite(miniX, miniY, miniTR, res.getVertexBufferObjectManager());

		miniSprite.setVisible(false);
		preferedCamera.attachChild(miniSprite);
		return miniSprite;
	}

	public static void init(SimpleBaseGameActivity res, Sprite preferedCamera) {
		greenSign = initSprite(res, "menu_pcb_editor_layer_green.png", preferedCamera);
		graySign = initSprite(res, "menu_pcb_editor_layer_red.png", preferedCamera);
		yellowSign = initSprite(res, "menu_pcb_editor_layer_yellow.png", preferedCamera);
		blueSign = initSprite(res, "menu_pcb_editor_layer_blue.png", preferedCamera);
		whiteSign = initSprite(res, "menu_pcb_editor_layer_white.png", preferedCamera);
		// Runs after all five sprites exist, so the sign for the current layer shows at once.
		actualize();
	}

	/**
	 * All signs overlap, so every one is hidden first; otherwise the previous layer's sign would
	 * stay visible under the new one.
	 */
	public static void actualize() {
		if (greenSign != null) {
			greenSign.setVisible(false);
		}
		if (graySign != null) {
			graySign.setVisible(false);
		}
		if (yellowSign != null) {
			yellowSign.setVisible(false);
		}
		if (blueSign != null) {
			blueSign.setVisible(false);
		}
		if (whiteSign != null) {
			whiteSign.setVisible(false);
		}
		// Layer 1 shows blue, 2 green, 3 gray, 4 yellow and 5 white; any other number leaves all
		// signs hidden.
		switch (PCBLayer.getAktivLayer()) {
		case 1:
			if (blueSign != null) {
				blueSign.setVisible(true);
			}
			break;
		case 2:
			if (greenSign != null) {
				greenSign.setVisible(true);
			}
			break;
		case 3:
			if (graySign != null) {
				graySign.setVisible(true);
			}
			break;
		case 4:
			if (yellowSign != null) {
				yellowSign.setVisible(true);
			}
			break;
		case 5:
			if (whiteSign != null) {
				whiteSign.setVisible(true);
			}
			break;
		default:
			break;
		}
	}
}
