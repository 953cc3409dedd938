/*
 * Receives Xiaomi push callbacks. Pass-through messages are parsed as JSON into PushRecords and
 * shown once each, with PushController used to skip records already saved. Notification arrival
 * and click callbacks only note the message's topic or alias. Command and registration results
 * update this instance's cached registration id, alias, account, topic and accept-time window when
 * the result code is 0. A successful register also persists the registration id via DeviceInfo.
 */
package com.lormevio.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.push.LormevioPushManager;
import com.lormevio.push.controller.PushController;
import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.push.data.PushRecord;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver{
  private static final String TAG = "XiaomiMessageReceiver";
  /**
   * Copies LormevioPushManager.pushEnabled when this class is initialized; the "& true" leaves the
   * value unchanged.
   */
  private static final boolean DEBUG =  LormevioPushManager.pushEnabled & true;

  /**
   * Latest values reported by callbacks on this receiver instance; in this class regId is read
   * only for logging.
   */
  private String regId;
  private String  alias;
  private String account;
  private String topic;
  private String acceptStartTime;
  private String acceptEndTime;
  private long lastMessageId = -1;

  //收到透传消息的回调
  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
    Log.v(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    Log.i(TAG, "CONTNET:" + miPushMessage.getContent());
    // A message with a topic records the topic; the alias is taken only when the topic is empty.
    if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
      topic = miPushMessage.getTopic();
    } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
      alias = miPushMessage.getAlias();
    }

    // Content that is not a JSON object raises JSONException, which is logged, and the message is
    // dropped.
    try {
      PushRecord pushRecord = new PushRecord();
      pushRecord.fromJson(new JSONObject(miPushMessage.getContent()));
      handlePushRecord(context, pushRecord);
    }catch (JSONException e) {
      Log.e(TAG, e.toString());
    }
  }

  //点击通知的回调
  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
    Log.v(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
    Log.i(TAG, miPushMessage.getContent());
    if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
      topic = miPushMessage.getTopic();
    } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
      alias = miPushMessage.getAlias();
    }
  }

  //接收到通知的回调
  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    if (DEBUG){
      Log.v(TAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());
      Log.i(TAG, miPushMessage.getContent());
    }
    if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
      topic = miPushMessage.getTopic();
    } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
      alias = miPushMessage.getAlias();
    }
  }

  //取得服务端返回的注册、取消注册，设置和取消设置别名，订阅和取消订阅
  @Override
  public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    if (DEBUG){
      Log.v(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
    }
    String command = miPushCommandMessage.getCommand();
    List<String> arguments = miPushCommandMessage.getCommandArguments();
    // A missing or short argument list yields null instead of throwing; for example, a register
    // result with one argument gives cmdArg1 = the id and cmdArg2 = null.
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
    if ("register".equals(command)) {
      // Result code 0 marks success; a failed command leaves every cached field as it was.
      if (miPushCommandMessage.getResultCode() == 0) {
        regId = cmdArg1;
        DeviceInfo.saveXiaomiRegId(context, regId);
      }
    } else if ("set-alias".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
        alias = cmdArg1;
      }
    } else if ("unset-alias".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
        // Unsetting also stores the argument as alias, so alias holds the last alias touched, not
        // necessarily an active one.
        alias = cmdArg1;
      }
    } else if ("set-account".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
        account = cmdArg1;
      }
    } else if ("unset-account".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
        account = cmdArg1;
      }
    } else if ("subscribe-topic".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
        topic = cmdArg1;
      }
    } else if ("unsubscibe-topic".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
      }
    } else if ("accept-time".equals(command)) {
      // accept-time carries two arguments, the window start and end, stored in that order.
      if (miPushCommandMessage.getResultCode() == 0) {
        acceptStartTime = cmdArg1;
        acceptEndTime = cmdArg2;
      }
    } else {
      // For any other command the reason is fetched but not used.
      miPushCommandMessage.getReason();
    }
    if (DEBUG){
      Log.v(TAG, "regid. " + regId);
    }

  }

  //注册的回调
  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    if (DEBUG){
      Log.v(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
    String command = miPushCommandMessage.getCommand();
    List<String> arguments = miPushCommandMessage.getCommandArguments();
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    // Same register handling as onCommandResult, so the id is saved whichever callback reports it.
    if ("register".equals(command)) {
      if (miPushCommandMessage.getResultCode() == 0) {
       regId  = cmdArg1;
       DeviceInfo.saveXiaomiRegId(context, regId);
      }
    } else {
      miPushCommandMessage.getReason();
    }
    if (DEBUG){
      Log.v(TAG, "mRegId:" + regId);
    }
  }

  public void showNotification(Context context, PushRecord pushRecord){
    if (DEBUG) {
      Log.i(TAG, "showNotification");
    }
    DeviceInfo.showNotification(context, pushRecord);
  }

  public void handlePushRecord(Context context, PushRecord pushRecord){
    if (DEBUG) {
      Log.d(TAG, "on push msg received.");
      Log.v(TAG, "record:" + pushRecord.toString());
    }
    PushController control = PushController.getInstance(context);
    if (DEBUG){
      Log.e(TAG, "control: " + control.toString());
      Log.e(TAG, "record.getPushid(): " + pushRecord.getPushid());
    }
    // A push id of 0 counts as empty: only whether the record is already stored is logged, and
    // nothing is saved or shown.
    boolean isEmpty = pushRecord.getPushid() == 0;
    if (isEmpty) {
      Log.e(TAG, "onMsgReceived: " + !control.hasRecord(pushRecord));

    } else if (!control.hasRecord(pushRecord)) {
      // Saving before showing keeps a second delivery of the same record from producing another
      // notification.
      control.saveRecord(pushRecord);
      showNotification(context, pushRecord);
    }
  }
}
