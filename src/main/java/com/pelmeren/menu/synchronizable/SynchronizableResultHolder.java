/*
 * Collects the outcome of one ListSynchronizer run in four lists. Each starts empty and is filled
 * through the getters, which return the live lists rather than copies. Each setter replaces a list
 * wholesale.
 */
package com.pelmeren.menu.synchronizable;

import java.util.LinkedList;
import java.util.List;

public class SynchronizableResultHolder {
    /**
     * Receives remote-only items with cleared ids, and remote copies that carry the matching local
     * id.
     */
    private List<Synchronizable> persistableList = new LinkedList<>();
    private List<Synchronizable> unchangedList = new LinkedList<>();
    private List<Synchronizable> pushableList = new LinkedList<>();
    private List<Synchronizable> conflictList = new LinkedList<>();

    public List<Synchronizable> getPersistableList() {
        return persistableList;
    }

    public void setPersistableList(List<Synchronizable> persistableList) {
        this.persistableList = persistableList;
    }

    public List<Synchronizable> getUnchangedList() {
        return unchangedList;
    }

    public void setUnchangedList(List<Synchronizable> unchangedList) {
        this.unchangedList = unchangedList;
    }

    public List<Synchronizable> getPushableList() {
        return pushableList;
    }

    public void setPushableList(List<Synchronizable> pushableList) {
        this.pushableList = pushableList;
    }

    public List<Synchronizable> getConflictList() {
        return conflictList;
    }

    public void setConflictList(List<Synchronizable> conflictList) {
        this.conflictList = conflictList;
    }

    /**
     * Reports only the size of each list; the items themselves are not included.
     */
    public String getResultInfo() {
        return "SynchronizableResultHolder{" +
                "persistableList=" + persistableList.size() +
                ", unchangedList=" + unchangedList.size() +
                ", pushableList=" + pushableList.size() +
                ", conflictList=" + conflictList.size() +
                '}';
    }
}
