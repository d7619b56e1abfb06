// Stand-in for AndEngine's TextOptions (org.andengine.entity.text): layout options of a text; the stand-in lays texts
// out line by line, left aligned.
package org.andengine.entity.text;

public class TextOptions {

    public TextOptions() {
    }
}
