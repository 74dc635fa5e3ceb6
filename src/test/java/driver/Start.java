package driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u8.sdk.U8SDK;
import com.unity3d.player.MainApplication;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import Channel.ChannelBase;

/**
 * The start: runs the game app under Robolectric (the manifest's application, the launcher activity
 * created and resumed), then plays Unity's part from the commands in the file named by -Dstart
 * (one a line, # for comments):
 * <pre>
 *   Method [argument]     calls that public method of the channel, as Unity's C# does
 *   click TEXT            taps the view showing TEXT on the dialog now showing (else the activity)
 *   back                  presses back on the dialog now showing (else the activity)
 *   png NAME              writes a small picture NAME into the app's files dir ($FILES in arguments)
 *   u8logout              the account signs out on the U8 side
 *   grant PERMISSION      grants that permission (android.permission.PERMISSION)
 * </pre>
 * After each command the app runs until idle; messages to Unity, dialogs and toasts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private Activity activity;
    private int dialogsSeen;
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest permissionsSeen;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("start", "-");
        BufferedReader in = "-".equals(script) ? new BufferedReader(new InputStreamReader(System.in))
                : new BufferedReader(new FileReader(script));
        // The device's external storage has its DCIM folder; System.exit ends the run.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("process exit(" + status + ")");
            }
        });
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        System.out.println("started: " + ChannelBase.m_Activity.getClass().getSimpleName() + ", channel "
                + ((MainApplication) RuntimeEnvironment.getApplication()).getMyChannel().getClass().getSimpleName());
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line);
                settle();
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("error: " + cause);
                if (String.valueOf(cause.getMessage()).startsWith("process exit")) {
                    System.out.println("activity finishing: " + activity.isFinishing());
                    break;
                }
            }
        }
        System.setSecurityManager(null);
    }

    private void run(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String command = parts[0];
        String arg = parts.length > 1 ? parts[1].replace("$FILES", activity.getFilesDir().getPath()) : "";
        switch (command) {
            case "click":
                if (!click(root(), arg)) {
                    System.out.println("nothing shows " + arg);
                }
                break;
            case "back":
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "png":
                try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), arg))) {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            case "grant":
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + arg);
                break;
            case "u8logout":
                U8SDK.getInstance().logout();
                break;
            default:
                callChannel(command, arg);
        }
    }

    private void callChannel(String name, String arg) throws Exception {
        ChannelBase channel = ((MainApplication) RuntimeEnvironment.getApplication()).getMyChannel();
        for (Method method : channel.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0) {
                method.invoke(channel);
            } else if (types.length == 1 && types[0] == String.class) {
                method.invoke(channel, arg);
            } else if (types.length == 2 && types[1] == Context.class) {
                method.invoke(channel, arg, ChannelBase.m_Activity);
            } else {
                continue;
            }
            return;
        }
        System.out.println("no channel method " + name);
    }

    private Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = showingDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Runs the app until idle and prints the dialogs and toasts shown since the last command. */
    private void settle() {
        ShadowLooper.idleMainLooper();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionsSeen) {
            permissionsSeen = request;
            System.out.println("permission request " + request.requestCode + ": " + java.util.Arrays.toString(request.requestedPermissions));
        }
        if (activity.isFinishing()) {
            System.out.println("activity finishing");
        }
    }
}
