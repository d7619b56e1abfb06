// Stand-in for AndEngine's MoveXModifier (org.andengine.entity.modifier): changes an entity's X position over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends SingleValueSpanEntityModifier {

    public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
        super(pDuration, pFrom, pTo, null);
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pValue) {
        pEntity.setX(pValue);
    }
}
