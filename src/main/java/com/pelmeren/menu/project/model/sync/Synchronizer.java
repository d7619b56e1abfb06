package com.pelmeren.menu.project.model.sync;

import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ServerUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * This class helps to implement synchronization algorithm.
 */
public class Synchronizer {
    /**
     * Stateless singleton; projects in two lists are matched by UUID only.
     */
    private static final String LOGTAG = "Synchronizer";

    private static Synchronizer ourInstance = new Synchronizer();

    public static Synchronizer getInstance() {
        return ourInstance;
    }

    private Synchronizer() {
    }

    /**
     * Remote-only projects become persistable with ids cleared, local-only ones pushable. A
     * project with a null UUID never matches, so a local one is always pushable and a remote one
     * always persistable. Remote model objects passed in are modified in place.
     */
    public ResultHolder snychronizeLists(List<ProjectModel> localProjects, List<ProjectModel> remoteProjects) {
        ResultHolder resultHolder = new ResultHolder();
        //======== INIT, BASIC OPERATIONS ===========
        //all remote OBJECTS not in local as PERSISTABLE
        resultHolder.getPersistableList().addAll(prepareListForPersisting(getObectsOnlyInListA(remoteProjects, localProjects)));
        //all local OBJECTS not in remote as PUSHABLE
        resultHolder.getPushableList().addAll(getObectsOnlyInListA(localProjects, remoteProjects));

        //======== COMPLEX BY VERSION  ===========
        for (ProjectModel localSingle : localProjects) {
            // Only projects present on both sides reach compareProjects.
            ProjectModel foundOnRemote = findByUuid(remoteProjects, localSingle.getUuid());
            if (foundOnRemote != null) {
                SingleResultType resultType = compareProjects(localSingle, foundOnRemote);
                if (SingleResultType.PERSISTABLE.equals(resultType)) {
                    resultHolder.getPersistableList().add(prepareSingleModelForPersisting(localSingle, foundOnRemote));
                }
                if (SingleResultType.PUSHABLE.equals(resultType)) {
                    resultHolder.getPushableList().add(localSingle);
                }
                if (SingleResultType.STILL.equals(resultType)) {
                    resultHolder.getUnchangedList().add(localSingle);
                }
                if (SingleResultType.CONFLICT.equals(resultType)) {
                    resultHolder.getConflictList().add(localSingle);
                }
            } else {
                //NOOP
                //we are not dealing with this case! it was solved in previous steps!
            }
        }

        return resultHolder;
    }

    /**
     * performs the comparison of one object, decides which action should follow after
     */
    public SingleResultType compareProjects(ProjectModel local, ProjectModel remote) {
        //======== VERSION CHECKING RUN =============
        if (local.getVersion() < remote.getVersion() && local.getLastModified().before(remote.getLastModified())) {
            // Version and timestamp must point the same way. Local v3 at t=10 against remote v5 at
            // t=11 gives PERSISTABLE, while local v3 at t=12 against remote v5 at t=11 falls
            // through to CONFLICT. Versions must not be null, since the comparison unboxes them.
            return SingleResultType.PERSISTABLE;
        } else if (local.getVersion() > remote.getVersion() && local.getLastModified().after(remote.getLastModified())) {
            return SingleResultType.PUSHABLE;
        } else if (local.getVersion().equals(remote.getVersion()) &&
                ServerUtils.isTimeDifferenceLessThen1sec(local.getLastModified(), remote.getLastModified())) {
            // Equal versions still conflict when ServerUtils finds the timestamps too far apart.
            return SingleResultType.STILL;
        } else {
            // Any mixed signal lands here, such as a higher version with an older timestamp.
            return SingleResultType.CONFLICT;
        }
    }

    /**
     * Extracts the projects present in listA but not in listB
     */
    private List<ProjectModel> getObectsOnlyInListA(List<ProjectModel> listA, List<ProjectModel> listB) {
        List<ProjectModel> result = new LinkedList<ProjectModel>();
        for (ProjectModel localSingle : listA) {
            ProjectModel foundOnRemote = findByUuid(listB, localSingle.getUuid());
            if (foundOnRemote == null) {
                result.add(localSingle);
            }
        }
        return result;
    }

    /**
     * Looks for the element in a list
     *
     * @return null if not found object
     */
    private ProjectModel findByUuid(List<ProjectModel> projects, String uuid) {
        for (ProjectModel model : projects) {
            //this is the older projects from local DB which did not have the UUIDs
            if (model.getUuid() != null && model.getUuid().equals(uuid)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Makes sure the new objects are really inserted. For this we need to remove the old ids
     */
    private List<ProjectModel> prepareListForPersisting(List<ProjectModel> persistableList) {
        for (ProjectModel single : persistableList) {
            // The remote objects themselves are changed, and the same list is returned.
            single.setId(null);
        }
        return persistableList;
    }

    /**
     * Takes the newer remote copy of the project and gives it the id of the old local one
     */
    private ProjectModel prepareSingleModelForPersisting(ProjectModel oldLocal, ProjectModel newRemote) {
        // Keeps the local row id so the newer remote copy overwrites that row. The owner becomes
        // the logged-in user, who must be available here.
        newRemote.setId(oldLocal.getId());
        newRemote.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
        return newRemote;
    }

    /**
     * @return objects existing on list A and list B
     */
    public List<ProjectModel> getObectsFromListAPresentInListB(List<ProjectModel> a, List<ProjectModel> b) {
        List<ProjectModel> result = new LinkedList<ProjectModel>();
        // A null for either list gives an empty result.
        if (a != null && b != null) {
            for (ProjectModel localSingle : a) {
                ProjectModel foundOnRemote = findByUuid(b, localSingle.getUuid());
                if (foundOnRemote != null) {
                    result.add(localSingle);
                }
            }
        }
        return result;
    }
}
