/*
 * Asks the server at "pay/getAmount" how a payment should be reported to the data plugins, then
 * carries out the mode it returns. send() posts the operator, the stored merge value and the user
 * id, and the HTTP client answers through success() or failed() on this same object.
 * handleResult() branches on "ispu". Mode 1 pays only the plugins named in "puid", and mode 0 pays
 * every plugin through the dispatcher. Mode 2 appends split data to storage and starts the alarm,
 * and mode 3 either reports a merged amount or stores it for the next request.
 */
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

public class GetAmountAction implements Action, IRequestListener {
    /**
     * Counts resends after failures and is never reset, so one instance sends at most three
     * requests: the first one plus two retries.
     */
    int retryCount;
    String operator;

    public GetAmountAction(String operator) {
        this.operator = operator;
    }

    /**
     * Collects the non-empty "name" of each element, where each element is read as a string and
     * parsed again as an object: [{"name":"a"},{"x":1}] gives ["a"]. Returns null for empty text,
     * unparsable text or an empty array. An element that is not an object throws, which ends the
     * loop, and the names gathered so far are returned.
     */
    private List<String> parseNames(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String item;
        List<String> list = null;
        try {
            JSONArray array = new JSONArray(text);
            int length = array.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    item = array.optString(i);
                    if (!TextUtils.isEmpty(item)) {
                        item = new JSONObject(item).optString("name");
                        if (!TextUtils.isEmpty(item)) {
                            LogUtil.d("GetAmountAction", "add item", item);
                            list.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e, "GetAmountAction");
        }
        return list;
    }

    private String getChUserId() {
        return InternalConfig.getInstance().getChUserID();
    }

    private Context getContext() {
        return CHPlatform.getInstance().getContext();
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("pay/getAmount");
        params.setKV("mno", this.operator);
        // A mode-3 response with "mest" 2 stores its amount here, and it is sent back as "loam",
        // so the server sees the value kept from earlier responses.
        int mergeFileIndex = PayDataStorage.readMergeFileIndex(getContext(), getChUserId());
        params.setKV("loam", mergeFileIndex);
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());
        HttpClient.postGetJson(params, this);
        LogUtil.d("getAmountAction", "exe", this.operator, mergeFileIndex);
    }

    public void handleResult(JSONObject json) {
        LogUtil.d("getAmountAction", "success", json);
        if (json != null) {
            // A missing "ispu" reads as 0, which takes the unconditional report path. Values other
            // than 0 to 3 do nothing.
            int mode = json.optInt("ispu");
            if (mode == 1) {
                List<DataPlugin> chosenPlugins = new ArrayList<>();
                // choosePlugins fills chosenPlugins. If no plugin is chosen, nothing is reported.
                PluginDispatcher.getInstance().choosePlugins(parseNames(json.optString("puid")), chosenPlugins);
                if (chosenPlugins.isEmpty()) {
                    LogUtil.e("getAmountAction", "1 有条件允许上报列表为空");
                    return;
                }
                // Each chosen plugin receives the whole response, not just its own part.
                for (DataPlugin dataPlugin : chosenPlugins) {
                    LogUtil.d("getAmountAction", "1 有条件允许上报", dataPlugin.getClass().getName(), json);
                    dataPlugin.pay(json);
                }
            } else {
                if (mode == 0) {
                    LogUtil.d("getAmountAction", "0 无条件上报", json);
                    PluginDispatcher.getInstance().pay(json);
                }
                if (mode == 2) {
                    String splitList = json.optString("amli");
                    // An empty string, "{}" or "[]" means there is nothing to split, so the method
                    // returns before anything is stored or the alarm is started.
                    if (TextUtils.isEmpty(splitList) || splitList.equals("{}") || splitList.equals("[]")) {
                        LogUtil.e("getAmountAction", "2 拆分数组 null", splitList);
                        return;
                    }
                    LogUtil.d("getAmountAction", "2 拆分保存", splitList);
                    PayDataStorage.appendSplitData(getContext(), getChUserId(), splitList);
                    PayDataAlarm.getInstance().start();
                }
                if (mode == 3) {
                    int mergeState = json.optInt("mest");
                    int amount = json.optInt("amto");
                    // With "mest" 1, the stored value is reset to 0 and only {"order_amt": amount}
                    // goes to the plugins, e.g. "amto" 600 gives {"order_amt":600}. With 2, the
                    // amount is kept for the next "loam". A missing "mest" reads as 0 and is only
                    // logged.
                    if (mergeState == 1) {
                        PayDataStorage.saveMergeFileIndex(getContext(), getChUserId(), 0);
                        JSONObject orderAmount = new JSONObject();
                        // JSONObject.put declares a checked JSONException, so the try is required.
                        // A failure is only logged and the object is still reported.
                        try {
                            orderAmount.put("order_amt", amount);
                        } catch (Exception e) {
                            LogUtil.e(e, "getAmountAction", "doPost");
                        }
                        LogUtil.d("getAmountAction", "3.1 聚合上报", orderAmount, amount);
                        PluginDispatcher.getInstance().pay(orderAmount);
                    } else if (mergeState == 2) {
                        LogUtil.d("getAmountAction", "3.2 聚合保存", amount);
                        PayDataStorage.saveMergeFileIndex(getContext(), getChUserId(), amount);
                    } else {
                        LogUtil.e("getAmountAction", "3.3 集合error");
                    }
                }
            }
        }
    }

    @Override
    public void success(Object responseObject) {
        handleResult((JSONObject) responseObject);
    }

    @Override
    public void failed(int code, String msg) {
        LogUtil.e("GetAmountAction failed", code, msg, this.retryCount);
        // Only negative codes are retried. Non-negative codes are logged and end the action.
        if (code < 0) {
            if (this.retryCount < 2) {
                this.retryCount++;
                send();
            }
        }
    }
}
