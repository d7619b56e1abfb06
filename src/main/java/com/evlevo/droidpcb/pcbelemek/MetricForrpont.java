/*
 * Models a round pad with a drill hole, keeping its position and diameters in metric units and
 * showing them as circle sprites: an outer circle and a drill hole, plus a second pair for through
 * pads on layer 1 or 2. add() builds and attaches the sprites, registers the pad in
 * PCB.pcbelementlist and rebuilds rubber wires from stored connection UUIDs. Moving requires
 * select(), then moveWithOffset(), then applyMovements(), because offsets are added to the pixel
 * centre saved at selection. Each position change is reported to RubberWireHandler, and toJson()
 * and the JSON constructor carry the connection list through save and load.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricForrpontBase;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBCircle;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;

import brivivio.gerber.utils.LayerHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricForrpont extends MetricForrpontBase implements Layerable, PCBelement, Connectable {

    /**
     * Outer copper circle; it is the only sprite used for hit testing in contains() and the only
     * one returned by getSprites().
     */
    private PCBCircle primaryCircleSprite;
    /**
     * Second outer circle, created only for a through pad on layer 1 or 2 and attached to the
     * other of those two layers' VIA groups; it stays null otherwise, and the null checks
     * everywhere depend on that.
     */
    private PCBCircle secondaryCircleSprite;
    /**
     * Drill hole sprite; applyMovements() reads the pad's new metric centre back from its
     * position, and getConnectionCenter() uses its centre when it exists.
     */
    private PCBCircle primaryDrillHoleSprite;
    private PCBCircle secondaryDrillHoleSprite;
    /**
     * Pixel centre recorded by select(); moveWithOffset() adds its offsets to these values, so
     * they are only meaningful after a select() call.
     */
    private float mentettx, mentetty;
    /**
     * JSON copy of the pad taken by saveSnapshot(); it stays null until that method runs.
     */
    private JSONObject snapshot;
    /**
     * UUIDs of connected items; addConnection() rejects the pad's own UUID and repeats, while JSON
     * loading adds entries exactly as stored.
     */
    private ArrayList<String> connectionList = new ArrayList<>();

    /**
     * Leaves angle, type and the silkscreen flag at whatever the base class gives them; only the
     * nine-argument constructor sets those.
     */
    public MetricForrpont(float metricposX, float metricposY, float metricKulsoD, float metricFuratD, int layer, boolean isTroughPad) {
        this.metricposX = metricposX;
        this.metricposY = metricposY;
        this.metricKulsoD = metricKulsoD;
        this.metricFuratD = metricFuratD;
        this.layer = layer;
        this.isTroughPad = isTroughPad;
    }

    public MetricForrpont(float metricposX, float metricposY, float metricKulsoD, float metricFuratD, int layer, boolean isTroughPad, String type, float orientation, boolean isSilkScreenOverlay) {
        this.metricposX = metricposX;
        this.metricposY = metricposY;
        this.metricKulsoD = metricKulsoD;
        this.metricFuratD = metricFuratD;
        this.layer = layer;
        this.isTroughPad = isTroughPad;
        this.angle = orientation;
        this.isSilkScreened = isSilkScreenOverlay;
        this.type = type;
    }


    /**
     * The base constructor reads the shared pad fields, then the connection list is filled from
     * "connectedList"; sprites are not built until add() is called.
     */
    public MetricForrpont(JSONObject object) {
        super(object);

        parseConnectionListFromJson(object);
    }

    @Override
    public float getMetricposX() {
        return metricposX;
    }

    @Override
    public float getMetricposY() {
        return metricposY;
    }

    @Override
    public float getMetricKulsoD() {
        return metricKulsoD;
    }

    public void setMetricKulsoD(float metricKulsoD) {
        this.metricKulsoD = metricKulsoD;
    }

    @Override
    public float getMetricFuratD() {
        return metricFuratD;
    }

    public void setMetricFuratD(float metricFuratD) {
        this.metricFuratD = metricFuratD;
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public boolean isTroughPad() {
        return isTroughPad;
    }

    public void setIsTroughPad(boolean troughPad) {
        isTroughPad = troughPad;
    }

    @Override
    public boolean isOnLayer(int whichLayer) {
        // A pad always counts as on its own layer; a through pad also counts as on the layer
        // LayerHandler pairs with it.
        if (layer == whichLayer) return true;

        return isTroughPad && LayerHandler.getOtherLayerInVIA(layer) == whichLayer;
    }

    @Override
    public boolean isInsideRectangle(float downX, float downY, float actX, float actY) {

        // A through pad on layer 1 or 2 stays pickable when either of those layers is shown, even
        // if its own layer is hidden.
        boolean viaOnVisibleLayer = isTroughPad && (layer == 2 || layer == 1) && (PCBLayer.isVisible(2) || PCBLayer.isVisible(1));
        boolean isVisible = PCBLayer.isVisible(layer);

        // Order of checks for a hidden layer: a positive szintertek wins first, then the
        // through-pad case, otherwise the pad is skipped before any geometry is computed.
        if (!isVisible) {
            if (szintertek > 0) {
                // positive szintertek keeps the element selectable
            } else {
                if (viaOnVisibleLayer) {
                    // visible marad, mert via akkor is látható ha a másik oldaal látszik csak
                } else {
                    return false; // nem kell csekkolni ha nem jelenik meg a layer
                }
            }
        }

        // The pad is inside only when its whole outer circle lies strictly between the two drag
        // edges, in either drag direction. Example: centre x 10, metricKulsoD 2 gives edges at
        // metric 9 and 11, so a drag from left to right must start left of pixel(9) and end right
        // of pixel(11).
        boolean insiderect = (downX < actX) ? (downX < PCB.metricToPixel(metricposX - metricKulsoD / 2) && actX > PCB.metricToPixel(metricposX + metricKulsoD / 2)) : (downX > PCB.metricToPixel(metricposX + metricKulsoD / 2) && actX < PCB.metricToPixel(metricposX - metricKulsoD / 2));
        boolean insiderect2;
        // Same test on the vertical axis; a rectangle that only touches or cuts the circle selects
        // nothing.
        if (downY < actY) {
            boolean insiderect1 = downY < PCB.metricToPixel(metricposY - metricKulsoD / 2);
            boolean insiderect11 = actY > PCB.metricToPixel(metricposY + metricKulsoD / 2);
            insiderect2 = (insiderect1 && insiderect11);
        } else {
            boolean insiderect1 = downY > PCB.metricToPixel(metricposY + metricKulsoD / 2);
            boolean insiderect11 = actY < PCB.metricToPixel(metricposY - metricKulsoD / 2);
            insiderect2 = (insiderect1 && insiderect11);
        }

        return insiderect && insiderect2;
    }


    @Override
    public void delete() {
        // Each sprite is detached from its group and then disposed; null or already disposed
        // sprites are skipped, so a second delete() does not dispose twice.
        if (primaryDrillHoleSprite != null && !primaryDrillHoleSprite.isDisposed()) {
            primaryDrillHoleSprite.detachSelf();
            primaryDrillHoleSprite.dispose();
        }
        if (secondaryDrillHoleSprite != null && !secondaryDrillHoleSprite.isDisposed()) {
            secondaryDrillHoleSprite.detachSelf();
            secondaryDrillHoleSprite.dispose();
        }
        if (primaryCircleSprite != null && !primaryCircleSprite.isDisposed()) {
            primaryCircleSprite.detachSelf();
            primaryCircleSprite.dispose();
        }
        if (secondaryCircleSprite != null && !secondaryCircleSprite.isDisposed()) {
            secondaryCircleSprite.detachSelf();
            secondaryCircleSprite.dispose();
        }

        // Tells the rubber wire handler the pad is gone, after the sprites are removed from the
        // scene.
        RubberWireHandler.getInstance().notifyConnectableDeleted(this);
    }

    @Override
    public void add() {
        // Each call builds fresh sprites, so the references are cleared before new ones are made.
        primaryCircleSprite = null;
        secondaryCircleSprite = null;
        primaryDrillHoleSprite = null;
        secondaryDrillHoleSprite = null;

        primaryCircleSprite = new PCBCircle(metricposX, metricposY, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
        primaryCircleSprite.setCullingEnabled(true);

        // A through pad on layer 1 or 2 uses the VIA colour on both circles; every other pad uses
        // its layer's colour.
        if (isTroughPad && (layer == 2 || layer == 1)) {
            primaryCircleSprite.setColor(LayerColor.COLOR_VIA);
        } else {
            primaryCircleSprite.setColor(LayerColor.getColorByLayer(layer));
        }


        try {
            // Each dynamicAttachChild result replaces the static group field, so later code uses
            // the group the call hands back. For a layer outside 1 to 5 no case matches and the
            // sprite is built but attached to no group.
            switch (layer) {
                case 1:
                    if (isTroughPad()) {
                        PCB.bluecircleVIAGroup = PCB.bluecircleVIAGroup.dynamicAttachChild(PCB.bluecircleVIAGroup, primaryCircleSprite);
                    } else {
                        PCB.bluecircleGroup = PCB.bluecircleGroup.dynamicAttachChild(PCB.bluecircleGroup, primaryCircleSprite);
                    }
                    break;
                case 2:
                    if (isTroughPad()) {
                        PCB.greencircleVIAGroup = PCB.greencircleVIAGroup.dynamicAttachChild(PCB.greencircleVIAGroup, primaryCircleSprite);
                    } else {
                        PCB.greencircleGroup = PCB.greencircleGroup.dynamicAttachChild(PCB.greencircleGroup, primaryCircleSprite);
                    }
                    break;
                case 3:
                    PCB.graycircleGroup = PCB.graycircleGroup.dynamicAttachChild(PCB.graycircleGroup, primaryCircleSprite);
                    break;
                case 4:
                    PCB.yellowcircleGroup = PCB.yellowcircleGroup.dynamicAttachChild(PCB.yellowcircleGroup, primaryCircleSprite);
                    break;
                case 5:
                    PCB.whitecircleGroup = PCB.whitecircleGroup.dynamicAttachChild(PCB.whitecircleGroup, primaryCircleSprite);
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scaling from the top-left corner keeps the sprite's position its top-left corner, which
        // setPosition() relies on when it subtracts half the scaled size.
        primaryCircleSprite.setScaleCenter(0, 0);
        // Scale factor is the outer diameter in pixels divided by the texture width. Example: a 40
        // pixel diameter over a 20 pixel wide texture gives 2.
        float szorzo = PCB.metricToPixel(metricKulsoD) / ResourceManager.greencircleTextureRegion.getWidth();
        primaryCircleSprite.setScale(szorzo);
        primaryCircleSprite.setCullingEnabled(true);

        // The second circle goes into the opposite group (layer 1 to the green VIA group, layer 2
        // to the blue VIA group), so the pad shows on both sides.
        if (isTroughPad && (layer == 2 || layer == 1)) {
            secondaryCircleSprite = new PCBCircle(metricposX, metricposY, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
            secondaryCircleSprite.setCullingEnabled(true);
            secondaryCircleSprite.setColor(LayerColor.COLOR_VIA);

            try {
                switch (layer) {
                    case 1:
                        PCB.greencircleVIAGroup = PCB.greencircleVIAGroup.dynamicAttachChild(PCB.greencircleVIAGroup, secondaryCircleSprite);
                        break;
                    case 2:
                        PCB.bluecircleVIAGroup = PCB.bluecircleVIAGroup.dynamicAttachChild(PCB.bluecircleVIAGroup, secondaryCircleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            secondaryCircleSprite.setScaleCenter(0, 0);
            secondaryCircleSprite.setScale(szorzo);
            secondaryCircleSprite.setCullingEnabled(true);

        }


        // The starting position (10, 10) is only temporary; setPosition() at the end of add()
        // moves every sprite onto the pad centre.
        primaryDrillHoleSprite = new PCBCircle(10, 10, ResourceManager.blackcircleTextureRegion, activity.getVertexBufferObjectManager());
        primaryDrillHoleSprite.setScaleCenter(0, 0);
        // Drill scale is the drill diameter in pixels over the black texture width, and the second
        // drill sprite reuses this factor.
        float szorzou = PCB.metricToPixel(metricFuratD) / ResourceManager.blackcircleTextureRegion.getWidth();
        primaryDrillHoleSprite.setScale(szorzou);

        primaryDrillHoleSprite.setCullingEnabled(true);


        try {
            switch (layer) {
                case 1:
                    PCB.blackcircleGroup1 = PCB.blackcircleGroup1.dynamicAttachChild(PCB.blackcircleGroup1, primaryDrillHoleSprite);
                    break;
                case 2:
                    PCB.blackcircleGroup2 = PCB.blackcircleGroup2.dynamicAttachChild(PCB.blackcircleGroup2, primaryDrillHoleSprite);
                    break;
                case 3:
                    PCB.blackcircleGroup3 = PCB.blackcircleGroup3.dynamicAttachChild(PCB.blackcircleGroup3, primaryDrillHoleSprite);
                    break;
                case 4:
                    PCB.blackcircleGroup4 = PCB.blackcircleGroup4.dynamicAttachChild(PCB.blackcircleGroup4, primaryDrillHoleSprite);
                    break;
                case 5:
                    PCB.blackcircleGroup5 = PCB.blackcircleGroup5.dynamicAttachChild(PCB.blackcircleGroup5, primaryDrillHoleSprite);
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The second drill hole is attached to the other blackcircle group (layer 1 to group 2,
        // layer 2 to group 1), matching the second circle.
        if (isTroughPad && (layer == 2 || layer == 1)) {
            secondaryDrillHoleSprite = new PCBCircle(10, 10, ResourceManager.blackcircleTextureRegion, activity.getVertexBufferObjectManager());
            secondaryDrillHoleSprite.setScaleCenter(0, 0);
            secondaryDrillHoleSprite.setScale(szorzou);

            secondaryDrillHoleSprite.setCullingEnabled(true);
            try {
                switch (layer) {
                    case 1:
                        PCB.blackcircleGroup2 = PCB.blackcircleGroup2.dynamicAttachChild(PCB.blackcircleGroup2, secondaryDrillHoleSprite);
                        break;
                    case 2:
                        PCB.blackcircleGroup1 = PCB.blackcircleGroup1.dynamicAttachChild(PCB.blackcircleGroup1, secondaryDrillHoleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Registration and positioning come after all sprites are built and scaled, because
        // setPosition() centres each sprite using its scaled size.
        PCB.pcbelementlist.add(this);
        setPosition(PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY));
        // Rubber wires are recreated only after the pad is registered and placed, so each wire
        // starts from the pad's final position.
        processRubberWires();
    }

    @Override
    public void snapToGrid() {
        // Both coordinates are rounded with the current raster size and then turned into pixels,
        // since setPosition() takes pixel input.
        Float pontx = PCB.pixelRaszterre(metricposX, PCB.getRasterSize());
        Float ponty = PCB.pixelRaszterre(metricposY, PCB.getRasterSize());
        setPosition(PCB.metricToPixel(pontx), PCB.metricToPixel(ponty));
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    /**
     * Takes the pad centre in pixels, moves each existing sprite so its centre lands there, and
     * stores the centre back in metric units.
     */
    public void setPosition(float x, float y) {
        if (primaryDrillHoleSprite != null) {
            // Subtracting half the scaled size turns the centre into the top-left corner; circles
            // are square, so width and height give the same value.
            primaryDrillHoleSprite.setPosition(x - primaryDrillHoleSprite.getHeightScaled() / 2, y - primaryDrillHoleSprite.getWidthScaled() / 2);
        }
        if (secondaryDrillHoleSprite != null) {
            secondaryDrillHoleSprite.setPosition(x - secondaryDrillHoleSprite.getHeightScaled() / 2, y - secondaryDrillHoleSprite.getWidthScaled() / 2);
        }
        if (primaryCircleSprite != null) {
            primaryCircleSprite.setPosition(x - primaryCircleSprite.getHeightScaled() / 2, y - primaryCircleSprite.getWidthScaled() / 2);
        }
        if (secondaryCircleSprite != null) {
            secondaryCircleSprite.setPosition(x - secondaryCircleSprite.getHeightScaled() / 2, y - secondaryCircleSprite.getWidthScaled() / 2);
        }

        metricposX = PCB.pixelToMetric(x);
        metricposY = PCB.pixelToMetric(y);

        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public float getElsoMetricX() {
        return metricposX;
    }

    @Override
    public float getElsoMetricY() {
        return metricposY;
    }

    @Override
    public void select() {
        // Sets the selection flag first, then moves each existing sprite into the shared selection
        // groups; circles get the selection colour, drill holes keep theirs.
        setKivanejelolve(true);
        if (primaryCircleSprite != null) {
            primaryCircleSprite.detachSelf();
            try {
                PCB.kijeloltcircleGroup = PCB.kijeloltcircleGroup.dynamicAttachChild(PCB.kijeloltcircleGroup, primaryCircleSprite);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            primaryCircleSprite.setColor(LayerColor.SELECTED_ROSE);

        }
        if (secondaryCircleSprite != null) {
            secondaryCircleSprite.detachSelf();

            try {
                PCB.kijeloltcircleGroup = PCB.kijeloltcircleGroup.dynamicAttachChild(PCB.kijeloltcircleGroup, secondaryCircleSprite);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            secondaryCircleSprite.setColor(LayerColor.SELECTED_ROSE);
        }
        if (primaryDrillHoleSprite != null) {
            primaryDrillHoleSprite.detachSelf();

            try {
                PCB.kijeloltblackcircleGroup = PCB.kijeloltblackcircleGroup.dynamicAttachChild(PCB.kijeloltblackcircleGroup, primaryDrillHoleSprite);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (secondaryDrillHoleSprite != null) {
            secondaryDrillHoleSprite.detachSelf();

            try {
                PCB.kijeloltblackcircleGroup = PCB.kijeloltblackcircleGroup.dynamicAttachChild(PCB.kijeloltblackcircleGroup, secondaryDrillHoleSprite);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saves the current pixel centre as the base point for moveWithOffset() during a drag.
        mentettx = PCB.metricToPixel(metricposX);
        mentetty = PCB.metricToPixel(metricposY);
    }

    @Override
    public void deSelect() {
        // Returns each sprite to the same group add() chose for it, then restores the colour add()
        // gave it.
        setKivanejelolve(false);
        if (primaryCircleSprite != null) {
            primaryCircleSprite.detachSelf();

            try {
                switch (layer) {
                    case 1:
                        if (isTroughPad()) {
                            PCB.bluecircleVIAGroup = PCB.bluecircleVIAGroup.dynamicAttachChild(PCB.bluecircleVIAGroup, primaryCircleSprite);
                        } else {
                            PCB.bluecircleGroup = PCB.bluecircleGroup.dynamicAttachChild(PCB.bluecircleGroup, primaryCircleSprite);
                        }
                        break;
                    case 2:
                        if (isTroughPad()) {
                            PCB.greencircleVIAGroup = PCB.greencircleVIAGroup.dynamicAttachChild(PCB.greencircleVIAGroup, primaryCircleSprite);
                        } else {
                            PCB.greencircleGroup = PCB.greencircleGroup.dynamicAttachChild(PCB.greencircleGroup, primaryCircleSprite);
                        }
                        break;
                    case 3:
                        PCB.graycircleGroup = PCB.graycircleGroup.dynamicAttachChild(PCB.graycircleGroup, primaryCircleSprite);
                        break;
                    case 4:
                        PCB.yellowcircleGroup = PCB.yellowcircleGroup.dynamicAttachChild(PCB.yellowcircleGroup, primaryCircleSprite);
                        break;
                    case 5:
                        PCB.whitecircleGroup = PCB.whitecircleGroup.dynamicAttachChild(PCB.whitecircleGroup, primaryCircleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Colour choice matches add(): VIA colour for a through pad on layer 1 or 2, otherwise
            // the layer colour.
            if (isTroughPad() && (layer == 2 || layer == 1)) {
                primaryCircleSprite.setColor(LayerColor.COLOR_VIA);
            } else {
                primaryCircleSprite.setColor(LayerColor.getColorByLayer(layer));
            }
        }
        if (secondaryCircleSprite != null) {
            secondaryCircleSprite.detachSelf();
            try {
                switch (layer) {
                    case 1:
                        PCB.greencircleVIAGroup = PCB.greencircleVIAGroup.dynamicAttachChild(PCB.greencircleVIAGroup, secondaryCircleSprite);
                        break;
                    case 2:
                        PCB.bluecircleVIAGroup = PCB.bluecircleVIAGroup.dynamicAttachChild(PCB.bluecircleVIAGroup, secondaryCircleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            secondaryCircleSprite.setColor(LayerColor.COLOR_VIA);
        }
        if (primaryDrillHoleSprite != null) {
            primaryDrillHoleSprite.detachSelf();
            try {
                switch (layer) {
                    case 1:
                        PCB.blackcircleGroup1 = PCB.blackcircleGroup1.dynamicAttachChild(PCB.blackcircleGroup1, primaryDrillHoleSprite);
                        break;
                    case 2:
                        PCB.blackcircleGroup2 = PCB.blackcircleGroup2.dynamicAttachChild(PCB.blackcircleGroup2, primaryDrillHoleSprite);
                        break;
                    case 3:
                        PCB.blackcircleGroup3 = PCB.blackcircleGroup3.dynamicAttachChild(PCB.blackcircleGroup3, primaryDrillHoleSprite);
                        break;
                    case 4:
                        PCB.blackcircleGroup4 = PCB.blackcircleGroup4.dynamicAttachChild(PCB.blackcircleGroup4, primaryDrillHoleSprite);
                        break;
                    case 5:
                        PCB.blackcircleGroup5 = PCB.blackcircleGroup5.dynamicAttachChild(PCB.blackcircleGroup5, primaryDrillHoleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (secondaryDrillHoleSprite != null) {
            secondaryDrillHoleSprite.detachSelf();
            try {
                switch (layer) {
                    case 1:
                        PCB.blackcircleGroup2 = PCB.blackcircleGroup2.dynamicAttachChild(PCB.blackcircleGroup2, secondaryDrillHoleSprite);
                        break;
                    case 2:
                        PCB.blackcircleGroup1 = PCB.blackcircleGroup1.dynamicAttachChild(PCB.blackcircleGroup1, secondaryDrillHoleSprite);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void moveWithOffset(float offsetx, float offsety) {
        // Moves only the sprites; the metric position is left untouched until applyMovements()
        // reads it back. Example: saved centre (100, 50) and offset (5, -5) put every sprite's
        // centre at (105, 45).
        if (primaryDrillHoleSprite != null) {
            primaryDrillHoleSprite.setPosition(mentettx + offsetx - primaryDrillHoleSprite.getWidthScaled() / 2, mentetty + offsety - primaryDrillHoleSprite.getHeightScaled() / 2);
        }
        if (secondaryDrillHoleSprite != null) {
            secondaryDrillHoleSprite.setPosition(mentettx + offsetx - secondaryDrillHoleSprite.getWidthScaled() / 2, mentetty + offsety - secondaryDrillHoleSprite.getHeightScaled() / 2);
        }
        if (primaryCircleSprite != null) {
            primaryCircleSprite.setPosition(mentettx + offsetx - primaryCircleSprite.getWidthScaled() / 2, mentetty + offsety - primaryCircleSprite.getHeightScaled() / 2);
        }
        if (secondaryCircleSprite != null) {
            secondaryCircleSprite.setPosition(mentettx + offsetx - secondaryCircleSprite.getWidthScaled() / 2, mentetty + offsety - secondaryCircleSprite.getHeightScaled() / 2);
        }

        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }


    @Override
    public void applyMovements() {
        // The new metric centre comes from the drill sprite's centre; with no drill sprite the
        // stored position stays as it was.
        if (primaryDrillHoleSprite != null) {
            metricposX = PCB.pixelToMetric(primaryDrillHoleSprite.getX() + primaryDrillHoleSprite.getWidthScaled() / 2);
        }
        if (primaryDrillHoleSprite != null) {
            metricposY = PCB.pixelToMetric(primaryDrillHoleSprite.getY() + primaryDrillHoleSprite.getHeightScaled() / 2);
        }

        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void mirrorVertical(float center) {
        // Deselect first so the sprites are back in their layer groups before they move.
        if (isSelected()) {
            deSelect();
        }
        // Reflects across the vertical line at pixel x = center: new x = 2·center − x. Example:
        // center 100 and x 40 give differ 60 and new x 160.
        float differ = center - PCB.metricToPixel(metricposX);
        setPosition(PCB.metricToPixel(metricposX) + differ * 2, PCB.metricToPixel(metricposY));

        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void mirrorHorizontal(float center) {
        if (isSelected()) {
            deSelect();
        }
        // Same reflection on the vertical axis: new y = 2·center − y, with x unchanged.
        float differ = center - PCB.metricToPixel(metricposY);
        setPosition(PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY) + differ * 2);
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public void forgat(float centerx, float centery, float szog) {


        // Rotates the pixel centre around (centerx, centery) by szog using the PCB helpers, then
        // moves every sprite there.
        float forgatottx = PCB.getforgatottX(centerx, centery, PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY), szog);
        float forgatotty = PCB.getforgatottY(centerx, centery, PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY), szog);

        if (primaryDrillHoleSprite != null) {
            primaryDrillHoleSprite.setPosition(forgatottx - primaryDrillHoleSprite.getWidthScaled() / 2, forgatotty - primaryDrillHoleSprite.getHeightScaled() / 2);
        }
        if (secondaryDrillHoleSprite != null) {
            secondaryDrillHoleSprite.setPosition(forgatottx - secondaryDrillHoleSprite.getWidthScaled() / 2, forgatotty - secondaryDrillHoleSprite.getHeightScaled() / 2);
        }
        if (primaryCircleSprite != null) {
            primaryCircleSprite.setPosition(forgatottx - primaryCircleSprite.getWidthScaled() / 2, forgatotty - primaryCircleSprite.getHeightScaled() / 2);
            // The metric position is read back from the primary circle only, so without that
            // sprite the stored position does not change.
            metricposX = PCB.pixelToMetric(primaryCircleSprite.getX() + primaryCircleSprite.getWidthScaled() / 2);
            metricposY = PCB.pixelToMetric(primaryCircleSprite.getY() + primaryCircleSprite.getHeightScaled() / 2);
        }
        if (secondaryCircleSprite != null) {
            secondaryCircleSprite.setPosition(forgatottx - secondaryCircleSprite.getWidthScaled() / 2, forgatotty - secondaryCircleSprite.getHeightScaled() / 2);
        }
        RubberWireHandler.getInstance().notifyConnectableChanged(this);
    }

    @Override
    public float getMinXValue() {
        // Bounding box edges are the centre plus or minus half the outer diameter, returned in
        // pixels.
        return PCB.metricToPixel(metricposX - metricKulsoD / 2);
    }

    @Override
    public float getMaxXValue() {
        return PCB.metricToPixel(metricposX + metricKulsoD / 2);
    }

    @Override
    public float getMinYValue() {
        return PCB.metricToPixel(metricposY - metricKulsoD / 2);
    }

    @Override
    public float getMaxYValue() {
        return PCB.metricToPixel(metricposY + metricKulsoD / 2);
    }

    @Override
    public boolean contains(float pontx, float ponty) {

        boolean viaOnVisibleLayer = isTroughPad && (layer == 2 || layer == 1) && (PCBLayer.isVisible(2) || PCBLayer.isVisible(1));
        boolean isVisible = PCBLayer.isVisible(layer);

        // Unlike isInsideRectangle(), szintertek is not checked here; only the through-pad case
        // keeps a hidden layer clickable.
        if (!isVisible) {
            if (viaOnVisibleLayer) {
                // visible marad
            } else {
                return false;
            }
        }

        boolean contain = false;
        // The hit test uses only the primary circle, and it returns false before add() has created
        // that sprite.
        if (primaryCircleSprite != null) {
            contain = primaryCircleSprite.contains(pontx, ponty);
        }
        return contain;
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
        return new MetricKoordinata(metricposX, metricposY);
    }

    @Override
    public MetricKoordinata getMostRelevantMetricCoord(float pixelX, float pixelY) {
        return new MetricKoordinata(metricposX, metricposY);
    }

    @Override
    public int getHighestLayerNumber() {
        // For a through pad, the larger of its layer and the paired layer is returned.
        if (!isTroughPad()) {
            return layer;
        } else {
            return Math.max(layer, PCBLayer.getOtherLayerForVia(layer));
        }
    }

    @Override
    public boolean containsByLayer(int whichlayerNumber, float x, float y) {
        // Hits on the paired layer are accepted only for through pads; the actual test is still
        // contains(), including its visibility check.
        if (layer == whichlayerNumber || (isTroughPad() && whichlayerNumber == PCBLayer.getOtherLayerForVia(layer))) {
            return contains(x, y);
        }
        return false;
    }

    @Override
    public void mapValuesForModification(PCBelement freshState) {
        // Copies only the drill diameter, outer diameter and through-pad flag; position, layer and
        // connections stay as they are, and input of another type is ignored.
        if (!(freshState instanceof MetricForrpont)) return;

        MetricForrpont onlyData = (MetricForrpont) freshState;
        this.setMetricFuratD(onlyData.getMetricFuratD());
        this.setMetricKulsoD(onlyData.getMetricKulsoD());
        this.setIsTroughPad(onlyData.isTroughPad());
    }

    @Override
    public void setColorForConnectivityTest(boolean connected, Color color) {
        // A selected pad keeps its selection colour during connectivity tests.
        if (isSelected()) {
            return;
        }
        if (primaryCircleSprite != null) {
            // When not connected, the primary circle goes back to the VIA colour if a second
            // circle exists, otherwise to the layer colour.
            primaryCircleSprite.setColor(connected ? color : (secondaryCircleSprite != null ? LayerColor.COLOR_VIA : LayerColor.getColorByLayer(layer)));
        }
        if (secondaryCircleSprite != null) {
            if (connected) {
                secondaryCircleSprite.setColor(color);
            } else {
                secondaryCircleSprite.setColor(LayerColor.COLOR_VIA);  // via
            }
        }
    }


    @Override
    public List<MetricKoordinata> getAllSpecificCoordinates() {
        // Four points on the outer circle, in this order: leftmost, topmost (smallest y),
        // rightmost, bottommost. Each edge is converted to pixels by the min and max getters and
        // back to metric.
        List<MetricKoordinata> coordlist = new LinkedList<>();

        MetricKoordinata point0 = new MetricKoordinata(PCB.pixelToMetric(getMinXValue()), getMetricposY());
        coordlist.add(point0);
        MetricKoordinata point1 = new MetricKoordinata(getMetricposX(), PCB.pixelToMetric(getMinYValue()));
        coordlist.add(point1);
        MetricKoordinata point2 = new MetricKoordinata(PCB.pixelToMetric(getMaxXValue()), getMetricposY());
        coordlist.add(point2);
        MetricKoordinata point3 = new MetricKoordinata(getMetricposX(), PCB.pixelToMetric(getMaxYValue()));
        coordlist.add(point3);

        return coordlist;
    }

    @Override
    public void colorForConnection(boolean colored) {
        if (primaryCircleSprite != null) {
            // Same colour rule as the connectivity test, but it also applies while the pad is
            // selected, using the selection colour as the highlight.
            primaryCircleSprite.setColor(colored ? LayerColor.SELECTED_ROSE : (secondaryCircleSprite != null ? LayerColor.COLOR_VIA : LayerColor.getColorByLayer(layer)));
        }
        if (secondaryCircleSprite != null) {
            if (colored) {
                secondaryCircleSprite.setColor(LayerColor.SELECTED_ROSE);
            } else {
                secondaryCircleSprite.setColor(LayerColor.COLOR_VIA);
            }
        }
    }

    @Override
    public MetricKoordinata getConnectionCenter() {
        MetricKoordinata centerPoint;
        // The drill sprite's centre is preferred; before add() builds it, the stored metric
        // position is used.
        if (primaryDrillHoleSprite != null) {

            centerPoint = primaryDrillHoleSprite.getCenterPoint();

        } else {
            centerPoint = new MetricKoordinata(metricposX, metricposY);
        }
        return centerPoint;
    }

    @Override
    public Connectable getContainedConnectableItemAtPoint(MetricKoordinata pixelPoint) {
        if (contains(pixelPoint.getXAsPixelPoint(), pixelPoint.getYAsPixelPoint())) {

            // A hit on a layer that PCBLayer does not treat as copper returns null, so such pads
            // never become rubber wire endpoints.
            if (PCBLayer.isCopperLayer(layer)) {
                return this;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getUUIdForConnection() {
        return getUuid();
    }

    @Override
    public void addConnection(String connectionUUID) {
        // A pad never connects to itself, and each UUID is stored at most once.
        if (connectionUUID.equals(getUUIdForConnection())) return;
        if (connectionList.contains(connectionUUID)) return;
        connectionList.add(connectionUUID);
    }

    @Override
    public void removeConnection(String connectionUUID) {
        // Only one entry is removed; addConnection() keeps duplicates out, so that is normally the
        // whole match.
        connectionList.remove(connectionUUID);
    }

    @Override
    public void removeAllConnections() {
        connectionList.clear();
    }

    @Override
    public String toLogString() {
        // Builds "UUID: <id> connected:" followed by each connected UUID and "| ".
        String result = " UUID: " + getUuid() + " connected:";

        for (String uuid : connectionList) {
            result += uuid + "| ";
        }

        return result;
    }

    @Override
    public boolean isVisible() {
        boolean isVisible = PCBLayer.isVisible(layer);
        // A through pad counts as visible when either its own layer or the paired layer is shown.
        boolean secondaryVisible = isTroughPad() && PCBLayer.isVisible(PCBLayer.getOtherLayerForVia(layer));

        return isVisible || secondaryVisible;
    }


    private void processRubberWires() {
        // For each stored UUID the handler is asked to create a rubber wire only if one does not
        // exist yet, so calling add() again does not duplicate wires.
        for (String uuid : connectionList) {
            RubberWireHandler.getInstance().createRubberWireConnectionIfNotExist(this, uuid);
        }
    }

    private void parseConnectionListFromJson(JSONObject json) {
        try {
            // A missing "connectedList" key throws JSONException, which is caught, so the list
            // stays empty; each entry must be a String because of the cast.
            JSONArray jConnectedList = json.getJSONArray("connectedList");

            for (int i = 0; i < jConnectedList.length(); i++) {
                String connectionListItem = (String) jConnectedList.get(i);
                connectionList.add(connectionListItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Adds the connection list to the base JSON under the same "connectedList" key that the
        // JSON constructor reads.
        JSONObject save = super.toJson();
        try {
            save.put("connectedList", new JSONArray(connectionList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return save;
    }


    @Override
    public List<Sprite> getSprites() {
        // Only the primary circle is listed; it is null if add() has not run yet.
        List<Sprite> result = new LinkedList<>();
        result.add(primaryCircleSprite);
        return result;
    }

    @Override
    public PCBelement getAsPCBElement() {
        return this;
    }

    @Override
    public int getNumberofBreakPoint(float x, float y) {
        // Pads have no break points, so this returns 0 and the next two methods do nothing.
        return 0;
    }

    @Override
    public boolean hasBreakPoint(float zoomedItemSize, float x, boolean isVisible) {
        return false;
    }

    @Override
    public void modifyBreakPoint(int pointNumber, float connectionRemovePoint_x, float connectionRemovePoint_y) {
    }


    @Override
    public ArrayList<PCBelement> open() {
        return null;
    }

    @Override
    public Float getTrackWidth() {
        return null;
    }
}
