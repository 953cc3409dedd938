/*
 * Shows the installed app version and, from an update record cached in preferences under
 * "APP_UPDATE_INFO", the latest known version, with a red dot badge when that record is newer.
 * onCreate inflates the layout, sets up the toolbar, binds the views, fills in the version text
 * and then registers clicks for the check-update panel and the rating item. A check-update click
 * opens the update dialog unless a download is running, clears the badge and posts an EmptyEvent
 * on the event bus. The updateInfo that showVersionInfo loads is reused by showUpdateDialog, so
 * the view setup must run first.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.busevents.EmptyEvent;
import com.lormevio.common.DownloadManager;
import com.lormevio.common.EventBus;
import com.lormevio.data.UpdateModel;
import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PrefsUtil;
import com.gjj.sbgj.R;

public class AboutActivity extends FundsBaseActivity {

    private TextView logoVersionText; /** logo版本号 **/
    private TextView latestVersionText; /** 最新版本 **/
    private SimpleBadgeTextView latestVersionTitle; /** 最新版本标题 **/

    private UpdateModel updateInfo;     /** 更新信息对象 **/
    private UpdateDialog updateDialog;  /** 最新版本对话框 **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initToolbar();
        // initViews must come before showVersionInfo, because showVersionInfo writes into the
        // fields it assigns.
        initViews();
        showVersionInfo();
        setClickListeners(R.id.panel_check_update, R.id.tv_score);
    }

    //-------------------------------------------  private methods ---------------------------------------------------------

    /** 初始化标题栏 **/
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_user_center_about);
        setSupportActionBar(toolbar);
    }

    /** 初始化视图控件 **/
    private void initViews() {
        logoVersionText = (TextView) findViewById(R.id.tv_logo_version);
        latestVersionText = (TextView) findViewById(R.id.tv_latest_version);
        latestVersionTitle = (SimpleBadgeTextView) findViewById(R.id.tv_latest_version_title);
    }

    /** 显示最新版本信息 **/
    private void showVersionInfo() {
        logoVersionText.setText(getString(R.string.app_version, AppUtils.getAppInfo().getVersionName()));
        // 判断当前版本
        updateInfo = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        // updateInfo.appversion is read only when AppUpdateHelper.isNewerVersion accepts the
        // cached record; otherwise both labels show the installed version name.
        if(AppUpdateHelper.isNewerVersion(updateInfo)) {
            latestVersionText.setText(getString(R.string.app_version, updateInfo.appversion));
            // Tunes the badge radius, offset and colour, then shows it as a plain dot with no
            // count.
            latestVersionTitle.setExtraRadius(-4f)
                    .setOffset(-9f, 6f)
                    .setBadgeColor(ContextCompat.getColor(this, R.color.red_ff3333))
                    .showDot();
        }else{
            latestVersionText.setText(getString(R.string.app_version, AppUtils.getAppInfo().getVersionName()));
        }
    }

    //-------------------------------------------  private methods end ---------------------------------------------------------

    //---------------------------------------------  onClick events  ---------------------------------------------------------

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.panel_check_update:
                showUpdateDialog();
                // The badge is hidden on every click of the panel, even when no dialog opens, and
                // the EmptyEvent goes to whatever bus subscribers listen for it.
                latestVersionTitle.hide();
                EventBus.getInstance().post(new EmptyEvent());
                break;
            case R.id.tv_score:
                // When no app can handle the link, a toast says that no app market is installed.
                if (!CommonUtils.openUrlExternally(this, "")) {
                    showToast("未安装应用市场!");
                }
                break;
        }
    }

    /**
     * Function :显示版本升级对话框[显示判断是否有新版本]
     */
    private void showUpdateDialog() {
        // A running download takes precedence: only a toast is shown and the dialog is never
        // opened, whatever updateInfo holds.
        if(DownloadManager.getInstance(this)
                .isDownloading()){
            showToast("");

        }else if(AppUpdateHelper.isNewerVersion(updateInfo)) {
            // The dialog is built once with updateInfo and reused on later clicks, so it keeps the
            // record it was first created with.
            if (updateDialog == null) {
                updateDialog = new UpdateDialog(this, updateInfo);
            }
            updateDialog.show();
        }
    }


    //-----------------------------------------------  onClick events end ---------------------------------------------------------

}
