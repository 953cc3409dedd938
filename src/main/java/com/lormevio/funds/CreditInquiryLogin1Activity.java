/*
 * Runs the first credit-inquiry login screen. It collects a login name, password and captcha,
 * enables the login button only when all three are filled, and loads the captcha image from a URL
 * built from the stored appId and accessToken. Tapping login starts a worker thread that posts the
 * login form and waits on a ResultWaiter; on result code 1 or 2 it posts a second pre-login
 * request whose code picks the next screen. Both network callbacks write their code into the same
 * waiter, which the thread reads after each wait. Inputs are restored from, and saved to, user
 * strings under the keys that saveCredentials also writes.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.nets.ResultWaiter;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.network.request.RequestParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

/**
 * All clickable views register this activity, and onClick tells them apart by view id.
 */
public class CreditInquiryLogin1Activity extends FundsBaseActivity implements View.OnClickListener {

	private TextView loginNameView;
	private TextView loginPwdView;
	private TextView captchaInputView;
	private SimpleDraweeView captchaImage;
	private TextView loginButton;
	private TextView forgetNameButton;
	private TextView forgetPwdButton;
	/**
	 * doLogin calls finish() on the previous waiter before replacing it, and each response
	 * callback first checks its own waiter's isDone().
	 */
	private ResultWaiter<Integer> pendingResult;
	/**
	 * Lets the worker thread post progress dismissals onto the main looper.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_inquiry_login1);
		// When a report is already stored, the screen forwards straight to it and finishes without
		// calling initViews, so the view fields stay null; saveInputs and refreshCaptcha both
		// guard against null fields.
		if (CreditInquiryReportActivity.isReportSuccess(this)) {
			// 展示报告
			startActivity(new Intent(this, CreditInquiryReportActivity.class));
			finish();
		} else {
			initViews();
		}
	}

	/**
	 * Writes the same two keys that restoreInputs reads, so values stored here appear in the
	 * fields the next time the screen initialises or receives PARAM_IS_INIT_USER_INPUT.
	 */
	public static void saveCredentials(Context context, String name,
			String password) {
		AppHelper.saveUserString("LOCAL_CREDIT_USERNAME_KEY", name);
		AppHelper.saveUserString("LOCAL_CREDIT_PWD_KEY", password);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// Only a true PARAM_IS_INIT_USER_INPUT extra reloads the stored inputs, but any
			// non-null intent gets a fresh captcha.
			if (intent.getBooleanExtra("PARAM_IS_INIT_USER_INPUT", false)) {
				// 账户
				restoreInputs();
			}
			// 刷新验证码
			refreshCaptcha();
		}
	}

	public static boolean isLoginSucceeded(Context context) {
		// equals on the literal means a null or any other stored value yields false.
		return "true".equals(AppHelper
				.getUserString("CREDIT_INQUIRY_LOGIN_IS_SUCCESS"));
	}

	public static String getLastLoginName(Context context) {
		return AppHelper.getUserString("CREDIT_INQUIRY_LAST_LOGIN_NAME", "");
	}

	private void restoreInputs() {
		// 账户
		String userName = AppHelper.getUserString("LOCAL_CREDIT_USERNAME_KEY");
		loginNameView.setText(userName);
		// Places the cursor after the restored text; it is skipped for empty text, and the cast
		// relies on the layout views being EditTexts.
		if (!TextUtils.isEmpty(userName)) {
			((EditText) loginNameView).setSelection(userName.length());
		}
		// 密码
		String userPwd = AppHelper.getUserString("LOCAL_CREDIT_PWD_KEY");
		loginPwdView.setText(userPwd);
		if (!TextUtils.isEmpty(userPwd)) {
			((EditText) loginPwdView).setSelection(userPwd.length());
		}

		// Recomputes the button state from all three fields, including the captcha field, which
		// this method does not fill.
		updateLoginButton();
	}

	private void saveInputs() {
		// 账户
		if (loginNameView != null) {
			AppHelper.saveUserString("LOCAL_CREDIT_USERNAME_KEY", loginNameView
					.getText().toString().trim());
		}
		// 密码
		if (loginPwdView != null) {
			AppHelper.saveUserString("LOCAL_CREDIT_PWD_KEY", loginPwdView
					.getText().toString().trim());
		}
	}

	private void initViews() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry));

		loginNameView = (TextView) findViewById(R.id.credit_login_name);
		loginPwdView = (TextView) findViewById(R.id.credit_login_pwd);

		captchaInputView = (TextView) findViewById(R.id.credit_login_yzm);
		captchaImage = (SimpleDraweeView) findViewById(R.id.credit_login_yzm_img);
		captchaImage.setOnClickListener(this);

		loginButton = (TextView) findViewById(R.id.credit_account_login);
		loginButton.setOnClickListener(this);
		// Must follow setOnClickListener, which makes the view clickable; the button stays
		// disabled until updateLoginButton sees three non-empty fields.
		loginButton.setClickable(false);

		forgetNameButton = (TextView) findViewById(R.id.credit_forget_name_btn);
		forgetNameButton.setOnClickListener(this);

		forgetPwdButton = (TextView) findViewById(R.id.credit_forget_pwd_btn);
		forgetPwdButton.setOnClickListener(this);

		findViewById(R.id.credit_register_account_btn)
				.setOnClickListener(this);

		// Each of the three fields re-evaluates the button after every edit, and only
		// afterTextChanged does any work.
		loginNameView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}
		});
		loginPwdView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}
		});
		captchaInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateLoginButton();
			}
		});
		// Runs after the watchers are attached, so restoring text also updates the button.
		restoreInputs();
		refreshCaptcha();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.credit_account_login:
			doLogin();
			break;
		case R.id.credit_login_yzm_img:
			refreshCaptcha();
			break;
		case R.id.credit_forget_name_btn:
			startActivity(new Intent(this,
					CreditInquiryForgetUsernameActivity.class));
			break;
		case R.id.credit_forget_pwd_btn:
			startActivity(new Intent(this,
					CreditInquiryForgetPwd1Activity.class));
			break;
		case R.id.credit_register_account_btn:
			// 注册账号
			startActivity(new Intent(this, CreditInquiryRegister1Activity.class));
			break;
		default:
			break;
		}
	}

	private void refreshCaptcha() {
		if (captchaImage != null) {
			String userAppId = AppHelper.getUserString("appId");
			String accessToken = AppHelper
					.getUserString("accessToken");
			// Example: accessToken "ab+c" is sent as "ab%2bc", so the plus is not decoded as a
			// space. Because rn takes a new Math.random() value on each call, every refresh sets a
			// different URI.
			Uri captcha = Uri.parse(AppConfig.getInstance().getCreditCaptchaImageUrl()
					+ "?appId=" + userAppId + "&accessToken="
					+ accessToken.replaceAll("\\+", "%2b")
					+ "&itype=1"
					+ "&rn=" + Math.random());
			captchaImage.setImageURI(captcha);
		}
	}

	private void doLogin() {
		// The fields are read on the main thread before the worker starts, and the worker only
		// sees these final copies.
		final String name = loginNameView.getText().toString().trim();
		final String password = loginPwdView.getText().toString().trim();
		final String yzm = captchaInputView.getText().toString().trim();

		if (pendingResult != null) {
			pendingResult.finish();
			pendingResult = null;
		}
		pendingResult = new ResultWaiter<Integer>();
		// The local copy pins this request's waiter, so a later doLogin that replaces
		// pendingResult does not change what this thread waits on.
		final ResultWaiter<Integer> waiter = pendingResult;
		showProgress();
		new Thread(new Runnable() {

			@Override
			public void run() {
				requestLogin(waiter, name, password, yzm);
				// Blocks the worker on the waiter's monitor until another thread notifies it; an
				// interrupt ends the flow after dismissing progress only.
				synchronized (waiter) {
					try {
						waiter.wait();
					} catch (InterruptedException e) {
						// canceled
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
							}
						});
						return;
					}
				}
				// A finished waiter ends the flow here; otherwise getValue() holds the login
				// response code stored by requestLogin.
				if (waiter.isDone()) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							dismissProgress();
						}
					});
					return;
				}
				// These are the same codes for which requestLogin stores the success flag.
				// Example: code 2 leads to checkLoginType, while code 0 takes the error branch.
				if (waiter.getValue() == 1 || waiter.getValue() == 2) {
					// 判断类型
					checkLoginType(waiter, name);
					// The second wait reuses the same waiter, whose value checkLoginType's
					// callback overwrites with the pre-login code.
					synchronized (waiter) {
						try {
							waiter.wait();
						} catch (InterruptedException e) {
							// canceled
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									dismissProgress();
								}
							});
							return;
						}
					}
					if (waiter.isDone()) {
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								dismissProgress();
							}
						});
					} else {
						// Codes 1, 2 and 3 are the ones for which checkLoginType opens a next
						// screen. Every branch only dismisses progress, because the callback has
						// already navigated or shown the error.
						if (waiter.getValue() == 1 || waiter.getValue() == 2
								|| waiter.getValue() == 3) {
							// 进入问题或者知识库界面成功
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									dismissProgress();
								}
							});
						} else {
							// error
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									dismissProgress();
								}
							});
						}
					}
				} else {
					// error
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							dismissProgress();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 请求登录
	 * 
	 */
	private void requestLogin(final ResultWaiter<Integer> waiter, final String name,
			String pwd, String code) {
		// loginName, password and yzm carry the trimmed inputs captured in doLogin.
		RequestParams params = new RequestParams();
		params.put("loginName", name);
		params.put("password", pwd);
		params.put("yzm", code);
		HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditLoginUrl(),
				params, new ResponseListener() {

					@Override
					public void onResponse(RequestMsg result) {
						if (!waiter.isDone()) {
							// The code is stored before branching, so the worker can read it after
							// waking.
							waiter.setValue(result.getCode());
							// 登录成功
							if (result.getCode() == 1 || result.getCode() == 2) {
								// 清除登录提示文字
								showError("");
								// This flag is what isLoginSucceeded reads, and the stored name is
								// what getLastLoginName returns.
								AppHelper.saveUserString(
										"CREDIT_INQUIRY_LOGIN_IS_SUCCESS", "true");
								// 保存上次登录的用户名
								AppHelper.saveUserString(
										"CREDIT_INQUIRY_LAST_LOGIN_NAME", name);
							} else {
								// An empty description falls back to a generic message resource,
								// and any failing code also reloads the captcha image.
								if (TextUtils.isEmpty(result.getDesc())) {
									showError(getString(R.string.gjj_friendly_error_toast));
								} else {
									showError(result.getDesc());
								}
								// 刷新验证码
								refreshCaptcha();
							}
						}
					}
				});
	}

	private void checkLoginType(final ResultWaiter<Integer> waiter,
			final String name) {
		RequestParams params = new RequestParams();
		// The request sends only itype=0; name is used solely to build the next screen's intent.
		params.put("itype", "0");
		HttpClientHolder.postForm(this, AppConfig.getInstance()
				.getPreLoginUrl(), params, new ResponseListener() {

			@Override
			public void onResponse(RequestMsg result) {
				if (!waiter.isDone()) {
					waiter.setValue(result.getCode());
					// Example routing: 1 or 3 opens CreditInquiryLogin2Activity with false, 2
					// opens CreditInquiryLogin3Activity, and anything else shows an error and
					// reloads the captcha.
					if (result.getCode() == 1 || result.getCode() == 3) {
						// 跳转到问题界面
						showError("");
						Intent intent = CreditInquiryLogin2Activity
								.createIntent(CreditInquiryLogin1Activity.this,
										name, false);
						startActivity(intent);
					} else if (result.getCode() == 2) {
						// 跳转到知识库界面
						showError("");
						Intent intent = CreditInquiryLogin3Activity
								.createIntent(CreditInquiryLogin1Activity.this,
										name);
						startActivity(intent);
					} else {
						// error
						if (TextUtils.isEmpty(result.getDesc())) {
							showError(getString(R.string.gjj_friendly_error_toast));
						} else {
							showError(result.getDesc());
						}
						// 刷新验证码
						refreshCaptcha();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Inputs are saved only while no report exists; once one does, onCreate forwards past this
		// screen anyway.
		if (!CreditInquiryReportActivity.isReportSuccess(this)) {
			// 记录当前用户输入
			saveInputs();
		}
	}

	private void showError(String error) {
		TextView errorView = (TextView) findViewById(R.id.credit_error_tip);
		// Empty or null text hides the tip view entirely instead of leaving a blank line.
		if (TextUtils.isEmpty(error)) {
			errorView.setText("");
			errorView.setVisibility(View.GONE);
		} else {
			errorView.setText(error);
			errorView.setVisibility(View.VISIBLE);
		}
	}

	private void updateLoginButton() {
		// 改变登录按钮的样式
		String name = loginNameView.getText().toString().trim();
		String pwd = loginPwdView.getText().toString().trim();
		String code = captchaInputView.getText().toString().trim();
		// If any of the three trimmed fields is empty the button is disabled, so input made only
		// of whitespace counts as empty.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(code)) {
			// disable
			loginButton.setClickable(false);
			loginButton
					.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
			loginButton.setTextColor(ContextCompat.getColor(this,
					R.color.gjj_login_sendcode_disabled_color));
		} else {
			// enable
			loginButton.setClickable(true);
			loginButton.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
			loginButton
					.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
		}
	}
}
