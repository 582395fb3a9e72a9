// Small replacement for the OkGo library (com.lzy.okgo), written for this app: common part of GET and POST requests.
package com.lzy.okgo.request;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(HttpParams params) {
        if (params != null) this.params.putAll(params);
        return self();
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) this.headers.putAll(headers);
        return self();
    }

    /** Builds the okhttp request for this method (url, params, body). */
    protected abstract okhttp3.Request.Builder createBuilder();

    /**
     * Sends the request on okhttp's threads. onStart runs at once on the calling thread;
     * convertResponse runs on the worker thread; onSuccess or onError, then onFinish, run on the
     * main thread. A non-2xx status, an IO failure or an exception from convertResponse gives
     * onError. A request cancelled through its tag, or made under an application that init has
     * since replaced, gets no further callbacks.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final Call call;
        try {
            okhttp3.Request.Builder builder = createBuilder().tag(tag).tag(Context.class, OkGo.getInstance().getContext());
            for (Map.Entry<String, String> e : headers.entries().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        } catch (RuntimeException e) { // bad url or header value
            deliver(null, callback, Response.<T>error(-1, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, callback, Response.<T>error(-1, e));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + raw.request().url());
                    }
                    result = Response.success(raw.code(), callback.convertResponse(raw));
                } catch (Throwable t) {
                    result = Response.error(raw.code(), t);
                } finally {
                    raw.close();
                }
                deliver(c, callback, result);
            }
        });
    }

    private static <T> void deliver(final Call call, final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && (call.isCanceled() || !OkGo.getInstance().isCurrent(call.request()))) return;
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
