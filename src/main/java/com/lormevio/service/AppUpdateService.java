/*
 * Downloads an update APK on the IntentService worker thread when it receives an
 * ACTION_DOWNLOAD_FILE intent carrying a valid UpdateModel, and installs the APK when
 * DownloadManager reports success. A preference flag is cleared when the download is queued; on
 * success it is set and the model's appversion is saved.
 */
package com.lormevio.service;

import android.app.IntentService;
import android.content.Intent;

import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.common.DownloadManager;
import com.lormevio.common.log.Logger;
import com.lormevio.data.UpdateModel;
import com.lormevio.util.AppUtils;
import com.lormevio.util.NetworkUtil;
import com.lormevio.util.PrefsUtil;

import java.io.File;

public class AppUpdateService extends IntentService implements DownloadManager.DownloadListener {

    private UpdateModel updateModel;
    /**
     * Static, and set in onCreate only when external cache storage is available; otherwise it
     * keeps its previous value, which is null in a fresh process.
     */
    public static String cacheDir;

    @Override
    public void onCreate() {
        super.onCreate();
        if(getExternalCacheDir() != null)
            cacheDir = getExternalCacheDir().getAbsolutePath();
    }

    public AppUpdateService() {
        super("AppUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "ACTION_DOWNLOAD_FILE".equals(intent.getAction())) {
            // Kept in a field because the success callback reads appversion from it later.
            updateModel = (UpdateModel) intent.getSerializableExtra("APP_DOWNLOAD_UPDATE");
            //调用URL网络请求开始下载APK
            if (AppUpdateHelper.isValidUpdate(updateModel)) {
                downloadApk(updateModel.url);
            }
        }
    }

    private void downloadApk(String url) {
        DownloadManager manager = DownloadManager.getInstance(this);
        manager.addListener(this);
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(url, cacheDir, "fund_update.apk");
        // Metered networks are allowed when type is 1 or when Wi-Fi is not connected; for example,
        // type 0 while on Wi-Fi gives false.
        request.setAllowedOverMetered(updateModel.type == 1 || !NetworkUtil.isWifiConnected())
                .setBufferSize(1024);
        manager.enqueue(request);
        PrefsUtil.putBoolean("APK_DOWNLOAD_SUCCESS", false);
    }

    @Override
    public void onDownloadSuccess() {
        Logger.info("新版本正在下载中");
        PrefsUtil.putBoolean("APK_DOWNLOAD_SUCCESS", true);
        PrefsUtil.putString("APK_DOWNLOAD_VERSION", updateModel != null ? updateModel.appversion : "");
        // Installs from the same cacheDir and file name that the request used.
        AppUtils.installApk(getApplicationContext(), new File(cacheDir, "fund_update.apk"));
    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadCancelled() {

    }
}
