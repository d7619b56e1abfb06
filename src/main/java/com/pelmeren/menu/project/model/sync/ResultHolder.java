/*
 * Collects the projects produced by comparing lists into four groups: projects to persist locally,
 * unchanged ones, ones to push and conflicting ones. Each list starts as an empty mutable
 * LinkedList, so callers can add to a getter's result directly. The setters replace the list
 * reference.
 */
package com.pelmeren.menu.project.model.sync;

import com.pelmeren.menu.project.model.ProjectModel;

import java.util.LinkedList;
import java.util.List;

public class ResultHolder {
    /**
     * The getters return this live list, not a copy, so anything added through a getter changes
     * this holder.
     */
    private List<ProjectModel> persistableList;
    private List<ProjectModel> unchangedList;
    private List<ProjectModel> pushableList;
    private List<ProjectModel> conflictList;

    public ResultHolder() {
        this.persistableList = new LinkedList<>();
        this.unchangedList = new LinkedList<>();
        this.pushableList = new LinkedList<>();
        this.conflictList = new LinkedList<>();
    }

    public List<ProjectModel> getPersistableList() {
        return persistableList;
    }

    public void setPersistableList(List<ProjectModel> persistableList) {
        this.persistableList = persistableList;
    }

    public List<ProjectModel> getUnchangedList() {
        return unchangedList;
    }

    public void setUnchangedList(List<ProjectModel> unchangedList) {
        this.unchangedList = unchangedList;
    }

    public List<ProjectModel> getPushableList() {
        return pushableList;
    }

    public void setPushableList(List<ProjectModel> pushableList) {
        this.pushableList = pushableList;
    }

    public List<ProjectModel> getConflictList() {
        return conflictList;
    }

    public void setConflictList(List<ProjectModel> conflictList) {
        this.conflictList = conflictList;
    }

}
