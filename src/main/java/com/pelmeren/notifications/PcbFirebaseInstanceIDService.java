package com.pelmeren.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.pelmeren.menu.base.PcbLog;

public class PcbFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String LOGTAG = "FCMIDService";

    @Override
    public void onTokenRefresh() {
        // Only whether a token exists is logged. The token is not stored or sent from here.
        super.onTokenRefresh();

        // the token itself is not logged, only whether one is available
        PcbLog.d(LOGTAG, "TOKEN::"+ (FirebaseInstanceId.getInstance().getToken() != null ? "available" : "null"));
    }
}
