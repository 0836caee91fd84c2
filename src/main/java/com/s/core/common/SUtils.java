/*
 * Static UI and resource helpers: toasts, opening a URL externally or in an in-app full-screen web
 * view, taking a host from a URL, and looking up resources by name in the app's own package.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Small helpers of the SDK.
 */
public final class SUtils {
    private SUtils() {
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Opens the URL in the browser. */
    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SLog.e("无法打开链接: " + url);
        }
    }

    /** Opens the URL in a full-screen web view over the game. */
    public static void openWebView(Context context, String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // The web view is the content of a full-screen dialog, so it covers the current screen and
        // closes with the dialog.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    /** The host of a URL ("http://a.example/x" gives "a.example"), or the text itself if it has none. */
    public static String formatHost(String url) {
        String host = Uri.parse(url).getHost();
        // A string without a scheme, such as "a.example/x", parses with no host, so it comes back
        // unchanged.
        return TextUtils.isEmpty(host) ? url : host;
    }

    /** A string resource by its name; an empty string when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = getIDByName(context, name, "string");
        // getIdentifier returns 0 for an unknown name, which maps to "" instead of letting
        // getString throw.
        return 0 == id ? "" : context.getString(id);
    }

    public static int getIDByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
