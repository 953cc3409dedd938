package com.lormevio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 提示账户数据可以更新，由调用方决定取消或更新。
 */
public class AccountUpdateDialog extends DialogFragment {

    private OnActionListener onActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("账户更新")
                .setMessage("您的账户数据可能已有变化，是否立即更新？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onActionListener != null) {
                            onActionListener.onCancel();
                        }
                    }
                })
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onActionListener != null) {
                            onActionListener.onConfirm();
                        }
                    }
                })
                .create();
    }

    public interface OnActionListener {
        void onCancel();

        void onConfirm();
    }
}
