package com.netease.nr.biz.pc.commentfollow.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;

import java.util.List;

/**
 * A page of the users who follow someone.
 */
public class CommentFollowerBean implements IGsonBean, IPatchBean {

    private List<BeanCommentFollow> followerList;

    public List<BeanCommentFollow> getFollowerList() {
        return followerList;
    }
}
