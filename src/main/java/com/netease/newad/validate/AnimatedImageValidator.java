/*
 * Validates animated-image ads: the first static image URL and the first gif URL from the item's
 * extras must both be non-empty before the shared AdItemValidator checks run. Each getter returns
 * element 0 of its array, or null when the array is null or empty.
 */
package com.netease.newad.validate;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

/**
 * 动态图广告校验类
 */

public class AnimatedImageValidator extends AdItemValidator {
    public AnimatedImageValidator(AdItem item) {
        super(item);
    }

    public String getGifUrl() {
        String[] urlArray = adItem.getAdExtras().getGifUrls();
        return urlArray != null && urlArray.length > 0 ? urlArray[0] : null;
    }

    public String getImageUrl() {
        String[] urlArray = adItem.getAdExtras().getImageUrls();
        return urlArray != null && urlArray.length > 0 ? urlArray[0] : null;
    }

    @Override
    public boolean validate() {
        boolean ret = false;
        // The image is checked before the gif, so an item missing both logs only the image
        // warning.
        if (StringUtil.isEmpty(getImageUrl())) {
            AdLogger.logWarn("动态图ImageUrl不能为空! adItem=" + adItem.getRawData());
        } else if (StringUtil.isEmpty(getGifUrl())) {
            AdLogger.logWarn("动态图GifUrl不能为空! adItem=" + adItem.getRawData());
        } else {
            ret = super.validate();
        }
        return ret;
    }
}
