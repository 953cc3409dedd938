package com.lormevio.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.data.UpdateModel;

/**
 * 版本升级对话框：显示新版本说明，确认后下载安装包；强制升级时不能取消。
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(final Context context, final UpdateModel updateModel) {
        super(context);
        setTitle("发现新版本 " + updateModel.appversion);
        setMessage(updateModel.content);
        setButton(BUTTON_POSITIVE, "立即更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUpdateHelper.downloadUpdate(context, updateModel);
            }
        });
        if (AppUpdateHelper.isForceUpdate(updateModel)) {
            setCancelable(false);
        } else {
            setButton(BUTTON_NEGATIVE, "以后再说", (OnClickListener) null);
        }
    }
}
