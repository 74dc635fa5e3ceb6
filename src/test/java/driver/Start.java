/*
 * Builds the launcher activity under Robolectric, then hands it to Driver's runScript.
 * run(command, arg), the per-command override, handles png and u8logout itself and passes any
 * other word to callChannel. callChannel invokes a public method of that name on the application's
 * channel by reflection, and returns false only when no method of that name has a usable
 * signature.
 */
package driver;

import com.u8.sdk.U8SDK;
import com.unity3d.player.MainApplication;
import com.unity3d.player.UnityPlayerActivity;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import Channel.ChannelBase;

/**
 * The game app's start: runs it under Robolectric (the manifest's application, the launcher
 * activity created and resumed), then plays Unity's part from the commands in the file named by
 * -Dstart:
 * <pre>
 *   Method [argument]     calls that public method of the channel, as Unity's C# does
 *   click TEXT            taps the view showing TEXT on the dialog now showing (else the activity)
 *   back                  presses back on the dialog now showing (else the activity)
 *   grant PERMISSION      grants that permission (android.permission.PERMISSION)
 *   png NAME              writes a small picture NAME into the app's files dir ($FILES in arguments)
 *   u8logout              the account signs out on the U8 side
 * </pre>
 * After each command the app runs until idle; messages to Unity, dialogs and toasts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Driver {

    @Test
    public void run() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // setup() runs create, start and resume before returning, so ChannelBase.m_Activity must
        // be set by then, or getClass() here throws NullPointerException.
        System.out.println("started: " + ChannelBase.m_Activity.getClass().getSimpleName() + ", channel "
                + channel().getClass().getSimpleName());
        runScript(game);
    }

    private static ChannelBase channel() {
        // The channel is read anew on each call, never stored; the cast throws ClassCastException
        // unless the manifest's application is a MainApplication.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getMyChannel();
    }

    @Override
    protected boolean run(String command, String arg) throws Exception {
        switch (command) {
            case "png":
                // arg is a file name inside the files dir; an existing file of that name is
                // truncated and overwritten.
                try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), arg))) {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return true;
            case "u8logout":
                U8SDK.getInstance().logout();
                return true;
            default:
                return callChannel(command, arg);
        }
    }

    /**
     * getMethods also returns inherited public methods, in no fixed order, so with overloads the
     * first usable one found wins. For example, a name whose only method takes (String, Context)
     * gets arg and the activity; an exception thrown by the channel arrives wrapped in
     * InvocationTargetException.
     */
    private static boolean callChannel(String name, String arg) throws Exception {
        ChannelBase channel = channel();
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
                // A method with this name but another shape is skipped, and the search goes on.
                continue;
            }
            return true;
        }
        return false;
    }
}
