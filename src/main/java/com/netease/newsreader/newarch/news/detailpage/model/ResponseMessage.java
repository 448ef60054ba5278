/*
 * Builds the native answer to a page message. Both this class and its nested result have setters,
 * so an answer is put together field by field and then serialized. responseId ties the answer to
 * the message it answers, and result carries the data of type T or the error fields.
 */
package com.netease.newsreader.newarch.news.detailpage.model;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * The native answer to a page message (gson): {"responseId":"...","result":{"data":{...},
 * "errorMsg":"ok"}}; a failed answer has errorMsg "error" and tells why in errorDesc.
 */
public class ResponseMessage<T> implements IGsonBean, IPatchBean {

    private String responseId;
    /**
     * If result is left null, the answer carries neither data nor errorMsg, so the ok/error rule
     * has nothing to read.
     */
    private ResultBean<T> result;

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public ResultBean<T> getResult() {
        return result;
    }

    public void setResult(ResultBean<T> result) {
        this.result = result;
    }

    /**
     * The result part of an answer.
     */
    public static class ResultBean<T> implements IGsonBean, IPatchBean {

        /**
         * Generic, so any bean or map can be sent back; in a failed answer it can stay null while
         * errorMsg and errorDesc carry the reason.
         */
        private T data;
        private String errorMsg;
        private String errorDesc;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getErrorDesc() {
            return errorDesc;
        }

        public void setErrorDesc(String errorDesc) {
            this.errorDesc = errorDesc;
        }
    }
}
