/*
 * Binds views for LoginWithPwdFragment: the constructor looks up four views in source by id and
 * stores them in the fragment's fields, throwing if a view is missing or of the wrong type. unbind
 * nulls those fields and drops the target, so the fragment holds no views afterwards.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class LoginWithPwdFragment_ViewBinding<T extends LoginWithPwdFragment> implements Unbinder {
    protected T target;

    public LoginWithPwdFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mPhoneNumberEt = Utils.findRequiredViewAsType(source, R.id.lv_login_phone_number, "field 'mPhoneNumberEt'", TextView.class);
        target.mSubmitTv = Utils.findRequiredViewAsType(source, R.id.login_submit, "field 'mSubmitTv'", TextView.class);
        target.mPwdInput = Utils.findRequiredViewAsType(source, R.id.login_pwd, "field 'mPwdInput'", EditText.class);
        target.mPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_pwd_clear, "field 'mPwdClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhoneNumberEt = null;
        target.mSubmitTv = null;
        target.mPwdInput = null;
        target.mPwdClear = null;

        this.target = null;
    }
}
