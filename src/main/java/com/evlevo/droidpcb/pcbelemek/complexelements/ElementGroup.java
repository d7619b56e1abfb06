/*
 * Bundles PCB elements into one composite element that can nest inside other groups. Editing calls
 * (select, move, mirror, forgat, delete, level changes, new UUIDs) are forwarded to each direct
 * child, and queries (bounds, hit tests, layer counts, connectables) are gathered recursively
 * through nested groups. A group is filled by addToGroup or from a JSON "elements" array, and
 * toJson writes it back under the same key. add() runs each child's add and then swaps the
 * children in the static PCB.pcbelementlist for the group; open() swaps them back.
 */
package com.evlevo.droidpcb.pcbelemek.complexelements;

import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.macro.MacroFrame;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.PCBElementFactory;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.ElementGroupBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.MetricKoordinataBase;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;
import com.evlevo.droidpcb.rubberwire.interfaces.ConnectableContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both PCBelement and ConnectableContainer, so a group can stand wherever a single
 * element does and can be queried for the connectables it holds.
 */
public class ElementGroup extends ElementGroupBase implements PCBelement, ConnectableContainer {

	/**
	 * Holds direct children only; nested groups keep their own lists. getElemekList returns this
	 * same list, so changes made by callers change the group.
	 */
	protected List<PCBelement> elemek = new ArrayList<>();

	/**
	 * Full JSON of the group from the last saveSnapshot call; null until that is called.
	 */
	private JSONObject snapshot;

	public ElementGroup() {
		super();
	}

	public List<PCBelement> getElemekList() {
		return elemek;
	}

	/**
	 * Constructor to be used with a JSONObject. (parsing JSON)
	 *
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public ElementGroup(final JSONObject obj) {
		super();
		// Base tags are read before the children, so the group's own data is set even if the
		// "elements" array fails to parse.
		parseBaseJsonTags(obj);
		try {
			JSONArray jsArray = obj.getJSONArray("elements");
			elemek = PCBElementFactory.createElementList(jsArray);
			for (PCBelement i : elemek) {
				// Each child is raised one level. For a nested group this cascades to its own
				// children, so each element's level tracks its nesting depth.
				i.incrementLevelNumberInHierarcy();
			}
			PcbLog.d("ElementGroup", "elementlist created, size:" + elemek.size());

		} catch (JSONException e) {
			// If the "elements" key is missing, elemek keeps its empty initial list and the group
			// is built empty instead of failing.
			PcbLog.d("ElementGroup", "Error while parsing JSON" + e);
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject toJson() {
		JSONObject elementobject = new JSONObject();
		try {
			// The "element_type" tag and the "elements" array match the keys the JSON constructor
			// reads back.
			elementobject.put("element_type", "element_group");
			JSONArray arr = new JSONArray();
			for (PCBelement i : elemek) {
				arr.put(i.toJson());
			}
			elementobject.put("elements", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// appendJsonData runs outside the try, so base data is written even if a put above failed.
		appendJsonData(elementobject);
		return elementobject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JSONObject toJsonWithOffset(MetricKoordinataBase offSet) {
		JSONObject elementobject = new JSONObject();
		try {
			elementobject.put("element_type", "element_group");
			JSONArray arr = new JSONArray();
			for (PCBelement i : elemek) {
				// The offset goes to every child. The group has no coordinates of its own, so its
				// base data is appended unshifted.
				arr.put(i.toJsonWithOffset(offSet));
			}
			elementobject.put("elements", arr);
		} catch (JSONException e) {
			e.printStackTrace();
			PcbLog.d("ElementGroup", "error:" + e);
		}
		appendJsonData(elementobject);
		return elementobject;
	}

	public void addToGroup(PCBelement element) {
		// The level goes up even when elemek is null. Example: A is added to G1 (A at +1), then G1
		// is added to G2; G1's cascade raises A again, to +2. This method does not touch
		// PCB.pcbelementlist.
		element.incrementLevelNumberInHierarcy();
		if (elemek != null) {
			elemek.add(element);
		}
	}

	@Override
	public void add() {
		// An empty group returns early, so it is never placed into pcbelementlist.
		if (elemek == null || elemek.isEmpty()) {
			return;
		}
		// The children's own add runs first, so the removal loop below can take them back out of
		// the shared list.
		for (PCBelement i : elemek) {
			i.add();
		}
		/* A belso elemeket eltavolitjuk a pcbelementlist-bol,
		 * majd a csoportot adjuk hozza.
		 */

		for (PCBelement i : elemek) {
			PCB.pcbelementlist.remove(i);
		}

		// List.remove(Object) removes only the first equal entry per child. The group is then
		// appended to the end of the list.
		PCB.pcbelementlist.add(this);
	}

	@Override
	public void snapToGrid() {
		// An empty group is left unmoved. Otherwise the reference element's metric position is
		// snapped, and the difference moves every child. Example: if pixelRaszterre maps 3.7 to
		// 4.0, the group shifts by 0.3 metric units in X.
		if (elemek.size() > 0) {
			PCBelement firstRasterElement = getFirstRasterElement();

			Float elsoX = firstRasterElement.getElsoMetricX();
			Float elsoY = firstRasterElement.getElsoMetricY();

			Float ujElsoX = PCB.pixelRaszterre(elsoX, PCB.getRasterSize());
			Float ujElsoY = PCB.pixelRaszterre(elsoY, PCB.getRasterSize());

			Float eltolasX = ujElsoX - elsoX;
			Float eltolasY = ujElsoY - elsoY;

			// moveWithOffset takes pixel values, so the metric shift is converted first.
			// applyMovements must follow to commit the move.
			moveWithOffset(PCB.metricToPixel(eltolasX), PCB.metricToPixel(eltolasY));
			applyMovements();
		}
	}

	/**
	 * Requires a non-empty elemek, because the fallback calls get(0); the shown callers check the
	 * size first. A fallback child that is itself a group gives its own reference element through
	 * its getElso methods.
	 */
	private PCBelement getFirstRasterElement() {
		PCBelement kesz = getFirstRasterElementRecursive();
		if (kesz == null) {
			// Ha nem talalunk forrpontot vagy SMD padot, az elso elemet hasznaljuk
			kesz = elemek.get(0);
		}
		return kesz;
	}

	/**
	 * Direct children are checked for a MetricForrpont or SMDPad before any nested group is
	 * entered. Example: for [group{pad}, forrpont] the forrpont is returned, not the pad. Returns
	 * null when no pad exists at any depth.
	 */
	private PCBelement getFirstRasterElementRecursive() {
		PCBelement ret = null;
		for (PCBelement element : elemek) {
			if (element instanceof MetricForrpont) {
				return element;
			}
			if (element instanceof SMDPad) {
				return element;
			}
		}
		for (PCBelement element : elemek) {
			if (element instanceof ElementGroup) {
				ret = ((ElementGroup) element).getFirstRasterElementRecursive();
				if (ret != null) {
					return ret;
				}
			}
		}
		return ret;
	}

	@Override
	public float getElsoMetricX() {
		// An empty or null list gives 0, and getLastCoord then reports (0, 0).
		if (elemek != null && elemek.size() > 0) {
			PCBelement first = getFirstRasterElement();
			return first.getElsoMetricX();
		}
		return 0;
	}

	@Override
	public float getElsoMetricY() {
		if (elemek != null && elemek.size() > 0) {
			PCBelement first = getFirstRasterElement();
			return first.getElsoMetricY();
		}
		return 0;
	}

	@Override
	public void delete() {
		// Only forwards delete to the children; this method does not remove the group's own entry
		// from pcbelementlist.
		if (elemek == null || elemek.size() <= 0) {
			return;
		}
		for (int i = 0; i < elemek.size(); i++) {
			elemek.get(i).delete();
		}
	}

	@Override
	public void incrementLevelNumberInHierarcy() {
		szintertek++;
		if (elemek != null && elemek.size() > 0) {

			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).incrementLevelNumberInHierarcy();
			}
		}
	}

	@Override
	public void decrementLevelNumberInHierarcy() {
		szintertek--;
		if (elemek != null && elemek.size() > 0) {

			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).decrementLevelNumberInHierarcy();
			}
		}
	}

	@Override
	public boolean isInsideRectangle(float x1, float y1, float x2, float y2) {
		// True only if every child is inside the rectangle. The loop keeps going after a miss, and
		// an empty group gives true.
		boolean osszesElelemBentVanECimkeben = true;
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (!elemek.get(i).isInsideRectangle(x1, y1, x2, y2)) {
					osszesElelemBentVanECimkeben = false;
				}
			}
		}
		return osszesElelemBentVanECimkeben;
	}

	@Override
	public void select() {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).select();
			}
		}
		// The group's own flag is set after the children, so the group and its children end up
		// selected together.
		setKivanejelolve(true);
	}

	@Override
	public void deSelect() {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).deSelect();
			}
		}
		setKivanejelolve(false);
	}

	@Override
	public void moveWithOffset(float xoffset, float yoffset) {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				// Offsets are only staged here; applyMovements has to be called for them to take
				// effect.
				elemek.get(i).moveWithOffset(xoffset, yoffset);
			}
		}
	}

	@Override
	public void applyMovements() {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).applyMovements();
			}
		}
	}

	@Override
	public float getMaxXValue() {
		// An empty group returns -500000 here and 5000000 from the min methods, so a frame built
		// from it has min above max.
		float legjobb = -500000;

		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (elemek.get(i).getMaxXValue() > legjobb) {
					legjobb = elemek.get(i).getMaxXValue();
				}
			}
		}

		return legjobb;
	}

	@Override
	public float getMinXValue() {
		float legjobb = 5000000;

		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (elemek.get(i).getMinXValue() < legjobb) {
					legjobb = elemek.get(i).getMinXValue();
				}
			}
		}

		return legjobb;
	}

	@Override
	public float getMinYValue() {
		float legjobb = 5000000;

		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (elemek.get(i).getMinYValue() < legjobb) {
					legjobb = elemek.get(i).getMinYValue();
				}
			}
		}

		return legjobb;
	}

	@Override
	public float getMaxYValue() {
		float legjobb = -500000;

		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (elemek.get(i).getMaxYValue() > legjobb) {
					legjobb = elemek.get(i).getMaxYValue();
				}
			}
		}

		return legjobb;
	}

	@Override
	public void mirrorVertical(float axisMetricX) {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).mirrorVertical(axisMetricX);
			}
		}
	}

	@Override
	public void mirrorHorizontal(float axisMetricY) {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).mirrorHorizontal(axisMetricY);
			}
		}
	}

	@Override
	public void forgat(float kozeppontX, float kozeppontY, float szog) {
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				// Each child gets the same centre and angle, so the group turns rigidly about that
				// point.
				elemek.get(i).forgat(kozeppontX, kozeppontY, szog);
			}
		}
	}

	@Override
	public PCBelement getAsPCBElement() {
		return this;
	}

	@Override
	public boolean contains(float xPos, float yPos) {
		// True if any child contains the point. The loop does not stop at the first hit.
		boolean kattintsvanrajta = false;
		if (elemek != null && elemek.size() > 0) {
			for (int i = 0; i < elemek.size(); i++) {
				if (elemek.get(i).contains(xPos, yPos)) {
					kattintsvanrajta = true;
				}
			}
		}
		return kattintsvanrajta;
	}

	/**
	 * Eltavolitja az elemet a pcbelementlist-bol, azonban nem toroljuk az
	 * adattagokat.
	 *
	 * @return
	 */
	@Override
	public ArrayList<PCBelement> open() {

		ArrayList<PCBelement> torlok = new ArrayList<>();

		// The group leaves the shared list first. Each direct child is then lowered one level
		// (cascading into nested groups) and put back. elemek keeps its contents, and the returned
		// list holds the same children.
		PCB.pcbelementlist.remove(this);

		if (elemek != null && elemek.size() > 0) {

			for (int i = 0; i < elemek.size(); i++) {
				elemek.get(i).decrementLevelNumberInHierarcy();
				torlok.add(elemek.get(i));
				PCB.pcbelementlist.add(elemek.get(i));
			}
		}

		return torlok;
	}

	public MacroFrame getFrame() {
		// The bounds are pixel values converted to metric, passed as minX, maxX, minY, maxY.
		return new MacroFrame(PCB.pixelToMetric(getMinXValue()), PCB.pixelToMetric(getMaxXValue()), PCB.pixelToMetric(getMinYValue()), PCB.pixelToMetric(getMaxYValue()));
	}

	@Override
	public void saveSnapshot() {
		// Uses toJson, so the snapshot holds the whole subtree, including nested groups.
		snapshot = this.toJson();

	}

	@Override
	public JSONObject getSnapshot() {
		return snapshot;
	}

	@Override
	public void generateNewUuid() {
		// The group gets a new UUID first, then each child through its own override, which renews
		// nested subtrees too.
		super.generateNewUuid();
		if (elemek == null || elemek.size() == 0) {
			return;
		}

		for (PCBelement aElement : elemek) {
			aElement.generateNewUuid();
		}
	}

	@Override
	public MetricKoordinata getMostRelevantMetricCoord(float xPos, float yPos) {

		try {
			// The click is converted to metric so its distances match the children's metric
			// candidates. Each child's candidate is compared, and on a tie the earlier child wins.
			MetricKoordinata click = new MetricKoordinata(PCB.pixelToMetric(xPos), PCB.pixelToMetric(yPos));
			MetricKoordinata ret = elemek.get(0).getMostRelevantMetricCoord(xPos, yPos);
			for (PCBelement e : elemek) {
				MetricKoordinata current = e.getMostRelevantMetricCoord(xPos, yPos);
				if (current.getDistance(click) < ret.getDistance(click)) {
					ret = current;
				}
			}
			return ret;
		} catch (Exception ex) {
			// Any exception, such as get(0) on an empty list, falls back to the group's reference
			// coordinate.
			return getLastCoord();
		}
	}

	@Override
	public MetricKoordinata getLastCoord() {
		return new MetricKoordinata(this.getElsoMetricX(), this.getElsoMetricY());
	}

	/**
	 * Counts MetricForrpont entries on the given layer, recursing through nested groups.
	 */
	public int getNumberofTroughPointsByLayer(int layer) {
		if (elemek == null) {
			return 0;
		}
		if (elemek.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (PCBelement element : elemek) {
			if (element instanceof MetricForrpont) {
				MetricForrpont temp = (MetricForrpont) element;
				if (temp.getLayer() == layer) {
					sum++;
				}
			} else if (element instanceof ElementGroup) {
				ElementGroup temp2 = (ElementGroup) element;
				sum += temp2.getNumberofTroughPointsByLayer(layer);
			}
		}
		return sum;
	}

	/**
	 * Counts SMDPad entries on the given layer, recursing through nested groups in the same way as
	 * the through-point count.
	 */
	public int getNumberofSMDPadByLayer(int layer) {
		if (elemek == null) {
			return 0;
		}
		if (elemek.isEmpty()) {
			return 0;
		}
		int sum = 0;

		for (PCBelement element : elemek) {
			if (element instanceof SMDPad) {
				SMDPad temp = (SMDPad) element;
				if (temp.getLayer() == layer) {
					sum++;
				}
			} else if (element instanceof ElementGroup) {
				ElementGroup temp2 = (ElementGroup) element;
				sum += temp2.getNumberofSMDPadByLayer(layer);
			}
		}
		return sum;
	}

	public int getNumberOfElemetsOnSilkScreen(int layer) {
		int sum = 0;
		for (PCBelement e : elemek) {

		}
		return sum;
	}

	public boolean isOnTopSide() {
		// Compares through-points on layer 2 plus SMD pads on layer 1 against through-points on
		// layer 1 plus SMD pads on layer 2, and a tie gives true. Example: 3 through-points on
		// layer 2 and 4 SMD pads on layer 2 give 3 >= 4, so false.
		int numberOfTroughElementsOnTopSides = getNumberofTroughPointsByLayer(2);
		int numberOfTroughElementsOnBackSide = getNumberofTroughPointsByLayer(1);

		int numberOfSmdOnTopSide = getNumberofSMDPadByLayer(2);
		int numberOfSmdElementsOnBackSide = getNumberofSMDPadByLayer(1);

		if (numberOfTroughElementsOnTopSides + numberOfTroughElementsOnBackSide + numberOfSmdElementsOnBackSide + numberOfSmdOnTopSide == 0) {
			// Nincs forrpont es SMD pad: a 3. es 4. reteg elemei dontenek
			int numberOfSilkTopLayers = getNumberOfElementsPerLayer(3);
			int numberOfSilkBackLayers = getNumberOfElementsPerLayer(4);

			// With no pads at all, elements on layers 3 and 4 decide, and a tie gives true. An
			// empty group therefore returns true (0 >= 0).
			return numberOfSilkTopLayers >= numberOfSilkBackLayers;
		}

		return numberOfTroughElementsOnTopSides + numberOfSmdElementsOnBackSide >= numberOfTroughElementsOnBackSide + numberOfSmdOnTopSide;

	}

	public void setAllTroughPointToVIA() {
		for (PCBelement element : elemek) {
			if (element instanceof MetricForrpont) {
				MetricForrpont forrpont = (MetricForrpont) element;
				int layer = forrpont.getLayer();
				// Only through-points on layers 1 and 2 are set; points on any other layer are
				// left unchanged.
				if (layer == 2 || layer == 1) {
					forrpont.setIsTroughPad(true);
				}
			} else if (element instanceof ElementGroup) {
				ElementGroup grid = (ElementGroup) element;
				grid.setAllTroughPointToVIA();
			}
		}
	}

	/**
	 * Only the listed leaf types are counted; other types are ignored. The instanceof chain is
	 * checked in order, so a class matching more than one branch is counted once, in the first
	 * one. Circles read their layer through getReteg.
	 */
	public int getNumberOfElementsPerLayer(int layer) {
		int sum = 0;
		for (PCBelement element : elemek) {
			if (element instanceof MetricCircle) {
				MetricCircle circ = (MetricCircle) element;
				if (circ.getReteg() == layer) {
					sum++;

				}
			} else if (element instanceof MetricForrpont) {
				MetricForrpont forrpont = (MetricForrpont) element;
				if (forrpont.getLayer() == layer) {
					sum++;

				}
			} else if (element instanceof MetricTerulet) {
				MetricTerulet terulet = (MetricTerulet) element;
				if (terulet.getLayer() == layer) {
					sum++;

				}
			} else if (element instanceof MetricText) {
				MetricText text = (MetricText) element;
				if (text.getLayer() == layer) {
					sum++;

				}
			} else if (element instanceof SMDPad) {
				SMDPad smd = (SMDPad) element;
				if (smd.getLayer() == layer) {
					sum++;

				}
			} else if (element instanceof VezetoSav) {
				VezetoSav savelem = (VezetoSav) element;
				if (savelem.getLayer() == layer) {
					sum++;
				}
			} else if (element instanceof ElementGroup) {
				ElementGroup group = (ElementGroup) element;
				sum += group.getNumberOfElementsPerLayer(layer);
			}
		}
		return sum;
	}

	public void iterateTroughtElementsAndMoveThemToOtherSide() {
		// Each listed leaf type is moved to LayerSelection.getOtherSideLayerNumber of its current
		// layer, recursing into nested groups. Some types are read with getLayer and written with
		// setReteg.
		for (PCBelement element : elemek) {
			if (element instanceof MetricCircle) {
				MetricCircle circ = (MetricCircle) element;
				circ.setReteg(LayerSelection.getOtherSideLayerNumber(circ.getReteg()));
			} else if (element instanceof MetricForrpont) {
				MetricForrpont forrpont = (MetricForrpont) element;
				forrpont.setLayer(LayerSelection.getOtherSideLayerNumber(forrpont.getLayer()));
			} else if (element instanceof MetricTerulet) {
				MetricTerulet terulet = (MetricTerulet) element;
				terulet.setReteg(LayerSelection.getOtherSideLayerNumber(terulet.getLayer()));
			} else if (element instanceof MetricText) {
				MetricText text = (MetricText) element;
				text.setLayer(LayerSelection.getOtherSideLayerNumber(text.getLayer()));
			} else if (element instanceof SMDPad) {
				SMDPad smd = (SMDPad) element;
				smd.setLayer(LayerSelection.getOtherSideLayerNumber(smd.getLayer()));
			} else if (element instanceof VezetoSav) {
				VezetoSav savelem = (VezetoSav) element;
				savelem.setReteg(LayerSelection.getOtherSideLayerNumber(savelem.getLayer()));
			} else if (element instanceof ElementGroup) {
				ElementGroup group = (ElementGroup) element;
				group.iterateTroughtElementsAndMoveThemToOtherSide();
			}
		}
	}

	/**
	 * Flattens the tree into its non-group leaves in depth-first list order. If a nested group
	 * throws, the exception is swallowed and that subtree adds nothing.
	 */
	public List<PCBelement> getBottomElements() {
		List<PCBelement> ret = new LinkedList<>();
		for (PCBelement element : elemek) {
			if (element instanceof ElementGroup) {
				try {
					ElementGroup e = (ElementGroup) element;
					ret.addAll(e.getBottomElements());
				} catch (Exception e) {
				}
			} else {
				ret.add(element);
			}
		}
		return ret;
	}

	@Override
	public int getHighestLayerNumber() {
		// Returns the largest child value, or -1 for an empty group.
		int highest = -1;
		for (PCBelement element : elemek) {
			if (highest < element.getHighestLayerNumber()) {
				highest = element.getHighestLayerNumber();
			}
		}
		return highest;
	}

	@Override
	public boolean containsByLayer(int layer, float xPos, float yPos) {
		// Returns at the first child that contains the point on that layer.
		for (PCBelement element : elemek) {
			if (element.containsByLayer(layer, xPos, yPos)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void mapValuesForModification(PCBelement actualElement) {
		for (PCBelement element : elemek) {
			element.mapValuesForModification(actualElement);
		}
	}

	@Override
	public void setColorForConnectivityTest(boolean connected, Color color) {
		// Throws whenever connected is true, so callers must colour the children themselves. With
		// false, every child is reset with a null colour.
		if (connected) {
			throw new RuntimeException("Ugye komolyan nem akarsz egy egesz elementgroupot kiszinezni? \nKerd el a gyerekeit es szinezd azokat!");
		}
		if (!elemek.isEmpty()) {
			for (PCBelement element : elemek) {
				element.setColorForConnectivityTest(false, null);
			}
		}
	}

	@Override
	public List<MetricKoordinata> getAllSpecificCoordinates() {
		// Returns a fresh empty list on every call, so the group itself has no specific
		// coordinates.
		return new LinkedList<MetricKoordinata>();
	}

	@Override
	public ArrayList<Connectable> getConnectableItems() {
		// ConnectableContainer is tested before Connectable, so a child that is both adds its
		// contained items rather than itself. Nested groups are flattened this way.
		ArrayList<Connectable> result = new ArrayList<>();
		for (PCBelement element : elemek) {
			if (element instanceof ConnectableContainer) {
				result.addAll(((ConnectableContainer) element).getConnectableItems());
			} else if (element instanceof Connectable) {
				result.add((Connectable) element);
			}
		}
		return result;
	}

	@Override
	public boolean containsConnectableWithUUID(String checkedUUid) {
		for (PCBelement element : elemek) {
			if (element instanceof ConnectableContainer) {
				// Uses the same container-first order as getConnectableItems, and stops at the
				// first match.
				if (((ConnectableContainer) element).containsConnectableWithUUID(checkedUUid)) {
					return true;
				}
			} else if (element instanceof Connectable) {
				if (((Connectable) element).getUUIdForConnection().equals(checkedUUid)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<Sprite> getSprites() {
		// Returns null rather than an empty list, so callers must check the result before using
		// it.
		return null;
	}

	@Override
	public Float getTrackWidth() {
		return null;
	}

	@Override
	public boolean hasBreakPoint(float x, float y, boolean connectableOnly) {
		return false;
	}

	@Override
	public int getNumberofBreakPoint(float x, float y) {
		return 0;
	}

	@Override
	public void modifyBreakPoint(int index, float x, float y) {
	}

	@Override
	public void removeAllConnections() {
		// Uses the container-first order, so nested groups clear their own children. Children that
		// are neither type are skipped.
		for (PCBelement element : elemek) {
			if (element instanceof ConnectableContainer) {
				ConnectableContainer con = (ConnectableContainer) element;
				con.removeAllConnections();
			} else if (element instanceof Connectable) {
				Connectable connectable = (Connectable) element;
				connectable.removeAllConnections();
			}
		}
	}

	@Override
	public String toLogString() {
		// Only connectable or container children are listed, one per line. Container entries get a
		// space after the arrow, while plain connectables do not.
		String ret = "-> GROUP UUID: " + this.getUuid();
		for (PCBelement element : elemek) {
			if (element instanceof ConnectableContainer) {
				ConnectableContainer con = (ConnectableContainer) element;
				ret += "\n---> " + con.toLogString();
			} else if (element instanceof Connectable) {
				Connectable con = (Connectable) element;
				ret += "\n--->" + con.toLogString();
			}
		}
		return ret;
	}

	/**
	 * Recursively searching for the given element type in ElementGroup
	 *
	 * @param classOfType
	 * @return
	 */
	public PCBelement getContainedElementByType(Class classOfType) {
		if (elemek == null || elemek.isEmpty()) {
			return null;
		}
		for (PCBelement element : elemek) {
			// Matches on the exact class name, so subclasses of classOfType do not match as they
			// would with instanceof. A nested group is tested against classOfType before it is
			// searched, and the first match in depth-first list order is returned.
			if (classOfType.getName().equals(element.getClass().getName())) {
				return element;
			} else if (element instanceof ElementGroup) {
				ElementGroup group = (ElementGroup) element;
				PCBelement temp = group.getContainedElementByType(classOfType);
				if (temp != null) {
					return temp;
				}
			}
		}
		return null;
	}
}
