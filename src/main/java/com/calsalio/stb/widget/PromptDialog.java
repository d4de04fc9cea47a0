/*
 * Static helpers that build and show a CommPrompDialog with a message, a confirm button, an
 * optional title and an optional cancel button. Each public overload fixes those two options and
 * forwards to the private showDialog. That method dismisses the dialog on either button and then
 * reports the choice to the listener, confirm as onSuccess and cancel as onFailure.
 */
package com.calsalio.stb.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;

/**
 * description: 提示弹框工具类
 */

public class PromptDialog {


    /**
     * Title and cancel button are both shown.
     */
    public static void showDialog(Context context, String title, String promptMessage, String cancelMessage, String confirmMessage, final ICallback<String> listener) {
        showDialog(context, title, promptMessage, cancelMessage, confirmMessage, true, true, listener);
    }

    /**
     * Message and confirm button only; the title and cancel text are passed as null and never
     * used.
     */
    public static void showDialog(Context context, String promptMessage, String confirmMessage, final ICallback<String> listener) {
        showDialog(context, null, promptMessage, null, confirmMessage, false, false, listener);
    }

    public static void showDialogNoCancel(Context context, String title, String promptMessage, String confirmMessage, final ICallback<String> listener) {
        showDialog(context, title, promptMessage, null, confirmMessage, true, false, listener);
    }

    public static void showDialogNoTitle(Context context, String promptMessage, String cancelMessage, String confirmMessage, final ICallback<String> listener) {
        showDialog(context, null, promptMessage, cancelMessage, confirmMessage, false, true, listener);
    }

    /**
     * A null listener is allowed, and the buttons then only dismiss the dialog. The title is used
     * only when titleIsVisible is true, and the cancel text only when isShowCancelButton is true.
     */
    private static void showDialog(Context context, String title, String promptMessage, String cancelMessage, String confirmMessage, boolean titleIsVisible, boolean isShowCancelButton, final ICallback<String> listener) {
        final CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        if (titleIsVisible) {
            builder.setTitle(title);
        }
        builder.setMessage(promptMessage);
        builder.setPositiveButton(confirmMessage,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (null != listener) {
                            // Confirm is reported as success, with an empty string and -1 as
                            // arguments.
                            listener.onSuccess("", -1);
                        }
                    }
                });
        if (isShowCancelButton) {
            builder.setNegativeButton(cancelMessage,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (null != listener) {
                                // Cancel is reported through onFailure, with 0, an empty string
                                // and -1 as arguments.
                                listener.onFailure(0, "", -1);
                            }
                        }
                    });
        }
        // The dialog is created from the builder and shown at once.
        CommPrompDialog commPrompDialog = builder.create();
        commPrompDialog.show();
    }


}
