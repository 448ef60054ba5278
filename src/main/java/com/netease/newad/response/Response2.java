/*
 * Base result object for the request types. It carries a type tag, a result code that starts at
 * -1, an optional exception and a retry count.
 */
package com.netease.newad.response;

/**
 * 请求结果父类<br>
 * 根据不同的请求类型，返回不同的结果
 *
 */
public class Response2 {

    Exception error = null;
    private int retryCount = 0;
    int type = 0;
    public int resultCode = -1;

    public Response2(int type) {
        this.type = type;
    }

    /**
     * Only the message of the Error is kept, and in both error constructors the type stays 0.
     */
    public Response2(Error error) {
        this.error = new Exception(error.getLocalizedMessage());
    }

    public Response2(Exception error) {
        this.error = error;
    }

    public void setError(Exception e) {
        error = e;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 返回的结果是否正常
     *
     * @return 是否获取成功
     */
    public boolean isSuccess() {
        return this.resultCode == 1;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
