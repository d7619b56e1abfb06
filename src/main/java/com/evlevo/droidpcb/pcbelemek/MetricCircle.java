/*
 * Represents a circular arc on a board layer, defined in metric units by a centre, a radius, a
 * thickness, a start and an end angle, and whether it is filled. The arc is drawn as a PCBArc
 * sprite plus one PCBCircle break point at each end, and any geometry change goes through
 * frissitsd and reDraw, which dispose the old sprites and build new ones. The constructors draw
 * nothing: add() draws the element and registers it in PCB.pcbelementlist. Dragging needs
 * moveWithOffset for the preview, then applyMovements to commit. Angles are kept normalised by
 * getEgyszerusitettszog, and mirror and rotate recompute them before redrawing.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricCircleBase;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBArc;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBCircle;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.ContainerRectangle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONObject;

public class MetricCircle extends MetricCircleBase implements Layerable, PCBelement {

    /**
     * Break-point dots drawn at the arc's start and end centre coordinates; they are rebuilt on
     * every redraw and take part in hit testing and bounds.
     */
    private PCBCircle startBreakPoint, endBreakPoint;
    private PCBArc mArc;
    private float hovax, hovay;
    /**
     * Last toJson result stored by saveSnapshot; it stays null until saveSnapshot is first called.
     */
    private JSONObject snapshot;
    /**
     * Pending drag displacement in metric units; it is set by moveWithOffset and folded into
     * centerPoint and cleared by applyMovements.
     */
    MetricKoordinata offset = new MetricKoordinata();
    /**
     * Shared mutable defaults: radius 5, angles 0 to 360 (a full circle) and unfilled.
     */
    public static float defMetricSugar = 5f, defKezdoszog = 0, defBefszog = 360f;
    public static boolean defIsFilled = false;

    public float getKezdoszog() {
        return kezdoszog;
    }

    public void setMetricSugar(float msugar) {
        this.metricSugar = msugar;
    }

    public float getMetricSugar() {
        return metricSugar;
    }

    public float getBefszog() {
        return befszog;
    }

    public float getVastagsag() {
        return vastagsag;
    }

    public void setVastagsag(float vastagsag) {
        this.vastagsag = vastagsag;
    }

    @Override
    public int getReteg() {
        return reteg;
    }

    public void setReteg(int reteg) {
        this.reteg = reteg;
    }

    public boolean isFilled() {
        return this.isFilled;
    }

    @Override
    public void snapToGrid() {
        // Snaps the committed centre to the raster; setPosition then rebuilds the sprites, and
        // select() leaves the element selected and recoloured.
        MetricKoordinata pontjasrastra = centerPoint.toRaster();
        setPosition(pontjasrastra.getX(), pontjasrastra.getY());
        hovax = 0;
        hovay = 0;
        select();
    }

    public void setPosition(float x, float y) {
        // Replaces the centre and redraws immediately, so the sprites never show a stale position.
        centerPoint = new MetricKoordinata(x, y);
        frissitsd();
    }

    @Override
    public boolean contains(float x, float y) {
        // Elements on a hidden layer never report a hit; otherwise touching the arc body or either
        // end dot counts.
        if (PCBLayer.isVisible(reteg)) {
            return mArc.contains(x, y) || startBreakPoint.contains(x, y) || endBreakPoint.contains(x, y);
        }
        return false;
    }

    public MetricCircle(JSONObject obj) {
        super(obj);
    }

    public MetricCircle(float metricX, float metricY, float mSugar,
                        float vastagsag, float kezdoszog, float befszog, boolean isFilled, int reteg) {
        // Only stores the values; no sprite exists until add() or another call reaches reDraw.
        centerPoint = new MetricKoordinata(metricX, metricY);
        this.metricSugar = mSugar;
        this.vastagsag = vastagsag;
        this.kezdoszog = kezdoszog;
        this.befszog = befszog;
        this.isFilled = isFilled;
        this.reteg = reteg;
    }


    @Deprecated
    public static float[] getKorKoordinatak(float metricX, float metricY,
                                            float mSugar, boolean isFilled, float kezdoszog, float befszog) {
        return null;
    }


    @Override
    public void delete() {
        // Each sprite is detached and disposed only if it exists and is not yet disposed, so
        // delete can run before the first draw and again on every reDraw. The element stays in
        // PCB.pcbelementlist.
        if (mArc != null && !mArc.isDisposed()) {
            mArc.detachSelf();
            mArc.dispose();
        }

        if (startBreakPoint != null && !startBreakPoint.isDisposed()) {
            startBreakPoint.detachSelf();
            startBreakPoint.dispose();
        }

        if (endBreakPoint != null && !endBreakPoint.isDisposed()) {
            endBreakPoint.detachSelf();
            endBreakPoint.dispose();
        }
    }

    public void add() {
        // Draws first so the sprites exist when the element is listed.
        frissitsd();
        PCB.pcbelementlist.add(this);
    }

    private void frissitsd() {
        // Rebuilds from the committed centerPoint; any pending offset from moveWithOffset is not
        // included here.
        reDraw(centerPoint, metricSugar, vastagsag, kezdoszog, befszog, reteg);
    }

    private void reColorForSelection() {
        // Only the arc turns SELECTED_ROSE on selection alone; the end dots also need szintertek >
        // 0, matching the shouldScale rule in reDraw.
        mArc.setColor(isSelected() ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(reteg));
        startBreakPoint.setColor(isSelected() && szintertek >0 ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(reteg));
        endBreakPoint.setColor(isSelected() && szintertek >0 ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(reteg));

        // All three sprites are detached before reattaching so none ends up under two parents when
        // moving between the selected and unselected groups.
        mArc.detachSelf();
        startBreakPoint.detachSelf();
        endBreakPoint.detachSelf();

        if (isSelected()) {
            PCB.addBreakPointCircleSpriteToSelectedGroup(startBreakPoint);
            PCB.addBreakPointCircleSpriteToSelectedGroup(endBreakPoint);
            // While selected, the arc sits under a separate scene child instead of its layer's
            // group, and the dots go to the selected break-point group.
            mScene.getChildByIndex(6).attachChild(mArc);
        } else {
            PCB.addCircleSpriteToSpriteGroup(startBreakPoint, reteg);
            PCB.addCircleSpriteToSpriteGroup(endBreakPoint, reteg);

            mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(reteg)).getChildByIndex(0).attachChild(mArc);
        }
    }

    private void reDraw(MetricKoordinata center, float mSugar,
                        float thickness, float alfa, float beta, int reteg) {
        // Disposes the previous arc and dots first, so each redraw replaces rather than stacks
        // sprites.
        delete();

        // isFilled picks the filled factory; both factories receive the same centre, radius,
        // thickness and angles.
        if (isFilled()) {
            mArc = PCBArc.createPCBArcFilled(center, mSugar, thickness, alfa, beta);
        } else {
            mArc = PCBArc.createPCBArc(center, mSugar, thickness, alfa, beta);
        }

        mArc.setColor(isSelected() ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(reteg));
        mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(reteg)).getChildByIndex(0).attachChild(mArc);

        // The end dots get the selection colour only when szintertek is positive, even if the
        // element is selected.
        boolean shouldScale = szintertek >0 ? true : false;
        // Dots are placed from the arc's own computed end coordinates, so they always follow the
        // arc's angles.
        startBreakPoint = drawSingleBreakPoint(mArc.getStartCenterCoord(), thickness, reteg, isSelected(), shouldScale);
        endBreakPoint = drawSingleBreakPoint(mArc.getEndCenterCoord(), thickness, reteg, isSelected(), shouldScale);

    }

    public boolean isInsideRectangle(float minXpixel, float minYpixel,
                                     float maxXpixel, float maxYpixel) {
        if (PCBLayer.isVisible(reteg)) {
            // The selection corners come in pixels and are converted to metric before comparison.
            ContainerRectangle mContainerRectangle = new ContainerRectangle(
                    new MetricKoordinata().addValueAsPixelPoint(minXpixel,
                            minYpixel),
                    new MetricKoordinata().addValueAsPixelPoint(maxXpixel,
                            maxYpixel));

            // The union of the arc's box and both dot boxes must lie inside the selection, so an
            // arc whose end dots stick out is not picked.
            return mArc.getContainerRectangle()
                    .combineWith(startBreakPoint.getContainerRectangle())
                    .combineWith(endBreakPoint.getContainerRectangle()).isInside(mContainerRectangle);
        }
        return false;
    }


    public void select() {
        setKivanejelolve(true);
        reColorForSelection();
    }

    public void deSelect() {
        setKivanejelolve(false);
        reColorForSelection();
    }

    public void moveWithOffset(float x, float y) {
        // The offset is measured from the committed centre, so each call passes the total
        // displacement since the last applyMovements, not a step. Only the drawing moves;
        // centerPoint is unchanged.
        offset = new MetricKoordinata().addValueAsPixelPoint(x, y);
        reDraw(centerPoint.add(offset), metricSugar, vastagsag, kezdoszog, befszog, reteg);
    }

    public void applyMovements() {
        // Commits the preview; the offset is then reset so a later apply adds nothing twice.
        centerPoint = centerPoint.add(offset);
        offset.reset();
    }


    public void mirrorVertical(float pixel) {
        // The centre is mirrored about a vertical axis at the given pixel position, converted to
        // metric.
        centerPoint = centerPoint.getTukrozottFuggolegestengelyre(PCB
                .pixelToMetric(pixel));
        // Mirroring reverses the direction the arc is traced, so the new start is the mirrored old
        // end and vice versa. This keeps the same span of the circle covered.
        float uj_kezdo_szog = getFuggolegesenTukrozottSzog(befszog);
        float uj_vegso_szog = getFuggolegesenTukrozottSzog(kezdoszog);

        kezdoszog = uj_kezdo_szog;
        befszog = uj_vegso_szog;
        frissitsd();
    }

    public void mirrorHorizontal(float pixel) {
        centerPoint = centerPoint.getTukrozottVizszintestengelyre(PCB
                .pixelToMetric(pixel));
        float uj_kezdo_szog = getVizszintesenTukrozottSzog(befszog);
        float uj_vegso_szog = getVizszintesenTukrozottSzog(kezdoszog);

        kezdoszog = uj_kezdo_szog;
        befszog = uj_vegso_szog;
        frissitsd();
    }

    private static float getFuggolegesenTukrozottSzog(float alfa) {
        // Both branches yield 180 minus the angle, normalised. For 30 the first branch gives 30 +
        // 120 = 150. For 200 the second gives 200 + 140 = 340.
        float kezdo_degree = getEgyszerusitettszog(alfa);
        if (kezdo_degree >= 0 && kezdo_degree < 180f) {
            kezdo_degree += (90f - kezdo_degree) * 2;
        } else {
            kezdo_degree += (270f - kezdo_degree) * 2;
        }
        return getEgyszerusitettszog(kezdo_degree);
    }

    private static float getVizszintesenTukrozottSzog(float alfa) {
        // Each branch yields 360 minus the angle, normalised. For 120: 120 + 120 = 240. For 300:
        // 300 + 120 = 420, which becomes 60. For 30: 90 - 30 + 270 = 330.
        float kezdo_degree = getEgyszerusitettszog(alfa);
        if (kezdo_degree >= 90f && kezdo_degree < 270f) {
            // Adding to alfa instead of the normalised value still gives the same result after
            // normalising, because alfa and kezdo_degree differ by a multiple of 360.
            kezdo_degree = alfa + (180f - kezdo_degree) * 2;
        } else if (kezdo_degree >= 270f && kezdo_degree <= 360f) {
            kezdo_degree += (360 - kezdo_degree) * 2;
            kezdo_degree = getEgyszerusitettszog(kezdo_degree);
        } else if (kezdo_degree >= 0 && kezdo_degree < 90f) {
            kezdo_degree = 90 - kezdo_degree + 270f;
        }
        return getEgyszerusitettszog(kezdo_degree);
    }

    @Override
    public void forgat(float x, float y, float kiforgatasszog) {
        // The pivot arrives in pixels; the centre is rotated around it in metric units.
        MetricKoordinata referenciapont = new MetricKoordinata()
                .addValueAsPixelPoint(x, y);
        centerPoint = centerPoint.getRotatedCoordAroundCenterPoint(
                referenciapont, kiforgatasszog);
        // Both angles shift by the negative of the rotation and are then normalised. For example,
        // a start of 30 rotated by 90 becomes -60, which becomes 300.
        kezdoszog += -kiforgatasszog;
        befszog += -kiforgatasszog;

        kezdoszog = getEgyszerusitettszog(kezdoszog);
        befszog = getEgyszerusitettszog(befszog);

        frissitsd();
    }

    private static float getEgyszerusitettszog(Float degree) {
        // Maps any angle into (0, 360], except that exactly 0 stays 0. Nonzero multiples of 360
        // become 360, so 0 to 360 still describes a full circle. Examples: 450 becomes 90, -90
        // becomes 270, 720 becomes 360.
        if (degree == 0f) {
            return 0f;
        } else if ((((degree % 360f) == 0))) {
            return 360f;
        } else if (degree < 0) {
            return (degree % 360f) + 360f;
        }
        return (degree % 360f);
    }


    private void createobjectsIfNeeded() {
        // Builds sprites lazily so bounds can be computed before add(). The dots are created with
        // shouldAttach false, so nothing is placed in the scene here.
        if (mArc == null)
            mArc = PCBArc.createPCBArc(centerPoint, metricSugar, vastagsag, kezdoszog, befszog);

        if (startBreakPoint == null) {
            startBreakPoint = drawSingleBreakPoint(mArc
                    .getStartCenterCoord(), vastagsag, reteg, isSelected(), false, false);
        }

        if (endBreakPoint == null) {
            endBreakPoint = drawSingleBreakPoint(mArc
                    .getEndCenterCoord(), vastagsag, reteg, isSelected(), false, false);
        }

    }

    @Override
    public float getMinXValue() {
        createobjectsIfNeeded();
        // The bounding box is the union of the arc and both end dots. Its start point gives the
        // minimum and its end point the maximum, returned in pixels.
        return mArc.getContainerRectangle()
                .combineWith(startBreakPoint.getContainerRectangle())
                .combineWith(endBreakPoint.getContainerRectangle())
                .getStartPoint().getXAsPixelPoint();
    }

    @Override
    public float getMaxXValue() {
        createobjectsIfNeeded();
        return mArc.getContainerRectangle()
                .combineWith(startBreakPoint.getContainerRectangle())
                .combineWith(endBreakPoint.getContainerRectangle())
                .getEndPoint().getXAsPixelPoint();
    }

    @Override
    public float getMinYValue() {
        createobjectsIfNeeded();
        return mArc.getContainerRectangle()
                .combineWith(startBreakPoint.getContainerRectangle())
                .combineWith(endBreakPoint.getContainerRectangle())
                .getStartPoint().getYAsPixelPoint();
    }

    @Override
    public float getMaxYValue() {
        createobjectsIfNeeded();
        return mArc.getContainerRectangle()
                .combineWith(startBreakPoint.getContainerRectangle())
                .combineWith(endBreakPoint.getContainerRectangle())
                .getEndPoint().getYAsPixelPoint();
    }

    @Override
    public void modifyBreakPoint(int pointid, float touchX, float touchY) {
    }

    public void saveSnapshot() {
        // Captures the current persisted form via the base class's toJson, for later comparison or
        // restore by callers of getSnapshot.
        snapshot = toJson();
    }

    @Override
    public JSONObject getSnapshot() {
        return snapshot;
    }

    @Override
    public ArrayList<PCBelement> open() {
        return null;
    }

    @Override
    public MetricKoordinata getLastCoord() {
        return centerPoint;
    }

    @Override
    public MetricKoordinata getMostRelevantMetricCoord(float touchX,
                                                       float touchY) {
        return centerPoint;
    }

    @Override
    public boolean hasBreakPoint(float pixelX, float pixelY,
                                 boolean lehetnekelmenteniselected) {
        return false;
    }

    @Override
    public int getNumberofBreakPoint(float pixelX, float pixelY) {
        return -1;
    }

    @Deprecated
    public List<MetricKoordinata> getPointlist() {
        return null;
    }

    @Override
    public int getHighestLayerNumber() {
        return reteg;
    }

    @Override
    public boolean containsByLayer(int onlyShowThisLayer, float pixelX,
                                   float pixelY) {
        // A hit requires both the exact layer match and the visibility-checked contains test.
        return (reteg == onlyShowThisLayer)
                && (contains(pixelX, pixelY));
    }


    @Override
    public void mapValuesForModification(PCBelement newelement) {
        // Copies radius, thickness, angles and the fill flag, but not the centre or layer. It does
        // not redraw, so the sprites change only at the next frissitsd path. Other element types
        // are ignored.
        if (newelement instanceof MetricCircle) {
            MetricCircle mc = ((MetricCircle) newelement);
            this.metricSugar = mc.getMetricSugar();
            this.vastagsag = mc.getVastagsag();
            this.kezdoszog = mc.getKezdoszog();
            this.befszog = mc.getBefszog();
            this.isFilled = mc.isFilled();
            return;
        }
    }

    @Override
    public void setColorForConnectivityTest(boolean connected, Color color) {
        // A selected element keeps its selection colours during the test. Each sprite is
        // null-checked because the test may run before anything is drawn.
        if (isSelected()) return;
        if (mArc != null)
            mArc.setColor(connected ? color : LayerColor.getColorByLayer(reteg));
        if (endBreakPoint != null)
            endBreakPoint.setColor(connected ? color : LayerColor.getColorByLayer(reteg));
        if (startBreakPoint != null)
            startBreakPoint.setColor(
                    (!connected) ? LayerColor.getColorByLayer(reteg) : color);
    }

    @Override
    public List<MetricKoordinata> getAllSpecificCoordinates() {
        List<MetricKoordinata> list = new LinkedList<MetricKoordinata>();
        // Yields four points: the left, top, right and bottom extremes of the drawn bounds, each
        // paired with the centre's other coordinate. The pixel bounds are converted back to
        // metric.
        list.add(new MetricKoordinata(PCB.pixelToMetric(getMinXValue()), getMetricPosY()));
        list.add(new MetricKoordinata(getMetricPosX(), PCB.pixelToMetric(getMinYValue())));

        list.add(new MetricKoordinata(PCB.pixelToMetric(getMaxXValue()), getMetricPosY()));
        list.add(new MetricKoordinata(getMetricPosX(), PCB.pixelToMetric(getMaxYValue())));
        return list;
    }


    @Override
    public float getElsoMetricX() {
        return getMetricPosX();
    }

    @Override
    public float getElsoMetricY() {
        return getMetricPosY();
    }

    @Override
    public Float getTrackWidth() {
        // A filled shape reports no track width (null); an outline reports its thickness.
        if (isFilled())
            return null;
        return getVastagsag();
    }

    private PCBCircle drawSingleBreakPoint(MetricKoordinata mkoord,
                                           float metricThickness, int reteg, boolean isselected, boolean should) {
        return drawSingleBreakPoint(mkoord, metricThickness, reteg, isselected, should, true);
    }

    private PCBCircle drawSingleBreakPoint(MetricKoordinata mkoord,
                                           float metricThickness, int reteg, boolean isselected, boolean should, boolean shouldAttach) {

        float x = mkoord.getXAsPixelPoint();
        float y = mkoord.getYAsPixelPoint();
        // The scale maps the texture's width onto the line thickness in pixels. For example, 20 px
        // of thickness over a 64 px texture gives 0.3125.
        float scalingFactor = PCB.metricToPixel(metricThickness) / ResourceManager.greencircleTextureRegion.getWidth();

        PCBCircle circle = new PCBCircle(0, 0, ResourceManager.whitecircleTextureRegion,
                activity.getVertexBufferObjectManager());

        // When shouldAttach is false, the circle exists only for geometry such as bounds and is
        // not added to any sprite group.
        if(shouldAttach) {
            if (isselected) {
                PCB.addBreakPointCircleSpriteToSelectedGroup(circle);
            } else {
                PCB.addCircleSpriteToSpriteGroup(circle, reteg);
            }
        }

        // Scaling from the top-left corner, then shifting by half the scaled size, centres the dot
        // exactly on the arc end point.
        circle.setScaleCenter(0, 0);
        circle.setScale(scalingFactor);
        circle.setPosition(x - circle.getWidthScaled() / 2f, y - circle.getHeightScaled() / 2f);
        circle.setCullingEnabled(true);
        circle.setColor(isselected && should ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(reteg));

        return circle;
    }

    @Override
    public List<Sprite> getSprites() {
        return null;
    }

    @Override
    public int getLayer() {
        return reteg;
    }

    public List<MetricKoordinata> getOuterLinePoints() {
        List<MetricKoordinata> pointlist = new ArrayList<MetricKoordinata>();

        // Normalised angles make the span computation below independent of how many turns the
        // stored angles include.
        float kezdSzog = getEgyszerusitettszog(getKezdoszog());
        float vegSzog = getEgyszerusitettszog(getBefszog());

        float fokozat;

        // The path is split into 30 equal steps. Equal angles mean a full circle at 12 degrees per
        // step. When the start exceeds the end, the span wraps through 0: from 300 to 60 the span
        // is 120, giving 4 degrees per step.
        if (kezdSzog == vegSzog) {
            fokozat = 12f;
        } else if (kezdSzog > vegSzog) {
            fokozat = (vegSzog + 360f - kezdSzog) / 30f;
        } else {
            fokozat = (vegSzog - kezdSzog) / 30f;
        }

        // The first point lies one radius along +x from the centre, then is turned by the negative
        // start angle.
        MetricKoordinata elsoPont = centerPoint.add(new MetricKoordinata(getMetricSugar(), 0f));

        elsoPont = elsoPont.getRotatedCoordAroundCenterPoint(centerPoint,
                (-1f) * kezdSzog);

        // This produces 31 points, so both the start and the end angle are included; each is
        // rotated from the first point by i steps.
        for (int i = 0; i < 30 + 1; i++) {
            pointlist.add(elsoPont.getRotatedCoordAroundCenterPoint(
                    centerPoint, -1f * (i * fokozat)));
        }

        // Filled shapes repeat the first point at the end to close the outline, giving 32 points.
        if (isFilled())
            pointlist.add(pointlist.get(0).createCopy());
        return pointlist;
    }


    public MetricKoordinata getStartPoint() {
        // Creates the outline arc on demand without attaching it, so end points are available
        // before the first draw.
        if (mArc == null) {
            mArc = PCBArc.createPCBArc(centerPoint, metricSugar, vastagsag, kezdoszog, befszog);
        }
        return mArc.getStartCenterCoord();
    }

    public MetricKoordinata getEndPoint() {
        if (mArc == null) {
            mArc = PCBArc.createPCBArc(centerPoint, metricSugar, vastagsag, kezdoszog, befszog);
        }
        return mArc.getEndCenterCoord();
    }

    public PCBArc getmArc() {
        return mArc;
    }
}
