/*
 * Posts a URL-encoded form on a new thread and delivers the result on the main thread. Pairs are
 * encoded in the map's iteration order, so RequestParams keeps insertion order. The response is
 * read from the input stream below status 400 and from the error stream otherwise. Every
 * exception, from encoding to reading, goes to onError instead, so each call ends in exactly one
 * callback.
 */
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.http.data.ObjectRCB;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class DDHttp {
    // 后台线程提交表单, 结果在主线程交给回调
    public static void POST(final String url, final RequestParams params, final ObjectRCB<?> callback) {
        // Bound to the main looper, so the caller may be on any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // A separator goes before every pair but the first: {a=1, b=x y} gives
                        // a=1&b=x+y.
                        if (form.length() > 0)
                            form.append('&');
                        // A null value is sent as empty.
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    final int status = conn.getResponseCode();
                    // getInputStream throws for error statuses; a null error stream leaves the
                    // body empty.
                    InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    // Decoded as UTF-8 whatever charset the response declares.
                    final String text = body.toString("UTF-8");
                    main.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onResponse(status, text);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onError(new NetCode("网络连接失败:" + e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
