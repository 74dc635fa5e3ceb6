/*
 * Gathers the Android helpers the update flow uses. They read version codes of the installed app
 * or an APK file, check storage permission, and open settings, URLs or the package installer.
 * Others check that an APK carries the SDK marker asset and count calendar days between two
 * timestamps. Version lookups and the APK check log failures and return 0 or false instead of
 * throwing.
 */
package com.ixdevel.mwsdk.internal.biz.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.File;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateUtil {

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse as an APK, which is reported
     * as version code 0, the same as an exception.
     */
    public static long getApkVersionCode(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                return 0;
            }
            // getLongVersionCode exists only from API 28 and also carries the major version bits;
            // older releases have only the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            } else {
                return info.versionCode;
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return 0;
    }

    public static long getVersionCode(Context context) {
        long code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.getLongVersionCode();
            } else {
                code = info.versionCode;
            }
        } catch (Exception e) {
            LogUtil.e(e, "setVersionCode");
        }
        return code;
    }


    public static boolean isAndroidMOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The runtime check applies only when the device runs M or later and the app targets M or
     * later; otherwise the install-time grant is assumed and true is returned.
     */
    public static boolean hasStoragePermission(Context context) {
        if (!isTargetSdkMOrHigher(context) || !isAndroidMOrHigher()) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    // a missing context or application info counts as targeting M or higher
    public static boolean isTargetSdkMOrHigher(Context context) {
        return context == null || context.getApplicationInfo() == null
                || context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the viewer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // an apk is usable only if it carries the SDK source info asset
    public static boolean isApkAvailable(String apkPath) {
        boolean result = false;
        ZipFile zipFile = null;
        try {
            // A missing file or one that is not a zip throws here, which is caught and reported as
            // not available.
            zipFile = new ZipFile(apkPath);
            ZipEntry entry = zipFile.getEntry("assets/IxdeVelSDK/SourceInfo.xml");
            if (entry != null) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(e, "checkApkAvailable 1");
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
                LogUtil.e(e, "checkApkAvailable 2");
            }
        }
        return result;
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri uri;
        // From API 24, file URIs cannot be handed to other apps, so a content URI from the
        // FileProvider with this authority is used and read access is granted; the authority must
        // match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".CHMWFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static int countDaysBetween(long startTime, long endTime) {
        // Equal or reversed times give 0.
        if (endTime <= startTime) {
            return 0;
        }
        // move both times to the same time of day before counting whole days
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 1);
        long start = calendar.getTime().getTime();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(endTime);
        calendar2.set(Calendar.HOUR_OF_DAY, 1);
        calendar2.set(Calendar.MINUTE, 1);
        calendar2.set(Calendar.SECOND, 1);
        calendar2.set(Calendar.MILLISECOND, 1);
        long end = calendar2.getTime().getTime();

        // E.g. a start at 23:50 one day and an end at 00:10 the next both become 01:01:01.001 on
        // their own days, giving 1 day though only 20 minutes passed.
        return daysBetween(start, end);
    }

    private static int daysBetween(long early, long late) {
        if (late <= early) {
            return 0;
        }
        long diff = late - early;
        // 24*60*60*1000 = 86,400,000 ms. Rounding keeps a day that a daylight-saving change makes
        // 23 or 25 hours long.
        return (int) Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

}
