/*
 * Base observer for API calls that turns each emitted HttpResults envelope and each stream error
 * into either onSuccess or onFailure. Envelope code 1 means success. Any other code, a null
 * envelope or an exception goes to onFailure with an error code. onFailure also logs the user out
 * on login-expiry codes, so subclasses that override it should call super to keep that behaviour.
 */
package com.lormevio.retrofit.callback;

import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.Logger;
import com.lormevio.funds.UserInfoActivity;
import com.lormevio.retrofit.model.HttpResults;
import com.lormevio.util.LoginNavigator;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import javax.net.ssl.SSLHandshakeException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @desc: Abstract Observer
 */
public abstract class ApiObserver<T> implements Observer<Object> {

    private Disposable disposable;
    private boolean showErrorToast = true; // When set, a success without results is treated as a failure

    public ApiObserver() {
    }

    public ApiObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(Object o) {
        onResults((HttpResults<T>) o);
    }

    public void onResults(HttpResults<T> results) {
        if (results != null) {
            int errCode = results.code;
            // Only code 1 counts as success; for example, code 0 or 500 passes results.desc on as
            // the error message.
            if (errCode == 1) {
                // Success
                dispatchResults(results);
            } else {
                // Other error
                onFailure(errCode, results.desc);
            }
        } else {
            // Other error
            onFailure(-1, "");
        }
    }

    /**
     * With showErrorToast off, null results reach onSuccess, so subclasses built with false must
     * handle null data. A null desc is always replaced by an empty string.
     */
    private void dispatchResults(HttpResults<T> results) {
        if (showErrorToast) {
            if (results.results != null) {
                onSuccess(results.results, results.desc != null ? results.desc : "");
            } else {
                onFailure(-1, "");
            }
        } else {
            onSuccess(results.results, results.desc != null ? results.desc : "");
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            // Known exceptions get their own codes: timeout 1000, connect 1001, unknown host 1002,
            // SSL handshake 1003 and malformed JSON 1020. Cancellation, any other error and a null
            // error use -1.
            if (e instanceof CancellationException) {
                onFailure(-1, "网络连接异常，请检查您的网络状态");
            } else if (e instanceof SocketTimeoutException) {
                // Socket timeout
                onFailure(1000, "网络连接超时，请检查您的网络状态，稍后重试");
            } else if (e instanceof ConnectException) {
                // Connection exception
                onFailure(1001, "网络连接异常，请检查您的网络状态");
            } else if (e instanceof UnknownHostException) {
                onFailure(1002, "网络连接异常，请检查您的网络状态");
            } else if (e instanceof MalformedJsonException) {
                onFailure(1020, "网络连接异常，请检查您的网络状态");
            } else if (e instanceof SSLHandshakeException) {
                onFailure(1003, "网络连接异常，请检查您的网络状态");
            } else {
                onFailure(-1, "网络连接异常，请检查您的网络状态");
            }
        } else {
            onFailure(-1, "网络连接异常，请检查您的网络状态");
        }
    }

    /**
     * Completion does nothing; all results arrive through onNext.
     */
    @Override
    public void onComplete() {
    }

    /**
     * Request failed. This can be an error that occurs through failed network or an
     * error code returned in the response.
     */
    public void onFailure(int errorCode, String errorMsg) {
        // The range is inclusive, so 9001 and 10000 trigger logout and 10001 does not. The logout
        // runs only while a user is logged in.
        if (errorCode >= 9001 && errorCode <= 10000) {
            // Login expires
            if (LoginNavigator.isLoggedIn()) {
                UserInfoActivity.clearAccountInfo();
                EventBus.getInstance().post(new LogoutEvent());
            }
        }
        Logger.debug("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
    }

    /**
     * Request succeeded.
     */
    public abstract void onSuccess(T data, String extra);
}
