package com.calsalio.common.event;

/**
 * Stand-in for the maker's SDK: posted when the cloud refuses the access token (another login
 * superseded it).
 */
public class RefreshTokenErrorEvent extends BaseEvent {
}
