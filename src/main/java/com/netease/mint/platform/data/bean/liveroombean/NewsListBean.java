/*
 * Wraps a list of NewsListItemBean in the field mint_live, stored and returned by reference with
 * no copying and no null default.
 */
package com.netease.mint.platform.data.bean.liveroombean;

import com.netease.mint.platform.data.bean.common.BaseBean;

import java.util.List;

public class NewsListBean extends BaseBean {

    private List<NewsListItemBean> mint_live;

    public List<NewsListItemBean> getMint_live() {
        return mint_live;
    }

    public void setMint_live(List<NewsListItemBean> mint_live) {
        this.mint_live = mint_live;
    }
}
