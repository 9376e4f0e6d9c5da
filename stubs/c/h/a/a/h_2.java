package c.h.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import d.a.a.a.e_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for android-async-http's JsonHttpResponseHandler (obfuscated as c.h.a.a.h_2): hands on to
 * the real one and passes its answers to the obfuscated callbacks: w for a JSON array reply, u for a
 * failure with JSON or none (no server), t for a failure with a text reply.
 */
public class h_2 extends JsonHttpResponseHandler {
    public void w(int statusCode, e_2[] headers, JSONArray response) {
    }

    public void u(int statusCode, e_2[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    public void t(int statusCode, e_2[] headers, String response, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        w(statusCode, wrap(headers), response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        u(statusCode, wrap(headers), throwable, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        u(statusCode, wrap(headers), throwable, null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        t(statusCode, wrap(headers), response, throwable);
    }

    private static e_2[] wrap(Header[] headers) {
        if (headers == null) {
            return null;
        }
        e_2[] wrapped = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) {
            wrapped[i] = new e_2(headers[i]);
        }
        return wrapped;
    }
}
