/*
 * Maps lists element by element between the greenDAO project and user entities and their models,
 * and joins component uuids into one string. Each converter builds and returns a new LinkedList
 * rather than the input list.
 */
package com.pelmeren.util;

import com.pelmeren.dao.PCB_Project;
import com.pelmeren.dao.PCB_User;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.project.model.ProjectModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Converts lists between the greenDAO entities and the models. A null list gives an empty one;
 * the order is kept.
 */
public class TransformUtils {

    public static List<ProjectModel> PCB_ProjectListToProjectModelList(List<PCB_Project> projects) {
        List<ProjectModel> result = new LinkedList<>();
        if (projects == null) {
            return result;
        }
        for (PCB_Project project : projects) {
            result.add(new ProjectModel(project));
        }
        return result;
    }

    public static List<PCB_Project> ProjectModelListToPCB_ProjectList(List<ProjectModel> projects) {
        List<PCB_Project> result = new LinkedList<>();
        if (projects == null) {
            return result;
        }
        for (ProjectModel project : projects) {
            // In this direction the entity comes from the model's getPCB_Project, not from a
            // constructor as in the other converters.
            result.add(project.getPCB_Project());
        }
        return result;
    }

    public static List<PcbUser> transformToPcbUserList(List<PCB_User> users) {
        List<PcbUser> result = new LinkedList<>();
        if (users == null) {
            return result;
        }
        for (PCB_User user : users) {
            result.add(new PcbUser(user));
        }
        return result;
    }

    /**
     * The components' uuids joined with commas, e.g. "a,b,c"; an empty or null list gives "".
     */
    public static String getUuidCommaSeparatedString(List<ComponentModel> components) {
        StringBuilder sb = new StringBuilder();
        if (components == null) {
            return "";
        }
        for (ComponentModel component : components) {
            // A comma goes before every uuid but the first, so one component gives "a" with no
            // trailing comma, and two give "a,b".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(component.getUuid());
        }
        return sb.toString();
    }
}
