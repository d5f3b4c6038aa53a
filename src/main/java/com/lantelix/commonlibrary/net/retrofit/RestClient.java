/*
 * Sends one GET, POST or multipart upload through the RestService from RestCreator, using settings
 * that RestClientBuilder collects. request first checks connectivity, then picks the Retrofit call
 * for the method and enqueues it. The callback posts each result to the main looper before
 * RequestCallbacks sees it. For uploads, the file body is wrapped in ProgressRequestBody, which
 * counts bytes as OkHttp writes them and posts each running total to ILoad. All fields are fixed
 * at construction, so get, post or upload can be called again with the same settings.
 */
package com.lantelix.commonlibrary.net.retrofit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lantelix.commonlibrary.net.ResultCode;
import com.lantelix.commonlibrary.net.app.NetInit;
import com.lantelix.commonlibrary.net.retrofit.callback.IFailure;
import com.lantelix.commonlibrary.net.retrofit.callback.ILoad;
import com.lantelix.commonlibrary.net.retrofit.callback.ISuccess;
import com.lantelix.commonlibrary.net.retrofit.callback.RequestCallbacks;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求客户端。结果与上传进度都在主线程回调。
 */
public final class RestClient {

    /**
     * Chooses which RestService method request calls.
     */
    private enum HttpMethod {
        GET,
        POST,
        UPLOAD
    }

    private final String URL;
    /**
     * When built through RestClientBuilder this is never null, because params() turns null into an
     * empty map, so getUploadParts iterates it without a check.
     */
    private final HashMap<String, Object> PARAMS;
    private final ISuccess SUCCESS;
    private final IFailure FAILURE;
    private final ILoad LOAD;
    /**
     * Read only by the UPLOAD path, where getUploadParts needs it set.
     */
    private final File FILE;
    /**
     * Failure, result and progress callbacks all pass through this handler, so callers always
     * receive them on the UI thread.
     */
    private final Handler HANDLER = new Handler(Looper.getMainLooper());

    RestClient(String url, HashMap<String, Object> params, ISuccess success, IFailure failure,
               ILoad load, File file) {
        this.URL = url;
        this.PARAMS = params;
        this.SUCCESS = success;
        this.FAILURE = failure;
        this.LOAD = load;
        this.FILE = file;
    }

    public static RestClientBuilder create() {
        return new RestClientBuilder();
    }

    public final void get() {
        request(HttpMethod.GET);
    }

    public final void post() {
        request(HttpMethod.POST);
    }

    public final void upload() {
        request(HttpMethod.UPLOAD);
    }

    private void request(HttpMethod method) {
        // Without an active connection nothing is sent; the failure callback gets NET_DISCONNECTED.
        if (!isNetConnected()) {
            // Posted rather than called inline, so the offline failure arrives on the main thread
            // after request returns, the same way a network result does.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (FAILURE != null) {
                        FAILURE.onFailure(ResultCode.NET_DISCONNECTED.code, ResultCode.NET_DISCONNECTED.msg, null);
                    }
                }
            });
            return;
        }

        final RestService service = RestCreator.getRestService();
        Call<String> call = null;
        switch (method) {
            case GET:
                call = service.get(URL, PARAMS);
                break;
            case POST:
                call = service.post(URL, PARAMS);
                break;
            case UPLOAD:
                // Uploads send the params as multipart parts instead of the plain map used by GET
                // and POST.
                call = service.upload(URL, getUploadParts());
                break;
            default:
                break;
        }
        // call stays null only on the default branch, which no HttpMethod value reaches.
        if (call != null) {
            call.enqueue(getRequestCallback());
        }
    }

    /**
     * No active network and an active network that is not yet connected both count as offline.
     * NetInit must already supply an application context.
     */
    private boolean isNetConnected() {
        ConnectivityManager manager = (ConnectivityManager) NetInit.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Every param becomes a form-data part; the file goes last as part "file".
     */
    private List<MultipartBody.Part> getUploadParts() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (Map.Entry<String, Object> entry : PARAMS.entrySet()) {
            // String.valueOf turns each value into text, and a null value becomes the text "null".
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue())));
        }
        // A name with no known extension gives null, which falls back to application/octet-stream.
        String mimeType = URLConnection.guessContentTypeFromName(FILE.getName());
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), FILE);
        // Only the file part is wrapped, so the progress totals count file bytes and leave out the
        // form fields.
        parts.add(MultipartBody.Part.createFormData("file", FILE.getName(), new ProgressRequestBody(fileBody)));
        return parts;
    }

    /**
     * Retrofit calls back on OkHttp's thread; each result is posted to the main looper before
     * RequestCallbacks handles it.
     */
    private Callback<String> getRequestCallback() {
        // A single RequestCallbacks handles both the response path and the failure path of this
        // call.
        final RequestCallbacks requestCallbacks = new RequestCallbacks(null, SUCCESS, FAILURE);
        return new Callback<String>() {
            @Override
            public void onResponse(final Call<String> call, final Response<String> response) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallbacks.onResponse(call, response);
                    }
                });
            }

            @Override
            public void onFailure(final Call<String> call, final Throwable t) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallbacks.onFailure(call, t);
                    }
                });
            }
        };
    }

    /**
     * 上传文件时统计已写出的字节数，并回调给ILoad
     */
    private final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;

        ProgressRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is read once from the wrapped body before writing starts. For example, a
            // 10000-byte file written in chunks of 6000 and 4000 reports (6000, 10000) and then
            // (10000, 10000).
            final long total = contentLength();
            // The counting sink sits between Okio's buffer and OkHttp's sink, so it counts bytes
            // as they are handed on to OkHttp.
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long bytesWritten = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    bytesWritten += byteCount;
                    // Copies the running count into a final local, so each posted Runnable reports
                    // the count at that moment and not a later value.
                    final long written = bytesWritten;
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // LOAD is checked inside each posted run, so uploads with no progress
                            // listener just drop the updates.
                            if (LOAD != null) {
                                LOAD.onLoading(written, total);
                            }
                        }
                    });
                }
            });
            delegate.writeTo(countingSink);
            // The buffer wrapper holds the last bytes until it is flushed. Without this flush,
            // they would never reach OkHttp's sink and the final progress update would not fire.
            countingSink.flush();
        }
    }
}
