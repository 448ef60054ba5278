/*
 * Extends CommonBean with one package-private src string and its accessors.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.CommonBean;

public class GiftPackageUrlBean extends CommonBean{

    String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
