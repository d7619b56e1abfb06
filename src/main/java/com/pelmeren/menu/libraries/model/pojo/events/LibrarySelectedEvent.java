/*
 * Wraps one PCB_Library reference in a public, mutable field that the constructor sets, so whoever
 * receives the event reads the library straight from that field.
 */
package com.pelmeren.menu.libraries.model.pojo.events;

import com.pelmeren.dao.PCB_Library;

public class LibrarySelectedEvent {

    // --------------------------------------------------------------------------------- FIELDS
    public PCB_Library selectedLibrary;

    // --------------------------------------------------------------------------------- CTORS
    public LibrarySelectedEvent(PCB_Library selectedLibrary)
    {this.selectedLibrary = selectedLibrary;}
}
