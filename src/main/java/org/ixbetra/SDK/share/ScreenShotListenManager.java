/*
 * One shared instance registers a ContentObserver on the external images table. On each change it
 * reads the newest row by date added; if that path contains "screenshot" in any letter case and
 * differs from the last path reported, the path is passed to the listener. init must be called
 * before startWatching, which otherwise does nothing.
 */
package org.ixbetra.SDK.share;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images and reports each one whose path names a screenshot.
 */
public class ScreenShotListenManager {
    private static final ScreenShotListenManager instance = new ScreenShotListenManager();
    private Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    /**
     * The last path reported, so repeated change notifications for one image report it only once.
     */
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String screenShotPath);
    }

    public static ScreenShotListenManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        // Without a context there is nothing to register with. An existing observer means watching
        // is already on, so a second call never registers twice.
        if (context == null || observer != null) {
            return;
        }
        // The main-looper handler delivers onChange, and with it the query and the listener call,
        // on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onImageAdded();
            }
        };
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopWatching() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }

    private void onImageAdded() {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // lastPath is updated only when a listener is set, so a screenshot seen while no
            // listener is set can still be reported later.
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)
                    && listener != null) {
                lastPath = path;
                listener.onShot(path);
            }
        }
    }
}
