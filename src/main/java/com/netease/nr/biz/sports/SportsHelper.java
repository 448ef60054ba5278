/*
 * Keeps the user's followed sports teams and the team category list, and formats sports dates and
 * times. Followed teams live in a static list that getFollowTeams loads lazily from DataCache and
 * saveFollowTeams replaces, updating memory at once and persisting on ThreadPool. followTeam sends
 * a follow or unfollow request, tracks the team id in requestingTids while it runs, replaces the
 * list with the one the server returns and posts the outcome on KEY_SPORTS_FOLLOW_TASK_FINISH.
 * toCategoryWrapper merges the followed teams with a category response into left titles and right
 * team lists.
 */
package com.netease.nr.biz.sports;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.cache.DataCache;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.sports.add.SportsCategoryListBean;
import com.netease.nr.biz.sports.add.SportsCategoryTeamBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

public class SportsHelper {
    /**
     * DataCache key for the category response written by cacheCategoryList.
     */
    public static final String KEY_SPORTS_CATEGORY_LIST_CACHE = "sports_category_list_cache";
    // 关注任务结束
    public static final String KEY_SPORTS_FOLLOW_TASK_FINISH = "key_sports_follow_task_finish";
    // 我的关注
    public static final String KEY_SPORTS_CATEGORY_MY_FOLLOW_CACHE = "sports_category_my_follow_cache";

    /**
     * Upper bound checked before a follow request and used to compute the remaining count in the
     * success toast.
     */
    public static final int MAX_MY_FOLLOW_TEAMS = 4;

    /**
     * Null until first read; after that it is always a non-null ArrayList copy.
     */
    private static List<SportsCategoryTeamBean> myFollowTeams;
    /**
     * Team ids with a follow or unfollow request in flight. Each id is added before the request is
     * queued and removed in both response paths.
     */
    private static List<String> requestingTids = new ArrayList<String>();

    /**
     * Resolved once from the application resources when the class loads. The same title is also
     * the category key for the followed teams.
     */
    public static final String myFollowTitle = BaseApplication.getInstance().getResources().getString(R.string.y5);
    public static final String hotTeamsTitle = BaseApplication.getInstance().getResources().getString(R.string.y4);

    public interface SportsFollowCallback {
        void onFollowed();
    }

    public static void clearCategoryCache() {
        // Writes an empty wrapper rather than deleting the entry, so the cache then holds a
        // wrapper with no code or data.
        cacheCategoryList(new SportsDataWrapper<SportsCategoryListBean>());
    }

    public static void resetFollowTeams() {
        // Empties the list in memory at once and removes the cached entry in the background.
        saveFollowTeams(new ArrayList<SportsCategoryTeamBean>());
    }

    /**
     * Saving runs on a ThreadPool worker, so the cache may not be written yet when this method
     * returns.
     */
    public static void cacheCategoryList(final SportsDataWrapper<SportsCategoryListBean> wrapper) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                DataCache.save(BaseApplication.getInstance(), KEY_SPORTS_CATEGORY_LIST_CACHE, wrapper);
            }
        });
    }

    public static List<SportsCategoryTeamBean> getFollowTeams() {
        if (myFollowTeams == null) {
            // Loads the cached list on first use; a null load result gives an empty list.
            setFollowTeams((Collection<SportsCategoryTeamBean>) DataCache.load(BaseApplication.getInstance(), KEY_SPORTS_CATEGORY_MY_FOLLOW_CACHE));
        }
        return myFollowTeams;
    }

    private static void setFollowTeams(Collection<SportsCategoryTeamBean> collection) {
        // Copies into a new list, so later changes to the source collection do not affect the
        // followed teams.
        myFollowTeams = new ArrayList<SportsCategoryTeamBean>();
        if (collection != null) {
            for (SportsCategoryTeamBean bean : collection) {
                myFollowTeams.add(bean);
            }
        }
    }

    public static void saveFollowTeams(final List<SportsCategoryTeamBean> teams) {
        // Memory is updated synchronously before persistence, so reads right after this call see
        // the new list. A null or empty list removes the cache entry instead of saving it.
        setFollowTeams(teams);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (teams != null && teams.size() > 0) {
                    DataCache.save(BaseApplication.getInstance(), KEY_SPORTS_CATEGORY_MY_FOLLOW_CACHE, teams);
                } else {
                    DataCache.remove(BaseApplication.getInstance(), KEY_SPORTS_CATEGORY_MY_FOLLOW_CACHE);
                }
            }
        });
    }

    /**
     * Matches tid against each team's new tid, and an empty tid is never followed. The call may
     * trigger the lazy cache load.
     */
    public static boolean isFollowed(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            for (SportsCategoryTeamBean bean : getFollowTeams()) {
                if (tid.equals(bean.getNewTid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while a follow or unfollow request for tid is outstanding.
     */
    public static boolean isRequesting(String tid) {
        return requestingTids.contains(tid);
    }

    public static void followTeam(boolean isFollow, String tid) {
        followTeam(isFollow, tid, null);
    }

    /**
     * @param isFollow 是否是关注球队的请求
     * @param tid
     */
    public static void followTeam(final boolean isFollow, final String tid, final SportsFollowCallback callback) {
        // An empty tid does nothing and posts no event. With no network, or when following with 4
        // teams already followed, a toast is shown and false is posted without sending any
        // request. The limit never blocks an unfollow.
        if (!TextUtils.isEmpty(tid)) {
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                ToastHelper.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.a3m));
                EventCenter.getInstance().post(KEY_SPORTS_FOLLOW_TASK_FINISH, false);
            } else if (isFollow && getFollowTeams().size() >= MAX_MY_FOLLOW_TEAMS) {
                ToastHelper.showToast(BaseApplication.getInstance(), String.format(BaseApplication.getInstance().getResources().getString(R.string.y8), MAX_MY_FOLLOW_TEAMS));
                EventCenter.getInstance().post(KEY_SPORTS_FOLLOW_TASK_FINISH, false);
            } else {
                requestingTids.add(tid);
                final RequestInfo requestInfo;
                if (isFollow) {
                    requestInfo = RequestFactory2.createUserIdFormatRequest(tid);
                } else {
                    requestInfo = RequestFactory2.createUserIdFormatAltRequest(tid);
                }
                // Held weakly so the pending request does not keep the caller alive; if the
                // callback has been collected, onFollowed is skipped.
                final WeakReference<SportsFollowCallback> callbackRef = new WeakReference<>(callback);
                ApiRequest sportsFollowRequest = new ApiRequest(requestInfo,
                        new ResponseParser() {
                            @Override
                            public Object parse(String s) {
                                return parseTeams(s);
                            }

                            // Parses the body as a wrapper whose data is a team list.
                            public SportsDataWrapper<List<SportsCategoryTeamBean>> parseTeams(String s) {
                                return JsonUtils.fromJson(s, new TypeToken<SportsDataWrapper<List<SportsCategoryTeamBean>>>() {
                                });
                            }
                        },
                        new ResponseListener<SportsDataWrapper<List<SportsCategoryTeamBean>>>() {
                            @Override
                            public void onSuccess(int requestId, SportsDataWrapper<List<SportsCategoryTeamBean>> listSportsDataWrapper) {
                                requestingTids.remove(tid);
                                if (SportsHelper.isSuccess(listSportsDataWrapper)) {
                                    // The server's list replaces the local one, so the count that
                                    // follows comes from the server. For example, after following
                                    // a third team the list has 3 entries and the toast is
                                    // formatted with 4 - 3 = 1.
                                    saveFollowTeams(listSportsDataWrapper.getData());

                                    if (isFollow) {
                                        ToastHelper.showToast(BaseApplication.getInstance(), String.format(BaseApplication.getInstance().getResources().getString(R.string.y9), MAX_MY_FOLLOW_TEAMS - myFollowTeams.size()));
                                    } else {
                                        ToastHelper.showToast(BaseApplication.getInstance(), R.string.yc);
                                    }
                                    EventCenter.getInstance().post(KEY_SPORTS_FOLLOW_TASK_FINISH, true);
                                    if (callbackRef.get() != null) {
                                        callbackRef.get().onFollowed();
                                    }
                                } else {
                                    ToastHelper.showToast(BaseApplication.getInstance(), R.string.y2);
                                    EventCenter.getInstance().post(KEY_SPORTS_FOLLOW_TASK_FINISH, false);
                                }
                            }

                            @Override
                            public void onError(int i, VolleyError volleyError) {
                                requestingTids.remove(tid);
                                ToastHelper.showToast(BaseApplication.getInstance(), R.string.y2);
                                EventCenter.getInstance().post(KEY_SPORTS_FOLLOW_TASK_FINISH, false);
                            }
                        });
                VolleyManager.addRequest(sportsFollowRequest);
            }
        }
    }

    public static CategoryWrapper<SportsCategoryTeamBean> toCategoryWrapper(SportsDataWrapper<SportsCategoryListBean> wrapper) {
        CategoryWrapper<SportsCategoryTeamBean> result = null;
        // Returns null when the response fails the isSuccess check or carries no data.
        if (SportsHelper.isSuccess(wrapper) && getFollowTeams() != null && wrapper.getData() != null) {
            result = new CategoryWrapper<>();
            List<CategoryLeftListBean> leftList = new ArrayList<>();
            // The followed-teams section always comes first, even when that list is empty.
            leftList.add(new CategoryLeftListBean(myFollowTitle, myFollowTitle));
            result.addRightListBean(myFollowTitle, getFollowTeams());

            List<SportsCategoryTeamBean> hotTeams = wrapper.getData().getHotTeams();
            if (hotTeams != null && !hotTeams.isEmpty()) {
                leftList.add(new CategoryLeftListBean(hotTeamsTitle, hotTeamsTitle));
                result.addRightListBean(hotTeamsTitle, hotTeams);
            }
            List<SportsCategoryListBean.CompetitionsBean> competitions = wrapper.getData().getCompetitions();
            if (competitions != null && !competitions.isEmpty()) {
                for (SportsCategoryListBean.CompetitionsBean competition : competitions) {
                    // Competitions without a name or with no teams are skipped. The rest are keyed
                    // by their cid as a string on both sides, e.g. cid 5 gives the key "5".
                    if (!TextUtils.isEmpty(competition.getCName()) && competition.getTeams() != null && !competition.getTeams().isEmpty()) {
                        leftList.add(new CategoryLeftListBean(competition.getCName(), String.valueOf(competition.getCid())));
                        result.addRightListBean(String.valueOf(competition.getCid()), competition.getTeams());
                    }
                }
            }
            result.setLeftList(leftList);
        }
        return result;
    }

    /**
     * Success means a code that parses to zero or more. For example, "0" passes, while "-1", "abc"
     * or a null code fail, and a null wrapper fails too.
     */
    public static <T extends SportsDataWrapper> boolean isSuccess(T data) {
        try {
            return data != null && Integer.parseInt(data.getCode()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isNba(String leagueCode) {
        return "nba".equalsIgnoreCase(leagueCode);
    }

    public static String formatDate(long time) {
        String formattedDate;
        // Today and the day after today map to fixed strings, and other days become month and day.
        // The month is Calendar's zero-based value plus one, e.g. 3 March gives 3月3日.
        if (DateUtils.isToday(time)) {
            formattedDate = BaseApplication.getInstance().getString(R.string.a4w);
        } else if (DateUtils.isToday(time - DateUtils.DAY_IN_MILLIS)) {
            formattedDate = BaseApplication.getInstance().getString(R.string.a4x);
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(time);
            formattedDate = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        return formattedDate;
    }

    public static String formatTime(long time) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes are padded to two digits but hours are not, e.g. 9:05 gives 9:05, since minute 5
        // becomes 05 while the hour stays 9.
        return (calendar.get(Calendar.HOUR_OF_DAY)) + ":" + (String.valueOf(minute).length() < 2 ? "0" + minute : minute);
    }


    /**
     * The count fills the format string, and the text color comes from ThemeManager so it follows
     * the current theme.
     */
    public static void setFollowCount(TextView followCount, int count) {
        followCount.setText(String.format(BaseApplication.getInstance().getResources().getString(R.string.y3), count));
        ThemeManager.getInstance().applyTextColor(followCount, R.color.sl);
    }
}
