/*
 * Builds and wires the first login screen that DALPlatformLoginActivity shows: an account and
 * password form, a dropdown of saved accounts, a country code picker, and buttons that pass
 * navigation to the activity as Handler message codes. createView inflates the layout once, binds
 * every control, and must run before getFrameBound returns anything but null. The login button
 * picks between quick login, which uses the uid, username, ltime and token fields filled from a
 * saved account, and password login by phone or email after isInputFormatError has checked the
 * input. The three login requests share one completion path: store the user in DALDataCenter,
 * update the local database, notify the static login listener and ask the activity to finish.
 * list() rebuilds phoneorEmaillists from the database, and both the prefill and the dropdown read
 * from it.
 */
package com.jalmezo.platform.activity.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalmezo.platform.R;
import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.model.PhoneorEmaillist;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DALFirstLoginView {
	/**
	 * The owning activity, used as the Context for resources, fonts, the progress dialog and the
	 * isFinishing checks.
	 */
	private DALPlatformLoginActivity context;
	/**
	 * Receives empty messages carrying activity constants. The navigation buttons send to it
	 * directly, while the login callbacks check it for null first.
	 */
	private Handler activityHandler;
	protected RelativeLayout countryCodeLayout;
	private DALCountryCodePopWindow popupWindow;
	private ImageView ivDown;
	private TextView countryCodeTv;
	private View baseView;
	/**
	 * These two flags only decide, at the end of createView, which third-party login buttons stay
	 * visible.
	 */
	boolean isFBLoginBtnShow = false;
	boolean isGoogleLoginBtnShow = false;
	/**
	 * True while the saved-account dropdown is closed. More's click toggles it, and the arrow icon
	 * is swapped to match.
	 */
	private boolean isselect=true;
	/**
	 * True while the form shows a saved account. Login then sends uid, username, ltime and token
	 * below instead of the typed text. Focusing either field resets it.
	 */
	private boolean isquick=false;
	private String uid;
	private String username;
	private String ltime;
	private String token;
	/**
	 * Created on the first showProgressDialog call and then reused by all three login requests.
	 */
	private ProgressDialog mProgressDialog = null;
	private List<DALDBUser> list;
	/**
	 * Flattened saved accounts built by list(), with one entry for each non-empty mobile and each
	 * non-empty email of a stored user.
	 */
	private List<PhoneorEmaillist> phoneorEmaillists;

	/**
	 * The row position indexes countryCodeList, which is the same list doIvDown hands to the
	 * popup, so row i selects code i.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ivDown.setImageResource(DALUtils.getDrawByR(context, "dal_down"));
			popupWindow.dismiss();
			DALDataCenter.getInstance().mCountryCode = DALDataCenter.getInstance().countryCodeList.get(position);
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		}
	};

	/**
	 * Only stores the arguments; nothing touches views until createView runs.
	 */
	public DALFirstLoginView(DALPlatformLoginActivity context, Handler loginHandler, boolean isFBLoginBtnShow, boolean isGoogleLoginBtnShow) {
		this.context = context;
		this.activityHandler = loginHandler;
		this.isFBLoginBtnShow = isFBLoginBtnShow;
		this.isGoogleLoginBtnShow = isGoogleLoginBtnShow;
	}

	/**
	 * A new adapter is built each time the dropdown opens, so its row handlers capture the current
	 * form fields.
	 */
	private BaseQuickAdapter baseQuickAdapter;
	public void createView() {
		// The layout is inflated only once, but a later call still looks up the views and attaches
		// the listeners again.
		if (baseView == null) {
			baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_first_login_view"), null);
		}
		TextView textView = baseView.findViewById(DALUtils.getViewByR(context, "textView"));
		setAssetsFont(textView, "NotoSerifCJKsc-Black.ttf");

		countryCodeLayout = baseView.findViewById(DALUtils.getViewByR(context, "country_code_layout"));
		// The picker is shown only when there is more than one code and phone login is enabled.
		// Otherwise it keeps the visibility set in the layout.
		if (DALDataCenter.getInstance().countryCodeList.size() > 1 && DALDataCenter.getInstance().isPhoneOpen) {
			countryCodeLayout.setVisibility(View.VISIBLE);
		}
		ivDown = baseView.findViewById(DALUtils.getViewByR(context, "iv_down"));
		ivDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doIvDown();
			}
		});
		countryCodeTv = baseView.findViewById(DALUtils.getViewByR(context, "country_code_tv"));
		countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		setAssetsFont(countryCodeTv, "NotoSerifCJKsc-Black.ttf");
		ConstraintLayout gonelin = baseView.findViewById(DALUtils.getViewByR(context, "gonelin"));
		final EditText userNameEt = baseView.findViewById(DALUtils.getViewByR(context, "account_et"));
		// The hint follows the enabled channels. With neither channel enabled, the layout's own
		// hint stays.
		if (DALDataCenter.getInstance().isEmailOpen && DALDataCenter.getInstance().isPhoneOpen) {
			userNameEt.setHint(DALUtils.getStringByR(context, "please_input_phone_number_or_email"));
		} else if (DALDataCenter.getInstance().isPhoneOpen) {
			userNameEt.setHint(DALUtils.getStringByR(context, "dal_please_input_phone"));
		} else if (DALDataCenter.getInstance().isEmailOpen) {
			userNameEt.setHint(DALUtils.getStringByR(context, "please_input_email"));
		}
		final EditText loginPasswordEt = baseView.findViewById(DALUtils.getViewByR(context, "password_et"));
		ImageView close=baseView.findViewById(DALUtils.getViewByR(context,"close"));


		ImageView back_image = baseView.findViewById(DALUtils.getViewByR(context, "back_image"));

		back_image.setVisibility(View.GONE);
		final RecyclerView re_view = baseView.findViewById(DALUtils.getViewByR(context, "re_view"));
		final ImageView More = baseView.findViewById(DALUtils.getViewByR(context, "More"));
		setAssetsFont(userNameEt, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(loginPasswordEt, "NotoSerifCJKsc-Black.ttf");

		// Focusing the account field means a new account is being typed. Quick login is dropped
		// and the placeholder password is cleared, so the saved token is not sent under a
		// different name.
		userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isquick = false;
					loginPasswordEt.setText("");
				}
			}
		});
		// The same reset for the password field, so the placeholder is replaced by a typed
		// password.
		loginPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isquick = false;
					loginPasswordEt.setText("");
				}
			}
		});
		// Tapping this area closes the dropdown and resets the toggle and the icon to the closed
		// state.
		gonelin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				re_view.setVisibility(View.GONE);
				isselect=true;
				More.setImageResource(R.drawable.new_dropdown);
			}
		});







		// Must run before the prefill below, because that step reads phoneorEmaillists.
		list();

		// Prefill the most recent saved account; the masked password stands in for its stored quick-login token
		 if(phoneorEmaillists.size()!=0) {
			 // Takes the last entry. Example: stored rows A (mobile and email) and B (mobile only)
			 // give A-mobile, A-email, B-mobile, so B-mobile is prefilled.
			 userNameEt.setText(phoneorEmaillists.get(phoneorEmaillists.size() - 1).getPhoneoremail());
			 loginPasswordEt.setText("88888888");

			 uid=phoneorEmaillists.get(phoneorEmaillists.size() - 1).getUser_id();
			 username=phoneorEmaillists.get(phoneorEmaillists.size() - 1).getUsername();
			 token=phoneorEmaillists.get(phoneorEmaillists.size() - 1).getQltoken();
			 ltime=phoneorEmaillists.get(phoneorEmaillists.size() - 1).getLtime();
			 isquick=true;
			 More.setVisibility(View.VISIBLE);
		 }else{
			 More.setVisibility(View.GONE);
		 }

		re_view.setLayoutManager(new LinearLayoutManager(context));

		// When the dropdown is closed, this reloads from the database, builds a fresh adapter and
		// opens the list. When it is open, the click only hides it.
		More.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isselect){
					re_view.setVisibility(View.VISIBLE);
					list();
					baseQuickAdapter = new BaseQuickAdapter<PhoneorEmaillist, BaseViewHolder>(R.layout.moreitem) {
						@Override
						protected void convert(final BaseViewHolder helper, final PhoneorEmaillist item) {
							ImageView closeIv = helper.itemView.findViewById(R.id.close);
							helper.setText(R.id.phone_text, item.getPhoneoremail());
							TextView textView = helper.getView(R.id.phone_text);
							setAssetsFont(textView, "NotoSerifCJKsc-Black.ttf");
							// Picking a row fills the form with that account and closes the
							// dropdown the same way the gonelin click does.
							helper.itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									userNameEt.setText(item.getPhoneoremail());
									loginPasswordEt.setText("88888888");
									re_view.setVisibility(View.GONE);
									isselect=true;
									More.setImageResource(R.drawable.new_dropdown);
									isquick=true;
									uid = item.getUser_id();
									username = item.getUsername();
									token = item.getQltoken();
									ltime = item.getLtime();
								}
							});
							closeIv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The user id is read before the entry is removed, since both
									// calls use the same adapter position. deleteUser removes the
									// stored user by id. A user saved with both mobile and email
									// keeps its other entry here until list() runs again. Forgetting
									// the account in the form ends its quick login.
									String forgotten = phoneorEmaillists.get(helper.getAdapterPosition()).getUser_id();
									DALDBHelper.getInstance().deleteUser(forgotten);
									if (forgotten.equals(uid)) {
										isquick = false;
										userNameEt.setText("");
										loginPasswordEt.setText("");
									}
									phoneorEmaillists.remove(helper.getAdapterPosition()) ;
									baseQuickAdapter.notifyDataSetChanged();
									// While entries remain, the arrow and the list stay visible.
									// Once the last one is removed, both are hidden.
									if(phoneorEmaillists.size()!=0){
										More.setVisibility(View.VISIBLE);
										re_view.setVisibility(View.VISIBLE);
									}else{
										More.setVisibility(View.GONE);
										re_view.setVisibility(View.GONE);
									}
								}
							});
						}
					};
					re_view.setAdapter(baseQuickAdapter);
					baseQuickAdapter.setNewData(phoneorEmaillists);
					isselect=false;
					More.setImageResource(R.drawable.new_up);
				}else{
					re_view.setVisibility(View.GONE);
					isselect=true;
					More.setImageResource(R.drawable.new_dropdown);
				}



			}
		});



		Button registerBtn = baseView.findViewById(DALUtils.getViewByR(context, "phone_num_register_btn"));
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_NUM_REGISTER_VIEW);
			}
		});
		TextView forgetPwdBtn = baseView.findViewById(DALUtils.getViewByR(context, "forget_pwd_btn_t"));
		TextView googleLoginBtnText = baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn_text"));
		TextView facebookLoginBtnText = baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn_text"));
		setAssetsFont(forgetPwdBtn, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(googleLoginBtnText, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(facebookLoginBtnText, "NotoSerifCJKsc-Black.ttf");
		// Paint.setFlags replaces every flag with the underline flag, so anti-aliasing has to be
		// switched back on right after.
		TextPaint textPaint = forgetPwdBtn.getPaint();
		textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ENTER_PHONE_PWD_FORGET_VIEW);
			}
		});

		Button loginBtn = baseView.findViewById(DALUtils.getViewByR(context, "login_btn"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard that belongs to the password field's window before any
				// request starts.
				InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(loginPasswordEt.getWindowToken(),0);
				// Quick login skips isInputFormatError and ignores the field text, sending only
				// the stored account fields.
				if(isquick){
					doQuickLogin(uid,username,ltime,token);
				}else{
					String userName = userNameEt.getText().toString().trim();
					if (isInputFormatError(userName)) {
						return;
					} else {
						// Email-shaped input goes to email login and anything else goes to phone
						// login. Each is sent only while its channel is enabled, so with email
						// login off, an email address sends no request.
						if (DALUtils.isEmail(userName)) {
							if (DALDataCenter.getInstance().isEmailOpen) {
								doEmailNumLoginGame(userName, loginPasswordEt.getText().toString());
							}

						} else {
							if (DALDataCenter.getInstance().isPhoneOpen) {
								doPhoneNumLoginGame(userName, loginPasswordEt.getText().toString());
							}

						}
					}
				}

			}
		});
		setAssetsFont(registerBtn, "NotoSerifCJKsc-Black.ttf");
		setAssetsFont(loginBtn, "NotoSerifCJKsc-Black.ttf");
		// This second call on forgetPwdBtn replaces the font set earlier.
		setAssetsFont(forgetPwdBtn, "FZZY_GBK.TTF");
		LinearLayout googleBtn = baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn"));
		googleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_GOOGLE);
			}
		});
		LinearLayout facebookBtn = baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn"));
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.LOGIN_FACEBOOK);
			}
		});
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_LOGIN);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
			}
		});

		LinearLayout googleBtnLayout = baseView.findViewById(DALUtils.getViewByR(context, "googleBtnLayout"));
		LinearLayout facebookBtnLayout = baseView.findViewById(DALUtils.getViewByR(context, "facebookBtnLayout"));
		ConstraintLayout thirdLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "third_login_layout"));
		// Each third-party button is hidden by its own flag, and the whole section is hidden when
		// both flags are false.
		if (!isFBLoginBtnShow) {
			facebookBtnLayout.setVisibility(View.GONE);
		}
		if (!isGoogleLoginBtnShow) {
			googleBtnLayout.setVisibility(View.GONE);
		}
		if (!isFBLoginBtnShow && !isGoogleLoginBtnShow) {
			thirdLoginLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-reads the shared mCountryCode each time the view is fetched, so the label matches it.
	 * Before createView this returns null and skips the label.
	 */
	public View getFrameBound() {
		if (countryCodeTv != null) {
			countryCodeTv.setText(DALDataCenter.getInstance().mCountryCode);
		}
		return baseView;
	}

	/**
	 * Loads the typeface from assets/fonts on every call, so each control gets its own Typeface
	 * object.
	 */
	private void setAssetsFont(TextView textView, String font) {
		Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		textView.setTypeface(mtypeface);
	}
	/**
	 * Button arguments resolve to this more specific overload, which has the same effect as the
	 * TextView version.
	 */
	private void setAssetsFont(Button button, String font) {
		Typeface mtypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
		button.setTypeface(mtypeface);
	}

	private Boolean isInputFormatError(String userName) {
		if (DALUtils.isNullOrEmpty(userName)) {
			if (DALDataCenter.getInstance().isEmailOpen && DALDataCenter.getInstance().isPhoneOpen) {
				Toast.makeText(context, DALUtils.getStringByR(context, "please_input_phone_number_or_email"), Toast.LENGTH_SHORT).show();
			} else if (DALDataCenter.getInstance().isPhoneOpen) {
				Toast.makeText(context, DALUtils.getStringByR(context, "dal_please_input_phone"), Toast.LENGTH_SHORT).show();
			} else if (DALDataCenter.getInstance().isEmailOpen) {
				Toast.makeText(context, DALUtils.getStringByR(context, "please_input_email"), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (DALDataCenter.getInstance().isEmailOpen && !DALDataCenter.getInstance().isPhoneOpen) {
			if (!DALUtils.isEmail(userName)) {
				Toast.makeText(context, DALUtils.getStringByR(context, "email_format_error"), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		if (DALDataCenter.getInstance().isPhoneOpen && !DALDataCenter.getInstance().isEmailOpen) {
			if (!DALUtils.isPhoneNumber(userName)) {
				Toast.makeText(context, DALUtils.getStringByR(context, "dal_please_input_right_phone"), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * The password emptiness check happens here rather than in isInputFormatError. The request
	 * POSTs the mobile number, the password and the shared country code.
	 */
	private void doPhoneNumLoginGame(String phoneNumber, String psw) {
		if (DALUtils.isNullOrEmpty(psw)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
			return;
		}
		showProgressDialog(DALUtils.getStringByR(context, "dal_is_logining"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNumber);
		map.put("password", psw);
		map.put("country_code", DALDataCenter.getInstance().mCountryCode);
		String url = DALDataCenter.getInstance().getApiURL() + "user/mobilelogin";
		DALLoginParser request = new DALLoginParser();
		request.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity mEntity) {
				dismissProgressDialog();
				// When isCompleted is false, the server's message is shown. mUser is set even to a
				// null user, and only a non-null user is written to the database.
				if (mEntity.isCompleted) {
					DALUser user = (DALUser) mEntity.object;
					DALDataCenter.getInstance().mUser = user;
					if (user != null) {
						DALDBHelper.getInstance().update(new DALDBUser(),user);
					}
					if (DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(context, mEntity.message);
				}
			}

			// Network or parse failures only close the dialog and show the error message. The form
			// keeps its contents.
			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(context, error.message);
			}
		});
	}

	/**
	 * Sent as a GET, without any password check. The username parameter carries the nickname
	 * argument, which is the stored username of the chosen entry.
	 */
	private void doQuickLogin(String uid,String nickname,String ltime,String qltoken) {
		showProgressDialog(DALUtils.getStringByR(context, "dal_is_logining"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("username", nickname);
		map.put("ltime", ltime);
		map.put("qltoken", qltoken);

		String url = DALDataCenter.getInstance().getApiURL() + "user/quicklogin";
		DALLoginParser request = new DALLoginParser();
		request.get(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity mEntity) {
				dismissProgressDialog();
				if (mEntity.isCompleted) {
					DALUser user = (DALUser) mEntity.object;
					DALDataCenter.getInstance().mUser = user;
					if (user != null) {
						DALDBHelper.getInstance().update(new DALDBUser(),user);
					}
					if (DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(context, mEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(context, error.message);
			}
		});
	}


	/**
	 * Follows the same steps as the phone login, but it sends no country code and posts to the
	 * email endpoint.
	 */
	private void doEmailNumLoginGame(String email, String psw) {
		if (DALUtils.isNullOrEmpty(psw)) {
			DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
			return;
		}
		showProgressDialog(DALUtils.getStringByR(context, "dal_is_logining"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", psw);
		String url = DALDataCenter.getInstance().getApiURL() + "user/emaillogin";
		DALLoginParser request = new DALLoginParser();
		request.post(url, map, new DALRequestListener() {
			@Override
			public void onCompleted(DALHttpEntity mEntity) {
				dismissProgressDialog();
				if (mEntity.isCompleted) {
					DALUser user = (DALUser) mEntity.object;
					DALDataCenter.getInstance().mUser = user;
					if (user != null) {
						DALDBHelper.getInstance().update(new DALDBUser(),user);
					}
					if (DALPlatformLoginActivity.mLoginListener != null) {
						DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
					}
					if (activityHandler != null) {
						activityHandler.sendEmptyMessage(DALPlatformLoginActivity.ACTIVITY_FINISH);
					}
				} else {
					DALUtils.doShowToast(context, mEntity.message);
				}
			}

			@Override
			public void onFailed(DALError error) {
				dismissProgressDialog();
				DALUtils.doShowToast(context, error.message);
			}
		});
	}

	/**
	 * The popup is built once with the shared code list and item listener, then reused. The icon
	 * flips up before showing, and onDismiss flips it back, which also covers taps outside the
	 * popup.
	 */
	private void doIvDown() {
		ivDown.setImageResource(DALUtils.getDrawByR(context, "dal_up"));
		if (popupWindow == null) {
			popupWindow = new DALCountryCodePopWindow(countryCodeLayout, DALDataCenter.getInstance().countryCodeList, itemClickListener);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					ivDown.setImageResource(DALUtils.getDrawByR(context, "dal_down"));
				}
			});
		}
		popupWindow.showAsDropDown(countryCodeLayout);
	}

	/**
	 * Does nothing while the activity is finishing. The message is set only when the dialog is
	 * first created, so a later call with different text keeps the first text.
	 */
	private void showProgressDialog(String msg) {
		if (context.isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	/**
	 * The isShowing check makes a repeated dismiss a no-op. Like show, it is skipped while the
	 * activity is finishing.
	 */
	private void dismissProgressDialog() {
		if (context.isFinishing()) {
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	/**
	 * Always replaces phoneorEmaillists with a new list. If query returns null, the list is empty.
	 * A user with both mobile and email adds two entries, mobile first, that share one id,
	 * username, ltime and token.
	 */
	private void list(){
		list= DALDBHelper.getInstance().query();
		phoneorEmaillists = new ArrayList<>();
		if (list!=null) {
			for(int i=0;i<list.size();i++){
				if(!TextUtils.isEmpty(list.get(i).mobile)){
					PhoneorEmaillist phoneorEmaillist=new PhoneorEmaillist();
					phoneorEmaillist.setPhoneoremail(list.get(i).mobile);
					phoneorEmaillist.setUser_id(list.get(i).userId);
					phoneorEmaillist.setLtime(list.get(i).ltime);
					phoneorEmaillist.setUsername(list.get(i).userName);
					phoneorEmaillist.setQltoken(list.get(i).ltoken);
					phoneorEmaillists.add(phoneorEmaillist);
				}
				if (!TextUtils.isEmpty(list.get(i).email)) {
					PhoneorEmaillist phoneorEmaillist=new PhoneorEmaillist();
					phoneorEmaillist.setPhoneoremail(list.get(i).email);
					phoneorEmaillist.setUser_id(list.get(i).userId);
					phoneorEmaillist.setLtime(list.get(i).ltime);
					phoneorEmaillist.setUsername(list.get(i).userName);
					phoneorEmaillist.setQltoken(list.get(i).ltoken);
					phoneorEmaillists.add(phoneorEmaillist);
				}
			}
		}
	}



}
