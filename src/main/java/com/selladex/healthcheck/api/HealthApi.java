/*
 * Fetches JSON files over HTTP on a shared cached thread pool and delivers each outcome through a
 * handler on the main looper, so callbacks run on the main thread. getJson is the core path: read
 * resolves the address against the base from the system property, requires HTTP 200 and decodes
 * the body as UTF-8, and fastjson then parses it. The news and video methods only prefix a folder,
 * while getKnowledgeJson also maps the object to KnowledgeVideoDO and reports it through
 * ApiCallback.
 */
package com.selladex.healthcheck.api;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selladex.healthcheck.api.domain.KnowledgeVideoDO;
import com.selladex.network.api.smart.ApiCallback;
import com.selladex.network.api.smart.ApiResult;
import com.selladex.network.api.smart.JsonCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the content server's JSON files off the main thread and calls back on it.
 */
public class HealthApi {

    /**
     * The system property that holds the content server's base address.
     */
    public static final String BASE_URL_PROPERTY = "healthcheck.api.base";
    /**
     * The stand-in server of stubs/content on this machine.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8000/";

    /**
     * Shared by all instances; idle threads are reused, and a new one is made when none is free.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * file: a page of news, such as 1.json.
     */
    public void getHealthNewsJson(String file, JsonCallback callback) {
        getJson("news/" + file, callback);
    }

    /**
     * file: a page of videos, such as 1.json.
     */
    public void getHealthVideoJson(String file, JsonCallback callback) {
        getJson("video/" + file, callback);
    }

    public void getKnowledgeJson(final ApiCallback<KnowledgeVideoDO> callback) {
        getJson("knowledge.json", new JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                ApiResult<KnowledgeVideoDO> apiResult = new ApiResult<>();
                // A mapping failure becomes an error result instead of an exception thrown on the
                // main thread.
                try {
                    apiResult.data = result.toJavaObject(KnowledgeVideoDO.class);
                } catch (RuntimeException e) {
                    apiResult.error = new ApiResult.ApiError(e.toString());
                }
                finish(apiResult);
            }

            @Override
            public void onFail(String cause) {
                ApiResult<KnowledgeVideoDO> apiResult = new ApiResult<>();
                apiResult.error = new ApiResult.ApiError(cause);
                finish(apiResult);
            }

            private void finish(ApiResult<KnowledgeVideoDO> apiResult) {
                // onResult always comes first with the whole result, then exactly one of onSuccess
                // or onFail.
                callback.onResult(apiResult);
                if (apiResult.error == null) {
                    callback.onSuccess(apiResult.data);
                } else {
                    callback.onFail(apiResult.error);
                }
            }
        });
    }

    /**
     * url: an absolute address, or one relative to the base address.
     */
    public void getJson(final String url, final JsonCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = JSON.parseObject(read(url));
                    // A null parse result is turned into a failure, so onResult never receives
                    // null.
                    if (result == null) {
                        throw new IOException("empty response from " + url);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, whether network, status or parsing, reaches the callback as
                    // onFail with the exception's text.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e.toString());
                        }
                    });
                }
            }
        });
    }

    private static String read(String url) throws IOException {
        // The base is read on every call, so a changed property applies to the next request. A
        // relative url is resolved like a link: base path /a/b/ turns news/1.json into
        // /a/b/news/1.json, while /a/b turns it into /a/news/1.json.
        URL base = new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
        HttpURLConnection connection = (HttpURLConnection) new URL(base, url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status but 200 fails, naming the code and the final address.
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Disconnecting in finally frees the connection whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
