// Small replacement for the OkGo library (com.lzy.okgo), written for this app: POST request, params form-encoded or a given body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends this body (e.g. a multipart body) instead of the form params. */
    public PostRequest<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder createBuilder() {
        RequestBody requestBody = body;
        if (requestBody == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entries().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            requestBody = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(requestBody);
    }
}
