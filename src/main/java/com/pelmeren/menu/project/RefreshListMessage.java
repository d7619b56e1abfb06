/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.pelmeren.menu.project;

public class RefreshListMessage {}
