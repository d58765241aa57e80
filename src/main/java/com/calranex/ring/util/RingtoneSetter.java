/*
 * Makes an audio file the system default ringtone, alarm or notification sound. setAsRingtone
 * finds the file's row in the media store by path and inserts one when none exists. It then flags
 * the row for the chosen type and sets it as the default for that type. Success and failure are
 * shown as toasts, and a media store id of 0 or less always ends in the failure toast.
 */
package com.calranex.ring.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.calranex.ring.RingApplication;

import wtyt.free.mobile.callvioce.R;

public class RingtoneSetter {

    /**
     * Looks up the row whose DATA column equals the path. A result of 0 means the row was not
     * found or could not be read, which the caller takes as its cue to insert.
     */
    private static int queryAudioIdByPath(ContentResolver contentResolver, Uri uri, String filePath) {
        Cursor cursor = contentResolver.query(uri, null, MediaStore.Audio.Media.DATA + "=?", new String[] {filePath}, null);
        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                }
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Only the title and path are written. The new row is queried again to read its id, and a
     * refused insert or any read failure gives 0.
     */
    private static int insertAudio(ContentResolver contentResolver, Uri uri, String title, String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, filePath);
        Uri newUri = contentResolver.insert(uri, values);
        Cursor cursor = newUri == null ? null : contentResolver.query(newUri, null, null, null, null);
        if(cursor != null) {
            try {
                if(cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                }
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    public static void setAsRingtone(int type, String title, String filePath) {
        Context context = RingApplication.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Picks the media store audio table that matches the volume the path lies on.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);

        int audioId = queryAudioIdByPath(contentResolver, uri, filePath);
        if(audioId == 0) {
            audioId = insertAudio(contentResolver, uri, title, filePath);
        }
        if(audioId > 0) {
            // Turns the table URI into the row URI; for example, appending id 42 gives ".../42".
            uri = ContentUris.withAppendedId(uri, audioId);
            // Runs before the try because it catches its own errors, so an unavailable clock
            // provider does not stop the default from being set.
            setAlarmAlert(contentResolver, uri, type);
            // A failed flag update or a failed default change falls through to the failure toast.
            try {
                updateRingtoneFlags(contentResolver, uri, type);
                RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                ToastUtils.show(R.string.set_ring_success);
                return;
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        ToastUtils.show(R.string.set_ring_failed);
    }

    private static void setAlarmAlert(ContentResolver contentResolver, Uri uri, int type) {
        // Only for alarms: writes the row URI into the alert column of the clock app's alarm
        // provider.
        if(type == RingtoneManager.TYPE_ALARM) {
            try {
                ContentValues values = new ContentValues();
                values.put("alert", uri.toString());
                contentResolver.update(Uri.parse("content://com.android.deskclock/alarm"), values, null, null);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    private static void updateRingtoneFlags(ContentResolver contentResolver, Uri uri, int type) {
        ContentValues values = new ContentValues();
        // IS_MUSIC is always set. The type flag is added only for ringtone, alarm or notification;
        // any other type updates IS_MUSIC alone.
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        if(type == RingtoneManager.TYPE_RINGTONE) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if(type == RingtoneManager.TYPE_ALARM) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        } else if(type == RingtoneManager.TYPE_NOTIFICATION) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        contentResolver.update(uri, values, null, null);
    }
}
