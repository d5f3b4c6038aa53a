package com.lantelix.commonlibrary.net.retrofit;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 定义请求接口及请求方式
 */

public interface RestService {

    /**
     * GET请求
     *
     * @param url    请求路径
     * @param params 请求参数
     */
    @GET
    Call<String> get(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    /**
     * POST请求
     *
     * @param url    请求链接
     * @param params 请求参数
     */
    @FormUrlEncoded
    @POST
    Call<String> post(
            @Url String url,
            @FieldMap Map<String, Object> params
    );

    /**
     * POST请求raw
     *
     * @param url     请求链接
     * @param content 请求内容
     */
    @POST
    Call<String> postRaw(
            @Url String url,
            @Body RequestBody content
    );

    /**
     * PUT请求
     *
     * @param url     请求链接
     * @param content 请求内容
     */
    @PUT
    Call<String> putRaw(
            @Url String url,
            @Body RequestBody content
    );

    /**
     * PUT请求
     *
     * @param url    请求链接
     * @param params 请求内容
     */
    @FormUrlEncoded
    @PUT
    Call<String> put(
            @Url String url,
            @FieldMap Map<String, Object> params
    );

    /**
     * DELETE请求
     *
     * @param url    请求路径
     * @param params 请求参数
     */
    @DELETE
    Call<String> delete(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

    /**
     * UPLOAD请求
     *
     * @param url  请求路径
     * @param body 请求内容
     */
    @Multipart
    @POST
    Call<String> upload(
            @Url String url,
            @Part List<MultipartBody.Part> body
    );

    /**
     * DOWNLOAD请求
     *
     * @param url    请求路径
     * @param params 请求参数
     */
    @Streaming
    @GET
    Call<ResponseBody> download(
            @Url String url,
            @QueryMap Map<String, Object> params
    );

}
