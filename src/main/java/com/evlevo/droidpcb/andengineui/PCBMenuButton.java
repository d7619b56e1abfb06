/*
 * Builds HUD buttons from a single image asset. The builder loads the image into a new texture
 * atlas sized by the chosen button size. The private constructor then creates the sprite, attaches
 * it to an optional parent entity and registers it as a HUD touch area. Taps and long presses go
 * to an optional OnMenuButtonPressListener, and after each one every connection-test selection is
 * cleared. Buttons can only be built through PCBMenuButtonBuilder.build.
 */
package com.evlevo.droidpcb.andengineui;

import com.evlevo.droidpcb.andengineui.customandengineuielements.PCBHudButtonClickListener;
import com.evlevo.droidpcb.selector.ConnectionTestSelector;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class PCBMenuButton extends ButtonSprite {

	private PCBMenuButton(float pX, float pY,
			ITextureRegion pNormalTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			Entity parentEntity, HUD Hud, final OnMenuButtonPressListener listener) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
		// The parent may be null; the button is then registered on the HUD but not attached to
		// anything by this code.
		if (parentEntity != null)
			parentEntity.attachChild(this);
		// Hud is dereferenced unconditionally, so it must not be null. Registering it is what lets
		// the HUD deliver touches to this button.
		Hud.registerTouchArea(this);
		// Inside the anonymous listener, this would refer to the listener itself, so the button is
		// captured here to pass to the callbacks.
		final PCBMenuButton menuButton = this;
		this.setOnClickListener(new PCBHudButtonClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The base handler runs first, then the optional listener, then the selection
				// reset.
				super.onClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				if (listener !=null)
					listener.onPress(menuButton);
				// Runs on every tap, even when no listener was given.
				ConnectionTestSelector.resetAllConnectionSelection();
			}

			@Override
			public void onLongClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				super.onLongClick(pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY);
				if (listener != null)
					listener.onLongPress(menuButton);
				ConnectionTestSelector.resetAllConnectionSelection();
			}
		});
	}

	public enum ButtonSize {
		BIG, SMALL
	};

	public static class PCBMenuButtonBuilder {

		/**
		 * BIG unless setButtonSize is called before build.
		 */
		ButtonSize mSize = ButtonSize.BIG;
		private OnMenuButtonPressListener mListener;
		private TextureRegion mTextureRegion;
		private SimpleBaseGameActivity activity;
		private Entity parentEntity;
		private HUD Hud;
		private AECoord coord;
		private String imagefilename;

		public PCBMenuButtonBuilder(SimpleBaseGameActivity activity, AECoord coord, Entity parentEntity, HUD hud,String imagefilename,OnMenuButtonPressListener listener) {
			this.mListener = listener;
			this.activity = activity;
			this.parentEntity = parentEntity;
			this.Hud = hud;
			this.coord = coord;
			this.imagefilename = imagefilename;
		}

		/**
		 * Returns the builder so that calls can be chained before build.
		 */
		public PCBMenuButtonBuilder setButtonSize(ButtonSize size) {
			this.mSize = size;
			return this;
		}

		public PCBMenuButton build() {

			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			final BitmapTextureAtlas mBitmapTextureAtlas;

			// BIG gives an 80 by 80 atlas and SMALL gives 72 by 72; the image at 0,0 must fit
			// within that size.
			int texturePixelSize = mSize == ButtonSize.BIG ? 80 : 72;

			// Every build creates and loads a new atlas, so building the same image twice loads it
			// twice.
			mBitmapTextureAtlas = new BitmapTextureAtlas(
					activity.getTextureManager(), texturePixelSize,
					texturePixelSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mTextureRegion = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBitmapTextureAtlas, activity,
							imagefilename, 0, 0);
			mBitmapTextureAtlas.load();

			PCBMenuButton menuButton = new PCBMenuButton(coord.getX(),
					coord.getY(), mTextureRegion,
					activity.getVertexBufferObjectManager(), parentEntity,
					Hud, mListener);

			return menuButton;
		}
	}
}
