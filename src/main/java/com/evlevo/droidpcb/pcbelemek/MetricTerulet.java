/*
 * A filled PCB area whose outline is held by an inner VezetoSav track (vertices and sprites),
 * while a PCBPolygon built from the same metric coordinates is attached to the scene for the fill
 * and for hit testing. Drawing runs through posAtmenetiVezetoSavRaszterre previews checked for
 * self-crossing, addVezetoSav segments, isEnded detecting a return to the first vertex, and
 * befvezetosav, which closes the track, rebuilds the polygon and validates it. Geometric edits go
 * to the track first; coordList is then re-pointed at the track's list and frissitsd redraws track
 * and polygon. Selection moves the polygon between scene child 6 and its layer's entity.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTeruletBase;
import com.evlevo.droidpcb.pcbelemek.pcbprimitives.PCBPolygon;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PcbLine;
import com.evlevo.droidpcb.selector.Selector;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONObject;

public class MetricTerulet extends MetricTeruletBase implements Layerable, PCBelement
{
    // ====================================================
    // CONSTANTS STATIC FIELDS
    // ====================================================
    public static final String LOGTAG = "TERULET";

    // ====================================================
    // MEMBERS
    // ====================================================

    private VezetoSav mTrack;
    /**
     * Stays null until fill runs, so contains, select and deSelect test it before use.
     */
    private PCBPolygon mPolygon;
    /**
     * Start pixel of the preview segment, set by setatmVezetosavLastCoord or taken from the
     * track's last vertex.
     */
    float pxKezdPosX;
    float pxKezdPosY;
    /**
     * JSON captured by the latest saveSnapshot; null before the first call.
     */
    private JSONObject snapshot;

    // ====================================================
    // CONSTRUCTORS
    // ====================================================

    public MetricTerulet(final JSONObject jo)
    {
        // The base constructor runs first, so the track is built from coordList, lineWidth and
        // layer as it leaves them.
        super(jo);
        if (mTrack != null)
        {
            mTrack.delete();
            mTrack = null;
        }
        mTrack = new VezetoSav(coordList, lineWidth, layer);
    }

    public MetricTerulet()
    {
        if (mTrack != null)
        {
            mTrack.delete();
            mTrack = null;
        }
        mTrack = new VezetoSav();
    }

    public MetricTerulet(
            final List<MetricKoordinata> MetricKoordinataLista,
            final float vastagsagMetrikus,
            final int layerNumber)
    {
        // The caller's coordinates replace coordList's contents; the list object passed in is not
        // kept.
        coordList.clear();
        coordList.addAll(MetricKoordinataLista);
        lineWidth = vastagsagMetrikus;
        layer = layerNumber;
        if (mTrack != null)
        {
            mTrack.delete();
            mTrack = null;
        }
        mTrack = new VezetoSav(coordList, lineWidth, layer);
    }

    @Deprecated
    public MetricTerulet(final float[] pontlista, final float vastagsag, final int layerNumber)
    {
    }

    // ====================================================
    // GETTER / SETTER
    // ====================================================

    public void setVastagsag(final float vastagsagMetrikus)
    {
        // Track and field are both updated so the drawn outline and the stored lineWidth stay
        // equal.
        mTrack.setVastagsag(vastagsagMetrikus);
        lineWidth = vastagsagMetrikus;
    }

    public void setReteg(final int layerNumber)
    {
        mTrack.setReteg(layerNumber);
        layer = layerNumber;
    }

    @Override
    public void snapToGrid()
    {
        // frissitsd then pushes coordList into the track, redraws it and rebuilds the fill
        // polygon.
        mTrack.snapToGrid();
        frissitsd();
    }

    @Override
    public float getElsoMetricX()
    {
        return mTrack.getElsoMetricX();
    }

    @Override
    public float getElsoMetricY()
    {
        return mTrack.getElsoMetricY();
    }

    public void nextAtmenetiVezetoSavRaszterre(final float pxUjPosX, final float pxUjPosY)
    {
        mTrack.nextAtmenetiVezetoSavRaszterre(pxUjPosX, pxUjPosY);
    }

    @Override
    public boolean contains(final float pixelPosX, final float pixelPosY)
    {
        // Elements on a hidden layer are never hit; otherwise a hit on the outline track or on the
        // fill counts, and before a polygon exists only the track is tested.
        if (PCBLayer.isVisible(layer))
        {
            final boolean containsOnTrack = mTrack.contains(pixelPosX, pixelPosY);
            final boolean containsOnPoly = mPolygon != null && mPolygon.contains(pixelPosX, pixelPosY);
            return containsOnTrack || containsOnPoly;
        }
        return false;
    }

    /**
     * Checks whether the closing segment from the first to the last vertex would cross the
     * existing outline; an empty track gives false.
     */
    public boolean isAreaValidifClose()
    {
        if (mTrack.koordinatalista.isEmpty())
            return false;

        // Copies keep the test line from sharing coordinate objects with the track.
        MetricKoordinata ln1StartCoord = mTrack.koordinatalista.get(0).createCopy();
        MetricKoordinata ln1EndCoord = mTrack.getLastCoord().createCopy();

        final PcbLine zaroLine = new PcbLine(ln1StartCoord, ln1EndCoord);
        return !mTrack.hasCrossingWithLine(zaroLine, 1);
    }

    /**
     * Returns the live list, so changes made by the caller reach this area.
     */
    public List<MetricKoordinata> getKoordinatalista()
    {
        return coordList;
    }

    public void setatmVezetosavLastCoord(final float xPosition, final float yPosition)
    {
        pxKezdPosX = xPosition;
        pxKezdPosY = yPosition;
    }

    /**
     * Previews the next segment from the current end to the cursor, split at the point from
     * getMiddlePointForTrack into two lines that are each tested against the outline. On a
     * crossing the preview is destroyed and false is returned; otherwise the track draws the
     * preview and true is returned.
     */
    public boolean posAtmenetiVezetoSavRaszterre(final float pxUjPosX, final float pxUjPosY)
    {
        if (mTrack.koordinatalista.isEmpty())
            // no coordinates yet: keep the last stored start position
            setatmVezetosavLastCoord(pxKezdPosX, pxKezdPosY);
        else
        {
            // Here a track already exists and Current End should be "pxKezdPos["X"/"Y"]"
            pxKezdPosX = mTrack.koordinatalista.get(mTrack.koordinatalista.size() - 1)
                                               .getXAsPixelPoint();
            pxKezdPosY = mTrack.koordinatalista.get(mTrack.koordinatalista.size() - 1)
                                               .getYAsPixelPoint();
        }
        // Both ends are converted from pixels into metric coordinates before the crossing test.
        final MetricKoordinata ln1StartCoord = new MetricKoordinata().addValueAsPixelPoint(
                pxKezdPosX,
                pxKezdPosY
        );
        final MetricKoordinata ln1EndCoord = new MetricKoordinata().addValueAsPixelPoint(
                pxUjPosX,
                pxUjPosY
        );
        final MetricKoordinata ln2StartCoord = ln1StartCoord.getMiddlePointForTrack(ln1EndCoord);

        final PcbLine ln1 = new PcbLine(ln1StartCoord, ln2StartCoord);
        final PcbLine ln2 = new PcbLine(ln2StartCoord, ln1EndCoord);

        if (mTrack.hasCrossingWithLine(ln1, 1) || mTrack.hasCrossingWithLine(ln2, 0))
        {
            //crossing detected -> Don't store
            PcbLog.d(LOGTAG, "crossing LN1 or LN2");
            mTrack.destroyatmVezetoSav(false);
            return false;
        }

        mTrack.posAtmenetiVezetoSavRaszterre(pxKezdPosX, pxKezdPosY, pxUjPosX, pxUjPosY);
        return true;
    }

    /**
     * Removes the preview and registers this area in the global element list.
     */
    public void destroyatmVezetoSav()
    {
        mTrack.destroyatmVezetoSav(false);
        PCB.pcbelementlist.add(this);
    }

    public void addVezetoSav(
            final float pxStartPosX,
            final float pxStartPosY,
            final float pxEndPosX,
            final float pxEndPosY,
            final float vastagsagMetrikus,
            final int layerNumber)
    {
        // Only the outline grows here; the fill polygon is built when befvezetosav closes the
        // area.
        mTrack.addVezetoSav(
                pxStartPosX, pxStartPosY, pxEndPosX, pxEndPosY, vastagsagMetrikus, layerNumber);
        // fill it after close is executed
    }

    @Override
    public void delete()
    {
        // The polygon is detached and disposed only when it exists and was not already disposed.
        mTrack.delete();

        if (mPolygon != null && !mPolygon.isDisposed())
        {
            mPolygon.detachSelf();
            mPolygon.dispose();
        }

    }

    /**
     * The cursor is converted to metric units and snapped with toRaster, then compared with the
     * first vertex; a distance under 0.0001 counts as the same point. Example: first vertex (1.0,
     * 2.0) and a cursor that rasters to (1.0, 2.0) gives distance 0, so drawing ends.
     */
    public boolean isEnded(final float pxPosX, final float pxPosY)
    {
        if (mTrack.getKoordinatalista().isEmpty())
        {
            return false;
        } else
        {
            final MetricKoordinata MetricKoordinata = new MetricKoordinata(
                    PCB.pixelToMetric(pxPosX),
                    PCB.pixelToMetric(pxPosY)
            ).toRaster();

            return mTrack.getKoordinatalista()
                         .get(0)
                         .getDistance(MetricKoordinata) < 0.0001F;
        }
    }

    /**
     * Order matters: the track must be closed before coordList is re-pointed, so the fill includes
     * the closing edge; validate may then delete this element and return false.
     */
    public boolean befvezetosav()
    {
        mTrack.closeTrackAsArea();
        coordList = mTrack.getKoordinatalista();
        // szinezd
        polygonfrissit();
        // validalas
        return validate();
    }

    /**
     * The track is registered before the polygon is rebuilt and the area appended to the element
     * list.
     */
    @Override
    public void add()
    {
        if (mTrack != null)
            mTrack.add(false);
        polygonfrissit();
        PCB.pcbelementlist.add(this);
    }

    /**
     * Creates a new polygon without disposing the old one, so callers go through polygonfrissit,
     * which disposes first. Selected areas are drawn rose on scene child 6, others in their layer
     * colour on child 0 of their layer's entity.
     */
    public void fill(final List<MetricKoordinata> MetricKoordinataList)
    {
        mPolygon = PCBPolygon.createPolygonFromMetricList(MetricKoordinataList);
        if (isSelected())
        {
            mPolygon.setColor(LayerColor.SELECTED_ROSE);
            mScene.getChildByIndex(6).attachChild(
                    mPolygon);
        } else
        {
            // fail safe for elements with an invalid layer
            if (!PCBLayer.isPCBLayerValid(layer))
                layer = 1;

            // The layer may have just been reset to 1, and the colour follows that stored value.
            mPolygon.setColor(LayerColor.getColorByLayer(layer));
            mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(layer))
                  .getChildByIndex(0)
                  .attachChild(mPolygon);
        }
    }

    @Override
    public boolean isInsideRectangle(
            final float bstartPixX,
            final float bstartPixY,
            final float bendPixX,
            final float bendPixY)
    {
        // Rectangle selection tests only the outline track, not the fill.
        return mTrack.isInsideRectangle(bstartPixX, bstartPixY, bendPixX, bendPixY);
    }

    @Override
    public void select()
    {
        // The polygon is detached before reattaching under child 6, so it is never attached to two
        // parents.
        setKivanejelolve(true);
        // select sprites too
        mTrack.select();

        if (mPolygon != null)
        {
            mPolygon.setColor(LayerColor.SELECTED_ROSE);
            mPolygon.detachSelf();
            mScene.getChildByIndex(6)
                  .attachChild(mPolygon);
        }
    }

    @Override
    public void deSelect()
    {
        // Reverses select: layer colour and the layer's child 0, matching what fill does for
        // unselected areas.
        setKivanejelolve(false);

        // note: routine is fail safe! Only when mPolygon is created (line must be closed) this
        // if is executed
        mTrack.deSelect();
        if (mPolygon != null)
        {
            mPolygon.setColor(LayerColor.getColorByLayer(layer));
            mPolygon.detachSelf();
            mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(layer))
                  .getChildByIndex(0)
                  .attachChild(mPolygon);
        }
    }

    @Override
    public void moveWithOffset(final float deltaXPix, final float deltaYPix)
    {
        // Drag preview: the track moves, and the fill is drawn from offset coordinates converted
        // from the pixel delta, while the stored coordList is only committed by applyMovements.
        mTrack.moveWithOffset(deltaXPix, deltaYPix);
        coordList = mTrack.koordinatalista;
        final MetricKoordinata MetricKoordinata = new MetricKoordinata(
                PCB.pixelToMetric(deltaXPix),
                PCB.pixelToMetric(deltaYPix)
        );
        final List<MetricKoordinata> newcoord = new ArrayList<>();
        for (final MetricKoordinata coord : coordList)
        {
            newcoord.add(coord.add(MetricKoordinata));
        }
        polygonfrissit(newcoord);
    }

    @Override
    public void applyMovements()
    {
        // Commits the drag: coordList takes the track's final list and everything is redrawn.
        mTrack.applyMovements();
        coordList = mTrack.getKoordinatalista();
        frissitsd();
    }

    @Override
    public void mirrorVertical(final float metricPosX)
    {
        // After the mirror, select is called again because frissitsd rebuilt the polygon through
        // fill, and select reapplies the selection colour and scene child.
        mTrack.mirrorVertical(metricPosX);
        coordList = mTrack.koordinatalista;
        frissitsd();
        select();
    }

    @Override
    public void mirrorHorizontal(final float metricPosY)
    {
        mTrack.mirrorHorizontal(metricPosY);
        coordList = mTrack.koordinatalista;
        frissitsd();
        select();
    }

    @Override
    public void forgat(final float MetricPosX, final float MetricPosY, final float fokszog)
    {
        // Rotates the outline by fokszog around the given metric point, then refreshes and
        // reselects like the mirror methods.
        mTrack.forgat(MetricPosX, MetricPosY, fokszog);
        coordList = mTrack.koordinatalista;
        frissitsd();
        select();
    }

    @Override
    public float getMinXValue()
    {
        // Bounds come from the outline track; the fill covers the same vertices.
        return mTrack.getMinXValue();
    }

    @Override
    public float getMaxXValue()
    {
        return mTrack.getMaxXValue();
    }

    @Override
    public float getMinYValue()
    {
        return mTrack.getMinYValue();
    }

    @Override
    public float getMaxYValue()
    {
        return mTrack.getMaxYValue();
    }

    @Override
    public boolean hasBreakPoint(
            final float pixelPosX, final float pixelPosY, final boolean hasBoarderNeedsToBeTaken)
    {
        // Vertex hit tests are handled by the track alone.
        return mTrack.hasBreakPoint(pixelPosX, pixelPosY, hasBoarderNeedsToBeTaken);
    }

    @Override
    public int getNumberofBreakPoint(final float pixelPosX, final float pixelPosY)
    {
        return mTrack.getNumberofBreakPoint(pixelPosX, pixelPosY);
    }

    @Override
    public void modifyBreakPoint(
            final int vertexPointNumber, final float pixelPosX, final float pixelPosY)
    {
        // Moves one vertex on the track; the last argument is passed as true, then coordList,
        // drawing and selection are refreshed as after the other edits.
        mTrack.torespontotModosit(vertexPointNumber, pixelPosX, pixelPosY, true);
        coordList = mTrack.koordinatalista;
        frissitsd();
        select();
    }

    public void modosit(final List<MetricKoordinata> metricCoords)
    {
        // Replaces the outline's coordinates, then redraws track and fill.
        mTrack.modosit(metricCoords);
        coordList = mTrack.getKoordinatalista();
        frissitsd();
    }

    private void polygonfrissit()
    {
        // Re-points coordList to the track's list before filling, so the fill matches the outline.
        coordList = mTrack.getKoordinatalista();
        polygonfrissit(coordList);
    }

    private void polygonfrissit(final List<MetricKoordinata> subList)
    {
        // Disposing first keeps the previous polygon from staying attached next to the new one.
        if (mPolygon != null && !mPolygon.isDisposed())
        {
            mPolygon.detachSelf();
            mPolygon.dispose();
        }
        fill(subList);
    }

    private void frissitsd()
    {
        // The track takes coordList, is redrawn, and the fill is rebuilt from the track's list.
        mTrack.setKoordinatalista(coordList);
        mTrack.frissitsd();
        polygonfrissit();
    }

    @Override
    public void saveSnapshot()
    {
        // Stores the whole current state as JSON for later restore.
        snapshot = toJson();
    }

    @Override
    public JSONObject getSnapshot()
    {
        return snapshot;
    }

    @Override
    public MetricKoordinata getLastCoord()
    {
        // Despite the name, the coordinate is built from the track's getElsoMetricX and
        // getElsoMetricY values.
        return new MetricKoordinata(getElsoMetricX(), getElsoMetricY());
    }

    @Override
    public Float getTrackWidth()
    {
        // Every area returns null here, so callers must handle a missing width.
        return null;
    }

    @Override
    public MetricKoordinata getMostRelevantMetricCoord(final float nearPosX, final float nearPosY)
    {
        return mTrack.getMostRelevantMetricCoord(nearPosX, nearPosY);
    }

    @Override
    public List<Sprite> getSprites()
    {
        return mTrack.getSprites();
    }

    @Override
    public int getHighestLayerNumber()
    {
        // An area occupies only its own layer, so that layer is also the highest.
        return this.layer;
    }

    @Override
    public boolean containsByLayer(final int layerNumber, final float pixelPosX, final float pixelPosY)
    {
        // Combines a layer match with the visibility-aware contains test.
        return this.layer == layerNumber && contains(pixelPosX, pixelPosY);
    }

    @Override
    public void mapValuesForModification(final PCBelement hiddenMetricElement)
    {
        // Only the line width is copied, and only from another MetricTerulet; other element types
        // are ignored.
        if (!(hiddenMetricElement instanceof MetricTerulet))
            return;
        setVastagsag(((MetricTerulet) hiddenMetricElement).getLineWidth());
    }

    @Override
    public void setColorForConnectivityTest(final boolean connected, final Color newColor)
    {
        // Selected elements keep their selection colour. With connected true newColor is applied;
        // with false the layer colour is restored.
        if (isSelected())
            return;
        mTrack.setColorForConnectivityTest(connected, newColor);
        if (mPolygon != null)
        {
            // When not connected the fill returns to its layer colour instead of newColor.
            Color color = newColor;
            if (!connected)
                color = LayerColor.getColorByLayer(layer);

            mPolygon.setColor(color);
        }
    }

    @Override
    public List<MetricKoordinata> getAllSpecificCoordinates()
    {
        // Returns the track's live list rather than coordList.
        return mTrack.koordinatalista;
    }

    public void simplifyandRedraw()
    {
        // The track simplifies its vertices; coordList and the fill are then rebuilt from the
        // result.
        mTrack.simplifyandRedraw();
        coordList = mTrack.getKoordinatalista();
        polygonfrissit();
    }

    public List<Float> getPointlist()
    {
        // Flattens coordinates into x, y pairs in list order; (1,2),(3,4) gives [1,2,3,4], and an
        // empty list gives an empty result.
        final List<Float> pontlista = new ArrayList<>();
        for (final MetricKoordinata coord : coordList)
        {
            pontlista.add(coord.getX());
            pontlista.add(coord.getY());
        }
        return pontlista;
    }

    public boolean validate()
    {
        // Both the track's own check and the polygon area check must pass; on failure a toast is
        // shown and the element is removed through the Selector.
        boolean isValid = mTrack.isValid() && isValid();
        if (!isValid)
        {
            Ertesito.ShortToastotDob(EditorActivity.getActivity(), R.string.TOAST_VALIDATION_invalid_area);
            Selector.deleteSingleItem(this, false);
        }
        return isValid;
    }

    // does not validate vezetosav, only checks that the area polygon is not empty
    public boolean isValid()
    {
        // Fewer than two vertices cannot form an area; otherwise a polygon whose getArea is not
        // above zero fails.
        if (mTrack == null || mTrack.koordinatalista.size() < 2)
            return false;

        final PCBPolygon poly2check = PCBPolygon.createPolygonFromMetricList(
                mTrack.getKoordinatalista()
        );
        return poly2check.getArea() > 0.0F;
    }

    @Override
    public void incrementLevelNumberInHierarcy()
    {
        // The inner track is kept at the same hierarchy level as this area.
        super.incrementLevelNumberInHierarcy();
        if (this.mTrack != null)
            mTrack.incrementLevelNumberInHierarcy();
    }

    @Override
    public void decrementLevelNumberInHierarcy()
    {
        // Mirrors the increment so area and track levels stay equal.
        super.decrementLevelNumberInHierarcy();
        if (this.mTrack != null)
            mTrack.decrementLevelNumberInHierarcy();
    }

    /**
     * Areas hold no child elements to open, so null is returned.
     */
    @Override
    public ArrayList<PCBelement> open() { return null; }

    /**
     * Null until fill has run at least once.
     */
    public PCBPolygon getmPolygon()
    {
        return mPolygon;
    }
}
