/*
 * Adapts Retrofit string callbacks to optional ISuccess, IFailure and IRequest listeners and skips
 * any that are null. A 2xx response passes its body to SUCCESS. Any other status passes its code,
 * message and error-body text to FAILURE. A transport failure reports ResultCode.UNKNOW. On each
 * path REQUEST.onRequestEnd runs last.
 */
package com.lantelix.commonlibrary.net.retrofit.callback;

import com.lantelix.commonlibrary.net.ResultCode;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 以字符串形式处理请求结果的 Callback
 */
public class RequestCallbacks implements Callback<String> {
    private final IRequest REQUEST;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;


    public RequestCallbacks(IRequest request, ISuccess success, IFailure failure) {
        this.REQUEST = request;
        this.SUCCESS = success;
        this.FAILURE = failure;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // 只有code>=200 && code<=299 才加入此处理分支


        String errorBody = null;
        if (response.isSuccessful()) {
            // The success listener fires only if the call is marked executed as well as having a
            // 2xx status.
            if (call.isExecuted()) {
                if (SUCCESS != null) {
                    SUCCESS.onSuccess(response.body());
                }
            }
        } else {
            try {
                if(response.errorBody()!=null){
                    // Reading the error body can throw IOException, and errorBody then stays null
                    // for FAILURE.
                    errorBody = response.errorBody().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (FAILURE != null) {
                FAILURE.onFailure(response.code(), response.message(), errorBody);
            }
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (FAILURE != null) {
            // A null throwable falls back to the UNKNOW message, so FAILURE never gets a null
            // message from this path.
            String errorMsg = t!=null?t.getMessage():ResultCode.UNKNOW.msg;
            FAILURE.onFailure(ResultCode.UNKNOW.code, errorMsg, null);
        }
        if (REQUEST != null) {
            REQUEST.onRequestEnd();
        }
    }
}
