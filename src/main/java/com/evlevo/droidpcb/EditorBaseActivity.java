/*
 * Hosts the AndEngine board editor. It sizes the camera and engine from the display, loads
 * resources and the PCB scene, and registers itself as the scene touch, pinch-zoom and scroll
 * listener. Every scene touch goes to kepernyomozdulatok, which switches on PCBHUD.getMode() and
 * either pans and zooms the camera or creates, moves and finishes board elements, recording
 * finished work as undo Steps. Most state is static and shared between calls: the element being
 * built, the Touch1/Touch2 coordinates, the multi-tap drawing flags, the camera and the detectors.
 * It also serializes the current board into a project JSON and ProjectModel, saving it and queuing
 * a preview image when it differs from the stored copy.
 */
package com.evlevo.droidpcb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleUIHandler;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.advertising.RewardedVideoAdHelper;
import com.pelmeren.menu.about.TermsAndConditionsActivity;
import com.evlevo.droidpcb.andengineui.AECoord;
import com.evlevo.droidpcb.auto_route.AutoRouter;
import com.evlevo.droidpcb.drc_check.DRCResultHolder;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.editor.PCBBoardTextureManager;
import com.evlevo.droidpcb.editortutorial.TutorialChoreographer;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.measurementutils.Crosshair;
import com.evlevo.droidpcb.measurementutils.Ruler;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.evlevo.droidpcb.pcbelemek.complexelements.SpecAlakzat;
import com.evlevo.droidpcb.pcbelemek.complexelements.Teglalap;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.ConnectableItemHelper;
import com.evlevo.droidpcb.rubberwire.RubberWire;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.selector.ConnectionTestSelector;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Date;

import org.andengine.AndEngine;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.json.JSONObject;

public class EditorBaseActivity extends SimpleBaseGameActivity implements View.OnGenericMotionListener,
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, ScrollDetector.IScrollDetectorListener {

    /* ------- KONSTANSOK: ------- */
    public static final String LOGTAG = "EDITORACTIVITY";

    /* ------- STATIC VÁLTOZÓK: ------- */
    private static final String editorname = "MainActivity_Editor";
    private static final String menuname = "MainActivity_Menu";
    public static PCBHUD myPCBHUD;
    public static PCB mypcb;
    public static VezetoSav myVezetoSav;
    public static MetricTerulet myMetricTerulet;
    public static MetricText myMetricText;
    public static SMDPad mySMDPad;
    public static MetricForrpont myMetricForrpont;
    public static MetricCircle myCircle;
    /**
     * Camera width in scene units, set in onCreateEngineOptions as display width divided by
     * display height times 720. A 1280x720 display gives 1280, and a 2160x1080 display gives 1440.
     */
    public static float kameraszel;
    public static boolean szerkesztunke = false;
    /**
     * True while a VezetoSav is being built over several taps in VEZETOSAV_MOD. The first
     * ACTION_DOWN creates the element and sets this flag, and later taps extend it from the last
     * stored end point.
     */
    public static boolean vezetosavotteszunke = false;
    /**
     * Same role as vezetosavotteszunke for MetricTerulet in TERULET_MOD. It is cleared here only
     * when the area is closed successfully on ACTION_UP.
     */
    public static boolean teruletetteszunke = false;
    /**
     * lastpoint* holds the last grid position used while dragging a selection, so repeated moves
     * to the same spot are skipped. touchAnchorPoint* holds the grid position where the drag
     * began, and anchorPoint* holds the element coordinate the crosshair follows.
     */
    static float lastpointX, lastPointY, touchAnchorPointX, touchAnchorPointY, anchorPointX,
            anchorPointY;
    /**
     * JSON snapshot of the element under modification, taken on ACTION_DOWN in selection mode. On
     * ACTION_UP it is paired with the after-state to build a MODIFY or REMOVE step. Null means no
     * step is pending.
     */
    static JSONObject beforeModify;
    protected static EditorActivity mMainActivity;
    /**
     * Stored in onCreate, so getContext returns null before the activity has been created.
     */
    private static Context mContext;
    private static float horgonyPontX, horgonyPontY;
    /**
     * The camera is created in onCreateEngineOptions and both detectors in loadScenes. The touch
     * handlers null-check the detectors because pinch detector creation can fail.
     */
    private static ZoomCamera mZoomCamera;
    private static PinchZoomDetector mPinchZoomDetector;
    private static SurfaceScrollDetector mScrollDetector;
    /**
     * Zoom factor captured when a pinch begins. onPinchZoom multiplies this by the gesture's
     * cumulative factor, so the zoom does not compound on every event.
     */
    private static float mPinchZoomStartedCameraZoomFactor;
    /**
     * The pinch and mouse-wheel code only changes the zoom freely between these two bounds.
     * Outside them, only changes back toward the range are applied.
     */
    private final static Float ZOOMCAMERA_MAX_ZOOM_VALUE = 30f;
    private final static Float ZOOMCAMERA_MIN_ZOOM_VALUE = 0.035f;
    /**
     * Shared gesture coordinates reused by several modes between events. They usually hold
     * screen/scene pixels, but KOR_MOD stores metric grid values in Touch1X/Touch1Y.
     */
    private static float Touch1X, Touch1Y, Touch2X, Touch2Y;

    /*
     * ------- PRIVÁT VÁLTOZÓK: -------
     */
    private ButtonSprite mainmenu5button;
    private String fajlmegnyitas = "empty";

    public static Context getContext() {
        return mContext;
    }

    public static ZoomCamera getZoomCamera() {
        return mZoomCamera;
    }

    public static EditorActivity getActivity() {
        return mMainActivity;
    }

    /**
     * Dispatches one scene touch by the current HUD mode. Each mode reacts to ACTION_DOWN,
     * ACTION_MOVE and ACTION_UP, typically creating an element on down, following the finger on
     * move, and finishing it with an undo step on up.
     */
    private static void kepernyomozdulatok(TouchEvent event) {

        // null eseményt nem dolgozunk fel.
        if (event == null)
            return;

        // A cancelled or outside touch only calls PCBHUD.pozicionalorolFelemel and returns, so no
        // mode handler sees it.
        if (event.isActionCancel() || event.isActionOutside()) {
            PCBHUD.pozicionalorolFelemel();
            return;
        }

        switch (PCBHUD.getMode()) {
            // szerkesztesi mod
            case PCB.PCBMODE.NEZOKE_MOD:
                // The pinch detector sees the event first. While a pinch is active, scrolling is
                // disabled so the two-finger gesture does not also pan the board.
                if (mPinchZoomDetector != null) {
                    mPinchZoomDetector.onTouchEvent(event);
                    if (mPinchZoomDetector.isZooming()) {
                        if (mScrollDetector != null) {
                            mScrollDetector.setEnabled(false);
                        }
                    } else {
                        // A fresh ACTION_DOWN re-enables scrolling that an earlier pinch turned
                        // off; without this, panning would stay off after the first zoom.
                        if (event.isActionDown()) {
                            if (mScrollDetector != null) {
                                mScrollDetector.setEnabled(true);
                            }
                        }

                        if (mScrollDetector != null) {
                            mScrollDetector.onTouchEvent(event);
                        }
                    }
                } else {
                        // Without a pinch detector the view mode can only pan.
                        if (mScrollDetector != null) {
                            mScrollDetector.onTouchEvent(event);
                        }
                }
                break;

            // forrpontok garazdalkodasa
            case PCB.PCBMODE.FORRPONT_MOD:

                // The position is recomputed on every action. The raw pixel value is converted to
                // metric, passed through PCB.pixelRaszterre with the raster size, and converted
                // back to pixels, so the pad and the crosshair share the same placement.
                Touch1X = event.getX();
                Touch1Y = event.getY();
                float Touch1Xr = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(Touch1X), PCB.getRasterSize()));
                float Touch1Yr = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(Touch1Y), PCB.getRasterSize()));
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // MOVE only repositions the pad created on the last DOWN. The null check
                    // covers a MOVE that arrives without a preceding DOWN in this mode.
                    if(myMetricForrpont!=null)    	myMetricForrpont.setPosition(Touch1Xr, Touch1Yr);
                    Crosshair.setCrossHairPosition(Touch1Xr, Touch1Yr);

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    (myMetricForrpont = new MetricForrpont(PCB.pixelToMetric(0),
                            PCB.pixelToMetric(0), PCB.defaultForrpontMetricKulsoD,
                            PCB.defaultForrpontMetricFuratD, PCBLayer.getAktivLayer(), PCB.defaultForrpontIsTroughPad)).add();
                    // The new MetricForrpont is constructed at metric 0,0 with the default sizes
                    // and active layer and added to the board. It is then moved to the adjusted
                    // touch position.
                    myMetricForrpont.setPosition(Touch1Xr, Touch1Yr);
                    Crosshair.setCrossHairPosition(Touch1Xr, Touch1Yr);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Lifting the finger ends placement: the crosshair is removed and an ADD step
                    // with a null before-state and the pad's JSON as after-state goes to the
                    // UndoManager.
                    Crosshair.removeCrossHair();

                    // undo/redo:
                    if(myMetricForrpont!=null ) {
                        UndoManager.getInstance().addToUndoList(new Step(Step.Type.ADD).add(null, myMetricForrpont.toJson()));
                    }

                }

                break;

            // vezetosav húzása
            case PCB.PCBMODE.VEZETOSAV_MOD:
                // During a drag the preview segment runs from the segment start (Touch1) to the
                // current finger (Touch2). It is redrawn only while a VezetoSav is being built.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Touch2X = event.getX();
                    Touch2Y = event.getY();
                    Crosshair.setCrossHairPosition(Touch2X, Touch2Y);
                    if (vezetosavotteszunke) {
                        if (myVezetoSav != null) {
                            myVezetoSav.posAtmenetiVezetoSavRaszterre(Touch1X, Touch1Y, Touch2X, Touch2Y);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Both points start at the touch, so the first preview segment has zero
                    // length.
                    Touch1X = event.getX();
                    Touch1Y = event.getY();
                    Touch2X = event.getX();
                    Touch2Y = event.getY();
                    Crosshair.setCrossHairPosition(Touch1X, Touch1Y);

                    // The first tap of a new track creates the VezetoSav with the default
                    // thickness and active layer, shows the finish button, and sets the building
                    // flag. Later taps take the else branch.
                    if (!vezetosavotteszunke) {
                        myVezetoSav = new VezetoSav();
                        myVezetoSav.setVastagsag(PCB.defaultVezetosavMetricVastagsag);
                        myVezetoSav.setReteg(PCBLayer.getAktivLayer());
                        PCBHUD.finishedbuttonnyit();
                        if (myVezetoSav != null) {
                            myVezetoSav.posAtmenetiVezetoSavRaszterre(Touch1X, Touch1Y, Touch2X, Touch2Y);
                            PcbLog.d(LOGTAG, "EBA1: vezetosav: " + myVezetoSav.toJson());
                        }
                        vezetosavotteszunke = true;
                    } else {
                        // Later taps start the new segment at the end point stored by the previous
                        // ACTION_UP through VezetoSav.setLastX/Y, so segments chain end to start.
                        Touch1X = VezetoSav.getLastX();
                        Touch1Y = VezetoSav.getLastY();
                        if (myVezetoSav != null) {
                            //Undo manageilés:
                            JSONObject beforevezetosav = myVezetoSav.toJson();
                            // JSON snapshots are taken before and after
                            // nextAtmenetiVezetoSavRaszterre and paired in a MODIFY Step created
                            // with the second argument true.
                            myVezetoSav.nextAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
                            JSONObject aftervezetosav = myVezetoSav.toJson();
                            Step step = new Step(Step.Type.MODIFY, true);
                            step.add(beforevezetosav, aftervezetosav);
                            PcbLog.d(LOGTAG, "EBA2: vezetosav: " + myVezetoSav.toJson());
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The lift point becomes the segment end.
                    Touch2X = event.getX();
                    Touch2Y = event.getY();
                    Crosshair.removeCrossHair();

                    if (vezetosavotteszunke) {
                        if (myVezetoSav != null) {
                            // The segment Touch1 to Touch2 is added with the default metric
                            // thickness converted to pixels, on the active layer.
                            myVezetoSav.addVezetoSav(Touch1X, Touch1Y, Touch2X, Touch2Y, PCB.metricToPixel(PCB.defaultVezetosavMetricVastagsag), PCBLayer.getAktivLayer());
                        }
                        // The end is stored statically on VezetoSav so the next DOWN resumes from
                        // here. TERULET_MOD reads and writes the same value.
                        VezetoSav.setLastX(Touch2X);
                        VezetoSav.setLastY(Touch2Y);
                        // The coordinates are zeroed after each committed segment, so stale values
                        // cannot leak into the next gesture.
                        Touch1X = 0;
                        Touch1Y = 0;
                        Touch2X = 0;
                        Touch2Y = 0;
                    }
                }

                break;

            // Select/Move
            case PCB.PCBMODE.KIJELOLES_MOD:
                handleSelection(event);
                break;

            // SMD pad
            case PCB.PCBMODE.SMDPAD_MOD:
                // Same metric, pixelRaszterre and pixel round trip as in FORRPONT_MOD, done on
                // every action.
                Touch1X = event.getX();
                Touch1Y = event.getY();
                float Touch1X4 = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(Touch1X),
                        PCB.getRasterSize()));
                float Touch1Y4 = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(Touch1Y),
                        PCB.getRasterSize()));

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Both the pad and the crosshair move only when a pad exists.
                    if (mySMDPad != null) {
                        mySMDPad.setPosition(Touch1X4, Touch1Y4);
                        Crosshair.setCrossHairPosition(Touch1X4, Touch1Y4);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The pad is constructed from the unadjusted metric touch with the default
                    // width and height and the active layer, then added via addToPCBRaster and
                    // moved to the adjusted pixel position.
                    mySMDPad = new SMDPad(PCB.pixelToMetric(Touch1X), PCB.pixelToMetric(Touch1Y),
                            PCB.defaultSMDPadMetricSzelesseg, PCB.defaultSMDPadMetricMagassag, 0,
                            PCBLayer.getAktivLayer());
                    mySMDPad.addToPCBRaster();
                    mySMDPad.setPosition(Touch1X4, Touch1Y4);
                    Crosshair.setCrossHairPosition(Touch1X4, Touch1Y4);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Crosshair.removeCrossHair();

                    // undo/redo:
                    if (mySMDPad != null) {
                        // An ADD step records the pad's final JSON after the drag, so undo removes
                        // the pad as it was dropped.
                        UndoManager.getInstance().addToUndoList(new Step(Step.Type.ADD).add(null, mySMDPad.toJson()));
                    }

                    Touch1X = 0;
                    Touch1Y = 0;
                    Touch2X = 0;
                    Touch2Y = 0;

                }

                break;

            // Felirat kezelés
            case PCB.PCBMODE.TEXT_MOD:
                // Text placement uses the same adjusted position on every action.
                Touch1X = event.getX();
                Touch1Y = event.getY();
                float Touch1Xt = PCB.metricToPixel(PCB.pixelRaszterre(
                        PCB.pixelToMetric(Touch1X), PCB.getRasterSize()));
                float Touch1Yt = PCB.metricToPixel(PCB.pixelRaszterre(
                        PCB.pixelToMetric(Touch1Y), PCB.getRasterSize()));

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(myMetricText!=null) {
                        Crosshair.setCrossHairPosition(Touch1Xt, Touch1Yt);
                        // A failing setPosition is printed and swallowed, so the gesture
                        // continues.
                        try {
                            myMetricText.setPosition(Touch1Xt, Touch1Yt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Crosshair.setCrossHairPosition(Touch1Xt, Touch1Yt);

                    String szoveg = "";
                    // With auto-numbering on, the counter is appended to the base text and then
                    // incremented. For example, base "R" with numberCount 3 produces "R3", and the
                    // next tap produces "R4". Otherwise the base text is used unchanged.
                    if(MetricText.isAutoNumbered)
                    {
                        szoveg = MetricText.getStszoveg()+Integer.toString(MetricText.numberCount);
                        MetricText.numberCount++;
                    }else
                    {
                        szoveg = MetricText.getStszoveg();
                    }
                    (myMetricText = new MetricText(szoveg, PCB.pixelToMetric(Touch1Xt), PCB.pixelToMetric(Touch1Yt),
                            MetricText.getStmagassag(), MetricText.isStVertical(), MetricText.isStHorizontal(),
                            MetricText.getStrotation(), PCBLayer.getAktivLayer())).add();
                    // The MetricText was constructed from the adjusted position converted back to
                    // metric, using the static default height, orientation flags, rotation and
                    // active layer, and added. It is then positioned in pixels.
                    if (myMetricText != null) {
                        try {
                            myMetricText.setPosition(Touch1Xt, Touch1Yt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Crosshair.removeCrossHair();

                    // undo/redo:
                    if (myMetricText != null) {
                        // Recorded on lift, so the undo step holds the text's final position.
                        Step step = new Step(Step.Type.ADD).add(null, myMetricText.toJson());
                        UndoManager.getInstance().addToUndoList(step);
                    }
                }
                break;

            // Terület rajzolás
            case PCB.PCBMODE.TERULET_MOD:
                handleAreaTouchGestures(event);
                break;

            // mérés
            case PCB.PCBMODE.MAKRO_MOD:
                // Touches are ignored in this mode.
                break;

            // mérőszalag
            case PCB.PCBMODE.VONALZO_MOD:
                // DOWN clears any previous ruler and sets start and end to the touch. MOVE updates
                // only the end. UP calls Ruler.removeCrossHair(false), and the ruler itself is
                // cleared only by the next DOWN.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Ruler.setBefKoord(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Ruler.remove();
                    Ruler.setKezdoKoord(event.getX(), event.getY());
                    Ruler.setBefKoord(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Ruler.removeCrossHair(false);
                }
                break;

            // Körök
            case PCB.PCBMODE.KOR_MOD:
                // Circle positions here are metric values passed through pixelRaszterre and are
                // not converted back to pixels, while the crosshair uses the raw pixel touch.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float circleX = PCB.pixelRaszterre(PCB.pixelToMetric(event.getX()), PCB.getRasterSize());
                    float circleY = PCB.pixelRaszterre(PCB.pixelToMetric(event.getY()), PCB.getRasterSize());
                    Crosshair.setCrossHairPosition(event.getX(), event.getY());
                    if(myCircle!=null) {
                        myCircle.setPosition(circleX, circleY);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new circle clears the selection first. It is built with the MetricCircle
                    // default radius, angles and fill flag and the default track thickness on the
                    // active layer.
                    Selector.deSelectAllItems();
                    Touch1X = PCB.pixelRaszterre(PCB.pixelToMetric(event.getX()), PCB.getRasterSize());
                    Touch1Y = PCB.pixelRaszterre(PCB.pixelToMetric(event.getY()), PCB.getRasterSize());
                    Crosshair.setCrossHairPosition(event.getX(), event.getY());

                    (myCircle = new MetricCircle(Touch1X, Touch1Y,
                            MetricCircle.defMetricSugar, PCB.defaultVezetosavMetricVastagsag,
                            MetricCircle.defKezdoszog, MetricCircle.defBefszog,
                            MetricCircle.defIsFilled, PCBLayer.getAktivLayer())).add();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The lift point sets the final position before the ADD step is recorded, so
                    // undo data matches where the circle was dropped.
                    float circleX = PCB.pixelRaszterre(PCB.pixelToMetric(event.getX()), PCB.getRasterSize());
                    float circleY = PCB.pixelRaszterre(PCB.pixelToMetric(event.getY()), PCB.getRasterSize());
                    if(myCircle!=null) {
                        myCircle.setPosition(circleX, circleY);
                    }
                    Crosshair.removeCrossHair();

                    // undo/redo:
                    if (myCircle != null) {
                        Step step = new Step(Step.Type.ADD).add(null, myCircle.toJson());
                        UndoManager.getInstance().addToUndoList(step);
                    }
                }
                break;

            // Téglalapot rajzol
            case PCB.PCBMODE.NEGYZET_MOD:
                handleRectangleMode(event);
                break;

            // Give connection info on touched PCBElement
            case PCB.PCBMODE.TESZT_MOD:
                handleConnectivityTestMode(event);
                break;

            // Create RubberWires
            case PCB.PCBMODE.LEGKOTES_MOD:
                handleRubberWireMode(event);
                break;

            case PCB.PCBMODE.AUTOROUTE_MOD:
                handleAutoRoute(event);
                break;


            /* SPEC alakzat kezelés */
            case PCB.PCBMODE.SPEC_ALAKZAT_MOD:
                // The touch is converted to a metric coordinate and put through toRaster once per
                // event. DOWN adds the shape, MOVE calls SpecAlakzat.modifyCenter, and UP calls
                // SpecAlakzat.veglegesit.
                MetricKoordinata mTouched = new MetricKoordinata(
                        PCB.pixelToMetric(event.getX()),
                        PCB.pixelToMetric(event.getY())).toRaster();
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Crosshair.setCrossHairPosition(event.getX(), event.getY());
                    SpecAlakzat.modifyCenter(mTouched);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Selector.deSelectAllItems();
                    Crosshair.setCrossHairPosition(event.getX(), event.getY());
                    SpecAlakzat.add(mTouched);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Crosshair.removeCrossHair();
                    SpecAlakzat.veglegesit();
                }
                break;

            // In this mode every touch is ignored.
            case PCB.PCBMODE.MODOSITAS_MOD:
                // szerkesztes tilos.
                break;

            default:
                break;
        }

    }

    /**
     * Pans and pinch-zooms like the view mode, and additionally treats each non-zoom ACTION_DOWN
     * as a tap whose item is connectivity-tested.
     */
    private static void handleConnectivityTestMode(TouchEvent event) {
        //  Gets the item at the tapped position,
        //  resets the previous selection
        //  and tests the connections of that item.

        if (mPinchZoomDetector != null) {
            mPinchZoomDetector.onTouchEvent(event);
            if (mPinchZoomDetector.isZooming()) {
                if (mScrollDetector != null) {
                    mScrollDetector.setEnabled(false);
                }
            } else {
                if (event.isActionDown()) {
                    if (mScrollDetector != null) {
                        mScrollDetector.setEnabled(true);
                    }
                    // The item lookup happens only on a DOWN outside a pinch, so a drag or zoom
                    // never starts a test.
                    PCBelement clickedItem = ConnectionTestSelector.getItemAtScreenPosition(event.getX(), event.getY());
                    if (clickedItem != null) {
                        // A test runs only when the item is not already in the last selection and
                        // the "connectivity_test" rule grants access. Usage is counted after the
                        // test. Tapping the same item again leaves the current highlight
                        // unchanged.
                        if (!ConnectionTestSelector.isItemInLastSelection(clickedItem) && new LocalRuleUIHandler(getContext(), "connectivity_test").hasAccessTo()) {
                            ConnectionTestSelector.resetAllConnectionSelection();
                            ConnectionTestSelector.testPCBElement(clickedItem);
                            LocalRuleManager.getInstance().incUsage("connectivity_test");
                        }
                    } else {
                        // Tapping an empty spot clears the previous connection highlight.
                        ConnectionTestSelector.resetAllConnectionSelection();
                    }
                }
                // The event is still passed to the scroll detector, so a tap can also begin a pan.
                if (mScrollDetector != null) {
                    mScrollDetector.onTouchEvent(event);
                }
            }
        } else if (mScrollDetector != null) {
            // Without a pinch detector, this mode only pans and never tests.
            mScrollDetector.onTouchEvent(event);
        }
    }



    /**
     * Looks up the rubber wire nearest the touch on every event and highlights it. DOWN and UP
     * also open and close the HUD positioner. Routing is attempted only on ACTION_UP over a wire.
     */
    private static void handleAutoRoute(TouchEvent event) {

        MetricKoordinata kapottkoord = new MetricKoordinata().addValueAsPixelPoint(event.getX(), event.getY());
        RubberWire relevantRubberWire = RubberWireHandler.getInstance().getRelevantRubberWire(kapottkoord);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RubberWireHandler.getInstance().selectRubberWire(relevantRubberWire);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PCBHUD.pozicionalonyit();
            RubberWireHandler.getInstance().selectRubberWire(relevantRubberWire);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PCBHUD.pozicionalozar();
            RubberWireHandler.getInstance().selectRubberWire(relevantRubberWire);

            // Lifting away from any wire ends the gesture with no routing.
            if (relevantRubberWire == null) {
                return;
            }

            // Without the "auto_route" rule's access the highlight is cleared and nothing is
            // routed.
            if (!new LocalRuleUIHandler(getContext(), "auto_route").hasAccessTo()) {
                RubberWireHandler.getInstance().selectRubberWire(null);
                return;
            }

            // The highlight is cleared whether or not routing succeeds. A failure shows a toast,
            // and only a success counts as rule usage.
            boolean succeeded = AutoRouter.getInstance().tryRouteRubberWire(relevantRubberWire);
            RubberWireHandler.getInstance().selectRubberWire(null);
            if (succeeded == false) {
                Ertesito.ShortToastotDob(getActivity(), R.string.TOAST_autoroute_no_route_found);
            } else {
                LocalRuleManager.getInstance().incUsage("auto_route");
            }
        }
    }



    /**
     * Builds a rubber wire from the connectable element under DOWN to the one under UP, drawing a
     * temporary wire to the finger meanwhile. Lifting over empty space resets the temporary wire
     * instead of finishing it.
     */
    private static void handleRubberWireMode(TouchEvent event) {

        MetricKoordinata kapottkoord = new MetricKoordinata().addValueAsPixelPoint(event.getX(), event.getY());
        Connectable relevantPCBElement = ConnectableItemHelper.getConnectablePCBElement(kapottkoord);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RubberWireHandler.getInstance().drawTemporaryRubberWire(kapottkoord, relevantPCBElement);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PCBHUD.pozicionalonyit();
            RubberWireHandler.getInstance().addConnectableForStart(relevantPCBElement);
            RubberWireHandler.getInstance().drawTemporaryRubberWire(kapottkoord, relevantPCBElement);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (relevantPCBElement == null) {
                RubberWireHandler.getInstance().resetTemporaryRubberWire();
            } else {
                RubberWireHandler.getInstance().addConnectableForEnd(relevantPCBElement);
            }
            PCBHUD.pozicionalozar();
        }

    }



    /**
     * Draws a rectangle from the DOWN corner to the UP corner, both in raster metric coordinates.
     * The selection is cleared first, and Teglalap.veglegesit finalizes it on lift.
     */
    private static void handleRectangleMode(TouchEvent event) {
        MetricKoordinata touched = new MetricKoordinata(PCB.pixelToMetric(event.getX()), PCB.pixelToMetric(event.getY()));
        MetricKoordinata rastercoord = touched.toRaster();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Crosshair.setCrossHairPosition(event.getX(), event.getY());
            Teglalap.setEndCoord(rastercoord);

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Selector.deSelectAllItems();
            Crosshair.setCrossHairPosition(event.getX(), event.getY());
            Teglalap.addAndSetFirstCoord(rastercoord);
            Crosshair.setLastCoord();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Crosshair.removeCrossHair();
            Teglalap.veglegesit();
        }
    }

    /**
     * Builds a MetricTerulet tap by tap like a VezetoSav track. On each ACTION_UP the lift point
     * is checked with isEnded; a closing segment finishes the area, otherwise it adds a segment.
     */
    private static void handleAreaTouchGestures(TouchEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Touch2X = event.getX();
            Touch2Y = event.getY();
            Crosshair.setCrossHairPosition(Touch2X, Touch2Y);
            // The preview follows the finger only while an area is in progress.
            if (teruletetteszunke) {
                if (myMetricTerulet != null) {
                    myMetricTerulet.posAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Touch1X = event.getX();
            Touch1Y = event.getY();
            Touch2X = event.getX();
            Touch2Y = event.getY();
            Crosshair.setCrossHairPosition(Touch1X, Touch1Y);

            // The first tap creates the area with the default thickness and active layer, sets its
            // temporary last coordinate to the touch, and shows the finish button.
            if (!teruletetteszunke) {
                myMetricTerulet = new MetricTerulet();
                myMetricTerulet.setVastagsag(PCB.defaultVezetosavMetricVastagsag);
                myMetricTerulet.setReteg(PCBLayer.getAktivLayer());
                PCBHUD.finishedbuttonnyit();

                if (myMetricTerulet != null) {
                    myMetricTerulet.setatmVezetosavLastCoord(Touch2X, Touch2Y);
                    myMetricTerulet.posAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
                }
                teruletetteszunke = true;
            } else {
                // Later taps start from the end stored on VezetoSav, which this mode shares with
                // VEZETOSAV_MOD.
                Touch1X = VezetoSav.getLastX();
                Touch1Y = VezetoSav.getLastY();
                if (myMetricTerulet != null) {
                    //Undo manageilés:
                    JSONObject beforevezetosav = myMetricTerulet.toJson();
                    myMetricTerulet.setatmVezetosavLastCoord(Touch2X, Touch2Y);
                    myMetricTerulet.posAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
                    JSONObject aftervezetosav = myMetricTerulet.toJson();
                    Step step = new Step(Step.Type.MODIFY, true);
                    step.add(beforevezetosav, aftervezetosav);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Touch2X = event.getX();
            Touch2Y = event.getY();
            Crosshair.removeCrossHair();

            if (teruletetteszunke) {
                if (myMetricTerulet != null) {
                    // isEnded decides whether this lift closes the outline.
                    boolean befzareva = myMetricTerulet.isEnded(Touch2X, Touch2Y);
                    if (befzareva) {
                        boolean isvalid = myMetricTerulet.isAreaValidifClose();
                        // An invalid closure returns early. The flag stays true and the
                        // coordinates are not zeroed, so the user can keep editing the open
                        // outline.
                        if (!isvalid) {
                            return;
                        }

                        // The closing segment is added. An ADD undo step is recorded only when
                        // befvezetosav reports true; then the temporary segment is destroyed, the
                        // building flag cleared, and the finish button hidden.
                        myMetricTerulet.addVezetoSav(Touch1X, Touch1Y, Touch2X, Touch2Y, PCB.metricToPixel(PCB.defaultVezetosavMetricVastagsag), PCBLayer.getAktivLayer());

                        boolean isvez = myMetricTerulet.befvezetosav();
                        if (myMetricTerulet != null && isvez) {
                            Step step = new Step(Step.Type.ADD).add(null, myMetricTerulet.toJson());
                            UndoManager.getInstance().addToUndoList(step);
                        }
                        myMetricTerulet.destroyatmVezetoSav();

                        teruletetteszunke = false;
                        PCBHUD.finishedbuttonzar();
                    } else {
                        // For a non-closing lift, the preview update returns whether the segment
                        // is valid. Only a valid segment is added and its end stored as the next
                        // start.
                        boolean isvalid = myMetricTerulet.posAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
                        if (isvalid) {
                            myMetricTerulet.addVezetoSav(Touch1X, Touch1Y, Touch2X, Touch2Y, PCB.metricToPixel(PCB.defaultVezetosavMetricVastagsag), PCBLayer.getAktivLayer());
                            VezetoSav.setLastX(Touch2X);
                            VezetoSav.setLastY(Touch2Y);
                        }
                    }
                }
                // Zeroed after every lift while an area is in progress, except after an invalid
                // closure.
                Touch1X = 0;
                Touch1Y = 0;
                Touch2X = 0;
                Touch2Y = 0;
            }

        }
    }

    /**
     * Handles selection mode. A DOWN on a selected element starts a move, or a point edit when
     * pontokmegkeres finds a point. A DOWN elsewhere starts a selection box that MOVE stretches.
     * UP commits an undo step for an edited VezetoSav or MetricTerulet and then reopens the menu
     * or selects what the box covered.
     */
    private static void handleSelection(TouchEvent event) {
        Touch1X = event.getX();
        Touch1Y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            /* Kijelölt elemek mozgatása */
            if (Selector.isAnyItemSelected()) {

                // The finger position is converted to a metric coordinate, put through toRaster,
                // and read back in pixels.
                MetricKoordinata actualTouched = new MetricKoordinata().addValueAsPixelPoint(event.getX(), event.getY()).toRaster();

                // The offset is measured from the DOWN anchor, not from the previous event. For
                // example, an anchor at 100 and a finger at 130 give x = 30 each time until the
                // finger reaches a new grid position.
                float x = actualTouched.getXAsPixelPoint() - touchAnchorPointX;
                float y = actualTouched.getYAsPixelPoint() - touchAnchorPointY;

                // elmentjük, hogy ne rajzoljon kétszer ugyanarra a helyre
                if (!(lastpointX == actualTouched.getXAsPixelPoint() && lastPointY == actualTouched.getYAsPixelPoint())) {
                    lastpointX = actualTouched.getXAsPixelPoint();
                    lastPointY = actualTouched.getYAsPixelPoint();
                } else {
                    return;
                }

                //Mozgatás mod:
                if (Selector.getModositando() == null) {
                    Selector.MoveSelectedItems(x, y);
                } else {
                    //Modositas mod:
                    Selector.modositandomodosit(actualTouched.getXAsPixelPoint(), actualTouched.getYAsPixelPoint());
                }

                // The crosshair follows the anchor shifted by the same offset as the items.
                Crosshair.setCrossHairPosition(anchorPointX + x, anchorPointY + y);

            } else {
                /* Kiválasztó doboz húzása ha folyamatos a kiválasztás/mozgatás */
                beforeModify = null;

                // The box is restarted at this point when its sprite is not visible, which clears
                // the previous selection. After that, each MOVE only extends the box end.
                if (!Selector.isAlphaspritevisible()) {
                    Selector.deSelectAllItems();
                    Selector.setStart(event.getX(), event.getY());
                }
                Selector.setEnd(event.getX(), event.getY());
            }

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            //Megnézi, hogy a megfogott elemek között vagyunk-e, ha igen, HUD-ra kilépés.
            if (Selector.isAnyItemSelected() && Selector.ContainsAnySelectedElement(Touch1X, Touch1Y)) {
                PCBHUD.felsomenuzar();
                MetricKoordinata p = Selector.getContainedElementRelevantCoord(event.getX(), event.getY());
                if (p != null) {
                    anchorPointX = p.getXAsPixelPoint();
                    anchorPointY = p.getYAsPixelPoint();
                }

                Crosshair.setLastCoordFromDirectlyFromTouchOnRaster(anchorPointX, anchorPointY);
                Crosshair.setCrossHairPosition(anchorPointX, anchorPointY);
                // The touch anchor is the adjusted finger position, so later MOVE offsets start at
                // zero.
                touchAnchorPointX = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(event.getX()), PCB.getRasterSize()));
                touchAnchorPointY = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(event.getY()), PCB.getRasterSize()));

                // When pontokmegkeres finds a point, the element is simplified first. Its JSON is
                // then captured as beforeModify, and the point search is run again so it works on
                // the simplified geometry.
                if (Selector.pontokmegkeres(event.getX(), event.getY(), true)) {
                    //Undo megprobalasa az elemek alapjan:
                    PCBelement model = Selector.getModositando();
                    if (model instanceof VezetoSav) {
                        ((VezetoSav) model).simplifyandRedraw();
                    }

                    if (model instanceof MetricTerulet) {
                        ((MetricTerulet) model).simplifyandRedraw();
                    }

                    beforeModify = Selector.getModositando().toJson();

                    Selector.pontokmegkeres(event.getX(), event.getY(), true);

                    // For a point edit, both anchors are reset to the point's coordinate, so drag
                    // offsets are measured from the point itself rather than from the finger.
                    p = Selector.getContainedElementRelevantCoord(event.getX(), event.getY());
                    if (p != null) {
                        anchorPointX = p.getXAsPixelPoint();
                        anchorPointY = p.getYAsPixelPoint();

                        touchAnchorPointX = p.getXAsPixelPoint();
                        touchAnchorPointY = p.getYAsPixelPoint();
                    }

                    Crosshair.setLastCoordFromDirectlyFromTouchOnRaster(touchAnchorPointX, touchAnchorPointY, false);
                } else {
                    // No point was hit, so a zero move is applied to the whole selection.
                    Selector.MoveSelectedItems(0, 0);
                }

            } else {
                // A DOWN outside the selection drops it and starts a new selection box here.
                beforeModify = null;
                Selector.deSelectAllItems();
                //Kijelölő sav elindítása ha két elem között vagyunk
                Selector.setStart(event.getX(), event.getY());
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // After a point edit the element is simplified and validated. A valid element produces
            // a MODIFY step from beforeModify to its current JSON. An invalid one produces a
            // REMOVE step with a null after-state. beforeModify is cleared after each step, so one
            // gesture records at most one step.
            if (Selector.getModositando() != null) {
                PCBelement pCBelement = Selector.getModositando();
                if (pCBelement instanceof VezetoSav) {
                    VezetoSav m = (VezetoSav) pCBelement;
                    m.simplifyandRedraw();
                    if (m.validate()) {
                        if (beforeModify != null) {
                            Step step = new Step(Step.Type.MODIFY);
                            JSONObject afterModify = Selector.getModositando().toJson();
                            step.add(beforeModify, afterModify);
                            UndoManager.getInstance().addToUndoList(step);
                            beforeModify = null;
                        }
                    } else {
                        if (beforeModify != null) {
                            Step step = new Step(Step.Type.REMOVE);
                            step.add(beforeModify, null);
                            UndoManager.getInstance().addToUndoList(step);
                            beforeModify = null;
                            Crosshair.removeCrossHair();
                        }

                    }
                } else if (pCBelement instanceof MetricTerulet) {
                    MetricTerulet m = (MetricTerulet) pCBelement;
                    m.simplifyandRedraw();
                    if (m.validate()) {
                        if (beforeModify != null) {
                            Step step = new Step(Step.Type.MODIFY);
                            JSONObject afterModify = Selector.getModositando().toJson();
                            step.add(beforeModify, afterModify);
                            UndoManager.getInstance().addToUndoList(step);
                            beforeModify = null;
                        }
                    } else {
                        if (beforeModify != null) {
                            Step step = new Step(Step.Type.REMOVE);
                            step.add(beforeModify, null);
                            UndoManager.getInstance().addToUndoList(step);
                            beforeModify = null;
                            Crosshair.removeCrossHair();
                        }

                    }
                }
            }
            // The modified-element reference is cleared on every UP, so the next MOVE moves the
            // whole selection unless a new point is grabbed.
            Selector.setModositando(null);

            // After a move, kijeloltmozgatokez is called and the same list is deselected and
            // reselected before the top menu reopens.
            if (Selector.isAnyItemSelected()) {
                Crosshair.removeCrossHair();
                Selector.kijeloltmozgatokez();
                ArrayList<PCBelement> uj = Selector.getSelectedElementList();
                Selector.deSelectElements(uj);
                Selector.selectElements(uj);
                PCBHUD.felsomenunyit();
            } else {
                // Without a selection the lift closes the box: its end is set, the box is removed,
                // and the items inside are searched. The top menu is opened only when something
                // was found.
                Selector.setEnd(event.getX(), event.getY());
                Selector.remove();
                boolean ertek = Selector.findSelectableItems();

                if (ertek) {
                    PCBHUD.kelleFelsomenutMutatni = true;
                    PCBHUD.felsomenuOnClick(); //Gombok megjelenítése Legördítési stílusdal
                }
            }
        }

    }


    public static PCBHUD getMyPCBHUD() {
        return myPCBHUD;
    }

    /**
     * Előállítja az aktuális PCB-projektet.
     */
    protected static PCBProjectBase getProject() {
        // Builds a project from the static PCB settings: size, raster size, "GRIDRASTER" or
        // "DOTRASTER", and "METRIC" or "IMPERIAL". Every entry of PCB.pcbelementlist is cast to
        // PCBBaseElement, so an element of another type would throw ClassCastException.
        PCBBoard board = new PCBBoard(PCB.getSizeX(), PCB.getSizeY(), PCB.getRasterSize(), PCB.isGridRasterNeeded ? "GRIDRASTER" : "DOTRASTER",
                PCB.metricUnitKelle ? "METRIC" : "IMPERIAL");

        ArrayList<PCBBaseElement> elements = new ArrayList<PCBBaseElement>();
        for (PCBelement i : PCB.pcbelementlist) {
            elements.add((PCBBaseElement) i);
        }


        PCBProjectBase pcb = new PCBProjectBase("", board, elements);
        return pcb;


    }

    protected static JSONObject getProjectAsJson() {
        // Serializes the whole board on each call, passing true to toJson.
        return getProject().toJson(true);
    }

    public static PCBBoard getActualBoard() {
        // Same board settings as in getProject, without any elements.
        return new PCBBoard(PCB.getSizeX(), PCB.getSizeY(), PCB.getRasterSize(), PCB.isGridRasterNeeded ? "GRIDRASTER" : "DOTRASTER",
                PCB.metricUnitKelle ? "METRIC" : "IMPERIAL");
    }


    /**
     * Reuses the activity's current ProjectModel when one exists, overwriting its data with fresh
     * board JSON and its modification time with now while leaving its image alone. Otherwise it
     * fills a model from ProjectModel defaults the same way.
     */
    public static ProjectModel getProjectAsProjectModelWithoutImage() {
        PcbLog.d(LOGTAG, "--> Create project model");
        if (getActivity().getActualProjectModel() != null) {
            PcbLog.d(LOGTAG, "get project model from IntentPackage");
            ProjectModel actualProjectModel = getActivity().getActualProjectModel();
            PcbLog.d(LOGTAG, "set project json");
            actualProjectModel.setData(getProjectAsJson().toString());
            PcbLog.d(LOGTAG, "set the actual date");
            actualProjectModel.setLastModified(new Date());
            // do not set the image!
            PcbLog.d(LOGTAG, "--> Project model crated");
            return actualProjectModel;
        } else {
            PcbLog.d(LOGTAG, "contentpackage null");
            ProjectModel model = ProjectModel.getProjectModelWithDefaultData();
            model.setData(getProjectAsJson().toString());
            model.setLastModified(new Date());
            return model;

        }
    }

    public static ImgExporterConfig getImgExporterConfigFromEditor() {
        // The raster config uses the current raster size with origin 0,0.
        ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(PCB.getRasterSize(), new MetricKoordinata(0f, 0f));
        // The first five flags follow the visibility of layers 1 to 5, and the other five are
        // always true.
        LayerSelection layerSelection = new LayerSelection(
                PCBLayer.isVisible(1),
                PCBLayer.isVisible(2),
                PCBLayer.isVisible(3),
                PCBLayer.isVisible(4),
                PCBLayer.isVisible(5),
                true,
                true,
                true,
                true,
                true
        );

        PcbLog.d("EDITORACTIVITY", "create the exporter config");
        // A PNG config named "preview" with size value 400 and colored PCB output.
        ImgExporterConfig defaultconfigingenerated = new ImgExporterConfig("preview", ImgExporterConfig.IMGFORMAT.PNG, false, false, 400, layerSelection, ImgExporterConfig.ExportedPCBType.PCB_COLORED, rasterConfig);
        return defaultconfigingenerated;
    }

    public static void saveActualProjectModelWithImage() {
        saveActualProjectModelWithImage(false);
    }

    /**
     * Saves only when the serialized board differs from the stored copy found by uuid, or when
     * forced. Any exception sets the stored string to "". If building the model itself throws,
     * both strings are "" and nothing is saved unless forced.
     */
    public static void saveActualProjectModelWithImage(final boolean forced) {

        String currentstring = "";
        String savedJsonString = "";
        try {
            ProjectModel projectModel = EditorActivity.getProjectAsProjectModelWithoutImage();
            currentstring = projectModel.getData();
            savedJsonString = ProjectRepository.getInstance().findByUuid(projectModel.getUuid()).getData();
        } catch (Exception e) {
            savedJsonString = "";
        }

        if (!currentstring.equals(savedJsonString) || forced == true) {
            // The save runs on the UI thread. It stores the project with a version increment, then
            // queues a preview with all ten layers forced visible, and marks the image generation
            // time in UndoManager. The model is rebuilt inside run, so it reflects the board at
            // run time.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProjectRepository.getInstance().saveToDbAndIncrementVersion(getProjectAsProjectModelWithoutImage(), true);
                    ImgExporterConfig config = getImgExporterConfigFromEditor();
                    LayerSelection l = new LayerSelection(true, true, true, true, true, true, true, true, true, true);//overriding layer config for export image
                    config.setLayerSelection(l);
                    SmartPreviewImageGenerator.getInstance().add(getProjectAsProjectModelWithoutImage(), config);
                    UndoManager.getInstance().updateLastImageGeneration();
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which in AndEngine's BaseGameActivity runs engine and view
        // setup, so getContext already works in those callbacks.
        mContext = this;
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        RewardedVideoAdHelper.newInstance(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // On unsupported devices a toast is shown, the activity finishes, and a separate thread
        // kills the process 2500 ms later. An interrupt during the wait skips the kill.
        if (!AndEngine.isDeviceSupported()) {
            final Thread killerThread = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2500);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (final InterruptedException e) {
                    }
                }
            };
            toastOnUIThread(getString(R.string.no_gles2_support));
            finish();
            killerThread.start();
        }

    }

    @Override
    protected synchronized void onResume() {
        PcbLog.d(LOGTAG, "(EditorBaseActivity) onResume");
        // super.onResume runs only when the engine exists, while the singletons are reinitialized
        // on every resume.
        if (mEngine != null) {
            PcbLog.d(LOGTAG, "(EditorBaseActivity) mEngine is not null :)");
            super.onResume();
        }
        SingletonInitializer.reinitialize(this);
    }

    /**
     * Tries three display queries in turn, each overwriting the previous result when it succeeds.
     * The last working one wins: getSize, then DisplayMetrics, then getWidth/getHeight, then the
     * 1280x720 default. NoSuchMethodError is caught alongside exceptions.
     */
    public AECoord getDisplaySize() {
        int aspectX = 1280;
        int aspectY = 720;
        // Display width & height
        try {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            aspectX = wm.getDefaultDisplay().getWidth();
            aspectY = wm.getDefaultDisplay().getHeight();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();
        }
        try {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay()
                    .getMetrics(mDisplayMetrics);
            aspectX = mDisplayMetrics.widthPixels;
            aspectY = mDisplayMetrics.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();
        }
        try {
            Point size = new Point();
            this.getWindowManager().getDefaultDisplay().getSize(size);
            aspectX = size.x;
            aspectY = size.y;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodError ex) {
            ex.printStackTrace();
        }


        return new AECoord(aspectX, aspectY);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {

        // The camera height is fixed at 720 and its width follows the display aspect. For example,
        // 1920x1080 gives a 1280x720 camera, and RatioResolutionPolicy keeps that ratio on screen.
        AECoord coord = new AECoord(1200, 720);
        try {
            coord = getDisplaySize();
        } catch (Exception e) {
        }
        float aspectY = coord.getY();
        float aspectX = coord.getX();
        kameraszel = aspectX / aspectY * 720;
        mZoomCamera = new ZoomCamera(0, 0, kameraszel, 720);

        final EngineOptions engineOptions = new EngineOptions(true, //
                ScreenOrientation.LANDSCAPE_SENSOR, //
                new RatioResolutionPolicy(aspectX, aspectY), //
                mZoomCamera);

        // Dithering is turned off for rendering.
        engineOptions.getRenderOptions().setDithering(false);
        return engineOptions;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return super.onCreateEngine(pEngineOptions);
    }

    @Override
    protected void onCreateResources() {
        // The asset base path must be set before loadResources creates any textures.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        loadResources();
    }

    @Override
    public Scene onCreateScene() {
        // The scene is built before it is set on the engine, and the HUD is attached to the camera
        // so it does not pan or zoom with the board.
        loadScenes();

        getActivity().getEngine().setScene(PCB.mScene);

        mZoomCamera.setHUD(PCBHUD.getHud());
        return PCB.mScene;
    }


    public void loadResources() {
        // PCB is created first and the HUD receives the camera. Shared resources load before
        // PCBBaseElement gets the activity and before the HUD and board textures load.
        mypcb = new PCB(this, this.getEngine());
        myPCBHUD = new PCBHUD(this, mZoomCamera);
        ResourceManager.loadResources();
        PCBBaseElement.setActivity(this);
        myPCBHUD.loadHUDResources();
        PCBBoardTextureManager.getInstance().loadTextures();
    }


    private void loadScenes() {

        // Any previous DRC result is cleared before the board is rebuilt and redrawn.
        DRCResultHolder.setResult(null);

        PCB.initPCB();
        PCB.clearPCBElement();
        PCB.drawPCBasSpriteBatch();
        /* Beállítjuk a HUD alap elemeit */
        myPCBHUD.initPCBHUD();
        PCBHUD.initjelolo();
        PCBHUD.initPozicionaloModifiers();
        // The editor starts in view mode, so first touches pan and zoom.
        PCBHUD.setMode(PCB.PCBMODE.NEZOKE_MOD);
        Selector.init();
        Ruler.init();
        PCB.initSpriteGroups();
        VezetoSav.initAtmenetiVezetoSav();
        MetricText.initMetricText();
        Crosshair.initCrossHair();
        // The tutorial starts only for editable projects and when TutorialChoreographer asks for
        // it, sized to the raw camera width.
        if (!EditorActivity.getActivity().isReadOnly() && TutorialChoreographer.shoudStartTutorial()) {
            TutorialChoreographer.start(getZoomCamera().getWidthRaw());
        }

        try {
            // If creating the pinch detector throws, it stays null and the handlers fall back to
            // scrolling only.
            mPinchZoomDetector = new PinchZoomDetector(this);

        } catch (Exception e) {
            mPinchZoomDetector = null;
            e.printStackTrace();
        }
        // The touch listener is registered before the scroll detector exists. The handlers' null
        // checks cover a touch in between.
        PCB.getScene().setOnSceneTouchListener(this);
        mScrollDetector = new SurfaceScrollDetector(this);
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent) {
        // Remembers the zoom at the start of the pinch; onPinchZoom scales from this value.
        mPinchZoomStartedCameraZoomFactor = mZoomCamera.getZoomFactor();
    }

    @Override
    public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
        // Inside the bounds the zoom becomes start times pinch factor; for example start 2 and
        // factor 1.5 give 3. Above the maximum only a shrinking factor (below 1) is applied, and
        // below the minimum only a growing one, so the zoom can step past a bound by one event but
        // then only return.
        if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE) {
            mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
        } else if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE) {
            if (pZoomFactor < 1) {
                mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
            }
        } else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE) {

            if (pZoomFactor > 1) {
                mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
            }
        }
    }

    @Override
    public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
    }

    @Override
    public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
        // The event is always consumed after dispatch, returning true whatever the mode did.
        kepernyomozdulatok(pSceneTouchEvent);
        return true;
    }

    @Override
    public void onScrollStarted(final ScrollDetector pScrollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
        // Screen-pixel distances are converted to camera units by kameraszel/aspectX and
        // 720/aspectY, divided by the zoom, and negated so the board follows the finger. For
        // example, a 1280x720 display at zoom 2 dragged 100 px right offsets the center by -50.
        AECoord coord = new AECoord(1200, 720);
        try {
            coord = getDisplaySize();
        } catch (Exception e) {
        }
        float aspectY = coord.getY();
        float aspectX = coord.getX();
        final float zoomFactor = mZoomCamera.getZoomFactor();
        mZoomCamera.offsetCenter(kameraszel / aspectX * -1 * (pDistanceX / zoomFactor), 720 / aspectY * -1 * (pDistanceY / zoomFactor));
    }

    @Override
    public void onScroll(final ScrollDetector pScrollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
        // Same conversion as onScrollStarted, and the display size is queried again on every
        // scroll event.
        AECoord coord = new AECoord(1200, 720);
        try {
            coord = getDisplaySize();
        } catch (Exception e) {
        }
        float aspectY = coord.getY();
        float aspectX = coord.getX();
        final float zoomFactor = mZoomCamera.getZoomFactor();
        mZoomCamera.offsetCenter(kameraszel / aspectX * -1 * (pDistanceX / zoomFactor), 720 / aspectY * -1 * (pDistanceY / zoomFactor));
    }

    @Override
    public void onScrollFinished(final ScrollDetector pScrollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onSetContentView() {
        // Generic Motion Event(Mouse, pen)
        final RelativeLayout surfaceViewLayout = new RelativeLayout(this);

        final FrameLayout.LayoutParams frameLayoutLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        // A custom layout replaces AndEngine's default so the render surface can also receive
        // generic motion (mouse) events through onGenericMotion.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(mEngine, this);
        this.mRenderSurfaceView.setOnGenericMotionListener(this);

        final RelativeLayout.LayoutParams surfaceViewLayoutParams =
                new RelativeLayout.LayoutParams(BaseGameActivity.createSurfaceViewLayoutParams());
        // The surface is centered using AndEngine's surface layout params, and an empty
        // FrameLayout is layered above it.
        surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        surfaceViewLayout.addView(this.mRenderSurfaceView,
                surfaceViewLayoutParams);

        surfaceViewLayout.addView(new FrameLayout(this));
        this.setContentView(surfaceViewLayout, frameLayoutLayoutParams);
    }

    @Override
    public boolean onGenericMotion(View arg0, MotionEvent pMotionEvent) {
        // Only mouse wheel scrolls are handled here. Every other generic event goes to the
        // superclass handler.
        if ((pMotionEvent.getSource() & InputDevice.SOURCE_MOUSE) != 0) {

            // Process the scroll wheel movement here
            if (pMotionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                // A negative vertical axis zooms out by 5 percent (1.0 becomes 0.95), otherwise
                // the zoom grows by 5 percent. Each step is applied only while the PCB scene is
                // shown.
                if (pMotionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {

                    // only in the PCB scene
                    if (mEngine.getScene() == PCB.mScene) {

                        // -----------------
                        // Do Zoom out scene
                        if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE) {
                            // Zoom-out acts inside the bounds or above the maximum, and zoom-in
                            // acts inside the bounds or below the minimum, so out-of-range wheel
                            // steps only move back toward the range.
                            mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * 0.95f);
                        } else if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE) {
                            mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * 0.95f);
                        }
                    }
                } else {

                    // only in the PCB scene
                    if (mEngine.getScene() == PCB.mScene) {

                        // -----------------
                        // Do Zoom in scene

                        if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE) {
                            mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * 1.05f);
                        } else if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE) {

                        } else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE) {
                            mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * 1.05f);
                        }

                    }
                }
                // Wheel events return false after zooming rather than being passed on.
                return false;
            }

        }
        return super.onGenericMotionEvent(pMotionEvent);
    }

    public void startTnCActivity(View view) {
        // The terms screen is started from the tapped view's context.
        Intent intent = new Intent(view.getContext(), TermsAndConditionsActivity.class);
        view.getContext().startActivity(intent);
    }

    @Override
    public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) {
        super.onWindowFocusChanged(pHasWindowFocus);

    }

    private boolean isInEditor() {
        // True only when the engine currently shows the PCB scene.
        return mEngine.getScene() == PCB.getScene();
    }
}
