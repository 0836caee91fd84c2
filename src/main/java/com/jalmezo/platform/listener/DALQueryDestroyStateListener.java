/*
 * Callback that receives the result of a destroy-state query: a state and a time.
 */
package com.jalmezo.platform.listener;

public interface DALQueryDestroyStateListener {

	/**
	 * 查询注销状态回调
	 */
	void onQueryCompleted(int state, Long time);
}
