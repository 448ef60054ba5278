package com.netease.nr.base.config.serverconfig.handler;

import com.netease.nr.base.config.serverconfig.ServerConfigData;

/**
 * Desc: 服务端配置数据处理接口<br>
 */
public interface ServerConfigHandler {

    /**
     * 解析使用ServerConfigData
     *
     * @param data 参数
     */
    void apply(ServerConfigData data);
}
