/*
 * Title-less Dialog with a themed constructor and two fluent setters.
 */
package com.unity3d.player.base;

import android.content.Context;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog whose setup calls chain: contentView(layout).animType(type).
 */
public class BaseDialog extends Dialog {

    /** Where the dialog comes in. */
    public enum AnimInType {
        CENTER
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window features must be requested before any content is added, so this runs in the
        // constructor, ahead of contentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog contentView(int layoutResId) {
        setContentView(layoutResId);
        return this;
    }

    public BaseDialog animType(AnimInType type) {
        Window window = getWindow();
        if (window != null) {
            // Every AnimInType centers the window, since CENTER is the only value; getWindow can
            // be null, which is why it is checked.
            window.setGravity(Gravity.CENTER);
        }
        return this;
    }
}
