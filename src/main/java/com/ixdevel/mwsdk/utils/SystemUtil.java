/*
 * Device and environment queries: current time in seconds, locale, clipboard access, SIM and
 * carrier checks, and battery level. Each method reads an Android system service or configuration
 * from the given Context and shares no state with the others. Several turn failures into a default
 * such as "0", null or 0, while copyToClipboard, isSimReady and getBatteryCapacity do not catch
 * exceptions.
 */
package com.ixdevel.mwsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtil {

    // Current time in seconds since the epoch, as a 10-digit string.
    public static String getTimestamp() {
        try {
            // Formatting to whole seconds drops the milliseconds, so getTime ends in 000 and the
            // first 10 digits of a 13-digit value such as 1700000000000 are the seconds,
            // 1700000000; any failure returns "0".
            Timestamp timestamp = Timestamp.valueOf((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
            return String.valueOf((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    .parse(String.valueOf(timestamp)).getTime()).substring(0, 10);
        } catch (Exception exception) {
            return "0";
        }
    }

    public static Locale getLocale(Context context) {
        Locale locale = null;
        try {
            Configuration configuration;
            // From API 24 the first entry of the locale list is used; earlier versions read the
            // single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration = context.getResources().getConfiguration();
                locale = configuration.getLocales().get(0);
            } else {
                configuration = context.getResources().getConfiguration();
                locale = configuration.locale;
            }
        } catch (Exception exception) {
            LogUtil.e(exception, "getLocale");
            locale = null;
        }
        return locale;
    }

    public static void copyToClipboard(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Text", text));
    }

    public static boolean isSimReady(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    // 1: China Mobile, 2: China Unicom, 3: China Telecom, 0: unknown.
    public static int getOperatorType(Context context) {
        // Starts as "1" so that without the permission every prefix check fails and 0 is returned;
        // a query that throws leaves "1" and also gives 0.
        String str = "1";
        if (PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debugLog("getOperators,Exception : " + e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(str)) {
            // Matches on the leading digits of the subscriber id.
            if ((str.startsWith("46000")) || (str.startsWith("46002")) || (str.startsWith("46007"))) {
                return 1;
            }
            if ((str.startsWith("46001")) || (str.startsWith("46006"))) {
                return 2;
            }
            if ((str.startsWith("46003")) || (str.startsWith("46005"))) {
                return 3;
            }
            return 0;
        }
        return 0;
    }

    // Returns the first clipboard text; text marked with "###:" is returned without the mark and the clipboard is cleared.
    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return "";
        }
        try {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item with non-null text is examined; items without text are skipped.
            if (clipData != null && clipData.getItemCount() > 0) {
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    CharSequence charSequence = clipData.getItemAt(i).getText();
                    if (charSequence != null) {
                        String str = charSequence.toString();
                        if (!TextUtils.isEmpty(str) && str.startsWith("###:")) {
                            String content = str.substring("###:".length());
                            // Consuming marked text replaces the clipboard with an empty entry, so
                            // a second call returns "" rather than the content again.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", ""));
                            return content;
                        }
                        return str;
                    }
                }
            }
        } catch (Exception exception) {
            LogUtil.e(exception);
        }
        // null means no text item or a failure, while "" comes from a missing clipboard service or
        // an empty item.
        return null;
    }

    public static int getBatteryCapacity(Context activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The capacity is a percentage. Below API 21 this returns 0.
            return ((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return 0;
    }
}
