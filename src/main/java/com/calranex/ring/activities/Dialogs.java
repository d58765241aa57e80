/*
 * Builds the app's modal alert dialogs on the activity RingApplication reports as current: a
 * generic dialog with up to two buttons, the exit confirmation, and the update prompt for a
 * version-check result. setMessageHandler stores its checking argument in the shared
 * checkingVersion flag and hands the handler to ClickReporter. MessageHandler later reads that
 * flag and calls showUpdateDialog with an UpdateInfo. The update dialog's confirm button passes
 * the same handler on to DownloadClickListener.
 */
package com.calranex.ring.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.calranex.ring.RingApplication;
import com.calranex.ring.objects.UpdateInfo;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.util.UpdateChecker;

import wtyt.free.mobile.callvioce.R;

@SuppressLint("HandlerLeak")
public class Dialogs {
	/**
	 * Read by MessageHandler: while false, a version-check result that produced no dialog and no
	 * toast adds a 'check version failed' toast.
	 */
	static boolean checkingVersion = false;
	
	public static AlertDialog showDialog(String title, String content, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Built on the current activity rather than the application, and made non-cancelable so
		// back or an outside touch does not close it.
		AlertDialog dialog = new AlertDialog.Builder(RingApplication.getInstance().getCurrentActivity()).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setTitle(title);
		dialog.setMessage(content);
		// A button is added only when both its text and listener are non-null; with neither button
		// the user has no way to close this non-cancelable dialog.
		if (null != okText && null != okListener) {
			dialog.setButton(okText, okListener);
		}
		if (null != cancelText && null != cancelListener) {
			dialog.setButton2(cancelText, cancelListener);
		}
		dialog.show();
		return dialog;
	}

	public static void showExitDialog() {
		final RingApplication app = RingApplication.getInstance();
		showDialog(app.getString(R.string.exit_dialog_title),
				app.getString(R.string.exit_dialog_msg, app.getString(R.string.app_name)),
				app.getString(R.string.confirm), app.getString(R.string.cancel), new ExitConfirmListener(),
				new ExitCancelListener());
	}

	public static void setMessageHandler(MessageHandler handler, boolean checking) {
		checkingVersion = checking;
		ClickReporter.setHandler(handler);
	}

	// Returns false when no newer version is available
	public static boolean showUpdateDialog(Handler handler, UpdateInfo update) {
		boolean isUpdate = true;
        RingApplication app = RingApplication.getInstance();

        // The update flag is set before the branch, so it is recorded even when no dialog appears.
        UpdateChecker.setHasUpdate(! update.latest);

		// Example: latest=false shows update.description, and confirm starts the download through
		// DownloadClickListener with the same handler; latest=true returns false.
		if (false == update.latest) {
			AlertDialog dialog = new AlertDialog.Builder(app.getCurrentActivity()).setTitle(R.string.app_name)
					.setMessage(update.description).create();
			dialog.setButton(app.getString(R.string.confirm), new DownloadClickListener(handler, update));
			dialog.setButton2(app.getString(R.string.cancel), new UpdateCancelListener());
			dialog.setOnKeyListener(new UpdateKeyListener());
			dialog.show();
		} else {
			isUpdate = false;
		}
		return isUpdate;
	}
}
