package com.evlevo.droidpcb.customandengineuielements;

import com.evlevo.droidpcb.MainActivity;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.color.Color;

/**
 * Press feedback for HUD buttons: each click or long click flashes one white overlay over the
 * pressed ButtonSprite. A single overlay rectangle is shared by every button this listener serves.
 */
public class PCBHudButtonClickListener implements ButtonSprite.OnClickListener {  
	
	Rectangle pressRectangle = new Rectangle(0, 0, 0, 0, MainActivity.getActivity().getVertexBufferObjectManager());
	AlphaModifier yourModifier;  
	
    public PCBHudButtonClickListener() {  
    	pressRectangle.setVisible(false);
    	// fades from 0.7 to 0.0 alpha over 0.2 seconds
    	yourModifier = new AlphaModifier(0.2f, 0.7f, 0.0f);
    }	
	
	@Override
	public void onClick(ButtonSprite buttonSprite, float touchAreaLocalX, float touchAreaLocalY) {		
		applyButtonPressEffect(buttonSprite);
	}
	
	@Override
	public void onLongClick(ButtonSprite buttonSprite, float touchAreaLocalX, float touchAreaLocalY) {
		applyButtonPressEffect(buttonSprite);
	}

	// Flashes a fading white overlay over the pressed button
	private void applyButtonPressEffect(ButtonSprite mSprite){ 
		if(pressRectangle == null){
	    	pressRectangle = new Rectangle(0, 0, 0, 0, MainActivity.getActivity().getVertexBufferObjectManager());
	    	pressRectangle.setVisible(false);
		}
		// A fresh modifier on every press, so each flash starts again from 0.7 instead of reusing
		// a fade that has already finished.
		yourModifier = new AlphaModifier(0.2f, 0.7f, 0.0f);
		pressRectangle.setVisible(true);
		pressRectangle.setPosition(0, 0);
		pressRectangle.setWidth(mSprite.getWidthScaled());
		pressRectangle.setHeight(mSprite.getHeightScaled());
		pressRectangle.setColor(Color.WHITE);
		// Matches the modifier's start value, so the first frame does not jump.
		pressRectangle.setAlpha(0.7f);
		// Moved onto the pressed button when it belongs to another one. On later presses of the same
		// button the rectangle is already a child and is just shown and faded again.
		if(pressRectangle.getParent() != mSprite){
			pressRectangle.detachSelf();
			mSprite.attachChild(pressRectangle);
		}
		pressRectangle.registerEntityModifier(yourModifier);
	}
	
}
