package com.netease.nr.biz.pc.commentfollow.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;

import java.util.List;

/**
 * A page of the users someone follows.
 */
public class CommentFollowBean implements IGsonBean, IPatchBean {

    private List<BeanCommentFollow> followList;

    public List<BeanCommentFollow> getFollowList() {
        return followList;
    }
}
