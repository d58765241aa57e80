/*
 * Stand-in for the device's media store (authority "media"), which runs and tests register
 * themselves: audio rows under content://media/<volume>/audio/media[/<id>], kept in an
 * in-memory SQLite table.
 */
package com.calranex.ring.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
				+ " title TEXT, is_music INTEGER, is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER)");
		return true;
	}

	// the uri's volume and row id, then the caller's selection
	private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		List<String> segments = uri.getPathSegments();
		StringBuilder where = new StringBuilder("volume=?");
		args.add(segments.get(0));
		if (segments.size() > 3) {
			where.append(" AND _id=?");
			args.add(segments.get(3));
		}
		if (selection != null) {
			where.append(" AND (").append(selection).append(')');
			if (selectionArgs != null) {
				args.addAll(Arrays.asList(selectionArgs));
			}
		}
		return where.toString();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.query("audio", projection, where, args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		if (uri.getPathSegments().size() <= 3) {
			return "vnd.android.cursor.dir/audio";
		}
		Cursor cursor = query(uri, new String[] {"_data"}, null, null, null);
		try {
			return cursor.moveToNext() ? URLConnection.guessContentTypeFromName(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("volume", uri.getPathSegments().get(0));
		return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.update("audio", values, where, args.toArray(new String[0]));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<String>();
		String where = where(uri, selection, selectionArgs, args);
		return db.delete("audio", where, args.toArray(new String[0]));
	}
}
