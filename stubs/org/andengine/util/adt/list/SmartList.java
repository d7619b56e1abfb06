// Stand-in for AndEngine's SmartList (org.andengine.util.adt.list): the list type of an entity's children.
package org.andengine.util.adt.list;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> {

    public SmartList() {
        super();
    }

    public SmartList(final int pCapacity) {
        super(pCapacity);
    }
}
