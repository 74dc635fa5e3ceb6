/*
 * Obtains the device OAID through the MdidSdkHelper library and hands it to a caller's listener,
 * using one lazily created shared instance. initApplication reads the IS_NEED_OAID flag from the
 * U8SDK parameters once and loads the native library when the flag is set. getOaid then sets up
 * the certificate from assets, retrying on later calls until that succeeds, and initialises the
 * SDK, which reports identifiers by calling onSupport on this object. onSupport stores the OAID
 * for the getOaid() getter and forwards it to the listener saved by the latest getOaid call. For
 * result codes that the branches log as failures, getOaid calls onSupport itself with a default
 * IdSupplierImpl, so the listener is still answered.
 */
package com.u8.cusdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    private static final String TAG = "OaidHelper, ";

    /**
     * Only initApplication changes this flag, and only getOaid(Context) reads it.
     */
    Boolean isNeedOiad = true; //是否需要加载oaid，默认为true

    /**
     * Never reset, so the parameters are read and the library loaded at most once per process.
     */
    private boolean isInitApplication;

    /**
     * Start time of the latest getOaid call, used by onSupport to log the elapsed milliseconds.
     */
    private long tmpTime;

    /**
     * Returns null until onSupport has run with a non-null supplier.
     */
    public String getOaid() {
        return mOaid;
    }

    public static OaidHelper getInstance() {
        return InstanceHolder.instance;
    }

    // 只初始化一次，按配置决定是否加载oaid库
    public void initApplication(){
        if(isInitApplication)
            return;

        isInitApplication = true;

        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        // An absent key keeps the default true; a present key whose getBoolean result is null
        // turns the flag off.
        if (sdkParams != null && sdkParams.contains("IS_NEED_OAID")) {
            Boolean tmpIsNenedOiad = sdkParams.getBoolean("IS_NEED_OAID");
            isNeedOiad = tmpIsNenedOiad != null && tmpIsNenedOiad;
        }

        LogUtil.d(TAG + "init application, isNeedOiad:" + isNeedOiad);
        // Throwable is caught rather than Exception because a failed loadLibrary throws an Error,
        // which would otherwise abort start-up.
        try {
            if (isNeedOiad) {
                System.loadLibrary("msaoaidsec");
            }
        } catch (Throwable ex) {
            LogUtil.e(TAG + "init application, load library failed.exception", ex);
        }
        LogUtil.d(TAG + "init application, load library");


    }

    /**
     * Passes a null listener, so the result only reaches the stored mOaid.
     */
    public void getOaid(Context context) {
        if(!isNeedOiad)
            return;

        getOaid(context, null);
    }
    /**
     * Each call replaces the stored listener, so when calls overlap only the later listener is
     * answered. This overload does not check isNeedOiad.
     */
    public void getOaid(Context context, IOaidUpdater iOaidUpdater) {
        tmpTime = System.currentTimeMillis();
        mIOaidUpdater = iOaidUpdater;
        //初始化证书，只需要调用一次，证书文件为 assets/app.oaid.cert.pem
                if (!isCertInit) {
                    // isCertInit stays false when InitCert returns false or throws, so the next
                    // call tries again. A missing asset makes loadPemFromAssetFile return "", and
                    // that empty text is passed on.
                    try {
                        String pemCert = loadPemFromAssetFile(context,"app.oaid.cert.pem");
                        isCertInit = MdidSdkHelper.InitCert(context, pemCert);
                    } catch (Error e) {
                        LogUtil.e(TAG + "getOaid, init cert failed.exception", e);
                    }
                }


        // Stays 0 if InitSdk throws, which falls into the unknown-code branch, so this call
        // answers no listener.
        int errCode = 0;
        //初始化sdk
        try {
            errCode = MdidSdkHelper.InitSdk(context, true, this);
            LogUtil.d(TAG + "getOaid, version: " + MdidSdkHelper.SDK_VERSION_CODE);
        } catch (Error e) {
            LogUtil.e(TAG + "getOaid, init sdk failed.exception", e);
        }

        IdSupplier idSupplier = new IdSupplierImpl(); // 不支持时回调的默认结果

        // Each branch whose log reports a failure answers at once through onSupport. The two
        // informational branches make no call and leave delivery to the SDK's own onSupport
        // callback.
        if (errCode == 1008616) {
            LogUtil.w(TAG + "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            LogUtil.w(TAG + "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            LogUtil.w(TAG + "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            LogUtil.w(TAG + "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            LogUtil.i(TAG + "result delay (async)");
        } else if (errCode == 1008610) {
            LogUtil.i(TAG + "result ok (sync)");
        } else if (errCode == 1008615) {
            LogUtil.w(TAG + "sdk call error");
            onSupport(idSupplier);
        } else {
            LogUtil.w(TAG + "getDeviceIds: unknown code: " + errCode);
        }
    }
    /**
     * 初始化结果回调
     * @param supplier 标识符提供者，可能为null
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier answers the listener with "" and leaves mOaid unchanged.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            if(mIOaidUpdater != null)
                mIOaidUpdater.onOaidValid("");
            return;
        }
        //OAID/VAID/AAID
        String oaid = supplier.getOAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(supplier.isSupported() ? "true" : "false").append("\n");
        builder.append("limit: ").append(supplier.isLimited() ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(supplier.getVAID()).append("\n");
        builder.append("AAID: ").append(supplier.getAAID()).append("\n");
        LogUtil.d(TAG + "onSupport: ids: \n" + builder.toString() + "time: " + (System.currentTimeMillis() - tmpTime));
        // Whatever getOAID returns is stored and forwarded as is; isSupported and isLimited are
        // only logged.
        mOaid = oaid;
        if(mIOaidUpdater != null)
            mIOaidUpdater.onOaidValid(oaid);
    }
    /**
     * Re-adds '\n' after every line so the PEM keeps its line breaks, for example two lines "A"
     * and "B" give "A\nB\n". The stream is closed on return, and any IOException yields "".
     */
    public String loadPemFromAssetFile(Context context, String assetFileName) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName)))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public interface IOaidUpdater {
        void onOaidValid(String oaid);
    }

    /**
     * Set by the latest getOaid call and read in onSupport; may be null.
     */
    private IOaidUpdater mIOaidUpdater;
    /**
     * Becomes true only when InitCert reports success.
     */
    private boolean isCertInit = false;
    private String mOaid;


    /**
     * The instance is created the first time getInstance touches this holder, and class
     * initialisation runs once, so every caller shares one instance.
     */
    private static final class InstanceHolder {
        static final OaidHelper instance = new OaidHelper();
    }

}
