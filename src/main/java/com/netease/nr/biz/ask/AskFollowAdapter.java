/*
 * Shows recommended items in titled groups, each row with a name, counts, an avatar and a follow
 * button, and lets a logged-in user follow or unfollow an item from the list. A button tap reads
 * the item's state from followStates, marks its id in followingId, and calls setFollow, which
 * picks a request by the id's "EX" or "SJ" prefix and sends it through VolleyManager. The response
 * reaches onFollowResult, which clears followingId, stores the new state on success and refreshes
 * the list. At most one follow request is held at a time, because each new one cancels the pending
 * one.
 */
package com.netease.nr.biz.ask;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.GsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.adapter.GroupListAdapter;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.bean.AskMyFollowBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.Pair2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group keys are column id strings and children are the recommended items; the adapter itself
 * handles clicks on follow buttons and on the group's more link.
 */
public class AskFollowAdapter extends GroupListAdapter<String, AskMyFollowBean.DataBean.RecomendBean> implements View.OnClickListener {

    /**
     * Compared with "T1488432474929" to choose the group hint text and which category home the
     * more link opens; it is fixed for the adapter's life.
     */
    private final String column;
    private GlideRequestManager imageLoader;
    /**
     * Maps item id to "1" after a successful follow or "2" after a successful unfollow; it starts
     * empty and only onFollowResult adds entries, so an id with no entry is drawn as not followed.
     */
    private Map<String, Object> followStates = new HashMap<>();

    private Context             context;
    private LayoutInflater      inflater;
    private ThemeManager        colorHelper;
    /**
     * The one request in flight; setFollow cancels it before building a new one.
     */
    private ApiRequest<BaseCodeMsgBean> pendingRequest;
    /**
     * Id of the item whose follow request is in flight, or "" when none is; rows with this id show
     * selectedMark in place of the button.
     */
    private String              followingId = "";

    public AskFollowAdapter(Context context, GlideRequestManager imageLoader, List<Pair2<String, List<AskMyFollowBean.DataBean.RecomendBean>>> list, String column) {
        super(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
        colorHelper = ThemeManager.getInstance();
        this.imageLoader = imageLoader;
        this.column = column;
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, int position, View convertView, ViewGroup parent) {
        // Views and the holder are built only for a new row; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k3, parent, false);
            ChildHolder holder = new ChildHolder();
            holder.title = (TextView) convertView.findViewById(R.id.cl);
            holder.avatar = (MyImageView) convertView.findViewById(R.id.ck);
            holder.followButton = (Button) convertView.findViewById(R.id.xj);
            holder.countText = (TextView) convertView.findViewById(R.id.aey);
            holder.concernText = (TextView) convertView.findViewById(R.id.pz);
            holder.divider = convertView.findViewById(R.id.aex);
            holder.selectedMark = convertView.findViewById(R.id.oq);
            convertView.setTag(holder);
        }

        ChildHolder holder = (ChildHolder) convertView.getTag();
        AskMyFollowBean.DataBean.RecomendBean item = getChildItem(groupPosition, childPosition);
        // A null item is drawn with an empty name, zero counts and an empty id, and the empty id
        // skips the count text and the row click listener below.
        String name = item == null ? "" : item.getName();
        holder.title.setText(name);
        String askCount = String.valueOf(item == null ? 0 : item.getCommonCount());
        String concernCount = String.valueOf(item == null ? 0 : item.getConcernCount());
        holder.concernText.setText(String.format(context.getString(R.string.is), AskConcernHelper.formatCount(concernCount)));

        colorHelper.applyTextColor(holder.title, R.color.t4);
        colorHelper.applyTextColor(holder.countText, R.color.t3);
        colorHelper.applyTextColor(holder.concernText, R.color.t3);
        colorHelper.applyBackground(holder.divider, R.drawable.hw);
        String expertID = item == null ? "" : item.getId();
        String concern = JsonUtils.getString(followStates, expertID);
        // Only "1" picks the followed background gs; "2" or a missing entry both give gp.
        colorHelper.applyBackground(holder.followButton, "1".equals(concern) ? R.drawable.gs : R.drawable.gp);
        // The count label depends on the prefix: "SJ" uses string ix and "EX" uses iw; an id with
        // neither prefix gets no count text here.
        if (!TextUtils.isEmpty(expertID)) {
            if (expertID.startsWith("SJ")) {
                holder.countText.setText(String.format(context.getString(R.string.ix), AskConcernHelper.formatCount(askCount)));
            } else if (expertID.startsWith("EX")) {
                holder.countText.setText(String.format(context.getString(R.string.iw), AskConcernHelper.formatCount(askCount)));
            }
        }
        // The row whose request is in flight swaps the button for selectedMark so it cannot be
        // tapped again until onFollowResult clears followingId.
        if (!TextUtils.isEmpty(followingId) && followingId.equals(expertID)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.INVISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
        }
        holder.followButton.setOnClickListener(this);
        // The tag holds the flat list position, which onClick passes back to getItem to find the
        // item.
        holder.followButton.setTag(position);

        holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new GlideDownloadTask(imageLoader, item == null ? "" : item.getHeadpicurl()).into(holder.avatar);

        // A row tap opens the subject detail for "SJ" ids and the ask detail for "EX" ids; other
        // ids open nothing.
        if (!TextUtils.isEmpty(expertID)) {
            final String id = expertID;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (id.startsWith("SJ")) {
                        NewsRouter.openSubjectDetail(context, id);
                    } else if (id.startsWith("EX")) {
                        NewsRouter.openAskDetail(context, id);
                    }
                }
            });
        }
        CardView cardView = (CardView) convertView.findViewById(R.id.pu);
        colorHelper.applyCardBackground(cardView,R.color.u);
        return convertView;
    }

    @Override
    public View createGroupView(int groupPosition, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k2, parent, false);
            GroupHolder holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.cl);
            holder.headerView = convertView.findViewById(R.id.aeu);
            holder.moreText = (TextView) convertView.findViewById(R.id.aew);
            holder.hintText = (TextView) convertView.findViewById(R.id.aev);
            // Set only when the view is first built, which holds because column never changes.
            holder.hintText.setText("T1488432474929".equals(column) ? context.getString(R.string.iy) : context.getString(R.string.iz));
            holder.divider = convertView.findViewById(R.id.ee);
            convertView.setTag(holder);
        }

        GroupHolder holder = (GroupHolder) convertView.getTag();
        String group = getGroupItem(groupPosition);
        if (!TextUtils.isEmpty(group)) {
            // Each of the two known group keys gets its own title text and left icon; any other
            // key leaves the title as it is.
            if ("T1488432474929".equals(group)) {
                holder.title.setText(context.getText(R.string.it));
                colorHelper.applyCompoundDrawables(holder.title, R.drawable.a4d, 0, 0, 0);
            } else if ("T1488432440430".equals(group)) {
                holder.title.setText(context.getText(R.string.iu));
                colorHelper.applyCompoundDrawables(holder.title, R.drawable.a4e, 0, 0, 0);
            }
        }
        // The more link is routed to onClick, which tells it apart by view id aew.
        holder.moreText.setOnClickListener(this);
        colorHelper.applyBackground(holder.moreText, R.drawable.hv);
        colorHelper.applyTextColor(holder.moreText, R.color.t6);
        colorHelper.applyTextColor(holder.hintText, R.color.t7);
        colorHelper.applyBackgroundColor(holder.divider, R.color.t5);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xj: {
                // Without a login the login screen opens and no request is sent.
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(context, "问吧我关注的");
                } else {
                    AskMyFollowBean.DataBean.RecomendBean item = getItem((int) v.getTag());
                    if (item != null) {
                        String expertID = item.getId();
                        String concern = JsonUtils.getString(followStates, expertID);
                        // The toggle follows the stored state: "1" sends an unfollow (follow
                        // false), while "2" or no entry sends a follow; followingId is set before
                        // the refresh so the row shows its mark at once.
                        followingId = expertID;
                        boolean isConcerned = !"1".equals(concern);
                        setFollow(followingId, isConcerned);
                        notifyDataSetChanged();
                    }
                }
                break;
            }
            case R.id.aew: {
                if ("T1488432474929".equals(column)) {
                    NewsRouter.openAskCategoryHome(context);
                } else {
                    NewsRouter.openSubjectCategoryHome(context);
                    GalaxyEventReporter.reportEntrance("关注更多精彩话题");
                }
                break;
            }
            default:
                break;
        }
    }

    private class ChildHolder {
        public TextView title;
        public MyImageView avatar;
        public TextView countText;
        public TextView concernText;
        public View divider;
        public Button followButton;
        public View selectedMark;
    }

    private class GroupHolder {
        public TextView title;
        public View headerView;
        private TextView moreText;
        private TextView hintText;
        private View divider;
    }

    /**
     * Does nothing for an empty id; otherwise cancels the pending request and builds one from the
     * prefix, "EX" using createItemByIdRequest to follow and createCommentByIdRequest to unfollow,
     * "SJ" using createSubjectByIdRequest and createTopicByIdRequest.
     */
    private void setFollow(final String id, final boolean follow) {
        RequestInfo requestInfo = null;
        if (!TextUtils.isEmpty(id)) {
            if (pendingRequest != null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }
            if (id.startsWith("EX")) {
                requestInfo = follow ? RequestFactory2.createItemByIdRequest(id) : RequestFactory2.createCommentByIdRequest(id);
            } else if (id.startsWith("SJ")) {
                requestInfo = follow ? RequestFactory2.createSubjectByIdRequest(id) : RequestFactory2.createTopicByIdRequest(id);
            }
            // Turns the raw response body into a BaseCodeMsgBean with Gson.
            ResponseParser parser = new ResponseParser() {
                @Override
                public Object parse(String response) {
                    return parseResponse(response);
                }

                public BaseCodeMsgBean parseResponse(String response) {
                    BaseCodeMsgBean bean = GsonUtils.fromJson(response, BaseCodeMsgBean.class);
                    return bean;
                }
            };
            pendingRequest = new ApiRequest<>(requestInfo, parser);
            pendingRequest.setResponseListener(new ResponseListener<BaseCodeMsgBean>() {
                @Override
                public void onSuccess(int resultId, BaseCodeMsgBean result) {
                    // A null result only shows the failure toast and returns, without calling
                    // onFollowResult.
                    if (result == null) {
                        ToastHelper.showToast(context, "操作失败");
                        return;
                    }
                    String code = result.getCode();
                    // Codes "1" and "2" both count as success, and the new state is also recorded
                    // in AskConcernHelper.
                    if ("1".equals(code) || "2".equals(code)) {
                        if (follow) {
                            AskConcernHelper.setConcerned(id, true);
                        } else {
                            AskConcernHelper.setConcerned(id, false);
                        }
                    }
                    onFollowResult(result, id, follow);
                }

                @Override
                public void onError(int resultId, VolleyError error) {
                    // On a network error the failure toast shows and onFollowResult gets a null
                    // bean, which clears followingId and refreshes without touching followStates.
                    ToastHelper.showToast(context, "操作失败");
                    onFollowResult(null, id, follow);
                }
            });
            VolleyManager.addRequest((Request) pendingRequest);
        }
    }

    /**
     * Every path clears followingId and refreshes the list; only a bean with code "1" or "2" and a
     * non-empty id writes followStates, and any other code shows the failure toast.
     */
    private void onFollowResult(BaseCodeMsgBean bean, String expertID, boolean follow) {
        followingId = "";
        if (TextUtils.isEmpty(expertID) || bean == null) {
            notifyDataSetChanged();
            return;
        }
        String code = bean.getCode();
        if ("1".equals(code) || "2".equals(code)) {
            if (followStates != null) {
                followStates.put(expertID, follow ? "1" : "2");
            }
            notifyDataSetChanged();
        } else {
            ToastHelper.showToast(context, "操作失败");
            notifyDataSetChanged();
        }
    }
}
