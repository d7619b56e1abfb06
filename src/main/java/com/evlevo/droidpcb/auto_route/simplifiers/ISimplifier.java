/*
 * Common contract: a simplifier takes a path item and returns the simplified one.
 */
package com.evlevo.droidpcb.auto_route.simplifiers;

import com.evlevo.droidpcb.auto_route.path.PathHolder;

public interface ISimplifier
{
    PathHolder.Item simplifyPath(PathHolder.Item pathItem);
}
