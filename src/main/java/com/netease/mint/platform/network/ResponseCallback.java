/*
 * Base for network result callbacks. onSuccess gets the parsed answer. onFailure by default hands
 * over to onError, which does nothing. getResponseType finds the type the answer is parsed into.
 */
package com.netease.mint.platform.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口请求的回调，在主线程调用。每个被解析出的返回都交给 onSuccess（结果码由调用方判断）；
 * 网络失败与 HTTP 错误交给 onFailure，未覆写 onFailure 时转给 onError。
 *
 * The answer is parsed into the type argument the subclass gives, e.g.
 * {@code new ResponseCallback<LiveRoomList>() {...}} gets a LiveRoomList.
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(String message, int code) {
        onError(message, code);
    }

    public void onError(String message, int code) {
    }

    /** The type the answer is parsed into. */
    Type getResponseType() {
        Class<?> clazz = getClass();
        // Walks up to the class that extends ResponseCallback directly. For example, with B
        // extends A and A extends ResponseCallback<Foo>, it stops at A and reads Foo.
        while (clazz != null && clazz.getSuperclass() != ResponseCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz == null ? null : clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        // A raw subclass gives no type argument, so the answer is parsed as Object.
        return Object.class;
    }
}
