/*
 * Runs the SDK's application lifecycle hooks only in the app's main process. attachBaseContext
 * reads the current process name from /proc and compares it with the package name. Only on a match
 * does it create an ApplicationLifeManager and hand it the base context. The later framework
 * callbacks forward to that manager only when it exists, so in any other process they do only the
 * framework's own work.
 */
package com.ixdevel.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.ApplicationLifeManager;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CHApplication extends Application {
    private static final String TAG = "CHApplication";

    private ApplicationLifeManager lifeMgr;

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim strips the NUL characters that end each
     * entry there. Any failure while opening or reading yields null, and attachBaseContext then
     * treats the process as not the main one.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String name = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            name = reader.readLine();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            name = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return name;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        String pkgName = base.getPackageName();
        String processName = getProcessName(Process.myPid());
        // The main process carries the package name, so a process named, for example, pkg:remote
        // does not match and gets no manager. A null processName also compares false.
        boolean isUIProcess = pkgName.equals(processName);
        LogUtil.debug(TAG, "attachBaseContext", pkgName, processName, isUIProcess);
        if (isUIProcess) {
            lifeMgr = new ApplicationLifeManager(this);
            lifeMgr.attachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lifeMgr != null)
            lifeMgr.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "onCreate");
        if (lifeMgr != null)
            lifeMgr.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (lifeMgr != null)
            lifeMgr.onTerminate();
    }
}
