/*
 * Presenter for a live studio screen that turns model results into view calls and keeps the model
 * polling. start registers a LiveDataCallback on the LiveStudioModel and asks it to load the page;
 * each result comes back through one of that callback's methods, goes to a matching handle method,
 * and then the next poll of the same kind is scheduled. The page result sets shared state (room
 * id, votes, live type, date status) that later handlers and sendComment read. Outgoing messages
 * are kept in pendingMessage until the model reports the send result; when images are attached,
 * the send goes through the ImageUploader and resumes in MediaCallback. stop releases the model
 * and clears the refresher reference, so the other model-driven calls belong between start and
 * stop.
 */
package com.netease.newsreader.newarch.live.studio;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.TabEntry;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveUserCount;
import com.netease.newsreader.newarch.live.studio.data.bean.MessageData;
import com.netease.newsreader.newarch.live.studio.data.bean.RoomMessageImage;
import com.netease.newsreader.newarch.live.studio.data.bean.VoteCountData;
import com.netease.newsreader.newarch.live.studio.data.message.RoomMessageContent;
import com.netease.newsreader.newarch.live.studio.helper.ImageUploader;
import com.netease.newsreader.newarch.live.studio.helper.LiveEggAd;
import com.netease.newsreader.newarch.live.studio.sub.ChatRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.ExtraSpecialListFragment;
import com.netease.newsreader.newarch.live.studio.sub.ExtraSubscriptionListFragment;
import com.netease.newsreader.newarch.live.studio.sub.LiveRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemConverter;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.media.VideoPlayer;
import com.netease.newsreader.newarch.media.model.AdVideoSource;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.tabs.TabWebViewFragment;
import com.netease.nr.biz.vote.VoteHelper;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveStudioPresenter implements LiveStudioContract.Presenter{
    //聊天室任务
    private ImageUploader chatTask;
    //媒体资源
    private VideoPlayer mediaView;
    /**
     * Playback config handed to the player. It is replaced by initVideo, by switchVideo, and by
     * the player's own config snapshot taken in pause, and resume prepares the player with it.
     */
    private VideoConfig videoMedia;
    //轮询图片任务
    private LiveEggAd pollTask;
    //数据刷新任务
    private LiveStudioModel refresher;

    /**
     * Screen that receives every display call.
     */
    private LiveStudioContract.View2 view;

    /**
     * Created once and reused, so start can remove and re-add this same instance.
     */
    private LiveStudioModel.ModelListener dataListener;

    /**
     * One instance serves both as the LiveEggAd ad callback and as the ImageUploader listener.
     */
    private MediaCallback mediaListener;

    /**
     * Last valid page result; onRouteData uses it to refresh the page when liveType is 5.
     */
    private LivePageData pageData;
    //提交数据缓存
    private RoomMessageContent pendingMessage;
    //当前房间编号
    private String roomId;
    //当前是否显示聊天室
    private boolean hasChatTab;
    //直播类型
    private int liveType;
    //直播时间状态
    private int dateStatus;

    /**
     * Only the first two entries are read, by getCommentPrefix.
     */
    private List<LiveRoomData.Vote> votes;

    public LiveStudioPresenter(LiveStudioContract.View2 view, LiveStudioModel refresher) {
        this.view = view;
        this.refresher = refresher;
    }

    @Override
    public void start() {
        // Both listeners are built lazily and only once, so a second start reuses the same
        // objects.
        if (mediaListener == null) {
            mediaListener = new MediaCallback();
        }
        if (dataListener == null) {
            dataListener = new LiveDataCallback();
        }
        // Removing before adding means calling start again does not register the listener twice.
        refresher.removeListener(dataListener);
        refresher.addListener(dataListener);

        refresher.loadLivePage();
        refresher.reportEntry();
        // The view is given 1 here, 3 once handlePageData accepts a page, and 2 when the page data
        // is rejected.
        view.showOnlineCount(1);
    }

    @Override
    public void resume() {
        if (mediaView != null) {
            // Re-prepares with videoMedia, which pause may have replaced with the player's own
            // snapshot.
            mediaView.prepare(videoMedia, false, false);
        }
    }

    @Override
    public void pause() {
        if (mediaView != null) {
            mediaView.setPlayWhenReady(false);
            // Keeps the player's current config so the next resume prepares from the paused state
            // rather than the original config.
            videoMedia = mediaView.getVideoMedia();
            if (videoMedia != null) {
                videoMedia.setControlsVisible(false);
            }
        }
        view.controlSoftKeyBoard(false);
    }

    @Override
    public void stop() {
        if (refresher != null) {
            // The reference is cleared after release, so later calls that reach the refresher need
            // start to have run on a fresh presenter.
            refresher.release();
            refresher = null;
        }
        releasePollTask();
        releaseChatTask();
    }

    @Override
    public void connectChatRoom() {
        // The route result arrives in onRouteData, which then starts the chat refresh cycle.
        refresher.loadRouteData();
    }

    @Override
    public void loadHostData() {
        // A delay of 0 starts the vote-count cycle; each result in onVoteCount schedules the next
        // one after 5000.
        refresher.scheduleVoteCount(0);
    }

    @Override
    public void bindVideoView(VideoPlayer player) {
        mediaView = player;
    }

    @Override
    public void switchVideo(final VideoConfig adMedia) {
        // The new config is muted, has no background play and shows controls; the current playback
        // is stopped before the new source is prepared.
        videoMedia = adMedia;
        videoMedia.setMuted(true);
        videoMedia.setBackgroundPlay(false);
        videoMedia.setControlsVisible(true);
        if (mediaView != null) {
            mediaView.stop();
            mediaView.prepare(adMedia);
        }
    }

    @Override
    public void sendComment(final String text, final List<ImageItem> images, final RoomItemData onReply, boolean enclosed) {
        // The request is kept in pendingMessage until handleMessageResult consumes it, so only one
        // send is tracked at a time and a newer call replaces an unsent one.
        pendingMessage = buildRequest(text, onReply, enclosed);
        //判断是否包含图片
        if (LiveValueUtils.hasItems(images)) {
            // chatTask exists only after handlePageData has run initChatTask. When images are
            // present, the send continues in MediaCallback.onImagesUploaded instead of here.
            if (chatTask != null) {
                chatTask.uploadImages(images);
            }
        } else {
            refresher.sendMessage(pendingMessage);
        }
    }

    @Override
    public void sendEmoji(String chatroomName, @NonNull String expression) {
        // The chatroomName argument becomes the message text, and a single expression image built
        // from the expression string is attached.
        pendingMessage = buildRequest(chatroomName, null, false);
        pendingMessage.setImages(buildExpressionList(expression));
        refresher.sendMessage(pendingMessage);
    }

    private List<RoomMessageImage> buildExpressionList(@NonNull String expression) {
        List<RoomMessageImage> entries = new ArrayList<>();
        RoomMessageImage entry = new RoomMessageImage();
        entry.setExpression(true);
        entry.setUrl(expression);
        entries.add(entry);
        return entries;
    }

    @Override
    public String getCommentPrefix() {
        // Returns "红方" when the stored voted item of the first vote matches the first vote's item
        // id, "蓝方" when it matches the second's, and null otherwise, including when fewer than two
        // votes exist. The second check runs last, so it wins if both ids match.
        String chatRoomName = null;
        LiveRoomData.Vote vote1 = LiveValueUtils.getItemAt(votes, 0);
        LiveRoomData.Vote vote2 = LiveValueUtils.getItemAt(votes, 1);
        if (LiveValueUtils.isNotNull(vote1) && LiveValueUtils.isNotNull(vote2)) {
            // Both comparisons use the voted item id stored for the first vote's voteId. A missing
            // value becomes an empty string so that equals is never called on null.
            String chatroomId = LiveValueUtils.getStringOrEmpty(VoteHelper.getVotedItemId(vote1.getVoteId()));
            if (chatroomId.equals(String.valueOf(vote1.getItemId()))) {
                chatRoomName = "红方";
            }
            if (chatroomId.equals(String.valueOf(vote2.getItemId()))) {
                chatRoomName = "蓝方";
            }
        }
        return chatRoomName;
    }

    private RoomMessageContent buildRequest(final String content, final RoomItemData reference, boolean enclosed) {
        RoomMessageContent request = new RoomMessageContent();
        // Every request built here is type "2"; toChatRoomData does not copy this type onto the
        // echoed message.
        request.setType("2");
        // When enclosed, the side tag from getCommentPrefix goes into pkTag. If the text already
        // begins with the bracketed tag, that prefix is cut off, so bracketed tag + "hi" is sent
        // as "hi" and the tag travels only in pkTag.
        if (enclosed) {
            String chatroomName = getCommentPrefix();
            String bracketText = "";
            if (!TextUtils.isEmpty(chatroomName)) {
                request.setPkTag(chatroomName);
                bracketText = LiveTextUtils.wrapWithBrackets(chatroomName);
            }
            request.setMessage(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(bracketText) && content.startsWith(bracketText)? content.substring(bracketText.length()) : content);
        } else {
            request.setMessage(content);
        }
        // A replied-to item is copied into a nested quote, with its images, news, album, video and
        // audio converted by RoomItemConverter.
        if (LiveValueUtils.isNotNull(reference)) {
            RoomMessageContent quoteInfo = new RoomMessageContent();
            quoteInfo.setUserId(reference.getUserId());
            quoteInfo.setAvatar(reference.getUserAvatar());
            quoteInfo.setUserName(reference.getUserName());
            quoteInfo.setMessage(reference.getMessage());
            quoteInfo.setImages(RoomItemConverter.convertImages(reference.getImages()));
            quoteInfo.setNews(RoomItemConverter.convertNews(reference.getNews()));
            quoteInfo.setAlbum(RoomItemConverter.convertAlbum(reference.getAlbum()));
            quoteInfo.setVideo(RoomItemConverter.convertVideo(reference.getVideo()));
            quoteInfo.setAudio(RoomItemConverter.convertAudio(reference.getAudio()));
            request.setQuote(quoteInfo);
        }
        return request;
    }

    private ChatRoomData toChatRoomData(RoomMessageContent request) {
        // Builds a one-message ChatRoomData with code "1", so a sent message can be shown locally
        // without waiting for the next chat poll. It returns null when the request is null.
        ChatRoomData chatRoomData = null;
        if (LiveValueUtils.isNotNull(request)) {
            ChatRoomMessage chatRoomMessage = new ChatRoomMessage();
            // The encrypted account id stamped here is the same value that handleChatData filters
            // out of polled messages.
            chatRoomMessage.setUserId(LiveTextUtils.getEncryptedOrEmpty(AccountModel.getAccountId()));
            chatRoomMessage.setUserNickName(request.getUserName());
            chatRoomMessage.setAvatarUrl(request.getAvatar());
            chatRoomMessage.setMessage(request.getMessage());
            chatRoomMessage.setRawImages(request.getRawImages());
            chatRoomMessage.setPkTag(request.getPkTag());
            // The timestamp is the local send time, not a server time.
            chatRoomMessage.setTime(System.currentTimeMillis());
            RoomMessageContent quoteInfo = request.getQuote();

            if (LiveValueUtils.isNotNull(quoteInfo)) {
                ChatRoomMessage messageRefer = new ChatRoomMessage();
                messageRefer.setType(quoteInfo.getType());
                messageRefer.setUserId(quoteInfo.getUserId());
                messageRefer.setUserNickName(quoteInfo.getUserName());
                messageRefer.setAvatarUrl(quoteInfo.getAvatar());
                messageRefer.setMessage(quoteInfo.getMessage());
                messageRefer.setRawImages(quoteInfo.getRawImages());
                // Quote media are stored as JSON strings on the echoed message, unlike the
                // converted objects on the request.
                messageRefer.setVideo(JsonUtils.toJson(quoteInfo.getVideo()));
                messageRefer.setAudio(JsonUtils.toJson(quoteInfo.getAudio()));
                messageRefer.setAlbum(JsonUtils.toJson(quoteInfo.getAlbum()));
                messageRefer.setNews(JsonUtils.toJson(quoteInfo.getNews()));
                chatRoomMessage.setQuote(messageRefer);
            }
            List<ChatRoomMessage> messages = new ArrayList<>();
            messages.add(chatRoomMessage);
            chatRoomData = new ChatRoomData();
            chatRoomData.setCode("1");
            chatRoomData.setMessages(messages);
        }
        return chatRoomData;
    }

    private void checkEggMessages(List<LiveRoomMessage> messages) {
        // Needs a poll task, so nothing happens before handlePageData or after stop. The loop
        // stops at the first message that triggers, so at most one notice is shown per batch.
        if (LiveValueUtils.hasItems(messages) && pollTask != null) {
            for (LiveRoomMessage message : messages) {
                if (LiveValueUtils.bothNotNull(message, message.getMessage())) {
                    if (triggerEgg(message.getMessage().getMessage())) {
                        break;
                    }
                }
            }
        }
    }

    private boolean triggerEgg(String message) {
        // Returns true only when the text is non-empty, a poll task exists and its keyword
        // matches. The view is then shown the configured egg image URI.
        boolean hasTriggered = false;
        if (LiveValueUtils.hasText(message) && pollTask != null) {
            if (pollTask.matchesKeyword(message)) {
                view.showNotice(ConfigDefault.getLiveEggImageUri(""));
                hasTriggered = true;
            }
        }
        return hasTriggered;
    }

    private boolean isCountdownType(int liveType) {
        // Only types 3 and 4, the single- and multi-video pages from getLiveType, count as
        // countdown types.
        return liveType == 3 || liveType == 4;
    }

    private void initChatTask() {
        // Pending uploads of a previous uploader are cancelled before it is replaced, so a reload
        // does not leave two uploaders reporting to mediaListener.
        if (chatTask != null) {
            chatTask.cancelRequests();
        }
        chatTask = new ImageUploader();
        chatTask.setListener(mediaListener);
    }

    private void releaseChatTask() {
        if (chatTask != null) {
            chatTask.cancelRequests();
            chatTask = null;
        }
    }

    private void initPollTask(String roomId, boolean countdown) {
        // Any previous poll task is stopped first, so each page load leaves only one running task.
        if (pollTask != null) {
            pollTask.stop();
        }
        pollTask = new LiveEggAd(roomId, countdown);
        // The ad callback is attached only for countdown pages, so MediaCallback.onResult can only
        // be driven by video pages.
        if (countdown) {
            pollTask.setCallback(mediaListener);
        }
        pollTask.start();
    }

    private void releasePollTask() {
        if (pollTask != null) {
            pollTask.stop();
            pollTask = null;
        }
    }

    private void handlePageData(LivePageData pageData) {

        // Page data without a room id is rejected as a whole: no field is stored and the view only
        // gets 2.
        if (LiveValueUtils.isNotNull(pageData) && LiveValueUtils.hasText(pageData.getRoomId())) {
            this.pageData = pageData;
            // roomId must be set before buildTabs runs below, because subscription tabs (type 4)
            // read it.
            this.roomId = pageData.getRoomId();
            this.votes = pageData.getVotes();
            view.showOnlineCount(3);
            //保存聊天室名字
            LiveTextUtils.saveRoomName(pageData);
            //根据数据类型分类数据显示
            final int liveType = getLiveType(pageData);
            // Later results read liveType and dateStatus: handleUserCount reads both, and
            // onRouteData reads liveType.
            this.liveType = liveType;
            this.dateStatus = getDateStatus(pageData);
            //赛事
            if (2 == liveType) {
                //页头设置
                showSportsHeader((LiveRoomData) pageData);
            }
            if (1 == liveType) {
                //显示说明条目
                showBanner(pageData);
            }
            final String feedback;
            // This text goes to showErrorMessage on the video branches: "预告" before the start date
            // or when dates are unusable, otherwise the room name.
            if (dateStatus == 1) {
                feedback = "预告";
            } else {
                feedback = pageData.getRoomName();
            }

            if (3 == liveType) {
                //加载视频说明
                view.showLoading(hasBarrageTrigger(pageData));
                view.showErrorMessage(feedback);
                //准备视频播放
                initVideo(pageData.getVideo());
            }
            //多视频播放
            if (4 == liveType) {
                //加载视频说明列表
                view.showLoading(hasBarrageTrigger(pageData));
                view.showVideos(pageData.getMultiVideo());
                view.showErrorMessage(feedback);
                //准备播放第一个视频
                initVideo(LiveValueUtils.getItemAt(pageData.getMultiVideo(), 0));
            }
            // Type 5 shows only the preview. It sets up no poll task, chat task, tabs or egg
            // check, so those stay as they were before this call.
            if (5 == liveType) {
                showPreview(pageData);
            } else {
                // Both branches call initPollTask; the flag only decides whether the ad callback
                // is attached.
                final boolean countdown = isCountdownType(liveType);
                if (countdown) {
                    //设置轮询任务，开启循环任务
                    initPollTask(pageData.getRoomId(), true);
                } else {
                    initPollTask(pageData.getRoomId(), false);
                }
                //初始化聊天室任务
                initChatTask();
                //加载子列表
                view.showSubList(buildTabs(pageData.getTabs()), getDefaultTabIndex(pageData.getTabs()));
                //加载浮层
                view.showFloatLayer(pageData.getFloatLayer());
                //来源信息
                view.showSource(pageData.getSourceInfo());
                //投票选项
                view.showVoteProgress(dateStatus);
                view.onLoadMore();
                final boolean autoImage = pageData.getChatConfig() != null && LiveTextUtils.isOn(pageData.getChatConfig().getChatImgTrigger());
                view.showLoadingState(autoImage, false);
                //没有聊天室Tab时
                if (!hasChatTab) {
                    view.showContentView();
                    view.onRefresh();
                }
                view.hideEmptyView();
                view.showLivePage(pageData);
                //遍历一次消息列表，查找符合关键字的消息
                List<LiveRoomMessage> incoming = pageData.getMessages();
                // Page messages are checked after the poll task exists, since checkEggMessages
                // needs it.
                checkEggMessages(incoming);
            }
        } else {
            view.showOnlineCount(2);
        }
    }

    private boolean hasBarrageTrigger(@NonNull LivePageData pageData) {
        // False when there is no chat config.
        return pageData.getChatConfig() != null && LiveTextUtils.isOn(pageData.getChatConfig().getBarrageTrigger());
    }

    private void showPreview(@NonNull LivePageData pageData) {
        // Shows and then hides the empty view before showing the page, the same order the full
        // branch uses with hideEmptyView.
        view.showEmptyView();
        view.showLoadingState(false, true);
        view.hideEmptyView();
        view.showLivePage(pageData);
    }

    private void handleRoomData(LiveRoomData roomData) {
        // Null room data is ignored, but onLiveRoomData still schedules the next refresh.
        if (LiveValueUtils.isNotNull(roomData)) {
            //更新标题和聊天信息
            view.showRoomInfo(roomData);
            //检查彩蛋关键字
            checkEggMessages(roomData.getMessages());
            //更新分数
            updateSportsScore(buildSports(roomData));
        }
    }

    private void handleRouteData(ChatRoomRouteData data) {
        // Accepted only when the code passes isOneFlag. Route messages are appended without the
        // own-user filtering applied to chat polls.
        if (LiveValueUtils.isNotNull(data) && LiveTextUtils.isOneFlag(data.getCode())) {
            view.showRouteInfo(data);
            List incoming = data.getMessages();
            if (LiveValueUtils.hasItems(incoming)) {
                List outgoing = new ArrayList<>();
                final int stepSize = incoming.size();
                final int minPosition = Math.max(0, stepSize - 3);
                // Walks from the last message backwards down to minPosition, so at most three of
                // the newest messages are appended, newest first. With 5 messages, minPosition is
                // 2 and indexes 4, 3 and 2 are taken. With a single message, minPosition is 0 and
                // that message is appended.
                for (int index = stepSize - 1;index >= minPosition;index--) {
                    outgoing.add(incoming.get(index));
                }
                view.appendMessages(outgoing);
            }
        }
    }
    private void handleChatData(ChatRoomData data) {
        // Chat results with a failing code are dropped entirely, with no view update.
        if (LiveValueUtils.isNotNull(data) && LiveTextUtils.isOneFlag(data.getCode())) {
            List<ChatRoomMessage> chatRoomMessages = data.getMessages();
            if (LiveValueUtils.hasItems(chatRoomMessages)) {
                //移除登录用户自己
                for (Iterator<ChatRoomMessage> iterator = chatRoomMessages.iterator(); iterator.hasNext();) {
                    ChatRoomMessage chatRoomMessage = iterator.next();
                    // The encrypted id is recomputed for each message; equals is called on that
                    // value, never on the message's user id.
                    if (LiveTextUtils.getEncryptedOrEmpty(AccountModel.getAccountId()).equals(chatRoomMessage.getUserId())) {
                        iterator.remove();
                    }
                }
            }
            //添加聊天消息
            view.showChatRoom(data, false);
            List<ChatRoomMessage> messages = data.getMessages();
            if (LiveValueUtils.hasItems(messages)) {
                // showFollowState is called once per remaining message, with false marking polled
                // messages as opposed to the user's own send.
                for (ChatRoomMessage message : messages) {
                    view.showFollowState(message.getMessage(), false);
                }
            }
        }
    }

    private void handleUserCount(LiveUserCount data) {
        if (LiveValueUtils.isNotNull(data) && LiveValueUtils.isNotNull(data.getData()) && LiveTextUtils.isOneFlag(data.getCode())) {
            // The flag is true for type 2, and for type 1 unless the date status is 1 (not started
            // or unusable dates). For example, type 1 with status 2 gives true and type 1 with
            // status 1 gives false.
            final boolean isOrderType = liveType == 2 || (liveType == 1 && dateStatus != 1);
            view.showVoteResult(data.getData().getUserCount(), isOrderType);
        }
    }

    private void handleVoteCount(VoteCountData data) {
        if (LiveValueUtils.isNotNull(data)) {
            // Only the first option's count is shown; no options means no view call.
            VoteCountData.Option option = LiveValueUtils.getItemAt(data.getOptions(), 0);
            if (LiveValueUtils.isNotNull(option)) {
                view.showPraiseCount(option.getCount());
            }
        }
    }

    private void handleMessageResult(MessageData result) {
        String feedback;
        // pendingMessage is taken and cleared before anything else, so a result is matched to the
        // latest send and the field is free for the next one.
        final RoomMessageContent request = pendingMessage;
        pendingMessage = null;
        if (LiveValueUtils.isNotNull(result)) {
            if (LiveTextUtils.isOneFlag(result.getCode())) {
                // On a success code the message is echoed into the chat list, passed to
                // showFollowState with true, and checked for the egg keyword. Any other result,
                // including null, shows the a37 string instead of a38.
                feedback = BaseApplication.getInstance().getString(R.string.a38);
                ChatRoomData chatRoomData = toChatRoomData(request);
                if (LiveValueUtils.isNotNull(chatRoomData)) {
                    view.showChatRoom(chatRoomData, true);
                }
                view.showFollowState(LiveValueUtils.isNotNull(request) ? request.getMessage() : null, true);
                String message = LiveValueUtils.isNotNull(request) ? request.getMessage() : null;
                //触发聊天蛋
                triggerEgg(message);
            } else {
                feedback = BaseApplication.getInstance().getString(R.string.a37);
            }
        } else {
            feedback = BaseApplication.getInstance().getString(R.string.a37);
        }
        view.showToast(feedback);
    }

    @NonNull
    private LiveRoomData.Sports buildSports(@NonNull LiveRoomData pageData) {
        // The result is never null. Without a sports block a new one is filled from the last room
        // message; with one, only non-empty scores from the last message overwrite it, and names
        // and time stay as received.
        LiveRoomData.Sports sports = pageData.getSports();
        if (!LiveValueUtils.isNotNull(sports)) {
            sports = new LiveRoomData.Sports();
            LiveRoomMessage item = LiveValueUtils.getLastItem(pageData.getMessages());
            if (LiveValueUtils.isNotNull(item)) {
                sports.setHomeTeamName(item.getHomeTeamName());
                sports.setHomeTeamScore(item.getHomeScore());
                sports.setAwayTeamName(item.getAwayTeamName());
                sports.setAwayTeamScore(item.getAwayScore());
                sports.setTime(item.getMatchTime());
            }
        } else {
            //赛事分数
            LiveRoomMessage item = LiveValueUtils.getLastItem(pageData.getMessages());
            if (LiveValueUtils.isNotNull(item)) {
                String homeScore = item.getHomeScore();
                if (LiveValueUtils.hasText(homeScore)) {
                    sports.setHomeTeamScore(homeScore);
                }
                String awayScore = item.getAwayScore();
                if (LiveValueUtils.hasText(awayScore)) {
                    sports.setAwayTeamScore(awayScore);
                }
            }
        }
        return sports;
    }

    private void showBanner(@NonNull LivePageData pageData) {
        LivePageData.Banner banner = pageData.getBanner();
        // Date status 1 adds a room item built from page fields: roomId as title, roomName as
        // subtitle, roomDes as image URL and startDate as link URL. Otherwise a tip with the room
        // name is shown.
        final boolean isNextDate = dateStatus == 1;
        if (isNextDate) {
            RoomBannerInfo info = new RoomBannerInfo();
            info.setTitle(pageData.getRoomId());
            info.setSubtitle(pageData.getRoomName());
            info.setImageUrl(pageData.getRoomDes());
            info.setLinkUrl(pageData.getStartDate());
            view.addRoomItem(banner != null? banner.getUrl() : null, info);
        } else {
            view.showTips(banner != null? banner.getUrl() : null, pageData.getRoomName());
        }
    }

    private void showSportsHeader(@NonNull LiveRoomData pageData) {
        LiveRoomData.Sports sports = buildSports(pageData);
        //设置赛事名称
        final String leftLabel = LiveValueUtils.getStringOrEmpty(sports.getSource());
        view.showTitle(leftLabel);
        //客队在前
        if (LiveTextUtils.isNba(leftLabel)) {
            view.showUserInfo(sports.getAwayTeamName(), sports.getAwayTeamFlag(), sports.getHomeTeamName(), sports.getHomeTeamFlag());
        } else {
            view.showUserInfo(sports.getHomeTeamName(), sports.getHomeTeamFlag(), sports.getAwayTeamName(), sports.getAwayTeamFlag());
        }
        //设置分数
        updateSportsScore(sports);
    }

    private void updateSportsScore(@NonNull LiveRoomData.Sports sports) {
        // The scores follow the same away-first order as showSportsHeader; otherwise a name and a
        // score would be shown on opposite sides.
        final String time = sports.getTime();
        //客队在前
        if (LiveTextUtils.isNba(sports.getSource())) {
            view.showShareInfo(sports.getAwayTeamScore(), sports.getHomeTeamScore(), time);
        } else {
            view.showShareInfo(sports.getHomeTeamScore(), sports.getAwayTeamScore(), time);
        }
    }

    private void initVideo(LivePageData.Video video) {
        // A null video leaves videoMedia unchanged, so an earlier config stays in place.
        if (LiveValueUtils.isNotNull(video)) {
            //构建视频媒体
            videoMedia = new VideoConfig(Uri.parse(LiveTextUtils.getPlayUrl(video)))
                    //是否全景模式
                    .setAutoPlay(LiveTextUtils.isOn(video.getPanoTrigger()))
                    //是否是双面模式
                    .setLoop(LiveTextUtils.isVideoTypeTwo(video));
        }
    }

    private int getLiveType(@NonNull LivePageData pageData) {
        // Checks run in order: a multi-video list gives 4 even when a single video is also
        // present; a video gives 5 when its host trigger is on, else 3; then sports data or
        // template "2" gives 2; everything else gives 1.
        if (pageData.getMultiVideo() != null) {
            return 4;
        } else if (pageData.getVideo() != null) {
            return LiveTextUtils.isOn(pageData.getVideo().getHostTrigger())? 5 : 3;
        } else {
            String template = pageData.getTemplate();
            if (LiveValueUtils.isNotNull(pageData.getSports()) || "2".equals(template)) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    private int getDateStatus(@NonNull LivePageData pageData) {
        final String startDate = pageData.getStartDate();
        final String endDate = pageData.getEndDate();
        // Gives 1 before the start time, 2 from start up to and including the end time, and 3
        // after it. For a 10:00–12:00 window, 11:00 gives 2 and 12:00 still gives 2. Missing or
        // unparsable dates (parse result -1) fall back to 1.
        if (LiveValueUtils.bothHaveText(startDate, endDate)) {
            final long horizontalTime = LiveTextUtils.parseDate(startDate, "yyyy-MM-dd HH:mm:ss");
            final long verticalTime = LiveTextUtils.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
            if (horizontalTime != -1 && verticalTime != -1) {
                final long currentTime = System.currentTimeMillis();
                return  currentTime < horizontalTime?
                        1 :
                        currentTime <= verticalTime?
                                2 :
                                3;
            }
        }
        return 1;
    }

    private int getDefaultTabIndex(List<LivePageData.Tab> tabs) {
        int selectedIndex = 0;
        if (LiveValueUtils.hasItems(tabs)) {
            // Searches from the end, so when several tabs are flagged default the last one wins.
            // If none is flagged, the first tab (index 0) is returned. An empty or absent tab list
            // also gives 0.
            for (selectedIndex = tabs.size() - 1;selectedIndex >= 0;selectedIndex--) {
                //反向查找默认Tab
                if (1 == tabs.get(selectedIndex).getDefaultItem()) {
                    return selectedIndex;
                }
            }
        }
        // When the loop finds nothing it ends with selectedIndex at -1, and Math.max lifts that to
        // 0.
        return Math.max(0, selectedIndex);
    }

    @NonNull
    private List<TabEntry> buildTabs(List<LivePageData.Tab> tabs) {
        // Always returns a list; tabs whose type buildTab does not know are skipped rather than
        // added as null.
        List<TabEntry> outgoing = new ArrayList<>();
        if (LiveValueUtils.hasItems(tabs)) {
            for (LivePageData.Tab incoming : tabs) {
                TabEntry tabEntry = buildTab(incoming);
                if (LiveValueUtils.isNotNull(tabEntry)) {
                    outgoing.add(tabEntry);
                }
            }
        }
        return outgoing;
    }

    private TabEntry buildTab(LivePageData.Tab incoming) {
        //0 直播Tab 1 聊天室Tab 2 H5Tab 3 特刊列表tab 4 订阅列表tab
        TabEntry outgoing = null;
        // Types outside 0 to 4 return null. Type 1 also sets hasChatTab, and an H5 tab is told
        // whether it is the default through its defaultItem flag.
        switch (incoming.getType()) {
            case 0:
                outgoing = new TabEntry("直播", LiveRoomFragment.newInstance());
                break;
            case 1:
                hasChatTab = true;
                outgoing = new TabEntry("聊天室", ChatRoomFragment.newInstance());
                break;
            case 2:
                outgoing = new TabEntry(incoming.getTitle(), TabWebViewFragment.newInstance(incoming.getUrl(), 1 == incoming.getDefaultItem()));
                break;
            case 3:
                outgoing = new TabEntry(incoming.getTitle(), ExtraSpecialListFragment.newInstance(incoming.getSpecialId()));
                break;
            case 4:
                outgoing = new TabEntry(incoming.getTitle(), ExtraSubscriptionListFragment.newInstance(roomId, incoming.getTid()));
                break;
        }
        return outgoing;
    }

    private final class MediaCallback implements LiveEggAd.AdCallback, ImageUploader.ImageListCallback {

        @Override
        public void onResult(AdVideoSource event) {
            // The ad is attached only if a video config exists. The config is then muted and the
            // player re-prepared with it.
            if (LiveValueUtils.isNotNull(videoMedia)) {
                //赋值广告视频
                videoMedia.setAdItem(event);
                videoMedia.setMuted(true);
                videoMedia.setBackgroundPlay(false);
                videoMedia.setControlsVisible(true);
                if (mediaView != null) {
                    mediaView.prepare(videoMedia);
                }
            }
        }

        @Override
        public void onImagesUploaded(List<RoomMessageImage> images) {
            // The uploaded images replace whatever list the pending request had before it is sent;
            // the send result then arrives in onMessage.
            if (pendingMessage != null) {
                pendingMessage.setImages(images);
            }
            if (refresher != null) {
                refresher.sendMessage(pendingMessage);
            }
        }
    }

    private final class LiveDataCallback implements LiveStudioModel.ModelListener {

        @Override
        public void onLivePageData(LivePageData livePageData) {
            // After the page is handled, room refresh is scheduled after 10000 and the online
            // count starts at once; each later result reschedules its own cycle.
            handlePageData(livePageData);
            refresher.scheduleRoomRefresh(10000L);
            refresher.scheduleOnlineCount(0);
        }

        @Override
        public void onLiveRoomData(LiveRoomData roomData) {
            handleRoomData(roomData);
            refresher.scheduleRoomRefresh(10000L);
        }

        @Override
        public void onRouteData(ChatRoomRouteData result) {
            handleRouteData(result);
            refresher.scheduleChatRefresh(10000L);

            // For a type-5 page, each route result also refreshes the page view with the stored
            // page data.
            if (liveType == 5 && LiveValueUtils.isNotNull(pageData)) {
                view.updateLivePage(pageData);
            }
        }

        @Override
        public void onChatRoomData(ChatRoomData data) {
            handleChatData(data);
            refresher.scheduleChatRefresh(10000L);
        }

        @Override
        public void onUserCount(LiveUserCount data) {
            handleUserCount(data);
            // Online counts repeat every 30000, while room and chat refresh use 10000 and vote
            // counts 5000.
            refresher.scheduleOnlineCount(30000L);
        }

        @Override
        public void onVoteCount(VoteCountData data) {
            handleVoteCount(data);
            refresher.scheduleVoteCount(5000L);
        }

        @Override
        public void onMessage(MessageData result) {
            // Send results schedule no further call, because sending is driven only by the user.
            handleMessageResult(result);
        }
    }
}
