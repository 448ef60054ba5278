package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * 用户的私有数据，只对本人下发
 */
public class UserPrivate extends BaseBean implements Serializable {
}
