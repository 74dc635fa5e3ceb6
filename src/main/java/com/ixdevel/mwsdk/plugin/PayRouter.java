/*
 * Routes payment requests to an IPay plugin that PluginFactory supplies during init, and falls
 * back to FakeDialogs.postPay when no plugin is held.
 */
package com.ixdevel.mwsdk.plugin;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.internal.IPay;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.fake.FakeDialogs;

public class PayRouter {

	private static PayRouter instance;
	private IPay payPlugin;
	private SdkEventManager eventManager;

	private PayRouter() {
	}

	public static PayRouter getInstance() {
		if (instance == null) {
			instance = new PayRouter();
		}
		return instance;
	}

	/**
	 * Before init has run, or when the factory returned null, payPlugin is null and the request
	 * goes to FakeDialogs instead.
	 */
	public void pay(PayParams payParams) {
		if (payPlugin == null) {
			FakeDialogs.postPay(payParams);
			return;
		}
		payPlugin.pay(payParams);
	}

	public void init() {
		eventManager = CHPlatform.getInstance().getSdkEventManager();
		payPlugin = (IPay) PluginFactory.getInstance().createPlugin(2);
	}

}
