package com.ixdevel.mwsdk.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.DataPlugin;
import com.ixdevel.mwsdk.internal.biz.pay.PayDataAlarm;
import com.ixdevel.mwsdk.internal.biz.pay.PayDataStorage;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server how to report pay data for the given operator, then acts on the "ispu" mode.
 * Mode 0 reports to all plugins, 1 reports to the named plugins, 2 stores split data and 3 merges
 * amounts.
 */
public class GetAmountAction implements Action, IRequestListener {
    int retryCount;
    String operator;

    public GetAmountAction(String str) {
        this.operator = str;
    }

    /**
     * Collects the "name" of each object in a JSON array. Empty input or an empty array gives
     * null, and entries without a name are skipped. A parse error keeps the names read so far.
     */
    private List<String> parseNames(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String str2;
        List<String> list = null;
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            if (length > 0) {
                for (int i2 = 0; i2 < length; i2++) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    str2 = jSONArray.optString(i2);
                    if (!TextUtils.isEmpty(str2)) {
                        JSONObject jSONObject = new JSONObject(str2);
                        jSONObject.optString("id");
                        str2 = jSONObject.optString("name");
                        if (!TextUtils.isEmpty(str2)) {
                            LogUtil.d("GetAmountAction", "add item", str2);
                            list.add(str2);
                        }
                    }
                }
            }
        } catch (Exception e2) {
            LogUtil.e(e2, "GetAmountAction");
        }
        return list;
    }

    private String getChUserId() {
        return InternalConfig.getInstance().getChUserID();
    }

    private Context getContext3() {
        return CHPlatform.getInstance().getContext();
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("pay/getAmount");
        params.setKV("mno", this.operator);
        // Sends the value last saved by saveMergeFileIndex, which a mode-3 response with mest 2
        // sets from "amto". It is 0 after a mest 1 reset.
        int readMergeFileIndex = PayDataStorage.readMergeFileIndex(getContext3(), getChUserId());
        params.setKV("loam", readMergeFileIndex);
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());
        HttpClient.postGetJson(params, this);
        LogUtil.d("getAmountAction", "exe", this.operator, Integer.valueOf(readMergeFileIndex));
    }

    public void handleResult(JSONObject jSONObject) {
        LogUtil.d("getAmountAction", "success", jSONObject);
        if (jSONObject != null) {
            String str;
            String str2;
            int optInt = jSONObject.optInt("ispu");
            int optInt2;
            if (optInt == 1) {
                str = "puid";
                List<DataPlugin> arrayList = new ArrayList<>();
                // choosePlugins fills arrayList. If no plugin is chosen, nothing is reported.
                PluginDispatcher.getInstance().choosePlugins(parseNames(jSONObject.optString(str)), arrayList);
                if (arrayList.isEmpty()) {
                    LogUtil.e("getAmountAction", "1 有条件允许上报列表为空");
                    return;
                }
                for (DataPlugin dataPlugin : arrayList) {
                    LogUtil.d("getAmountAction", "1 有条件允许上报", dataPlugin.getClass().getName(), jSONObject);
                    dataPlugin.pay(jSONObject);
                }
            } else {
                // Mode 0 only reports, since the mode 2 and 3 checks below are then false.
                if (optInt == 0) {
                    LogUtil.d("getAmountAction", "0 无条件上报", jSONObject);
                    PluginDispatcher.getInstance().pay(jSONObject);
                }
                String str3 = "amto";
                if (optInt == 2) {
                    str = "amli";
                    str2 = jSONObject.optString(str);
                    // Empty, "{}" and "[]" lists are not stored and do not start the alarm.
                    if (TextUtils.isEmpty(str2) || str2.equals("{}") || str2.equals("[]")) {
                        LogUtil.e("getAmountAction", "2 拆分数组 null", str2);
                        return;
                    }
                    LogUtil.d("getAmountAction", "2 拆分保存", str2);
                    PayDataStorage.appendSplitData(getContext3(), getChUserId(), str2);
                    PayDataAlarm.getInstance().start();
                }
                if (optInt == 3) {
                    optInt2 = jSONObject.optInt("mest");
                    int optInt3 = jSONObject.optInt(str3);
                    // With mest 1 the stored value is reset to 0 and "amto" is reported as
                    // order_amt. With mest 2, "amto" is stored for the next request's "loam". Any
                    // other mest changes nothing.
                    if (optInt2 == 1) {
                        PayDataStorage.saveMergeFileIndex(getContext3(), getChUserId(), 0);
                        str = "order_amt";
                        JSONObject jSONObject2 = new JSONObject();
                        try {
                            jSONObject2.put(str, optInt3);
                        } catch (Exception e2) {
                            LogUtil.e(e2, "getAmountAction", "doPost");
                        }
                        LogUtil.d("getAmountAction", "3.1 聚合上报", jSONObject2, Integer.valueOf(optInt3));
                        PluginDispatcher.getInstance().pay(jSONObject2);
                    } else if (optInt2 == 2) {
                        LogUtil.d("getAmountAction", "3.2 聚合保存", Integer.valueOf(optInt3));
                        PayDataStorage.saveMergeFileIndex(getContext3(), getChUserId(), optInt3);
                    } else {
                        LogUtil.e("getAmountAction", "3.3 集合error");
                    }
                }
            }
        }
    }

    @Override
    public void success(Object obj) {
        handleResult((JSONObject) obj);
    }

    @Override
    public void failed(int i, String str) {
        LogUtil.e("GetAmountAction failed", Integer.valueOf(i), str, Integer.valueOf(this.retryCount));
        // Only negative codes are retried, up to three requests in total. retryCount is never
        // reset, so one instance retries at most twice over its life.
        if (i < 0) {
            int i2 = this.retryCount;
            if (i2 < 2) {
                this.retryCount = i2 + 1;
                send();
            }
        }
    }
}
