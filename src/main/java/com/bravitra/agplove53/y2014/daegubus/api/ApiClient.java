package com.bravitra.agplove53.y2014.daegubus.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests of the Api classes. When the system property "daegubus.api.baseUrl" is set (for
 * example "http://127.0.0.1:8080"), it replaces the scheme, host and port of every request URL;
 * the path and query are kept.
 */
public class ApiClient {

    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * GET url, or a form POST of postData ("a=b&c=d") when it is not null, and returns the body.
     * Timeouts are in seconds. A status other than 2xx throws IOException.
     */
    public static String getOkHttpClient(int connectSec, int readSec, String url, String postData,
                                         Object unused1, HashMap<String, String> headers, Object unused2) throws IOException {
        HttpUrl httpUrl = HttpUrl.get(url);
        String baseUrl = System.getProperty("daegubus.api.baseUrl");
        if (baseUrl != null && !baseUrl.isEmpty()) {
            HttpUrl base = HttpUrl.get(baseUrl);
            httpUrl = httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }

        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (postData != null) {
            builder.post(RequestBody.create(postData, FORM));
        }

        OkHttpClient timeoutClient = client.newBuilder()
                .connectTimeout(connectSec, TimeUnit.SECONDS)
                .readTimeout(readSec, TimeUnit.SECONDS)
                .build();
        try (Response response = timeoutClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + httpUrl);
            }
            return response.body().string();
        }
    }
}
