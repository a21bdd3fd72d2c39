/*
 * Sends form POSTs and GETs asynchronously through one shared OkHttpClient. A Handler on the main
 * looper hands each outcome to the HttpCallback. All three entry points build a Request and pass
 * it to send, which enqueues it. The OkHttp callback turns non-2xx codes into an IOException,
 * reads the body on OkHttp's thread, then posts onResponse or onFailure. The id argument passed
 * back is always 0.
 */
package com.zalbezo.gp.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The older version's HTTP requests: a form POST or a GET, answered on the main thread.
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped, so those keys are not sent at all.
            if (param.getValue() != null) form.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    public static void post(String url, HttpCallback callback) {
        // Sends an empty form, so the request is still a POST, with a zero-length body.
        send(new Request.Builder().url(url).post(new FormBody.Builder().build()).build(), callback);
    }

    public static void get(String url, HttpCallback callback) {
        send(new Request.Builder().url(url).get().build(), callback);
    }

    private static void send(Request request, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and cancellations arrive on OkHttp's thread, so they are posted
                // to the main thread too.
                main.post(() -> callback.onFailure(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, the error-code path
                // included.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) throw new IOException("HTTP " + answer.code());
                    // string() consumes the body, so it is read once on the worker thread and only
                    // the String goes to the main thread.
                    String body = answer.body().string();
                    main.post(() -> callback.onResponse(body, 0));
                } catch (IOException e) {
                    // A failure while reading the body reaches the same onFailure as a network
                    // error.
                    main.post(() -> callback.onFailure(call, e, 0));
                }
            }
        });
    }
}
