/*
 * Sends a Volley request whose body is an already-encoded form string, such as
 * ParamsUtil.getUrlParamsByMap builds. The raw response body, decoded as UTF-8, goes to the
 * listener; Volley's default delivery runs that on the main thread. The tag set here lets callers
 * cancel pending requests as a group through RequestQueue.cancelAll.
 */
package com.ems.express.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** A request that posts a form body and answers with the response body as a String. */
public class MyRequest extends Request<Object> {
    private final Response.Listener<Object> listener;
    private final String params;

    public MyRequest(int method, Object tag, String url, Response.Listener<Object> listener,
                     Response.ErrorListener errorListener, String params) {
        super(method, url, errorListener);
        setTag(tag);
        this.listener = listener;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // params is a precondition: a null string throws here when Volley writes the body.
        return params.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        // The body is read as UTF-8 whatever charset the response declares. The cache entry is
        // built from the response headers, so Volley's usual cache rules apply.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }
}
