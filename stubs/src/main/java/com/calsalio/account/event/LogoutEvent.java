package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Stand-in for the sign-in service: posted on EventBus once the user has signed out.
 */
public class LogoutEvent extends BaseEvent {
}
