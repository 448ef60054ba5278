/*
 * Supplies list-row display data for mixed rows by checking each bean's concrete type. AdItemBean,
 * NewsItemBean, NewsHeaderFillerItemBean and LiveItemBean each read their own fields, and any
 * other type falls back to BaseNewsItemProvider. The Object-typed overrides cast to IListBean and
 * delegate to the typed methods, so a subclass can change one row kind by overriding a typed
 * method.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.live.LiveHelper;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.nt.topline.R;

public class NewsListItemInfoProvider extends BaseNewsItemProvider {

    @Override
    public int getLayoutId(int position, Object o) {
        return getAdDrawableRes(position, (IListBean) o);
    }

    @Override
    public int getPosition(int position, Object o) {
        return getAdColorRes(position, (IListBean) o);
    }

    @Override
    public String getSkipType(Object o) {
        return getSkipType((IListBean) o);
    }

    @Override
    public String getTagText(Object o) {
        return getTagText((IListBean) o);
    }

    @Override
    public String getImageUrl(Object o) {
        return getImageUrl((IListBean) o);
    }

    @Override
    public String getTitle(Object o) {
        return getTitle((IListBean) o);
    }

    @Override
    public String getSubtitle(Object o) {
        return getSubtitle((IListBean) o);
    }

    @Override
    public boolean isEnabled(Object o) {
        return canShowTag((IListBean) o);
    }

    @Override
    public String getSkipId(Object o) {
        return getSkipId((IListBean) o);
    }

    /**
     * Live rows use the room name as their title; beans of any other type get the parent's title.
     */
    public String getTitle(IListBean data) {
        return data instanceof AdItemBean ? ((AdItemBean) data).getTitle() :
                data instanceof NewsItemBean ? ((NewsItemBean) data).getTitle() :
                data instanceof NewsHeaderFillerItemBean ? ((NewsHeaderFillerItemBean) data).getTitle() :
                        data instanceof LiveItemBean ? ((LiveItemBean) data).getRoomName() : super.getTitle(data);
    }

    public String getSubtitle(IListBean data) {
        return data instanceof NewsItemBean ? ((NewsItemBean) data).getSubtitle() : super.getSubtitle(data);
    }

    public String getImageUrl(IListBean data) {
        return data instanceof AdItemBean ? ((AdItemBean) data).getImgUrl() :
                data instanceof NewsItemBean ? ((NewsItemBean) data).getImgsrc() :
                        data instanceof NewsHeaderFillerItemBean ? ((NewsHeaderFillerItemBean) data).getImgsrc() :
                                data instanceof LiveItemBean ? ((LiveItemBean) data).getImage() :
                                        super.getImageUrl(data);
    }

    /**
     * Ad rows use their tag or a default string resource. News rows prefer TAGS, then map the skip
     * types photoset, video and live to a label, else defer to the parent. Header fillers hide
     * link, doc and book tags and show videospecial as "special". Live rows get a label by
     * liveStatus 0, 1 or 2, followed by "视频" when LiveHelper.hasVideo is true. So status 1 without
     * video gives "正在直播 " with a trailing space.
     */
    public String getTagText(IListBean bean) {
        String tagText;
        if (bean instanceof AdItemBean) {
            tagText = ((AdItemBean) bean).getTag();
            if (TextUtils.isEmpty(tagText)) {
                tagText = BaseApplication.getInstance().getString(R.string.ne);
            }
        } else if (bean instanceof NewsItemBean) {
            tagText = ((NewsItemBean) bean).getTAGS();
            if (!TextUtils.isEmpty(tagText)) {//TAGS不为空，显示TAGS
                return tagText;
            }
            String skipType = ((NewsItemBean) bean).getSkipType();
            if ("photoset".equals(skipType)) {//图集
                return "photoset";
            } else if ("video".equals(skipType)) {
                return "视频";
            } else if ("live".equals(skipType)) {
                return "LIVE";
            } else {
                return super.getTagText(bean);
            }
        } else if (bean instanceof NewsHeaderFillerItemBean) {
            tagText = ((NewsHeaderFillerItemBean) bean).getTag();
            if ("link".equals(tagText) || "doc".equals(tagText) || "book".equals(tagText)) {
                return "";
            } else if ("videospecial".equals(tagText)) {
                return "special";
            } else {
                return tagText;
            }
        } else if (bean instanceof LiveItemBean) {
            switch (((LiveItemBean) bean).getLiveStatus()) {
                case 0:
                    return "直播预告 " + (LiveHelper.hasVideo((LiveItemBean) bean) ? "视频" : "");
                case 1:
                    return "正在直播 " + (LiveHelper.hasVideo((LiveItemBean) bean) ? "视频" : "");
                case 2:
                    return "直播回顾 " + (LiveHelper.hasVideo((LiveItemBean) bean) ? "视频" : "");
                default:
                    return super.getTagText(bean);
            }
        } else {
            return super.getTagText(bean);
        }
        return tagText;
    }

    /**
     * Live rows of liveType 0 report "live"; other live types and beans that are not news defer to
     * the parent.
     */
    public String getSkipType(IListBean bean) {
        if (bean instanceof NewsItemBean) {
            return ((NewsItemBean) bean).getSkipType();
        } else if (bean instanceof LiveItemBean) {
            switch (((LiveItemBean) bean).getLiveType()) {
                case 0:
                    return "live";
                default:
                    return super.getSkipType(bean);
            }
        } else {
            return super.getSkipType(bean);
        }
    }

    /**
     * Always true here, so isEnabled reports every row as enabled unless a subclass overrides
     * this.
     */
    public boolean canShowTag(IListBean bean) {
        return true;
    }

    /**
     * Ads get a fixed colour resource; other rows use the parent's getPosition for the same
     * position.
     */
    public int getAdColorRes(int position, IListBean data) {
        return data instanceof AdItemBean ? R.color.a7 : super.getPosition(position, data);
    }

    /**
     * Ads get a fixed drawable resource; other rows use the parent's getLayoutId.
     */
    public int getAdDrawableRes(int position, IListBean data) {
        return data instanceof AdItemBean ? R.drawable.xl : super.getLayoutId(position, data);
    }

    public String getSkipId(IListBean bean) {
        return bean instanceof NewsItemBean ? ((NewsItemBean) bean).getSkipID() : super.getSkipId(bean);
    }
}
