/*
 * Makes each run start like a fresh app process. Before CHApplication's attach runs, it nulls the
 * static instance field of each listed SDK singleton. It also points Robolectric's process id at a
 * real helper process whose command line begins with the package name. Last, it stores the config
 * suffix from -Dsdk.config.
 */
package driver;

import android.content.Context;

import com.ixdevel.mwsdk.CHApplication;
import com.ixdevel.mwsdk.utils.SpUtil;

import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The hosting game's application: the SDK's CHApplication. On a device the app runs in a new
 * process named after its package: a small process so named stands in for it here, and the SDK's
 * singletons start afresh as they would in a new process.
 */
public class HostApplication extends CHApplication {
    /**
     * Kept for the life of the JVM and restarted only after it has exited.
     */
    private static Process appProcess;

    private static final String[] SINGLETONS = {"com.ixdevel.mwsdk.CHPlatform", "com.ixdevel.mwsdk.plugin.UserRouter",
            "com.ixdevel.mwsdk.plugin.PayRouter", "com.ixdevel.mwsdk.plugin.PluginDispatcher",
            "com.ixdevel.mwsdk.internal.PluginFactory", "com.ixdevel.mwsdk.internal.biz.InternalConfig",
            "com.ixdevel.mwsdk.internal.biz.update.GameUpdateManager", "com.ixdevel.mwsdk.internal.biz.pay.PayDataAlarm",
            "com.ixdevel.mwsdk.internal.biz.http.okhttp.OkHttpManager", "com.ixdevel.mwsdk.internal.biz.HeartBeatReceiver"};

    @Override
    public void attachBaseContext(Context base) {
        try {
            for (String name : SINGLETONS) {
                // Each listed class must declare a static field named instance; a missing class or
                // field fails startup with IllegalStateException.
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            if (appProcess == null || !appProcess.isAlive()) {
                // exec -a gives cat the package name as its argv[0], and cat waits on its open
                // stdin pipe, so the process stays alive.
                appProcess = new ProcessBuilder("bash", "-c", "exec -a " + base.getPackageName() + " cat").start();
            }
            File cmdline = new File("/proc/" + appProcess.pid() + "/cmdline");
            // bash renames the process only once exec runs, so this polls the Linux /proc command
            // line for up to 100 × 10 ms = 1 s until it shows the package name.
            for (int i = 0; i < 100 && !new String(Files.readAllBytes(cmdline.toPath())).startsWith(base.getPackageName()); i++) {
                Thread.sleep(10);
            }
            // From here android.os.Process.myPid() returns the helper's pid.
            ShadowProcess.setPid((int) appProcess.pid());
            // -Dsdk.config=SUFFIX: the SDK reads ch_developer_config_SUFFIX.properties (its saved suffix)
            if (System.getProperty("sdk.config") != null) {
                SpUtil.saveConfigSuffix(base, System.getProperty("sdk.config"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
