/*
 * A two-button dialog with a title and content text, built on BaseDialog. The constructor sets the
 * layout and a centred entry animation, then looks up the four text views. Each setter changes one
 * of those views and returns the dialog, so calls can be chained before showing it. Button taps go
 * through OnMultiClickListener, so a repeat tap within its interval never reaches the caller's
 * callback.
 */
package com.unity3d.player;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.base.BaseDialog;

import java.lang.ref.WeakReference;

public class CommonDialog extends BaseDialog
{
    /**
     * Held weakly, so this field alone does not keep the context from being garbage-collected;
     * nothing in this class reads it.
     */
    private WeakReference<Context> _context;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvOk;

    public CommonDialog(Context context) {
        // Delegates with theme id 0, so all layout and view setup happens in the two-argument
        // constructor.
        this(context, 0);
        _context = new WeakReference<>(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        _context = new WeakReference<>(context);
        // The layout is set before initView, so the id lookups there have views to find; setters
        // called on the dialog rely on those lookups.
        contentView(R.layout.dialog_commom_layout)
                .animType(AnimInType.CENTER);
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.btn_cancel);
        tvOk = findViewById(R.id.btn_ok);
    }


    public CommonDialog setCancelBackground(int res) {
        tvCancel.setBackgroundResource(res);
        return this;
    }

    public CommonDialog setCancelClickListener(final onCancelClickListener cancelClickListener) {
        // A null listener leaves any earlier listener on the button in place and still returns the
        // dialog for chaining.
        if (cancelClickListener == null) {
            return this;
        }
        // Each call installs a fresh debouncing wrapper, replacing the previous click listener on
        // the button.
        tvCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                cancelClickListener.onClick();
            }
        });
        return this;
    }

    public CommonDialog setCancelText(String text) {
        tvCancel.setText(text);
        return this;
    }

    public CommonDialog setCancelTextColor(int color) {
        tvCancel.setTextColor(color);
        return this;
    }

    public CommonDialog setContentText(CharSequence text){
        tvContent.setText(text);
        // Each setMovementMethod call replaces the last, so only LinkMovementMethod stays; it
        // extends ScrollingMovementMethod, so long text still scrolls and links become tappable.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public CommonDialog setContentVisibility(int visibility){
        tvContent.setVisibility(visibility);
        return this;
    }

    public CommonDialog setOkBackground(int res) {
        tvOk.setBackgroundResource(res);
        return this;
    }

    public CommonDialog setOkClickListener(final onOkClickListener okClickListener) {
        if (okClickListener == null) {
            return this;
        }
        tvOk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                okClickListener.onClick();
            }
        });
        return this;
    }

    public CommonDialog setOkText(String text) {
        tvOk.setText(text);
        return this;
    }

    public CommonDialog setOkTextColor(int color) {
        tvOk.setTextColor(color);
        return this;
    }

    public CommonDialog setTitleColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public CommonDialog setTitleText(String text) {
        tvTitle.setText(text);
        return this;
    }

    public CommonDialog setTitleVisibility(int visibility) {
        tvTitle.setVisibility(visibility);
        return this;
    }

    /**
     * Callbacks get no arguments; the clicked view is not passed on.
     */
    public interface onCancelClickListener {
        public void onClick();
    }

    public interface onOkClickListener {
        public void onClick();
    }
}
