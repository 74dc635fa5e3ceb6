/*
 * Simulated SDK flows for testing. AlertDialogs on the platform context let a tester pick success
 * or failure for init, login, exit and a tampered-amount order. Each choice is reported through
 * the SDK event manager or the channel adapter. postPay sends the order to the test/pay endpoint
 * and hands the reply to FakePayCallback, which uses showCopyDialog for errors. Every dialog here
 * is non-cancelable, so one of its buttons must be pressed.
 */
package com.ixdevel.mwsdk.fake;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.StateCode;
import com.ixdevel.mwsdk.internal.biz.DataManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

public class FakeDialogs {
    public static boolean isTestChannel() {
        ChannelInfo channel = CHPlatform.getInstance().getChannelInfo();
        // True only when the channel mod is 2 and the batch number equals one fixed value.
        return (channel.getMod() == 2) && ("201909031400".equals(channel.getBatchNumber()));
    }

    public static void showInitDialog() {
        new AlertDialog.Builder(CHPlatform.getInstance().getContext()).setTitle("模拟初始化").setMessage("正在进行初始化").setNegativeButton("失败", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code and subcode carry the same value for each simulated init result.
                sendResult(CHPlatform.CODE_INIT_FAIL, CHPlatform.CODE_INIT_FAIL, "初始化失败");
            }
        }).setPositiveButton("成功", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendResult(CHPlatform.CODE_INIT_SUCCESS, CHPlatform.CODE_INIT_SUCCESS, "初始化成功");
            }
        }).setCancelable(false).create().show();
    }

    public static void showLoginDialog() {

        new AlertDialog.Builder(CHPlatform.getInstance().getContext()).setTitle("模拟登录").setMessage("正在进行登录").setNegativeButton("失败", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Failure uses the not-logged-in state code; the success button is handled by
                // FakeLoginCallback.
                LoginResult result = LoginResult.createFaileResult(StateCode.CHMW_NO_LOGIN, "登录失败");
                CHPlatform.getInstance().getSdkEventManager().onLoginResult(result);
            }
        }).setPositiveButton("成功", new FakeLoginCallback()).setCancelable(false).create().show();

    }

    static void sendResult(final int code, final int subcode, final String msg) {
        CHPlatform.getInstance().getSdkEventManager().onResult(code, subcode, msg);
    }

    public static void showExitDialog() {
        new AlertDialog.Builder(CHPlatform.getInstance().getContext()).setTitle("模拟退出").setMessage("是否退出游戏").setNegativeButton("取消", new OnClickListener() {

            // Cancelling the exit does nothing and reports no event.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming reports the exit code through the same sendResult path as the init
                // results.
                sendResult(CHPlatform.CODE_ON_EXIT_NO_DIALOG, CHPlatform.CODE_ON_EXIT_NO_DIALOG, "退出游戏");
            }
        }).setCancelable(false).create().show();

    }

    public static void postPay(PayParams payParams) {

        Params params = new Params();
        params.setUrl("test/pay");
        params.setKV("msdkOrderNo", payParams.getOrderID());
        params.setKV("productId", payParams.getProductId());
        params.setKV("productName", payParams.getProductName());
        params.setKV("productDesc", payParams.getProductDesc());
        int isSeaSDK = InternalConfig.getInstance().getIsSeaSDK();
        // With isSeaSDK equal to 1 the price is divided by 100 and sent as a decimal string, so
        // 648 becomes 6.48; any other value sends the price unchanged.
        if (isSeaSDK == 1) {
            params.setKV("price", "" + payParams.getPrice() / 100f);
        } else {
            params.setKV("price", payParams.getPrice());
        }
        params.setKV("ratio", payParams.getRatio());
        params.setKV("buyNum", payParams.getBuyNum());
        params.setKV("coinNum", payParams.getBalance());
        params.setKV("serverId", payParams.getServerId());
        params.setKV("serverName", payParams.getServerName());
        params.setKV("roleId", payParams.getRoleId());
        params.setKV("roleName", payParams.getRoleName());
        params.setKV("roleLevel", payParams.getRoleLevel());
        params.setKV("payNotifyUrl", payParams.getPayNotifyUrl());
        params.setKV("vip", payParams.getVip());
        params.setKV("submitTime", payParams.getSubmitTime());
        params.setKV("extension", payParams.getExtension());
        HttpClient.postGetJson(params, new FakePayCallback(payParams));
    }

    public static void showModifyAmountDialog(final DataManager dm,final PayParams payParams) {
        dm.setPayParams(payParams);
        AlertDialog.Builder builder = new AlertDialog.Builder(CHPlatform.getInstance()
                .getContext());

        builder.setTitle("模拟修改金额下单").setMessage("是否客户端修改金额进行下单\n(用于模拟破解客户端的情况下,用户使用一元支付648商品)").setNegativeButton("正常支付",
                new DialogInterface.OnClickListener() {
                    // Normal payment passes the test-channel flag, the unchanged price and the
                    // DataManager's order id to the channel adapter.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //正常创建渠道订单
                        dm.getChannelAdapter().onCreateHZOrderResult(FakeDialogs.isTestChannel(), payParams.getPrice(), dm.getCHOrderId());
                    }
                }).setPositiveButton("修改金额支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tampered branch sets the amount on payParams to 0.1 and passes a fixed 10 to
                // the adapter instead of payParams.getPrice().
                payParams.setAmount(0.1f);
                //正常创建渠道订单
                dm.getChannelAdapter().onCreateHZOrderResult(FakeDialogs.isTestChannel(), 10,
                        dm.getCHOrderId());
            }
        })
                .setCancelable(false);


        builder.create().show();

    }


    /**
     * Shows a message with copy and cancel buttons; what copying does is left to the positive
     * listener.
     */
    static void showCopyDialog(String title, String msg, OnClickListener positive, OnClickListener cancelListener) {


        new AlertDialog.Builder(CHPlatform.getInstance().getContext()).setTitle(title).setMessage(msg).setPositiveButton("复制", positive
        ).setNegativeButton("取消", cancelListener).setCancelable(false).create().show();

    }

}
