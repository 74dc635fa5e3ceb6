/*
 * Decides whether the user must accept the agreement and runs that flow. fetchAgreement shows a
 * loading dialog and posts to sdk/agreement. AgreementRequestListener then runs the skip task when
 * the reply has notShow equal to 1, and the show task for any other reply or a failure. The
 * callback overload turns the show task into showAgreementDialog. shouldShowAgreement answers
 * locally from the SDK parameter and the stored ShowAgreement preference.
 */
package com.ixdevel.mwsdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.LoadingDialog;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.SpUtil;

public class AgreementManager {
	
	/**
	 * 显示协议对话框
	 * @param activity Activity
	 * @param onAccept 同意协议后执行的任务
	 */
    public static void showAgreementDialog(Activity activity, Runnable onAccept, final Runnable onRefuse) {
        // If building or showing the dialog throws, the exception is only logged and neither
        // onAccept nor onRefuse runs.
        try {
            AgreementDialog dialog = new AgreementDialog(activity);
            dialog.setOnAccept(onAccept);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // onRefuse must be non-null; it runs when the cancel button calls cancel() on
                    // the dialog.
                    onRefuse.run();
                }
            });
            dialog.show();
        } catch (Exception e) {
            LogUtil.e(e, "Agreement");
        }
    }
    
    /** 同意协议 */
    public interface AcceptCallback {
        void onAcceptClick();
    }

    /** 拒绝协议 */
    public interface RefuseCallback {
        void onRefuseClick();
    }

    /**
     * 请求是否需要显示协议：需要显示时弹出协议框，同意执行 accept，拒绝执行 refuse；不再显示时直接执行 accept
     */
    public static void fetchAgreement(final Activity activity, final AcceptCallback accept, final RefuseCallback refuse) {
        // One Runnable serves both paths, so accept fires either after the dialog's OK button or
        // at once when the server says to skip.
        final Runnable onAccept = new Runnable() {
            @Override
            public void run() {
                accept.onAcceptClick();
            }
        };
        fetchAgreement(activity, new Runnable() {
            @Override
            public void run() {
                showAgreementDialog(activity, onAccept, new Runnable() {
                    @Override
                    public void run() {
                        refuse.onRefuseClick();
                    }
                });
            }
        }, onAccept);
    }

    /**
     * 请求是否需要显示协议
     * @param activity Activity
     * @param showAgreement 需要显示协议或请求失败时执行
     * @param skipAgreement 服务端返回不再显示协议时执行
     */
    public static void fetchAgreement(Activity activity, Runnable showAgreement, Runnable skipAgreement) {
    	//显示请求协议时等待的loading动画
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setUrl("sdk/agreement");
        // The listener's constructor takes the agreed task before the declined one, so
        // skipAgreement goes second and showAgreement third; the listener stops the loading dialog
        // on success and on failure.
        HttpClient.postGetJson(params, new AgreementRequestListener(activity,skipAgreement,showAgreement));
    }
    
    /**
     * 是否显示协议
     * @param activity Activity
     * @return true则显示协议
     */
    public static boolean shouldShowAgreement(Activity activity) {
    	//获取是否显示协议的参数
        String showAgreement = InternalConfig.getInstance().getSDKParams().getString("SHOW_AGREEMENT");
        // The literal strings 0 and null count as unset; for example, a value of 0 makes this
        // return false whatever the stored flag holds.
        if ("0".equals(showAgreement) || "null".equals(showAgreement)){
            showAgreement = null;
        }
        //是否已记录不再显示协议
        boolean agreed = SpUtil.getBoolean(activity, "ShowAgreement", false);
        return !TextUtils.isEmpty(showAgreement) && !agreed;
    }
    

}
