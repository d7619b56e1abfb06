/*
 * Holds two nested enums: three library request types and the Images values TRUE and FLASE.
 */
package com.pelmeren.menu.libraries.model;

public class LibraryRequest {
  public enum Type {USER_LIBS, PURCHASED_LIBS, AVAILABLE_LIBS}
  public enum Images {TRUE, FLASE}
}
