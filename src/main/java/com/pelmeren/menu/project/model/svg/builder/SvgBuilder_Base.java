/*
 * Holds the state and look-up rules shared by SVG board builders: one group element per board
 * layer, plus the isColored and isInverted flags that pick the palette. Integer layer ids map to
 * groups (-1 drilling, 1 and 2 copper top and bottom, 3 and 4 silkscreen top and bottom, 5
 * outline), and the colour methods turn the same ids and flags into colour strings. Nothing in
 * this class assigns the groups, so they stay null until other code sets them.
 */
package com.pelmeren.menu.project.model.svg.builder;

import org.w3c.dom.Element;

public class SvgBuilder_Base {
	static protected  final String KEY_NAME = "name";


	static protected  final String KEY_CIRCLE_NAME = "circle";
	static protected  final String KEY_CIRCLE_CX = "cx";
	static protected  final String KEY_CIRCLE_CY = "cy";
	static protected  final String KEY_CIRCLE_R = "r";
	static protected  final String KEY_CIRCLE_FILL = "fill";

	static protected  final String KEY_LINE_NAME = "line";
	static protected  final String KEY_LINE_X1 = "x1";
	static protected  final String KEY_LINE_Y1 = "y1";
	static protected  final String KEY_LINE_X2 = "x2";
	static protected  final String KEY_LINE_Y2 = "y2";
	static protected  final String KEY_ROOT_WIDTH = "width";
	static protected  final String KEY_ROOT_HEIGHT = "height";
	static protected  final String NAME_DOCUMENT = "document";


	boolean isColored = false;
	boolean isInverted = false;

	/**
	 * layer_board has no layer id and is returned by neither group look-up.
	 */
	Element layer_board = null;
	Element layer_copper_bottom = null;
	Element layer_copper_top = null;
	Element layer_silkscreen_top = null;
	Element layer_silkscreen_bottom = null;
	Element layer_outline = null;
	Element layer_drilling = null;

	
	/**
	 * Any id outside the six listed, such as 0, yields null, as does a listed id whose group has
	 * not been set.
	 */
	protected Element getGroupByLayer (int layerId){
		switch (layerId){
		case -1:
			return layer_drilling;
		case 1:
			return layer_copper_top;
		case 2:
			return layer_copper_bottom;
		case 3:
			return layer_silkscreen_top;
		case 4:
			return layer_silkscreen_bottom;
		case 5:
			return layer_outline;
		default:
			return null;
		}		
	}
	
	/**
	 * In monochrome mode the board is white with black layers, swapped when inverted, so layers
	 * always contrast with the board.
	 */
	protected String getColorForBoard (){
		if(isColored) {
			if(isInverted) {
				return "#dadada";
			} else {
				return "#252525";
			}
		} else {
			if(isInverted) {
				return "black";
			} else {
				return "white";
			}
		}
	}

	/**
	 * Depends on the inversion flag only; colour mode does not change it.
	 */
	protected String getColorForRaster (){
		if(isInverted) {
			return "#aaaaaa";
		} else {
			return "#555555";
		}
	}

	/**
	 * In monochrome mode drilling (-1) takes the same colour as the board, and every other id,
	 * listed or not, takes the contrasting colour.
	 */
	protected String getColorForLayer (int layerId, boolean isSoldering){
		if(!isColored) {
			if(layerId == -1) {
				if(isInverted) {
					return "black";
				} else {
					return "white";
				}
			} else {
				if(isInverted) {
					return "white";
				} else {
					return "black";
				}
			}
		} else {
			switch (layerId) {
				case -1:
					if(isInverted) {
						return "#dedede";
					} else {
						return "#212121";
					}
				// isSoldering changes the colour only for the two copper layers, and both copper
				// layers share the same soldering colour.
				case 1: {
					if (isSoldering) {
						if(isInverted) {
							return "#c85d5b";
						} else {
							return "#37a2a4";
						}
					} else {
						if(isInverted) {
							return "#de690c";
						} else {
							return "#2196f3";
						}
					}
				}
				case 2: {
					if (isSoldering) {
						if(isInverted) {
							return "#c85d5b";
						} else {
							return "#37a2a4";
						}
					} else {
						if(isInverted) {
							return "#b350af";
						} else {
							return "#4caf50";
						}
					}
				}
				case 3: {
					if(isInverted) {
						return "#1ac6ca";
					} else {
						return "#e53935";
					}
				}
				case 4: {
					if(isInverted) {
						return "#0015ff";
					} else {
						return "#ffea00";
					}
				}
				case 5: {
					if (isInverted) {
						return "#111111";
					} else {
						return "#eeeeee";
					}
				}
			}
			// In colour mode an id outside -1 and 1 to 5 yields null, unlike monochrome mode.
			return null;
		}
	}
	
	/**
	 * Gets the corresponding other part for the layer
	 */
	protected Element getOtherGroupForViaByLayer (int layerId){
		// A via on one copper side maps to the opposite side's group: 1 gives the bottom copper
		// and 2 the top; any other id falls back to getGroupByLayer.
		switch (layerId){
		case 1:
			return layer_copper_bottom;
		case 2:
			return  layer_copper_top;
		default:
			return getGroupByLayer(layerId);
		}
	}
}
