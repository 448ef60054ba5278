/*
 * Combines the group, Gson, list and patch bean contracts with Serializable into one type for this
 * package's beans, and declares no members of its own.
 */
package com.netease.newsreader.newarch.news.special.bean;

import com.netease.newsreader.newarch.base.list.group.IGroupBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

public interface ISpecialBean extends IGroupBean, IGsonBean, IListBean, IPatchBean, Serializable {
}
