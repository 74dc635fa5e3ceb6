/*
 * Records and prints every data-plugin call as a line starting with data plugin, then the method
 * name and the main fields of its argument. isSupportMethod answers true for every method.
 */
package driver;

import android.app.Activity;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.DataPlugin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting game's data plugin (named in ch_plugin_config.xml): supports every method and
 * records and prints each call.
 */
public class PrintingDataPlugin implements DataPlugin {
    /**
     * Static, so it collects calls from every instance across the whole JVM; nothing clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * The activity is accepted and not kept.
     */
    public PrintingDataPlugin(Activity activity) {
    }

    private void got(String call) {
        calls.add(call);
        System.out.println("data plugin " + call);
    }

    @Override
    public boolean isSupportMethod(CHMethod method) {
        return true;
    }

    @Override
    public void createOrder(PayParams payParams) {
        // For example, an order A1 at price 6 prints data plugin createOrder A1 6.
        got("createOrder " + payParams.getOrderID() + " " + payParams.getPrice());
    }

    @Override
    public void enterGame(UserExtraData userExtraData) {
        got("enterGame " + userExtraData.getRoleID() + " " + userExtraData.getExtra());
    }

    @Override
    public void pay(JSONObject payData) {
        got("pay " + payData);
    }

    @Override
    public void onInitialize() {
        got("onInitialize");
    }

    @Override
    public void onDestroy() {
        got("onDestroy");
    }

    @Override
    public void register() {
        got("register");
    }

    @Override
    public void exit() {
        got("exit");
    }
}
