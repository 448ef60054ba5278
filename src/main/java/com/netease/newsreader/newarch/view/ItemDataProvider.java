/*
 * Declares the read side that item views use to pull display fields out of a data object of type
 * DataType. Apart from getItemCount, every method takes the item and returns one value: text,
 * counts, flags, colour resource ids, or untyped Object details that callers must cast to use.
 * Accessors ending in At take an extra index, and getLayoutId and getPosition also take a view
 * type.
 */
package com.netease.newsreader.newarch.view;

import com.netease.newsreader.newarch.bean.ActionInfoBean;

public interface ItemDataProvider<DataType> {
    String getJoinedImageUrls(DataType dataType);

    String getSummary(DataType dataType);

    String getInterest(DataType dataType);

    String getDisplayType(DataType dataType);

    String getModifyTime(DataType dataType);

    String getPublishTime(DataType dataType);

    String getTimeConsuming(DataType dataType);

    int getReplyCount(DataType dataType);

    int getRecType(DataType dataType);

    String getUrl(DataType dataType);

    String getColumnId(DataType dataType);

    String getTagName(DataType dataType);

    boolean isVideo(DataType dataType);

    String getHighlightStartTag(DataType dataType);

    String getHighlightEndTag(DataType dataType);

    int getHighlightColorRes(DataType dataType);

    /**
     * Takes no item, so it reports a count for the provider as a whole rather than for one object.
     */
    int getItemCount();

    /**
     * Receives both the view type and the item, so an implementation can choose a layout from
     * either.
     */
    int getLayoutId(int viewType, DataType dataType);

    ActionInfoBean getActionInfo(DataType dataType);

    Object getHuatiInfoAt(DataType dataType, int index);

    public int getPosition(int viewType, DataType dataType);

    Object getWenbaInfoAt(DataType dataType, int index);

    String getDurationText(DataType dataType);

    long getLiveUserCount(DataType dataType);

    Object getEditorAt(DataType dataType, int index);

    public String[] getImageUrls(DataType dataType);

    String getSkipType(DataType dataType);

    String getTagText(DataType dataType);

    String getSource(DataType dataType);

    String getImageUrl(DataType dataType);

    String getTitle(DataType dataType);

    boolean isSelected(DataType dataType);

    String getSpecialTip(DataType dataType);

    String getSubtitle(DataType dataType);

    String getSpecialAdLogo(DataType dataType);

    String getSpecialLogo(DataType dataType);

    Object getCommentInfo(DataType dataType);

    Object getMatchInfo(DataType dataType);

    int getEditorCount(DataType dataType);

    Object getVideoInfo(DataType dataType);

    int getImageCount(DataType dataType);

    Object getSkipContent(DataType dataType);

    String getSkipId(DataType dataType);

    boolean isEnabled(DataType dataType);

    boolean isHighlighted(DataType dataType);

    boolean isPinned(DataType dataType);

    String getLiveEndTime(DataType dataType);

    String getLiveStartTime(DataType dataType);
}
