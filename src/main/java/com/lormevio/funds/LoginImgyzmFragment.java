/*
 * Shows a dialog where the user types the characters from an image captcha for a phone number,
 * then asks the server to send an SMS code for that number. The static showImgyzmDialog must run
 * first. It stores the scene in a static field shared by every instance and passes the phone
 * number as an argument, which onCreateView reads to build the image URL. A correct answer opens
 * the SMS page and closes this dialog. A failed one loads a new image, clears the input and brings
 * the keyboard back.
 */
package com.lormevio.funds;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.data.LoginLogicInfo;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

public class LoginImgyzmFragment extends BaseLoginFragment implements View.OnClickListener {

    private SimpleDraweeView captchaImage;
    private EditText captchaInput;
    private TextView submitButton;


    private String phoneNumber;
    /**
     * Static, so it holds the scene from the latest showImgyzmDialog call for every instance of
     * this class, not one value per dialog.
     */
    private static LoginNavigator.LoginBoxType sceneType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.dialogEnter);

        // Read once here; this one value goes into the first image URL, every refreshed image URL
        // and the submit request.
        phoneNumber = getArguments().getString("PARAM_PHONE");

        View v = inflater.inflate(R.layout.login_imgyzm, container, false);

        View closeBtn = v.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(this);

        TextView yzmRefresh = (TextView) v.findViewById(R.id.yzm_refresh);
        yzmRefresh.setText(Html.fromHtml(getString(R.string.gjj_yzm_refresh)));
        yzmRefresh.setOnClickListener(this);

        captchaImage = (SimpleDraweeView) v.findViewById(R.id.login_imgyzm);
        // rn 为随机数, 避免取到缓存的验证码图片
        captchaImage.setImageURI(Uri.parse(AppConfig.getInstance().getImgYzmUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber));

        submitButton = (TextView) v.findViewById(R.id.tv_ensure);
        submitButton.setOnClickListener(this);

        captchaInput = (EditText) v.findViewById(R.id.et_yzm);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted to the view's message queue with a 200 ms delay instead of being called directly,
        // so the keyboard request runs after onResume has returned.
        captchaInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppHelper.showKeyboard(getContext(), captchaInput);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.yzm_refresh:
                // A new random rn value gives a new URL, so the image view fetches a fresh
                // captcha; the typed text is cleared because it answered the previous image.
                captchaImage.setImageURI(Uri.parse(AppConfig.getInstance().getImgYzmUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber));
                captchaInput.getText().clear();
                break;
            case R.id.tv_ensure:
                submitCaptcha(captchaInput.getText().toString());
                break;
        }
    }


    /**
     * Both early returns happen before showLoading, so a missing network or an empty answer never
     * leaves a loading indicator on screen.
     */
    private void submitCaptcha(String yzm) {
        if (!checkNetwork()) {
            return;
        }

        if (TextUtils.isEmpty(yzm)) {
            showToast("请输入验证码");
            return;
        }

        showLoading();

        // The scene flag is "1" only for FORGET_PWD and "0" for every other scene, including null;
        // the subscription ends at DESTROY_VIEW, so the callbacks below do not run once the view
        // is gone.
        RetrofitManager.getInstance().create(UserApiService.class)
                .getSendFromImg(phoneNumber, sceneType == LoginNavigator.LoginBoxType.FORGET_PWD ? "1" : "0", yzm)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<LoginLogicInfo>() {
                    @Override
                    public void onSuccess(LoginLogicInfo data, String message) {
                        hideProgress();

                        // 显示下一步
                        if (sceneType == LoginNavigator.LoginBoxType.IMG_YZM) {
                            LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_SENDSMS, phoneNumber, sceneType, true);
                        } else if (sceneType == LoginNavigator.LoginBoxType.IMGYZM_AND_HINT_PWD) {
                            LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_SENDSMS, phoneNumber, sceneType, true);
                        } else {
                            LoginNavigator.showLoginPage(getFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_SENDSMS, phoneNumber, sceneType, true);
                        }

                        dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        hideProgress();

                        captchaInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppHelper.showKeyboard(getContext(), captchaInput);
                            }
                        }, 200);

                        showToast(message);

                        // Repeats the refresh link's steps, a new random image URL and an empty
                        // input, so the next attempt starts on a fresh captcha.
                        captchaImage.setImageURI(Uri.parse(AppConfig.getInstance().getImgYzmUrl() + "?rn=" + Math.random() + "&mobileNo=" + phoneNumber));
                        captchaInput.getText().clear();
                    }
                });
    }


    /**
     * 显示图片验证dialog
     */
    public static void showImgyzmDialog(FragmentManager fm, String phoneNumber,
                                        LoginNavigator.LoginBoxType sceneType) {
        // Set before the fragment exists because onCreateView and the callbacks read the scene
        // from this static field, not from the arguments.
        LoginImgyzmFragment.sceneType = sceneType;
        FragmentTransaction transaction = fm.beginTransaction();
        // Every login step shown here uses the tag "LoginDialogFragment", so removing the old one
        // in the same transaction keeps one login dialog on screen.
        Fragment prev = fm
                .findFragmentByTag("LoginDialogFragment");
        if (prev != null) {
            transaction.remove(prev);
        }

        LoginImgyzmFragment fragment = new LoginImgyzmFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PARAM_PHONE", phoneNumber);
        fragment.setArguments(arguments);

        fragment.show(transaction, "LoginDialogFragment");
    }

}
