/*
 * Keeps a single static progress dialog that show replaces, setProgress updates and dismiss
 * closes. Because show dismisses any earlier dialog first, at most one is open; setProgress and
 * dismiss do nothing while none is shown. The static field holds the dialog, and through it the
 * activity, until dismiss is called.
 */
package com.calranex.ring.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog of the apk download (percent).
 */
public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static ProgressDialog show(Activity activity, String title, String msg) {
		dismiss();
		dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void setProgress(int progress) {
		if (dialog != null) {
			dialog.setProgress(progress);
		}
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
