/*
 * Shows a list of follow records as rows with an avatar, nickname, comment count, badge icons and
 * a follow button. The list given to the constructor is kept by reference, not copied, and is read
 * on every getCount, getItem and bindItem call, so it must not be null. getView builds a row and
 * its holder only when no recycled view is passed in, and applies theme colors and drawables once
 * at that point. It then always hands the holder to bindItem, which writes the data for that
 * position into the cached child views.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 关注/粉丝 列表页 adapter
 */

public class CommentFollowAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Holds the shared ThemeManager instance. It is used to apply themed colors and drawables to
     * new rows and to check night mode while binding.
     */
    private final ThemeManager imageLoader;
    /**
     * Shared with the caller. Entries added or removed by the caller show up in the next getCount
     * and getView calls.
     */
    private List<BeanCommentFollow> follows;

    public CommentFollowAdapter(Context context, List<BeanCommentFollow> follows) {

        this.context = context;
        this.follows = follows;

        inflater = LayoutInflater.from(context);
        imageLoader = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the constructor was given a null list.
        return follows.size();
    }

    @Override
    public Object getItem(int position) {
        return follows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id stays with a row slot and does not follow an
        // item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AdapterViewHolder holder;
        // A new row is built only when the ListView has no recycled view to offer. Otherwise the
        // holder cached in the view's tag is reused and no findViewById lookups are repeated.
        if (convertView == null) {
            holder = new AdapterViewHolder();
            convertView = inflater.inflate(R.layout.gc, parent, false);
            holder.headImage = (NTESImageView2) convertView.findViewById(R.id.rq);
            // Circular cropping is set once here because it stays on the view across later
            // rebinds.
            holder.headImage.setRoundAsCircle(true);
            holder.nicknameText = (MyTextView) convertView.findViewById(R.id.rs);

            holder.authIcon = (FitImageView) convertView.findViewById(R.id.xi);
            holder.vipIcon = (FitImageView) convertView.findViewById(R.id.xh);

            holder.commentCountText = (MyTextView) convertView.findViewById(R.id.xk);
            holder.followView = (RedCommentFollowView) convertView.findViewById(R.id.xj);

            holder.itemView = convertView;

            // Theme colors and drawables are applied only when the row is created. A recycled row
            // keeps what was applied when it was built.
            imageLoader.applyBackground(holder.authIcon, R.drawable.sn);
            imageLoader.applyBackground(holder.vipIcon, R.drawable.so);
            imageLoader.applyTextColor(holder.commentCountText, R.color.d1);
            imageLoader.applyTextColor(holder.nicknameText, R.color.d8);

            ImageView lineImg = (ImageView) convertView.findViewById(R.id.ee);
            imageLoader.applyImageDrawable(lineImg, R.drawable.b5);

            // The holder is stored in the tag so that the else branch can recover it when this
            // view comes back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (AdapterViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, because a recycled row still shows the
        // previous item's data.
        bindItem(position, holder);

        return convertView;
    }

    /**
     * Fills one row from the list entry at position. If the entry is null nothing is touched, so a
     * recycled row keeps whatever an earlier bind set.
     */
    private void bindItem(int position, AdapterViewHolder holder) {

        final BeanCommentFollow follow = follows.get(position);

        if (null != follow) {

            String headPicLink = follow.getHeadPicLink();//当前头像
            String nickName = follow.getNickName();//当前昵称
            String vipInfo = follow.getVipInfo();
            String authInfo = follow.getAuthInfo();
            final String followUserId = follow.getFollowUserId(); //关注用户的id
            int commetnCount = follow.getCommentCount(); //当前评论数量

            holder.headImage.setScaleType(ImageView.ScaleType.CENTER_CROP); //头像居中裁剪

            // The day-mode placeholder is set only outside night mode. In night mode the image
            // view keeps whatever placeholder it already had.
            if (!imageLoader.isNightMode()) {
                holder.headImage.setPlaceholderSrc(R.drawable.a5s);
            }
            holder.headImage.loadImage(headPicLink);

            holder.nicknameText.setText(nickName);

            // The count is shown followed by a suffix, e.g. 12 becomes "12 跟贴".
            holder.commentCountText.setText(commetnCount + " 跟贴");

            if (!TextUtils.isEmpty(vipInfo)) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            // Runs after the vip check so that the auth badge wins. For example, with vipInfo "v"
            // and authInfo "a" the vip icon is set VISIBLE and then GONE, so only the auth icon
            // shows.
            if (!TextUtils.isEmpty(authInfo)) {
                holder.vipIcon.setVisibility(View.GONE);
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }

            // Hides the follow button on the row that shows the logged-in user, so users cannot
            // follow themselves. Otherwise the button gets this row's record to act on.
            if (AccountModel.getUserId().equals(follow.getFollowUserId())) {
                holder.followView.setVisibility(View.GONE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
                holder.followView.setToFollowUserBean(follow);
            }
            // A fresh listener replaces the previous one on every bind, so a recycled row opens
            // the page for its current user id rather than an old one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountModel.openLoginPage(context, followUserId, null, false);
                }
            });
        }
    }

    /**
     * Caches the child views of one row so getView can skip findViewById lookups on reuse.
     * itemView is the row root that receives the click listener.
     */
    private static class AdapterViewHolder {
        NTESImageView2 headImage;
        TextView nicknameText;
        TextView commentCountText;
        RedCommentFollowView followView;
        FitImageView authIcon;
        FitImageView vipIcon;

        View itemView;
    }
}
