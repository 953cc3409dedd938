/*
 * Shows one user's credit inquiry report. On open it starts a refresh when the network is up, and
 * the refresh listener posts a form request for the report. The response's "report" array is
 * parsed with Gson, and the entry whose login name matches the last credit-inquiry login is kept
 * in reportData and written into the text views by bindReport. Four tappable sections then hand
 * slices of that stored report to CreditInquiryReportDetailActivity as a map of heading to lines.
 * A per-user preference flag, keyed by the mobile number, is set on open, read by isReportSuccess
 * and cleared by the newest-report button.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.data.CreditInquiryReportData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CreditInquiryReportActivity extends FundsBaseActivity implements View.OnClickListener {
    /**
     * Set only when a loaded report's login name matches the last credit-inquiry login, and null
     * until then; the four section taps in onClick do nothing while it is null.
     */
    private CreditInquiryReportData reportData;

    private RefreshLayout refreshLayout;
    private TextView newestReportButton;
    private FrameLayout recordsLayout;
    private FrameLayout loanRecordsLayout;
    private FrameLayout commonRecordsLayout;
    private FrameLayout queryRecordsLayout;

    private TextView reportNo;
    private TextView reportDate;
    private TextView reportViolate;
    private TextView reportName;
    private TextView reportMarital;
    private TextView reportIdcard;

    private TextView creditAccountNumber;
    private TextView creditNoCancellationNumber;
    private TextView creditGuaranteeNumber;
    private TextView creditOverdueNumber;
    private TextView creditOverdueSeriousNumber;
    private TextView creditOverdueSeriousNumberTip;

    private TextView loanAccountNumber;
    private TextView loanNoCancellationNumber;
    private TextView loanGuaranteeNumber;
    private TextView loanOverdueNumber;
    private TextView loanOverdueSeriousNumber;
    private TextView loanOverdueSeriousNumberTip;

    private TextView creditArrearsNumber;
    private TextView creditJudgmentNumber;
    private TextView creditExecutionNumber;
    private TextView creditPunishNumber;
    private TextView creditTaxesNumber;

    private TextView creditOrgsQueryNumber;
    private TextView creditPersonalQueryNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_report);
        initViews();
        if (checkNetworkConnected()) {
            // loadReport is only reached through the refresh listener set in initViews, so with no
            // network no request is made and the views keep their layout defaults.
            refreshLayout.autoRefresh();
        }
        // Written on every open, whether or not a report later loads; the key embeds the mobile
        // number so each account has its own flag, and isReportSuccess must build exactly the same
        // key.
        AppHelper.saveUserString("CREDIT_INQUIRY_REPORT_IS_SUCCESS_" + UserInfoActivity.getMobileNo(this), "true");
    }

    /**
     * True only when the stored value is exactly "true"; a missing value, or the empty string
     * written by the newest-report button, gives false.
     */
    public static boolean isReportSuccess(Context context) {
        return "true".equals(AppHelper.getUserString("CREDIT_INQUIRY_REPORT_IS_SUCCESS_" + UserInfoActivity.getMobileNo(context)));
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry_report));

        refreshLayout = (RefreshLayout) findViewById(R.id.credit_report_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReport();
            }
        });

        newestReportButton = (TextView) findViewById(R.id.credit_newest_report_btn);
        // The activity handles clicks for the button and all four section layouts itself, and
        // onClick tells them apart by view id.
        newestReportButton.setOnClickListener(this);
        recordsLayout = (FrameLayout) findViewById(R.id.credit_records_layout);
        recordsLayout.setOnClickListener(this);
        loanRecordsLayout = (FrameLayout) findViewById(R.id.loan_records_layout);
        loanRecordsLayout.setOnClickListener(this);
        commonRecordsLayout = (FrameLayout) findViewById(R.id.credit_common_records_layout);
        commonRecordsLayout.setOnClickListener(this);
        queryRecordsLayout = (FrameLayout) findViewById(R.id.credit_query_records_layout);
        queryRecordsLayout.setOnClickListener(this);

        reportNo = (TextView) findViewById(R.id.credit_report_no);
        reportDate = (TextView) findViewById(R.id.credit_report_date);
        reportViolate = (TextView) findViewById(R.id.credit_report_violate);
        reportName = (TextView) findViewById(R.id.credit_report_name);
        reportMarital = (TextView) findViewById(R.id.credit_report_marital);
        reportIdcard = (TextView) findViewById(R.id.credit_report_idcard);

        creditAccountNumber = (TextView) findViewById(R.id.credit_account_number);
        creditNoCancellationNumber = (TextView) findViewById(R.id.credit_no_cancellation_number);
        creditGuaranteeNumber = (TextView) findViewById(R.id.credit_guarantee_number);
        creditOverdueNumber = (TextView) findViewById(R.id.credit_overdue_number);
        creditOverdueSeriousNumber = (TextView) findViewById(R.id.credit_overdue_serious_number);
        creditOverdueSeriousNumberTip = (TextView) findViewById(R.id.credit_overdue_serious_number_tip);

        loanAccountNumber = (TextView) findViewById(R.id.loan_account_number);
        loanNoCancellationNumber = (TextView) findViewById(R.id.loan_no_cancellation_number);
        loanGuaranteeNumber = (TextView) findViewById(R.id.loan_guarantee_number);
        loanOverdueNumber = (TextView) findViewById(R.id.loan_overdue_number);
        loanOverdueSeriousNumber = (TextView) findViewById(R.id.loan_overdue_serious_number);
        loanOverdueSeriousNumberTip = (TextView) findViewById(R.id.loan_overdue_serious_number_tip);

        creditArrearsNumber = (TextView) findViewById(R.id.credit_arrears_number);
        creditJudgmentNumber = (TextView) findViewById(R.id.credit_judgment_number);
        creditExecutionNumber = (TextView) findViewById(R.id.credit_execution_number);
        creditPunishNumber = (TextView) findViewById(R.id.credit_punish_number);
        creditTaxesNumber = (TextView) findViewById(R.id.credit_taxes_number);

        creditOrgsQueryNumber = (TextView) findViewById(R.id.credit_orgs_query_number);
        creditPersonalQueryNumber = (TextView) findViewById(R.id.credit_personal_query_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.credit_newest_report_btn:
                // Storing the empty string makes isReportSuccess return false until this screen is
                // opened again; the login flow is then started and this screen closes.
                AppHelper.saveUserString("CREDIT_INQUIRY_REPORT_IS_SUCCESS_" + UserInfoActivity.getMobileNo(this), "");
                Intent intent = new Intent(this, CreditInquiryLogin1Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.credit_records_layout:
                // Each key becomes a section heading on the detail screen and each value is that
                // section's list of lines; card sections use the type 0 to 2 lists, queries 3 and
                // 4, loans 5 and 6, and public records 7 to 11.
                if (reportData != null) {
                    HashMap<String, List<String>> detailData = new HashMap<>();
                    detailData.put("发生过逾期的贷记卡账户明细", reportData.getType0());
                    detailData.put("从未逾期和透支未超过60天的准贷记卡账户明细", reportData.getType1());
                    detailData.put("透支超过60天的准贷记卡账户明细", reportData.getType2());
                    startActivity(CreditInquiryReportDetailActivity.createIntent(this, detailData, "信用卡记录明细"));
                }
                break;
            case R.id.loan_records_layout:
                if (reportData != null) {
                    HashMap<String, List<String>> detailData = new HashMap<>();
                    detailData.put("发生过逾期的账户明细", reportData.getType5());
                    detailData.put("未逾期的账户明细", reportData.getType6());
                    startActivity(CreditInquiryReportDetailActivity.createIntent(this, detailData, "贷款记录明细"));
                }
                break;
            case R.id.credit_common_records_layout:
                if (reportData != null) {
                    HashMap<String, List<String>> detailData = new HashMap<>();
                    detailData.put("欠税记录", reportData.getType7());
                    detailData.put("民事判决记录", reportData.getType8());
                    detailData.put("强制执行记录", reportData.getType9());
                    detailData.put("行政处罚记录", reportData.getType10());
                    detailData.put("电信欠费记录", reportData.getType11());
                    startActivity(CreditInquiryReportDetailActivity.createIntent(this, detailData, "公共记录明细"));
                }
                break;
            case R.id.credit_query_records_layout:
                if (reportData != null) {
                    HashMap<String, List<String>> detailData = new HashMap<>();
                    detailData.put("机构查询明细", reportData.getType3());
                    detailData.put("个人查询明细", reportData.getType4());
                    startActivity(CreditInquiryReportDetailActivity.createIntent(this, detailData, "查询记录明细"));
                }
                break;
        }
    }

    private void loadReport() {
        // Posts a null form body to the configured report URL; every branch of the listener calls
        // finishRefresh first, so the refresh indicator stops on success and error alike.
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditReportUrl(), (com.squareup.okhttp.FormEncodingBuilder) null, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                refreshLayout.finishRefresh(null);
                // Any code other than 1 is treated as an error: the server's description is shown
                // if non-empty, otherwise a generic message, and the current report stays on
                // screen.
                if (msg.getCode() != 1) {
                    if (TextUtils.isEmpty(msg.getDesc())) {
                        showToast(getString(R.string.gjj_friendly_error_toast));
                    } else {
                        showToast(msg.getDesc());
                    }
                } else {
                    // optJSONArray gives null when the key is missing or not an array, and then
                    // nothing is bound.
                    JSONArray jsonArray = msg.getResult().optJSONArray("report");
                    if (jsonArray != null) {
                        try {
                            // The anonymous TypeToken subclass carries the List element type so
                            // Gson builds CreditInquiryReportData objects; malformed JSON throws
                            // JsonSyntaxException, which is swallowed, leaving the screen
                            // unchanged.
                            List<CreditInquiryReportData> creditInquiryReports = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CreditInquiryReportData>>() {
                            }.getType());
                            if (creditInquiryReports != null && creditInquiryReports.size() > 0) {
                                // Show the report that belongs to the last logged-in account
                                for (CreditInquiryReportData reportData : creditInquiryReports) {
                                    // Only the first report whose login name equals the last
                                    // credit-inquiry login is used; if none match, the previous
                                    // reportData and views stay as they were.
                                    if (CreditInquiryLogin1Activity.getLastLoginName(CreditInquiryReportActivity.this).equals(reportData.getLoginName())) {
                                        // The loop variable shadows the field of the same name, so
                                        // the qualified this is needed to store the match.
                                        CreditInquiryReportActivity.this.reportData = reportData;
                                        bindReport(reportData);
                                        break;
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies one report's fields into the views; the counts are shown as the strings the report
     * holds, without reformatting.
     */
    private void bindReport(CreditInquiryReportData data) {
        reportNo.setText(data.getReportNo());
        reportDate.setText(data.getReportDate());
        // The default count is joined to a fixed suffix, so a count of 2 reads as "2" followed by
        // that text.
        reportViolate.setText(data.getDefaultNum() + "条违约记录");
        reportName.setText(data.getRealName());
        reportMarital.setText(data.getMaritalStatus());
        reportIdcard.setText(data.getIdCard());

        creditAccountNumber.setText(data.getCreditCcNo());
        creditNoCancellationNumber.setText(data.getCreditCuNo());
        creditGuaranteeNumber.setText(data.getCreditCgNo());
        creditOverdueNumber.setText(data.getCreditCoNo());
        // The serious-overdue count and its tip turn red when the count parses above zero, e.g.
        // "3" gives 3 and red, while "0" gives the secondary colour; both branches set a colour,
        // so a later refresh also resets it.
        if (NumberUtil.parseInt(data.getCreditSoNo()) > 0) {
            creditOverdueSeriousNumber.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
            creditOverdueSeriousNumberTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
        } else {
            creditOverdueSeriousNumber.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
            creditOverdueSeriousNumberTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
        }
        creditOverdueSeriousNumber.setText(data.getCreditSoNo());

        loanAccountNumber.setText(data.getLoanCcNo());
        loanNoCancellationNumber.setText(data.getLoanCuNo());
        loanGuaranteeNumber.setText(data.getLoanCgNo());
        loanOverdueNumber.setText(data.getLoanCoNo());
        // The same rule applies to the loan serious-overdue count and its tip.
        if (NumberUtil.parseInt(data.getLoanSoNo()) > 0) {
            loanOverdueSeriousNumber.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
            loanOverdueSeriousNumberTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
        } else {
            loanOverdueSeriousNumber.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
            loanOverdueSeriousNumberTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
        }
        loanOverdueSeriousNumber.setText(data.getLoanSoNo());

        // Public-record and query counts have no colour rule and are set exactly as given.
        creditArrearsNumber.setText(data.getItaNo());
        creditJudgmentNumber.setText(data.getIcjNo());
        creditExecutionNumber.setText(data.getIceNo());
        creditPunishNumber.setText(data.getIapNo());
        creditTaxesNumber.setText(data.getIotNo());

        creditOrgsQueryNumber.setText(data.getImiNo());
        creditPersonalQueryNumber.setText(data.getIpiNo());
    }
}
