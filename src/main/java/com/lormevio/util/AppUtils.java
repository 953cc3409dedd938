package com.lormevio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.lormevio.common.log.Logger;
import com.lormevio.funds.LormevioFund;

import java.io.File;

public class AppUtils {

    public static AppInfo getAppInfo() {
        PackageManager pm = LormevioFund.getAppContext().getPackageManager();
        AppInfo ai = null;
        try {
            PackageInfo pi = pm.getPackageInfo(LormevioFund.getAppContext().getPackageName(), 0);
            ApplicationInfo ai2 = pi.applicationInfo;
            ai = new AppInfo(ai2.loadLabel(pm).toString(), ai2.loadIcon(pm), pi.packageName, ai2.sourceDir, pi.versionName, pi.versionCode);
        } catch (PackageManager.NameNotFoundException nnfe) {
            ai = new AppInfo();
        }

        return ai;
    }

    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        if (StringUtil.isBlank(oldVersion) || StringUtil.isBlank(newVersion)) {
            return false;
        }
        String[] oldVersionParts = oldVersion.trim().split("\\.");
        String[] newVersionParts = newVersion.trim().split("\\.");
        int result = 0;
        for (int i = 0; i < Math.max(oldVersionParts.length, newVersionParts.length); i++) {
            int oldVersionInt = i < oldVersionParts.length ? NumberUtil.parseInt(oldVersionParts[i]) : 0;
            int newVersionInt = i < newVersionParts.length ? NumberUtil.parseInt(newVersionParts[i]) : 0;
            if (oldVersionInt == -1 || newVersionInt == -1) {
                return false;
            } else if (result == 0) {
                result = newVersionInt - oldVersionInt;
            }
        }
        return result > 0;
    }

    public static Intent buildInstallIntent(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        } else if (file.isFile()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, getFileProviderAuthority(), file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        }

        return null;
    }

    public static void installApk(Context context, File file) {
        Intent intent = buildInstallIntent(context, file);
        if (intent != null)
            context.startActivity(intent);
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static String getFileProviderAuthority() {
        String pkg = AppUtils.getAppInfo().getPackageName2();
        if (StringUtil.isBlank(pkg)) {
            return "com.fund.app.fileprovider";
        } else {
            return pkg + ".fileprovider";
        }
    }

    public static Resources getResources2() {
        return LormevioFund.getAppContext().getResources();
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return getResources2().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics2().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics2().heightPixels;
    }

    public static boolean startFundActivity(Activity fromActivity, String toActivity, String params) {
        boolean success = false;
        try {
            Intent intent = new Intent();
            intent.setClassName(fromActivity.getPackageName(), "com.lormevio.funds." + toActivity);
            intent.putExtra("API_PARAMS", params);
            fromActivity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            Logger.exception(e);
            success = false;
        }

        return success;
    }

    public static class AppInfo {
        private String appName;
        private Drawable icon;
        private String packageName;
        private String sourceDir;
        private String versionName;
        private int versionCode;

        public String getAppName() {
            return appName;
        }

        public String getPackageName2() {
            return packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        private AppInfo() {
            appName = "";
            icon = null;
            packageName = "";
            sourceDir = "";
            versionName = "";
            versionCode = 0;
        }

        private AppInfo(String appName, Drawable icon, String packageName, String sourceDir, String versionName, int versionCode) {
            this.appName = appName;
            this.icon = icon;
            this.packageName = packageName;
            this.sourceDir = sourceDir;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }
    }
}
