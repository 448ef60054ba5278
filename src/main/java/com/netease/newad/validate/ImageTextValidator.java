/*
 * Validates image-and-text ads by requiring a first image URL from the extras and a non-empty
 * title, checked in that order, before delegating to AdItemValidator.validate. Only the first
 * image is examined.
 */
package com.netease.newad.validate;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

/**
 * 图文类广告
 */
public class ImageTextValidator extends AdItemValidator {
    public ImageTextValidator(AdItem item) {
        super(item);
    }

    public String getImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        return urlArray != null && urlArray.length > 0 ? urlArray[0] : null;
    }

    @Override
    public boolean validate() {
        boolean ret = false;
        if (StringUtil.isEmpty(getImageUrl())) {
            AdLogger.logWarn("图文广告ImageUrl不能为空! adItem=" + adItem.getRawData());
        } else if (StringUtil.isEmpty(getTitle())) {
            AdLogger.logWarn("图文广告title不能为空! adItem=" + adItem.getRawData());
        } else {
            ret = super.validate();
        }
        return ret;
    }
}
