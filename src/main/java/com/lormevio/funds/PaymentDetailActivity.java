/*
 * Loads one payment record, by the record id from the launching intent, and shows it. Each
 * pull-to-refresh or autoRefresh posts a form request and parses the "results" object. That object
 * fills the fields, and two flags decide which of two sections appear. The last loaded record is
 * kept in detail. loadDetail compares against it to post a PaymentChangedEvent, onClick builds the
 * continue-pay web request from it, and showDetail decides from its status whether that button
 * shows. Deleting goes through a confirm dialog and then a Retrofit call, which finishes the
 * screen with a result on success. onNewIntent reuses the screen for another record id.
 */
package com.lormevio.funds;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormevio.apiservice.ApiService;
import com.lormevio.busevents.PaymentChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.data.EmptyModel;
import com.lormevio.data.PaymentDetailData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.network.request.RequestParams;
import com.gjj.sbgj.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PaymentDetailActivity extends FundsBaseActivity implements View.OnClickListener {
    /**
     * Debug behaviour follows LormevioFund.isStarting, fixed when the class loads.
     */
    private static final boolean isDebug = LormevioFund.isStarting;
    /**
     * May be null if the launching intent lacked the extra. It is sent as the form field
     * "recordId" and as the deletion argument.
     */
    private String recordId;
    private RefreshLayout refreshLayout;
    private TextView statusText;
    private TextView amountText;
    private TextView rateText;
    private TextView recordIdText;
    private TextView nameText;
    private TextView phoneText;
    private TextView idCardText;
    private TextView censusText;
    private TextView censusTypeText;
    private TextView companyText;
    private TextView cityText;
    private TextView startMonthText;
    private TextView periodText;
    private TextView initialText;

    private TextView socialStartMonthText;
    private TextView socialPeriodText;
    private TextView socialInitialText;
    private TextView continuePayButton;
    /**
     * Null until the first successful load. onClick reads it, and loadDetail compares each new
     * load against it.
     */
    private PaymentDetailData detail;
    /**
     * Built on the first delete tap and reused afterwards.
     */
    private AlertDialog deleteDialog;

    /**
     * The extra key must match the one readRecordId reads.
     */
    public static Intent newIntent(Context context, String recordId) {
        Intent intent = new Intent(context, PaymentDetailActivity.class);
        intent.putExtra("PAYMENT_RECORD_ID_PARAM", recordId);
        return intent;
    }

    private void readRecordId(Intent intent) {
        if (null != intent) {
            recordId = intent.getStringExtra("PAYMENT_RECORD_ID_PARAM");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readRecordId(getIntent());
        setContentView(R.layout.activity_payment_detail);
        initViews();
        // autoRefresh fires the refresh listener, which calls loadDetail. When offline no request
        // is made.
        if (checkNetworkConnected()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // detail is not cleared here, so the next load's change check compares against the
        // previously shown record.
        readRecordId(intent);
        // Hidden until the new record loads, so the old record's fields are not shown under the
        // new id.
        findViewById(R.id.gjj_payment_detail_content_layout).setVisibility(View.GONE);
        if (checkNetworkConnected()) {
            refreshLayout.autoRefresh();
        }
    }

    private void initViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("缴存详情");

        refreshLayout = (RefreshLayout) findViewById(R.id.gjj_payment_refresh_layout);
        // Every refresh, whether pulled or started by autoRefresh, goes through loadDetail.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        statusText = (TextView) findViewById(R.id.gjj_payment_status);
        amountText = (TextView) findViewById(R.id.gjj_payment_amount);
        rateText = (TextView) findViewById(R.id.gjj_payment_rate);
        recordIdText = (TextView) findViewById(R.id.gjj_payment_recordid);
        nameText = (TextView) findViewById(R.id.gjj_payment_name);
        phoneText = (TextView) findViewById(R.id.gjj_payment_phone);
        idCardText = (TextView) findViewById(R.id.gjj_payment_idcard);
        censusText = (TextView) findViewById(R.id.gjj_payment_census);
        censusTypeText = (TextView) findViewById(R.id.gjj_payment_census_type);
        companyText = (TextView) findViewById(R.id.gjj_payment_company);
        cityText = (TextView) findViewById(R.id.gjj_payment_city);
        startMonthText = (TextView) findViewById(R.id.gjj_payment_start_month);
        periodText = (TextView) findViewById(R.id.gjj_payment_period);
        initialText = (TextView) findViewById(R.id.gjj_payment_initial);

        socialStartMonthText = (TextView) findViewById(R.id.ss_payment_start_month);
        socialPeriodText = (TextView) findViewById(R.id.ss_payment_period);
        socialInitialText = (TextView) findViewById(R.id.ss_payment_initial);
        continuePayButton = (TextView) findViewById(R.id.gjj_payment_continue_pay);
        // Both buttons go to this activity's onClick, which tells them apart by view id.
        continuePayButton.setOnClickListener(this);
        TextView tvDeleteOrder = (TextView) findViewById(R.id.tv_payment_delete_order);
        tvDeleteOrder.setOnClickListener(this);
    }

    private void showDetail(PaymentDetailData detail) {

        // Only the exact string "1" shows a section. Any other value, null included, hides it, and
        // its fields are then left empty below.
        if ("1".equals(detail.getISPAYAF())) {
            findViewById(R.id.gjj_payment_layout_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.gjj_payment_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gjj_payment_layout_tip).setVisibility(View.GONE);
            findViewById(R.id.gjj_payment_layout).setVisibility(View.GONE);
        }

        if ("1".equals(detail.getISPAYSI())) {
            findViewById(R.id.ss_payment_layout_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.ss_payment_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ss_payment_layout_tip).setVisibility(View.GONE);
            findViewById(R.id.ss_payment_layout).setVisibility(View.GONE);
        }

        // Cleared first so fields skipped below keep no text from an earlier record. Those are a
        // hidden section's fields and the census type when the property is neither "1" nor "2".
        statusText.setText("");
        amountText.setText("");
        rateText.setText("");
        recordIdText.setText("");
        nameText.setText("");
        phoneText.setText("");
        idCardText.setText("");
        censusText.setText("");
        censusTypeText.setText("");
        companyText.setText("");
        cityText.setText("");
        startMonthText.setText("");
        periodText.setText("");
        initialText.setText("");

        socialStartMonthText.setText("");
        socialPeriodText.setText("");
        socialInitialText.setText("");

        statusText.setText(detail.getCURRENTSTATUSNAME());
        amountText.setText(detail.getAMOUNT());
        rateText.setText(detail.getFEE());
        recordIdText.setText(detail.getRECORDID());
        nameText.setText(detail.getPERSONALNAME());
        phoneText.setText(detail.getPERSONALMOBILE());
        idCardText.setText(detail.getPERSONALIDCARDNO());
        censusText.setText(detail.getREGRESIDENCECITYNAME());
        // "1" and "2" pick one of two labels; any other value leaves the label blank.
        if ("1".equals(detail.getREGRESIDENCEPROPERTY())) {
            censusTypeText.setText("(城镇户口)");
        } else if ("2".equals(detail.getREGRESIDENCEPROPERTY())) {
            censusTypeText.setText("(农村户口)");
        }
        companyText.setText(detail.getPERSONALCOMPANY());
        cityText.setText(detail.getTOCITYNAME());

        if ("1".equals(detail.getISPAYAF())) {
            startMonthText.setText(detail.getAFSTARTMONTY());
            periodText.setText(detail.getAFEXCUTEMONTHS());
            initialText.setText(detail.getAFBASENUMBER());
        }
        if ("1".equals(detail.getISPAYSI())) {
            socialStartMonthText.setText(detail.getSISTARTMONTY());
            socialPeriodText.setText(detail.getSIEXCUTEMONTHS());
            socialInitialText.setText(detail.getSIBASENUMBER());
        }

        // Only these two status names show the button. A status rewritten by loadDetail from a
        // locally recorded success therefore hides it.
        if ("待支付".equals(detail.getCURRENTSTATUSNAME()) || "支付失败".equals(detail.getCURRENTSTATUSNAME())) {
            continuePayButton.setVisibility(View.VISIBLE);
        } else {
            continuePayButton.setVisibility(View.GONE);
        }
    }

    private void loadDetail() {
        // When offline, the spinner is stopped at once so the refresh does not stay pending.
        if (!checkNetworkConnected()) {
            refreshLayout.finishRefresh(null);
        } else {
            RequestParams requestParam = new RequestParams();
            requestParam.put("recordId", recordId);
            HttpClientHolder.postForm(this, AppConfig.getInstance().getPaymentDetailUrl(), requestParam, new ResponseListener() {
                @Override
                public void onResponse(RequestMsg msg) {
                    // Stopped on every reply before the code is checked.
                    refreshLayout.finishRefresh(null);
                    if (msg.getCode() != 1) {
                        showToastOrRes(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    } else {
                        JSONObject mjsBalance = msg.getResult().optJSONObject("results");
                        // A missing "results" object shows the generic toast and leaves the
                        // content visibility unchanged.
                        if (null == mjsBalance) {
                            showToastRes(R.string.gjj_friendly_error_toast);
                        } else {
                            PaymentDetailData detail = JsonUtil.fromJson(mjsBalance.toString(), PaymentDetailData.class);
                            // If parsing gives null, the content is hidden.
                            if (null != detail) {
                                findViewById(R.id.gjj_payment_detail_content_layout).setVisibility(View.VISIBLE);
                                //如果本地记录$recordId的支付完成，则修改状态
                                if ("待支付".equals(detail.getCURRENTSTATUSNAME()) &&
                                        !TextUtils.isEmpty(AppHelper.getUserString("LOCAL_SUCCESS_RECORD_ID_" + detail.getRECORDID()))) {
                                    // If the server says the record R is pending, while the user
                                    // string "LOCAL_SUCCESS_RECORD_ID_R" is non-empty, the status
                                    // is shown as the local-success name.
                                    detail.setCURRENTSTATUSNAME("支付完成待处理");
                                }
                                //状态或金额与上次加载的不同时，发送一次变更事件
                                if (PaymentDetailActivity.this.detail != null
                                        && !TextUtils.isEmpty(PaymentDetailActivity.this.detail.getCURRENTSTATUSNAME())
                                        && (!PaymentDetailActivity.this.detail.getCURRENTSTATUSNAME().equals(detail.getCURRENTSTATUSNAME())
                                        || !PaymentDetailActivity.this.detail.getAMOUNT().equals(detail.getAMOUNT()))) {
                                    EventBus.getInstance().post(new PaymentChangedEvent());
                                }
                                // Stored after the comparison, so the next load is compared with
                                // this one.
                                PaymentDetailActivity.this.detail = detail;
                                showDetail(PaymentDetailActivity.this.detail);
                            } else {
                                findViewById(R.id.gjj_payment_detail_content_layout).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gjj_payment_continue_pay:
                // With no pay URL only a toast appears.
                if (!TextUtils.isEmpty(detail.getPAYPAGEURL())) {
                    // In debug mode a non-cancelable dialog shows DOCNO. Its copy button copies
                    // DOCNO and then opens the same web page as the other branch.
                    if (isDebug) {
                        new AlertDialog.Builder(this).setTitle("亲亲小保订单编号(临时使用)").setMessage(detail.getDOCNO()).setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Below API 11 the older android.text.ClipboardManager is used;
                                // from 11 on, ClipData on android.content.ClipboardManager.
                                if (Build.VERSION.SDK_INT < 11) {
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    cmb.setText(detail.getDOCNO());
                                } else {
                                    android.content.ClipboardManager cmb = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText("docNo", detail.getDOCNO()));
                                }
                                showToast("复制成功");
                                try {
                                    // The body is form-encoded as docNo, notify, fail and succ,
                                    // each value URL-encoded as UTF-8. The fail and succ URLs
                                    // carry the record id. Every Java platform must support UTF-8,
                                    // so the catch is not expected to run.
                                    WebActivity.startWithPostData(PaymentDetailActivity.this, "继续支付", detail.getPAYPAGEURL(),
                                            "docNo=" + URLEncoder.encode(detail.getDOCNO(), "UTF-8") + "&notify=" + URLEncoder.encode(detail.getNOTIFY(), "UTF-8") + "&fail=" + URLEncoder.encode("http://api.example/user/qqxb_fail.go?recordId=" + detail.getRECORDID(), "UTF-8") + "&succ=" + URLEncoder.encode("http://api.example/user/qqxb_success.go?recordId=" + detail.getRECORDID(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                }
                            }
                        }).setCancelable(false).show();
                    } else {
                        try {
                            // Same body as the debug branch; the two must be changed together.
                            WebActivity.startWithPostData(PaymentDetailActivity.this, "继续支付", detail.getPAYPAGEURL(),
                                    "docNo=" + URLEncoder.encode(detail.getDOCNO(), "UTF-8") + "&notify=" + URLEncoder.encode(detail.getNOTIFY(), "UTF-8") + "&fail=" + URLEncoder.encode("http://api.example/user/qqxb_fail.go?recordId=" + detail.getRECORDID(), "UTF-8") + "&succ=" + URLEncoder.encode("http://api.example/user/qqxb_success.go?recordId=" + detail.getRECORDID(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                } else {
                    showToast("找不到支付链接");
                }
                break;
            case R.id.tv_payment_delete_order:
                showDeleteDialog();
                break;
        }
    }

    private void showDeleteDialog() {
        // Builder.show() creates and shows the dialog on the first call. The isShowing check below
        // only matters on later calls, after a dismissal.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.notice_delete_order)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm starts the deletion, and cancel only closes the dialog.
                            deleteOrder();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void deleteOrder() {
        // Composed with bindUntilEvent(ActivityEvent.DESTROY) and RxSchedulers.ioToMain() before
        // subscribing, so the call is tied to this activity's lifecycle.
        RetrofitManager.getInstance().create(ApiService.class)
                .deletePaymentOrder(recordId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data, String desc) {
                        // Success closes the screen through the inherited finishWithResult.
                        finishWithResult();
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // Failure passes the server description and the delete_fail string to
                        // showToastOrRes, and keeps the screen open.
                        showToastOrRes(desc, R.string.delete_fail);
                    }
                });
    }
}
