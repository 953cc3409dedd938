/*
 * Builds the result intents for a third-party login. Each one carries the login type under
 * T_RESULT_LOGIN_TYPE and a T_RESULT_SUCCESS status: 0 for cancel, 1 for success and 2 for error.
 * A success carries a serializable LoginResult profile, and an error carries a message and an
 * optional throwable. One static pending intent can also be kept here, and
 * ShareActions.handleShareResult reads it when onActivityResult delivers null data.
 */
package com.belnorex.yysharelib;

import android.content.Intent;

import java.io.Serializable;

public class AuthResultIntents {

    /**
     * Status 0 means cancelled, and no message or profile extras are added.
     */
    static Intent cancelIntent(String loginType) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        intent.putExtra("T_RESULT_SUCCESS", 0);
        return intent;
    }

    /**
     * Status 2. The message is stored exactly as given, with no formatting applied. The throwable
     * may be null, as it is for QQ SDK errors.
     */
    static Intent errorIntent(String loginType, String formatMsg, Throwable throwable) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        intent.putExtra("T_RESULT_SUCCESS", 2);
        String errorMsg = formatMsg;
        intent.putExtra("T_RESULT_ERROR_MSG", errorMsg);
        intent.putExtra("T_RESULT_ERROR_DETAIL", throwable);
        return intent;
    }

    /**
     * Status 1, with the profile stored as a Serializable extra under RESULT_OK_USER_MSG.
     */
    static Intent successIntent(String loginType, AuthResultIntents.LoginResult result) {
        Intent intent = new Intent();
        intent.putExtra("T_RESULT_LOGIN_TYPE", loginType);
        intent.putExtra("T_RESULT_SUCCESS", 1);
        intent.putExtra("RESULT_OK_USER_MSG", result);
        return intent;
    }

    /**
     * Process-wide and unsynchronized; it keeps its value until setPendingResult is called again,
     * for example with null.
     */
    private static Intent pendingResult = null;

    static void setPendingResult(Intent pendingResult) {
        AuthResultIntents.pendingResult = pendingResult;
    }

    static Intent getPendingResult() {
        return pendingResult;
    }

    /**
     * Serializable so it can travel as an intent extra. Its fields are final and are set only by
     * the package-private constructor.
     */
    public static class LoginResult implements Serializable {
        /**
         * 对应账号的id
         */
        public final String openId;

        /**
         * 对应账号的昵称
         */
        public final String nickName;

        /**
         * 对应账号头像地址
         */
        public final String icon;

        /**
         * 对应账号性别
         */
        public final String gender;

        public final String accessToken;

        public final String province;

        public final String city;

        public final String birthYear;

        /**
         * Takes openid and accessToken first, which is not the field declaration order; QQ login
         * passes null for the token and for the three location fields.
         */
        LoginResult(String openid, String accessToken, String nickName, String icon, String gender, String province, String city, String birthYear) {
            this.openId = openid;
            this.nickName = nickName;
            this.icon = icon;
            this.gender = gender;
            this.accessToken = accessToken;
            this.province = province;
            this.city = city;
            this.birthYear = birthYear;
        }

        /**
         * Prints only the id, nickname and icon, leaving out the token, gender and location
         * fields.
         */
        @Override
        public String toString() {
            return "LoginResultObj{" +
                    "openId='" + openId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
