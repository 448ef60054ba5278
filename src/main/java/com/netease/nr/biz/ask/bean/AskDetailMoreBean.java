/*
 * Carries a bare list of AskDetailItemBean as data, with BaseCodeMsgBean's code and message, in
 * place of the expert plus hot and latest lists that AskDetailBean wraps.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

public class AskDetailMoreBean extends BaseCodeMsgBean implements IGsonBean, IListBean, IPatchBean {

    private List<AskDetailItemBean> data;

    public List<AskDetailItemBean> getData() {
        return data;
    }

    public void setData(List<AskDetailItemBean> data) {
        this.data = data;
    }
}
