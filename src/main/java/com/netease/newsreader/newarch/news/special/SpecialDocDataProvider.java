/*
 * Adapts the generic provider methods, which take Object, to SpecialDocBean. Each override casts
 * the bean and delegates to a typed helper. Most helpers read a single bean field. Some pick a
 * title, build a comma-joined image list or read live info, and a few defer to
 * BaseNewsItemProvider. Every override casts without a check, so passing any other type throws
 * ClassCastException.
 */
package com.netease.newsreader.newarch.news.special;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.nr.base.read.ReadStatusManager;

import java.util.List;

/**
 * Supplies the fields of a SpecialDocBean to the list item holders.
 */
public class SpecialDocDataProvider extends BaseNewsItemProvider {
    @Override
    public String getJoinedImageUrls(Object bean) {
        // Delegates to getImagesJoined, which returns an empty string for beans without extra
        // images.
        return getImagesJoined((SpecialDocBean) bean);
    }

    @Override
    public String getPublishTime(Object bean) {
        return getPublishTime((SpecialDocBean) bean);
    }

    @Override
    public int getReplyCount(Object bean) {
        return getReplyCount((SpecialDocBean) bean);
    }

    @Override
    public String getSummary(Object bean) {
        // The summary is the bean's digest field.
        return getDigestText((SpecialDocBean) bean);
    }

    /**
     * Not an override; callers reach it only through a SpecialDocDataProvider reference.
     */
    public String getVoteid(Object bean) {
        return getVoteId((SpecialDocBean) bean);
    }

    @Override
    public String getDurationText(Object bean) {
        // Duration text comes from the base provider's logic, not from a field of this bean.
        return getDigestBase((SpecialDocBean) bean);
    }

    @Override
    public long getLiveUserCount(Object bean) {
        // The live user count comes from the live info when it exists.
        return getLiveUserCount((SpecialDocBean) bean);
    }

    @Override
    public Object getEditorAt(Object bean, int position) {
        // Delegates to getEditorAt, which returns null for positions outside the editor list.
        return getEditorAt((SpecialDocBean) bean, position);
    }

    @Override
    public String getSkipType(Object bean) {
        return getSkipType((SpecialDocBean) bean);
    }

    @Override
    public String getTagText(Object bean) {
        return getTags((SpecialDocBean) bean);
    }

    @Override
    public String getSource(Object bean) {
        return getSourceName((SpecialDocBean) bean);
    }

    @Override
    public String getImageUrl(Object bean) {
        return getImageUrl((SpecialDocBean) bean);
    }

    @Override
    public String getTitle(Object bean) {
        // The title comes from getSpecialName, which may differ from the bean's plain title.
        return getSpecialName((SpecialDocBean) bean);
    }

    @Override
    public String getSkipId(Object bean) {
        return getSkipId((SpecialDocBean) bean);
    }

    @Override
    public Object getMatchInfo(Object bean) {
        return getMatchInfo((SpecialDocBean) bean);
    }

    @Override
    public int getEditorCount(Object bean) {
        return getEditorCount((SpecialDocBean) bean);
    }

    @Override
    public Object getVideoInfo(Object bean) {
        // Video info is whatever the base provider returns for this bean.
        return getItemBase((SpecialDocBean) bean);
    }

    @Override
    public int getImageCount(Object bean) {
        // Reports imgsum, which can differ from the number of extra images the bean carries.
        return getImgSum((SpecialDocBean) bean);
    }

    @Override
    public boolean isHighlighted(Object bean) {
        // Maps highlighting to read status, so a read item is reported as highlighted.
        return isRead((SpecialDocBean) bean);
    }

    @Override
    public boolean isEnabled(Object bean) {
        // Every special doc is reported as enabled, because isDocVisible returns true.
        return isDocVisible((SpecialDocBean) bean);
    }

    /**
     * The live end and start times come from the live info, falling back to the base
     * provider when there is no live info.
     */
    @Override
    public String getLiveEndTime(Object bean) {
        return getLiveEndTime((SpecialDocBean) bean);
    }

    @Override
    public String getLiveStartTime(Object bean) {
        return getLiveStartTime((SpecialDocBean) bean);
    }

    /**
     * Entries of type "special" use sname. Every other type uses ltitle, falling back to title
     * when ltitle is empty. The result can still be null or empty.
     */
    public String getSpecialName(SpecialDocBean item) {
        String sname;
        if ("special".equals(item.getType())) {
            sname = item.getSname();
        } else {
            sname = item.getLtitle();
            if (TextUtils.isEmpty(sname))
                sname = item.getTitle();
        }
        return sname;
    }

    public String getDigestText(SpecialDocBean item) {
        return item.getDigest();
    }

    public String getImageUrl(SpecialDocBean item) {
        return item.getImgsrc();
    }

    /**
     * Builds the list only when extra images exist, so a bean with just imgsrc yields "". With
     * imgsrc "A" and extras "B" and "C", the result is "A,B,C".
     */
    public String getImagesJoined(SpecialDocBean item) {
        StringBuilder sb = new StringBuilder();

        List<NewsItemBean.ImgextraBean> imagelist = item.getImgextra();
        if (imagelist != null && !imagelist.isEmpty()) {
            String srcImg = item.getImgsrc();
            if (!TextUtils.isEmpty(srcImg))
                sb.append(srcImg).append(",");

            // Null extras and empty URLs are skipped. The last index adds no trailing comma.
            for (int i = 0; i < imagelist.size(); i++) {
                NewsItemBean.ImgextraBean bean = imagelist.get(i);
                String url = bean == null ? null : bean.getImgsrc();

                if (!TextUtils.isEmpty(url))
                    if (i == imagelist.size() - 1)
                        sb.append(url);
                    else
                        sb.append(url).append(",");
            }

        }
        return sb.toString();
    }

    public String getSourceName(SpecialDocBean item) {
        return item.getSource();
    }

    public String getPublishTime(SpecialDocBean item) {
        return item.getPtime();
    }

    public String getTags(SpecialDocBean item) {
        return item.getTAGS();
    }

    public int getReplyCount(SpecialDocBean item) {
        return item.getReplyCount();
    }

    public String getSkipType(SpecialDocBean item) {
        return item.getSkipType();
    }

    public String getSkipId(SpecialDocBean item) {
        return item.getSkipID();
    }

    public String getLiveStartTime(SpecialDocBean item) {
        NewsItemBean.LiveInfoBean liveInfo = item.getLive_info();
        // With no live info, the base provider computes the value from the same bean.
        return liveInfo != null ? liveInfo.getStart_time() : super.getLiveStartTime(item);
    }

    public String getLiveEndTime(SpecialDocBean item) {
        NewsItemBean.LiveInfoBean liveInfo = item.getLive_info();
        return liveInfo != null ? liveInfo.getEnd_time() : super.getLiveEndTime(item);
    }

    public long getLiveUserCount(SpecialDocBean item) {
        NewsItemBean.LiveInfoBean liveInfo = item.getLive_info();
        return liveInfo != null ? liveInfo.getUser_count() : super.getLiveUserCount(item);
    }

    public String getVoteId(SpecialDocBean item) {
        return item.getVoteid();
    }

    public boolean isDocVisible(SpecialDocBean item) {
        // Fixed at true, so every bean counts as visible whatever its content.
        return true;
    }

    public boolean isRead(SpecialDocBean item) {
        // The read check passes both the docid and the lmodify value to ReadStatusManager.
        return ReadStatusManager.isReadSince(item.getDocid(), item.getLmodify());
    }

    public int getImgSum(SpecialDocBean item) {
        return item.getImgsum();
    }

    public String getDigestBase(SpecialDocBean item) {
        return super.getDurationText(item);
    }

    public Object getItemBase(SpecialDocBean item) {
        return super.getVideoInfo(item);
    }

    public int getEditorCount(SpecialDocBean item) {
        List<NewsItemBean.EditorBean> editorList = item.getEditor();
        // A null editor list counts as zero editors.
        return editorList == null ? 0 : editorList.size();
    }

    public Object getEditorAt(SpecialDocBean item, int position) {
        List<NewsItemBean.EditorBean> editorList = item.getEditor();
        // Returns null for a null list or an out-of-range position, so callers can loop up to
        // getEditorCount without extra checks.
        return editorList != null && position >= 0 && position < editorList.size() ? editorList.get(position) : null;
    }

    public Object getMatchInfo(SpecialDocBean item) {
        NewsItemBean.LiveInfoBean liveInfo = item.getLive_info();
        // Returns null when there is no live info; getDataViewType uses this same field to choose
        // the match-score type.
        return liveInfo != null ? liveInfo.getMatch_info() : null;
    }
}
