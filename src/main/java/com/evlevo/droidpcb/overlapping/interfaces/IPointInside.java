/*
 * Contract for shapes that can test whether a coordinate lies inside them.
 */
package com.evlevo.droidpcb.overlapping.interfaces;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public interface IPointInside {
    boolean isPointInside(MetricKoordinata testPoint);
}
