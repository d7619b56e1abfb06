// Stand-in for the app's own server (see PcbServer): component libraries (API V1 and V2) and their
// components. The user's own libraries are what the app pushes; catalogue (PCB) libraries are put
// in place through PcbServer.addCatalogueLibrary and owned after a purchase.
package com.pelmeren.server;

import static com.pelmeren.util.ErrorConstant.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmeren.server.PcbServer.Call;
import com.pelmeren.server.PcbServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Libraries {

    private static final String L = PcbServer.LIBRARY;

    static void register(PcbServer s) {
        // V1
        s.route("GET", L + "/lib/getLibList", true,
                c -> Reply.okList(list(c, c.param("type"), c.boolParam("needImages"))));
        s.route("GET", L + "/lib/getLib", true, Libraries::getLibV1);
        s.route("POST", L + "/lib/getAvailableLibList", true, Libraries::available);
        s.route("GET", L + "/lib/delete", true, Libraries::deleteV1);
        s.route("GET", L + "/lib/purchaseDelete", true, Libraries::purchaseDelete);
        s.route("POST", L + "/userlib/pushUserLib", true, Libraries::pushV1);
        // V2
        s.route("GET", L + "/v2/lib/getLibList", true, c -> Reply.okList(list(c, c.param("type"), false)));
        s.route("GET", L + "/v2/lib/getLib", true, Libraries::getLib);
        s.route("GET", L + "/v2/lib/getComponentList", true, c -> components(c, false));
        s.route("GET", L + "/v2/lib/getComponentListLight", true, c -> components(c, true));
        s.route("GET", L + "/v2/lib/getComponent", true, Libraries::getComponent);
        s.route("POST", L + "/v2/lib/pushLib", true, Libraries::pushLib);
        s.route("POST", L + "/v2/lib/delete", true, Libraries::deleteLib);
        s.route("POST", L + "/v2/lib/pushComponent", true, Libraries::pushComponent);
        s.route("POST", L + "/v2/lib/deleteComponent", true, Libraries::deleteComponent);
    }

    static String putCatalogue(Store store, JsonObject fields, List<JsonObject> components) {
        Store.Library lib = new Store.Library();
        lib.version = 1;
        lib.uuid = fields.has("uuid") ? fields.get("uuid").getAsString() : UUID.randomUUID().toString();
        lib.fields = fields.deepCopy();
        lib.fields.addProperty("uuid", lib.uuid);
        lib.fields.addProperty("libType", "PCB");
        if (!lib.fields.has("active")) lib.fields.addProperty("active", true);
        if (!lib.fields.has("licenseType")) lib.fields.addProperty("licenseType", "LIB_FREE");
        if (!lib.fields.has("created")) lib.fields.addProperty("created", Store.now());
        if (!lib.fields.has("lastModified")) lib.fields.addProperty("lastModified", Store.now());
        lib.imageB64 = takeImage(lib.fields, "imageDataB64");
        if (components != null) {
            for (JsonObject f : components) {
                Store.Component comp = new Store.Component();
                comp.version = 1;
                comp.uuid = f.has("uuid") ? f.get("uuid").getAsString() : UUID.randomUUID().toString();
                comp.fields = f.deepCopy();
                comp.fields.addProperty("uuid", comp.uuid);
                if (!comp.fields.has("active")) comp.fields.addProperty("active", true);
                if (!comp.fields.has("created")) comp.fields.addProperty("created", Store.now());
                if (!comp.fields.has("lastModified")) comp.fields.addProperty("lastModified", Store.now());
                comp.imageB64 = takeImage(comp.fields, "imageDataB64");
                lib.components.put(comp.uuid, comp);
            }
        }
        store.libraries.put(lib.uuid, lib);
        return lib.uuid;
    }

    // ---- lists

    /**
     * OWN: the user's libraries (JUST_CREATED among them), deleted ones too; JUST_CREATED: only
     * that one; DEFAULT: the catalogue libraries the user owns; CLOUD: the whole catalogue.
     */
    private static JsonArray list(Call c, String type, boolean images) {
        JsonArray list = new JsonArray();
        for (Store.Library lib : c.store.libraries.values()) {
            boolean include;
            if ("CLOUD".equals(type)) {
                include = lib.owner == null && isActive(lib.fields);
            } else if ("DEFAULT".equals(type)) {
                include = lib.owner == null && c.user.ownedLibraries.contains(lib.uuid);
            } else if ("JUST_CREATED".equals(type)) {
                include = lib.owner == c.user && "JUST_CREATED".equals(Projects.string(lib.fields, "type"));
            } else {
                include = lib.owner == c.user;
            }
            if (include) list.add(libJson(c, lib, images));
        }
        return list;
    }

    private static Reply available(Call c) {
        JsonArray list = new JsonArray();
        for (Store.Library lib : c.store.libraries.values()) {
            if (lib.owner == null && isActive(lib.fields) && !c.user.ownedLibraries.contains(lib.uuid)) {
                list.add(libJson(c, lib, true));
            }
        }
        return Reply.okList(list);
    }

    /** A library as LibraryModel reads it; its image travels as imageDataB64. */
    private static JsonObject libJson(Call c, Store.Library lib, boolean image) {
        // no "id": the app keeps its own database ids
        JsonObject o = lib.fields.deepCopy();
        o.addProperty("version", lib.version);
        o.remove("imageData");
        if (lib.owner == null) {
            boolean owned = c.user.ownedLibraries.contains(lib.uuid);
            o.addProperty("type", owned ? "DEFAULT" : "CLOUD");
            o.addProperty("purchased", owned);
            o.addProperty("purchaseActive", owned);
        } else if (!o.has("libType")) {
            o.addProperty("libType", "USER");
        }
        if (image && lib.imageB64 != null) o.addProperty("imageDataB64", lib.imageB64);
        return o;
    }

    private static JsonObject componentJson(Store.Library lib, Store.Component comp, boolean image, boolean light) {
        JsonObject o = comp.fields.deepCopy();
        o.addProperty("version", comp.version);
        o.addProperty("libUuid", lib.uuid);
        o.remove("imageData");
        if (light) o.remove("data");
        if (image && !light && comp.imageB64 != null) o.addProperty("imageDataB64", comp.imageB64);
        return o;
    }

    // ---- reading one library or component

    /** The library if the user may read it in full: his own, or a catalogue one he owns. */
    private static Store.Library readable(Call c, String uuid) {
        Store.Library lib = c.store.libraries.get(uuid);
        if (lib == null) return null;
        if (lib.owner == c.user) return lib;
        if (lib.owner == null && c.user.ownedLibraries.contains(uuid)) return lib;
        return null;
    }

    private static Reply notReadable(Call c, String uuid) {
        Store.Library lib = c.store.libraries.get(uuid);
        if (lib != null && lib.owner == null) {
            return Reply.error(PCB_LIB_NOT_BUYED_ERRORCODE, PCB_LIB_NOT_BUYED_ERRORMESSAGE);
        }
        return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
    }

    private static Reply getLib(Call c) {
        String uuid = c.param("uuid");
        Store.Library lib = c.store.libraries.get(uuid);
        // a catalogue library's own data is open to all, its components are not
        if (lib == null || (lib.owner != null && lib.owner != c.user)) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        return Reply.ok(libJson(c, lib, c.boolParam("needImages")));
    }

    /** V1: the library with its components under "component". */
    private static Reply getLibV1(Call c) {
        String uuid = c.param("uuid");
        Store.Library lib = readable(c, uuid);
        if (lib == null) return notReadable(c, uuid);
        JsonObject o = libJson(c, lib, true);
        JsonArray components = new JsonArray();
        for (Store.Component comp : lib.components.values()) {
            components.add(componentJson(lib, comp, true, false));
        }
        o.add("component", components);
        return Reply.ok(o);
    }

    private static Reply components(Call c, boolean light) {
        String uuid = c.param("uuid");
        Store.Library lib = c.store.libraries.get(uuid);
        // a store library not yet owned shows its components (the store's preview), without their data
        boolean preview = !light && lib != null && lib.owner == null && readable(c, uuid) == null;
        if (preview) {
            JsonArray list = new JsonArray();
            for (Store.Component comp : lib.components.values()) {
                JsonObject o = componentJson(lib, comp, c.boolParam("needImages"), false);
                o.remove("data");
                list.add(o);
            }
            return Reply.okList(list);
        }
        if (!light) {
            lib = readable(c, uuid);
            if (lib == null) return notReadable(c, uuid);
        } else if (lib == null || (lib.owner != null && lib.owner != c.user)) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        JsonArray list = new JsonArray();
        for (Store.Component comp : lib.components.values()) {
            list.add(componentJson(lib, comp, c.boolParam("needImages"), light));
        }
        return Reply.okList(list);
    }

    private static Reply getComponent(Call c) {
        String uuid = c.param("uuid");
        Store.Library holder = c.store.libraryOfComponent(uuid);
        if (holder == null) {
            return Reply.error(PCB_COMPONENT_NOT_FOUND_ERRORCODE, PCB_COMPONENT_NOT_FOUND_ERRORMESSAGE);
        }
        Store.Library lib = readable(c, holder.uuid);
        if (lib == null) return notReadable(c, holder.uuid);
        return Reply.ok(componentJson(lib, lib.components.get(uuid), c.boolParam("needImages"), false));
    }

    // ---- writing (V2)

    /**
     * Stores the posted library. A uuid held by someone else goes under a new uuid (error 1023
     * hands it back); a second active JUST_CREATED library is refused; an older lastModified than
     * the stored one is refused.
     */
    private static Reply pushLib(Call c) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            fields.addProperty(e.getKey(), e.getValue());
        }
        fields.addProperty("active", c.boolParam("active"));
        return push(c, fields, takeImage(fields, "imageData"), null);
    }

    private static Reply push(Call c, JsonObject fields, String imageB64, List<JsonObject> components) {
        String uuid = Projects.string(fields, "uuid");
        if (uuid == null || uuid.isEmpty()) {
            return Reply.error(UUID_NOT_FOUND_ERRORCODE, UUID_NOT_FOUND_ERRORMESSAGE);
        }
        Store.Library lib = c.store.libraries.get(uuid);
        if (lib != null && lib.owner != c.user) {
            String newUuid = UUID.randomUUID().toString();
            fields.addProperty("uuid", newUuid);
            store(c, null, fields, imageB64, components);
            return Reply.error(UUID_PROJECT_UNIQUE_ERRORCODE, UUID_PROJECT_UNIQUE_ERRORMESSAGE,
                    "new_generated_uuid", newUuid);
        }
        if ("JUST_CREATED".equals(Projects.string(fields, "type")) && isActive(fields)) {
            for (Store.Library other : c.store.libraries.values()) {
                if (other != lib && other.owner == c.user && isActive(other.fields)
                        && "JUST_CREATED".equals(Projects.string(other.fields, "type"))) {
                    return Reply.error(JUST_CREATED_PROJECT_EXIST, JUST_CREATED_PROJECT_EXIST_ERRORMESSAGE);
                }
            }
        }
        if (lib != null && Projects.newer(Projects.string(lib.fields, "lastModified"), Projects.string(fields, "lastModified"))) {
            return Reply.error(LAST_MODIFIED_CONFLICT_ERRORCODE, LAST_MODIFIED_CONFLICT_ERRORMESSAGE,
                    "clientTimestamp", Projects.string(fields, "lastModified"),
                    "serverTimestamp", Projects.string(lib.fields, "lastModified"));
        }
        store(c, lib, fields, imageB64, components);
        return Reply.ok(null);
    }

    private static void store(Call c, Store.Library lib, JsonObject fields, String imageB64, List<JsonObject> components) {
        if (lib == null) {
            lib = new Store.Library();
            lib.owner = c.user;
            c.store.libraries.put(Projects.string(fields, "uuid"), lib);
        }
        lib.uuid = Projects.string(fields, "uuid");
        lib.version++;
        for (String key : Arrays.asList("id", "version", "pcbUserId", "isConflict", "purchased", "purchaseActive", "component")) {
            fields.remove(key);
        }
        lib.fields = fields;
        if (imageB64 != null) lib.imageB64 = imageB64;
        if (components != null) {
            lib.components.clear();
            for (JsonObject f : components) {
                putComponent(c, lib, f);
            }
        }
    }

    private static Reply deleteLib(Call c) {
        Store.Library lib = c.store.libraries.get(c.param("uuid"));
        if (lib == null) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        if (lib.owner != c.user) {
            return Reply.error(LIB_CANT_BE_DELETED_ERRORCODE, LIB_CANT_BE_DELETED_ERRORMESSAGE);
        }
        String lastModified = c.has("lastModified") ? c.param("lastModified") : Store.now();
        lib.fields.addProperty("active", false);
        lib.fields.addProperty("lastModified", lastModified);
        lib.version++;
        Set<String> listed = new HashSet<>();
        if (c.has("componentUuidList")) {
            for (String u : c.param("componentUuidList").split(",")) listed.add(u.trim());
        }
        for (Store.Component comp : lib.components.values()) {
            if (listed.contains(comp.uuid)) {
                comp.fields.addProperty("active", false);
                comp.fields.addProperty("lastModified", lastModified);
                comp.version++;
            }
        }
        return Reply.ok(null);
    }

    private static Reply pushComponent(Call c) {
        String libUuid = c.param("libUuid");
        String uuid = c.param("uuid");
        Store.Library lib = c.store.libraries.get(libUuid);
        if (lib == null || lib.owner != c.user) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        if (uuid == null || uuid.isEmpty()) {
            return Reply.error(COMPONENT_OPERATION_INVALID_PARAMS_ERRORCODE, COMPONENT_OPERATION_INVALID_PARAMS_ERRORMESSAGE);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            fields.addProperty(e.getKey(), e.getValue());
        }
        fields.addProperty("active", c.boolParam("active"));
        Store.Library holder = c.store.libraryOfComponent(uuid);
        if (holder != null && holder.owner != c.user) {
            String newUuid = UUID.randomUUID().toString();
            fields.addProperty("uuid", newUuid);
            putComponent(c, lib, fields);
            return Reply.error(UUID_PROJECT_UNIQUE_ERRORCODE, UUID_PROJECT_UNIQUE_ERRORMESSAGE,
                    "new_generated_uuid", newUuid);
        }
        if (holder != null && Projects.newer(Projects.string(holder.components.get(uuid).fields, "lastModified"),
                c.param("lastModified"))) {
            return Reply.error(LAST_MODIFIED_CONFLICT_ERRORCODE, LAST_MODIFIED_CONFLICT_ERRORMESSAGE);
        }
        putComponent(c, lib, fields);
        return Reply.ok(null);
    }

    /** Stores a component in the library; one held by another of the user's libraries moves. */
    private static void putComponent(Call c, Store.Library lib, JsonObject fields) {
        String uuid = Projects.string(fields, "uuid");
        Store.Library holder = c.store.libraryOfComponent(uuid);
        Store.Component comp = holder == null ? null : holder.components.remove(uuid);
        if (comp == null) {
            comp = new Store.Component();
            comp.uuid = uuid;
        }
        comp.version++;
        String image = takeImage(fields, "imageDataB64");
        String imageBytes = takeImage(fields, "imageData");
        if (image == null) image = imageBytes;
        if (image != null) comp.imageB64 = image;
        for (String key : Arrays.asList("id", "version", "libUuid")) {
            fields.remove(key);
        }
        comp.fields = fields;
        lib.components.put(uuid, comp);
    }

    private static Reply deleteComponent(Call c) {
        Store.Library lib = c.store.libraries.get(c.param("libUuid"));
        if (lib == null || lib.owner != c.user) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        Store.Component comp = lib.components.get(c.param("componentUuid"));
        if (comp == null) {
            return Reply.error(COMPONENT_NOT_PRESENT_IN_LIB_NOTHING_TO_DO_ERRORCODE,
                    COMPONENT_NOT_PRESENT_IN_LIB_NOTHING_TO_DO_ERRORMESSAGE);
        }
        comp.fields.addProperty("active", false);
        comp.fields.addProperty("lastModified", c.has("lastModified") ? c.param("lastModified") : Store.now());
        comp.version++;
        return Reply.ok(null);
    }

    // ---- V1 writing

    /** V1 push: the library as JSON with all its components under "component". */
    private static Reply pushV1(Call c) {
        JsonObject fields = c.jsonBody();
        List<JsonObject> components = new ArrayList<>();
        JsonElement list = fields.remove("component");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                components.add(e.getAsJsonObject());
            }
        }
        return push(c, fields, takeImage(fields, "imageDataB64"), components);
    }

    private static Reply deleteV1(Call c) {
        Store.Library lib = c.store.libraries.get(c.param("uuid"));
        if (lib == null) {
            return Reply.error(USER_LIB_NOT_FOUND_ERRORCODE, USER_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        if (lib.owner != c.user) {
            return Reply.error(LIB_CANT_BE_DELETED_ERRORCODE, LIB_CANT_BE_DELETED_ERRORMESSAGE);
        }
        lib.fields.addProperty("active", false);
        lib.fields.addProperty("lastModified", Store.now());
        lib.version++;
        return Reply.ok(null);
    }

    /** Gives back a catalogue library the user owns (a default library). */
    private static Reply purchaseDelete(Call c) {
        if (!c.user.ownedLibraries.remove(c.param("uuid"))) {
            return Reply.error(PCB_LIB_NOT_FOUND_ERRORCODE, PCB_LIB_NOT_FOUND_ERRORMESSAGE);
        }
        return Reply.ok(null);
    }

    // ---- helpers

    static boolean isActive(JsonObject fields) {
        JsonElement e = fields.get("active");
        return e != null && !e.isJsonNull() && "true".equalsIgnoreCase(e.getAsString());
    }

    /**
     * Takes an image out of the fields as Base64: a Base64 string, or a byte array as Gson writes
     * byte[] (a JSON array of numbers).
     */
    static String takeImage(JsonObject fields, String name) {
        JsonElement e = fields.remove(name);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            byte[] bytes = new byte[a.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = a.get(i).getAsByte();
            return Base64.getEncoder().encodeToString(bytes);
        }
        String s = e.getAsString();
        return s.isEmpty() ? null : s;
    }
}
