/*
 * Shares to Facebook through a ShareDialog and one CallbackManager built in init. The dialog's
 * success, cancel and error results go to doShareSuccess and doShareFailure, while the login
 * callback only logs. doShare shares at once when a valid token exists and otherwise starts a
 * login with "public_profile". Because login success does not start the share, the user has to
 * share again after logging in. Results reach both callbacks only when onActivityResult is
 * forwarded to the CallbackManager. shareContents picks photo or link content from the share
 * fields it inherits.
 */
package com.s.plugin.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.s.plugin.share.base.SBaseShare;
import com.s.plugin.share.entity.SShareError;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facebook 分享
 */
public class SShareFacebook extends SBaseShare {
    private Context context;

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    @Override
    public boolean init(Activity current, int socialId, JSONObject params) {
        super.init(current, socialId, params);
        Log.e("FacebookShare:","init");

        // The later casts to Activity depend on this field holding the Activity passed in.
        context = current;

        // Returning false makes the wrapper log an init failure and leave this instance out.
        if(null == context)
            return false;

        try
        {
            shareDialog = new ShareDialog((Activity)context);

            callbackManager = CallbackManager.Factory.create();
        }
        catch (Exception e)
        {
            // Clearing both fields keeps shareContents and onActivityResult from using a partly
            // built state.
            e.printStackTrace();
            shareDialog = null;
            callbackManager = null;
            return false;
        }

        // These callbacks fire only after onActivityResult passes results to callbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                doShareSuccess(null);

                Log.e("FacebookShare:","shareDialogCallback:onSuccess");
            }
            @Override
            public void onCancel() {
                doShareFailure(SShareError.getShareCancel());

                Log.e("FacebookShare:","shareDialogCallback:onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                doShareFailure(SShareError.getShareFailure());

                Log.e("FacebookShare:","shareDialogCallback:onError");
            }
        });

        // Login results are only logged; no share follows, so the user must start the share again.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // 登录成功
                    Log.e("FacebookShare:","doShare:onSuccess");
                }

                @Override
                public void onCancel() {
                    Log.e("FacebookShare:","doShare:onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e("FacebookShare:","doShare:onError");
                }
            });
        return true;
    }

    @Override
    public void doShare(Map<String, Object> data, int socialId) {
        super.doShare(data, socialId);
        Log.e("FacebookShare:","doShare");

        if(null == context)
            return;

        // When neither content type can be shown, this returns with no success or failure
        // callback.
        if (ShareDialog.canShow(SharePhotoContent.class) || ShareDialog.canShow(ShareLinkContent.class)) {
            Log.e("FacebookShare:","doShare:if(true)");

            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // An expired token counts as logged out and leads to a new login.
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

            if(isLoggedIn) {
                shareContents();
            }
            else {
                LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callbackManager is null if init failed or never ran, so results are ignored then.
        if (null != callbackManager)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void shareContents()
    {
        Log.e("FacebookShare:","shareContents");
        if (null == shareDialog)
            return;

        // Example: with an image and text but no link, the first three conditions are false and
        // the else branch reports "调用分享数据有误". Any link wins over an image.
        if(false == hasImage && false == hasLinkURL)
        {
            // Shows only a toast; no failure callback is sent.
            Toast.makeText(context,"image or link is empty",Toast.LENGTH_SHORT).show();
            return;
        } else if (true == hasImage && false == hasText && false == hasLinkURL)
        {
            // A non-empty local path replaces shareImageData. If decoding returns null, nothing is
            // shown and no callback is sent.
            if(null!= shareImageLocalPath && false == shareImageLocalPath.isEmpty())
            {
                shareImageData = BitmapFactory.decodeFile(shareImageLocalPath);
            }

            if (null != shareImageData) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(shareImageData)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareDialog.show(content);
            }

        } else if (true == hasLinkURL)
        {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // The description becomes the quote and shareExtend the hashtag, each only when
            // non-empty.
            builder.setContentUrl(Uri.parse(shareLinkURL));

            if (null != shareDescription && false == shareDescription.isEmpty()) {
                builder.setQuote(shareDescription);
            }

            if (null != shareExtend && false == shareExtend.isEmpty()) {
                builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(shareExtend).build());
            }
            shareDialog.show(builder.build());
        }
        else
        {
            doShareFailure(SShareError.getShareFailure("调用分享数据有误"));
        }
    }
}
