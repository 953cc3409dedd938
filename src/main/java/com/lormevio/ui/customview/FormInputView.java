/*
 * Builds a single-row form field: a grey title TextView on the left and a borderless single-line
 * EditText filling the rest, both created in code during construction. onMeasure overrides the
 * size the LinearLayout computed. Callers reach the two children through the getters, and
 * getContent returns the trimmed input.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 单个表单的输入组件
 * FormTitle: xxxxxxxxx|xxxxxxxxxxxxxxxxxxxxxx
 */

public class FormInputView extends LinearLayout {
	private EditText editText;
	private TextView titleView;

	public FormInputView(Context context) {
		this(context, null);
	}

	public FormInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FormInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so the children are measured; the later setMeasuredDimension only
		// changes this view's own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 希望宽度直接占满，而高度按照 48dp处理
		int w = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
		int h = resolveSize(dp2px(getContext(), 48f), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	private void initViews() {
		this.setOrientation(HORIZONTAL);

		titleView = new TextView(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleView.setLayoutParams(layoutParams);
		titleView.setTextSize(15.0f);
		titleView.setTextColor(Color.parseColor("#7e7e7e"));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		addView(titleView);

		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 15dp gap between title and input; the EditText takes what the wrap-content title leaves.
		layoutParams.leftMargin = dp2px(getContext(), 15.0f);
		editText = new EditText(getContext());
		editText.setLayoutParams(layoutParams);
		editText.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setSingleLine();
		editText.setMaxLines(1);
		editText.setTextSize(15.0f);
		editText.setTextColor(Color.parseColor("#212121"));
		editText.setHintTextColor(Color.parseColor("#808080"));
		addView(editText);
	}

	public TextView getFormTitleView() {
		return titleView;
	}

	public EditText getFormInputView() {
		return editText;
	}

	public String getContent() {
		// Leading and trailing whitespace are dropped, so input of only spaces gives an empty
		// string.
		return editText.getText().toString().trim();
	}

	private int dp2px(Context context, float dip) {
		float d = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 48dp at density 2.0 gives 96.5, which
		// becomes 96; 15dp at density 1.5 gives 23.
		return (int) ((dip * d) + 0.5f);
	}
}
