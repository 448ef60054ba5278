/*
 * Turns the comment column response into list beans and prepares them for display.
 * parseCommentList reads at most two headline items and every entry of commentlist. In each entry,
 * a numeric key becomes a sub comment stored in a SparseArray under that number, and the NON key
 * becomes a total count plus an empty placeholder. formatComments can then drop items already in
 * the adapter, and it rewrites each sub comment's title, name, text and support count in place.
 * getLastSubComment picks the last entry in key order as the main comment; it is used here for
 * de-duplication and by the adapter for binding.
 */
package com.netease.newsreader.newarch.news.list.comment;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.newsreader.framework.cache.CacheStore;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.PageData;
import com.netease.newsreader.newarch.bean.ColumnDataBean;
import com.netease.newsreader.newarch.bean.CommentColumnItemBean;
import com.netease.newsreader.newarch.bean.CommentColumnSubItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.media.MediaLinkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩跟帖解析器
 */

public class CommentColumnParser {


    /**
     * 解析精彩跟帖列表
     */
    @Nullable
    public static PageData<IListBean, List<NewsItemBean>> parseCommentList(String response, boolean fromCache) {
        List<IListBean> comments = new ArrayList<>();
        List<NewsItemBean> headlist = new ArrayList<>();
        try {
            // Any JSONException, from malformed text or from a commentlist entry that is not an
            // object, abandons the whole page and returns null instead of a partial list.
            JSONObject object = new JSONObject(response);
            JSONArray headlistArray = object.optJSONArray("headlist");
            if (headlistArray != null) {
                int length = headlistArray.length();
                // Only the first two headline entries are read. Entries that fail to map to
                // NewsItemBean are skipped, so the list may end up with fewer than two.
                for (int i = 0;i<Math.min(length,2);i++){
                    NewsItemBean headItemBean = JsonUtils.fromJson(headlistArray.optString(i),NewsItemBean.class);
                    if (headItemBean != null) {
                        headlist.add(headItemBean);
                    }
                }
                // The raw response is saved under a fixed cache key only when the headlist array
                // is present and fromCache is true.
                if (fromCache){
                    CacheStore.save(BaseApplication.getInstance(), "T1419315959525", response);
                }
            }

            JSONArray jsonArray = object.optJSONArray("commentlist");
            // A missing commentlist gives an empty comments list, not an error.
            int length = jsonArray == null ? 0 : jsonArray.length();
            for(int i = 0; i<length; i++) {
                JSONObject commentJSONObject = jsonArray.getJSONObject(i);
                CommentColumnItemBean tmpBean = new CommentColumnItemBean();
                SparseArray<CommentColumnSubItemBean> subComments = new SparseArray<>();

                // Example: {"1":{…},"2":{…},"NON":"5"} gives sub comments under keys 1 and 2 with
                // num "1" and "2", a placeholder under EMPTY_KEY, and a total of 5.
                Iterator<String> keys = commentJSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        if(!"NON".equals(key)) {
                            // parseInt runs before the bean is mapped, so any non-numeric key
                            // other than NON throws and is dropped by the catch. A value that maps
                            // to null is skipped as well.
                            int position = Integer.parseInt(key);
                            CommentColumnSubItemBean subCommentItemBean = JsonUtils.fromJson(commentJSONObject.optString(key), CommentColumnSubItemBean.class);
                            if(subCommentItemBean != null) {
                                subCommentItemBean.setNum(key);
                                subComments.put(position, subCommentItemBean);
                            }
                        }else{
                            // NON holds the total as text. The EMPTY_NUM placeholder is added so
                            // the adapter can draw the empty floor.
                            tmpBean.setTotalNum(Integer.parseInt(commentJSONObject.getString("NON")));
                            CommentColumnSubItemBean keyBean = new CommentColumnSubItemBean();
                            keyBean.setNum(CommentColumnSubItemBean.EMPTY_NUM);
                            subComments.put(CommentColumnSubItemBean.EMPTY_KEY, keyBean);
                        }
                    } catch (NumberFormatException e) {
                        // An unparseable NON value still adds the placeholder but records the
                        // error total. For any other key, the exception simply drops that entry.
                        if("NON".equals(key)) {
                            tmpBean.setTotalNum(CommentColumnItemBean.PARSER_ERROR_TOTAL_NUM);
                            CommentColumnSubItemBean keyBean = new CommentColumnSubItemBean();
                            keyBean.setNum(CommentColumnSubItemBean.EMPTY_NUM);
                            subComments.put(CommentColumnSubItemBean.EMPTY_KEY, keyBean);
                        }
                    }
                }
                tmpBean.setSubComments(subComments);

                comments.add(tmpBean);
            }
        } catch (JSONException e) {//jsonparse error
            return null;
        }

        return new PageData<>(comments,headlist);
    }

    /**
     * Reports only the first headline, and nothing at all for a null or empty list.
     */
    public static void recordHeadline(List<NewsItemBean> headlist){
        if (headlist != null && !headlist.isEmpty()){
            NewsListHelper.reportAdAndCity("T1419315959525",headlist.get(0),true,true);
        }
    }


    public static List<IListBean> formatComments(List<IListBean> rawComments,boolean fromCache,HeaderOnlyAdapter<IListBean, ColumnDataBean<NewsItemBean.WapPortalEntity>> adapter) {
        // De-duplication runs only for fresh data when an adapter is given; cached data is used as
        // it is. removeDuplicates removes items from rawComments itself rather than from a copy.
        if(!fromCache && adapter != null){
            rawComments = removeDuplicates(rawComments,adapter.getItems());
        }
        //内容过滤
        if(rawComments != null && !rawComments.isEmpty()) {
            for(IListBean bean : rawComments) {
                if(bean instanceof CommentColumnItemBean) {
                    CommentColumnItemBean commentColumnItemBean = (CommentColumnItemBean) bean;
                    SparseArray<CommentColumnSubItemBean> subCommentsArray = commentColumnItemBean.getSubComments();
                    int length = subCommentsArray == null ? 0 : subCommentsArray.size();
                    for(int pos = 0; pos<length; pos++) {
                        CommentColumnSubItemBean subItemBean = subCommentsArray.valueAt(pos);
                        if(subItemBean != null) {

                            // Each setter overwrites a field with a value derived from that same
                            // field, so a bean must pass through here only once. A second pass
                            // would prepend the title prefix again.
                            subItemBean.setTitle(getTitleWithPrefix(subItemBean));

                            subItemBean.setFullName(getDisplayName(subItemBean));

                            // convertText returns an empty string whenever decoding throws.
                            subItemBean.setComment(convertText(subItemBean.getComment()));

                            subItemBean.setSupportCount(cleanCount(subItemBean.getSupportCount()));
                        }
                    }
                }
            }
        }


        return rawComments;
    }

    /**
     * 去除与已有列表中 longAddrId 相同的跟帖
     */
    private static List<IListBean> removeDuplicates(List<IListBean> rawComments, List<IListBean> originalCommentList) {
        // Null or empty input is returned unchanged.
        if (rawComments == null || rawComments.isEmpty()){
            return rawComments;
        }

        Iterator<IListBean> it = rawComments.iterator();
        while(it.hasNext()){
            IListBean bean = it.next();
            if (!(bean instanceof CommentColumnItemBean)){
                continue;
            }
            // Items are compared by the longAddrId of their last sub comment. Each new item is
            // checked against every existing item.
            CommentColumnSubItemBean cci = getLastSubComment((CommentColumnItemBean) bean);
            if (cci == null){
                continue;
            }
            String longAddrId = cci.getLongAddrId();

            if (originalCommentList == null || originalCommentList.isEmpty()){
                continue;
            }
            for (IListBean originalBean : originalCommentList){
                if (!(originalBean instanceof CommentColumnItemBean)){
                    continue;
                }
                CommentColumnSubItemBean ocs = getLastSubComment((CommentColumnItemBean) originalBean);
                if (ocs == null){
                    continue;
                }
                String oLongAddrId = ocs.getLongAddrId();
                // An empty longAddrId never matches, so items without one are always kept. The
                // break stops the inner scan once the item is removed.
                if (!TextUtils.isEmpty(longAddrId) && longAddrId.equals(oLongAddrId)) {
                    it.remove();
                    break;
                }
            }
        }
        return rawComments;
    }

    /**
     * 用于展示的名字
     */
    private static String getDisplayName(CommentColumnSubItemBean subItemBean) {
        if (subItemBean == null) {
            return "";
        }

        String name = subItemBean.getFullName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // The order matters: the tails after "&nbsp;" and " ip：" and any bracketed parts are cut
        // before the nickname is pulled out of [].
        name = name.replaceAll("&nbsp;.*", "")
                .replaceAll(" ip：.*", "")
                .replaceAll("\\(.*\\)", "")
                .replaceAll("\\[?TELE_.*\\{\\}\\)?", "")
                .replaceAll(" ?的原贴", "");

        /**
         * 无昵称时从 [] 中取出昵称，并从名字中去除
         */
        String nickName = subItemBean.getNickName();
        // Only when the bean has no nickname: the text between the first [ and the last ] is taken
        // as the nickname (.* is greedy), and that bracketed part is cut from the name. For
        // example, "[abc]广州市网友" gives the nickname "abc" and the name "广州市网友".
        if (TextUtils.isEmpty(nickName)) {
            final Pattern p = Pattern.compile("(?<=\\[).*(?=\\])");
            final Matcher m = p.matcher(name);
            while (m.find()) {
                nickName = m.group();
                name = name.replace(String.format("[%s]", nickName), "");
            }
        }

        // Shortens a city name before a 网友 or 手机网友 ending, and removes a closing parenthesis with
        // any dots and leading space, full-width colons, and the characters 省 and 市. For example,
        // "广州市网友" becomes "广州网友".
        name = name.replaceAll("(.*?)市.*?(手机网友|网友)$", "$1$2")
                .replaceAll("( ?\\.*\\))", "")
                .replaceAll("：", "")
                .replaceAll("[省市]", "");

        // 无昵称且名字含空格时，只取第一段
        if (TextUtils.isEmpty(nickName) && name.contains(" ")) {
            // With no nickname, only the first space-separated part is returned. For example,
            // "广州网友 xyz" gives "广州网友".
            String[] split = name.split(" ");
            if (split.length > 0 && split[0] != null) {
                return split[0];
            }
        }

        // area is the name with all spaces removed. Continuing the example, the nickname "abc" and
        // area "广州网友" give "abc[广州网友]". An area equal to the nickname gives just the nickname.
        String area = name.replaceAll(" ", "");
        if (!TextUtils.isEmpty(nickName) && nickName.equals(area)) {
            name = nickName;
        } else if (!TextUtils.isEmpty(nickName)) {
            // 将 地域 放入 []
            name = String.format("%s[%s]", nickName, area.replace(nickName, ""));
        } else {
            name = area;
        }

        return name;
    }

    /**
     * 解码跟帖内容，失败时返回空串
     */
    private static String convertText(String comment) {
        // Starts as an empty string, so any exception from TextCodec.decode leaves "" as the
        // result.
        String content = "";
        try {
            content = TextCodec.decode(comment);
        } catch (Exception ignore) {
        }
        return content;
    }


    private static String getTitleWithPrefix(CommentColumnSubItemBean subItemBean) {
        if (subItemBean == null) {
            return "";
        }

        // Image and video links each get their own prefix. Any other link, or an empty one, gets
        // the default "原文：".
        String link = subItemBean.getLink();
        String prefix = "原文：";
        if (!TextUtils.isEmpty(link)) {
            if (MediaLinkUtils.isImageLink(link)) {
                prefix = "原图：";
            } else if (MediaLinkUtils.isVideoLink(link)) {
                prefix = "原视频：";
            }
        }

        return prefix + subItemBean.getTitle();
    }

    private static String cleanCount(String supportCount) {
        try {
            // For example, "0" and "abc" both become "", while "12" stays "12". A null count also
            // ends up as "", because parseInt throws NumberFormatException for null.
            if(Integer.parseInt(supportCount) == 0) {
                supportCount = "";//支持数为0，则不显示，而不显示0
            }
        }catch (NumberFormatException e) {
            supportCount = "";
        }
        return  supportCount;
    }


    @Nullable
    public static CommentColumnSubItemBean getLastSubComment(@Nullable CommentColumnItemBean bean) {
        // Returns null for a null bean, a null array or an empty array. Otherwise it returns the
        // value at the last index, which is the entry with the highest key.
        CommentColumnSubItemBean lastSub = null;
        if (bean != null) {
            SparseArray<CommentColumnSubItemBean> subs = bean.getSubComments();
            int size = subs == null ? 0 : subs.size();
            if (size >= 1) {
                lastSub = subs.valueAt(size - 1);
            }
        }
        return lastSub;
    }
}
