/*
 * Callback that a PCBMenuButton calls, passing itself, on a tap or a long press.
 */
package com.evlevo.droidpcb.andengineui;

public interface OnMenuButtonPressListener {

	public void onPress(PCBMenuButton menuButton);
	public void onLongPress(PCBMenuButton menuButton);

}
