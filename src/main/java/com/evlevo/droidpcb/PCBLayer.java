/*
 * Keeps global layer state for the editor, namely which layer is active and which layers are
 * visible, and converts between the PCB layer constants, the Layer enum, AndEngine layer numbers
 * and drill layer numbers. Every member is static, so the active layer and the visibility array
 * are shared by all callers. Changing the active layer also refreshes the HUD layer sign.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHudLayerSign;

public class PCBLayer {
	
	/**
	 * Starts on COPPER_TOP, which is 2.
	 */
	private static int aktivLayer = PCBLayer.COPPER_TOP;	
	/**
	 * Indexed directly by the int passed to isVisible and setVisible, so only indices 0 to 5
	 * exist; every entry starts true.
	 */
	private static Boolean[] lathatoretegek = {true,true,true,true,true,true};
	
	public static final int COPPER_BOTTOM = 1;
	public static final int COPPER_TOP = 2;
	public static final int SILKSCREEN_TOP = 3;
	public static final int SILKSCREEN_BOTTOM = 4;	
	public static final int OUTLINE = 5;
	public static final int KIJELOLESRETEG = 6;
	
	
	public static enum Layer {
		LAYER_ZOLD, LAYER_KEK, LAYER_SZURKE, LAYER_SARGA, LAYER_FEHER, LAYER_FURAT 
	}
	
	public static boolean isVisible(int PCBLayer)
	{
		return lathatoretegek[PCBLayer];
	}	
	
	public static void setVisible(int AdengineLayer,boolean visible)
	{
		lathatoretegek[AdengineLayer] = visible;
	}
	
	public static void setAllLayerVisible()
	{
		for(int i = 0;i < lathatoretegek.length; i++)
		{
			lathatoretegek[i] = true;
		}
	}
	
	public static int getAktivLayer() {
		return aktivLayer;
	}

	public static void setAktivLayer(int aktivLayer) {
		PCBLayer.aktivLayer = aktivLayer;
		// Runs after the new value is stored, so the HUD sign reads the updated layer.
		PCBHudLayerSign.actualize();
	}		

	/**
	 * PCB layer -> andengine engine only first level(non visible layers) 
	 */
	public static int getAndengineLayer(Layer layerNumber)
	{
		switch (layerNumber) {		
			case LAYER_ZOLD:
				return 1;
			case LAYER_KEK:
				return 2;
			case LAYER_SZURKE:
				return 4;
			case LAYER_SARGA:
				return 3;
			case LAYER_FEHER:
				return 5;
		default:
			// LAYER_FURAT has no case of its own and lands here, returning -1.
			return -1;
		}
	}
	
	public static int getDrillLayer(Layer layerNumber)
	{
		switch (layerNumber) {
		case LAYER_ZOLD:
			return 8;
		case LAYER_KEK:
			return 9;
		case LAYER_SZURKE:
			return 10;
		case LAYER_SARGA:
			return 11;
		case LAYER_FEHER:
			return 12;
	default:
		return -1;
	}
	}
	
	public static boolean isPCBLayerValid(int PCBLayer)
	{
		// True only for COPPER_BOTTOM through OUTLINE (1 to 5); KIJELOLESRETEG or any other number
		// maps to -1 and gives false.
		return !(getAndengineLayerByPCBLayer(PCBLayer) == -1);
	}
	
	/**
	 * PCB layer -> andengine layer only first level
	 */
	public static int getAndengineLayerByPCBLayer(int PCBLayer)
	{
		switch (PCBLayer){
		case COPPER_BOTTOM:
			return 2;
		case COPPER_TOP:
			return 1;
		case SILKSCREEN_TOP:
			return 4;
		case SILKSCREEN_BOTTOM:
			return 3;
		case OUTLINE:
			return 5;
		default:
			return -1;
		}
	}
	/**
	 * Andengine layer -> pcb layer
	 */
	public static int getPCBLayerByAndengineLayer(int AndengineLayer)
	{
		// Inverse of getAndengineLayerByPCBLayer, e.g. COPPER_TOP (2) maps to 1, and 1 maps back
		// to COPPER_TOP.
		switch (AndengineLayer){
		case 1:
			return COPPER_TOP;
		case 2:
			return COPPER_BOTTOM;
		case 3:
			return SILKSCREEN_BOTTOM;
		case 4:
			return SILKSCREEN_TOP;
		case 5:
			return OUTLINE;
		default:
			return -1;
		}
	}
	
	public static boolean isCopperLayer(int PCBLayer) {
		return (PCBLayer == COPPER_BOTTOM || PCBLayer == COPPER_TOP);
	}
	
	public static int getDrillLayerByLayerNumber(int PCBLayer) {
		// Each result equals the AndEngine layer plus 7, e.g. COPPER_BOTTOM maps to AndEngine
		// layer 2, so its drill layer is 9.
		switch (PCBLayer) {
		case COPPER_BOTTOM:
			return 9;
		case COPPER_TOP:
			return 8;
		case SILKSCREEN_TOP:
			return 11;
		case SILKSCREEN_BOTTOM:
			return 10;
		case OUTLINE:
			return 12;
		default:
			return -1;
		}
	}

	public static int getOtherLayerForVia(int layerA) {
		switch (layerA) {
		case COPPER_BOTTOM:
			return COPPER_TOP;
		case COPPER_TOP:
			return COPPER_BOTTOM;
		}
		// Any non-copper layer comes back unchanged.
		return layerA;
	}		
	
}
