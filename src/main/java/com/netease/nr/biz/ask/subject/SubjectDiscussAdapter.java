/*
 * Lists one talk as a header row followed by its discussion replies, with row 0 always the header
 * and row n showing reply n−1. The reply list comes from the talk bean at construction, and the
 * append and prepend methods change that list in place; neither one calls notifyDataSetChanged.
 * Reply rows are recycled through DiscussViewHolder, while the header is rebuilt by
 * createTalkHeader on each request. The comment icon and support area of the header carry the talk
 * bean as their tag and report to the caller's click listener. Support state is read from
 * supportedTalkIds and from the animation flag that SubjectHelper.addSupport sets on the bean.
 */
package com.netease.nr.biz.ask.subject;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;
import com.netease.nr.biz.ask.subject.bean.comment.SubjectCommentDiscussBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

public class SubjectDiscussAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds whatever list getDiscussList returned, so appends and prepends go into that same list
     * object.
     */
    private List<SubjectCommentDiscussBean> discussList;
    private final SubjectTalkItemBean talkItem;
    private final View.OnClickListener clickListener;
    /**
     * Only containsKey is called on this map: its keys mark talk ids already supported, and its
     * values are never read.
     */
    private final Map<String, Object> supportedTalkIds;
    private final ThemeManager themeHelper;
    private GlideRequestManager imageLoader;

    public SubjectDiscussAdapter(Context context, GlideRequestManager imageLoader, SubjectTalkItemBean talkItem,
                                 View.OnClickListener clickListener, Map<String, Object> supportedTalkIds) {
        super();
        this.context = context;
        this.talkItem = talkItem;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.supportedTalkIds = supportedTalkIds;
        this.themeHelper = ThemeManager.getInstance();
        loadDiscussList(talkItem);
        this.imageLoader = imageLoader;
    }

    private void loadDiscussList(SubjectTalkItemBean talkItem) {
        // A null talk leaves discussList null; getCount then returns 0 because talkItem itself is
        // null.
        if (talkItem != null) {
            this.discussList = talkItem.getDiscussList();
        }
    }

    /**
     * 尾部追加一组讨论列表
     */
    public void appendDiscussList(List<SubjectCommentDiscussBean> discussList) {
        // Does nothing while discussList is null, so a batch arriving for a talk that had no reply
        // list is dropped rather than starting a new list.
        if (discussList != null && !discussList.isEmpty() && this.discussList != null) {
            this.discussList.addAll(discussList);
        }
    }

    /**
     * 头部插入一条讨论
     */
    public void prependDiscuss(SubjectCommentDiscussBean discussBean) {
        // List index 0 is adapter position 1, so the new reply appears directly under the header.
        if (discussBean != null && this.discussList != null) {
            this.discussList.add(0, discussBean);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the header and type 1 a reply, which keeps ListView from handing a recycled
        // reply row to the header slot.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // No talk gives 0 rows, a talk with no reply list gives 1 (header only), and a talk with 3
        // replies gives 4.
        if (talkItem == null) {
            return 0;
        }
        return discussList != null ? discussList.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return getDiscussAt(position);
    }

    public SubjectCommentDiscussBean getDiscussAt(int pos) {
        // Position 0 (the header) and out-of-range positions return null; with 3 replies, pos 3
        // returns discussList.get(2).
        if (discussList != null && pos > 0 && pos <= discussList.size()) {
            return discussList.get(pos - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("checkstyle:innerassignment")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.jp, parent, false);
                DiscussViewHolder holder = new DiscussViewHolder();
                holder.avatar = (NTESImageView2) convertView.findViewById(R.id.adu);
                holder.avatar.setRoundAsCircle(true);
                holder.name = (TextView) convertView.findViewById(R.id.q9);
                holder.content = (MyTextView) convertView.findViewById(R.id.dm);
                holder.time = (MyTextView) convertView.findViewById(R.id.pj);
                holder.picture = (ImageView) convertView.findViewById(R.id.ee);
                convertView.setTag(holder);
            }
            DiscussViewHolder holder = (DiscussViewHolder) convertView.getTag();
            SubjectCommentDiscussBean discuss = getDiscussAt(position);
            if (discuss != null) {
                holder.name.setText(discuss.getUserName());
                themeHelper.applyTextColor(holder.name, R.color.ss);
                String imgUrl = discuss.getUserHeadPicUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    holder.avatar.setPlaceholderSrc(R.drawable.a5s);
                    holder.avatar.loadImage(imageLoader,imgUrl);
                } else {
                    // With no avatar URL, a default drawable replaces whatever picture a recycled
                    // row last showed.
                    holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
                }
                String to = discuss.getRepliedUserName();
                String content = discuss.getContent();
                if (!TextUtils.isEmpty(to)) {
                    // With a replied-to user the text is a prefix string, the name, ": " and the
                    // content; the two color spans, picked by night mode, meet at offset
                    // to.length() + 3, which is offset 6 for a three-letter name.
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(context.getString(R.string.yg)).append(to).append(": ").append(content);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(themeHelper.isNightMode() ? R.color.night_sq : R.color.sq)), 0, to.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(themeHelper.isNightMode() ? R.color.night_sr : R.color.sr)), to.length() + 3, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setTextWithEmoji(ssb);
                } else {
                    // A plain reply gets a single themed text color instead of spans.
                    holder.content.setTextWithEmoji(content);
                    themeHelper.applyTextColor(holder.content, R.color.sr);
                }
                holder.time.setText(DateUtils2.formatTime(context, discuss.getCTime(), "yyyy-MM-dd"));
            }
            // This drawable is applied even when no reply is found for the position.
            themeHelper.applyImageDrawable(holder.picture, R.drawable.c2);
        } else {
            // convertView is ignored here, so each header request inflates a new view and reruns
            // the support logic below.
            convertView = createTalkHeader(parent);
        }
        return convertView;
    }

    private View createTalkHeader(ViewGroup parent) {
        // talkItem is non-null here, because the header row exists only when getCount found a
        // talk.
        View view = inflater.inflate(R.layout.k0, null);
        BaseRatioImageView avator = (BaseRatioImageView) view.findViewById(R.id.adu);
        TextView tvName = (TextView) view.findViewById(R.id.aer);
        CommentContentView contentView = (CommentContentView) view.findViewById(R.id.dm);
        ImageView imgVipNo1 = (ImageView) view.findViewById(R.id.ov);
        ImageView imgVipNo2 = (ImageView) view.findViewById(R.id.ow);
        // Both badge images are hidden in this header in every case.
        imgVipNo1.setVisibility(View.GONE);
        imgVipNo2.setVisibility(View.GONE);
        TextView datetime = (TextView) view.findViewById(R.id.pj);
        TextView tvReplyNum = (TextView) view.findViewById(R.id.pm);
        TextView tvSupportCount = (TextView) view.findViewById(R.id.ei);
        ImageView imgCommentIcon = (ImageView) view.findViewById(R.id.aeg);
        ImageView imgSupportIcon = (ImageView) view.findViewById(R.id.eh);
        View viewSupportArea = view.findViewById(R.id.pl);
        ImageView imgShare = (ImageView) view.findViewById(R.id.ee);
        NTESImageView2 ivPic = (NTESImageView2) view.findViewById(R.id.aes);
        final MyPicGridView gvPic = (MyPicGridView) view.findViewById(R.id.u3);

        String imgUrl = talkItem.getUserHeadPicUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            avator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avator.setPlaceholderSrc(R.drawable.a5s);
            avator.loadImage(imageLoader,imgUrl);
        } else {
            avator.setImageDrawable(context.getResources().getDrawable(R.drawable.a5r));
        }
        avator.setRoundAsCircle(true);
        tvName.setText(talkItem.getUserName());
        String content = talkItem.getContent();
        if (!TextUtils.isEmpty(content)) {
            contentView.setTextWithEmoji(content);
            // The talk text is always shown fully expanded in the header.
            contentView.setExpand(true);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        themeHelper.applyTextColor(contentView, R.color.bh);

        // One URL uses the single image view sized from the ext aspect ratio, two or more use the
        // grid backed by a new PicGridAdapter, and none hides both views.
        final List<String> picUrls = talkItem.getPicurl();
        if (picUrls != null && !picUrls.isEmpty()) {
            if (picUrls.size() == 1) {
                SubjectTalkItemBean.ExtBean ext = talkItem.getExt();
                // The picture is fitted into a maxLen square: 800×400 gives ratio 2, so the width
                // is maxLen and the height maxLen/2; 300×600 gives ratio 0.5, so the height is
                // maxLen and the width maxLen/2. The height check avoids dividing by zero, and
                // without ext the layout size is left as it is.
                int maxLen = this.context.getResources().getDimensionPixelSize(R.dimen.jf);
                if (ext != null && ext.getPicHeight() > 0) {
                    ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
                    float ratio = (float) ext.getPicWidth() / (float) ext.getPicHeight();
                    if (ratio > 1) {
                        lp.width = maxLen;
                        lp.height = (int) (maxLen / ratio);
                    } else {
                        lp.height = maxLen;
                        lp.width = (int) (maxLen * ratio);
                    }
                    ivPic.setLayoutParams(lp);
                }
                String url = picUrls.get(0);
                if (!TextUtils.isEmpty(url)) {
                    ivPic.setVisibility(View.VISIBLE);
                    ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ivPic.loadImage(imageLoader,url);
                    ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Index 0, because this branch has exactly one picture.
                            SubjectHelper.showPicSet(context, 0, picUrls);
                        }
                    });
                } else {
                    ivPic.setVisibility(View.GONE);
                }
                gvPic.setVisibility(View.GONE);
            } else {
                PicGridAdapter adapter = new PicGridAdapter(context, imageLoader,picUrls);
                gvPic.setAdapter(adapter);
                ivPic.setVisibility(View.GONE);
                gvPic.setVisibility(View.VISIBLE);
            }
        } else {
            gvPic.setVisibility(View.GONE);
            ivPic.setVisibility(View.GONE);
        }
        datetime.setText(DateUtils2.formatTime(context, talkItem.getCTime(), "yyyy-MM-dd"));
        // The reply count is always hidden in this header.
        tvReplyNum.setVisibility(View.GONE);
        // Tagging with the talk bean lets the shared clickListener tell which talk was tapped.
        imgCommentIcon.setTag(talkItem);
        imgCommentIcon.setOnClickListener(clickListener);
        viewSupportArea.setOnClickListener(clickListener);
        viewSupportArea.setTag(talkItem);
        // The flag is read and then cleared at once, so the support animation runs only on the
        // first header build after addSupport sets it; later rebuilds show the count without it.
        boolean needDisplayAnim = talkItem.isSupportedAnimation();
        int supportCount = talkItem.getSupportCount();
        if (talkItem != null) {
            talkItem.setSupportedAnimation(false);
        }
        String talkId = talkItem.getTalkId();
        // For a supported talk, a stored count of 0 is shown as 9 for a VIP account or 1
        // otherwise, the same step addSupport adds; any other count is shown unchanged.
        if (supportedTalkIds != null && supportedTalkIds.containsKey(talkId)) {
            int supports;
            if (supportCount == 0) {
                supports = AccountModel.isVip() ? 9 : 1;
            } else {
                supports = supportCount;
            }
            tvSupportCount.setText(String.valueOf(supports));
            themeHelper.applyImageDrawable(imgSupportIcon, R.drawable.t2);
            if (needDisplayAnim) {
                // The animator gets the raw supportCount, not the adjusted number shown in the
                // text view.
                supportAnimator.bind(parent.getViewTreeObserver(), imgSupportIcon, tvSupportCount, supportCount);
            }
        } else {
            tvSupportCount.setText(String.valueOf(supportCount));
            themeHelper.applyImageDrawable(imgSupportIcon, R.drawable.t1);
        }
        tvSupportCount.setTag(talkItem);
        themeHelper.applyTextColor(tvSupportCount, R.color.bj);
        themeHelper.applyImageDrawable(imgShare, R.drawable.s3);
        themeHelper.applyBackgroundColor(view, R.color.c5);
        return view;
    }

    /**
     * Caches the views of one reply row so recycled rows can be rebound without lookups.
     */
    class DiscussViewHolder {
        private NTESImageView2 avatar;
        private TextView name;
        private MyTextView content;
        private MyTextView time;
        private ImageView picture;
    }

    /**
     * One animator instance serves every header this adapter builds.
     */
    private final AskConcernHelper.SupportAnimator supportAnimator = new AskConcernHelper.SupportAnimator();
}
