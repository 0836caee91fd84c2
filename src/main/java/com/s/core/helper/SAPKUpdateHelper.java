/*
 * Queues a download of the update's url to the given file path with the system DownloadManager and
 * returns the id that the manager assigned.
 */
package com.s.core.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.s.core.common.SLog;
import com.s.core.entity.SAppUpdateInfo;

import java.io.File;

/**
 * Downloads a new version of the game with the system's download manager, which shows the
 * progress and opens the installer when the download is tapped.
 */
public final class SAPKUpdateHelper {
    private SAPKUpdateHelper() {
    }

    public static long downloadAPK(Context context, String filePath, SAppUpdateInfo info) {
        File file = new File(filePath);
        // An existing file at the target path is deleted before the download is queued.
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url));
        request.setTitle(info.title);
        request.setDescription(info.content);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(file));
        // The notification stays visible after completion, so the finished download remains
        // reachable from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the download itself runs in the system service after this
        // method returns.
        long id = manager.enqueue(request);
        SLog.i("开始下载新版本: " + info.url);
        return id;
    }
}
