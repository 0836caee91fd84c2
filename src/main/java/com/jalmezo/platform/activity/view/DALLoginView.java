/*
 * Builds the login-choice screen with an account-password entry, Google and Facebook entries, and
 * a clause link. Before acting, each login entry checks two clause flags stored in shared
 * preferences. If both are set, it posts its own login message to the activity Handler. If not, it
 * stores that message in the static CHOOSELOGINID and posts CLAUSE, so the activity knows which
 * login was chosen once the clauses are handled. The constructor flags decide whether the Google
 * and Facebook entries are visible.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;

public class DALLoginView {
	private Handler activityHandler;
	private DALPlatformLoginActivity context;	
	private View baseView;	
	/**
	 * Package-private and set by the constructor; when false, createView hides the Facebook
	 * button.
	 */
	boolean isFBLoginBtnShow = false;
	/**
	 * Package-private and set by the constructor; when false, createView hides the Google button.
	 */
	boolean isGoogleLoginBtnShow = false;

	// 条款复选框是否已勾选
	private boolean ischeck_one() {
		// Returns true only when the stored value is exactly "true". A missing key falls back to
		// "", and any exception is swallowed, so both of those cases return false.
		boolean isCheck_one = false;
		try {
			String check_one = DALSharePreferenceUtils.loadString(context, "clause_checkBox_one", "");
			if ("true".equals(check_one)) {
				isCheck_one = true;
			}
		} catch (Exception e) {}
		return isCheck_one;
	}
	/**
	 * Follows the same rule as ischeck_one, reading the second clause key.
	 */
	private boolean ischeck_two() {
		boolean isCheck_two = false;
		try {
			String check_two = DALSharePreferenceUtils.loadString(context, "clause_checkBox_two", "");
			if ("true".equals(check_two)) {
				isCheck_two = true;
			}
		} catch (Exception e) {}
		return isCheck_two;
	}
	
	public DALLoginView(DALPlatformLoginActivity context, Handler activityHandler, boolean isFBLoginBtnShow, boolean isGoogleLoginBtnShow){
		this.context = context;	
		this.activityHandler = activityHandler;
		this.isFBLoginBtnShow = isFBLoginBtnShow;
		this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
	}
	
	/**
	 * Builds a new Typeface from "fonts/" plus the name on every call. createFromAsset throws if
	 * the asset is missing, and nothing here catches it.
	 */
	private void setAssetsFont(Button gp_login_tv,String font_str){
		//从asset路径下读取ttf文件  		
		Typeface mTypeface =Typeface.createFromAsset(context.getAssets(), "fonts/"+font_str);  
		gp_login_tv.setTypeface(mTypeface);
	}
	private void setAssetsFont(TextView gp_login_tv,String font_str){
		//从asset路径下读取ttf文件  		
		Typeface mTypeface =Typeface.createFromAsset(context.getAssets(), "fonts/"+font_str);
		gp_login_tv.setTypeface(mTypeface);
	}

	public void createView() {
		if (null == baseView) {
			// Inflated only once, but every lookup, font and listener below is applied again on
			// each createView call.
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_login_view"), null);
		}
		//跳到下一个界面
		TextView clause_text = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "clause_text"));
		setAssetsFont(clause_text,"FZZY_GBK.TTF");
		// setFlags replaces every paint flag with underline alone, so the next line turns
		// anti-aliasing back on.
		clause_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   // 为TextView添加下画线
		clause_text.getPaint().setAntiAlias(true);
		clause_text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Records ENTER_PHONE_LOGIN, the same id the account-password button stores before sending CLAUSE.
				DALPlatformLoginActivity.CHOOSELOGINID = DALPlatformLoginActivity.ENTER_PHONE_LOGIN;
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE);
			}
		});

		// 帐号密码登陆按钮
		TextView login_btn = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "login_btn"));
		// 帐号密码登陆按钮父容器
		LinearLayout login_btn_linerLayout = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "login_btn_linerLayout"));
		setAssetsFont(login_btn,"NotoSerifCJKsc-Black.ttf");
		// The listener sits on the parent layout, so a tap anywhere in the row counts, not just on
		// the text.
		login_btn_linerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Without both clause boxes checked, CLAUSE is sent instead. CHOOSELOGINID then keeps
				// the message this button would have sent: ENTER_PHONE_LOGIN here, LOGIN_GOOGLE or LOGIN_FACEBOOK below.
				if (ischeck_one() && ischeck_two()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_LOGIN);
				} else {
					DALPlatformLoginActivity.CHOOSELOGINID = DALPlatformLoginActivity.ENTER_PHONE_LOGIN;
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE);
				}
			}
		});

		// 谷歌登录按钮
		LinearLayout google_login_btn = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn"));
		// Follows the same gate as the account row: LOGIN_GOOGLE when both flags read "true",
		// otherwise CLAUSE with LOGIN_GOOGLE stored.
		google_login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (ischeck_one() && ischeck_two()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE);
				} else {
					DALPlatformLoginActivity.CHOOSELOGINID = DALPlatformLoginActivity.LOGIN_GOOGLE;
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE);
				}
			}
		});
		
		// 脸书登录按钮
		LinearLayout facebook_login_btn = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn"));		
		facebook_login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (ischeck_one() && ischeck_two()) {
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK);
				} else {
					DALPlatformLoginActivity.CHOOSELOGINID = DALPlatformLoginActivity.LOGIN_FACEBOOK;
					activityHandler.sendEmptyMessage(DALPlatformLoginActivity.CLAUSE);
				}
			}
		});
		
		TextView gp_login_tv = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "gp_login_tv"));		
		TextView fb_login_tv = (TextView)baseView.findViewById(DALUtils.getViewByR(context, "fb_login_tv"));		
		setAssetsFont(gp_login_tv,"NotoSerifCJKsc-Black.ttf");
		setAssetsFont(fb_login_tv,"NotoSerifCJKsc-Black.ttf");
		//根据配置来显示不同的登陆方式
		if(!isGoogleLoginBtnShow){
			google_login_btn.setVisibility(View.GONE);
		}
		if(!isFBLoginBtnShow){
			facebook_login_btn.setVisibility(View.GONE);
		}
		if(!isGoogleLoginBtnShow&&!isFBLoginBtnShow){
			google_login_btn.setVisibility(View.GONE);
			facebook_login_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null until createView has inflated the layout.
	 */
	public View getFrameBound() {
		return baseView;
	}
}
