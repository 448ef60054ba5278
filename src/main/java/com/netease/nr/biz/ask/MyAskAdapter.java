/*
 * Binds a list of question-and-answer records to list rows for a BaseAdapter-driven list. getView
 * inflates layout dv only when no recycled row is offered. It caches that row's child views in an
 * AskViewHolder stored as the row's tag and applies ThemeManager colours and drawables at that
 * moment; later calls recover the tag and only rebind data. Each record's question fills the asker
 * avatar, name and content. Its answer, when present, fills the expert block, a yyyy-MM-dd date
 * and reply and support counts that are hidden unless positive.
 */
package com.netease.nr.biz.ask;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.TimeFormatException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.ask.bean.AskMyAskBean;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.util.common.DateUtils2;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class MyAskAdapter extends BaseAdapter {

    /**
     * Stored as given by the constructor, not copied; a null list counts as empty in getCount and
     * getItem.
     */
    private List<AskMyAskBean.DataBean> items;
    private GlideRequestManager imageLoader;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fetched once from ThemeManager.getInstance() and used only while a new row is being
     * inflated.
     */
    private ThemeManager skinManager;

    public MyAskAdapter(Context context, GlideRequestManager requestManager, List<AskMyAskBean.DataBean> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.skinManager = ThemeManager.getInstance();
        this.imageLoader = requestManager;
    }
    
    @Override
    public int getCount() {
        return items == null? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null; otherwise the list is indexed directly, so position
        // must lie within 0..size-1.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id follows the position rather than the record
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        AskViewHolder holder = null;

        // Only a freshly inflated row pays for the lookups and theming below; a recycled row
        // already carries its holder as its tag.
        if (convertView == null){
            holder = new AskViewHolder();
            convertView = inflater.inflate(R.layout.dv, null);
            // ===============问题===============
            holder.answerLayout= convertView.findViewById(R.id.gf);
            holder.userAvatar = (RatioByWidthImageView)convertView.findViewById(R.id.q8);
            // Both avatars get ratio 1 and circular rounding, so they are set up the same way.
            holder.userAvatar.setWHRatio(1);
            holder.userAvatar.setRoundAsCircle(true);
            holder.userName = (MyTextView)convertView.findViewById(R.id.q9);
            holder.questionContent = (CommentContentView)convertView.findViewById(R.id.q_);
            // ===============回答====================
            holder.expertAvatar = (RatioByWidthImageView)convertView.findViewById(R.id.pw);
            holder.expertAvatar.setWHRatio(1);
            holder.expertAvatar.setRoundAsCircle(true);
            holder.expertName = (MyTextView)convertView.findViewById(R.id.ot);
            holder.answerContent = (CommentContentView)convertView.findViewById(R.id.ph);
            holder.answerTime = (MyTextView)convertView.findViewById(R.id.pt);
            holder.replyCountView = (MyTextView)convertView.findViewById(R.id.qa);
            holder.supportCountView = (MyTextView)convertView.findViewById(R.id.qb);
            holder.expertLabel = (MyTextView) convertView.findViewById(R.id.ps);
            holder.titleView =(MyTextView)convertView.findViewById(R.id.q7);
            holder.questionDivider = convertView.findViewById(R.id.gb);
            holder.answerDivider = convertView.findViewById(R.id.gi);
            holder.bottomBar = (LinearLayout)convertView.findViewById(R.id.q6);
            holder.footerText = (TextView)convertView.findViewById(R.id.dv);

            // Theming runs here once per inflated row, so rebinding a recycled row does not repeat
            // these calls.
            skinManager.applyCardBackground((CardView)convertView.findViewById(R.id.pu), R.color.u);

            skinManager.applyTextColor(holder.userName, R.color.c7);
            skinManager.applyTextColor(holder.questionContent, R.color.bs);
            skinManager.applyTextColor(holder.expertName, R.color.c7);
            skinManager.applyTextColor(holder.answerContent, R.color.bh);
            skinManager.applyTextColor(holder.answerTime, R.color.c7);
            skinManager.applyTextColor(holder.replyCountView, R.color.c7);
            skinManager.applyTextColor(holder.supportCountView, R.color.c7);
            skinManager.applyTextColor(holder.expertLabel, R.color.c7);
            skinManager.applyTextColor(holder.titleView, R.color.c7);
            skinManager.applyBackgroundColor(holder.bottomBar, R.color.c5);
            skinManager.applyBackground(holder.questionDivider, R.drawable.s3);
            skinManager.applyBackground(holder.answerDivider, R.drawable.s3);
            skinManager.applyImageDrawable((ImageView)convertView.findViewById(R.id.t7), R.drawable.s2);
            skinManager.applyBackground(holder.expertAvatar, R.drawable.cc);
            skinManager.applyTextColor(holder.footerText, R.color.c6);
            // The frame's foreground drawable is applied only when SystemUtils reports Lollipop or
            // later; earlier versions get no foreground here.
            if (SystemUtils.isLollipopOrLater()) {
                skinManager.applyForeground((FrameLayout) convertView.findViewById(R.id.q5), R.drawable.k6);
            }
            
            // Storing the holder as the tag is what lets the else branch recover it when the row
            // is reused.
            convertView.setTag(holder);
        }else{
            holder = (AskViewHolder)convertView.getTag();
        }

        AskMyAskBean.DataBean item = items.get(position);

        if (item != null){

            AskMyAskBean.DataBean.MyQuestionBean question = item.getQuestion();
            AskMyAskBean.DataBean.MyAskAnswerbean answer = item.getAnswer();

            // Question fields are written only when a question exists; content goes through
            // setTextWithEmoji rather than setText.
            if (question != null){
                holder.questionContent.setTextWithEmoji(question.getContent());
                holder.userName.setText(question.getUserName());
                holder.userAvatar.loadImage(imageLoader, question.getUserHeadPicUrl());
            }

            // The answer block and its divider are shown or hidden together, so a recycled row
            // that held an answer collapses when the next record has none.
            if (answer != null){
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.answerDivider.setVisibility(View.VISIBLE);
                holder.expertAvatar.loadImage(imageLoader, answer.getSpecialistHeadPicUrl());
                holder.expertName.setText(answer.getSpecialistName());
                holder.answerContent.setTextWithEmoji(answer.getContent());

                try{
                    // A zero creation time skips formatting, and a TimeFormatException from
                    // DateUtils2 is swallowed so binding the rest of the row still completes.
                    if (answer.getcTime() != 0){
                        holder.answerTime.setText(DateUtils2.formatTime(context, answer.getcTime(), "yyyy-MM-dd"));
                    }
                }catch (TimeFormatException tfe){ }

                int replyCount = answer.getReplyCount();
                int supportCount = answer.getSupportCount();
                // Each count is shown only when positive, with the integer inserted into its own
                // string resource; zero or negative hides the view with GONE so it takes no space.
                if (replyCount > 0){
                    holder.replyCountView.setVisibility(View.VISIBLE);
                    holder.replyCountView.setText(String.format(context.getString(R.string.l4), replyCount));
                }else{
                    holder.replyCountView.setVisibility(View.GONE);
                }

                if (supportCount > 0){
                    holder.supportCountView.setVisibility(View.VISIBLE);
                    holder.supportCountView.setText(String.format(context.getString(R.string.l5), supportCount));
                }else{
                    holder.supportCountView.setVisibility(View.GONE);
                }

            }else{
                holder.answerLayout.setVisibility(View.GONE);
                holder.answerDivider.setVisibility(View.GONE);
            }

            // The name and title are joined with a vertical bar, e.g. name "A" and title "B" give
            // "A | B"; with no question the title is cleared to an empty string.
            holder.titleView.setText(question==null? "" : question.getName() + " | " + question.getTitle());
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView looks them up once per inflated row; expertLabel,
     * questionDivider, bottomBar and footerText are only themed and never given data.
     */
    private static class AskViewHolder {
        public View answerLayout;
        public MyTextView titleView;
        public RatioByWidthImageView userAvatar;
        public MyTextView userName;
        public CommentContentView questionContent;
        public RatioByWidthImageView expertAvatar;
        public MyTextView expertName;
        public CommentContentView answerContent;
        public MyTextView answerTime;
        public MyTextView replyCountView;
        public MyTextView supportCountView;
        public MyTextView expertLabel;
        public View questionDivider;
        public View answerDivider;
        public LinearLayout bottomBar;
        public TextView footerText;

    }
}
