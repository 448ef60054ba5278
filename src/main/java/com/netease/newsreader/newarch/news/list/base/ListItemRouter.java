/*
 * Opens the screen for a tapped list item, but only when clickType is 2; any other click type does
 * nothing. It picks a NewsRouter method from the bean's runtime type, checking the five types in a
 * fixed order, and a bean of none of them is ignored.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.nr.base.db.tableManager.BeanVideo;

public class ListItemRouter {
    public void dispatchListItemClick(Context context, IListBean bean,int clickType){
        // Only a click type of 2 leads to navigation, so a caller passing any other value gets no
        // effect and no error.
        if (clickType == 2) {
            if (bean instanceof NewsItemBean) {
                NewsItemBean newsItemBean = (NewsItemBean) bean;
                NewsRouter.openNewsItem(context, newsItemBean);
            } else if (bean instanceof AdItemBean) {
                AdItemBean adItemBean = (AdItemBean) bean;
                NewsRouter.openAdItem(context,adItemBean);
            } else if (bean instanceof NewsHeaderFillerItemBean) {
                NewsHeaderFillerItemBean fillerItemBean = (NewsHeaderFillerItemBean) bean;
                NewsRouter.openHeaderFiller(context,fillerItemBean);
            } else if (bean instanceof LiveItemBean) {
                LiveItemBean liveItemBean = (LiveItemBean) bean;
                NewsRouter.openLiveItem(context,liveItemBean);
            }
            else if (bean instanceof BeanVideo) {
                // Unlike the other branches, video items hand over only their vid string, so
                // anything else on the BeanVideo does not reach NewsRouter.
                String vid = ((BeanVideo) bean).getVid();
                NewsRouter.openVideo(context,vid);
            }
        }
    }

}
