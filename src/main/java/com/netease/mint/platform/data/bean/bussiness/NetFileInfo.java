/*
 * Upload result filled from the server reply; the field names image and imagePrivate match the
 * values of UploadFileType, and imagePrivateUrl goes with imagePrivate.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;

/**
 * 上传文件的结果：普通图片的地址，或私有图片的标识与访问地址
 */
public class NetFileInfo extends BaseBean {
    private String image;
    private String imagePrivate;
    private String imagePrivateUrl;

    public String getImage() {
        return image;
    }

    public String getImagePrivate() {
        return imagePrivate;
    }

    public String getImagePrivateUrl() {
        return imagePrivateUrl;
    }
}
