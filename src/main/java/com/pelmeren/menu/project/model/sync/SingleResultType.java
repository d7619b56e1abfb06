/*
 * These are the outcomes of comparing one local project with its remote counterpart.
 */
package com.pelmeren.menu.project.model.sync;

public enum SingleResultType {
    PERSISTABLE,
    PUSHABLE,
    STILL,
    CONFLICT,
    DELETE_LOCALY,
    DELETE_ON_REMOTE
}
