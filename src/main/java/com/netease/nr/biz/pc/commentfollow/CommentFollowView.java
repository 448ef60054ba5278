/*
 * A follow/unfollow button that shows one user's follow status and sends follow or unfollow
 * requests for that user. The status comes from the bound BeanCommentFollow's user type. refresh
 * and updateFollowState turn it into either the default style or a CustomStyle set by the owner. A
 * click follows at once, or, for status 1 or 2, may ask for confirmation before unfollowing.
 * doFollow cancels any pending request, shows a spinner and sends a new request through Volley;
 * onFollowResult then restyles from the bean and shows a toast.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.bean.FollowResultBean;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class CommentFollowView extends FrameLayout implements View.OnClickListener {

    /**
     * Mirrors the last shown status: the bean's user type after a rebind, or 4 while a request is
     * pending.
     */
    private int followStatus;
    private LinearLayout actionLayout;
    private TextView statusText;
    private View loadingView;
    private ClickCallback clickCallback;
    private DataChangedListener dataChangedListener;
    private CustomStyle customStyle;
    private final Context context;

    private BeanCommentFollow userBean;

    /**
     * At most one request is tracked; doFollow and onDetachedFromWindow cancel it.
     */
    private ApiRequest<FollowResultBean> pendingRequest;

    /**
     * When false, an unfollow click reaches only ClickCallback and sends no request.
     */
    private boolean showUnfollowDialog = true;

    public CommentFollowView(Context context) {
        super(context);
        this.context = context;
        initView(context);
        Logger.debug("testaa", "init1");
    }

    public CommentFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        Logger.debug("testaa", "init2");
    }

    public CommentFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        Logger.debug("testaa", "init1");
    }

    /**
     * Inflates into this view itself, then calls refresh. No bean or style is set yet, so the
     * status 0 style is applied through setFollowActionStyle. A subclass override of that method
     * runs before the subclass constructor body.
     */
    public void initView(Context context) {
        inflate(context, getLayoutId(), this);
        loadingView = findViewById(R.id.n8);
        statusText = (TextView) findViewById(R.id.n_);
        actionLayout = (LinearLayout) findViewById(R.id.n9);
        actionLayout.setOnClickListener(this);
        refresh();
    }

    public int getLayoutId() {
        return R.layout.de;
    }

    public void setCommentFollowViewClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setToFollowUserBean(BeanCommentFollow bean) {
        this.userBean = bean;
        refresh();
    }

    public void setIsShowUnFollowDialog(boolean isShow) {
        this.showUnfollowDialog = isShow;
    }

    public void setCommentFollowViewCustomStyle(CustomStyle style) {
        this.customStyle = style;
        refresh();
    }

    public int getFollowStatus() {
        return followStatus;
    }

    /**
     * Called by refresh after every rebind, so it also ends the loading state that showLoading
     * set.
     */
    private void updateFollowState(int followStatus) {
        actionLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        this.followStatus = followStatus;
        if (customStyle != null) {
            applyCustomStyle(customStyle, followStatus);
        } else {
            setFollowActionStyle(followStatus);
        }
    }

    /**
     * Statuses 0 and 3 share the unfollowed style, 1 gets the followed style and 2 the mutual
     * style. Any other value, such as 4, leaves the current look untouched.
     */
    private void applyCustomStyle(CustomStyle style, int followStatus) {
        ThemeManager tm = ThemeManager.getInstance();
        switch (followStatus) {
            case 0:
            case 3:
                style.styleUnfollowed(tm, actionLayout, statusText);
                break;

            case 1:
                style.styleFollowed(tm, actionLayout, statusText);
                break;
            case 2:
                style.styleMutual(tm, actionLayout, statusText);
                break;
        }
    }

    public void setFollowActionStyle(int followStatus) {
        // The padding is 10dp on the sides and 4dp at top and bottom, converted to pixels for the
        // display density.
        int top = (int) SystemUtils.dipToPx(getResources(), 4.0F);
        int padding = (int) SystemUtils.dipToPx(getResources(), 10.0F);
        actionLayout.setBackgroundResource(R.drawable.gc);
        statusText.setPadding(padding, top, padding, top);
        setDefaultText(followStatus);
        setDefaultDrawable(followStatus);
    }

    /**
     * 控制布局的默认图标
     */
    public void setDefaultDrawable(int followStatus) {
        int iconId;
        // Statuses 1 and 2 get their own icons, and every other status, including 0 and 3, uses
        // the default icon.
        switch (followStatus) {
            case 1:
                iconId = R.drawable.a19;
                break;
            case 2:
                iconId = R.drawable.a1_;
                break;
            default:
                iconId = R.drawable.a18;
        }
        statusText.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
    }

    /**
     * Same mapping as setDefaultDrawable: 1 and 2 have their own labels, and all other statuses
     * share the default label.
     */
    public void setDefaultText(int followStatus) {
        int textId = 0;
        switch (followStatus) {
            case 1:
                textId = R.string.r3;
                break;
            case 2:
                textId = R.string.r1;
                break;
            default:
                textId = R.string.qz;
                break;
        }
        if (textId > 0) {
            statusText.setText(textId);
        }
    }

    private void showLoading() {
        actionLayout.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        // 4 matches none of the style cases, so getFollowStatus reports 4 until the next refresh.
        followStatus = 4;
    }

    public void refresh() {
        // The listener runs before restyling and receives the bean as it stands, so a change it
        // makes to the user type is what gets shown.
        if (dataChangedListener != null) {
            dataChangedListener.onFollowBound(this, userBean);
        }
        int status = userBean != null ? userBean.getUserType() : 0;
        updateFollowState(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.n9:
                // needsFollow is true with no bean, or with a user type other than 1 and 2, so 0
                // and 3 send a follow at once. In both branches the callback runs before the
                // view's own action.
                if (needsFollow()) {
                    if (clickCallback != null) {
                        clickCallback.onFollowClicked(this);
                    }
                    doFollow(true);
                } else {
                    if (clickCallback != null) {
                        clickCallback.onUnfollowClicked(this);
                    }
                    if (showUnfollowDialog) {
                        showUnfollowConfirm();
                    }
                }
                break;
        }
    }

    public boolean needsFollow() {
        return userBean == null || userBean.getUserType() != 1 && userBean.getUserType() != 2;
    }

    public void doFollow(final boolean follow) {
        // Without a login only the login screen opens; no spinner is shown and no request is sent.
        if (!AccountModel.isLoggedIn()) {
            AccountModel.launchLogin(context, "跟贴关注");//登录
            return;
        }
        // The earlier request is cancelled first so that its late result cannot restyle the view
        // after the new request starts.
        cancelRequest();
        showLoading();
        requestFollow(follow);
    }

    private void requestFollow(final boolean follow) {
        if (userBean == null) {
            return;
        }
        // Requires a bound bean with a non-empty follow user id; the request is built from that id
        // and the bean.
        final String followUserId = userBean.getFollowUserId();
        if (TextUtils.isEmpty(followUserId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            onFollowResult(null, follow);
        }
        pendingRequest = CommentFollowHelper.requestFollowAction(follow, followUserId, userBean);
        // Both outcomes go to onFollowResult; an error passes null, which counts as a failure.
        pendingRequest.setResponseListener(new ResponseListener<FollowResultBean>() {
            @Override
            public void onSuccess(int i, FollowResultBean followResultBean) {
                onFollowResult(followResultBean, follow);
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
                onFollowResult(null, follow);
            }
        });
        VolleyManager.addRequest((Request) pendingRequest);
    }

    private void onFollowResult(FollowResultBean result, boolean follow) {
        //只有返回码为200，数据更新成功才能认为操作成功
        boolean isFollowOk = result != null && result.getCode() == 200;
        // Rebinding the same bean runs refresh, which hides the spinner and restyles from the
        // bean's user type as it now stands.
        setToFollowUserBean(userBean);
        if (isFollowOk) {
            showFollowToast(isFollowOk, follow, null);
        } else {
            // A null result passes an empty message, so the generic failure string is shown.
            showFollowToast(isFollowOk, follow, result == null ? "" : result.getMessage());
        }
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * On failure, a non-empty server message takes the place of the generic failure text; a
     * success always shows the fixed string for that action.
     */
    private void showFollowToast(boolean isSuccess, boolean isFollow, String message) {
        if (isFollow) {
            if (isSuccess) {
                ToastHelper.showToast(context, R.string.r2);//关注成功
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showTextToast(context, message);
                } else {
                    ToastHelper.showToast(context, R.string.r0);//关注失败
                }
            }
        } else {
            if (isSuccess) {
                ToastHelper.showToast(context, R.string.rc);//取关成功
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastHelper.showTextToast(context, message);
                } else {
                    ToastHelper.showToast(context, R.string.rb);//取关失败
                }
            }
        }
    }

    /**
     * The dialog appears only when the context is a FragmentActivity; otherwise the click does
     * nothing beyond ClickCallback. Confirming goes through doFollow(false), so the login check
     * still applies.
     */
    public void showUnfollowConfirm() {
        if (context instanceof FragmentActivity) {
            String content = context.getResources().getString(R.string.rd);
            DialogFactory.simple().setContent(content).setListener(new ButtonClickListener() {
                @Override
                public boolean onPositiveClick(SimpleDialogHelper helper) {
                    doFollow(false);
                    return false;
                }

                @Override
                public boolean onNegativeClick(SimpleDialogHelper helper) {
                    return false;
                }
            }).show((FragmentActivity) context);
        }
    }

    /**
     * After detach the view keeps its bean and style but has no listeners; they must be set again
     * if it is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequest();
        dataChangedListener = null;
        clickCallback = null;
    }

    /**
     * Both methods are called from onClick before the view's own action.
     */
    public interface ClickCallback {
        public void onFollowClicked(CommentFollowView followView);

        public void onUnfollowClicked(CommentFollowView followView);
    }

    /**
     * Called at the start of every refresh, including the rebind after each follow result.
     */
    public interface DataChangedListener {
        public void onFollowBound(CommentFollowView followView, BeanCommentFollow beanCommentFollow);
    }

    /**
     * Replaces the default style when set: styleUnfollowed covers statuses 0 and 3, styleFollowed
     * covers 1 and styleMutual covers 2.
     */
    public interface CustomStyle {
        public void styleUnfollowed(ThemeManager tm, LinearLayout container, TextView statusText);

        public void styleFollowed(ThemeManager tm, LinearLayout container, TextView statusText);

        public void styleMutual(ThemeManager tm, LinearLayout container, TextView statusText);
    }
}
