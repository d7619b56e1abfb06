/*
 * Turns board elements into Gerber command text for one requested layer, with one public method
 * per element kind: SMD pads, tracks, circles, filled areas, through-hole pads and text. Each
 * method type-checks the element, recurses into groups, and drops any element with an out-of-range
 * coordinate. Matching elements register their apertures in the shared ApertureDictionary through
 * addIfNew and append the drawing commands to the returned string. Through-hole pads also record
 * drill hits in the ExcellonProcessor when one is supplied.
 */
package brivivio.gerber.commands;

import com.evlevo.droidpcb.pcbelemek.baseelements.ElementGroupBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricCircleBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricForrpontBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTeruletBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTextBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.SMDPadBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.VezetoSavBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import brivivio.common.GerberCoordinate;
import brivivio.excellon.ExcellonDrill;
import brivivio.excellon.processor.ExcellonProcessor;
import brivivio.gerber.apertures.amperturetemplates.CircleAperture;
import brivivio.gerber.apertures.amperturetemplates.RectangleAperture;
import brivivio.gerber.exporter.config.GerberSettings.Layer;
import brivivio.gerber.gerberitems.gerbertext.GerberText;
import brivivio.gerber.gerberitems.gerbertext.database.LetterDatabase;
import brivivio.gerber.processor.ApertureDictionary;
import brivivio.gerber.processor.ApertureDictionaryItem;
import brivivio.gerber.utils.LayerHandler;

public class PCBCommands {
	
	/**
	 * Unrotated pads are flashed with a rectangle aperture enlarged by the soldermask margin on
	 * every side; for example a 1.0 x 0.5 pad with soldermask 0.1 gives a 1.2 x 0.7 aperture.
	 * Rotated pads are drawn as a filled region instead. Anything that is neither a pad nor a
	 * group yields an empty string.
	 */
	public static String processSMDPad(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board, Float soldermask){
		String s = "";
		if (e instanceof SMDPadBase){
			SMDPadBase sp = (SMDPadBase) e;
			if(! isValid(sp.getMetricposX())) return "";
			if(! isValid(sp.getMetricposY())) return "";

			// Pads on other layers contribute nothing, but the coordinate check above has already
			// run.
			if (sp.getLayer() == LayerHandler.getLayerNumber(layer)){
				if (sp.getForgasszog() == 0){
					s+=Commands.getCommand_Select_Amperture(aDict.addIfNew(new RectangleAperture(sp.getMetricszelesseg()+soldermask*2,sp.getMetricmagassag()+soldermask*2)));
					s+=Commands.getCommand_Move_Shutter_Flash(new GerberCoordinate(sp.getMetricposX(), sp.getMetricposY(),board));
				} else {
					s+=drawSMDPAD(sp, board, soldermask);
				}
			}
		} else if (e instanceof ElementGroupBase) {
			// Group members are cast to PCBBaseElement, so a group is expected to hold only board
			// elements; nested groups recurse to any depth.
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processSMDPad((PCBBaseElement) g,layer,aDict, board, soldermask);
			}
		}
		return s;
	}
	
	/**
	 * A track is emitted as a closed-shutter move to its first point, a round aperture as wide as
	 * the track, then an open-shutter draw to every point in order. An empty point list, or any
	 * single out-of-range point, drops the whole track.
	 */
	public static String processLine(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board) {
		String s = "";
		if (e instanceof VezetoSavBase){
			VezetoSavBase vs = (VezetoSavBase) e;
			if(vs.getBaseKoordinatalista().isEmpty()) return "";
			for (MetricKoordinataBase k : vs.getBaseKoordinatalista()){
				if(! isValid(k.getX())) return "";
				if(! isValid(k.getY())) return "";
			}
			if (vs.getLayer() == LayerHandler.getLayerNumber(layer)){
				ApertureDictionaryItem adi = aDict.addIfNew(new CircleAperture(vs.getLineWidth()));
				// The move comes before the aperture select, so the closed move is made with
				// whatever aperture was current before this track.
				s += Commands.getCommand_Move_Shutter_Closed(new GerberCoordinate(vs.getBaseKoordinatalista().get(0).getX(), vs.getBaseKoordinatalista().get(0).getY(),board));
				s += Commands.getCommand_Select_Amperture(adi);
				for (MetricKoordinataBase k : vs.getBaseKoordinatalista()){
					// The loop starts again at the first point, which gives a zero-length draw at
					// the start before the real segments.
					s += Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(k.getX(), k.getY(),board));
				}
			}
		} else if (e instanceof ElementGroupBase) {
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processLine((PCBBaseElement) g,layer,aDict, board);
			}
		}
		return s;
	}
	
	/**
	 * Draws a counterclockwise multi-quadrant arc from the start angle to the end angle with a
	 * round aperture sized by the circle's getVastagsag value. If the circle is filled, it also
	 * emits a region bounded by the same arc and the straight chord back to the start.
	 */
	public static String processCircle(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board) {
		String s = "";
		if (e instanceof MetricCircleBase){
			MetricCircleBase circle = (MetricCircleBase) e;
			if(! isValid(circle.getMetricPosX())) return "";
			if(! isValid(circle.getMetricPosY())) return "";

			if (circle.getReteg() == LayerHandler.getLayerNumber(layer)){
				
				s+=Commands.getCommand_Select_Amperture(aDict.addIfNew(new CircleAperture(circle.getVastagsag())));
				s+=Commands.getCommand_setInterpolationMode_Linear();

				
				GerberCoordinate centerPoint = new GerberCoordinate(circle.getMetricPosX(),circle.getMetricPosY(),board);
				
				// Both end points start one radius to the right of the center and are rotated
				// about the center by the start and end angles.
				GerberCoordinate initialPoint = centerPoint.rotateAround(new GerberCoordinate(circle.getMetricPosX()+circle.getMetricSugar(),circle.getMetricPosY(),board),circle.getKezdoszog());
				GerberCoordinate finalPoint = centerPoint.rotateAround(new GerberCoordinate(circle.getMetricPosX()+circle.getMetricSugar(),circle.getMetricPosY(),board),circle.getBefszog());
				// This offset is passed to the arc command to locate the center relative to the
				// arc's start point.
				GerberCoordinate centerOffset = centerPoint.minus(initialPoint);
								
				s+=Commands.getCommand_Move_Shutter_Closed(initialPoint);
				s+=Commands.getCommand_setInterpolationMode_Multi_Quadrant_Mode();
				s+=Commands.getCommand_setInterpolationMode_CounterClockwise();
				s+=Commands.getCommand_CreateArc(finalPoint,centerOffset);
				
				// FILL IF NEEDED
				if (circle.isFilled()){
					// After the arc the current point is finalPoint, so this linear draw strokes
					// the chord back to initialPoint before the region opens.
					s+=Commands.getCommand_setInterpolationMode_Linear();
					s+=Commands.getCommand_Move_Shutter_Open(initialPoint);
					s+=Commands.getCommand_RegionMode_On();
					s+=Commands.getCommand_setInterpolationMode_Multi_Quadrant_Mode();
					s+=Commands.getCommand_setInterpolationMode_CounterClockwise();
					// Inside region mode the arc plus the closing linear move form one closed
					// contour that is filled.
					s+=Commands.getCommand_CreateArc(finalPoint,centerOffset);
					s+=Commands.getCommand_setInterpolationMode_Linear();
					s+=Commands.getCommand_Move_Shutter_Open(initialPoint);
					s+=Commands.getCommand_RegionMode_Off();
				}

			}
		} else if (e instanceof ElementGroupBase) {
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processCircle((PCBBaseElement) g,layer,aDict, board);
			}
		}
		return s;
	}
	
	/**
	 * Emits the polygon twice: first as a filled region through every point, then as an outline
	 * stroked with a round aperture of the area's line width. Like tracks, an empty list or any
	 * bad point drops the whole area.
	 */
	public static String processArea(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board) {
		String s = "";
		if (e instanceof MetricTeruletBase){
			MetricTeruletBase vs = (MetricTeruletBase) e;
			if(vs.getBaseKoordinatalista().isEmpty()) return "";
			for (MetricKoordinataBase k : vs.getBaseKoordinatalista()){
				if(! isValid(k.getX())) return "";
				if(! isValid(k.getY())) return "";
			}
			if (vs.getLayer() == LayerHandler.getLayerNumber(layer)){
				s += Commands.getCommand_Move_Shutter_Closed(new GerberCoordinate(((MetricKoordinata) vs.getBaseKoordinatalista().get(0)).getX(), ((MetricKoordinata) vs.getBaseKoordinatalista().get(0)).getY(),board));
				s += Commands.getCommand_RegionMode_On();
				for (MetricKoordinataBase k : vs.getBaseKoordinatalista()){
					s += Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(k.getX(), k.getY(),board));
				}
				// Region mode is closed before the aperture select, so the region fill does not
				// depend on the outline aperture.
				s += Commands.getCommand_RegionMode_Off();
				
				ApertureDictionaryItem adi = aDict.addIfNew(new CircleAperture(vs.getLineWidth()));
				s += Commands.getCommand_Move_Shutter_Closed(new GerberCoordinate(((MetricKoordinata) vs.getBaseKoordinatalista().get(0)).getX(), ((MetricKoordinata) vs.getBaseKoordinatalista().get(0)).getY(),board));
				s += Commands.getCommand_Select_Amperture(adi);
				for (MetricKoordinataBase k : vs.getBaseKoordinatalista()){
					s += Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(k.getX(), k.getY(),board));
				}
			}
		} else if (e instanceof ElementGroupBase) {
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processArea((PCBBaseElement) g,layer,aDict, board);
			}
		}
		return s;
	}

	
	/**
	 * Flashes a circular aperture of outer diameter plus twice the soldermask; for example 1.6
	 * with soldermask 0.05 gives 1.7. A pad marked as through-hole is also drawn on the layer that
	 * LayerHandler.getOtherLayerInVIA pairs with its own layer.
	 */
	public static String processTroughPad(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board, Float soldermask, ExcellonProcessor dp){
		String s = "";
		if (e instanceof MetricForrpontBase){
			MetricForrpontBase pad = (MetricForrpontBase) e;
			if(! isValid(pad.getMetricposX())) return "";
			if(! isValid(pad.getMetricposY())) return "";
			
			boolean tp = pad.isTroughPad() && LayerHandler.getOtherLayerInVIA(pad.getLayer())==LayerHandler.getLayerNumber(layer);
			
			if (pad.getLayer() == LayerHandler.getLayerNumber(layer) || tp){

				s+=Commands.getCommand_Select_Amperture(aDict.addIfNew(new CircleAperture(pad.getMetricKulsoD()+2*soldermask)));
				s+=Commands.getCommand_Move_Shutter_Flash(new GerberCoordinate(pad.getMetricposX(), pad.getMetricposY(),board));
				
				// Drills are only recorded for pads whose own layer is top or bottom copper, and
				// only when a drill processor is given, so mask exports can pass null.
				if (
						(pad.getLayer() == LayerHandler.getLayerNumber(Layer.COPPER_BOTTOM) || pad.getLayer() == LayerHandler.getLayerNumber(Layer.COPPER_TOP))&&
						dp!=null){
					// The drill diameter is registered first so the lookup on the next line finds
					// a tool for it. A hit is appended on every call that reaches this point.
					dp.getToolDictionary().addIfNew(pad.getMetricFuratD());
					dp.getExcellonDrills().add(new ExcellonDrill(new GerberCoordinate(pad.getMetricposX(), pad.getMetricposY(),board), dp.getToolDictionary().getDictionaryItemByDrillDiameter(pad.getMetricFuratD())));
				}
			}
		} else if (e instanceof ElementGroupBase) {
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processTroughPad((PCBBaseElement) g,layer,aDict, board, soldermask, dp);
			}
		}
		return s;
	}
	
	
	/**
	 * Builds the four corners of the mask-enlarged rectangle and rotates each about the pad center
	 * by the pad angle. For example a 2 x 1 pad at (5,5) with mask 0.1 has unrotated corners A
	 * (3.9,4.4) and D (6.1,5.6).
	 */
	private static String drawSMDPAD(SMDPadBase pad, PCBBoard board, float softMask){
		
    	// Corners are built without the board and only converted with it when emitted below.
    	GerberCoordinate padCenter = new GerberCoordinate(pad.getMetricposX(),pad.getMetricposY());
    	GerberCoordinate pontA = padCenter.rotateAround(new GerberCoordinate(pad.getMetricposX()-(softMask+(pad.getMetricszelesseg()/2)),pad.getMetricposY()-(softMask+(pad.getMetricmagassag()/2))),pad.getForgasszog());
    	GerberCoordinate pontB = padCenter.rotateAround(new GerberCoordinate(pad.getMetricposX()+(softMask+(pad.getMetricszelesseg()/2)),pad.getMetricposY()-(softMask+(pad.getMetricmagassag()/2))),pad.getForgasszog());
    	GerberCoordinate pontC = padCenter.rotateAround(new GerberCoordinate(pad.getMetricposX()-(softMask+(pad.getMetricszelesseg()/2)),pad.getMetricposY()+(softMask+(pad.getMetricmagassag()/2))),pad.getForgasszog());
    	GerberCoordinate pontD = padCenter.rotateAround(new GerberCoordinate(pad.getMetricposX()+(softMask+(pad.getMetricszelesseg()/2)),pad.getMetricposY()+(softMask+(pad.getMetricmagassag()/2))),pad.getForgasszog());

    	String s = "";
    	
		s+=Commands.getCommand_RegionMode_On();
		// The path runs A, B, D, C and back to A, so it goes around the rectangle's edge; A, B, C,
		// D would cross itself.
		s+=Commands.getCommand_Move_Shutter_Closed(new GerberCoordinate(pontA,board));
		s+=Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(pontB,board));
		s+=Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(pontD,board));
		s+=Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(pontC,board));
		s+=Commands.getCommand_Move_Shutter_Open(new GerberCoordinate(pontA,board));
		s+=Commands.getCommand_RegionMode_Off();
    	
		return s;
	}
	
	/**
	 * Text rendering is delegated to GerberText using the letter database. aDict is only passed
	 * down through groups and is not used for text.
	 */
	public static String processText(PCBBaseElement e, Layer layer, ApertureDictionary aDict, PCBBoard board, LetterDatabase gdb) {
		String s = "";
		if (e instanceof MetricTextBase){
			MetricTextBase text = (MetricTextBase) e;
			if(! isValid(text.getMetricposX())) return "";
			if(! isValid(text.getMetricposY())) return "";
			
			if (text.getLayer() == LayerHandler.getLayerNumber(layer)){
				s+= new GerberText(text, board).getGerberCode(gdb);
			}
		} else if (e instanceof ElementGroupBase) {
			for (Object g : ((ElementGroupBase)e).getElemekBaseList()){
				s+=processText((PCBBaseElement) g,layer,aDict, board, gdb);
			}
		}
		return s;
	}
	
	/**
	 * The limit is strict, so 1000 is rejected and 999.9 is accepted. NaN also fails the
	 * comparison and is rejected.
	 */
	private static boolean isValid(float value){
		return Math.abs(value)<1000;
	}
	
}
