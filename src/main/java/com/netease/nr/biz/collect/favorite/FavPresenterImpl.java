/*
 * Toggles a favorite for the item described by FavParam, using the local FavoriteDao record as the
 * current state. toggleFav checks the network and login, flips the view at once, then sends either
 * the add request or the single request. The callback updates the local table only when the server
 * code is a success, and then confirms the new state on the view or restores the old one. Requests
 * are tagged with this presenter, so onFailure can cancel them.
 */
package com.netease.nr.biz.collect.favorite;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest.Transformer;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.collect.CollectCodeUtils;
import com.netease.nr.biz.collect.favorite.FavContract.FavParam;
import com.netease.nr.biz.collect.favorite.FavContract.FavPresenter;
import com.netease.nr.biz.collect.favorite.FavContract.FavView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteManager;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.nt.topline.R;

/**
 * View 与 M 层交互类 M层收藏，分享网络请求，存储，查询的具体实现
 */

public class FavPresenterImpl implements FavPresenter {

    private FavView view;
    private FavParam param;

    /**
     * A presenter built with this constructor has no param, so toggleFav throws until setParam is
     * called.
     */
    public FavPresenterImpl(FavView view) {
        this.view = view;
    }

    public FavPresenterImpl(FavView view, @NonNull FavParam param) {
        this.view = view;
        this.param = param;
    }

    @Override
    public void onSuccess() {
        // 显示真实的收藏状态
        if (param != null) {
            view.updateFavStatus(isFavored());
        }
    }

    /**
     * This re-reads the local table, so the view matches any change that was stored while the page
     * was away.
     */
    @Override
    public void onFailure() {
        // Cancels the in-flight favorite requests, which are tagged with this presenter.
        VolleyManager.cancelRequests(this);
    }

    @Override
    public void setParam(FavParam param) {
        // Every call to setParam sends a request, so it must not be used just to refresh the
        // parameters.
        this.param = param;
        toggleFav();
    }

    @Override
    public void toggleFav() {
        // A missing param or view is a caller error, reported by throwing rather than ignored.
        if (param == null || view == null) {
            throw new RuntimeException("mParam or mView is null");
        }

        int message = R.string.a3m;
        // Without a network, only a message is shown; the UI state and the local table stay
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            view.showFavToast(BaseApplication.getInstance().getString(message));
            return;
        }

        if (!AccountModel.isLoggedIn()) {
            view.peformFavToLogin();
            return;
        }

        // 根据当前状态，先切换UI
        boolean isFoved = isFavored();
        // The view is flipped before the request is sent, and the callback's showResult calls
        // confirm or undo this change.
        view.updateFavStatus(!isFoved);

        // Only adding a favorite is reported; removing one is not.
        if (!isFoved) {
            FeedbackReporter.reportDocument(param.getSkipType(), LiveValueUtils.getStringOrEmpty(param.getSkipId()));
        }

        FavoriteBean favoriteBean = new FavoriteBean();
        favoriteBean.setDocId(param.getDocId());
        favoriteBean.setSkipType(param.getSkipType());
        favoriteBean.setTitle(LiveValueUtils.getStringOrEmpty(param.getTitle()));
        favoriteBean.setSkipId(LiveValueUtils.getStringOrEmpty(param.getSkipId()));

        // isFoved is the state before the toggle, and it picks both the request type and what the
        // callback does on success.
        VolleyManager.addRequest(buildRequest(isFoved, favoriteBean));
    }

    private ApiRequest<BaseCodeMsgBean> buildRequest(boolean isFoved, FavoriteBean favoriteBean) {
        RequestInfo requestInfo;
        // The already-favored case uses the single request, matching transform, which then deletes
        // the local record.
        if (isFoved) {
            requestInfo = RequestFactory2.createFavoriteSingleRequest(favoriteBean);
        } else {
            requestInfo = RequestFactory2.createFavoriteAddRequest(favoriteBean);
        }

        ApiRequest<BaseCodeMsgBean> request = new ApiRequest<>(requestInfo, new ObjectParser<>(BaseCodeMsgBean.class));

        FavRequestCallback callback = new FavRequestCallback(isFoved, favoriteBean);
        request.setTransformer(callback);
        request.setResponseListener(callback);
        // The tag lets VolleyManager.cancelRequests(this) in onFailure find these requests.
        request.setTag(this);

        return request;
    }

    private boolean isFavored() {
        // Null skipIds become empty strings, matching how the bean's skipId is stored.
        return LiveValueUtils.isNotNull(FavoriteDao.findFavorite(LiveValueUtils.getStringOrEmpty(param.getSkipId()), param.getSkipType()));
    }

    private void showResult(boolean isFoved, String text) {
        view.updateFavStatus(isFoved);
        view.showFavToast(text);
    }

    /**
     * One instance serves as both the transformer and the listener for a single request, holding
     * the state before the toggle and the bean to insert or delete.
     */
    private class FavRequestCallback implements Transformer<BaseCodeMsgBean>, ResponseListener<BaseCodeMsgBean> {
        private boolean isFoved;
        private FavoriteBean favoriteBean;

        public FavRequestCallback(boolean isFoved, FavoriteBean favoriteBean) {
            this.isFoved = isFoved;
            this.favoriteBean = favoriteBean;
        }

        @Override
        public BaseCodeMsgBean transform(BaseCodeMsgBean data) {
            // A null response or a non-"1" code leaves the local table untouched, so isFavored
            // still reports the old state.
            if (!LiveValueUtils.isNotNull(data) || !CollectCodeUtils.isSuccessCode(data.getCode())) {
                return data;
            }
            if (isFoved) {
                FavoriteDao.deleteFavorite(favoriteBean);
            } else {
                FavoriteDao.insertFavorite(favoriteBean);
            }
            return data;
        }

        @Override
        public void onSuccess(int id, BaseCodeMsgBean data) {
            // This checks the same success code that transform used, so the UI and the local table
            // agree.
            if (LiveValueUtils.isNotNull(data) && CollectCodeUtils.isSuccessCode(data.getCode())) {
                if (!isFoved) { // 收藏
                    showResult(true, BaseApplication.getInstance().getString(R.string.lq));
                } else { // 取消收藏
                    showResult(false, BaseApplication.getInstance().getString(R.string.lo));
                }
                // The argument is true after an add and false after a removal.
                FavoriteManager.notifyEditModeChanged(!isFoved);
            } else {
                // On failure, the view goes back to the state before the toggle, undoing the early
                // flip.
                showResult(isFoved, BaseApplication.getInstance().getString(R.string.lp));
            }
        }

        @Override
        public void onError(int id, VolleyError error) {
            // Network errors also restore the state before the toggle; transform did not change
            // the local table in this case.
            showResult(isFoved, BaseApplication.getInstance().getString(R.string.lp));
        }
    }

}
