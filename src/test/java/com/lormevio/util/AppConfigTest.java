package com.lormevio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void urlsFollowSavedDomainOnlyAfterUpdate() {
        AppConfig config = AppConfig.getInstance();
        AppHelper.saveUserString("SP_DOMAIN", "http://a.test");
        config.updateDomain();
        assertEquals("http://a.test", AppConfig.getBaseUrl());
        assertEquals("http://a.test/gjj/appConfig.go", config.getConfigUrl());
        assertEquals("http://a.test/gjj/yzmImage.go?addressCode=", config.getCaptchaImageUrl());

        AppHelper.saveUserString("SP_DOMAIN", "http://b.test");
        assertEquals("http://a.test/user/gjjlogin.go", config.getLoginUrl());
        config.updateDomain();
        assertEquals("http://b.test/user/gjjlogin.go", config.getLoginUrl());
        assertEquals("http://b.test/credit/report.go", config.getCreditReportUrl());
    }
}
