/*
 * Signs every POST with an Authorization header and passes all other methods through unchanged.
 * The signature is a lowercase hex HMAC-SHA256 over the timestamp, the method, the percent-encoded
 * path and the SHA-1 of the body. createEncodedSignature and getBody build it, and both read the
 * shared request field, which is set just before they are called.
 */
package com.obrovia.morgenstern.retrofit;

import com.obrovia.morgenstern.base.Config;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class AuthInterceptor implements Interceptor {

    /**
     * Taken once when the interceptor is built and reused in every signed request.
     */
    private long timestamp = System.currentTimeMillis();
    private Request request;

    @Override
    public Response intercept(Chain chain) throws IOException {

        if (chain.request().method().equals("POST")) {

            // One request is signed at a time, since the signature reads the shared field.
            String sign;
            synchronized (this) {
                request = chain.request();
                sign = createEncodedSignature();
            }

            // The header's timestamp is the same field that went into the signed string, so server
            // and client hash identical values.
            String headerSign = "Dupest identity=\"" + "YOUR_API_IDENTITY" + "\", timestamp=\"" + timestamp + "\", signature=\"" + sign + "\"";

            Request authRequest = chain.request().newBuilder()
                    .header("Authorization", headerSign)
                    .build();
            return chain.proceed(authRequest);
        } else {

            return chain.proceed(chain.request());
        }
    }

    private String createEncodedSignature() {

        String request_method = request.method();
        String json = getBody();
        String endpoint_without_domain = request.url().toString().replace(Config.BASE_URL, "");

        endpoint_without_domain = SuperPercentEncoding.percentEncode(endpoint_without_domain);
        String content = "";

        if (json != null) {
            content = SuperPercentEncoding.SHA1(json);
            // With timestamp 42 and that path, the signed string is
            // 42&POST&%2Fv1%2Fapp%2Fx%2Fpurchases& followed by the body's SHA-1 hex; an unreadable
            // body leaves that last part empty.
            content = timestamp + "&" + request_method + "&" + endpoint_without_domain + "&" + content;
        } else {
            content = timestamp + "&" + request_method + "&" + endpoint_without_domain + "&" + content;
        }

        String signature = null;
        try {
            signature = SuperPercentEncoding.encodeIntoHmacSHA256("YOUR_API_SECRET", content);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signature;
    }

    public String getBody() {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return null;
        }
    }
}
