/*
 * A developer-options screen that lets a tester pick the server base URL, switch network-log
 * printing flags, wipe the app's shared preferences or cache directory, and open a typed link in
 * LoanWebActivity. Each choice is written straight into AppConfig.URL or PrefsUtil, so the screen
 * holds no state beyond its views. On open, loadSettings reads the saved domain and flags back
 * into the widgets. Any domain change goes through applyDomain, which logs the user out first if
 * they are signed in and then saves the new URL under DOMAIN_FOR_DEBUG.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.FileUtils;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.util.Validator;
import com.gjj.sbgj.R;


/**
 * The radio-group callback is implemented by the activity itself; view clicks also arrive in this
 * class's onClick, registered through setOnClickListener(this) and setClickListeners.
 */
public class DebugActivity extends FundsBaseActivity implements RadioGroup.OnCheckedChangeListener {

    //切换服务器环境相关属性
    private AppCompatRadioButton releaseRadio, debugRadio, customRadio;
    /**
     * Editable only while the custom radio is checked; onCheckedChanged enables or disables it
     * together with confirmButton.
     */
    private AutoCompleteTextView domainInput;
    private Button confirmButton;

    /**
     * Each toggle mirrors one boolean preference, and its setter keeps the check state, the icon
     * and the stored value in step.
     */
    private CheckedTextView requestHeaderToggle, responseHeaderToggle, disableLogToggle;
    private EditText linkInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initToolbar();

        // The listener is attached before loadSettings checks a radio, so that check reaches
        // onCheckedChanged; if AppConfig.URL does not already hold that preset, the listener
        // rewrites it and runs applyDomain.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_domain_host);
        radioGroup.setOnCheckedChangeListener(this);

        releaseRadio = (AppCompatRadioButton) findViewById(R.id.rb_domain_release);
        debugRadio = (AppCompatRadioButton) findViewById(R.id.rb_domain_debug);
        customRadio = (AppCompatRadioButton) findViewById(R.id.rb_domain_custom);


        domainInput = (AutoCompleteTextView) findViewById(R.id.tv_domain_input);
        confirmButton = (Button) findViewById(R.id.btn_host_confirm);

        requestHeaderToggle = ((CheckedTextView) findViewById(R.id.ctv_request_header));
        requestHeaderToggle.setOnClickListener(this);

        responseHeaderToggle = ((CheckedTextView) findViewById(R.id.ctv_response_header));
        responseHeaderToggle.setOnClickListener(this);

        disableLogToggle = ((CheckedTextView) findViewById(R.id.ctv_disable_log));
        disableLogToggle.setOnClickListener(this);

        findViewById(R.id.btn_go).setOnClickListener(this);
        linkInput = (EditText) findViewById(R.id.et_link_content);

        // Must run after every findViewById above, because it and the radio callback it triggers
        // use domainInput, confirmButton and all three toggles.
        loadSettings();

        setClickListeners(new int[]{R.id.btn_host_confirm, R.id.btn_clean_sp, R.id.btn_clean_cache});

    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("开发者选项");
        setSupportActionBar(toolbar);
    }

    private void loadSettings() {
        // With no saved domain this falls back to the debug preset, so a fresh install opens with
        // the debug radio checked.
        String domain = PrefsUtil.getString("DOMAIN_FOR_DEBUG", "http://debug.funds.example");
        domainInput.setHint("当前域名：" + domain);

        // A saved value equal to neither preset selects the custom radio; for example, a
        // previously confirmed custom domain lands here.
        if ("https://release.funds.example".equals(domain)) {
            releaseRadio.setChecked(true);
        } else if ("http://debug.funds.example".equals(domain)) {
            debugRadio.setChecked(true);
        } else {
            customRadio.setChecked(true);
        }

        // Each setter also writes the value back to PrefsUtil, so loading rewrites the same three
        // flags unchanged.
        setRequestHeaderPrint(PrefsUtil.getBoolean("PRINT_REQUEST_HEADER"));
        setResponseHeaderPrint(PrefsUtil.getBoolean("PRINT_RESPONSE_HEADER"));
        setInterceptorLogDisabled(PrefsUtil.getBoolean("INTERCEPTOR_LOG_DISABLE"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_host_confirm:
                confirmDomain();
                break;

            case R.id.btn_clean_sp:
                // The helper deletes the shared_prefs folder, and the toast reports whether that
                // deletion returned true.
                if (isSharedPrefsPresent()) {
                    showToast("清除sp成功");
                } else {
                    showToast("清除sp失败");
                }

                break;

            case R.id.btn_clean_cache:
                // Same pattern for the cache directory: the toast reflects the delete result.
                if (isCachePresent()) {
                    showToast("清除cache成功");
                } else {
                    showToast("清除cache失败");
                }
                break;

            // Turning either header print on or off always clears the disable-log flag, so header
            // printing and disabled logging are never both left on by this path.
            case R.id.ctv_request_header:
                requestHeaderToggle.toggle();
                setRequestHeaderPrint(requestHeaderToggle.isChecked());
                setInterceptorLogDisabled(false);
                break;

            case R.id.ctv_response_header:
                responseHeaderToggle.toggle();
                setResponseHeaderPrint(responseHeaderToggle.isChecked());
                setInterceptorLogDisabled(false);
                break;

            // The reverse rule: changing the disable-log toggle in either direction switches both
            // header-print flags off.
            case R.id.ctv_disable_log:
                disableLogToggle.toggle();
                setInterceptorLogDisabled(disableLogToggle.isChecked());
                setRequestHeaderPrint(false);
                setResponseHeaderPrint(false);
                break;

            case R.id.btn_go:
                // Trimmed and lower-cased as a whole, so any upper-case letters in the path or
                // query are folded too; a blank entry shows a toast and returns without launching.
                String link = linkInput.getText().toString().trim().toLowerCase();
                if (StringUtil.isBlank(link)) {
                    showToast("请输入链接地址");
                    return;
                }

                LoanWebActivity.launch(this, "", link);
                break;
        }

    }

    /**
     * The three setters share one shape: set the check, swap the left icon, then persist under the
     * matching preference key.
     */
    private void setRequestHeaderPrint(boolean shouldPrint) {
        requestHeaderToggle.setChecked(shouldPrint);
        applyCheckDrawable(requestHeaderToggle, shouldPrint);

        PrefsUtil.putBoolean("PRINT_REQUEST_HEADER", shouldPrint);
    }

    private void setResponseHeaderPrint(boolean shouldPrint) {
        responseHeaderToggle.setChecked(shouldPrint);
        applyCheckDrawable(responseHeaderToggle, shouldPrint);

        PrefsUtil.putBoolean("PRINT_RESPONSE_HEADER", shouldPrint);
    }

    private void setInterceptorLogDisabled(boolean disabled) {
        disableLogToggle.setChecked(disabled);
        applyCheckDrawable(disableLogToggle, disabled);

        PrefsUtil.putBoolean("INTERCEPTOR_LOG_DISABLE", disabled);
    }

    /**
     * Only the left compound drawable is set; the zeros clear the top, right and bottom drawables.
     */
    private void applyCheckDrawable(TextView textView, boolean checked) {
        if (checked) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_multi_checkbox_checked, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_multi_checkbox_unchecked, 0, 0, 0);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The preset branches act only when AppConfig.URL differs, so re-selecting the current
        // preset does not log the user out again; they also lock the custom input.
        switch (checkedId) {
            case R.id.rb_domain_debug:
                if (!"http://debug.funds.example".equals(AppConfig.URL)) {
                    AppConfig.URL = "http://debug.funds.example";
                    applyDomain();
                    domainInput.setEnabled(false);
                    confirmButton.setEnabled(false);
                }
                break;

            case R.id.rb_domain_release:
                if (!"https://release.funds.example".equals(AppConfig.URL)) {
                    AppConfig.URL = "https://release.funds.example";
                    applyDomain();
                    domainInput.setEnabled(false);
                    confirmButton.setEnabled(false);
                }
                break;

            // Selecting custom only unlocks the input; AppConfig.URL stays as it is until
            // confirmDomain accepts a new value.
            case R.id.rb_domain_custom:
                domainInput.setEnabled(true);
                confirmButton.setEnabled(true);
                break;
        }
    }

    private void confirmDomain() {
        // Clears any earlier error so that a valid entry does not keep showing the old message.
        domainInput.setError(null);
        String domain = domainInput.getText().toString();
        if (StringUtil.isBlank(domain)) {
            domainInput.setError("请输入域名");
        } else if (!isValidDomain(domain)) {
            domainInput.setError("请合法的域名或IP");
        } else if (!domain.equalsIgnoreCase(AppConfig.URL)) {
            AppConfig.URL = domain;

            applyDomain();
        }
    }

    /**
     * 退出当前账户
     */

    private void exitAccount() {
        // Clears the stored account, then the saved phone, then notifies in-process subscribers
        // through the EventBus and other components through the broadcast.
        UserInfoActivity.clearAccountInfo();
        Validator.clearSavedPhone();
        EventBus.getInstance().post(new LogoutEvent());

        Intent i = new Intent("com.lormevio.push.ACCOUT_EXIT");
        // Setting the package limits delivery of this broadcast to receivers inside this app.
        i.setPackage(getPackageName());
        sendBroadcast(i);   //通知首页其他页面退出相关账户信息
    }

    private void applyDomain() {
        // A signed-in session is ended before the switch, and the toast asks the user to sign in
        // again.
        if (AppHelper.isLoggedIn(this)) {
            exitAccount();
            showToast("请重新登录");
        }

        domainInput.setHint("当前域名：" + AppConfig.URL);
        // Saved under the same key that loadSettings reads, so the choice survives reopening this
        // screen.
        PrefsUtil.putString("DOMAIN_FOR_DEBUG", AppConfig.URL);
    }

    private boolean isSharedPrefsPresent() {
        // The app's own data folder; the result is whatever deleteDirectory reports, so "present"
        // here means the delete succeeded.
        String fileUrl = getApplicationInfo().dataDir + "/shared_prefs";
        boolean isSharedPrefsPresent = FileUtils.deleteDirectory(fileUrl);
        return isSharedPrefsPresent;
    }

    private boolean isCachePresent() {
        // The app's cache directory path; the return value is the deletion result, as with the
        // shared_prefs helper.
        String fileUrl = getCacheDir().getAbsolutePath();
        boolean isCachePresent = FileUtils.deleteDirectory(fileUrl);

        return isCachePresent;
    }

    private boolean isValidDomain(String domain) {
        return !StringUtil.isBlank(domain) && (domain.startsWith("http://") || domain.startsWith("https://") || domain.startsWith("ws://"));
    }
}
