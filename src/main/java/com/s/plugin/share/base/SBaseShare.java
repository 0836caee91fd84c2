/*
 * init stores the activity, channel id and JSON parameters, and always returns true. doShare then
 * refills every share field from the data map, so nothing carries over from an earlier share. Each
 * result goes to the module SModuleManager holds under SIShareFinal through _callback, with code 0
 * for success or 1 for failure. The id from the last doShare is added as socialId, so doShare runs
 * before a result is reported.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.s.core.module.SModuleManager;
import com.s.core.plugin.share.SIShareFinal;
import com.s.plugin.share.entity.SShareError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of one share channel. doShare reads what to share from the game's data map; the channel
 * reports its result through doShareSuccess or doShareFailure, which reach the share facade.
 */
public abstract class SBaseShare {
    public static final String KEY_IMAGE_PATH = "imagePath";
    public static final String KEY_TEXT = "text";
    public static final String KEY_LINK = "link";
    public static final String KEY_EXTEND = "extend";

    /** The channel's internal id (3 for Facebook). */
    public int social;
    protected Activity activity;
    protected JSONObject params;
    /** The id the game asked to share to, reported back with the result. */
    protected int shareSocialId;
    protected boolean hasImage;
    protected boolean hasText;
    protected boolean hasLinkURL;
    protected String shareImageLocalPath;
    protected Bitmap shareImageData;
    protected String shareDescription;
    protected String shareLinkURL;
    protected String shareExtend;

    public boolean init(Activity current, int socialId, JSONObject params) {
        this.activity = current;
        // social is fixed here at init, while shareSocialId is set by each doShare, so the two can
        // differ.
        this.social = socialId;
        this.params = params;
        return true;
    }

    public void doShare(Map<String, Object> data, int socialId) {
        shareSocialId = socialId;
        shareImageLocalPath = text(data, KEY_IMAGE_PATH);
        shareDescription = text(data, KEY_TEXT);
        shareLinkURL = text(data, KEY_LINK);
        shareExtend = text(data, KEY_EXTEND);
        // The bitmap is cleared on every share and is not loaded from the path here.
        shareImageData = null;
        // Each flag is true for any non-empty text, so a path of " " counts as an image.
        hasImage = !shareImageLocalPath.isEmpty();
        hasText = !shareDescription.isEmpty();
        hasLinkURL = !shareLinkURL.isEmpty();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    protected void doShareSuccess(Map<String, String> result) {
        // The result is copied, so adding socialId never changes the caller's map. A null result
        // gives a map that holds socialId alone.
        Map<String, String> map = result == null ? new HashMap<String, String>() : new HashMap<>(result);
        map.put("socialId", String.valueOf(shareSocialId));
        SModuleManager.getInstance().getModule(SIShareFinal.class)._callback(0, map);
    }

    protected void doShareFailure(SShareError error) {
        // socialId is added to the map that getPropertys returns, and the error's properties are
        // sent with code 1.
        Map<String, String> map = error.getPropertys();
        map.put("socialId", String.valueOf(shareSocialId));
        SModuleManager.getInstance().getModule(SIShareFinal.class)._callback(1, map);
    }

    private static String text(Map<String, Object> data, String key) {
        Object value = data == null ? null : data.get(key);
        // A missing key, a null value or null data gives "", and any other object becomes its
        // String.valueOf text, so the fields set in doShare are never null.
        return value == null ? "" : String.valueOf(value);
    }
}
