// Stand-in for the app's own server (see PcbServer): projects, sharing and exported files
// (downloadables).
package com.pelmeren.server;

import static com.pelmeren.util.ErrorConstant.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmeren.server.PcbServer.Call;
import com.pelmeren.server.PcbServer.Reply;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

class Projects {

    static void register(PcbServer s) {
        s.route("POST", PcbServer.API + "/project/pushProject", true, Projects::push);
        s.route("POST", PcbServer.API + "/project/getProjectList", true, Projects::list);
        s.route("GET", PcbServer.API + "/project/getProject", true, Projects::get);
        s.route("POST", PcbServer.API + "/project/deleteProject", true, Projects::delete);
        s.route("POST", PcbServer.API + "/project/shareToUser", true, Projects::share);

        s.route("GET", PcbServer.API + "/downloadable/getlist", true, Projects::downloadables);
        s.route("GET", PcbServer.API + "/downloadable/getFileMeta", true, Projects::fileMeta);
        s.route("POST", PcbServer.API + "/downloadable/remove", true, Projects::removeDownloadable);
        // the download manager sends no session: the uuid names the file
        s.route("GET", PcbServer.DOWNLOADS + "/downloadable/getFile/*", false, Projects::file);
    }

    /**
     * Stores the posted fields as they are. A uuid held by another user is stored under a new
     * uuid, which the error hands back; a version not above the stored one is refused.
     */
    private static Reply push(Call c) {
        String uuid = c.param("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return Reply.error(UUID_NOT_FOUND_ERRORCODE, UUID_NOT_FOUND_ERRORMESSAGE);
        }
        Store.Project project = c.store.projects.get(uuid);
        if (project != null && project.owner != c.user) {
            String newUuid = UUID.randomUUID().toString();
            store(c, newUuid, null);
            return Reply.error(UUID_PROJECT_UNIQUE_ERRORCODE, UUID_PROJECT_UNIQUE_ERRORMESSAGE,
                    "new_generated_uuid", newUuid);
        }
        if (project != null) {
            if (!"ACTIVE".equals(project.state)) {
                return Reply.error(UUID_NOT_ACTIVE_ERRORCODE, UUID_NOT_ACTIVE_ERRORMESSAGE);
            }
            Integer sent = c.intParam("version");
            Integer stored = version(project.fields);
            if (sent != null && stored != null && sent <= stored) {
                boolean equal = sent.equals(stored);
                return Reply.error(equal ? VERSION_EQUAL_ERRORCODE : VERSION_LOWER_ERRORCODE,
                        equal ? VERSION_EQUAL_ERRORMESSAGE : VERSION_LOWER_ERRORMESSAGE,
                        "clientVersion", String.valueOf(sent), "serverVersion", String.valueOf(stored),
                        "clientTimestamp", c.param("lastModified"),
                        "serverTimestamp", string(project.fields, "lastModified"));
            }
        }
        store(c, uuid, project);
        return Reply.ok(null);
    }

    private static void store(Call c, String uuid, Store.Project project) {
        if (project == null) {
            project = new Store.Project();
            project.owner = c.user;
            project.uuid = uuid;
            c.store.projects.put(uuid, project);
        }
        project.fields = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            project.fields.addProperty(e.getKey(), e.getValue());
        }
        project.fields.addProperty("uuid", uuid);
    }

    /** The user's projects in the state asked for (ACTIVE when none), received ones included. */
    private static Reply list(Call c) {
        String state = c.has("state") ? c.param("state") : "ACTIVE";
        JsonArray list = new JsonArray();
        for (Store.Project p : c.store.projects.values()) {
            if (p.owner == c.user && state.equals(p.state)) list.add(p.fields.deepCopy());
        }
        return Reply.okList(list);
    }

    private static Reply get(Call c) {
        Store.Project p = c.store.projects.get(c.param("uuid"));
        if (p == null || p.owner != c.user) {
            return Reply.error(PROJECT_NOT_FOUND_ERRORCODE, PROJECT_NOT_FOUND_ERRORMESSAGE);
        }
        return Reply.ok(p.fields.deepCopy());
    }

    /** Deleting for good: the project stays listed under state INACTIVE. */
    private static Reply delete(Call c) {
        Store.Project p = c.store.projects.get(c.param("uuid"));
        if (p == null || p.owner != c.user) {
            return Reply.error(PROJECT_NOT_FOUND_ERRORCODE, PROJECT_NOT_FOUND_ERRORMESSAGE);
        }
        p.state = "INACTIVE";
        return Reply.ok(null);
    }

    /** The other user receives a copy under a new uuid, typed SHARED_WITH_ME. */
    private static Reply share(Call c) {
        Store.User target = c.store.userByEmail(c.param("email"));
        if (target == c.user) {
            return Reply.error(PROJECT_SHARE_CANT_SHARE_TO_YOURSELF_ERRORCODE, PROJECT_SHARE_CANT_SHARE_TO_YOURSELF_ERRORMESSAGE);
        }
        if (target == null) {
            return Reply.error(PROJECT_SHARE_DESTINATION_EMAIL_DONT_EXIST_ERRORCODE, PROJECT_SHARE_DESTINATION_EMAIL_DONT_EXIST_ERRORMESSAGE);
        }
        Store.Project p = c.store.projects.get(c.param("uuid"));
        if (p == null || p.owner != c.user || !"ACTIVE".equals(p.state)) {
            return Reply.error(PROJECT_SHARE_PROJECT_DONT_EXIST_ERRORCODE, PROJECT_SHARE_PROJECT_DONT_EXIST_ERRORMESSAGE);
        }
        Store.Project copy = new Store.Project();
        copy.owner = target;
        copy.uuid = UUID.randomUUID().toString();
        copy.fields = p.fields.deepCopy();
        // the sender's local ids mean nothing to the receiver
        copy.fields.remove("id");
        copy.fields.remove("pcbUserId");
        copy.fields.addProperty("uuid", copy.uuid);
        copy.fields.addProperty("type", "SHARED_WITH_ME");
        // where it came from, as the app's project info shows it
        JsonObject user = new JsonObject();
        user.addProperty("name", c.user.name);
        user.addProperty("email", c.user.email);
        JsonObject project = new JsonObject();
        project.addProperty("name", string(p.fields, "name"));
        project.addProperty("description", string(p.fields, "description"));
        JsonObject origin = new JsonObject();
        origin.add("user", user);
        origin.addProperty("created", Store.now());
        origin.add("project", project);
        JsonObject meta = new JsonObject();
        meta.add("share_origin", origin);
        copy.fields.addProperty("metaData", meta.toString());
        c.store.projects.put(copy.uuid, copy);
        return Reply.ok(null);
    }

    // ---- downloadables

    private static Reply downloadables(Call c) {
        JsonArray list = new JsonArray();
        for (Store.Downloadable d : c.store.downloadables.values()) {
            if (d.owner != c.user) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("uuid", d.uuid);
            o.addProperty("state", "DONE");
            o.addProperty("source", "NETWORK");
            o.addProperty("created", d.created);
            o.addProperty("finished", d.finished);
            o.addProperty("projectUuid", d.projectUuid);
            o.addProperty("mimeType", d.mimeType);
            o.addProperty("name", d.name);
            o.addProperty("size", d.content.length);
            list.add(o);
        }
        return Reply.okList(list);
    }

    private static Reply fileMeta(Call c) {
        Store.Downloadable d = c.store.downloadables.get(c.param("uuid"));
        if (d == null) {
            return Reply.error(DOWNLOADABLE_NOT_FOUND_ERRORCODE, DOWNLOADABLE_NOT_FOUND_ERRORMESSAGE);
        }
        if (d.owner != c.user) {
            return Reply.error(DOWNLOADABLE_BAD_USER_ERRORCODE, DOWNLOADABLE_BAD_USER_ERRORMESSAGE);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uuid", d.uuid);
        o.addProperty("fileName", fileName(d));
        o.addProperty("mimeType", d.mimeType);
        o.addProperty("size", d.content.length);
        return Reply.ok(o);
    }

    private static Reply removeDownloadable(Call c) {
        Store.Downloadable d = c.store.downloadables.get(c.param("uuid"));
        if (d == null) {
            return Reply.error(DOWNLOADABLE_NOT_FOUND_ERRORCODE, DOWNLOADABLE_NOT_FOUND_ERRORMESSAGE);
        }
        if (d.owner != c.user) {
            return Reply.error(DOWNLOADABLE_BAD_USER_ERRORCODE, DOWNLOADABLE_BAD_USER_ERRORMESSAGE);
        }
        c.store.downloadables.remove(d.uuid);
        return Reply.ok(null);
    }

    private static Reply file(Call c) {
        Store.Downloadable d = c.store.downloadables.get(c.rest);
        if (d == null) {
            Reply r = Reply.error(DOWNLOADABLE_NOT_FOUND_ERRORCODE, DOWNLOADABLE_NOT_FOUND_ERRORMESSAGE);
            r.status = 404;
            return r;
        }
        return Reply.bytes(d.content, d.mimeType)
                .header("Content-Disposition", "attachment; filename=\"" + fileName(d) + "\"");
    }

    /**
     * The name a downloaded file gets: name_date_uuid.ext, so the app knows a file on the device
     * by the uuid at the end of its name (and shows the part before the date).
     */
    static String fileName(Store.Downloadable d) {
        String name = d.name == null ? "export" : d.name;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        return base.replace('_', '-') + "_" + d.created.substring(0, 10) + "_" + d.uuid + ext;
    }

    // ---- helpers

    private static Integer version(JsonObject fields) {
        try {
            return Integer.valueOf(fields.get("version").getAsString().trim());
        } catch (Exception e) {
            return null;
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean newer(String a, String b) {
        Date da = Store.parse(a), db = Store.parse(b);
        return da != null && db != null && da.after(db);
    }
}
