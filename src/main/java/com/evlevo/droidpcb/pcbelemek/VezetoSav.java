/*
 * Models a PCB track as an ordered list of metric points with one width and one layer, and draws
 * it on the AndEngine scene as one rectangle sprite per segment, one circle per point and one
 * circle per segment midpoint. Geometry changes such as adding segments, mirroring, rotating,
 * dragging a point or snapping edit koordinatalista and then call frissitsd, which deletes the
 * existing sprites of the track and rebuilds them from the list. Dragging takes two steps:
 * moveWithOffset only redraws a shifted list and stores positioningOffset, and applyMovements then
 * writes that offset into the points. A separate set of static sprites, created by
 * initAtmenetiVezetoSav and shared by every instance, previews a raster-snapped
 * straight-plus-45-degree segment while a track is being drawn. Tracks are written to and read
 * from JSON under the "coord", "width" and "layer" keys.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.ResourceManager;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.VezetoSavBase;
import com.evlevo.droidpcb.pcbelemek.utils.GeometryHelper;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PcbLine;
import com.evlevo.droidpcb.selector.Selector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VezetoSav extends VezetoSavBase implements Layerable, PCBelement {
	/**
	 * Ordered track points in metric units; consecutive points form the drawn segments.
	 * setKoordinatalista and the list constructor store the caller's list itself, and simplify
	 * replaces it with a new list, so a list obtained earlier through getKoordinatalista stops
	 * following the track after that.
	 */
	protected List<MetricKoordinata> koordinatalista = new ArrayList<MetricKoordinata>();
	/**
	 * One rectangle sprite per segment, rebuilt on every frissitsd and emptied by delete.
	 */
	private List<Sprite> BodySpriteList = new ArrayList<>();
	public static final int OFFSET_LN1 = 1;

	public static final int OFFSET_LN2 = 0;

	public static final String LOGTAG = "VEZETOSAV";

	/**
	 * Pixel start point of the preview segment, shared by all instances;
	 * nextAtmenetiVezetoSavRaszterre draws the preview from here to the finger position.
	 */
	private static float lastX = 0;
	private static float lastY = 0;

	/**
	 * Preview sprites shared by all tracks, so only one preview can be shown at a time: two
	 * segment bodies and three circles for start, bend and end.
	 */
	private static Sprite atmVonal1Sprite;
	private static Sprite atmVonal2Sprite;

	private static Sprite atmKor1Sprite;
	private static Sprite atmKor2Sprite;
	private static Sprite atmKor3Sprite;

	/**
	 * Last state stored by saveSnapshot; stays null until that is called.
	 */
	private JSONObject snapshot;

	/**
	 * Pending displacement set by moveWithOffset and added to the points by applyMovements, which
	 * then resets it.
	 */
	private MetricKoordinata positioningOffset = new MetricKoordinata(0f,0f);

	public void setKoordinatalista(List<MetricKoordinata> pontlista) {
		this.koordinatalista = pontlista;
	}

	public VezetoSav(){
	}

	public VezetoSav(List<MetricKoordinata> pontlista, float vastagsag,
					 int reteg) {
		this.koordinatalista = pontlista;
		this.lineWidth = vastagsag;
		this.layer = reteg;
	}

	/**
	 * Points are read in array order; if a JSONException occurs, it is printed and the points read
	 * so far are kept.
	 */
	public VezetoSav(JSONObject jobj) {
		super(jobj);
		try {
			JSONArray coordJArray = jobj.getJSONArray("coord");
			MetricKoordinata coord;
			for (int i = 0; i < coordJArray.length(); i++) {
				coord = new MetricKoordinata(coordJArray.getJSONObject(i));
				koordinatalista.add(coord);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public void setVastagsag(float vastagsag) {
		this.lineWidth = vastagsag;
	}

	public void setReteg(int reteg) {
		this.layer = reteg;
	}

	/**
	 * Reads the array as x,y pairs, so {0,0,5,5} gives the points (0,0) and (5,5). An odd-length
	 * array adds no points, but the width and layer are still set.
	 */
	public VezetoSav(float[] origCoords, Float tpWidth, int layer) {
		if (origCoords.length % 2 == 0) {
			for (int i = 0; i < origCoords.length; i += 2) {
				koordinatalista.add(new MetricKoordinata(origCoords[i], origCoords[i + 1]));
			}
		}
		setVastagsag(tpWidth);
		setReteg(layer);
	}
	
	public static float getLastX() {
		return lastX;
	}

	public static void setLastX(float lastXval) {
		VezetoSav.lastX = lastXval;
	}

	public static float getLastY() {
		return lastY;
	}

	public static void setLastY(float lastYval) {
		VezetoSav.lastY = lastYval;
	}

	/**
	 * Builds the five preview sprites, attaches them to the scene child at index 6 and hides them;
	 * each attach failure is only printed. The positioning methods check these fields for null, so
	 * before this runs no preview appears.
	 */
	public static void initAtmenetiVezetoSav() {
		atmVonal1Sprite = new Sprite(0, 0, ResourceManager.whitesquareTextureRegion, activity.getVertexBufferObjectManager());
		atmVonal1Sprite.setColor(LayerColor.LAYER_WHITE);
		float widthScale1 = PCB.tavolsag(0, 0, 0, 0) / ResourceManager.whitesquareTextureRegion.getWidth();
		float heightScale1 = 10.0f / ResourceManager.whitesquareTextureRegion.getHeight();
		atmVonal1Sprite.setScaleCenter(0, 0);
		atmVonal1Sprite.setScale(widthScale1, heightScale1);
		float posy1 = 0 - (ResourceManager.whitesquareTextureRegion.getHeight() * heightScale1) / 2;
		atmVonal1Sprite.setPosition(0, posy1);
		atmVonal1Sprite.setRotationCenter(0, heightScale1 * ResourceManager.whitesquareTextureRegion.getHeight() / 2);
		atmVonal1Sprite.setRotation(PCB.szog(0, 0, 0, 0));
		try {
			mScene.getChildByIndex(6).attachChild(atmVonal1Sprite);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		atmVonal2Sprite = new Sprite(0, 0, ResourceManager.greensquareTextureRegion, activity.getVertexBufferObjectManager());
		atmVonal2Sprite.setColor(LayerColor.LAYER_WHITE);
		float widthScale2 = PCB.tavolsag(0, 0, 0, 0) / ResourceManager.greensquareTextureRegion.getWidth();
		float heightScale2 = 10.0f / ResourceManager.greensquareTextureRegion.getHeight();
		atmVonal2Sprite.setScaleCenter(0, 0);
		atmVonal2Sprite.setScale(widthScale2, heightScale2);
		float posy2 = 0 - (ResourceManager.greensquareTextureRegion.getHeight() * heightScale2) / 2;
		atmVonal2Sprite.setPosition(0, posy2);
		atmVonal2Sprite.setRotationCenter(0, heightScale2 * ResourceManager.greensquareTextureRegion.getHeight() / 2);
		atmVonal2Sprite.setRotation(PCB.szog(0, 0, 0, 0));
		try {
			mScene.getChildByIndex(6).attachChild(atmVonal2Sprite);
		} catch (Exception ex){
			ex.printStackTrace();
		}

		atmKor1Sprite = new Sprite(0, 0, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
		try {
			mScene.getChildByIndex(6).attachChild(atmKor1Sprite);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		atmKor2Sprite = new Sprite(0, 0, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
		try {
			mScene.getChildByIndex(6).attachChild(atmKor2Sprite);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		atmKor3Sprite = new Sprite(0, 0, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
		try {
			mScene.getChildByIndex(6).attachChild(atmKor3Sprite);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		

		// The colours are set again after attaching: the segments use the temporary body colour
		// and the circles use the colour of the currently active layer.
		atmVonal1Sprite.setColor(LayerColor.TRACK_TEMPORARY_BODY_COLOR);
		atmVonal2Sprite.setColor(LayerColor.TRACK_TEMPORARY_BODY_COLOR);
		atmKor1Sprite.setColor(LayerColor.getColorForActiveLayer());
		atmKor2Sprite.setColor(LayerColor.getColorForActiveLayer());
		atmKor3Sprite.setColor(LayerColor.getColorForActiveLayer());
		atmVonal1Sprite.setVisible(false);
		atmVonal2Sprite.setVisible(false);
		atmKor1Sprite.setVisible(false);
		atmKor2Sprite.setVisible(false);
		atmKor3Sprite.setVisible(false);

	}

	// X of the bend point between a straight and a 45 degree segment
	public static float pixelkoztespontX(float x1, float y1, float x2, float y2) {
		// Only when the run is mostly horizontal (|dy| < |dx|) does X move: from (0,0) to (10,4),
		// dx=10 and dy=4, so x = 10 - 4 = 6. The first leg is then horizontal and the last leg
		// spans 4 in both axes.
		float dx = x2 - x1;
		float dy = y2 - y1;
		float x = x1;
		if (Math.abs(dy) < Math.abs(dx)) {
			if (dx > 0) {
				x = x2 - Math.abs(dy);
			} else {
				x = x2 + Math.abs(dy);
			}
		}
		return x;

	}

	// Y of the bend point between a straight and a 45 degree segment
	public static float pixelkoztespontY(float x1, float y1, float x2, float y2) {
		// This is the mirror case of pixelkoztespontX: only when |dy| >= |dx| does Y move. From
		// (0,0) to (3,8), y = 8 - 3 = 5 and X stays 0, so the bend is (0,5) and the diagonal goes
		// from there to (3,8).
		float dx = x2 - x1;
		float dy = y2 - y1;
		float y = y1;
		if (!(Math.abs(dy) < Math.abs(dx))) {
			if (dy > 0) {
				y = y2 - Math.abs(dx);
			} else {
				y = y2 + Math.abs(dx);
			}
		}
		return y;

	}

	public List<MetricKoordinata> getKoordinatalista() {
		return koordinatalista;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	@Override
	public void snapToGrid() {
		// The whole track moves by the distance between its first point and that point's raster
		// position, so the first point lands on the raster and the shape is unchanged. The
		// deSelect/select pair redraws the track and leaves it selected.
		if (koordinatalista != null) {
			if (koordinatalista.size() > 1) {
				MetricKoordinata diff = koordinatalista.get(0).minus(koordinatalista.get(0).toRaster());
				deSelect();
				select();
				moveWithOffset(-diff.getXAsPixelPoint(), -diff.getYAsPixelPoint());
				applyMovements();
			}
		}
	}

	@Override
	public float getElsoMetricX() {
		// An empty track reports 0 rather than failing.
		if (koordinatalista.size() > 0) {
			return koordinatalista.get(0).getX();
		}
		return 0.0f;
	}

	@Override
	public float getElsoMetricY() {
		if (koordinatalista.size() > 0) {
			return koordinatalista.get(0).getY();
		}
		return 0.0f;
	}
	/**
	 * X,Y pontig tartó ónfelületet úgy készít, hogy a kezdőpont raszterre illeszkedjen.
	 */
	public void nextAtmenetiVezetoSavRaszterre(float cx, float cy) {
		posAtmenetiVezetoSavRaszterre(getLastX(), getLastY(), cx, cy);
	}

	@Override
	public boolean contains(float x, float y) {
		if (PCBLayer.isVisible(layer)) {
			for (Sprite sbe: BodySpriteList) {
				if (sbe.contains(x, y)) {
					return true;
				}
			}
			for (Sprite sbe: BreakPointSpriteList) {
				if (sbe.contains(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public void posAtmenetiVezetoSavRaszterre(float cx1, float cy1, float cx2, float cy2) {
		posAtmenetiVezetoSavRaszterre(cx1, cy1, cx2, cy2, true);
	}

	/**
	 * X,Y pontig tartó ónfelületet készít és úgy hogy a kezdőpont is raszterre
	 * illeszkedik.
	 */
	public void posAtmenetiVezetoSavRaszterre(float cx1, float cy1, float cx2, float cy2, boolean mozgat) {

		// hasonlo a VezetoSav.addVezetoSav -hoz de itt csak a renderelest hajtja
		// vegre

		float px1 = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(cx1), PCB.getRasterSize()));
		float py1 = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(cy1)), PCB.getRasterSize()));
		float px2 = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(cx2), PCB.getRasterSize()));
		float py2 = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(cy2), PCB.getRasterSize()));

		// The bend is derived from the snapped ends and is rounded to the raster again.
		float px = pixelkoztespontX(px1, py1, px2, py2);
		float py = pixelkoztespontY(px1, py1, px2, py2);
		px = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(px), PCB.getRasterSize()));
		py = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(py), PCB.getRasterSize()));

		// The square texture is stretched to the segment length in X and to the track width in
		// pixels in Y. It is shifted up by half its height and rotated about its left middle, so
		// its centre line runs from the start point to the bend.
		float widthScale1 = PCB.tavolsag(px1, py1, px, py) / ResourceManager.greensquareTextureRegion.getWidth();
		float heightScale1 = PCB.metricToPixel(lineWidth) / ResourceManager.greensquareTextureRegion.getHeight();
		if (atmVonal1Sprite != null) {
			atmVonal1Sprite.setScaleCenter(0, 0);
			atmVonal1Sprite.setScale(widthScale1, heightScale1);
			atmVonal1Sprite.setRotationCenter(0, heightScale1 * ResourceManager.greensquareTextureRegion.getHeight() / 2);
			float posy1 = py1 - (ResourceManager.greensquareTextureRegion.getHeight() * heightScale1) / 2;
			atmVonal1Sprite.setPosition(px1, posy1);
			atmVonal1Sprite.setRotation(PCB.szog(px1, py1, px, py));
			atmVonal1Sprite.setColor(LayerColor.TRACK_TEMPORARY_BODY_COLOR);
			atmVonal1Sprite.setVisible(true);
		}
		float widthScale2 = PCB.tavolsag(px, py, px2, py2) / ResourceManager.greensquareTextureRegion.getWidth();
		float heightScale2 = PCB.metricToPixel(lineWidth) / ResourceManager.greensquareTextureRegion.getHeight();
		if (atmVonal2Sprite != null) {
			atmVonal2Sprite.setScaleCenter(0, 0);
			atmVonal2Sprite.setScale(widthScale2, heightScale2);
			atmVonal2Sprite.setRotationCenter(0, heightScale2 * ResourceManager.greensquareTextureRegion.getHeight() / 2);
			float posy2 = py - (ResourceManager.greensquareTextureRegion.getHeight() * heightScale2) / 2;
			atmVonal2Sprite.setPosition(px, posy2);
			atmVonal2Sprite.setRotation(PCB.szog(px, py, px2, py2));
			atmVonal2Sprite.setColor(LayerColor.TRACK_TEMPORARY_BODY_COLOR);
			atmVonal2Sprite.setVisible(true);
		}

		// All three circles are scaled so that their diameter equals the track width, then centred
		// on the start, bend and end points.
		float widthScaleCircles = PCB.metricToPixel(lineWidth) / ResourceManager.whitecircleTextureRegion.getWidth();
		if(atmKor1Sprite != null){

			atmKor1Sprite.setScaleCenter(0, 0);
			atmKor1Sprite.setScale(widthScaleCircles);
			float posxK1 = px1 - atmKor1Sprite.getWidthScaled()/2;
			float posyK1 = py1 - atmKor1Sprite.getHeightScaled()/2;
			atmKor1Sprite.setPosition(posxK1, posyK1);
			atmKor1Sprite.setColor(LayerColor.getColorForActiveLayer());
			atmKor1Sprite.setVisible(true);
		}
		if(atmKor2Sprite != null){

			atmKor2Sprite.setScaleCenter(0, 0);
			atmKor2Sprite.setScale(widthScaleCircles);
			float posxK2 = px - atmKor2Sprite.getWidthScaled()/2;
			float posyK2 = py - atmKor2Sprite.getHeightScaled()/2;
			atmKor2Sprite.setPosition(posxK2, posyK2);
			atmKor2Sprite.setColor(LayerColor.getColorForActiveLayer());
			atmKor2Sprite.setVisible(true);
		}
		if(atmKor3Sprite != null){

			atmKor3Sprite.setScaleCenter(0, 0);
			atmKor3Sprite.setScale(widthScaleCircles);
			float posxK3 = px2 - atmKor3Sprite.getWidthScaled()/2;
			float posyK3 = py2 - atmKor3Sprite.getHeightScaled()/2;
			atmKor3Sprite.setPosition(posxK3, posyK3);
			atmKor3Sprite.setColor(LayerColor.getColorForActiveLayer());
			atmKor3Sprite.setVisible(true);
		}

	}

	/** Ha létezik az átmeneti vezetősáv, akkor törli */
	public boolean destroyatmVezetoSav() {
		return destroyatmVezetoSav(true);
	}
	/**
	 * Ha létezik az átmeneti vezetősáv, akkor törli
	 *
	 * @param addToTop
	 *            whether adding this element is needed
	 */
	public boolean destroyatmVezetoSav(boolean addToTop){
		// Hiding is enough here: the shared preview sprites stay attached so the next drag can
		// reuse them.
		if (atmVonal1Sprite != null) {
			atmVonal1Sprite.setVisible(false);
		}
		if (atmVonal2Sprite != null) {
			atmVonal2Sprite.setVisible(false);
		}
		if (atmKor1Sprite != null){
			atmKor1Sprite.setVisible(false);
		}
		if (atmKor2Sprite != null){
			atmKor2Sprite.setVisible(false);
		}
		if (atmKor3Sprite != null){
			atmKor3Sprite.setVisible(false);
		}

		// An invalid track is added to the list first and only then validated, so validate hands
		// an element that is already listed to Selector.deleteSingleItem. Without addToTop the
		// track is neither listed nor checked, and the result is true.
		if (addToTop) {
			PCB.pcbelementlist.add(this);
		}
		
		if (addToTop) {
			return validate();
		}else{
			return true;
		}
		
		
		
	}

	/**
	 * Adds the start, bend and end point of a raster-aligned track segment, then simplifies and redraws.
	 * The width, given in pixels like the points, and the layer then apply to the whole track.
	 */
	public void addVezetoSav(float kezdox, float kezdoy, float vegx, float vegy, float vastagsagp, int reteg) {
		// The ends are snapped exactly as in posAtmenetiVezetoSavRaszterre, so the stored track
		// matches the last preview.
		float px1 = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(kezdox)), PCB.getRasterSize()));
		float py1 = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(kezdoy)), PCB.getRasterSize()));
		float px2 = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(vegx)), PCB.getRasterSize()));
		float py2 = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(vegy)), PCB.getRasterSize()));

		float px = pixelkoztespontX(px1, py1, px2, py2);
		float py = pixelkoztespontY(px1, py1, px2, py2);

		px = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(px)), PCB.getRasterSize()));
		py = PCB.metricToPixel(PCB.pixelRaszterre((PCB.pixelToMetric(py)), PCB.getRasterSize()));

		// The three points are appended to the existing list, so repeated calls extend the track.
		// When a call starts where the previous one ended, the repeated point is removed by the
		// duplicate elimination in simplify, and a bend that coincides with an end is removed the
		// same way.
		koordinatalista.add(new MetricKoordinata(PCB.pixelToMetric(px1), PCB.pixelToMetric(py1)));
		koordinatalista.add(new MetricKoordinata(PCB.pixelToMetric(px), PCB.pixelToMetric(py)));
		koordinatalista.add(new MetricKoordinata(PCB.pixelToMetric(px2), PCB.pixelToMetric(py2)));
		simplify();
		// The width arrives in pixels and is stored in metric, like the points.
		this.lineWidth = PCB.pixelToMetric(vastagsagp);
		this.layer = reteg;

		frissitsd();
	}

	private void frissitsd(List<MetricKoordinata> alapkoord) {
		// The old sprites are always removed first, so repeated redraws never stack sprites; a
		// null list therefore leaves the track with no sprites at all.
		delete();
		
		if (alapkoord == null){
			return;
		}
		
		for (int i = 0; i < alapkoord.size() - 1; i++) {
			// Bodies are created first, then the midpoint circles, then the corner circles. A
			// track with n points gets n-1 bodies, n-1 midpoint circles and n corner circles.
			drawSingleLine(alapkoord.get(i), alapkoord.get(i + 1), lineWidth, layer, isSelected());
		}

		for (int i = 0; i < alapkoord.size() - 1; i++) {
			drawSingleMiddleBreakPoint(alapkoord.get(i), alapkoord.get(i + 1), lineWidth, layer, isSelected());
		}

		for (MetricKoordinata koordinata1 : alapkoord) {
			drawSingleBreakPoint(koordinata1, lineWidth, layer, TAG_BREAKPOINT, isSelected(), (szintertek > 0));
		}

	}

	public void frissitsd(){
		frissitsd(koordinatalista);
	}

	@Override
	public void delete(){

		// Only sprites that are not yet disposed are detached and disposed, and then all three
		// lists are cleared; the points themselves are not touched.
		for (Sprite sbe: BodySpriteList){
			if(!sbe.isDisposed()){

				sbe.detachSelf();
				sbe.dispose();
			}
		}
		for (Sprite sbe: BreakPointSpriteList){
			if(!sbe.isDisposed()){
				sbe.detachSelf();
				sbe.dispose();

			}

		}
		for (Sprite sbe: MiddleBreakPointSpriteList){
			if(!sbe.isDisposed()) {
				sbe.detachSelf();
				sbe.dispose();
			}
		}
		BodySpriteList.clear();
		BreakPointSpriteList.clear();
		MiddleBreakPointSpriteList.clear();
	}

	/**
	 * Appends a copy of the first point so that the last segment returns to the start, then
	 * simplifies and redraws.
	 */
	public void closeTrackAsArea() {
		if (koordinatalista == null || koordinatalista.isEmpty()) {
			return;
		}
		final MetricKoordinata firstpoint = koordinatalista.get(0).createCopy();
		koordinatalista.add(firstpoint);
		simplifyandRedraw();
	}

	@Override
	public void add() {
		add(true);
	}

	@SuppressWarnings("boxing")
	public void add(boolean addToTop) {
		frissitsd();
		if (addToTop) {
			PCB.pcbelementlist.add(this);

		}
	}

	private void drawSingleLine(MetricKoordinata kor1, MetricKoordinata kor2, float vastagsag, int drawtarget,
			boolean selected) {
		float kor1x = kor1.getXAsPixelPoint();
		float kor1y = kor1.getYAsPixelPoint();
		float kor2x = kor2.getXAsPixelPoint();
		float kor2y = kor2.getYAsPixelPoint();
		// The width parameter is metric and is converted to pixels here; the segment endpoints are
		// read in pixels from the points.
		vastagsag = PCB.metricToPixel(vastagsag);
		Sprite aktualisszal = new Sprite(0, 0, ResourceManager.whitesquareTextureRegion, activity.getVertexBufferObjectManager());
		// Selected bodies go to the selection group in the highlight colour; the others go to the
		// sprite group of their layer in that layer's colour.
		if(selected){
			PCB.addSquareSpriteToSelectedGroup(aktualisszal);
		} else {
			PCB.addSquareSpriteToSpriteGroup(aktualisszal, drawtarget);
		}
		aktualisszal.setColor(selected? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(layer));
		float widthScale = PCB.tavolsag(kor1x, kor1y, kor2x, kor2y) / ResourceManager.whitesquareTextureRegion.getWidth();
		float heightScale = vastagsag / ResourceManager.whitesquareTextureRegion.getHeight();
		aktualisszal.setScaleCenter(0, 0);
		aktualisszal.setScale(widthScale, heightScale);
		aktualisszal.setPosition(kor1x, kor1y - (ResourceManager.whitesquareTextureRegion.getHeight() * heightScale) / 2);
		aktualisszal.setRotationCenter(0, heightScale * ResourceManager.whitesquareTextureRegion.getHeight() / 2);
		aktualisszal.setRotation(PCB.szog(kor1x, kor1y, kor2x, kor2y));
		aktualisszal.setCullingEnabled(true);
		aktualisszal.setTag(TAG_BODY);
		BodySpriteList.add(aktualisszal);


	}
	private void drawSingleMiddleBreakPoint(MetricKoordinata kor1, MetricKoordinata kor2, float vastagsag, int drawtarget, boolean selected) {

		drawSingleBreakPoint(kor1.getMiddlePoint(kor2), vastagsag, drawtarget, TAG_BREAKPOINT_MIDDLE, selected, (szintertek > 0));
	}
	/**
	 * The circle diameter equals the track width in pixels, and the sprite is offset by half its
	 * scaled size so that it is centred on the point.
	 */
	private void drawSingleBreakPoint(MetricKoordinata kor1, float vastagsag, int drawtarget, int tag, boolean selected, boolean showMiddleBreakpoint) {

		float kor1x = kor1.getXAsPixelPoint();
		float kor1y = kor1.getYAsPixelPoint();
		vastagsag = PCB.metricToPixel(vastagsag);

		float skala = vastagsag / ResourceManager.greencircleTextureRegion.getWidth();

		Sprite aktualisszal = new Sprite(0, 0, ResourceManager.whitecircleTextureRegion, activity.getVertexBufferObjectManager());
		if (selected) {
			PCB.addBreakPointCircleSpriteToSelectedGroup(aktualisszal);
		} else {
			PCB.addCircleSpriteToSpriteGroup(aktualisszal, drawtarget);
		}

		aktualisszal.setScaleCenter(0, 0);
		aktualisszal.setScaleCenter(0, 0);
		aktualisszal.setScale(skala);
		aktualisszal.setPosition(kor1x - (aktualisszal.getWidthScaled() / 2), kor1y - (aktualisszal.getHeightScaled() / 2));
		aktualisszal.setCullingEnabled(true);
		aktualisszal.setTag(tag);
		// Midpoint circles get MIDDLE_BREAKPOINT_COLOR only when the track is selected and
		// showMiddleBreakpoint is false, and the invisible colour otherwise. Corner circles get
		// SELECTED_ROSE only when both flags are true, and the layer colour otherwise.
		if (tag == TAG_BREAKPOINT_MIDDLE) {
			aktualisszal.setColor(selected && !showMiddleBreakpoint ? LayerColor.MIDDLE_BREAKPOINT_COLOR : LayerColor.COLOR_MIDDLE_BRAKPOINT_INVISIBLE);
			MiddleBreakPointSpriteList.add(aktualisszal);
		} else {
			BreakPointSpriteList.add(aktualisszal);
			aktualisszal.setColor(selected && showMiddleBreakpoint ? LayerColor.SELECTED_ROSE : LayerColor.getColorByLayer(drawtarget));
		}
	}

	@Override
	public boolean isInsideRectangle(float kx1, float ky1, float kx2, float ky2) {
		// A hidden layer still allows a match when szintertek is above zero; tracks with fewer
		// than two points never match.
		if ((!PCBLayer.isVisible(layer)) && (szintertek <= 0)){
			return false;
		}
		if (koordinatalista == null || koordinatalista.size() <= 1){
			return false;
		}
		
		boolean insideX = true;
		boolean insideY = true;
		// Every point, widened by half the track width on each side, must lie strictly inside the
		// rectangle on both axes. Each axis is tested in both orders, so corners can be given
		// either way round.
		for (int i = 0; i < koordinatalista.size(); i++) {

			if (kx1 < kx2) {
				insideX &= (kx1 < (PCB.metricToPixel(koordinatalista.get(i).getX() - (getLineWidth() / 2))));
				insideX &= (kx2 > (PCB.metricToPixel(koordinatalista.get(i).getX() + (getLineWidth() / 2))));
			} else {
				insideX &= (kx1 > (PCB.metricToPixel(koordinatalista.get(i).getX() + (getLineWidth() / 2))));
				insideX &= (kx2 < (PCB.metricToPixel(koordinatalista.get(i).getX() - (getLineWidth() / 2))));
			}

			if (ky1 < ky2) {
				insideY &= (ky1 < (PCB.metricToPixel(koordinatalista.get(i).getY() - (getLineWidth() / 2))));
				insideY &= (ky2 > (PCB.metricToPixel(koordinatalista.get(i).getY() + (getLineWidth() / 2))));
			} else {
				insideY &= (ky1 > (PCB.metricToPixel(koordinatalista.get(i).getY() + (getLineWidth() / 2))));
				insideY &= (ky2 < (PCB.metricToPixel(koordinatalista.get(i).getY() - (getLineWidth() / 2))));
			}

		}
		return insideX && insideY;
	}

	public static final int TAG_BODY = 0;

	public static final int TAG_BREAKPOINT = 5;

	public static final int TAG_BREAKPOINT_MIDDLE = 3;

	private List<Sprite> BreakPointSpriteList = new ArrayList<>();
	private List<Sprite> MiddleBreakPointSpriteList = new ArrayList<>();

	@Override
	public void select() {
		setKivanejelolve(true);
		frissitsd();
	}

	@Override
	public void deSelect() {
		setKivanejelolve(false);

		frissitsd();
	}

	@Override
	public void moveWithOffset(float xoffset, float yoffset) {

		// The offset is converted to metric and replaces the previous one instead of adding to it,
		// so callers pass the total displacement since the last applyMovements. Only the drawing
		// uses the shifted list; the stored points change only in applyMovements.
		xoffset = PCB.pixelToMetric(xoffset);
		yoffset = PCB.pixelToMetric(yoffset);
		positioningOffset = new MetricKoordinata(xoffset,yoffset);
		List<MetricKoordinata> tempcoordlist = new ArrayList<>();
		for (MetricKoordinata koordinata : koordinatalista) {
			tempcoordlist.add(koordinata.add(positioningOffset));
		}
		frissitsd(tempcoordlist);

	}

	@Override
	public void applyMovements() {
		for (MetricKoordinata koordinata : koordinatalista) {
			koordinata.setX(koordinata.getX()+positioningOffset.getX());
			koordinata.setY(koordinata.getY()+positioningOffset.getY());
		}
		positioningOffset.reset();
	}

	@Override
	public void mirrorVertical(float originofmirroring) {
		List<MetricKoordinata> currentList = new ArrayList<>();
		// Every point is replaced by its mirror image about the axis, converted from pixels to
		// metric. Any selection is then dropped and the track is redrawn.
		for (int i = 0; i < koordinatalista.size(); i++) {
			currentList.add(koordinatalista.get(i)
					.getTukrozottFuggolegestengelyre(PCB.pixelToMetric(originofmirroring)));
		}
		koordinatalista.clear();
		koordinatalista.addAll(currentList);

		if (isSelected()) {
			deSelect();
		}
		frissitsd();

	}

	@Override
	public void mirrorHorizontal(float originofmirroring) {
		List<MetricKoordinata> currentList = new ArrayList<>();
		for (int i = 0; i < koordinatalista.size(); i++) {
				currentList.add(koordinatalista.get(i).getTukrozottVizszintestengelyre(
						PCB.pixelToMetric(originofmirroring)));
		}
		koordinatalista.clear();
		koordinatalista.addAll(currentList);
		if (isSelected()) {
			deSelect();
		}
		frissitsd();
	}

	@Override
	public void forgat(float metricx, float metricy, float angle) {
		if (koordinatalista != null) {
			// Each point is rotated about the given pivot, which is passed through pixelToMetric
			// first. The point is updated in place through setX/setY.
			for (MetricKoordinata current : koordinatalista) {
				MetricKoordinata temp = current.getRotatedCoordAroundCenterPoint(new MetricKoordinata(
						PCB.pixelToMetric(metricx), PCB.pixelToMetric(metricy)), angle);
				current.setX(temp.getX());
				current.setY(temp.getY());
			}
		}
		if (isSelected()) {
			deSelect();
		}

		frissitsd();
	}

	@Override
	public void saveSnapshot() {
		snapshot = this.toJson();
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
		if (koordinatalista.size() > 0) {
			return koordinatalista.get(koordinatalista.size() - 1);

		} else {
			return null;
		}

	}

	@Override
	public float getMinXValue() {
		// The search starts from a large sentinel, so an empty track returns 1000000. Each point
		// whose pixel X is below the current value replaces it with that X minus half the width in
		// pixels; the other three bounds work the same way.
		float minX = 1000000;
		for (MetricKoordinata fv : koordinatalista) {

			if (fv.getXAsPixelPoint() < minX) {
				minX = (fv.getXAsPixelPoint()- PCB.metricToPixel(getLineWidth() / 2));
			}

		}
		return minX;
	}

	@Override
	public float getMaxXValue() {
		float maxX = -50000;
		for (MetricKoordinata fv : koordinatalista) {

			if (fv.getXAsPixelPoint()  > maxX) {
				maxX = fv.getXAsPixelPoint() + PCB.metricToPixel(getLineWidth() / 2);
			}

		}
		return maxX;

	}

	@Override
	public float getMinYValue() {
		float minY = 1000000;
		for (MetricKoordinata fv : koordinatalista) {

			if (fv.getYAsPixelPoint() < minY) {
				minY = fv.getYAsPixelPoint() - PCB.metricToPixel(getLineWidth() / 2);
			}

		}
		return minY;
	}

	@Override
	public float getMaxYValue() {
		float maxY = -50000;
		for (MetricKoordinata fv : koordinatalista) {

			if (fv.getYAsPixelPoint() > maxY) {
				maxY = fv.getYAsPixelPoint() + PCB.metricToPixel(getLineWidth() / 2);
			}

		}
		return maxY;
	}

	@Override
	public boolean hasBreakPoint(float x, float y, boolean addBreakPoint) {

		// Distances are measured in metric, and a point counts as hit when it lies within half the
		// track width.
		MetricKoordinata tempmetrickoord = new MetricKoordinata(PCB.pixelToMetric(x), PCB.pixelToMetric(y));

		for (MetricKoordinata current : koordinatalista) {

			if (current.getDistance(tempmetrickoord) < (lineWidth / 2)) {

				return true;
			}
		}

		// When enabled, the first segment midpoint within half the width of the tap is inserted
		// between its two ends. For example, with points (0,0),(10,0), width 1 and a tap at
		// (5,0.2), the midpoint (5,0) is 0.2 away, so the list becomes (0,0),(5,0),(10,0) and the
		// recheck below returns true.
		if (addBreakPoint) {
			List<MetricKoordinata> tempnodelist = new ArrayList<>();
			boolean breakpointadded = false;
			for (int i = 0; i < koordinatalista.size() - 1; i++) {
				tempnodelist.add(koordinatalista.get(i));
				MetricKoordinata tempmiddlenode = koordinatalista.get(i).getMiddlePoint(koordinatalista.get(i + 1));
				float distance = tempmiddlenode.getDistance(tempmetrickoord);
				if (!breakpointadded && (distance < (lineWidth / 2))) {
					tempnodelist.add(tempmiddlenode);
					breakpointadded = true;
				}

			}

			tempnodelist.add(koordinatalista.get(koordinatalista.size() - 1));
			// The list is swapped only when a point was actually inserted, but the track is
			// redrawn either way.
			if (tempnodelist.size() != koordinatalista.size()) {
				koordinatalista.clear();
				koordinatalista.addAll(tempnodelist);
			}
			frissitsd();
			for (MetricKoordinata current : koordinatalista) {
				if (current.getDistance(tempmetrickoord) < (lineWidth / 2)) {
					return true;
				}

			}

		}

		return false;

	}

	@Override
	public int getNumberofBreakPoint(float x, float y) {
		// Returns the index of the first point within half the width of the tap, or -1 when none
		// is found or the track has fewer than two points.
		MetricKoordinata tempmetricpoint = new MetricKoordinata(PCB.pixelToMetric(x), PCB
				.pixelToMetric(y));
		if (koordinatalista.size() > 1) {
			for (int i = 0; i < koordinatalista.size(); i++) {
				if (koordinatalista.get(i).getDistance(tempmetricpoint) < (lineWidth / 2)) {
					return i;

				}

			}
		}
		return -1;
	}

	@Override
	public void modifyBreakPoint(int node, float x, float y) {
		torespontotModosit(node, x, y, false);
	}

	public void torespontotModosit(int node, float x, float y, boolean tagmovement) {
		// When tagmovement is set, the track is handled as a closed area whose first and last
		// points coincide. A move that would make edges cross is rejected: the track is only
		// redrawn and selected, and the point stays where it was.
		if (!koordinatalista.isEmpty() && (koordinatalista.size() >= node)) {
			if (tagmovement && invalidIntersectiongOpertion(node, x, y)) {
				PcbLog.d(LOGTAG, "returning... invalid polygon");
				frissitsd();
				select();
				return;
			}
			koordinatalista.get(node).setX(x);
			koordinatalista.get(node).setY(y);
			// Keeps the closing point of the area equal to the start point, whichever of the two
			// was dragged.
			if (tagmovement) {
				if ((node == 0)) {
					koordinatalista.get(koordinatalista.size() - 1).setX(x);
					koordinatalista.get(koordinatalista.size() - 1).setY(y);
				} else if ((node == (koordinatalista.size() - 1))) {
					koordinatalista.get(0).setX(x);
					koordinatalista.get(0).setY(y);
				}
			}
			frissitsd();
			select();
		}
	}

	/**
	 * Replaces all points with those of vonal without simplifying, then redraws.
	 */
	public void modosit(List<MetricKoordinata> vonal) {
		koordinatalista.clear();
		koordinatalista.addAll(vonal);
		frissitsd();
	}

	@Override
	public JSONObject toJson() {
		return toJsonWithOffset(new MetricKoordinataBase(0f, 0f));
	}

	@Override
	public JSONObject toJsonWithOffset(MetricKoordinataBase offset) {
		// Each point is shifted by offset only in the output. appendJsonData runs even if a put
		// fails, so the base data is always appended.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("element_type", "vezetosav");
			JSONArray coordJArray = new JSONArray();
			for (int i = 0; i < koordinatalista.size(); i++) {
				coordJArray.put(koordinatalista.get(i).add(offset).toJson());
			}
			jobj.put("coord", coordJArray);
			jobj.put("width", lineWidth);
			jobj.put("layer", layer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		appendJsonData(jobj);
		return jobj;
	}

	@Override
	public MetricKoordinata getMostRelevantMetricCoord(float x, float y) {
		try {
			// Returns the stored point nearest to the pixel position; on a tie the earlier point
			// wins. On an empty track get(0) throws, and the fallback getLastCoord then returns
			// null.
			MetricKoordinata tempcoord = new MetricKoordinata().addValueAsPixelPoint(x, y);
			MetricKoordinata tempbest = koordinatalista.get(0);
			for (MetricKoordinata c : koordinatalista) {
				if (c.getDistance(tempcoord) < tempbest.getDistance(tempcoord)) {
					tempbest = c;
				}
			}
			return tempbest;
		} catch (Exception e) {
			return getLastCoord();
		}
	}

	@Override
	public int getHighestLayerNumber() {
		return layer;
	}

	@Override
	public boolean containsByLayer(int layer, float x, float y) {
		if (this.layer == layer) {
			if (contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mapValuesForModification(PCBelement pcbe) {
		// Only the width is copied from another track; points and layer stay as they are.
		if (!(pcbe instanceof VezetoSav))
			return;
		VezetoSav tempvs = (VezetoSav) pcbe;
		setVastagsag(tempvs.getLineWidth());
	}

	@Override
	public void setColorForConnectivityTest(boolean eredmeny, Color color) {
		// Selected tracks keep their highlight. Otherwise bodies and corner circles take the test
		// colour when eredmeny is true and return to the layer colour when it is false; midpoint
		// circles are left unchanged.
		if (isSelected())
			return;
		if (BodySpriteList != null && !BodySpriteList.isEmpty()) {
			for (Sprite sbe: BodySpriteList) {
				sbe.setColor(eredmeny ? color : LayerColor.getColorByLayer(layer));
			}
		}
		if (BreakPointSpriteList != null && !BreakPointSpriteList.isEmpty()) {
			for (Sprite sbe: BreakPointSpriteList) {
				sbe.setColor(eredmeny ? color : LayerColor.getColorByLayer(layer));
			}
		}
	}

	@Override
	public List<MetricKoordinata> getAllSpecificCoordinates() {
		return koordinatalista;
	}

	public void simplifyandRedraw() {
		simplify();
		frissitsd();
	}

	/**
	 * Bejarja, optimalizalja is a vonalat.
	 *
	 * @return true if the point count did not change
	 */
	private boolean simplify() {
		boolean optimized = false;
		// Fewer than three points leave the list untouched and return false.
		if ((koordinatalista == null) || (koordinatalista.size() < 3)) {
			return false;
		}
		final ArrayList<MetricKoordinata> originalLines = new ArrayList<>();

		// duplicate elimination
		for (int i = 0; i < koordinatalista.size() - 1; i++) {
			if (!GeometryHelper.areSamePoints(koordinatalista.get(i), koordinatalista.get(i + 1))) {
				originalLines.add(koordinatalista.get(i));
			}
		}
		originalLines.add(koordinatalista.get(koordinatalista.size() - 1));

		final ArrayList<MetricKoordinata> newLines = new ArrayList<>();
		newLines.add(originalLines.get(0));
		// A middle point is removed only when it is collinear with its neighbours and
		// GeometryHelper.needSimplify agrees. In [A,B,C] with B on line AC, B goes and the result
		// is [A,C]; because the size drops from 4 to 2, the method returns false.
		for (int i = 1; i < originalLines.size() - 1; i++) {
			MetricKoordinata pa = originalLines.get(i - 1);
			MetricKoordinata pb = originalLines.get(i);
			MetricKoordinata pc = originalLines.get(i + 1);
			if (!GeometryHelper.arePointsCollinear(pa, pb, pc)) {
				newLines.add(originalLines.get(i));
			} else if (!GeometryHelper.needSimplify(pa, pb, pc)) {
				newLines.add(originalLines.get(i));
			}
		}
		newLines.add(originalLines.get(originalLines.size() - 1));
		if (koordinatalista.size() == newLines.size()) {
			optimized = true;
		}
		koordinatalista = newLines;
		return optimized;

	}

	public boolean isValid() {
		// A track is valid when it has at least two points and at least one consecutive pair
		// differs. [A,A,B] is valid, while [A,A] is not.
		if (koordinatalista.size() < 2) {
			return false;
		}
		boolean allSame = true;

		for (int i = 0; i < koordinatalista.size() - 1; i++) {
			allSame &= GeometryHelper.areSamePoints(koordinatalista.get(i), koordinatalista.get(i + 1));
		}
		return !allSame;
	}

	/**
	 * An invalid track triggers a toast and is removed through Selector.deleteSingleItem.
	 */
	public boolean validate() {
		final boolean valid = isValid();
		if (!valid) {
			Ertesito.ShortToastotDob(EditorActivity.getActivity(), R.string.TOAST_VALIDATION_invalid_line);
			Selector.deleteSingleItem(this, false);
		}
		return valid;
	}

	public boolean hasCrossingWithLine(PcbLine pcbLine, int pointcount) {

		boolean hasCrossing = false;
		final List<PcbLine> pcblines = new ArrayList<>();
		for (int i = 0; i < (koordinatalista.size() - 1); i++) {
			pcblines.add(new PcbLine(koordinatalista.get(i), koordinatalista.get(i + 1)));
		}

		// The last pointcount segments are skipped. With 5 points there are 4 segments, so
		// pointcount 1 tests segments 0 to 2 against pcbLine and stops at the first crossing.
		for (int i = 0; i < (pcblines.size() - pointcount); i++) {
			hasCrossing |= pcblines.get(i).intersectsWith(pcbLine);
			if (hasCrossing) {
				break;
			}
		}

		return hasCrossing;
	}

	private boolean invalidIntersectiongOpertion(int selectedpoint, float xpx, float ypx) {
		// check invalid intersections after breakpoint modification
		boolean hasInvalidintersection = false;

		final ArrayList<PcbLine> pcblines = new ArrayList<>();
		final List<MetricKoordinata> origlist = new LinkedList<>();
		// Works on a copy of the list, so the real points change only after the move is accepted.
		// The closing index is mapped to 0, and both the first and the closing point take the new
		// position.
		origlist.addAll(koordinatalista);
		if (selectedpoint == origlist.size() - 1) {
			selectedpoint = 0;
		}
		origlist.set(selectedpoint, new MetricKoordinata(xpx, ypx));
		if (selectedpoint == 0) {
			origlist.set(origlist.size() - 1, new MetricKoordinata(xpx, ypx));
		}

		PcbLine beforeline = null;
		PcbLine afterline = null;
		for (int i = 0; i < (origlist.size() - 1); i++) {
			MetricKoordinata p1 = origlist.get(i);
			MetricKoordinata p2 = origlist.get(i + 1);
			PcbLine plane = new PcbLine(p1, p2);

			// The two segments that touch the moved point are kept apart as afterline and
			// beforeline. For point 0 these are the first segment and the closing segment that
			// ends at the last index. Every other segment is tested against both.
			if (i == selectedpoint) {
				afterline = plane;
			} else if ((i + 1 == selectedpoint) || ((i + 1 == origlist.size() - 1) && (selectedpoint == 0))) {
				beforeline = plane;
			} else {
				pcblines.add(plane);
			}
		}

		for (int i = 0; i < pcblines.size(); i++) {
			final PcbLine line = pcblines.get(i);
			if (line.intersectsWith(beforeline) || line.intersectsWith(afterline)) {
				hasInvalidintersection = true;
				break;
			}
		}

		return hasInvalidintersection;
	}

	/**
	 * Logs each segment with its index under LOGTAG.
	 */
	private void printList(List<PcbLine> pcblines) {
		int i = -1;
		for (PcbLine pcbLine : pcblines) {
			i++;
			PcbLog.d(LOGTAG, "linelist " + i + " line:" + pcbLine);
		}
	}

	@Override
	public Float getTrackWidth() {
		return getLineWidth();
	}

	@Override
	public List<Sprite> getSprites() {
		// Returns bodies and corner circles in a new list; midpoint circles are not included.
		List<Sprite> tempList = new LinkedList<>();
		tempList.addAll(BodySpriteList);
		tempList.addAll(BreakPointSpriteList);
		return tempList;
	}
}
