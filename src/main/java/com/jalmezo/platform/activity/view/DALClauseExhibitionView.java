/*
 * Shows one clause page chosen by the static DALPlatformLoginActivity.ClauseId. createView sets
 * the title from the string resource "policy_title" plus that id and loads the matching page into
 * a WebView with JavaScript enabled. Id 1 loads the privacy page and id 2 the policy page. Back
 * posts BACK_FROM_CLAUSE_DETAIL and close posts ACTIVITY_FINISH to the activity handler. ClauseId
 * has to be set before createView, as DALClauseView does when a clause row is tapped.
 */
package com.jalmezo.platform.activity.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALUtils;

import java.io.BufferedReader;
import java.io.InputStream;

/**
 * [  user clause  ]
 */
@SuppressLint("SetJavaScriptEnabled")
public class DALClauseExhibitionView {
    private DALPlatformLoginActivity context;
    private Handler activityHandler;
    private TextView text;
    private BufferedReader reader;
    private View baseView;
    private InputStream inputStream;
    String content = "";

    public DALClauseExhibitionView(DALPlatformLoginActivity context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
    }

    /**
     * The layout is inflated only once, but the title, the WebView page and the listeners are set
     * again on every call, so a changed ClauseId takes effect the next time this runs.
     */
    public void createView() {
        if (baseView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            int clauseResID = DALUtils.getLayoutByR(context, "dal_clause_exhibition_view");
            baseView = inflater.inflate(clauseResID, null);
        }

        text = (TextView) baseView.findViewById(DALUtils.getViewByR(context,
                "text"));
        ImageView backImage = (ImageView) baseView.findViewById(DALUtils.getViewByR(context,
                "back_image"));
        ImageView close = (ImageView) baseView.findViewById(DALUtils.getViewByR(context,
                "close"));
        TextView titleTv = (TextView) baseView.findViewById(DALUtils.getViewByR(context,
                "text_title"));
        // The title key is built from the id: ClauseId 2 gives the string name "policy_title2".
        String title = "policy_title" + DALPlatformLoginActivity.ClauseId;
        titleTv.setText(DALUtils.getStringByR(title));
        WebView privacyWeb = (WebView) baseView.findViewById(DALUtils.getViewByR(context,
                "privacyWeb"));
        WebSettings settings = privacyWeb.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JS
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        // 设置自适应屏幕
        settings.setUseWideViewPort(true);// 自适应屏幕
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        // Only ids 1 and 2 load a page; any other value leaves the WebView empty, while the title
        // lookup above still runs.
        switch (DALPlatformLoginActivity.ClauseId) {
            case 1:// 隐私政策
                privacyWeb.loadUrl("http://en.platform.example/dal/privacy");
                break;
            case 2:// 使用条款
                privacyWeb.loadUrl("http://en.platform.example/dal/policy");
                break;
        }
        // Back and close only post messages; the activity handler decides what follows.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_CLAUSE_DETAIL);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
            }
        });
    }

    /**
     * Null until createView has run.
     */
    public View getFrameBound() {
        return baseView;
    }
}
