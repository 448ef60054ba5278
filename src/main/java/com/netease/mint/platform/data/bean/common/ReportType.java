/*
 * Report reasons; getType gives the string sent to the server, with other_reason the only reason.
 */
package com.netease.mint.platform.data.bean.common;

/**
 * 举报原因，type 为提交给服务器的值
 */
public enum ReportType {
    other_reason("other_reason");

    private final String type;

    ReportType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
