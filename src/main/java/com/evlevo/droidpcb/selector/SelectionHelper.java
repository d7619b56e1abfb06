/*
 * Static helpers over lists of board elements. They take the last coordinate of a list, compute
 * the bounding ContainerRectangle of a set of elements, and collect selected elements of a given
 * class. The collection either descends into selected ElementGroups or returns the group in place
 * of its matching members. The coordinate and rectangle helpers return null for a null or empty
 * list.
 */
package com.evlevo.droidpcb.selector;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.LinkedList;
import java.util.List;

public class SelectionHelper {

    /**
     * Uses only the final element of the list and asks it for its last coordinate.
     */
    public static MetricKoordinata getLastCoordFromElementList(List<PCBelement> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1).getLastCoord();
    }

    /**
     * Behaves like getLastCoordFromElementList: the list is not filtered by selection here.
     */
    public static MetricKoordinata getLastCoordFromSelectedElements(List<PCBelement> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }

        if (list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1).getLastCoord();
    }

    public static ContainerRectangle getContainerRectangleForSelection(List<PCBelement> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        // The bounds start from the first element, so no sentinel values are needed. The loop then
        // visits the first element again, which changes nothing.
        float minX = list.get(0).getMinXValue();
        float minY = list.get(0).getMinYValue();
        float maxX = list.get(0).getMaxXValue();
        float maxY = list.get(0).getMaxYValue();

        // For example, element A spanning x 0..2 and y 0..1, with element B spanning x 1..5 and y
        // -3..0, gives corners (0,-3) and (5,1).
        for (PCBelement element : list) {
            minX = (minX > element.getMinXValue()) ? element.getMinXValue() : minX;
            minY = (minY > element.getMinYValue()) ? element.getMinYValue() : minY;
            maxX = (maxX < element.getMaxXValue()) ? element.getMaxXValue() : maxX;
            maxY = (maxY < element.getMaxYValue()) ? element.getMaxYValue() : maxY;
        }

        return new ContainerRectangle(new MetricKoordinata(minX, minY), new MetricKoordinata(maxX, maxY));
    }

    public static List<PCBelement> getAllSelectedElementsByTypeFromList(List<PCBelement> list, Class clazz) {
        List<PCBelement> selectedElements = new LinkedList<PCBelement>();

        for (PCBelement element : list) {
            if (clazz.isInstance(element) && element.isSelected()) {
                selectedElements.add(element);
            }

            // Only selected groups are searched, recursively. A selected group that is itself an
            // instance of clazz is added and also has its members collected.
            if (element instanceof ElementGroup && element.isSelected()) {
                selectedElements.addAll(getAllSelectedElementsByTypeFromList(((ElementGroup) element).getElemekList(), clazz));

            }

        }
        return selectedElements;

    }

    /**
     * Scans only the top level of PCB.pcbelementlist and does not recurse into groups.
     */
    public static List<PCBelement> getAllSelectedElementsOrElementGroupByType(Class clazz) {

        List<PCBelement> list = PCB.pcbelementlist;
        List<PCBelement> selectedElements = new LinkedList<PCBelement>();

        for (PCBelement element : list) {
            if (clazz.isInstance(element) && element.isSelected()) {
                selectedElements.add(element);
            }

            // A selected group of another class stands in for its members when it contains at
            // least one element of clazz. Groups that are instances of clazz are handled by the
            // check above.
            if (element instanceof ElementGroup && !clazz.isInstance(element)) {
                ElementGroup group = (ElementGroup) element;
                if (group.isSelected() && group.getContainedElementByType(clazz) != null) {
                    selectedElements.add(group);
                }

            }

        }
        return selectedElements;

    }

}
