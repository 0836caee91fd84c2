/*
 * Stand-in for the Facebook share dialog. show opens the share screen for a result; the screen
 * posts the content (kept in getSharedContents for a test to read) and answers with a new post
 * id, or is cancelled when a test called cancelNextShare. The result reaches the callback
 * registered on the CallbackManager that the activity's onActivityResult is forwarded to.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.Screens;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public static final String SHARE_ACTION = "com.facebook.stand_in.SHARE";
    static final int SHARE_REQUEST_CODE = 64207;
    private static final List<ShareContent> shared = new ArrayList<>();
    private static boolean cancelNext;
    private final Activity activity;
    private ShareContent showing;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // This is a fixed answer for link and photo content with no check of the installed
        // Facebook app, which the SDK's canShow makes for photo shares.
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    /** The next share screen is closed by the user without posting. */
    public static synchronized void cancelNextShare() {
        cancelNext = true;
    }

    public static synchronized List<ShareContent> getSharedContents() {
        return new ArrayList<>(shared);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.Handler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
                } else {
                    // Every result other than a post ends in onCancel here, whereas the SDK
                    // reports share errors through onError.
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        showing = content;
        Screens.answer(SHARE_ACTION, new Screens.Answer() {
            @Override
            public Instrumentation.ActivityResult answer(Intent intent) {
                synchronized (ShareDialog.class) {
                    if (cancelNext) {
                        cancelNext = false;
                        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
                    }
                    shared.add(showing);
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    String postId = (token == null ? "0" : token.getUserId()) + "_" + shared.size();
                    return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("post_id", postId));
                }
            }
        });
        activity.startActivityForResult(new Intent(SHARE_ACTION), SHARE_REQUEST_CODE);
    }
}
