/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pelmeren.menu.libraries.model.sync;

public class AsyncLibraryLoader {
}
