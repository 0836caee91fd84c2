/*
 * Reporting that nothing waits on: the statistics URL is built from the current API URL, and the
 * caller's data is posted through a DALNullResponeParser that only logs how it went.
 */
package com.jalmezo.platform.statistics;

import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.Map;

/**
 * Reports an action to the platform's statistics ("stat/" + action, as "stat/active"); the
 * answer is only logged.
 */
public class DALStatistics {

    public static void statistics(final String action, Map<String, String> data) {
        // The API URL is read at each call, so after a switch to a spare URL the statistics go to
        // the new base. The base is joined directly, so it needs its trailing slash.
        String url = DALDataCenter.getInstance().getApiURL() + "stat/" + action;
        // This overload leaves showError off, so a failure is logged and never shown.
        new DALNullResponeParser().post(url, data, new DALRequestListener() {
            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALLog.d("statistics " + action + ": " + entity.isCompleted + " " + entity.message);
            }

            @Override
            public void onFailed(DALError error) {
                DALLog.e("statistics " + action + " failed, " + error);
            }
        });
    }
}
