/*
 * A dialog fragment that offers two choices: log out, or go to the set-password screen. Logging
 * out clears the stored account info, posts a LogoutEvent on the app's event bus, sends the
 * account-exit broadcast to this app's package, and then dismisses the dialog and finishes the
 * host activity. Setting a password starts SetPwdActivity with 1 and only dismisses the dialog.
 * showDialog shows it under a fixed tag.
 */
package com.lormevio.funds;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lormevio.busevents.LogoutEvent;
import com.lormevio.common.EventBus;
import com.gjj.sbgj.R;

public class RemindSetpwdFragment extends BaseLoginFragment implements View.OnClickListener {

  private TextView exitView;
  private TextView setPwdView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getDialog() is used without a null check, so this fragment has to be shown as a dialog.
    setupWindow();
    View rootView = inflater.inflate(R.layout.remind_setpwd, container, false);
    exitView = rootView.findViewById(R.id.tv_exit);
    exitView.setOnClickListener(this);
    setPwdView = rootView.findViewById(R.id.tv_setPwd);
    setPwdView.setOnClickListener(this);
    return rootView;
  }

  private void setupWindow() {
    Dialog dialog = getDialog();
    Window window = dialog.getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.dialogEnter);
      window.setBackgroundDrawableResource(R.color.gjj_transparent);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_exit:
        UserInfoActivity.clearAccountInfo();
        EventBus.getInstance().post(new LogoutEvent());
        Intent pushIntent = new Intent("com.lormevio.push.ACCOUT_EXIT");
        // setPackage limits the broadcast to receivers inside this app.
        pushIntent.setPackage(LormevioFund.getAppContext().getPackageName());
        LormevioFund.getAppContext().sendBroadcast(pushIntent);
        dismiss();
        getActivity().finish();
        break;
      case R.id.tv_setPwd:
        startActivity(SetPwdActivity.newIntent(getContext(), 1));
        dismiss();
        break;
    }
  }

  /**
   * Any fragment already under the LoginDialogFragment tag is removed in the same transaction that
   * shows this one under that tag, so only one stays attached.
   */
  public static void showDialog(FragmentManager manager) {
    FragmentTransaction transaction = manager.beginTransaction();
    Fragment fragment = manager.findFragmentByTag("LoginDialogFragment");
    if (fragment != null) {
      transaction.remove(fragment);
    }
    RemindSetpwdFragment remindSetpwdFragment = new RemindSetpwdFragment();
    remindSetpwdFragment.show(transaction, "LoginDialogFragment");
  }
}
