/*
 * Keeps the cached profile's defriend list in step with add and remove actions, and builds list
 * entries from profiles. updateLocalList edits the cached profile's list, stores the whole profile
 * back as JSON through ConfigDefault and records the new count. toDefriendBean creates an entry
 * stamped with the current time. The static needRefresh flag is shared with DefriendListFragment,
 * which reloads from the cache in onResume when the flag is set.
 */
package com.netease.nr.biz.pc.defriend;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.pc.defriend.bean.DefriendUserBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.util.common.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class DefriendHelper {

    /**
     * DefriendListFragment clears it in onCreate and again after its onResume check.
     */
    public static boolean needRefresh = false;

    public static void setNeedRefresh(boolean need) {
        needRefresh = need;
    }

    public static void updateLocalList(boolean mAdd, DefriendUserBean bean) {
        BeanProfile cache = ProfileManager.getCachedProfile();
        // Without a cached profile, nothing is changed or saved.
        if (cache != null) {
            List<DefriendUserBean> mDefriendList = cache.getDefriendUserList();
            if (CollectionUtils.isEmpty(mDefriendList)) {
                // A null or empty list is replaced by a new one, so the first add has a list to
                // grow, and the profile gets that list back through setDefriendUserList.
                mDefriendList = new ArrayList<>();
            }
            if (mAdd) {
                mDefriendList.add(bean);
            } else {
                // Matches on userId; walks from the end so every entry of the user goes, also
                // one stored twice.
                for (int i = mDefriendList.size() - 1; i >= 0; i--) {
                    DefriendUserBean defriendBean = mDefriendList.get(i);
                    if (defriendBean != null && TextUtils.equals(defriendBean.getUserId(), bean.getUserId())) {
                        mDefriendList.remove(defriendBean);
                    }
                }

            }
            cache.setDefriendUserList(mDefriendList);
            // 更新本地数据
            ConfigDefault.setPCPersonInfo(JsonUtils.toJson(cache));
            // The stored count is the list size after the edit; for example, 3 entries plus one
            // add gives 4.
            ConfigDefault.setDefriendCount(mDefriendList.size());
        }
    }

    public static DefriendUserBean toDefriendBean(BeanProfile beanProfile) {
        DefriendUserBean bean = new DefriendUserBean();
        bean.setUserId(beanProfile.getUserId());
        bean.setAvatar(beanProfile.getHead());
        bean.setDefriendCreateTime(DateUtils2.formatTimestamp(System.currentTimeMillis()));
        bean.setNickName(beanProfile.getNick());
        return bean;
    }
}
