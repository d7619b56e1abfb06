/*
 * Draws a snapping crosshair from two orange-square sprites attached to child index 6 of the PCB
 * scene. init must run first, because the other methods use the static sprites. atmeretez
 * stretches one sprite across the board's height and the other across its width. The setPosition
 * methods move the lines and show them while opening the HUD positioner, and remove hides them and
 * closes the positioner again.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import org.andengine.entity.sprite.Sprite;

public class Szalkereszt {
	
	/**
	 * The vertical line; only its x position changes, and its y stays 0.
	 */
	private static Sprite atmfuggolegesSprite;
	/**
	 * The horizontal line; only its y position changes, and its x stays 0.
	 */
	private static Sprite atmvizszintesSprite;

	public static void init(){
		
		atmfuggolegesSprite = new Sprite(0f, 0f, ResourceManager.orangesquareTextureRegion, PCB.getActivity().getVertexBufferObjectManager());
		PCB.getScene().getChildByIndex(6).attachChild(atmfuggolegesSprite);
        atmvizszintesSprite = new Sprite(0f, 0f, ResourceManager.orangesquareTextureRegion, PCB.getActivity().getVertexBufferObjectManager());
        PCB.getScene().getChildByIndex(6).attachChild(atmvizszintesSprite);
        
        atmfuggolegesSprite.setVisible(false);
        atmvizszintesSprite.setVisible(false);
        
	}
	
	/** pixelben jonnek, a raszterre igazitva kerulnek kirakasra */
	public static void setPosition(float pix1, float pix2) {

		PCBHUD.pozicionalonyit();
		
		// Each coordinate is converted to metric units, snapped to the current raster and
		// converted back, so the lines sit on grid points.
		pix1 = PCB.metricToPixel(PCB.pixelRaszterre(
				PCB.pixelToMetric(pix1), PCB.getRasterSize()));
		pix2 = PCB.metricToPixel(PCB.pixelRaszterre(
				PCB.pixelToMetric(pix2), PCB.getRasterSize()));
		
		// Subtracting half of the scaled thickness centres each line on the point; the result
		// depends on the current scale, so it is accurate only after atmeretez has run.
		atmfuggolegesSprite.setPosition(pix1 - atmfuggolegesSprite.getWidthScaled()/2f, 0f);
        atmvizszintesSprite.setPosition(0f, pix2 - atmvizszintesSprite.getHeightScaled()/2f);
		
        atmfuggolegesSprite.setVisible(true);
        atmvizszintesSprite.setVisible(true);
		
	}
	
	/** ezek /pixelben jonnek!!! szt azaz sorrend szerint x y koord sorrendben un. */
	public static void setPositionpixel(float pix1, float pix2) {

		PCBHUD.pozicionalonyit();
		
		// Places the lines at the exact pixel values given, with no snapping to the raster.
		atmfuggolegesSprite.setPosition(pix1 - atmfuggolegesSprite.getWidthScaled()/2f, 0f);
        atmvizszintesSprite.setPosition(0f, pix2 - atmvizszintesSprite.getHeightScaled()/2f);
		
        atmfuggolegesSprite.setVisible(true);
        atmvizszintesSprite.setVisible(true);
		
	}
	
	public static void atmeretez() {
      
		// Scaling around (0,0) makes each line grow from its top-left corner; this matches the 0
		// offsets used by the setPosition methods, so the lines start at the board edge.
		atmfuggolegesSprite.setScaleCenter(0f, 0f);
		// A height factor of board height in pixels divided by texture height makes the line
		// exactly as tall as the board, with the other axis doubled for thickness.
		atmfuggolegesSprite.setScale(2f, ((float)(PCB.metricToPixel(PCB.getSizeY())))/ResourceManager.orangesquareTextureRegion.getHeight());
        
        atmvizszintesSprite.setScaleCenter(0f, 0f);
        atmvizszintesSprite.setScale(((float)(PCB.metricToPixel(PCB.getSizeX())))/ResourceManager.orangesquareTextureRegion.getWidth(), 2f);
			
	}
	
	public static void remove(){
		
		atmfuggolegesSprite.setVisible(false);
        atmvizszintesSprite.setVisible(false);
        
        PCBHUD.pozicionalozar();
        
	}
	

}
