/*
 * Collects the outcome of one ListSynchronizerV2 run in six lists that start empty and are filled
 * through the getters, which hand out the live lists. Besides the four kinds of the first holder,
 * it keeps items to delete locally apart from items to delete on the server.
 */
package com.pelmeren.menu.synchronizable;

import java.util.LinkedList;
import java.util.List;

public class SynchronizableResultHolderV2 {
    private List<SynchronizableV2> persistableList = new LinkedList<>();
    private List<SynchronizableV2> unchangedList = new LinkedList<>();
    private List<SynchronizableV2> pushableList = new LinkedList<>();
    private List<SynchronizableV2> conflictList = new LinkedList<>();
    /**
     * Receives local-only inactive items, and local items whose matching remote copy is also
     * inactive.
     */
    private List<SynchronizableV2> deleteLocalyList = new LinkedList<>();
    /**
     * Receives local items that are inactive while their matching remote copy is still active.
     */
    private List<SynchronizableV2> deleteOnRemoteList = new LinkedList<>();

    public List<SynchronizableV2> getPersistableList() {
        return persistableList;
    }

    public void setPersistableList(List<SynchronizableV2> persistableList) {
        this.persistableList = persistableList;
    }

    public List<SynchronizableV2> getUnchangedList() {
        return unchangedList;
    }

    public void setUnchangedList(List<SynchronizableV2> unchangedList) {
        this.unchangedList = unchangedList;
    }

    public List<SynchronizableV2> getPushableList() {
        return pushableList;
    }

    public void setPushableList(List<SynchronizableV2> pushableList) {
        this.pushableList = pushableList;
    }

    public List<SynchronizableV2> getConflictList() {
        return conflictList;
    }

    public void setConflictList(List<SynchronizableV2> conflictList) {
        this.conflictList = conflictList;
    }


    public List<SynchronizableV2> getDeleteLocalyList() {
        return deleteLocalyList;
    }

    public void setDeleteLocalyList(List<SynchronizableV2> deleteLocalyList) {
        this.deleteLocalyList = deleteLocalyList;
    }

    public List<SynchronizableV2> getDeleteOnRemoteList() {
        return deleteOnRemoteList;
    }

    public void setDeleteOnRemoteList(List<SynchronizableV2> deleteOnRemoteList) {
        this.deleteOnRemoteList = deleteOnRemoteList;
    }

    /**
     * Reports counts only. The label prefix matches the first holder's, so the two extra counts
     * are what set this output apart.
     */
    public String getResultInfo() {
        return "SynchronizableResultHolder{" +
                "persistableList=" + persistableList.size() +
                ", unchangedList=" + unchangedList.size() +
                ", pushableList=" + pushableList.size() +
                ", conflictList=" + conflictList.size() +
                ", deleteLocalyList=" + deleteLocalyList.size() +
                ", deleteOnRemoteList=" + deleteOnRemoteList.size() +
                '}';
    }
}
