package com.lormevio.funds;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormevio.data.InsuranceTaxData;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;

/**
 * 工资个人所得税计算：税前月薪减去社保、公积金个人缴纳部分和起征点后按累进税率计税。
 */
public class PersonTaxCalculatorActivity extends FundsBaseActivity {

    private static final int REQUEST_CITY = 1;

    @BindView(R.id.tv_current_city)
    TextView mCurrentCityTv;
    @BindView(R.id.et_monthly_salary)
    EditText mMonthlySalaryEt;
    @BindView(R.id.tv_monthly_salary_title)
    TextView mMonthlySalaryTitleTv;
    @BindView(R.id.et_ss_base_amount)
    EditText mSsBaseAmountEt;
    @BindView(R.id.et_fund_base_amount)
    EditText mFundBaseAmountEt;
    /** The chosen city, whose own rates the calculation takes; null until one is chosen. */
    private InsuranceTaxData city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_tax_calc);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("个税计算器");
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.panel_city)
    public void chooseCityClick() {
        startActivityForResult(new Intent(this, ChooseCityForTaxActivity.class), REQUEST_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            InsuranceTaxData chosen = (InsuranceTaxData) data.getSerializableExtra("EXTRA_KEY_CITY");
            if (chosen != null) {
                city = chosen;
                mCurrentCityTv.setText(city.city);
            }
        }
    }

    /**
     * 社保、公积金基数不填时按月薪计；个人缴纳比例取所选城市的，未选城市时社保 10.5%（养老 8%、医疗 2%、失业 0.5%），公积金 12%。
     */
    @OnClick(R.id.tv_calc)
    public void calcTaxClick() {
        double salary = NumberUtil.parseDoubleOrDefault(mMonthlySalaryEt.getText().toString().trim(), 0);
        if (salary <= 0) {
            showToast("请输入" + mMonthlySalaryTitleTv.getText());
            return;
        }
        double ssBase = NumberUtil.parseDoubleOrDefault(mSsBaseAmountEt.getText().toString().trim(), salary);
        double fundBase = NumberUtil.parseDoubleOrDefault(mFundBaseAmountEt.getText().toString().trim(), salary);
        double ss = ssBase * (city == null ? 0.105 : city.pensionrate + city.medicalrate + city.unemploymentrate);
        double fund = fundBase * (city == null ? 0.12 : city.fundrate);
        double tax = calcTax(salary - ss - fund - 3500);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tax_person)
                .setMessage(String.format("税前月薪：%.2f元\n社保个人缴纳：%.2f元\n公积金个人缴纳：%.2f元\n个人所得税：%.2f元\n税后月薪：%.2f元",
                        salary, ss, fund, tax, salary - ss - fund - tax))
                .setPositiveButton("确定", null)
                .show();
    }

    //按月应纳税所得额计算个税，七级超额累进税率（起征点 3500 元）
    private double calcTax(double taxable) {
        if (taxable <= 0) {
            return 0;
        } else if (taxable <= 1500) {
            return taxable * 0.03;
        } else if (taxable <= 4500) {
            return taxable * 0.1 - 105;
        } else if (taxable <= 9000) {
            return taxable * 0.2 - 555;
        } else if (taxable <= 35000) {
            return taxable * 0.25 - 1005;
        } else if (taxable <= 55000) {
            return taxable * 0.3 - 2755;
        } else if (taxable <= 80000) {
            return taxable * 0.35 - 5505;
        } else {
            return taxable * 0.45 - 13505;
        }
    }
}
