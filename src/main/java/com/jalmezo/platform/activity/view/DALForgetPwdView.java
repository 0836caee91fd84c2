/*
 * Builds the forgot-password screen. createView inflates a base layout once, finds its container,
 * and initFliper puts a new ViewFlipper in it that holds a single page showing the data center's
 * contact info. The page's controls do no navigation themselves: each posts an empty message code
 * to the activity's Handler, which decides what happens next. getFrameBound returns the base
 * layout, and it is null until createView has run.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

/**
 * 忘记密码页面
 */
public class DALForgetPwdView {
	/**
	 * Supplies the layout inflater and resources, and owns the message codes the buttons post.
	 */
	private DALPlatformLoginActivity context;
	/**
	 * Root layout, inflated on the first createView and kept for later calls.
	 */
	private View baseView;
	/**
	 * Forgot-password page, inflated once and added to each newly built flipper.
	 */
	private View forgetView;
	private ViewFlipper mFlipper;
	private RelativeLayout.LayoutParams flipperparams;
	/**
	 * Slot in the base layout that holds the flipper; it is set by createView before initFliper
	 * runs.
	 */
	private LinearLayout container;
	/**
	 * Receives every button action as an empty message.
	 */
	private Handler activityHandler;
	
	public DALForgetPwdView(DALPlatformLoginActivity context, Handler activityHandler){
		this.context = context;	
		this.activityHandler = activityHandler;
	}
	
	/**
	 * 创建忘记密码view
	 */
	private void buildForgetView() {
		if (null == forgetView) {
			// The page is inflated only on the first call, but its text and listeners are set
			// again each time buildForgetView runs.
			forgetView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_platform_forgetpwd_view"), null);
		}
		TextView forget_pwd = (TextView)forgetView.findViewById(DALUtils.getViewByR(context, "forget_pwd_tv"));
		// String.format puts mContactInfo into the placeholder of the dal_unbinded format string.
		String contactMsg = String.format(DALUtils.getStringByR(context, "dal_unbinded"), DALDataCenter.getInstance().mContactInfo);
		forget_pwd.setText(contactMsg);
		Button back_btn = (Button)forgetView.findViewById(DALUtils.getViewByR(context, "forget_back"));
		// The back button and ht_know_bt both send LOGIN_BACK_FROM_FORGET_PWD. Only the close icon sends ACTIVITY_FINISH.
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
			}
		});
		
		Button look_over = (Button)forgetView.findViewById(DALUtils.getViewByR(context, "ht_know_bt"));
		look_over.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_BACK_FROM_FORGET_PWD);
			}
		});
		
		// 叉号
		ImageView close = (ImageView)forgetView.findViewById(DALUtils.getViewByR(context, "close"));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//退出界面
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
			}
		});
	}
	private void initFliper() {
		if (null != mFlipper) {
			mFlipper.removeAllViews();
		}
		// The override loads fresh slide animations before each switch: showNext slides out to the
		// left and showPrevious slides out to the right.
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
    	// initFliper reads container, so createView has to set it first.
    	container.addView(mFlipper);
    	
        //创建第一页
        buildForgetView();

		//添加到ViewFlipper
		mFlipper.addView(forgetView);

		//从左向右切换页面
		mFlipper.showNext();
    }

	public void createView() {
		// Reusing baseView keeps the view that getFrameBound returns the same across repeated
		// createView calls.
		if (null == baseView) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_base_login_view"),
					null);
		}
		container = (LinearLayout)baseView.findViewById(DALUtils.getViewByR(context, "base_login_view_container"));
		initFliper();
	}

	/**
	 * Returns null if createView has not been called.
	 */
	public View getFrameBound() {
		return baseView;
	}
}
