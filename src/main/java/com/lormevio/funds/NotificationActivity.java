/*
 * Lets the user switch a monthly reminder on or off and pick its day (1 to 28) and hour, then
 * schedules it with AlarmManager as a broadcast to DateChangeReceiver. onCreate builds the wheels,
 * and restoreRemindState then loads the saved positions and switch state from PrefsUtil under
 * REMIND_DAY, REMIND_HOUR and IS_OPEN and attaches the switch listener. Confirming saves the wheel
 * positions and schedules the alarm; switching off deletes them and cancels it. Both scheduling
 * methods and cancelRemindAlarm build the same intent with request code 0, so each reschedule or
 * cancel replaces the one pending reminder.
 */
package com.lormevio.funds;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.receiver.DateChangeReceiver;
import com.lormevio.ui.SlideSwitch;
import com.lormevio.ui.customview.WheelView;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.PrefsUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationActivity extends FundsBaseActivity {
	private SlideSwitch slideSwitch;//提醒开关
	private TextView insureTv;
	private WheelView dayWheel, hourWheel;//选择的提醒日，时
	private List<String>dayList = null;
	private List<String>hourList = null;
	private AlertDialog remindDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		initToolbar();
		initViews();
		restoreRemindState();
	}

	private void initToolbar(){
		Toolbar toolbar_login = (Toolbar) findViewById(R.id.toolbar);
		toolbar_login.setTitle(getString(R.string.gjj_account_alert));
		setSupportActionBar(toolbar_login);
	}

	private void initViews() {
		slideSwitch = (SlideSwitch) findViewById(R.id.ss_switch);
		insureTv = (TextView) findViewById(R.id.tv_insure);
		dayWheel = (WheelView) findViewById(R.id.wv_data);
		dayList = new ArrayList<String>();
		// Capped at 28 so the chosen day exists in every month and setting DAY_OF_MONTH never
		// rolls into the next month.
		for (int i = 1; i <= 28; i++) {
			dayList.add(String.valueOf(i));
		}
		dayWheel.setItems(dayList);
		hourWheel = (WheelView) findViewById(R.id.wv_hour);
		hourList = new ArrayList<String>();
		for (int i = 0; i <= 23; i++) {
			hourList.add(String.valueOf(i)+":00");
		}
		hourWheel.setItems(hourList);
		setClickListeners(R.id.tv_insure);
	}

	private void restoreRemindState(){
		// The stored values are wheel positions, not days, and -1 means nothing was saved. The
		// defaults are position 26 (day 27) and position 17 (17:00).
		if (PrefsUtil.getInt("REMIND_DAY", -1) != -1){
			dayWheel.setCurrentPos(PrefsUtil.getInt("REMIND_DAY"));
		}else {
			dayWheel.setCurrentPos(26);
		}
		if (PrefsUtil.getInt("REMIND_HOUR", -1) != -1){
			hourWheel.setCurrentPos(PrefsUtil.getInt("REMIND_HOUR"));
		}else {
			hourWheel.setCurrentPos(17);
		}
		// IS_OPEN defaults to 1, so the reminder shows as switched on before the user has ever
		// touched the switch.
		if (PrefsUtil.getInt("IS_OPEN", 1) == 1){
			slideSwitch.setStatus(true);
			insureTv.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
			insureTv.setTextColor(ContextCompat.getColor(this,R.color.gjj_white));
		}else {
			slideSwitch.setStatus(false);
			insureTv.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
			insureTv.setTextColor(ContextCompat.getColor(this,R.color.gjj_login_submit_disabled_color));
		}
		slideSwitch.setOnSwitchChangedListener(new SlideSwitch.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(SlideSwitch slideSwitch, int on) {
				// Switching off also forgets the saved day and hour and resets the wheels to the
				// first-launch defaults, so the screen and the stored state agree with the
				// cancelled alarm.
				if (1 == on){
					insureTv.setBackgroundResource(R.drawable.gjj_login_submit_green_selector);
					insureTv.setTextColor(ContextCompat.getColor(NotificationActivity.this, R.color.gjj_white));
				}else {
					insureTv.setBackgroundResource(R.drawable.gjj_login_submit_disabled);
					insureTv.setTextColor(ContextCompat.getColor(NotificationActivity.this, R.color.gjj_login_submit_disabled_color));
					PrefsUtil.removePref("REMIND_DAY");
					PrefsUtil.removePref("REMIND_HOUR");
					dayWheel.setCurrentPos(26);
					hourWheel.setCurrentPos(17);
					cancelRemindAlarm();
				}
				// Written after both branches, so IS_OPEN matches the switch as last changed.
				PrefsUtil.putInt("IS_OPEN", on);
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs each time the activity comes back from being stopped: it replaces itself with a
		// fresh copy when notifications are enabled, or with AlertActivity when they are not.
		if (CommonUtils.areNotificationsEnabled(this)){
			openActivity(NotificationActivity.class);
			finish();
		}else {
			openActivity(AlertActivity.class);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_insure:
				// Confirming saves and schedules only while the switch is on; otherwise it just
				// shows a hint toast.
				if (slideSwitch.getStatus()){
					int remindDay = dayWheel.getCurrentPos();
					int remindHour = hourWheel.getCurrentPos();
					PrefsUtil.putInt("REMIND_DAY", remindDay);
					PrefsUtil.putInt("REMIND_HOUR", remindHour);
					scheduleRemindDayHour(remindDay, remindHour, this);
					showRemindDialog();
				}else {
					showToastRes(R.string.gjj_remind);
				}
				break;
			default:
				break;
		}
	}

	private void showRemindDialog(){
		// Built once and reused. It cannot be cancelled, so its success button, which opens the
		// query detail screen and closes this one, is the way out.
		if (remindDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LinearLayout remindDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.show_dialog, null);
			TextView tvSetSuccess = (TextView) remindDialogView.findViewById(R.id.set_success);
			tvSetSuccess.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openActivity(GjjQueryDetailActivity.class);
					finish();
				}
			});
			builder.setView(remindDialogView).setCancelable(false);
			remindDialog = builder.create();
		}
		if (!remindDialog.isShowing()) {
			remindDialog.show();
		}
	}

	public static void scheduleRemindAt(Date calendar, Context context){
		Intent intent = new Intent(context, DateChangeReceiver.class);
		intent.setAction("GJJ_REMIND");
		// Request code 0 with the same component and action makes this intent match the one used
		// by the other alarm methods, so cancel clears any earlier reminder before the new one is
		// set.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pIntent);
		Calendar c = Calendar.getInstance();

		c.setTime(calendar);
		// Fires at the given time shifted by DateFormatter.addCalendarField with MONTH and 1; an
		// RTC alarm does not wake the device.
		Date time = DateFormatter.addCalendarField(c.getTime(), Calendar.MONTH, 1);
		mgr.set(AlarmManager.RTC, time.getTime(), pIntent);
	}

	public static void scheduleRemindDayHour(int day, int hour, Context context){
		Intent intent = new Intent(context, DateChangeReceiver.class);
		intent.setAction("GJJ_REMIND");
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pIntent);
		Calendar c = Calendar.getInstance();

		// day is a wheel position, so adding 1 gives the calendar day. For example, position 26
		// and hour 17 set the 27th of this month at 17:00:00; if that moment has passed, the month
		// is advanced and the alarm fires on the 27th of next month.
		c.set(Calendar.DAY_OF_MONTH, day + 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		Date currentDate = new Date();
		if (c.getTimeInMillis() >= currentDate.getTime()){
			mgr.set(AlarmManager.RTC, c.getTimeInMillis(), pIntent);
		}else{
			c.add(Calendar.MONTH, 1);
			mgr.set(AlarmManager.RTC, c.getTimeInMillis(), pIntent);
		}
	}

	private void cancelRemindAlarm(){
		cancelAlarm(this, DateChangeReceiver.class, "GJJ_REMIND");
	}

	/**
	 * Rebuilds an intent equal to the scheduled one so AlarmManager can find and cancel it; a
	 * different class or action would match nothing.
	 */
	public static void cancelAlarm(Context context, Class<?> cls, String action){
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pIntent);
	}
}
