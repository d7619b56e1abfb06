/*
 * Checks that PcbDownloader passes the platform DownloadManager a URL that, fetched directly,
 * returns the bytes the server stored. Before download is called, a user is signed up and logged
 * in through ProfileRepository against the ServerRule's server, a file is added as a downloadable
 * for that user, and storage permission is granted.
 */
package com.pelmeren.menu.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;

import com.evlevo.droidpcb.librarydownloaderutils.LoginManager;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.server.ServerRule;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PcbDownloaderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void downloadAsksForTheUrlThatServesTheStoredFile() throws Exception {
        // signUp returning null is taken as success; the login that follows must return true
        // before anything can be downloaded.
        assertNull(ProfileRepository.getInstance().signUp(new PcbUser("Ann", "ann@example.org", LoginManager.md5("pw"), null, true)));
        assertTrue(ProfileRepository.getInstance().doLoginAndUpdateLoginHolder("ann@example.org", LoginManager.md5("pw")));
        byte[] gerber = "G04 board*\nM02*\n".getBytes("UTF-8");
        String uuid = rule.server.addDownloadable("ann@example.org", "p-1", "board.gbr", "application/octet-stream", gerber);
        shadowOf(rule.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // download only has to report true here; whether it worked is judged by the request that
        // reaches DownloadManager.
        assertTrue(new PcbDownloader(rule.activity).download(uuid));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) rule.activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The request reaches DownloadManager asynchronously. The loop polls up to 100 times, 50
        // ms apart (about 5 s), and idles the main looper each time so that work posted to it
        // runs.
        for (int i = 0; i < 100 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, downloads.getRequestCount());
        String url = shadowOf(downloads.getRequest(0)).getUri().toString();
        // Fetching the requested URL directly proves it serves the stored file unchanged.
        assertArrayEquals(gerber, IOUtils.toByteArray(new URL(url)));
    }
}
