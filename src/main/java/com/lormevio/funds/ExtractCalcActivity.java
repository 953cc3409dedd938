/*
 * A four-tab calculator form where each tab collects inputs and a submit view whose look and
 * clickability follow whether that tab's required fields are filled. Tab radios show the layout
 * whose tag matches their own and hide the rest. Text watchers and option radios feed four
 * updateSubmit methods: the balance field is shared by all tabs, so every change to it refreshes
 * all four submit views. Option radios store their choice as the string "0" or "1" in the type
 * fields, which stay null until picked. No updateSubmit call runs during setup, so each submit
 * view keeps its layout-defined appearance until an input changes.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gjj.sbgj.R;

public class ExtractCalcActivity extends FundsBaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText balanceInput;
    /**
     * Parallel with tabLayouts by tag, not by index: a tab radio reveals the layout whose tag
     * string equals its own.
     */
    private RadioButton[] tabRadios;
    private LinearLayout[] tabLayouts;
    private EditText houseInput;
    private EditText monthlyInput;
    private TextView submit1, submit2, submit3, submit4;
    /**
     * Each type field holds "0" or "1" for the first or second option radio, and stays null until
     * one is checked; TextUtils.isEmpty treats that null as missing.
     */
    private String monthlyType;
    private String accountType;
    private String jobType;
    private String canRetireType;
    private String loanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_calc);
        initViews();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.gjj_extract_calc_title));

        balanceInput = (EditText) findViewById(R.id.extract_calc_balance);
        balanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every tab needs the balance, so editing it re-evaluates all four submit views.
                updateSubmit1();
                updateSubmit2();
                updateSubmit3();
                updateSubmit4();
            }
        });
        // Puts the cursor after any text the field already holds.
        balanceInput.setSelection(balanceInput.getText().length());

        tabRadios = new RadioButton[] {
                (RadioButton) findViewById(R.id.extract_calc_tab_title1),
                (RadioButton) findViewById(R.id.extract_calc_tab_title2),
                (RadioButton) findViewById(R.id.extract_calc_tab_title3),
                (RadioButton) findViewById(R.id.extract_calc_tab_title4)
        };

        tabLayouts = new LinearLayout[] {
                (LinearLayout) findViewById(R.id.extract_calc_tab_layout1),
                (LinearLayout) findViewById(R.id.extract_calc_tab_layout2),
                (LinearLayout) findViewById(R.id.extract_calc_tab_layout3),
                (LinearLayout) findViewById(R.id.extract_calc_tab_layout4)
        };

        for (RadioButton radioButton : tabRadios) {
            // Tab radios use their own listener rather than the activity's onCheckedChanged, whose
            // switch has no case for them.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked radio acts; the uncheck event of the previous tab is
                    // ignored, because the checked tab's pass already hides every other layout.
                    if (isChecked) {
                        for (LinearLayout linearLayout : tabLayouts) {
                            // Both the radio and every layout need a tag set in the layout file,
                            // since toString is called on each tag.
                            if (buttonView.getTag().toString().equals(linearLayout.getTag().toString())) {
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

        houseInput = (EditText) findViewById(R.id.extract_calc_house);
        houseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The house field is required only by the first tab.
                updateSubmit1();
            }
        });
        houseInput.setSelection(houseInput.getText().length());
        submit1 = (TextView) findViewById(R.id.extract_calc_submit1);
        submit1.setOnClickListener(this);

        monthlyInput = (EditText) findViewById(R.id.extract_calc_monthly);
        monthlyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The monthly amount is required only by the second tab.
                updateSubmit2();
            }
        });
        monthlyInput.setSelection(monthlyInput.getText().length());

        RadioButton monthly1 = (RadioButton) findViewById(R.id.continuous_monthly_type1);
        monthly1.setOnCheckedChangeListener(this);
        RadioButton monthly2 = (RadioButton) findViewById(R.id.continuous_monthly_type2);
        monthly2.setOnCheckedChangeListener(this);
        submit2 = (TextView) findViewById(R.id.extract_calc_submit2);
        submit2.setOnClickListener(this);

        RadioButton account1 = (RadioButton) findViewById(R.id.account_type1);
        account1.setOnCheckedChangeListener(this);
        RadioButton account2 = (RadioButton) findViewById(R.id.account_type2);
        account2.setOnCheckedChangeListener(this);
        RadioButton jobType1 = (RadioButton) findViewById(R.id.job_type1);
        jobType1.setOnCheckedChangeListener(this);
        RadioButton jobType2 = (RadioButton) findViewById(R.id.job_type2);
        jobType2.setOnCheckedChangeListener(this);
        RadioButton canRetire1 = (RadioButton) findViewById(R.id.can_retire_type1);
        canRetire1.setOnCheckedChangeListener(this);
        RadioButton canRetire2 = (RadioButton) findViewById(R.id.can_retire_type2);
        canRetire2.setOnCheckedChangeListener(this);
        submit3 = (TextView) findViewById(R.id.extract_calc_submit3);
        submit3.setOnClickListener(this);

        RadioButton loan1 = (RadioButton) findViewById(R.id.loan_type1);
        loan1.setOnCheckedChangeListener(this);
        RadioButton loan2 = (RadioButton) findViewById(R.id.loan_type2);
        loan2.setOnCheckedChangeListener(this);
        submit4 = (TextView) findViewById(R.id.extract_calc_submit4);
        submit4.setOnClickListener(this);

        // Must run after the listeners above are attached, so the first tab's layout is shown and
        // the other three are hidden on open.
        tabRadios[0].setChecked(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.continuous_monthly_type1:
                // Each case acts only on the checked event, so the uncheck of the partner radio
                // does not overwrite the stored value.
                if (isChecked) {
                    monthlyType = "0";
                    updateSubmit2();
                }
                break;
            case R.id.continuous_monthly_type2:
                if (isChecked) {
                    monthlyType = "1";
                    updateSubmit2();
                }
                break;
            case R.id.account_type1:
                if (isChecked) {
                    accountType = "0";
                    updateSubmit3();
                }
                break;
            case R.id.account_type2:
                if (isChecked) {
                    accountType = "1";
                    updateSubmit3();
                }
                break;
            case R.id.job_type1:
                if (isChecked) {
                    jobType = "0";
                    // Choosing the first job option hides the retirement question, and
                    // updateSubmit3 then stops requiring it; a previously chosen canRetireType is
                    // kept, not cleared.
                    TextView canRetireTitle = (TextView) findViewById(R.id.can_retire_group_header);
                    canRetireTitle.setVisibility(View.GONE);
                    RadioGroup group = (RadioGroup) findViewById(R.id.can_retire_group);
                    group.setVisibility(View.GONE);
                    updateSubmit3();
                }
                break;
            case R.id.job_type2:
                if (isChecked) {
                    jobType = "1";
                    // The second job option reveals the retirement question, which updateSubmit3
                    // requires once jobType is "1".
                    TextView canRetireTitle = (TextView) findViewById(R.id.can_retire_group_header);
                    canRetireTitle.setVisibility(View.VISIBLE);
                    RadioGroup group = (RadioGroup) findViewById(R.id.can_retire_group);
                    group.setVisibility(View.VISIBLE);
                    updateSubmit3();
                }
                break;
            case R.id.can_retire_type1:
                if (isChecked) {
                    canRetireType = "0";
                    updateSubmit3();
                }
                break;
            case R.id.can_retire_type2:
                if (isChecked) {
                    canRetireType = "1";
                    updateSubmit3();
                }
                break;
            case R.id.loan_type1:
                if (isChecked) {
                    loanType = "0";
                    updateSubmit4();
                }
                break;
            case R.id.loan_type2:
                if (isChecked) {
                    loanType = "1";
                    updateSubmit4();
                }
                break;
        }
    }

    private void updateSubmit1() {
        // Whitespace-only text counts as empty because of the trim; both the balance and the house
        // value must be present.
        boolean clickable = !TextUtils.isEmpty(balanceInput.getText().toString().trim());
        clickable = clickable && !TextUtils.isEmpty(houseInput.getText().toString().trim());
        if (clickable) {
            submit1.setClickable(true);
            submit1.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            submit1.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        } else {
            submit1.setClickable(false);
            submit1.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submit1.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        }
    }

    private void updateSubmit2() {
        boolean clickable = !TextUtils.isEmpty(balanceInput.getText().toString().trim());
        clickable = clickable && !TextUtils.isEmpty(monthlyInput.getText().toString().trim());
        // Needs both amounts plus a continuous-monthly choice; for example, balance "5000" and
        // monthly "300" with no radio picked still leaves submit2 disabled.
        clickable = clickable && !TextUtils.isEmpty(monthlyType);
        if (clickable) {
            submit2.setClickable(true);
            submit2.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            submit2.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        } else {
            submit2.setClickable(false);
            submit2.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submit2.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        }
    }

    private void updateSubmit3() {
        boolean clickable = !TextUtils.isEmpty(balanceInput.getText().toString().trim());
        clickable = clickable && !TextUtils.isEmpty(accountType);
        clickable = clickable && !TextUtils.isEmpty(jobType);
        // The retirement choice is required only for the second job option. For example, balance
        // "5000", accountType "0" and jobType "0" with canRetireType null is clickable, while
        // switching jobType to "1" disables it until a retirement option is checked.
        if ("1".equals(jobType)) {
            clickable = clickable && !TextUtils.isEmpty(canRetireType);
        }
        if (clickable) {
            submit3.setClickable(true);
            submit3.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            submit3.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        } else {
            submit3.setClickable(false);
            submit3.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submit3.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        }
    }

    private void updateSubmit4() {
        // The fourth tab needs only the balance and a loan option.
        boolean clickable = !TextUtils.isEmpty(balanceInput.getText().toString().trim());
        clickable = clickable && !TextUtils.isEmpty(loanType);
        if (clickable) {
            submit4.setClickable(true);
            submit4.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
            submit4.setTextColor(ContextCompat.getColor(this, R.color.gjj_white));
        } else {
            submit4.setClickable(false);
            submit4.setTextColor(ContextCompat.getColor(this, R.color.gjj_login_submit_disabled_color));
            submit4.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
        }
    }
}
