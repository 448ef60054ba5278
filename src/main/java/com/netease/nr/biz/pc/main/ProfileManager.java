/*
 * Keeps the signed-in account's profile in step between the server, a JSON copy held in
 * ConfigDefault, and a local task table. loadProfileWithCache builds the profile request, and its
 * transformer hands the parsed bean to processProfileResult. That method may push an SNS nick and
 * head back to the server, spreads the fields over many config keys and account flags, caches the
 * JSON and replaces the stored score tasks. Nick and head edits go through updateProfileField,
 * which runs its request in place and patches the cached JSON on success. The remaining methods
 * read the cache and task table or open related web pages.
 */
package com.netease.nr.biz.pc.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.callback.CallbackHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.TaskTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.ask.ask.AskConcernHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.main.bean.ProfileChangeResultBean;
import com.netease.nr.biz.pc.readachievement.AchievementFragment;
import com.netease.nr.biz.pc.score.ScoreTaskMapping;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.common.DateUtils2;
import com.nt.topline.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息资料处理管理器
 */

public class ProfileManager {

    /**
     * Log tag taken from the fully qualified class name.
     */
    private static final String TAG = ProfileManager.class.getName();

    /**
     * The sync flag is passed only to the nick request; the head update always sends false.
     */
    public static ProfileChangeResultBean updateNick(Context context, String nickName, boolean sync) {
        return updateProfileField(context, "nick", nickName, sync);
    }

    public static ProfileChangeResultBean updateHead(Context context, String headLink) {
        return updateProfileField(context, "head", headLink, false);
    }

    /**
     * Maps a field name to its request builder. Any other name, or an empty one, returns null,
     * which updateProfileField treats as nothing to do.
     */
    private static RequestInfo createUpdateRequest(String fieldType, String userName, String updateContent, boolean sync) {
        RequestInfo request = null;
        if (!TextUtils.isEmpty(fieldType)) {
            if ("nick".equals(fieldType)) {
                request = RequestFactory2.createPassportFieldRequest(userName, fieldType, updateContent, sync);
            } else if ("head".equals(fieldType)) {
                request = RequestFactory2.createPassportUpdateRequest(userName, fieldType, updateContent);
            } else if ("birthday".equals(fieldType)) {
                request = RequestFactory2.createPassportBindRequest(userName, fieldType, updateContent);
            } else if ("gender".equals(fieldType)) {
                request = RequestFactory2.createPassportUnbindRequest(userName, fieldType, updateContent);
            }
        }
        return request;
    }

    /**
     * 更新头像或昵称
     */
    private static ProfileChangeResultBean updateProfileField(Context context, final String fieldType, final String fieldValue, boolean sync) {

        String userName = AccountModel.getMainAccount();
        RequestInfo request = createUpdateRequest(fieldType, userName, fieldValue, sync);

        // The request is built before this check. An empty user name, field or value, or an
        // unmapped field, returns null without any network traffic.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(fieldType) || TextUtils.isEmpty(fieldValue) || request == null) {
            return null;
        }

        ApiRequest<ProfileChangeResultBean> targetRequest = new ApiRequest<>(request, new ResponseParser<ProfileChangeResultBean>() {
            @Override
            public ProfileChangeResultBean parse(String body) {
                return JsonUtils.fromJson(body, ProfileChangeResultBean.class);
            }
        });
        // The request is executed in place and the parsed bean returned, so the result is ready
        // when this call returns.
        ProfileChangeResultBean resultBean = VolleyManager.execute(targetRequest);

        return handleUpdateResult(context, resultBean, fieldType, fieldValue);
    }

    public static ProfileChangeResultBean handleUpdateResult(Context context, ProfileChangeResultBean resultBean, final String fieldType, final String fieldValue) {

        if (resultBean == null) {
            return null;
        }
        // Code 1 is the success value here. Only then is the new value written under the field's
        // own key in the cached JSON; for example, nick "Reader" sets "nick":"Reader". Without a
        // cached profile nothing is written.
        if (1 == resultBean.getCode()) {
            try {
                JSONObject json = getCachedProfileJson();
                if (json != null) {
                    json.put(fieldType, fieldValue);
                    ConfigDefault.setPCPersonInfo(json.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(resultBean.getMsg())) {
            resultBean.setMsg(context.getString(R.string.s5));
        }
        return resultBean;
    }


    /**
     * Runs inside the profile request's transformer. It returns code 3 with no data for a null
     * bean. Otherwise it returns code 0 with the bean, after the bean's fields have been spread
     * into config and account state.
     */
    static Map<String, Object> processProfileResult(Context context, String pAccountType,boolean isFirst,String pUserName,BeanProfile beanProfile) {
        Map<String, Object> result;
        if (beanProfile == null) {
            result = ResultUtils.makeResult(3, null);
        } else {
            // Serialized before the SNS nick and head replacements below, so the JSON cached at
            // the end carries the server's values for those two fields.
            String data = JsonUtils.toJson(beanProfile);
            String newNick = beanProfile.getNick();
            // The server marks a missing nickname with this token, and it is treated as empty.
            if("USERDATA_NICKNAME_NULL".equals(newNick)){
                newNick = "";
            }
            String snsName = ConfigDefault.getAccountBindType("");
            // Runs only on the call flagged as first, and only when an SNS type is bound or passed
            // in; the bound type wins over the passed one.
            if ((!TextUtils.isEmpty(snsName) || !TextUtils.isEmpty(pAccountType))
                    && isFirst) {
                Map<String, Object> snsInfo = SnsManager.getUserInfo(context, !TextUtils.isEmpty(snsName) ? snsName : pAccountType);
                String updateNick = com.netease.util.data.JsonUtils.getString(snsInfo, "nick_name");
                boolean showNewNick;
                if (TextUtils.isEmpty(newNick)) {
                    showNewNick = true;
                } else if (!TextUtils.isEmpty(pUserName)) {
                    String index = pUserName.substring(0, pUserName.indexOf("@"));
                    String nickPrefix = newNick.contains("@") ? newNick.substring(0, newNick.indexOf("@")) : newNick;
                    showNewNick = nickPrefix.equals(index);
                } else {
                    showNewNick = false;
                }
                Logger.d(TAG, "showNewNick ->" + showNewNick + " newNick=" + updateNick);
                if(showNewNick && !TextUtils.isEmpty(updateNick)) {
                    // Underscores are stripped from the SNS name. It is then sent to the server
                    // with sync on and set on the bean.
                    updateNick = updateNick.replaceAll("_", "");
                    updateNick(context, updateNick, true);
                    beanProfile.setNick(updateNick);
                }
                String newHeadImg = beanProfile.getHead();
                String updateHead = com.netease.util.data.JsonUtils.getString(snsInfo, "profile_img");
                Logger.d(TAG, "head ->" + newHeadImg + " newHead=" + updateHead);
                // The SNS avatar is used only when the server has no head image.
                if (TextUtils.isEmpty(newHeadImg) && !TextUtils.isEmpty(updateHead)) {
                    beanProfile.setHead(updateHead);
                    updateHead(context, updateHead);
                }
            }
            // Stores the nick after the marker has been turned into an empty string.
            ConfigDefault.setAccountNickName("USERDATA_NICKNAME_NULL".equals(newNick) ? "" : newNick);
            ConfigDefault.setAccountHeadImg(beanProfile.getHead());
            ConfigDefault.setAccountBirthday(beanProfile.getBirthday());
            ConfigDefault.setGold(beanProfile.getGoldcoin());
            int genderId = beanProfile.getGender();
            String[] genderStrings = context.getResources().getStringArray(R.array.q);
            // Gender 0 selects the first entry of the string array; any other value selects the
            // second.
            String sex = (genderId == 0 ? genderStrings[genderId] : genderStrings[1]);
            ConfigDefault.setAccountSex(sex);
            AccountModel.updateReadCount(beanProfile.getReadCount());
            // Level, point and margin are stored as their decimal strings together with the title.
            AccountModel.saveExploreInfo(String.valueOf(beanProfile.getLevel()),
                    String.valueOf(beanProfile.getPoint()), String.valueOf(beanProfile.getMargin()),
                    beanProfile.getTitle());
            List<String> expertNames = beanProfile.getFollowedUpdateExp();
            List<String> topicNames = beanProfile.getFollowedUpdateSub();
            int expCount = beanProfile.getExpertNotice();
            int topicCount = beanProfile.getSubjectNotice();
            // Each red-dot call gets two flags: whether the update list is non-empty and whether
            // the notice count is positive.
            AccountModel.setExpertRed(expertNames != null && !expertNames.isEmpty(), expCount > 0);
            AccountModel.setSubjectRed(topicNames != null && !topicNames.isEmpty(), topicCount > 0);
            ConfigDefault.setPCPersonInfo(data);
            updateRecommendPrize(beanProfile);
            // Sorting reorders the bean's own task list in place before the score tasks are
            // stored.
            List<BeanProfile.TasksBean> tasks = sortTasks(beanProfile);
            saveTasks(tasks);
            AskConcernHelper.saveConcernedIds(beanProfile.getFollowIds());//我关注和我回答的问题Id
            ConfigDefault.setPCAskNoticeNew(String.valueOf(beanProfile.getNotice()));
            ProfileManager.saveAskNoticeFollow(beanProfile.getFollowedNotice());
            AccountModel.setUserId(beanProfile.getUserId());
            ConfigDefault.setAccountVIP(beanProfile.getVip());
            ConfigDefault.setAccountAuthinfo(beanProfile.getAuthInfo());
            ConfigCommentFollow.setFollowCount(beanProfile.getFollowCount());
            ConfigDefault.setAccountSign(beanProfile.getSign() == 1 ? true : false);
            ConfigDefault.setKeySkinTitle(beanProfile.getSkinTitle());
            ConfigDefault.setKeySkinUrl(beanProfile.getSkinUrl());
            ConfigDefault.setKeySkinMask(beanProfile.getSkinMask());
            // 保存用户有号信息
            String wyhInfoJson = JsonUtils.toJson(beanProfile.getWyhInfo());
            ConfigDefault.setKeyPcMainWeMediaInfo(wyhInfoJson);
            // Stores the block list size, or 0 when the list is null or empty.
            ConfigDefault.setDefriendCount(!CollectionUtils.isEmpty(beanProfile.getDefriendUserList()) ? beanProfile.getDefriendUserList().size() : 0);
            //保存用户绑定身份认证信息
            ConfigDefault.saveKeyUserBindCertification(beanProfile.getBindPhStatus());
            result = ResultUtils.makeResult(0, beanProfile);
        }
        return result;
    }


    /**
     * 处理推荐礼物
     *
     * @param beanProfile 个人信息
     */
    static void updateRecommendPrize(BeanProfile beanProfile) {
        String recommendPrize = ConfigDefault.getPCMallRecommendPrize("");
        List<BeanProfile.PrizesBean> prizes = beanProfile.getPrizes();
        if (prizes != null) {
            for (BeanProfile.PrizesBean prize : prizes) {
                // A prize flagged recommend 1 whose name differs from the stored recommendation
                // replaces it and raises the mall flag. The comparison uses the value read once
                // before the loop, so with several differing recommended prizes the last one is
                // kept.
                if (prize.getRecommend() == 1) {
                    String prizeName = prize.getName();
                    if (!recommendPrize.equals(prizeName)) {
                        ConfigDefault.setPCMallRecommendPrize(prizeName);
                        ConfigDefault.setPCMallFlag(true);
                    }
                }
            }

            // A bean that does not already carry the new tag takes it from the stored mall flag.
            if (!beanProfile.getNotifyNewTag()) {
                //当商城推荐了新物体
                beanProfile.setNotifyNewTag(ConfigDefault.getPCMallFlag(false));
            }
        }
    }

    /**
     * 存储我回答的和我关注的提问
     */
    public static void saveAskNoticeFollow(List<String> questionIds) {
        // Each id gets a trailing comma, so ["7","9"] is stored as "7,9,". A null or empty list
        // stores an empty string.
        StringBuilder noticeStrBuilder = new StringBuilder();
        if (questionIds != null && !questionIds.isEmpty()) {
            for (String s : questionIds) {
                noticeStrBuilder.append(s + ",");
            }
        }
        ConfigDefault.setPCAskNoticeFollow(noticeStrBuilder.toString());
    }

    /**
     * 取得我的回答有更新和我的关注有更新的消息
     */
    public static List<String> getAskNoticeFollow() {
        String followIds = ConfigDefault.getPCAskNoticeFollow("");
        // split drops trailing empty strings, so "7,9," reads back as ["7","9"]. An empty value
        // gives null rather than an empty list, and the list from Arrays.asList cannot grow or
        // shrink.
        return followIds.isEmpty() ? null : Arrays.asList(followIds.split(","));
    }

    /**
     * @return 排序后的任务列表：优先级由大到小
     */
    public static List<BeanProfile.TasksBean> sortTasks(BeanProfile beanProfile) {
        // A null task list becomes a new empty list, which is not set back on the bean.
        List<BeanProfile.TasksBean> tasks = beanProfile.getTasks();
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        Collections.sort(tasks, new Comparator() {
            public int compare(Object o1, Object o2) {
                BeanProfile.TasksBean t1 = (BeanProfile.TasksBean) o1;
                BeanProfile.TasksBean t2 = (BeanProfile.TasksBean) o2;
                int p1 = t1.getPriority();
                int p2 = t2.getPriority();
                // Sorts by descending priority: priorities 1, 5, 3 become 5, 3, 1.
                return p2 - p1;
            }
        });
        return tasks;
    }

    /**
     * 更新/创建本地存储的个人信息
     */
    public static void updateCachedProfile(BeanProfile beanProfile, String triggerTask) {
        // Merges only the listed reward and level fields into the cached profile; all other cached
        // fields keep their values. Nothing is merged when there is no cached JSON.
        if (beanProfile != null) {
            JSONObject json = getCachedProfileJson();
            if (json != null) {
                BeanProfile current = JsonUtils.fromJson(json.toString(), BeanProfile.class);
                if (current != null) {
                    current.setGoldcoin(beanProfile.getGoldcoin());
                    current.setTitle(beanProfile.getTitle());
                    current.setPrizes(beanProfile.getPrizes());
                    current.setGender(beanProfile.getGender());
                    current.setLevel(beanProfile.getLevel());
                    current.setPoint(beanProfile.getPoint());
                    current.setMargin(beanProfile.getMargin());
                    // Any non-zero fulfill value marks the profile as fully completed.
                    if (beanProfile.getFulfill() != 0) {
                        current.setFulComplete(1);//userProfile最后一项补全标志
                    }
                }
                ConfigDefault.setPCPersonInfo(JsonUtils.toJson(current));
            }
        }

        // 更新当前Task完成状态
        if (!TextUtils.isEmpty(triggerTask)) {
            TaskTable.recordCompletion(TaskTable.findById(triggerTask));
        }
    }

    /**
     * 将原始 Tasks 中的分数任务分出来存入数据库
     *
     * @param tasks 原始个人信息中所有任务
     */
    static void saveTasks(List<BeanProfile.TasksBean> tasks) {
        // An empty or null list returns early and leaves the existing task table as it is.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        Map<String, Object> sKeyMap = ScoreTaskMapping.taskKeyMap;
        List<BeanProfile.TasksBean> scoreTasks = new ArrayList<>();
        for (BeanProfile.TasksBean task : tasks) {
            String taskID = task.getId();
            // Keeps only tasks whose id is a key of the score mapping, each as a trimmed copy.
            if (!TextUtils.isEmpty(taskID) && sKeyMap.containsKey(taskID)) {
                BeanProfile.TasksBean cTask = copyTask(task);
                scoreTasks.add(cTask);
            }
        }

        // Clearing first makes the table hold exactly this profile's score tasks, so tasks dropped
        // by the server disappear.
        TaskTable.deleteAll();
        TaskTable.saveTasks(scoreTasks);
    }

    /**
     * @param t 原始任务
     * @return 复制一份原始任务，仅包含原始任务中必要的信息
     */
    public static BeanProfile.TasksBean copyTask(BeanProfile.TasksBean t) {
        // The copy carries only the fields listed below, plus an update time set by
        // accomplishment.
        BeanProfile.TasksBean copyTmp = new BeanProfile.TasksBean();
        copyTmp.setId(t.getId());
        copyTmp.setAccomplish(t.isAccomplish());
        copyTmp.setPriority(t.getPriority());
        copyTmp.setName(t.getName());
        copyTmp.setAddpoint(t.getAddpoint());
        copyTmp.setType(t.getType());
        copyTmp.setAddcoin(t.getAddcoin());
        copyTmp.setCount(t.getCount());
        copyTmp.setMsg(t.getMsg());
        copyTmp.setStatus(t.getStatus());
        copyTmp.setMaxCount(t.getMaxCount());
        copyTmp.setCoinDesc(t.getCoinDesc());
        copyTmp.setPointDesc(t.getPointDesc());
        copyTmp.setIcon(t.getIcon());

        // Accomplishment is held as a string. "true" stamps the copy with the current time;
        // anything else stamps it with "0".
        if ("true".equals(t.isAccomplish())) {
            copyTmp.setUpdateTime("" + System.currentTimeMillis());
        } else {
            copyTmp.setUpdateTime("" + 0);
        }
        return copyTmp;
    }

    /**
     * @return 返回缓存的个人信息 BeanProfile
     */
    public static BeanProfile getProfile() {
        // Same as getCachedProfile.
        return getCachedProfile();
    }

    public static BeanProfile getCachedProfile() {
        // Parse errors are swallowed, so an unreadable cache reads as no profile, the same as an
        // empty one.
        String data = ConfigDefault.getPCPersonInfo("");
        BeanProfile beanProfile = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                beanProfile = JsonUtils.fromJson(data, BeanProfile.class);
            } catch (Exception e) {

            }
        }
        return beanProfile;
    }

    /**
     * @return 返回缓存的个人信息 JSONObject
     */
    public static JSONObject getCachedProfileJson() {
        // Returns null for an empty or non-JSON cache, and callers that patch a field then skip
        // the write.
        String data = ConfigDefault.getPCPersonInfo("");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置用户是否显示昵称经验等<br>
     *
     * @param showNick 是否显示昵称经验等
     */
    public static void setShowNick(boolean showNick) {
        try {
            JSONObject json = getCachedProfileJson();
            if (json != null) {
                // True is stored as "0" and false as "1".
                json.put("showNick", showNick ? "0" : "1");
                ConfigDefault.setPCPersonInfo(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param taskId taskId
     * @return 当前 Task 今天是否可用
     */
    public static boolean isTaskAvailable(String taskId) {
        // A task with no stored record counts as available.
        BeanProfile.TasksBean taskInfoBean = TaskTable.loadById(taskId);
        boolean available = true;

        if (taskInfoBean != null) {
            // Multiple-use task types are never reported as available.
            if ("multiple".equals(taskInfoBean.getType()) || "routine_multiple".equals(taskInfoBean.getType())) {
                available = false;
            } else if ("disposable".equals(taskInfoBean.getType())) {
                // A disposable task counts as available only when its accomplish value is "true".
                available = "true".equals(taskInfoBean.isAccomplish());
            } else {
                try {
                    // Other types compare the stored update time with now. A copy made while
                    // unaccomplished holds "0", so it is available. An unparsable time leaves the
                    // default true.
                    long updateTime = Long.valueOf(taskInfoBean.getUpdateTime());
                    available = (updateTime < System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return available;
    }

    /**
     * @return 获取所有和积分相关的Tasks信息
     */
    public static List<BeanProfile.TasksBean> getScoreTasks() {
        // Returns an empty list, never null, when the table has nothing.
        List<BeanProfile.TasksBean> result = new ArrayList<>();
        List<BeanProfile.TasksBean> all = TaskTable.loadAll();
        if (all != null) {
            for (BeanProfile.TasksBean task : all) {
                // Keeps only tasks whose id the score mapping recognises.
                if (ScoreTaskMapping.isScoreKey(task.getId())) {
                    result.add(task);
                }
            }
        }
        return result;
    }

    /**
     * @return 获取所有和积分相关的Tasks信息
     */
    public static List<Map<String, Object>> getScoreTaskMaps(String excludeId) {
        List<Map<String, Object>> result = new ArrayList<>();
        // Applies the same filter as getScoreTasks, but skips the given id and returns each task
        // as a map.
        List<BeanProfile.TasksBean> all = TaskTable.loadExcluding(excludeId);
        if (all != null) {
            for (BeanProfile.TasksBean task : all) {
                if (ScoreTaskMapping.isScoreKey(task.getId())) {
                    result.add(taskToMap(task));
                }
            }
        }
        return result;
    }

    private static Map<String, Object> taskToMap(BeanProfile.TasksBean task) {
        // Keys follow the task's field names; the update time is not included.
        Map<String, Object> result = new HashMap<>();
        result.put("id", task.getId());
        result.put("accomplish", task.isAccomplish());
        result.put("priority", task.getPriority());
        result.put("name", task.getName());
        result.put("addpoint", task.getAddpoint());
        result.put("addcoin", task.getAddcoin());
        result.put("type", task.getType());
        result.put("count", task.getCount());
        result.put("msg", task.getMsg());
        result.put("status", task.getStatus());
        result.put("maxCount", task.getMaxCount());
        result.put("pointDesc", task.getPointDesc());
        result.put("coinDesc", task.getCoinDesc());
        result.put("icon", task.getIcon());
        return result;
    }

    /**
     * 开始金币商城
     */
    public static void openGoldMall(Context context) {
        Bundle extras = new Bundle();
        // Opens the mall full screen with the browser menu turned off.
        extras.putBoolean("menu_browser", false);
        NewsRouter.openWebFull(context, ApiUrls.creditMarketUrl, "金币商城", extras);
    }

    /**
     * 开启个人等级主页
     */
    public static void openAccountPage(Context context) {
        String userName = AccountModel.getMainAccount();
        // With no account nothing opens. Otherwise the user name is encrypted into the query, and
        // any failure is logged with no page opened.
        if (!TextUtils.isEmpty(userName)) {
            try {
                String encrip = Encrypt.getEncryptedParams(userName);
                String url = ApiUrls.levelUrl + "?username=" + encrip;
                NewsRouter.openWebWithTitle(context, url, context.getString(R.string.r5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开指定页面
     */
    public static void openWebPage(Context context, String url) {
        // A null url becomes empty before it is formatted into the page template.
        url = null == url ? "" : url;
        String webUrl = String.format(ApiUrls.activity20161130Url, url);
        NewsRouter.openWeb(context, webUrl);
    }

    /**
     * 当前时间是否处于活动时间段内
     */
    public static boolean isInPromotionPeriod() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long startTime = DateUtils2.parseTime("2016-1-6", sdf);
        long endTime = DateUtils2.parseTime("2016-2-7", sdf);
        long ltime = System.currentTimeMillis();
        // Both bounds are exclusive.
        return (ltime > startTime && ltime < endTime);
    }

    /**
     * 打开指定链接
     *
     * @param url 链接地址
     */
    public static void openLink(String url, Context context) {
        NewsRouter.openWebWithTitle(context, url, context.getString(R.string.a1z));
    }

    /**
     * 打开成就
     *
     * @param context context
     */
    public static void openAchievement(Context context) {
        final String className = AchievementFragment.class.getName();
        // Starts an activity that hosts the achievement fragment.
        Intent intent = FragmentIntentFactory.createIntent(context, className, "AchievementFragment", null);
        context.startActivity(intent);
    }

    public static ApiRequest<BeanProfile> loadProfile(final Context context, final CallbackHelper.ObjectCallback<Map<String, Object>> callback) {
        // Passes an empty account type and a first flag of false, so this path never applies an
        // SNS nick or head.
        return loadProfileWithCache(context, "", false, callback);
    }

    public static ApiRequest<BeanProfile> loadProfileWithCache(final Context context, final String pAccountType,
                                                                final boolean isSendScore,
                                                                final CallbackHelper.ObjectCallback<Map<String, Object>> callback) {
        final String pUserName = AccountModel.getMainAccount();
        // Without a signed-in account, the callback gets null at once and null is returned, so the
        // caller has no request to run.
        if (TextUtils.isEmpty(pUserName)) {
            CallbackHelper.deliver(callback, null);
            return null;
        }
        // The request is only built here; the caller has to execute it.
        RequestInfo request = RequestFactory2.createEncryptedRequest(pUserName);
        ApiRequest<BeanProfile> personInfoRequest = new ApiRequest<>(request, new ResponseParser<BeanProfile>() {

            @Override
            public BeanProfile parse(String body) {
                return JsonUtils.fromJson(body, BeanProfile.class);
            }
        });

        // The transformer runs processProfileResult on the parsed bean, delivers the result map to
        // the callback, and passes the bean on unchanged.
        personInfoRequest.setTransformer(new BaseRequest.Transformer<BeanProfile>() {
            @Override
            public BeanProfile transform(BeanProfile beanProfile) {
                Map<String, Object> res = processProfileResult(context, pAccountType, isSendScore, pUserName, beanProfile);
                CallbackHelper.deliver(callback, res);
                return beanProfile;
            }
        });
        return personInfoRequest;
    }
}
