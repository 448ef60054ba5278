/*
 * Binds one news list item onto its views. Each public method takes a view, an item of any type
 * and an ItemDataProvider that reads fields from the item, then sets text, visibility, images and
 * themed colors. Colors and drawables go through the ThemeManager singleton so they follow the
 * active theme. bindTitle hands video items to bindHighlight, and bindCount and bindTextLabel both
 * render through bindLabel. bindTags and bindPublishInfo test the same recommendation, S-marked,
 * special and comment conditions, so an item that gets one of those single tags shows no publish
 * info.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.newsreader.newarch.view.ThreePicsView;
import com.netease.newsreader.newarch.util.TagModel.TagItem;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.collect.CollectCardManager;
import com.netease.nr.biz.live.LiveStatusUtils;
import com.netease.util.common.DateUtils2;
import com.netease.util.number.NumberUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新闻列表各类型列表项的视图绑定
 */
public class NewsItemViewBinder {

    /**
     * Sets the title only when the provider returns a non-empty one, so an empty title leaves the
     * view's earlier text in place. The color is picked in order: a selected item gets a6.
     * Otherwise a special or videospecial skip type with a non-empty special tip gets an.
     * Otherwise a highlighted item gets a4 and any other item gets an.
     */
    public static <T> void bindTitle(TextView titleTextView, T data, ItemDataProvider<T> dataProvider) {
        if (titleTextView == null || data == null) {
            return;
        }

        String title = dataProvider == null ? null : dataProvider.getTitle(data);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        boolean isChecked = dataProvider != null && dataProvider.isSelected(data);

        int color;
        if (isChecked) {
            color = R.color.a6;
        } else {
            String specialType = dataProvider == null ? null : dataProvider.getSkipType(data);
            String specialColor = dataProvider == null ? null : dataProvider.getSpecialTip(data);
            // Both parts are required. A special skip type with an empty tip falls through to the
            // highlight check like a regular item.
            boolean isComplete = isSpecialType(specialType) && !TextUtils.isEmpty(specialColor);
            if (!isComplete) {
                boolean isHighlight = dataProvider != null && dataProvider.isHighlighted(data);
                color = isHighlight ? R.color.a4 : R.color.an;
            } else {
                color = R.color.an;
            }
        }

        ThemeManager.getInstance().applyTextColor(titleTextView, color);

        // Runs after the text color is applied. The spans that bindHighlight adds color only the
        // marked ranges, and the rest of the title keeps the color chosen above.
        boolean needHighlight = dataProvider != null && dataProvider.isVideo(data);
        if (needHighlight) {
            bindHighlight(titleTextView, data, dataProvider);
        }
    }

    /**
     * 高亮标题里面用标记包起来的关键字
     */
    public static <T> void bindHighlight(TextView titleTextView, T data, ItemDataProvider<T> dataProvider) {
        if (titleTextView == null || data == null) {
            return;
        }

        // Returns before touching the view when there is no title, so text set by an earlier bind
        // stays as it was.
        String title = dataProvider == null ? null : dataProvider.getTitle(data);
        if (TextUtils.isEmpty(title)) {
            return;
        }

        titleTextView.setText(title);

        // Without a provider the markers default to <em> and </em>. The markers are joined into a
        // regular expression unchanged. The lazy (.*?) group makes each match stop at the nearest
        // end marker.
        String startTag = dataProvider == null ? "<em>" : dataProvider.getHighlightStartTag(data);
        String endTag = dataProvider == null ? "</em>" : dataProvider.getHighlightEndTag(data);

        Pattern entityPattern = Pattern.compile(startTag + "(.*?)" + endTag);

        Matcher entityMatcher = entityPattern.matcher(title);
        ArrayList<int[]> ranges = new ArrayList<>();

        int startTagLen = startTag.length();
        int endTagLen = endTag.length();
        int tagLen = startTagLen + endTagLen;

        // Match positions refer to the marked-up title, but the spans go on the stripped title.
        // Each earlier match removed tagLen characters, so offset counts the matches so far and
        // shifts later ranges left. For example, with <em> (4) and </em> (5), in
        // "a<em>b</em>c<em>de</em>" the first match spans 1..11 and maps to 1..2 ("b"). The second
        // spans 12..23 and maps to 3..5 ("de") in "abcde".
        int offset = 0;
        while (entityMatcher.find()) {
            int start = entityMatcher.start() - tagLen * offset;
            int end = entityMatcher.end() - startTagLen - endTagLen - tagLen * offset;
            ranges.add(new int[]{start, end});
            offset++;
        }

        // Markers are stripped only after every range is collected, because the matcher reads the
        // original string. replaceAll also treats each marker as a pattern.
        title = title.replaceAll(startTag, "");
        title = title.replaceAll(endTag, "");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(title);

        // Falls back to color qv without a provider. The resource is mapped through the current
        // theme before it is resolved to a color value.
        int type = dataProvider == null ? R.color.qv : dataProvider.getHighlightColorRes(data);

        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(titleTextView.getContext(), ThemeManager.getInstance().getThemedColorId(titleTextView.getContext(), type)));

        for (int[] range : ranges) {
            spannableStringBuilder.setSpan(span, range[0], range[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleTextView.setText(spannableStringBuilder);
    }

    public static <T> void bindImage(GlideRequestManager glideRequestManager, NTESImageView2 imageView, T data, ItemDataProvider<T> dataProvider) {
        if (imageView == null || data == null) {
            return;
        }

        // The item is shown when it is selected or has a non-empty URL, so a selected item with no
        // URL still becomes visible and loadImage receives that null or empty URL. Otherwise the
        // view is hidden and its drawable cleared, so it keeps no previously loaded picture.
        boolean isLeftImg = dataProvider != null && dataProvider.isSelected(data);
        String url = dataProvider == null ? null : dataProvider.getImageUrl(data);

        if (isLeftImg || !TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(glideRequestManager, url);
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Shared label renderer. Null or empty text hides the whole container. Otherwise it fills the
     * h0 text view, applies the b_ background, sets the gz icon to resId and colors the text a_.
     */
    public static void bindLabel(View container, String text, int resId) {
        if (container == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            TextView label = (TextView) container.findViewById(R.id.h0);
            if (label != null) {
                label.setText(text);
            }

            ThemeManager.getInstance().applyBackground(container, R.drawable.b_);

            ImageView typeImg = (ImageView) container.findViewById(R.id.gz);
            ThemeManager.getInstance().applyImageDrawable(typeImg, resId);
            ThemeManager.getInstance().applyTextColor(label, R.color.a_);
        }
    }

    /**
     * Passes the provider's image count into bindLabel with the za icon. A count of 3 becomes "3",
     * while 0 or below, including the 0 used without a provider, becomes "" and hides the label.
     */
    public static <T> void bindCount(View container, T data, ItemDataProvider<T> dataProvider) {
        if (container == null || data == null) {
            return;
        }

        int weight = dataProvider == null ? 0 : dataProvider.getImageCount(data);

        bindLabel(container, weight <= 0 ? "" : weight + "", R.drawable.za);
    }

    /**
     * Shows the provider's duration text with the zd icon. Null or empty text hides the container
     * through bindLabel.
     */
    public static <T> void bindTextLabel(View container, T data, ItemDataProvider<T> dataProvider) {
        if (container == null || data == null) {
            return;
        }

        String text = dataProvider == null ? null : dataProvider.getDurationText(data);
        bindLabel(container, text, R.drawable.zd);
    }

    public static <T> void bindVideoIcon(ImageView imageView, T data, ItemDataProvider<T> dataProvider, boolean isLeftImg) {
        if (imageView == null || data == null) {
            return;
        }

        // A "video" topic or any non-null video info shows the icon. The drawable depends only on
        // the left-image layout.
        boolean isVideo = "video".equals(dataProvider == null ? null : dataProvider.getSkipType(data));

        if (!isVideo) {
            isVideo = (dataProvider == null ? null : dataProvider.getVideoInfo(data)) != null;
        }

        // Visibility and drawable are set on every call, so a view that showed a video icon is
        // hidden again for a non-video item.
        imageView.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        int resId = isLeftImg ? R.drawable.a6g : R.drawable.a6i;
        ThemeManager.getInstance().applyImageDrawable(imageView, resId);
    }

    public static <T> void bindSource(TextView textView, T data, ItemDataProvider<T> dataProvider) {
        if (textView == null || data == null) {
            return;
        }

        // The text is always overwritten, so a null source clears the view. The color is a4.
        String source = dataProvider == null ? null : dataProvider.getSource(data);
        textView.setText(source);
        ThemeManager.getInstance().applyTextColor(textView, R.color.a4);
    }

    public static <T> void bindTypeIcon(ImageView imageView, T data, ItemDataProvider<T> dataProvider) {
        if (imageView == null || data == null) {
            return;
        }

        // Only rec types 0, 2, 4 and 5 have an icon. Any other value hides the view, including the
        // -1 used when there is no provider. The view is made visible first so that a known type
        // shows even after an earlier call hid it.
        int type = dataProvider == null ? -1 : dataProvider.getRecType(data);

        imageView.setVisibility(View.VISIBLE);

        switch (type) {
            case 0:
                ThemeManager.getInstance().applyImageDrawable(imageView, R.drawable.a2x);
                break;
            case 2:
                ThemeManager.getInstance().applyImageDrawable(imageView, R.drawable.a2z);
                break;
            case 4:
                ThemeManager.getInstance().applyImageDrawable(imageView, R.drawable.a31);
                break;
            case 5:
                ThemeManager.getInstance().applyImageDrawable(imageView, R.drawable.a2y);
                break;
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    public static <T> void bindSubtitle(TextView textView, T data, ItemDataProvider<T> dataProvider) {
        if (textView == null || data == null) {
            return;
        }

        // The text is always overwritten, so a null subtitle clears the view. The color is uq.
        String rank = dataProvider == null ? null : dataProvider.getSubtitle(data);

        textView.setText(rank);
        ThemeManager.getInstance().applyTextColor(textView, R.color.uq);
    }

    public static <T> void bindTime(TextView textView, T data, ItemDataProvider<T> dataProvider) {
        if (textView == null || data == null) {
            return;
        }

        String time = dataProvider == null ? null : dataProvider.getModifyTime(data);
        // getPublishTime is used only when the modify time is empty.
        if (TextUtils.isEmpty(time)) {
            time = dataProvider == null ? null : dataProvider.getPublishTime(data);
        }

        // Formatting happens after the fallback, so DateUtils2.formatTime receives whichever time
        // was chosen. That value is null when there is no provider.
        time = DateUtils2.formatTime(time);

        textView.setText(time);
        ThemeManager.getInstance().applyTextColor(textView, R.color.a4);
    }

    public static <T> void bindReporter(TextView textView, T data, ItemDataProvider<T> dataProvider) {
        if (textView == null || data == null) {
            return;
        }

        // Shows the provider's getUrl value as the reporter text, colored a4. A null value clears
        // the view.
        String reportStr = dataProvider == null ? null : dataProvider.getUrl(data);
        textView.setText(reportStr);
        ThemeManager.getInstance().applyTextColor(textView, R.color.a4);
    }

    /**
     * 绑定标签
     */
    public static <T> void bindTags(TagsView tagGroup, T data, ItemDataProvider<T> dataProvider) {
        if (tagGroup == null || data == null) {
            return;
        }

        // Strings and display metrics come from the application context, not from the view's
        // context.
        Context global = BaseApplication.getAppContext();
        boolean isChecked = dataProvider != null && dataProvider.isSelected(data);
        float density = global.getResources().getDisplayMetrics().density;

        // getItemCount gives the base text size in pixels when it is positive. Otherwise the
        // dimension dx is used.
        int textSize = dataProvider == null ? 0 : dataProvider.getItemCount();
        if (textSize <= 0) {
            textSize = global.getResources().getDimensionPixelSize(R.dimen.dx);
        }

        // tag, drawableResource and hasNoTag describe a single leading tag. isReset stops later
        // stages once one matches, and tagList collects the split tags. Stages run in priority
        // order: 推荐 subtitle, S interest, special item, comment topic, split tag words, then the
        // getTagName fallback.
        String tag = "";

        int drawableResource = 0;

        boolean isReset = false;
        boolean hasNoTag = false;

        List<TagItem> tagList = new ArrayList<>();

        String topic = dataProvider == null ? null : dataProvider.getSkipType(data);
        String bid = dataProvider == null ? null : dataProvider.getSubtitle(data);

        // A 推荐 subtitle wins over every other tag. Its background is xl when selected and color ju
        // otherwise.
        if ("推荐".equals(bid)) {
            tag = bid;
            drawableResource = isChecked ? R.drawable.xl : R.color.ju;
            isReset = true;
            hasNoTag = true;
        }

        if (!isReset) {
            String from = dataProvider == null ? null : dataProvider.getInterest(data);
            if ("S".equals(from)) {
                tag = global.getString(R.string.ng);
                drawableResource = R.drawable.ey;
                isReset = true;
                hasNoTag = true;
            }
        }

        if (!isReset) {
            String special = dataProvider == null ? null : dataProvider.getSpecialTip(data);
            // The "special" attachment check guards against a null provider, like the calls
            // around it.
            if ((isSpecialType(topic) && !TextUtils.isEmpty(special)) || "special".equals(dataProvider == null ? null : dataProvider.getTagText(data))) {
                tag = global.getString(R.string.nd);
                drawableResource = isChecked ? R.drawable.xl : R.drawable.y6;
                isReset = true;
                hasNoTag = true;
            }
        }

        // Read once and reused three ways: as the comment label text, as the word list to split
        // and as the first argument of isVideoLive.
        String tagName = dataProvider == null ? null : dataProvider.getTagText(data);

        if (!isReset) {
            // A comment topic uses the provider's tag text as its label when present, and string
            // mc otherwise.
            if ("comment".equals(topic)) {
                tag = !TextUtils.isEmpty(tagName) ? tagName : global.getString(R.string.mc);
                drawableResource = R.drawable.xc;
                isReset = true;
                hasNoTag = true;
            }
        }

        if (!isReset) {
            // Pinned state drops the video tag. Combined with a positive image count, it also
            // drops the photoset tag.
            boolean isPinned = dataProvider != null && dataProvider.isPinned(data);

            //具体标签拆分出来
            String[] tags = NewsListHelper.splitWords(tagName);

            // Each word is classified on its own and may add one TagItem, so an item can show
            // several tags. The first matching branch wins for that word. Icon-only branches empty
            // the text and put the icon in drawableColorResource, while text tags set
            // drawableResource as their background.
            if (tags != null && tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    boolean addToTagList = false;

                    // Reset for each word so a background or icon from the previous word does not
                    // carry over.
                    drawableResource = 0;
                    int textColorResource = R.color.ad;
                    int drawableColorResource = 0;
                    tag = tags[i];

                    // A local tag is split on the first colon only, so "本地:A:B" gives "本地" and
                    // "A:B" before pickLastWord chooses from them. An empty result drops the word.
                    if (!TextUtils.isEmpty(tag) && tag.contains("本地")) {
                        tag = NewsListHelper.pickLastWord(tag.split(":", 2));
                        if (!TextUtils.isEmpty(tag)) {
                            textColorResource = R.color.ai;
                            drawableResource = R.drawable.y3;
                            addToTagList = true;
                        }
                    } else if ("语音".equals(tag)) {
                        drawableColorResource = isChecked ? R.drawable.xj : R.drawable.xv;
                        //隐藏tag，直接显示图标
                        tag = "";
                        addToTagList = true;
                    } else if ("video".equals(topic) || "video".equals(tag) || "视频".equals(tag)) {
                        //置顶或直播类视频不显示标签
                        addToTagList = isPinned || isVideoLive(tagName, tag, topic) ? false : true;
                        tag = "";
                        drawableColorResource = isChecked ? R.drawable.xm : R.drawable.y8;
                    } else if ("画报".equals(tag)) {
                        drawableColorResource = isChecked ? R.drawable.o9 : R.drawable.ob;
                        tag = "";
                        addToTagList = true;
                    } else if ("qa".equals(topic)) {
                        tag = TextUtils.isEmpty(tag) ? global.getString(R.string.mb) : tag;
                        drawableResource = R.drawable.xy;
                        addToTagList = true;
                    } else if (TextUtils.equals("subject", topic)) {
                        tag = TextUtils.isEmpty(tag) ? global.getString(R.string.ma) : tag;
                        drawableResource = R.drawable.y6;
                        addToTagList = true;
                    } else if ("热门".equals(tag)) {
                        drawableResource = R.drawable.y6;
                        addToTagList = true;
                    } else if ("广告".equals(tag) || "直播广告".equals(tag)) {
                        drawableResource = isChecked ? R.drawable.xl : R.drawable.y7;
                        addToTagList = true;
                    } else if ("独家".equals(tag)) {
                        drawableResource = R.drawable.xx;
                        addToTagList = true;
                    } else if ("直播预告".equals(tag)) {
                        tag = global.getString(R.string.mh);
                        drawableResource = R.drawable.y1;
                        addToTagList = true;
                    } else if ("直播回顾".equals(tag)) {
                        tag = global.getString(R.string.mi);
                        drawableResource = R.drawable.y2;
                        addToTagList = true;
                    } else if ("正在直播".equals(tag) || "LIVE".equalsIgnoreCase(tag) || "live".equals(topic)) {
                        tag = global.getString(R.string.mg);
                        drawableResource = R.drawable.y0;
                        addToTagList = true;
                    } else if ("photoset".equals(tag) || "photoset".equals(topic)) {
                        int weight = dataProvider == null ? 0 : dataProvider.getImageCount(data);
                        // A pinned photoset with a positive image count drops the tag. Otherwise
                        // only the icon is shown.
                        addToTagList = !(isPinned && weight > 0);
                        tag = "";
                        drawableColorResource = isChecked ? R.drawable.xk : R.drawable.y5;
                    } else if (!TextUtils.isEmpty(tag)) {
                        drawableResource = R.drawable.xy;
                        addToTagList = true;
                    }

                    // The background is getLayoutId's result when positive, otherwise
                    // drawableResource itself. Icon-only tags get their icon on the right instead.
                    // Text color likewise prefers a positive getPosition result over the branch
                    // default.
                    if (addToTagList) {
                        TagItem tagItem = new TagItem();
                        tagItem.setText(tag);
                        if (drawableResource != 0) {
                            int bgResource = dataProvider == null ? 0 : dataProvider.getLayoutId(drawableResource, data);
                            bgResource = bgResource <= 0 ? drawableResource : bgResource;
                            tagItem.setBackgroundResource(bgResource);
                        } else {
                            tagItem.setCompoundDrawables(0, 0, drawableColorResource, 0);
                        }

                        int textColor = dataProvider == null ? 0 : dataProvider.getPosition(drawableResource, data);

                        //未设置时用默认颜色
                        textColor = textColor <= 0 ? textColorResource : textColor;
                        tagItem.setTextColor(textColor);

                        // Split tags use 80% of the base size. density is truncated to int before
                        // multiplying. On a 2.75 density screen with textSize 40 this gives size
                        // 32, horizontal padding 4, vertical padding 2 and margin 10.
                        int tagTextSize = (int) (textSize * 0.8F);
                        tagItem.setTextSize(tagTextSize);
                        tagItem.setPadding((int) density * 2, (int) density, (int) density * 2, (int) density);
                        tagItem.setMargins((int) density * 5, 0);

                        // Local, upcoming, live and replay backgrounds get extra styling. Local
                        // adds the y4 icon on the left. The three live kinds force text color j9
                        // over getPosition and widen the padding. Their right icon comes from
                        // drawableColorResource, which those branches leave at 0.
                        if (drawableResource == R.drawable.y3) {
                            tagItem.setCompoundDrawables(R.drawable.y4, 0, 0, 0);
                            tagItem.setDrawablePadding((int) density * 2);
                        } else if (drawableResource == R.drawable.y1) {
                            tagItem.setTextColor(R.color.j9);
                            tagItem.setCompoundDrawables(0, 0, drawableColorResource, 0);
                            tagItem.setDrawablePadding((int) density * 2);
                            tagItem.setPadding((int) density * 3, (int) density, (int) density * 3, (int) density);
                        } else if (drawableResource == R.drawable.y0) {
                            tagItem.setTextColor(R.color.j9);
                            tagItem.setCompoundDrawables(0, 0, drawableColorResource, 0);
                            tagItem.setDrawablePadding((int) density * 2);
                            tagItem.setPadding((int) density * 3, (int) density, (int) density * 3, (int) density);
                        } else if (drawableResource == R.drawable.y2) {
                            tagItem.setTextColor(R.color.j9);
                            tagItem.setCompoundDrawables(0, 0, drawableColorResource, 0);
                            tagItem.setDrawablePadding((int) density * 2);
                            tagItem.setPadding((int) density * 3, (int) density, (int) density * 3, (int) density);
                        }
                        tagList.add(tagItem);
                        // Any added word marks the tags as resolved, so the getTagName fallback is
                        // skipped. If every word is rejected, the fallback still runs.
                        isReset = true;
                    }
                }
            }
        }

        if (!isReset) {
            // Fallback when nothing else matched: a non-empty getTagName shows the fixed string
            // ld, not the name itself.
            String extra = dataProvider == null ? null : dataProvider.getTagName(data);
            if (!TextUtils.isEmpty(extra)) {
                drawableResource = R.drawable.xy;
                tag = global.getString(R.string.ld);
                hasNoTag = true;
            }
        }

        //单标签
        TagItem tagItem = new TagItem();
        // The single tag keeps the full text size unless it has a background, which shrinks it to
        // 80%. Its default color is aa. Whenever hasNoTag is set, tagList is empty here, because
        // the split stage is the only one that fills it and it runs only when no single tag
        // matched.
        tagItem.setTextSize(textSize);
        if (hasNoTag) {
            tagItem.setText(tag);
            if (drawableResource != 0) {
                int resId = dataProvider == null ? 0 : dataProvider.getLayoutId(drawableResource, data);
                resId = resId <= 0 ? drawableResource : resId;
                tagItem.setBackgroundResource(resId);

                int tagTextSize = (int) (textSize * 0.8F);
                tagItem.setTextSize(tagTextSize);
            }
            int textColor = dataProvider == null ? 0 : dataProvider.getPosition(drawableResource, data);
            textColor = textColor <= 0 ? R.color.aa : textColor;
            tagItem.setTextColor(textColor);

            tagItem.setPadding((int) density * 2, (int) density, (int) density * 2, (int) density);

            tagList.add(0, tagItem);
        }

        // With no tags the group is hidden. Otherwise the list is handed to the group.
        if (tagList.size() <= 0) {
            tagGroup.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            tagGroup.setTagList(tagList);
        }
    }

    /**
     * True only when the first two arguments are non-empty, the first contains 视频 or the third is
     * video, and either the third is live or the second is 正在直播, 直播预告 or 直播回顾. For example,
     * isVideoLive("视频", "视频", "live") is true, so bindTags drops that video word on a live topic.
     */
    private static boolean isVideoLive(String topic, String status, String tag) {
        return !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(status) &&
                (topic.contains("视频") || "video".equals(tag)) && ("live".equals(tag) || "正在直播".equals(status) || "直播预告".equals(status) || "直播回顾".equals(status));
    }

    public static <T> void bindPublishInfo(TextView textView, T data, ItemDataProvider<T> dataProvider) {
        if (textView == null || data == null) {
            return;
        }

        // Starts hidden so every early return, including the selected case, leaves the view gone.
        textView.setVisibility(View.GONE);

        boolean isChecked = dataProvider != null && dataProvider.isSelected(data);
        if (isChecked) {
            return;
        }

        String rank = dataProvider == null ? null : dataProvider.getSubtitle(data);
        String from = dataProvider == null ? null : dataProvider.getInterest(data);
        String special = dataProvider == null ? null : dataProvider.getSpecialTip(data);
        String tag = dataProvider == null ? null : dataProvider.getSkipType(data);
        // Without a provider, attachment is the empty string rather than null. Either way it does
        // not equal special.
        String attachment = dataProvider == null ? "" : dataProvider.getTagText(data);
        //包含推荐tag、S标记、专题或评论的都不需要显示时间
        if ("推荐".equals(rank) || "S".equals(from) || (isSpecialType(tag) && !TextUtils.isEmpty(special)) || "special".equals(attachment) || "comment".equals(tag)) {
            return;
        }

        textView.setVisibility(View.VISIBLE);
        Context context = BaseApplication.getAppContext();

        // && binds tighter than ||, so the user count check applies only to 直播广告. Live types enter
        // here regardless of user count, and this branch calls dataProvider without a null check.
        if (LiveStatusUtils.isLiveType(tag) || "直播广告".equals(tag) && dataProvider.getLiveUserCount(data) > 0) {
            // Live items show the formatted start time when computeLiveStatus returns 2 or 3, and
            // otherwise the user count wrapped in string kc. status stays -1, so the count is
            // shown, unless the special tip, start time and end time are all non-empty. A count of
            // 0 or below leaves the text empty.
            String timeText = "";
            String showdate = dataProvider.getSpecialTip(data);
            String liveDateStr = dataProvider.getLiveStartTime(data);
            String endLiveDateStr = dataProvider.getLiveEndTime(data);
            int status = -1;
            if (!TextUtils.isEmpty(showdate) && !TextUtils.isEmpty(liveDateStr) && !TextUtils.isEmpty(endLiveDateStr)) {
                status = LiveStatusUtils.computeLiveStatus(liveDateStr, endLiveDateStr, showdate);
            }
            if (status == 3 || status == 2) {
                timeText = DateUtils2.formatLiveTime(context, liveDateStr);
            } else {
                long timeStamp = dataProvider.getLiveUserCount(data);
                if (timeStamp > 0) {
                    timeText = NumberUtils.formatCount(context, timeStamp + "");
                    if (!TextUtils.isEmpty(timeText)) {
                        timeText = String.format(context.getString(R.string.kc), timeText);
                    }
                }
            }
            textView.setText(timeText);
        } else {
            // Non-live items take their text from buildTimeText, chosen by the display type.
            textView.setText(buildTimeText(context, data, dataProvider));
        }

        int likeColor = R.color.a4;
        ThemeManager.getInstance().applyTextColor(textView, likeColor);
    }

    public static <T> void bindThreePics(GlideRequestManager glideRequestManager, ThreePicsView imageView, T data, ItemDataProvider<T> dataProvider) {
        if (imageView == null || data == null) {
            return;
        }

        String joinedImageUrls = dataProvider == null ? null : dataProvider.getJoinedImageUrls(data);
        String[] splitImageUrls = TextUtils.isEmpty(joinedImageUrls) ? null : joinedImageUrls.split(",");
        // A non-empty comma-separated getJoinedImageUrls takes precedence over getImageUrls. Missing
        // positions pass null, so fewer than three URLs are tolerated.
        String[] imgurlsthrees = (splitImageUrls != null && splitImageUrls.length > 0) ? splitImageUrls : dataProvider == null ? null : dataProvider.getImageUrls(data);
        // URLs beyond the third are ignored. split keeps empty pieces between commas, so "u1,,u3"
        // passes an empty second URL.
        String imgurls = imgurlsthrees != null && imgurlsthrees.length > 0 ? imgurlsthrees[0] : null;
        String imgurls1 = imgurlsthrees != null && imgurlsthrees.length > 1 ? imgurlsthrees[1] : null;
        String imgurls2 = imgurlsthrees != null && imgurlsthrees.length > 2 ? imgurlsthrees[2] : null;

        imageView.loadImages(glideRequestManager, imgurls, imgurls1, imgurls2);
    }

    public static void applyDefaultBackground(View content) {
        // Applies the themed b5 drawable as the item's content background.
        ThemeManager.getInstance().applyBackground(content, R.drawable.b5);
    }

    public static void applyCardBackground(CardView content) {
        // Applies the themed card color u through ThemeManager's card-specific call.
        ThemeManager.getInstance().applyCardBackground(content, R.color.u);
    }

    public static <T> void bindSkipContent(final BaseItemHolder holder, T data, ItemDataProvider<T> dataProvider) {
        if (holder == null || data == null) {
            return;
        }

        final ThemeManager themeManager = ThemeManager.getInstance();

        // Decides whether the special block is shown. isEnabled is only asked when a provider
        // exists.
        boolean isSpecial = dataProvider != null && dataProvider.isEnabled(data);

        boolean showSpecial = false;
        ViewStub vs = (ViewStub) holder.findCachedView(R.id.gq);
        // A missing stub leaves the block untouched and showSpecial false. An existing hd view is
        // reused so the stub is never inflated twice, since a ViewStub can inflate only once.
        if (vs != null) {
            View inflated = holder.findCachedView(R.id.hd);
            if (inflated != null) {
                inflated.setVisibility(isSpecial ? View.VISIBLE : View.GONE);
                showSpecial = isSpecial;
            } else {
                inflated = vs.inflate();
                if (isSpecial) {
                    inflated.setVisibility(View.VISIBLE);
                    showSpecial = true;
                } else {
                    inflated.setVisibility(View.GONE);
                }
            }
        }

        // showSpecial implies isSpecial, which needs a non-null provider, so the unguarded
        // provider calls in this block never see null.
        if (showSpecial) {
            final String url = dataProvider.getSkipId(data);
            // The listener captures the skip id at bind time, so the click target changes only
            // when this method runs again.
            holder.setChildClickListener(R.id.he, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openSpecial(holder.getContext(), url);
                }
            });

            TextView titleTextView = (TextView) holder.findCachedView(R.id.gk);
            if (titleTextView != null) {
                // getSummary titles the block, with string me used when it is empty. The text
                // color and right-side xb icon are applied either way.
                String title = dataProvider.getSummary(data);
                if (TextUtils.isEmpty(title)) {
                    titleTextView.setText(R.string.me);
                } else {
                    titleTextView.setText(title);
                }
            }
            themeManager.applyTextColor(titleTextView, R.color.a2);
            themeManager.applyCompoundDrawables(titleTextView, 0, 0, R.drawable.xb, 0);

            View skipLayout = holder.findCachedView(R.id.hf);
            if (skipLayout != null) {
                // Unchecked cast. The list must hold SkipcontentBean elements, since titles and
                // URLs are read through that type.
                final List<?extends NewsItemBean.SkipcontentBean> skipcontent = (List<?extends NewsItemBean.SkipcontentBean>) dataProvider.getSkipContent(data);
                if (skipcontent == null || skipcontent.isEmpty()) {
                    skipLayout.setVisibility(View.GONE);
                } else {
                    skipLayout.setVisibility(View.VISIBLE);
                    // At most three entries are shown. With one entry, dividers hh and hj and
                    // views two and three are hidden. With two, only divider hh and view two
                    // appear. Three or more show all three views.
                    int skipSize = skipcontent.size();

                    TextView skipView1 = (TextView) skipLayout.findViewById(R.id.hg);
                    TextView skipView2 = (TextView) skipLayout.findViewById(R.id.hi);
                    TextView skipView3 = (TextView) skipLayout.findViewById(R.id.hk);

                    skipView1.setVisibility(View.VISIBLE);
                    skipView1.setText(skipcontent.get(0).getSskiptitle());
                    // Each listener reads the captured list at click time by a fixed index.
                    skipView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsRouter.openWeb(holder.getContext(), skipcontent.get(0).getSskipurl());
                        }
                    });

                    if (skipSize == 1) {
                        skipLayout.findViewById(R.id.hh).setVisibility(View.GONE);
                        skipLayout.findViewById(R.id.hj).setVisibility(View.GONE);
                        skipView2.setVisibility(View.GONE);
                        skipView3.setVisibility(View.GONE);
                    } else {
                        skipView2.setVisibility(View.VISIBLE);
                        skipView2.setText(skipcontent.get(1).getSskiptitle());
                        skipView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewsRouter.openWeb(holder.getContext(), skipcontent.get(1).getSskipurl());
                            }
                        });
                        if (skipSize == 2) {
                            skipLayout.findViewById(R.id.hh).setVisibility(View.VISIBLE);
                            skipLayout.findViewById(R.id.hj).setVisibility(View.GONE);
                            skipView3.setVisibility(View.GONE);
                        } else {
                            skipLayout.findViewById(R.id.hh).setVisibility(View.VISIBLE);
                            skipLayout.findViewById(R.id.hj).setVisibility(View.VISIBLE);
                            skipView3.setVisibility(View.VISIBLE);
                            skipView3.setText(skipcontent.get(2).getSskiptitle());
                            skipView3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NewsRouter.openWeb(holder.getContext(), skipcontent.get(2).getSskipurl());
                                }
                            });
                        }
                    }

                    // Theming is applied to all three views, hidden ones included.
                    themeManager.applyTextColor(skipView1, R.color.a1);
                    themeManager.applyTextColor(skipView2, R.color.a1);
                    themeManager.applyTextColor(skipView3, R.color.a1);

                    themeManager.applyBackground(skipLayout.findViewById(R.id.hh), R.color.a5);
                    themeManager.applyBackground(skipLayout.findViewById(R.id.hj), R.color.a5);

                    themeManager.applyBackground(skipView1, R.drawable.b7);
                    themeManager.applyBackground(skipView2, R.drawable.b7);
                    themeManager.applyBackground(skipView3, R.drawable.b7);
                }
            }
            themeManager.applyBackground(holder.findCachedView(R.id.he), R.drawable.b7);
            themeManager.applyBackgroundColor(holder.findCachedView(R.id.g8), R.color.a5);

            View specialHeader = holder.findCachedView(R.id.ej);
            if (specialHeader != null) {
                themeManager.applyBackground(specialHeader.findViewById(R.id.f6), R.color.jj);
                themeManager.applyBackground(specialHeader.findViewById(R.id.f7), R.color.ji);
                themeManager.applyBackground(specialHeader.findViewById(R.id.f8), R.color.jj);
            }
        }

        // The ee image is hidden for special items and shown otherwise, even when the stub was not
        // found.
        ImageView imageView = (ImageView) holder.findCachedView(R.id.ee);
        if (imageView != null) {
            imageView.setVisibility(isSpecial ? View.GONE : View.VISIBLE);
            themeManager.applyImageDrawable(imageView, R.drawable.b5);
        }
    }

    public static <T> void bindSpecialLabel(BaseHolder holder, T data, ItemDataProvider<T> dataProvider) {
        // Unlike the other binders it does not return on null data. Null data gives an empty
        // column id and the default action style.
        if (holder == null) {
            return;
        }

        ThemeManager themeManager = ThemeManager.getInstance();

        // Uses the cached fe layout, or inflates the gn stub to get it, and returns unchanged when
        // neither exists.
        View specialTagLayout = holder.findCachedView(R.id.fe);
        if (specialTagLayout == null) {
            ViewStub specialTagLayoutStub = (ViewStub) holder.findCachedView(R.id.gn);
            if (specialTagLayoutStub != null) {
                specialTagLayout = specialTagLayoutStub.inflate();
            } else {
                return;
            }
        }

        specialTagLayout.setVisibility(View.VISIBLE);
        // The action view is used without a null check, so the inflated layout must contain ff.
        TextView action = (TextView) holder.findCachedView(R.id.ff);
        String specialId = dataProvider == null || data == null ? "" : dataProvider.getColumnId(data);
        // The alternate action style is used only when CollectCardManager reports that an
        // introduction is needed and the column id equals this exact constant.
        boolean isPublishNeededTag = CollectCardManager.isIntroductionNeeded() && "T1348647909107".equals(specialId);
        if (isPublishNeededTag) {
            action.setText(R.string.sk);
            themeManager.applyTextColor(action, R.color.p7);
            themeManager.applyCompoundDrawables(action, R.drawable.a21, 0, 0, 0);
        } else {
            action.setText(R.string.sj);
            themeManager.applyTextColor(action, R.color.p8);
            themeManager.applyCompoundDrawables(action, 0, 0, R.drawable.a20, 0);
        }
        themeManager.applyBackground(specialTagLayout, R.drawable.ez);

        // Hiding ee here is undone by resetSpecialTag, which shows it again with its b5 drawable.
        ImageView imageView = (ImageView) holder.findCachedView(R.id.ee);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void resetSpecialTag(BaseItemHolder holder) {
        if (holder == null) {
            return;
        }

        // Hides the gn stub if the holder still finds it, then restores the ee image that
        // bindSpecialLabel hid.
        ViewStub viewStub = (ViewStub) holder.findCachedView(R.id.gn);
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) holder.findCachedView(R.id.ee);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyImageDrawable(imageView, R.drawable.b5);
        }
    }

    private static <T> String buildTimeText(Context context, T data, ItemDataProvider<T> dataProvider) {
        // Returns null for null data. The display type picks the source: timeConsuming uses the
        // provider value unchanged, time formats the publish time with formatDateTime, and
        // time_hour uses formatTime.
        String timeSource = null;

        if (data != null) {
            String imgLabel = dataProvider == null ? null : dataProvider.getDisplayType(data);
            if ("timeConsuming".equals(imgLabel)) {
                timeSource = dataProvider == null ? null : dataProvider.getTimeConsuming(data);
            } else if ("time".equals(imgLabel)) {
                String timeStr = dataProvider == null ? null : dataProvider.getPublishTime(data);
                timeSource = DateUtils2.formatDateTime(context, timeStr);
            } else if ("time_hour".equals(imgLabel)) {
                String timeStr = dataProvider == null ? null : dataProvider.getPublishTime(data);
                timeSource = DateUtils2.formatTime(timeStr);
            } else {
                // Any other display type shows the reply count. 0 gives an empty string, while
                // 1234 goes through formatCount("1234") and then string nc.
                int viewCount = dataProvider == null ? 0 : dataProvider.getReplyCount(data);
                if (viewCount == 0) {
                    timeSource = "";
                } else {
                    timeSource = context.getString(R.string.nc, NumberUtils.formatCount(context, viewCount + ""));
                }
            }
        }

        return timeSource;
    }

    public static boolean isSpecialType(String topic) {
        // TextUtils.equals accepts null, so a null topic simply returns false.
        return TextUtils.equals("special", topic) || TextUtils.equals("videospecial", topic);
    }
}
