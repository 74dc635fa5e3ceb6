/*
 * Sets up the common fixture for the SDK tests. Before each test it starts a new SdkServer, clears
 * PrintingDataPlugin's static calls, runs a HostActivity through setup and gives CHPlatform a new
 * PrintingListener. After each test it resets the static paid flag and stops the server. The
 * helpers read the server's recorded requests, tap buttons on the latest dialog by their text, and
 * bring the SDK to the initialized or logged-in state by answering the built-in channel's dialogs
 * with 成功.
 */
package com.ixdevel.mwsdk;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.SdkServer;
import driver.Driver;
import driver.HostActivity;
import driver.PrintingDataPlugin;
import driver.PrintingListener;

/**
 * A game hosting the SDK (the start's host) against a fresh server stand-in.
 */
public abstract class SdkTestBase {
    protected SdkServer server;
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;
    protected PrintingListener listener;

    @Before
    public void startHost() throws Exception {
        // A new server for every test keeps requests and settings from leaking between tests.
        server = SdkServer.start();
        // The plugin call list is static and survives across tests, so it is emptied before the
        // activity starts.
        PrintingDataPlugin.calls.clear();
        // setup() takes the host activity through create, start and resume.
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        listener = new PrintingListener();
        // CHPlatform is a singleton, so the listener is replaced each test. Otherwise callbacks
        // would land in the previous test's listener.
        CHPlatform.getInstance().setSDKListener(listener);
    }

    @After
    public void stopServer() {
        // The paid flag is static, so it is reset here or a later test's orders would count as
        // paid.
        SdkServer.setPaid(false);
        SdkServer.stop();
    }

    /** The paths the server was asked for, in order. */
    protected List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String request : server.requests) {
            // Each recorded request starts with its path and a space, so the first space-separated
            // token is the path.
            paths.add(request.split(" ")[0]);
        }
        return paths;
    }

    /** Taps TEXT on the dialog now showing, then lets the app run until idle. */
    protected void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Driver.click returns false when no view on the dialog carries the text. The error then
        // lists the texts that are there.
        if (!Driver.click(dialog.getWindow().getDecorView(), text)) {
            throw new AssertionError("no " + text + " on " + Driver.texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
        }
        // Idling lets the work started by the tap finish, including server calls and callbacks,
        // before the test goes on.
        Driver.idle();
    }

    /** The texts of the dialog now showing. */
    protected List<String> dialogTexts() {
        // Idling first makes sure the dialog shown by the last call is the latest one.
        Driver.idle();
        return Driver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
    }

    /** init, the built-in channel's init dialog answered with 成功. */
    protected void initialized() {
        CHPlatform.getInstance().init(activity);
        Driver.idle();
        click("成功");
        // Clearing the callbacks lets tests count from index 0 for what they trigger next.
        listener.callbacks.clear();
    }

    /** Signed in through the built-in channel's login dialog. */
    protected void loggedIn() {
        initialized();
        CHPlatform.getInstance().login(activity);
        Driver.idle();
        click("成功");
        listener.callbacks.clear();
    }
}
