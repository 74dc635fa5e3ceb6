/*
 * Reports the outcome of the test/pay request sent by FakeDialogs.postPay. On success it reports a
 * paid result carrying the order id from the PayParams and shows a short toast. On failure it
 * shows a copyable error dialog and reports a failed result.
 */
package com.ixdevel.mwsdk.fake;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;

import org.json.JSONObject;

final class FakePayCallback implements IRequestListener {
    final PayParams params;

    FakePayCallback(PayParams params) {
        this.params = params;
    }

    @Override
    public void success(Object object) {
        JSONObject json = (JSONObject) object;
        onPaySuccess(json);
    }

    @Override
    public void failed(int err, final String errMsg) {

        // The dialog only displays the code and message; the failure result below is reported at
        // once, not after the user closes the dialog.
        FakeDialogs.showCopyDialog("支付失败", "code : " + err + "\n message : " + errMsg, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager clipboard = (ClipboardManager) CHPlatform.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the message text is copied, not the error code.
                clipboard.setPrimaryClip(ClipData.newPlainText("message", errMsg));
            }
        }, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        PayResult result = PayResult.createFaileResult(err, errMsg);
        CHPlatform.getInstance().getSdkEventManager().onPayResult(result);
    }

    public void onPaySuccess(JSONObject json) {
        PayResult result = PayResult.createSuccessResult();
        // The reply JSON is not read; the order id comes from the PayParams kept at construction.
        result.setCpOrder(params.getOrderID());
        CHPlatform.getInstance().getSdkEventManager().onPayResult(result);
        Toast.makeText(CHPlatform.getInstance().getContext(), "支付成功", Toast.LENGTH_SHORT).show();
    }
}
