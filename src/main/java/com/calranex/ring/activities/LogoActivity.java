/*
 * Splash screen that runs startup work and then hands off to MainActivity. onCreate starts and
 * refreshes ClickReporter, deletes .tmp cache files when the temp folder holds more than
 * maxCacheFiles entries, and copies finished downloads from an older database into RingDatabase
 * before emptying it. onResume posts an empty message with a three-second delay. handleMessage
 * then starts MainActivity and calls onBackPressed.
 */
package com.calranex.ring.activities;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calranex.ring.RingApplication;
import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.share.ClickReporter;
import com.calranex.ring.util.ActivityNavigator;
import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.TransactionIds;
import com.calranex.ring.util.ViewUtils;
import com.uiwin.bentece.acbcent.PinYin4;

import sdk.startup.entry.StartupEntry;

import java.io.File;

import sdk.activity.hook.fm.gen.ActivityHook;

import wtyt.free.mobile.callvioce.R;

public class LogoActivity extends BaseActivity {
	/**
	 * This is a trigger, not a target: at 201 files or more every .tmp file is deleted, and at 200
	 * or fewer none are.
	 */
	private final int maxCacheFiles = 200;

	/**
	 * Each size is run through ViewUtils.scale once, when the class loads.
	 */
	private static final float logoWidth = ViewUtils.scale(262.0F);
	private static final float logoHeight = ViewUtils.scale(142.0F);
	private static final float logoMargin = ViewUtils.scale(40.0F);
	
	private void initData() {
		ClickReporter.start();
		ClickReporter.refresh();
	}
	
	// Deletes the .tmp files once the cache folder holds too many files
	private void cleanTempFiles() {
		File f = new File(FileUtils.TEMP_DIR);
		if (f.exists()) {
			File[] list = f.listFiles();
			if (list.length > maxCacheFiles) {
				for (File file : list) {
					// Only .tmp files are removed; other files count toward the limit but are
					// kept, so the folder can stay above it.
					if (file.getName().endsWith(".tmp")) {
						file.delete();
					}
				}
			}
		}
	}
	
	// Moves finished downloads from the old database into the current one, then drops the old table
	@TargetApi(16)
	private void migrateDownloads() {
		// Once the table has been emptied (and on API 16+ the file deleted), later launches find
		// nothing to copy.
		File db = getDatabasePath("aitingmusic.db");
		if (db == null || !db.exists()) return;
		
		// Flag 0 opens the database read-write, which the delete after the loop needs.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, 0);
		Cursor cursor = database.query("ring_download", null, null, null, null, null, null);
		if (cursor != null) {
			try {
				// The new file path is rebuilt from SD_ROOT, a fixed folder and the ring name, not
				// read from the old row.
				String ringDir = new StringBuilder(FileUtils.SD_ROOT).append("/HappyRing/ring/").toString();
				
				while(cursor.moveToNext()) {
					int ringId = cursor.getInt(cursor.getColumnIndexOrThrow("ring_id"));
					String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
					String mp3url = cursor.getString(cursor.getColumnIndexOrThrow("mp3url"));
					int filesize = cursor.getInt(cursor.getColumnIndexOrThrow("filesize"));
					int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					
					// Only rows with status 4 are copied, and they arrive with download_state 4;
					// every other row is dropped by the delete after the loop. A ring copied by an
					// earlier launch whose copy failed is not copied again.
					if (4 == status && RingDatabase.getLocalRingByRingId(ringId) == null) {
						String fileUri = FileUtils.buildPath(ringDir, name, ".mp3");
						ContentValues values = new ContentValues();
						values.put("ring_id", ringId);
						values.put("name", name);
						values.put("artist", artist);
						values.put("file_uri", fileUri);
						values.put("mp3_url", mp3url);
						values.put("file_length", filesize);
						values.put("download_state", 4);
						values.put("add_date", TransactionIds.currentTime());
						
						// A failed insert returns -1 and is turned into an exception, so the catch
						// returns before the table delete.
						if (RingDatabase.insertRing(values) == -1) {
							throw new SQLException("ring " + ringId + " not copied");
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the loop, and the old rows stay for the next launch.
				LogUtils.printException(e);
				database.close();
				return;
			} finally {
				cursor.close();
			}
		}
		
		// Reached only when the loop finished or the query returned null; it removes every row,
		// copied or not.
		database.delete("ring_download", null, null);
		database.close();
		// deleteDatabase needs API 16; on older devices the emptied file is left in place.
		if (RingApplication.hasApiLevel(16)) {
			SQLiteDatabase.deleteDatabase(db);
		}
	}

	public void setupLogo() {
		ImageView logo = (ImageView) findViewById(R.id.img_third_logo);
		ViewUtils.setSize(logo, logoWidth, logoHeight);
		ViewUtils.setMargins(logo, 0.0F, 0.0F, 0.0F, logoMargin);
		// The logo is sized and placed but then set to GONE, so it takes no space in the layout.
		logo.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, ahead of the base class setup.
		PinYin4.getString(getApplicationContext());
		super.onCreate(savedInstanceState);

		ActivityHook.register(this);
		StartupEntry.attach(this);
		
		setContentView(R.layout.activity_logo);
		setupLogo();
		initData();
		cleanTempFiles();
		
		// Runs on the main thread inside onCreate, so a large old table delays the splash.
		migrateDownloads();
		
		PinYin4.prepare();
		PinYin4.run();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new delayed message is posted on every resume, not only the first.
		handler.sendEmptyMessageDelayed(0, 3 * 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		// onBackPressed is called right after starting MainActivity, to leave the splash.
		ActivityNavigator.startActivity(LogoActivity.this, MainActivity.class);
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
	}
}
