package com.zalbezo.gp.utils;

import okhttp3.Call;

/**
 * The answer to an HttpUtil request, on the main thread: the body of a 2xx answer, or the failure.
 */
public interface HttpCallback {
    void onResponse(String response, int id);

    void onFailure(Call call, Exception e, int id);
}
