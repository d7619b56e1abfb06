/*
 * Keeps the device's FCM topic subscriptions in line with the installed app.
 * handleFcmSubscriptions subscribes to the fixed public topics, then unsubscribes from a topic for
 * each old version string in resources, then subscribes to the topic for the current app_version
 * string. Version topics are the prefix joined to the raw resource string, so the string values
 * must be valid in a topic name.
 */
package com.pelmeren.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class FCMSmartTopicSubscriber {

    public static final String LOGTAG = "FCMSmartTopicSubscriber";

    /**
     * Topic name is this prefix plus the version string as is: a version "2.1" gives
     * "pcb_version_2.1".
     */
    private static final String VERSION_TOPIC_PREFIX = "pcb_version_";
    private static final String[] PUBLIC_TOPICS = {
            "pcb_info",
            "pcb_public"
    };

    public FCMSmartTopicSubscriber() {

    }

    /**
     * Can be called repeatedly; each call issues every subscribe and unsubscribe request again and
     * keeps no state of its own.
     */
    public void handleFcmSubscriptions(){

        subscribeToCommonTopics();
        unsubscribeFromOldVersions();
        subscribeToVersionTopics();

        // the token itself is not logged, only whether one is available
        PcbLog.d(LOGTAG, "[FCM] current token::" + (FirebaseInstanceId.getInstance().getToken() != null ? "available" : "null"));

    }

    private void subscribeToCommonTopics(){
        PcbLog.d(LOGTAG, "[FCM] subscribing to COMMON topics ...");
        for(String topic:PUBLIC_TOPICS){
            PcbLog.d(LOGTAG, "  -> " + topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    private void unsubscribeFromOldVersions(){
        PcbLog.d(LOGTAG, "[FCM] unsubscribing from OLD VERSION topics ...");

        String[] oldVersions = PelmeRenApplication.getInstance()
                                                    .getResources()
                                                    .getStringArray(R.array.old_app_versions); //TODO: some version management from backend? if subscibed from old version, update and version not updated (metadata load, etc)?

        // An empty old_app_versions array means there is nothing to unsubscribe from.
        if(oldVersions==null || oldVersions.length==0){
            PcbLog.d(LOGTAG, "  -> no old versions, nothing to do :)");
            return;
        }

        for(String v:oldVersions){
            String topic = this.generateVersionTopicFromVersion(v);
            PcbLog.d(LOGTAG, "  -> " + topic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    private void subscribeToVersionTopics(){
        PcbLog.d(LOGTAG, "[FCM] subscribing to VERSION topics ...");

        String appVersion = PelmeRenApplication.getInstance()
                .getResources()
                .getString(R.string.app_version);

        // Without this check an empty version would subscribe to the bare prefix "pcb_version_".
        if(appVersion == null || appVersion.isEmpty()){
            PcbLog.d(LOGTAG, "  -> no app version, can't subscribe :)");
            return;
        }

        String topic = this.generateVersionTopicFromVersion(appVersion);
        PcbLog.d(LOGTAG, "  -> " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    private String generateVersionTopicFromVersion(String version){
        return VERSION_TOPIC_PREFIX + version;
    }

}
