/*
 * Binds a BeanAsk to a single ask card with a cover image, a circular head image, the name and
 * title, a support button, the concern count, the classification, the question state and an
 * optional local tag badge. The constructor looks up all views once into an AskItemViews object
 * and stores it as the item view's tag, and bindData reads it back on every bind. Each bind sets
 * visibility and theming again, so both follow the current item and theme. Null data is ignored
 * after the base class bind.
 */
package com.netease.newsreader.newarch.news.list.ask.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class AskItemHolder extends BaseItemHolder<BeanAsk> {
    private final Context context;
    private final ThemeManager themeHelper;

    /**
     * View references looked up once for each item view. The cover gets a fixed width/height
     * ratio, and the head image is drawn as a circle.
     */
    private static class AskItemViews {
        public View root;
        public RatioByWidthImageView headImage;
        public RatioByWidthImageView coverImage;
        public TextView aliasText;
        public TextView nameText;
        public TextView supportButton;
        public TextView classificationText;
        public TextView concernCountText;
        public TextView stateText;
        public View supportingView;
        public View cardView;
        public View divider;
        public View stateDivider;
        public TextView tagText;

        public AskItemViews(View itemView) {
            this.root = itemView;
            this.coverImage = (RatioByWidthImageView) itemView.findViewById(R.id.pv);
            this.coverImage.setWHRatio(2.2260869f);
            this.headImage = (RatioByWidthImageView) itemView.findViewById(R.id.pw);
            this.headImage.setRoundAsCircle(true);
            this.nameText = (MyTextView) itemView.findViewById(R.id.ot);
            this.aliasText = (MyTextView) itemView.findViewById(R.id.px);
            this.supportButton = (MyTextView) itemView.findViewById(R.id.q1);
            this.concernCountText = (MyTextView) itemView.findViewById(R.id.pz);
            this.stateText = (MyTextView) itemView.findViewById(R.id.q0);
            this.classificationText = (MyTextView) itemView.findViewById(R.id.py);
            this.supportingView = itemView.findViewById(R.id.oq);
            this.cardView = itemView.findViewById(R.id.pu);
            this.divider = itemView.findViewById(R.id.ee);
            this.stateDivider = itemView.findViewById(R.id.gb);
            this.tagText = (TextView) itemView.findViewById(R.id.dv);
        }
    }

    public AskItemHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int res) {
        super(glideRequests, parent, res);
        this.context = parent.getContext();
        this.themeHelper = ThemeManager.getInstance();
        // The tag object is the only place bindData finds these views.
        getItemView().setTag(new AskItemViews(getItemView()));
    }

    @Override
    public void bindData(BeanAsk data) {
        super.bindData(data);

        if (data == null) {
            return;
        }

        AskItemViews holder = (AskItemViews) getItemView().getTag();

        // 背景图片
        holder.coverImage.loadImage(getGlideRequests(), data.getPicURL());

        // 头像
        holder.headImage.loadImage(getGlideRequests(), data.getHeadPicURL());
        themeHelper.applyBackground(holder.headImage, R.drawable.cc);

        // 名字和称号
        String title = data.getTopTitle();
        // The name line is the name alone, or the name, " / " and the title when a title exists.
        // For example, name "A" and title "B" give "A / B".
        StringBuilder builder = new StringBuilder(data.getName());
        if (!TextUtils.isEmpty(title)) {
            builder.append(" / ").append(title);
        }
        holder.nameText.setText(builder.toString());
        themeHelper.applyTextColor(holder.nameText, R.color.c4);

        // 关注数据
        if ("1".equals(data.getSupport())) {
            // This branch is reached only when support equals "1". Any other value, null included,
            // takes the else branch with the other label, colour, icon and background.
            holder.supportButton.setText(context.getString(R.string.h_));
            themeHelper.applyTextColor(holder.supportButton, R.color.bz);
            themeHelper.applyCompoundDrawables(holder.supportButton, R.drawable.s1, 0, 0, 0);
            themeHelper.applyBackground(holder.supportButton, R.drawable.ce);
        } else {
            holder.supportButton.setText(context.getString(R.string.h9));
            themeHelper.applyTextColor(holder.supportButton, R.color.bx);
            themeHelper.applyCompoundDrawables(holder.supportButton, R.drawable.s0, 0, 0, 0);
            themeHelper.applyBackground(holder.supportButton, R.drawable.cd);
        }

        // 别名
        holder.aliasText.setText(data.getAlias());
        themeHelper.applyTextColor(holder.aliasText, R.color.c3);

        // 正在关注
        holder.supportingView.setVisibility(data.isSupporting() ? View.VISIBLE : View.INVISIBLE);
        // Exactly one of the supporting marker and the support button is visible. INVISIBLE keeps
        // the hidden one's space reserved, so the row does not shift.
        holder.supportButton.setVisibility(data.isSupporting() ? View.INVISIBLE : View.VISIBLE);
        holder.supportButton.setTag(data);

        holder.concernCountText.setText(String.format(context.getString(R.string.gn), AskConcernHelper.formatCount(data.getConcernCount())));
        themeHelper.applyTextColor(holder.concernCountText, R.color.c1);

        // 类型
        String type = data.getClassification();
        type = TextUtils.isEmpty(type) ? "其他" : type;
        holder.classificationText.setText(type);
        themeHelper.applyTextColor(holder.classificationText, R.color.bw);

        // 问题状态
        String state = data.getState();
        // State "1" shows the question count, with an empty count shown as 0. States "2" and "0"
        // show fixed strings. Any other value hides the state text and its divider.
        holder.stateText.setVisibility(View.VISIBLE);
        holder.stateDivider.setVisibility(View.VISIBLE);
        if ("1".equals(state)) {
            String count = data.getQuestionCount();
            String countShow = TextUtils.isEmpty(count) ? "0" : count;
            holder.stateText.setText(String.format(context.getString(R.string.h4), AskConcernHelper.formatCount(countShow)));
        } else if ("2".equals(state)) {
            holder.stateText.setText(context.getString(R.string.h7));
        } else if ("0".equals(state)) {
            holder.stateText.setText(context.getString(R.string.h8));
        } else {
            holder.stateText.setVisibility(View.GONE);
            holder.stateDivider.setVisibility(View.GONE);
        }
        // The colour is applied even when the state is hidden, so it is already correct if a later
        // item shows the state.
        themeHelper.applyTextColor(holder.stateText, R.color.c1);

        // 分割线
        themeHelper.applyBackgroundColor(holder.divider, R.color.c2);
        themeHelper.applyBackgroundColor(holder.stateDivider, R.color.c2);

        // 背景
        themeHelper.applyBackground(holder.root, R.drawable.b6);
        themeHelper.applyCardBackground((CardView) getItemView().findViewById(R.id.pu), R.color.u);

        // The badge appears only when the tags string contains the local marker text. The string
        // is split at the first colon into at most two words, and NewsListHelper.pickLastWord
        // chooses one of them. Five known words each select their own background and colour, and
        // any other word keeps the default pair. Without the marker, the badge is hidden.
        String tags = data.getTags();
        if (!TextUtils.isEmpty(tags) && tags.contains("本地")) {
            int textColor = R.color.ai;
            int back = R.drawable.y3;
            holder.tagText.setVisibility(View.VISIBLE);
            String[] words = tags.split(":", 2);
            String lastTag = NewsListHelper.pickLastWord(words);
            if (context.getString(R.string.kg).equals(lastTag)) {
                back = R.drawable.o3;
                textColor = R.color.gf;
            } else if (context.getString(R.string.kf).equals(lastTag)) {
                back = R.drawable.o2;
                textColor = R.color.ge;
            } else if (context.getString(R.string.ke).equals(lastTag)) {
                back = R.drawable.o1;
                textColor = R.color.gd;
            } else if (context.getString(R.string.kh).equals(lastTag)) {
                back = R.drawable.o4;
                textColor = R.color.gg;
            } else if (context .getString(R.string.ki).equals(lastTag)) {
                back = R.drawable.o5;
                textColor = R.color.gh;
            }
            holder.tagText.setText(lastTag);
            float scale = context.getResources().getDisplayMetrics().density;
            themeHelper.applyBackground(holder.tagText, back);
            // The (int) cast applies to scale before the multiplication, so a density of 2.75
            // gives 2 * 2 = 4 px of horizontal padding. Vertical padding is a fixed 1 px.
            holder.tagText.setPadding((int) scale * 2, 1, (int) scale * 2, 1);
            themeHelper.applyTextColor(holder.tagText, textColor);
            // The size is set in raw pixels at 80% of the dimension, so 30 px becomes 24 px and no
            // further scaling by density is applied.
            holder.tagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dx) * 0.8f);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }
}
