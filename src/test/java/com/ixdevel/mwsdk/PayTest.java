/*
 * Drives payment through CHPlatform against SdkServer. An order goes to pay/orderInfo, then to the
 * channel's test/pay, then back to the game as onPayResult. A paid order also reports its amount
 * to the data plugins, in a way chosen by the server's amountMode: skipping plugins named in a
 * list, merging orders until a total is reached, or splitting the amount and paying the rest out
 * later on the main looper's clock. Those delayed payouts are checked by advancing Robolectric's
 * main looper, and the heartbeat by firing the AlarmManager alarm that enter-game schedules.
 * SdkServer.setPaid decides whether the channel reports the order as paid.
 */
package com.ixdevel.mwsdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import com.ixdevel.mwsdk.internal.biz.pay.PayDataStorage;

import backend.SdkServer;
import driver.Driver;
import driver.HostApplication;
import driver.PrintingDataPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay, the pay data report after a paid order, role info and the heartbeat, through CHPlatform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PayTest extends SdkTestBase {

    /**
     * The price of 600 is sent as "600" normally and as "6.0" in sea mode, since 600 / 100 = 6.0.
     */
    private static PayParams payParams(String orderId) {
        PayParams params = new PayParams();
        params.setPrice(600);
        params.setOrderID(orderId);
        params.setProductId("p6");
        params.setProductName("60 gold");
        params.setServerId(1);
        params.setRoleId("r1");
        return params;
    }

    /**
     * Searches newest first, so repeated orders in one test see their latest request. The path and
     * its separating space are cut off, leaving the JSON body.
     */
    private String lastRequest(String path) throws Exception {
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            if (server.requests.get(i).startsWith(path + " ")) {
                return server.requests.get(i).substring(path.length() + 1);
            }
        }
        // Listing all paths in the error shows what was requested instead.
        throw new AssertionError("no " + path + " in " + paths());
    }

    private void pay(String orderId) {
        CHPlatform.getInstance().pay(payParams(orderId));
        Driver.idle();
    }

    @Test
    public void unpaidOrderShowsTheFailureDialogWhoseCopyCopiesTheMessage() throws Exception {
        loggedIn();
        pay("cp1");
        // amt carries the game's price unchanged outside sea mode.
        assertEquals("600", new JSONObject(lastRequest("pay/orderInfo")).getString("amt"));
        // The channel pays with the order number the server returned for cp1, not the game's own
        // order id.
        assertEquals("MS1cp1", new JSONObject(lastRequest("test/pay")).getString("msdkOrderNo"));
        // The server has not marked this order paid, so the game gets code 402 with the channel's
        // message and no order numbers.
        assertEquals("onPayResult code:402, msg:unpaid, cpOrder:null, sdkOrder:null, ext:null", listener.callbacks.get(0));
        assertTrue(PrintingDataPlugin.calls.contains("createOrder MS1cp1 600"));
        assertEquals("支付失败", dialogTexts().get(0));
        // The failure dialog's 复制 button puts the failure message on the clipboard.
        click("复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("unpaid", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // An unpaid order reports no amount, so pay/getAmount is never requested.
        assertFalse(paths().contains("pay/getAmount"));
    }

    @Test
    public void paidOrderSucceedsAndItsAmountReachesTheDataPlugins() {
        loggedIn();
        SdkServer.setPaid(true);
        pay("cp2");
        assertEquals("onPayResult code:200, msg:null, cpOrder:MS1cp2, sdkOrder:null, ext:null", listener.callbacks.get(0));
        // With amountMode left at its default, every plugin gets the full 600 with ispu 0.
        assertTrue(PrintingDataPlugin.calls.toString(), PrintingDataPlugin.calls.contains("pay {\"ispu\":0,\"order_amt\":600}"));
    }

    @Test
    public void answerWithoutOrderNumberFailsWithMinus11() {
        loggedIn();
        // An empty order id yields a server answer without an order number. The SDK then fails
        // with -11 before the channel's test/pay is called.
        pay("");
        assertTrue(listener.callbacks.get(0), listener.callbacks.get(0).startsWith("onPayResult code:-11,"));
        assertFalse(paths().contains("test/pay"));
    }

    @Test
    public void testChannelAsksForTheAmountFirstAndEachButtonPaysItsAmount() throws Exception {
        // The test channel config makes pay first show the amount dialog. 修改金额支付 orders an amount
        // of 10, while 正常支付 keeps the game's price of 600.
        server.openConfig = 1;
        server.pluginConfig = "test";
        initialized();
        CHPlatform.getInstance().pay(payParams("cp3"));
        assertEquals("模拟修改金额下单", dialogTexts().get(0));
        click("修改金额支付");
        assertEquals("10", new JSONObject(lastRequest("pay/orderInfo")).getString("amt"));
        CHPlatform.getInstance().pay(payParams("cp4"));
        Driver.idle();
        click("正常支付");
        assertEquals("600", new JSONObject(lastRequest("pay/orderInfo")).getString("amt"));
    }

    @Test
    public void seaModeSendsThePriceInYuan() throws Exception {
        loggedIn();
        // After switching, the price is divided by 100 in both the order request and the channel
        // request.
        CHPlatform.getInstance().switchRMBModel();
        pay("cp5");
        assertEquals("6.0", new JSONObject(lastRequest("pay/orderInfo")).getString("amt"));
        assertEquals("6.0", new JSONObject(lastRequest("test/pay")).getString("price"));
    }

    @Test
    public void payDataReportModes() throws Exception {
        loggedIn();
        SdkServer.setPaid(true);
        server.amountMode = 1;
        // In mode 1 the plugins named in this list get no amount, so PrintingDataPlugin, named
        // here, sees no pay call.
        server.amountPlugins = "[{\"name\":\"driver.PrintingDataPlugin\"}]";
        pay("m1");
        assertFalse("a plugin named in puid is left out", PrintingDataPlugin.calls.toString().contains("pay {"));
        server.amountMode = 3;
        // In mode 3 amounts merge until they reach mergeTotal. The first 600 stays below 1000 and
        // is held back.
        server.mergeTotal = 1000;
        pay("m2");
        assertFalse("merged below the total", PrintingDataPlugin.calls.toString().contains("pay {"));
        // The second 600 brings the total to 1200, which is at least 1000. The sum is reported
        // once, and loam carries this order's 600 to getAmount.
        pay("m3");
        assertEquals("600", new JSONObject(lastRequest("pay/getAmount")).getString("loam"));
        assertTrue(PrintingDataPlugin.calls.contains("pay {\"order_amt\":1200}"));
    }

    /**
     * Counts the reports of one exact amount in the merged form used by modes 2 and 3.
     */
    private static int reports(int amount) {
        return Collections.frequency(PrintingDataPlugin.calls, "pay {\"order_amt\":" + amount + "}");
    }

    @Test
    public void splitAmountsOfTwoOrdersAreEachReportedOnce() {
        loggedIn();
        SdkServer.setPaid(true);
        // Mode 2 splits each amount into two halves. Half is reported at once: 600 gives 300 now
        // and 300 later.
        server.amountMode = 2;
        pay("s1");
        assertEquals(1, reports(300));
        // Within 16 minutes of looper time the second 300 is paid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("the split amount is paid out later", 2, reports(300));
        PayParams second = payParams("s2");
        second.setPrice(200);
        CHPlatform.getInstance().pay(second);
        Driver.idle();
        // The 200 order adds 100 now and 100 later. After an hour the earlier 300 is still counted
        // twice, not paid again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(2, reports(300));
        assertEquals(2, reports(100));
    }

    @Test
    public void splitAmountsLeftFromAnEarlierRunAreReportedAfterLogin() {
        // Split files left by an earlier run are kept per SDK user id. The user that loggedIn
        // signs in as gets [70], and the other user's [40] must stay untouched.
        PayDataStorage.saveSplitFile(activity, "100001", "[70]");
        PayDataStorage.saveSplitFile(activity, "100002", "[40]");
        loggedIn();
        // Nothing is paid at login itself. The leftover amount comes out only after the delayed
        // start, within five minutes.
        assertEquals(0, reports(70));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(1, reports(70));
        assertEquals("another user's amounts stay theirs", 0, reports(40));
    }

    @Test
    public void anOrderPaidBeforeTheDelayedStartKeepsOneChain() {
        loggedIn();
        // One minute passes after login, so the login's delayed start has not yet fired when the
        // order is paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        SdkServer.setPaid(true);
        server.amountMode = 2;
        PayParams order = payParams("s3");
        order.setPrice(200);
        CHPlatform.getInstance().pay(order);
        Driver.idle();
        assertEquals(1, reports(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // When the delayed start fires within the next four minutes, it takes over the order's
        // pending half instead of starting a second chain, so 100 is still reported only once.
        assertEquals("the login's delayed start joins the order's chain", 1, reports(100));
    }

    /**
     * The role's extra is set so the tests can see whether the SDK passes it through or replaces
     * it.
     */
    private static UserExtraData role(int type) {
        UserExtraData role = new UserExtraData();
        role.setDataType(type);
        role.setRoleID("r1");
        role.setServerID("1");
        role.setExtra("game extra");
        return role;
    }

    @Test
    public void enterGameReportsTheRoleAndStartsTheHeartbeat() throws Exception {
        loggedIn();
        UserExtraData role = role(UserExtraData.TYPE_ENTER_GAME);
        CHPlatform.getInstance().setRoleInfo(role);
        Driver.idle();
        // 32 is the result code for enter game, and 1 marks success.
        assertEquals("onResult 32 1 enter game success", listener.callbacks.get(0));
        // On success the plugins get the server's extra, not the game's, while the game's own
        // object keeps its extra.
        assertTrue(PrintingDataPlugin.calls.contains("enterGame r1 {\"create_role\":1}"));
        assertEquals("game extra", role.getExtra());
        // Entering the game also starts the heartbeat, so game/heartbeat is requested.
        assertTrue(paths().contains("game/heartbeat"));
        SdkServer.setPaid(true);
        pay("h1");
        PrintingDataPlugin.calls.clear();
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Firing the heartbeat's scheduled alarm makes the SDK report the 600 paid by order h1 to
        // the plugins again, after the list was cleared.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Driver.idle();
        List<String> calls = PrintingDataPlugin.calls;
        assertTrue(calls.toString(), calls.contains("pay {\"order_amt\":600}"));
    }

    @Test
    public void enterGameFailureAndOtherRoleTypes() {
        loggedIn();
        int requests = server.requests.size();
        // A level update sends nothing to the server, so the request count stays the same.
        CHPlatform.getInstance().setRoleInfo(role(UserExtraData.TYPE_LEVEL_UPDATE));
        Driver.idle();
        assertEquals(requests, server.requests.size());
        // With the server stopped, enter game fails with 0. The plugins then get the game's own
        // extra string unchanged.
        SdkServer.stop();
        CHPlatform.getInstance().setRoleInfo(role(UserExtraData.TYPE_ENTER_GAME));
        Driver.idle();
        assertEquals("onResult 32 0 enter game failed", listener.callbacks.get(0));
        assertTrue(PrintingDataPlugin.calls.contains("enterGame r1 game extra"));
    }
}
