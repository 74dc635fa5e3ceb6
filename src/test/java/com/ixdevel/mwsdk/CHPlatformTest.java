/*
 * Drives the channel SDK the way a game does: SdkTestBase gives each test a fresh SdkServer and a
 * host activity, each test calls CHPlatform, and the built-in channel's dialogs are answered by
 * tapping their buttons. Results are read from three recorders: the server's request paths, the
 * PrintingListener callbacks, and the static call lists of PrintingDataPlugin and
 * PrintingProxyApplication. The initialized and loggedIn helpers clear the listener's callbacks,
 * so later assertions index callbacks from 0.
 */
package com.ixdevel.mwsdk;

import android.os.Bundle;

import com.ixdevel.mwsdk.internal.ApplicationLifeManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import driver.Driver;
import driver.HostApplication;
import driver.PrintingDataPlugin;
import driver.PrintingProxyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The channel SDK's start-up, init, login, exit and small calls, through CHPlatform as a game calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CHPlatformTest extends SdkTestBase {

    @Test
    public void applicationStartLoadsConfigAndCallsTheProxies() {
        // The channel and source info are loaded while HostApplication starts, before any test
        // code runs, so these values come from the packaged config.
        assertEquals(1008, CHPlatform.getInstance().getChannelInfo().getChannelId());
        assertEquals(100, CHPlatform.getInstance().getSouceInfo().getSourceId());
        // The calls list is static and is not cleared here, so it also holds entries from earlier
        // starts in the same run.
        java.util.List<String> calls = PrintingProxyApplication.calls;
        // Only the last four entries are compared. At this start each proxy hook was recorded
        // twice, with both attach calls before both create calls.
        assertEquals("[onProxyAttachBaseContext, onProxyAttachBaseContext, onProxyCreate, onProxyCreate]",
                calls.subList(calls.size() - 4, calls.size()).toString());
    }

    @Test
    public void theConfigTheServerChoseIsReadAgainAtTheNextStart() {
        // The server answers init with these settings. A later start must read back what init
        // stored.
        server.openConfig = 1;
        server.pluginConfig = "test";
        initialized();
        // A new ApplicationLifeManager attaching its base context acts as the next application
        // start, and it reloads the stored config.
        new ApplicationLifeManager(RuntimeEnvironment.getApplication()).attachBaseContext(activity.getApplicationContext());
        assertEquals(2, CHPlatform.getInstance().getChannelInfo().getMod());
    }

    @Test
    public void initShowsTheChannelDialogAndReportsItsAnswer() {
        CHPlatform.getInstance().init(activity);
        // Texts are collected in view order: the title, the message, then the two buttons.
        assertEquals("[模拟初始化, 正在进行初始化, 失败, 成功]", dialogTexts().toString());
        assertTrue(paths().contains("sdk/sdkInit"));
        assertTrue(PrintingDataPlugin.calls.contains("onInitialize"));
        click("成功");
        // Each callback is recorded as its method name, the two result codes and the message. The
        // last entry is the answer to the tap.
        assertEquals("onResult 1 1 初始化成功", listener.callbacks.get(listener.callbacks.size() - 1));
        // A second init must not post the activation report again, so sdk/activation appears once
        // over both inits.
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        assertEquals("activation is reported once", 1, java.util.Collections.frequency(paths(), "sdk/activation"));
    }

    @Test
    public void initFailureIsReportedWithTheFailCode() {
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("失败");
        assertEquals("onResult 2 2 初始化失败", listener.callbacks.get(listener.callbacks.size() - 1));
    }

    @Test
    public void loginGoesThroughTheServerBeforeTheGameHearsOfIt() {
        initialized();
        CHPlatform.getInstance().login(activity);
        Driver.idle();
        click("成功");
        // The channel's own login request comes first. The SDK's userLogin to its server follows,
        // and the game is told only after that.
        assertEquals("[test/login, login/userLogin]", paths().subList(paths().size() - 2, paths().size()).toString());
        assertTrue(listener.callbacks.get(0), listener.callbacks.get(0).startsWith("onLoginResult [sdkUserId:test1,"));
        // The SDK user id is taken from the server's userLogin answer.
        assertEquals("100001", InternalConfig.getInstance().getChUserID());
        assertTrue(PrintingDataPlugin.calls.contains("register"));
    }

    @Test
    public void loginFailureAndLoginsTooSoonOrBeforeInit() {
        // No init has run yet, so login must show no dialog at all.
        CHPlatform.getInstance().login(activity);
        Driver.idle();
        assertEquals("no login before init", null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        initialized();
        CHPlatform.getInstance().login(activity);
        Driver.idle();
        // The login made inside initialized() is still within the 1000 ms window, so this one is
        // dropped and no login dialog appears.
        assertFalse("a second login within 1000 ms is dropped", dialogTexts().contains("模拟登录"));
        try {
            // 1001 ms is just past the window, so the next login is accepted.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        CHPlatform.getInstance().login(activity);
        Driver.idle();
        click("失败");
        // When the channel login fails, the game gets CHMW_NO_LOGIN in its first callback, and
        // userLogin is never requested.
        assertTrue(listener.callbacks.get(0), listener.callbacks.get(0).contains("code:" + StateCode.CHMW_NO_LOGIN));
        assertFalse(paths().contains("login/userLogin"));
    }

    @Test
    public void switchLoginAndLogoutReachTheGame() {
        initialized();
        // Neither call shows a dialog. Both callbacks reach the listener in call order once the
        // app is idle.
        CHPlatform.getInstance().switchLogin();
        CHPlatform.getInstance().logout();
        Driver.idle();
        assertTrue(listener.callbacks.get(0).startsWith("onSwitchLogin [") && listener.callbacks.get(0).contains("code:200"));
        assertEquals("onLogout", listener.callbacks.get(1));
    }

    @Test
    public void exitShowsTheChannelDialogOrReleases() {
        initialized();
        // exit(true) lets the channel show its own exit dialog. Tapping 确定 reports result 3 to the
        // game.
        CHPlatform.getInstance().exit(true);
        assertEquals("[模拟退出, 是否退出游戏, 取消, 确定]", dialogTexts().toString());
        click("确定");
        assertEquals("[onResult 3 3 退出游戏]", listener.callbacks.toString());
        // exit(false) shows no dialog but still makes the data plugins exit.
        CHPlatform.getInstance().exit(false);
        assertTrue(PrintingDataPlugin.calls.contains("exit"));
    }

    @Test
    public void smallCallsOfTheFacade() {
        initialized();
        // Support is decided per CHMethod: the built-in channel reports Login as supported and Pay
        // as not.
        assertTrue(CHPlatform.getInstance().isSupportMethod(CHMethod.Login));
        assertFalse(CHPlatform.getInstance().isSupportMethod(CHMethod.Pay));
        CHPlatform.getInstance().logEvent("level_up", new Bundle());
        CHPlatform.getInstance().specialEvent("{\"a\":1}", null);
        try {
            // specialEvent parses its first argument as JSON, so text that is not JSON ends in a
            // RuntimeException.
            CHPlatform.getInstance().specialEvent("not json", null);
            fail("a non-JSON special event throws");
        } catch (RuntimeException expected) {
            // the message says the argument must be JSON
        }
        // switchRMBModel sets IsSeaSDK to 1. PayTest shows the same switch sending prices in yuan.
        CHPlatform.getInstance().switchRMBModel();
        assertEquals(1, InternalConfig.getInstance().getIsSeaSDK());
        // Pausing and resuming the host pushes activity lifecycle calls through the SDK.
        // onBackPressed then returns false.
        controller.pause().resume();
        assertFalse(CHPlatform.getInstance().onBackPressed());
    }
}
