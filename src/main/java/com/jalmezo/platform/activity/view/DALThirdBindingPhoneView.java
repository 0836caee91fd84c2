/*
 * This view binds an email address or mobile number to the existing user passed in as mUser. The
 * confirm click reads the trimmed input and sets requestType to "bindemail" or "bindmobile". It
 * submits only when the data center flag for that channel is on. The countdown label asks the
 * server to send a verification code for the same input. Both submit paths check the password and
 * code, then post to "user/" + requestType. On success they store the returned user in the data
 * center and the database, then send the activity a finish message through the handler.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;
import com.jalmezo.platform.request.DALNullResponeParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Reuses the phone register view's widgets and fields, and overrides setSpecificProperty to
 * relabel the screen and replace every click handler for the binding flow.
 */
public class DALThirdBindingPhoneView extends DALPhoneRegisterView {
	
	//=====================================================================================
	//======================================成员变量========================================
	//=====================================================================================
	private DALUser mUser;
	//=====================================================================================
	//========================================初始化========================================
	//=====================================================================================
    public DALThirdBindingPhoneView(DALPhoneNumBindingActivity activity, Handler handler, DALUser user) {
    	super(activity, handler);
    	// mUser supplies uid and username to both bind requests; the click handlers read it only
    	// when a bind is submitted.
    	mUser = user;
    }
    
    @Override
    protected void setSpecificProperty() {
    	// Resources are looked up by name through DALUtils, so "title_view", "account_binding" and
    	// "bind" must exist in the app's resources.
    	TextView tv = (TextView) phoneRegisterView.findViewById(DALUtils.getViewByR(activity, "title_view"));
    	tv.setText(DALUtils.getStringByR(activity, "account_binding"));
    	confirmButton.setText(DALUtils.getStringByR(activity, "bind"));
    	// finishMessage is the toast that the submit listeners show when a bind succeeds.
    	finishMessage = DALUtils.getStringByR(activity, "dal_bind_success");
    	
    	backBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			// Back returns to the guide view through the activity handler instead of closing
    			// the activity, as the close button does.
    			activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.THIRD_BINDING_BACK_TO_GUIDE_VIEW);
			}
		});
    	
    	closeBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
			}
		});
    	
    	confirmButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			// The input is trimmed before validation, so an address with surrounding spaces is
    			// checked and sent without them.
    			accountName = phoneNumberEt.getText().toString().trim();
    			if (isInputFormatError(accountName)) {
    				return;
    			}
    			
    			// An email input gives requestType "bindemail", which the submit methods append to
    			// form "user/bindemail". If the matching isEmailOpen or isPhoneOpen flag is off,
    			// requestType is still set but the click sends nothing.
    			if (DALUtils.isEmail(accountName)) {
    				requestType = "bindemail";
    				if (DALDataCenter.getInstance().isEmailOpen) {
    					submitEmailToServer(true);
    				}
    			} else {
    				requestType = "bindmobile";
    				if (DALDataCenter.getInstance().isPhoneOpen) {
    					submitPhoneToServer(true);
    				}
    			}
    		}
		});
    	
    	countDownTextView.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			accountName = phoneNumberEt.getText().toString().trim();
    			if (isInputFormatError(accountName)) {
    				return;
    			}
    			
    			if (DALUtils.isEmail(accountName)) {
    				// smsType travels as the "type" parameter, so the code request and the later
    				// bind share one label.
    				smsType = "bindemail";
					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
    				// The countdown is created lazily on the first click and reused afterwards.
    				// 60000 ms with a 1000 ms tick gives sixty one-second steps, and the label's
    				// current text is passed to it.
    				if (mCountDownBt == null) {
    					mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
    				}
    				getEmailVerifyCode(accountName, smsType, mCountDownBt);	
    			} else {
    				smsType = "bindmobile";
					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneNumberEt.getWindowToken(), 0);
    				if (mCountDownBt == null) {
    					mCountDownBt = new DALCountDownBt(activity, countDownTextView, 60000L, 1000L, countDownTextView.getText().toString().trim());
    				}
    				getPhoneVerifyCode(accountName, smsType, mCountDownBt);
    			}
			}		
		});
    }
    
  //=====================================================================================
  //========================================网络请求=======================================
  //=====================================================================================
    /**
     * 发送验证码请求，邮箱
     */
    private void getEmailVerifyCode(String email, String type, final DALCountDownBt countDownBt) {
    	// Both callbacks dismiss this dialog, so it closes whether the request succeeds, is
    	// rejected or fails.
    	showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
    	
    	//params
    	Map<String, String> params = new HashMap<String, String>();
    	// Posts to "user/sendemail" with the address and type; DALNullResponeParser is used
    	// because only isCompleted and message are read from the reply.
    	params.put("email", email);
    	params.put("type", type);
    	
    	//url
    	String url = DALDataCenter.getInstance().getApiURL() + "user/sendemail";
    	
    	//request
    	DALNullResponeParser rp = new DALNullResponeParser();
    	rp.post(url, params, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				
				// isCompleted marks server-side success; in that case the countdown starts and the
				// server's message is shown. Otherwise only the message appears.
				if (entity.isCompleted) {
					mCountDownBt.start();
                    DALUtils.doShowToast(activity, entity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
                    DALUtils.doShowToast(activity, entity.message);
				}
			}
			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				
                DALUtils.doShowToast(activity, error.message);
			}
		});
    }
    
    /**
     * 发送验证码请求，手机
     */
    private void getPhoneVerifyCode(String phoneNumber, String type, final DALCountDownBt countDownBt) {
    	// Mirrors the email request but posts to "user/sendsms".
    	showProgressDialog(DALUtils.getStringByR(activity, "dal_get_ing"));
    	
    	//params
    	Map<String, String> params = new HashMap<String, String>();
    	// The country code comes from the shared data center, so the mobile number is sent without
    	// a prefix.
    	params.put("country_code", DALDataCenter.getInstance().mCountryCode);
    	params.put("mobile", phoneNumber);
    	params.put("type", type);
    	
    	//url
    	String url = DALDataCenter.getInstance().getApiURL() + "user/sendsms";
    	
    	//request
    	DALNullResponeParser rp = new DALNullResponeParser();
    	rp.post(url, params, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				
				if (entity.isCompleted) {
					mCountDownBt.start();
                    DALUtils.doShowToast(activity, entity.message);
					if (countDownBt.isFinish()) {
						countDownBt.start();
					}
				} else {
                    DALUtils.doShowToast(activity, entity.message);
				}
			}
			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				
                DALUtils.doShowToast(activity, error.message);
			}
		});
    }
    
    /**
	 * 将邮箱地址和用户名提交到服务器
	 */
	protected void submitEmailToServer(boolean isNewAccount) {
		// Trimmed as on the phone path, so the bind sends the address the code was requested for.
		accountName = phoneNumberEt.getText().toString().trim();
		// Code and password are trimmed, so input made only of spaces counts as empty.
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		
		// isPasswordValid decides whether to continue; the bind request is built only after it
		// passes.
		if (!isPasswordValid(password)) {
			return;
		}
		
		// An empty code stops the submit with a prompt before any request is made.
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
			return;
		}
		
		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
		// 提交到服务器
		final DALRequestListener requestListener = new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				
				// On success the returned user replaces the data center's mUser even when it is
				// null; the database is updated only for a non-null user.
				if (entity.isCompleted) {
                    DALUtils.doShowToast(activity, finishMessage);
                    DALUser user = (DALUser) entity.object;
                    DALDataCenter.getInstance().mUser = user;
                	if(user!=null){
    					DALDBHelper.getInstance().update(new DALDBUser(),user);
                	}         
                    // The handler is checked for null before the finish message is sent to the
                    // activity.
                    if (activityHandler != null) {
                        activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH); 
                    }
				} else {
                    DALUtils.doShowToast(activity, entity.message);            
				}
			}
			
			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				
                DALUtils.doShowToast(activity, error.message);        
			}
		};
		
		//params
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", accountName);
		// uid and username come from the user given to the constructor, which ties the new address
		// to that account.
		params.put("uid", mUser.userId);
		params.put("username", mUser.userName);
		params.put("vercode", securityCode);
		// The password parameter is added only when the trimmed password is non-empty.
		if (!DALUtils.isNullOrEmpty(password)) {
			params.put("password", password);
		}
		
		//url
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		
		//request
		DALLoginParser rp = new DALLoginParser();
		// DALLoginParser fills entity.object with the user that the success branch casts to
		// DALUser.
		rp.post(url, params, requestListener);
	}
	
	/**
	 * 将手机号码和用户名提交到服务器
	 */
	protected void submitPhoneToServer(boolean isNewAccount) {
		// Same flow as the email submit, but with mobile and country_code parameters.
		accountName = phoneNumberEt.getText().toString().trim();
		securityCode = securityCodeEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		
		if (!isPasswordValid(password)) {
			return;
		}
		
		if (DALUtils.isNullOrEmpty(securityCode)) {
			DALUtils.doShowToast(activity, DALUtils.getStringByR(activity, "dal_please_input_verify_code"));
			return;
		}
		
		showProgressDialog(DALUtils.getStringByR(activity, "dal_verify_ing"));
		// 提交到服务器
		final DALRequestListener requestListener = new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity entity) {
				dismissProgressDialog();
				
				if (entity.isCompleted) {
                    DALUtils.doShowToast(activity, finishMessage);
                    DALUser user = (DALUser) entity.object;
                    DALDataCenter.getInstance().mUser = user;
                	if(user!=null){
    					DALDBHelper.getInstance().update(new DALDBUser(),user);
                	}
                    if (activityHandler != null) {
                        activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
                    }
				} else {
                    DALUtils.doShowToast(activity, entity.message);              
				}
			}
			
			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				
                DALUtils.doShowToast(activity, error.message);        
			}
		};
		
		//params
		Map<String, String> params = new HashMap<String, String>();
		// country_code and mobile here match the pair sent to "user/sendsms", so the server can
		// check the code against the same number.
		params.put("country_code", DALDataCenter.getInstance().mCountryCode);
		params.put("mobile", accountName);
		params.put("uid", mUser.userId);
		params.put("username", mUser.userName);
		params.put("vercode", securityCode);
		if (!DALUtils.isNullOrEmpty(password)) {
			params.put("password", password);
		}
		
		//url
		String url = DALDataCenter.getInstance().getApiURL() + "user/" + requestType;
		
		//request
		DALLoginParser rp = new DALLoginParser();
		rp.post(url, params, requestListener);
	}
}
