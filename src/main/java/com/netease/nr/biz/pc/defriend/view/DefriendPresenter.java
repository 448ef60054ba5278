/*
 * Drives the block and unblock button for one user. DefriendView reports clicks here: blocking
 * first asks for confirmation in a dialog (and sends a logged-out user to login), and unblocking
 * sends the request at once. requestDefriend shows the view's loading state, cancels any request
 * still in flight and sends a Volley request. handleResult then reads the returned code to show a
 * limit dialog or a toast, updates the view, the local list and an EventCenter event, and hides
 * loading. Detaching the view cancels the pending request.
 */
package com.netease.nr.biz.pc.defriend.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.defriend.DefriendHelper;
import com.netease.nr.biz.pc.defriend.DefriendListFragment;
import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

public class DefriendPresenter implements DefriendView.OnDefriendClickListener, DefriendView.OnDetachedListener {
    protected Context context;
    private DefriendView view;
    private DefriendUserBean user;
    /**
     * At most one request is held here at a time; cancelRequest clears it before a new one is sent
     * and again when the view detaches.
     */
    private ApiRequest<BaseCodeMsgBean> request;
    /**
     * Changed only through setDefriended, which skips the update when view is null.
     */
    private boolean defriended;

    /**
     * The presenter registers itself on the view for clicks and for detach, so the view must be
     * non-null here.
     */
    public DefriendPresenter(Context context, DefriendView view) {
        this.context = context;
        this.view = view;
        this.view.setOnClickCallBack(this);
        this.view.setOnDetachedListener(this);
    }

    public void setUser(DefriendUserBean user) {
        this.user = user;
    }

    public boolean isDefriended() {
        return this.defriended;
    }

    @Override
    public void onCancelDefriend(DefriendView view) {
        requestDefriend(false);
        GalaxyEventReporter.reportUcx("被屏蔽用户页_取消屏蔽");
    }

    @Override
    public void onDefriend(DefriendView view) {
        showDefriendDialog();
        GalaxyEventReporter.reportUcx("被屏蔽用户页_屏蔽");
    }

    /**
     * The dialog shows only when context is a FragmentActivity, because show() needs one; with any
     * other context a block click does nothing beyond the report in onDefriend.
     */
    protected void showDefriendDialog() {
        if (context instanceof FragmentActivity) {
            GalaxyEventReporter.reportPopup("屏蔽弹窗");
            DialogFactory.simple().setTitle((CharSequence) context.getResources().getString(R.string.i6))
                    .setContent(context.getResources().getString(R.string.i5))
                    .setPositiveTitle(context.getResources().getString(R.string.hw))
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            GalaxyEventReporter.reportPopup("屏蔽弹窗_屏蔽");
                            // A logged-out user is sent to login and no request is sent; the click
                            // then returns true, while a sent request returns false.
                            if (!AccountModel.isLoggedIn()) {
                                AccountModel.launchLogin(context, "跟贴屏蔽");
                                return true;
                            }
                            requestDefriend(true);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    }).show(((FragmentActivity) context));
        }
    }

    /**
     * Order matters: the network check toasts and returns before any UI change, the null and
     * empty-id guard returns silently, and only then does loading show and the old request get
     * cancelled, so a stale response cannot call handleResult after the new one.
     */
    protected void requestDefriend(boolean defriend) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.makeToast(context, R.string.a3m, 0).show();
            return;
        }

        if (view == null || user == null || TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        view.showLoading();
        cancelRequest();
        sendDefriendRequest(defriend, user);
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void sendDefriendRequest(final boolean defriend, DefriendUserBean user) {
        // The body is parsed straight into BaseCodeMsgBean, whose code field handleResult checks.
        request = new ApiRequest<>(buildDefriendRequest(defriend, user.getUserId()), new ResponseParser() {
            @Override
            public Object parse(String result) {
                return toBaseCodeMsg(result);
            }

            public BaseCodeMsgBean toBaseCodeMsg(String result) {
                return JsonUtils.fromJson(result, BaseCodeMsgBean.class);
            }
        });
        request.setResponseListener(new ResponseListener<BaseCodeMsgBean>() {
            @Override
            public void onSuccess(int requestCode, BaseCodeMsgBean baseCodeMsgBean) {
                handleResult(baseCodeMsgBean, defriend);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A failed call may still carry a JSON body with a code and msg. It is parsed the
                // same way, so a server limit code sent as an HTTP error still reaches the limit
                // dialog. With no body, handleResult gets null and shows the generic failure
                // toast.
                BaseCodeMsgBean bean = null;
                if (error != null && error.networkResponse != null) {
                    byte[] data = error.networkResponse.data;
                    if (data != null && data.length > 0) {
                        bean = JsonUtils.fromJson(new String(data), BaseCodeMsgBean.class);
                    }
                }
                handleResult(bean, defriend);
            }
        });
        VolleyManager.addRequest((Request) request);
    }

    private RequestInfo buildDefriendRequest(final boolean defriend, String userId) {
        // The user id, the block direction, the device id and the account value from AccountModel
        // are the request's inputs.
        return RequestFactory2.createCommentLikeRequest(userId, defriend, DeviceHelper.getDeviceId(), AccountModel.getAccountInitD());
    }

    /**
     * Code "42223" opens the limit dialog and shows no toast; code "1" counts as success; any
     * other code, or a null bean, is a failure toast that uses the server msg when it is
     * non-empty. For example, code "1" on a block call calls setDefriended(true), updates the
     * local list with true and posts true.
     */
    private void handleResult(BaseCodeMsgBean resultBean, boolean defriend) {
        // "42223": the block list is full
        boolean overTopic = resultBean != null && "42223".equals(resultBean.getCode());


        if (overTopic) {
            showOverLimitDialog();
        } else {
            boolean actionSuccess = resultBean != null && "1".equals(resultBean.getCode());
            showResultToast(actionSuccess, defriend, resultBean == null ? "" : resultBean.getMsg());
            if (actionSuccess) {
                setDefriended(defriend);
                // Passes the field just set by setDefriended, not the defriend argument.
                DefriendHelper.updateLocalList(defriended, user);
                EventCenter.getInstance().post("key_defriend_status_update", Boolean.valueOf(defriend));
            }

        }

        // Loading is hidden on every path, including the limit dialog and failures.
        if (view != null) {
            view.hideLoading();
        }
    }

    private void showOverLimitDialog() {
        // The limit dialog's positive button opens DefriendListFragment so the user can clear
        // blocked users.
        if (context instanceof FragmentActivity) {
            GalaxyEventReporter.reportPopup("超出屏蔽人数_弹窗");
            DialogFactory.simple().setContent(context.getResources().getString(R.string.i9))
                    .setPositiveTitle(context.getResources().getString(R.string.hx))
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            if (context != null) {
                                Intent intent = FragmentIntentFactory.createIntent(context, DefriendListFragment.class.getName(), "DefriendListFragment", null);
                                context.startActivity(intent);
                                GalaxyEventReporter.reportPopup("超出屏蔽人数_清理");
                            }
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    }).show(((FragmentActivity) context));
        }
    }

    /**
     * Both the field and the view change only when a view exists, which keeps isDefriended in step
     * with what the view shows.
     */
    public void setDefriended(boolean defriended) {
        if (view != null) {
            this.defriended = defriended;
            view.setDefriended(defriended);
        }
    }

    /**
     * Routes a block result (defriend true) to showDefriendToast and an unblock result to
     * showCancelToast.
     */
    private void showResultToast(boolean success, boolean defriend, String msg) {
        if (defriend) {
            showDefriendToast(success, msg);
        } else {
            showCancelToast(success, msg);
        }
    }

    /**
     * Success uses a fixed string, failure prefers the server message, and R.string.i8 is the
     * fallback when msg is empty.
     */
    private void showDefriendToast(boolean success, String msg) {
        if (success) {
            ToastHelper.showToast(context, R.string.i7);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showToast(context, msg);
        } else {
            ToastHelper.showToast(context, R.string.i8);
        }
    }

    private void showCancelToast(boolean success, String msg) {
        if (success) {
            ToastHelper.showToast(context, R.string.hy);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showToast(context, msg);
        } else {
            ToastHelper.showToast(context, R.string.hz);
        }

    }

    @Override
    public void onDetached() {
        // Dropping the request when the view leaves the window keeps its callbacks from touching a
        // detached view.
        cancelRequest();
    }
}
