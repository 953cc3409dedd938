/*
 * Binds ChangePwdActivity's view fields. The constructor looks up each required view by id in
 * source and assigns it to the activity's package-visible field. unbind sets every one of those
 * fields back to null and drops the target.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gjj.sbgj.R;

public class ChangePwdActivity_ViewBinding<T extends ChangePwdActivity> implements Unbinder {
    protected T target;

    public ChangePwdActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType fails at bind time if the id is missing from the layout or the
        // view has another type, naming the field in the message.
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phoneNumber, "field 'mPhoneNumber'", TextView.class);
        target.mEditFoPwd = Utils.findRequiredViewAsType(source, R.id.et_foPwd, "field 'mEditFoPwd'", EditText.class);
        target.mEditPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEditPwd'", EditText.class);
        target.mEditRePwd = Utils.findRequiredViewAsType(source, R.id.et_rePwd, "field 'mEditRePwd'", EditText.class);
        target.mIvFoClear = Utils.findRequiredViewAsType(source, R.id.iv_foPwd_clear, "field 'mIvFoClear'", ImageView.class);
        target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_pwd_clear, "field 'mIvClear'", ImageView.class);
        target.mIvReClear = Utils.findRequiredViewAsType(source, R.id.iv_rePwd_clear, "field 'mIvReClear'", ImageView.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mSubmit'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call lands here, because the target was nulled at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPhoneNumber = null;
        target.mEditFoPwd = null;
        target.mEditPwd = null;
        target.mEditRePwd = null;
        target.mIvFoClear = null;
        target.mIvClear = null;
        target.mIvReClear = null;
        target.mSubmit = null;

        this.target = null;
    }

}
