/*
 * Binds follow records straight from a database cursor into list rows, using the layout passed to
 * the constructor. The framework calls newView once per new row; it inflates the layout, caches
 * the child views in a holder stored in the view's tag, and applies theme colors and drawables.
 * bindView then reads the current cursor row by column name, fills the cached views, and passes a
 * BeanCommentFollow built from the same row to the follow button. Unlike the list-based adapter,
 * the follow button here is never hidden.
 */
package com.netease.nr.biz.pc.commentfollow;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.db.tableManager.CommentFollowTable;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 关注列表对应的cursoradapter
 */

public class CommentFollowCursorAdapter extends ResourceCursorAdapter {

    private final Context context;
    /**
     * Shared ThemeManager instance, used for theming in newView and for the night-mode check in
     * bindView.
     */
    private final ThemeManager imageLoader;

    public CommentFollowCursorAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c);
        this.context = context;
        imageLoader = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // Returns 0 while no cursor is set, so the list shows as empty instead of failing.
        return getCursor() != null ? getCursor().getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is always present here, because newView stores it in the tag before the
        // framework binds a newly created view.
        CursorViewHolder holder = (CursorViewHolder) view.getTag();

        // Each value is read by column name from the cursor's current row, which the framework
        // positions before calling bindView.
        String headPicLink = JsonUtils.getCursorString(cursor, "headpic_link");
        // The night-mode placeholder comes from newView. In day mode it is replaced by the
        // day-mode drawable on every bind.
        if (!imageLoader.isNightMode()) {
            holder.headImage.setPlaceholderSrc(R.drawable.a5s);
        }
        holder.headImage.loadImage(headPicLink);

        String nickName = JsonUtils.getCursorString(cursor, "nickname");
        holder.nicknameText.setText(nickName);

        // The count is read as text, so the raw column value is shown with the suffix, e.g. "7"
        // becomes "7 跟贴".
        String commentCount = JsonUtils.getCursorString(cursor, "comment_count");
        holder.commentCountText.setText(commentCount + " 跟贴");

        String vipInfo = JsonUtils.getCursorString(cursor, "vip_info");
        if (!TextUtils.isEmpty(vipInfo)) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        String authInfo = JsonUtils.getCursorString(cursor, "auth_info");
        // Checked after vip so that a row with both values shows only the auth icon.
        if (!TextUtils.isEmpty(authInfo)) {
            holder.vipIcon.setVisibility(View.GONE);
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }

        // The id is read once per bind and captured, so each click opens the page for the user of
        // the row as it was last bound.
        final String followUserId = JsonUtils.getCursorString(cursor, "user_id_follow");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountModel.openLoginPage(CommentFollowCursorAdapter.this.context, followUserId, null, false);
            }
        });

        // Built from the same cursor position as the fields above, so the follow button acts on
        // the record that the row displays.
        BeanCommentFollow follow = CommentFollowTable.fromCursor(cursor);
        holder.followView.setToFollowUserBean(follow);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The superclass inflates the layout resource given to the constructor.
        View view = super.newView(context, cursor, parent);
        CursorViewHolder holder = new CursorViewHolder();

        holder.headImage = (RatioByWidthImageView) view.findViewById(R.id.rq);
        // Ratio, circular cropping and the initial placeholder are set once at creation because
        // they stay on the view across rebinds.
        holder.headImage.setWHRatio(1);
        holder.headImage.setRoundAsCircle(true);
        holder.headImage.setPlaceholderSrc(R.drawable.ng);

        holder.nicknameText = (MyTextView) view.findViewById(R.id.rs);

        holder.authIcon = (FitImageView) view.findViewById(R.id.xi);
        holder.vipIcon = (FitImageView) view.findViewById(R.id.xh);

        holder.commentCountText = (MyTextView) view.findViewById(R.id.xk);
        holder.followView = (RedCommentFollowView) view.findViewById(R.id.xj);
        holder.itemView = view;

        // Theme styling is applied only when a row is created, not on each bind.
        imageLoader.applyBackground(holder.authIcon, R.drawable.sn);
        imageLoader.applyBackground(holder.vipIcon, R.drawable.so);
        imageLoader.applyTextColor(holder.commentCountText, R.color.d1);
        imageLoader.applyTextColor(holder.nicknameText, R.color.d8);

        ImageView lineImg = (ImageView) view.findViewById(R.id.ee);
        imageLoader.applyImageDrawable(lineImg, R.drawable.b5);

        view.setTag(holder);
        return view;
    }

    private static class CursorViewHolder {
        RatioByWidthImageView headImage;
        TextView nicknameText;
        TextView commentCountText;
        RedCommentFollowView followView;
        FitImageView authIcon;
        FitImageView vipIcon;

        View itemView;
    }
}
