/*
 * A Stack of PAGE values for the phone-binding activity. Its pop and push pass straight through to
 * Stack, and push first creates an iterator that it discards.
 */
package com.jalmezo.platform.activity.view;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;

import java.util.Stack;

/**
 * 绑定手机号码页面栈
 */
public class DALPhoneNumBindingPageStack extends Stack<DALPhoneNumBindingActivity.PAGE> {
	private static final long serialVersionUID = 1L;

	@Override
	public DALPhoneNumBindingActivity.PAGE pop() {
		return super.pop();
	}

	@Override
	public DALPhoneNumBindingActivity.PAGE push(DALPhoneNumBindingActivity.PAGE object) {
		iterator();
		return super.push(object);
	}
}
