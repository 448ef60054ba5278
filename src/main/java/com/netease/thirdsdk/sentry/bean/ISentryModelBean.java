/*
 * Contract for beans sent to the Sentry server: each implementer must turn itself into JSON text
 * through toJson.
 */
package com.netease.thirdsdk.sentry.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

/**
 *  需要发送给Sentry服务器的Bean,继承此接口,必须实现方法 {@link #toJson()}
 *  为了方便, 直接继承{@link IPatchBean}
 */
public interface ISentryModelBean extends IGsonBean, IPatchBean {
    public String toJson();
}
