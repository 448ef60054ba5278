/*
 * Draws a flat list of BeanAsk cards in five layouts, where position 0 is always a more row (type
 * 4) and each later position gets a type from the item's column, type, picture list and content.
 * getView builds a view and its holder once per type in createView, then bindView fills the
 * type-specific part through a bind helper and the shared text, counts, tag and theme colors. The
 * type is worked out again in each call, so the content JSON is parsed whenever a type is asked
 * for. followStates is copied in from setFollowStates, and an item shows its expert tag only when
 * its expert id is a key there.
 */
package com.netease.nr.biz.ask;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.GsonUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.subject.bean.SubjectListBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Row types: 0 three pictures, 1 two expert quotes, 2 a card without an avatar, 3 a card with a
 * round avatar, 4 the more row.
 */
public class AskListAdapter extends BaseAdapter {

    private final LayoutInflater   inflater;
    private final Context          context;
    private GlideRequestManager imageLoader;
    private final ThemeManager  colorHelper;

    /**
     * setAsks only swaps this reference and does not call notifyDataSetChanged.
     */
    private List<BeanAsk>               asks;
    /**
     * A copy owned by the adapter; setFollowStates replaces its contents, so the field is never
     * null, and only its keys are read here.
     */
    private final HashMap<String, Object> followStates = new HashMap<>();
    private final String                  column;

    public AskListAdapter(Context context, GlideRequestManager imageLoader, List<BeanAsk> asks, String column) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.asks = asks;
        this.column = column;
        inflater = LayoutInflater.from(context);
        colorHelper = ThemeManager.getInstance();
    }

    public void setAsks(List<BeanAsk> asks) {
        this.asks = asks;
    }

    /**
     * A null argument is ignored and keeps the current entries; otherwise all entries are replaced
     * by a copy of the argument's.
     */
    public void setFollowStates(HashMap<String, Object> followStates) {
        if (followStates != null) {
            this.followStates.clear();
            this.followStates.putAll(followStates);
        }
    }

    @Override
    public int getCount() {
        return asks == null ? 0 : asks.size();
    }

    /**
     * Position 0 returns 4 without reading asks. For later rows, column "T1488432474929" or type
     * "3" gives 3. Type "1" with picURL "a,b,c" splits into three parts and gives 0, while "a,b"
     * falls through to 2. Type "0" whose content parses to one expert gives 2 and to two experts
     * gives 1. Every other case gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 4;
        } else {
            // Only reached when getCount is non-zero, so asks is non-null here.
            BeanAsk item = asks.get(position);
            if ("T1488432474929".equals(item.getColumn())) {
                return 3;
            }
            String type = item.getType();
            if (!TextUtils.isEmpty(type)) {
                if ("1".equals(type)) {
                    String picURL = item.getPicURL();
                    if (!TextUtils.isEmpty(picURL)) {
                        String[] split = picURL.split(",");
                        if (split.length == 3) {
                            return 0;
                        }
                    }
                } else if ("0".equals(type)) {
                    String content = item.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // Parsed with Gson on every call, and getItemViewType is called several
                        // times per bind.
                        List<SubjectListBean.DataBean.RecomendExpertBean.ExpertListBean> expertListBeans = GsonUtils.fromJson(content, new TypeToken<List<SubjectListBean.DataBean.RecomendExpertBean.ExpertListBean>>
                                () {
                        });
                        if (expertListBeans != null && expertListBeans.size() == 1) {
                            return 2;
                        } else if (expertListBeans != null && expertListBeans.size() == 2) {
                            return 1;
                        }
                    }
                } else if ("3".equals(type)) {
                    return 3;
                }
            }
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return getAsk(position);
    }

    /**
     * Reads the list directly, so a position outside it throws IndexOutOfBoundsException.
     */
    public BeanAsk getAsk(int position) {
        return asks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView is only passed in for the same view type, which is what lets the
     * holder cast in bindView match the layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
        }
        bindView(position, convertView, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 4.
        return 5;
    }

    /**
     * Type 4 draws only the more text, icon and card colors; the other types run one bind helper
     * and then fill the shared card fields, skipping everything when the item or holder is null.
     */
    public void bindView(int position, View view, ViewHolder holder) {
        // Text and icon both depend on column: "T1488432474929" gets one label and wp, any other
        // column gets the other label and wq.
        if (getItemViewType(position) == 4) {
            ((MoreHolder) holder).moreText.setText("T1488432474929".equals(column) ? "关注更多问吧专家" : "关注更多精彩话题");
            colorHelper.applyTextColor(((MoreHolder) holder).moreText, R.color.c4);
            colorHelper.applyImageDrawable(((MoreHolder) holder).moreIcon, "T1488432474929".equals(column) ? R.drawable.wp : R.drawable.wq);
            colorHelper.applyBackground(view, R.drawable.b6);
            CardView cardView = (CardView) view.findViewById(R.id.pu);
            colorHelper.applyCardBackground(cardView, R.color.u);
        } else {
            BeanAsk item = asks.get(position);
            if (item != null && holder != null) {
                if (getItemViewType(position) == 3) {
                    bindAlias(item, holder);
                } else if (getItemViewType(position) == 0) {
                    bindExpertImages(item, (TripleHolder) holder);
                } else if (getItemViewType(position) == 1) {
                    bindExpertPair(item, (PairHolder) holder);
                } else if (getItemViewType(position) == 2) {
                    bindAliasWithFallback(item, holder);
                }

                // An empty classification falls back to a fixed default label.
                String classification = item.getClassification();
                holder.classification.setText(TextUtils.isEmpty(classification) ? "其他" : classification);
                colorHelper.applyTextColor(holder.classification, R.color.bw);

                String concernCount = item.getConcernCount();

                holder.concernCount.setText(String.format(context.getString(R.string.yw),
                        AskConcernHelper.formatCount(concernCount)));
                // Type 3 shows the question count with string iw; other types show the talk count
                // with yw.
                if (getItemViewType(position) == 3) {
                    String questionCount = item.getQuestionCount();
                    holder.talkCount.setText(String.format(context.getString(R.string.iw), AskConcernHelper.formatCount(questionCount)));
                } else {
                    String talkCount = item.getTalkCount();
                    holder.talkCount.setText(String.format(context.getString(R.string.yw),
                            AskConcernHelper.formatCount(talkCount)));
                }
                //类型为3的Cell直接显示名字，不套用格式
                String name = item.getName();

                // Trimmed only when non-empty, since TextUtils.isEmpty also guards against null.
                if (!TextUtils.isEmpty(name)) {
                    name = name.trim();
                }

                if (getItemViewType(position) != 3) {
                    name = String.format(context.getString(R.string.yx), name);
                }

                holder.name.setText(name);

                // The avatar exists only in the k5 layout used by types 2 and 3, so types 0 and 1
                // never touch it; type 3 loads the picture URL and type 2 hides it.
                if (getItemViewType(position) == 3) {
                    holder.avatar.setVisibility(View.VISIBLE);
                    holder.avatar.loadImage(imageLoader, item.getPicURL());
                } else if (getItemViewType(position) == 2){
                    holder.avatar.setVisibility(View.GONE);
                }

                // Type 3 cards have no bottom bar.
                if (getItemViewType(position) == 3) {
                    holder.bottomBar.setVisibility(View.GONE);
                } else {
                    holder.bottomBar.setVisibility(View.VISIBLE);
                }

                String expertID = item.getExpertID();
                // Only the presence of the expert id as a key counts; the stored value is not
                // read.
                if (followStates != null && followStates.containsKey(expertID)) {
                    holder.expertTag.setVisibility(View.VISIBLE);
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.expertTag.setVisibility(View.GONE);
                    holder.bottomDivider.setVisibility(View.GONE);
                }
                colorHelper.applyTextColor(holder.expertTag, R.color.t8);

                colorHelper.applyBackground(view, R.drawable.b6);

                CardView cardView = (CardView) view.findViewById(R.id.pu);
                colorHelper.applyCardBackground(cardView, R.color.u);
                colorHelper.applyTextColor(holder.name, R.color.c4);
                colorHelper.applyTextColor(holder.concernCount, R.color.t9);
                colorHelper.applyTextColor(holder.talkCount, R.color.t9);
                colorHelper.applyBackgroundColor(holder.topDivider, R.color.c2);
                colorHelper.applyBackgroundColor(holder.middleDivider, R.color.c2);
                colorHelper.applyBackgroundColor(holder.bottomDivider, R.color.c2);
                colorHelper.applyBackground(holder.bottomBar, R.drawable.s3);
                colorHelper.applyBackground(holder.shadow, R.drawable.s3);
            }
        }
    }

    /**
     * Used for type 3, showing the alias as given.
     */
    private void bindAlias(BeanAsk item, ViewHolder holder) {
        holder.alias.setText(item.getAlias());
        colorHelper.applyTextColor(holder.alias, R.color.c4);
    }

    /**
     * Used for type 2; an empty alias is replaced by string yo, with color t_ in place of c4.
     */
    private void bindAliasWithFallback(BeanAsk item, ViewHolder holder) {
        String alias = item.getAlias();
        holder.alias.setText(TextUtils.isEmpty(alias) ? context.getString(R.string.yo) : alias);
        colorHelper.applyTextColor(holder.alias, R.color.t_);
    }

    /**
     * Splits picURL again and loads the three URLs left to right with center crop; any other count
     * of parts loads nothing.
     */
    private void bindExpertImages(BeanAsk item, TripleHolder holder) {
        String picURL = item.getPicURL();
        if (!TextUtils.isEmpty(picURL)) {
            String[] split = picURL.split(",");
            if (split.length == 3) {
                holder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.centerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                new GlideDownloadTask(imageLoader, split[0]).into(holder.leftImage);
                new GlideDownloadTask(imageLoader, split[1]).into(holder.centerImage);
                new GlideDownloadTask(imageLoader, split[2]).into(holder.rightImage);
            }
        }
    }

    /**
     * Parses content as a JSON array of maps and fills both sides only when it has exactly two
     * entries, reading "userHeadPicUrl" and "content" from each; an empty URL shows the a5r
     * drawable instead. A JSONException is printed, and the theme colors are applied whatever the
     * parse result.
     */
    private void bindExpertPair(BeanAsk item, PairHolder holder) {
        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                List<Map<String, Object>> col = com.netease.util.data.JsonUtils.jsonArrayToList(new JSONArray(content));
                if (col != null && col.size() == 2) {

                    if (!TextUtils.isEmpty(com.netease.util.data.JsonUtils.getString(col.get(0), "userHeadPicUrl"))) {
                        holder.leftAvatar.loadImage(imageLoader, com.netease.util.data.JsonUtils.getString(col.get(0), "userHeadPicUrl"));
                    } else {
                        holder.leftAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
                    }

                    if (!TextUtils.isEmpty(com.netease.util.data.JsonUtils.getString(col.get(1), "userHeadPicUrl"))) {
                        holder.rightAvatar.loadImage(imageLoader, com.netease.util.data.JsonUtils.getString(col.get(1), "userHeadPicUrl"));
                    } else {
                        holder.rightAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
                    }

                    holder.leftContent.setText(com.netease.util.data.JsonUtils.getString(col.get(0), "content"));
                    holder.rightContent.setText(com.netease.util.data.JsonUtils.getString(col.get(1), "content"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        colorHelper.applyTextColor(holder.leftContent, R.color.t_);
        colorHelper.applyTextColor(holder.rightContent, R.color.t_);
        colorHelper.applyImageDrawable(holder.leftBadge, R.drawable.a4f);
        colorHelper.applyImageDrawable(holder.rightBadge, R.drawable.a4f);
        colorHelper.applyImageDrawable(holder.leftMark, R.drawable.a4g);
        colorHelper.applyImageDrawable(holder.rightMark, R.drawable.a4g);
    }

    /**
     * Inflates the layout for the row's type: 4 gives k1 with a MoreHolder, 3 and 2 give k5, 0
     * gives k7 with a TripleHolder, and anything else, which is type 1, gives k4 with a
     * PairHolder. All but type 4 then look up the shared card views, so a MoreHolder keeps those
     * fields null, and bindView's type 4 branch reads only moreText and moreIcon.
     */
    private View createView(int position, ViewGroup parent) {
        View view = null;
        if (getItemViewType(position) == 4) {
            view = inflater.inflate(R.layout.k1, parent, false);
            ViewHolder holder = new MoreHolder();
            ((MoreHolder) holder).moreText = (TextView) view.findViewById(R.id.adf);
            ((MoreHolder) holder).moreIcon = (ImageView) view.findViewById(R.id.aet);
            view.setTag(holder);
        } else {
            ViewHolder holder = null;
            if (getItemViewType(position) == 3 || getItemViewType(position) == 2) {
                view = inflater.inflate(R.layout.k5, parent, false);
                holder = new ViewHolder();
                holder.alias = (TextView) view.findViewById(R.id.a92);
                holder.avatar = (RatioByWidthImageView) view.findViewById(R.id.ck);
                // A width-to-height ratio of 1.0 with circular rounding draws the avatar as a
                // circle.
                holder.avatar.setWHRatio(1.0f);
                holder.avatar.setRoundAsCircle(true);
            } else if (getItemViewType(position) == 0) {
                view = inflater.inflate(R.layout.k7, parent, false);
                holder = new TripleHolder();
                ((TripleHolder) holder).leftImage = (FitImageView) view.findViewById(R.id.af2);
                ((TripleHolder) holder).centerImage = (FitImageView) view.findViewById(R.id.af3);
                ((TripleHolder) holder).rightImage = (FitImageView) view.findViewById(R.id.af4);

                ((TripleHolder) holder).leftImage.setRatio(1.0f);
                ((TripleHolder) holder).centerImage.setRatio(1.0f);
                ((TripleHolder) holder).rightImage.setRatio(1.0f);
            } else {
                holder = new PairHolder();
                view = inflater.inflate(R.layout.k4, parent, false);
                ((PairHolder) holder).leftAvatar = (RatioByWidthImageView) view.findViewById(R.id.adl);
                ((PairHolder) holder).leftAvatar.setWHRatio(1.0f);
                ((PairHolder) holder).leftAvatar.setRoundAsCircle(true);
                ((PairHolder) holder).rightAvatar = (RatioByWidthImageView) view.findViewById(R.id.adp);
                ((PairHolder) holder).rightAvatar.setWHRatio(1.0f);
                ((PairHolder) holder).rightAvatar.setRoundAsCircle(true);
                ((PairHolder) holder).leftContent = (TextView) view.findViewById(R.id.adn);
                ((PairHolder) holder).rightContent = (TextView) view.findViewById(R.id.adr);
                ((PairHolder) holder).leftBadge = (ImageView) view.findViewById(R.id.adm);
                ((PairHolder) holder).rightBadge = (ImageView) view.findViewById(R.id.adq);
                ((PairHolder) holder).leftMark = (ImageView) view.findViewById(R.id.ado);
                ((PairHolder) holder).rightMark = (ImageView) view.findViewById(R.id.ads);
            }

            // These ids are looked up in each of the k5, k7 and k4 layouts.
            holder.name = (TextView) view.findViewById(R.id.tg);
            holder.classification = (TextView) view.findViewById(R.id.af1);
            holder.concernCount = (TextView) view.findViewById(R.id.ei);
            holder.talkCount = (TextView) view.findViewById(R.id.aey);
            holder.expertTag = (TextView) view.findViewById(R.id.z8);

            holder.topDivider = view.findViewById(R.id.ee);
            holder.middleDivider = view.findViewById(R.id.gb);
            holder.bottomDivider = view.findViewById(R.id.gi);
            holder.bottomBar = view.findViewById(R.id.adk);
            holder.shadow = view.findViewById(R.id.adt);

            view.setTag(holder);
        }
        return view;
    }

    /**
     * Holder for the shared card views; types 2 and 3 use it directly, and it is the only holder
     * whose alias and avatar are filled.
     */
    protected static class ViewHolder {
        public TextView          name;
        public TextView          alias;
        public TextView          classification;
        public TextView          concernCount;
        public TextView          talkCount;
        public TextView          expertTag;
        public RatioByWidthImageView avatar;

        public View              topDivider;
        public View              middleDivider;
        public View              bottomDivider;

        public View              bottomBar;
        public View              shadow;
    }

    /**
     * Holder for type 0, adding the three square pictures.
     */
    protected static class TripleHolder extends ViewHolder {
        public FitImageView leftImage;
        public FitImageView centerImage;
        public FitImageView rightImage;
    }

    /**
     * Holder for type 1, adding a round avatar, quote text, badge and mark for each of the two
     * experts.
     */
    protected static class PairHolder extends ViewHolder {
        public RatioByWidthImageView leftAvatar;
        public RatioByWidthImageView rightAvatar;
        public TextView  leftContent;
        public TextView  rightContent;
        public ImageView leftBadge;
        public ImageView rightBadge;

        public ImageView leftMark;
        public ImageView rightMark;
    }

    /**
     * Holder for the type 4 row; the inherited card fields stay null.
     */
    protected class MoreHolder extends ViewHolder {
        public TextView  moreText;
        public ImageView moreIcon;
    }

}
