package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import com.evlevo.droidpcb.selector.ContainerRectangle;

/**
 * Collects the interface methods for all the application PCB
 */
public interface PCBPrimitiveInterface {


    ContainerRectangle getContainerRectangle();

    boolean isInsideRectangle(ContainerRectangle containerSquareContainer);

    /**
     * Arguments are pixel values; each implementation converts to metric itself if it needs to.
     */
    boolean contains(float pTouchX, float pTouchY);
}
