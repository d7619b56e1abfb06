/*
 * Draws the tutorial overlay: a translucent blue polygon with a hole at the focused point, a
 * title, a wrapped message, and an invisible full-camera rectangle that catches taps. init builds
 * everything once, hidden and at scale zero. show rebuilds the hole for the page's point, moves
 * and fills the text, then scales the polygon in and fades the text in. hide makes the overlay
 * invisible again. All state is static, so there is one overlay, and init must run before show or
 * hide.
 */
package com.evlevo.droidpcb.editortutorial;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBPolygon;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.utils.AEMath;
import com.evlevo.droidpcb.utils.AndEngineStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class TutorialEntity {

    /**
     * Blue with 90 percent opacity, applied to the hole polygon.
     */
    private static Color mColor = new Color(33f / 255f, 150f / 255f, 243f / 255f, 0.9f);
    /**
     * Both radii are in pixels and are converted to metric units when the polygon is built.
     */
    private static final float outerRadiusInPx = 850;
    private static final float insideRadiusInPx = 50;
    /**
     * Segments of the full outer circle; each half circle of the hole uses half as many.
     */
    private static final int RESOLUTION = 60;
    /**
     * Callback of the page now shown; each show replaces it, and the tap rectangle calls it.
     */
    private static TutorialInterface mCallback;

    private static Entity baseEntity;
    private static Entity text;
    private static Entity circleParent;
    private static PCBPolygon circle;
    private static float cameraWidth;
    private static float cameraHeight;
    private static Text messageText;
    private static Text titleText;


    /**
     * Children are attached in order: tap rectangle, then polygon holder, then text. The holder
     * exists so each rebuilt polygon can be attached at the same place.
     */
    public static void init(Camera camera, IEntity parent) {
        cameraWidth = camera.getWidthRaw();
        cameraHeight = camera.getHeightRaw();
        baseEntity = new Entity();
        initClickableShape(baseEntity, camera);
        circleParent = new Entity();
        baseEntity.attachChild(circleParent);
        createCircleShape(0);
        initTextLabel(baseEntity);
        parent.attachChild(baseEntity);
        baseEntity.setVisible(false);
        baseEntity.setScale(0f);
    }

    public static void show(TutorialDataHolder holder, TutorialInterface listener) {
        baseEntity.setVisible(true);
        baseEntity.setScale(1f);
        // The polygon and the text start from zero so the animations below play from nothing on
        // every page.
        circle.setScale(0f);
        titleText.setAlpha(0f);
        messageText.setAlpha(0f);
        moveCircleSpriteForCenter(holder.getCenter(), holder.getInnerHeight());
        setTextStrings(holder.getTitleString(), holder.getMessageString());
        moveTextLabelForCenter(holder.getCenter());
        mCallback = listener;
        // The polygon scales from 0 to 1 over 0.3 s; when that finishes, title and message fade in
        // over 0.15 s.
        circle.registerEntityModifier(new ScaleModifier(0.3f, 0, 1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public final void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
            }
            @Override
            public final void onModifierFinished(IModifier<IEntity> arg0, IEntity baseEntity) {
                messageText.registerEntityModifier(new AlphaModifier(0.15f, 0, 1));
                titleText.registerEntityModifier(new AlphaModifier(0.15f, 0, 1));
            }
        }));

    }

    public static void hide() {
        baseEntity.setVisible(false);
        baseEntity.setScale(0f);
    }

    /**
     * The polygon is rebuilt rather than moved because the hole's shape depends on the inner
     * height. The old one is detached and disposed first. It is built around the origin, so
     * setting its position puts the hole at the given point.
     */
    private static void moveCircleSpriteForCenter(MetricKoordinata center, float innerHeight) {
        if (circle != null) {
            circle.detachSelf();
            circle.dispose();
            createCircleShape(innerHeight);
            circle.setX(center.getXAsPixelPoint());
            circle.setY(center.getYAsPixelPoint());
        }
    }

    private static void moveTextLabelForCenter(final MetricKoordinata center) {
        MetricKoordinata newMetric = new MetricKoordinata();
        float labelWidth = 600f;
        // The point's x, with range 0 to cameraWidth, is passed with a target range of 140 to
        // cameraWidth - 740, the 600 px label width plus 140 px margins. For a 1280 px camera that
        // range is 140 to 540. For y the target range is 100 to cameraHeight - 300.
        float newX = AEMath.interpolate(0, cameraWidth, 140, cameraWidth - labelWidth - 140, center.getXAsPixelPoint());
        float newY = AEMath.interpolate(0, cameraHeight, 100, cameraHeight - 300 - 0, center.getYAsPixelPoint());
        newMetric.addValueAsPixelPoint(newX, newY);
        if (text != null) {
            text.setX(newMetric.getXAsPixelPoint());
            text.setY(newMetric.getYAsPixelPoint());
        }
    }

    private static void setTextStrings(String titleString, String messageString) {
        if (titleText != null) {
            titleText.setText(titleString);
        }
        if (messageText != null) {
            // The message is wrapped at 30 characters; the two Text objects hold at most 30 and
            // 150 characters, as set in initTextLabel.
            messageText.setText(AndEngineStringUtil.wrap(messageString, 30));
        }
    }


    private static void initClickableShape(Entity entity, Camera camera) {
        // The rectangle covers the whole camera and is fully transparent. It is registered with
        // the HUD so a tap anywhere reaches it.
        Rectangle clickable = new Rectangle(0, 0, camera.getWidthRaw(), camera.getHeightRaw(), EditorActivity.getActivity().getVertexBufferObjectManager()) {
            @Override
            public final boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // Action 1 is ACTION_UP, so the page advances when the finger lifts. Every action
                // returns true and is treated as handled.
                if (1 == pSceneTouchEvent.getAction()) {
                    if(null != mCallback) {
                        mCallback.onFocusedLocationClicked();
                    }
                }
                return true;
            }
        };
        clickable.setColor(new Color(1f, 1f, 1f, 0f));
        entity.attachChild(clickable);
        PCBHUD.getHud().registerTouchArea(clickable);
    }

    // Outer circle traced clockwise, then a hole of two half circles stretched apart by the given height
    private static void createCircleShape(float heightOffsetInPx) {
        // The outer ring is traced with negative angles and the hole with positive ones, so the
        // hole winds the other way. The step from the outer start (850 px, 0) to the hole start
        // (50 px, 0) and back forms a seam of zero width, letting one polygon hold the hole. With
        // a height of 280, the half circles center at +280 and -280 px on y, giving a 100 px wide,
        // 660 px tall slot.
        MetricKoordinata center = new MetricKoordinata();
        List<MetricKoordinata> outerCoordinateList = new ArrayList<>();
        MetricKoordinata outerCircleCoord = center.add(new MetricKoordinata(PCB.pixelToMetric(outerRadiusInPx), 0f));
        for (int i = 0; i < RESOLUTION + 1; i++) {
            // Steps of -6 degrees; 61 points, so the last one lands on the first.
            outerCoordinateList.add(outerCircleCoord.getRotatedCoordAroundCenterPoint(center, -i * (360f / (float) RESOLUTION)));
        }
        MetricKoordinata insideCircleCoord = center.add(new MetricKoordinata(PCB.pixelToMetric(insideRadiusInPx), 0f));
        outerCoordinateList.add(insideCircleCoord);

        MetricKoordinata outerCircleCoordInsideHalfCircle = center.add(new MetricKoordinata(0f, PCB.pixelToMetric(heightOffsetInPx)));
        MetricKoordinata insideCircleCoordInsideHalfCircle = insideCircleCoord.add(new MetricKoordinata(0f, PCB.pixelToMetric(heightOffsetInPx)));
        // 31 points sweeping 0 to 180 degrees around the upper shifted center.
        for (int i = 0; i < RESOLUTION / 2 + 1; i++) {
            outerCoordinateList.add(insideCircleCoordInsideHalfCircle.getRotatedCoordAroundCenterPoint(outerCircleCoordInsideHalfCircle, i * (360f / (float) RESOLUTION)));
        }
        MetricKoordinata outerCircleCoordInsideHalfCircle2 = center.add(new MetricKoordinata(0f, PCB.pixelToMetric(heightOffsetInPx * -1)));
        MetricKoordinata insideCircleCoordInsideHalfCircle2 = insideCircleCoord.add(new MetricKoordinata(0f, PCB.pixelToMetric(heightOffsetInPx * -1)));
        // Indices 30 to 60 sweep 180 to 360 degrees around the lower shifted center, ending at the
        // same x as the hole start.
        for (int i = RESOLUTION / 2; i < RESOLUTION + 1; i++) {
            outerCoordinateList.add(insideCircleCoordInsideHalfCircle2.getRotatedCoordAroundCenterPoint(outerCircleCoordInsideHalfCircle2, i * (360f / (float) RESOLUTION)));
        }

        outerCoordinateList.add(insideCircleCoord);
        // Returning to the first outer point closes the ring after the seam.
        outerCoordinateList.add(outerCoordinateList.get(0));
        PCBPolygon mPCBPolygon = PCBPolygon.createPolygonFromMetricList(outerCoordinateList);
        mPCBPolygon.setColor(mColor);
        circle = mPCBPolygon;
        circleParent.attachChild(circle);
    }

    private static void initTextLabel(Entity entity) {
        // A transparent 600 by 200 px box holds both text lines; its width matches the label width
        // used for placement.
        Rectangle rect = new Rectangle(0, 0, 600, 200, EditorActivity.getActivity().getVertexBufferObjectManager());
        rect.setColor(new Color(1f, 1f, 1f, 0f));
        // Bold 52 for the title and regular 40 for the message, each in a 512 by 512 texture,
        // antialiased, with color -1, which is opaque white as an ARGB int.
        Font mFont = FontFactory.createFromAsset(
                EditorActivity.getActivity().getFontManager(),
                EditorActivity.getActivity().getTextureManager(),
                512,
                512,
                EditorActivity.getActivity().getAssets(),
                "fnt/Roboto-Bold.ttf",
                52f,
                true,
                -1);
        mFont.load();
        Font mFont2 = FontFactory.createFromAsset(
                EditorActivity.getActivity().getFontManager(),
                EditorActivity.getActivity().getTextureManager(),
                512,
                512,
                EditorActivity.getActivity().getAssets(),
                "fnt/Roboto-Regular.ttf",
                40f,
                true,
                -1);
        mFont2.load();


        titleText = new Text(0, 0, mFont, "", 30, EditorActivity.getActivity().getVertexBufferObjectManager());
        titleText.setColor(LayerColor.LAYER_WHITE);
        rect.attachChild(titleText);

        // The message sits 92 px below the title's origin, and its scale center is its top-left
        // corner.
        messageText = new Text(5, 92, mFont2, "", 150, EditorActivity.getActivity().getVertexBufferObjectManager());
        messageText.setColor(LayerColor.LAYER_WHITE);
        messageText.setScaleCenter(0, 0);

        rect.attachChild(messageText);
        entity.attachChild(rect);
        text = rect;
    }
}
