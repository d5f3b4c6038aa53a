/*
 * Collects the settings for one request through chained setters and passes them to the
 * package-private RestClient constructor in build. Every field may stay unset except params, which
 * defaults to an empty map. The given map is stored as is, so later changes the caller makes to it
 * show up in the built client.
 */
package com.lantelix.commonlibrary.net.retrofit;

import com.lantelix.commonlibrary.net.retrofit.callback.IFailure;
import com.lantelix.commonlibrary.net.retrofit.callback.ILoad;
import com.lantelix.commonlibrary.net.retrofit.callback.ISuccess;

import java.io.File;
import java.util.HashMap;

/**
 * RestClient的构建者
 */
public final class RestClientBuilder {
    private String mUrl = null;
    /**
     * Default instance is passed to every client built from this builder, so those clients share
     * one map.
     */
    private HashMap<String, Object> mParams = new HashMap<>();
    private ISuccess mSuccess = null;
    private IFailure mFailure = null;
    private ILoad mLoad = null;
    private File mFile = null;

    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * null is taken as no params.
     */
    public final RestClientBuilder params(HashMap<String, Object> params) {
        this.mParams = params != null ? params : new HashMap<String, Object>();
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    public final RestClientBuilder load(ILoad load) {
        this.mLoad = load;
        return this;
    }

    public final RestClientBuilder file(File file) {
        this.mFile = file;
        return this;
    }

    /**
     * Can be called more than once, and each call uses the setter values current at that time.
     */
    public final RestClient build() {
        return new RestClient(mUrl, mParams, mSuccess, mFailure, mLoad, mFile);
    }
}
