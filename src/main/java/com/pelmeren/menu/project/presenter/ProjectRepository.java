/*
 * Central access point for project storage. It joins a local database source and a network source
 * behind one shared instance. Loading either reads the local database, filtered by
 * SmartProjectLoader's current view state, or first synchronises with the server: projects the
 * server lists as inactive are removed locally, and Synchronizer splits the rest into lists to
 * pull, push and mark as conflicted. Saves raise the version, stamp last-modified and may push in
 * the background. A push rejected for a duplicate UUID takes the server's new UUID, and any other
 * push error marks the project conflicted. The class also builds project cards, handles trash,
 * sharing, exports and orders, and listens on the default EventBus. newInstance must run once
 * before getInstance returns anything but null.
 */
package com.pelmeren.menu.project.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dexafree.materialList.card.Action;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.pelmeren.dao.PCB_Project;
import com.pelmeren.exporter.ExporterBaseActivity;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.ImageUtils;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.project.model.ProjectDbDataSource;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.ProjectNetworkDataSource;
import com.pelmeren.menu.project.model.dto.OrderMetadata;
import com.pelmeren.menu.project.model.svg.SvgDescriptionModel;
import com.pelmeren.menu.project.model.sync.ResultHolder;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;
import com.pelmeren.menu.project.model.sync.Synchronizer;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.menu.uuid.UuidGenerator;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ThreadHelper;
import com.pelmeren.util.TransformUtils;
import com.pelmeren.util.dialogs.ErrorDialogHelper;
import com.pelmeren.util.eventbus.GerberEventMessage;
import com.pelmeren.util.eventbus.ProjectSaveEventMessage;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectRepository implements UuidGenerator.Generator {

    /**
     * Only DB reads the local database alone; NETWORK and BOTH_WITH_SYNC both take the full
     * synchronising branch of loadProjects(LoadingStrategy).
     */
    public enum LoadingStrategy {
        DB, NETWORK, BOTH_WITH_SYNC;
    }

    private static final String LOGTAG = "ProjectRepository";
    ProjectDbDataSource mProjectDbDataSource;
    ProjectNetworkDataSource mProjectNetworkDataSource;
    /**
     * Context used for toasts, resources and LoginDataHolder reinitialisation; newInstance
     * replaces it on every call, while the database source keeps the context given at
     * construction.
     */
    Context mContext;

    /**
     * Shared instance created lazily by newInstance and handed out by getInstance.
     */
    private static ProjectRepository ourInstance;

    /**
     * The first call constructs the instance, and every call then swaps in the caller's context,
     * so the most recent caller's context is the one used for UI messages.
     */
    public static ProjectRepository newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ProjectRepository(context);
        }

        ourInstance.setmContext(context);
        return ourInstance;
    }

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static ProjectRepository getInstance() {
        return ourInstance;
    }

    /**
     * Registers on the default EventBus so that onEventMessage and saveToDbFromAnywhere receive
     * messages; nothing in this class unregisters it.
     */
    private ProjectRepository(Context context) {

        PcbLog.d(LOGTAG, "creating ...");
        mProjectDbDataSource = new ProjectDbDataSource(context);
        mContext = context;
        mProjectNetworkDataSource = new ProjectNetworkDataSource();

        EventBus.getDefault().register(this);
    }

    /**
     * Returns the last activity from {@link LastActivityHolder} if there is one, otherwise the stored context.
     */
    private Context getUiCapableContext() {
        if (LastActivityHolder.getActivity() == null) {
            return mContext;
        }
        return LastActivityHolder.getActivity();
    }

    /**
     * this method save updateable versions to local database and try to push to server side
     */
    public List<ProjectModel> loadProjects() {
        PcbLog.d(LOGTAG, "loadProjects (with sync)");
        // Runs the whole synchronisation, including every network request, on the calling thread
        // before returning.
        return loadProjects(LoadingStrategy.BOTH_WITH_SYNC);
    }

    public List<ProjectModel> loadProjectsFromLocalDb() {
        PcbLog.d(LOGTAG, "loadProjects (just db)");
        return loadProjects(LoadingStrategy.DB);
    }

    public List<ProjectModel> loadProjects(LoadingStrategy loadingStrategy) {
        // Local-only path: no network access, and which rows come back depends on the view state,
        // NORMAL or SHARED_WITH_ME, with any other state returning the deleted projects.
        if (LoadingStrategy.DB.equals(loadingStrategy)) {

            if(SmartProjectLoader.State.NORMAL.equals(SmartProjectLoader.getInstance().getState())) {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadNormalProjects());
            } else if(SmartProjectLoader.State.SHARED_WITH_ME.equals(SmartProjectLoader.getInstance().getState())) {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadSharedWithMeProjects());
            } else {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadDeletedProjects());
            }
        } else {

            // Loads every local project, unfiltered by view state, and the server's project list,
            // so both sides can be compared in full.
            List<ProjectModel> dbProjects = TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadProjects());
            List<ProjectModel> networkProjectList = mProjectNetworkDataSource.loadProjectsList().getData();


            PcbLog.d(LOGTAG, "syncing projects with server ...");

            PcbLog.d(LOGTAG, "first we have to delete, what we have to delete ... (current projects in db: " + dbProjects.size() + ")");
            // Any local project that also appears in the server's INACTIVE list is removed from
            // the local database before comparison, so it is neither pulled nor pushed back.
            List<ProjectModel> deletedProjects = mProjectNetworkDataSource.loadProjectsList(ProjectModel.PROJECT_STATE.INACTIVE).getData();
            Integer deletedCount = deleteProjectFromLocalDatabase(Synchronizer.getInstance().getObectsFromListAPresentInListB(dbProjects, deletedProjects));
            // Reloads only when rows were removed. For example, with 10 local projects of which 2
            // are inactive on the server, the count is 2 and the reload leaves 8 for
            // synchronisation.
            if(deletedCount > 0){
                //we need to load new projects
                dbProjects = TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadProjects());
            }

            PcbLog.d(LOGTAG, "deletion completed ... (current projects in db: " + dbProjects.size() + ")");


            PcbLog.d(LOGTAG, "generating lists ...");
            // Synchronizer compares the two lists and returns three groups: projects to persist
            // from the server, projects to push, and projects in conflict.
            ResultHolder resultHolder = Synchronizer.getInstance().snychronizeLists(dbProjects, networkProjectList);


            // The pull, push and conflict steps all write to the database, so the result below is
            // read back from the database afterwards and reflects them, using the same view-state
            // filter as the DB branch.
            pull(resultHolder.getPersistableList());
            push(resultHolder.getPushableList());
            markAsConflicted(resultHolder.getConflictList());

            if(SmartProjectLoader.State.NORMAL.equals(SmartProjectLoader.getInstance().getState())) {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadNormalProjects());
            } else if(SmartProjectLoader.State.SHARED_WITH_ME.equals(SmartProjectLoader.getInstance().getState())) {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadSharedWithMeProjects());
            } else {
                return TransformUtils.PCB_ProjectListToProjectModelList(mProjectDbDataSource.loadDeletedProjects());
            }
        }
    }


    /**
     * Fetches each project's full server copy by UUID and saves all of them in one batch without
     * changing versions; projects with no server copy are dropped by loadProjectModelDetails.
     */
    private void pull(List<ProjectModel> projects) {
        PcbLog.d(LOGTAG, "pulling from server [" + projects.size() + "]");

        List<ProjectModel> projectModelDetailsList = loadProjectModelDetails(projects);

        saveToDb(projectModelDetailsList);
    }

    private void push(List<ProjectModel> projects) {
        PcbLog.d(LOGTAG, "pushing to server [" + projects.size() + "]");

        for (ProjectModel project : projects) {
            pushToServer(project);
        }
    }

    private void markAsConflicted(List<ProjectModel> projects) {
        PcbLog.d(LOGTAG, "marking conflicted [" + projects.size() + "]");

        for (ProjectModel project : projects) {
            markAsConflicted(project);
        }
    }

    /**
     * Sets the flag and saves without a version change. The stored flag makes pushToServer skip
     * this project until forcePushProject clears it.
     */
    private void markAsConflicted(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "marking single project as conflict [" + projectModel.toString() + "]");
        projectModel.setIsConflict(true);

        mProjectDbDataSource.save(projectModel.getPCB_Project());
    }

    /**
     * BACKGROUND thread mode keeps the network export off the posting thread. The result, an error
     * object or whatever the source returns, is reposted as a GERBER_RRESPONSE_STATE message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(GerberEventMessage message) {
        PcbLog.d(LOGTAG, "Received gerber event: " + message.toString());

        // A message without a project or without a config package is ignored, and no response
        // message is posted.
        if (message.getProjectModel() == null) {
            PcbLog.d(LOGTAG, "  - projectModel is null, EXITING.");
            return;
        }

        if (message.getGecp() == null) {
            PcbLog.d(LOGTAG, "  - briviVioConfigPackage is null, EXITING.");
            return;
        }

        BasePcbError response = mProjectNetworkDataSource.doGerberExport(message.getProjectModel(), message.getGecp().toJSON().toString(), true);
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.GERBER_RRESPONSE_STATE, null, response));
    }

    /**
     * Returns null when no local row has this UUID; otherwise it wraps the stored row in a new
     * model.
     */
    public ProjectModel findByUuid(String UUID) {
        PCB_Project pcb_project = mProjectDbDataSource.findByUuid(UUID);
        if (pcb_project == null) {
            return null;
        }
        return new ProjectModel(pcb_project);
    }

    /**
     * Returns one server copy per input project that the server still has, so the result may be
     * shorter than the input. Each copy keeps the local id and UUID, so saving it overwrites the
     * existing row, and is owned by the logged-in user.
     */
    private List<ProjectModel> loadProjectModelDetails(List<ProjectModel> listA) {
        List<ProjectModel> outList = new LinkedList<ProjectModel>();

        for (ProjectModel project : listA) {
            ProjectModel networkProject = mProjectNetworkDataSource.loadProjectModelByUuid(project.getUuid());
            if (networkProject == null) {
                continue;
            }

            //keep the local id and uuid, the user id is taken from the logged in user
            networkProject.setId(project.getId());
            networkProject.setUuid(project.getUuid());

            try {
                networkProject.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
                outList.add(networkProject);
            } catch (Exception e) {
                PcbLog.e(LOGTAG, "error while retrieving user from LDH, trying to reinit LDH and retrieve user again ...");

                // If reading the user throws, LoginDataHolder is reinitialised once and the read
                // retried. If reinitialisation fails, the project is dropped and a logout is
                // requested.
                if (LoginDataHolder.reinitialize(mContext) != null) {
                    PcbLog.e(LOGTAG, "LDH successfully reinitialized, setting up user.", e);

                    try {
                        networkProject.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
                        outList.add(networkProject);
                    } catch (Exception e1) {
                        PcbLog.e(LOGTAG, "wtf ?! LDH reinitialised, but still no PcbUser. This is wierd.", e1);
                    }

                } else {
                    PcbLog.e(LOGTAG, "LDH can't be reinitialized. ProjectModel will not be added to synchronizables. " + networkProject.toString());
                    // Posted once per failing project, so several failures in one pull post
                    // several logout messages.
                    EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DO_LOGOUT, null, null));
                }
            }
        }

        return outList;
    }

    @Deprecated
    public Long saveToDbAndIncrementVersion(PCB_Project pcb_Project) {
        // Deprecated raw-entity variant: it raises the version but does not touch last-modified,
        // type or the server. A null version counts as 1, so it is stored as 2; version 5 becomes
        // 6.
        int version = (pcb_Project.getVersion() == null) ? 1 : pcb_Project.getVersion();
        pcb_Project.setVersion(++version);

        return mProjectDbDataSource.save(pcb_Project);
    }

    /**
     * Default EventBus delivery runs this on the posting thread. It always saves as type NORMAL,
     * through the two-argument overload.
     */
    @Subscribe
    public void saveToDbFromAnywhere(ProjectSaveEventMessage message) {
        saveToDbAndIncrementVersion(message.getProjectModel(), message.isPushToServer());
    }

    /**
     * 1. increment version and update last modified
     * 2. save
     * 3. push to server if pushToServer is set
     */
    public Long saveToDbAndIncrementVersion(ProjectModel projectModel, boolean pushToServer) {
        // Forces type NORMAL, so a project of another type saved through this overload is stored
        // as NORMAL; markAsDeleted and markAsNotDeleted pass the existing type instead.
        return saveToDbAndIncrementVersion(projectModel, pushToServer, ProjectModel.ProjectType.NORMAL);
    }

    public Long saveToDbAndIncrementVersion(ProjectModel projectModel, boolean pushToServer, ProjectModel.ProjectType projectType) {
        PcbLog.d(LOGTAG, "saving single project to database [push to server: " + pushToServer + "]");
        // A null version counts as 1, so a first save stores 2. saveAs sets version 0 beforehand,
        // so a copy is stored as 1.
        int version = (projectModel.getVersion() == null) ? 1 : projectModel.getVersion();
        projectModel.setVersion(++version);
        projectModel.setLastModified(new Date());
        projectModel.setType(projectType);
        // The save comes before the push, so the model already carries its row id when
        // pushToServer may save it again with a new UUID or a conflict flag.
        Long id = saveToDb(projectModel);

        if (pushToServer) {
            pushSingleProjectWithSync(projectModel);
        }

        return id;
    }

    public Long saveToDb(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "saving single project to database [NO version update, No Push, No last modified update]");
        // Writes the row id back into the model so that later saves update the same row instead of
        // inserting a new one.
        Long id = mProjectDbDataSource.save(projectModel.getPCB_Project());
        projectModel.setId((id == null) ? null : id.intValue());
        return id;
    }

    /**
     * Increments versions for pcb_projects in input List and save list to database.
     */
    public void saveToDbAndIncrementVersion(List<ProjectModel> projects) {
        PcbLog.d(LOGTAG, "saving project list to database INCEREMNTING versions [NO SYNC with server]");
        int version;
        for (ProjectModel p : projects) {
            version = (p.getVersion() == null) ? 1 : p.getVersion();
            p.setVersion(++version);
        }

        mProjectDbDataSource.save(TransformUtils.ProjectModelListToPCB_ProjectList(projects));
    }

    /**
     * Saves projects to local storage as is -> it doesn't do versions nor last modified silly action
     * iNo sync with servers is done!
     */
    public void saveToDb(List<ProjectModel> projects) {
        PcbLog.d(LOGTAG, "saving project list to database [NO ACTIONS] [NO SYNC with server]");
        // An empty list skips the database call entirely.
        if (projects.size() > 0) {
            mProjectDbDataSource.save(TransformUtils.ProjectModelListToPCB_ProjectList(projects));
        }
    }

    public void pushSingleProjectWithSync(final ProjectModel projectModel) {
        // On the UI thread the push runs in an AsyncTask so the network call stays off the main
        // thread; elsewhere it runs synchronously, and the caller waits for it to finish.
        if (ThreadHelper.isOnUI()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PcbLog.d(LOGTAG, "new BG thread started for network communication");

                    pushToServer(projectModel);
                    return null;
                }
            }.execute();
        } else {
            pushToServer(projectModel);
        }
    }

    private void pushToServer(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "pushing project to server " + projectModel.toString());

        //projects in conflict are not pushed

        if(projectModel.getIsConflict()) {
            PcbLog.d(LOGTAG, "  - can't push because of conflict!");
            return;
        }

        BasePcbResponse response = mProjectNetworkDataSource.pushProject(projectModel);
        // A null response or one without an error counts as success, and nothing further is
        // stored.
        if (response != null && response.getError() != null) {

             /*
             * we need to update the UUID=> we got unique UUID violation, the server generated a new one
              */
            if (ErrorConstant.UUID_PROJECT_UNIQUE_ERRORCODE == response.getError().getStatus().intValue()) {

                String newUuid = response.getError().getExtraValueString("new_generated_uuid");
                PcbLog.d(LOGTAG, "new UUID [" + newUuid + "] received for project with original UUID [" + projectModel.getUuid() + "]");

             /*
              * Oooops. We've got a conflict. We're replacing UUID conflict by generating a new one.
               */
                projectModel.setUuid(newUuid);
                PcbLog.d(LOGTAG, "saving updated project to lacal database ...");
                saveToDb(projectModel);
                return;
            }

            // Any other error, whatever its status, marks the project conflicted and saves that
            // flag.
            PcbLog.d(LOGTAG, "this is conflict " + projectModel.toString());
            markAsConflicted(projectModel);
        }
    }

    /**
     * Replaces the local project with the server copy, keeping the local row id. If the server
     * returns nothing, no save and no UI refresh take place.
     */
    public void forcePullProject(final ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "FORCE Pull started [UI]");

        new AsyncTask<Void, Void, ProjectModel>() {
            @Override
            protected ProjectModel doInBackground(Void... params) {
                PcbLog.d(LOGTAG, "loading from network [BG]");
                ProjectModel networkLoadedProject = mProjectNetworkDataSource.loadProjectModelByUuid(projectModel.getUuid());
                if (networkLoadedProject == null) {
                    return null;
                }

                networkLoadedProject.setId(projectModel.getId()); //set ID to not break foreign key


                PcbLog.d(LOGTAG, "saving to db (replacing existing) [BG]");

                saveToDb(networkLoadedProject);

                return networkLoadedProject;
            }

            @Override
            protected void onPostExecute(ProjectModel project) {
                super.onPostExecute(project);

                if (project == null) {
                    PcbLog.d(LOGTAG, "forcePullProject :: uuid:" + (projectModel == null ? "NULL" : projectModel.getUuid()) + " :: response is null WHY ? -> EXITING ...");
                    return;
                }

                SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
            }
        }.execute();
    }

    /**
     * Makes the local copy win over the server. It takes the server version plus one (server
     * version 7 gives local 8), clears the conflict flag, saves, then pushes. The UI is refreshed
     * even when the server copy could not be loaded.
     */
    public void forcePushProject(final ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "FORCE Push started [UI] for " + projectModel.toString());

        new AsyncTask<Void, Void, ProjectModel>() {
            @Override
            protected ProjectModel doInBackground(Void... params) {
                PcbLog.d(LOGTAG, "loading from network [BG]");
                //load detail of the project

                ProjectModel networkProject = mProjectNetworkDataSource.loadProjectModelByUuid(projectModel.getUuid());

                if (networkProject == null) {
                    return null;
                }

                PcbLog.d(LOGTAG, "reveived version: " + networkProject.getVersion() + " [BG]");
                //local version becomes server version + 1
                projectModel.setVersion(networkProject.getVersion() + 1);
                PcbLog.d(LOGTAG, "set iConflict to false");
                projectModel.setIsConflict(false);

                PcbLog.d(LOGTAG, "saving to db [BG]");

                //save version to local storage
                saveToDb(projectModel);

                PcbLog.d(LOGTAG,  "pushing to server version: " + projectModel.getVersion() + " [BG]");
                //push to server
                pushToServer(projectModel);

                return projectModel;
            }

            @Override
            protected void onPostExecute(ProjectModel project) {
                super.onPostExecute(project);
                PcbLog.d(LOGTAG, "force push finished [UI] for " + projectModel.toString());

                SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
            }
        }.execute();
    }

    /**
     * Creates a copy of the project with the given name.
     * If config is not null, S.P.I.G. (smart preview image generator) is called with it to
     * generate a new preview image for the cloned project; null -> NO S.P.I.G. call
     */
    public ProjectModel saveAs(ProjectModel projectModel, String copyName,ImgExporterConfig config) {
        // Returns null, with no save, for a null project or a blank name. Otherwise it returns the
        // new copy after it has been saved and pushed.
        PcbLog.d(LOGTAG, "ProjectModel save as: " + copyName);

        if (projectModel == null || copyName == null || copyName.trim().equals("")) {
            return null;
        }

        ProjectModel newProject = projectModel.clone();
        // A null id makes the save insert a new row. The fresh random UUID and version 0, stored
        // as 1 by saveToDbAndIncrementVersion, keep the copy independent of the source project on
        // the server.
        newProject.setId(null);
        newProject.setCreated(new Date());
        newProject.setLastModified(new Date());
        newProject.setName(copyName);
        newProject.setUuid(UUID.randomUUID().toString());
        newProject.setVersion(0);
        newProject.setIsConflict(false);

        saveToDbAndIncrementVersion(newProject, true);

        PcbLog.d(LOGTAG, "new copy created successfully: " + newProject.toString());

        // A preview image is generated only when a config is supplied; without one the copy keeps
        // whatever image data the clone carried over.
        if(config != null) {
            PcbLog.d(LOGTAG, "calling S.P.I.G. ...");
            SmartPreviewImageGenerator.getInstance().add(newProject,config);
        } else {
            PcbLog.d(LOGTAG, "NO ImgExporterConfig supplied S.P.I.G. SKIPPED.");

        }

        return newProject;
    }

    /**
     * Builds a card tagged with the model, with three actions. The image starts the editor through
     * an EventBus message. The conflict badge is shown only while the project is flagged. The
     * context button opens a menu that depends on the view state and on the conflict flag.
     */
    public Card createCard(final ProjectModel pm) {

        Context context = getUiCapableContext();
        Card card = new Card.Builder(context)
                .setTag(pm)
                .withProvider(new CardProvider())
                .setLayout(R.layout.card_project)
                .setTitle(pm.getName())
                .setTitleColor(ContextCompat.getColor(context, R.color.textcolorPrimary))
                .setDrawable(ImageUtils.getDrawableForProjectCardFrom(mContext, pm))
                .addAction(R.id.image, new Action(context) {

                    @Override
                    protected void onRender(View view, Card card) {

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.START_EDITOR, null, pm));
                            }
                        });


                    }
                })

                .addAction(R.id.project_conflict, new Action(context) {

                    @Override
                    protected void onRender(View view, Card card) {
                        view.setVisibility((pm.getIsConflict()) ? View.VISIBLE : View.GONE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Uses the last activity rather than the card context for the
                                    // dialog; any exception while showing it is reported to
                                    // Crashlytics instead of propagating.
                                    DialogHelper.showResolveProjectConflictDialog(LastActivityHolder.getActivity(), pm);
                                } catch (Exception e) {

                                    Crashlytics.logException(e);
                                }
                            }
                        });


                    }
                })
                .addAction(R.id.menu_context, new Action(context) {
                    @Override
                    protected void onRender(@NonNull View view, @NonNull Card card) {

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View viewContext) {
                                // The menu resource is chosen per click, from the view state at
                                // that moment: shared-with-me, normal with or without conflict,
                                // and otherwise the trash menu.
                                PopupMenu popup = new PopupMenu(viewContext.getContext(), viewContext);

                                if(SmartProjectLoader.State.SHARED_WITH_ME.equals(SmartProjectLoader.getInstance().getState())) {
                                    popup.getMenuInflater().inflate(R.menu.popup_project_card_shared_with_me, popup.getMenu());
                                } else if(SmartProjectLoader.State.NORMAL.equals(SmartProjectLoader.getInstance().getState())) {
                                    if(pm.getIsConflict()) {
                                        popup.getMenuInflater().inflate(R.menu.popup_project_card_with_conflict, popup.getMenu());
                                    } else {
                                        popup.getMenuInflater().inflate(R.menu.popup_project_card_without_conflict, popup.getMenu());
                                    }
                                } else {
                                    popup.getMenuInflater().inflate(R.menu.popup_project_card_trashed, popup.getMenu());
                                }


                                //add listener
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.project_menu_edit:
                                                DialogHelper.showEditProjectDataDialog(view.getContext(), pm);

                                                break;
                                            case R.id.project_menu_undelete:
                                                undeleteProject(pm);
                                                break;
                                            case R.id.project_menu_share:

                                                // Sharing is offered only when the user's bundle
                                                // allows it; otherwise an explanatory dialog is
                                                // shown instead.
                                                if(UserBundleHelper.getInstance().canShareProjectToOthers()) {
                                                    DialogHelper.showShareToDialog(view.getContext(), pm);
                                                } else {
                                                    //show information dialog
                                                    DialogHelper.showYouCanTShareProjectToOthers(view.getContext());
                                                }

                                                break;
                                            case R.id.project_menu_permanently_remove:
                                                DialogHelper.showPermanentlyRemoveProjectConfirmDialog(view.getContext(), pm);
                                                break;

                                            case R.id.project_menu_delete:
                                                // Soft delete through the shared instance: the
                                                // project is flagged, saved, pushed and the list
                                                // refreshed before the toast appears.
                                                ProjectRepository.getInstance().deleteProject(pm);
                                                Toast.makeText(view.getContext(), mContext.getString(R.string.project_moved_to_trash), Toast.LENGTH_SHORT).show();

                                                break;
                                            case R.id.project_menu_info:
                                                DialogHelper.showProjectInfoDialog(view.getContext(), pm);

                                                break;
                                            case R.id.project_menu_conflict:

                                                DialogHelper.showResolveProjectConflictDialog(view.getContext(), pm);
                                                break;
                                        }
                                        return false;
                                    }
                                });

                                popup.show();
                            }
                        });

                    }
                })
                .endConfig()
                .build();

        return card;
    }

    /**
     * On the UI thread only the server deletion moves to the background. The local row is deleted
     * and the UI refreshed right away, without waiting for the server's answer; off the UI thread
     * all steps run in sequence.
     */
    public void deleteProjectPermanently(final ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "delete project started. [SYNCH]");

        if (ThreadHelper.isOnUI()) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    PcbLog.d(LOGTAG, "removing from server [BG]");
                    deleteFromServer(projectModel);
                    return null;
                }
            }.execute();
        } else {
            PcbLog.d(LOGTAG, "removing from server [SYNCH]");
            deleteFromServer(projectModel);
        }
        deleteFromDatabase(projectModel);

        SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
    }

    /**
     * Moves the project to trash: it is flagged deleted with a date, its version is raised, its
     * current type is kept and it is pushed.
     */
    public void deleteProject(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "delete project started. [SYNCH]");
        markAsDeleted(projectModel);

        SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
    }

    public void undeleteProject(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "undelete project started. [SYNCH]");
        markAsNotDeleted(projectModel);

        SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
    }

    public void deleteFromDatabase(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "removing from local database [SYNCH]");

        mProjectDbDataSource.deleteProject(projectModel.getPCB_Project());
    }

    public void markAsDeleted(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "marking as deleted [" + projectModel.toString() + "]");
        projectModel.setDeleted(true);
        projectModel.setDeletedDate(new Date());

        saveToDbAndIncrementVersion(projectModel, true, projectModel.getType());
    }

    /**
     * Restores only while the user's bundle allows another project. Otherwise the project stays in
     * trash, and a toast names it.
     */
    public void markAsNotDeleted(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "marking as NOT deleted [" + projectModel.toString() + "]");

        if(UserBundleHelper.getInstance().canAddNewProject()) {
            projectModel.setDeleted(false);
            projectModel.setDeletedDate(null);


            saveToDbAndIncrementVersion(projectModel, true, projectModel.getType());
            Toast.makeText(mContext, mContext.getString(R.string.project_restored_toast), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, getCantBeRestoredMessageMaxProjectCountReached(projectModel), Toast.LENGTH_SHORT).show();

        }


    }

    private String getCantBeRestoredMessageMaxProjectCountReached(ProjectModel projectModel) {
        //##name## is replaced by the project name
        return mContext.getResources().getString(R.string.TOAST_project_cant_be_restored_max_projects_limit_reached).replace("##name##", projectModel.getName());
    }

    public void deleteFromServer(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "removing from server [SYNCH]");

        mProjectNetworkDataSource.deleteProject(projectModel);
    }

    /**
     * Deletes the given projects from the local database.
     *
     * @return number of deleted projects
     */
    private Integer deleteProjectFromLocalDatabase(List<ProjectModel> objects) {
        // Null or empty input returns 0. The count rises once per delete call, without checking
        // what the database reports.
        Integer deletedCount = 0;

        if(objects == null || objects.size() == 0) {
            return deletedCount;
        }

        for(ProjectModel p : objects) {
            //delete from DB
            PcbLog.d(LOGTAG, "deleting project: " + p.getUuid());
            mProjectDbDataSource.deleteProject(p.getPCB_Project());
            deletedCount++;
        }

        return deletedCount;
    }

    @Override
    public String getNewUuid() {
        // Generation is delegated to UuidGenerator, which is given the database source.
        return UuidGenerator.getNewUuid(mProjectDbDataSource);
    }

    public int getNumberOfProjectInLocalDB() {

        try {
            // Any exception from the count query is reported as 0 projects.
            return (int) mProjectDbDataSource.countNormalProjects();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Creates a project from default data with the given name, stores it as version 2 of type
     * NORMAL, pushes it, in the background when called on the UI thread, and then asks
     * SmartProjectLoader to reload.
     */
    public void createNewProject(String desiredName) {
        ProjectModel projectModel = ProjectModel.getProjectModelWithDefaultData();
        projectModel.setName(desiredName);
        saveToDbAndIncrementVersion(projectModel, true);

        SmartProjectLoader.getInstance().loadProjects();

    }

    /**
     * Sends a generated dummy SVG description to the export endpoint in the background and only
     * logs the outcome.
     */
    public void svgExportThreadSafeDummie() {
        PcbLog.d(LOGTAG, "svgExport started. [SRC THREAD]");

        new AsyncTask<Void, Void, BasePcbError>() {

            @Override
            protected BasePcbError doInBackground(Void... voids) {
                PcbLog.d(LOGTAG, "svgExport: communicationg with server [BG]");

                return mProjectNetworkDataSource.svgExport(SvgDescriptionModel.generateDummieModel());
            }

            @Override
            protected void onPostExecute(BasePcbError basePcbError) {
                super.onPostExecute(basePcbError);

                if (basePcbError == null) {
                    PcbLog.d(LOGTAG, "svgExport: sending data to server for export finished with NO ERRORS state.");
                } else {
                    PcbLog.d(LOGTAG, "svgExport: sending data to server for export finished with id:" + basePcbError.getStatus() + " state:" + basePcbError.getMessage());
                }
            }
        }.execute();
    }

    /**
     * Runs the SVG export in the background and reports the result on the UI thread through the
     * given activity.
     */
    public void svgExportThreadSafe(final ExporterBaseActivity exporterBaseActivity, final SvgDescriptionModel sdm) {
        PcbLog.d(LOGTAG, "svgExport started. [SRC THREAD]");

        new AsyncTask<Void, Void, BasePcbError>() {

            @Override
            protected BasePcbError doInBackground(Void... voids) {
                PcbLog.d(LOGTAG, "svgExport: communicationg with server [BG]");

                return mProjectNetworkDataSource.svgExport(sdm);
            }

            @Override
            protected void onPostExecute(BasePcbError basePcbError) {
                super.onPostExecute(basePcbError);

                // A null error means success: the info dialog is tried first, and the snackbar is
                // shown only when the dialog method returns false.
                if (basePcbError == null) {
                    PcbLog.d(LOGTAG, "svgExport: sending data to server for export finished with NO ERRORS state.");

                    if (!exporterBaseActivity.showAfterExportInfoDialog()) {
                        exporterBaseActivity.showAfterExportInfoSnackbar();
                    }


                } else {
                    PcbLog.d(LOGTAG, "svgExport: sending data to server for export finished with id:" + basePcbError.getStatus() + " state:" + basePcbError.getMessage());


                    // The bundle export limit goes to the activity's own handler, and a missing
                    // network or server goes to the default handler. Every other error is shown as
                    // a long toast with its status and message.
                    if (ErrorConstant.SVG_MAX_EXPORTS_EXCEEDED_FOR_BUNDLE_ERRORCODE.equals(basePcbError.getStatus())) {

                        exporterBaseActivity.handleExportLimitExceeded(basePcbError);
                    } else {
                        //test for no internet or no server
                        if (basePcbError.getStatus().equals(ErrorConstant.NO_INTERNET_ERROR)
                                || basePcbError.getStatus().equals(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR)) {
                            DefaultErrorHandler.handleNoInternetOrNoServerErrorOnUI(exporterBaseActivity);
                            return;
                        }


                        Toast.makeText(exporterBaseActivity, mContext.getString(R.string.error_id) + basePcbError.getStatus() + ") " + basePcbError.getMessage(), Toast.LENGTH_LONG).show();
                    }


                }
            }
        }.execute();
    }

    /**
     * A null downloadable or UUID returns an UNKNOWN_ERROR without contacting the server.
     */
    public BasePcbError removeDownloadable(Downloadable downloadable) {
        if (downloadable == null || downloadable.getUuid() == null) {
            PcbLog.d(LOGTAG, "downloadable cant be removed because it's NULL or has NULL uuid.");
            return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);
        }

        return mProjectNetworkDataSource.removeDownloadable(downloadable.getUuid());
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Acts on whatever list SmartProjectLoader currently shows. Each entry goes through
     * deleteProjectPermanently, which refreshes the UI once per project.
     */
    public void emptyTrash() {
        PcbLog.d(LOGTAG,"empty trash started ...");
        List<ProjectModel> projectModels = SmartProjectLoader.getInstance().getProjectsInCurrentView();

        if(projectModels.size() == 0) {
            PcbLog.d(LOGTAG, "no items, nothing to removeLine.");
            return;
        }

        PcbLog.d(LOGTAG, projectModels.size() + "  items will be removed.");

        for(ProjectModel projectModel : projectModels) {
            deleteProjectPermanently(projectModel);
        }

    }

    /**
     * Each project is checked against the bundle limit on its own, so restoring may stop partway
     * once the limit is reached; the UI is refreshed once at the end.
     */
    public void undeleteAllFromTrash() {
        PcbLog.d(LOGTAG,"undelete all from trash started ...");
        List<ProjectModel> projectModels = SmartProjectLoader.getInstance().getProjectsInCurrentView();

        if(projectModels.size() == 0) {
            PcbLog.d(LOGTAG, "no items, nothing to undelete.");
            return;
        }

        PcbLog.d(LOGTAG, projectModels.size() + "  items will be undeleted.");

        for(ProjectModel projectModel : projectModels) {
            markAsNotDeleted(projectModel);

        }

        SmartProjectLoader.getInstance().loadProjectsFromDatabaseAndRefreshUI();
    }

    /**
     * threadsafe
     */
    public void shareProjectTo(final ProjectModel pm, final String email) {
        // Shares in the background and shows the outcome in a dialog. Missing network and missing
        // server have their own dialogs.
        new AsyncTask<Void, Void, BasePcbError>() {

            @Override
            protected BasePcbError doInBackground(Void... voids) {
                PcbLog.d(LOGTAG,"shar");
                return mProjectNetworkDataSource.shareProjectTo(email, pm.getUuid());
            }

            @Override
            protected void onPostExecute(BasePcbError basePcbError) {
                super.onPostExecute(basePcbError);

                if(basePcbError == null) {
                    //show success
                    String message = String.format(mContext.getResources().getString(R.string.project_has_been_shared_successfully), pm.getName(), email);
                    DialogHelper.showShareToResult(mContext, message);
                } else {
                    if(ErrorConstant.NO_INTERNET_ERROR == basePcbError.getStatus().intValue()) {
                        ErrorDialogHelper.getInstance().showNoNetworkErrorDialog(mContext);
                    } else if(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR == basePcbError.getStatus().intValue()) {
                        ErrorDialogHelper.getInstance().showNoServerErrorDialog(mContext);
                    } else {
                        // Looks up a string resource whose name comes from the error status;
                        // getIdentifier yields 0 when no such resource exists, and the server
                        // message is passed along with the id.
                        int failMessageResId = mContext.getResources().getIdentifier(ErrorConstant.getStringsName(basePcbError.getStatus()), "string", mContext.getPackageName());
                        String message = ErrorConstant.getLocalizedText(mContext, failMessageResId, basePcbError.getMessage());
                        ErrorDialogHelper.showProjectShareFailed(mContext, message);
                    }
                }
            }
        }.execute();
    }

    /**
     * Synchronous network call; the response data is cast to OrderMetadata.
     */
    public OrderMetadata calculatePrductPrice(OrderMetadata orderMetadata) {
        return (OrderMetadata) mProjectNetworkDataSource.calculatePrductPrice(orderMetadata).getData();
    }

    /**
     * Passes the order straight to the network source and returns its error result.
     */
    public BasePcbError orderProduct(ProjectModel pm, BriviVioConfigPackage gecp, PcbUser shippingAddres, OrderMetadata orderMetadata) {
        return mProjectNetworkDataSource.orderProduct(pm,gecp,shippingAddres,orderMetadata);

    }
}
