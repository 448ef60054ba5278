/*
 * Builds a request to the fixed finance entrance url and parses the whole answer into a
 * FinanceEntranceBean with an ObjectParser. The result goes to the listener given at construction;
 * the caller still has to queue the request.
 */
package com.netease.newsreader.newarch.request;

import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.FinanceEntranceBean;

/**
 * Loads the market quotes shown above the finance column.
 */
public class LoadTask extends BaseNetRequest<FinanceEntranceBean> {

    public LoadTask(ResponseListener<FinanceEntranceBean> listener) {
        super(ApiUrls.financeEntranceUrl);
        setParser(new ObjectParser<FinanceEntranceBean>(FinanceEntranceBean.class));
        setResponseListener(listener);
    }
}
