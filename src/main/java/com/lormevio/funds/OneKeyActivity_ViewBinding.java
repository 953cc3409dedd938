/*
 * Binds the two option groups and the amount field of OneKeyActivity by id, and later clears them.
 * The constructor writes straight into the activity's package-access fields. unbind nulls those
 * fields and the target, so it works only once and a repeat call throws.
 */
package com.lormevio.funds;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.ui.customview.FNRadioGroup;
import com.gjj.sbgj.R;

public class OneKeyActivity_ViewBinding<T extends OneKeyActivity> implements Unbinder {
    protected T target;

    public OneKeyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type.
        target.mTimeRadioGroup = Utils.findRequiredViewAsType(source, R.id.timeRadioGroup, "field 'mTimeRadioGroup'", FNRadioGroup.class);
        target.mAttentionRadioGroup = Utils.findRequiredViewAsType(source, R.id.attention_radioGroup, "field 'mAttentionRadioGroup'", FNRadioGroup.class);
        target.mEtLimit = Utils.findRequiredViewAsType(source, R.id.et_limit, "field 'mEtLimit'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTimeRadioGroup = null;
        target.mAttentionRadioGroup = null;
        target.mEtLimit = null;

        this.target = null;
    }
}
