/*
 * Builds the prompt that asks a user to bind a phone or email. createView inflates a base layout
 * once and finds its container. initFliper then swaps any earlier flipper for a new one that holds
 * the guide page. The page shows the user's account name and a hint chosen from the data center's
 * email and phone switches. Its buttons post codes to the activity Handler: close and skip post
 * ACTIVITY_FINISH, and the binding button posts ENTER_BINDING_VIEW. getFrameBound returns null
 * until createView has run.
 */
package com.jalmezo.platform.activity.view;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.model.DALUser;

/**
 * 绑定手机提示页面
 */
public class DALPhoneBindingGuideView {
	private DALPhoneNumBindingActivity context;
	private Handler activityHandler;
	/**
	 * Read on every buildGuideView call, so it must not be null.
	 */
	private DALUser mUser;
	private View baseView;
	private View guideView;
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;
	/**
	 * Created in createView and passed to addView in initFliper, which is why createView has to
	 * run first.
	 */
	private android.widget.LinearLayout.LayoutParams rootViewParams;
	private LinearLayout container;
	
	public DALPhoneBindingGuideView(DALPhoneNumBindingActivity context, Handler activityHandler, DALUser mUser){
		this.context = context;
		this.activityHandler = activityHandler;
		this.mUser = mUser;
	}
	
	/**
	 * 创建绑定手机的提示页面view
	 */
	private void buildGuideView(){
		if (null == guideView) {
			// Inflated once; later builds reuse the same page and reset its text, fonts and
			// listeners.
			guideView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_phone_binding_guide_view"), null);
		}
		TextView username_tv = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "username_tv"));
		TextView user_tv = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "user_tv"));
		// userName is shown first and replaced by account when that is non-empty. For example,
		// userName "u1" with account "a1" shows "a1", while an empty account keeps "u1".
		username_tv.setText(mUser.userName);
		if(!DALUtils.isNullOrEmpty(mUser.account)){
			username_tv.setText(mUser.account);
		}
		
		TextView tip_tv1 = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "tip_tv1"));
		// When both switches are on, the combined hint is used; phone alone joins two tip strings;
		// email alone uses the email hint. With both off, the layout's own hint stays.
		if (DALDataCenter.getInstance().isEmailOpen&&DALDataCenter.getInstance().isPhoneOpen) {
			tip_tv1.setHint(DALUtils.getStringByR(context, "accountbindingoremail"));
		}else if(DALDataCenter.getInstance().isPhoneOpen){
			tip_tv1.setHint(DALUtils.getStringByR(context, "binding_tip1")+DALUtils.getStringByR(context, "binding_tip2"));
		}else if(DALDataCenter.getInstance().isEmailOpen){
			tip_tv1.setHint(DALUtils.getStringByR(context, "bind_email_message"));
		}
		TextView bind_title_tv = (TextView)guideView.findViewById(DALUtils.getViewByR(context, "bind_title_tv"));
		setAssetsFont(tip_tv1,"FZZY_GBK.TTF");
		setAssetsFont(username_tv,"FZZY_GBK.TTF");
		setAssetsFont(user_tv,"FZZY_GBK.TTF");
		setAssetsFont(bind_title_tv,"NotoSerifCJKsc-Black.ttf");
		Button close_btn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "close_btn"));
		// Close and skip both send ACTIVITY_FINISH, and the binding button sends ENTER_BINDING_VIEW.
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//关闭界面
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
			}
		});
		
		Button binding_btn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "binding_btn"));
		binding_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DALLog.e("绑定手机");
				activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ENTER_BINDING_VIEW);
			}
		});
		// Each button gets its own Typeface loaded from the asset.
		binding_btn.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/FZZY_GBK.TTF"));
		Button skip_btn = (Button) guideView.findViewById(DALUtils.getViewByR(context, "skip_btn"));
		skip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//直接跳过
				if (activityHandler != null) {
					activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
				}
			}
		});
		skip_btn.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/FZZY_GBK.TTF"));
	}

	private void initFliper(){
		// Clearing the old flipper detaches the reused guideView, so it can be added to the new
		// one without IllegalStateException; the old flipper leaves the container.
		if (null != mFlipper) {
			mFlipper.removeAllViews();
			container.removeView(mFlipper);
		}
		// Same as the forgot-password flipper: showNext loads the left-slide animations and
		// showPrevious loads the right-slide ones before switching.
		mFlipper = new ViewFlipper(context) {
			@Override
			public void showNext() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_left")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_left")));
				super.showNext();
			}

			@Override
			public void showPrevious() {
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slideout_right")));
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
						DALUtils.getAnimByR(context, "dal_slidein_right")));
				super.showPrevious();
			}
		};
		//居中显示
        flipperparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        flipperparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flipperparams.addRule(RelativeLayout.CENTER_VERTICAL);       
    	mFlipper.setLayoutParams(flipperparams);
    	// Passing rootViewParams replaces the flipperparams set just above, so the flipper fills
    	// the container instead of being centered by RelativeLayout rules.
    	container.addView(mFlipper, rootViewParams);
    	
        //创建绑定手机号码提示页面
    	buildGuideView();

		//添加到ViewFlipper
		mFlipper.addView(guideView);

		//从左向右切换页面
		mFlipper.showNext();
    }
	
	private void setAssetsFont(TextView gp_login_tv,String font_str){
		//从asset路径下读取ttf文件  		
		Typeface mTypeface =Typeface.createFromAsset(context.getAssets(), "fonts/"+font_str);
		gp_login_tv.setTypeface(mTypeface);
	}
	
	public void createView() {
		if (null == baseView) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"),
					null);
		}
		container = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
		// FILL_PARENT has the same value as MATCH_PARENT, so the flipper takes the container's
		// full width and height.
		rootViewParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		initFliper();
	}

	/**
	 * Returns null if createView has not been called yet.
	 */
	public View getFrameBound() {
		return baseView;
	}

}
