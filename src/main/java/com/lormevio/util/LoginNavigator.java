package com.lormevio.util;

import android.support.v4.app.FragmentManager;

import com.lormevio.funds.LoginBoxFragment;
import com.lormevio.funds.LoginImgyzmFragment;
import com.lormevio.funds.LoginSetpwdFragment;
import com.lormevio.funds.LoginSmsFragment;
import com.lormevio.funds.LoginWithPwdFragment;
import com.lormevio.funds.LormevioFund;

/**
 * 登录流程的入口：判断是否登录，并打开登录流程中的各个对话框.
 */
public class LoginNavigator {

    /**
     * 登录对话框的种类和场景；code 是服务器返回的 rs_code.
     */
    public enum LoginBoxType {
        NORMAL_LOGIN_BOX(0),    // 输入手机号
        NORMAL_SENDSMS(1),      // 普通登录 + 发送短信
        IMG_YZM(2),             // 图形验证码 + 短信验证码
        SMS_HINT_PWD(3),        // 短信登录后提示设置密码
        IMGYZM_AND_HINT_PWD(4), // 图形验证码登录后提示设置密码
        PASSWORD(5),            // 密码登录
        SET_PWD(6),             // 设置密码
        FORGET_PWD(7);          // 忘记密码

        private final int code;

        LoginBoxType(int code) {
            this.code = code;
        }

        /**
         * NORMAL_LOGIN_BOX for an unknown code.
         */
        public static LoginBoxType fromCode(int code) {
            for (LoginBoxType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return NORMAL_LOGIN_BOX;
        }
    }

    public static boolean isLoggedIn() {
        return AppHelper.isLoggedIn(LormevioFund.getAppContext());
    }

    /**
     * True when logged in; otherwise opens the login box (when there is a FragmentManager) and
     * returns false.
     */
    public static boolean ensureLoggedIn(FragmentManager fm) {
        if (isLoggedIn()) {
            return true;
        }
        if (fm != null) {
            showLoginPage(fm, LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
        }
        return false;
    }

    /**
     * Error codes 9001 to 10000 mean the login expired: the login box opens again.
     */
    public static void handleLoginError(int errorCode, FragmentManager fm) {
        if (errorCode >= 9001 && errorCode <= 10000 && fm != null) {
            showLoginPage(fm, LoginBoxType.NORMAL_LOGIN_BOX, "", null, false);
        }
    }

    /**
     * Opens the dialog for type; sceneType is the scene the flow runs in.
     */
    public static void showLoginPage(FragmentManager fm, LoginBoxType type, String phone,
                                     LoginBoxType sceneType, boolean fromImgCaptcha) {
        switch (type) {
            case NORMAL_SENDSMS:
                LoginSmsFragment.showSmsDialog(fm, phone, sceneType, fromImgCaptcha);
                break;
            case IMG_YZM:
                LoginImgyzmFragment.showImgyzmDialog(fm, phone, sceneType);
                break;
            case PASSWORD:
                LoginWithPwdFragment.showLoginDialog(fm, phone, sceneType);
                break;
            case SET_PWD:
                LoginSetpwdFragment.showSetpwdDialog(fm, sceneType, phone);
                break;
            default:
                LoginBoxFragment.show(fm, phone, sceneType);
                break;
        }
    }
}
