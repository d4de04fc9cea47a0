/*
 * Builds a small dialog in code: a spinner beside a text, with no title, and not closed by touches
 * outside it. createDialog is the only way to make one.
 */
package com.calsalio.bindlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message; the back key goes to the listener, when one is set, instead of closing it.
 */
public class NetProgressDialog extends Dialog {
    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    private final TextView message;
    private OnBackKeyClickListener onBackKeyClickListener;

    private NetProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        // 16 dp in pixels, so 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(pad, 0, 0, 0);
        content.addView(message);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public static NetProgressDialog createDialog(Context context) {
        return new NetProgressDialog(context);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        onBackKeyClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the dialog stays open unless the listener closes it; without one,
        // back closes it as usual.
        if (onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        } else {
            super.onBackPressed();
        }
    }
}
