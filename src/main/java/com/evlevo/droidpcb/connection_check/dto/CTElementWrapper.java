/*
 * Wraps one PCB element for the connection check, recording its runtime class when built and
 * carrying a via-used flag that callers set and read. The collision test hands off to the wrapped
 * element's own overlap check.
 */
package com.evlevo.droidpcb.connection_check.dto;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public class CTElementWrapper {

    /**
     * Starts false and changes only through setViaUsed.
     */
    private boolean viaUsed =false;
    private PCBelement linkedInstance;
    private Class linkedClass;

    /**
     * The argument must be non-null, because its class is read at once.
     */
    public CTElementWrapper(PCBelement linkedInstance) {
        this.linkedInstance = linkedInstance;
        // The class is captured only here, so later calls to setLinkedInstance leave it unchanged.
        this.linkedClass = linkedInstance.getClass();
    }
    // ------------------------------------------------------
    // --- methods
    // ------------------------------------------------------
    public boolean hasCollisionWith(CTElementWrapper elementWrapper) {
        // An empty other wrapper never collides; this wrapper's own instance is used without a
        // null check, so it must be set.
        if(elementWrapper.getLinkedInstance() == null){
            return false;
        }
        return linkedInstance.isOverlapping(elementWrapper.getLinkedInstance());
    }
    // ------------------------------------------------------
    // --- getter & setter
    // ------------------------------------------------------
    public PCBelement getLinkedInstance() {
        return linkedInstance;
    }

    public void setLinkedInstance(PCBelement linkedInstance) {
        // Does not refresh linkedClass, so the two may describe different objects after this call.
        this.linkedInstance = linkedInstance;
    }

    public Class getLinkedClass() {
        return linkedClass;
    }

    public void setLinkedClass(Class linkedClass) {
        this.linkedClass = linkedClass;
    }

    public boolean isViaUsed() {
        return viaUsed;
    }

    public void setViaUsed(boolean viaUsed) {
        this.viaUsed = viaUsed;
    }

    @Override
    public String toString() {
        return "CTElementWrapper{" +
                "linkedInstance=" + linkedInstance +
                ", linkedClass=" + linkedClass +
                '}';
    }
}
