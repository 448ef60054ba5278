/*
 * Validates text-link ads: the title must be non-empty, and then AdItemValidator.validate makes
 * the final decision. No image is required.
 */
package com.netease.newad.validate;

import com.netease.newad.model.AdItem;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

/**
 * 文字链接广告校验类
 */
public class TextLinkValidator extends AdItemValidator {

    public TextLinkValidator(AdItem item) {
        super(item);
    }

    @Override
    public boolean validate() {
        boolean ret = false;
        if (StringUtil.isEmpty(getTitle())) {
            AdLogger.logWarn("文字链接广告title不能为空! adItem=" + adItem.getRawData());
        } else {
            ret = super.validate();
        }
        return ret;
    }
}
