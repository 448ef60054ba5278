/*
 * Reports whether a photo set id has a saved "photoset" favorite record; an empty or null id
 * returns false without a lookup.
 */
package com.netease.nr.biz.pics;

import android.text.TextUtils;

import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;

public class PicFavoriteChecker {

    public static boolean isFavorite(String setId) {
        return !TextUtils.isEmpty(setId) && FavoriteDao.findFavorite(setId, "photoset") != null;
    }

}
