package com.star.livecloud.callbck;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a JSON reply into the type that the anonymous subclass names ({@code new
 * JsonCallback<Bean>() {...}}); for String the body is handed on as it is.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            return (T) text;
        }
        return new Gson().fromJson(text, type);
    }
}
