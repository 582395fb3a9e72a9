/*
 * Lazily builds one OkHttpClient with a 15 s connect timeout and a 30 s read timeout; the
 * synchronized getter makes concurrent first calls create only one.
 */
package org.selrivo.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient that the Retrofit APIs share.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
