/*
 * Opens the drawer's Tips entry as a registered user and checks that the tips screen's
 * SubsamplingScaleImageView has loaded its image. The server is started in the test itself and its
 * URL is put into the pcb.server property. The finally block stops the server even when an
 * assertion fails.
 */
package com.pelmeren.menu.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evlevo.droidpcb.AppDriver;
import com.pelmeren.RegisteredUser;
import com.pelmeren.server.PcbServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Tips (JOBS M16): the drawer's Tips opens the tips image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsTest {

    @Test
    public void tipsShowTheirImage() throws Exception {
        PcbServer server = PcbServer.start(0);
        System.setProperty("pcb.server", server.getUrl());
        try {
            AppDriver d = RegisteredUser.register(server, "Anna Tester", "anna@test.example", "secret12").start(false);
            d.click("Open").waitFor(600).click("Tips").waitFor(300);
            // The tap has to open TipsActivity before the image view can be looked up.
            assertTrue(d.current() instanceof TipsActivity);

            // the image view loads its tiles while it draws
            d.frame().frame();
            SubsamplingScaleImageView image = (SubsamplingScaleImageView) d.find("@iv_tips");
            assertTrue(image.isImageLoaded());
            // getSWidth is the source image's width in pixels, so 960 confirms the full image was
            // decoded, not just a placeholder.
            assertEquals(960, image.getSWidth());
        } finally {
            server.stop();
        }
    }
}
