/*
 * Edits the user's nickname, starting from the value passed in the launching intent. The field is
 * prefilled, and the confirm button turns active or greyed as the text becomes non-empty or empty.
 * Confirm trims and validates the text locally, then sends it to the server. Success stores the
 * nickname, posts NicknameChangedEvent so UserInfoActivity updates its label, and closes; a
 * duplicate-nickname error code gets its own message.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.busevents.NicknameChangedEvent;
import com.lormevio.common.EventBus;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.ActivityEvent;
import com.lormevio.util.AppHelper;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;

public class UserNicknameActivity extends FundsBaseActivity implements View.OnClickListener {

    private ImageView clearButton;
    private EditText nicknameEdit;
    private TextView confirmButton;
    private String originalNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_nickname);
        initToolbar();
        initViews();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // The key must match the one start writes; initViews prefills from this value, so it has
        // to be set before onCreate's initViews runs.
        originalNickname = intent.getStringExtra("PARAM_NICKNAME");
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_user_center_nickname_edit);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        clearButton = (ImageView) findViewById(R.id.nickname_clear);
        confirmButton = (TextView) findViewById(R.id.confirm);
        nicknameEdit = (EditText) findViewById(R.id.nickname);
        // With empty text, the confirm button is made unclickable and grey, so onClick never sees
        // an empty submission through it.
        nicknameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    confirmButton.setClickable(true);
                    confirmButton.setTextColor(ContextCompat.getColor(UserNicknameActivity.this,R.color.gjj_white));
                    confirmButton.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    confirmButton.setClickable(false);
                    confirmButton.setBackgroundResource(R.drawable.gjj_login_sendcode_disabled);
                    confirmButton.setTextColor(ContextCompat.getColor(UserNicknameActivity.this, R.color.gjj_login_sendcode_disabled_color));
                }
            }
        });
        // setText fires the watcher, so a prefilled field starts with confirm enabled; the cursor
        // is placed at the end.
        if (!TextUtils.isEmpty(originalNickname)) {
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setSelection(originalNickname.length());
        }
        setViewClickListeners(new View[]{clearButton, confirmButton});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_clear:
                nicknameEdit.setText("");
                break;
            case R.id.confirm:
                // 点击确定,修改昵称.
                String nickname = nicknameEdit.getText().toString().trim();
                if (validateNickname(nickname)) {
                    updateNickname(nickname);
                }
                break;
        }

    }

    /**
     * Offline, it only toasts. Otherwise a progress dialog covers the request, and both outcomes
     * dismiss it before anything else runs.
     */
    private void updateNickname(final String nickname) {
        if (!checkNetworkConnected()) {
            showToastRes(R.string.gjj_network_not_connected);
        } else {

            showProgressDialog(false);
            RetrofitManager.getInstance().create(UserApiService.class).updateUgcNickName(nickname)
                    .compose(RxSchedulers.ioToMain())
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ApiObserver<EmptyModel>(false) {

                        @Override
                        public void onSuccess(EmptyModel data, String msg) {
                            dismissProgress();
                            showToastRes(R.string.gjj_nickname_success);
                            AppHelper.saveUserString("LOCAL_USER_NICKNAME", nickname);
                            EventBus.getInstance().post(new NicknameChangedEvent(nickname));
                            // The screen closes only after a successful update; any failure keeps
                            // it open for another try.
                            finish();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            dismissProgress();
                            super.onFailure(errorCode,msg);
                            // 昵称重复
                            if (errorCode == -2230){
                                showToastRes(R.string.gjj_nickname_repeat);
                            }else {
                                showToastOrRes(msg, R.string.gjj_friendly_error_toast);
                            }

                        }

                    });
        }

    }

    /**
     * Checks run in order: unchanged from the original, empty, pattern, then AppHelper.countChars
     * between 4 and 20 inclusive. Only a value passing all of them returns true; each failure
     * shows one toast.
     */
    private boolean validateNickname(String nickname) {
        if (originalNickname.equals(nickname)) {
            showToast(getString(R.string.gjj_nickname_notchange));
        } else if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称!");
            nicknameEdit.requestFocus();
        } else if (!Validator.isValidPattern4(nickname)) {
            showToast("昵称格式不正确!");
            nicknameEdit.requestFocus();
        } else {
            int count = AppHelper.countChars(nickname);
            if(count < 4){
                showToast("请至少输入2个汉字或4个字符!");
                nicknameEdit.requestFocus();
            }else if (count > 20){
                showToast("昵称长度不能大于20个字符!");
                nicknameEdit.requestFocus();
            }else {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point used by UserInfoActivity; the extra is read back in readIntent.
     */
    public static void start(Context context, String nickname) {
        Intent intent = new Intent(context, UserNicknameActivity.class);
        intent.putExtra("PARAM_NICKNAME", nickname);
        context.startActivity(intent);
    }
}
