/*
 * Finds the elements that touch a chosen element, directly or through other touching elements, on
 * layers 1 and 2, and returns them in a timed CTResult. The board's bottom-level elements are
 * filtered, wrapped and split per layer into a source map. A depth-first search then grows a
 * per-layer result map from the starting element through colliding neighbours. An unused via
 * carries the search over to the other layer. The result map is finally flattened into one
 * PCBelement list.
 */
package com.evlevo.droidpcb.connection_check;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.dto.CTElementWrapper;
import com.evlevo.droidpcb.connection_check.dto.CTResult;
import com.evlevo.droidpcb.connection_check.interfaces.Layerable;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CTProcessor {

	public static final String LOGTAG = "CTProcessor";

	public CTResult checkConnections(PCBelement selectedElement) {
		PcbLog.d(LOGTAG, "started ...");
		// start() is called before getConnections and finish() after it, so getStatDuration
		// measures the search; a null list from getConnections goes to addAllElements unchanged.
		CTResult result = new CTResult().start();
		List<PCBelement> resultConnections = getConnections(selectedElement);
		result.addAllElements(resultConnections);
		result.finish();
		PcbLog.d(LOGTAG, "finished at " + result.getStatDuration() + " ms");
		return result;
	}

	private List<PCBelement> getConnections(final PCBelement selectedElement) {
		// Only layers 1 and 2 are searched; groups are already replaced by their bottom elements,
		// and text elements are dropped next so they never count as connections.
		List<PCBelement> bottomElementList = ElementFinder.findAllBottomLevelElements(1, 2);
		bottomElementList = ElementFinder.removeTextElements(bottomElementList);
		// Every element's OL shapes and OL bounding box are cleared before any range or collision
		// test below runs on it.
		bottomElementList = ElementFinder.clearShapeGroups(bottomElementList);
		bottomElementList = ElementFinder.clearBoundingBoxes(bottomElementList);
		List<CTElementWrapper> elements = transformPcbElementsToCTElementWrappers(bottomElementList);
		if (elements == null) {
			return null;
		}
		// This list holds every wrapped element on layers 1 and 2, not only the selected one.
		List<CTElementWrapper> selectedElementList = elements;
		// A via goes into both layer lists, so it can be reached from either layer.
		Map<Integer, List<CTElementWrapper>> sourceMap = separateListByLayers(selectedElementList);
		PcbLog.d(LOGTAG, "SOURCE MAP before processing ::");
		printLayerMapState(sourceMap);
		// Result lists start empty for every layer seen, plus layers 1 to 5, so resultMap.get for
		// layer 1 or 2 finds a list.
		Map<Integer, List<CTElementWrapper>> resultMap = initResultMap(selectedElementList);
		CTElementWrapper startingElement = findByPcbElement(selectedElement, selectedElementList);
		PcbLog.d(LOGTAG, "bottom level elements count:" + selectedElementList.size());
		int layer = getProperLayer(startingElement);
		try {
			// The start element is recorded first, so the recursion treats it as already visited
			// and never adds it again.
			resultMap.get(layer).add(startingElement);
			processConnectionTree(startingElement, sourceMap, resultMap, layer, 0);
		} catch (Exception e) {
			// the starting element may be missing or lie on a layer without a result list
		}
		PcbLog.d(LOGTAG, "RESULT MAP after processing ::");
		printLayerMapState(resultMap);
		// Wrappers are unpacked back to PCBelement layer by layer; a via reached on both layers
		// appears once for each layer.
		return createFinalResultList(resultMap);
	}

	private boolean containsGroup(List<CTElementWrapper> elementsInRange) {
		if (elementsInRange == null) {
			PcbLog.d(LOGTAG, "anyad");
		}
		for (CTElementWrapper wrapper : elementsInRange) {
			try {
				PCBelement linkedInstance = wrapper.getLinkedInstance();
				if (linkedInstance instanceof ElementGroup) {
					return true;
				}
			} catch (Exception e) {
				PcbLog.d(LOGTAG, "anyad 2");
			}
		}
		return false;
	}

	/**
	 * Depth-first flood fill: each element on this layer that is not yet collected, is in range of
	 * the center and collides with it is added to the layer's result list and then searched from
	 * in turn. counter grows with each hit but is only passed down. The recursion only appends to
	 * resultMap, so iterating the source list here is not disturbed.
	 */
	private void processConnectionTree(CTElementWrapper centerElement, Map<Integer, List<CTElementWrapper>> sourceMap, Map<Integer, List<CTElementWrapper>> resultMap, int layer, int counter) {
		List<CTElementWrapper> subList = sourceMap.get(layer);
		for (CTElementWrapper singleElement : subList) {
			// The && order means isOutOfRange is checked before hasCollisionWith, so distant
			// elements are skipped without a collision test.
			if (!resultMap.get(layer).contains(singleElement) && !centerElement.equals(singleElement) && !centerElement.getLinkedInstance().isOutOfRange(singleElement.getLinkedInstance())) {
				if (centerElement.hasCollisionWith(singleElement)) {
					counter++;
					resultMap.get(layer).add(singleElement);
					processConnectionTree(singleElement, sourceMap, resultMap, layer, counter);
				}
			}
		}
		// an unused via carries the search over to the other layer
		if (isVia(centerElement) && !centerElement.isViaUsed()) {
			// Marking the via used before recursing stops the call on the other layer from
			// crossing back through the same via again and again.
			centerElement.setViaUsed(true);
			int nextLayer = switchLayers(layer);
			// The via joins the other layer's result list, so it counts as already visited there
			// too.
			resultMap.get(nextLayer).add(centerElement);
			processConnectionTree(centerElement, sourceMap, resultMap, nextLayer, counter);
		}
	}

	private boolean isVia(CTElementWrapper centerElement) {
		if (centerElement.getLinkedInstance() instanceof MetricForrpont) {
			// Only MetricForrpont instances with isTroughPad true count as vias; any other element
			// gives false.
			return ((MetricForrpont) centerElement.getLinkedInstance()).isTroughPad();
		}
		return false;
	}

	private List<CTElementWrapper> transformPcbElementsToCTElementWrappers(List<PCBelement> elements) {
		if (elements == null) {
			return null;
		}
		List<CTElementWrapper> returnList = new LinkedList<CTElementWrapper>();
		for (PCBelement element : elements) {
			CTElementWrapper wrapper = new CTElementWrapper(element);
			returnList.add(wrapper);
		}
		return returnList;
	}

	/**
	 * Example: a via on layer 1 goes into the lists for keys 1 and 2, and an element that is not
	 * Layerable lands under key 999.
	 */
	private Map<Integer, List<CTElementWrapper>> separateListByLayers(List<CTElementWrapper> list) {
		Map<Integer, List<CTElementWrapper>> resultMap = new HashMap<Integer, List<CTElementWrapper>>();
		for (CTElementWrapper wrapper : list) {
			int currentLayer = getProperLayer(wrapper);
			List<CTElementWrapper> subList = getOrInitList(resultMap, currentLayer);
			subList.add(wrapper);
			if (isVia(wrapper)) {
				int secondaryLayer = switchLayers(currentLayer);
				List<CTElementWrapper> secSubList = getOrInitList(resultMap, secondaryLayer);
				secSubList.add(wrapper);
			}
		}
		return resultMap;
	}

	private List<CTElementWrapper> getOrInitList(Map<Integer, List<CTElementWrapper>> map, int layer) {
		List<CTElementWrapper> resultList = null;
		if (!map.containsKey(layer)) {
			resultList = new LinkedList<CTElementWrapper>();
			map.put(layer, resultList);
		} else {
			resultList = map.get(layer);
		}
		return resultList;
	}

	private Map<Integer, List<CTElementWrapper>> initResultMap(List<CTElementWrapper> list) {
		Map<Integer, List<CTElementWrapper>> bufferMap = new HashMap<Integer, List<CTElementWrapper>>();
		for (CTElementWrapper wrapper : list) {
			int layer = getProperLayer(wrapper);
			if (!bufferMap.containsKey(layer)) {
				List<CTElementWrapper> subList = new LinkedList<CTElementWrapper>();
				bufferMap.put(layer, subList);
			}
		}
		// Layers 1 to 5 always get a list, even when no element uses them.
		for (int i = 1; i <= 5; i++) {
			if (!bufferMap.containsKey(i)) {
				bufferMap.put(i, new LinkedList<CTElementWrapper>());
			}
		}
		return bufferMap;
	}

	/**
	 * Any failure, such as an element that is not Layerable or a null wrapper, maps to layer 999.
	 */
	private int getProperLayer(CTElementWrapper wrapper) {
		try {
			return ((Layerable) wrapper.getLinkedInstance()).getLayer();
		} catch (Exception e) {
			return 999;
		}
	}

	private List<PCBelement> transformSpriteGroupsToPcbElements(List<CTElementWrapper> connections) {
		List<PCBelement> elements = new LinkedList<PCBelement>();
		for (CTElementWrapper spriteGroup : connections) {
			elements.add(spriteGroup.getLinkedInstance());
		}
		return elements;
	}

	/**
	 * Matches by equals on the linked instance and returns null when no wrapper holds the element,
	 * for example a text element or one on another layer.
	 */
	private CTElementWrapper findByPcbElement(PCBelement element, List<CTElementWrapper> list) {
		for (CTElementWrapper wrapper : list) {
			if (wrapper.getLinkedInstance().equals(element))
				return wrapper;
		}
		return null;
	}

	/**
	 * logs the element count of every layer in the map
	 * 
	 * @param resultMap
	 */
	private void printLayerMapState(Map<Integer, List<CTElementWrapper>> resultMap) {
		StringBuilder builder = new StringBuilder();
		builder.append("Layer map state:");
		for (Integer layer : resultMap.keySet()) {
			builder.append("\n");
			builder.append("layer:" + layer);
			builder.append("  elements count:" + resultMap.get(layer).size());
		}
		PcbLog.d(LOGTAG, builder.toString());
	}

	/**
	 * Examples: 1 gives 2, 2 gives 1, and any other value, such as 999, also gives 1.
	 */
	private int switchLayers(int currentLayer) {
		if (currentLayer == 1) {
			return 2;
		} else {
			return 1;
		}
	}

	private List<PCBelement> createFinalResultList(Map<Integer, List<CTElementWrapper>> map) {
		List<PCBelement> resultList = new LinkedList<PCBelement>();
		// Iteration follows the HashMap's key order, so the order of layers in the result is not
		// fixed.
		for (int layer : map.keySet()) {
			List<CTElementWrapper> subList = map.get(layer);
			for (CTElementWrapper wrapper : subList) {
				resultList.add(wrapper.getLinkedInstance());
			}
		}
		return resultList;
	}

}
