package com.belmenix.muzodajnia.app;

import com.belmenix.muzodajnia.util.Logg;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared OkHttp clients. Both use one connection pool and dispatcher; callers add the
 * Authorization and source headers themselves.
 */
public class HttpHelper {

    private static final String TAG = "n7.HttpHelper";

    private HttpHelper() {}

    /**
     * Logs method, host and path (no query string), the response code and the time taken.
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String target = request.method() + " " + request.url().host() + request.url().encodedPath();
            long start = System.nanoTime();
            try {
                Response response = chain.proceed(request);
                Logg.v(TAG, target + " -> " + response.code() + " in " + (System.nanoTime() - start) / 1000000L + " ms");
                return response;
            } catch (IOException e) {
                Logg.v(TAG, target + " failed: " + e);
                throw e;
            }
        }
    }

    private static class LazyHolder {
        private static final OkHttpClient PLAIN = new OkHttpClient();
        private static final OkHttpClient LOGGING = PLAIN.newBuilder()
                .addInterceptor(new LoggingInterceptor())
                .build();
    }

    public static OkHttpClient getHttpClient() {
        return LazyHolder.LOGGING;
    }

    /**
     * For large bodies (track downloads): no interceptor sits between the call and the body.
     */
    public static OkHttpClient getHttpClientWithoutInterceptors() {
        return LazyHolder.PLAIN;
    }
}
