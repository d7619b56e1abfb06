/*
 * Carries no fields or methods, so an instance conveys only its type.
 */
package com.pelmeren.menu.libraries.model.pojo.events;

public class LibraryRootSelectedEvent {
}
