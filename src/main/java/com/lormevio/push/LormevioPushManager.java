/*
 * Chooses and starts a push channel for the app based on the device: Xiaomi push, Getui push, or
 * Huawei HMS push. Callers get the shared instance, set the credentials and the long-tail flag
 * through the setters, and then call registerPush, which runs selectPushChannel. All state except
 * the HMS client sits in static fields, including a soft reference to the application context that
 * every channel opener reads. For Huawei, the instance itself is the HMS connection and failure
 * listener. Its connect() call leads asynchronously to onConnected, and from there to a token
 * request on a background thread.
 */
package com.lormevio.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.push.utils.DeviceInfo;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.service.GetuiPushService;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.igexin.sdk.PushManager;

import java.lang.ref.SoftReference;
import java.util.List;

public class LormevioPushManager implements HuaweiApiAvailability.OnUpdateListener, HuaweiApiClient.ConnectionCallbacks,
    HuaweiApiClient.OnConnectionFailedListener {

  private static final String TAG = "LormevioPushManager";

  /**
   * Read once, when the class is initialized; a later setPushEnabled call does not change it.
   */
  private static final boolean DEBUG = LormevioPushManager.pushEnabled;

  public static boolean pushEnabled = true;

  private static String appId;
  private static String appKey;
  private static boolean longTailPackage;
  private HuaweiApiClient huaweiClient;
  private boolean resolutionPending = false;

  /**
   * Holds the application context rather than an Activity; get() returns null once the reference
   * is cleared, which selectPushChannel and isMainProcess check.
   */
  private static SoftReference<Context> contextRef;
  private static LormevioPushManager instance;

  /**
   * Every construction overwrites the static contextRef, even though getInstance keeps only the
   * first instance.
   */
  public LormevioPushManager(Context context) {
    super();
    contextRef = new SoftReference<>(context.getApplicationContext());
  }

  /**
   * Creation is guarded by the class lock, so concurrent first calls produce one instance; a
   * context passed on any later call is ignored.
   */
  public static LormevioPushManager getInstance(Context context) {
    synchronized (LormevioPushManager.class) {
      if (instance == null) {
        instance = new LormevioPushManager(context);
      }
    }
    return instance;
  }

  public void setPushEnabled(boolean pushEnabled) {
    LormevioPushManager.pushEnabled = pushEnabled;
  }

  /**
   * Must be called before registerPush, because openXiaomiPush skips registration when either
   * value is null or empty.
   */
  public void setAppCredentials(String appId, String appKey) {
    LormevioPushManager.appId = appId;
    LormevioPushManager.appKey = appKey;
  }

  public void setLongTailPackage(boolean longTail) {
    longTailPackage = longTail;
  }

  public void registerPush() {
    selectPushChannel();
  }

  /**
   * True only when a running process has this process's pid and a name equal to the package name,
   * i.e. the default process; a secondary process such as a ":push" service returns false.
   */
  private boolean isMainProcess(){
    if (contextRef.get() != null){
      ActivityManager am = ((ActivityManager) contextRef.get().getSystemService(Context.ACTIVITY_SERVICE));
      List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
      String mainProcessName = contextRef.get().getPackageName();
      int myPid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo info : processInfos) {
        if (info.pid == myPid && mainProcessName.equals(info.processName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Long-tail packages get both Xiaomi and Getui whatever the maker; otherwise Xiaomi devices use
   * only Xiaomi and Huawei devices use only HMS. Nothing happens if the context has been cleared.
   */
  private void selectPushChannel() {
    if (contextRef.get() != null) {
      if (longTailPackage) {
        if(DEBUG){
          Log.d(TAG, "long tail pkg, open xiaomi!");
        }
        openXiaomiPush();
        openGetuiPush();
      } else if (DeviceInfo.isXiaomiDevice(contextRef.get())) {
        if(DEBUG){
          Log.i(TAG, "open xiaomi push.");
        }
        openXiaomiPush();
      } else if (DeviceInfo.isHuaweiDevice(contextRef.get())) {
        if (DEBUG){
          Log.i(TAG, "open huawei push.");
        }
        openHuaweiPush();
      } else {
        // 其他机型同时开启个推推送和小米推送
        if (DEBUG){
          Log.i(TAG, "open GetTui & Xiaomi push.");
        }
        openGetuiPush();
        openXiaomiPush();
      }
    }
  }

  /**
   * Synchronized so that concurrent calls don't interleave while replacing huaweiClient. connect()
   * returns at once, and the outcome arrives through onConnected or onConnectionFailed on this
   * instance.
   */
  private synchronized void openHuaweiPush() {
    if(DEBUG){
      Log.d(TAG, "open huaweu push.");
    }
    HuaweiIdSignInOptions signInOption = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
    huaweiClient = new HuaweiApiClient.Builder(contextRef.get()).addApi(HuaweiId.SIGN_IN_API, signInOption).addScope(HuaweiId.HUAEWEIID_BASE_SCOPE).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    huaweiClient.connect();
  }

  private void openXiaomiPush() {
    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
      // Registering only from the main process keeps the app's other processes from repeating the
      // Xiaomi registration.
      if (isMainProcess()){
        if (DEBUG){
          Log.i(TAG, "register xiaomi push");
        }
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(contextRef.get(), appId, appKey);
      }else {
        Log.i(TAG, "no need register xiaomi push");
      }
    } else {
      Log.e(TAG, "xiaomi push is not start.cause of app id or key null.");
    }
  }

  private void openGetuiPush() {
    if(DEBUG){
      Log.e(TAG, "openGetTui: " + contextRef.get().toString());
      Log.e(TAG, "open getui push.");
    }
    // initialize starts Getui with the given service class, and the second call names the service
    // that receives Getui messages and events.
    PushManager.getInstance().initialize(contextRef.get(), GetuiPushService.class);
    PushManager.getInstance().registerPushIntentService(contextRef.get(), GetuiIntentService.class);
  }

  @Override
  public void onConnected() {
    Log.i(TAG, "onConnected");
    // The token can only be requested after HMS reports the connection.
    requestHuaweiToken();
  }

  @Override
  public void onConnectionSuspended(int cause) {
    Log.i(TAG, "onConnectionSuspended, cause: " + cause + ", IsConnected: "
        + huaweiClient.isConnected());
  }

  @Override
  public void onUpdateFailed(ConnectionResult result) {
    Log.i(TAG, "onUpdateFailed, ErrorCode: " + result.getErrorCode());
    resolutionPending = false;
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Log.i(TAG, "onConnectionFailed, ErrorCode: " + result.getErrorCode());
    // resolutionPending is set only for errors HMS marks as user-resolvable, and only when none is
    // already pending; onUpdateFailed clears it.
    if (!resolutionPending) {
      int errorCode = result.getErrorCode();
      boolean canResolve = HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode);
      if (canResolve) {
        resolutionPending = true;
      }
    }
  }

  private void requestHuaweiToken(){
    if (!huaweiClient.isConnected()){
      Log.d(TAG, "g HMS is disconnect.");
      return;
    }
    // await() blocks until HMS answers, so it runs on a new thread instead of the callback thread;
    // its result is not read here.
    new Thread(){
      @Override
      public void run(){
        HuaweiPush.HuaweiPushApi.getToken(huaweiClient).await();
      }
    }.start();
  }
}
