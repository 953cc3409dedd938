/*
 * Base dialog fragment with no title that the user cannot cancel. It provides toast helpers that
 * fall back to a generic error string when the message is blank or empty. It also provides a
 * network check that toasts when offline, and a single lazily built progress dialog that
 * showProgress and hideProgress reuse.
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormevio.rx.rxlife.components.RxLifeDialogFragment;
import com.lormevio.util.NetworkUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

public class BaseLoginFragment extends RxLifeDialogFragment {

    private Dialog progressDialog;

    public BaseLoginFragment(){
        // Set in the constructor so the style and non-cancelable flag are in place before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void showErrorMessage(String message) {
        showMessage(message, R.string.gjj_friendly_error_toast);
    }

    /**
     * A blank message falls back to the defaultMessageId resource, so every call still produces
     * some toast.
     */
    protected void showMessage(String message, int defaultMessageId) {
        if (!StringUtil.isBlank(message)) {
            showToast(message);
        } else {
            showStringToast(defaultMessageId);
        }
    }

    protected void showStringToast(int resId) {
        showToast(LormevioFund.getAppContext().getString(resId));
    }

    protected void showToast(final String message) {
        // No toast is made without an added, attached fragment and a context.
        if (getContext() == null || !isAdded() || isDetached()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            Toast toast = Toast.makeText(getContext(),
                    R.string.gjj_friendly_error_toast,
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns false with no toast when there is no context. Returns false after a toast when
     * NetworkUtil reports no connection.
     */
    protected boolean checkNetwork() {
        if (getContext() == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            showToast(getString(R.string.gjj_network_not_connected));
            return false;
        }
        return true;
    }

    protected void showLoading() {
        showProgress(true);
    }

    /**
     * cancelable only takes effect when the dialog is first built; later calls reuse it with its
     * original setting. The first call needs a non-null context.
     */
    protected void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new Dialog(getContext(), R.style.gjjProgressDialog);
            progressDialog.setCancelable(cancelable);
            progressDialog.setContentView(R.layout.progress_dialog_content);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
