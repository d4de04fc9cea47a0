package com.calsalio.common.event;

/**
 * Stand-in for the maker's SDK: the base of the SDK's EventBus events; code 0 means success.
 */
public class BaseEvent {
    public int code;
}
