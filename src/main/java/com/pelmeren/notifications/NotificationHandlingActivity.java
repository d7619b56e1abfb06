/*
 * Shows the title and body of a tapped data notification. onCreate inflates the layout and binds
 * the two TextViews; onResume parses the intent extras written by FCMNotifier back into an
 * FCMBodyHolder and fills the views. The activity finishes itself as soon as it is paused.
 */
package com.pelmeren.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeren.menu.MenuActivity;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.R;

public class NotificationHandlingActivity extends AppCompatActivity {

    public static final String LOGTAG = "NotificationHandlingActivity";

    @BindView(R.id.tv_notification_title)
    TextView tv_notification_title;

    @BindView(R.id.tv_notification_message)
    TextView tv_notification_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_handling);

        PcbLog.d(LOGTAG, "started.");

        // Binding has to follow setContentView so both views exist; onResume relies on the fields
        // being set.
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = this.getIntent().getExtras();

        // parseBundle returns null only when there are no extras; missing keys leave title or body
        // null, which setText shows as empty text.
        FCMBodyHolder data = FCMBodyHolder.parseBundle(bundle);

        if(data != null) {
            this.setNotificationActivityUI(data);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means the screen closes whenever it leaves the foreground.
        finish();
    }

    private void setNotificationActivityUI(FCMBodyHolder data){
        tv_notification_title.setText(data.getTitle());
        tv_notification_message.setText(data.getBody());

    }

    /**
     * Opens MenuActivity, then finishes this activity so Back does not return to it.
     */
    private void startMainActivityAndCloseCurrent(){
        PcbLog.d(LOGTAG, "Start main activity...");
        this.startActivity(new Intent(NotificationHandlingActivity.this, MenuActivity.class));

        PcbLog.d(LOGTAG, "Stop notificationhandlingActivity");
        finish();
    }
}
