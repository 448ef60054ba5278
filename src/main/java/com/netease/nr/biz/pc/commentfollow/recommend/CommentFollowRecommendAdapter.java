/*
 * Fills a list with one card per recommended comment. getView inflates a card only when no
 * recycled view is given, caches its child views in a ViewHolder stored as the view's tag, and
 * then calls bindItem to copy one bean's fields into those views and wire the taps. The theme
 * colors and drawables are applied again on every call. The adapter reads the list it was given
 * directly, so its owner must call notifyDataSetChanged after editing that list.
 */
package com.netease.nr.biz.pc.commentfollow.recommend;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.commentfollow.CommentFollowView;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class CommentFollowRecommendAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shared with the owning fragment, which clears and refills this same list; the constructor
     * only keeps the reference.
     */
    private List<BeanCommentFollowRecommend> items;
    private final LayoutInflater inflater;
    private final ThemeManager theme;

    public CommentFollowRecommendAdapter(Context context, List<BeanCommentFollowRecommend> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.theme = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // Counts straight from the shared list, so the row count follows the owner's edits once
        // the adapter is notified.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot, not a particular bean.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available. The card is then inflated and its views
        // looked up once; later calls reuse them through the tag.
        if (view == null) {
            holder = new ViewHolder();
            // With a null parent, the list does not supply layout params for the root view at
            // inflate time.
            view = inflater.inflate(R.layout.gz, null);
            holder.avatar = (RatioByWidthImageView) view.findViewById(R.id.rq);
            // The round shape and placeholder are set only at creation and stay on the recycled
            // view, so bindItem does not repeat them.
            holder.avatar.setRoundAsCircle(true);
            holder.avatar.setPlaceholderSrc(R.drawable.a5s);
            holder.nickName = (TextView) view.findViewById(R.id.rs);
            holder.commentCountView = (TextView) view.findViewById(R.id.xk);//跟贴数
            holder.followView = (CommentFollowView) view.findViewById(R.id.xj);//关注按钮
            holder.contentView = (TextView) view.findViewById(R.id.gw);
            holder.docTitleView = (TextView) view.findViewById(R.id.a42);
            holder.timeView = (TextView) view.findViewById(R.id.a44);
            holder.voteView = (TextView) view.findViewById(R.id.a45);
            holder.rootView = view.findViewById(R.id.pu);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binding runs before the theme calls, for new and recycled rows alike.
        bindItem(position, holder);

        // Applied on every call, not only at inflation, so a recycled row gets the same styling as
        // a new one.
        theme.applyTextColor(holder.nickName, R.color.df);
        theme.applyTextColor(holder.commentCountView, R.color.dc);
        theme.applyTextColor(holder.contentView, R.color.db);
        theme.applyTextColor(holder.docTitleView, R.color.dd);
        theme.applyCompoundDrawables(holder.docTitleView, R.drawable.sq, 0, 0, 0);
        theme.applyBackground(holder.docTitleView, R.drawable.cy);
        theme.applyTextColor(holder.timeView, R.color.dg);
        theme.applyTextColor(holder.voteView, R.color.de);
        theme.applyCompoundDrawables(holder.voteView, 0, 0, R.drawable.a1b, 0);

        // The dividers and the card are looked up on each call instead of being cached in the
        // holder; R.id.pu is the same view as holder.rootView.
        View divider1 = view.findViewById(R.id.a41);
        theme.applyBackground(divider1, R.drawable.cu);
        View divider3 = view.findViewById(R.id.a43);
        theme.applyBackground(divider3, R.drawable.cu);
        CardView cardView = (CardView) view.findViewById(R.id.pu);
        theme.applyCardBackground(cardView, R.color.u);


        return view;
    }

    private void bindItem(int position, ViewHolder holder) {
        // A null or empty list, or a position past the end, leaves the holder showing whatever the
        // recycled row held before.
        if (items == null || items.isEmpty() || items.size() <= position) {
            return;
        }
        final BeanCommentFollowRecommend item = items.get(position);
        String headPicLink = item.getHeadPicLink();
        String nickName = item.getNickName();
        int commentCount = item.getCommentCount();
        String content = item.getCommentContent();
        String docTitle = item.getDocTitle();
        String createTime = item.getCreateTime();
        int vote = item.getVote();
        final String followUserId = item.getFollowUserId();
        final String docId = item.getDocId();
        //头像
        holder.avatar.loadImage(headPicLink);
        // A tap anywhere on the card passes the row's follow user id to
        // AccountModel.openLoginPage. The id is captured as final, so each listener keeps its own
        // row's value.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountModel.openLoginPage(context, followUserId, null, false);
            }
        });
        //昵称
        holder.nickName.setText(nickName);
        //跟贴数
        holder.commentCountView.setText(commentCount + " 跟贴");
        //跟贴内容
        holder.contentView.setText(content);
        //跟贴新闻标题
        holder.docTitleView.setText(docTitle);
        // A title tap opens the article through NewsRouter with a NewsItemBean that has only its
        // doc id set.
        holder.docTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到新闻
                NewsItemBean itemBean = new NewsItemBean();
                itemBean.setDocid(docId);
                NewsRouter.openNewsItem(context, itemBean);
            }
        });
        //回复时间
        String time = DateUtils2.formatTime(createTime);
        holder.timeView.setText(time);
        //点赞数
        if (vote != 0) {
            holder.voteView.setText(String.valueOf(vote));
        } else {
            holder.voteView.setText("");
        }
        //如果是自己就不显示关注按钮
        String userId = AccountModel.getUserId();
        // Compares the signed-in user id with the row's follow user id. On a match the follow
        // button is hidden. Otherwise it is made visible again, which undoes a GONE left by a
        // recycled row, and it is given the bean.
        if (userId.equals(item.getFollowUserId())) {
            holder.followView.setVisibility(View.GONE);
        } else {
            holder.followView.setVisibility(View.VISIBLE);
            holder.followView.setToFollowUserBean(item);
        }
    }

    /**
     * Caches one card's child views so that getView calls findViewById only when it inflates a new
     * card.
     */
    private class ViewHolder {
        //用户头像
        RatioByWidthImageView avatar;
        //昵称
        TextView nickName;
        //跟贴数
        TextView commentCountView;
        //关注按钮
        CommentFollowView followView;
        //跟贴内容
        TextView contentView;
        //跟贴新闻标题
        TextView docTitleView;
        //跟贴新闻回复时间
        TextView timeView;
        //跟贴新闻点赞数
        TextView voteView;
        //root
        View rootView;
    }
}
