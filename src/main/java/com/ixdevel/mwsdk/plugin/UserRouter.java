/*
 * Forwards user operations to an IUser plugin from PluginFactory, or to a FakeUser when the
 * factory returns null. The choice is made once, in the private constructor reached through
 * getInstance. Each method then checks userPlugin for null and calls the same method on whichever
 * object is in use.
 */
package com.ixdevel.mwsdk.plugin;

import android.os.Bundle;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.ISpecialListener;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.IUser;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.fake.FakeUser;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRouter {

	private static UserRouter instance;
	private IUser userPlugin;
	/**
	 * Created only when userPlugin is null, so exactly one of the two fields is set for the life
	 * of the instance.
	 */
	private IUser fallbackUser;

	private UserRouter() {
		userPlugin = (IUser) PluginFactory.getInstance().createPlugin(1);
		if (userPlugin == null) {
			fallbackUser = new FakeUser();
		}
	}

	public static UserRouter getInstance() {
		if (instance == null) {
			instance = new UserRouter();
		}
		return instance;
	}

	/**
	 * Only logs which path the constructor took; it changes nothing.
	 */
	public void checkPlugin() {
		if (userPlugin == null) {
			LogUtil.errorLog("no user plugin loaded, create FakeUser!!!");
		} else {
			LogUtil.debugLog("user plugin loaded!!!");
		}
	}

	public void setRoleInfo(UserExtraData submitGameData) {
		if (userPlugin == null) {
			fallbackUser.setRoleInfo(submitGameData);
			return;
		}
		userPlugin.setRoleInfo(submitGameData);
	}

	public void logEvent(String eventId, Bundle bundle) {
		if (userPlugin == null) {
			fallbackUser.logEvent(eventId, bundle);
			return;
		}
		userPlugin.logEvent(eventId, bundle);
	}
	
	/**
	 * Parses json only to check it and discards the JSONObject; input that fails to parse throws
	 * RuntimeException before either user object is called.
	 */
	public void specialEvent(String json,ISpecialListener listener) {
		try {
			new JSONObject(json);
		} catch (JSONException e) {
			throw new RuntimeException("CHPlatform.getInstance().specialEvent(json,listener) 传参必须为Json格式");
		}
		if (userPlugin == null) {
			fallbackUser.specialEvent(json,listener);
			return;
		}
		userPlugin.specialEvent(json,listener);
	}

	public boolean isSupportMethod(CHMethod method) {
		if (userPlugin == null) {
			return fallbackUser.isSupportMethod(method);
		}
		return userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin == null) {
			fallbackUser.login();
			return;
		}
		userPlugin.login();
	}

	public void switchLogin() {
		if (userPlugin == null) {
			fallbackUser.switchLogin();
			return;
		}
		userPlugin.switchLogin();
	}

	public void logout() {
		if (userPlugin == null) {
			fallbackUser.logout();
			return;
		}
		userPlugin.logout();
	}

	public void exit() {
		if (userPlugin == null) {
			fallbackUser.exit();
			return;
		}
		userPlugin.exit();
	}

	/**
	 * Logs first, then delegates CHMWPermissionFinish like the other methods.
	 */
	public void permissionFinish() {
		LogUtil.debugLog("CHMWPermissionFinish is called");
		if (userPlugin == null) {
			fallbackUser.CHMWPermissionFinish();
			return;
		}
		userPlugin.CHMWPermissionFinish();
	}
}
