/*
 * Routes DDHttp responses. Only status 200 counts as success, so 201 or 401 go to onFail with the
 * raw body, while 200 keeps the body and hands its Gson parse to onSuccess.
 */
package com.alsavo.http.data;

import com.alsavo.http.NetCode;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;

// 把接口返回的 JSON 解析为 T 的回调
public abstract class ObjectRCB<T> {
    private String resultData;

    protected abstract void onSuccess(T t);

    public abstract void onError(NetCode netCode);

    protected abstract void onFail(int errorCode, String error);

    public String getResultData() {
        return resultData;
    }

    public void onResponse(int status, String body) {
        if (status != HttpURLConnection.HTTP_OK) {
            onFail(status, body);
            return;
        }
        resultData = body;
        // Needs a direct subclass with a concrete type argument.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        onSuccess(new Gson().<T>fromJson(body, type.getActualTypeArguments()[0]));
    }
}
