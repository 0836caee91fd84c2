/*
 * Acts as the public entry point of an account SDK, keeping most of its state in the shared
 * DALDataCenter object and using that state across calls. init must run first, because it stores
 * the Context that every screen launch and dialog here uses, along with orientation, app key and
 * optionally channel, region and language. doLogin first posts an activation request if none has
 * succeeded yet, showing a blocking progress dialog meanwhile. It then opens the quick-login
 * screen when saved accounts exist, or the full login screen otherwise. nextStepAfterLogin and
 * destroyAccount act on the current DALDataCenter user and report the outcome through the
 * destroy-state listener.
 */
package com.jalmezo.platform.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.activity.DALQuickLoginActivity;
import com.jalmezo.platform.activity.DALUserDestroyTipActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALDevice;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALActiveListener;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALLogoutListener;
import com.jalmezo.platform.listener.DALQueryDestroyStateListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALAccountLockStatus;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALNullResponeParser;
import com.jalmezo.platform.statistics.DALStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALOverSeasSDK {
    
    /* 对外静态属性 */
    public enum DALPlatformDirection {
        Landscape,
        Portrait
    }
    
    
    /* 类的单例实例变量 */
    private static DALOverSeasSDK mInstance = null;
    
    
    /* 类的实例变量 */
    private Context mContext = null;
    /**
     * Built on the first showProgressDialog call and then reused, so its message is the one from
     * that first call even when later calls pass other text.
     */
    private ProgressDialog mProgressDialog = null;
    
    
    /* 类的私有方法 */
    private void dismissProgressDialog() {
        if(!((Activity) mContext).isFinishing()){
            if(mProgressDialog != null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
        }

    }
    
    private void showProgressDialog(String message) {
        if(!((Activity) mContext).isFinishing()){
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage(message);
                // Neither touch nor back can close it, so it stays up until dismissProgressDialog
                // runs.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
    }
    
    private void showLoginView() {
        	  // 本地有已保存账号时显示快速登录界面，否则显示普通登录界面
        	  DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {

        	       @Override
        	       public void run() {
                  		// Saved accounts come from the local database; a null or empty result
                  		// opens the full login screen, and any saved entry opens quick login.
                  		List<DALDBUser>  list = DALDBHelper.getInstance().query();

                          if (list == null || list.size() == 0) {
                                Intent _intent = new Intent(mContext, DALPlatformLoginActivity.class);
                                mContext.startActivity(_intent);
                          }else{
                                Intent _intent = new Intent(mContext, DALQuickLoginActivity.class);
                                mContext.startActivity(_intent);
                        }
        	       }
        	  });

    }
    
    
    /* 对外静态方法 */
    public static DALOverSeasSDK getInstance() {
        if(mInstance == null){
            mInstance = new DALOverSeasSDK();
        }
        
        return mInstance;
    }
    
    /**
     * Static, so it can be set before getInstance or init; the value is written straight into
     * DALConsts.
     */
    public static void setDebugEnable(boolean enable) {
        DALConsts.HTPlatformSDK_DEBUG = enable;
    }
    
    public static void setLogEnable(boolean enable) {
        DALLog.mLogEnable = enable;
    }
    
    public static void setThirdPartyLoginListener(DALThirdPartyLoginListener listener) {
        DALDataCenter.getInstance().mThirdPartyLoginListener = listener;
    }
    
    /**
     * Replaces the current user with a new DALUser that has only userId set; every other field
     * keeps its default value.
     */
    public static void setUserIDForLoginFromGoogle(String userId) {
        DALUser user = new DALUser();
        user.userId = userId;
        
        // 将Google帐号写入DataCenter
        DALDataCenter.getInstance().mUser = user;
    }
    
    public static void statistics(String action, Map<String, String> data) {
        DALStatistics.statistics(action, data);
    }
    
    
    /* 对外实例方法 */
    public void active(final DALActiveListener _listener) {
        // Posts an empty parameter map to the API base plus "stat/active". On success the response
        // data is cached as a string in mActiveData, which is what lets doLogin skip activation
        // next time. The caller's listener is notified before that caching happens.
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                String _url =  DALDataCenter.getInstance().getApiURL() + "stat/active";
                
                HashMap<String, String> _params = new HashMap<String, String>();
                
                // 初始化消息返回
                new DALLoginParser().post(_url, _params, new DALRequestListener() {

                    @Override
                    public void onCompleted(DALHttpEntity entity) {
                        if(_listener != null){
                            _listener.onActiveCompleted(entity);
                        }
                        
                        if(entity.isCompleted){
                            DALDataCenter.getInstance().mActiveData = entity.dataObject.toString();
                        }
                        
                        if((entity != null) && (entity.dataObject == null)){
                        }
                    }
                    
                    @Override
                    public void onFailed(DALError error) {
                        if(_listener != null){
                            _listener.onActiveFailed(error);
                        }
                        
                        DALLog.d("active error," + error.toString());
                    }
                });
            }
        });
    }
    
    /**
     * Requires a logged-in user in DALDataCenter, since it reads uid, dtime and dtoken from it,
     * and a destroy-state listener for the result.
     */
    public void destroyAccount(final DALAccountLockStatus lock) {
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                
                final DALUser user = DALDataCenter.getInstance().mUser;
                String _url =  DALDataCenter.getInstance().getApiURL() + "user/destroy";
                
                Map<String, String> _params = new HashMap<String, String>();
                _params.put("uid", user.userId);
                _params.put("dtime", user.ltime);
                _params.put("dtoken", user.ltoken);
                // islock carries the enum position, so reordering the DALAccountLockStatus
                // constants changes both what the server receives and which switch branch runs
                // below.
                _params.put("islock", String.valueOf(lock.ordinal()));
                
                new DALNullResponeParser().post(_url, _params, true, new DALRequestListener() {
                    @Override
                    public void onCompleted(DALHttpEntity entity) {
                        if(entity.isCompleted){
                            
                            // Ordinal 0 reports a lock time of 0. Ordinal 1 reports the server's
                            // lock_time, for example 86400 if the data holds that value. Ordinal 2
                            // reports 0, removes the saved account locally and logs out.
                            switch (lock.ordinal()) {
                                case 0:
                                    
                                    DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(), 0L);
                                    
                                    break;
                                    
                                case 1:
                                    DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(),
                                                                                                                entity.dataObject.optLong("lock_time"));
                                    break;
                                    
                                case 2:
                                    
                                    DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(lock.ordinal(), 0L);
                                    DALDBHelper.getInstance().deleteUser(user.userId);
                                    // doLogout needs a logout listener set through
                                    // setLogoutListener.
                                    doLogout();

                                    break;

                                default:
                                    break;
                            }
                            
                            // The server message is shown for every completed result, including
                            // ordinals that no case handles.
                            Toast.makeText(mContext, entity.message, Toast.LENGTH_LONG).show();
                            
                            
                        }
                        else{
                            DALLog.e("修改SDK账号状态失败，error=" + entity.message);
                        }
                    }
                    
                    @Override
                    public void onFailed(DALError error) {
                        DALLog.e("修改SDK账号状态 errer, " + error.message);
                    }
                });
            }
        });
    }
    
    /**
     * The listener is stored before anything else, so the activation-failure path and the login
     * screens can reach it through DALDataCenter.
     */
    public void doLogin(DALLoginListener listener) {
        DALDataCenter.getInstance().mLoginListener = listener;
        
        // mActiveData stays null until an activation succeeds, so every doLogin call retries
        // activation until one does.
        if(DALDataCenter.getInstance().mActiveData == null){
            showProgressDialog(DALUtils.getStringByR(mContext, "dal_loading"));
            try {
                active(new DALActiveListener() {

                    @Override
                    public void onActiveCompleted(DALHttpEntity entity) {
                        dismissProgressDialog();
                        
                        if(entity.isCompleted){
                            showLoginView();
                        }
                        else{
                            // A response that arrives but is not completed only shows its message;
                            // the login listener is not told.
                            DALUtils.doShowToast(mContext, entity.message);
                        }
                    }
                    
                    @Override
                    public void onActiveFailed(DALError error) {
                        dismissProgressDialog();
                        DALUtils.doShowToast(mContext, error.message);
                        // Only a transport-level activation failure reaches the login listener, as
                        // onLoginFailed.
                        DALDataCenter.getInstance().mLoginListener.onLoginFailed(error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            showLoginView();
        }
    }
    
    public void doLogout() {
        // DALDataCenter is reset first, then the logout listener is notified; that listener must
        // already be set.
        DALDataCenter.getInstance().reset();
        
        DALDataCenter.getInstance().mLogoutListener.onLogoutCompleted();
    }
    
    public void doSwitchAccount() {
        // After logout this always opens the full login screen, never quick login, even when saved
        // accounts exist.
        doLogout();
        
        DALUtils.doRunnableOnMainLooper(mContext, new Runnable() {
            @Override
            public void run() {
                Intent _intent = new Intent(mContext, DALPlatformLoginActivity.class);
                mContext.startActivity(_intent);
            }
        });
    }
    
    /**
     * Sets only context, orientation and app key; channel, host and language stay as DALDataCenter
     * already holds them.
     */
    public void init(Context context, DALPlatformDirection direction, String appKey) {
        
        mContext = context;
        
        DALDataCenter.getInstance().mContext = context;
        DALDataCenter.getInstance().mDirection = direction;
        DALDataCenter.getInstance().mAppKey = appKey;
        
        DALDevice.taskInit();
    }
    
    /**
     * Same as the short init, plus channel id and the region and language indexes, whose valid
     * ranges are defined by DALDataCenter.
     */
    public void init(Context context, DALPlatformDirection direction, String appKey, String channelId, int regionIndex, int langIndex) {
        
        mContext = context;
        
        DALDataCenter.getInstance().mContext = context;
        DALDataCenter.getInstance().mDirection = direction;
        DALDataCenter.getInstance().mAppKey = appKey;
        DALDataCenter.getInstance().mChannelId = channelId;
        
        DALDataCenter.getInstance().initHost(regionIndex);
        DALDataCenter.getInstance().setLanguage(langIndex);
        
        DALDevice.taskInit();
    }
    
    /**
     * Status 1 opens the destroy-tip screen with the lock time. Status 2 shows a toast and logs
     * out. Status 0 and any other value open the binding guide, which may show nothing. In every
     * case the destroy-state listener then gets the same status and lockTime. For example, status
     * 1 with 3600 starts DALUserDestroyTipActivity with "time" set to 3600 and then calls
     * onQueryCompleted(1, 3600).
     */
    public void nextStepAfterLogin(int status, Long lockTime) {
        Log.e("SpadeSDK", "nextStepAfterLogin status="+status+", time="+lockTime);

        // Read before the switch, so even after doLogout in case 2 this local still holds the
        // former user.
        DALUser user = DALDataCenter.getInstance().mUser;
        
        switch (status) {
            case 1:
                
                Intent _intent = new Intent(mContext, DALUserDestroyTipActivity.class);
                _intent.putExtra("time", lockTime);
                
                mContext.startActivity(_intent);
                
                break;

            case 0:
                showMobileBindingGuideView(user);
                break;

            case 2:
                
                Toast.makeText(mContext, DALUtils.getStringByR(mContext, "account_destroyed"), Toast.LENGTH_LONG).show();
                
                doLogout();
                
                break;

            default:
                
                showMobileBindingGuideView(user);
                break;
        }

        DALDataCenter.getInstance().mDestroyStateListener.onQueryCompleted(status, lockTime);
    }
    
    /**
     * Sets the API and payment base URLs; active and destroyAccount build their request URLs from
     * the API one.
     */
    public void setApiURL(String api, String pay) {
        DALDataCenter.getInstance().setApiURL(api);
        DALDataCenter.getInstance().setPayURL(pay);
    }
    
    public void setDestroyStateListener(DALQueryDestroyStateListener listener) {
        DALDataCenter.getInstance().mDestroyStateListener = listener;
    }
    
    public void setLoginListener(DALLoginListener listener) {
        DALDataCenter.getInstance().mLoginListener = listener;
    }
    
    public void setLogoutListener(DALLogoutListener listener) {
        DALDataCenter.getInstance().mLogoutListener = listener;
    }
    
    /**
     * A null or empty array is ignored, which leaves any spare list set earlier unchanged.
     */
    public void setSpareURLs(String[] spareAPIURLs, String[] sparePayURLs) {
        if(spareAPIURLs != null && spareAPIURLs.length > 0){
            DALDataCenter.getInstance().setSpareApiURLs(spareAPIURLs);
        }
        
        if(sparePayURLs != null && sparePayURLs.length > 0){
            DALDataCenter.getInstance().setSparePayURLs(sparePayURLs);
        }
    }
    
    /**
     * 绑定邮箱/手机 呈现引导界面
     */
    public void showMobileBindingGuideView(DALUser user) {
        
        //手机和邮箱都未绑定时才显示引导界面

        if( DALUtils.isNullOrEmpty(user.mobile) && DALUtils.isNullOrEmpty(user.email) ){

                // Reached only when both mobile and email are null or empty. user.isThird must be
                // non-null here, and "third" is true only when it equals exactly "1".
                Intent _intent = new Intent(mContext, DALPhoneNumBindingActivity.class);
                _intent.putExtra("user", user);
                _intent.putExtra("third", user.isThird.equals("1"));

                mContext.startActivity(_intent);
              }
    }
}
