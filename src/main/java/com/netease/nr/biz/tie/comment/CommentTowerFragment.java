/*
 * Narrows the comment page to a single tower section and turns the tower on.
 */
package com.netease.nr.biz.tie.comment;

import com.netease.nr.biz.tie.commentbean.CommentBean;

import java.util.ArrayList;

/**
 * 精彩盖楼: the comment page that lists only the wonderful buildings of a news, the threads the
 * readers built highest.
 */
public class CommentTowerFragment extends CommentFragment {

    @Override
    protected void initSections() {
        sectionOrder.clear();
        commentData.clear();
        sectionOrder.add("tower");
        // CommentListAdapter leaves out an empty tower section, so the list shows no section rows
        // until this list is filled.
        commentData.put("tower", new ArrayList<CommentBean>());
    }

    @Override
    protected boolean isTowerEnabled() {
        return true;
    }
}
