/*
 * Binds a list of SubjectMessageBean.DataBean to list rows. Each row shows a round avatar,
 * emoji-aware content, the sender name, a date, and either a referenced picture or referenced
 * text. Rows are recycled through a ViewHolder kept in the view tag, and each bind sets the
 * visibility of both reference views so a reused row drops its old state. The adapter reads the
 * caller's list directly, so the caller must call notifyDataSetChanged after changing that list.
 * Colors and the content's left icon are applied through ThemeManager.
 */
package com.netease.nr.biz.ask.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class SubjectMessageAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips findViewById. One holder is created for
     * each inflated row.
     */
    protected static class ViewHolder {
        public RatioByWidthImageView avatar;
        public MyTextView content;
        public TextView senderName;
        public TextView time;
        public MyTextView refContent;
        public FitImageView refPic;
        public View divider;

    }

    private Context context;
    private List<SubjectMessageBean.DataBean> data;
    private LayoutInflater inflater;
    private ThemeManager themeHelper;
    private GlideRequestManager glideManager;

    public SubjectMessageAdapter(Context context, GlideRequestManager glideRequestManager, List<SubjectMessageBean.DataBean> data) {
        this.context = context;
        // The list is kept by reference, not copied, so the owner's later changes show after
        // notifyDataSetChanged.
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.themeHelper = ThemeManager.getInstance();
        this.glideManager = glideRequestManager;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SubjectMessageBean.DataBean getItemAt(int position) {
        // Returns null only when the list itself is null. A position outside the list makes
        // List.get throw.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root's layout_ attributes are not resolved against the
            // ListView.
            convertView = inflater.inflate(R.layout.k_, null);
            holder.avatar = (RatioByWidthImageView) convertView.findViewById(R.id.af7);
            // A width-to-height ratio of 1.0 plus circle rounding gives a round avatar sized by
            // its width.
            holder.avatar.setWHRatio(1.0F);
            holder.avatar.setRoundAsCircle(true);
            holder.content = (MyTextView) convertView.findViewById(R.id.dm);
            holder.senderName = (TextView) convertView.findViewById(R.id.tg);
            holder.time = (TextView) convertView.findViewById(R.id.pj);
            holder.refContent = (MyTextView) convertView.findViewById(R.id.af8);
            holder.refPic = (FitImageView) convertView.findViewById(R.id.af9);
            holder.divider = convertView.findViewById(R.id.ee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubjectMessageBean.DataBean dataBean = getItemAt(position);
        // A null item leaves a recycled row showing its previous content.
        if (dataBean != null) {
            holder.content.setTextWithEmoji(dataBean.getContent());
            holder.senderName.setText(dataBean.getSenderName());
            holder.time.setText(DateUtils2.formatTime(context, dataBean.getTime(), "yyyy-MM-dd"));
            String picUrl = dataBean.getRefPicUrl();
            String refContent = dataBean.getRefContent();
            // A non-empty picture URL wins: the picture shows and the reference text is hidden
            // even if it has text. Otherwise the text shows and the picture hides.
            if (!TextUtils.isEmpty(picUrl)) {
                holder.refPic.setVisibility(View.VISIBLE);
                holder.refPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                new GlideDownloadTask(glideManager, picUrl).into(holder.refPic);
                holder.refContent.setVisibility(View.GONE);
            } else {
                holder.refContent.setVisibility(View.VISIBLE);
                holder.refContent.setTextWithEmoji(refContent);
                holder.refPic.setVisibility(View.GONE);
            }

            String senderUrl = dataBean.getSenderHeadPicUrl();
            // Unlike the reference picture, there is no empty check here; senderUrl goes to
            // loadImage as it is.
            holder.avatar.loadImage(glideManager, senderUrl);

            int type = dataBean.getType();
            // Type 0 is mapped to 5, so 0 and 5 both clear the content's compound drawables and 4
            // adds the left icon. Any other type, such as 2, leaves whatever drawables the reused
            // row already had.
            type = type == 0 ? 5: type;

            if ( type == 5) {
                themeHelper.applyCompoundDrawables(holder.content, 0, 0, 0, 0);

            } else if (type == 4) {
                themeHelper.applyCompoundDrawables(holder.content, R.drawable.t2, 0, 0, 0);
            }
            // Colors are applied again on every bind, so recycled rows pick up the current theme.
            themeHelper.applyTextColor(holder.content, R.color.ta);
            themeHelper.applyTextColor(holder.refContent, R.color.td);
            themeHelper.applyTextColor(holder.time, R.color.te);
            themeHelper.applyTextColor(holder.senderName, R.color.tc);
            themeHelper.applyBackgroundColor(holder.divider, R.color.tb);

        }
        return convertView;
    }
}
