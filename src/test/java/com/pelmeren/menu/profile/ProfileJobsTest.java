/*
 * Drives the menu's profile screens with AppDriver against a PcbServer started fresh for each
 * test, then checks both what the screens show and what the server stored, read back with
 * server.getUser. setUp registers one user and sets the pcb.server system property to the server's
 * URL before any screen is started. Each test opens the profile from the drawer, changes data,
 * addresses, devices, password or e-mail, and asserts on toasts, dialogs and stored JSON. Two
 * helpers send login and profile requests straight over HTTP to act as a second device.
 */
package com.pelmeren.menu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.evlevo.droidpcb.AppDriver;
import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmeren.RegisteredUser;
import com.pelmeren.login.PCBLoginActivity;
import com.pelmeren.menu.MenuActivity;
import com.pelmeren.server.PcbServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The profile of the menu (JOBS S10, M13): personal data and photo, addresses, devices, and the
 * profile menu's e-mail, password and log-out dialogs, each saved through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /**
     * Started before and stopped after each test, and read directly to check what the app stored.
     */
    private PcbServer server;
    private RegisteredUser user;

    @Before
    public void setUp() throws Exception {
        server = PcbServer.start(0);
        // The server's URL goes into the pcb.server property before registration and before any
        // screen is started.
        System.setProperty("pcb.server", server.getUrl());
        user = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The profile, opened from the drawer's header. */
    private AppDriver openProfile() {
        // Starts the app for the registered user, taps Open, then the user's name in the drawer
        // header; the 600 ms waits let each screen settle.
        return user.start(false).click("Open").waitFor(600).click(user.name).waitFor(600);
    }

    @Test
    public void nameCountryAndPhotoAreSavedToTheServer() throws Exception {
        AppDriver d = openProfile();
        // Edit mode is reached through the floating profile menu before the fields take typed
        // text.
        d.click("@fab_profile_menu").click("@btn_edit");
        d.type("@tv_name", "Anna Q Tester").type("@et_location", "Hungary");

        // the photo: picked in a gallery app, then cropped on the crop screen
        d.click("@profile_image_edit");
        // Tapping the photo leaves the app with a GET_CONTENT intent; the reply hands back the
        // generated PNG as if picked, and Done confirms the crop screen.
        assertEquals(Intent.ACTION_GET_CONTENT, d.outsideIntents().get(0).getAction());
        d.reply(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        d.click("@btn_done").waitFor(500);

        d.click("@fab_profile_save").waitFor(500);
        assertEquals("Your profile has been saved.", d.latestToast());
        JsonObject stored = server.getUser(user.email);
        assertEquals("Anna Q Tester", stored.get("name").getAsString());
        assertEquals("Hungary", stored.get("country").getAsString());
        assertTrue("the cropped photo reached the server", stored.has("imageId"));
    }

    @Test
    public void shippingAndBillingAddressesAreSavedToTheServer() throws Exception {
        AppDriver d = openProfile();
        d.click("Addresses");

        // billing can't copy a shipping address that isn't there
        d.click("@cb_ship_and_bill_same");
        // Ticking the same-address box before any shipping address exists shows this toast instead
        // of copying.
        assertEquals("Please add a shipping address first.", d.latestToast());

        d.click("@ib_shipping_edit");
        d.click("Save");
        // Save with the mandatory fields empty leaves the dialog showing; once all six are filled,
        // Save closes it.
        assertNotNull("an empty mandatory field keeps the dialog open", d.dialog());
        d.type("@et_phone", "+36 1 234 5678").type("@et_addressline1", "Fo utca 1").type("@et_city", "Budapest")
                .type("@et_postalcode", "1011").type("@et_county", "Pest").type("@bs_country", "Hungary");
        d.click("Save");
        assertNull(d.dialog());

        d.click("@ib_billing_edit");
        d.type("@et_name", "Anna Billing").type("@et_phone", "+36 1 999 0000").type("@et_addressline1", "Kossuth ter 2")
                .type("@et_city", "Szeged").type("@et_postalcode", "6720").type("@et_county", "Csongrad")
                .type("@bs_country", "Hungary");
        d.click("Save").waitFor(500);

        assertTrue(d.shows("Fo utca 1"));
        assertTrue(d.shows("Kossuth ter 2"));
        JsonObject stored = server.getUser(user.email);
        assertEquals("Budapest", stored.getAsJsonObject("addressPrimary").get("city").getAsString());
        // The shipping dialog's name was never typed, yet the stored full name is the account
        // name, while billing keeps the name typed in its own dialog; shipping is stored as
        // addressPrimary and billing as addressDelivery.
        assertEquals(user.name, stored.getAsJsonObject("addressPrimary").get("fullName").getAsString());
        assertEquals("Anna Billing", stored.getAsJsonObject("addressDelivery").get("fullName").getAsString());
    }

    @Test
    public void devicesAreListedAndAnotherOneIsDeactivated() throws Exception {
        // A second device logs in over HTTP first, so the list holds this device, of type
        // robolectric, and TabletX.
        loginFromAnotherDevice("tablet-2", "TabletX");
        AppDriver d = openProfile();
        d.click("Devices").waitFor(300);
        assertTrue(d.shows("robolectric"));

        // this device can't deactivate itself
        d.click("robolectric");
        // The current device's dialog hides its remove button, so it cannot be deactivated from
        // here.
        assertEquals(View.INVISIBLE, d.dialog().findViewById(com.evlevo.droidpcb.R.id.btn_remove).getVisibility());
        d.click("@btn_close");

        d.click("TabletX");
        d.click("@btn_remove").waitFor(300);
        assertFalse(d.shows("TabletX"));
        JsonArray devices = server.getUser(user.email).getAsJsonArray("devices");
        // After TabletX is removed only this device remains on the server.
        assertEquals(1, devices.size());
        assertEquals("robolectric", devices.get(0).getAsJsonObject().get("deviceType").getAsString());
    }

    @Test
    public void newPasswordLogsInAfterLoggingOut() throws Exception {
        AppDriver d = openProfile();
        d.click("@fab_profile_menu").click("@btn_pw");
        // The repeated new password differs from the first, so Save keeps the dialog open until
        // the repeat matches.
        d.type("@dialog_et_old_password", "secret12").type("@dialog_et_new_password", "newpass34")
                .type("@dialog_et_new_password_again", "newpass43");
        d.click("Save");
        assertNotNull("mismatching new passwords keep the dialog open", d.dialog());
        d.type("@dialog_et_new_password_again", "newpass34");
        d.click("Save").waitFor(300);
        assertNull(d.dialog());

        d.click("@fab_profile_menu").click("@btn_logout");
        // Confirming log-out lands on LoginActivity; logging in again with the old password leaves
        // the e-mail login screen showing, and only the new one reaches the menu.
        d.click("Log out");
        assertEquals("com.pelmeren.login.LoginActivity", d.current().getClass().getName());

        d.click("Log in with e-mail");
        d.type("@input_email", user.email).type("@input_password", "secret12").click("@btn_login").waitFor(500);
        assertTrue("the old password no longer logs in", d.current() instanceof PCBLoginActivity);
        d.type("@input_password", "newpass34").click("@btn_login").waitFor(500);
        assertTrue(d.current() instanceof MenuActivity);
    }

    @Test
    public void newEmailWaitsForItsConfirmationAndATakenOneIsRefused() throws Exception {
        // A second account is registered so that its address is already taken when typed as the
        // new e-mail.
        RegisteredUser.register(server, "Bob", "bob@test.example", "secret34");
        AppDriver d = openProfile();

        d.click("@fab_profile_menu").click("@btn_changeemail");
        d.type("@dialog_et_input", "bob@test.example").click("Save").waitFor(300);
        assertTrue(d.shows("This e-mail address already belongs to another account."));
        d.click("@button1");

        d.click("@fab_profile_menu").click("@btn_changeemail");
        d.type("@dialog_et_input", "anna.new@test.example").click("Save").waitFor(300);
        assertTrue(ShadowToast.showedToast("A verification e-mail has been sent to your new address."));
        JsonObject stored = server.getUser(user.email);
        // A free address is held as pendingEmail on the server while the stored account and the
        // e-mail field keep the old address.
        assertEquals("anna.new@test.example", stored.get("pendingEmail").getAsString());
        assertEquals(user.email, d.text("@et_email"));
    }

    @Test
    public void emailChangeRefusedForAnOlderProfileSaysItFailed() throws Exception {
        // The profile is opened before the rename, so the copy this device holds is the older one.
        AppDriver d = openProfile();
        renameOnAnotherDevice("Anna"); // the server now refuses this device's older copy of the profile
        d.click("@fab_profile_menu").click("@btn_changeemail");
        d.type("@dialog_et_input", "anna.new@test.example").click("Save").waitFor(300);
        assertTrue(d.shows("The e-mail address could not be changed."));
    }

    /** The user's profile, renamed on another device after this one loaded it. */
    private void renameOnAnotherDevice(String name) throws Exception {
        // Posts a name change for the same account from a second session, using the cookie
        // loginFromAnotherDevice returns; only status 200 is checked.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/service.example/api/user/changeUserData?name="
                + name).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", loginFromAnotherDevice("tablet-2", "TabletX"));
        assertEquals(200, c.getResponseCode());
    }

    /** Returns the session cookie. */
    private String loginFromAnotherDevice(String deviceId, String deviceType) throws Exception {
        // Logs in over HTTP as another device with the password passed through LoginManager.md5
        // and an empty JSON body; the returned value is the Set-Cookie header up to its first
        // semicolon, ready for a Cookie header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/login.example/api/login/login?email="
                + user.email + "&os=Android&deviceType=" + deviceType + "&deviceId=" + deviceId
                + "&password=" + LoginManager.md5(user.password)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    /**
     * Writes a 64 by 48 PNG filled with one opaque colour to photo.png in the app cache,
     * overwriting any earlier one, for the photo picker's reply.
     */
    private static File png() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
