/*
 * Sends usage reports and page requests to the app's server over HTTP, all queued on one shared
 * background thread. Public methods build a relative path with its query string. Reports go to
 * request, which only logs a failed answer. Page loads go to load, which turns the JSON into the
 * result object for the given code through parse and posts it to the handler. get and download
 * both open connections through open, which sets the timeouts, and both read bodies through copy.
 */
package com.calranex.ring.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calranex.ring.RingApplication;
import com.calranex.ring.data.cache.CategoryCache;
import com.calranex.ring.list.LocalRingList;
import com.calranex.ring.objects.CategoryItem;
import com.calranex.ring.objects.ErrorInfo;
import com.calranex.ring.objects.PageInfo;
import com.calranex.ring.objects.RBTRing;
import com.calranex.ring.objects.RbtPageResult;
import com.calranex.ring.objects.Ring;
import com.calranex.ring.objects.RingFile;
import com.calranex.ring.objects.RingItem;
import com.calranex.ring.objects.RingListResult;
import com.calranex.ring.objects.RingPageResult;
import com.calranex.ring.objects.Topic;
import com.calranex.ring.objects.TopicPage;
import com.calranex.ring.objects.UpdateInfo;
import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.HttpUtil;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ProgressDialogUtils;
import com.calranex.ring.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wtyt.free.mobile.callvioce.R;

/**
 * Client of the app's server. Requests run off the main thread and their results reach the given
 * handler: 99999 version check, 99998 apk download, 99997 apps, 205 topics, 206 ring pages, 208
 * RBT pages. A failure posts the same code with an ErrorInfo (-1001: no network).
 */
public class ClickReporter {
	/**
	 * Used as both the connect and the read timeout on each connection that open makes: 15 * 1000
	 * = 15000 milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;
	// categories, parsed for CategoryCache
	private static final int CATEGORIES = 204;
	// one background thread: requests run in the order they are made
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void start() {
		request("report/start");
	}

	// Loads the categories into CategoryCache on the main thread
	public static void refresh() {
		// This handler is bound to the main looper, so the cache is cleared and refilled on the
		// main thread. A failure posts an ErrorInfo, which fails the instanceof check and leaves
		// the previous categories in place.
		load(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof LocalRingList) {
					CategoryCache.categories.clear();
					CategoryCache.categories.addAll((LocalRingList) msg.obj);
				}
			}
		}, CATEGORIES, "categories");
	}

	// Checks the version for the handler: 99999 with an UpdateInfo or an ErrorInfo
	public static void setHandler(Handler handler) {
		// parse compares the server's versionCode with the installed package's versionCode to set
		// UpdateInfo.latest.
		load(handler, 99999, "version");
	}

	// Saves the apk under the progress dialog: 99998 with the file's path, else an ErrorInfo
	public static void downloadApk(final Handler handler, final String name, final String url) {
		RingApplication app = RingApplication.getInstance();
		// The dialog is shown on the caller's thread before the download is queued, so it is
		// already visible while earlier queued requests finish.
		ProgressDialogUtils.show(app.getCurrentActivity(), app.getString(R.string.app_name), name);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The posted object is the saved file's path or an ErrorInfo. The progress
				// Runnables that copy posted to this same handler were queued earlier, so they run
				// before this final message.
				handler.obtainMessage(99998, download(handler, name, url)).sendToTarget();
			}
		});
	}

	public static void reportPlay(int ringId, int topicId, int topicType) {
		// Example: reportPlay(12, 3, 1) requests report/play?ring=12&topic=3&type=1.
		request("report/play?ring=" + ringId + topic(topicId, topicType));
	}

	// a ring ordered by SMS
	public static void report(int ringId, int topicId, int topicType) {
		request("report/order?ring=" + ringId + topic(topicId, topicType));
	}

	public static void reportSetRing(String musicId, int topicId, int topicType) {
		// Uri.encode escapes musicId so that characters such as &, = or spaces cannot break the
		// query string.
		request("report/setring?music=" + Uri.encode(musicId) + topic(topicId, topicType));
	}

	public static void reportDownload(String musicId) {
		request("report/download?music=" + Uri.encode(musicId));
	}

	public static void reportCallRing(String musicId, int topicId, int topicType) {
		request("report/callring?music=" + Uri.encode(musicId) + topic(topicId, topicType));
	}

	public static void share(Activity activity, Handler handler, String text) {
		new SinaShareTask(activity, handler).execute(text);
	}

	// 99997 with a RingListResult
	public static void loadApps(Handler handler, int topicId, int page, int pageSize) {
		// Example: loadApps(h, 7, 2, 20) loads apps?topic=7&page=2&size=20.
		load(handler, 99997, "apps?topic=" + topicId + paging(page, pageSize));
	}

	// 206 with a RingPageResult for a ring topic, 208 with an RbtPageResult for an RBT topic
	public static void loadTopicRings(Handler handler, int topicId, int topicType, int page, int pageSize) {
		// Any topicType other than 2 selects code 206. parse then takes its default branch and
		// builds a RingPageResult.
		load(handler, 2 == topicType ? 208 : 206, "rings?topic=" + topicId + paging(page, pageSize));
	}

	// 205 with a TopicPage
	public static void loadTopics(Handler handler, int page, int pageSize) {
		// paging begins with "&", so substring(1) drops it. For example, page 1 of size 20 gives
		// topics?page=1&size=20.
		load(handler, 205, "topics?" + paging(page, pageSize).substring(1));
	}

	private static String topic(int topicId, int topicType) {
		// Begins with "&" because it is always appended after an existing query parameter.
		return "&topic=" + topicId + "&type=" + topicType;
	}

	private static String paging(int page, int pageSize) {
		return "&page=" + page + "&size=" + pageSize;
	}

	// A report: its answer is only logged when it fails
	private static void request(final String path) {
		// Runs on the single executor, so a report waits behind earlier loads and behind a running
		// apk download.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object answer = get(path);
				if (answer instanceof ErrorInfo) {
					LogUtils.error("ClickReporter", path + ": " + ((ErrorInfo) answer).code);
				}
			}
		});
	}

	private static void load(final Handler handler, final int what, final String path) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Object answer = get(path);
				// Only a JSONObject answer is parsed; an ErrorInfo from get is posted unchanged
				// under the same what code.
				if (answer instanceof JSONObject) {
					try {
						answer = parse(what, (JSONObject) answer);
					} catch (Exception e) {
						LogUtils.log(e);
						// A parse failure, such as a missing items array or an item without an int
						// id, becomes an ErrorInfo with code -1.
						answer = error(-1, e.getMessage());
					}
				}
				// The message goes to whatever thread the handler's looper runs on, not to the
				// executor thread.
				handler.obtainMessage(what, answer).sendToTarget();
			}
		});
	}

	// The server's JSON answer, or an ErrorInfo
	private static Object get(String path) {
		HttpURLConnection connection = null;
		try {
			connection = open(path);
			// A null connection from open is reported as -1001, no network.
			if (connection == null) {
				return error(-1001, "no network");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 uses the status as the error code, for example 404
				// together with the server's response message.
				return error(code, connection.getResponseMessage());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// No handler is passed, so copy posts no progress while reading the body.
			copy(connection.getInputStream(), out, null, 0);
			// The body is decoded as UTF-8. A body that is not a JSON object throws and is
			// returned as an ErrorInfo with code -1.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			LogUtils.log(e);
			return error(-1, e.getMessage());
		} finally {
			// Runs on every path, including the early returns, so the connection is always
			// disconnected.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static Object download(Handler handler, String name, String url) {
		// The target path is created before any network work, so the catch block below can delete
		// a partially written file.
		String path = FileUtils.createFile(FileUtils.cacheDir, name, ".apk");
		HttpURLConnection connection = null;
		try {
			connection = open(url);
			if (connection == null) {
				return error(-1001, "no network");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return error(code, connection.getResponseMessage());
			}
			// getContentLength gives -1 when the server sends no length. Then total is not
			// positive, so both the progress posts and the size check below are skipped.
			int total = connection.getContentLength();
			long size = copy(connection.getInputStream(), new FileOutputStream(path), handler, total);
			// Example: with total 1000000 and only 800000 bytes read before the stream ended, the
			// file is deleted and "incomplete" is returned.
			if (total > 0 && size != total) {
				FileUtils.deleteFile(path);
				return error(-1, "incomplete");
			}
			return path;
		} catch (Exception e) {
			LogUtils.log(e);
			FileUtils.deleteFile(path);
			return error(-1, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String path) throws IOException {
		// Both relative report paths and the absolute apk URL pass through UrlUtils.getUrl before
		// HttpUtil opens them.
		HttpURLConnection connection = HttpUtil.open(UrlUtils.getUrl(path));
		if (connection != null) {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
		}
		return connection;
	}

	// Copies and closes both streams; with a handler and a total, posts the progress in percent
	private static long copy(InputStream in, OutputStream out, Handler handler, int total) throws IOException {
		// Counted as a long so that size * 100 in the percent step cannot overflow for large
		// files.
		long size = 0;
		try {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
				size += count;
				if (handler != null && total > 0) {
					// Example: 4096 bytes read of a total of 10000 gives 4096 * 100 / 10000 = 40
					// percent. The value is final so that the Runnable can capture it.
					final int percent = (int) (size * 100 / total);
					// One Runnable is posted for each buffer read, so the dialog receives an
					// update for every chunk of up to 8192 bytes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							ProgressDialogUtils.setProgress(percent);
						}
					});
				}
			}
		} finally {
			// Both streams are closed even when reading or writing throws, which also closes the
			// FileOutputStream that download opens inline.
			in.close();
			out.close();
		}
		return size;
	}

	private static ErrorInfo error(int code, String message) {
		ErrorInfo error = new ErrorInfo();
		error.code = code;
		error.message = message;
		return error;
	}

	private static Object parse(int what, JSONObject json) throws Exception {
		// The version answer is handled first because it carries no items array, which every other
		// branch needs.
		if (99999 == what) {
			Context context = RingApplication.getContext();
			UpdateInfo update = new UpdateInfo();
			update.latest = json.getInt("versionCode") <= context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
			update.versionName = json.optString("versionName");
			update.description = json.optString("description");
			// A missing apk field gives null, and that null is what UrlUtils.getUrl receives.
			update.apkUrl = UrlUtils.getUrl(json.optString("apk", null));
			return update;
		}
		PageInfo pageInfo = new PageInfo();
		// page and pageCount default to 1 when absent, so a single-page answer needs neither
		// field.
		pageInfo.currentPage = json.optInt("page", 1);
		pageInfo.pageCount = json.optInt("pageCount", 1);
		// getJSONArray throws when items is missing, and load turns that into an ErrorInfo with
		// code -1.
		JSONArray items = json.getJSONArray("items");
		switch (what) {
		// The category list is returned bare, without the PageInfo built above, because refresh
		// puts it straight into CategoryCache.
		case CATEGORIES: {
			LocalRingList categories = new LocalRingList();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				CategoryItem category = new CategoryItem();
				// id and type use getInt, so one item without them fails the whole page, while the
				// optString fields fall back to empty strings.
				category.id = item.getInt("id");
				category.type = item.getInt("type");
				category.name = item.optString("name");
				categories.add(category);
			}
			return categories;
		}
		case 99997: {
			RingListResult result = new RingListResult();
			result.pageInfo = pageInfo;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				RingItem app = new RingItem();
				app.id = item.getInt("id");
				app.name = item.optString("name");
				app.summary = item.optString("summary");
				app.iconUrl = item.optString("icon", null);
				app.detailUrl = item.optString("url", null);
				result.items.add(app);
			}
			return result;
		}
		case 205: {
			TopicPage result = new TopicPage();
			result.pageInfo = pageInfo;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Topic topic = new Topic();
				topic.id = item.getInt("id");
				topic.type = item.getInt("type");
				topic.name = item.optString("name");
				topic.summary = item.optString("summary");
				topic.coverUrl = item.optString("cover", null);
				topic.downloadNum = item.optInt("downloadNum");
				result.topics.add(topic);
			}
			return result;
		}
		case 208: {
			RbtPageResult result = new RbtPageResult();
			result.pageInfo = pageInfo;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				RBTRing ring = new RBTRing();
				ring.id = item.getInt("id");
				ring.name = item.optString("name");
				ring.artist = item.optString("artist");
				ring.url = item.optString("url", null);
				ring.size = item.optInt("size");
				ring.duration = item.optInt("duration");
				ring.downloadCount = item.optInt("downloadCount");
				ring.musicId = item.optString("musicId", null);
				ring.callMusicId = item.optString("callMusicId", null);
				ring.callRingId = item.optString("callRingId", null);
				ring.callRingType = item.optString("callRingType", null);
				result.rings.add(ring);
			}
			return result;
		}
		// Covers 206 and any other code without its own case.
		default: {
			RingPageResult result = new RingPageResult();
			result.pageInfo = pageInfo;
			// The sms object is optional. Without it, smsInfo keeps the null number and content of
			// a fresh SmsInfo.
			JSONObject sms = json.optJSONObject("sms");
			if (sms != null) {
				result.smsInfo.number = sms.optString("number", null);
				result.smsInfo.content = sms.optString("content", null);
			}
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Ring ring = new Ring();
				ring.id = item.getInt("id");
				ring.name = item.optString("name");
				ring.artist = item.optString("artist");
				ring.price = item.optInt("price");
				ring.downloadCount = item.optInt("downloadCount");
				JSONArray files = item.optJSONArray("files");
				// A ring without a files array is still added, with no files.
				for (int j = 0; files != null && j < files.length(); j++) {
					JSONObject f = files.getJSONObject(j);
					RingFile file = new RingFile();
					file.type = f.optString("type");
					file.url = f.optString("url", null);
					file.size = f.optInt("size");
					file.duration = f.optInt("duration");
					ring.files.add(file);
				}
				result.rings.add(ring);
			}
			return result;
		}
		}
	}
}
