/*
 * Saves server files into a per-user folder on external storage through the Android
 * DownloadManager. download checks the write permission and makes the exports folder, then looks
 * up the file's metadata on a background AsyncTask. onPostExecute passes that metadata to
 * startDownload, which builds a request whose destination must lie directly in the exports folder
 * and enqueues it. The exports path comes from the logged-in user's email, with a fallback folder
 * name when the user lookup throws. transformToNormalizedFilename separately gives a name a
 * timestamp suffix.
 */
package com.pelmeren.menu.download;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.model.FileMetaData;
import com.pelmeren.menu.download.presenter.DownloadRepository;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ServerUtils;
import com.evlevo.droidpcb.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class PcbDownloader  {

    public static final String LOGTAG = "PcbDownloader";

    public static final String EXPORTS_DIR = "pelmeren_exports";
    /**
     * Folder name used when the user's email could not be read.
     */
    public static final String UNKNOWN_USER_DIR = "unknown_user";

    /**
     * Used for strings, toasts, the download service and permission checks; the AsyncTask in
     * download keeps using it until its callback runs.
     */
    private Activity activity;

    /**
     * Returns the path only; no folder is created.
     */
    public static String getExportsDirectory() {
       return getExportsDirectory(false);
    }

    public static String getExportsDirectory(boolean createDir) {
        String email = UNKNOWN_USER_DIR;

        // An exception from the user lookup leaves the fallback folder name in place; the replace
        // turns '@' into '__' inside the folder name.
        try{
            email = LoginDataHolder.getInstance().getPcbUser().getEmail();
            email = email.replace("@","__");
        } catch (Exception e) {
        }

        String returnValue = Environment.getExternalStorageDirectory() + "/" + EXPORTS_DIR + "/" + email + "/";

        if (!createDir) {
            return returnValue;
        }

        if (createDirsIfNotExists(returnValue)) {
            return returnValue;
        }
        return null;
    }

    /**
     * True when the directory already exists or mkdirs creates it; false when mkdirs fails or
     * anything throws, in which case the stack trace is printed.
     */
    private static boolean createDirsIfNotExists(String dir) {
        try {
            File directory = new File(dir);
            if (!directory.exists()) {
                if (!directory.mkdirs()) return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Produces base name, '_', the current time in yyyy-MM-dd_HH-mm-ss, then '.' and the
     * extension, so board.svg becomes board_<date>_<time>.svg. A null name gives only '_' and the
     * timestamp, with no extension.
     */
    public static String transformToNormalizedFilename(String filename) {
        StringBuilder sb = new StringBuilder();
        if (filename != null) {
            sb.append(FilenameUtils.getBaseName(filename));
        }

        sb.append("_");

        DateFormat df = ServerUtils.getDateFormat("yyyy-MM-dd_HH-mm-ss");
        sb.append(df.format(new Date()));

        if (filename != null) {
            sb.append(".");
            sb.append(FilenameUtils.getExtension(filename));
        }

        return sb.toString();
    }

    public PcbDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false, after a toast, only when permission is missing or the exports folder cannot
     * be made. Otherwise it returns true as soon as the metadata lookup starts, so true does not
     * mean the download was enqueued; later failures are reported only by toast and log.
     */
    public boolean download(final String uuid) {
        // On API 23 and later a missing permission also starts the system request, so the user can
        // grant it and call again.
        if (!isStoragePermissionGranted()) {
            String msg = activity.getString(R.string.cannot_download_without_permission);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The no-argument getExportsDirectory does not create the folder, so it is made here
        // before the download is queued.
        boolean created = createDirsIfNotExists(getExportsDirectory());

        if (!created) {
            String msg = activity.getString(R.string.file_download_error);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return false;
        }

        // The metadata lookup runs off the main thread; onPostExecute runs back on the main
        // thread, where the toasts and the DownloadManager call happen.
        new AsyncTask<Void, Void, FileMetaData>() {

            @Override
            protected FileMetaData doInBackground(Void... voids) {
                return DownloadRepository.getInstance().getFileMeta(uuid);
            }

            @Override
            protected void onPostExecute(FileMetaData fileMetaData) {
                super.onPostExecute(fileMetaData);
                // A null result is treated as a failed lookup.
                if (fileMetaData == null) {
                    PcbLog.d(LOGTAG, "Error retrieving file meta data!");
                    String msg = activity.getString(R.string.file_download_error);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                PcbLog.d(LOGTAG, "FileMetaData received: " + fileMetaData.toString());

                startDownload(uuid, fileMetaData);
            }
        }.execute();

        return true;
    }

    /**
     * Obtains the system download service and hands it the request; a null request means the
     * server-supplied file name was rejected.
     */
    private void startDownload(String uuid, FileMetaData fileMetaData) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = buildRequest(uuid, fileMetaData);
        if (request == null) {
            PcbLog.d(LOGTAG, "Invalid file name in file meta data!");
            String msg = activity.getString(R.string.file_download_error);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // From here the system service performs the transfer, writes the destination file and
        // shows the notification.
        downloadManager.enqueue(request);
    }

    /**
     * FilenameUtils.getName keeps only the last path segment, so '../x.svg' becomes 'x.svg' and
     * passes. The result is then rejected unless its canonical parent is the exports folder
     * itself; '..' or '.' resolve elsewhere and give null. A null name becomes the text 'null'
     * through String.valueOf.
     */
    private static File getDestinationFile(String fileName) {
        File directory = new File(getExportsDirectory());
        File destination = new File(directory, FilenameUtils.getName(String.valueOf(fileName)));
        try {
            if (!directory.getCanonicalFile().equals(destination.getCanonicalFile().getParentFile())) {
                return null;
            }
        } catch (IOException e) {
            // If canonical paths cannot be resolved, the name is rejected as well.
            return null;
        }
        return destination;
    }

    /**
     * Returns null when getDestinationFile rejects the name; otherwise the request is titled with
     * the server file name and targets the checked destination file.
     */
    private DownloadManager.Request buildRequest(String uuid, FileMetaData fileMetaData) {
        File destination = getDestinationFile(fileMetaData.getFileName());
        if (destination == null) {
            return null;
        }
        Uri uri = Uri.parse(buildDownloadUrl(uuid));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileMetaData.getFileName());
        request.setDescription("PCB file download");
        // The notification is shown while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(destination));
        request.setVisibleInDownloadsUi(true);
        return request;
    }

    /**
     * The base URL goes through endpoint before the uuid is appended.
     */
    private String buildDownloadUrl(String uuid) {
        return endpoint("http://app.downloads.example:8080/pcbdev/downloadable/getFile/") + uuid;
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is held. On API 23 and later a missing permission
     * starts the system request with request code 1 and returns false at once; the user's answer
     * arrives later in the Activity's permission callback, not here.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                PcbLog.v(LOGTAG,"Permission is granted");
                return true;
            } else {
                PcbLog.v(LOGTAG,"Permission is revoked");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            PcbLog.v(LOGTAG,"Permission is granted");
            return true;
        }
    }
}
