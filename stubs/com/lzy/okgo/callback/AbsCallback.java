// Small replacement for the OkGo library (com.lzy.okgo), written for this app: base of request callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

/**
 * onStart runs on the thread that calls execute; convertResponse on a worker thread;
 * onSuccess/onError, then onFinish, and downloadProgress on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns the raw 2xx response into the body; any exception thrown leads to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
