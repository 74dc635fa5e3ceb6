/*
 * Robolectric tests that run CHPlatform init against the local SdkServer and check the dialogs,
 * requests, stored preferences and started intents. Each test shapes the server's answers before
 * init. Driver.idle lets queued work and requests finish before the assertions run.
 */
package com.ixdevel.mwsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixdevel.mwsdk.internal.SplashActivity;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.update.UpdatePrefs;
import com.ixdevel.mwsdk.utils.ApkFileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.SdkServer;
import driver.Driver;
import driver.HostApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement before init, the game update and the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AgreementUpdateTest extends SdkTestBase {

    /**
     * Sets the agreement page parameter that the agreement tests need before init; the accept test
     * checks that the web view loads this value.
     */
    private void agreementConfigured() {
        InternalConfig.getInstance().getSDKParams().put("SHOW_AGREEMENT", "http://127.0.0.1:18631/agreement");
    }

    @Test
    public void agreementNotToShowAgainStoresTheFlagAndInitGoesOn() {
        agreementConfigured();
        // The server's agreement answer asks not to show the agreement again, so init goes
        // straight on to the simulated-init dialog and stores the flag checked at the end.
        server.agreementNotShow = 1;
        CHPlatform.getInstance().init(activity);
        assertEquals("[模拟初始化, 正在进行初始化, 失败, 成功]", dialogTexts().toString());
        assertTrue(paths().contains("sdk/agreement"));
        assertFalse(com.ixdevel.mwsdk.dialog.AgreementManager.shouldShowAgreement(activity));
    }

    @Test
    public void agreementDialogAcceptRunsInitAndRefuseFinishes() {
        agreementConfigured();
        CHPlatform.getInstance().init(activity);
        // Without that answer, the agreement dialog comes first with refuse and accept buttons,
        // and sdkInit is held back until accept is clicked.
        assertEquals("[拒绝, 同意]", dialogTexts().toString());
        WebView page = ShadowDialog.getLatestDialog().findViewById(com.unity3d.player.R.id.webview);
        assertEquals("http://127.0.0.1:18631/agreement", shadowOf(page).getLastLoadedUrl());
        // The agreement page must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(paths().contains("sdk/sdkInit"));
        click("同意");
        assertTrue(paths().contains("sdk/sdkInit"));
        assertEquals("模拟初始化", dialogTexts().get(0));

        // With the server stopped, the agreement request fails, yet the dialog still shows, and
        // refusing finishes the activity.
        SdkServer.stop();
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("拒绝");
        assertTrue("a failed request shows the agreement too, and refusing finishes", activity.isFinishing());
    }

    private void updateAnswer(String json) throws Exception {
        // Sets the server's update-check answer. The fields used are update, foty (0 in the forced
        // tests, 1 in the optional ones), the fode text, the sdkv version and jump_to_web.
        server.update = new JSONObject(json);
    }

    private boolean reported(int step) {
        for (String request : server.requests) {
            // Request strings hold the parameters as JSON with the step as quoted text, so step 3
            // matches "step":"3".
            if (request.startsWith("sdk/updateStatistics") && request.contains("\"step\":\"" + step + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forcedUpdateLeadsToTheExitDialog() throws Exception {
        updateAnswer("{\"update\":1,\"foty\":0,\"fode\":\"<b>new</b> version\",\"sdkv\":\"101\"}");
        CHPlatform.getInstance().init(activity);
        // With foty 0, the dialog offers exit and update but no skip, and fode is shown with its
        // tags removed; step 1 is reported when the dialog shows.
        assertEquals("[new version, 退出游戏, 更新]", dialogTexts().toString());
        assertTrue(reported(1));
        click("退出游戏");
        // Exit asks for confirmation rather than quitting at once.
        assertEquals("[确认退出游戏吗?, 取消, 退出]", dialogTexts().toString());
    }

    @Test
    public void optionalUpdateSkipsAreCountedAndItShowsOnceADay() throws Exception {
        updateAnswer("{\"update\":1,\"foty\":1,\"fode\":\"new\",\"sdkv\":\"102\"}");
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("跳过更新");
        // Skips are counted per version.
        assertEquals(1, UpdatePrefs.getIgnoreCount("102"));
        int shown = ShadowDialog.getShownDialogs().size();
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        // A second init on the same day must not show the dialog again.
        assertEquals("once a day", shown, ShadowDialog.getShownDialogs().size());
        UpdatePrefs.setIgnoreCount("102", 3);
        // Moving the tip time two days back (2 × 86400000 ms) clears the once-a-day rule, so only
        // the skip count of 3 can hold the dialog back.
        com.ixdevel.mwsdk.utils.SpUtil.putLong(activity, "update_tip_time_102", System.currentTimeMillis() - 2 * 86400000L);
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        assertEquals("three skips stop it", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateToTheWebOpensTheAddress() throws Exception {
        updateAnswer("{\"update\":1,\"foty\":1,\"sdkv\":\"103\",\"jump_to_web\":1}");
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        // With jump_to_web, the package address is opened by a view intent instead of being
        // downloaded.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18631/download/game.apk", view.getDataString());
    }

    private String apkPath() {
        return ApkFileUtil.getDownloadApkPath(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateAsksForStorageThenDownloadsResumingAndInstallsThroughTheFileProvider() throws Exception {
        updateAnswer("{\"update\":1,\"foty\":0,\"fode\":\"new\",\"sdkv\":\"104\"}");
        server.packageFile = new byte[5000];
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("更新");
        // Without storage permission, clicking update shows a tip dialog instead of starting a
        // download.
        assertEquals("提示", dialogTexts().get(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 7-byte partial file is planted; with no package on the server, the download fails with
        // a toast and the partial file is left as it was.
        ApkFileUtil.writeFile(apkPath(), "partial", false);
        server.packageFile = null;
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("更新");
        assertEquals("a missing package is an error", "下载出错, 请检查网络状况", ShadowToast.getTextOfLatestToast());
        assertEquals(7, new File(apkPath()).length());
        server.packageFile = new byte[5000];
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("更新");
        // Once the package is back, the download must resume from the partial file, as the
        // server's request log shows, and end at the full 5000 bytes.
        assertTrue(server.requests.contains("download/game.apk from 6"));
        assertEquals(5000, new File(apkPath()).length());
        assertEquals("[游戏包下载完成, 取消, 立即安装]", dialogTexts().toString());
        // When the download finishes, the install tip shows; steps 2 (update clicked) and 4 (tip
        // shown) must have been reported.
        assertTrue(reported(2) && reported(4));
        click("立即安装");
        click("设置");
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Installing first sends the user to the unknown-sources setting for a result, and an OK
        // result lets the install go on.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Driver.idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent carries a content URI from the app's file provider rather than a file
        // path, and step 3 is reported.
        assertTrue(install.getDataString(), install.getDataString().startsWith("content://com.unity3d.player.CHMWFileProvider/"));
        assertTrue(reported(3));
    }

    @Test
    public void downloadInTheBackgroundShowsTheInstallTipAtALaterHeartbeat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.packageFile = new byte[3000];
        loggedIn();
        updateAnswer("{\"update\":1,\"foty\":1,\"fode\":\"new\",\"sdkv\":\"105\"}");
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        Driver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新");
        click("后台下载");
        assertTrue(UpdatePrefs.getLaterTime() > 0);
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_ENTER_GAME);
        role.setRoleID("r1");
        // The role enters the game before the heartbeat alarm is fired below.
        CHPlatform.getInstance().setRoleInfo(role);
        Driver.idle();
        int shown = ShadowDialog.getShownDialogs().size();
        // Moving the later time 5 minutes (300000 ms) back makes the install tip due at the next
        // heartbeat.
        UpdatePrefs.setLaterTime(System.currentTimeMillis() - 5 * 60 * 1000);
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Driver.idle();
        // The fired alarm must show exactly one new dialog, the install tip.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("游戏包下载完成", dialogTexts().get(0));
        click("稍后更新");
        // For an optional update, choosing update later closes the tip without opening another
        // dialog and keeps a later time set.
        assertEquals("an optional update is installed later", shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(UpdatePrefs.getLaterTime() > 0);
    }

    @Test
    public void launchOfTheDownloadedVersionIsReportedAndAnOldPackageDeleted() throws Exception {
        // A recorded download version with a package on disk stands for the first launch after an
        // update.
        UpdatePrefs.setDownloadVersion("100");
        ApkFileUtil.writeFile(apkPath(), "old", false);
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        // Init must report step 5, clear the recorded version and delete the package.
        assertTrue(reported(5));
        assertEquals("", UpdatePrefs.getDownloadVersion());
        assertFalse(new File(apkPath()).exists());
    }

    @Test
    public void splashFadesInThenStartsTheGameAndFinishes() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        android.widget.ImageView image = splash.get().findViewById(com.unity3d.player.R.id.ch_splash_img);
        assertTrue(image.getDrawable() != null && image.isShown());
        // Three seconds of main-looper time cover the fade, after which the game activity is
        // started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(com.unity3d.player.UnityPlayerActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
