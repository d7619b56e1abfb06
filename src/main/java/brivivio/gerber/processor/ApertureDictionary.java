/*
 * Gives each distinct aperture a Gerber dictionary ID starting at 10, the lowest value
 * ApertureDictionaryItem accepts. Two apertures count as the same when their aperture template
 * command strings are equal. A 0.5 circle is added when the dictionary is created, so it takes ID
 * 10, and each later new aperture takes the list size plus 10.
 */
package brivivio.gerber.processor;

import brivivio.gerber.apertures.BaseAperture;
import brivivio.gerber.apertures.amperturetemplates.CircleAperture;

import java.util.ArrayList;

public class ApertureDictionary {
    private ArrayList<ApertureDictionaryItem> mApertureList;

    public ApertureDictionary() {
        mApertureList = new ArrayList<ApertureDictionaryItem>();
        addIfNew(new CircleAperture(0.5f));
    }

    public ArrayList<ApertureDictionaryItem> getApertureList() {
        return mApertureList;
    }

    /**
     * Returns the new item, or else the existing item whose template string matches. For example,
     * after the seed circle the size is 1, so the next new aperture gets ID 11 and adding it again
     * returns that same item.
     */
    public ApertureDictionaryItem addIfNew(BaseAperture amperture) {
        if (mApertureList != null && !isInDictionary(amperture)) {
            ApertureDictionaryItem item = new ApertureDictionaryItem(mApertureList.size() + 10, amperture);
            mApertureList.add(item);
            return item;
        }
        for (ApertureDictionaryItem item : mApertureList) {
            if (amperture.getCommand_Aperture_Template().equals(item.getAmperture().getCommand_Aperture_Template())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Empties the list, including the seed circle, so the next addIfNew starts again at ID 10.
     */
    public void clear() {
        if (mApertureList != null) {
            mApertureList.clear();
        }
    }

    public BaseAperture getAmpertureByID(int id) {
        for (ApertureDictionaryItem item : mApertureList) {
            if (item.getDictionaryID() == id) {
                return item.getAmperture();
            }
        }
        return null;
    }


    /**
     * Matches with BaseAperture.equals rather than by template string, unlike addIfNew. Returns -1
     * when nothing matches.
     */
    public int getAmpertureIDInDictionary(BaseAperture amperture) {
        for (ApertureDictionaryItem item : mApertureList) {
            if (item.getAmperture().equals(amperture)) {
                return item.getDictionaryID();
            }
        }
        return -1;
    }

    public int getSize() {
        if (mApertureList != null) {
            return mApertureList.size();
        }
        return -1;

    }

    private boolean isInDictionary(BaseAperture amperture) {
        for (ApertureDictionaryItem item : mApertureList) {
            if (amperture.getCommand_Aperture_Template().equals(item.getAmperture().getCommand_Aperture_Template())) {
                return true;
            }
        }
        return false;
    }
}
