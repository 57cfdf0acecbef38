package com.selladex.network.api.smart;

import com.alibaba.fastjson.JSONObject;

/**
 * Called on the main thread with a request's JSON, or with the cause of its failure.
 */
public interface JsonCallback {
    void onResult(JSONObject result);

    void onFail(String cause);
}
