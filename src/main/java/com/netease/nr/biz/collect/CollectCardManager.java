/*
 * Fetches the collect-card campaign data, stores the accepted JSON in ConfigDefault, and
 * prefetches its images through Glide on the thread pool. getCollectCardData later reads that
 * stored state back: the saved JSON when logged in, or the introduction id saved by
 * saveCollectCardConfig when logged out. It returns data only once every image that state needs is
 * readable on disk; otherwise it starts the missing downloads and returns null, so a later call
 * can succeed. isIntroductionNeeded and tryShowBubble decide whether the list guide and its bubble
 * may show, based on the same stored preferences.
 */
package com.netease.nr.biz.collect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigCollectCard;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.item.custom.CollectCardCfgItem;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.collect.bean.RequestCardData;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.common.DateUtils2;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收币卡管理类
 */
public class CollectCardManager {

    /**
     * 请求收币有礼活动数据
     */
    public static void requestCardData(@NonNull String url) {
        // The parser's return value is always null; all of its work happens through side effects:
        // the image prefetch and writing or clearing the stored JSON.
        VolleyManager.addRequest(new ApiRequest<>(RequestFactory2.createFreshRequest(url), new ResponseParser<String>() {
            @Override
            public String parse(String data) {
                try {
                    if (TextUtils.isEmpty(data)) {
                        return null;
                    }
                    // Malformed text throws JSONException and drops to the catch, so the stored
                    // JSON is cleared just as for an error code.
                    JSONObject jsonObject = new JSONObject(data);
                    //errcode=0，为成功
                    int code = jsonObject.optInt("errcode", -1);
                    // A missing errcode defaults to -1, so only an explicit 0 counts as success;
                    // an error code or a missing "data" object falls through to the clearing step.
                    if (code == 0) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        if (jsonObjectData != null) {
                            // Gson reparses the "data" object into the bean, but the raw object
                            // string is what gets stored, so getCollectCardData parses it again
                            // later.
                            RequestCardData requestCardData = new Gson().fromJson(jsonObjectData.toString(), RequestCardData.class);
                            // When isLottery() is false, the stored JSON is cleared, so a
                            // logged-in getCollectCardData returns null.
                            if (requestCardData.isLottery()) {
                                //缓存图片
                                String bg_image = "";
                                String card_small_image = "";
                                String card_image = "";
                                String prize_image = "";
                                String cardType = requestCardData.getCardType();
                                // Type "2" uses the big background plus card and prize images, and
                                // type "1" uses the small background plus card and small card
                                // images. Any other type leaves every URL empty, so nothing is
                                // cached, but the JSON is still stored.
                                if ("2".equals(cardType)) {
                                    //android_big_bg的收币卡类型
                                    bg_image = requestCardData.getAndroidBigBg();
                                    card_image = requestCardData.getCardImage();
                                    prize_image = requestCardData.getPrizeImage();
                                } else if ("1".equals(cardType)) {
                                    //android_small_bg的收币卡类型
                                    bg_image = requestCardData.getAndroidSmallBg();
                                    card_image = requestCardData.getCardImage();
                                    card_small_image = requestCardData.getCardSmallImage();
                                }
                                // isImageCached and cacheImage both ignore empty URLs, so the
                                // background and card images need no emptiness check here.
                                if (!isImageCached(bg_image)) {
                                    cacheImage(bg_image);
                                }
                                if (!isImageCached(card_image)) {
                                    cacheImage(card_image);
                                }
                                // The prize and small card images belong to only one type each;
                                // for the other type they stay empty and are skipped.
                                if (!TextUtils.isEmpty(prize_image)) {
                                    if (!isImageCached(prize_image)) {
                                        cacheImage(prize_image);
                                    }
                                }
                                if (!TextUtils.isEmpty(card_small_image)) {
                                    if (!isImageCached(card_small_image)) {
                                        cacheImage(card_small_image);
                                    }
                                }
                                //缓存请求成功数据
                                ConfigDefault.setCollectCardRequestData(jsonObjectData.toString());
                                // The downloads are only queued at this point, so the JSON is
                                // stored before the images exist on disk.
                                return null;
                            } else {
                                //清空json
                                ConfigDefault.setCollectCardRequestData("");
                                // Returning here skips the shared clearing step below, which would
                                // only write the same empty string again.
                                return null;
                            }
                        }
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    //解析失败，按失败处理
                }
                //失败，清空json
                ConfigDefault.setCollectCardRequestData("");
                // Reached on parse failure, a non-zero code or a missing "data" object; all of
                // these erase any earlier stored card.
                return null;
            }
        }));
    }

    /**
     * 获取收币有礼数据，用于填充view
     * 已登录：RequestCardData；未登录：收币卡介绍id；图片未全部缓存时返回null
     * @return 返回数据类型
     */
    public static Object getCollectCardData() {
        // Stays null on every path except the two early returns, so a missing image, an unknown
        // card type or empty stored data all yield null.
        Object cardData = null;
        boolean isLogin = AccountModel.isLoggedIn();
        String data;
        // The logged-in branch reads the request JSON, while the logged-out branch reads the
        // introduction id that saveCollectCardConfig stored.
        if (isLogin) {
            //登录状态
            data = ConfigDefault.getCollectCardRequestData();
        } else {
            //未登录状态
            data = ConfigDefault.getCollectCardIntroductionId();
        }
        // An empty value means requestCardData cleared the JSON or no config was saved, so the
        // method returns null without touching the cache.
        if (!TextUtils.isEmpty(data)) {
            if (isLogin) {
                //登录状态，解析请求json
                RequestCardData requestCardData = JsonUtils.fromJson(data, RequestCardData.class);
                // Returned only when all three images for its type are cached; otherwise the
                // method falls through to null.
                cardData = requestCardData;
                String cardType = requestCardData.getCardType();
                String android_big_image = "";
                String android_small_image = "";
                String card_image = "";
                String card_small_image = "";
                String prize_image = "";
                // Example: a type "2" card whose prize image is not yet on disk queues that
                // download and returns null; a later call can succeed once the download has
                // finished.
                if ("2".equals(cardType)) {
                    //android_big_bg的收币卡类型
                    android_big_image = requestCardData.getAndroidBigBg();
                    card_image = requestCardData.getCardImage();
                    prize_image = requestCardData.getPrizeImage();
                    // All three files must be decodable before the card shows, so the view never
                    // gets a card with a missing image.
                    if (isImageCached(android_big_image) && isImageCached(card_image) && isImageCached(prize_image)) {
                        //如果已缓存，直接返回显示
                        return cardData;
                    } else {
                        //如果未缓存，需要重新缓存图片
                        if (!isImageCached(android_big_image)) {
                            cacheImage(android_big_image);
                        }
                        if (!isImageCached(card_image)) {
                            cacheImage(card_image);
                        }
                        if (!isImageCached(prize_image)) {
                            cacheImage(prize_image);
                        }
                    }
                } else if ("1".equals(cardType)) {
                    //android_small_bg的收币卡类型
                    android_small_image = requestCardData.getAndroidSmallBg();
                    card_image = requestCardData.getCardImage();
                    card_small_image = requestCardData.getCardSmallImage();
                    // Same check for type "1", with the small card image in place of the prize
                    // image.
                    if (isImageCached(android_small_image) && isImageCached(card_image) && isImageCached(card_small_image)) {
                        //如果已缓存，直接返回显示
                        return cardData;
                    } else {
                        //如果未缓存，需要重新缓存图片
                        if (!isImageCached(android_small_image)) {
                            cacheImage(android_small_image);
                        }
                        if (!isImageCached(card_image)) {
                            cacheImage(card_image);
                        }
                        if (!isImageCached(card_small_image)) {
                            cacheImage(card_small_image);
                        }
                    }
                }
            } else {
                //未登录状态，处理同上
                boolean isIntroductionStatus = ConfigCollectCard.getIntroductionStatus(data);
                // The image URL is looked up by the id that saveCollectCardConfig registered
                // through initIntroductionImgUrl.
                String image = ConfigCollectCard.getIntroductionImgUrl(data);
                // The id string itself is returned, but only while getIntroductionStatus is false
                // and its image is ready. When the status is true, null is returned even with the
                // image cached.
                if (!isIntroductionStatus && isImageCached(image)) {
                    cardData = data;
                    return cardData;
                }
                if (!isImageCached(image)) {
                    cacheImage(image);
                }
            }
        }
        // Any download started above is asynchronous, so this call still returns null.
        return null;
    }

    /**
     * 将配置传递来的收币卡配置项保存到本地
     */
    public static void saveCollectCardConfig(CollectCardCfgItem.CollectCardBean item) {
        // The online flag is stored before the id check, so isIntroductionNeeded follows it even
        // when the id is negative.
        if (item != null) {
            ConfigDefault.setCollectCardGuideInList(item.isOnline());
            int id = item.getId();
            // A negative id stores nothing else, which leaves the previous introduction id and
            // image URL as they were.
            if (id >= 0) {
                ConfigDefault.setCollectCardIntroductionId(id);
                // The image URL is registered and prefetched only while getIntroductionStatus for
                // this id is false, matching the only state in which getCollectCardData returns
                // the id.
                if (!ConfigCollectCard.getIntroductionStatus(id)) {
                    //保存介绍图片地址，并进行缓存
                    String bgImage = item.getBgImage();
                    ConfigCollectCard.initIntroductionImgUrl(id, bgImage);
                    if (!isImageCached(bgImage)) {
                        cacheImage(bgImage);
                    }
                }
            }
        }
    }

    /**
     * 下载图片到本地
     */
    private static void cacheImage(@Nullable final String url) {
        // Empty URLs arise whenever a card type does not use an image slot, so they are ignored
        // here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The download runs off the calling thread, so an isImageCached check right after this
        // call can still be false.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                //保存到本地
                GlideDownloadTask task = new GlideDownloadTask(GlideHelper.getDefault(), url);
                task.start();
            }
        });
    }

    /**
     * 是否已经缓存
     */
    public static boolean isImageCached(@Nullable String url) {
        boolean isCached = false;
        // An empty or null URL is reported as not cached, which makes the all-cached checks in
        // getCollectCardData fail.
        if (!TextUtils.isEmpty(url)) {
            File file = getImageFile(url);
            isCached = file != null && file.exists();
            if (isCached) {
                // A file that exists but cannot be read for its image size is treated as missing,
                // so callers download it again.
                if (BitmapUtils.getImageSize(file.getAbsolutePath()) == null) {
                    //图片被删除,或者保存图片到本地失败
                    isCached = false;
                }
            }
        }
        return isCached;
    }

    /**
     * 获取该url下载后的图片本地文件
     */
    @Nullable
    public static File getImageFile(@Nullable String url) {
        // The path comes from Glide's cache lookup for the URL, which is where GlideDownloadTask
        // saved it.
        return TextUtils.isEmpty(url) ? null : GlideCacheUtils.getCacheFile(url);
    }

    /**
     * 列表页是否需要引导
     * 需要引导：开关开，且已登录或介绍状态为false
     */
    public static boolean isIntroductionNeeded() {
        boolean isNeeded = false;
        // The guide switch defaults to off and the settings switch defaults to on, so the guide
        // needs the guide flag saved by saveCollectCardConfig.
        if (ConfigDefault.getCollectCardGuideInList(false) && ConfigDefault.getSettingCollectCard(true)) {
            if (AccountModel.isLoggedIn()) {
                isNeeded = true;
            } else {
                // When logged out, the guide shows only while the stored introduction id's status
                // is false.
                isNeeded = !ConfigCollectCard.getIntroductionStatus(ConfigDefault.getCollectCardIntroductionId());
            }
        }
        return isNeeded;
    }

    /**
     * 返回是否需要显示气泡，每天最多一次，总共最多3次
     */
    public static boolean tryShowBubble() {
        boolean show = false;
        if (isIntroductionNeeded()) {
            // Only the day part is compared, so any number of calls on one day can pass at most
            // once.
            String date = DateUtils2.formatNow("yyyy-MM-dd");
            int count = 0;
            String[] data = ConfigCollectCard.getBubbleCounterAndDate();
            // With no saved record, the count starts at 0 and the bubble shows.
            if (data != null && data.length == 2) {
                count = Integer.parseInt(data[0]);
                String saveDate = data[1];
                // Example: a saved count of 2 from an earlier day passes, and "3_" plus today is
                // written. Later calls then stop at count >= 3.
                if (count >= 3 || date.equals(saveDate)) {
                    return false;
                }
            }
            //气泡展示次数+1
            ConfigCollectCard.setBubbleData((count + 1) + "_" + date);
            // The counter is written before the caller shows the bubble, so a shown bubble counts
            // even if it is dismissed at once.
            show = true;
        }
        return show;
    }

}
