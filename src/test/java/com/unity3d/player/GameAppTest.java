/*
 * Tests the game app through the IxdevelChannel that MainApplication builds. Each call made on the
 * channel ends in messages to Unity, which UnityPlayer records as arrays whose third item is JSON
 * holding a code and optional data. sent() idles the main looper, turns those messages into "code
 * data" strings and clears them, so each call returns only the newer messages. U8SDK records the
 * calls it receives in its own calls list, and GamePlatform's static paid flag decides whether
 * billing succeeds, so tearDown resets it.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.u8.cusdk.util.OaidHelper;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.GamePlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import Channel.ChannelBase;
import Channel.Ixdevel.IxdevelChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game app's jobs, through IxdevelChannel as MainApplication builds it. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private IxdevelChannel channel;

    @Before
    public void setUp() {
        // The message list is static, so it is emptied before the activity is built.
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // The channel under test is the one MainApplication built at start-up, taken from the
        // running application.
        channel = (IxdevelChannel) ((MainApplication) RuntimeEnvironment.getApplication()).getMyChannel();
    }

    @After
    public void tearDown() {
        GamePlatform.setPaid(false);
    }

    /** Codes sent to Unity, each with its payload ("" when none). */
    private List<String> sent() throws Exception {
        // Idling first delivers messages that were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            JSONObject json = new JSONObject(message[2]);
            out.add(json.getInt("code") + " " + json.optString("data"));
        }
        // Clearing makes the next sent() return only messages produced after this call.
        UnityPlayer.messages.clear();
        return out;
    }

    private JSONObject payload(String line) throws Exception {
        // Every entry starts with a four-digit code and a space, so the payload begins at index 5:
        // "2000 {...}" yields "{...}".
        return new JSONObject(line.substring(5));
    }

    private void loggedIn() throws Exception {
        // The first Login after Init is what brings the init events and the login result. sent()
        // then drops them.
        channel.Init();
        channel.Login("{}");
        sent();
    }

    @Test
    public void startupBuildsTheChannelAndTheLauncherBecomesItsActivity() {
        // The channel name is set while the application starts.
        assertEquals("ixdevel", common.GameConst.ChannelName);
        // Setting up the launcher activity makes it the activity that ChannelBase works with.
        assertSame(activity, ChannelBase.m_Activity);
    }

    @Test
    public void initCountsOneLoginAndTheFirstResultSendsTheInitEvents() throws Exception {
        channel.Init();
        // Init alone sends nothing to Unity.
        assertTrue(sent().isEmpty());
        channel.Login("{}");
        List<String> sent = sent();
        // The first Login brings the init start and end events, both with code 3054, before the
        // 2000 login result.
        assertTrue(sent.get(0), sent.get(0).startsWith("3054 #start_sdk_init#"));
        assertEquals("3054 #end_sdk_init#{\"result\":\"初始化成功\",\"sdk\":\"U8\"}", sent.get(1));
        assertTrue(sent.get(2).startsWith("2000 "));
    }

    @Test
    public void loginSendsTheUserWithIdsAsStringsThenTheBindInfo() throws Exception {
        loggedIn();
        channel.Login("{}");
        // Right after loggedIn, the next Login sends nothing, and the Login after that sends the
        // user.
        assertTrue(sent().isEmpty());
        channel.Login("{}");
        List<String> sent = sent();
        JSONObject user = payload(sent.get(0));
        assertEquals("880001", user.get("account_id"));
        // Ids reach Unity as strings, including userId, so account_id compares equal to "880001".
        assertTrue(user.get("userId") instanceof String);
        assertEquals("1001", user.get("game_id"));
        assertEquals("0", user.get("channel_hard"));
        assertEquals("100101", user.get("package_id"));
        // The user is followed by 2002 with an empty bind info object and 2006 with an empty
        // bound-platform list.
        assertEquals("2002 {}", sent.get(1));
        assertEquals("2006 ", sent.get(2));
    }

    @Test
    public void loginFailureSendsFail() throws Exception {
        channel.Login("{}");
        channel.Login("{}");
        assertEquals("2001 Fail", sent().get(0));
    }

    @Test
    public void switchAccountSendsTheOtherAccountAndFailsWhenSignedOut() throws Exception {
        channel.Init();
        U8SDK.getInstance().logout();
        channel.U8_SwitchAccount("");
        // The signed-out error is the second message, because the logout's own message comes
        // first.
        assertEquals("2009 {\"type\":\"SwitchAccount\",\"message\":\"not signed in\"}", sent().get(1));
        channel.Login("{}");
        sent();
        channel.U8_SwitchAccount("");
        List<String> sent = sent();
        // Switching while signed in sends 2008 with the other account, 880002. The bound list
        // follows as the third message.
        assertEquals("880002", payload(sent.get(0)).get("account_id"));
        assertTrue(sent.get(0).startsWith("2008 "));
        assertEquals("2006 ", sent.get(2));
    }

    @Test
    public void bindingAndUnbindingReportTheBoundPlatforms() throws Exception {
        loggedIn();
        channel.U8_BindingAccount("wx");
        channel.U8_BindingAccount("sp");
        List<String> sent = sent();
        // Each bind sends three messages, so sp's 2005 is at index 3, after wx's three.
        assertTrue(sent.get(3).startsWith("2005 "));
        assertEquals("2002 {\"avatar\":\"avatar\\/wx_player.png\",\"nickname\":\"wx_player\",\"platform_id\":\"13800138000\"}", sent.get(4));
        // Bound platforms are joined with a leading #: "#wx#sp" after both binds, and "#sp" after
        // wx is unbound.
        assertEquals("2006 #wx#sp", sent.get(5));
        channel.U8_BindingAccount("qq");
        // A platform the channel does not know is rejected with a 2009 bind error, before anything
        // is bound.
        assertEquals("2009 {\"type\":\"bind\",\"message\":\"unknown platform: qq\"}", sent().get(0));
        channel.U8_UNBindAccount("wx");
        sent = sent();
        assertTrue(sent.get(0).startsWith("2007 "));
        assertEquals("2006 #sp", sent.get(2));
        channel.U8_UNBindAccount("wx");
        // Unbinding a platform that is not bound gives a 2009 unbind error.
        assertEquals("2009 {\"type\":\"unbind\",\"message\":\"not bound: wx\"}", sent().get(0));
    }

    @Test
    public void realNameSendsAgeAndIdOrTheError() throws Exception {
        loggedIn();
        channel.Realname("{\"name\":\"张三\",\"idcard\":\"11010519491231002X\"}");
        // The ID's birthday is the last day of its year, so until that day comes round the age is
        // the current year minus the birth year minus one, which is the year minus 1950.
        String expectedAge = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1950);
        assertEquals("3030 Successful#" + expectedAge + "#11010519491231002X#1", sent().get(0));
        // This ID differs from the accepted one only in its last character, and it is reported as
        // invalid with 3031.
        channel.Realname("{\"name\":\"张三\",\"idcard\":\"110105194912310021\"}");
        assertEquals("3031 Fail#invalid ID number", sent().get(0));
        channel.Realname("{\"name\":\"张三\"}");
        // The JSON error for the missing idcard key is sent to Unity as it stands.
        assertEquals("3031 No value for idcard", sent().get(0));
    }

    /**
     * amount is 600, and productid p6 is what the paid result is checked for.
     */
    private static final String PAY = "{\"payType\":1,\"amount\":600,\"productid\":\"p6\",\"body\":\"gold\","
            + "\"detail\":\"60 gold\",\"notify_url\":\"\",\"extension\":\"x\",\"roleId\":\"r1\",\"roleName\":\"hero\","
            + "\"roleLevel\":10,\"vip\":\"1\",\"serverId\":1,\"serverName\":\"s1\",\"balance\":0}";

    @Test
    public void payIsUnpaidUnlessBillingPaysAndAMissingKeyFails() throws Exception {
        loggedIn();
        channel.Code(PAY);
        // With billing unpaid, pay sends 3002 with the message "unpaid".
        assertEquals("3002 unpaid", sent().get(0));
        GamePlatform.setPaid(true);
        channel.Code(PAY);
        String paid = sent().get(0);
        assertTrue(paid, paid.startsWith("3000 ") && paid.contains("p6"));
        channel.Code("{\"payType\":1}");
        // A request without amount fails while it is being parsed, and the JSON error goes out
        // with 3002.
        assertEquals("3002 No value for amount", sent().get(0));
    }

    @Test
    public void trackingCallsHandTheMappedParamsToU8() throws Exception {
        U8SDK.getInstance().calls.clear();
        channel.U8_MP_DD("{\"IsSuccess\":\"YES\",\"ServerID\":\"1\",\"ServerName\":\"s\",\"RoleID\":\"r\",\"RoleName\":\"n\","
                + "\"RoleLevel\":\"3\",\"ProductType\":\"t\",\"ProductID\":\"p\",\"ProductName\":\"pn\",\"ProductNum\":\"2\","
                + "\"PayType\":\"1\",\"Currrency\":\"CNY\",\"Price\":\"6\",\"OrderID\":\"o1\"}");
        channel.U8_MP_CreateRole("{\"IsSuccess\":\"yes\",\"ServerID\":\"1\",\"ServerName\":\"s\",\"RoleID\":\"r\",\"RoleName\":\"n\",\"RoleLevel\":\"1\"}");
        // The Login tracking call gives U8 no call, so the three recorded calls are the purchase,
        // the create role and the enter game, in that order.
        channel.U8_MP_Login("{\"login_type\":\"wx\",\"IsSuccess\":\"YES\"}");
        channel.U8_MP_EnterGame("{\"ServerID\":\"1\",\"ServerName\":\"s\",\"RoleID\":\"r\",\"RoleName\":\"n\",\"RoleLevel\":\"1\"}");
        List<String> calls = U8SDK.getInstance().calls;
        assertEquals(3, calls.size());
        assertTrue(calls.get(2), calls.get(2).startsWith("actionEnterGame") && calls.get(2).contains("roleID=r"));
        // The keys are read as they stand, including the Currrency key. ProductNum becomes
        // productCount, and "YES" becomes isSuccess=true.
        assertTrue(calls.get(0), calls.get(0).startsWith("actionPurchase") && calls.get(0).contains("productCount=2")
                && calls.get(0).contains("currency=CNY") && calls.get(0).contains("isSuccess=true"));
        // Only "YES" in that exact case counts as success, so the lowercase "yes" gives
        // isSuccess=false.
        assertTrue(calls.get(1), calls.get(1).startsWith("actionCreateRole") && calls.get(1).contains("isSuccess=false"));
    }

    @Test
    public void rewardVideoSendsLoadShowEcpmRewardCloseOrTheFailure() throws Exception {
        channel.ShowRewardVideoAd("{\"adUnitID\":\"u\",\"userId\":\"1\",\"rewardAmount\":10,\"rewardName\":\"gold\",\"mutedIfCan\":true}");
        List<String> sent = sent();
        // A valid request sends, in order: load with the ad's id, show, the ECPM line, the reward
        // with its name and amount, then close.
        assertEquals("3010 ta_reward_video_1", sent.get(0));
        assertEquals("3014 ", sent.get(1));
        assertEquals("3014 Ecpm#25.5#1#ta_reward_video_1", sent.get(2));
        assertEquals("3018 Successful#gold#10", sent.get(3));
        assertEquals("3015 ", sent.get(4));
        channel.ShowRewardVideoAd("{\"adUnitID\":\"u\",\"userId\":\"1\",\"rewardAmount\":0,\"rewardName\":\"gold\",\"mutedIfCan\":true}");
        // A reward amount of 0 is refused with 3011 and an error code before any ad is loaded.
        assertEquals("3011 1002#invalid reward", sent().get(0));
    }

    @Test
    public void saveImageCopiesIntoTheCameraFolderAndScansIt() throws Exception {
        // The DCIM folder exists, so the picture is copied to DCIM/Camera under its own name.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        File picture = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        channel.SaveImageToLocal("{\"str_pic\":\"" + picture.getPath() + "\"}", activity);
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shot.png");
        // Matching lengths show that the file was copied byte for byte.
        assertEquals(picture.length(), copy.length());
        // The copy is announced with a media scanner broadcast and a toast.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
    }

    @Test
    public void saveImageAsksForStorageWhenTheCopyFails() {
        File picture = new File(activity.getFilesDir(), "shot.png");
        // A source path that is a directory requests no permission.
        channel.SaveImageToLocal("{\"str_pic\":\"" + activity.getFilesDir() + "\"}", activity);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        // With DCIM removed and an empty source file, the copy fails and the channel asks for
        // storage permission with request code 1024.
        new File(Environment.getExternalStorageDirectory(), "DCIM").delete();
        try {
            new FileOutputStream(picture).close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        channel.SaveImageToLocal("{\"str_pic\":\"" + picture.getPath() + "\"}", activity);
        assertEquals(1024, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void exitDialogStaysOnOkayAndFinishesAndExitsOnLater() {
        channel.ExitGame("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle());
        // The positive button only dismisses the dialog and leaves the activity running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        channel.ExitGame("");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        final int[] exitStatus = {-1};
        // The replaced SecurityManager lets the test see System.exit. checkPermission allows
        // everything, so the manager can be removed again, and checkExit records the status and
        // throws so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // The neutral button finishes the activity and then calls System.exit(0). The throw
            // from checkExit ends up in the catch.
            again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Removing the manager in finally keeps later tests free of it, even when the click
            // does not throw.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void lifecycleAndResultsReachU8AndALogoutReachesUnity() throws Exception {
        channel.Init();
        U8SDK.getInstance().calls.clear();
        // Pausing and resuming the activity, and a delivered activity result, each reach U8SDK
        // once, in order.
        controller.pause().resume();
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, 0, null);
        assertEquals("[onPause, onResume, onActivityResult 7 0]", U8SDK.getInstance().calls.toString());
        U8SDK.getInstance().logout();
        // A logout started from U8 reaches Unity as 2010 with no data.
        assertEquals("2010 ", sent().get(0));
    }

    @Test
    public void agreementPageLoadsItsPageAndBackClosesIt() {
        // A type of 1 opens the user agreement page, and no type opens the privacy page.
        Intent intent = new Intent(activity, UserAgreementActivity.class).putExtra("type", 1);
        ActivityController<UserAgreementActivity> page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup();
        WebView web = page.get().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://agreement.example/user"));
        // The back icon finishes the page.
        page.get().findViewById(R.id.iv_back).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        // Once the page is destroyed and the launcher resumes, ChannelBase points at the launcher
        // again.
        controller.pause().resume();
        assertSame(activity, ChannelBase.m_Activity);
        UserAgreementActivity privacy = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://agreement.example/privacy"));
    }

    @Test
    public void commonDialogShowsItsTextsAndDebouncesOk() {
        final int[] oks = {0};
        CommonDialog dialog = new CommonDialog(activity).setTitleText("提示").setContentText("内容")
                .setOkClickListener(new CommonDialog.onOkClickListener() {
                    @Override
                    public void onClick() {
                        oks[0]++;
                    }
                });
        dialog.show();
        View ok = dialog.findViewById(R.id.btn_ok);
        // Two quick taps on OK run the listener only once.
        ok.performClick();
        ok.performClick();
        assertEquals(1, oks[0]);
        assertEquals("提示", ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void oaidHelperAsksTheOaidServiceAndTellsTheUpdater() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] told = {null};
        // The updater is called before getOaid returns, and the same value is kept for the getter
        // without arguments.
        OaidHelper.getInstance().getOaid(app, new OaidHelper.IOaidUpdater() {
            @Override
            public void onOaidValid(String oaid) {
                told[0] = oaid;
            }
        });
        assertNotNull(told[0]);
        assertEquals(told[0], OaidHelper.getInstance().getOaid());
    }
}
