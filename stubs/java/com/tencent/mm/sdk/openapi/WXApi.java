/*
 * Stand-in for the WeChat SDK (not served by any registry). WeChat is another app on the device:
 * this asks the package manager about package com.tencent.mm, hands a request to it by an intent
 * with the request's fields as extras, and reads WeChat's answer from the intent it starts us with
 * (extra wx_err_code for a response, wx_req_type for a request).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

class WXApi implements IWXAPI {

	static final String PACKAGE = "com.tencent.mm";
	static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_REQ";

	private final Context context;
	private String appId;

	WXApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	private PackageInfo wechat() {
		try {
			return context.getPackageManager().getPackageInfo(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean a() {
		return wechat() != null;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return a();
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null) {
			return false;
		}
		if (intent.hasExtra("wx_err_code")) {
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra("wx_err_code", 0);
			handler.onResp(resp);
			return true;
		}
		if (intent.hasExtra("wx_req_type")) {
			final int type = intent.getIntExtra("wx_req_type", 0);
			handler.onReq(new BaseReq() {
				@Override
				public int getType() {
					return type;
				}

				@Override
				void toBundle(Bundle bundle) {
					bundle.putInt("wx_req_type", type);
				}
			});
			return true;
		}
		return false;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!a()) {
			return false;
		}
		Bundle extras = new Bundle();
		extras.putString("wx_app_id", appId);
		extras.putString("wx_caller", context.getPackageName());
		extras.putInt("wx_req_type", req.getType());
		req.toBundle(extras);
		Intent intent = new Intent(ACTION_SEND).setPackage(PACKAGE).putExtras(extras);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		PackageInfo info = wechat();
		return info == null ? 0 : info.versionCode;
	}
}
