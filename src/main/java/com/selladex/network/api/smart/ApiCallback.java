package com.selladex.network.api.smart;

/**
 * Called on the main thread: onResult with every result, then onSuccess or onFail.
 */
public interface ApiCallback<T> {
    void onResult(ApiResult<T> result);

    void onSuccess(T response);

    void onFail(ApiResult.ApiError error);
}
