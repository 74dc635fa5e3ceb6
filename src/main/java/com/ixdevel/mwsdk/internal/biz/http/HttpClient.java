/*
 * Builds the signed, encoded request body and passes requests on to OkHttpManager. The fields are
 * joined into a key-sorted string and signed with an uppercase MD5 of that string plus the channel
 * app key. The signature is added to the same map, and the whole map is then serialised as JSON
 * and Base64-encoded.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.internal.biz.http.okhttp.OkHttpManager;
import com.ixdevel.mwsdk.utils.CryptoUtil;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * http请求数据签名与编码
 */
public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Keys are sorted so the signed string does not depend on HashMap order; for example {b=2,
     * a=1} gives "a=1&b=2", and a null or empty map gives an empty string.
     */
    private static String convertMapToString(Map<String, String> reqData) {
        if (null == reqData || reqData.size() == 0) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        Object[] key_arr = reqData.keySet().toArray();
        Arrays.sort(key_arr);
        for (int i = 0; i < key_arr.length; i++) {
            if (i != 0) {
                str.append("&");
            }
            str.append(key_arr[i]).append("=").append(reqData.get(key_arr[i]));
        }
        return str.toString();
    }

    public static String getBodyParameter(Map<String, String> reqData) {
        String params = convertMapToString(reqData);
        LogUtil.debugLog(TAG, "post: params_" + params);
        // The signature is written into the caller's map, so it covers only the fields that were
        // present before this call.
        reqData.put("", signAppKey(params));
        return CryptoUtil.base64Encode(new JSONObject(reqData).toString());
    }

    public static String getWebData(Params params) {
        return getBodyParameter(params.getData());
    }

    public static void postGetJson(Params params, final IRequestListener<JSONObject> listener) {
        OkHttpManager.getInstance().postAsync(params, listener);
    }

    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        return OkHttpManager.getInstance().postSync(params);
    }

    private static String signAppKey(String m) {
        // A fixed English locale keeps the uppercasing the same whatever the device locale is.
        return CryptoUtil.md5(m + CHPlatform.getInstance().getChannelInfo().getAppKey()).toUpperCase(Locale.ENGLISH);
    }

}
