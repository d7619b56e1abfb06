/*
 * Event-bus payload asking for a project to be saved, with a flag telling receivers whether the
 * save should also be pushed to the server. Setters can replace both fields after construction.
 */
package com.pelmeren.util.eventbus;

import com.pelmeren.menu.project.model.ProjectModel;

public class ProjectSaveEventMessage {

    private ProjectModel projectModel;
    private boolean pushToServer;

    public ProjectSaveEventMessage(ProjectModel projectModel, boolean pushToServer) {
        this.projectModel = projectModel;
        this.pushToServer = pushToServer;
    }

    public boolean isPushToServer() {
        return pushToServer;
    }

    public void setPushToServer(boolean pushToServer) {
        this.pushToServer = pushToServer;
    }

    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * Output shows the project's own toString followed by the flag rendered as true or false.
     */
    @Override
    public String toString() {
        return "ProjectSaveEventMessage{" +
                "projectModel=" + projectModel +
                "pushToServer=" + Boolean.toString(pushToServer)+
                '}';
    }
}
