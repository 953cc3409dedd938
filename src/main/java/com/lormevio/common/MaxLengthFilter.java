package com.lormevio.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Length filter that tells its listener when input was cut at the maximum length.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public interface OnLengthExceededListener {
        void onLengthExceeded(CharSequence source, int maxLen);
    }

    private OnLengthExceededListener listener;

    public MaxLengthFilter(int max) {
        super(max);
    }

    public void setOnLengthExceededListener(OnLengthExceededListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && listener != null) {
            listener.onLengthExceeded(source, getMax());
        }
        return result;
    }
}
