package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Stand-in for the sign-in service: posted on EventBus once a user has signed in.
 */
public class LoginEvent extends BaseEvent {
}
