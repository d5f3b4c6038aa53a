/*
 * Implements IHttpProcessor on top of RestClient. Each call builds a new client with the URL and
 * parameters, wires anonymous ISuccess and IFailure adapters that forward straight to the given
 * ICallback, and starts the request. Upload also attaches the file and an ILoad adapter so byte
 * progress reaches ICallback.onLoading.
 */
package com.lantelix.commonlibrary.net.proxy;

import com.lantelix.commonlibrary.net.retrofit.RestClient;
import com.lantelix.commonlibrary.net.retrofit.callback.IFailure;
import com.lantelix.commonlibrary.net.retrofit.callback.ILoad;
import com.lantelix.commonlibrary.net.retrofit.callback.ISuccess;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *         description : retrofit请求
 */

public class RetrofitProcessor implements IHttpProcessor {
    @Override
    public void post(String url, Map<String, Object> params, final ICallback callback) {
        // The cast requires params to be a HashMap or null; any other Map implementation throws
        // ClassCastException before the request is built.
        RestClient.create()
                .url(url)
                .params((HashMap<String, Object>) params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The raw response string goes to the callback unchanged, and any
                        // decoding, as in HttpCallback, happens there.
                        callback.onSuccess(response);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure(int code, String message, String errorBody) {
                        // The failure code, message and server error body pass through as given,
                        // and HttpCallback later splits them across its onError overloads.
                        callback.onFailure(code, message, errorBody);
                    }
                })
                .build()
                .post();
    }

    @Override
    public void get(String url, Map<String, Object> params, final ICallback callback) {
        // Same wiring as post; only the final get() call differs.
        RestClient.create()
                .url(url)
                .params((HashMap<String, Object>) params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure(int code, String message, String errorBody) {
                        callback.onFailure(code, message, errorBody);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void upload(String url, Map<String, Object> params, File file, final ICallback callback) {
        // Only this method sets file and load, so in this class progress callbacks reach the
        // ICallback for uploads alone.
        RestClient.create()
                .url(url)
                .params((HashMap<String, Object>) params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }
                })
                .file(file)
                .load(new ILoad() {
                    @Override
                    public void onLoading(long loadedBytes, long totalBytes) {
                        callback.onLoading(loadedBytes, totalBytes);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure(int code, String message, String errorBody) {
                        callback.onFailure(code, message, errorBody);
                    }
                })
                .build()
                .upload();
    }
}
