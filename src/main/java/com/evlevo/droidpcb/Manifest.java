/*
 * Holds the full name of the app's C2D_MESSAGE permission.
 */
package com.evlevo.droidpcb;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.evlevo.droidpcb.permission.C2D_MESSAGE";
	}
}
