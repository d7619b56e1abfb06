/*
 * Sorts local and remote copies of libraries or components into lists to persist locally, push,
 * leave unchanged, delete locally or delete on the server. Items are paired by uuid and judged by
 * the active flag and last-modified time. Remote-only items are filtered to active ones, then, for
 * components, to those newer than the copy held by ComponentRepository, and queued for persisting
 * with ids cleared. Local-only items are pushed if active and marked for local deletion otherwise.
 * Matched pairs go through compareProjects, which the typed entry points reach after copying their
 * lists into SynchronizableV2 lists.
 */
package com.pelmeren.menu.synchronizable;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.project.model.sync.SingleResultType;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ServerUtils;

import java.util.LinkedList;
import java.util.List;

public class ListSynchronizerV2 {

    public static final String LOGTAG = "ListSynchronizerV2";

    /**
     * Eagerly created single instance shared by all callers; the class keeps no per-run state.
     */
    private static ListSynchronizerV2 ourInstance = new ListSynchronizerV2();

    public static ListSynchronizerV2 getInstance() {
        return ourInstance;
    }

    private ListSynchronizerV2() {
    }

    public SynchronizableResultHolderV2 snychronizeLibraryLists(List<LibraryModel> localLibs, List<LibraryModel> remoteLibs) {
        List<SynchronizableV2> locLibs = new LinkedList<>(localLibs);
        List<SynchronizableV2> remoteLibsList = new LinkedList<>(remoteLibs);
        return snychronizeLists(locLibs, remoteLibsList);
    }

    public SynchronizableResultHolderV2 snychronizeComponentLists(List<ComponentModel> localComponents, List<ComponentModel> remoteComponents) {
        List<SynchronizableV2> locComps = new LinkedList<>(localComponents);
        List<SynchronizableV2> remoteList = new LinkedList<>(remoteComponents);
        return snychronizeLists(locComps, remoteList);
    }

    public SynchronizableResultHolderV2 snychronizeLists(List<SynchronizableV2> localModelList, List<SynchronizableV2> remoteModelList) {
        SynchronizableResultHolderV2 result = new SynchronizableResultHolderV2();
        // Order matters: inactive items are dropped before the repository check, and ids are
        // cleared only on the survivors, so filtered-out remote objects keep their ids. Example:
        // remote-only A (active), B (inactive) and C (active component not newer than its stored
        // copy) leave only A to persist.
        result.getPersistableList().addAll(prepareListForPersisting(removeComponentElementsIfPresentInAnotherLib(removeInactiveElements(getObectsOnlyInListA(remoteModelList, localModelList))))); //Persist remote projects on local shelf

        List<SynchronizableV2> pushable = getObectsOnlyInListA(localModelList, remoteModelList); //Push local projects to server

        // getJustInActiveElements and getJustActiveElements test complementary conditions, so each
        // local-only item goes to exactly one of these two lists; a null active flag counts as
        // inactive.
        result.getDeleteLocalyList().addAll(getJustInActiveElements(pushable));
        result.getPushableList().addAll(getJustActiveElements(pushable));


        // Each local item with a remote uuid match lands in exactly one list, as compareProjects
        // returns a single value; if several remote items share a uuid, only the first is used.
        for (SynchronizableV2 localProject : localModelList) {
            SynchronizableV2 remoteP = findByUuid(remoteModelList, localProject.getUuid());
            if (remoteP != null) {
                SingleResultType singleResultType = compareProjects(localProject, remoteP);
                if (SingleResultType.PERSISTABLE.equals(singleResultType)) {
                    // The remote object, not the local one, is queued, carrying the local id and
                    // the logged-in user's id.
                    result.getPersistableList().add(prepareSingleModelForPersisting(localProject, remoteP));
                }
                if (SingleResultType.PUSHABLE.equals(singleResultType)) {
                    result.getPushableList().add(localProject);
                }
                if (SingleResultType.STILL.equals(singleResultType)) {
                    result.getUnchangedList().add(localProject);
                }
                if (SingleResultType.CONFLICT.equals(singleResultType)) {
                    result.getConflictList().add(localProject);
                }
                if (SingleResultType.DELETE_LOCALY.equals(singleResultType)) {
                    result.getDeleteLocalyList().add(localProject);
                }
                if (SingleResultType.DELETE_ON_REMOTE.equals(singleResultType)) {
                    result.getDeleteOnRemoteList().add(localProject);
                }
            }
        }
        return result;
    }

    /**
     * Active flags are checked before timestamps. A null flag counts as inactive, as elsewhere in
     * this class. A local item that is active against an inactive remote one falls
     * through to the timestamp rules.
     */
    public SingleResultType compareProjects(SynchronizableV2 a, SynchronizableV2 b) {

        // Example: local active=null against remote active=false gives DELETE_LOCALY, since null
        // is treated like false.
        if (!Boolean.TRUE.equals(a.getActive()) && !Boolean.TRUE.equals(b.getActive())) {
            return SingleResultType.DELETE_LOCALY;
        }

        if (!Boolean.TRUE.equals(a.getActive()) && Boolean.TRUE.equals(b.getActive())) {
            return SingleResultType.DELETE_ON_REMOTE;
        }

        // From here the local item is always active; outside the one-second window, the two checks
        // below decide by which timestamp is later.
        if (ServerUtils.isTimeDifferenceLessThen1sec(a.getLastModified(), b.getLastModified())) {
            return SingleResultType.STILL;
        }

        // Example: local 10_000 ms, remote 12_000 ms: 9_000 < 12_000, so the remote copy is taken
        // as newer and PERSISTABLE is returned.
        if (a.getLastModified().getTime() - 1000 < b.getLastModified().getTime()) {
            return SingleResultType.PERSISTABLE;
        }
        // Example: local 12_000 ms, remote 10_000 ms: 11_000 is not below 10_000, and 13_000 >
        // 10_000 gives PUSHABLE.
        if (a.getLastModified().getTime() + 1000 > b.getLastModified().getTime()) {
            return SingleResultType.PUSHABLE;
        }
        return SingleResultType.CONFLICT;
    }

    /**
     * Returns the items of a whose uuid has no match in b, in a's order; an item with a null uuid
     * is always included.
     */
    private List<SynchronizableV2> getObectsOnlyInListA(List<SynchronizableV2> a, List<SynchronizableV2> b) {
        List<SynchronizableV2> result = new LinkedList<>();
        for (SynchronizableV2 obj1 : a) {
            SynchronizableV2 obj2 = findByUuid(b, obj1.getUuid());
            if (obj2 == null) {
                result.add(obj1);
            }
        }
        return result;
    }

    /**
     * First item with an equal non-null uuid, or null; each call is a linear scan.
     */
    private SynchronizableV2 findByUuid(List<SynchronizableV2> projects, String uuid) {
        for (SynchronizableV2 p : projects) {
            if (p.getUuid() != null && p.getUuid().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Clears ids in place on the passed objects and returns the same list, not a copy.
     */
    private List<SynchronizableV2> prepareListForPersisting(List<SynchronizableV2> objects) {
        for (SynchronizableV2 p : objects) {
            p.setId(null);
        }
        return objects;
    }

    /**
     * Dereferences getPcbUser(), so a user must be held by LoginDataHolder when a pair is
     * classified PERSISTABLE.
     */
    private SynchronizableV2 prepareSingleModelForPersisting(SynchronizableV2 local, SynchronizableV2 remote) {
        remote.setId(local.getId());
        remote.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
        return remote;
    }


    /**
     * Returns, in listA's order, the items whose uuid appears in listB; a null list on either side
     * gives an empty list.
     */
    public List<SynchronizableV2> getObectsFromListAPresentInListB(List<SynchronizableV2> listA, List<SynchronizableV2> listB) {
        List<SynchronizableV2> result = new LinkedList<>();
        if (listA != null && listB != null) {
            for (SynchronizableV2 obj1 : listA) {
                SynchronizableV2 obj2 = findByUuid(listB, obj1.getUuid());
                if (obj2 != null) {
                    result.add(obj1);
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Keeps only items whose active flag is TRUE; null and false are both dropped.
     */
    private List<SynchronizableV2> removeInactiveElements(List<SynchronizableV2> items) {
        List<SynchronizableV2> result = new LinkedList<>();
        for (SynchronizableV2 item : items) {
            if (item.getActive() != null && item.getActive()) {
                result.add(item);
            }
        }
        return result;
    }

    // Components already stored locally are kept only if the incoming copy is newer than the stored one.
    private List<SynchronizableV2> removeComponentElementsIfPresentInAnotherLib(List<SynchronizableV2> items) {
        // Null or empty input is returned as is.
        if (items == null || items.size() == 0) {
            return items;
        }
        // Only the first element decides whether the repository check runs. If it is not a
        // ComponentModel, the whole list is returned unfiltered, and non-component items inside a
        // component list pass straight through.
        if (items.get(0) instanceof ComponentModel) {
            PcbLog.d(LOGTAG, "removeComponentElementsIfPresentInAnotherLib: list is of ComponentModel type");
            List<SynchronizableV2> result = new LinkedList<>();
            for (SynchronizableV2 item : items) {
                if (item instanceof ComponentModel) {
                    ComponentModel model = (ComponentModel) item;
                    // A null result means no stored component has this uuid, so the item is kept.
                    ComponentModel repositoryModel = ComponentRepository.getInstance().findByUuid(model.getUuid());
                    if (repositoryModel != null) {
                        // The comparison is strict: an incoming copy with the same timestamp as
                        // the stored one is dropped. Example: stored 10:00 and incoming 10:00
                        // drops the item, while incoming 10:01 keeps it.
                        if (model.getLastModified().after(repositoryModel.getLastModified())) {
                            result.add(item);
                        }
                    } else {
                        result.add(item);
                    }
                } else {
                    result.add(item);
                }

            }
            return result;
        } else {
            PcbLog.d(LOGTAG, "removeComponentElementsIfPresentInAnotherLib: list is NOT of ComponentModel type");
            return items;
        }
    }

    private List<SynchronizableV2> getJustActiveElements(List<SynchronizableV2> items) {
        List<SynchronizableV2> result = new LinkedList<>();
        for (SynchronizableV2 item : items) {
            if (item.getActive() != null && item.getActive()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns every item without a TRUE active flag, including those with null.
     */
    private List<SynchronizableV2> getJustInActiveElements(List<SynchronizableV2> items) {
        List<SynchronizableV2> result = new LinkedList<>();
        for (SynchronizableV2 item : items) {
            if (item.getActive() != null && item.getActive()) {
                continue;
            } else {
                result.add(item);
            }
        }
        return result;
    }
}
