/*
 * Keeps a lazily created shared instance that takes a non-null LibraryModel and starts an
 * AsyncTask. Every stage of that task only writes a debug log line. newInstance creates the
 * instance on its first call, and getInstance returns whatever exists, so getInstance yields null
 * until newInstance has run. The background stage returns null and onPostExecute receives that
 * null, so no model data is read or changed.
 */
package com.pelmeren.menu.libraries.model.sync;

import android.os.AsyncTask;

import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

public class AsyncLibrarySynchronizer {

    // --------------------------------------------------------------------------------- LOG TAG
    private static final String LOGTAG = "Async.Lib.Sync.";

    // --------------------------------------------------------------------------------- SINGLETON
    private static AsyncLibrarySynchronizer ourInstance;

    private MaterialListAdapter adapter;

    /**
     * Creates the instance only when none exists yet; later calls return the same object.
     */
    public static AsyncLibrarySynchronizer newInstance() {
        if(ourInstance == null)
            ourInstance = new AsyncLibrarySynchronizer();
        return ourInstance;
    }

    public static AsyncLibrarySynchronizer getInstance() {
        return ourInstance;
    }

    private AsyncLibrarySynchronizer() { }

    // --------------------------------------------------------------------------------- PUBLIC
    public void synchronizeSingeLibrary(LibraryModel model) {
        PcbLog.d(LOGTAG, "synchronizeSingeLibrary invoked.");

        // A null model returns before any task is created.
        if(model == null) {
            PcbLog.d(LOGTAG, "null parameter. EXITING...");
            return;
        }

        startSingeLibrarySync(model);
    }

    // --------------------------------------------------------------------------------- PRIVATE
    private void startSingeLibrarySync(LibraryModel model) {
        // Each call builds and executes a fresh AsyncTask, because an AsyncTask instance can only
        // be executed once.
        new AsyncTask<Void, Void, LibraryModel>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                PcbLog.d(LOGTAG, "single Library sync start UI");

            }

            @Override
            protected LibraryModel doInBackground(Void... params) {

                PcbLog.d(LOGTAG, "single Library sync start BG");

                PcbLog.d(LOGTAG, "single Library sync finished BG");

                return null;
            }

            @Override
            protected void onPostExecute(LibraryModel model) {
                super.onPostExecute(model);

                PcbLog.d(LOGTAG, "single Library sync finished UI");

            }
        }.execute();
    }
}
