package com.common.rx.api.core.action.success;

import io.reactivex.functions.Consumer;

import melnevex.lib.api.client.callback.ApiCallback;

/**
 * The success half of a subscription: hands each result to the callback's onComplete.
 */
public class GenericOnSuccessAction<T> implements Consumer<T> {
    private final ApiCallback<T> callback;

    public GenericOnSuccessAction(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(T result) {
        callback.onComplete(result);
    }
}
