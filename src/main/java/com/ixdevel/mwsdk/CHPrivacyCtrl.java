/*
 * Holds one public static int flag, which starts at 0.
 */
package com.ixdevel.mwsdk;

/**
 * 自定义SDK协议弹窗接口类
 */
public class CHPrivacyCtrl {

    public static int CH_SDK_NOT_SHOW_PRIVACY;

}
