/*
 * Gives a HUD ButtonSprite visual feedback when pressed. On a click or long click, a white
 * rectangle sized to the button is attached as its child and faded out by an alpha modifier. The
 * same rectangle instance is reused across presses. Each press gets a new modifier, so every fade
 * starts again from 0.7.
 */
package com.evlevo.droidpcb.andengineui.customandengineuielements;

import com.evlevo.droidpcb.EditorBaseActivity;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.color.Color;

public class PCBHudButtonClickListener implements ButtonSprite.OnClickListener {

    /**
     * Built when the field is initialised, so EditorBaseActivity.getActivity() must already return
     * a live activity when the listener is constructed.
     */
    Rectangle pressRectangle = new Rectangle(0,0,0,0, EditorBaseActivity.getActivity().getVertexBufferObjectManager());
    AlphaModifier yourModifier;
    public PCBHudButtonClickListener(){
        pressRectangle.setVisible(false);
        // Fades alpha from 0.7 to 0 over 0.2 seconds.
        yourModifier = new AlphaModifier(0.2f,0.7f,0f);
    }

    @Override
    public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                        float pTouchAreaLocalY) {
        applyButtonPressEffect(pButtonSprite);
    }

    @Override
    public void onLongClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                            float pTouchAreaLocalY) {
        applyButtonPressEffect(pButtonSprite);
    }

    private void applyButtonPressEffect (ButtonSprite pButtonSprite){
        if (pressRectangle == null){
            pressRectangle = new Rectangle(0,0,0,0, EditorBaseActivity.getActivity().getVertexBufferObjectManager());
            pressRectangle.setVisible(false);
        }
        // A new modifier per press restarts the fade even if the previous one has already run to
        // its end.
        yourModifier = new AlphaModifier(0.2f,0.7f,0f);
        pressRectangle.setVisible(true);
        // Position is local to the parent button, so 0,0 puts the overlay on the button's own
        // origin.
        pressRectangle.setPosition(0, 0);
        // Scaled sizes make the overlay cover the button as it is drawn, not its unscaled size.
        pressRectangle.setWidth(pButtonSprite.getWidthScaled());
        pressRectangle.setHeight(pButtonSprite.getHeightScaled());
        pressRectangle.setColor(Color.WHITE);
        pressRectangle.setAlpha(0.7f);
        // The rectangle is attached only while it has no parent, which avoids attaching the shared
        // entity a second time.
        if (!pressRectangle.hasParent()){
            pButtonSprite.attachChild(pressRectangle);
        }
        pressRectangle.registerEntityModifier(yourModifier);
    }
}
