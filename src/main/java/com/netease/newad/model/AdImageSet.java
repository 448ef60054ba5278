/*
 * Sorts the url lists of an ad's resource entries into images, gifs and videos by each entry's
 * type. parse fills all three arrays at once; before it runs, the getters return null.
 */
package com.netease.newad.model;

import com.netease.newad.em.ResourceType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊广告素材: the image, gif and video urls of an ad, read from the "resources" array, each entry
 * {"type": 0 image | 1 video | 2 gif, "urls": [...]}.
 */
public class AdImageSet {
    private String[] imageUrls;
    private String[] gifUrls;
    private String[] videoUrls;

    /**
     * Replaces the urls read earlier; entries that are not objects or have an unknown type are
     * skipped.
     */
    public void parse(JSONArray resources) {
        List<String> images = new ArrayList<String>();
        List<String> gifs = new ArrayList<String>();
        List<String> videos = new ArrayList<String>();
        for (int i = 0; i < resources.length(); i++) {
            JSONObject resource = resources.optJSONObject(i);
            if (resource == null) {
                continue;
            }
            List<String> target;
            // A missing type is read as -1 and handed to ResourceType like any other value. Any
            // entry whose type maps to none of the three cases is skipped.
            switch (ResourceType.getResourceType(resource.optInt("type", -1))) {
                case IMAGE:
                    target = images;
                    break;
                case GIF:
                    target = gifs;
                    break;
                case VIDEO:
                    target = videos;
                    break;
                default:
                    // continue here skips to the next entry of the outer loop.
                    continue;
            }
            JSONArray urls = resource.optJSONArray("urls");
            if (urls != null) {
                for (int j = 0; j < urls.length(); j++) {
                    // Urls are kept as given, empty strings included.
                    target.add(urls.optString(j));
                }
            }
        }
        // Example: an IMAGE entry with two urls and a GIF entry with one give two images, one gif
        // and an empty video array; after parse none of the arrays is null.
        imageUrls = images.toArray(new String[0]);
        gifUrls = gifs.toArray(new String[0]);
        videoUrls = videos.toArray(new String[0]);
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String[] getGifUrls() {
        return gifUrls;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }
}
