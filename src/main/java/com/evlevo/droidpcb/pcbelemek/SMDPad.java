/*
 * Models a rectangular SMD pad on a PCB as a metric centre, width, height, rotation and layer, and
 * draws it as a white-square texture scaled and rotated into a sprite attached to a per-layer
 * render group. add() builds and places the sprite, registers the pad in PCB.pcbelementlist and
 * then restores rubber wires from the stored connection UUIDs. Moves follow select() (which saves
 * the pixel centre), then moveWithOffset() (which moves only the sprite), then applyMovements()
 * (which writes the sprite centre back to the metric fields). Position and rotation changes notify
 * RubberWireHandler so attached wires follow. toJson() and the JSON constructor carry the
 * connection list under "connectedList" alongside the base fields.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.overlapping.processor.converters.result_objects.SmdVertices;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.SMDPadBase;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBRectangle;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as an editable board element, a layered item and a connection endpoint for rubber wires;
 * geometry lives in metric units in the base class, while the sprite works in pixels.
 */
public class SMDPad extends SMDPadBase implements Layerable, PCBelement, Connectable {

    /**
     * Null until add() runs; every method that touches the sprite checks for null first, so a pad
     * can be built and serialized without being drawn.
     */
    private PCBRectangle SMDpadSprite;
    /**
     * Pixel-space centre captured by select(); moveWithOffset adds the drag offset to this value
     * and to mentetty.
     */
    private float mentettx;
    private float mentetty;
    /**
     * JSON copy taken by saveSnapshot, including the connection list.
     */
    private JSONObject snapshot;

    private String sajatkod = "";
    /**
     * UUIDs of connected items; addConnection keeps out the pad's own UUID and duplicates, but
     * entries read from JSON are appended as they are.
     */
    private ArrayList<String> connectionList = new ArrayList<>();


    /**
     * Only stores values; no sprite exists until add() or addToPCBRaster() is called.
     */
    public SMDPad(float metricposX, float metricposY, float metricszelesseg, float metricmagassag, float forgasszog, int layer) {
        this.metricposX = metricposX;
        this.metricposY = metricposY;
        this.metricmagassag = metricmagassag;
        this.metricszelesseg = metricszelesseg;
        this.forgasszog = forgasszog;
        this.layer = layer;
    }

    /**
     * Same as the first constructor, but also sets the silk-screen flag.
     */
    public SMDPad(float metricposX, float metricposY, float metricszelesseg, float metricmagassag, float forgasszog, int layer, boolean isSilkScreened) {
        this.metricposX = metricposX;
        this.metricposY = metricposY;
        this.metricmagassag = metricmagassag;
        this.metricszelesseg = metricszelesseg;
        this.forgasszog = forgasszog;
        this.layer = layer;
        this.isSilkScreened = isSilkScreened;
    }

    /**
     * The base class reads the common fields; the connection list is read afterwards so rubber
     * wires can be restored when add() runs.
     */
    public SMDPad(JSONObject object) {
        super(object);
        parseConnectionListFromJson(object);

    }

    @Override
    public float getMetricmagassag() {
        return this.metricmagassag;
    }

    public void setMetricmagassag(float metricmagassag) {
        this.metricmagassag = metricmagassag;
    }

    @Override
    public float getMetricszelesseg() {
        return this.metricszelesseg;
    }

    public void setMetricszelesseg(float metricszelesseg) {
        this.metricszelesseg = metricszelesseg;
    }

    @Override
    public float getElsoMetricX() {
        return this.metricposX;
    }

    @Override
    public float getElsoMetricY() {
        return this.metricposY;
    }


    @Override
    public void snapToGrid() {
        // The metric centre goes through PCB.pixelRaszterre with the current raster size;
        // setPosition then moves the sprite and writes the metric fields back from the converted
        // pixel values.
        Float x = (PCB.pixelRaszterre(metricposX, PCB.getRasterSize()));
        Float y = (PCB.pixelRaszterre(metricposY, PCB.getRasterSize()));
        setPosition(PCB.metricToPixel(x), PCB.metricToPixel(y));
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    /**
     * Adjusts the metric centre with PCB.metrikusRaszterre before add(), so the sprite is built at
     * the adjusted position rather than being moved afterwards.
     */
    public void addToPCBRaster() {

        //raszter számolás
        metricposX = PCB.metrikusRaszterre(metricposX);
        metricposY = PCB.metrikusRaszterre(metricposY);
        add();

    }

    @Override
    public void add() {

        // Created at 0,0 with no scale; size, position and rotation are set below from the metric
        // fields.
        SMDpadSprite = new PCBRectangle(0, 0, ResourceManager.whitesquareTextureRegion, activity.getVertexBufferObjectManager());

        if (SMDpadSprite != null) {
            SMDpadSprite.setColor(LayerColor.getColorByLayer(layer));

            try {
                // Layers 1 to 5 each have their own group; for any other layer the sprite stays
                // unattached but is still sized and listed. dynamicAttachChild's return value
                // replaces the static group field, so the group object may change.
                switch (layer) {
                    case 1:
                        PCB.bluesquareGroup = PCB.bluesquareGroup.dynamicAttachChild(
                                PCB.bluesquareGroup, SMDpadSprite);
                        break;
                    case 2:
                        PCB.greensquareGroup = PCB.greensquareGroup.dynamicAttachChild(
                                PCB.greensquareGroup, SMDpadSprite);
                        break;
                    case 3:
                        PCB.graysquareGroup = PCB.graysquareGroup.dynamicAttachChild(
                                PCB.graysquareGroup, SMDpadSprite);
                        break;
                    case 4:
                        PCB.yellowsquareGroup = PCB.yellowsquareGroup.dynamicAttachChild(
                                PCB.yellowsquareGroup, SMDpadSprite);
                        break;
                    case 5:
                        PCB.whitesquareGroup = PCB.whitesquareGroup.dynamicAttachChild(
                                PCB.whitesquareGroup, SMDpadSprite);
                        break;
                    default:
                        break;
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Scales the texture to the pad size in pixels; for example, if metricToPixel gives 32
            // for the width and the texture is 16 wide, scalex is 2.
            float scalex = PCB.metricToPixel(metricszelesseg) / ResourceManager.whitesquareTextureRegion.getWidth();
            float scaley = PCB.metricToPixel(metricmagassag) / ResourceManager.whitesquareTextureRegion.getHeight();
            // With the scale centre at 0,0 the sprite grows right and down from its top-left
            // corner, so half the scaled size is subtracted to centre it on the metric position; a
            // 100 px centre with a 32 px scaled width gives x = 84.
            SMDpadSprite.setScaleCenter(0, 0);
            SMDpadSprite.setScale(scalex, scaley);
            float mx = PCB.metricToPixel(metricposX) - ((ResourceManager.whitesquareTextureRegion.getWidth() * scalex) / 2.0f);
            float my = PCB.metricToPixel(metricposY) - ((ResourceManager.whitesquareTextureRegion.getHeight() * scaley) / 2.0f);

            SMDpadSprite.setPosition(mx, my);
            // Rotates about the middle of the scaled sprite so the pad turns in place around its
            // centre.
            SMDpadSprite.setRotationCenter((ResourceManager.whitesquareTextureRegion.getWidth() * scalex) / 2.0f, (ResourceManager.whitesquareTextureRegion.getHeight() * scaley) / 2.0f);
            SMDpadSprite.setRotation(forgasszog);
            // The pad is listed only when a sprite was made; wires are restored afterwards so the
            // handler can use the pad's current geometry.
            PCB.pcbelementlist.add(this);
        }

        processRubberWires();
    }

    @Override
    public void delete() {

        // Detaches and disposes the sprite at most once; the handler is notified even when there
        // was no sprite. The pad is not removed from pcbelementlist here.
        if (SMDpadSprite != null && !SMDpadSprite.isDisposed()) {

            SMDpadSprite.detachSelf();
            SMDpadSprite.dispose();

        }

        RubberWireHandler.getInstance().notifyConnectableDeleted(this);
    }

    /**
     * x and y are the pixel centre; the sprite's top-left is offset by half its scaled size. The
     * metric fields are updated even when no sprite exists.
     */
    public void setPosition(float x, float y) {
        if (SMDpadSprite != null) {
            SMDpadSprite.setPosition(x - (SMDpadSprite.getWidthScaled() / 2.f), y - (SMDpadSprite.getHeightScaled() / 2.f));
        }
        metricposX = PCB.pixelToMetric(x);
        metricposY = PCB.pixelToMetric(y);
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    /**
     * forgasszog is stored only when a sprite exists; without one, this call just notifies the
     * handler.
     */
    public void setRotation(float forgasszog) {
        if (SMDpadSprite != null) {
            SMDpadSprite.setRotationCenter(SMDpadSprite.getWidthScaled() / 2.f, SMDpadSprite.getHeightScaled() / 2.f);
            this.forgasszog = forgasszog;
            SMDpadSprite.setRotation(forgasszog);
        }
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public boolean isInsideRectangle(float x1, float y1, float x2, float y2) {

        if (!PCBLayer.isVisible(layer) && szintertek <= 0) {
            return false;
        }

        boolean xinside = false;

        if (x1 < x2) {

            if ((x1 < PCB.metricToPixel(metricposX - (metricszelesseg / 2f)))
                    && (x2 > PCB.metricToPixel(metricposX + (metricszelesseg / 2f)))) {
                xinside = true;
            }

        } else {

            if ((x1 > PCB.metricToPixel(metricposX + (metricszelesseg / 2f)))
                    && (x2 < PCB.metricToPixel(metricposX - (metricszelesseg / 2f)))) {
                xinside = true;
            }
        }

        boolean yinside = false;

        if (y1 < y2) {

            if ((y1 < PCB.metricToPixel(metricposY - (metricmagassag / 2f)))
                    && (y2 > PCB.metricToPixel(metricposY + (metricmagassag / 2f)))) {
                yinside = true;
            }

        } else {

            if ((y1 > PCB.metricToPixel(metricposY + (metricmagassag / 2f)))
                    && (y2 < PCB.metricToPixel(metricposY - (metricmagassag / 2f)))) {
                yinside = true;
            }

        }

        if ((xinside) && (yinside)) {

            return true;

        }

        return false;
    }

    @Override
    public void select() {

        // Moves the sprite into the selection group and tints it; the pixel centre is saved even
        // without a sprite, since moveWithOffset relies on it.
        setKivanejelolve(true);
        if (SMDpadSprite != null) {
            SMDpadSprite.detachSelf();
            try {

                PCB.kijeloltsquareGroup = PCB.kijeloltsquareGroup.dynamicAttachChild(
                        PCB.kijeloltsquareGroup, SMDpadSprite);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SMDpadSprite.setColor(LayerColor.SELECTED_ROSE);
        }
        mentettx = PCB.metricToPixel(metricposX);
        mentetty = PCB.metricToPixel(metricposY);
    }

    @Override
    public void deSelect() {

        // Reattaches the sprite to the group of its layer, using the same mapping as add(), and
        // restores the layer colour.
        setKivanejelolve(false);
        if (SMDpadSprite != null) {
            SMDpadSprite.detachSelf();
            try {
                switch (layer) {
                    case 1:
                        PCB.bluesquareGroup = PCB.bluesquareGroup.dynamicAttachChild(
                                PCB.bluesquareGroup, SMDpadSprite);
                        break;
                    case 2:
                        PCB.greensquareGroup = PCB.greensquareGroup.dynamicAttachChild(
                                PCB.greensquareGroup, SMDpadSprite);
                        break;
                    case 3:
                        PCB.graysquareGroup = PCB.graysquareGroup.dynamicAttachChild(
                                PCB.graysquareGroup, SMDpadSprite);
                        break;
                    case 4:
                        PCB.yellowsquareGroup = PCB.yellowsquareGroup.dynamicAttachChild(
                                PCB.yellowsquareGroup, SMDpadSprite);
                        break;
                    case 5:
                        PCB.whitesquareGroup = PCB.whitesquareGroup.dynamicAttachChild(
                                PCB.whitesquareGroup, SMDpadSprite);
                        break;
                    default:
                        break;
                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SMDpadSprite.setColor(LayerColor.getColorByLayer(layer));
        }
    }

    @Override
    public void moveWithOffset(float x, float y) {
        if (SMDpadSprite != null) {
            SMDpadSprite.setPosition((mentettx + x) - (SMDpadSprite.getWidthScaled() / 2.f), (mentetty + y) - (SMDpadSprite.getHeightScaled() / 2.f));
        }
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void applyMovements() {
        // The sprite's top-left corner plus half its scaled size gives the centre, which is
        // converted back to metric.
        if (SMDpadSprite != null) {
            metricposX = PCB.pixelToMetric(SMDpadSprite.getX() + SMDpadSprite.getWidthScaled() / 2.f);
            metricposY = PCB.pixelToMetric(SMDpadSprite.getY() + SMDpadSprite.getHeightScaled() / 2.f);
        }
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void mirrorVertical(float mirror_x) {

        if (isSelected()) {
            deSelect();
        }

        float dx = mirror_x - PCB.metricToPixel(metricposX);

        setPosition(PCB.metricToPixel(metricposX) + (2f * dx), PCB.metricToPixel(metricposY));
        setRotation(forgasszog * (-1.0f));
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void mirrorHorizontal(float mirror_y) {

        if (isSelected()) {
            deSelect();
        }

        float dy = mirror_y - PCB.metricToPixel(metricposY);

        setPosition(PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY) + (2.0f * dy));
        setRotation(forgasszog * (-1.0f));
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    /**
     * Rotates the pad's centre about the pixel point (x, y) by szog. The sprite rotation is zeroed
     * while the new centre is placed, then set to szog plus the previous rotation, and forgasszog
     * is read back from the sprite. Without a sprite only the handler is notified.
     */
    @Override
    public void forgat(float x, float y, float szog) {

        if (SMDpadSprite != null) {
            SMDpadSprite.setRotationCenter(SMDpadSprite.getWidthScaled() / 2.f, SMDpadSprite.getHeightScaled() / 2.f);
            float aktualisforgasszog = SMDpadSprite.getRotation();
            SMDpadSprite.setRotation(0);
            float ux = PCB.metricToPixel(metricposX);
            float uy = PCB.metricToPixel(metricposY);
            double suby = szog;
            double subx = szog;

            ux = PCB.getforgatottX(x, y, ux, uy, subx);
            // The pixel position is recomputed from the metric fields because ux was already
            // overwritten on the line above.
            uy = PCB.getforgatottY(x, y, PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY), suby);

            SMDpadSprite.setPosition(ux - (SMDpadSprite.getWidthScaled() / 2.f), uy - (SMDpadSprite.getHeightScaled() / 2.f));
            metricposX = PCB.pixelToMetric(ux);
            metricposY = PCB.pixelToMetric(uy);
            SMDpadSprite.setRotationCenter(SMDpadSprite.getWidthScaled() / 2.f, SMDpadSprite.getHeightScaled() / 2.f);
            SMDpadSprite.setRotation(szog + aktualisforgasszog);
            forgasszog = SMDpadSprite.getRotation();

        }
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public float getMinXValue() {

        float valasz1, valasz2, valasz3, valasz4;
        valasz1 = PCB.getforgatottX(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz2 = PCB.getforgatottX(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);
        valasz3 = PCB.getforgatottX(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz4 = PCB.getforgatottX(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);

        if (valasz1 > valasz2) {
            valasz1 = valasz2;
        }
        if (valasz1 > valasz3) {
            valasz1 = valasz3;
        }
        if (valasz1 > valasz4) {
            valasz1 = valasz4;
        }

        return PCB.metricToPixel(valasz1);

    }

    @Override
    public float getMaxXValue() {

        float valasz1, valasz2, valasz3, valasz4;

        valasz1 = PCB.getforgatottX(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz2 = PCB.getforgatottX(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);
        valasz3 = PCB.getforgatottX(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz4 = PCB.getforgatottX(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);

        if (valasz1 < valasz2) {
            valasz1 = valasz2;
        }
        if (valasz1 < valasz3) {
            valasz1 = valasz3;
        }
        if (valasz1 < valasz4) {
            valasz1 = valasz4;
        }

        return PCB.metricToPixel(valasz1);

    }

    @Override
    public float getMaxYValue() {

        float valasz1, valasz2, valasz3, valasz4;
        valasz1 = PCB.getforgatottY(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz2 = PCB.getforgatottY(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);
        valasz3 = PCB.getforgatottY(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz4 = PCB.getforgatottY(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);

        if (valasz1 < valasz2) {
            valasz1 = valasz2;
        }
        if (valasz1 < valasz3) {
            valasz1 = valasz3;
        }
        if (valasz1 < valasz4) {
            valasz1 = valasz4;
        }

        return PCB.metricToPixel(valasz1);

    }

    @Override
    public float getMinYValue() {

        float valasz1, valasz2, valasz3, valasz4;
        valasz1 = PCB.getforgatottY(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz2 = PCB.getforgatottY(metricposX, metricposY, metricposX - (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);
        valasz3 = PCB.getforgatottY(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY - (metricmagassag / 2.0f), forgasszog);
        valasz4 = PCB.getforgatottY(metricposX, metricposY, metricposX + (metricszelesseg / 2.0f), metricposY + (metricmagassag / 2.0f), forgasszog);

        if (valasz1 > valasz2) {
            valasz1 = valasz2;
        }
        if (valasz1 > valasz3) {
            valasz1 = valasz3;
        }
        if (valasz1 > valasz4) {
            valasz1 = valasz4;
        }

        return PCB.metricToPixel(valasz1);

    }

    @Override
    public boolean contains(float x, float y) {

        if (!PCBLayer.isVisible(layer)) {
            return false;
        }

        if ((SMDpadSprite != null) && (SMDpadSprite.contains(x, y))) {
            return true;
        }

        return false;
    }

    @Override
    public void saveSnapshot() {
        snapshot = toJson();
    }

    @Override
    public JSONObject getSnapshot() {
        return snapshot;
    }

    @Override
    public MetricKoordinata getLastCoord() {
        return new MetricKoordinata(getElsoMetricX(), getElsoMetricY());
    }

    @Override
    public MetricKoordinata getMostRelevantMetricCoord(float xscreen, float yscreen) {
        return new MetricKoordinata(this.metricposX, this.metricposY);
    }

    @Override
    public ArrayList<PCBelement> open() {
        return null;
    }

    @Override
    public int getHighestLayerNumber() {
        return this.layer;
    }

    @Override
    public boolean containsByLayer(int layer, float xscreen, float yscreen) {
        return this.layer == layer && contains(xscreen, yscreen);
    }

    @Override
    public void mapValuesForModification(PCBelement pcBelement) {

        if (!(pcBelement instanceof SMDPad)) return;
        SMDPad smdPad = (SMDPad) pcBelement;
        this.setMetricmagassag(smdPad.getMetricmagassag());
        this.setMetricszelesseg(smdPad.getMetricszelesseg());
    }

    @Override
    public void setColorForConnectivityTest(boolean valasz, Color szin) {

        if (isSelected()) {
            // ha ki van jelölve, akkor ez semmit nem csinál!
            return;
        }

        if (SMDpadSprite != null) {
            if (valasz) {
                SMDpadSprite.setColor(szin);
            } else {
                SMDpadSprite.setColor(LayerColor.getColorByLayer(layer));
            }

        }

    }

    @Override
    public List<MetricKoordinata> getAllSpecificCoordinates() {
        // The vertex list comes from SmdVertices, which is built from this pad.
        SmdVertices smdVertices = new SmdVertices(this);
        return smdVertices.getVerticesAsList();
    }

    @Override
    public void colorForConnection(boolean valasz) {
        if (SMDpadSprite != null) {
            if (valasz) {
                SMDpadSprite.setColor(LayerColor.SELECTED_ROSE);
            } else {
                SMDpadSprite.setColor(LayerColor.getColorByLayer(layer));
            }

        }

    }

    @Override
    public MetricKoordinata getConnectionCenter() {
        if (SMDpadSprite != null) {
            return SMDpadSprite.getCenterPoint();
        }
        return new MetricKoordinata(this.metricposX, this.metricposY);
    }

    @Override
    public Float getTrackWidth() {
        return null;
    }

    @Override
    public PCBelement getAsPCBElement() {
        return this;
    }

    @Override
    public Connectable getContainedConnectableItemAtPoint(MetricKoordinata point) {
        if (contains(point.getXAsPixelPoint(), point.getYAsPixelPoint())) {
            if (PCBLayer.isCopperLayer(this.layer)) return this;
        }
        return null;
    }

    @Override
    public String getUUIdForConnection() {
        return getUuid();
    }

    @Override
    public void addConnection(String uuid) {

        if (uuid.equals(getUUIdForConnection())) {
            return;
        }

        if (connectionList.contains(uuid)) {
            //Ilyen pedig benne van.
            return;
        }

        connectionList.add(uuid);
    }

    @Override
    public void removeConnection(String uuid) {
        connectionList.remove(uuid);
    }

    @Override
    public void removeAllConnections() {
        connectionList.clear();
    }

    @Override
    public String toLogString() {
        String result = "SMDPAD   " + "UUID: " + getUuid() + " ";
        result = result + "connected:";
        for (String u : connectionList) {
            result = result + u + "| ";
        }

        return result;
    }


    @Override
    public boolean isOnLayer(int layerNum) {
        return this.layer == layerNum;
    }

    @Override
    public boolean isVisible() {
        return PCBLayer.isVisible(this.layer);
    }

    /**
     * Asks the handler to create a wire to each stored UUID unless one exists; called at the end
     * of add().
     */
    private void processRubberWires() {
        RubberWireHandler instance = RubberWireHandler.getInstance();
        for (String str : connectionList) {
            instance.createRubberWireConnectionIfNotExist(this, str);
        }

    }

    /**
     * If the "connectedList" key is missing, the JSONException is caught and the list stays empty;
     * an entry that is not a String throws a ClassCastException, which is not caught here.
     */
    private void parseConnectionListFromJson(JSONObject jsonObject) {
        JSONArray connectionListArray = null;
        try {
            connectionListArray = jsonObject.getJSONArray("connectedList");
            for (int i = 0; i < connectionListArray.length(); i++) {
                String uuid = (String) connectionListArray.get(i);
                connectionList.add(uuid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject jsnObject = super.toJson();
        try {
            jsnObject.put("connectedList", new JSONArray(connectionList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsnObject;
    }

    @Override
    public int getNumberofBreakPoint(float x, float y) {
        return 0;
    }

    @Override
    public boolean hasBreakPoint(float x, float y, boolean packages) {
        return false;
    }

    @Override
    public void modifyBreakPoint(int startIndex, float x1, float y1) {
    }

    @Override
    public List<Sprite> getSprites() {
        List<Sprite> list = new LinkedList<>();
        list.add(SMDpadSprite);
        return list;
    }
}
