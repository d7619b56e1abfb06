/*
 * Sorts local and remote copies of models into four lists: persist locally, push to the server,
 * leave unchanged, or flag as a conflict. Items are paired by uuid. Remote-only items go to
 * persisting and local-only ones to pushing. Each matched pair is classified by comparing version
 * and last-modified time. The typed entry points only copy their lists into Synchronizable lists
 * before calling the shared routine, and remote objects placed in the persistable list have their
 * ids rewritten in place.
 */
package com.pelmeren.menu.synchronizable;

import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.sync.SingleResultType;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ServerUtils;

import java.util.LinkedList;
import java.util.List;

public class ListSynchronizer {

    /**
     * Eagerly created single instance; the class has no other fields, so all callers share this
     * stateless instance.
     */
    private static ListSynchronizer ourInstance = new ListSynchronizer();

    public static ListSynchronizer getInstance() {
        return ourInstance;
    }

    private ListSynchronizer() {
    }

    public SynchronizableResultHolder snychronizeProjectLists(List<ProjectModel> localProjects, List<ProjectModel> remoteProjects) {
        // Copying into new LinkedLists widens the element type to Synchronizable; the caller's
        // lists are left untouched, though the element objects are shared.
        List<Synchronizable> locProjs = new LinkedList<>(localProjects);
        List<Synchronizable> remoteProjs = new LinkedList<>(remoteProjects);

        return snychronizeLists(locProjs, remoteProjs);
    }

    public SynchronizableResultHolder snychronizeLibraryLists(List<LibraryModel> localLibs, List<LibraryModel> remoteLibs) {
        List<Synchronizable> locLibs = new LinkedList<>(localLibs);
        List<Synchronizable> remoteLibsList = new LinkedList<>(remoteLibs);

        return snychronizeLists(locLibs, remoteLibsList);

    }

    public SynchronizableResultHolder snychronizeLists(List<Synchronizable> localProjects, List<Synchronizable> remoteProjects) {
        SynchronizableResultHolder result = new SynchronizableResultHolder();
        // Remote-only items have their ids cleared before being queued, so they enter the
        // persistable list without any id.
        result.getPersistableList().addAll(prepareListForPersisting(getObectsOnlyInListA(remoteProjects, localProjects))); //Persist remote projects on local shelf
        result.getPushableList().addAll(getObectsOnlyInListA(localProjects, remoteProjects)); //Push local projects to server

        // Each local item with a remote uuid match lands in exactly one of the four lists, since
        // compareProjects returns one value per pair; local items without a match were already
        // handled above.
        for (Synchronizable localProject : localProjects) {
            Synchronizable remoteP = findByUuid(remoteProjects, localProject.getUuid());
            if (remoteP != null) {
                SingleResultType singleResultType = compareProjects(localProject, remoteP);
                if (SingleResultType.PERSISTABLE.equals(singleResultType)) {
                    // For a newer remote copy, the remote object itself is queued, carrying the
                    // local id and the logged-in user's id.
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
            }
        }
        return result;
    }

    public SingleResultType compareProjects(Synchronizable a, Synchronizable b) {

        // Version and time must point the same way. Local version 3 modified at 10:00 against
        // remote version 4 modified at 10:05 gives PERSISTABLE, while local version 3 modified at
        // 10:10 against that same remote falls through to CONFLICT.
        if (a.getVersion() < b.getVersion() && a.getLastModified().before(b.getLastModified())) {
            return SingleResultType.PERSISTABLE;
        }
        if (a.getVersion() > b.getVersion() && a.getLastModified().after(b.getLastModified())) {
            return SingleResultType.PUSHABLE;
        }
        // Equal versions count as unchanged only when ServerUtils.isTimeDifferenceLessThen1sec
        // accepts the two timestamps; equal versions that fail that check end up as a conflict.
        if (a.getVersion().equals(b.getVersion()) && ServerUtils.isTimeDifferenceLessThen1sec(a.getLastModified(), b.getLastModified())) {
            return SingleResultType.STILL;
        }
        return SingleResultType.CONFLICT;
    }

    /**
     * Returns the items of a whose uuid has no match in b, in a's order; items with a null uuid
     * never match and so are always returned. Each lookup scans b, so cost grows with the product
     * of the two list sizes.
     */
    private List<Synchronizable> getObectsOnlyInListA(List<Synchronizable> a, List<Synchronizable> b) {
        List<Synchronizable> result = new LinkedList<>();
        for (Synchronizable obj1 : a) {
            Synchronizable obj2 = findByUuid(b, obj1.getUuid());
            if (obj2 == null) {
                result.add(obj1);
            }
        }
        return result;
    }

    /**
     * Returns the first item whose uuid equals the given one, or null; items with a null uuid are
     * skipped, and a null argument matches nothing because String.equals(null) is false.
     */
    private Synchronizable findByUuid(List<Synchronizable> projects, String uuid) {
        for (Synchronizable p : projects) {
            if (p.getUuid() != null && p.getUuid().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Clears ids in place on the passed objects and returns that same list, not a copy.
     */
    private List<Synchronizable> prepareListForPersisting(List<Synchronizable> objects) {
        for (Synchronizable p : objects) {
            p.setId(null);
        }
        return objects;
    }

    private Synchronizable prepareSingleModelForPersisting(Synchronizable local, Synchronizable remote) {
        // Dereferences getPcbUser(), so a user must already be held by LoginDataHolder when a pair
        // is classified PERSISTABLE.
        remote.setId(local.getId());
        remote.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
        return remote;
    }


    /**
     * Returns, in listA's order, the items whose uuid appears in listB; a null list on either side
     * gives an empty list.
     */
    public List<Synchronizable> getObectsFromListAPresentInListB(List<Synchronizable> listA, List<Synchronizable> listB) {
        List<Synchronizable> result = new LinkedList<>();
        if (listA != null && listB != null) {
            for (Synchronizable obj1 : listA) {
                Synchronizable obj2 = findByUuid(listB, obj1.getUuid());
                if (obj2 != null) {
                    result.add(obj1);
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
