/*
 * Turns a raw response string from an ICallback transport into typed results for subclasses. The
 * final onSuccess(String) handles the body in one of three ways: it passes it through raw, unwraps
 * a JSON envelope whose code, message and data field names are configurable, or parses the whole
 * body. It then calls the abstract onSuccess(Result, int, String) or onError. The target type
 * comes from the subclass's generic superclass through parse and analysisTypeInfo, and transport
 * failures and progress are forwarded to the onError overloads and onLoad.
 */
package com.lantelix.commonlibrary.net.proxy;

import com.google.gson.Gson;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.ResultCode;
import com.lantelix.commonlibrary.utils.StringUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求回调简单封装
 */

public abstract class HttpCallback<Result> implements ICallback {


    private int successState = ResultCode.OK_0.code;//成功状态,默认ResultCode.OK_0
    private String dataField = "data";//data字段名称
    private String codeField = "ret";//code字段名称
    private String msgField = "msg";//msg字段名称
    private boolean hasCommonHeader = true;//是否有通用头部，默认true,
    private boolean backOriginalData = false;//是否返回原始数据给到上层结果


    /**
     * Each constructor overrides only the settings it names and the rest keep their field
     * defaults. For example, HttpCallback(false) keeps successState and the field names but parses
     * the whole body.
     */
    public HttpCallback() {
    }

    public HttpCallback(boolean hasCommonHeader) {
        this.hasCommonHeader = hasCommonHeader;
    }

    public HttpCallback(int successState) {
        this.successState = successState;
    }

    public HttpCallback(String dataField) {
        this.dataField = dataField;
    }

    public HttpCallback(int successState, String dataField) {
        this.successState = successState;
        this.dataField = dataField;
    }

    public HttpCallback(int successState, String dataField, boolean hasCommonHeader) {
        this.successState = successState;
        this.dataField = dataField;
        this.hasCommonHeader = hasCommonHeader;
    }

    /**
     *
     * @param backOriginalData 透传，返回原始数据到外部
     */
    public HttpCallback(int successState, String dataField, boolean hasCommonHeader,boolean backOriginalData) {
        this.successState = successState;
        this.dataField = dataField;
        this.hasCommonHeader = hasCommonHeader;
        this.backOriginalData = backOriginalData;
    }

    public HttpCallback(boolean hasCommonHeader, boolean backOriginalData) {
        this.hasCommonHeader = hasCommonHeader;
        this.backOriginalData = backOriginalData;
    }




    /**
     * 结果解析
     */
    public Result parse(String json) {
        // Builds a fresh Gson per call and decodes into the subclass's type argument. A JSON or
        // type mismatch throws, which onSuccess turns into ERROR_RESPONSE_PARSE.
        Gson gson = new Gson();
        Type type = analysisTypeInfo(this);
        return gson.fromJson(json, type);
    }

    private Class<?> analysisClassInfo(Object object) {
        Type genType = object.getClass().getGenericSuperclass();
        if (genType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return (Class<?>) params[0];
    }

    /**
     * Reads the type argument from the runtime class's direct superclass, so new
     * HttpCallback<User>(){...} gives User and full generic types such as List<User> are kept. A
     * subclass that extends HttpCallback without a type argument yields a plain Class here, and
     * the method throws.
     */
    private Type analysisTypeInfo(Object object) {
        Type genType = object.getClass().getGenericSuperclass();
        if (genType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return params[0];
    }

    @Override
    public final void onSuccess(String result) {
        LogUtil.e(">>>>>>>>>>>>>result>>>>>>>>>===" + result);

        // An empty body is reported as ERROR_RESPONSE_NULL before any parsing.
        if (StringUtil.isEmpty(result)) {
            onError(ResultCode.ERROR_RESPONSE_NULL.code, ResultCode.ERROR_RESPONSE_NULL.msg);
            return;
        }

        if (backOriginalData) {
            // Erasure lets the raw String pass this cast unchecked, so pass-through mode assumes
            // Result is String. The code and message are fixed to OK_0.
            onSuccess((Result) result, ResultCode.OK_0.code, ResultCode.OK_0.msg);
            return;
        }

        if (hasCommonHeader) {//有通用头部的请求结果封装
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt yields 0 when the code field is missing or not numeric, and opt yields
                // null for a missing data field, so absent fields do not throw here.
                int code = jsonObject.optInt(codeField);
                String respMsg = jsonObject.optString(msgField);
                Object data = jsonObject.opt(dataField);
                // Example with successState 0: {"ret":0,"msg":"ok","data":{"id":1}} parses
                // {"id":1} and calls onSuccess(obj, 0, "ok"). {"ret":5,"msg":""} calls onError(5,
                // UNKNOW.msg) because the message is empty.
                if (code != successState) {
                    onError(code, StringUtil.isEmpty(respMsg) ? ResultCode.UNKNOW.msg : respMsg);
                } else if (data == null || StringUtil.isEmpty(data.toString())) {
                    // A successful code with no data still counts as success, with a null result.
                    onSuccess(null, code, respMsg);
                } else {
                    try {
                        Result parseResult = parse(data.toString());
                        onSuccess(parseResult, code, respMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(ResultCode.ERROR_RESPONSE_PARSE.code, ResultCode.ERROR_RESPONSE_PARSE.msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON object is reported with the same ERROR_RESPONSE_NULL
                // code as an empty one.
                onError(ResultCode.ERROR_RESPONSE_NULL.code, ResultCode.ERROR_RESPONSE_NULL.msg);
            }
        } else {//无通用头部的请求结果封装
            try {
                // Without an envelope the whole body is the payload and the status is fixed to
                // OK_0.
                Result parseResult = parse(result);
                onSuccess(parseResult, ResultCode.OK_0.code, ResultCode.OK_0.msg);
            } catch (Exception e) {
                e.printStackTrace();
                onError(ResultCode.ERROR_RESPONSE_PARSE.code, ResultCode.ERROR_RESPONSE_PARSE.msg);
            }
        }

    }

    @Override
    public final void onLoading(long loadedBytes, long totalBytes) {
        // Progress goes to onLoad, which does nothing unless overridden.
        onLoad(loadedBytes, totalBytes);
    }

    @Override
    public final void onFailure(int code, String msg, String errorBody) {
        LogUtil.e(">>>>>>>>>>>>>result>>>>>>>>>===" + "code:" + code + "," + "msg:" + msg + ",errorBody:" + errorBody);
        // Both overloads fire in turn: first the abstract two-argument one, then the optional one
        // that also receives errorBody.
        onError(code, msg);//回调 onError
        onError(code, msg, errorBody);//回调 onError
    }

    /**
     * 成功分发
     *
     * @param result  请求结果
     * @param code    请求状态码
     * @param message 请求状态信息
     */
    public abstract void onSuccess(Result result, int code, String message);

    /**
     * 进度回调
     *
     * @param loadedByte 已加载
     * @param totalByte  总共
     */
    public void onLoad(long loadedByte, long totalByte) {
    }

    /**
     * 出错回调
     *
     * @param code    状态码
     * @param message 提示信息
     */
    public abstract void onError(int code, String message);

    /**
     * 出错回调
     *
     * @param code      状态码
     * @param message   提示信息
     * @param errorBody 服务器或其他在响应体中返回的错误信息
     */
    public void onError(int code, String message, String errorBody) {
    }
}
