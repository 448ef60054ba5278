/*
 * Adapts a list of talk posts to themed card rows. Each row shows a subject title, emoji-aware
 * content, a line of date plus discussion and support counts, an audit status label, and either
 * one sized picture or a picture grid. getView uses the holder pattern: it inflates and themes
 * layout ka only when no recycled row is given, then rebinds every field from the record at that
 * position. The adapter is also the click listener for each row's two links. getView puts the
 * subject or talk id into the link's tag, and onClick reads it back by view id to open the subject
 * detail or a single-talk fragment.
 */
package com.netease.nr.biz.ask;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.biz.ask.subject.MyPicGridView;
import com.netease.nr.biz.ask.subject.PicGridAdapter;
import com.netease.nr.biz.ask.subject.SubjectDetailSingleFragment;
import com.netease.nr.biz.ask.subject.SubjectHelper;
import com.netease.nr.biz.ask.subject.bean.SubjectMyTalkBean;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SubjectTalkAdapter extends BaseAdapter implements View.OnClickListener {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Kept by reference from the constructor; a null list makes getCount return zero.
     */
    private final List<SubjectMyTalkBean.DataBean> talks;
    private final GlideRequestManager imageLoader;
    private final ThemeManager skinManager;

    public SubjectTalkAdapter(Context context, GlideRequestManager requestManager, List<SubjectMyTalkBean.DataBean> talks){
        this.context = context;
        this.talks = talks;
        this.imageLoader = requestManager;
        this.inflater = LayoutInflater.from(context);
        this.skinManager = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        return talks != null? talks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId expose nothing about the records; rows are reached only through
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        TalkViewHolder holder = null;

        // Lookups and theming happen once per inflated row; a recycled row brings its holder back
        // through its tag.
        if (convertView == null){
            holder = new TalkViewHolder();
            convertView = inflater.inflate(R.layout.ka, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.tg);
            holder.contentView = (CommentContentView)convertView.findViewById(R.id.dm);
            holder.infoView = (TextView)convertView.findViewById(R.id.af_);
            holder.topDivider = convertView.findViewById(R.id.adk);
            holder.bottomDivider = convertView.findViewById(R.id.adt);
            holder.singlePic = (NTESImageView2)convertView.findViewById(R.id.aes);
            holder.picGrid = (MyPicGridView)convertView.findViewById(R.id.u3);
            holder.statusView = (TextView)convertView.findViewById(R.id.afa);
            holder.subjectLink = convertView.findViewById(R.id.dn);
            holder.talkLink = convertView.findViewById(R.id.jd);

            skinManager.applyCardBackground((CardView)convertView.findViewById(R.id.pu), R.color.u);
            skinManager.applyTextColor(holder.titleView, R.color.il);
            skinManager.applyTextColor(holder.statusView, R.color.t8);
            skinManager.applyTextColor(holder.contentView, R.color.ij);
            skinManager.applyTextColor(holder.infoView, R.color.ik);
            skinManager.applyBackground(holder.topDivider, R.drawable.s3);
            skinManager.applyBackground(holder.bottomDivider, R.drawable.s3);
            convertView.setTag(holder);
        }else{
            holder = (TalkViewHolder)convertView.getTag();
        }

        SubjectMyTalkBean.DataBean item = talks.get(position);
        // A null record makes getView return null instead of a row view.
        if (item == null){
            return null;
        }

        // content
        String content = item.getContent();

        // Null or empty content hides the content view with GONE instead of leaving an empty line.
        if (!TextUtils.isEmpty(content)){
            holder.contentView.setTextWithEmoji(content);
            holder.contentView.setVisibility(View.VISIBLE);
        }else{
            holder.contentView.setVisibility(View.GONE);
        }

        // time
        long cTime = item.getCTime();
        // The date is formatted as yyyy-MM-dd for every record, zero timestamps included.
        String time = DateUtils2.formatTime(context, cTime, "yyyy-MM-dd");

        int discussCount = item.getDiscussCount();
        int supportCount = item.getSupportCount();
        int auditState = item.getAuditState();

        // The date and the two counts are appended directly, each count inserted into its own
        // string resource, so any separators must come from those resources.
        StringBuilder infoBuilder = new StringBuilder(time)
                .append(String.format(context.getString(R.string.l4), discussCount))
                .append(String.format(context.getString(R.string.l5), supportCount));

        holder.infoView.setText(infoBuilder);

        // status
        if (auditState == 2){
            // Only audit state 2 shows the status label; every other value hides it.
            holder.statusView.setVisibility(View.VISIBLE);
        }else{
            holder.statusView.setVisibility(View.GONE);
        }

        // title
        holder.titleView.setText(String.format(context.getString(R.string.yx),
                item.getSubjectName()));

        // pic
        final List<String> picUrls = item.getPicurl();
        // Three cases: exactly one URL uses the sized single image, two or more use the grid, and
        // a null or empty list hides both.
        if (picUrls != null && !picUrls.isEmpty()){
            if (picUrls.size() == 1){
                int width = 0;
                int height = 0;
                // Without ext, width and height stay 0, which leads to the square branch below.
                SubjectMyTalkBean.DataBean.ExtBean ext = item.getExt();
                if (ext != null){
                    height = ext.getPicHeight();
                    width = ext.getPicWidth();
                }

                // max, in pixels, becomes the longer side, and the shorter side is scaled by the
                // width/height ratio.
                int max = context.getResources().getDimensionPixelSize(R.dimen.jf);
                ViewGroup.LayoutParams lp = holder.singlePic.getLayoutParams();

                // Example: 800x400 gives ratio 2, so width = max and height = max/2; 300x600 gives
                // ratio 0.5, so height = max and width = max*0.5 truncated to int; a ratio of
                // exactly 1 or a zero height ends up max by max.
                if (height > 0){
                    float ratio = (float)width / (float)height;
                    if (ratio > 1){
                        lp.width = max;
                        lp.height = (int)(max / ratio);
                    }else{
                        lp.height = max;
                        lp.width = (int)(max * ratio);
                    }

                }else{
                    lp.height = max;
                    lp.width = max;
                }

                // The size is applied before the URL check, so it is set even when the image then
                // ends up hidden.
                holder.singlePic.setLayoutParams(lp);

                String url = picUrls.get(0);
                if (!TextUtils.isEmpty(url)){
                    holder.singlePic.setVisibility(View.VISIBLE);
                    holder.singlePic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.singlePic.loadImage(imageLoader, url);
                    // A new listener is attached on each bind and captures this row's final
                    // picUrls, passing 0 and that list to SubjectHelper.showPicSet.
                    holder.singlePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubjectHelper.showPicSet(context, 0, picUrls);
                        }
                    });
                }else{
                    holder.singlePic.setVisibility(View.GONE);
                }
                
                holder.picGrid.setVisibility(View.GONE);
            }else{
                // A new PicGridAdapter is built on every bind, so a recycled grid shows only the
                // current row's pictures.
                PicGridAdapter picAdapter = new PicGridAdapter(context, imageLoader, picUrls);
                holder.picGrid.setAdapter(picAdapter);
                holder.singlePic.setVisibility(View.GONE);
                holder.picGrid.setVisibility(View.VISIBLE);
            }

        }else{
            holder.picGrid.setVisibility(View.GONE);
            holder.singlePic.setVisibility(View.GONE);
        }

        // Both links route to this adapter's onClick; their tags are reset on every bind so a
        // recycled row carries the current record's ids.
        holder.subjectLink.setOnClickListener(this);
        holder.subjectLink.setTag(item.getSubjectId());
        holder.talkLink.setOnClickListener(this);
        holder.talkLink.setTag(item.getTalkId());
        
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // The clicked view's id picks the action and its tag supplies the id; tags are cast to
        // String, and a null or empty id does nothing.
        switch (v.getId()){
            case R.id.dn:
                String subjectId = (String) v.getTag();
                if (!TextUtils.isEmpty(subjectId)) {
                    NewsRouter.openSubjectDetail(context, subjectId);
                }
                break;

            case R.id.jd:
                String talkId = (String) v.getTag();
                if (!TextUtils.isEmpty(talkId)){
                    // The talk id reaches SubjectDetailSingleFragment under the key args_talkId,
                    // inside an intent built by FragmentIntentFactory and started from the
                    // adapter's context.
                    Bundle args = new Bundle();
                    args.putString("args_talkId", talkId);
                    context.startActivity(
                            FragmentIntentFactory.createIntent(context,
                                    SubjectDetailSingleFragment.class.getName(),
                                    "SubjectDetailSingleFragment", args));
                }
                break;
        }
    }

    /**
     * Caches a row's child views; its private fields stay reachable from getView because the
     * holder is nested in the adapter.
     */
    static class TalkViewHolder {
        
        public TextView statusView;
        private TextView infoView;
        public TextView titleView;
        public CommentContentView contentView;
        public View topDivider;
        public View bottomDivider;
        private NTESImageView2 singlePic;
        private MyPicGridView picGrid;
        public View subjectLink;
        public View talkLink;
    }
}
