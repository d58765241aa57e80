/*
 * Confirm-button listener of the update dialog. It asks ClickReporter to download the update's
 * apk, passing the handler that later receives the download result and a name built from the app
 * name and versionName.
 */
package com.calranex.ring.activities;

import android.content.DialogInterface;
import android.os.Handler;

import com.calranex.ring.RingApplication;
import com.calranex.ring.objects.UpdateInfo;
import com.calranex.ring.share.ClickReporter;

import wtyt.free.mobile.callvioce.R;

class DownloadClickListener implements DialogInterface.OnClickListener {
	private final Handler handler;
	private final UpdateInfo updateInfo;
	
	DownloadClickListener(Handler handler, UpdateInfo updateInfo) {
		this.handler = handler;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		RingApplication app = RingApplication.getInstance();
		// The which argument is ignored. Example: app name "AppName" and versionName "2.1" give
		// the name "AppName2.1".
		ClickReporter.downloadApk(handler, app.getResources().getString(R.string.app_name) + updateInfo.versionName, updateInfo.apkUrl);
	}
}
