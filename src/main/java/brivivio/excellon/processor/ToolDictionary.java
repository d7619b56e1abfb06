/*
 * Keeps an ordered list of distinct drill sizes, each given an id when first added. The value
 * passed to addIfNew is stored as the item's diameter, and every lookup compares against it by
 * exact float equality, so sizes that differ only in the last bit count as different tools.
 */
package brivivio.excellon.processor;

import java.util.ArrayList;

public class ToolDictionary {
    private ArrayList<ToolDictionaryItem> mToolList;

    public ToolDictionary() {
        this.mToolList = new ArrayList<ToolDictionaryItem>();
    }

    public ArrayList<ToolDictionaryItem> getToolList() {
        return mToolList;
    }

    /**
     * The id is the list size plus one, so ids run 1, 2, 3 in insertion order; e.g. adding 0.8,
     * 1.0, 0.8 creates only ids 1 and 2.
     */
    public void addIfNew(float drillRadius) {
        int newID = 1;

        if (!mToolList.isEmpty()) {
            newID = newID + mToolList.size();
        }
        if (!isInDictionary(drillRadius)) {
            mToolList.add(new ToolDictionaryItem(newID, drillRadius));
        }
    }

    /**
     * Returns -1 when no item has exactly this size.
     */
    public int getDictionaryID(float radius) {
        for (ToolDictionaryItem item : mToolList) {
            if (radius == item.getDiameter())
                return item.getId();
        }
        return -1;
    }
    /**
     * Returns null when no item has exactly this size.
     */
    public ToolDictionaryItem getDictionaryItemByDrillDiameter(float drillRadius) {
        for (ToolDictionaryItem item : mToolList) {
            if (drillRadius == item.getDiameter())
                return item;
        }
        return null;
    }

    public void clear() {
        if (mToolList != null)
            mToolList.clear();
    }

    public int getSize() {
        if (mToolList != null)
            return mToolList.size();
        else
            return -1;
    }

    private boolean isInDictionary(float drillRadius) {
        for (ToolDictionaryItem item :
                mToolList) {
            if (item.getDiameter() == drillRadius)
                return true;
        }
        return false;
    }

}
