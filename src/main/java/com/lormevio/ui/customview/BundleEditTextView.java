/*
 * An AppCompatEditText that carries a Bundle of extra data next to its text; each constructor
 * creates an empty Bundle and setBundle ignores null, so getBundle never returns null.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 可以设置附加信息的EditText
 */
public class BundleEditTextView extends AppCompatEditText {

    private Bundle bundle;
    public BundleEditTextView(Context context) {
        super(context);
        initBundle();
    }


    public BundleEditTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        initBundle();
    }


    public BundleEditTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initBundle();
    }

    private void initBundle(){
        bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The Bundle is kept by reference, so later changes by the caller show through getBundle.
     */
    public void setBundle(Bundle bundle) {
        if (bundle == null){
            return;
        }
        this.bundle = bundle;
    }
}
