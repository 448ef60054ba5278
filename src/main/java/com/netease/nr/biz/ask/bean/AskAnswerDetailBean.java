/*
 * Wraps a single AskDetailItemBean as data, alongside the code and message that BaseCodeMsgBean
 * carries.
 */
package com.netease.nr.biz.ask.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.io.Serializable;

public class AskAnswerDetailBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set.
     */
    private AskDetailItemBean data;

    public AskDetailItemBean getData() {
        return data;
    }

    public void setData(AskDetailItemBean data) {
        this.data = data;
    }
}
