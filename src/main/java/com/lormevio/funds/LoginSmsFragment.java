/*
 * Shows a dialog that sends an SMS or voice code to a phone number and collects the code in six
 * one-digit boxes. showSmsDialog stores the scene in a static field and passes the phone and a
 * fromImgCaptcha flag as arguments. onCreateView starts a 60-second countdown on the send button
 * and sends a first code only when no earlier step has already sent one. Filling the last box
 * joins the digits and submits them. In FORGET_PWD the code is checked and the set-password page
 * opens. In other scenes it logs in, saves the returned credentials and posts LoginSuccessEvent2.
 */
package com.lormevio.funds;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.common.CountDownHelper;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.common.log.Logger;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.push.device.DeviceIdProvider;
import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.RegexUtils;
import com.network.request.RequestParams;
import com.gjj.sbgj.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSmsFragment extends BaseLoginFragment implements View.OnClickListener {

    private TextView phoneText;
    private LinearLayout codeContainer;
    /**
     * Filled in order in onCreateView, so index i is the i-th digit box; the key and text
     * listeners index this list by their captured position.
     */
    private ArrayList<EditText> codeInputs = new ArrayList<>();
    private TextView sendCodeButton;
    private TextView voiceCodeButton;
    /**
     * Built once per view; onDestroyView cancels it so its ticks stop writing to the button once
     * the view is gone.
     */
    private CountDownHelper countDownHelper;
    private String phoneNumber;

    private static LoginNavigator.LoginBoxType sceneType;

    /**
     * Read from the arguments and used only when deciding whether onCreateView sends a code.
     */
    private boolean fromImgCaptcha;//是否来自从图片获取验证码 做特殊处理


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);

        // Inflated without a parent, so the layout_* attributes on the root of login_smsyzm are
        // not applied.
        View v = inflater.inflate(R.layout.login_smsyzm, null);
        v.findViewById(R.id.dialog_close).setOnClickListener(this);
        v.findViewById(R.id.dialog_back).setOnClickListener(this);

        phoneNumber = getArguments().getString("PARAM_PHONE");
        fromImgCaptcha = getArguments().getBoolean("PARAM_FROMIMGYZM");

        phoneText = (TextView) v.findViewById(R.id.phone_number);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneText.setText(phoneNumber);
        }

        sendCodeButton = (TextView) v.findViewById(R.id.phone_yzmcount);
        sendCodeButton.setOnClickListener(this);

        // Counts 60 one-second ticks, writing the remaining time into the send button's text. When
        // it finishes, it restores the button's enabled look, re-enables the voice link and makes
        // that link visible if it is not shown yet.
        countDownHelper = new CountDownHelper.CountDownBuilder(getContext(), sendCodeButton)
                .setTickSeconds(1)
                .setDurationSeconds(60)
                .setTextResId(R.string.counting_down_text)
                .setFinishedText(getString(R.string.gjj_login_sendcode_text))
                .setListener(new CountDownHelper.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        setSendCodeEnabled(true);
                        voiceCodeButton.setEnabled(true);
                        if (voiceCodeButton != null && !voiceCodeButton.isShown()) {
                            voiceCodeButton.setVisibility(View.VISIBLE);//获取语音验证按钮
                        }
                    }
                }).build();

        codeContainer = (LinearLayout) v.findViewById(R.id.phone_yzm_linear);

        // Both branches start the countdown. Only the else branch also requests a normal SMS code,
        // because in the listed scenes, or when coming from the image captcha, the code was
        // already requested.
        if (sceneType == LoginNavigator.LoginBoxType.IMGYZM_AND_HINT_PWD ||
                LoginNavigator.LoginBoxType.IMG_YZM == sceneType ||
                sceneType == LoginNavigator.LoginBoxType.FORGET_PWD ||
                fromImgCaptcha) { // 发送了验证码 且开始countdown倒机时
            resetCountdown();
        } else {// 直接发送验证码 且开始countdown倒机时
            resetCountdown();
            requestSmsCode(0);
        }

        // Builds the six digit boxes in code. Each is 40 dp high and gets an equal share of the
        // width through weight 1, with a 10 dp right margin.
        for (int i = 0; i < 6; i++) {
            final EditText inputView = new EditText(getContext());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, AppHelper.dpToPx(getContext(), 40f));
            params2.weight = 1;
            params2.setMargins(0, 0, AppHelper.dpToPx(getContext(), 10f), 0);
            inputView.setLayoutParams(params2);
            params2.gravity = Gravity.CENTER;

            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setBackgroundResource(R.drawable.gjj_edit_bg);
            inputView.setGravity(Gravity.CENTER);
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            inputView.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_item_title));

            // Copies the loop index into a final local so each listener knows which box it belongs
            // to.
            final int position = i;
            inputView.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable et) {
                    // Handles a whole code landing in one box, for example a paste of "123456".
                    // Character i goes to box i, so this relies on every match of SMS_CODE_PATTERN
                    // being at least six characters long. Each setText also fires that box's own
                    // watcher.
                    if (RegexUtils.SMS_CODE_PATTERN.matcher(et.toString()).matches()) {
                        char[] lastChars = et.toString().toCharArray();
                        for (int i = 0; i < codeInputs.size(); i++) {
                            codeInputs.get(i).setText("" + lastChars[i]);
                        }
                    }

                    // Keeps only the first character and clamps the cursor to the new length.
                    // Example: "47" with the cursor at 2 becomes "4" with the cursor at 1.
                    if (et.length() > 1) {//如果粘贴过来的字符大于1个
                        int selectionEnd = Selection.getSelectionEnd(et);
                        String text = et.toString().substring(0, 1);//截取第一个字符
                        inputView.setText(text);
                        et = inputView.getText();//et为EditText上的Editable
                        Selection.setSelection(et, selectionEnd > et.length() ? et.length() : selectionEnd);
                    }
                    // One character means this box is full, so onCodeEntered either moves focus on
                    // or, at the last box, submits.
                    if (et.length() == 1) {
                        onCodeEntered(position);
                    }
                }
            });

            inputView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Consumes every DEL event, down and up, so the default delete never runs. On
                    // key down it clears this box and the previous one, then moves focus back.
                    // Example: DEL in box 3 empties boxes 3 and 2 and focuses box 2; in box 0 only
                    // box 0 is cleared.
                    if (keyCode == KeyEvent.KEYCODE_DEL)   //interupt the keydel
                    {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            codeInputs.get(position).setText("");
                            focusPreviousCode(position);
                        }
                        return true;
                    }

                    return false;
                }
            });
            codeContainer.addView(inputView);
            codeInputs.add(inputView);
        }

        // 获取语音验证码按钮
        voiceCodeButton = (TextView) v.findViewById(R.id.tv_voice_yzm);
        voiceCodeButton.setText(Html.fromHtml(getString(R.string.voice_yzm)));
        voiceCodeButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
    }

    /**
     * Does nothing for position 0 or an index past the list; otherwise it empties and focuses the
     * box before, so one DEL also removes the previous digit.
     */
    private void focusPreviousCode(int position) {
        if (position > 0 && codeInputs.size() > position) {
            codeInputs.get(position - 1).setText("");
            codeInputs.get(position - 1).requestFocus();
        }
    }


    /**
     * Positions 0 to 4 only move focus forward. Position 5, the last of six, joins every box in
     * order, for example "1","2","3","4","5","6" gives "123456". Boxes left empty add nothing, so
     * the joined code can be shorter than six.
     */
    private void onCodeEntered(int position) {
        if (position < 5) {
            codeInputs.get(position + 1).requestFocus();
        } else {
            StringBuilder all = new StringBuilder();
            for (EditText et : codeInputs) {
                all.append(et.getText().toString());
            }

            submitSmsCode(all.toString());
        }
    }

    /**
     * 显示短信验证dialog
     *
     * @param sceneType 场景类型
     */
    public static void showSmsDialog(FragmentManager fm, String phoneNumber,
                                     LoginNavigator.LoginBoxType sceneType,
                                     boolean fromImgCaptcha) {

        // Without a manager it returns before touching sceneType, so the previous scene stays in
        // place.
        if (fm == null) {
            return;
        }

        LoginSmsFragment.sceneType = sceneType;
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            return;
        }
        Fragment prev = fm.findFragmentByTag("LoginDialogFragment");

        if (prev != null) {
            transaction.remove(prev);
        }

        LoginSmsFragment fragment = new LoginSmsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PARAM_PHONE", phoneNumber);
        fragment.setArguments(arguments);
        arguments.putBoolean("PARAM_FROMIMGYZM", fromImgCaptcha);
        fragment.show(transaction, "LoginDialogFragment");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_back:
                // 显示登录页面
                dismiss();
                // Back reopens the normal login box for the same phone with a null scene.
                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, phoneNumber, null, false);
                break;

            case R.id.phone_yzmcount:
                // Requests a new normal code, restarts the countdown, then empties all six boxes
                // and focuses the first so the new code is typed from the start. The countdown
                // restarts even if requestSmsCode returned early for lack of network.
                requestSmsCode(0);
                resetCountdown();
                // 清空原来的验证码
                for (EditText et : codeInputs) {
                    et.setText("");
                }
                codeInputs.get(0).requestFocus();
                break;

            case R.id.tv_voice_yzm:// 获取语音验证码
                // Also restarts the countdown; the voice link stays disabled until the countdown's
                // onFinish enables it again.
                requestSmsCode(1);
                resetCountdown();
                voiceCodeButton.setEnabled(false);
                break;
        }
    }


    // 0 普通 1 语音
    private void requestSmsCode(int yzmType) {
        // With no network nothing is sent and no loading is shown. yzmType goes out as its decimal
        // string, "0" or "1", and the scene flag is "1" only for FORGET_PWD.
        if (!checkNetwork()) {
            return;
        }

        showLoading();

        RetrofitManager.getInstance().create(UserApiService.class)
                .getSendYzm(phoneNumber, sceneType == LoginNavigator.LoginBoxType.FORGET_PWD ? "1" : "0", yzmType + "")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo data, String message) {
                        hideProgress();


                        // rs_code 1: the code is sent and this page, counting down, takes it. 2
                        // asks for an image captcha first, in the same scene. Other codes only
                        // hide the loading indicator.
                        if (data.rs_code == 2) {//需要图片验证码
                            LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.IMG_YZM, phoneNumber, sceneType, false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        hideProgress();
                        showToast(message);
                    }
                });
    }


    /**
     * Starts the helper first, then greys the send button; the helper's onFinish restores the
     * enabled look.
     */
    private void resetCountdown() {
        countDownHelper.start();
        setSendCodeEnabled(false);
    }


    /**
     * Changes only the text colour and background, not whether the button takes clicks.
     */
    private void setSendCodeEnabled(boolean enabled) {
        sendCodeButton.setTextColor(ContextCompat.getColor(getContext(),
                enabled ? R.color.gjj_white : R.color.gjj_login_sendcode_disabled_color));
        sendCodeButton
                .setBackgroundResource(enabled ? R.drawable.gjj_login_submit_green_selector
                        : R.drawable.gjj_login_sendcode_disabled);
    }

    private void submitSmsCode(String yzm) {
        if (!checkNetwork()) {
            return;
        }

        if (TextUtils.isEmpty(yzm)) {
            showToast("请输入验证码!");
            return;
        }

        showLoading();

        RequestParams params = new RequestParams();
        // FORGET_PWD posts the code with yzmType "1" to the forget-password check URL. Every other
        // scene posts it with device details to the SMS login URL. Both go through
        // HttpClientHolder.postForm, not the Retrofit path used to send codes.
        if (sceneType == LoginNavigator.LoginBoxType.FORGET_PWD) {
            params.put("yzm", yzm);
            params.put("yzmType", "1");
            params.put("mobileNo", phoneNumber);
            String url = AppConfig.getInstance().getForgetPwdCheckYzmUrl();
            HttpClientHolder.postForm(getContext(), url, params, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    hideProgress();

                    // Code 1 means the code was accepted: open SET_PWD for the same phone and
                    // scene, then dismiss. Otherwise show the server's description or a generic
                    // message, empty all six boxes, focus the first and reopen the keyboard after
                    // 200 ms.
                    if (msg.getCode() == 1) {
                        LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.SET_PWD, phoneNumber, sceneType, false);
                        dismiss();
                    } else {
                        if (TextUtils.isEmpty(msg.getDesc())) {
                            showToast(getString(R.string.gjj_friendly_error_toast));
                        } else {
                            showToast(msg.getDesc());
                        }
                        for (EditText editText : codeInputs) {
                            editText.setText("");
                        }
                        codeInputs.get(0).requestFocus();
                        codeInputs.get(0).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.showKeyboard(getContext(), codeInputs.get(0));
                            }
                        }, 200);
                    }
                }
            });
        } else {
            params.put("yzm", yzm);
            params.put("mobileNo", phoneNumber);
            // 手机设备型号
            params.put("cdevicemodel", Build.MODEL);
            // 手机系统版本
            params.put("cdeviceos", Build.VERSION.RELEASE);
            // 手机品牌型号
            params.put("cdevicebrand", Build.BRAND);
            // 手机IMEI number
            params.put("cdeviceimei", DeviceIdProvider.getImei(getContext()));
            // 手机屏幕分辨率 宽*高
            params.put("cdeviceresolution", this.getResources().getDisplayMetrics().widthPixels + "*" + this.getResources().getDisplayMetrics().heightPixels);
            // 个推clinetID
            params.put("cgetuiid", DeviceInfo.getGetuiClientId(getContext()));
            // 小米推送ID
            params.put("cxmid", DeviceInfo.getXiaomiRegId(getContext()));
            // 华为的token
            params.put("chwid", DeviceInfo.getHuaweiToken(getContext()));
            // Sent as "1" or "0" according to FeatureFlags.enabled.
            params.put("islongpackage", FeatureFlags.enabled.booleanValue() ? "1" : "0");

            String url = AppConfig.getInstance().getSmsLoginUrl();
            HttpClientHolder.postForm(getContext(), url, params, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    hideProgress();

                    // Only getJSONObject("results") throws here. Then the exception is logged, no
                    // toast appears, and the dialog stays open with loading hidden. optString
                    // gives "" for a missing key, so an absent appId or accessToken is saved as an
                    // empty string.
                    try {
                        if (msg.getCode() == 1) {
                            JSONObject jsonObject = msg.getResult().getJSONObject("results");
                            String appId = jsonObject.optString("appId");
                            String accessToken = jsonObject.optString("accessToken");

                            // Saves the credentials, then the phone under two separate keys,
                            // before the dialog closes.
                            AppHelper.saveUserString("appId", appId);
                            AppHelper.saveUserString("accessToken", accessToken);
                            AppHelper.saveUserString("LOCAL_USER_PHONE_KEY", phoneNumber);
                            AppHelper.saveUserString("LOCAL_USER_INFO_MOBILENO_KEY", phoneNumber);

                            // Runs in this order: dismiss, success toast, LoginSuccessEvent2, push
                            // init with an empty string, then the set-password page for the hint
                            // scenes below.
                            dismiss();
                            showToast(getString(R.string.gjj_login_success));
                            EventBus.getInstance().post(new LoginSuccessEvent2());

                            AppHelper.sendPushInit(getContext(), "");

                            // 这些场景下短信登录后需设置密码
                            if(sceneType == LoginNavigator.LoginBoxType.SMS_HINT_PWD || sceneType == LoginNavigator.LoginBoxType.IMGYZM_AND_HINT_PWD) {
                                LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.SET_PWD, phoneNumber, sceneType, false);
                            }
                        } else {
                            // Same message choice as the forget-password path, but here the digit
                            // boxes keep their contents.
                            if (TextUtils.isEmpty(msg.getDesc())) {
                                showToast(getString(R.string.gjj_friendly_error_toast));
                            } else {
                                showToast(msg.getDesc());
                            }
                        }
                    } catch (JSONException e) {
                        Logger.exception(e);
                    }

                }
            });
        }

    }
}
