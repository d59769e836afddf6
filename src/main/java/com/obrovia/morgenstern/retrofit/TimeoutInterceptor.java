/*
 * Lets single calls override the connect and read timeouts by sending them as pseudo-headers in
 * milliseconds, and removes those headers before the request goes out.
 */
package com.obrovia.morgenstern.retrofit;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {

    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String READ_TIMEOUT = "READ_TIMEOUT";

    @Override
    public Response intercept(Chain chain) throws IOException {


        Request request = chain.request();
        // read connect timeout from header "CONNECT_TIMEOUT"
        int connectTimeout = getTimeout(request, CONNECT_TIMEOUT, chain.connectTimeoutMillis());

        // read timeout from header "READ_TIMEOUT"
        int readTimeout = getTimeout(request,READ_TIMEOUT, chain.readTimeoutMillis());


        // The headers only carry settings for the client, so they are stripped here and never
        // reach the server.
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.removeHeader(CONNECT_TIMEOUT);
        requestBuilder.removeHeader(READ_TIMEOUT);
        request = requestBuilder.build();

        return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);

    }

    /**
     * A header value of "5000" yields 5000 ms; an absent or empty header keeps the chain's
     * configured timeout, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int getTimeout(Request request, String header, int defaultTimeout) {
        int timeout;
        String timeoutHeader = request.header(header);
        if (!TextUtils.isEmpty(timeoutHeader)) {
            timeout = Integer.valueOf(timeoutHeader);
        } else {
            timeout = defaultTimeout;
        }
        return timeout;
    }
}
