/*
 * Static checks and actions for an UpdateModel describing an available release. Every entry point
 * starts with isValidUpdate, so a null or incomplete model makes queries false and actions no-ops.
 * downloadUpdate hands the model to AppUpdateService, and isDownloaded reads the flag and cached
 * package that service leaves behind. checkUpdate decides when to show the caller's UpdateDialog.
 */
package com.lormevio.appcore;

import android.content.Context;
import android.content.Intent;

import com.lormevio.config.CacheConfig;
import com.lormevio.data.UpdateModel;
import com.lormevio.service.AppUpdateService;
import com.lormevio.ui.dialog.UpdateDialog;
import com.lormevio.util.AppUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.FileUtils;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.util.AppHelper;

import java.io.File;

public class AppUpdateHelper {

    /**
     * Needs content, url and appversion all non-blank; type is not checked here.
     */
    public static boolean isValidUpdate(UpdateModel updateModel) {
        return updateModel != null
                && StringUtil.isNoneBlank(updateModel.content, updateModel.url, updateModel.appversion);
    }

    public static void downloadUpdate(Context context, UpdateModel updateModel) {
        if (!isValidUpdate(updateModel))
            return;
        // AppUpdateService downloads the package, sets APK_DOWNLOAD_SUCCESS when it is complete
        // and offers the install.
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.setAction("ACTION_DOWNLOAD_FILE");
        intent.putExtra("APP_DOWNLOAD_UPDATE", updateModel);
        context.startService(intent);
    }

    /**
     * Also requires appversion to still compare as newer than the installed version name, so a
     * package left from an update already applied is not reported.
     */
    public static boolean isDownloaded(UpdateModel updateModel) {
        return isValidUpdate(updateModel)
                && PrefsUtil.getBoolean("APK_DOWNLOAD_SUCCESS")
                && FileUtils.isExistingPath(CacheConfig.getCachePath() + File.separator + "fund_update.apk")
                && AppUtils.isNewerVersion(AppUtils.getAppInfo().getVersionName(), updateModel.appversion);
    }

    public static void checkUpdate(Context context, UpdateModel updateModel, UpdateDialog dialog) {
        if (!isValidUpdate(updateModel) || context == null || dialog == null)
            return;

        // A forced update shows the dialog on every call and never writes CHECK_UPDATE_TIME.
        if (isForceUpdate(updateModel)) {
            dialog.show();  //强制升级每次都更新
        } else {  //非强制升级每天只更新一次
            String time = AppHelper.getUserString("CHECK_UPDATE_TIME");
            boolean overtime = true;
            if (!StringUtil.isBlank(time)) {
                String str = DateFormatter.getCurrentTime("yyyy-MM-dd");
                long ctime = DateFormatter.dateDiffMillis("yyyy-MM-dd", time, str);
                // Both dates use yyyy-MM-dd, so the gap is whole days. A stored date one day
                // earlier gives 86,400,000 / 86,400,000 = 1 and shows the dialog; the same date
                // gives 0 and skips it. With no stored date, overtime stays true.
                overtime = (ctime / (1000 * 60 * 60 * 24)) >= 1;
            }
            if (overtime) {
                dialog.show();
                AppHelper.saveUserString("CHECK_UPDATE_TIME", DateFormatter.getCurrentTime("yyyy-MM-dd"));
            }
        }
    }

    public static boolean isForceUpdate(UpdateModel updateModel) {
        return isValidUpdate(updateModel)
                && updateModel.type == 1
                && AppUtils.isNewerVersion(AppUtils.getAppInfo().getVersionName(), updateModel.appversion);
    }

    public static boolean isNewerVersion(UpdateModel updateModel) {
        return isValidUpdate(updateModel)
                && AppUtils.isNewerVersion(AppUtils.getAppInfo().getVersionName(), updateModel.appversion);
    }
}
