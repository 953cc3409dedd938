package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.util.AppConfig;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The question page, the step between login and the SMS step. The credit centre asks about the
 * logged-in name's credit history; right answers bring back the phone it has for the name, which
 * the SMS step (CreditInquiryLogin2LevelActivity) sends its code to.
 */
public class CreditInquiryLogin2Activity extends FundsBaseActivity {
    private final List<RadioGroup> answerGroups = new ArrayList<>();
    private LinearLayout questionLayout = null;
    private String loginName = null;

    /**
     * isRedo is set when the centre's code has expired and the questions are asked again.
     */
    public static Intent createIntent(Context context, String loginName, boolean isRedo) {
        Intent intent = new Intent(context, CreditInquiryLogin2Activity.class);
        intent.putExtra("PARAM_CURRENT_LOGIN_NAME", loginName);
        intent.putExtra("PARAM_IS_REDO", isRedo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loginName = getIntent().getStringExtra("PARAM_CURRENT_LOGIN_NAME");
        setContentView(R.layout.activity_credit_inquiry_login2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_credit_inquiry);
        setSupportActionBar(toolbar);
        if (getIntent().getBooleanExtra("PARAM_IS_REDO", false)) {
            ((TextView) findViewById(R.id.credit_question_tip)).setText(R.string.gjj_credit_redo_yzm_tip);
        }
        this.questionLayout = (LinearLayout) findViewById(R.id.credit_question_layout);
        setClickListeners(R.id.credit_account_login);
        loadQuestions();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.credit_account_login) {
            submitAnswers();
        }
    }

    /**
     * Shows each question with its options as one radio group.
     */
    private void loadQuestions() {
        showProgress();
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditQuestionsUrl(), (FormEncodingBuilder) null, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                JSONObject results = msg.getResult() == null ? null : msg.getResult().optJSONObject("results");
                if (msg.getCode() != 1 || results == null) {
                    showError(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                    return;
                }
                JSONArray questions = results.optJSONArray("questions");
                for (int i = 0; questions != null && i < questions.length(); i++) {
                    JSONObject question = questions.optJSONObject(i);
                    TextView questionText = new TextView(CreditInquiryLogin2Activity.this);
                    questionText.setText((i + 1) + ". " + question.optString("question"));
                    questionText.setPadding(0, 30, 0, 10);
                    questionLayout.addView(questionText);
                    RadioGroup group = new RadioGroup(CreditInquiryLogin2Activity.this);
                    JSONArray options = question.optJSONArray("options");
                    for (int j = 0; options != null && j < options.length(); j++) {
                        RadioButton option = new RadioButton(CreditInquiryLogin2Activity.this);
                        option.setText(options.optString(j));
                        group.addView(option);
                    }
                    questionLayout.addView(group);
                    answerGroups.add(group);
                }
            }
        });
    }

    /**
     * Posts the chosen option of each question by its index (-1 for none). On success the SMS
     * step opens with the login name and the phone the centre sent back, and this screen finishes.
     */
    private void submitAnswers() {
        StringBuilder answers = new StringBuilder();
        for (RadioGroup group : answerGroups) {
            if (answers.length() > 0) {
                answers.append(',');
            }
            answers.append(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
        }
        showError("");
        showProgress();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("answers", answers.toString());
        HttpClientHolder.postForm(this, AppConfig.getInstance().getCreditAnswerUrl(), params, new ResponseListener() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                JSONObject results = msg.getResult() == null ? null : msg.getResult().optJSONObject("results");
                if (msg.getCode() != 1 || results == null) {
                    showError(TextUtils.isEmpty(msg.getDesc()) ? getString(R.string.gjj_friendly_error_toast) : msg.getDesc());
                    return;
                }
                Intent intent = new Intent(CreditInquiryLogin2Activity.this, CreditInquiryLogin2LevelActivity.class);
                intent.putExtra("PARAM_CURRENT_LOGIN_NAME", loginName);
                intent.putExtra("PARAM_CREDIT_LOGIN_PHONE_NUM", results.optString("mobileNo"));
                startActivity(intent);
                finish();
            }
        });
    }

    private void showError(String error) {
        TextView tip = (TextView) findViewById(R.id.credit_error_tip);
        tip.setText(error);
        tip.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
