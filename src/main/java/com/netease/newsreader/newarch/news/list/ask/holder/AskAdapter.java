/*
 * Binds a BeanAsk to one of four card layouts in a news list. The constructor picks a view-holder
 * class from the show style (3 four avatars, 0 three avatars, 1 two avatars, anything else a
 * single text) and stores it as the item view's tag. bindData reads that tag back and dispatches
 * on its class. The three layouts other than the four-avatar card share AskCardViews, so after
 * their own binder runs, bindData also fills the shared title, counts, support button,
 * classification and related-expert area. The four-avatar card has only its own binder, and every
 * non-null bind ends with the same root and card background.
 */
package com.netease.newsreader.newarch.news.list.ask.holder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchSubjectBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no per-item state of its own. The view references live in the tag object created once per
 * item view, so rebinding a recycled view reuses the same lookups instead of searching the
 * hierarchy again.
 */
public class AskAdapter extends BaseItemHolder<BeanAsk> {

    /**
     * Base of every tag object. It keeps the item's root view so bindData can theme it whichever
     * layout is in use.
     */
    private static class BaseAskHolder {
        public View root;
        public BaseAskHolder(View root) {
            this.root = root;
        }
    }

    /**
     * Text-only variant, which adds one text view to the shared card views.
     */
    private static class SingleTextHolder extends AskCardViews {
        public TextView text;
        public SingleTextHolder(View root) {
            super(root);
            text = (TextView) root.findViewById(R.id.dm);
        }
    }

    /**
     * Three square avatars. A ratio of 1.0 makes each one as tall as it is wide.
     */
    private static class TripleAvatarHolder extends AskCardViews {
        public BaseRatioImageView avatarOne;
        public BaseRatioImageView avatarTwo;
        public BaseRatioImageView avatarThree;

        public TripleAvatarHolder(View root) {
            super(root);
            avatarOne = (BaseRatioImageView) root.findViewById(R.id.af2);
            avatarOne.setWHRatio(1.0f);
            avatarTwo = (BaseRatioImageView) root.findViewById(R.id.af3);
            avatarTwo.setWHRatio(1.0f);
            avatarThree = (BaseRatioImageView) root.findViewById(R.id.af4);
            avatarThree.setWHRatio(1.0f);
        }
    }

    /**
     * Two square, circular avatars side by side. Each side also has its own text, badge image and
     * flag image.
     */
    private static class DoubleAvatarHolder extends AskCardViews {
        public BaseRatioImageView leftAvatar;
        public TextView leftText;
        public ImageView leftBadge;
        public ImageView leftFlag;
        public BaseRatioImageView rightAvatar;
        public TextView rightText;
        public ImageView rightBadge;
        public ImageView rightFlag;

        public DoubleAvatarHolder(View root) {
            super(root);
            leftAvatar = (BaseRatioImageView) root.findViewById(R.id.adl);
            leftAvatar.setWHRatio(1.0f);
            leftAvatar.setRoundAsCircle(true);
            rightAvatar = (BaseRatioImageView) root.findViewById(R.id.adp);
            rightAvatar.setWHRatio(1.0f);
            rightAvatar.setRoundAsCircle(true);
            leftText = (TextView) root.findViewById(R.id.adn);
            rightText = (TextView) root.findViewById(R.id.adr);
            leftBadge = (ImageView) root.findViewById(R.id.adm);
            rightBadge = (ImageView) root.findViewById(R.id.adq);
            leftFlag = (ImageView) root.findViewById(R.id.ado);
            rightFlag = (ImageView) root.findViewById(R.id.ads);
        }
    }

    /**
     * Extends the bare base rather than AskCardViews, so bindData skips every shared card field
     * for this layout. The row must hold at least four children, each containing an image with the
     * avatar id, or the loop in the constructor fails.
     */
    private static class FourAvatarHolder extends BaseAskHolder {
        public LinearLayout avatarRow;
        public View moreView;

        public FourAvatarHolder(View root) {
            super(root);
            avatarRow = (LinearLayout) root.findViewById(R.id.adh);
            moreView = root.findViewById(R.id.adg);
            for(int i=0; i<4; i++) {
                BaseRatioImageView avatar = (BaseRatioImageView) avatarRow.getChildAt(i).findViewById(R.id.adi);
                avatar.setWHRatio(1.0f);
                avatar.setRoundAsCircle(true);
            }
        }
    }

    /**
     * Views shared by the three layouts other than the four-avatar card, each looked up once per
     * item view. expertLayout may be missing from a layout, and bindData checks for null before
     * using it.
     */
    private static class AskCardViews extends BaseAskHolder {
        public TextView titleText;
        public TextView classificationText;
        public TextView concernCountText;
        public TextView talkCountText;
        public TextView supportButton;
        public View supportingView;
        public View divider;
        public View secondDivider;
        public View actionLayout;
        public View askLayout;
        public View expertButton;
        public View expertLayout;
        public TextView labelText;
        public TextView expertAliasText;

        public AskCardViews(View root) {
            super(root);
            titleText = (TextView) root.findViewById(R.id.tg);
            supportButton = (TextView) root.findViewById(R.id.q1);
            classificationText = (TextView) root.findViewById(R.id.af1);
            concernCountText = (TextView) root.findViewById(R.id.pz);
            talkCountText = (TextView) root.findViewById(R.id.aey);
            supportingView = root.findViewById(R.id.oq);
            labelText = (TextView) root.findViewById(R.id.aep);
            divider = root.findViewById(R.id.ee);
            actionLayout = root.findViewById(R.id.adk);
            askLayout = root.findViewById(R.id.adt);
            expertButton = root.findViewById(R.id.af6);
            expertLayout = root.findViewById(R.id.af5);
            expertAliasText = (TextView) root.findViewById(R.id.a92);
            secondDivider = root.findViewById(R.id.gb);
        }
    }

    private final Context context;
    private final ThemeManager themeHelper;

    /**
     * The show style must agree with the item view type that bindData later reads, because
     * bindData casts the stored tag according to that view type.
     */
    public AskAdapter(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int res, int showStlye) {
        super(glideRequests, parent, res);
        this.context = parent.getContext();
        themeHelper = ThemeManager.getInstance();
        BaseAskHolder holder;
        if(showStlye == 3) {
            holder = new FourAvatarHolder(getItemView());
        } else {
            if(showStlye == 0) {
                holder = new TripleAvatarHolder(getItemView());
            } else if(showStlye == 1) {
                holder = new DoubleAvatarHolder(getItemView());
            } else {
                holder = new SingleTextHolder(getItemView());
            }
        }
        // The tag is the only link between this constructor and bindData. It is set once here and
        // read back on every bind.
        getItemView().setTag(holder);
    }



    /**
     * picURL is a comma-separated list, and avatars load only when it splits into exactly three
     * parts. For example, "a,b,c" loads a, b and c into the three views in order, while "a,b" or
     * an empty value loads none.
     */
    private void bindTripleAvatars(BeanAsk data,TripleAvatarHolder holder) {
        String picStr = data.getPicURL();
        if (!TextUtils.isEmpty(picStr)) {
            String[] split = picStr.split(",");
            if (split.length == 3) {
                holder.avatarOne.loadImage(getGlideRequests(), split[0]);
                holder.avatarTwo.loadImage(getGlideRequests(), split[1]);
                holder.avatarThree.loadImage(getGlideRequests(), split[2]);
            }
        }
    }

    /**
     * content is a JSON array of two objects, left then right. Each side loads its userHeadPicUrl,
     * or a fixed placeholder drawable when that is empty, and shows the object's content text. Any
     * other array length binds only the theming below, and malformed JSON is printed and skipped
     * in the same way.
     */
    private void bindDoubleAvatars(BeanAsk data, DoubleAvatarHolder holder) {
        String bindParse = data.getContent();
        if (!TextUtils.isEmpty(bindParse)) {
            try {
                List<Map<String, Object>> bindContentList = JsonUtils.jsonArrayToList(new JSONArray(bindParse));
                if(bindContentList != null && bindContentList.size() == 2) {
                    if (!TextUtils.isEmpty(JsonUtils.getString(bindContentList.get(0), "userHeadPicUrl"))) {
                        holder.leftAvatar.loadImage(getGlideRequests(), JsonUtils.getString(bindContentList.get(0), "userHeadPicUrl"));
                    } else {
                        holder.leftAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
                    }

                    if (!TextUtils.isEmpty(JsonUtils.getString(bindContentList.get(1), "userHeadPicUrl"))) {
                        holder.rightAvatar.loadImage(getGlideRequests(), JsonUtils.getString(bindContentList.get(1), "userHeadPicUrl"));
                    } else {
                        holder.rightAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
                    }

                    holder.leftText.setText(JsonUtils.getString(bindContentList.get(0), "content"));
                    holder.rightText.setText(JsonUtils.getString(bindContentList.get(1), "content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The theming runs whatever the content holds, so colours and badge images follow the
        // current theme even when the data was skipped.
        themeHelper.applyTextColor(holder.leftText, R.color.t_);
        themeHelper.applyTextColor(holder.rightText, R.color.t_);

        themeHelper.applyImageDrawable(holder.leftBadge, R.drawable.a4f);
        themeHelper.applyImageDrawable(holder.rightBadge, R.drawable.a4f);

        themeHelper.applyImageDrawable(holder.leftFlag, R.drawable.a4g);
        themeHelper.applyImageDrawable(holder.rightFlag, R.drawable.a4g);
    }

    /**
     * content is a JSON array that must hold exactly four objects, one for each avatar cell in row
     * order. Unlike the two-avatar binder, the header theming here runs only when content is
     * non-empty.
     */
    private void bindFourAvatars(BeanAsk data,  FourAvatarHolder holder) {
        View view = getItemView();
        String bindParse = data.getContent();
        if (!TextUtils.isEmpty(bindParse)) {
            themeHelper.applyBackground(holder.moreView, R.drawable.s3);
            themeHelper.applyCompoundDrawables((TextView) view.findViewById(R.id.adf), 0, 0, R.drawable.s2, 0);
            themeHelper.applyTextColor((TextView) view.findViewById(R.id.adf), R.color.th);
            themeHelper.applyTextColor((TextView) view.findViewById(R.id.tg), R.color.c4);
            themeHelper.applyTextColor((TextView) view.findViewById(R.id.ade), R.color.ti);

            try {
                List<Map<String, Object>> bindContentList = JsonUtils.jsonArrayToList(new JSONArray(bindParse));
                if (bindContentList != null && bindContentList.size() == 4) {
                    for (int i = 0; i < bindContentList.size(); i++) {
                        final View childAt = holder.avatarRow.getChildAt(i);
                        Map<String, Object> map = bindContentList.get(i);
                        // askId is captured separately for each cell, so a click opens that cell's
                        // own question, and an empty id makes the click do nothing. The listener
                        // is replaced on every bind.
                        final String askId = JsonUtils.getString(map, "id");
                        childAt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!TextUtils.isEmpty(askId)) {
                                    NewsRouter.openAskDetail(context, askId);
                                }
                            }
                        });

                        ((BaseRatioImageView) childAt.findViewById(R.id.adi)).loadImage(getGlideRequests(),
                                JsonUtils.getString(bindContentList.get(i), "headpicurl"));

                        ((TextView) childAt.findViewById(R.id.ot)).setText(JsonUtils.getString(bindContentList.get(i), "name"));

                        // The cell's concern count passes through AskConcernHelper.formatCount and
                        // is then placed into the cell's format string.
                        String concernCount = JsonUtils.getString(bindContentList.get(i), "concernCount");
                        ((TextView) childAt.findViewById(R.id.adj)).setText(String.format(context.getString(R.string.yf), AskConcernHelper.formatCount(concernCount)));

                        themeHelper.applyTextColor((TextView) childAt.findViewById(R.id.ot), R.color.tg);
                        themeHelper.applyTextColor((TextView) childAt.findViewById(R.id.adj), R.color.tf);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null alias falls back to a fixed string resource.
     */
    private void bindSingleText(BeanAsk data,  SingleTextHolder holder) {
        String alias = data.getAlias();
        holder.text.setText(TextUtils.isEmpty(alias) ? context.getString(R.string.yo) : alias);
        themeHelper.applyTextColor(holder.text, R.color.t_);
    }

    /**
     * After the base bind, null data returns early and leaves the views as they were. The casts
     * follow getItemViewType(): type 0 must have built a TripleAvatarHolder, type 1 a
     * DoubleAvatarHolder, and any other type a SingleTextHolder, otherwise a ClassCastException is
     * thrown.
     */
    @Override
    public void bindData(BeanAsk data) {
        super.bindData(data);

        if (data == null) {
            return;
        }
        BaseAskHolder holderBase = (BaseAskHolder)getItemView().getTag();
        if(holderBase instanceof AskCardViews) {
            AskCardViews holder = (AskCardViews)holderBase;

            if(getItemViewType() == 0){
                // 头像列表 三个头像
                bindTripleAvatars(data, (TripleAvatarHolder)holder);
            } else if (getItemViewType() == 1) {
                // 头像列表 两个头像
                bindDoubleAvatars(data, (DoubleAvatarHolder)holder);
            } else {
                // 单个 文字
                bindSingleText(data, (SingleTextHolder)holder);
            }

            // 关注数据
            if ("1".equals(data.getSupport())) {
                // This branch is reached only when support equals "1". Any other value, null
                // included, takes the else branch with the other label, colour, icon and
                // background.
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

            // 已经做的关注过，那么就展示出来
            holder.supportingView.setVisibility(data.isSupporting() ? View.VISIBLE : View.INVISIBLE);
            // Together with the line above, this shows exactly one of the supporting marker and
            // the support button. INVISIBLE rather than GONE keeps both spaces reserved, so the
            // row does not shift between the two states.
            holder.supportButton.setVisibility(data.isSupporting() ? View.INVISIBLE : View.VISIBLE);
            // The tag is overwritten on every bind, so it always holds the item bound most
            // recently.
            holder.supportButton.setTag(data);

            // 提问类型
            String type = data.getClassification();
            // An empty classification shows the fixed fallback text.
            type = TextUtils.isEmpty(type) ? "其他" : type;
            holder.classificationText.setText(type);
            themeHelper.applyTextColor(holder.classificationText, R.color.bw);

            String concernCount = data.getConcernCount();
            // The concern count goes to formatCount unchanged, whether or not it is empty.
            String showC = AskConcernHelper.formatCount(concernCount);
            holder.concernCountText.setText(String.format(context.getString(R.string.gn), showC));
            themeHelper.applyTextColor(holder.concernCountText, R.color.t9);

            String talkCount = data.getTalkCount();
            // An empty talk count is replaced by "0" before formatting.
            String testBC = AskConcernHelper.formatCount(TextUtils.isEmpty(talkCount) ? "0" : talkCount);
            holder.talkCountText.setText(String.format(context.getString(R.string.yw), testBC));
            themeHelper.applyTextColor(holder.talkCountText, R.color.t9);

            String name = data.getName();
            // Only a non-empty name is trimmed, which avoids calling trim on null. The title is
            // the name inserted into a format string.
            name = !TextUtils.isEmpty(name) ? name.trim() : name;
            String testA = String.format(context.getString(R.string.yx), name);
            holder.titleText.setText(testA);
            themeHelper.applyTextColor(holder.titleText, R.color.c4);

            themeHelper.applyBackground(holder.actionLayout, R.drawable.s3);
            themeHelper.applyBackground(holder.askLayout, R.drawable.s3);
            themeHelper.applyBackground(holder.expertButton, R.drawable.s3);

            // 分割线
            themeHelper.applyBackgroundColor(holder.divider, R.color.c2);
            themeHelper.applyBackgroundColor(holder.secondDivider, R.color.c2);

            // 相关专家
            holder.askLayout.setVisibility(View.VISIBLE);
            // The ask area is visible by default. A non-empty relative-expert JSON hides it, and
            // the expert area then appears only if the JSON parses to a bean; the bean's expert id
            // goes into the expert layout's tag and its alias is shown. When the layout has no
            // expertLayout, the ask area stays visible.
            if(holder.expertLayout != null) {
                holder.expertLayout.setVisibility(View.GONE);
                String expert = data.getRelativeExpert();
                if(!TextUtils.isEmpty(expert)) {
                    holder.askLayout.setVisibility(View.GONE);
                    NewarchSubjectBean.DataBean.SubjectBean.RelateExpertBean bean = com.netease.newsreader.framework.util.JsonUtils.fromJson(expert,NewarchSubjectBean.DataBean.SubjectBean.RelateExpertBean.class);
                    if(bean != null) {
                        holder.expertLayout.setVisibility(View.VISIBLE);
                        holder.expertLayout.setTag(bean.getExpertId());
                        holder.expertAliasText.setText(bean.getAlias());
                    }

                }
            }
            themeHelper.applyBackground(holder.labelText, R.drawable.a4c);
            themeHelper.applyTextColor(holder.labelText, R.color.u);

        } else if (holderBase instanceof FourAvatarHolder) {
            // The four-avatar card skips all of the shared card fields above.
            FourAvatarHolder holder = (FourAvatarHolder)holderBase;
            // 4个头像卡片
            bindFourAvatars(data, holder);
        }

        // Every non-null bind themes the root and card backgrounds, whatever the layout.
        themeHelper.applyBackground(holderBase.root, R.drawable.b6);
        themeHelper.applyCardBackground((CardView) getItemView().findViewById(R.id.pu), R.color.u);
    }
}
