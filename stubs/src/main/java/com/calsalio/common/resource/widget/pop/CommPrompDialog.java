package com.calsalio.common.resource.widget.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the maker's SDK: a prompt with a title, a message and up to two buttons.
 */
public class CommPrompDialog extends AlertDialog {
    private CommPrompDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CommPrompDialog dialog;

        public Builder(Context context) {
            dialog = new CommPrompDialog(context);
            dialog.setCancelable(false);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public CommPrompDialog create() {
            return dialog;
        }
    }
}
