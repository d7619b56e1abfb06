package com.pelmeren.server;

import android.app.Activity;

import com.evlevo.droidpcb.AppProcess;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.ServerEndpoint;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * For tests of the app's network code: starts the stand-in server on a free port, points the app
 * at it (pcb.server) and sets up the app's singletons as an activity start does; stops it after.
 */
public class ServerRule extends ExternalResource {

    public PcbServer server;
    public Activity activity;

    @Override
    protected void before() throws Throwable {
        server = PcbServer.start(0);
        System.setProperty(ServerEndpoint.PROPERTY, server.getUrl());
        AppProcess.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingletonInitializer.reinitialize(activity);
        ConnectionHelper.getInstance().setServerReachable(true);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServerEndpoint.PROPERTY);
    }
}
