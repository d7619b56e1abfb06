/*
 * Represents a text label on a circuit board. Its metric position, height, mirror flags, rotation
 * and layer are turned into an on-screen text entity drawn with one font that all labels share.
 * initMetricText must load that font before add can build and attach the entity. Selecting moves
 * the entity to scene child 6 and records its pixel position; moveWithOffset places it relative to
 * that record, and applyMovements copies the result back into the metric fields. Mirroring and
 * rotating change the entity first and then read the metric fields back from it.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.PCBLayer;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTextBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.utils.PCBText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.exception.FontException;
import org.andengine.util.color.Color;
import org.json.JSONObject;

public class MetricText extends MetricTextBase implements Layerable, PCBelement {

	
	/**
	 * Static settings shared by every instance and read or changed through the static accessors
	 * below; they are not copied into any object by the constructors shown.
	 */
	static public boolean stVertical = false, stHorizontal = false;
	static public float stmagassag = 1.5f;
	static public float strotation = 0;
	static public String stszoveg = "TEXT";
	
	static public boolean isAutoNumbered = false;
	static public int numberCount = 0;
	
	/**
	 * A single font for all labels; it stays null until initMetricText runs, and add does nothing
	 * while it is null.
	 */
	private static Font fnt;
	private PCBText txt;
	
	private JSONObject snapshot;
	
	/**
	 * Pixel position captured in select, used by moveWithOffset as the base that offsets are added
	 * to.
	 */
	private float mentettx, mentetty;

	@Deprecated
	public MetricText(String szoveg, float metricX, float metricY,
			float metricmagassag, int szin, float forgasszog, int layer) {
		this.szoveg = szoveg;
		this.metricposX = metricX;
		this.metricposY = metricY;
		this.metricmagassag = metricmagassag;
		this.forgasszog = forgasszog;
		this.layer = layer;
	}

	/**
	 * Sets only the model fields; the text entity is created later by add or by the first bounds
	 * query.
	 */
	public MetricText(String szoveg, float metricX, float metricY,
			float metricmagassag,boolean isVerticalMirroNeeded, boolean isHorizontalMirroNeeded, float forgasszog, int layer) {
		this.szoveg = szoveg;
		this.metricposX = metricX;
		this.metricposY = metricY;
		this.metricmagassag = metricmagassag;
		this.isVerticalMirroNeeded = isVerticalMirroNeeded;
		this.isHorizontalMirroNeeded = isHorizontalMirroNeeded;
		this.forgasszog = forgasszog;
		this.layer = layer;
	}

	/**
	 * All fields come from the JSON through the base class constructor.
	 */
	public MetricText(JSONObject json_element) {
		super(json_element);
	}

	public static boolean isStVertical() {
		return stVertical;
	}

	public static boolean isStHorizontal() {
		return stHorizontal;
	}
	
	public static void setStVertical(boolean aStVertical) {
		stVertical = aStVertical;
	}

	public static void setStHorizontal(boolean aStHorizontal) {
		stHorizontal = aStHorizontal;
	}
	
	public static void initMetricText(){
		// Loads the bundled TTF at size 80 into a 1024 by 1024 texture; a large size keeps glyphs
		// sharp when initPCBText scales them.
		fnt = FontFactory.createFromAsset(activity.getFontManager(),activity.getTextureManager(), 1024, 1024, activity.getAssets(), "fnt/" + "DroidSansFallback.ttf", 80f, true, -1);
		fnt.load();
	}

	public static String getStszoveg() {
		return MetricText.stszoveg;
	}

	public static void setStszoveg(String aStszoveg) {
		MetricText.stszoveg = aStszoveg;
	}

	public static float getStmagassag() {
		return stmagassag;
	}

	public static void setStmagassag(float aStmagassag) {
		MetricText.stmagassag = aStmagassag;
	}

	public static float getStrotation() {
		return strotation;
	}

	public static void setStrotation(float aStrotation) {
		MetricText.strotation = aStrotation;
	}

	@Override
	public void snapToGrid() {
		// Each metric coordinate is passed to PCB.pixelRaszterre with the current raster size.
		// setPosition then converts the result to pixels and writes it back to the metric fields.
		Float kevertX = PCB.pixelRaszterre(metricposX, PCB.getRasterSize());
		Float kevertY = PCB.pixelRaszterre(metricposY, PCB.getRasterSize());
        setPosition(PCB.metricToPixel(kevertX), PCB.metricToPixel(kevertY));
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
	public void add() {
		if(fnt!=null){
			try {
				// A FontException shows a one-time toast and leaves txt null, so the element is
				// neither registered nor attached below.
				initPCBText();
			}catch(FontException e){
		    	PcbLog.e("fontexception", "teytozzaadasnal", e);
				Ertesito.ToastotDobCsakEgyszer(EditorBaseActivity.getContext(), R.string.texture_size_is_too_large);
		    	PCBHUD.pozicionalozar();
		    	e.printStackTrace();
			}catch(Exception e){
				PCBHUD.pozicionalozar();
				e.printStackTrace();
			}
			if(txt!=null){
				PCB.pcbelementlist.add(this);
				try {
					// The board layer is mapped to the scene child that draws that layer.
					mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(layer)).attachChild(txt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initPCBText(){
		// The font is scaled rather than resized, so the height sets the scale factor: a height of
		// 1.5 gives 0.75, and with horizontal mirroring the scale becomes (-0.75, 0.75).
		final float trueMagassag = metricmagassag / 2;
		txt = new PCBText(PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY), fnt, szoveg, szoveg.length(), activity.getVertexBufferObjectManager());
		// Scaling and rotation pivot on the entity origin, so mirroring and rotating keep the
		// anchor at metricposX, metricposY.
		txt.setScaleCenter(0, 0);
		final float szorzo = isHorizontalMirroNeeded ? -1f : 1;
		final float szorzo2 = isVerticalMirroNeeded ? -1 : 1;
		txt.setScale(szorzo * trueMagassag, szorzo2 * trueMagassag);
		txt.setPosition(PCB.metricToPixel(metricposX), PCB.metricToPixel(metricposY));
		txt.setColor(LayerColor.getColorByLayer(layer));
		txt.setRotationCenter(0, 0);
		txt.setRotation(forgasszog);
	}


	public void setPosition(float pX, float pY) {
		if(txt!=null)
			txt.setPosition(pX, pY);
		// The metric fields are updated even when no entity exists yet, so the new position is
		// used once the entity is built.
		metricposX = PCB.pixelToMetric(pX);
		metricposY = PCB.pixelToMetric(pY);
	}

	@Override
	public void delete() {
		if(txt!=null){
			// The isDisposed check makes a second delete call do nothing.
			if(!txt.isDisposed()){
				txt.detachSelf();
				txt.dispose();
			}
		}
	}

	@Override
	public boolean isInsideRectangle(float fromX, float fromY, float toX,
			float toY) {
		// Hidden layers only count when szintertek is above zero.
		if (!PCBLayer.isVisible(layer)&&szintertek <= 0) {
			return false;
		} else {
			boolean koordinata1 = false;

			// The text must lie strictly inside the rectangle, whichever direction it was dragged.
			// For example, from (0,10) to (20,0) selects a box spanning 2..8 in both axes, but a
			// box that touches an edge is not selected.
			if (fromY < toY) {
				if (fromY < this.getMinYValue()
						&& toY > this.getMaxYValue()) {
					if (fromX < toX) {
						if (fromX < this.getMinXValue()) {
							if (toX > this.getMaxXValue()) {
								koordinata1 = true;
							}
						}
					} else {
						if (fromX > this.getMaxXValue()) {
							if (toX < this.getMinXValue()) {
								koordinata1 = true;
							}
						}

					}
				}
			} else {
				// fromY >= toY
				if (fromY > this.getMaxYValue()
						&& toY < this.getMinYValue()) {
					if (fromX < toX) {
						if (fromX < this.getMinXValue()) {
							if (toX > this.getMaxXValue()) {
								koordinata1 = true;
							}
						}
					} else {
						if (fromX > this.getMaxXValue()) {
							if (toX < this.getMinXValue()) {
								koordinata1 = true;
							}
						}

					}
				}
			}

			return koordinata1;
		}
	}

	@Override
	public void select() {
		setKivanejelolve(true);
		if (txt != null) {
			// Moving the entity to scene child 6 draws it with the selection color apart from its
			// layer; deSelect moves it back.
			txt.setColor(LayerColor.SELECTED_ROSE);
			txt.detachSelf();
			try {
				mScene.getChildByIndex(6).attachChild(txt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The position is read after reattaching, so moveWithOffset offsets from where the
			// text stood at selection.
			mentettx = txt.getX();
			mentetty = txt.getY();
		}		
	}

	@Override
	public void deSelect() {
		setKivanejelolve(false);
		if (txt != null) {
			txt.setColor(LayerColor.getColorByLayer(layer));
			txt.detachSelf();
			try {
				mScene.getChildByIndex(PCBLayer.getAndengineLayerByPCBLayer(layer)).attachChild(txt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void moveWithOffset(float offsetX, float offsetY) {
		if (txt != null) {
			txt.setPosition(mentettx + offsetX, mentetty + offsetY);
		}		
	}

	@Override
	public void applyMovements() {
		if (txt != null) {
			// The final pixel position becomes the stored metric position; without this call a
			// move exists only on screen.
			metricposX = PCB.pixelToMetric(txt.getX());
			metricposY = PCB.pixelToMetric(txt.getY());
		}		
	}

	@Override
	public void mirrorHorizontal(float pCenterX) {
		if (txt != null) {
			txt.setScaleCenter(0, 0);
			txt.setRotationCenter(0, 0);
			// Negating the Y scale matches initPCBText, where isVerticalMirroNeeded sets the sign
			// of the Y scale. The angle is reflected, so 30 becomes 330.
			txt.setScale(txt.getScaleX(), txt.getScaleY() * -1f);
			txt.setRotation(360-txt.getRotation());
			// Reflects y about the given center: y=100 with center 60 gives 100 - 80 = 20.
			txt.setPosition(txt.getX(), txt.getY()
					- (txt.getY() - pCenterX) * 2);
			forgasszog = txt.getRotation();
			metricposX = PCB.pixelToMetric(txt.getX());
			metricposY = PCB.pixelToMetric(txt.getY());
			isVerticalMirroNeeded = !isVerticalMirroNeeded;
		}
	}

	@Override
	public void mirrorVertical(float pCenterY) {
		if (txt != null) {
			txt.setScaleCenter(0, 0);
			txt.setRotationCenter(0, 0);
			// Negates the X scale, the sign that isHorizontalMirroNeeded controls, and reflects x
			// about the center: x=100 with center 60 gives 20.
			txt.setScale(txt.getScaleX() * -1f, txt.getScaleY());
			txt.setRotation(360-txt.getRotation());
			txt.setPosition(txt.getX() - (txt.getX() - pCenterY) * 2,
					txt.getY());
			forgasszog = txt.getRotation();
			metricposX = PCB.pixelToMetric(txt.getX());
			metricposY = PCB.pixelToMetric(txt.getY());
			isHorizontalMirroNeeded = !isHorizontalMirroNeeded;
		}
		
	}

	/**
	 * Sets an absolute angle. It has no effect until the entity exists, because forgasszog is read
	 * back from it.
	 */
	public void setRotation(float elsoszog) {
		if(txt!=null){
			txt.setRotationCenter(0,0);
			txt.setRotation(elsoszog);
			forgasszog = txt.getRotation();
		}
	}
	
	@Override
	public void forgat(float centerX, float centerY, float angle){
		if(txt!=null){
			txt.setRotationCenter(0, 0);			
			// The angle changes first, then the anchor is moved around (centerX, centerY) from its
			// current pixel position by the same angle.
			txt.setRotation(txt.getRotation() + angle);
			txt.setPosition(PCB.getforgatottX(centerX, centerY, txt.getX(), txt.getY(), angle), PCB.getforgatottY(centerX, centerY, txt.getX(), txt.getY(), angle));
			metricposX = PCB.pixelToMetric(txt.getX());
			metricposY = PCB.pixelToMetric(txt.getY());
			forgasszog = txt.getRotation();
		}
	}

	@Override
	public boolean contains(float pX, float pY) {
		// Hidden layers and labels without an entity never report a hit.
		if(PCBLayer.isVisible(layer)){
			if (txt != null) {
				if (txt.contains(pX, pY)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public float getMinXValue() {
		// The bounds getters build the entity if it is missing, but they do not attach it to the
		// scene or register the element.
		if (txt == null) {
			initPCBText();
		}
		return txt.getWrapperRectangle().getminX();
	}

	@Override
	public float getMaxXValue() {
		if (txt == null) {
			initPCBText();
		}
		return txt.getWrapperRectangle().getmaxX();
	}

	@Override
	public float getMinYValue() {
		if (txt == null) {
			initPCBText();
		}
		return txt.getWrapperRectangle().getminY();
	}

	@Override
	public float getMaxYValue() {
		if (txt == null) {
			initPCBText();
		}
		return txt.getWrapperRectangle().getmaxY();
	}

	public List<MetricKoordinata> getWrapperRectangleCoords() {
		if (txt == null) {
			initPCBText();
		}
		return txt.getWrapperRectangle().getMetricCoordList();
	}

	@Override
	public void saveSnapshot() {
		// The snapshot stays null until this runs.
		this.snapshot = toJson();
	}

	@Override
	public JSONObject getSnapshot() {
		return snapshot;
	}

	@Override
	public int getNumberofBreakPoint(float pX, float pY) {
		return 0;
	}

	@Override
	public Float getTrackWidth() {
		return null;
	}

	@Override
	public MetricKoordinata getLastCoord() {
		return new MetricKoordinata(getElsoMetricX(), getElsoMetricY());
	}

	@Override
	public MetricKoordinata getMostRelevantMetricCoord(float x, float y) {
		// A label has one anchor point, so the query point is ignored.
		return new MetricKoordinata(metricposX, metricposY);
	}

	@Override
	public void modifyBreakPoint(int breakPointIndex, float metricX,
			float metricY) {
		//no need to implement upon ConnectionPoint and Text
	}

	@Override
	public int getHighestLayerNumber() {
		return layer;
	}

	@Override
	public boolean hasBreakPoint(float pX, float pY, boolean isSmdModifying) {
		return false;
	}

	@Override
	public boolean containsByLayer(int layer, float pX, float pY) {
		// The parameter shadows the field; only a label on that exact layer and under the point
		// matches.
		return this.layer==layer&&contains(pX,pY);
	}

	@Override
	public void mapValuesForModification(PCBelement copyElement) {
		if(!(copyElement instanceof MetricText)){
			return;
		}
		MetricText forrasText = (MetricText) copyElement;
		
		// Copies the text, height, mirror flags and angle but not the position or layer; the
		// existing entity is not rebuilt here.
		szoveg = forrasText.getSzoveg();
		metricmagassag = forrasText.getMetricmagassag();
		isHorizontalMirroNeeded = forrasText.isHorizontalMirroNeeded();
		isVerticalMirroNeeded = forrasText.isVerticalMirroNeeded();
		forgasszog = forrasText.getForgasszog();
	}

	@Override
	public List<Sprite> getSprites() {
		List<Sprite> toReturn = new LinkedList<>();
		return null;
	}

	@Override
	public ArrayList<PCBelement> open() {
		return null;
	}

	@Override
	public void setColorForConnectivityTest(boolean highlight, Color color) {
		// A selected label keeps its selection color during connectivity highlighting.
		if(isSelected()) {
			return;
		}
		if (this.txt != null) {
			this.txt.setColor(highlight?color:LayerColor.getColorByLayer(layer));
		}
	}

	@Override
	public List<MetricKoordinata> getAllSpecificCoordinates() {
		// Returns the corner coordinates of the wrapper rectangle; the first call builds the
		// entity if it is missing.
		getWrapperRectangleCoords();
		return getWrapperRectangleCoords();
	}

	public static Font getFnt() {
		return fnt;
	}
}
