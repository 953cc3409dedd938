/*
 * A base screen class for the funds screens. onCreate reads the launch intent through the
 * readIntent hook, records the screen in a static stack shared by every instance, registers with
 * the EventBus and, unless isSwipeBackEnabled says no, attaches a left-edge swipe gesture.
 * onDestroy undoes the stack and EventBus steps and closes any progress dialog. When the stack
 * empties, popActivity may run the onAllActivitiesClosed hook. Subclasses get helpers for toasts,
 * a reused progress dialog, click wiring through onClick, starting other screens and reading
 * intent extras.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.belnorex.yysharelib.ShareActions;
import com.lormevio.common.EventBus;
import com.lormevio.common.log.Logger;
import com.lormevio.util.AppHelper;
import com.lormevio.util.NetworkUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.LinkedList;

public class FundsBaseActivity extends com.lormevio.rx.rxlife.components.RxLifeActivity
        implements View.OnClickListener {
    /**
     * Both point at this instance from onCreate onward and are null before it.
     */
    protected Activity activity;
    protected Context context;
    /**
     * True between onStop and the next onStart.
     */
    private boolean stopped = false;
    /**
     * Cleared in onCreate and set in onDestroy; isDestroyed combines it with isFinishing.
     */
    private boolean destroyed = false;
    /**
     * Created on the first showProgressDialog call and reused after that, so the cancelable choice
     * made on that first call sticks for later calls.
     */
    private Dialog progressDialog;
    /**
     * Shared by all instances of every subclass, in order from least to most recently pushed; each
     * activity stays referenced here until its onDestroy pops it.
     */
    private static LinkedList<Activity> activityStack = new LinkedList<>();
    /**
     * Read only when the stack becomes empty: if set, the exit hook runs; if clear, that one run
     * is skipped and the flag is set again.
     */
    private static boolean skipExitHook;
    /**
     * Raised in onResume and lowered in onPause across all instances, so it counts screens between
     * those two callbacks.
     */
    private static int resumedCount;

    public FundsBaseActivity() {
    }

    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent; onPause sends the matching report.
        MobclickAgent.onResume(this);
        ++resumedCount;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // Every toolbar passed in gets the home-as-up indicator turned on.
        super.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public void setTitle(CharSequence title) {
        // Does not call super, so with no action bar the title is dropped and the window title is
        // left unchanged.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == 16908332) {
            // Finishing leads to onDestroy, which pops this screen from the stack.
            this.finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    protected void onStart() {
        super.onStart();
        this.stopped = false;
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        --resumedCount;
    }

    protected void onNewIntent(Intent intent) {
        // readIntent is not called here, so extras on an intent delivered to a running instance
        // are not read.
        super.onNewIntent(intent);
    }

    protected void onStop() {
        super.onStop();
        this.stopped = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.context = this;
        // Logs the concrete subclass name, not this base class.
        Logger.info(this.getClass().getSimpleName());
        if (this.getIntent() != null) {
            // Runs before the subclass's own onCreate code after super, so subclass fields filled
            // from extras are ready when it builds its layout.
            this.readIntent(this.getIntent());
        }

        this.destroyed = false;
        pushActivity(this);
        EventBus.getInstance().register(this);
        // Checked after readIntent, so a subclass can base the choice on intent data.
        if (this.isSwipeBackEnabled()) {
            this.setupSwipeBack();
        }

    }

    protected void onDestroy() {
        this.destroyed = true;
        // Popped before super.onDestroy, so the exit hook can run while this screen is still
        // tearing down.
        popActivity(this);
        super.onDestroy();
        // Closes the dialog so it is not left showing over a destroyed screen.
        this.dismissProgress();
        EventBus.getInstance().unregister(this);
    }

    private void setupSwipeBack() {
        // Both colours come from the same resource.
        int edgeColor = this.getResources().getColor(R.color.gjj_text_blue);
        int scrimColor = this.getResources().getColor(R.color.gjj_text_blue);
        com.r0adkll.slidr.Slidr.attach(this, (new com.r0adkll.slidr.model.SlidrConfig.Builder()).primaryColor(edgeColor).secondaryColor(scrimColor).position(com.r0adkll.slidr.model.SlidrPosition.LEFT).velocityThreshold(2400.0F).distanceThreshold(0.25F).edge(true).touchSize((float) AppHelper.dpToPx(this, 50.0F)).build());
    }

    protected void readIntent(Intent data) {
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public static synchronized void pushActivity(Activity activity) {
        // Removing first keeps one entry per activity and moves a repeat push to the end.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public boolean isActivityInStack(String activityClass) {
        // Matches a substring of the whole list's text, built from each entry's toString. A
        // partial name therefore matches, and so does any entry whose text merely contains the
        // given string.
        return activityStack.toString().contains(activityClass);
    }

    public static synchronized void popActivity(Activity activity) {
        activityStack.remove(activity);
        // Example: with the flag set, closing the last screen runs onAllActivitiesClosed. With it
        // clear, nothing runs; the flag is set, so the next time the stack empties, the hook runs.
        if (activityStack.isEmpty()) {
            if (skipExitHook) {
                onAllActivitiesClosed(activity.getApplicationContext());
            } else {
                skipExitHook = true;
            }
        }

    }

    /**
     * Static, so a same-named method in a subclass does not replace the call made from
     * popActivity.
     */
    public static void onAllActivitiesClosed(Context context) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press of the key code tested here is consumed without reaching super; every other
        // key goes to super.
        return keyCode == 82 && event.isLongPress() || super.onKeyDown(keyCode, event);
    }

    public boolean isDestroyed() {
        // Also true once finish has been called, before onDestroy runs.
        return this.destroyed || this.isFinishing();
    }

    protected void showToast(String msg) {
        // Blank messages show nothing.
        if (!StringUtil.isBlank(msg)) {
            Toast.makeText(this, msg, 0).show();
        }

    }

    /**
     * Hands a QQ or Weibo share's answer to the user. Share codes 0, 1 and 2 map to success, cancel
     * and failure toasts; any other code shows nothing.
     */
    protected void showShareResult(int requestCode, int resultCode, Intent data) {
        ShareActions.handleShareResult(requestCode, resultCode, data, new ShareActions.ShareResultListener() {
            @Override
            public void onShareResult(int platform, int code) {
                // The platform argument is ignored, so each platform gets the same text.
                switch (code) {
                    case 0:
                        showToast("分享成功");
                        break;
                    case 1:
                        showToast("分享取消");
                        break;
                    case 2:
                        showToast("分享失敗");
                        break;
                }
            }
        });
    }

    protected void showToastOrFallback(String defaultMsg, String fallbackMsg) {
        // Shows the first non-blank message; if both are blank, nothing is shown.
        if (!StringUtil.isBlank(defaultMsg)) {
            Toast.makeText(this, defaultMsg, 0).show();
        } else if (!StringUtil.isBlank(fallbackMsg)) {
            Toast.makeText(this, fallbackMsg, 0).show();
        }

    }

    protected void showErrorToast(String msg) {
        // A blank message falls back to the generic error string, so some toast always appears.
        this.showToastOrRes(msg, R.string.gjj_friendly_error_toast);
    }

    protected void showToastRes(int id) {
        Toast.makeText(this, id, 0).show();
    }

    protected void showToastOrRes(String msg, int id) {
        // Unlike showToastOrFallback, this always shows a toast.
        if (!StringUtil.isBlank(msg)) {
            Toast.makeText(this, msg, 0).show();
        } else {
            Toast.makeText(this, id, 0).show();
        }

    }

    protected void showProgress() {
        // Asks for a cancelable dialog, but that only takes effect if the dialog does not exist
        // yet.
        this.showProgressDialog(true);
    }

    protected void showProgressDialog(boolean isCancelAble) {
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(this, R.style.gjjProgressDialog);
            this.progressDialog.setCancelable(isCancelAble);
            this.progressDialog.setContentView(R.layout.progress_dialog_content);
        }

        // Skips show when the dialog is already up, so repeated calls do not stack windows.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    protected void dismissProgress() {
        // Does nothing before the first showProgressDialog call; the instance is kept for reuse.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    protected boolean checkNetworkConnected() {
        boolean result;
        if (NetworkUtil.isNetworkConnected()) {
            result = true;
        } else {
            // Callers can stop their request on false; the user has already been told why.
            this.showToast(this.getString(R.string.gjj_network_not_connected));
            result = false;
        }

        return result;
    }

    /**
     * Empty by default; the views wired by setClickListeners and setViewClickListeners call this,
     * so subclasses override it and switch on the view.
     */
    public void onClick(View v) {
    }

    protected void setClickListeners(int... ids) {

        for (int id : ids) {
            // Zero ids are skipped and ids with no view in the current layout are ignored, so call
            // this after setContentView.
            if (id != 0) {
                View v = this.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }

    }

    protected void setViewClickListeners(View... views) {
        for (View view : views) {
            // Null views are skipped.
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

    }

    protected void openActivity(Class<? extends Activity> cls) {
        this.startActivity(new Intent(this, cls));
    }

    protected void openActivityNewTask(Class<? extends Activity> cls, boolean finishThis) {
        Intent intent = new Intent(this, cls);
        // Replaces any flags with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        if (finishThis) {
            this.finish();
        }

    }

    protected void openActivityOptionalFinish(Class<? extends Activity> cls, boolean finishThis) {
        // Passes a null bundle, so the new screen gets no extras.
        this.openActivityWithBundle(cls, (Bundle) null, finishThis);
    }

    protected void openActivityWithBundle(Class<? extends Activity> cls, Bundle bundle, boolean finishThis) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Starts the next screen before finishing, so this one closes only after the launch
        // request is made.
        this.startActivity(intent);
        if (finishThis) {
            this.finish();
        }

    }

    protected void openIntent(Intent intent, boolean finishThis) {
        this.startActivity(intent);
        if (finishThis) {
            this.finish();
        }

    }

    protected void finishWithResult() {
        // Sends the same result code as finishWithBundle, but with an extra-free intent.
        this.setResult(-1, new Intent());
        this.finish();
    }

    protected void finishWithBundle(Bundle bundle) {
        Intent data = new Intent();
        data.putExtras(bundle);
        this.setResult(-1, data);
        this.finish();
    }

    protected String getStringExtraOrDefault(String key, String defaultValue) {
        String value = defaultValue;
        Intent intent = this.getIntent();
        if (intent != null) {
            String intentValue = intent.getStringExtra(key);
            // A missing key or a value that StringUtil.isBlank rejects leaves the default in
            // place.
            if (!StringUtil.isBlank(intentValue)) {
                value = intentValue;
            }
        }

        return value;
    }

    protected <T> T getSerializableExtraOrDefault(String key, T defaultValue) {
        T value = defaultValue;
        Intent intent = this.getIntent();
        if (intent != null) {
            Serializable intentValue = intent.getSerializableExtra(key);
            if (intentValue != null) {
                // Unchecked cast: because of erasure, a value of the wrong type passes here and
                // fails with ClassCastException where the caller assigns it.
                value = (T) intentValue;
            }
        }

        return value;
    }

    protected <T> T getSerializableExtra(String key) {
        // Returns null when the key is absent.
        return this.getSerializableExtraOrDefault(key, (T) null);
    }

    static {
        // Starts set, so the first time the stack empties, onAllActivitiesClosed runs.
        skipExitHook = true;
        resumedCount = 0;
    }
}
