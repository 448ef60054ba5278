/*
 * Turns an ad JSON object into an AdItem, wraps a parsed item with its category and location into
 * an AdLocation, and picks a validator subclass for an AdItem from its norm style. parseAdLocation
 * feeds the nested "adItem" object through parseAdItem, and createAdInfo takes an item of the kind
 * parseAdItem returns. All three methods catch every exception, log it and return null instead of
 * throwing, so callers must check the result for null.
 */
package com.netease.newad.parse;

import com.netease.newad.AdLocation;
import com.netease.newad.em.AdNormStyle;
import com.netease.newad.model.AdItem;
import com.netease.newad.model.RelatedActionLink;
import com.netease.newad.util.AdLogger;
import com.netease.newad.validate.AdItemValidator;
import com.netease.newad.validate.AnimatedImageValidator;
import com.netease.newad.validate.BigImageValidator;
import com.netease.newad.validate.ImageTextValidator;
import com.netease.newad.validate.TextLinkValidator;
import com.netease.newad.validate.ThreeImageValidator;
import com.netease.newad.validate.VideoValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告数据解析相关
 */
public class AdItemParser {
    /**
     * 解析广告数据为对象
     *
     * @param json 广告数据json
     * @return      广告数据对象
     */
    public static AdItem parseAdItem(JSONObject json){
        AdItem adItem = null;

        try {
            // 解析data 中的字段
            adItem = new AdItem();
            // Keeps the whole input as text; a null json throws here, and the catch turns that
            // into a null result.
            adItem.setRawData(json.toString());

            // Missing string keys come back from optString as empty strings, not null.
            adItem.setCategory(json.optString("category"));
            adItem.setLocation(json.optString("location"));
            // -1 marks a missing or non-numeric integer field; createAdInfo later maps the
            // norm_style value to a validator class.
            adItem.setPosition(json.optInt("position", -1));
            adItem.setNormStyle(json.optInt("norm_style", -1));

            adItem.setAdStyle(json.optInt("style", -1));
            adItem.setFrom(json.optInt("from", -1));
            adItem.setAdId(json.optString("adid"));
            adItem.setTitle(json.optString("title"));

            // Several setters read keys whose names differ from the setter names (link from
            // sub_title, deep link from content, timestamp from live_user, source name from
            // sdkad_id); the mapping rests only on these key strings.
            adItem.setLink(json.optString("sub_title"));
            adItem.setDeepLink(json.optString("content"));

            adItem.setTimestamp(json.optLong("live_user", -1L));
            adItem.setSourceTag(json.optString("live_status"));
            adItem.setSourceName(json.optString("sdkad_id"));
            // is_backup defaults to 2 and is_sense to 0 when absent, not to -1 like the integer
            // fields above.
            adItem.setDisplayStyle(json.optInt("is_backup", 2));

            adItem.setPriority(json.optInt("is_sense", 0));

            // 获取 key_words 数据
            JSONArray jsonArray = json.optJSONArray("key_words");
            // setImageUrls is called only when key_words is a JSON array; each element is stored
            // in its string form, in array order.
            if (jsonArray != null) {
                List<String> urlList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    urlList.add(jsonArray.optString(i));
                }
                adItem.setImageUrls(urlList);
            }

            // These four long fields default to 0 rather than -1 when absent.
            adItem.setExpireTime(json.optLong("expire", 0L));
            adItem.setShowInterval(json.optLong("st", 0L));
            adItem.setMinShowTimes(json.optLong("usr_protect_time", 0L));
            adItem.setMaxShowTimes(json.optLong("requestTime", 0L));

            JSONArray relatedActionLinks = json.optJSONArray("relatedActionLinks");
            if (relatedActionLinks != null) {
                final List<RelatedActionLink> itemList = new ArrayList<RelatedActionLink>();
                // Each element yields one RelatedActionLink, so the list length equals the array
                // length; an element that is not an object reaches the constructor as null from
                // optJSONObject.
                for (int i = 0; i < relatedActionLinks.length(); i++) {
                    JSONObject jsonObject = relatedActionLinks.optJSONObject(i);

                    RelatedActionLink actionLink = new RelatedActionLink(jsonObject);

                    itemList.add(actionLink);
                }

                adItem.setTrackItems(itemList);
            }

            // 扩展字段
            JSONObject extParams = json.optJSONObject("ext_param");
            if (extParams != null) {
                Map<String, String> extMap = new HashMap<>();

                // Every ext_param value is stored in its string form, so nested numbers or objects
                // become text.
                Iterator<String> it = extParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    extMap.put(key, extParams.optString(key));
                }

                adItem.setExtraParams(extMap);
            }

            JSONArray monitorJsonArray = json.optJSONArray("monitor");
            if(monitorJsonArray!=null){
                adItem.parseMonitors(monitorJsonArray);
            }

            JSONArray resourcesJsonArray = json.optJSONArray("resources");
            if(resourcesJsonArray!=null){
                adItem.parseAdExtras(resourcesJsonArray);
            }

            // constraint 赋值
            JSONArray constraintJsonArray = json.optJSONArray("constraint");
            if(constraintJsonArray!=null){
                // The map array has the same length as the JSON array; an element that is not an
                // object leaves a null slot at its index, e.g. [{"a":1}, 5] gives [{a="1"}, null].
                HashMap<String, String>[] constraintMaps = new HashMap[constraintJsonArray.length()];
                for (int i = 0; i < constraintJsonArray.length(); i++) {
                    JSONObject constraint = constraintJsonArray.optJSONObject(i);
                    if(constraint!=null) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        Iterator<String> it = constraint.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            item.put(key, constraint.optString(key));
                        }
                        constraintMaps[i] = item;
                    }
                }
                adItem.setConstraintMaps(constraintMaps);
            }

            // extMaps 赋值
            JSONArray extMapsArray = json.optJSONArray("visibility");
            if(extMapsArray!=null){
                // Same per-index conversion as for constraint, but read from the visibility key
                // and stored as the extra maps.
                HashMap<String, String>[] extMaps = new HashMap[extMapsArray.length()];
                for (int i = 0; i < extMapsArray.length(); i++) {
                    JSONObject exMap = extMapsArray.optJSONObject(i);
                    if(exMap!=null) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        Iterator<String> it = exMap.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            item.put(key, exMap.optString(key));
                        }
                        extMaps[i] = item;
                    }
                }
                adItem.setExtraMaps(extMaps);
            }
        } catch (Exception jsonException) {
            // Any failure, not only a JSON error, drops the partly filled item, so a caller gets
            // either a fully parsed item or null.
            AdLogger.logError("Json parse JSONException!");
            AdLogger.logException("JSONException jsonStr="+json, jsonException);
            adItem = null;
        }

        return adItem;
    }

    public static AdLocation parseAdLocation(JSONObject json){
        AdLocation adltm = null;

        try {
            String category = json.optString("category");
            String location = json.optString("location");
            // A missing adItem object passes null to parseAdItem, which returns null, so an
            // AdLocation can still be built with a null item.
            JSONObject jsonData = json.optJSONObject("adItem");
            AdItem adItem = parseAdItem(jsonData);
            adltm = new AdLocation(adItem,category,location);

        }catch (Exception e){
            AdLogger.logException("jsontoAdLocation exception:", e);
            adltm = null;
        }

        return adltm;
    }

    public static AdItemValidator createAdInfo(AdItem adItem) {
        AdItemValidator adInfo = null;
        try {
            AdNormStyle adNormStyle = AdNormStyle.getAdNormStyle(adItem.getNormStyle());
            // A null adItem, or a null from getAdNormStyle, makes this throw (switching on a null
            // enum throws), and the catch returns a null validator.
            switch (adNormStyle) {
                case BigGifAdInfo:
                    adInfo = new AnimatedImageValidator(adItem);
                    break;
                case BigImageAdInfo:
                    adInfo = new BigImageValidator(adItem);
                    break;
                case ImageTextAdInfo:
                    adInfo = new ImageTextValidator(adItem);
                    break;
                case TextLinkAdInfo:
                    adInfo = new TextLinkValidator(adItem);
                    break;
                case ThreeImageAdInfo:
                    adInfo = new ThreeImageValidator(adItem);
                    break;
                case VideoAdInfo:
                    adInfo = new VideoValidator(adItem);
                    break;
                // Any other style falls back to the generic AdItemValidator.
                default:
                    adInfo = new AdItemValidator(adItem);
                    break;
            }
        } catch (Exception e) {
            AdLogger.logException("getAdInfo exception:", e);
            adInfo = null;
        }
        return adInfo;
    }
}
