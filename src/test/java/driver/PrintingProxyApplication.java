/*
 * Logs each application-proxy lifecycle call by name into a static list and to standard output,
 * with the prefix application proxy. Arguments such as the context and the configuration are
 * ignored.
 */
package driver;

import android.content.Context;
import android.content.res.Configuration;

import com.ixdevel.mwsdk.IApplicationListener;
import com.ixdevel.mwsdk.IApplicationTerminateExtListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An application proxy of the hosting game (named in the manifest meta-data): records and prints
 * what it gets.
 */
public class PrintingProxyApplication implements IApplicationListener, IApplicationTerminateExtListener {
    /**
     * Static and never cleared, so calls from every proxy instance pile up in order.
     */
    public static final List<String> calls = new ArrayList<>();

    private void got(String call) {
        calls.add(call);
        System.out.println("application proxy " + call);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        got("onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate() {
        got("onProxyCreate");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        got("onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        got("onProxyTerminate");
    }
}
