/*
 * Static helpers for null and empty checks, input limits on EditText fields, phone and tel-URL
 * tests, soft keyboard control, resource and pixel lookups through the app context from
 * LormevioFund, WebView teardown, and intent launching. The methods are independent and hold no
 * state of their own. Most return a neutral value or do nothing on null input rather than
 * throwing, but setBackgroundCompat, openUrlExternally, canResolveIntent and
 * areNotificationsEnabled use their arguments directly.
 */
package com.lormevio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.lormevio.common.log.Logger;
import com.lormevio.funds.LormevioFund;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用处理类
 * <p>
 */
public class CommonUtils {

    public static boolean isListEmpty(List list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isListNotEmpty(List list) {
        return !isListEmpty(list);
    }

    /**
     * 只要有一个为null, 即算不满足
     */
    public static boolean isAnyNull(Object... objs) {
        // A null array, for example from a call with (Object[]) null, counts as containing a null;
        // a call with no arguments gets an empty array and returns false, so allNotNull() with no
        // arguments is true.
        if (objs == null)
            return true;
        for (Object o : objs) {
            if (o == null)
                return true;
        }
        return false;
    }

    /**
     * 只要有一个为null, 即算不满足
     */
    public static boolean allNotNull(Object... objs) {
        return !isAnyNull(objs);
    }

    public static void setIdCardFilter(EditText editText) {
        if (editText != null) {
            // setFilters replaces any filters already on the field, so earlier length or input
            // limits are dropped; 18 characters, digits plus x or X, fits an identity-card number
            // ending in a check letter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        }
    }

    public static void setPhoneFilter(EditText editText) {
        setDigitsFilter(editText, 11);
    }

    public static void setDigitsFilter(EditText editText, int maxNumber) {
        if (editText != null) {
            // Same replacement of existing filters as setIdCardFilter; only the digits 0 to 9 can
            // be typed, so signs and separators are rejected.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNumber)});
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
    }

    public static boolean isMobileNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // Exactly 11 digits, starting with 13, 14, 15, 17 or 18: "13812345678" matches, while
            // "16012345678" and "+8613812345678" do not.
            Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
            return p.matcher(phoneNumber).matches();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static boolean isTelUrl(String url) {
        // The prefix test is case-insensitive, so "TEL:123" also counts; blank input is rejected
        // before toLowerCase is called.
        return !StringUtil.isBlank(url) && url.toLowerCase().startsWith("tel:");
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager input = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input != null) {
                // The window token of the given view identifies which window's input method to
                // close; flag 0 means no special hide behaviour.
                input.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input != null) {
                // SHOW_FORCED asks the input method to show even when the system would not open it
                // implicitly.
                input.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static String getResourceName(int resourceId) {
        return LormevioFund.getAppContext().getResources().getResourceEntryName(resourceId);
    }

    public static int getDrawableId(String name) {
        // Looks up a drawable by its entry name in the package from AppUtils;
        // Resources.getIdentifier returns 0 when nothing matches, so callers should check for 0.
        return LormevioFund.getAppContext().getResources().getIdentifier(name,
                "drawable", AppUtils.getAppInfo().getPackageName2());
    }

    public static int dpToPx(float dp) {
        float density = LormevioFund.getAppContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 10.3 dp
        // at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dp * density + 0.5f);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists from API 16; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void startActivity(Context context, Class<? extends Activity> cls) {
        if (context != null) {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // true > false, false < true
    public static int compareBooleans(boolean b1, boolean b2) {
        if (b1 == b2) {
            return 0;
        } else {
            // Used as a comparator step, this sorts false before true in ascending order.
            return b1 ? 1 : -1;
        }
    }

    public static void destroyWebView(WebView webView) {
        destroyWebView(webView, false);
    }

    public static void destroyWebView(WebView webView, boolean includeDiskFiles) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // Detaches the view from its parent, cast to ViewGroup, before teardown so the
            // hierarchy no longer holds it once destroy runs.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearHistory();
            // When includeDiskFiles is false only the in-memory cache is cleared and files on disk
            // stay.
            webView.clearCache(includeDiskFiles);
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            // destroy comes last because the WebView must not be used afterwards; every earlier
            // call still needs a live instance.
            webView.destroy();
        }
    }

    public static boolean openUrlExternally(Activity activity, String url) {
        boolean res = false;
        if (!StringUtil.isBlank(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting only when an activity resolves avoids ActivityNotFoundException; the result
            // is true only when an activity was actually started.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                res = true;
            }
        }
        return res;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        return intent != null && intent.resolveActivityInfo(context.getPackageManager(), 65536) != null;
    }

    /**
     * 颜色解析异常不会 crash
     */
    public static int parseColorOrDefault(String colorStr, int colorDef) {
        int res;
        if (StringUtil.isBlank(colorStr)) {
            res = colorDef;
        } else {
            try {
                res = Color.parseColor(colorStr);
            } catch (Exception e) {
                res = colorDef;
                // A blank string falls back without logging; a string Color.parseColor rejects,
                // such as "#12G", is logged and also falls back, while "#FF0000" parses to opaque
                // red.
                Logger.exception(e);
            }
        }
        return res;
    }
}
