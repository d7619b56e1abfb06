/*
 * Library loader that adds nothing to AsyncLibraryLoader.
 */
package com.pelmeren.menu.libraries.view;

import com.pelmeren.menu.libraries.model.sync.AsyncLibraryLoader;

public class AsyncUserLibraryLoader extends AsyncLibraryLoader {
}
