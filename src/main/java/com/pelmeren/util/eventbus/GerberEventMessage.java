/*
 * Event-bus payload that pairs a project with an export configuration package. It holds both by
 * reference, and setters can replace either one.
 */
package com.pelmeren.util.eventbus;

import com.pelmeren.menu.project.model.ProjectModel;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

public class GerberEventMessage {

    private ProjectModel projectModel;
    private BriviVioConfigPackage gecp;

    public GerberEventMessage(ProjectModel projectModel, BriviVioConfigPackage gecp) {
        this.projectModel = projectModel;
        this.gecp = gecp;
    }

    public BriviVioConfigPackage getGecp() {
        return gecp;
    }

    public void setGecp(BriviVioConfigPackage gecp) {
        this.gecp = gecp;
    }

    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    /**
     * Output lists gecp before projectModel, the reverse of the constructor's argument order; a
     * null field prints as null.
     */
    @Override
    public String toString() {
        return "GerberEventMessage{" +
                "gecp=" + gecp +
                ", projectModel=" + projectModel +
                '}';
    }
}
