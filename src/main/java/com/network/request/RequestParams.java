package com.network.request;

import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 表单请求参数，由 HttpClientHolder.postForm 提交。
 */
public class RequestParams {
    public final FormEncodingBuilder builder = new FormEncodingBuilder();

    public void put(String key, String value) {
        builder.add(key, value);
    }
}
