/*
 * Contract for supplying comment list content: cached comment beans grouped under integer keys, a
 * factory for view holders by view type, and a mapping from a bean's data type to that view type.
 */
package com.netease.nr.biz.comment.base;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;

import java.util.List;
import java.util.Map;

public interface CommentAdapterSource {
    public Map<Integer, List<NRBaseCommentBean>> getCachedItems();

    public BaseHolder createHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType);

    public int getViewType(int dataType);
}
