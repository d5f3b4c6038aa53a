/*
 * Builds the shared Retrofit stack lazily. The JVM initialises the holder classes only when
 * getRestService or getRxRestService first touches them, so NetInit's configuration must be set
 * before that first call. Both services come from one Retrofit whose base URL is read once and
 * whose OkHttpClient carries the configured timeouts, an optional cache and common headers.
 * Responses are converted to String by the scalars converter, and RxRestService gets RxJava 2 call
 * adapters.
 */
package com.lantelix.commonlibrary.net.retrofit;

import com.lantelix.commonlibrary.net.Constants;
import com.lantelix.commonlibrary.net.app.ConfigKeys;
import com.lantelix.commonlibrary.net.app.NetInit;
import com.lantelix.commonlibrary.net.retrofit.rx.RxRestService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * retrofit创建工具类
 */
public final class RestCreator {

    // 延迟加载
    private static final class RetrofitHolder {

        /**
         * RETROFIT BASE_URL
         * 类型：String
         */
        private static final String BASE_URL = NetInit.getConfiguration(ConfigKeys.API_HOST);

        /**
         * Created once on first holder access, so later changes to API_HOST or other network
         * configuration do not affect it.
         */
        private static final Retrofit RETROFIT_CLIENT = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())//支持将响应体数据转换为String
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpHolder.getOkHttpClient())
                .build();
    }

    private static final class OkHttpHolder {

        private static OkHttpClient OK_HTTP_CLIENT = null;

        public static final OkHttpClient getOkHttpClient() {
            // The built client is cached in this field, so the configuration is read only on the
            // first call.
            if (OK_HTTP_CLIENT != null) {
                return OK_HTTP_CLIENT;
            }
            // The timeout is in milliseconds; for example, a configured 15000 gives 15-second
            // connect, write and read timeouts.
            long timeout = NetInit.getConfiguration(ConfigKeys.REQ_TIMEOUT);
            final Cache cache = NetInit.getConfiguration(ConfigKeys.CACHE);
            final Headers headers = NetInit.getConfiguration(ConfigKeys.COMMON_HEADERS);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A non-positive timeout falls back to Constants.REQ_TIMEOUT for connect, write and read alike.
            builder.connectTimeout(timeout > 0 ? timeout : Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeout > 0 ? timeout : Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout > 0 ? timeout : Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS);
            if (cache != null) {
                builder.cache(cache);
            }
            //添加通用头部
            if (headers != null) {
                // The interceptor copies the headers captured when the client was built onto every
                // request, and header() replaces any same-named header the request already has.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        if (headers != null && headers.size() > 0) {
                            for (int i = 0; i < headers.size(); i++) {
                                builder.header(headers.name(i), headers.value(i));
                            }
                        }
                        Request request = builder.build();
                        return chain.proceed(request);
                    }
                });
            }

            OK_HTTP_CLIENT = builder
                    .build();
            return OK_HTTP_CLIENT;
        }
    }

    private static final class RestServiceHolder {
        /**
         * Both service holders create their proxies from the same Retrofit instance, so they share
         * one base URL and one client.
         */
        private static final RestService REST_SERVICE =
                RetrofitHolder.RETROFIT_CLIENT.create(RestService.class);
    }

    private static final class RxRestServiceHolder {
        private static final RxRestService REST_SERVICE =
                RetrofitHolder.RETROFIT_CLIENT.create(RxRestService.class);
    }

    public static RestService getRestService() {
        return RestServiceHolder.REST_SERVICE;
    }

    public static RxRestService getRxRestService() {
        return RxRestServiceHolder.REST_SERVICE;
    }
}
