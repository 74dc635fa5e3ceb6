/*
 * Creates a server order before payment. send posts the role, server, amount and order fields to
 * pay/orderInfo behind a loading dialog. When the reply holds a non-empty msdk_orderno, that
 * number replaces the order ID in the PayParams, which then go to PayRouter and PluginDispatcher.
 * Any other reply, like a failed request, reaches the listener as a failed PayResult.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.text.TextUtils;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.plugin.PayRouter;
import com.ixdevel.mwsdk.plugin.PluginDispatcher;
import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class PayOrderRequest implements Action, IRequestListener {
    private PayParams payParams;
    private ISdkEventListener listener;

    public PayOrderRequest(PayParams payParams, ISdkEventListener listener) {
        this.payParams = payParams;
        this.listener = listener;
    }

    @Override
    public void send() {
        Params params = new Params();
        params.setUrl("pay/orderInfo");
        params.setKV("pfuid", InternalConfig.getInstance().getUserId());
        params.setKV("cpsid", payParams.getServerId());
        params.setKV("cpsn", payParams.getServerName());
        params.setKV("cprid", payParams.getRoleId());
        params.setKV("rn", payParams.getRoleName());
        params.setKV("rl", payParams.getRoleLevel());
        params.setKV("cpon", payParams.getOrderID());
        if (1 == InternalConfig.getInstance().getIsSeaSDK()) {
            // When getIsSeaSDK returns 1, the price is divided by 100 and sent as text, so 990
            // becomes 9.9; otherwise it is sent unchanged.
            params.setKV("amt", payParams.getPrice() / 100f + "");
        } else {
            params.setKV("amt", payParams.getPrice());
        }
        params.setKV("ext", payParams.getExtension());
        params.setKV("nfurl", payParams.getPayNotifyUrl());
        params.setKV("ca", payParams.getIsCheckAmount());
        params.setChUserInfo();
        HttpClient.postGetJson(params, this);

        LoadingDialog.start(CHPlatform.getInstance().getContext());
    }

    public void handleOrderResponse(JSONObject json) {
        if (json != null) {
            String orderNo = json.optString("msdk_orderno");
            if (!TextUtils.isEmpty(orderNo)) {
                // This changes the caller's PayParams object, so the pay step and the plugins both
                // see the server order number.
                payParams.setOrderID(orderNo);
                LoadingDialog.stop();
                PayRouter.getInstance().pay(payParams);
                PluginDispatcher.getInstance().createOrder(payParams);
                return;
            }
        }
        // Reached for a null reply or an empty msdk_orderno.
        failed(-11, "未知错误,接收参数失败(120)");
    }

    @Override
    public void failed(int code, String msg) {
        LoadingDialog.stop();
        PayResult result = PayResult.createFaileResult(code, msg);
        // The order ID here is still the one the game passed in, since it is replaced only on the
        // success path, which returns early.
        result.setCpOrder(payParams.getOrderID());
        LogUtil.debug("onPayResult failed:" + code + "," + msg);
        listener.onPayResult(result);
    }

    @Override
    public void success(Object responseObject) {
        handleOrderResponse((JSONObject) responseObject);
    }
}
