/*
 * Runs an app under Robolectric from a text script. runScript reads one command a line and tries
 * the shared commands in common first, then the subclass's run. After each command, settle idles
 * the main looper and the OkHttp dispatcher through idle, then prints the new dialogs, toasts,
 * started activities, permission requests or finishing that the command caused. The seen counters
 * and the last request persist across commands, so each event is printed once. While the script
 * runs, a security manager turns System.exit into an exception that ends the loop.
 */
package driver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevel.mwsdk.internal.biz.http.okhttp.OkHttpManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/**
 * What both starts share: reads commands (one a line, # for comments) from the file named by
 * -Dstart, plays the user's part (click, back, grant) and the device's, and after each command lets
 * the app run until idle (main looper and HTTP requests) and prints the dialogs, toasts and
 * permission requests it showed.
 */
public abstract class Driver {

    /**
     * The activity under test, set by runScript before anything reads it; clicks land in its
     * window when no dialog shows.
     */
    protected Activity activity;
    /**
     * How many entries of ShadowDialog's shown list have already been printed; settle prints from
     * this index on.
     */
    private int dialogsSeen;
    /**
     * Toast count at the last print, compared with the shown count to spot new toasts.
     */
    private int toastsSeen;
    /**
     * Last permission request printed, compared by identity so the same request object is printed
     * once.
     */
    private ShadowActivity.PermissionsRequest permissionsSeen;
    private boolean finishingSeen;

    /** Runs one command of this start; false when it is not one. */
    protected abstract boolean run(String command, String arg) throws Exception;

    /**
     * Call with the started activity once the app is set up; it reads commands until end of input
     * or until a command exits the process.
     */
    protected void runScript(Activity started) throws Exception {
        activity = started;
        // Without -Dstart, or with -Dstart=-, the script comes from standard input.
        String script = System.getProperty("start", "-");
        BufferedReader in = "-".equals(script) ? new BufferedReader(new InputStreamReader(System.in))
                : new BufferedReader(new FileReader(script));
        // The device's external storage has its DCIM folder; System.exit ends the run.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // Every permission check passes and only exit is refused, so the SDK runs as usual while a
        // System.exit becomes a SecurityException inside the command that made it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("process exit(" + status + ")");
            }
        });
        try {
            // Prints what the activity's startup showed before the first command.
            settle();
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    // Splits at the first space only, so the line pay {"price":1} gives command
                    // pay and the whole JSON as its argument, inner spaces kept.
                    String[] parts = line.split(" ", 2);
                    // $FILES in the argument becomes the activity's files directory, so
                    // $FILES/a.txt becomes that directory path plus /a.txt; the command word is
                    // left as is.
                    String arg = parts.length > 1 ? parts[1].replace("$FILES", activity.getFilesDir().getPath()) : "";
                    // Shared commands are tried first, so a start cannot redefine click, back or
                    // grant.
                    if (!common(parts[0], arg) && !run(parts[0], arg)) {
                        System.out.println("unknown command " + parts[0]);
                    }
                    settle();
                } catch (Throwable t) {
                    // Unwraps one level, so an exception wrapped by a reflective call prints as
                    // itself. Its message is matched against the one checkExit builds, and any
                    // other error just moves on to the next line.
                    Throwable cause = t.getCause() != null ? t.getCause() : t;
                    System.out.println("error: " + cause);
                    if (String.valueOf(cause.getMessage()).startsWith("process exit")) {
                        System.out.println("activity finishing: " + activity.isFinishing());
                        break;
                    }
                }
            }
        } finally {
            // Removes the exit guard even when the script throws.
            System.setSecurityManager(null);
        }
    }

    /**
     * True means the command was recognised, even when click found nothing to tap.
     */
    private boolean common(String command, String arg) {
        switch (command) {
            case "click":
                if (!click(root(), arg)) {
                    System.out.println("nothing shows " + arg);
                }
                return true;
            case "back":
                // A showing dialog takes the back key first; otherwise it goes to the activity,
                // which for SdkStart's HostActivity offers it to CHPlatform before the default.
                Dialog dialog = showingDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
                return true;
            case "grant":
                // The argument is the bare name: grant CAMERA grants android.permission.CAMERA to
                // the application.
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + arg);
                return true;
            default:
                return false;
        }
    }

    /**
     * Walks the shown list from newest to oldest, so the most recent dialog still on screen wins;
     * dismissed ones stay in the list and are skipped. Returns null when none shows.
     */
    private static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Clicks search the top dialog's window while one shows and the activity's otherwise, so views
     * behind a dialog are not reached.
     */
    private View root() {
        Dialog dialog = showingDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Taps the shown view whose text is TEXT. */
    public static boolean click(View view, String text) {
        // Exact, case-sensitive text match on any TextView, Buttons included; isShown also needs
        // every ancestor visible.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))
                && view.isShown()) {
            // performClick returns false when the view has no click listener, and the search then
            // goes on to later siblings.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the first matching view in layout order gets the tap.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts a view shows. */
    public static List<String> texts(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, so nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped, and the list comes out in depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Runs the main looper until it and the HTTP requests are idle (10 s at most). */
    public static void idle() {
        // Uses the dispatcher of the SDK's shared OkHttp client, so calls on its worker threads
        // count as pending work.
        Dispatcher http = OkHttpManager.getInstance().getClient().dispatcher();
        // 10000 ms deadline; with 20 ms sleeps between polls that is at most about 500 rounds,
        // after which it returns even if not idle.
        long end = System.currentTimeMillis() + 10000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Counts as idle only when no call runs or waits and the looper has nothing due. One
            // more pass then runs what finishing calls posted, and the state is checked again
            // before returning.
            if (http.runningCallsCount() == 0 && http.queuedCallsCount() == 0
                    && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (http.runningCallsCount() == 0 && Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
            }
            try {
                // Gives the HTTP threads time to finish and post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until idle and prints the dialogs and toasts shown since the last command. */
    private void settle() {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Prints every dialog shown since the last settle, including ones already dismissed; a
        // dialog with no visible text is named by its class.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
            System.out.println("dialog: " + (texts.isEmpty() ? dialog.getClass().getSimpleName() : texts));
        }
        // Only the latest toast's text is printed: if two toasts appeared since the last command,
        // the count jumps by 2 and one line shows the second.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Printed once for the whole run, the first time the activity is finishing.
        if (activity.isFinishing() && !finishingSeen) {
            finishingSeen = true;
            System.out.println("activity finishing");
        }
        android.content.Intent started;
        // Drains the queue of started intents, so each one is printed once.
        while ((started = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
        }
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != permissionsSeen) {
            permissionsSeen = request;
            System.out.println("permission request " + request.requestCode + ": " + java.util.Arrays.toString(request.requestedPermissions));
        }
    }
}
