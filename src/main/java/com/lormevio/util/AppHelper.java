/*
 * Static helpers that keep user settings in the "UserInfo" SharedPreferences file and build on
 * them: install-channel lookup, login and city checks, URL prefixing, dialing, date reformatting,
 * notifications, push initialisation and a wrapping request-code counter. Most getters and setters
 * open that file through the app-wide context on every call, while the Context overloads share one
 * instance and editor cached on first use. getSourceId reads the stored "SOURCE" value and, when
 * it is empty or "1000", asks loadSourceMsg, which parses the channel string ChannelReader reads
 * from the installed package and writes the result back. sendPushInit gathers the stored phone,
 * nickname, source and city into JSON and broadcasts it inside this package.
 */
package com.lormevio.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lormevio.common.log.Logger;
import com.lormevio.data.SourceMsg;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.WebActivity;
import com.gjj.sbgj.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppHelper {

	/**
	 * Next value nextRequestCode hands out; starts at 1 and is shared by all threads through
	 * compare-and-set.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * MD5 hex of the string's bytes in the platform default charset, upper-cased on request and
     * otherwise in whatever case HashUtil returns; a null string throws.
     */
    public static String hash(String str, boolean uppercase) {
        return uppercase ? HashUtil.md5Hex(str.getBytes()).toUpperCase() : HashUtil.md5Hex(str.getBytes());
    }

    /**
     * Returns false on a null context or view or a missing input method service; otherwise returns
     * what showSoftInput reports.
     */
    public static boolean showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return (imm != null) && imm.showSoftInput(view, 0);
    }

    /**
     * Hides through the view's window token rather than the view itself; same false results as
     * showKeyboard for null inputs or a missing service.
     */
    public static boolean hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return (imm != null) && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取渠道, 不为空 或 不等于1000
     * 优先从本地获取,如果未取到或为1000,则从安装包读取渠道信息并缓存到本地
     *
     * @return String
     */
    public static String getSourceId() {
        // Empty and "1000" both count as not yet known. If the package read fails, loadSourceMsg
        // gives the default 10001, which is saved here, so later calls return "10001" from prefs
        // without reading the package again.
        String source = AppHelper.getUserString("SOURCE");
        if (TextUtils.isEmpty(source) || "1000".equals(source)) {
            final SourceMsg sourceMsg = loadSourceMsg();
            source = String.valueOf(sourceMsg.source);
            saveUserString("SOURCE", source);// 保存到本地用作缓存
        }
        return source;
    }

    public static String getSourceIdOrDefault(String def) {
        String sourceId = getSourceId();
        // Falls back to def only when the id is null, empty or whitespace.
        return StringUtil.isBlank(sourceId) ? def : sourceId;
    }

    /**
     * Opens the "UserInfo" file anew through the app-wide context on each call; the Context
     * overloads below use the same file name.
     */
    public static SharedPreferences getUserPrefs() {
        return LormevioFund.getAppContext().getSharedPreferences(
                "UserInfo", Activity.MODE_PRIVATE);
    }

    /**
     * Set by the first Context-taking call and kept for the process; contexts passed on later
     * calls are ignored.
     */
    private static SharedPreferences userPrefs;

    /**
     * One editor shared by every Context overload of saveUserString, created together with
     * userPrefs.
     */
    private static SharedPreferences.Editor userPrefsEditor;

    private static void initUserPrefs(Context context) {
        if (userPrefs == null) {
            userPrefs = context.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
            userPrefsEditor = userPrefs.edit();
        }
    }

    public static void saveUserString(String key, String value) {
    	// commit blocks until the write is done, so a read right after this sees the new value.
    	getUserPrefs().edit().putString(key, value).commit();
    }

    public static void saveUserString(Context context, String key, String value) {
        // The cached editor exists only after initUserPrefs, which is why it runs first.
        initUserPrefs(context);
        userPrefsEditor.putString(key, value);
        userPrefsEditor.commit();
    }

    public static String getUserString(String key) {
        // A missing key reads as the empty string.
        return getUserString(key, "");
    }

    public static String getUserString(String key, String defaultValue) {
    	return getUserPrefs().getString(key, defaultValue);
    }

    public static String getUserString(Context context, String key) {
        initUserPrefs(context);
        return userPrefs.getString(key, "");
    }

    public static String getUserString(Context context, String key, String defaultValue) {
        initUserPrefs(context);
        return userPrefs.getString(key, defaultValue);
    }

    /**
     * 保存服务器时间与本地时间的时差
     */
    public static void saveServerTimeDelta(long delta) {
    	// Committed synchronously as a long under SERVER_TIME_DELTA in the UserInfo file.
    	getUserPrefs().edit().putLong("SERVER_TIME_DELTA", delta).commit();
    }

    /**
     * 汉字字符串，按两个英文字节计算长度
     */
    public static int countChars(String value) {
        // Each character in U+4E00 to U+9FA5 counts 2 and any other UTF-16 unit counts 1, so "ab中"
        // gives 1 + 1 + 2 = 4. A surrogate pair is split by substring and counts 1 per half. A
        // null value throws.
        int charCount = 0;
        for (int i = 0; i < value.length(); i++) {
            String tmp = value.substring(i, i + 1);
            if (tmp.matches("[\u4e00-\u9fa5]")) {
                charCount += 2;
            } else {
                charCount += 1;
            }
        }
        return charCount;
    }

    /**
     * 判断用户是否已经登录
     */
    public static boolean isLoggedIn(Context context) {
        // The context is only checked for null; both keys come from the app-wide prefs, and the
        // user counts as logged in only when appId and accessToken are both non-empty.
        if (context != null) {
            String appId = getUserString("appId");
            String accessToken = getUserString("accessToken");
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken);
        } else {
            return false;
        }
    }

    /**
     * dp转成px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: density
        // 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 在相对URL前拼接前缀
     *
     * @param url 相对URL
     * @return 拼接过前缀的相对URL
     */
    public static String prependBaseUrl(String url) {
        if (url == null) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = AppConfig.getBaseUrl() + url;
        }

        return url;
    }
    /**
     * 在相对URL前拼接前缀
     *
     * @param url 相对URL
     * @return 拼接过前缀的相对URL
     */
    public static String prependAltBaseUrl(String url) {
        // Unlike prependBaseUrl, an empty string also returns "" instead of the bare base URL.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = AppConfig.getBaseUrl() + url;
        }

        return url;
    }

    /***
     * 打开WebActivity显示URL
     * @param urlTitle 网页标题
     * @param urlContent 网页URL
     */
    public static void openWebPage(Context context, String urlTitle, String urlContent) {
        // No checks here: a null context throws.
        Intent i = new Intent(context, WebActivity.class);
        i.putExtra("WEBPAGE_URL", urlContent);
        i.putExtra("WEBPAGE_TITLE", urlTitle);
        context.startActivity(i);
    }

    /**
     * 打电话
     *
     * @param context context
     * @param phone   入参可以只传输入数字，也可以传输tel:号码，格式随意
     */
    public static void dialPhone(Context context, String phone) {
        // Null context or blank number does nothing. The "tel:" check ignores case, so "TEL:123"
        // is kept as is and "123" becomes "tel:123". ACTION_DIAL only opens the dialer with the
        // number filled in; NEW_TASK lets a non-Activity context start it, and resolveActivity
        // catches devices with no dialer, which get a toast instead.
        if (context != null && !StringUtil.isBlank(phone)) {
            if (!phone.toLowerCase().startsWith("tel:")) {
                phone = "tel:" + phone;
            }
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(phone));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (phoneIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(phoneIntent);
            } else {
                Toast.makeText(context, "抱歉，未找到打电话的应用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /***
     * 将时间字符串从一种格式转换为另一种格式
     * @param from 原格式
     * @param to 目标格式
     * @param dateString 时间字符串
     * @return 格式化后的时间，传入时间不合法时会返回null
     */
    public static String reformatDate(String from, String to, String dateString) {
        // Both formats use Locale.US so month and day names do not follow the device language.
        // Only ParseException gives null; a null dateString or an invalid pattern throws from
        // here.
        if (TextUtils.isEmpty(to) || TextUtils.isEmpty(from)) {
            return null;
        }
        final SimpleDateFormat ft = new SimpleDateFormat(from, Locale.US);
        final SimpleDateFormat ft2 = new SimpleDateFormat(to, Locale.US);
        String s = null;
        try {
            s = ft2.format(ft.parse(dateString));
        } catch (ParseException ignored) {
        }
        return s;
    }

    /**
     * The logged-in user's phone, falling back to a second stored phone key; empty when neither is set.
     */
    public static String getUserPhone() {
        String phone = AppHelper.getUserString("LOCAL_USER_PHONE_KEY");
        if (TextUtils.isEmpty(phone)) {
            phone = AppHelper.getUserString("LOCAL_USER_INFO_MOBILENO_KEY", "");
        }
        return phone;
    }

    /***
     * 获取用户设置的城市code，未设置时返回默认值
     */
    public static String getUserCityCode() {
        // Keep this default in step with getUserCity's, since both apply when nothing is stored.
        String city = AppHelper.getUserString("PARAMS_USER_CITYCODE");
        if (TextUtils.isEmpty(city)) {
            city = "021";
        }
        return city;
    }

    /***
     * 获取用户设置的城市名，未设置时返回默认值
     */
    public static String getUserCity() {
        String city = AppHelper.getUserString("PARAMS_USER_CITY");
        if (TextUtils.isEmpty(city)) {
            city = "上海市";
        }
        return city;
    }

    /***
     * 构造标准的消息Notification
     */
    public static Notification buildNotification(Context context,
                                                 PendingIntent pendingIntent, String title, String msg) {
        // BigTextStyle lets the expanded notification show the whole message, while setContentText
        // gives the collapsed one-line form.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(msg).setBigContentTitle(title);

        // From Android 8 a notification shows only in a channel of the app's.
        String channelId = "fund_messages";
        // Creating a channel whose id already exists changes at most its name, so doing it on
        // every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setDefaults(-1) is DEFAULT_ALL, turning on the default sound, vibration and lights;
        // autoCancel dismisses it on tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title).setContentText(msg)
                .setContentIntent(pendingIntent).setDefaults(-1)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setStyle(style);

        // Only builds the notification; the caller must post it through NotificationManager.
        return builder.build();
    }

    /***
     * 将数字解析后放入数组的第一个下标，作为输出值
     * @return 输入为空，转换失败，或者输出数组为空时，返回false
     */
    public static boolean parseIntInto(String text, int[] values) {
        // values is an out-parameter: only values[0] is written, and only on success, so a failed
        // parse leaves it unchanged. "42" sets 42 and returns true; "4.2" or " 42" return false.
        boolean result = false;
        if (values != null && values.length >= 1 && !TextUtils.isEmpty(text)) {
            try {
                values[0] = Integer.parseInt(text);
                result = true;
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Same out-parameter contract as parseIntInto; Double.parseDouble trims whitespace and accepts
     * forms such as "1e3", giving 1000.0.
     */
    public static boolean parseDoubleInto(String text, double[] values) {
        boolean result = false;
        if (values != null && values.length >= 1 && !TextUtils.isEmpty(text)) {
            try {
                values[0] = Double.parseDouble(text);
                result = true;
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * ChannelReader caches the channel for the process, so repeated calls parse the same string. A
     * stored SOURCE that is non-empty and not "1000" overrides the parsed source; one that is not
     * an integer throws NumberFormatException and also ends in the default.
     */
    public static SourceMsg loadSourceMsg() {
        SourceMsg sourceMsg;
        try {
            final String channel = ChannelReader.getChannel(LormevioFund.getAppContext());// 获取渠道
            // Any parse failure or a null result falls into the catch and gives the default
            // channel.
            sourceMsg = JsonUtil.fromJson(channel, SourceMsg.class);// 将渠道转换为 SourceMsg 对象
            if (sourceMsg == null) {
                throw new IllegalArgumentException("channel: " + channel);
            }
            String source = AppHelper.getUserString("SOURCE");
            if (!TextUtils.isEmpty(source) && !"1000".equals(source)) { //区分渠道
                sourceMsg.source = Integer.valueOf(source);
            }
        } catch (Exception e) {
            Logger.info("getUmengSourceMsg failed!" + e.toString());
            sourceMsg = new SourceMsg(10001, "官网", null);//默认渠道
        }
        return sourceMsg;
    }

    /***
     * 根据设置信息和传入参数，构造初始化消息并发送广播
     */
    public static void sendPushInit(Context context, String dayTimePushtime) {
        try {
            // Without a stored phone nothing is sent, so this must be called after login has saved
            // one.
            String mobileNo = AppHelper.getUserPhone();
            if (TextUtils.isEmpty(mobileNo)) {
                Logger.info("用户未空时，不初始化消息服务，目前消息服务必须依赖登录!");
                return;
            }
            String nickName = AppHelper.getUserString("LOCAL_USER_NICKNAME", "");

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("phone", mobileNo);
            jsonObj.put("nickname", nickName);
            jsonObj.put("appSource", AppHelper.getSourceId());
            jsonObj.put("locCity", AppHelper.getUserCity());
            jsonObj.put("gjjPosition", dayTimePushtime);

            jsonObj.put("appVersion", AppUtils.getAppInfo().getVersionName());
            jsonObj.put("appOs", Build.VERSION.RELEASE);
            jsonObj.put("appBrand", Build.BRAND);
            jsonObj.put("appModel", Build.MODEL);

            // setPackage keeps the broadcast inside this app's own package. Only JSONException is
            // caught around it.
            Intent i = new Intent("com.lormevio.push.ACTION_MSG_INITIAL");
            i.setPackage(context.getPackageName());
            i.putExtra("PARAMS_SENDSTR",
                    jsonObj.toString());
            context.sendBroadcast(i);
        } catch (JSONException ignored) {
        }
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        // The activity must not be null; the metrics come from its window's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 生成递增的唯一值，范围为 1 ~ 0x00FFFFFF，超出后从 1 重新开始
     */
    public static int nextRequestCode() {
        // Compare-and-set loop: reads the counter, computes its successor and retries if another
        // thread changed it in between, so concurrent callers get distinct values. It returns the
        // value before the step, so the first call gives 1, and the run ends ..., 16777214,
        // 16777215, 1, 2.
        for (; ; ) {
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
