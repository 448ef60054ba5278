package com.netease.newsreader.newarch.galaxy.bean.base;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 * 事件接口
 */
public interface IEventBean extends IGsonBean, IPatchBean {

}
