package com.calsalio.common.bind.logic.msg;

/**
 * A progress message of the bind flow, shown to the user.
 */
public class MessgeModel {
    private final String message;

    public MessgeModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
