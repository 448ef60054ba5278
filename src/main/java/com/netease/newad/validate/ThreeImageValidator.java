/*
 * Validates three-image ads: the title must be non-empty and the extras must yield three non-empty
 * image URLs, and then the shared checks run.
 */
package com.netease.newad.validate;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

/**
 * 三图广告校验类
 */

public class ThreeImageValidator extends AdItemValidator {
    public ThreeImageValidator(AdItem item) {
        super(item);
    }

    public String getFirstImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        // All three getters require more than two elements, so an array of length 2 gives null for
        // every position, not just the third. An array of length 4 uses elements 0 to 2 and
        // ignores element 3.
        return urlArray != null && urlArray.length > 2 ? urlArray[0] : null;
    }

    public String getSecondImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        return urlArray != null && urlArray.length > 2 ? urlArray[1] : null;
    }

    public String getThirdImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        return urlArray != null && urlArray.length > 2 ? urlArray[2] : null;
    }

    @Override
    public boolean validate() {
        boolean ret = false;
        if (StringUtil.isEmpty(getTitle())) {
            AdLogger.logWarn("三图广告title不能为空! adItem=" + adItem.getRawData());
        } else if (StringUtil.isEmpty(getFirstImageUrl()) || StringUtil.isEmpty(getSecondImageUrl()) || StringUtil.isEmpty(getThirdImageUrl())) {
            AdLogger.logWarn("三图广告ImageUrl必须有三条! adItem=" + adItem.getRawData());
        } else {
            ret = super.validate();
        }
        return ret;
    }
}
