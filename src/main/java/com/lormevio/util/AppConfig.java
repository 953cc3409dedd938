package com.lormevio.util;

/**
 * 服务器地址配置：域名取自用户偏好 SP_DOMAIN（DebugActivity 可直接切换 URL），各接口地址由域名拼出。
 */
public class AppConfig {
    public static String URL = AppHelper.getUserString("SP_DOMAIN");

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 重新读取已保存的域名
     */
    public void updateDomain() {
        URL = AppHelper.getUserString("SP_DOMAIN");
    }

    public static String getBaseUrl() {
        return URL;
    }

    public String getConfigUrl() {
        return URL + "/gjj/appConfig.go";
    }

    public String getServerUrl() {
        return URL + "/carinsurance/start.go";
    }

    public String getCityListUrl() {
        return URL + "/gjj/getSupportCitys.go";
    }

    public String getLoanRateUrl() {
        return URL + "/gjj/getLoanRate.go";
    }

    public String getImgYzmUrl() {
        return URL + "/user/imgYzm.go";
    }

    public String getSmsLoginUrl() {
        return URL + "/user/loginMobileNew.go";
    }

    public String getForgetPwdCheckYzmUrl() {
        return URL + "/user/checkYzm.go";
    }

    public String getSmsCodeUrl() {
        return URL + "/user/sendYzmNew.go";
    }

    public String getRetrievePwdUrl() {
        return URL + "/gjj/retrievePwd.go";
    }

    // 公积金账户
    public String getLoginUrl() {
        return URL + "/user/gjjlogin.go";
    }

    /**
     * 验证码图片地址，调用方在后面接上城市代码
     */
    public String getCaptchaImageUrl() {
        return URL + "/gjj/yzmImage.go?addressCode=";
    }

    public String getQueryUrl() {
        return URL + "/gjj/queryAccount.go";
    }

    public String getQueryByAccountUrl() {
        return URL + "/gjj/queryByAccount.go";
    }

    public String getAccountRefreshUrl() {
        return URL + "/gjj/refreshAccount.go";
    }

    public String getRemindUrl() {
        return URL + "/gjj/setRemind.go";
    }

    public String getAccountListUrl() {
        return URL + "/gjj/accountList.go";
    }

    public String getSetDefaultAccountUrl() {
        return URL + "/gjj/setDefaultAccount.go";
    }

    public String getDeleteAccountUrl() {
        return URL + "/gjj/deleteAccount.go";
    }

    public String getQueryAccountUrl() {
        return URL + "/gjj/findAccount.go";
    }

    public String getSendPinUrl() {
        return URL + "/gjj/sendPin.go";
    }

    // 提取
    public String getCitiesUrl() {
        return URL + "/gjj/getQQXBCitys.go";
    }

    public String getPaymentDetailUrl() {
        return URL + "/gjj/getQQXBOrderDetail.go";
    }

    // 资讯与社区
    public String getPolicyNewsUrl() {
        return URL + "/service/policyNews.go";
    }

    public String getArticleDetailUrl() {
        return URL + "/community/articleDetail.go";
    }

    public String getAddCommentUrl() {
        return URL + "/community/addComment.go";
    }

    // 征信
    public String getPreLoginUrl() {
        return URL + "/credit/preLogin.go";
    }

    public String getCreditLoginUrl() {
        return URL + "/credit/login.go";
    }

    public String getCreditCaptchaImageUrl() {
        return URL + "/credit/yzmImage.go";
    }

    public String getCreditQuestionsUrl() {
        return URL + "/credit/questions.go";
    }

    public String getCreditAnswerUrl() {
        return URL + "/credit/answer.go";
    }

    public String getCreditLoginVerifyCodeUrl() {
        return URL + "/credit/loginVerifyCode.go";
    }

    public String getCreditSendPhoneCodeUrl() {
        return URL + "/credit/sendPhoneCode.go";
    }

    public String getCreditVerifyPhoneCodeUrl() {
        return URL + "/credit/verifyPhoneCode.go";
    }

    public String getCreditRegisterUrl() {
        return URL + "/credit/register.go";
    }

    public String getCreditSendCodeUrl() {
        return URL + "/credit/sendCode.go";
    }

    public String getCreditReportUrl() {
        return URL + "/credit/report.go";
    }

    public String getCreditFindLoginNameUrl() {
        return URL + "/credit/findLoginName.go";
    }

    public String getCreditResetPwdUrl() {
        return URL + "/credit/resetPwd.go";
    }
}
