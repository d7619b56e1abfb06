/*
 * Base for scene elements that keeps a hierarchy level counter and a selection flag per instance.
 * The activity and scene sit in static fields, so one setActivity or setScene call applies to
 * every element and subclass.
 */
package com.evlevo.droidpcb.pcbelemek.aebase;

import com.evlevo.droidpcb.overlapping.element_level.OverlappingBaseElement;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class PCBElementBaseAE extends OverlappingBaseElement {
    protected int szintertek=0;
    private boolean kivanejelolve =false;

    protected static SimpleBaseGameActivity activity;
    protected static Scene mScene;

    public static void setActivity(SimpleBaseGameActivity sbga){
        activity=sbga;
    }

    public static void setScene(Scene scs){
        mScene=scs;
    }
    public PCBElementBaseAE(){
        super();
    }
    /**
     * The counter starts at 0 and has no bounds, so unmatched decrement calls take it below zero.
     */
    public void incrementLevelNumberInHierarcy(){
        szintertek++;
    }

    public void decrementLevelNumberInHierarcy(){
        szintertek--;
    }
    public boolean isSelected() {
        return kivanejelolve;
    }

    public void setKivanejelolve(boolean ki) {this.kivanejelolve =ki;}
}
