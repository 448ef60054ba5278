/*
 * Holds the cache read and the item filter shared by MyWalletFragment's network and local paths.
 * filterItems works on the bean's own list in place, and loadCached returns the bean that
 * ObjectCache holds under "wallet_list".
 */
package com.netease.nr.biz.pc.wallet;

import android.text.TextUtils;

import com.netease.newsreader.framework.cache.ObjectCache;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.shiled.ShiledManager;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean;
import com.netease.nr.biz.pc.wallet.bean.WalletItemBean.WalletItemListEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 钱包项持久化
 */

public class WalletItemStore {

    /**
     * 特殊项
     */
    private static final Map<String, String> specialItemIds = new HashMap<>();

    static {
        specialItemIds.put("wdzs", "wdzs");
    }

    /**
     * 过滤钱包项：空项、未支持的特殊项、被屏蔽的彩票项
     */
    public static void filterItems(WalletItemBean data) {
        if (data != null && data.getWallet_itemList() != null && !data.getWallet_itemList().isEmpty()) {
            // The shield state is read once per call rather than once per item.
            boolean isLotteryShiled = ShiledManager.isShiled("NeteaseLottery");
            // Removing through the iterator changes the bean's list in place without a
            // ConcurrentModificationException, which removing inside a for-each loop would raise.
            for (Iterator<WalletItemListEntity> itor = data.getWallet_itemList().iterator(); itor.hasNext(); ) {
                WalletItemListEntity item = itor.next();
                if (item == null) {
                    itor.remove();
                    continue;
                }
                // A special item is kept only if its id maps to a non-empty value; "wdzs" is the
                // only one listed, so a special "wdzs" stays and any other special id is dropped.
                if (1 == item.getSpecial() && TextUtils.isEmpty(specialItemIds.get(item.getId()))) {
                    itor.remove();
                    continue;
                }
                // The "wycp" id is matched ignoring case and is removed only while the
                // "NeteaseLottery" shield is on.
                if (isLotteryShiled && "wycp".equalsIgnoreCase(item.getId())) {
                    itor.remove();
                }
            }
        }
    }

    /**
     * 加载本地缓存
     */
    public static WalletItemBean loadCached() {
        WalletItemBean data = ObjectCache.load(BaseApplication.getInstance(), "wallet_list", WalletItemBean.class);
        return data;
    }
}
