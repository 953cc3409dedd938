/*
 * A CheckedTextView whose setChecked lets a listener veto a change: if onBeforeCheckedChanged
 * returns false the old state is kept, otherwise the state is set and onCheckedChanged follows.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CheckedTextViewEx extends CheckedTextView {


	private CheckedChangeListener listener;
	public CheckedTextViewEx(Context context) {
		super(context);
	}
	public CheckedTextViewEx(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public CheckedTextViewEx(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public CheckedTextViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		boolean current = isChecked();
		// Neither callback runs when the state would not change or no listener is set, so repeated
		// setChecked(true) calls are silent.
		if (current != checked && listener != null && !listener.onBeforeCheckedChanged(this, checked)) {
			return;
		}
		super.setChecked(checked);
		if (current != checked && listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

}
