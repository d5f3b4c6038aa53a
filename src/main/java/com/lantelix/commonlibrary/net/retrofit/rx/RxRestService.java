package com.lantelix.commonlibrary.net.retrofit.rx;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * RxJava形式的请求接口
 */
public interface RxRestService {

    /**
     * 断点下载
     *
     * @param range 例如 "bytes=100-"
     * @param url   下载地址
     */
    @Streaming
    @GET
    Flowable<ResponseBody> executeDownload(
            @Header("Range") String range,
            @Url String url
    );
}
