// Stand-in for the app's own server (see PcbServer): login, registration, profile, bundle, devices.
package com.pelmeren.server;

import static com.pelmeren.util.ErrorConstant.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmeren.server.PcbServer.Call;
import com.pelmeren.server.PcbServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

class Accounts {

    static void register(PcbServer s) {
        // login API (AutoLogin): the fields travel as query or form fields
        s.route("POST", PcbServer.LOGIN + "/login/login", false, Accounts::login);
        s.route("POST", PcbServer.LOGIN + "/login/loginWithToken", false, Accounts::loginWithToken);
        s.route("POST", PcbServer.LOGIN + "/login/logout", false, Accounts::logout);
        s.route("POST", PcbServer.LOGIN + "/login/ping", false, c -> Reply.ok(null));

        // profile API
        s.route("POST", PcbServer.SERVICE + "/registration/register", false, Accounts::registration);
        s.route("POST", PcbServer.SERVICE + "/forgottenemail/resetpassword", false, Accounts::resetPassword);
        s.route("POST", PcbServer.SERVICE + "/password/changepassword", true, Accounts::changePassword);
        s.route("GET", PcbServer.SERVICE + "/user/getUserData", true,
                c -> Reply.ok(userJson(c.user, c.settings, c.boolParam("hasImage"))));
        s.route("POST", PcbServer.SERVICE + "/user/changeUserData", true, Accounts::changeUserData);
        s.route("GET", PcbServer.SERVICE + "/purchase/getUserBundle", true, c -> Reply.ok(bundleJson(c)));
        s.route("GET", PcbServer.SERVICE + "/images/getImage", true, Accounts::image);
        s.route("GET", PcbServer.SERVICE + "/devices/getDeviceList", true, Accounts::devices);
        s.route("POST", PcbServer.SERVICE + "/devices/deactivateDevice", true, Accounts::deactivateDevice);
    }

    // ---- login

    private static Reply login(Call c) {
        Store.User user = c.store.userByEmail(c.param("email"));
        if (user == null) {
            return refused(EMAIL_NOT_FOUND, EMAIL_NOT_FOUND_ERRORMESSAGE);
        }
        String password = c.param("password");
        boolean matches = password != null
                && (password.equalsIgnoreCase(user.password) || user.tokenPasswords.contains(password.toLowerCase()));
        if (!matches) {
            return refused(401, "Bad credentials");
        }
        return startSession(c, user, false);
    }

    /**
     * Google sign-in: the e-mail comes from the id token's claims (the signature is not checked
     * here). An unknown e-mail registers a new user. The password hash sent along becomes one the
     * user can log in with, as the app logs in with it afterwards.
     */
    private static Reply loginWithToken(Call c) {
        String token = first(c, "googleToken", "idToken", "token");
        JsonObject claims = claims(token);
        String email = claims != null && claims.has("email") ? claims.get("email").getAsString() : null;
        if (email == null || email.trim().isEmpty()) {
            return refused(GOOGLE_VALIDATION_FAILED_ERRORCODE, GOOGLE_VALIDATION_FAILED_ERRORMESSAGE);
        }
        Store.User user = c.store.userByEmail(email);
        boolean registered = false;
        if (user == null) {
            user = c.store.newUser(email, null);
            user.name = claims.has("name") ? claims.get("name").getAsString() : email;
            user.locale = c.param("locale");
            user.regWithGoogle = true;
            user.regWithUglyApp = c.boolParam("uglyApplication");
            user.regWithVersionCode = c.intParam("versionCode");
            registered = true;
        }
        if (c.has("password")) {
            user.tokenPasswords.add(c.param("password").toLowerCase());
        }
        return startSession(c, user, registered);
    }

    private static Reply startSession(Call c, Store.User user, boolean registeredNow) {
        if (c.session != null) {
            c.store.sessions.remove(c.session.id);
        }
        Store.Session session = new Store.Session();
        session.user = user;
        session.deviceId = c.param("deviceId");
        c.store.sessions.put(session.id, session);

        user.lastLoggedIn = Store.now();
        if (c.has("locale")) user.locale = c.param("locale");
        if (session.deviceId != null) {
            Store.Device device = null;
            for (Store.Device d : user.devices) {
                if (session.deviceId.equals(d.deviceId)) device = d;
            }
            if (device == null) {
                device = new Store.Device();
                device.id = c.store.nextId();
                device.deviceId = session.deviceId;
                user.devices.add(device);
            }
            device.os = c.param("os");
            device.deviceType = c.param("deviceType");
            device.brand = c.param("brand");
            device.device = c.param("device");
            device.pcbVersion = c.param("pcbVersion");
            device.apiVersion = c.param("apiVersion");
            device.fcmToken = c.param("fcmToken");
            device.lastActive = Store.now();
        }

        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("email", user.email);
        data.addProperty("didRegisterAfterGoogleSignin", registeredNow);
        return Reply.ok(data).header("Set-Cookie", PcbServer.SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
    }

    private static Reply logout(Call c) {
        if (c.session != null) {
            c.store.sessions.remove(c.session.id);
        }
        return Reply.ok(null);
    }

    // ---- registration and password

    private static Reply registration(Call c) {
        if (!c.has("email") || !c.has("password")) {
            return Reply.error(NO_INPUT_DATA_FOR_REGISTRATION_ERRORCODE, NO_INPUT_DATA_FOR_REGISTRATION_ERRORMESSAGE);
        }
        if (c.store.userByEmail(c.param("email")) != null) {
            return Reply.error(USER_IS_EXISTS_ERRORCODE, USER_IS_EXISTS_ERRORMESSAGE);
        }
        Store.User user = c.store.newUser(c.param("email"), c.param("password"));
        user.name = c.param("name");
        user.locale = c.param("locale");
        user.imageB64 = c.has("img") ? c.param("img") : null;
        user.regWithUglyApp = c.boolParam("uglyApplication");
        user.regWithVersionCode = c.intParam("appVersionCode");
        return Reply.ok(null);
    }

    private static Reply resetPassword(Call c) {
        Store.User user = c.store.userByEmail(c.param("email"));
        if (user == null) {
            return Reply.error(EMAIL_NOT_FOUND, EMAIL_NOT_FOUND_ERRORMESSAGE);
        }
        // no mail leaves this server: the request is recorded
        JsonObject record = new JsonObject();
        record.addProperty("email", user.email);
        record.addProperty("requested", Store.now());
        c.store.passwordResets.add(record);
        return Reply.ok(null);
    }

    private static Reply changePassword(Call c) {
        String old = c.param("oldPassword");
        if (old == null || !old.equalsIgnoreCase(c.user.password) || !c.has("newPassword")) {
            return Reply.error(OLD_PASSWORD_NOT_VALID_ERRORCODE, OLD_PASSWORD_NOT_VALID_ERRORMESSAGE);
        }
        c.user.password = c.param("newPassword");
        c.user.lastModified = Store.now();
        return Reply.ok(null);
    }

    // ---- profile

    private static Reply changeUserData(Call c) {
        Store.User user = c.user;
        if (c.has("email")) {
            Store.User other = c.store.userByEmail(c.param("email"));
            if (other != null && other != user) {
                return Reply.error(EXISTING_EMAIL_ERRORCODE, EXISTING_EMAIL_ERRORMESSAGE);
            }
        }
        Date sent = Store.parse(c.param("lastModified"));
        Date stored = Store.parse(user.lastModified);
        if (sent != null && stored != null && sent.before(stored)) {
            return Reply.error(NOT_ACCEPTEBLE_TIMESTAMP_ERRORCODE, NOT_ACCEPTEBLE_TIMESTAMP_ERRORMESSAGE,
                    "clientTimestamp", c.param("lastModified"), "serverTimestamp", user.lastModified);
        }
        // a new e-mail waits for its confirmation mail (not sent from here); the login keeps the old one
        if (c.has("email") && !c.param("email").trim().equalsIgnoreCase(user.email)) user.pendingEmail = c.param("email").trim();
        if (c.params.containsKey("name")) user.name = c.param("name");
        if (c.params.containsKey("gender")) user.gender = c.param("gender");
        if (c.params.containsKey("country")) user.country = c.param("country");
        if (c.params.containsKey("yearOfBirth")) user.yearOfBirth = c.intParam("yearOfBirth");
        if (c.params.containsKey("locale")) user.locale = c.param("locale");
        if (c.params.containsKey("addressPrimaryJson")) user.addressPrimaryJson = c.param("addressPrimaryJson");
        if (c.params.containsKey("addressDeliveryJson")) user.addressDeliveryJson = c.param("addressDeliveryJson");
        if (c.has("image")) user.imageB64 = c.param("image");
        user.lastModified = sent != null ? c.param("lastModified") : Store.now();
        return Reply.ok(null);
    }

    /** The user as PcbUser reads it; the server answers no password. */
    static JsonObject userJson(Store.User u, Settings s, boolean withImage) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("uuid", u.uuid);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("gender", u.gender);
        o.addProperty("yearOfBirth", u.yearOfBirth);
        o.addProperty("country", u.country);
        o.addProperty("locale", u.locale);
        o.addProperty("active", true);
        o.addProperty("created", u.created);
        o.addProperty("lastLoggedIn", u.lastLoggedIn);
        o.addProperty("lastModified", u.lastModified);
        if (u.imageB64 != null) {
            o.addProperty("imageId", u.id);
            if (withImage) o.addProperty("image", u.imageB64);
        }
        addJson(o, "addressPrimary", u.addressPrimaryJson);
        addJson(o, "addressDelivery", u.addressDeliveryJson);
        o.addProperty("regWithGoogle", u.regWithGoogle);
        o.addProperty("regWithUglyApp", u.regWithUglyApp);
        o.addProperty("regWithVersionCode", u.regWithVersionCode);
        o.addProperty("versionCodeAndroid", s.latestVersionCodeAndroid);
        o.addProperty("versionNameAndroid", s.latestVersionNameAndroid);
        return o;
    }

    /** Every user holds the free bundle, as the server's settings give it. */
    private static JsonObject bundleJson(Call c) {
        Settings s = c.settings;
        JsonObject o = new JsonObject();
        o.addProperty("id", s.freeBundleId);
        o.addProperty("name", s.freeBundleName);
        o.addProperty("free", true);
        o.addProperty("type", "FREE");
        o.addProperty("platform", "ANDROID");
        o.addProperty("devices", s.freeDevices);
        o.addProperty("projects", s.freeProjects);
        o.addProperty("ads", s.freeAds);
        o.addProperty("pdfWatermark", s.freePdfWatermark);
        o.addProperty("gerber", s.freeGerber);
        o.addProperty("period", s.freePeriod);
        o.addProperty("priority", s.freePriority);
        o.addProperty("activeFrom", c.user.created);
        o.addProperty("checkpoint", Store.now());
        o.addProperty("exportDelayInHrs", String.valueOf(s.freeExportDelayInHrs));
        o.addProperty("noOfExportsWithinPeriod", String.valueOf(s.freeNoOfExportsWithinPeriod));
        o.addProperty("freePeriodDays_A", s.freePeriodDaysA);
        o.addProperty("freePeriodDays_B", s.freePeriodDaysB);
        o.addProperty("freePeriodDays_C", s.freePeriodDaysC);
        JsonArray rules = new JsonArray();
        for (Settings.Rule r : s.freeLocalRules) {
            JsonObject rule = new JsonObject();
            rule.addProperty("id", r.id);
            rule.addProperty("functionKey", r.functionKey);
            rule.addProperty("description", r.description);
            rule.addProperty("delayInHrs", r.delayInHrs);
            rule.addProperty("allowedWithinPeriod", r.allowedWithinPeriod);
            rule.addProperty("active", r.active);
            rule.addProperty("useAdvertising", r.useAdvertising);
            rules.add(rule);
        }
        o.add("localRuleList", rules);
        return o;
    }

    private static Reply image(Call c) {
        Integer id = c.intParam("imageId");
        for (Store.User u : c.store.users) {
            if (id != null && u.id == id && u.imageB64 != null) {
                return Reply.bytes(Base64.getMimeDecoder().decode(u.imageB64), "image/png");
            }
        }
        Reply r = Reply.error(UUID_NOT_FOUND_ERRORCODE, UUID_NOT_FOUND_ERRORMESSAGE);
        r.status = 404;
        return r;
    }

    // ---- devices

    private static Reply devices(Call c) {
        return Reply.okList(deviceList(c.user));
    }

    static JsonArray deviceList(Store.User user) {
        JsonArray list = new JsonArray();
        for (Store.Device d : user.devices) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("deviceId", d.deviceId);
            o.addProperty("os", d.os);
            o.addProperty("deviceType", d.deviceType);
            o.addProperty("brand", d.brand);
            o.addProperty("device", d.device);
            o.addProperty("pcbVersion", d.pcbVersion);
            o.addProperty("apiVersion", d.apiVersion);
            o.addProperty("created", d.created);
            o.addProperty("lastActive", d.lastActive);
            list.add(o);
        }
        return list;
    }

    private static Reply deactivateDevice(Call c) {
        Integer id = c.intParam("id");
        for (Iterator<Store.Device> it = c.user.devices.iterator(); it.hasNext(); ) {
            Store.Device d = it.next();
            if (id != null && d.id == id) {
                it.remove();
                // sessions opened from that device end with it
                for (Iterator<Store.Session> s = c.store.sessions.values().iterator(); s.hasNext(); ) {
                    Store.Session session = s.next();
                    if (session.user == c.user && d.deviceId.equals(session.deviceId)) s.remove();
                }
                return Reply.ok(null);
            }
        }
        return Reply.error(DEVICE_NOT_FOUND_ERRORCODE, DEVICE_NOT_FOUND_ERRORMESSAGE);
    }

    // ---- helpers

    /** A refused login: HTTP 401, which the app reads as bad credentials. */
    private static Reply refused(int code, String message) {
        Reply r = Reply.error(code, message);
        r.status = 401;
        return r;
    }

    private static String first(Call c, String... names) {
        for (String n : names) {
            if (c.has(n)) return c.param(n);
        }
        return null;
    }

    /** The claims (payload) of a JWT id token, or null. */
    private static JsonObject claims(String token) {
        try {
            String payload = token.split("\\.")[1];
            String json = new String(Base64.getUrlDecoder().decode(payload.replace("=", "")), StandardCharsets.UTF_8);
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static void addJson(JsonObject o, String name, String json) {
        if (json == null || json.isEmpty()) return;
        try {
            o.add(name, new JsonParser().parse(json));
        } catch (Exception e) {
            // not JSON: left out
        }
    }
}
