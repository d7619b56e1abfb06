/*
 * Generates preview images for projects and components one at a time from a single shared queue.
 * add enqueues a QueueItem and calls process, which polls the head only while no job is in
 * progress. Each job runs in an AsyncTask that renders the bitmap with the matching preview
 * processor, compresses it to PNG, stores the bytes on the model and saves it through its
 * repository. When the task finishes on the UI thread, inProgress is cleared and the matching card
 * in the registered adapter is refreshed if found. process is then called again, so the queue
 * drains itself job by job.
 */
package com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.processor.ComponentPreviewImageProcessor;
import com.pelmeren.exporter.imgexporter.processor.ImgProjectPreviewImageProcessor;
import com.pelmeren.menu.ImageUtils;
import com.pelmeren.menu.base.CardBase;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class SmartPreviewImageGenerator {
    private static final String LOGTAG = "S.P.I.G.";

    /**
     * Single shared instance; it stays null until newInstance is first called, so getInstance
     * returns null before that.
     */
    private static SmartPreviewImageGenerator ourInstance;

    /**
     * Holds the waiting items; the item being processed has already been polled off it.
     */
    private Queue<QueueItem> queue;
    /**
     * Set in onPreExecute and cleared in onPostExecute; this flag is what keeps process from
     * starting a second task while one runs.
     */
    private boolean inProgress;
    private MaterialListAdapter adapter;
    private Context context;

    /**
     * Singleton instance generator method.
     */
    public static SmartPreviewImageGenerator newInstance(Context context) {
        // Only the first call constructs; later calls reuse the instance but still replace its
        // context, which is then used by later renders and card updates.
        if (ourInstance == null) {
            ourInstance = new SmartPreviewImageGenerator(context);
        }
        ourInstance.setContext(context);
        return ourInstance;
    }

    /**
     * Getter for our singleton instance. Call SmartPreviewImageGenerator.newInstance() before getting instance
     */
    public static SmartPreviewImageGenerator getInstance() {
        return ourInstance;
    }

    private SmartPreviewImageGenerator(Context context) {
        this.context = context;
        this.queue = new ConcurrentLinkedQueue<QueueItem>();
        this.inProgress = false;
        PcbLog.d(LOGTAG, "new instance created");
    }

    /**
     * add and try to start process queue
     */
    public void add(ProjectModel projectModel, ImgExporterConfig imgExporterConfig) {
        // Unlike the component overload this does no null checks; the item is queued and
        // processing is attempted right away.
        QueueItem newItem = new QueueItem(projectModel, imgExporterConfig);
        this.queue.add(newItem);
        PcbLog.d(LOGTAG, "new [ProjectModel] item added to QUEUE. actual size: " + this.queue.size());
        process();
    }

    /**
     * add and try to start process queue
     */
    public Boolean add(ComponentModel componentModel, ImgExporterConfig imgExporterConfig) {
        QueueItem newItem = null;

        // Each rejection path returns false without queuing anything; a non-null raster config is
        // required on the component's config.
        if (componentModel == null) {
            PcbLog.d(LOGTAG, "addAndSetFirstCoord method: ComponentModel is null");
            return false;
        } else if (imgExporterConfig == null) {
            PcbLog.d(LOGTAG, "addAndSetFirstCoord method: ImgExporterConfig is null");
            newItem = new QueueItem(componentModel, imgExporterConfig);
            return false;
        } else if (imgExporterConfig.getRasterConfig() == null) {
            PcbLog.d(LOGTAG, "addAndSetFirstCoord method: ImgExporterConfig.getRasterConfig() is null");
            return false;
        }

        newItem = new QueueItem(componentModel, imgExporterConfig);

        this.queue.add(newItem);
        PcbLog.d(LOGTAG, "new [ComponentModel] item added to QUEUE. actual size: " + this.queue.size());
        process();

        return true;
    }

    /**
     * Polls one item from the head of the queue and starts processing it,
     * unless another item is still being processed.
     */
    private void process() {
        if (this.queue.size() == 0) {
            PcbLog.d(LOGTAG, "No more items in queue. PROCESSOR stopped");
            return;
        }

        if (this.inProgress) {
            PcbLog.d(LOGTAG, "other task still in progress, processing denied.");
            return;
        }

        // Polling before the task starts removes the item from the queue, so isNetworkSyncNeeded
        // later sees only the items still waiting.
        QueueItem queueItem = this.queue.poll();

        PcbLog.d(LOGTAG, "new Queue item polled. " + this.queue.size() + " items remaining.");
        PcbLog.d(LOGTAG, "starting image generation process for " + queueItem.toString());

        processSingleProjectModel(queueItem);
    }

    private void processSingleProjectModel(final QueueItem qi) {


        AsyncTask<Void, Void, QueueItem> createPreviewImageTask = new AsyncTask<Void, Void, QueueItem>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                PcbLog.d(LOGTAG, "preview image creation STARTED on UI");
                // onPreExecute runs inside execute, so the flag is already true when execute
                // returns and a following add only queues its item.
                inProgress = true;
            }

            @Override
            protected QueueItem doInBackground(Void... voids) {
                PcbLog.d(LOGTAG, "preview image creation STARTED on BG");
                // The parsed JSON is used only for projects, where PCBProject is built from it;
                // components are rendered from the model object itself.
                JSONObject jsonObject = qi.getJsonData();

                Bitmap bitmap = null;
                if (QueueItem.QueueItemType.PROJECT.equals(qi.getQueueItemType())) {
                    // create bitmap
                    PCBProject pcbProject = new PCBProject(jsonObject);
                    PcbLog.d(LOGTAG, "create bmp");
                    ImgProjectPreviewImageProcessor ippip = new ImgProjectPreviewImageProcessor(context, pcbProject, qi.getImgExporterConfig());
                    bitmap = ippip.export();
                } else if (QueueItem.QueueItemType.COMPONENT.equals(qi.getQueueItemType())) {
                    // create bitmap
                    PcbLog.d(LOGTAG, "create bmp");
                    ComponentPreviewImageProcessor cpip = new ComponentPreviewImageProcessor(context, qi.getComponentModel(), qi.getImgExporterConfig());
                    bitmap = cpip.export();
                }

                // convert to bytearray
                PcbLog.d(LOGTAG, "convert to PNG bytearray");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                PcbLog.d(LOGTAG, "compress to png");
                // For PNG, a lossless format, Android ignores the quality value 80.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
                PcbLog.d(LOGTAG, "convert to bytearray");
                byte[] byteArray = stream.toByteArray();

                PcbLog.d(LOGTAG, "byteArray size: " + byteArray.length);
                qi.setImageData(byteArray);

                // Saving runs on the background thread; projects are always saved with the flag
                // true, while components ask isNetworkSyncNeeded.
                if (QueueItem.QueueItemType.PROJECT.equals(qi.getQueueItemType())) {
                    ProjectRepository.getInstance().saveToDbAndIncrementVersion(qi.getProjectModel(), true);
                } else if (QueueItem.QueueItemType.COMPONENT.equals(qi.getQueueItemType())) {
                    ComponentRepository.getInstance().saveAndIncrementVersion(qi.getComponentModel(), isNetworkSyncNeeded(qi.getComponentModel()));
                }

                PcbLog.d(LOGTAG, "preview image creation FINISHED on BG");
                return qi;
            }

            @Override
            protected void onPostExecute(QueueItem qi) {
                super.onPostExecute(qi);
                inProgress = false;
                PcbLog.d(LOGTAG, "preview image creation FINISHED on UI");
                // doInBackground returns the item it was given, so the else branch is the usual
                // path; both branches end in process, which starts the next job.
                if (qi == null) {
                    process();
                } else {
                    updateListviewWithPreviewImage(qi);
                }
            }
        };

        createPreviewImageTask.execute();
    }

    /**
     * Returns false when any still-queued component shares this component's library uuid, so only
     * the last queued component of a library is saved with true. Example: three components of
     * library A queued in a row are saved with false, false, then true, since the third finds no A
     * items left. Project items have no component and are skipped.
     */
    private boolean isNetworkSyncNeeded(ComponentModel componentModel) {
        Iterator<QueueItem> it = this.queue.iterator();

        while (it.hasNext()) {
            ComponentModel item = it.next().getComponentModel();
            if (item == null) {
                continue;
            }
            if (componentModel.getLibUuid().equals(item.getLibUuid())) {
                PcbLog.d(LOGTAG, "isNetworkSyncNeeded: " + componentModel.getName() + " returning false.");
                return false;
            }
        }

        PcbLog.d(LOGTAG, "isNetworkSyncNeeded: " + componentModel.getName() + " returning true.");
        return true;
    }

    private void updateListviewWithPreviewImage(QueueItem qi) {
        PcbLog.d(LOGTAG, "updating listview with preview if possible ...");
        try {
            // Exceptions while finding or updating the card are logged and swallowed, so process
            // below still runs and the queue keeps moving.
            Card card = findCard(qi);
            if (this.adapter != null && card != null) {
                updateCard(card, qi);
            }
        } catch (Exception ex) {
            PcbLog.e(LOGTAG, "Error while updating card ...", ex);
        }

        process();
    }

    private Card findCard(QueueItem qi) {
        if (this.adapter == null || qi == null) {
            return null;
        }

        // Linear scan comparing each card's CardBase tag uuid with the item's uuid; the first
        // match wins.
        for (int i = 0; i < this.adapter.getItemCount(); i++) {
            Card card = this.adapter.getCard(i);
            CardBase cardBase = (CardBase) card.getTag();
            if (cardBase.getUuid().equals(qi.getUuid())) {
                return card;
            }
        }
        return null;
    }

    private void updateCard(Card card, QueueItem qi) {
        if (QueueItem.QueueItemType.PROJECT.equals(qi.getQueueItemType())) {
            // Both branches call the same ImageUtils method with the matching model;
            // notifyDataSetChanged then redraws the whole list, not just this card.
            card.getProvider().setDrawable(ImageUtils.getDrawableForProjectCardFrom(this.context, qi.getProjectModel()));
        } else if (QueueItem.QueueItemType.COMPONENT.equals(qi.getQueueItemType())) {
            card.getProvider().setDrawable(ImageUtils.getDrawableForProjectCardFrom(this.context, qi.getComponentModel()));
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * With no adapter set, jobs still render and save; only the list refresh is skipped.
     */
    public void setAdapter(MaterialListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
