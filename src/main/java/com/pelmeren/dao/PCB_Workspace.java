/*
 * Plain holder for one workspace row: a nullable Long id plus name and path strings.
 * PCB_WorkspaceDao builds it from cursor columns and reads its getters back when binding
 * statements.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__WORKSPACE".
 * A workspace directory of the older file-based projects.
 */
public class PCB_Workspace {

    /**
     * Null until the row is inserted; PCB_WorkspaceDao.updateKeyAfterInsert then sets it to the
     * SQLite row id, and hasKey reports whether it is set.
     */
    private Long id;
    private String name;
    private String path;

    public PCB_Workspace() {
    }

    public PCB_Workspace(Long id) {
        this.id = id;
    }

    public PCB_Workspace(Long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
