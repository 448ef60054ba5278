/*
 * Contract for the part that owns comment data. It takes arguments, refreshes, counts comments per
 * kind, builds the adapter, looks up comments by id, updates holders and places its fragment into
 * a container.
 */
package com.netease.nr.biz.comment.presenter;

import android.support.v4.app.Fragment;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.comment.callback.CommentsDataSource;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

import java.util.List;

public interface CommentDataProvider<T> extends Releasable {

    public void setArgs(ParamsCommentsArgsBean args);

    public void refresh();

    /**
     * Click and menu handlers send request bundles to this presenter's onRestore: type 1 expands
     * hidden floors and type 2 submits a report.
     */
    public CommentsDataSource<T> getPresenter();

    public int getCommentCount(CommentsConfigs.Kind Kind);

    public HeaderOnlyAdapter createAdapter(CommentAdapterSource source);

    public List<CommentSingleBean> getCommentsByIds(List<String> ids);

    public void updateComments(BaseHolder holder, T data);




    /**
     * 加载Fragment
     *
     * @param container   装饰的fragment
     * @param containerId 插入R.id.id
     */
    public void showFragment(Fragment container, int containerId);

}
