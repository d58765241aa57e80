/*
 * Works through the download queue in RingDatabase one ring at a time, resuming each one from the
 * bytes already on disk with an HTTP Range request and appending to that file. Progress, failure
 * and completion are reported to the owning DownloadService, whose running flag stays true while
 * the loop runs. When a ring finishes, its save path is recorded, the partial file is deleted and
 * the media scanner is told about the saved file. The loop ends when the queue is empty or when no
 * connection can be opened.
 */
package com.calranex.ring.services;

import android.content.Intent;
import android.net.Uri;

import com.calranex.ring.database.RingDatabase;
import com.calranex.ring.objects.LocalRing;
import com.calranex.ring.util.FileUtils;
import com.calranex.ring.util.HttpUtil;
import com.calranex.ring.util.LogUtils;
import com.calranex.ring.util.ToastUtils;
import com.calranex.ring.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import wtyt.free.mobile.callvioce.R;

class DownloadTask implements Runnable {

    final DownloadService service;

    DownloadTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.running = true;
        while (true) {
            LocalRing ring = RingDatabase.getNextDownload();
            if (ring == null) {
                break;
            }
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection connection = null;
            try {
                File file = new File(ring.filePath);
                // This is the resume point: an existing partial file of 3000 bytes gives a
                // downloadedSize of 3000 and the header "bytes=3000-" below.
                ring.downloadedSize = file.exists() ? file.length() : 0;
                // downloading
                ring.state = 1;
                RingDatabase.updateState(ring.id, ring.state);
                service.notifyUpdate(ring);

                connection = HttpUtil.open(UrlUtils.getUrl(ring.url));
                if (connection == null) {
                    ToastUtils.show(R.string.net_not_connection_error);
                    service.notifyFailed(ring);
                    // without a connection the whole queue stops
                    break;
                }

                connection.setRequestProperty("Range", "bytes=" + ring.downloadedSize + "-");
                connection.setConnectTimeout(DownloadService.connectTimeout());
                connection.setReadTimeout(DownloadService.readTimeout());

                int responseCode = connection.getResponseCode();
                // Only 200 and 206 are accepted; any other code fails this ring, and the loop
                // moves on to the next one.
                if (HttpURLConnection.HTTP_OK != responseCode && HttpURLConnection.HTTP_PARTIAL != responseCode) {
                    service.notifyFailed(ring);
                } else {
                    is = connection.getInputStream();
                    if (is == null) {
                        service.notifyFailed(ring);
                    } else {
                        // The file is opened in append mode, so new bytes follow the partial data
                        // counted above.
                        os = new FileOutputStream(file, true);
                        byte[] buff = new byte[DownloadService.bufferSize()];
                        int readcount;
                        while ((readcount = is.read(buff)) > 0) {
                            os.write(buff, 0, readcount);
                            ring.downloadedSize += readcount;
                            service.notifyUpdate(ring);
                        }
                        os.flush();
                        // Completion is judged only by the byte count matching totalSize; a
                        // shorter or longer total is treated as a failure.
                        if (ring.downloadedSize == ring.totalSize) {
                            // 下载完成
                            ring.state = 4;
                            RingDatabase.updateState(ring.id, ring.state);
                            ring.markFinished();
                            FileUtils.moveFile(ring.savePath, ring.filePath);
                            RingDatabase.updateSavePath(ring.id, ring.savePath);
                            FileUtils.deleteFile(ring.filePath);
                            ToastUtils.showLong(service.getString(R.string.downloaded_msg, ring.name));
                            service.notifyUpdate(ring);
                            // The file URI lets the system media scanner index the saved ring.
                            Uri uri = Uri.parse("file://" + ring.savePath);
                            service.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } else {
                            // 下载失败，删除旧文件
                            service.notifyFailed(ring);
                            FileUtils.deleteFile(ring.filePath);
                        }
                    }
                }
            } catch (Exception e) {
                // Any error fails only this ring; the loop still continues to the next queued one.
                LogUtils.e(e);
                service.notifyFailed(ring);
            } finally {
                // The streams and the connection are closed on every path, including the break
                // taken when no connection could be opened.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            // Waits two seconds between rings; an interrupt is only logged and does not stop the
            // loop.
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        // The flag is cleared on both exits: an empty queue and a failed connection.
        service.running = false;
    }
}
