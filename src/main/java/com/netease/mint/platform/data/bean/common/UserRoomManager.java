/*
 * Declares no fields or methods of its own beyond BaseBean.
 */
package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

public class UserRoomManager extends BaseBean implements Serializable {
}
