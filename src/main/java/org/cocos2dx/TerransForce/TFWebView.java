/*
 * Manages one WebView overlay placed over the Cocos2d-x GL view inside a FrameLayout supplied by
 * the caller. setActivity must be called first. The static entry points lazily create the single
 * instance and forward to instance methods, which post view work to the UI thread. Pages load with
 * JavaScript on and caching off. Each navigation the WebView asks about is reported to Lua, which
 * takes over URLs registered through AddRedirectUrl. removeWebView and onDestroy detach the
 * layout, wipe history, cache and web storage, and drop the instance, so the next display starts
 * fresh.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class TFWebView {

	/**
	 * Reset to null by removeWebView and onDestroy, and recreated on demand by the other static
	 * calls.
	 */
	private static TFWebView m_instance = null;
	private static Activity m_activity = null;
	/**
	 * Parent that receives the LinearLayout holding the WebView.
	 */
	private static FrameLayout _layout = null;

	private WebView m_webView = null;
	private LinearLayout m_webLayout = null;

	/**
	 * Exact URLs whose navigation is cancelled and handed to Lua. ConcurrentHashMap makes adds and
	 * removes from any thread visible to the UI-thread check, and it rejects a null URL with
	 * NullPointerException.
	 */
	static ConcurrentHashMap<String, Boolean> _redirectUrls = new ConcurrentHashMap<String, Boolean>();
	
	public static void AddRedirectUrl(String newUrl){
		_redirectUrls.put(newUrl, true);
	}

	public static void RemoveRedirectUrl(String oldUrl){
		_redirectUrls.remove(oldUrl);
	}
	
	public static Object getTFWebView() {
		if (m_instance == null)
			m_instance = new TFWebView();
		return m_instance;
	}

	public static void setActivity(Activity activityObj,FrameLayout layout) {
		m_activity = activityObj;
		_layout = layout;
	}

	/**
	 * Unlike removeWebView, this tears down on the calling thread, so it must run on the UI
	 * thread.
	 */
	public static void onDestroy() {
		if (m_instance == null)
			return;

		m_instance.destroyWebview();
		m_instance = null;
	}

	/**
	 * The static reference is cleared at once while teardown runs later on the UI thread. The old
	 * instance still holds its own view fields, so the cleanup is unaffected.
	 */
	public static void removeWebView() {
		if (m_instance == null)
			return;

		m_instance._removeWebView();
		m_instance = null;
	}

	public static void displayWebView(int x, int y, int width, int height) {
		if (m_instance == null)
			m_instance = new TFWebView();
		m_instance._displayWebView(x, y, width, height);
	}

	/**
	 * On a fresh instance with no WebView yet, showWebview returns without effect; updateURL
	 * likewise drops the URL.
	 */
	public static void display(boolean bShow) {
		if (m_instance == null)
			m_instance = new TFWebView();
		m_instance.showWebview(bShow);
	}

	public static void updateURL(String newUrl) {
		if (m_instance == null)
			m_instance = new TFWebView();
		m_instance.update_URL(newUrl);
	}


	public void _displayWebView(int x, int y, int width, int height) {

		if (m_activity == null) {
			Log.e("TFWebView", "showWebView m_activity is null.");
		}
		else
		{
			Log.e("TFWebView", "showWebView m_activity is ok.");
		}

		// The layout and WebView are created only on the first call; later calls just reposition
		// and reconfigure them.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_webLayout == null) {
					m_webLayout = new LinearLayout(m_activity);

					// The wrapper fills the whole FrameLayout, and the WebView is positioned
					// inside it by margins.
					_layout.addView(m_webLayout, new ViewGroup.LayoutParams  (LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
				}

				if (m_webView == null) {
					m_webView = new WebView(m_activity);

					m_webLayout.addView(m_webView);

					// resumeTimers is process-wide and undoes the pauseTimers issued by an earlier
					// destroyWebview.
					m_webView.resumeTimers();
					m_webView.getSettings().setJavaScriptEnabled(true);

					// From Android O, the GL surface is taken off the top and its visibility
					// toggled, so the new WebView draws above it.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
						Cocos2dxActivity activity = (Cocos2dxActivity)(Cocos2dxActivity.getContext());
						activity.mGLSurfaceView.setZOrderOnTop(false);
						activity.mGLSurfaceView.setVisibility(View.INVISIBLE);
						activity.mGLSurfaceView.setVisibility(View.VISIBLE);
					}
				}

				// The cast holds because adding to a LinearLayout gives the child
				// LinearLayout.LayoutParams. x and y become left and top margins, and width and
				// height the size in pixels. For example, (100, 50, 600, 400) places a 600x400
				// view 100 px from the left and 50 px from the top.
				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams)m_webView.getLayoutParams();

				// 设置左外边距
				layParam.leftMargin = x;
				// 设置上方的外边距
				layParam.topMargin = y;
				// 设置显示的宽度
				layParam.width = width;
				// 设置显示的高度
				layParam.height = height;

				m_webView.setLayoutParams(layParam);

				// 设置显示的背景为透明
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				// 关闭缓存模式
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// 关闭应用缓存
				m_webView.getSettings().setAppCacheEnabled(false);

				// A URL registered by AddRedirectUrl (exact string match) goes to Lua as
				// OverrideUrlLoading, and the WebView does not load it. Any other URL is reported
				// as Not OverrideUrlLoading and loads normally. If the Lua call throws, the load
				// proceeds.
				m_webView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							if(_redirectUrls.containsKey(url)){
								Cocos2dxHelper.CallLuaHandle("OverrideUrlLoading", url);
								return true;
							} else {
								Cocos2dxHelper.CallLuaHandle("Not OverrideUrlLoading", url);
								return false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}


				});

				// Supplies a system map icon as the placeholder shown before a video plays,
				// falling back to the default if decoding fails.
				m_webView.setWebChromeClient(new WebChromeClient(){
					@Override
					public Bitmap getDefaultVideoPoster() {
						try {

							return BitmapFactory.decodeResource(m_activity.getApplicationContext().getResources(), android.R.drawable.ic_dialog_map);
						} catch (Exception e) {
							return super.getDefaultVideoPoster();
						}
					}
				});

			}
		});

	}

	/**
	 * Returns at once if nothing was displayed; otherwise teardown is posted to the UI thread.
	 */
	public void _removeWebView() {
		if (m_webLayout == null || m_webView == null)
			return;

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				destroyWebview();
			}
		});
	}

	/**
	 * INVISIBLE keeps the view's space in the layout. Nothing happens if no WebView exists yet.
	 */
	public void showWebview(final boolean bShow) {
		if (m_webLayout == null || m_webView == null)
			return;

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bShow) {
					m_webView.setVisibility(View.VISIBLE);
				} else {
					m_webView.setVisibility(View.INVISIBLE);

				}
			}

		});

	}

	/**
	 * Views are detached before the WebView is destroyed. clearCache(true) also removes disk
	 * files. WebStorage.deleteAllData and pauseTimers affect every WebView in the process, not
	 * just this one.
	 */
	public void destroyWebview() {
		if (m_webLayout == null || m_webView == null)
			return;

		m_webLayout.removeAllViews();
		_layout.removeView(m_webLayout);

		m_webLayout = null;

		if (m_webView != null) {
			m_webView.clearHistory();
			m_webView.clearCache(true);
			m_webView.loadUrl("about:blank");

			WebStorage.getInstance().deleteAllData();
			m_webView.freeMemory();
			m_webView.pauseTimers();

			m_webView.destroy();

			m_webView = null;
		}

	}

	/**
	 * The load is posted to the UI thread. If no WebView exists yet, the URL is dropped rather
	 * than queued, so displayWebView must come first.
	 */
	public void update_URL(final String newUrl) {
		Log.e("TFWebView", "updateURL:" + newUrl);

		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (m_webView == null)
				{
					System.out.println("m_webView is nul");
					return;
				}

				m_webView.loadUrl(newUrl);
			}
		});
	}
}
