package com.pelmeren.menu.profile.model;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.util.LoginDataHolder;

/**
 * Helper class which says if features of a bundle can be used or not.
 */

public class UserBundleHelper {

    public final static String LOGTAG = "UserBundleHelper";

    /**
     * Bundle ID of the free bundle, used when the user carries no explicit free-bundle flag.
     */
    private final static int FREE_BUNDLE_ID = 1;

    /**
     * Eagerly created singleton with no state of its own; every answer is read fresh from
     * LoginDataHolder or ProjectRepository.
     */
    private final static UserBundleHelper ourInstance = new UserBundleHelper();

    public static UserBundleHelper getInstance() {
        return ourInstance;
    }

    private UserBundleHelper() {
    }


    /**
     * Returns true if current user is allowed to add a new project into DB.
     * It takes max number of projects from current user's settings.
     */
    public boolean canAddNewProject() {

        int noProject = getNumberOfProjects();
        int allowedNoProjects = getAlowedNumberOfProjects();

        // A negative value means the count or the limit could not be read, and then adding is
        // never blocked.
        if (noProject < 0 || allowedNoProjects < 0)
            return true;

        // Adding is refused once the stored count reaches the limit: with a limit of 5 and 5
        // stored projects, a sixth cannot be added.
        return !(noProject >= allowedNoProjects);
    }

    /**
     * Returns true if current user is allowed to save current project into DB.
     * It takes max number of projects from current user's settings.
     * Unlike {@link #canAddNewProject()}, reaching the limit exactly is still allowed.
     */
    public boolean canSaveThisProject() {

        int noProject = getNumberOfProjects();
        int allowedNoProjects = getAlowedNumberOfProjects();

        if (noProject < 0 || allowedNoProjects < 0)
            return true;

        // Saving is refused only above the limit, so 5 stored of 5 allowed can still be saved,
        // while 6 of 5 cannot.
        return !(noProject > allowedNoProjects);
    }

    /**
     * Returns number of projects stored in local DB, or -1 if it cannot be determined.
     */
    private int getNumberOfProjects() {
        try {
            // Any exception maps to -1, which both callers treat as no limit.
            return ProjectRepository.getInstance().getNumberOfProjectInLocalDB();
        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * Returns max number of projects allowed for current user, or -1 if it cannot be determined.
     */
    private int getAlowedNumberOfProjects() {
        try {
            // A missing user or settings failure also maps to -1, lifting the limit.
            return LoginDataHolder.getInstance().getPcbUser().getProjects();
        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * Returns true if given project should be opened in readonly mode.
     * Returns this information depending on its project type and
     * current user's bundle.
     * <p>
     * FREE_BUNDLE user is not allowed to edit projects, which are shared with him by another user.
     *
     * @param pm
     */
    public boolean shouldBeOpenedInReadonlyMode(ProjectModel pm) {

        // Only SHARED_WITH_ME projects are restricted, and only for free-bundle users; pm must not
        // be null.
        if (amIFreeBundleUser() && ProjectModel.ProjectType.SHARED_WITH_ME.equals(pm.getType())) {
            PcbLog.d(LOGTAG, "shouldBeOpenedInReadonlyMode(ProjectModel pm): EDITING PROHIBITED, returning true");
            return true;
        } else {
            PcbLog.d(LOGTAG, "shouldBeOpenedInReadonlyMode(ProjectModel pm): EDITING ALLOWED, returning false");
            return false;
        }
    }


    /**
     * Returns true if current user is allowed to share project to others.
     */
    public boolean canShareProjectToOthers() {
        return !amIFreeBundleUser();
    }


    /**
     * Returns true if current user uses the FREE bundle.
     */
    public boolean amIFreeBundleUser() {
        PcbUser pu = null;
        try {
            // Failing to get the user counts as the free bundle, so the restrictive answer is the
            // default.
            pu = LoginDataHolder.getInstance().getPcbUser();
        } catch (Exception ex) {
            PcbLog.d(LOGTAG, "amIFreeBundleUser(): no user, returning true");
            return true;
        }
        return isFreeBundleUser(pu);
    }


    /**
     * Returns true if given user uses the FREE bundle.
     */
    public boolean isFreeBundleUser(PcbUser pu) {

        // No user or no bundle ID means free bundle, before the explicit flag is even looked at.
        if (pu == null || pu.getBundleId() == null) {
            PcbLog.d(LOGTAG, "isFreeBundleUser(PcbUser user): no user, or no bundleId, returning true");
            return true;
        }

        Boolean isFree = pu.isFreeBundle();
        if (isFree != null) {
            // An explicit flag always wins over the bundle ID.
            return isFree;
        }

        /**
         * If the free-bundle flag is missing, fall back to checking the bundle ID.
         */
        return pu.getBundleId() == FREE_BUNDLE_ID;
    }


}
