/*
 * Binds each Rank of a fixed list to a mint_item_rank row showing place, nickname, score and
 * avatar. Rows are inflated once and reused, but their child views are looked up by id on every
 * bind.
 */
package com.netease.mint.platform.mvp.rankinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.Rank;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.fresco.CustomDraweeView;

import java.util.List;

/**
 * 贡献榜列表：名次、头像、昵称与贡献值
 */
public class RankListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Rank> ranks;

    public RankListAdapter(Context context, List<Rank> ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.mint_item_rank, null);
        Rank rank = ranks.get(position);
        // Place is position plus one, so the first row shows 1. The user may be null, in which
        // case the row shows an empty nickname and the default avatar.
        User user = rank.getUser();
        ((TextView) view.findViewById(R.id.mint_rank_position)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.mint_rank_nick)).setText(user == null ? "" : user.getNick());
        ((TextView) view.findViewById(R.id.mint_rank_score)).setText(String.valueOf(rank.getScore()));
        CustomDraweeView avatar = (CustomDraweeView) view.findViewById(R.id.mint_rank_avatar);
        // An empty avatar address also falls back to the default image; otherwise a 40 by 40
        // thumbnail is loaded with rounding.
        if (user != null && user.getAvatar().length() > 0) {
            avatar.loadRoundedImage(CustomDraweeView.getThumbnailUrl(user.getAvatar(), 40, 40));
        } else {
            avatar.loadResourceImage(R.drawable.mint_default_avatar);
        }
        return view;
    }
}
