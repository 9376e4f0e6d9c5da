package c.h.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Stand-in for android-async-http's AsyncHttpClient (obfuscated as c.h.a.a.d_2): hands on to the real
 * com.loopj.android.http.AsyncHttpClient. The translation server can't be reached here: when the system
 * property translate.server.url is set (e.g. http://localhost:8080), requests to it go there instead.
 */
public class d_2 {
    static final String TRANSLATE_SERVER = "https://translate.googleapis.com";
    private final AsyncHttpClient client = new AsyncHttpClient();

    /** setTimeout(ms). */
    public void c(int timeoutMs) {
        client.setTimeout(timeoutMs);
    }

    /** get(context, url, entity, contentType, handler). */
    public RequestHandle b(Context context, String url, HttpEntity entity, String contentType,
                           ResponseHandlerInterface handler) {
        String server = System.getProperty("translate.server.url");
        if (server != null && url.startsWith(TRANSLATE_SERVER)) {
            url = server + url.substring(TRANSLATE_SERVER.length());
        }
        return client.get(context, url, entity, contentType, handler);
    }
}
