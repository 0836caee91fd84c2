/*
 * Countdown timer that drives a TextView: while it runs it shows the whole seconds left and blocks
 * clicks, and when it ends it shows the given text, or a fixed fallback when that is empty, and
 * allows clicks again.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

public class DALCountDownBt extends CountDownTimer {

	private TextView mTextView;
	private Context context;
	private String content;
	/**
	 * False before start and during ticks, true once onFinish has run.
	 */
	private boolean isFinish=false;

	/**
	 *
	 * @param textView
	 *            倒计时文字控件
	 * @param millisInFuture
	 *            倒计时总时长
	 * @param countDownInterval
	 *            倒计时时间步长
	 * @param content
	 *            倒计时结束后的提示文本
	 */
	public DALCountDownBt(Context context, TextView textView,
			long millisInFuture, long countDownInterval, String content) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
		this.content = content;
		this.context = context;
	}

	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * 倒计时结束后的方法
	 */
	@Override
	public void onFinish() {
		isFinish=true;
		if (mTextView == null) {
			return;
		}
		if (DALUtils.isNullOrEmpty(content))
			mTextView.setText("重新获取");
		else
			mTextView.setText(content);
		mTextView.setClickable(true);
	}

	/**
	 * 倒计时过程中效果
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		isFinish=false;
		if (mTextView == null) {
			return;
		}

		mTextView.setClickable(false);
		// Integer division truncates: 59,500 ms left shows "59", and 999 ms shows "0".
		mTextView.setText(millisUntilFinished / 1000 + "");
	}

}
