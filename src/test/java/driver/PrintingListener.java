/*
 * Implements every SDK event callback by adding a one-line summary to callbacks and printing it
 * with the prefix callback; result objects appear through their toString.
 */
package driver;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting game's SDK listener: records and prints each callback.
 */
public class PrintingListener implements ISdkEventListener {
    /**
     * Held per instance, unlike the plugin's static list. SdkStart registers one only after the
     * activity is set up, so callbacks fired earlier are not recorded here.
     */
    public final List<String> callbacks = new ArrayList<>();

    private void got(String callback) {
        callbacks.add(callback);
        System.out.println("callback " + callback);
    }

    @Override
    public void onExit() {
        got("onExit");
    }

    @Override
    public void onInitResult(InitResult result) {
        got("onInitResult " + result);
    }

    @Override
    public void onLoginResult(LoginResult result) {
        got("onLoginResult " + result);
    }

    @Override
    public void onLogout() {
        got("onLogout");
    }

    @Override
    public void onPayResult(PayResult result) {
        got("onPayResult " + result);
    }

    @Override
    public void onResult(int code, int subCode, String result) {
        got("onResult " + code + " " + subCode + " " + result);
    }

    @Override
    public void onSwitchLogin(LoginResult result) {
        got("onSwitchLogin " + result);
    }
}
