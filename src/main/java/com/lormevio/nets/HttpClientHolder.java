/*
 * Holds one shared OkHttp client and posts form or multipart requests, delivering each reply
 * parsed into a RequestMsg on the main thread. setup must run first: it sets 30 s timeouts,
 * installs a trust store built from a bundled certificate, and adds two interceptors. The first
 * interceptor records the server clock offset and the second gzips request bodies. Every request
 * gets common fields appended: version, source, city, and credentials when both are stored.
 * Callers' contexts are held weakly and checked before and after the hop to the main thread, and
 * login-error codes log the user out before the listener runs.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.data.RequestMsg;
import com.lormevio.util.AppHelper;
import com.lormevio.util.StringUtil;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.FundsBaseActivity;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.Logger;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.AppUtils;
import com.network.request.RequestParams;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.gjj.sbgj.R;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * 网络客户端 - 单例
 */
public final class HttpClientHolder {
    /**
     * Created lazily by getClient; every request and every setup step works on this one instance.
     */
    private static OkHttpClient client = null;

    private static final Handler mainHandler= new Handler(Looper.getMainLooper());

    /**
     * Backing map for getCommonParams, sized for its six possible keys and refilled on each call.
     */
    private static final Map<String,String> commonParams= new HashMap<>(6);
    private HttpClientHolder(){}

    /**
     * Double-checked lock, so concurrent first calls still create only one client.
     */
    public static OkHttpClient getClient() {
        if (null == client) {
            synchronized (HttpClientHolder.class) {
                if (null == client) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    /**
     * Must run before the first request so that the timeouts, trust store and both interceptors
     * apply; each call appends another pair of interceptors. Application interceptors run in list
     * order, so the clock interceptor wraps the gzip one and its timing includes compression.
     */
    public static void setup(Context context) {
        getClient().setConnectTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        getClient().setReadTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        // Swaps in a socket factory that trusts the one bundled certificate. If loading fails, the
        // exception is only logged and the client keeps its previous factory.
        installCertificate(context.getResources().openRawResource(R.raw.andgjj));
        getClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Taken before proceed so the measured round trip covers sending, server handling
                // and reading the headers.
                long requestTime = System.currentTimeMillis();
                // chain.request() is the outgoing request; chain.proceed(request) sends it and returns the
                // response.
                Response response = chain.proceed(chain.request());
                //矫正本地时间
                try {
                    long receiveTime = System.currentTimeMillis();
                    // A missing or unparseable Date header throws here and the exception is
                    // swallowed, so no offset is saved for that response.
                    Date responseTime = new Date(response.header("Date"));
                    // Offset is half the round trip, plus the server Date, minus the local receive
                    // time, which assumes the server stamped its reply midway. Example: request at
                    // 1000 ms, reply at 1400 ms and server Date 5000 ms give 200 + 5000 - 1400 =
                    // 3800 ms.
                    long delta = ((receiveTime - requestTime) / 2) + responseTime.getTime() - receiveTime;
                    AppHelper.saveServerTimeDelta(delta);
                } catch (Exception ignored) {
                }
                return response;
            }
        });
        getClient().interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Bodiless requests and requests that already declare an encoding pass through
                // unchanged, so a body is never compressed twice.
                if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                    return chain.proceed(originalRequest);
                }

                // The method and URL are kept; only the body is replaced and the Content-Encoding:
                // gzip header is set.
                Request compressedRequest = originalRequest.newBuilder()
                        .header("Content-Encoding", "gzip")
                        .method(originalRequest.method(), gzip(originalRequest.body()))
                        .build();
                return chain.proceed(compressedRequest);
            }

            /**
             * Returns a gzipped copy of {@code body} whose content length is not known ahead of time.
             */
            private RequestBody gzip(final RequestBody body) {
                // Compression happens lazily inside writeTo, while the request is being sent.
                return new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    // A length of -1 makes OkHttp send the body chunked, without a Content-Length.
                    @Override
                    public long contentLength() {
                        return -1; // We don't know the compressed length in advance!
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                        body.writeTo(gzipSink);
                        // Closing the gzip sink flushes the remaining compressed data and writes
                        // the gzip trailer; without it the server would get a truncated stream.
                        gzipSink.close();
                    }
                };
            }
        });
    }

    /**
     * Builds an in-memory key store holding the single certificate under alias "ca" and uses its
     * trust managers for TLS, so only chains ending at that certificate are accepted.
     */
    private static void installCertificate(InputStream certIn) {
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(certIn);


            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);

            // Create a KeyStore containing our trusted CAs
            keyStore.load(null);
            // load(null) above creates an empty store; without that initialisation, setting an
            // entry would throw.
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            //Creating SSLSocketFactory object
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            // No key managers are passed, so the client presents no certificate of its own.
            sslContext.init(null, factory.getTrustManagers(), new SecureRandom());

            getClient().setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 创建表支提交Builder
     * @param url
     * @param params
     * @return
     */
    public static Request buildFormRequest(String url, FormEncodingBuilder params) {
        // A null builder is replaced by an empty one, so the common fields are still sent.
        if (params == null) {
            params = new FormEncodingBuilder();
        }
        addCommonParams(params);

        // The compressing interceptor gzips the body and sets Content-Encoding.
        return new Request.Builder().url(url)
                .post(params.build())
                .build();
    }

    /**
     * Same steps as the form version, but the common fields are added as multipart form-data
     * parts.
     */
    private static Request buildMultipartRequest(String url, MultipartBuilder params) {
        if (params == null) {
            params = new MultipartBuilder();
        }
        // Forces the multipart type FORM before the common fields are added.
        params.type(MultipartBuilder.FORM);
        addCommonParams(params);

        return new Request.Builder().url(url)
                .post(params.build())
                .build();
    }

    public static void postForm(Context context, String url, RequestParams params, ResponseListener listener) {
        // Unwraps the RequestParams builder; a null RequestParams becomes a null builder and then
        // an empty form.
        postForm(context, url, params == null ? null : params.builder, listener);
    }

    /**
     * The listener runs on the main thread and only if the context is still referenced and, for
     * fragments, still added.
     */
    public static void postForm(final Context context, String url, FormEncodingBuilder params, final ResponseListener listener) {

        // Held weakly so a queued call does not keep a finished screen alive; once the reference
        // is cleared, the reply is dropped.
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        Request request = HttpClientHolder.buildFormRequest(url, params);
        getClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        notifyError(e, contextRef, listener);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // Runs on OkHttp's worker thread. A body that is not a JSON object
                            // throws, and the error reaches the listener through notifyError as
                            // code -1.
                            String netResult = response.body().string();
                            final RequestMsg msg = new RequestMsg(new JSONObject(netResult));
                            msg.setResultStr(netResult);
                            // The raw text and the Date header are kept on the message alongside
                            // the parsed fields.
                            msg.setUpdateTime(response.header("Date"));

                            // Checked here to skip the post when the context is already gone. It
                            // is checked again on the main thread because the context may be
                            // collected in between.
                            if (isContextAlive(contextRef)) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isContextAlive(contextRef)) {
                                            Context context = contextRef.get();
                                            // Login-error handling runs first, and the listener
                                            // then still receives the same message.
                                            handleLoginError(msg.getCode(), msg.getDesc(), context);
                                            // The listener is invoked without a null check, so
                                            // every caller must pass one.
                                            listener.onResponse(msg);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            notifyError(e, contextRef, listener);
                        }
                    }
                });
    }

    public static void postMultipart(final Context context, String url, MultipartBuilder params, final ResponseListener listener) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        Request request = HttpClientHolder.buildMultipartRequest(url, params);
        getClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Network failures and parse failures both end up in notifyError.
                        notifyError(e, contextRef, listener);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // Unlike postForm, this path stores neither the raw text nor the Date
                            // header on the message.
                            final RequestMsg msg = new RequestMsg(new JSONObject(response.body().string()));

                            if (isContextAlive(contextRef)) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isContextAlive(contextRef)) {
                                            Context context = contextRef.get();
                                            handleLoginError(msg.getCode(), msg.getDesc(), context);
                                            listener.onResponse(msg);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            notifyError(e, contextRef, listener);
                        }
                    }
                });
    }

    /**
     * Builds a code -1 reply so that listeners handle network failures the same way as server
     * errors; nothing is built or posted once the context is gone.
     */
    private static void notifyError(Exception t, final WeakReference<Context> contextRef, final ResponseListener listener) {
        if (isContextAlive(contextRef)) {
            final RequestMsg errorMsg = new RequestMsg();
            errorMsg.setCode(-1);
            // A null exception falls back to the friendly text even when isStarting is set.
            final String debugErrorMessage = t == null ? LormevioFund.getAppContext().getString(R.string.gjj_friendly_error_toast) : t.toString();
            final String releaseErrorMessage = LormevioFund.getAppContext().getString(R.string.gjj_friendly_error_toast);
            final String timeoutMsg = LormevioFund.getAppContext().getString(R.string.gjj_timeout_hint);
            if (t instanceof SocketTimeoutException) {
                errorMsg.setDesc(timeoutMsg);
            } else if (t instanceof IOException && t.getMessage() != null && t.getMessage().equals("Canceled")) {
                // A cancelled call fails with IOException("Canceled"); the null desc lets callers
                // skip showing any message.
                errorMsg.setDesc(null);
            } else {
                // When isStarting is set, the exception's toString is shown; otherwise the user
                // sees the friendly resource text.
                if (LormevioFund.isStarting) {
                    errorMsg.setDesc(debugErrorMessage);
                } else {
                    errorMsg.setDesc(releaseErrorMessage);
                }
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isContextAlive(contextRef)) {
                        listener.onResponse(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Any cleared reference, or a fragment that is not added, counts as dead; a null array
     * counts as alive.
     */
    private static boolean isContextAlive(WeakReference... refs) {
        if (refs != null) {
            for (int i = 0; i < refs.length; i++) {
                if (refs[i].get() == null) {
                    return false;
                }
                if (refs[i].get() instanceof Fragment) {
                    if (!((Fragment) refs[i].get()).isAdded()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Codes 9001 through 10000, except 9009, are treated as login errors: a toast is shown, the
     * account is cleared, LogoutEvent is posted and the login box opens. Example: 9005 logs out,
     * while 9009 and 10001 pass through. Returns whether that happened.
     */
    private static boolean handleLoginError(int code, String desc, Context context) {
        if ((9001 <= code && code <= 10000 && code != 9009)) {
            // An empty desc is replaced by a fixed re-login prompt.
            if (TextUtils.isEmpty(desc)) {
                Toast.makeText(context, "您长时间未登录，请重新登录", Toast.LENGTH_SHORT).show();
            } else {
                if (code != 9009) {
                    Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
                }
            }
            UserInfoActivity.clearAccountInfo();
            EventBus.getInstance().post(new LogoutEvent());
            // Casts the context, so any context reaching this branch must be a FundsBaseActivity
            // or the cast throws on the main thread.
            LoginNavigator.showLoginPage(((FundsBaseActivity)context).getSupportFragmentManager(), LoginNavigator.LoginBoxType.NORMAL_LOGIN_BOX, null, null, false);
            return true;
        }
        return false;
    }

    /**
     * Serialises the form built so far to learn which fields the caller set, then appends the
     * common fields after them.
     */
    private static void addCommonParams(FormEncodingBuilder params) {
        okio.Buffer form = new okio.Buffer();
        try {
            params.build().writeTo(form);
        } catch (IOException e) {
            // an in-memory form does not fail to write
        }
        // Example: a caller form "addressCode=310000&x=1" contains "addressCode=", so the user's
        // city is not added; an empty form does get it.
        String oldParams = form.readUtf8();
        //版本信息
        params.add("releaseVersion", AppUtils.getAppInfo().getVersionName());
        //渠道id
        params.add("source", AppHelper.getSourceIdOrDefault("10001"));
        //如果调用者未设置addressCode参数，则默认添加用户当前所在城市信息
        if (TextUtils.isEmpty(oldParams) || !oldParams.contains("addressCode=")) {
            params.add("addressCode", AppHelper.getUserCityCode());
        }
        //账务相关
        String appId=AppHelper.getUserString("appId");
        String accessToken=AppHelper.getUserString("accessToken");
        // Credentials are added only as a pair; if either one is empty, neither is sent.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            params.add("appId",appId);
            params.add("accessToken", accessToken);
        }
    }

    /**
     * Unlike the form version, addressCode is always added, even when the caller already set one.
     */
    private static void addCommonParams(MultipartBuilder params) {
        //版本信息
        params.addFormDataPart("releaseVersion", AppUtils.getAppInfo().getVersionName());
        params.addFormDataPart("source", AppHelper.getSourceIdOrDefault("10001"));
        params.addFormDataPart("addressCode", AppHelper.getUserCityCode());
        //账务相关
        String appId=AppHelper.getUserString("appId");
        String accessToken=AppHelper.getUserString("accessToken");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            params.addFormDataPart("appId",appId);
            params.addFormDataPart("accessToken",accessToken);
        }
    }

	/**
	 * Refills a shared static map and returns it, so every caller gets the same instance; stored
	 * credentials are removed when they become blank.
	 */
	public static Map<String,String> getCommonParams() {
		//版本信息
		commonParams.put("releaseVersion", AppUtils.getAppInfo().getVersionName());
		commonParams.put("source", AppHelper.getSourceIdOrDefault("10001"));
		commonParams.put("addressCode", AppHelper.getUserCityCode());
		// mobileType appears only in this map, never in form or multipart requests.
		commonParams.put("mobileType", "1");
		//账务相关
		String appId=AppHelper.getUserString("appId");
		String accessToken=AppHelper.getUserString("accessToken");
		if(StringUtil.isNoneBlank(appId,accessToken)){
			commonParams.put("appId",appId);
			commonParams.put("accessToken",accessToken);
		} else {
			// The map outlives each call, so stale credentials are removed here to reflect a
			// logout.
			commonParams.remove("appId");
			commonParams.remove("accessToken");
		}
		return commonParams;
	}
}
