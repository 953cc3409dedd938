package com.lormevio.network.interceptor;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.util.StringUtil;
import com.lormevio.funds.LormevioFund;

import java.io.IOException;

public class ParamsInterceptor implements Interceptor {
    private static final String releaseVersion = AppUtils.getAppInfo().getVersionName();
    private static final String source = AppHelper.getSourceIdOrDefault("10001");
    private static final int packageType = LormevioFund.getAppType();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        String appId = AppHelper.getUserString("appId");
        String accessToken = AppHelper.getUserString("accessToken");

        newBuilder.header("releaseVersion", releaseVersion).header("source", source)
                .header("addressCode", AppHelper.getUserCityCode())
                .header("packageType", String.valueOf(packageType))
                .header("mobileType", "1");
        if (StringUtil.isNoneBlank(appId, accessToken)) {
            newBuilder.header("appId", appId).header("accessToken", accessToken);
        }

        request = newBuilder.build();
        // Form posts also carry the common parameters in the body
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody body = (FormBody) request.body();
            boolean hasAddressCode = false;
            for (int i = 0; i < body.size(); i++) {
                String name = body.name(i);
                builder.addEncoded(body.encodedName(i), body.encodedValue(i));
                if ("addressCode".equals(name)) {
                    hasAddressCode = true;
                }
            }

            builder.add("releaseVersion", releaseVersion).add("source", source);
            if (hasAddressCode == false)
                builder.add("addressCode", AppHelper.getUserCityCode());

            if (StringUtil.isNoneBlank(appId, accessToken)) {
                builder.add("appId", appId).add("accessToken", accessToken);
            }

            newBuilder.method(request.method(), builder.build());
        }

        return chain.proceed(newBuilder.build());
    }
}
