/*
 * Loads emoji data over Volley and splits each titled set into pages of at most eight emojis for
 * the view. start builds a request from the holder's title and tags it with the presenter, so that
 * stop can cancel it by the same tag. The response reaches EmojiLoadCallback, which builds the
 * groups and passes them to view.showEmojis only when the data's state is 1; errors are ignored.
 * The title is read on each start, so the holder must be filled before start is called.
 */
package com.netease.newsreader.newarch.live.share;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.share.LiveEmojiContract.EmojiTitleHolder;
import com.netease.newsreader.newarch.live.share.LiveEmojiContract.LiveEmojiLifecycle;
import com.netease.newsreader.newarch.live.share.LiveEmojiContract.LiveEmojiView;
import com.netease.newsreader.newarch.live.studio.data.bean.LocalEmojiData;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.input.emoji.EmojiGroup;
import com.netease.nr.biz.input.emoji.EmojiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情presenter,请求表情数据并转换为表情组
 */

public class LiveEmojiPresenter implements LiveEmojiLifecycle {

    private LiveEmojiView view;
    private EmojiLoadCallback callback;
    private EmojiTitleHolder model;

    public LiveEmojiPresenter(LiveEmojiView view, EmojiTitleHolder model) {
        this.view = view;
        this.model = model;
        callback = new EmojiLoadCallback();
    }

    @Override
    public void start() {
        // ObjectParser turns the response body into a LocalEmojiData instance before the callback
        // receives it.
        ApiRequest request = new ApiRequest(RequestFactory2.createCityRequest(model.getTitle()), new ObjectParser(LocalEmojiData.class));
        request.setResponseListener(callback);
        // Tagging the request with this presenter is what lets stop's cancelRequests(this) find
        // and cancel it.
        request.setRequestTag(this);
        VolleyManager.addRequest((Request<?>) request);
    }

    @Override
    public void stop() {
        VolleyManager.cancelRequests(this);
    }

    /**
     * 构建emoji组数据集
     *
     * @param data
     * @return
     */
    private List<EmojiGroup> buildEmojiGroups(List<LocalEmojiData.Data> data) {
        // An empty list, never null, is returned when there is no usable data.
        List<EmojiGroup> groups = new ArrayList<>();
        if (LiveValueUtils.hasItems(data)) {
            for (LocalEmojiData.Data item : data) {
                // Skips items that are null, have an empty title, or have no emojis.
                if (LiveValueUtils.isNotNull(item)) {
                    String title = item.getTitle();
                    if (LiveValueUtils.hasText(title)) {
                        List<LocalEmojiData.Data.Emoji> emojis = item.getEmojiList();
                        if (LiveValueUtils.hasItems(emojis)) {
                            final int MAX_COUNT_PER_GROUP = 8;//每组最大数
                            int totalEmojis = emojis.size();//总个数
                            // This is ceiling division by 8: 8 emojis give 1 page, 9 give 2, and
                            // 17 give 3.
                            int totalGroups = (totalEmojis - 1) / MAX_COUNT_PER_GROUP + 1;//总组数
                            int endIdx = 0;//根据结束下标动态计算并截取
                            int preEndIdx = 0;//上次结束下标
                            for (int i = 0; i < totalGroups; i++) {
                                EmojiGroup group = new EmojiGroup();//新建组
                                List<EmojiInfo> emojiList = new ArrayList<>();//新建集合
                                group.setName(title);//名称/标题-所有
                                group.setTotalItems(totalGroups);//设置组数-所有
                                group.setCurrentItem(i);//设置当前组-所有
                                endIdx = preEndIdx;
                                // Every page except the last takes 8 emojis, and the last takes
                                // the remainder. For 17 emojis, page 2 gives endIdx = 16 + (17 -
                                // 16) = 17, so subList(16, 17).
                                if (i == totalGroups - 1) {
                                    endIdx += totalEmojis - i * MAX_COUNT_PER_GROUP;
                                } else {
                                    endIdx += MAX_COUNT_PER_GROUP;
                                }
                                // subList is a view backed by emojis, so it covers the slice from
                                // preEndIdx to endIdx without copying.
                                List<LocalEmojiData.Data.Emoji> subEmojis = emojis.subList(preEndIdx, endIdx);//按下标截取
                                if (LiveValueUtils.hasItems(subEmojis)) {
                                    for (LocalEmojiData.Data.Emoji emoji : subEmojis) {
                                        if (LiveValueUtils.isNotNull(emoji)) {
                                            String n = emoji.getName();//名字
                                            String url = emoji.getUrl();
                                            // Emojis missing a name or URL are dropped, so a page
                                            // can hold fewer than eight entries yet is still
                                            // added.
                                            if (LiveValueUtils.bothHaveText(n, url)) {
                                                EmojiInfo info = new EmojiInfo();//新建表情
                                                info.setText(n);
                                                info.setExtra(url);//url存放在extra中
                                                emojiList.add(info);
                                            }
                                        }
                                    }
                                    group.setEmojis(emojiList);//组中设置表情集
                                    groups.add(group);//集合中添加group
                                    // Moving preEndIdx forward makes the next page start where
                                    // this one ended.
                                    preEndIdx = endIdx;//重置上次结束下标
                                }
                            }
                        }
                    }
                }
            }
        }
        return groups;
    }

    /**
     * 表情加载回调处理
     */
    private class EmojiLoadCallback implements ResponseListener<LocalEmojiData> {

        @Override
        public void onSuccess(int code, LocalEmojiData data) {
            // The state is compared as text, so any state whose string form is "1" passes. Null
            // data or any other state leaves the view untouched.
            if (LiveValueUtils.isNotNull(data) && LiveTextUtils.isOneFlag(String.valueOf(data.getState()))) {
                List<EmojiGroup> mEmojiGroups = buildEmojiGroups(data.getData());//构建表情组数据集
                view.showEmojis(mEmojiGroups);//显示表情
            }
        }

        /**
         * Failures are ignored, so the view receives no emojis and no message on error.
         */
        @Override
        public void onError(int code, VolleyError error) {
        }
    }
}
