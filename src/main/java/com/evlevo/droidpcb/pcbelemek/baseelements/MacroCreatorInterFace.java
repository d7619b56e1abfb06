/*
 * Requires a JSON form of the object with a coordinate offset added.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import org.json.JSONObject;

public interface MacroCreatorInterFace {
    JSONObject toJsonWithOffset(MetricKoordinataBase baseOffset);
}
