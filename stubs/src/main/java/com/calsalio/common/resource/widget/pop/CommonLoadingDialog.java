package com.calsalio.common.resource.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the maker's SDK: a spinner with a message, shown while a request runs.
 */
public class CommonLoadingDialog {
    public static LoadingDialog newInstance(Context context) {
        return new LoadingDialog(context);
    }

    public static class LoadingDialog extends Dialog {
        private final TextView message;

        LoadingDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout content = new LinearLayout(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
            content.addView(new ProgressBar(context));
            message = new TextView(context);
            message.setPadding(pad, 0, 0, 0);
            content.addView(message);
            setContentView(content);
        }

        /** Shows the dialog with the message, or "加载中..." for null. */
        public void show(String msg) {
            message.setText(msg == null ? "加载中..." : msg);
            show();
        }
    }
}
