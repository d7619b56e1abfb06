/*
 * Wraps one preview-generation job, holding either a project or a component model together with
 * its export config. The constructor used fixes the item type, and getJsonData, setImageData and
 * getUuid all branch on that type to reach the matching model. They return null or do nothing when
 * the type or the matching model is null. The setters can change the type and the models
 * independently, so a type that no longer matches the stored model makes those three methods act
 * as if the model were missing.
 */
package com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator;

import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.project.model.ProjectModel;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueItem {
    private ProjectModel projectModel;
    private ComponentModel componentModel;
    private ImgExporterConfig imgExporterConfig;
    private QueueItemType queueItemType;

    public QueueItem(ProjectModel projectModel, ImgExporterConfig imgExporterConfig) {
        this.projectModel = projectModel;
        this.imgExporterConfig = imgExporterConfig;
        queueItemType = QueueItemType.PROJECT;
    }

    public QueueItem(ComponentModel componentModel, ImgExporterConfig imgExporterConfig) {
        this.componentModel = componentModel;
        this.imgExporterConfig = imgExporterConfig;
        this.queueItemType = QueueItemType.COMPONENT;
    }

    public JSONObject getJsonData() {
        if (this.queueItemType == null) {
            return null;
        }

        String data = null;
        if (QueueItemType.PROJECT.equals(this.queueItemType)) {
            if (this.projectModel == null) {
                return null;
            }
            data = this.projectModel.getData();
        } else if (QueueItemType.COMPONENT.equals(this.queueItemType)) {
            if (this.componentModel == null) {
                return null;
            }
            data = this.componentModel.getData();
        } else {
            return null;
        }

        // The model's data string is parsed into a fresh JSONObject on each call; malformed data
        // prints the stack trace and yields null rather than throwing.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the rendered image bytes on the underlying model only; nothing is persisted here, and
     * an item without its matching model silently drops the data.
     */
    public void setImageData(byte[] imageData) {
        if (this.queueItemType == null) {
            return;
        }

        if (QueueItemType.PROJECT.equals(this.queueItemType)) {
            if (this.projectModel == null) {
                return;
            }
            this.projectModel.setImageData(imageData);
        } else if (QueueItemType.COMPONENT.equals(this.queueItemType)) {
            if (this.componentModel == null) {
                return;
            }
            this.componentModel.setImageData(imageData);
        } else {
            return;
        }
    }

    /**
     * Used to match this item against list cards by uuid; null when the type or its matching model
     * is missing.
     */
    public String getUuid() {
        if (this.queueItemType == null) {
            return null;
        }

        if (QueueItemType.PROJECT.equals(this.queueItemType)) {
            if (this.projectModel == null) {
                return null;
            }
            return this.projectModel.getUuid();
        } else if (QueueItemType.COMPONENT.equals(this.queueItemType)) {
            if (this.componentModel == null) {
                return null;
            }
            return this.componentModel.getUuid();
        } else {
            return null;
        }
    }

    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    public ImgExporterConfig getImgExporterConfig() {
        return imgExporterConfig;
    }

    public void setImgExporterConfig(ImgExporterConfig imgExporterConfig) {
        this.imgExporterConfig = imgExporterConfig;
    }

    public ComponentModel getComponentModel() {
        return componentModel;
    }

    public void setComponentModel(ComponentModel componentModel) {
        this.componentModel = componentModel;
    }

    public QueueItemType getQueueItemType() {
        return queueItemType;
    }

    public void setQueueItemType(QueueItemType queueItemType) {
        this.queueItemType = queueItemType;
    }

    @Override
    public String toString() {
        return "QueueItem{" +
                "projectModel=" + projectModel +
                ", componentModel=" + componentModel +
                ", imgExporterConfig=" + imgExporterConfig +
                ", queueItemType=" + queueItemType +
                '}';
    }

    /**
     * PROJECT selects projectModel and COMPONENT selects componentModel in every type-dependent
     * method of this class.
     */
    public enum QueueItemType {
        PROJECT, COMPONENT;
    }
}
