/*
 * Validates large-image ads: the first image URL in the item's extras must be non-empty, and then
 * the shared AdItemValidator checks decide. getImageUrl returns null for a null or empty array.
 */
package com.netease.newad.validate;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

/**
 * 大图广告校验类
 */

public class BigImageValidator extends AdItemValidator {
    public BigImageValidator(AdItem item) {
        super(item);
    }

    public String getImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        return urlArray != null && urlArray.length > 0 ? urlArray[0] : null;
    }

    /**
     * 校验ImageUrl
     */
    @Override
    public boolean validate() {
        boolean ret = false;
        if (StringUtil.isEmpty(getImageUrl())) {
            AdLogger.logWarn("大图ImageUrl不能为空! adItem=" + adItem.getRawData());
        } else {
            ret = super.validate();
        }
        return ret;
    }
}
