/*
 * Declares toJson, which base elements implement to serialise themselves.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import org.json.JSONObject;

public interface ParserInterface {
    JSONObject toJson();
}
