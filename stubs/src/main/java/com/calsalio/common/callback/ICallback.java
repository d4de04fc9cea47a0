package com.calsalio.common.callback;

/**
 * Stand-in for the maker's SDK: the result callback of every cloud call, called on the main thread.
 */
public interface ICallback<T> {
    void onSuccess(T t, int id);

    void onFailure(int code, String msg, int id);
}
