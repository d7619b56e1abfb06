/*
 * Reconciles the libraries of one type between the local database and the server, then the
 * components of each library it acts on. synchronizeLibraries must run off the UI thread. It loads
 * both lists and returns the network list unchanged for CLOUD. For OWN it first aligns the uuid of
 * an active just-created library, then passes both lists to ListSynchronizerV2, whose result
 * splits items into delete-locally, delete-on-remote, persistable and pushable lists. OWN and
 * JUST_CREATED act on all four lists in both directions. DEFAULT removes pushable items locally
 * instead of pushing them, deletes remote libraries without touching their components, and never
 * deletes components on the server.
 */
package com.pelmeren.menu.libraries.model.sync;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.synchronizable.ListSynchronizerV2;
import com.pelmeren.menu.synchronizable.SynchronizableResultHolderV2;
import com.pelmeren.menu.synchronizable.SynchronizableV2;
import com.pelmeren.util.ThreadHelper;

import java.util.List;

public class SmartLibrarySynchronizerV2
{
    private static final String LOGTAG = "SmartLibrarySynchronizerV2";

    // -- SINGLETON

    private static SmartLibrarySynchronizerV2 ourInstance;

    /**
     * Creates the shared instance on first call; it holds no state of its own.
     */
    public static SmartLibrarySynchronizerV2 getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new SmartLibrarySynchronizerV2();
        }
        return ourInstance;
    }

    // -- methods

    public List<LibraryModel> synchronizeLibraries(LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "[synchronizeLibraries] started...");

        // step 0 : pre-check
        if (ThreadHelper.isOnUI())
        {
            // On the UI thread the caller gets null, the same value as for a network failure, so
            // the loader cannot tell the two apart.
            PcbLog.d(LOGTAG, "method [synchronizeLibraries] called from UI thread. ILLEGAL ACCESS! exiting ...");
            return null;
        }

        // step 1 : fetch libraries
        List<LibraryModel> localLibs = LibraryRepository.getInstance().loadAllStateLibrariesFromDb(type);

        // A null list from this call means a network error. An empty list is still synchronized,
        // so local libraries can end up deleted or pushed.
        List<LibraryModel> networkLibs = LibraryRepository.getInstance().pullLibListV2(type);

        // Exit condition
        if (networkLibs == null)
        {
            PcbLog.d(LOGTAG, "network error. Nothing to synchronize. exiting ...");
            return null;
        }

        // cloud libraries are returned without synchronization
        if (LibraryModel.Type.CLOUD.equals(type))
        {
            // For CLOUD nothing is written or reconciled; the caller draws this list directly.
            return networkLibs;
        }

        PcbLog.d(LOGTAG, "Library lists loaded. [type:" + type + "] [local:" + localLibs.size() + "] [network:" + networkLibs.size() + "]");


        // step 2 : handle just created library
        handleJustCreated(type, localLibs, networkLibs);

        // step 3 : perform library lists synchronization
        SynchronizableResultHolderV2 result = ListSynchronizerV2.getInstance().snychronizeLibraryLists(localLibs, networkLibs);

        // step 4 : perform library operations
        if (LibraryModel.Type.OWN.equals(type) || LibraryModel.Type.JUST_CREATED.equals(type))
        {
            // The loader maps JUST_CREATED to OWN before calling, but a direct caller passing
            // JUST_CREATED also gets the OWN treatment, without the uuid alignment.
            syncAsOwn(result, type);
        }
        if (LibraryModel.Type.DEFAULT.equals(type))
        {
            syncAsDefault(result, type);
        }

        // For synchronized types the result lives in the database, so the caller must reload from
        // there instead of using the return value.
        return null;
    }


    /**
     * Every remote delete, pull and push is followed by component reconciliation for that library.
     * Local deletes remove the components with the library, so they need no component step.
     */
    private void syncAsOwn(SynchronizableResultHolderV2 result, LibraryModel.Type type)
    {
        // # local lib
        // delete all local
        removeLocalLibrariesAndItsComponentsFromLocalDatabase(result.getDeleteLocalyList());

        // # remote lib
        // delete all remote
        deleteLibrariesOnRemoteAndSyncComponents(result.getDeleteOnRemoteList(), type);

        // pull all persisted
        pullLibrariesAndSyncComponents(result.getPersistableList(), type);

        // push all pushable
        pushLibrariesAndSyncComponents(result.getPushableList(), type);

    }

    /**
     * Libraries that exist only locally are discarded rather than uploaded. Libraries marked for
     * remote deletion are deleted there without reconciling their components.
     */
    private void syncAsDefault(SynchronizableResultHolderV2 result, LibraryModel.Type type)
    {
        // # local lib
        // delete all local
        removeLocalLibrariesAndItsComponentsFromLocalDatabase(result.getDeleteLocalyList());
        // delete all pushable
        removeLocalLibrariesAndItsComponentsFromLocalDatabase(result.getPushableList());

        // # remote lib
        // without components delete all ondelete
        deleteLibrariesOnRemoteWithoutSyncComponents(result.getDeleteOnRemoteList(), type);
        // pull all persisted
        pullLibrariesAndSyncComponents(result.getPersistableList(), type);
    }


    /**
     * Each item is cast to LibraryModel, so the result holder must contain only libraries here. A
     * ClassCastException would abort the whole sync.
     */
    private void removeLocalLibrariesAndItsComponentsFromLocalDatabase(List<SynchronizableV2> l)
    {
        PcbLog.d(LOGTAG, "deleting local libs " + l.size());
        for (SynchronizableV2 s : l)
        {
            LibraryModel lib = (LibraryModel) s;
            LibraryRepository.getInstance().forceRemoveFromDatabaseWithComponents(lib);
        }
    }


    private void deleteLibrariesOnRemoteAndSyncComponents(List<SynchronizableV2> l, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "deleting on remote " + l.size() + " ...");
        for (SynchronizableV2 s : l)
        {
            LibraryModel lib = (LibraryModel) s;
            LibraryRepository.getInstance().deleteRemote(lib);
            syncLibraryComponents(lib, type);
        }
    }

    private void deleteLibrariesOnRemoteWithoutSyncComponents(List<SynchronizableV2> l, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "deleting on remote " + l.size() + " ...");
        for (SynchronizableV2 s : l)
        {
            LibraryModel lib = (LibraryModel) s;
            LibraryRepository.getInstance().deleteRemote(lib);
        }
    }

    /**
     * The pull fetches by uuid, and component reconciliation then uses the library object from the
     * result list, not the freshly pulled one.
     */
    private void pullLibrariesAndSyncComponents(List<SynchronizableV2> l, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "pulling " + l.size() + " libraries from server ...");
        for (SynchronizableV2 s : l)
        {
            LibraryModel lib = (LibraryModel) s;
            LibraryRepository.getInstance().pullLibV2(lib.getUuid(), type);
            syncLibraryComponents(lib, type);
        }
    }

    private void pushLibrariesAndSyncComponents(List<SynchronizableV2> l, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "pushing " + l.size() + " libraries from server ...");
        for (SynchronizableV2 s : l)
        {
            LibraryModel lib = (LibraryModel) s;
            LibraryRepository.getInstance().pushV2(lib);
            syncLibraryComponents(lib, type);
        }
    }






    /**
     * Repeats the library-level split for one library's components. For example, under OWN a
     * component that exists only locally ends in the pushable list and is uploaded, while under
     * DEFAULT the same component is deleted locally.
     */
    private void syncLibraryComponents(LibraryModel lib, LibraryModel.Type type)
    {
        if (lib == null)
        {
            return;
        }

        List<ComponentModel> localComponents = ComponentRepository.getInstance().loadComponentsFromDb(lib);
        List<ComponentModel> networkComponents = ComponentRepository.getInstance().loadComponentsFromNetworkV2(lib);

        PcbLog.d(LOGTAG, "Component lists loaded. [lib:" + lib.toShortLogString() + "][type:" + type + "] [local:" + localComponents.size() + "] [network:" + networkComponents.size() + "]");

        // step 3 : perform component lists synchronization
        SynchronizableResultHolderV2 result = ListSynchronizerV2.getInstance().snychronizeComponentLists(localComponents, networkComponents);

        // step 4 : perform component operations
        removeLocalComponentsFromLocalDatabase(result.getDeleteLocalyList());

        // DEFAULT never deletes components on the server.
        if (!LibraryModel.Type.DEFAULT.equals(type))
        {
            deleteComponentsOnRemote(result.getDeleteOnRemoteList(), type);
        }

        pullComponents(result.getPersistableList(), type);

        if (LibraryModel.Type.DEFAULT.equals(type))
        {
            removeLocalComponentsFromLocalDatabase(result.getPushableList());
        }
        else
        {
            pushComponents(result.getPushableList(), type);
        }

    }


    private void removeLocalComponentsFromLocalDatabase(List<SynchronizableV2> listV2)
    {
        PcbLog.d(LOGTAG, "deleting local components " + listV2.size());
        for (SynchronizableV2 component : listV2)
        {
            ComponentModel componentModel = (ComponentModel) component;
            // Components are removed one at a time, not as a group with their library.
            ComponentRepository.getInstance().forceRemoveFromDatabase(componentModel, Boolean.FALSE);
        }
    }


    private void deleteComponentsOnRemote(List<SynchronizableV2> listV2, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "deleting components on remote " + listV2.size());
        for (SynchronizableV2 component : listV2)
        {
            ComponentModel componentModel = (ComponentModel) component;
            ComponentRepository.getInstance().deleteOnRemote(componentModel);
        }
    }


    private void pullComponents(List<SynchronizableV2> listV2, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "pulling components " + listV2.size());
        for (SynchronizableV2 component : listV2)
        {
            ComponentModel componentModel = (ComponentModel) component;
            // Fetched by uuid only; the local model object is used only as the source of that
            // uuid.
            ComponentRepository.getInstance().pullComponentModel(componentModel.getUuid());
        }
    }


    private void pushComponents(List<SynchronizableV2> listV2, LibraryModel.Type type)
    {
        PcbLog.d(LOGTAG, "pushing components " + listV2.size());
        for (SynchronizableV2 component : listV2)
        {
            ComponentModel componentModel = (ComponentModel) component;
            ComponentRepository.getInstance().pushComponentModel(componentModel);
        }
    }



    /**
     * For OWN, when both sides hold an active just-created library with different uuids, or a null
     * local uuid, the local library and all its components get the network uuid. Example: local
     * uuid A and network uuid B leave local as B, so both lists carry B before they are compared.
     * The updated object replaces the old entry in localLibs.
     */
    private void handleJustCreated(LibraryModel.Type type, List<LibraryModel> localLibs, List<LibraryModel> networkLibs)
    {
        if (!LibraryModel.Type.OWN.equals(type))
        {
            return;
        }
        PcbLog.d(LOGTAG, "handling JUST_CREATED case ...");
        // find the active just created library on both sides
        LibraryModel l_jc = getJustCreated(localLibs);
        LibraryModel n_jc = getJustCreated(networkLibs);

        if (l_jc == null || n_jc == null)
        {
            PcbLog.d(LOGTAG, "  :: no action needed, JUST_CREATED not present on both sides");
            return;
        }

        if (l_jc.getUuid() != null && l_jc.getUuid().equals(n_jc.getUuid()))
        {
            PcbLog.d(LOGTAG, "  :: no action needed, JUST_CREATED on both sides has a same UUID");
            return;
        }

        // if present but not equals -> replace local library uuid
        localLibs.remove(l_jc);
        l_jc = LibraryRepository.getInstance().updateLocalLibraryUUIDandAllItsComponents(l_jc, n_jc.getUuid());
        localLibs.add(l_jc);
    }

    /**
     * Returns the first entry that is JUST_CREATED and whose active flag is non-null and true, or
     * null for a null list or no match.
     */
    private LibraryModel getJustCreated(List<LibraryModel> libs)
    {
        if (libs == null)
        {
            return null;
        }

        for (LibraryModel l : libs)
        {
            if (LibraryModel.Type.JUST_CREATED.equals(l.getType()) && l.getActive() != null && l.getActive())
            {
                return l;
            }
        }
        return null;
    }

    /**
     * Unlike getJustCreated, this ignores the active flag and matches any JUST_CREATED entry.
     */
    private boolean isJustCreatedPresent(List<LibraryModel> libs)
    {
        if (libs == null)
        {
            return false;
        }

        for (LibraryModel l : libs)
        {
            if (LibraryModel.Type.JUST_CREATED.equals(l.getType()))
            {
                return true;
            }
        }
        return false;
    }


}
