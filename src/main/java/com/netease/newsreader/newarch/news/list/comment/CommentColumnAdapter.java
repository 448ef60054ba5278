/*
 * Builds a list adapter in which every row is a comment card made from one CommentColumnItemBean.
 * newHolder ignores the view type and gives each row a CommentColumnViewHolder with its own
 * FloorsView.FloorViewHolder. bindData treats the last sub comment, found through
 * CommentColumnParser.getLastSubComment, as the main comment and binds its title, flag, name,
 * content and support count. The same holder is also the FloorBinder that draws the other sub
 * comments as stacked floors. Clicks on the title, the support area and one icon go to the pager's
 * OnItemActionListener with a numeric action code. The fields read here (display name, prefixed
 * title, decoded text, cleaned count) are filled in by CommentColumnParser.formatComments, so
 * beans should pass through it before they are bound.
 */
package com.netease.newsreader.newarch.news.list.comment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.CommentColumnItemBean;
import com.netease.newsreader.newarch.bean.CommentColumnSubItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.FloorView;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class CommentColumnAdapter<HD> extends HeaderOnlyAdapter<IListBean, HD> {

    /**
     * Every view type gets the same holder. The work is passed to createCommentViewHolder, which
     * is public and non-final, so a subclass can override it to supply a different holder.
     */
    @Override
    public BaseHolder newHolder(GlideRequestManager glideManager, ViewGroup parent, int viewType) {
        return createCommentViewHolder(glideManager, parent, viewType);
    }

    public CommentColumnAdapter(GlideRequestManager glideManager) {
        super(glideManager);
    }

    public BaseItemHolder createCommentViewHolder(GlideRequestManager glideManager, ViewGroup parent, int viewType) {
        // Each holder gets a fresh FloorViewHolder. It is handed to the FloorsView on every bind,
        // so two rows never share one.
        return new CommentColumnViewHolder(glideManager, parent, new FloorsView.FloorViewHolder());
    }

    /**
     * Acts both as the row holder and as the FloorsView.FloorBinder. FloorsView is given this
     * object in bindFloors and calls back into createFloorView, getFloorCount and bindFloorView on
     * it.
     */
    public static class CommentColumnViewHolder extends BaseItemHolder<CommentColumnItemBean> implements View.OnClickListener, FloorsView.FloorBinder{

        private LayoutInflater inflater;

        private FloorsView.FloorViewHolder floorHolder;

        public CommentColumnViewHolder(GlideRequestManager glideManager, ViewGroup parent, FloorsView.FloorViewHolder floorHolder) {
            super(glideManager, parent, R.layout.ac);

            this.floorHolder = floorHolder;
            // Kept for createFloorView, which inflates every floor from this parent's context.
            this.inflater = LayoutInflater.from(parent.getContext());
        }

        @Override
        public void bindData(CommentColumnItemBean data) {
            super.bindData(data);

            ThemeManager.getInstance().applyBackground(itemView, R.drawable.b6);

            // SparseArray keeps its values in key order, so the main comment is the entry with the
            // highest key. If the bean has no sub comments, nothing below runs, and a recycled row
            // keeps whatever an earlier bind left in its views.
            CommentColumnSubItemBean subBean = CommentColumnParser.getLastSubComment(data);
            if(subBean != null) {
                bindTitle(subBean.getTitle());

                bindFlag(subBean.getFlag());

                bindName(subBean.getFullName(), subBean.getTid());

                bindFloors(data);

                bindContent(subBean.getComment());

                bindSupport(subBean);

                // The theme calls run on every bind, so a theme change shows up as soon as a row
                // is bound again.
                findCachedView(R.id.ef).setOnClickListener(this);
                ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.ef), R.drawable.z7);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.l1);
                ThemeManager.getInstance().applyBackground(findCachedView(R.id.ej), R.color.l7);
            }
        }

        private void bindTitle(String title) {
            TextView titleTextView = (TextView) findCachedView(R.id.cl);
            ImageView titleImg = (ImageView) findCachedView(R.id.ea);

            titleTextView.setText(title);
            ThemeManager.getInstance().applyTextColor(titleTextView, R.color.l3);

            ThemeManager.getInstance().applyImageDrawable(titleImg, R.drawable.f8);


            titleTextView.setOnClickListener(this);
        }

        private void bindFlag(String flag) {
            ImageView flagImageView = (ImageView) findCachedView(R.id.ek);
            // Visibility is reset first because a recycled view may have been hidden by an earlier
            // row. Only the flags "1", "2" and "4" get an icon; anything else, including null,
            // hides the view.
            flagImageView.setVisibility(View.VISIBLE);
            if("1".equals(flag)) {
                ThemeManager.getInstance().applyImageDrawable(flagImageView, R.drawable.a4v);
            }else if("2".equals(flag)) {
                ThemeManager.getInstance().applyImageDrawable(flagImageView, R.drawable.a5k);
            }else if("4".equals(flag)){
                ThemeManager.getInstance().applyImageDrawable(flagImageView, R.drawable.a4u);
            }else {
                flagImageView.setVisibility(View.GONE);
            }
        }

        private void bindName(String name, String tid) {
            TextView nameTextView = (TextView) findCachedView(R.id.eb);
            // A non-empty tid replaces the name with a fixed string resource. Otherwise the
            // display name produced by the parser's getDisplayName is shown.
            if(!TextUtils.isEmpty(tid)) {
                nameTextView.setText(R.string.yz);
            }else {
                nameTextView.setText(name);
            }

            ThemeManager.getInstance().applyTextColor(nameTextView, R.color.l6);
        }

        private void bindFloors(CommentColumnItemBean data) {
            FloorsView floorsView = (FloorsView) findCachedView(R.id.ec);

            // bindFloorView and getFloorCount cast their data argument to CommentColumnItemBean.
            // For that reason the whole item bean is passed in here, not a single sub comment.
            floorsView.setFloorBinder(this);
            floorsView.setFloorViewHolder(floorHolder);
            floorsView.setFloorsValue(data);

            Drawable floorBg = ThemeManager.getInstance().getDrawable(floorsView.getContext(), R.drawable.fb);
            floorsView.setFloorBg(floorBg);
        }

        private void bindContent(String content) {
            CommentContentView commentView = (CommentContentView) findCachedView(R.id.ed);
            // Forced into the expanded state so the main comment always shows in full.
            commentView.setExpand(true);
            commentView.setTextWithEmoji(content);
            ThemeManager.getInstance().applyTextColor(commentView, R.color.l2);
        }

        private void bindSupport(CommentColumnSubItemBean subItemBean) {
            TextView supportTextView = (TextView) findCachedView(R.id.ei);
            // The count has already been cleaned by formatComments, so a zero or unparseable count
            // arrives as an empty string and no number is shown.
            supportTextView.setText(subItemBean.getSupportCount());
            // isSupport chooses both the icon and the text color, so the two always match.
            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.eh), subItemBean.isSupport() ? R.drawable.z9 : R.drawable.z8);
            ThemeManager.getInstance().applyTextColor(supportTextView, subItemBean.isSupport() ? R.color.lb : R.color.la);
            findCachedView(R.id.eg).setOnClickListener(this);
        }

        @Override
        public FloorView createFloorView(Object data, ViewGroup container) {
            // Inflated with attachToRoot set to false, so adding the view to the container is left
            // to the caller.
            FloorView view = (FloorView) inflater.inflate(R.layout.ab, container, false);
            return view;
        }

        @Override
        public void bindFloorView(ViewGroup container, int position, Object data, int floorIndex ) {
            // position indexes the SparseArray in key order. Because getFloorCount returns size -
            // 1, positions stop one short of the last entry, and that last entry is the main
            // comment already bound in bindData.
            SparseArray<CommentColumnSubItemBean> subComments = ((CommentColumnItemBean)data).getSubComments();
            // With one sub comment or none there is nothing to show as a floor, so both the
            // placeholder view and the content block are hidden.
            if(subComments.size() <= 1) {
                container.findViewById(R.id.e9).setVisibility(View.GONE);
                container.findViewById(R.id.e4).setVisibility(View.GONE);
                return;
            }

            CommentColumnSubItemBean subComment = subComments.valueAt(position);

            View emptyView = container.findViewById(R.id.e9);

            // The parser adds a placeholder for the NON key and marks it with EMPTY_NUM. It is
            // drawn as a text-and-icon notice instead of a comment, and the container tag is
            // cleared.
            if(CommentColumnSubItemBean.EMPTY_NUM.equals(subComment.getNum())) {
                container.findViewById(R.id.e4).setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                ((TextView)emptyView).setText(R.string.a0i);
                ThemeManager.getInstance().applyTextColor(((TextView)emptyView), R.color.uf);
                ThemeManager.getInstance().applyCompoundDrawables(((TextView)emptyView), R.drawable.n6, 0, 0, 0);
                container.setTag(null);
            }else {
                // Normal floor: the content block is shown and the placeholder hidden. The
                // position text is the key string that the parser stored as num.
                container.findViewById(R.id.e4).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                TextView floorName = (TextView) container.findViewById(R.id.e7);
                floorName.setText(subComment.getFullName());

                TextView floorPos = (TextView) container.findViewById(R.id.e5);
                floorPos.setText(subComment.getNum());

                CommentContentView commentView = (CommentContentView) container.findViewById(R.id.e8);
                commentView.setTextWithEmoji(subComment.getComment());

                ThemeManager.getInstance().applyTextColor(floorName, R.color.l6);
                ThemeManager.getInstance().applyTextColor(floorPos, R.color.l5);
                ThemeManager.getInstance().applyTextColor(commentView, R.color.l2);
            }
        }

        @Override
        public int getFloorCount(Object data) {
            // All sub comments except the last. For example, keys 1, 2 and 3 give two floors, and
            // entry 3 is shown as the main comment.
            return ((CommentColumnItemBean)data).getSubComments().size() - 1;
        }

        @Override
        public void onClick(View v) {
            // The listener can be null, so each case checks it before passing this holder and that
            // case's action code.
            OnItemActionListener<CommentColumnItemBean> actionListener = getPrimaryPager();
            switch (v.getId()) {
                case R.id.cl:
                    if (actionListener != null) {
                        actionListener.onItemBind(this, 1009);
                    }
                    break;
                case R.id.eg:
                    if(actionListener != null) {
                        actionListener.onItemBind(this, 1004);
                    }
                    break;
                case R.id.ef:
                    if(actionListener != null) {
                        actionListener.onItemBind(this, 1006);
                    }
                    break;
            }
        }
    }
}
