// Stand-in for AndEngine's MoveYModifier (org.andengine.entity.modifier): changes an entity's Y position over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends SingleValueSpanEntityModifier {

    public MoveYModifier(final float pDuration, final float pFrom, final float pTo) {
        super(pDuration, pFrom, pTo, null);
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pValue) {
        pEntity.setY(pValue);
    }
}
