package com.netease.nr.biz.pc.account.msg;

import android.os.AsyncTask;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.PluginNotifyConfig;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the message centre's unread counts (and the bubbles to pop up) in the background, keeps
 * the counts for the personal centre and hands the answer to the callback; a signed-in account
 * also gets the replies to its comments counted.
 */
public class NotifyLoadTask extends AsyncTask<Void, Void, PCMyNotifyBean> {

    public interface Callback {
        void onNotifyLoaded(boolean success, PCMyNotifyBean bean);
    }

    private final Callback callback;

    public NotifyLoadTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected PCMyNotifyBean doInBackground(Void... params) {
        List<RequestParam> query = new ArrayList<>();
        if (AccountModel.isLoggedIn()) {
            query.add(new RequestParam("passport", AccountModel.getMainAccount()));
            query.add(new RequestParam("token", AccountModel.getToken()));
        }
        ApiRequest<PCMyNotifyBean> request = new ApiRequest<>(RequestFactory.get(ApiUrls.notifyIndexUrl, query),
                PCMyNotifyBean.class);
        return VolleyManager.execute(request);
    }

    @Override
    protected void onPostExecute(PCMyNotifyBean bean) {
        if (bean != null) {
            PluginNotifyConfig.setMyNotifyUnreadNum(bean.getUnreadCount());
            PluginNotifyConfig.setReplyMeUnreadNum(bean.getReplyUnreadCount());
        }
        if (callback != null) {
            callback.onNotifyLoaded(bean != null, bean);
        }
    }
}
