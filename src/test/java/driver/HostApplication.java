package driver;

import android.content.Context;

import com.ixdevel.mwsdk.CHApplication;

import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/**
 * The hosting game's application: the SDK's CHApplication. On a device the app runs in a process
 * named after its package; a small process so named stands in for it here.
 */
public class HostApplication extends CHApplication {
    private static Process appProcess;

    @Override
    public void attachBaseContext(Context base) {
        try {
            if (appProcess == null || !appProcess.isAlive()) {
                appProcess = new ProcessBuilder("bash", "-c", "exec -a " + base.getPackageName() + " cat").start();
            }
            File cmdline = new File("/proc/" + appProcess.pid() + "/cmdline");
            for (int i = 0; i < 100 && !new String(Files.readAllBytes(cmdline.toPath())).startsWith(base.getPackageName()); i++) {
                Thread.sleep(10);
            }
            ShadowProcess.setPid((int) appProcess.pid());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
