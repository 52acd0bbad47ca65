/*
 * A Volley request whose result is a JSONObject. The constructor keeps the form fields and the
 * success listener and sets a timeout. Volley reads getParams to build the body and runs
 * parseNetworkResponse off the main thread. It then passes the parsed object to deliverResponse,
 * which forwards it unchanged to the listener.
 */
package com.dalnetra.btips.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalnetra.btips.constants.Constants;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts getParams() form-encoded and hands the reply, parsed as a JSON object, to the listener. A
 * reply that isn't a JSON object goes to the error listener.
 */
public class CustomRequest extends Request<JSONObject> implements Constants {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        // The socket timeout is VOLLEY_REQUEST_SECONDS turned into milliseconds, so N seconds
        // becomes N×1000 ms, cast to int. The retry count and backoff multiplier stay at Volley's
        // defaults.
        setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(VOLLEY_REQUEST_SECONDS),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends no body when this map is null, as it is in StartTest.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, or UTF-8 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // An unknown charset and text that isn't a JSON object both become a ParseError.
            // Volley then calls the error listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
