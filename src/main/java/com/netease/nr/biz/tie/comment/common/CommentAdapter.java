/*
 * Renders a list of comment boxes. Each row shows a box's latest comment, and below it a stack of
 * reply floors drawn by a FloorsView that calls back into this adapter as its FloorBinder. Long
 * floor stacks are collapsed into a "more floors" row. Clicking that row expands the stack: it
 * fires a single network request for the full box and copies the result back into the same
 * CommentBean before refreshing. View state such as expansion, hiding and content expansion is
 * stored on the beans, so recycled rows rebind correctly. Clicks on names, avatars, badges, titles
 * and floors all go to one onClick, which dispatches on view id and reads the bean or URL each
 * bind step stored in the view's tag.
 */
package com.netease.nr.biz.tie.comment.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.FloorView;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.VipHeadView;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.comment.view.ThumbSupportView;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves three roles at once: list adapter, floor binder for FloorsView, and support callback for
 * ThumbSupportView. The rows it inflates therefore wire all three back to this instance.
 */
@SuppressLint("ResourceAsColor")
public class CommentAdapter extends BaseAdapter implements View.OnClickListener, FloorsView.FloorBinder, ThumbSupportView.SupportAction {
    private final float defaultRatio = 0f;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * May be null. getCount then reports 0, and getComment returns null.
     */
    private List<CommentBean> comments;
    private final ThemeManager themeHelper;
    private final FloorsView.FloorViewHolder floorHolder;
    /**
     * The single hidden-floor request in flight, or null. cancelLoading cancels it and clears the
     * field.
     */
    private BaseRequest<List<CommentBean>> request;
    /**
     * The box whose hidden floors were requested most recently. If a newer expansion starts while
     * its request is still pending, that box's expanding flag is reset.
     */
    private CommentBean loadingBean;
    private String channel;
    /**
     * Any replacement layout must contain every id getView looks up, including the FloorsView with
     * id ec.
     */
    private int itemLayoutId = R.layout.l4;
    private boolean hideLastDivider;
    private boolean showNewsSource;
    private boolean hideAuthInfo;
    private String ownerId;
    private String currentUserId;

    private boolean profileClickable=true;

    public void setProfileClickable(boolean profileClickable) {
        this.profileClickable = profileClickable;
    }

    public void setOwnerEnabled(boolean ownerEnabled) {
        this.ownerEnabled = ownerEnabled;
    }

    private boolean ownerEnabled = true;

    private boolean hideUserTitles;

    /**
     * Rows whose position is below highlightLimit get highlightColor as their background. A color
     * of 0 turns highlighting off.
     */
    private int highlightLimit;
    private int highlightColor;

    protected CommentAdapter(Context context, List<CommentBean> comments) {
        this(context, comments, new FloorsView.FloorViewHolder());
    }

    /**
     * Registers this adapter as binder on the shared holder, so floors produced through it bind
     * here. A null holder is skipped.
     */
    public CommentAdapter(Context context, List<CommentBean> comments, FloorsView.FloorViewHolder floorHolder) {
        this.comments = comments;
        themeHelper = ThemeManager.getInstance();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.floorHolder = floorHolder;
        if (this.floorHolder != null) {
            this.floorHolder.attachBinder(this);
        }
        // Read once, here. isOwnerViewing compares ownerId against this value, so a later account
        // switch is not seen by this adapter.
        this.currentUserId = AccountModel.getMainAccount();
    }

    public CommentAdapter(Context context, List<CommentBean> comments, FloorsView.FloorViewHolder floorHolder, boolean hideAuthInfo) {
        this(context, comments, floorHolder);
        this.hideAuthInfo = hideAuthInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * The controller that pauses and resumes the binding of floors, when the floor holder is one.
     */
    public FloorsView.Controller getFloorsController() {
        return floorHolder instanceof FloorsView.Controller ? (FloorsView.Controller) floorHolder : null;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    public CommentBean getComment(int location) {
        return comments == null ? null : comments.get(location);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        boolean bCreate = false;
        // Only freshly inflated rows wire up the FloorsView. Recycled rows keep their binder and
        // holder. bCreate records which case applies and is passed to the support view.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, null);
            FloorsView floorsView = (FloorsView) convertView.findViewById(R.id.ec);
            floorsView.setFloorBinder(this);
            floorsView.setFloorViewHolder(floorHolder);
            bCreate = true;
        }
        CommentBean commentBean = getComment(location);
        // A missing bean becomes an empty one, so the count check below returns the row instead of
        // dereferencing null.
        if (commentBean == null) {
            commentBean = new CommentBean();
        }
        //记录当前位置
        commentBean.setSupportPosition(location);
        int commentNum = CommentUtils.getCommentCount(commentBean);
        // A box with no comments, or with no latest comment, returns the row without binding any
        // of its views.
        if (commentNum < 1) {
            return convertView;
        }
        CommentSingleBean commentSingleBean = CommentUtils.getLatestComment(commentBean);
        if (commentSingleBean == null) {
            return convertView;
        }
        convertView.setTag(channel);
        TextView nameView = (TextView) convertView.findViewById(R.id.ag4);
        CommentContentView contentTxt = (CommentContentView) convertView.findViewById(R.id.ag7);
        TextView expandMoreTxt = (TextView) convertView.findViewById(R.id.ag9);
        FloorsView floorsView = (FloorsView) convertView.findViewById(R.id.ec);
        ImageView typeImg = (ImageView) convertView.findViewById(R.id.ek);
        TextView locationView = (TextView) convertView.findViewById(R.id.ag6);
        ImageView ivAuthIcon = (ImageView) convertView.findViewById(R.id.agj);

        typeImg.setVisibility(View.VISIBLE);
        // Tag values 1, 2, 4 and 5 each select a themed icon. Any other value hides the icon.
        switch (commentSingleBean.getTag()) {
            case 1:
                themeHelper.applyImageDrawable(typeImg, R.drawable.a4v);
                break;
            case 2:
                themeHelper.applyImageDrawable(typeImg, R.drawable.a5k);
                break;
            case 4:
                themeHelper.applyImageDrawable(typeImg, R.drawable.a4u);
                break;
            case 5:
                themeHelper.applyImageDrawable(typeImg, R.drawable.a4q);
                break;
            default:
                typeImg.setVisibility(View.GONE);
                break;
        }

        CommentSingleBean.CommentExtBean ext = commentSingleBean.getExt();
        // One badge view serves both styles. The danmu branch clears the text, background and
        // padding that a recycled row may still carry from pk styling.
        View badgeView = convertView.findViewById(R.id.ag8).findViewById(R.id.ag_);
        if (ext != null) {
            String type = ext.getType();
            if ("danmu".equals(type)) {
                badgeView.setVisibility(View.VISIBLE);
                ((TextView) badgeView).setText("");
                badgeView.setBackgroundDrawable(null);
                badgeView.setPadding(0, 0, 0, 0);
                themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.pu, 0, 0, 0);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsRouter.openWeb(context, ApiUrls.staticPageUrl);
                    }
                });
            } else if ("pk".equals(type)) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setPadding(
                        context.getResources().getDimensionPixelOffset(R.dimen.jn),
                        context.getResources().getDimensionPixelOffset(R.dimen.jp),
                        context.getResources().getDimensionPixelOffset(R.dimen.jo),
                        context.getResources().getDimensionPixelOffset(R.dimen.jm)
                );
                // Only the exact value "1" selects the first pk style. Every other value,
                // including null, gets the second.
                if ("1".equals((String) ext.getValue())) {
                    ((TextView) badgeView).setText(R.string.z9);
                    themeHelper.applyTextColor(((TextView) badgeView), R.color.u7);
                    themeHelper.applyBackground(badgeView, R.drawable.i2);
                    themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.a4x, 0, 0, 0);
                } else {
                    ((TextView) badgeView).setText(R.string.z8);
                    themeHelper.applyTextColor(((TextView) badgeView), R.color.u5);
                    themeHelper.applyBackground(badgeView, R.drawable.i1);
                    themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.a4w, 0, 0, 0);
                }
                // Drops the click listener a danmu binding may have left on this recycled badge.
                badgeView.setOnClickListener(null);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }

        String showName = "";
        String userLocation;
        String deviceName = "";

        CommentUserBean userBean = commentSingleBean.getUser();
        String extTid = CommentUtils.getExtTid(commentSingleBean);
        // The returned display name is used again below to pick the avatar placeholder. isFloor is
        // false, so the owner nickname override can apply here.
        showName = bindUserName(convertView.findViewById(R.id.ag5), nameView, ivAuthIcon, userBean, extTid,false);

        nameView.setTag(commentSingleBean);
        nameView.setOnClickListener(this);
        //评论头像、认证标识。
        bindAvatar(commentSingleBean, (VipHeadView) convertView.findViewById(R.id.ag1), showName);

        //评论设备来源标识
        if (CommentUtils.hasExtTid(commentSingleBean)) {
            // Comments with an ext tid show a fixed label instead of the device name. The two
            // leading spaces separate it from the location.
            deviceName = "  " + getContext().getString(R.string.z0);
        } else {
            CommentSingleBean.DeviceInfo devInfo = commentSingleBean.getDeviceInfo();
            if (devInfo != null && !TextUtils.isEmpty(devInfo.getDeviceName())) {
                deviceName = "  " + devInfo.getDeviceName();
            }
        }

        //用户地理标识
        userLocation = userBean.getLocation();

        //评论时间
        String createTime = commentSingleBean.getCreateTime();

        // For example, location "L", device "  D" and a non-empty time T give "L  D  " followed by
        // T formatted by DateUtils2. An empty time is appended without formatting.
        locationView.setText(userLocation + deviceName + "  " + (TextUtils.isEmpty(createTime) ? createTime : DateUtils2.formatTime(createTime)));

        expandMoreTxt.setTag(commentSingleBean);
        contentTxt.setRelativeView(expandMoreTxt);
        expandMoreTxt.setOnClickListener(this);

        // 作者V标识
        ivAuthIcon.setOnClickListener(this);

        // The expansion state lives on the bean, so it survives row recycling. Clicking the expand
        // view sets it and refreshes the list.
        if (commentSingleBean.isContentExpand()) {
            contentTxt.setExpand(true);
        } else {
            contentTxt.setExpand(false);
        }

        ThumbSupportView supportView = (ThumbSupportView) convertView.findViewById(R.id.ag2);
        bindThumbSupport(bCreate, commentSingleBean, supportView);

        contentTxt.setTextWithEmoji(commentSingleBean.getContent());

        if (showNewsSource) {
            TextView newsSourceView = (TextView) convertView.findViewById(R.id.aig);
            if (null != newsSourceView) {
                themeHelper.applyTextColor(newsSourceView, R.color.tv);
                CommentNewsOrigBean newsOrigBean = commentBean.getCommentNewsOrigBean();
                if (null != newsOrigBean) {
                    newsSourceView.setText(context.getString(R.string.z4) + " " + newsOrigBean.getTitle());
                    newsSourceView.setVisibility(View.VISIBLE);
                    themeHelper.applyBackground(newsSourceView, R.drawable.cw);
                    newsSourceView.setTag(commentBean);
                    newsSourceView.setOnClickListener(this);
                }
            }
            View infoBarView = convertView.findViewById(R.id.aih);
            if (null != infoBarView) {
                themeHelper.applyBackground(infoBarView, R.drawable.b5);
            }
        }

        // Passes the box's comment count as the index into getCommentAt, with key "all". When no
        // badge is shown, it is hidden here as well.
        if (!bindRewardBadge(commentBean, convertView, commentNum, "all")) {
            convertView.findViewById(R.id.aga).setVisibility(View.GONE);
        }

        // 楼层显示
        floorsView.setFloorsValue(commentBean);

        ImageView divider = (ImageView) convertView.findViewById(R.id.ee);
        if (divider != null) {
            // When hideLastDivider is set, only the final row loses its divider. Every other row
            // shows it again, which undoes any hiding on recycled rows.
            if (hideLastDivider && location == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        floorsView.setDividers(themeHelper.getDrawable(context, R.drawable.a4t), themeHelper.getDrawable(context, R.drawable.a4r));

        themeHelper.applyTextColor(contentTxt, R.color.u3);
        themeHelper.applyTextColor(locationView, R.color.tv);
        themeHelper.applyImageDrawable(divider, R.drawable.b5);

        themeHelper.applyCompoundDrawables(expandMoreTxt, 0, 0, R.drawable.a5l, 0);
        themeHelper.applyBackground(expandMoreTxt, R.drawable.i7);
        themeHelper.applyTextColor(expandMoreTxt, R.color.u1);

        // Applied only to leading rows. For example, setHighlight(3, c) colors positions 0, 1 and
        // 2.
        if (location < highlightLimit && highlightColor != 0) {
            themeHelper.applyBackground(convertView, highlightColor);
        }

        return convertView;
    }

    /**
     * Only the main row has an avatar. Floors never call this method.
     */
    private void bindAvatar(@NonNull CommentSingleBean comment, VipHeadView imgAvator, String showName) {
        if (imgAvator != null) {
            imgAvator.setTag(comment);
            imgAvator.setOnClickListener(this);
            imgAvator.setRoundAsCircle(true);
            imgAvator.setBgWidthRatio(1.1777778f);
            imgAvator.setFgWidthRatio(0.9f);
            // 去掉骨架蒙层
            imgAvator.setPlaceholderBgColor(android.R.color.transparent);
            // Comments with an ext tid never get a VIP foreground or a network image, only a fixed
            // placeholder.
            if (CommentUtils.hasExtTid(comment)) {
                imgAvator.setVipFg(null);
                imgAvator.setPlaceholderSrc(R.drawable.a5q);
            } else {
                CommentUserBean userBean = comment.getUser();
                String avatarUrl = userBean.getAvatar();
                boolean isVip = CommentUtils.hasVipInfo(userBean);
                imgAvator.setVip(isVip);
                if (isVip == false) {
                    imgAvator.setVipFg(null);
                } else {
                    imgAvator.setVipFg(themeHelper.getDrawable(context, R.drawable.a5t));
                }

                // When the owner is viewing, the signed-in account's head image replaces the
                // comment's avatar URL.
                if (isOwnerViewing()) {
                    avatarUrl = AccountModel.getHeadImg();
                    imgAvator.setPlaceholderSrc(R.drawable.a5s);
                } else if (TextUtils.isEmpty(avatarUrl)) {
                    if (CommentUtils.isAnonymousNickname(showName)) {
                        imgAvator.setPlaceholderSrc(R.drawable.a5r);
                    } else {
                        imgAvator.setPlaceholderSrc(R.drawable.a5s);
                    }
                    return;
                } else {
                    imgAvator.setPlaceholderSrc(R.drawable.a5s);
                }
                imgAvator.loadImage(avatarUrl);
            }
        }
    }

    /**
     * Floors always pass true for bCreate. The main row passes whether its view was just inflated.
     */
    private void bindThumbSupport(boolean bCreate, CommentSingleBean commentSingleBean, ThumbSupportView supportView) {
        commentSingleBean.setNewCreated(bCreate);  //新建标示

        // Subclasses can turn support off by overriding isThumbSupportEnabled, which hides the
        // view.
        if (isThumbSupportEnabled()) {
            supportView.setData(commentSingleBean);
            supportView.setSupportAction(this);
        } else {
            supportView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a gift badge for the comment that getCommentAt returns for type. It returns true only
     * when a nonzero count was shown. A null commentBean returns false without touching any view.
     */
    protected boolean bindRewardBadge(CommentBean commentBean, View contentView, int type, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (commentBean != null) {
            int amountNum = 0;
            int coinNum = 0;

            // Any comment that is missing, or whose ext type is not "gift", leaves both counts at
            // 0, so the badge is hidden.
            CommentSingleBean sbean = CommentUtils.getCommentAt(commentBean, type);
            // A comment without an ext bean carries no gift.
            if (sbean != null && sbean.getExt() != null && "gift".equals(sbean.getExt().getType())) {
                Object value = sbean.getExt().getValue();
                if (value != null && value instanceof CommentSingleBean.CommentRewardExtBean) {
                    amountNum = ((CommentSingleBean.CommentRewardExtBean) value).getCount();
                    String id = ((CommentSingleBean.CommentRewardExtBean) value).getId();
                    // "diamond" keeps the count as amountNum. "gold" moves it to coinNum. Any
                    // other id zeroes both.
                    if ("diamond".equals(id)) {
                        coinNum = 0;
                    } else if ("gold".equals(id)) {
                        coinNum = amountNum;
                        amountNum = 0;
                    } else {
                        coinNum = 0;
                        amountNum = 0;
                    }
                }
            }

            boolean appreciate = true;
            // A coin-only gift is shown with the second icon pair, but only for key "g" or "all".
            // For example, gold with count 3 gives coinNum 3, then appreciate becomes false and
            // amountNum 3, so the badge reads "3". Other keys leave amountNum 0, and the badge is
            // hidden.
            if (amountNum == 0 && coinNum != 0) {
                if ("g".equals(key) || "all".equals(key)) {
                    appreciate = false;
                    amountNum = coinNum;
                }
            }

            if (amountNum != 0) {
                View rewardBadge = contentView.findViewById(R.id.aga);
                rewardBadge.setVisibility(View.VISIBLE);
                TextView rewardNum = (TextView) rewardBadge.findViewById(R.id.a9t);
                // findViewById returns the view itself when its own id matches, so rawView is the
                // badge found above.
                View rawView = rewardBadge.findViewById(R.id.aga);

                themeHelper.applyTextColor(rewardNum, R.color.tx);
                ImageView rewardIcon = (ImageView) rewardBadge.findViewById(R.id.a9q);
                if (appreciate) {
                    themeHelper.applyImageDrawable(rewardIcon, R.drawable.m0);
                    themeHelper.applyBackground(rawView, R.drawable.m1);
                } else {
                    themeHelper.applyImageDrawable(rewardIcon, R.drawable.m2);
                    themeHelper.applyBackground(rawView, R.drawable.m3);
                }

                rewardNum.setText(String.valueOf(amountNum));
                rewardBadge.setOnClickListener(this);

                contentView.findViewById(R.id.aga).setVisibility(View.VISIBLE);
                return true;
            }
            // Reached with amountNum 0. Visibility is set explicitly because a recycled row may
            // still show an old badge.
            contentView.findViewById(R.id.aga).setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void bindFloorView(ViewGroup floorView, int type, Object object, int position) {
        if (object == null) {
            return;
        }
        boolean bMyDeleted = ((CommentBean) object).isMyCommentHidden();
        boolean bAtMe = ((CommentBean) object).isFromReplyMe();
        // 当前评论盒子的评论数
        int commentNum = CommentUtils.getCommentCount(((CommentBean) object));
        // 无更多评论数据，不显示更多楼层view
        if (commentNum <= 1 && !bMyDeleted) {
            floorView.findViewById(R.id.e9).setVisibility(View.GONE);
            floorView.findViewById(R.id.e4).setVisibility(View.GONE);
            return;
        }
        View moreFloorLayout = floorView.findViewById(R.id.e9);
        // collapseFloors is re-evaluated on every bind, and it may mark the box hidden as a side
        // effect.
        int collapseIndex = collapseFloors(((CommentBean) object));
        if (collapseIndex >= 0 || bMyDeleted) {
            // A hidden box shows only the more row, whatever the type. getFloorCount returns 1 for
            // such boxes.
            if (type == collapseIndex || bMyDeleted) {
                // 折叠位置显示更多楼层
                floorView.findViewById(R.id.aga).setVisibility(View.GONE);
                floorView.findViewById(R.id.e4).setVisibility(View.GONE);
                moreFloorLayout.setVisibility(View.VISIBLE);
                moreFloorLayout.setTag(object);
                TextView moreFloorView = (TextView) moreFloorLayout.findViewById(R.id.agh);
                View moreIcon = moreFloorLayout.findViewById(R.id.agi);

                // While expanding, the row shows the extra icon and the first text. Otherwise it
                // shows a themed drawable and the second text.
                if (((CommentBean) object).isExpanding()) {
                    moreIcon.setVisibility(View.VISIBLE);
                    moreFloorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    moreFloorView.setText(R.string.a0j);
                } else {
                    moreIcon.setVisibility(View.GONE);
                    themeHelper.applyCompoundDrawables(moreFloorView, R.drawable.n6, 0, 0, 0);
                    moreFloorView.setText(R.string.a0i);
                }

                themeHelper.applyTextColor(moreFloorView, R.color.uf);
                // A null tag makes getFloorIndexAt return -1 when this row is hit.
                floorView.setTag(null);
                return;
            }
            // Rows after the collapse point skip the hidden middle of the list. Not from reply-me,
            // with commentNum 7, collapse index 2: row 3 maps to 3 + 7 − 5 = 5. From reply-me,
            // with commentNum 5, collapse index 0: row 1 maps to 1 + 5 − 3 = 3.
            if (type > collapseIndex) {
                // 跳过被折叠的楼层
                if (bAtMe) {
                    type += commentNum - 2 - 1;
                } else {
                    type += commentNum - 2 - 2 - 1;
                }
            }
        }
        // Floors pass the mapped index plus 1 to getCommentAt. The main row passes the comment
        // count.
        if (!bindRewardBadge((CommentBean) object, floorView, type + 1, "all")) {
            floorView.findViewById(R.id.aga).setVisibility(View.GONE);
        }
        moreFloorLayout.setTag(null);
        moreFloorLayout.setVisibility(View.GONE);
        floorView.findViewById(R.id.e4).setVisibility(View.VISIBLE);
        TextView floorCountView = (TextView) floorView.findViewById(R.id.agc);
        TextView locationTxt = (TextView) floorView.findViewById(R.id.agd);
        TextView levelView = (TextView) floorView.findViewById(R.id.e5);
        CommentContentView contentTxt = (CommentContentView) floorView.findViewById(R.id.age);
        TextView expandTxt = (TextView) floorView.findViewById(R.id.agf);
        ImageView ivAuthIcon = (ImageView) floorView.findViewById(R.id.agj);

        // A mapped index beyond the list leaves the reply views unbound.
        if (((CommentBean) object).getCommentList().size() > type) {
            CommentSingleBean sbean = ((CommentBean) object).getCommentList().get(type);
            levelView.setText(String.valueOf(sbean.getBuildLevel()));
            String bType = sbean.getExt() != null ? sbean.getExt().getType() : null;
            View badgeView = floorView.findViewById(R.id.agg);
            if ("danmu".equals(bType)) {
                badgeView.setVisibility(View.VISIBLE);
                ((TextView) badgeView).setText("");
                badgeView.setBackgroundDrawable(null);
                badgeView.setPadding(0, 0, 0, 0);
                themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.pu, 0, 0, 0);
                badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsRouter.openWeb(context, ApiUrls.staticPageUrl);
                    }
                });
            } else if ("pk".equals(bType)) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setPadding(
                        context.getResources().getDimensionPixelOffset(R.dimen.jn),
                        context.getResources().getDimensionPixelOffset(R.dimen.jp),
                        context.getResources().getDimensionPixelOffset(R.dimen.jo),
                        context.getResources().getDimensionPixelOffset(R.dimen.jm)
                );
                if ("1".equals((String) sbean.getExt().getValue())) {
                    ((TextView) badgeView).setText(R.string.z9);
                    themeHelper.applyTextColor(((TextView) badgeView), R.color.u7);
                    themeHelper.applyBackground(badgeView, R.drawable.i2);
                    themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.a4x, 0, 0, 0);
                } else {
                    ((TextView) badgeView).setText(R.string.z8);
                    themeHelper.applyTextColor(((TextView) badgeView), R.color.u5);
                    themeHelper.applyBackground(badgeView, R.drawable.i1);
                    themeHelper.applyCompoundDrawables(((TextView) badgeView), R.drawable.a4w, 0, 0, 0);
                }

                badgeView.setOnClickListener(null);
            } else {
                badgeView.setVisibility(View.GONE);
            }

            contentTxt.setRelativeView(expandTxt);
            expandTxt.setTag(sbean);
            expandTxt.setOnClickListener(this);

            if (sbean.isContentExpand()) {
                contentTxt.setExpand(true);
            } else {
                contentTxt.setExpand(false);
            }

            String extTid = CommentUtils.getExtTid(sbean);
            CommentUserBean userBean = sbean.getUser();

            // isFloor is true, so floors never take the owner's nickname, and they use the floor
            // width dimension.
            bindUserName(floorView.findViewById(R.id.ag5), floorCountView, ivAuthIcon, userBean, extTid,true);

            floorCountView.setTag(sbean);
            floorCountView.setOnClickListener(this);
            ivAuthIcon.setOnClickListener(this);

            String location = "";
            String deviceName = "";

            // 楼中楼楼层没有评论时间
            if (CommentUtils.hasExtTid(sbean)) {
                // Floor rows show no time, only the location and a device label. Ext-tid comments
                // use the fixed label.
                deviceName = getContext().getString(R.string.z0);
            } else {
                CommentSingleBean.DeviceInfo devInfo = sbean.getDeviceInfo();
                if (devInfo != null && !TextUtils.isEmpty(devInfo.getDeviceName())) {
                    deviceName = devInfo.getDeviceName();
                }
            }

            //用户地理标识
            location = userBean.getLocation();

            // For example, location "L" with device "D" gives "L  D". An empty device shows "L"
            // alone.
            locationTxt.setText(!TextUtils.isEmpty(deviceName) ? location + "  " + deviceName : location);

            ThumbSupportView supportView = (ThumbSupportView) floorView.findViewById(R.id.agb);
            bindThumbSupport(true, sbean, supportView);

            contentTxt.setTextWithEmoji(sbean.getContent());
            // getFloorIndexAt reads this integer (mapped index plus 1) to map a touch position to
            // a comment.
            floorView.setTag(type + 1);

            themeHelper.applyBackground(levelView, R.drawable.i0);
            themeHelper.applyTextColor(levelView, R.color.tz);
            themeHelper.applyTextColor(contentTxt, R.color.ty);
            themeHelper.applyTextColor(locationTxt, R.color.u0);
            themeHelper.applyCompoundDrawables(expandTxt, 0, 0, R.drawable.a5l, 0);
            themeHelper.applyBackground(expandTxt, R.drawable.i7);
            themeHelper.applyTextColor(expandTxt, R.color.u1);
        }
    }

    /**
     * Sets the name text and color, then the auth icon and title images, and narrows the name when
     * icons are shown. With no ext tid and a null user, it returns "" and leaves every view
     * untouched.
     */
    private String bindUserName(View container, TextView nameView, ImageView ivAuthIcon, CommentUserBean userBean, String extTid,boolean isFloor) {
        String showName = "";
        if (!TextUtils.isEmpty(extTid)) {
            showName = getContext().getString(R.string.yz);
        } else if (userBean != null) {
            showName = userBean.getNickname();
            // Anonymous nicknames are replaced with a fixed string, and bindAuthIcon and
            // bindUserTitles then hide their icons.
            if (CommentUtils.isAnonymousNickname(showName)) {
                showName = context.getString(R.string.yy);
            }
            if (!isFloor && isOwnerViewing()) {
                showName = AccountModel.getNickName(context);
            }
        }else{
            return showName;
        }
        nameView.setText(showName);
        // getNameColor returns a resource id, and themeHelper resolves it for the current theme.
        themeHelper.applyTextColor(nameView, getNameColor(userBean, extTid));

        // The auth count, 0 or 1, is passed into bindUserTitles, so both together stay within
        // three icons.
        int authCount = bindAuthIcon(ivAuthIcon, userBean, 0, extTid);

        int count = bindUserTitles(container, userBean, authCount, extTid);
        // A count of 0 leaves the previous max width on the view unchanged.
        if (count > 0) {
            nameView.setMaxWidth(getNameMaxWidth(count,isFloor));
        }

        return showName;
    }

    /**
     * The tag type from CommentUtils picks one of three colors: type 1, types 2 and 3, or anything
     * else.
     */
    public static int getNameColor(CommentUserBean user, String extTid) {
        int type = CommentUtils.getUserTagType(user,extTid);
        if (type == 1) {
            return R.color.ud;
        } else if (type == 2 || type == 3) {
            return R.color.uc;
        } else {
            return R.color.ub;
        }
    }

    /**
     * Subtracts one icon slot (jq plus jr) per icon from the base width. For example, 2 icons give
     * base − 2 × (jq + jr).
     */
    private int getNameMaxWidth(int count,boolean isFloor) {
        int width ;
        if(isFloor){
            width = context.getResources().getDimensionPixelSize(R.dimen.jl);
        }else{
            width = context.getResources().getDimensionPixelSize(R.dimen.jj);
        }

        int parLeft = context.getResources().getDimensionPixelSize(R.dimen.jq);
        int left = context.getResources().getDimensionPixelSize(R.dimen.jr);
        width = width - (parLeft + left) * count;
        return width;
    }

    /**
     * Returns authLimit plus 1 when the icon is shown. Otherwise it returns authLimit, or 0 for
     * ext-tid comments.
     */
    private int bindAuthIcon(ImageView ivAuthIcon, @NonNull CommentUserBean userBean, int authLimit, String extTid) {
        if(!TextUtils.isEmpty(extTid)){
            ivAuthIcon.setVisibility(View.GONE);
            authLimit = 0;
            return authLimit;
        }
        // The icon needs a non-anonymous nickname and non-empty auth info, and hideAuthInfo must
        // be off.
        boolean showAuth = !CommentUtils.isAnonymousNickname(userBean.getNickname()) && !TextUtils.isEmpty(userBean.getAuthInfo()) && !hideAuthInfo;
        if (showAuth) {
            authLimit += 1;
            ivAuthIcon.setVisibility(View.VISIBLE);
            themeHelper.applyImageDrawable(ivAuthIcon, R.drawable.a09);
        } else {
            ivAuthIcon.setVisibility(View.GONE);
        }
        return authLimit;
    }

    /**
     * Returns authLimit plus the number of title images shown. When titles are not shown,
     * authLimit comes back unchanged.
     */
    private int bindUserTitles(View container, @NonNull CommentUserBean userBean, int authLimit, String extTid) {
        List<CommentUserBean.CommentUserTitleInfo> titles = userBean.getCommentUserTitleInfo();

        List<NTESImageView2> titleImgs = findTitleImages(container);
        boolean isTitleShow = TextUtils.isEmpty(extTid) && !CommentUtils.isAnonymousNickname(userBean.getNickname()) && CommentUtils.hasUserTitles(userBean) && !hideUserTitles;
        if (isTitleShow) {
            int showCount = 0;
            // 认证标识与头衔合计最多3个
            for (int i = 0; i < Math.min(titles.size(), 3 - authLimit); i++) {
                CommentUserBean.CommentUserTitleInfo title = titles.get(i);
                if (title != null) {
                    String image = title.getImage();
                    String uri = title.getUrl();
                    if (!TextUtils.isEmpty(image)) {
                        bindTitleImage(image, uri, titleImgs.get(showCount));
                        showCount += 1;
                    }
                }
            }
            authLimit += showCount;
        }

        return authLimit;
    }

    @NonNull
    private List<NTESImageView2> findTitleImages(View container) {
        NTESImageView2 ivTitle1 = (NTESImageView2) container.findViewById(R.id.agk);
        NTESImageView2 ivTitle2 = (NTESImageView2) container.findViewById(R.id.agl);
        NTESImageView2 ivTitle3 = (NTESImageView2) container.findViewById(R.id.agm);
        ivTitle1.setVisibility(View.GONE);
        ivTitle2.setVisibility(View.GONE);
        ivTitle3.setVisibility(View.GONE);

        List<NTESImageView2> titleImgs = new ArrayList<>();
        titleImgs.add(ivTitle1);
        titleImgs.add(ivTitle2);
        titleImgs.add(ivTitle3);
        return titleImgs;
    }

    private void bindTitleImage(String image, String uri, NTESImageView2 ivTitleItem) {
        ivTitleItem.setVisibility(View.VISIBLE);
        ivTitleItem.setRoundAsCircle(true);
        // The click target URL is stored under key R.id.k, which onClick reads back.
        ivTitleItem.setTag(R.id.k, uri);
        ivTitleItem.setOnClickListener(this);
        ivTitleItem.loadImage(image);
    }

    /**
     * True only when ownerId is non-empty, equals the account read at construction, and
     * ownerEnabled is set.
     */
    private boolean isOwnerViewing() {
        return !TextUtils.isEmpty(ownerId) && ownerId.equals(currentUserId) && ownerEnabled;
    }

    //========== 楼中楼生成相关
    @Override
    public FloorView createFloorView(Object object, ViewGroup parenView) {
        FloorView floorView = (FloorView) inflater.inflate(R.layout.ko, parenView, false);
        floorView.findViewById(R.id.e9).setOnClickListener(this);
        return floorView;
    }

    // 获取可显示的楼层数
    @Override
    public int getFloorCount(Object commentbean) {
        CommentBean object = (CommentBean) commentbean;
        if (object == null) {
            return 0;
        }
        int count = object.getCommentList().size();
        if (count == 0) {
            return 0;
        }
        if (object.isMyCommentHidden()) {
            return 1;
        }
        int collapseIndex = collapseFloors(object);
        if (collapseIndex < 0) {
            return count - 1;
        }
        return object.isFromReplyMe() ? 2 : 4;
    }

    // 折叠楼层，返回折叠位置，不折叠返回-1
    private int collapseFloors(CommentBean commentbean) {
        int result = -1;
        // Only a box that is expanding and no longer hidden stays open, which is the state
        // applyFloors leaves. While the request is still loading, the box is still hidden, so the
        // more row keeps showing its expanding state.
        if (commentbean.isExpanding() && !commentbean.isHide()) {
            return result;
        }
        int type = commentbean.getLevelNum();
        boolean bAtMe = (commentbean.isFromReplyMe());
        if (bAtMe) {
            if (type > 2) {
                result = 0;
                commentbean.setHide(true);
            }
        } else {
            if (type >= 5) {
                result = 2;
                commentbean.setHide(true);
            }
        }
        return result;
    }
    //========== 楼中楼结束
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ag4:
            case R.id.agc:
                openUserProfile((CommentSingleBean) view.getTag());
                break;
            case R.id.e9:
                expandFloors((CommentBean) view.getTag());
                GalaxyEventReporter.reportEntrance("评论_展开隐藏楼层");
                break;
            case R.id.ag9:
            case R.id.agf:
                CommentSingleBean bean = (CommentSingleBean) view.getTag();
                // Content expands only once. The flag is set on the bean, then the list rebinds.
                if (!bean.isContentExpand()) {
                    ((CommentSingleBean) view.getTag()).setContentExpand(true);
                    notifyDataSetChanged();
                }
                break;
            case R.id.aga:
                NewsRouter.openWeb(context, ApiUrls.staticReadUrl);
                break;
            case R.id.agj:
                NewsRouter.openWeb(context, "http://comments.example/gt/special/v_intro/");
                break;
            case R.id.agk:
            case R.id.agl:
            case R.id.agm:
                // Title images carry their URL under key R.id.k, not in the plain tag.
                String uri = (String) view.getTag(R.id.k);
                NewsRouter.openWeb(context, uri);
                break;
            case R.id.aig:
                CommentBean commentBean = (CommentBean) view.getTag();
                CommentUtils.openOriginalNews(context, commentBean);
                break;
            case R.id.ag1:
                openUserProfile((CommentSingleBean) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Ext-tid comments open the subscription source, whatever profileClickable is set to. Other
     * comments open the login page with the commenter's id, or with the signed-in id for comments
     * CommentUtils marks as fake.
     */
    private void openUserProfile(CommentSingleBean bean) {
        if (bean == null) {
            return;
        }

        String subsId = CommentUtils.getExtTid(bean);
        if (!TextUtils.isEmpty(subsId)) {
            NewsRouter.openSubsSource(getContext(), subsId);
        } else {
            String userId = CommentUtils.isFakeComment(bean) ? AccountModel.getUserId() : bean.getUser().getUserId();
            if(profileClickable){
                AccountModel.openLoginPage(context, userId, "comment", bean.isAnonymous());
            }
        }
    }

    /**
     * Starts loading the full floor list of a collapsed box. Calls made while the box is already
     * expanding are ignored.
     */
    private void expandFloors(CommentBean bean) {
        if (bean == null) {
            return;
        }
        if (!bean.isExpanding()) {
            CommentSingleBean latestComment = CommentUtils.getLatestComment(bean);
            if (latestComment == null) {
                return;
            }
            String postId = latestComment.getPostId();
            if (TextUtils.isEmpty(postId)) {
                return;
            }
            String firstCommentId = latestComment.getCommentId();

            // Set before the request so the rebind below draws the more row in its expanding
            // state.
            bean.setExpanding(true);
            String comdocid = CommentUtils.getDocIdPart(postId);
            if (!TextUtils.isEmpty(comdocid)) {
                // Only one hidden-floor request runs at a time; a newer expansion cancels the
                // older one, which then never calls back, so its box is reset here.
                if (request != null && loadingBean != null) {
                    loadingBean.setExpanding(false);
                }
                cancelLoading();
                loadingBean = bean;
                loadHiddenFloors(bean, comdocid, firstCommentId);
                // Redraws right away, so the more row switches to its loading appearance.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取全部楼中楼
     */
    private void loadHiddenFloors(final CommentBean bean, String docId, String commentId) {
        // The parser turns the response into a list of boxes. Success and failure both clear the
        // request field first.
        RequestInfo info = RequestFactory2.createCommentCountRequest(docId, commentId);
        request = new ApiRequest<>(info, new ResponseParser() {
            @Override
            public Object parse(String body) {
                return parseComments(body);
            }

            public List<CommentBean> parseComments(String body) {
                return CommentUtils.parseCommentJson(body, (Map) null);
            }
        }, new ResponseListener<List<CommentBean>>() {
            @Override
            public void onSuccess(int requestId, List<CommentBean> object) {
                // Cancelling after completion also clears the field. A later expansion then does
                // not reset this box's expanding flag.
                cancelLoading();
                if (object != null) {
                    applyFloors(bean, object);
                } else {
                    bean.setExpanding(false);
                    ToastHelper.makeToast(getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(int requestId, VolleyError error) {
                cancelLoading();
                bean.setExpanding(false);
                ToastHelper.makeToast(getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
            }
        }).setPriority(Request.Priority.HIGH).setDecodeJson(true);

        // Priority and JSON decoding are set before the request is queued.
        VolleyManager.add((Request) request);
    }

    private void cancelLoading() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * Replaces the box's comment list and level with those of the first returned box, and clears
     * hide and my-hidden. From then on collapseFloors returns -1 and getFloorCount returns size −
     * 1. The result is ignored if the box is no longer expanding.
     */
    private void applyFloors(CommentBean bean, List<CommentBean> object) {
        if (bean == null || getContext() == null || !bean.isExpanding()) {
            return;
        }
        if (object == null || object.isEmpty() || object.get(0) == null) {
            bean.setExpanding(false);
            ToastHelper.makeToast(getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
        } else {
            CommentBean newBean = object.get(0);
            bean.getCommentList().clear();
            bean.getCommentList().addAll(newBean.getCommentList());
            bean.setLevelNum(newBean.getLevelNum());
            bean.setHide(false);
            bean.setMyCommentHidden(false);
        }

        notifyDataSetChanged();
    }

    /**
     * 支持点赞回调
     */
    @Override
    public boolean onSupport(ThumbSupportView view, CommentItemView commentItem) {
        // 打点
        if ("hot".equals(channel)) {
            GalaxyEventReporter.reportEntrance("热门评论顶");
        }
        return CommentUtils.supportComment(context, commentItem);
    }

    protected void setComments(List<CommentBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void setShowNewsSource(boolean showNewsSource) {
        this.showNewsSource = showNewsSource;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list. The change appears when rows are next bound.
     */
    public void setHideLastDivider(boolean hideLastDivider) {
        this.hideLastDivider = hideLastDivider;
    }

    /**
     * Subclasses return false to hide the support view in both the main row and the floors.
     */
    protected boolean isThumbSupportEnabled() {
        return true;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Maps a y offset within the item view to the comment index stored in a floor's tag. It
     * returns the comment count when there are no floors or the offset lies below them. It returns
     * -1 when there is no FloorsView, when the hit row has no integer tag (the more row), or when
     * the offset passes every floor. For example, with the floors top at 100 and y 150, rawY is
     * 50; with child bottoms 40 and 90 the second child is hit, and its tag is returned.
     */
    public static int getFloorIndexAt(CommentBean bean, View itemView, int itemViewRowYOnScreen) {
        FloorsView floorsView = (FloorsView) itemView.findViewById(R.id.ec);
        if (floorsView == null) {
            return -1;
        }
        int childCount = floorsView.getChildCount();
        if (childCount == 0 || itemViewRowYOnScreen > floorsView.getBottom()) {
            return CommentUtils.getCommentCount(bean);
        }
        int rawY = itemViewRowYOnScreen - floorsView.getTop();
        for (int i = 0; i < childCount; i++) {
            View child = floorsView.getChildAt(i);
            if (rawY < child.getBottom()) {
                Object tag = child.getTag();
                if (tag == null || !(tag instanceof Integer)) {
                    return -1;
                }
                return ((Integer) tag).intValue();
            }
        }
        return -1;
    }

    /**
     * Does not refresh the list. It takes effect on the next bind.
     */
    public void setHighlight(int highlightLimit, int highlightColor) {
        this.highlightLimit = highlightLimit;
        this.highlightColor = highlightColor;
    }
}
