/*
 * Routes two kinds of events. Activity lifecycle calls go, on the calling thread and in
 * registration order, to each registered IActivityCallback. SDK results such as init, login, pay,
 * logout and exit go to the ISdkEventListener held by DataManager, always on the main thread. The
 * listener is fetched when the runnable runs, so if none is set at that moment the event is
 * dropped.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.InitResult;
import com.ixdevel.mwsdk.LoginResult;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.internal.biz.DataManager;

import java.util.ArrayList;
import java.util.List;

public class SdkEventManager {
    private static final String TAG = "SdkEventManager";
    DataManager dataManager;
    /**
     * Starts empty; clear and setActivityCallback(null) both reset it to a single default adapter.
     */
    private List<IActivityCallback> mActivityCallbacks = new ArrayList<IActivityCallback>();
    boolean mIsExcetued = false;

    public SdkEventManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    final ISdkEventListener getEventListener() {
        return dataManager.getEventListener();
    }

    private void postOnMainThread(Runnable r) {
        // On the main looper the runnable runs at once and synchronously; from any other thread it
        // is posted through UIHandler and runs later.
        Looper current = Looper.myLooper();
        Looper looper = Looper.getMainLooper();
        if (current == looper) {
            r.run();
        } else {
            UIHandler.post(r);
        }
    }

    private void setDefaultCallback(){
        // Calling removeAll with the list itself empties it before the default adapter is added.
        this.mActivityCallbacks.removeAll(this.mActivityCallbacks);
        this.mActivityCallbacks.add(new ActivityCallbackAdapter());
    }
    public void clear(){
        setDefaultCallback();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.mActivityCallbacks != null) {
            // Callbacks run in the order they were added; a copy, since one may remove itself.
            for (IActivityCallback callback : new ArrayList<>(mActivityCallbacks)) {
                callback.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every callback is told of the back press, but the result is false whatever they do.
     */
    public boolean onBackPressed() {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onBackPressed();
            }
        }

        return false;
    }

    public void onConfigurationChanged(Configuration config) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onConfigurationChanged(config);
            }
        }
    }

    public void onCreate(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onCreate(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    public void onExit() {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    public void onInitResult(final InitResult result) {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onInitResult(result);
                }
            }
        });
    }

    public void onLoginResult(final LoginResult result) {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onLoginResult(result);
                }
            }
        });
    }

    public void onLogout() {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public void onNewIntent(Intent intent) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    public void onPayResult(final PayResult result) {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onPayResult(result);
                }
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onRestart(activity);
            }
        }
    }

    public void onResult(final int code, final int subcode, final String msg) {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onResult(code, subcode, msg);
                }
            }
        });
    }

    public void onResume(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onStart(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    public void onStop(Activity activity) {
        if (this.mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    /**
     * Delivered to the listener through its onSwitchLogin method.
     */
    public void onSwitchAccount(final LoginResult result) {
        this.postOnMainThread(new Runnable() {
            public void run() {
                ISdkEventListener listener = SdkEventManager.this.getEventListener();
                if (listener != null) {
                    listener.onSwitchLogin(result);
                }
            }
        });
    }

    public void removeActivityCallback(IActivityCallback callback) {
        // Removes only the first equal entry, so a callback added twice still receives events once
        // more after this call.
        if (mActivityCallbacks.size() > 0 && callback != null) {
            this.mActivityCallbacks.remove(callback);
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        // Non-null callbacks are appended without a duplicate check; null discards every callback
        // and restores the default adapter alone.
        if (callback != null) {
            this.mActivityCallbacks.add(callback);
        } else {
            this.setDefaultCallback();
        }
    }


}
