// Small replacement for the OkGo library (com.lzy.okgo), written for this app: GET request, params sent in the query.
package com.lzy.okgo.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a GET whose URL gets each param as a UTF-8-encoded key=value, adding '?' or '&' only
 * where needed: "a?b=1" plus k=v gives "a?b=1&k=v".
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder createBuilder() {
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        boolean needAmp = !first && !url.endsWith("?") && !url.endsWith("&");
        try {
            for (Map.Entry<String, String> e : params.entries().entrySet()) {
                if (first) {
                    sb.append('?');
                    first = false;
                } else if (needAmp) {
                    sb.append('&');
                }
                needAmp = true;
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new okhttp3.Request.Builder().url(sb.toString()).get();
    }
}
