/*
 * Handles results posted back from the version check and the apk download, acting on the activity
 * RingApplication reports as current. Message 99999 carries an UpdateInfo or ErrorInfo and ends in
 * the update dialog or a toast. Message 99998 closes the progress dialog and then either opens the
 * downloaded file path or reports a failure.
 */
package com.calranex.ring.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calranex.ring.RingApplication;
import com.calranex.ring.objects.ErrorInfo;
import com.calranex.ring.objects.UpdateInfo;
import com.calranex.ring.util.ActivityNavigator;
import com.calranex.ring.util.ProgressDialogUtils;
import com.calranex.ring.util.ToastUtils;

import wtyt.free.mobile.callvioce.R;

public class MessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		Activity activity = RingApplication.getInstance().getCurrentActivity();
		boolean consume = false;
		switch (msg.what) {
		// result of the version check
		case 99999: {
			if (msg.obj instanceof UpdateInfo) {
				// showUpdateDialog returns false when the app is already the latest version, which
				// the check below counts as unhandled.
				consume = Dialogs.showUpdateDialog(this, (UpdateInfo) msg.obj);
			} else if (msg.obj instanceof ErrorInfo) {
				// Only code -1001 gets the no-connection toast; other error codes fall through to
				// the check below.
				if (-1001 == ((ErrorInfo)msg.obj).code) {
					consume = true;
					ToastUtils.show(R.string.net_not_connection_error);
				}
			}

			// Example: latest version with checkingVersion false shows 'check version failed';
			// with it true, nothing is shown.
			if (!consume && !Dialogs.checkingVersion) {
				ToastUtils.show(R.string.check_version_failed);
			}
		}
			break;

		// result of the apk download
		case 99998: {
			ProgressDialogUtils.dismiss();
			// Any non-String obj, including null, is reported as a failed download.
			if (msg.obj instanceof String) {
				ActivityNavigator.openFile(activity, String.valueOf(msg.obj));
			} else {
				ToastUtils.show(R.string.download_apk_failed);
			}
		}

			break;

		default:
			break;
		}
	}
}
