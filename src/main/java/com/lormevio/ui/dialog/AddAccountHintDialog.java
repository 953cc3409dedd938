package com.lormevio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 添加账户多次失败后的填写提示。
 */
public class AddAccountHintDialog extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, "AddAccountHintDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("添加失败")
                .setMessage("请确认所选城市和登录方式正确，账号、密码与公积金中心官网一致。")
                .setPositiveButton("我知道了", null)
                .create();
    }
}
