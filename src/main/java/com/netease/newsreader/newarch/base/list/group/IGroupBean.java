/*
 * Common supertype of the header, child and footer row contracts.
 */
package com.netease.newsreader.newarch.base.list.group;

import com.netease.newsreader.newarch.bean.IListBean;

public interface IGroupBean extends IListBean {

}
