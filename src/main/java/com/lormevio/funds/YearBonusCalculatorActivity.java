package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;

/**
 * 年终奖计算：输入奖金和计算方向（税前算税后，或税后反算税前），结果见 YearBonusResultActivity。
 */
public class YearBonusCalculatorActivity extends FundsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_bonus_calc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_title_year_bonus_calc));
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_calc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = ((EditText) findViewById(R.id.et_bonus_amount)).getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    showToast("请输入年终奖金额");
                } else {
                    // 0: 由税前算税后；1: 由税后反算税前
                    int calcType = ((RadioButton) findViewById(R.id.rb_before_tax)).isChecked() ? 0 : 1;
                    startActivity(YearBonusResultActivity.newIntent(YearBonusCalculatorActivity.this, NumberUtil.parseDouble(amount), calcType));
                }
            }
        });
    }
}
