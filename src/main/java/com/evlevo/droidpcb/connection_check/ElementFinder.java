package com.evlevo.droidpcb.connection_check;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * This class' purpose is to locate elements on the PCB
 */
public class ElementFinder {

	public static final String LOGTAG = "ElementFinder";

	/**
	 * @return a list containing all the elements in the PCB, except the elements of the existing groups. they are instead substituted with the bottomelements of the group
	 * @param layers
	 */
	public static List<PCBelement> findAllBottomLevelElements(Integer... layers) {
		// Reads the global board list. Groups are expanded one level through getBottomElements.
		List<PCBelement> elementList = new LinkedList<PCBelement>();
		for (PCBelement element : PCB.pcbelementlist) {
			if (element instanceof ElementGroup) {
				elementList.addAll(((ElementGroup) element).getBottomElements());
			} else {
				elementList.add(element);
			}
		}
		// Filtering runs after flattening, so the layer test applies to each group member rather
		// than to the group.
		elementList = filterListByLayers(elementList, layers);
		return elementList;
	}

	/**
	 * @param list
	 * @param layers
	 * @return a filtered list containing only the elements from the given layers
	 */
	private static List<PCBelement> filterListByLayers(List<PCBelement> list, Integer[] layers) {
		// With no layers given, the list is returned unfiltered. The no-argument finders rely on
		// this to cover every layer.
		if (layers == null || layers.length == 0) {
			return list;
		}
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		List<Integer> layerList = Arrays.asList(layers);
		for (PCBelement element : list) {
			// Every element must be Layerable, or the cast throws. The Integer is compared by
			// value through equals.
			if (layerList.contains(new Integer(((Layerable) element).getLayer()))) {
				resultList.add(element);
			}
		}
		return resultList;
	}

	/**
	 * @return all the MetricForrpont elements of the board.
	 */
	public static List<PCBelement> findAllHoles() {
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		// An empty varargs call means all layers.
		List<PCBelement> bottomLevelList = findAllBottomLevelElements();
		for (PCBelement element : bottomLevelList) {
			if (element instanceof MetricForrpont) {
				resultList.add(element);
			}
		}
		return resultList;
	}

	/**
	 * @return all the MetricForrpont elements from the given layers.
	 */
	public static List<PCBelement> findAllHoles(Integer... layers) {
		// A call with no arguments resolves to the no-argument overload above, not to this one.
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		List<PCBelement> bottomLevelList = findAllBottomLevelElements(layers);
		for (PCBelement element : bottomLevelList) {
			if (element instanceof MetricForrpont) {
				resultList.add(element);
			}
		}
		return resultList;
	}

	/**
	 * @return all the elements where a connection can be made from.
	 */
	public static List<PCBelement> findAllContactElements(Integer... layers) {
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		List<PCBelement> bottomLevelList = findAllBottomLevelElements(layers);
		for (PCBelement element : bottomLevelList) {
			// Only MetricForrpont and SMDPad elements count as contact points.
			if (element instanceof MetricForrpont || element instanceof SMDPad) {
				resultList.add(element);
			}
		}
		return resultList;
	}

	/**
	 * @return all the text elements from the given layers.
	 */
	public static List<PCBelement> findAllTextElements(Integer... layers) {
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		List<PCBelement> bottomLevelList = findAllBottomLevelElements(layers);
		for (PCBelement element : bottomLevelList) {
			if (element instanceof MetricText) {
				resultList.add(element);
			}
		}
		return resultList;
	}

	/**
	 * unsets all shapes in the list
	 * 
	 * @param elementList
	 * @return the same list
	 */
	public static List<PCBelement> clearShapeGroups(List<PCBelement> elementList) {
		// Shapes are cleared in place, and the same list instance is returned. A null list passes
		// through.
		PcbLog.d(LOGTAG, "clearing shape groups ...");
		if (elementList == null) {
			return elementList;
		}
		for (PCBelement element : elementList) {
			element.clearOLShapes();
		}
		return elementList;
	}

	public static List<PCBelement> clearBoundingBoxes(List<PCBelement> elementList) {
		PcbLog.d(LOGTAG, "clearing bounding boxes ...");
		if (elementList == null) {
			return elementList;
		}
		for (PCBelement element : elementList) {
			// Bounding boxes are reset in place on every element. A null list passes through
			// unchanged.
			element.setOLBoundingBox(null);
		}
		return elementList;
	}

	public static List<PCBelement> clearDrcClones(List<PCBelement> elementList) {
		PcbLog.d(LOGTAG, "clearing drc clones ...");
		if (elementList == null) {
			return elementList;
		}
		for (PCBelement element : elementList) {
			// DRC clones are cleared in place, and the same list is returned.
			element.clearDrcClone();
		}
		return elementList;
	}

	public static List<PCBelement> removeTextElements(List<PCBelement> list) {
		// A null or empty list is returned as is. Otherwise a new list is built and the input is
		// left untouched.
		if (list == null || list.size() == 0) {
			return list;
		}
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		for (PCBelement element : list) {
			if (!(element instanceof MetricText)) {
				resultList.add(element);
			}
		}
		return resultList;
	}

}
