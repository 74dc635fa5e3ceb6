/*
 * Fans SDK calls out to every data plugin that the factory loads once into a shared list. Each
 * method casts each entry to DataPlugin, asks isSupportMethod about the matching CHMethod, and
 * calls only the plugins that answer true. Most calls run at once on the caller's thread, while
 * initialize and destroy are posted through UIHandler and run later. choosePlugins filters the
 * same list by pay support and an exclude list.
 */
package com.ixdevel.mwsdk.plugin;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.DataPlugin;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PluginDispatcher {

	private static PluginDispatcher instance;

	/**
	 * Filled once in the constructor. Entries must be DataPlugin instances, since every loop casts
	 * them and an entry of another type raises ClassCastException.
	 */
	List<Object> plugins;

	public PluginDispatcher() {
		plugins = PluginFactory.getInstance().loadDataPlugins(3);
	}

	public static PluginDispatcher getInstance() {
		if (instance == null) {
			instance = new PluginDispatcher();
		}
		return instance;
	}

	public void createOrder(PayParams payParams) {
		for (Object dataPlugin : plugins) {
			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			if (realDataPlugin.isSupportMethod(CHMethod.CREATE_ORDER)) {
				realDataPlugin.createOrder(payParams);
				// The log line comes after the call, so a plugin that throws is not logged and the
				// plugins after it in the list are not reached.
				LogUtil.debugLog("dataPlugin createOrder is called : " + dataPlugin.getClass().getName());
			}
		}
	}

	public void enterGame(UserExtraData userExtraData) {
		for (Object dataPlugin : plugins) {
			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			if (realDataPlugin.isSupportMethod(CHMethod.ENTER_GAME)) {
				realDataPlugin.enterGame(userExtraData);
				LogUtil.debugLog("dataPlugin enterGame is called : " + dataPlugin.getClass().getName());
			}
		}
	}

	/**
	 * A null exclude list counts as empty. Matches go into the caller's availablePlugins, which is
	 * appended to and never cleared.
	 */
	public void choosePlugins(List<String> excludePlugins, final List<DataPlugin> availablePlugins) {
		if (excludePlugins == null) {
			excludePlugins = new ArrayList<String>();
		}

		for (Object dataPlugin : plugins) {
			final String dataPluginClsName = dataPlugin.getClass().getName();
			LogUtil.d("chooseAvailablePlugin", dataPluginClsName);

			// 插件是否在排除列表中
			boolean isInExclude = false;

			for (String containCls : excludePlugins) {
				// Tests whether the exclude entry contains the class name as a substring, so one
				// entry holding several names, such as com.x.A;com.x.B, excludes both com.x.A and
				// com.x.B.
				if (containCls.contains(dataPluginClsName)) {
					isInExclude = true;
					break;
				}
			}

			if (isInExclude) {
				LogUtil.e("chooseAvailablePlugin", "no need post");
				continue;
			}

			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			// 如果要上报的插件不支持付费上报接口,则跳过,discard
			if (!realDataPlugin.isSupportMethod(CHMethod.Pay)) {
				LogUtil.e("chooseAvailablePlugin", "no support pay");
				continue;
			}

			LogUtil.d("chooseAvailablePlugin", "hit");
			availablePlugins.add(realDataPlugin);
		}
	}

	/**
	 * Plugins without Pay support are only logged and skipped; the same JSONObject instance goes
	 * to each supporting plugin in list order.
	 */
	public void pay(JSONObject jsonObject) {
		for (Object dataPlugin : plugins) {
			LogUtil.d("GetAmountAction", "pay", dataPlugin.getClass().getName());
			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			if (realDataPlugin.isSupportMethod(CHMethod.Pay)) {
				LogUtil.d("GetAmountAction", "pay realDataPlugin success");
				realDataPlugin.pay(jsonObject);
			} else {
				LogUtil.e("GetAmountAction", "pay", "no support");
			}
		}
	}

	public void postInitialize() {
		// The loop runs when UIHandler executes the runnable, not during this call, so code right
		// after postInitialize cannot rely on onInitialize having run.
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Object dataPlugin : plugins) {
					DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
					if (realDataPlugin.isSupportMethod(CHMethod.ON_INITIALIZE)) {
						realDataPlugin.onInitialize();
						LogUtil.debugLog("dataPlugin postInitialize is called : " + dataPlugin.getClass().getName());
					}
				}
			}
		});
	}

	public void postDestroy() {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Object dataPlugin : plugins) {
					DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
					if (realDataPlugin.isSupportMethod(CHMethod.ON_DESTROY)) {
						realDataPlugin.onDestroy();
						LogUtil.debugLog("dataPlugin postDestroy is called : " + dataPlugin.getClass().getName());
					}
				}
			}
		});
	}

	public void register() {
		for (Object dataPlugin : plugins) {
			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			if (realDataPlugin.isSupportMethod(CHMethod.REGISTER)) {
				realDataPlugin.register();
				LogUtil.debugLog("dataPlugin REGISTER is called : " + dataPlugin.getClass().getName());
			}

		}
	}

	public void exit() {
		for (Object dataPlugin : plugins) {
			DataPlugin realDataPlugin = (DataPlugin) dataPlugin;
			if (realDataPlugin.isSupportMethod(CHMethod.EXIT)) {
				realDataPlugin.exit();
				LogUtil.debugLog("dataPlugin EXIT is called : " + dataPlugin.getClass().getName());
			}

		}
	}

}
