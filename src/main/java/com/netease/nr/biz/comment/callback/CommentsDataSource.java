package com.netease.nr.biz.comment.callback;

import android.os.Bundle;

import com.netease.newsreader.framework.net.request.BaseRequest;

import java.util.List;

/**
 * 评论数据源
 */
public interface CommentsDataSource<T> {
    /**
     * 创建请求
     */
    BaseRequest createRequest(boolean isRefresh);

    /**
     * 是否评论为空
     *
     * @param comments 评论列表
     */
    boolean isListEmpty(List<T> comments);

    /**
     * 是否评论已满
     */
    boolean isListFull(List<T> comments);

    /**
     * 处理恢复数据源
     */
    void onRestore(Bundle bundle);

    /**
     * 评论回调
     *
     * @param comments 评论数据
     * @param isFirst  是否第一页
     * @param isEnd    是否分页结束
     */
    void onDataLoaded(List<T> comments, boolean isFirst, boolean isEnd);
}
