/*
 * Callback interface through which an implementer receives an image's Uri.
 */
package com.pelmeren.menu;

import android.net.Uri;

public interface ImageReciever {
	public void onRecieveImage(Uri imageUri);
}
