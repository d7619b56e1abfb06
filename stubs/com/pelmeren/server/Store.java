// Stand-in for the app's own server (see PcbServer): what the server has been sent, in memory.
package com.pelmeren.server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    static final String DATE_FORMAT = "yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z";

    static class User {
        int id;
        String uuid = UUID.randomUUID().toString();
        String email;
        // a new e-mail the user asked for; it takes effect once confirmed from the mail sent to it
        String pendingEmail;
        String password;
        // password hashes handed over by a token login, which the app then logs in with
        final Set<String> tokenPasswords = new HashSet<>();
        String name, gender, country, locale;
        Integer yearOfBirth;
        String created = now(), lastModified = created, lastLoggedIn;
        String imageB64;
        String addressPrimaryJson, addressDeliveryJson;
        boolean regWithGoogle, regWithUglyApp;
        Integer regWithVersionCode;
        final List<Device> devices = new ArrayList<>();
        // uuids of catalogue libraries the user owns
        final Set<String> ownedLibraries = new HashSet<>();
    }

    static class Device {
        int id;
        String deviceId, os, deviceType, brand, device, pcbVersion, apiVersion, fcmToken;
        String created = now(), lastActive = created;
    }

    static class Session {
        String id = UUID.randomUUID().toString().replace("-", "");
        User user;
        String deviceId;
    }

    static class Project {
        User owner;
        String uuid;
        String state = "ACTIVE";
        JsonObject fields = new JsonObject();
    }

    static class Library {
        int version;
        User owner; // null: a catalogue (PCB) library
        String uuid;
        JsonObject fields = new JsonObject();
        String imageB64;
        final Map<String, Component> components = new LinkedHashMap<>();
    }

    static class Component {
        int version;
        String uuid;
        JsonObject fields = new JsonObject();
        String imageB64;
    }

    static class Downloadable {
        int id;
        String uuid = UUID.randomUUID().toString();
        User owner;
        String projectUuid, name, mimeType;
        byte[] content;
        String created = now(), finished = created;
        // what made it: "svgexport" for the server export of an image (the export limit counts these)
        String via;
    }

    final List<User> users = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Project> projects = new LinkedHashMap<>();
    final Map<String, Library> libraries = new LinkedHashMap<>();
    final Map<String, Downloadable> downloadables = new LinkedHashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> purchaseValidations = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();

    private int sequence;

    int nextId() {
        return ++sequence;
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users) {
            if (email.trim().equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    User newUser(String email, String password) {
        User u = new User();
        u.id = nextId();
        u.email = email.trim();
        u.password = password;
        users.add(u);
        return u;
    }

    /**
     * Takes over what a saved store holds (PcbServer.load). The saved form repeats each user
     * where it is referenced; the references get the one user of that id again.
     */
    void restore(Store saved) {
        Map<Integer, User> byId = new HashMap<>();
        users.clear();
        for (User u : saved.users) {
            byId.put(u.id, u);
            users.add(u);
        }
        sessions.clear();
        for (Map.Entry<String, Session> e : saved.sessions.entrySet()) {
            e.getValue().user = e.getValue().user == null ? null : byId.get(e.getValue().user.id);
            sessions.put(e.getKey(), e.getValue());
        }
        projects.clear();
        for (Map.Entry<String, Project> e : saved.projects.entrySet()) {
            e.getValue().owner = e.getValue().owner == null ? null : byId.get(e.getValue().owner.id);
            projects.put(e.getKey(), e.getValue());
        }
        libraries.clear();
        for (Map.Entry<String, Library> e : saved.libraries.entrySet()) {
            e.getValue().owner = e.getValue().owner == null ? null : byId.get(e.getValue().owner.id);
            libraries.put(e.getKey(), e.getValue());
        }
        downloadables.clear();
        for (Map.Entry<String, Downloadable> e : saved.downloadables.entrySet()) {
            e.getValue().owner = e.getValue().owner == null ? null : byId.get(e.getValue().owner.id);
            downloadables.put(e.getKey(), e.getValue());
        }
        orders.clear();
        orders.addAll(saved.orders);
        purchaseValidations.clear();
        purchaseValidations.addAll(saved.purchaseValidations);
        passwordResets.clear();
        passwordResets.addAll(saved.passwordResets);
        sequence = saved.sequence;
    }

    /** The library holding the component, or null. */
    Library libraryOfComponent(String componentUuid) {
        for (Library l : libraries.values()) {
            if (l.components.containsKey(componentUuid)) return l;
        }
        return null;
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** The date in the app's format, or null. */
    static Date parse(String date) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
