/*
 * Contract for items that expose a string identifier through getUuid.
 */
package com.pelmeren.menu.base;

public interface CardBase {

    public String getUuid();
}
