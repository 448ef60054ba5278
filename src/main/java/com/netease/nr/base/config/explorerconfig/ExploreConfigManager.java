/*
 * Fetches the explore-page configuration from the server, stores the raw "info" JSON through
 * ConfigDefault, and serves it back through getters that re-parse the stored string on each call.
 * After a fetch, logged-out users get plist and timing-draw notifications straight away. For
 * logged-in users, the coin tasks are reset and a second request runs, which drops finished
 * invite-code entries from the plist, saves that filtered list separately and then notifies
 * listeners. The banner is notified on both paths. A separate request fetches and stores the
 * user's invite code.
 */
package com.netease.nr.base.config.explorerconfig;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.score.bean.UserInviteCodeResultBean;
import com.netease.nr.biz.score.bean.WriteInvitecodeResultBean;
import com.netease.util.number.NumberUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreConfigManager {

    /**
     * Shared by every notify method. Each for-each loop over a CopyOnWriteArrayList walks a
     * snapshot, so a listener can add or remove itself during a callback without disturbing the
     * loop.
     */
    private static final CopyOnWriteArrayList<ExploreConfigListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Callbacks are invoked from the notify methods below, and the values they receive come
     * straight from parsed data, so they may be null.
     */
    public interface ExploreConfigListener {

        void onPlistChanged(List<ExploreConfigBannerPList> data);

        void onBannerChanged(ExploreConfigBanner data);

        void onTimingDrawCoinTaskChanged(int coinNum);
    }

    /**
     * Parses the stored string on every call, so each getter below reflects the last saved
     * response. Returns null until a fetch has stored a non-empty value.
     */
    public static ExploreConfigData getExploreConfig() {
        String value = ConfigDefault.getExploreConfigData("");
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return JsonUtils.fromJson(value, ExploreConfigData.class);
        }
    }

    public static List<ExploreConfigBannerPList> getExplorePlist() {
        ExploreConfigData exploreConfigData = getExploreConfig();
        if (exploreConfigData != null) {
            return exploreConfigData.getPlist();
        }
        return null;
    }

    /**
     * Writes to a store separate from the full config. getCachedExplorePlist reads this store,
     * while getExplorePlist still returns the unfiltered plist from the full config.
     */
    public static void saveExplorePlist(List<ExploreConfigBannerPList> plist) {
        ConfigDefault.setExploreConfigPlistData(JsonUtils.toJson(plist));
    }

    /**
     * Returns the list last saved by saveExplorePlist, or null if nothing non-empty was saved. The
     * anonymous TypeToken keeps the generic element type for parsing.
     */
    public static List<ExploreConfigBannerPList> getCachedExplorePlist() {
        String value = ConfigDefault.getExploreConfigPlistData("");
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return JsonUtils.fromJson(value, new TypeToken<List<ExploreConfigBannerPList>>() {
            });
        }
    }

    public static ExploreConfigBanner getExploreBanner() {
        ExploreConfigData exploreConfigData = getExploreConfig();
        if (exploreConfigData != null) {
            return exploreConfigData.getBanner();
        }
        return null;
    }

    public static List<ExploreConfigData.CoinTask> getCoinTasks() {
        ExploreConfigData exploreConfigData = getExploreConfig();
        if (exploreConfigData != null) {
            return exploreConfigData.getCoin_task();
        }
        return null;
    }

    public static List<ExploreConfigData.CoinTask> getNewUserTasks() {
        ExploreConfigData exploreConfigData = getExploreConfig();
        if (exploreConfigData != null) {
            return exploreConfigData.getNewUserTask();
        }
        return null;
    }

    /**
     * Returns 0 both when no config is stored and when the config carries 0.
     */
    public static int getTimingDrawCoinTask() {
        ExploreConfigData exploreConfigData = getExploreConfig();
        if (exploreConfigData != null) {
            return exploreConfigData.getTiming_draw_coin_task();
        }
        return 0;
    }

    /**
     * 下载探索相关的全局配置
     */
    public static void requestExploreConfig() {
        // Parsing, persisting and notifying all happen inside the parser's parse call, not in a
        // separate response callback.
        ApiRequest request = new ApiRequest(RequestFactory.createSignRequest(), new ResponseParser() {

            @Override
            public Object parse(String s) {
                return parseConfig(s);
            }

            public ExploreConfigData parseConfig(String s) {
                ExploreConfigData data = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // If "info" is missing, getString throws JSONException, so nothing is saved,
                    // no listener is notified and null is returned.
                    String infoJson = jsonObject.getString("info");
                    data = JsonUtils.fromJson(infoJson, ExploreConfigData.class);
                    Logger.info("ExploreServerConfig", "====== 保存探索相关全局配置  ====");
                    // Stores the server's "info" text as received, and every getter re-parses that
                    // text.
                    ConfigDefault.setExploreConfigData(infoJson);
                    // Logged-in users get no plist notification here. refreshInviteCodeEntry sends
                    // it after filtering, reading the config saved just above. The timing-draw
                    // notification is sent only on the logged-out path.
                    if (AccountModel.isLoggedIn()) {
                        Logger.info("ExploreServerConfig", "====== user is login 更新用户任务  ====");
                        AccountModel.resetCoinTasks(AccountModel.getMainAccount());
                        Logger.info("ExploreServerConfig", "====== user is login 请求后台是否关闭填写邀请码入口  ====");
                        refreshInviteCodeEntry();
                    } else {
                        Logger.info("ExploreServerConfig", "====== user is not login 通知相关页面刷新Plist  ====");
                        notifyPlistChanged(data.getPlist());
                        notifyTimingDrawCoinTaskChanged(data.getTiming_draw_coin_task());
                    }
                    Logger.info("ExploreServerConfig", "====== 通知相关页面刷新Banner  ====");
                    // Runs after either branch, so the banner is notified whether or not a user is
                    // logged in.
                    notifyBannerChanged(data.getBanner());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }
        });

        VolleyManager.add(request);
    }

    /**
     * Unwraps "info" the same way as requestExploreConfig. The invite code is stored only when
     * parsing yields a bean.
     */
    public static void requestUserInviteCode(String title) {
        ApiRequest request = new ApiRequest(RequestFactory.createInviteCodeRequest(title), new ResponseParser() {

            @Override
            public Object parse(String s) {
                return parseBean(s);
            }

            public UserInviteCodeResultBean parseBean(String s) {
                UserInviteCodeResultBean data = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String infoJson = jsonObject.getString("info");
                    data = JsonUtils.fromJson(infoJson, UserInviteCodeResultBean.class);
                    if (data != null) {
                        ConfigDefault.setUserInviteCode(data.getInviteCode());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }
        });

        VolleyManager.add(request);
    }

    /**
     * Reads a bundled asset that holds a plist array, not a full config. Returns null when the
     * asset text is empty.
     */
    public static List<ExploreConfigBannerPList> loadDefaultExploreConfig() {
        String dataFromAsset = NumberUtils.readAsset("default_explore_config.txt");
        if (!TextUtils.isEmpty(dataFromAsset)) {
            return JsonUtils.fromJson(dataFromAsset, new TypeToken<List<ExploreConfigBannerPList>>() {
            });
        }
        return null;
    }

    /**
     * Ignores null. The contains check keeps each listener registered once, so a change notifies
     * it once.
     */
    public static void addListener(ExploreConfigListener listener) {
        if (listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void removeListener(ExploreConfigListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Calls each listener on the calling thread, one after another, in registration order.
     */
    public static void notifyPlistChanged(List<ExploreConfigBannerPList> data) {
        for (ExploreConfigListener listener : listeners) {
            listener.onPlistChanged(data);
        }
    }

    public static void notifyTimingDrawCoinTaskChanged(int data) {
        for (ExploreConfigListener listener : listeners) {
            listener.onTimingDrawCoinTaskChanged(data);
        }
    }

    public static void notifyBannerChanged(ExploreConfigBanner data) {
        for (ExploreConfigListener listener : listeners) {
            listener.onBannerChanged(data);
        }
    }

    /**
     * 请求后台填写邀请码任务，如果任务已经完成或已填写邀请码，则刷新Plist关闭该填写邀请码入口
     */
    public static void refreshInviteCodeEntry() {
        // Builds the task-list request from the main account.
        ApiRequest request = new ApiRequest(RequestFactory.createTaskListRequest(AccountModel.getMainAccount()), new ResponseParser() {

            @Override
            public Object parse(String s) {
                return parseTaskList(s);
            }

            public List<WriteInvitecodeResultBean> parseTaskList(String s) {
                List<WriteInvitecodeResultBean> data = null;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String infoJson = jsonObject.getString("info");
                    data = JsonUtils.fromJson(infoJson, new TypeToken<List<WriteInvitecodeResultBean>>() {
                    });
                    // Reads the plist from the full stored config, so this must run after
                    // requestExploreConfig has saved it. If no plist is stored, nothing is filtered.
                    List<ExploreConfigBannerPList> plist = getExplorePlist();
                    // Uses an explicit iterator so matching entries can be removed from the list
                    // in place while it is walked.
                    Iterator<ExploreConfigBannerPList> it = plist != null ? plist.iterator() : null;
                    while (it != null && it.hasNext()) {
                        ExploreConfigBannerPList pListItem = it.next();
                        // Stops scanning at the first null entry, and entries after it are left as
                        // they are.
                        if (pListItem == null) {
                            break;
                        }
                        // Compares each entry against every task by matching the task title to the
                        // entry name. For example, a task titled "X" with done "1" removes entry
                        // "X", while done "0" keeps it.
                        for (WriteInvitecodeResultBean task : data) {
                            if (task.getTitle().equals(pListItem.getName())) {
                                if ("1".equals(task.getDone())) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    //保存在缓存中，并通知刷新Plist
                    saveExplorePlist(plist);
                    Logger.info("ExploreServerConfig", "====== 请求后台是否关闭填写邀请码入口返回 并 通知相关页面刷新Plist  ====");
                    // Listeners get the same list that was just saved: filtered, unchanged when no
                    // task matched, or null when no config was stored.
                    notifyPlistChanged(plist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns the parsed task list, not the filtered plist.
                return data;
            }
        });
        VolleyManager.add(request);
    }
}
