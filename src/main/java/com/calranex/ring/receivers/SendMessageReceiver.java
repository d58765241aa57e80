/*
 * Handles the result of a sent SMS broadcast. A successful send queues the ring for download and
 * starts the download service; any other result code shows a failure toast. Both paths end by
 * broadcasting a refresh so list adapters can redraw.
 */
package com.calranex.ring.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.data.RingFileLookup;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.util.ToastUtils;

import wtyt.free.mobile.callvioce.R;

public class SendMessageReceiver extends BroadcastReceiver {

    public void onSendFailed(Context context) {
        ToastUtils.show(R.string.send_sms_failed);
        context.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
    }

    /**
     * Reads the topic ids (0 when absent), the file type and the parcelled ring from the extras,
     * and stores the ring with its computed file path. It then starts DownloadService by action,
     * limited to this package so the intent resolves only inside this app.
     */
    public void onDownloadRequested(Context context, Intent intent) {
        int topicId = intent.getIntExtra("topic_id", 0);
        int topicType = intent.getIntExtra("topic_type", 0);
        String ringFileType = intent.getStringExtra("ring_file_type");
        Ring ring = intent.getParcelableExtra("ring");

        RingDatabase.insertRing(ring, RingFileLookup.getFilePath(ring, ringFileType));
        context.startService(new Intent("com.calranex.ring.services.DownloadService").setPackage(context.getPackageName()));
        ClickReporter.report(ring.id, topicId, topicType);
        context.sendBroadcast(new Intent("com.calranex.ring.refresh_adapter"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                onDownloadRequested(context, intent);
                break;
            case Activity.RESULT_CANCELED:
                onSendFailed(context);
                break;
            default:
                onSendFailed(context);
                break;
        }
    }
}
