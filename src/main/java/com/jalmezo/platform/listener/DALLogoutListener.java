/*
 * Callback contract notified once a logout has finished successfully.
 */
package com.jalmezo.platform.listener;

public interface DALLogoutListener {
	// 注销成功回调
	void onLogoutCompleted();
}
