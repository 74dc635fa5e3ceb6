package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (not the real SDK): a device-id service that keeps one set of ids
 * per device (app preferences) and answers at once. It can verify no certificate: InitCert always
 * refuses, and after a refused certificate InitSdk answers "cert not init or check not pass".
 */
public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20000;

    private static boolean certRefused;

    /**
     * Ignores the pem, which the MSA SDK checks; the refusal is never reset, so every later
     * InitSdk in this process fails.
     */
    public static boolean InitCert(Context context, String pem) {
        certRefused = true;
        return false;
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (certRefused) {
            return 1008616;
        }
        SharedPreferences prefs = context.getSharedPreferences("msa_ids", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).putString("vaid", UUID.randomUUID().toString())
                    .putString("aaid", UUID.randomUUID().toString()).apply();
        }
        listener.onSupport(new IdSupplierImpl(isGetOAID ? oaid : "", prefs.getString("vaid", ""),
                prefs.getString("aaid", "")));
        return 1008610;
    }
}
