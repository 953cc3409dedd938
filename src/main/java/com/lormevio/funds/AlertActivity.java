package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.util.CommonUtils;
import com.gjj.sbgj.R;

/**
 * Screen that asks the user to turn on notifications through system settings.
 */
public class AlertActivity extends FundsBaseActivity {

    private TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        initToolbar();
        bindOpenButton();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_account_alert));
        setSupportActionBar(toolbar);
    }

    private void bindOpenButton() {
        openButton = (TextView) findViewById(R.id.tv_open);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the general system settings screen, not this app's notification page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs when the user comes back from settings. If notifications are now on, it moves to the
     * notification screen and closes this one. Otherwise it starts a fresh copy of this screen in
     * place of the current one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        boolean enabled = CommonUtils.areNotificationsEnabled(AlertActivity.this);
        if (enabled) {
            openActivity(NotificationActivity.class);
            finish();
        } else {
            openActivity(AlertActivity.class);
            finish();
        }
    }
}
