package com.netease.nr.biz.pc.card;

import android.app.Activity;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.nt.topline.R;

/**
 * The personal centre's entry to the card collecting: shown while the server allows collecting
 * cards and the user has not turned it off; it opens the page of the cards' lottery.
 */
public class CardEntryHelper {

    public static boolean isEnabled() {
        return ConfigDefault.getAllowCollectCard(false) && ConfigDefault.getSettingCollectCard(true);
    }

    public static String getTitle() {
        return BaseApplication.getInstance().getString(R.string.pc_card_entry_title);
    }

    public static String getDescription() {
        return BaseApplication.getInstance().getString(R.string.pc_card_entry_desc);
    }

    public static void open(Activity activity) {
        NewsRouter.openWebWithTitle(activity, ApiUrls.cardLotteryUrl, getTitle());
    }

    public static void onEntryClicked() {
        GalaxyEventReporter.reportCollectCard("个人中心");
    }
}
