/*
 * A simulated IUser: init, login and exit open the dialogs from FakeDialogs, switchLogin and
 * logout report their events at once, and the remaining calls only log. Constructing it shows the
 * init dialog immediately, so the platform context must be ready by then.
 */
package com.ixdevel.mwsdk.fake;

import android.os.Bundle;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ISpecialListener;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.IUser;
import com.ixdevel.mwsdk.utils.Arrays;
import com.ixdevel.mwsdk.utils.LogUtil;

public class FakeUser implements IUser {
    /**
     * isSupportMethod reports true only for the methods in this array.
     */
    private CHMethod[] supportedMethods = {CHMethod.Login, CHMethod.SwitchLogin, CHMethod.Logout, CHMethod.SetRoleInfo, CHMethod.Exit};

    public FakeUser() {
        this.init();
    }

    private void init() {
        LogUtil.debugLog("CHFakeUser", "init");
        FakeDialogs.showInitDialog();
    }

    @Override
    public boolean isSupportMethod(CHMethod method) {
        boolean isSupport = Arrays.contain(supportedMethods, method);
        LogUtil.debugLog("CHFakeUser", "isSupportMethod:" + method+", "+isSupport);
        return isSupport;
    }

    @Override
    public void login() {
        LogUtil.debugLog("CHFakeUser", "login");
        FakeDialogs.showLoginDialog();
    }

    @Override
    public void loginCustom(String oaId) {
        // No dialog or event here; the oaId argument is ignored.
        LogUtil.debugLog("CHFakeUser", "loginCustom");

    }

    @Override
    public void switchLogin() {
        LogUtil.debugLog("CHFakeUser", "switchLogin");
        // No user fields are set on the result before it is reported as a switched account.
        LoginResult result = LoginResult.createSuccessResult();
        CHPlatform.getInstance().getSdkEventManager().onSwitchAccount(result);
    }

    @Override
    public void logout() {
        LogUtil.debugLog("CHFakeUser", "logout");
        CHPlatform.getInstance().getSdkEventManager().onLogout();
    }

    @Override
    public void exit() {
        LogUtil.debugLog("CHFakeUser", "exit");
        FakeDialogs.showExitDialog();
    }

    @Override
    public boolean showAccountCenter() {
        LogUtil.debugLog("CHFakeUser", "showAccountCenter");
        return false;
    }

    @Override
    public void logEvent(String eventName, Bundle arguments) {
        // A null Bundle is logged as the text null instead of calling toString on it.
        if (arguments != null){
            LogUtil.debugLog("CHFakeUser", "eventName:" + eventName + ", Bundle : " + arguments.toString());
        }else {
            LogUtil.debugLog("CHFakeUser", "eventName:" + eventName + ", Bundle : " + "null");
        }

    }

    @Override
    public void setRoleInfo(UserExtraData extraData) {
        // The role info is only logged, not stored or sent.
        LogUtil.debugLog("CHFakeUser", "setGameRoleInfo");
    }

    @Override
    public void realNameRegister() {
        LogUtil.debugLog("CHFakeUser", "realNameRegister");
    }

    @Override
    public void queryAntiAddiction() {
        LogUtil.debugLog("CHFakeUser", "queryAntiAddiction");
    }

    @Override
    public void CHMWPermissionFinish() {
        LogUtil.debugLog("CHMWPermissionFinish is called");
    }

    @Override
    public void specialEvent(String eventName, ISpecialListener iSpecialListener) {
        LogUtil.debugLog("specialEvent is called");
    }
}
