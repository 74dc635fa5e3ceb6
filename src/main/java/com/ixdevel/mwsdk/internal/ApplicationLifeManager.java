/*
 * Acts as the delegate an Application hands its lifecycle calls to: it builds a list of
 * IApplicationListener objects from manifest meta-data and passes each call on to them.
 * attachBaseContext must come first. It installs MultiDex, notifies CHPlatform, loads the
 * listeners and hands each one the base context. Until a listener is added the list stays null, so
 * onCreate, onConfigurationChanged and onTerminate do nothing before then. Listeners are called in
 * load order, SDK listeners before the game listener.
 */
package com.ixdevel.mwsdk.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.IApplicationListener;
import com.ixdevel.mwsdk.IApplicationTerminateExtListener;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplicationLifeManager {
    static final String TAG = "ApplicationLifeManager";
    private static final String SDK_PROXY_APPLICATION_NAME = "CH_SDK_PROXY_APPLICATION_NAME";
    /**
     * 使用此字段来标记游戏实现IApplicationListener的代理类
     */
    private static final String GAME_PROXY_APPLICATION_NAME = "CH_GAME_PROXY_APPLICATION_NAME";
    /**
     * The host Application, used here only as the argument passed to CHPlatform in
     * attachBaseContext.
     */
    private Application application;
    /**
     * Stays null until the first listener is added, which is why every dispatch method checks for
     * null first; the order of entries is the order of dispatch.
     */
    private List<IApplicationListener> listeners;

    public ApplicationLifeManager(Application application) {
        this.application = application;
        // The process lookup runs only when debug logging is on, because it queries
        // ActivityManager for the list of running processes.
        if (LogUtil.isDebugEnable()) {
            logProcessInfo(application);
        }
    }

    /**
     * 创建一个监听者对象
     *
     * @param proxyClassName 继承到IApplicationListener的类名
     * @return
     */
    private IApplicationListener createListener(String proxyClassName) {
        // Returns null for a blank name or a class that cannot be loaded or instantiated; the
        // class needs a public no-argument constructor. A name starting with "." is resolved
        // against the SDK package, e.g. ".Foo" becomes "com.ixdevel.mwsdk.Foo".
        if (proxyClassName == null || AssetUtils.isBlank(proxyClassName)) {
            return null;
        }
        if (proxyClassName.startsWith(".")) {
            proxyClassName = "com.ixdevel.mwsdk" + proxyClassName;
        }

        IApplicationListener proxyApp = null;
        Class<?> proxyClass;
        try {
            proxyClass = Class.forName(proxyClassName);
            proxyApp = (IApplicationListener) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return proxyApp;
    }

    /**
     * 添加一个监听者对象
     *
     * @param listener
     */
    private void addListener(IApplicationListener listener) {
        // Created lazily with room for two, so a manifest with no usable proxy class leaves the
        // field null.
        if (this.listeners == null) {
            this.listeners = new ArrayList<IApplicationListener>(2);
        }
        this.listeners.add(listener);
    }

    /**
     * 根据AndroidMainfest的配置加载IApplicationListener列表
     *
     * @param context
     */
    private void loadListeners(Context context) {
        Bundle meta = getMetaData(context);
        // The SDK key holds a comma-separated list. Empty entries, such as the middle one in
        // "a,,b", are skipped. Names are not trimmed, so a space after a comma becomes part of the
        // class name and that class fails to load.
        if (meta.containsKey(SDK_PROXY_APPLICATION_NAME)) {
            String proxys = meta.getString(SDK_PROXY_APPLICATION_NAME);
            String[] proxyNames = proxys.split(",");
            for (String proxyName : proxyNames) {
                if (TextUtils.isEmpty(proxyName)) {
                    continue;
                }
                LogUtil.debugLog(TAG, "add a new sdk application listener:" + proxyName);
                IApplicationListener app = createListener(proxyName);
                if (app != null) {
                    addListener(app);
                }
            }
        }

        // The game key holds a single class name, added after all SDK listeners, so it receives
        // each callback last.
        if (meta.containsKey(GAME_PROXY_APPLICATION_NAME)) {
            String proxyName = meta.getString(GAME_PROXY_APPLICATION_NAME);
            IApplicationListener app = createListener(proxyName);
            if(app != null) {
                LogUtil.debugLog(TAG, "add a game application listener:" + proxyName);
                addListener(app);
            }
        }
    }

    private void dispatchAttachBaseContext(Context base) {
        if (this.listeners != null) {
            for (IApplicationListener app : listeners) {
                app.onProxyAttachBaseContext(base);
            }
        }
    }

    private Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is needed here; without it metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        // Returning an empty Bundle instead of null lets loadListeners call containsKey without a
        // null check, both when the package lookup fails and when no meta-data is declared.
        return new Bundle();
    }

    /**
     * 输出当前进程的信息
     *
     * @param context the app context.
     */
    private void logProcessInfo(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // Looks for the entry whose pid matches this process; if none matches, the name is logged
        // as null.
        Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = i.next();
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        LogUtil.debugLog(TAG, "Process Info:" + pid + ", " + processName);
    }

    /**
     * 当Android系统的Application对象的onCreate方法被执行时，此方法会被调用
     */
    public void onCreate() {
        // Each listener gets onProxyCreate in load order; nothing happens if attachBaseContext
        // found no listeners.
        LogUtil.debug(TAG, "onCreate");
        if (this.listeners != null) {
            for (IApplicationListener app : listeners) {
                app.onProxyCreate();
            }
        }
    }

    /**
     * MultiDex goes in first so that classes in secondary dex files can be resolved, including the
     * listener classes loaded by name in loadListeners. CHPlatform is told next, then the
     * listeners are built and each receives the base context in load order.
     */
    public void attachBaseContext(Context base) {
        LogUtil.debug(TAG, "attachBaseContext", base);
        // 先注册MultiDex
        MultiDex.install(base);
        CHPlatform.getInstance().onAppAttachBaseContext(application,base);
        loadListeners(base);
        dispatchAttachBaseContext(base);
    }

    /**
     * 当Android系统接收到配置信息修改的消息时，此方法会被调用
     *
     * @param newConfig 发生改变的配置信息
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.debug(TAG, "onConfigurationChanged", newConfig);
        if (this.listeners != null) {
            for (IApplicationListener app : listeners) {
                app.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * 当Android Application对象的onTerminate方法被执行时，此方法会被调用
     */
    public void onTerminate() {
        LogUtil.debug(TAG, "onTerminate");
        if (this.listeners != null) {
            for (IApplicationListener app : listeners) {
                // Only listeners that also implement IApplicationTerminateExtListener are told of
                // termination; the others are passed over.
                if (app instanceof IApplicationTerminateExtListener) {
                    ((IApplicationTerminateExtListener) app).onProxyTerminate();
                }
            }
        }
    }


}
