/*
 * Marker type for event payloads that adds nothing beyond IPatchBean.
 */
package com.netease.newsreader.newarch.base.event;

import com.netease.newsreader.newarch.bean.IPatchBean;

public interface IEventData extends IPatchBean {
}
