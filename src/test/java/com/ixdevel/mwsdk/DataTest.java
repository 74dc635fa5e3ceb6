/*
 * Covers the SDK's data side: event posts and their on-disk retry cache, the 32-character device
 * number, the source info read from an asset or from the APK signing block, the OAID sent at
 * login, and the application listeners named in manifest meta-data. Each test uses SdkTestBase's
 * server and host activity. Some tests stop the server to force failures, and others rewrite the
 * package info that Robolectric hands the SDK, so the SDK reads a hand-built APK or listener
 * names.
 */
package com.ixdevel.mwsdk;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ixdevel.mwsdk.internal.ApplicationLifeManager;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.biz.EventCache;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.SdkServer;
import driver.Driver;
import driver.HostApplication;
import driver.PrintingProxyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, the device number, the source info, the OAID and the application listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class DataTest extends SdkTestBase {

    /**
     * Failed events are cached as files in this folder under the cache dir, one file per event.
     */
    private File eventDir() {
        return new File(activity.getCacheDir(), "event");
    }

    @Test
    public void eventsArePostedAndAFailedOneIsCachedAndSentAgainAtTheNextInit() throws Exception {
        initialized();
        EventBean bean = new EventBean();
        bean.setEventId("e1");
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        CHPlatform.getInstance().event(bean, role);
        CHPlatform.getInstance().eventJson("{\"a\":1}", role);
        Driver.idle();
        // Requests are stored as the path, a space, then the JSON body. The event/index post is
        // second to last because eventJson's post follows it.
        JSONObject sent = new JSONObject(server.requests.get(server.requests.size() - 2).substring("event/index ".length()));
        assertEquals("e1", sent.getString("eventId"));
        assertEquals("r1", sent.getString("cpRoleId"));
        assertTrue(paths().contains("event/json"));
        // With the server stopped both posts fail, so both events go to the cache.
        SdkServer.stop();
        bean.setEventId("e2");
        CHPlatform.getInstance().event(bean, role);
        EventBean third = new EventBean();
        third.setEventId("e3");
        CHPlatform.getInstance().event(third, role);
        Driver.idle();
        String[] cached = eventDir().list();
        // Both failures happen within one second, so the file names must differ by more than the
        // time alone or one event would overwrite the other.
        assertEquals("two failed in the same second keep their own files", 2, cached.length);
        // The restarted server is a new object with an empty request list, so everything checked
        // below comes from the next init.
        server = SdkServer.start();
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        String resent = server.requests.toString();
        // The resend carries each cached event together with its file name. The SDK uses that name
        // to delete the file once the post succeeds, which leaves the folder empty.
        assertTrue(resent, resent.contains("\"eventId\":\"e2\"") && resent.contains("\"eventId\":\"e3\"")
                && resent.contains(cached[0]) && resent.contains(cached[1]));
        assertEquals(0, eventDir().list().length);
    }

    @Test
    public void aCachedEventIsDeletedOnlyInsideTheCacheDir() throws Exception {
        EventCache cache = new EventCache(activity);
        File outside = new File(activity.getCacheDir(), "keep.json");
        assertTrue(outside.createNewFile());
        // The name is resolved inside the event folder, so a name that climbs out with ".."
        // deletes nothing and keep.json survives.
        cache.deleteCachedFile(new JSONObject().put("fileName", "../keep.json"));
        assertTrue(outside.exists());
        // saveEvent returns true once the JSON is written. The folder then holds exactly this one
        // file, whose name is read back below.
        assertTrue(cache.saveEvent("{\"eventId\":\"e3\"}"));
        String name = eventDir().list()[0];
        cache.deleteCachedFile(new JSONObject().put("fileName", name));
        assertFalse(new File(eventDir(), name).exists());
    }

    @Test
    public void deviceNumberIsMadeOnceSavedAndReadBack() {
        initialized();
        String deviceNo = InternalConfig.getInstance().getDeviceNo();
        // The device number is made during the first init. It is 32 characters long and is then
        // served from memory by both CHDeviceNo getters.
        assertEquals(32, deviceNo.length());
        assertEquals(deviceNo, CHDeviceNo.getDeviceNo(activity));
        assertEquals(deviceNo, CHDeviceNo.cpGetCHDeviceNoFromSdk(activity));
        // A copy is also saved on external storage under this folder.
        File external = new File(android.os.Environment.getExternalStorageDirectory(), ".chmw/10086");
        assertTrue(external.exists());
        // Emptying the in-memory value and running init again must restore the saved number, not
        // make a new one.
        CHDeviceNo.setDeviceNo("");
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        assertEquals("the saved number is kept", deviceNo, CHDeviceNo.getDeviceNo(activity));
    }

    /** A zip with no entries whose central directory follows an APK signing block holding PAIRS. */
    private static byte[] apkWithSigningBlock(int id, String value) {
        // The value goes into one ID-value pair in the standard APK signing block layout. For a
        // 20-byte value the pair takes 32 bytes: an 8-byte length holding 24 (id plus value), the
        // 4-byte id, then the value.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        ByteBuffer pair = ByteBuffer.allocate(12 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        pair.putLong(4 + bytes.length).putInt(id).put(bytes);
        // The block's size field counts everything after itself: the pairs, the repeated 8-byte
        // size and the 16-byte magic. For the 20-byte value that is 32 + 8 + 16 = 56, and the
        // buffer adds 8 more for the leading size field, giving 64.
        long size = pair.capacity() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pair.array()).putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer eocd = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        // This is the zip end-of-central-directory record, with zero entries and a zero-length
        // central directory. The directory offset equals the block length, 64 in the example, so a
        // reader finds the signing block's magic in the 16 bytes just before that offset.
        eocd.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(block.capacity()).putShort((short) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(block.array(), 0, block.capacity());
        out.write(eocd.array(), 0, 22);
        return out.toByteArray();
    }

    private void installApk(byte[] apk) throws Exception {
        File file = new File(activity.getFilesDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // Robolectric's package info is edited so applicationInfo.sourceDir points at the written
        // file, and loadSourceInfoFromApk then reads this file as the installed APK.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = file.getPath();
    }

    @Test
    public void sourceInfoComesFromTheAssetOrTheApkSigningBlock() throws Exception {
        SourceInfo fromAsset = CHPlatform.getInstance().getSouceInfo();
        assertEquals(1, fromAsset.getUserId());
        // "12&345" has only two &-separated parts, so it is rejected and the asset's source info
        // stays.
        installApk(apkWithSigningBlock(0x71777777, "{\"channel\":\"12&345\"}"));
        PluginFactory.getInstance().loadSourceInfoFromApk(activity);
        assertEquals("a malformed value leaves it", fromAsset, CHPlatform.getInstance().getSouceInfo());
        // Three parts are read as user id, source id and version, so "12&345&1.5" gives 12, 345
        // and 1.5. The extra "other" key is ignored.
        installApk(apkWithSigningBlock(0x71777777, "{\"channel\":\"12&345&1.5\",\"other\":\"x\"}"));
        PluginFactory.getInstance().loadSourceInfoFromApk(activity);
        SourceInfo fromApk = CHPlatform.getInstance().getSouceInfo();
        assertEquals(12, fromApk.getUserId());
        assertEquals(345, fromApk.getSourceId());
        assertEquals(1.5f, fromApk.getVersion(), 0f);
        // A pair under a different id is not read as the channel, so the user id of 12 from the
        // previous APK stays.
        installApk(apkWithSigningBlock(0x12345678, "{\"channel\":\"1&2&3\"}"));
        PluginFactory.getInstance().loadSourceInfoFromApk(activity);
        assertEquals("another entry id is not the channel", 12, CHPlatform.getInstance().getSouceInfo().getUserId());
    }

    @Test
    public void oaidFromTheOaidServiceIsSentAtLogin() throws Exception {
        loggedIn();
        String oaid = InternalConfig.getInstance().getOAID();
        assertNotNull(oaid);
        // paths() lists the same requests in the same order, so its index of userLogin picks that
        // raw request.
        String login = server.requests.get(paths().indexOf("login/userLogin"));
        assertEquals(oaid, new JSONObject(login.substring("login/userLogin ".length())).getString("oaid"));
    }

    @Test
    public void applicationListenersFromMetaDataGetTheLifecycleInOrder() {
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        // The SDK's listener list is comma-separated. ".NoSuchListener" and the game's
        // "no.such.Listener" fail to load, and they must not stop PrintingProxyApplication from
        // getting its calls.
        meta.putString("CH_SDK_PROXY_APPLICATION_NAME", ".NoSuchListener,driver.PrintingProxyApplication");
        meta.putString("CH_GAME_PROXY_APPLICATION_NAME", "no.such.Listener");
        // The list is cleared so that only this manager's calls are checked.
        PrintingProxyApplication.calls.clear();
        ApplicationLifeManager manager = new ApplicationLifeManager(RuntimeEnvironment.getApplication());
        manager.attachBaseContext(activity.getApplicationContext());
        manager.onCreate();
        manager.onConfigurationChanged(new Configuration());
        manager.onTerminate();
        List<String> calls = PrintingProxyApplication.calls;
        // Each of the four lifecycle calls reaches the one loaded listener once, in the order the
        // manager received it.
        assertEquals("[onProxyAttachBaseContext, onProxyCreate, onProxyConfigurationChanged, onProxyTerminate]", calls.toString());
    }
}
