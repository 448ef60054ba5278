/*
 * Builds a static map image URL from the bean's mapinfo string and loads it into a ratio-sized
 * image view. mapinfo is read as semicolon-separated fields: center, zoom, then one or more marker
 * positions. The markers are joined into one URL-encoded markers parameter, and the request size
 * is 480 by about 288.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.nt.topline.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SpecialMapHolder extends BaseItemHolder<SpecialDocBean> {
    public SpecialMapHolder(GlideRequestManager glideManager, ViewGroup parent) {
        super(glideManager, parent, R.layout.bp);
    }

    @Override
    public void bindData(SpecialDocBean data) {
        super.bindData(data);

        String mapinfo = data != null ? data.getMapinfo() : null;
        RatioByWidthImageView imageView = findCachedView(R.id.ik);

        if (imageView != null && !TextUtils.isEmpty(mapinfo)) {
            // 中心点坐标，放大级别，标号位置
            String[] tmp = mapinfo.split(";");
            // 参数数目
            int cnt = tmp.length;
            // Needs at least three fields, with the first three non-empty; otherwise nothing is
            // loaded. String.split drops trailing empty fields, so "A;B;" gives two fields and is
            // rejected.
            if (cnt >= 3 && !TextUtils.isEmpty(tmp[0]) && !TextUtils.isEmpty(tmp[1]) && !TextUtils.isEmpty(tmp[2])) {
                String center = tmp[0];
                String zoom = tmp[1];
                StringBuilder posStr = new StringBuilder();
                // Each non-empty field from the third on becomes one marker, separated by '|'. For
                // "A;B;C;;D" the empty fourth field is skipped, and markers C and D are kept.
                for (int i = 2; i < cnt; i++) {
                    if (!TextUtils.isEmpty(tmp[i])) {
                        if (posStr.length() > 0) {
                            posStr.append("|");
                        }
                        // 高德渲染规则
                        posStr.append("-1,http://webapi.amap.com/images/marker_sprite.png,:")
                                .append(tmp[i]);
                    }
                }
                String pos = "";
                if (posStr.length() > 0) {
                    try {
                        // Every Java platform must support UTF-8, so the catch is not expected to
                        // run. If it did, pos would stay empty and the map would have no markers.
                        pos = "&markers=" + URLEncoder.encode(posStr.toString(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                //地图的长宽，用来获取到地图的原型长宽
                int mapWidth = 480;
                // 480 × 0.92 × 0.65217394 comes to about 288, and the int cast drops any fraction.
                int mapHeight = (int) (mapWidth * 0.92f*0.65217394f);
                String mapPath = String.format("http://restapi.amap.com/v3/staticmap?location=%s&zoom=%s&size=%d*%d%s&key=YOUR_AMAP_KEY",
                        center, zoom, mapWidth, mapHeight, pos);

                // The view's ratio is set from 480 and 280 before the image request starts.
                imageView.setWHRatio(480 / 280f);
                imageView.loadImage(getGlideRequests(), mapPath);
            }
        }
    }
}
