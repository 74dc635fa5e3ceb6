/*
 * Runs the SDK as a hosted game would, under Robolectric. run starts the local server, sets up
 * HostActivity, registers a PrintingListener and hands the activity to runScript. Each command
 * that Driver does not handle comes to run, which maps it to a CHPlatform call, a lifecycle or
 * alarm event, or a server setting handled by server. fill turns JSON arguments into SDK beans,
 * and the server is stopped in a finally block however the script ends.
 */
package driver;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Looper;

import com.ixdevel.mwsdk.internal.SplashActivity;

import java.time.Duration;
import android.content.Context;
import android.os.Bundle;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.EventBean;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.Iterator;

import backend.SdkServer;

/**
 * The channel SDK's start: a game hosting the SDK (application HostApplication, a CHApplication;
 * activity HostActivity forwarding its lifecycle; a listener printing each callback; the data
 * plugin PrintingDataPlugin) runs under Robolectric against the server stand-in on 127.0.0.1, and
 * plays the game's part from the commands in the file named by -Dstart (-Dsdk.config=SUFFIX picks
 * the developer config ch_developer_config_SUFFIX.properties):
 * <pre>
 *   init | login | switchLogin | logout | release | switchRMBModel    the CHPlatform calls
 *   exit true|false                  CHPlatform.exit
 *   pay {json}                       CHPlatform.pay with PayParams set from the keys (price, orderID, ...)
 *   role {json}                      CHPlatform.setRoleInfo with UserExtraData set from the keys
 *   event {json} / eventJson TEXT    CHPlatform.event (EventBean from the keys) / eventJson, no role data
 *   isSupportMethod NAME | logEvent NAME | specialEvent TEXT
 *   pause | resume                   the activity's lifecycle
 *   alarm                            the next alarm goes off (the heartbeat's)
 *   result OK|CANCELED               the activity started for a result answers
 *   splash                           opens SplashActivity and lets its fade run
 *   server stop | start | agreement N | config S SUFFIX | update {json} | package BYTES
 *   server amount {json}             pay/getAmount's mode "ispu", mode 1's "puid", mode 3's "total"
 *   click TEXT | back | grant PERMISSION
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SdkStart extends Driver {

    /**
     * Drives HostActivity's lifecycle for the pause and resume commands.
     */
    private ActivityController<HostActivity> controller;
    private SdkServer server;

    @Test
    public void run() throws Exception {
        // The server starts before the activity, so requests made during setup reach it.
        server = SdkServer.start();
        try {
            // setup runs create, start and resume, so HostActivity forwards them to CHPlatform
            // before any listener is registered.
            controller = Robolectric.buildActivity(HostActivity.class).setup();
            CHPlatform.getInstance().setSDKListener(new PrintingListener());
            System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getSimpleName()
                    + ", developer config CH_CHANNEL_ID " + CHPlatform.getInstance().getChannelInfo().getChannelId());
            runScript(controller.get());
        } finally {
            // Stops the server even when the script throws.
            SdkServer.stop();
        }
    }

    /** Calls set + Key on the bean for each key of the JSON (String or int setters). */
    static <T> T fill(T bean, String json) throws Exception {
        // A key with no matching public one-argument setter is skipped silently, and an empty key
        // throws from charAt.
        JSONObject values = new JSONObject(json);
        for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Only the first letter is upper-cased: orderID becomes setOrderID and price becomes
            // setPrice.
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method method : bean.getClass().getMethods()) {
                // The first one-argument overload of that name in getMethods order is used.
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                    Class<?> type = method.getParameterTypes()[0];
                    // int setters get getInt, which also turns the string 6 into 6. Every other
                    // parameter type is handed the value as a String, which invoke accepts only
                    // for String parameters.
                    method.invoke(bean, type == int.class ? (Object) values.getInt(key) : values.getString(key));
                    break;
                }
            }
        }
        return bean;
    }

    @Override
    protected boolean run(String command, String arg) throws Exception {
        CHPlatform sdk = CHPlatform.getInstance();
        switch (command) {
            case "init":
                sdk.init(activity);
                return true;
            case "login":
                sdk.login(activity);
                return true;
            case "switchLogin":
                sdk.switchLogin();
                return true;
            case "logout":
                sdk.logout();
                return true;
            case "release":
                sdk.release();
                return true;
            case "switchRMBModel":
                sdk.switchRMBModel();
                return true;
            case "exit":
                sdk.exit(Boolean.parseBoolean(arg));
                return true;
            case "pay":
                sdk.pay(fill(new PayParams(), arg));
                return true;
            case "role":
                sdk.setRoleInfo(fill(new UserExtraData(), arg));
                return true;
            case "event":
                // Both event commands pass an empty UserExtraData, so no role data goes with them.
                sdk.event(fill(new EventBean(), arg), new UserExtraData());
                return true;
            case "eventJson":
                sdk.eventJson(arg, new UserExtraData());
                return true;
            case "isSupportMethod":
                // An unknown name makes CHMethod.valueOf throw; runScript prints that as an error
                // and goes on.
                System.out.println("isSupportMethod " + arg + ": " + sdk.isSupportMethod(CHMethod.valueOf(arg)));
                return true;
            case "logEvent":
                sdk.logEvent(arg, new Bundle());
                return true;
            case "specialEvent":
                sdk.specialEvent(arg, null);
                return true;
            case "pause":
                controller.pause();
                return true;
            case "resume":
                controller.resume();
                return true;
            case "result":
                // Answers the newest activity started for a result; with none queued the lookup
                // yields null and the command fails as an error. Any argument other than OK
                // answers RESULT_CANCELED.
                Shadows.shadowOf(activity).receiveResult(Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent,
                        "OK".equals(arg) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return true;
            case "splash":
                ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
                // Moves the main looper's clock forward 3 s so the splash's delayed steps run
                // before it is inspected.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                System.out.println("splash shows " + texts(splash.get().getWindow().getDecorView(), new java.util.ArrayList<String>())
                        + ", after its fade: finishing " + splash.get().isFinishing()
                        + ", started " + Shadows.shadowOf(splash.get()).getNextStartedActivity());
                return true;
            case "alarm":
                // Fires only the next scheduled alarm; later ones wait for further alarm commands.
                ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                if (alarms.peekNextScheduledAlarm() == null) {
                    System.out.println("no alarm set");
                } else {
                    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                }
                return true;
            case "server":
                server(arg);
                return true;
            default:
                return false;
        }
    }

    private void server(String arg) throws Exception {
        // Splits at the first space: config 1 abc sets openConfig to 1 and pluginConfig to abc,
        // while config 1 alone leaves pluginConfig empty.
        String[] parts = arg.split(" ", 2);
        String value = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "stop":
                // Only stops the server; the field still refers to the stopped instance until
                // server start.
                SdkServer.stop();
                break;
            case "start":
                // Later settings go to the instance this start returns.
                server = SdkServer.start();
                break;
            case "agreement":
                server.agreementNotShow = Integer.parseInt(value);
                break;
            case "config":
                String[] config = value.split(" ", 2);
                server.openConfig = Integer.parseInt(config[0]);
                server.pluginConfig = config.length > 1 ? config[1] : "";
                break;
            case "update":
                server.update = new JSONObject(value);
                break;
            case "package":
                // Only the size is given: package 1024 sets packageFile to a 1024-byte array.
                server.packageFile = new byte[Integer.parseInt(value)];
                break;
            case "amount":
                JSONObject amount = new JSONObject(value);
                // Missing keys fall back to 0 from optInt and an empty string from optString, so
                // amount {} sets the mode and total to 0 and puid to empty.
                server.amountMode = amount.optInt("ispu");
                server.amountPlugins = amount.optString("puid");
                server.mergeTotal = amount.optInt("total");
                break;
            default:
                // An unknown setting is printed, and the command still counts as handled.
                System.out.println("unknown server setting " + parts[0]);
        }
    }
}
