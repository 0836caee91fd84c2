/*
 * A Stack of login-activity PAGE values. pop and push pass straight through to Stack.
 */
package com.jalmezo.platform.activity.view;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;

import java.util.Stack;

/**
 * 登录页面栈
 */
public class DALLoginPageStack extends Stack<DALPlatformLoginActivity.PAGE> {
	private static final long serialVersionUID = 1L;

	@Override
	public DALPlatformLoginActivity.PAGE pop() {
		return super.pop();
	}

	@Override
	public DALPlatformLoginActivity.PAGE push(DALPlatformLoginActivity.PAGE object) {
		// The iterator created here is discarded and leaves the stack's contents as they were.
		iterator();
		return super.push(object);
	}
}
