package com.netease.newsreader.newarch.news.detailpage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.news.detailpage.bean.CommonRequestBean;
import com.netease.newsreader.newarch.news.detailpage.bean.EventBean;
import com.netease.newsreader.newarch.news.detailpage.bean.LinkBean;
import com.netease.newsreader.newarch.news.detailpage.bean.LiveStatusBean;
import com.netease.newsreader.newarch.news.detailpage.bean.LoadimageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.OpenBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SettingBean;
import com.netease.newsreader.newarch.news.detailpage.bean.ShareBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SubscribeBean;
import com.netease.newsreader.newarch.news.detailpage.model.Message;
import com.netease.newsreader.newarch.news.detailpage.model.ResponseMessage;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.font.FontHelper;
import com.netease.nr.biz.input.emoji.EmojiHelper;
import com.netease.nr.biz.live.LiveDataUtils;
import com.netease.nr.biz.live.bean.LiveDataBean;
import com.netease.nr.biz.live.bean.LiveMessageBean;
import com.netease.nr.biz.news.detailpage.NeteaseWebView;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.common.TextFormatter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web与native的协议为
 * transfer://source/json
 * Message : {"name":"...","params":{"key":"value"},"callbackId":"...","responseId":"...","result":{"data":{...},"errorMsg":"error","errorDesc":"..."}}
 * params  是发送给native端携带的参数
 * result 是回调中返回的字段,成功时errorMsg="ok"并携带data,如果为error,errorMsg=“error”,errorDesc中表明原因
 */

/**
 * 新闻端Bridge采用协议 {@see Message}
 * 新闻详情页通用Web封装<p/>
 */

public abstract class NewarchBaseNewsBridgeFragment extends BaseFragment2 {

    private static final String TAG = "NewarchBaseNewsBridgeFragment";

    /**
     * Assigned in onViewCreated from the subclass's getWebView(); stays null if that returns null,
     * and every use below checks for null first.
     */
    public NeteaseWebView webView;

    /**
     * Set once in onCreate; the bridge log lines print elapsed milliseconds since this mark, so a
     * message logged 350 ms after creation shows its name followed by 350.
     */
    protected long startTime = 0;
    /**
     * Cached screen width in pixels, used as the target width for images the page marks as
     * responsive.
     */
    private int screenWidth = 0;
    /**
     * Created once and reused across view recreations, so registering and unregistering always
     * refer to the same listener object.
     */
    private SubscribeListener subscribeListener;
    /**
     * Pending native-to-web requests keyed by the id the page echoes back as responseId; an entry
     * is consumed and removed the first time a matching reply arrives.
     */
    private Map<String, DetailPageCallback> callbacks = new HashMap<String, DetailPageCallback>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = SystemClock.elapsedRealtime();
        screenWidth = SystemUtils.getScreenWidth();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected boolean onTabReselected() {
        // Reselecting the tab scrolls the page back to its top; returning true reports the
        // reselect as handled even when there is no WebView.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires subclasses to return a NeteaseWebView; any other WebView type fails
        // here with a ClassCastException.
        this.webView = (NeteaseWebView) getWebView();
        if (webView != null) {
            // Installing the client is what routes page-finished events to onPageLoaded and every
            // URL load through handleUrlLoading, which is how bridge messages reach native code.
            webView.setWebViewClient(createWebViewClient());
        }
        if (subscribeListener == null) {
            subscribeListener = new SubscribeListener(this);
        }
        // Subscription changes made elsewhere in the app are pushed into the page through this
        // listener until onDestroy unregisters it.
        EventCenter.getInstance().register("key_subscribed", subscribeListener);
    }


    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("key_subscribed", subscribeListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops queued outgoing messages first so no handleMessageFromNative call reaches the
        // WebView after it is destroyed below.
        if (handler != null) {
            handler.removeMessages(101);
        }
        if (webView != null) {
            // The WebView is detached from its parent before being torn down so the view hierarchy
            // no longer references it when destroy() runs.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            // Exceptions from destroy() are only printed, so a failure here does not stop
            // super.onDestroyView() from running.
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * Hook for subclasses, called from the WebViewClient each time a page finishes loading; empty
     * by default.
     */
    protected void onPageLoaded(WebView view, String url) {
    }

    protected boolean handleUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // The whole URL is percent-decoded as UTF-8 so the JSON after the source segment
                // can be parsed; if decoding fails the raw URL is used as is.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("transfer://") && webView != null) {
                // The page is told right away, before parsing, that native received the transfer,
                // so the script can continue without waiting for the messages to be handled.
                webView.loadUrl("javascript:handleConfirmFromNative()");
                handleTransferUrl(url);
            }
        }
        return true;
    }

    /**
     * 1.Transfer的消息中 msg为数组。 <br/>
     * 2.source获取自url path中的第一个路径<br/>
     **/

    private void handleTransferUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String source = "";
            if (url.startsWith("transfer://")) {
                String message = url.replace("transfer://", "");
                // Only the first slash splits, so any further slashes remain part of the JSON
                // payload.
                int index = message.indexOf("/");
                if (index != -1) {
                    source = message.substring(0, index);
                    message = message.substring(index + 1);
                    Logger.debug(TAG, source);
                }
                // The payload must be a JSON array of Message objects; a single object or invalid
                // JSON yields null or throws depending on JsonUtils, and with null nothing is
                // dispatched.
                List<Message> messages = JsonUtils.fromJson(message,
                        new TypeToken<List<Message>>() {
                        });

                if (messages != null) {
                    for (final Message msg : messages) {
                        // Messages are dropped while the fragment has no activity, and each kept
                        // message is tagged with the source it came from.
                        if (msg != null && getActivity() != null) {
                            msg.setFrom(source);
                            // Each message is posted rather than handled inline, so dispatch runs
                            // on the main thread after shouldOverrideUrlLoading has returned, in
                            // the order the messages appear in the array.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onBridgeMessage(msg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * A fresh client per view creation; it only forwards to the two overridable methods below.
     */
    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlLoading(view, url);
            }

        };
    }

    /**
     * Bound to the main looper so all WebView calls it makes run on the UI thread, even when
     * respond() is called from a network or image-loading callback.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 将消息发送给web
                case 101:
                    // What 101 carries an already serialized response JSON string, which is
                    // inlined as the argument of the page's handleMessageFromNative function.
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message) && webView != null) {
                        webView.loadUrl(String.format("javascript:handleMessageFromNative(%s)", message));
                    }
                    break;
                // 处理web传来的消息json
                case 103:
                    // What 103 carries one Message JSON object and feeds it into the same dispatch
                    // path as transfer URLs.
                    String signals = (String) msg.obj;
                    handleMessageJson(signals);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Parses a single Message object, not an array, and drops it if parsing fails or the fragment
     * has no activity.
     */
    private void handleMessageJson(String message) {
        Message msg = JsonUtils.fromJson(message, new TypeToken<Message>() {
        });
        if (msg != null && getActivity() != null) {
            onBridgeMessage(msg);
        }
    }

    /**
     * Pushes a native-initiated event to the page: the method name becomes the message name and
     * the payload goes into params, then it is loaded straight into the WebView instead of going
     * through the handler.
     */
    public <T> void sendToWeb(String method, T t) {
        Message msg = new Message<T>();
        ResponseMessage.ResultBean<T> resultBean = new ResponseMessage.ResultBean<T>();
        msg.setName(method);
        resultBean.setData(t);
        // The callback id is the method name plus the current time in milliseconds, for example
        // "toggleNightMode_12345", so repeated sends of the same method get different ids.
        msg.setCallbackId(method + "_" + System.currentTimeMillis());
        msg.setParams(t);
        if (webView != null) {
            // This call touches the WebView directly, so sendToWeb must be called on the main
            // thread.
            webView.loadUrl(String.format("javascript:handleMessageFromNative(%s)", TextFormatter.format(JsonUtils.toJson(msg))));
        }
    }

    /**
     * The respond overloads all end in the four-argument form; those without data send null data,
     * and those without a description send an empty one.
     */
    public void respond(Message msg, boolean result) {
        respond(msg, null, result);
    }

    public void respond(Message msg, boolean result, String desc) {
        respond(msg, null, result, desc);
    }

    public <T> void respond(Message msg, T t) {
        respond(msg, t, true);
    }

    public <T> void respond(Message msg, T t, boolean result) {
        respond(msg, t, result, "");
    }

    /**
     * Builds the reply for a web request: the request's callbackId is copied into responseId so
     * the page can match the reply to its pending call; with a null msg nothing is sent.
     */
    public <T> void respond(Message msg, T t, boolean result, String desc) {
        if (msg != null) {
            ResponseMessage<T> message = new ResponseMessage<T>();
            ResponseMessage.ResultBean<T> resultBean = new ResponseMessage.ResultBean<T>();
            message.setResponseId(msg.getCallbackId());
            // On success the data is attached with errorMsg "ok"; on failure the data is left out,
            // errorMsg is "error", and errorDesc is the message name plus the description, for
            // example "loadImage:loadImage Failed".
            if (result) {
                resultBean.setData(t);
                resultBean.setErrorMsg("ok");
            } else {
                resultBean.setErrorMsg("error");
            }
            if (!result) {
                String errorDesc = msg.getName() + ":" + desc;
                resultBean.setErrorDesc(errorDesc);
                Logger.info(TAG, errorDesc);
            }
            message.setResult(resultBean);
            // The reply is queued as what 101 instead of being loaded directly, so it is safe to
            // call from any thread; onDestroyView clears any replies still queued.
            if (handler != null) {
                android.os.Message m = handler.obtainMessage();
                m.what = 101;
                // TextFormatter.format is applied to the JSON before it is inlined into the
                // javascript: URL, in the same way as in sendToWeb.
                m.obj = TextFormatter.format(JsonUtils.toJson(message));
                handler.sendMessage(m);
                Logger.info(TAG, " SEND MSG " + msg.getName() + (SystemClock.elapsedRealtime() - startTime));
            }

        }
    }

    /**
     * Messages with a callbackId are requests from the page and are dispatched by name; messages
     * without one but with a responseId are replies to native requests; messages with neither are
     * ignored.
     */
    protected void onBridgeMessage(Message msg) {
        String json = JsonUtils.toJson(msg);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The callbackId check comes first, so a message carrying both ids is always treated as a
        // request, never as a reply.
        if (!TextUtils.isEmpty(msg.getCallbackId())) {
            Logger.info(TAG, msg.getName() + (SystemClock.elapsedRealtime() - startTime));
            String name = msg.getName();
            // Most handlers receive the message re-serialized as JSON and parse it again with
            // their own params type, because the incoming Message does not keep typed params.
            if ("getNetworkType".equals(name)) {
                sendNetworkType(msg);
            } else if ("commonRequest".equals(name)) {
                commonRequest(json);
            } else if ("getSettings".equals(name)) {
                sendSettings(msg);
            } else if ("share".equals(name)) {
                share(json);
            } else if ("showSharePlatforms".equals(name)) {
                showSharePlatforms(msg);
            } else if ("loadImage".equals(name)) {
                loadImage(json);
            } else if ("toLink".equals(name)) {
                toLink(json);
            } else if ("open".equals(name)) {
                openUrl(json);
            } else if ("record".equals(name)) {
                recordEvent(json);
            } else if ("showToast".equals(name)) {
                showToast(json);
            } else if ("getReaderInfo".equals(name)) {
                sendReaderInfo(json);
            } else if ("subscribeReader".equals(name)) {
                subscribeReader(json);
            } else if ("call".equals(name)) {
                callPhone(json);
            } else if ("getLiveState".equals(name)) {
                getLiveState(json);
            } else {
                // Names not handled here go to the subclass together with the JSON, so subclasses
                // add bridge actions without overriding this dispatch.
                handleNativeMessage(msg, json);
            }
        } else if (!TextUtils.isEmpty(msg.getResponseId())) {
            // A reply with no registered callback is silently dropped; a matched callback gets the
            // full reply JSON and is removed, so each id is answered at most once.
            String responseId = msg.getResponseId();
            DetailPageCallback detailPageCallback = callbacks.get(responseId);
            if (detailPageCallback != null) {
                detailPageCallback.onResult(json);
                callbacks.remove(responseId);
            }

        }
    }

    /**
     * Needs a phoneNumber param; an empty number gets no reply at all, while a missing activity
     * gets an error reply.
     */
    private void callPhone(String json) {
        final Message<HashMap<String, String>> msg = JsonUtils.fromJson(json, new TypeToken<Message<HashMap<String, String>>>() {
        });
        if (msg != null && msg.getParams() != null) {
            String phoneNumber = msg.getParams().get("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (getActivity() != null) {
                    GalaxyEventReporter.reportTel(phoneNumber);
                    // The dial is reported before the dialog is shown, so a dial the user later
                    // cancels is still reported.
                    final NRSimpleDialog.SimpleDialogBuilder simpleDialogBuilder = DialogFactory.simple().setTitle("").setPositiveTitle(getString(R.string.call_dialog_confirm)).setNegativeTitle(getString(R.string.call_dialog_cancel)).setContent("拨打" + phoneNumber).setContentGravity(Gravity.CENTER).setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            try {
                                // The number is read back from the dialog's arguments under
                                // "phone", set just below, rather than captured from this method;
                                // if the arguments are missing the URI becomes a bare "tel:".
                                Uri uri = Uri.parse("tel:" + ((helper.getArguments() != null) ? helper.getArguments().getString("phone") : ""));
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    }).setTarget(this, 0);
                    // Stores the number where onPositiveClick reads it back.
                    simpleDialogBuilder.getArguments().putString("phone", phoneNumber);
                    simpleDialogBuilder.show(getActivity());
                    // Success is reported once the dialog is shown, not after the user confirms or
                    // the dialer opens.
                    respond(msg, true);
                } else {
                    respond(msg, false, "activity is null");
                }
            }
        }
    }

    /**
     * Fetches the live room data for a roomId and replies with a one-line status text and whether
     * the room has video; with no roomId nothing is sent and the page gets no reply.
     */
    private void getLiveState(String json) {
        final Message<HashMap<String, String>> msg = JsonUtils.fromJson(json, new TypeToken<Message<HashMap<String, String>>>() {
        });
        if (msg == null || msg.getParams() == null || TextUtils.isEmpty(msg.getParams().get("roomId"))) {
            return;
        }
        final String roomId = msg.getParams().get("roomId");
        // The room id fills the placeholder in ApiUrls.liveAllUrl.
        final String url = String.format(ApiUrls.liveAllUrl, roomId);
        BaseNetRequest<LiveDataBean> request = new BaseNetRequest<>(url);
        request.setTransformer(new BaseRequest.Transformer<LiveDataBean>() {
            @Override
            public LiveDataBean transform(LiveDataBean liveDataBean) {
                // The raw response is passed through LiveDataUtils.processLiveData before it
                // reaches onSuccess.
                return LiveDataUtils.processLiveData(false, liveDataBean);
            }
        });
        request.setParser(new ObjectParser<>(LiveDataBean.class));
        request.setResponseListener(new ResponseListener<LiveDataBean>() {
            @Override
            public void onSuccess(int code, LiveDataBean liveDataBean) {
                // A successful response that arrives after the fragment lost its activity, or that
                // has no body, is dropped without any reply to the page.
                if (getActivity() != null && liveDataBean != null) {
                    List<LiveMessageBean> messages = liveDataBean.getMessages();
                    String lastMessage = "";
                    if (messages == null || messages.isEmpty()) {
                        lastMessage = BaseApplication.getInstance().getResources().getString(R.string.live_state_no_message);
                    } else {
                        // Only the newest entry, the last in the list, decides the status text.
                        LiveMessageBean liveMessageBean = messages.get(messages.size() - 1);
                        // With all four score fields set, the text reads "Home 2 : 1 Away";
                        // otherwise the section text is used, and failing that a default string.
                        if (!TextUtils.isEmpty(liveMessageBean.getHomeScore()) && !TextUtils.isEmpty(liveMessageBean.getAwayScore()) && !TextUtils.isEmpty(liveMessageBean.getHomeTeam()) && !TextUtils.isEmpty(liveMessageBean.getAwayTeam())) {
                            lastMessage = new StringBuilder(liveMessageBean.getHomeTeam()).append(" ").append(liveMessageBean.getHomeScore()).append(" : ").append(liveMessageBean.getAwayScore()).append(" ").append(liveMessageBean.getAwayTeam()).toString();
                        } else if (!TextUtils.isEmpty(liveMessageBean.getSection())) {
                            lastMessage = liveMessageBean.getSection();
                        } else {
                            lastMessage = BaseApplication.getInstance().getResources().getString(R.string.live_state_default);
                        }
                    }

                    boolean hasVideo = DetailPageHelper.hasLiveVideo(liveDataBean);
                    LiveStatusBean liveStatusBean = new LiveStatusBean(lastMessage, hasVideo);
                    respond(msg, liveStatusBean);
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
                // Any request error is reported to the page as "no_network", whatever its cause.
                respond(msg, false, "no_network");
            }
        });
        sendRequest(request);
    }

    /**
     * Hook called with a platform id when the page asks to share; empty by default, so subclasses
     * decide how sharing is shown.
     */
    protected void onSharePlatform(String platform) {
    }

    /**
     * Always uses the "more" platform id and reports success at once, whatever the outcome of the
     * hook.
     */
    protected void showSharePlatforms(Message msg) {
        String platformId = "more";
        onSharePlatform(platformId);
        respond(msg, true);
    }

    /**
     * Passes the page's platformId to onSharePlatform and then reports success; if params are
     * missing the page gets no reply.
     */
    protected void share(String msg) {
        final Message<ShareBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<ShareBean>>() {
        });
        if (message != null && message.getParams() != null) {
            String platformKey = message.getParams().getPlatformId();
            onSharePlatform(platformKey);
            respond(message, true);
        }
    }


    /**
     * Collects app version, night mode, font size and font file, share support flags, the last
     * mobile network warning time, the list program and emoji data into one SettingBean and
     * returns it.
     */
    protected SettingBean sendSettings(Message msg) {

        SettingBean settingBean = new SettingBean();
        settingBean.setEdition(SystemUtils.getAppVersionName());
        boolean nightMode = ThemeManager.getInstance().isNightMode();
        settingBean.setNightModeEnabled(nightMode);
        String[] fonts = BaseApplication.getInstance().getResources().getStringArray(R.array.font_size_values);
        // The stored text size is used as an index into the font_size_values array, with 2 as the
        // default; for example a setting of 2 selects the third entry.
        int settingSize = ConfigDefault.getSettingTextSize(2);
        String fontSize = fonts[settingSize];
        settingBean.setFontSize(fontSize);
        SettingBean.FontFamilyBean family = new SettingBean.FontFamilyBean();
        String[] fontPaths = FontHelper.getUsingFontPaths();
        // The font family is only set when a font path is in use, so the page sees no fontFamily
        // field when FontHelper returns null or an empty first path.
        if (fontPaths != null && !TextUtils.isEmpty(fontPaths[0])) {
            family.setNormal(fontPaths[0]);
            settingBean.setFontFamily(family);
        }
        SettingBean.ShareSupportsEntity supportsEntity = new SettingBean.ShareSupportsEntity();
        supportsEntity.setPid_208(SystemUtils.isPackageInstalled("com.tencent.mm"));
        supportsEntity.setPid_209(WeixinManager.isWeixinSupported(getContextSafe()));
        settingBean.setShareSupports(supportsEntity);
        settingBean.setShareGift(SnsShareHelper.isShareEnabled());
        // Defaults to 0 when no warning time has been stored.
        settingBean.setLastWarningTime(ConfigDefault.getLastPlayIn3gTime(0l));
        SettingBean.TestProgram program = new SettingBean.TestProgram();
        program.setProgram(NewsListHelper.getProgram());
        settingBean.setTestProgram(program);
        settingBean.setEmojiBasePath(EmojiHelper.getBasePath());
        settingBean.setEmojiMapping(EmojiHelper.getWebEmojis());
        return settingBean;
    }

    /**
     * Replies whether the page should show the mobile network tip; when it should, the current
     * time is stored as the last warning time.
     */
    protected void sendMobileNetTip(Message msg) {
        // needShow is the opposite of VideoUtils.shouldShowNetTip(): it is true only when that
        // call returns false.
        boolean needShow = VideoUtils.shouldShowNetTip() == false;
        if (needShow) {
            ConfigDefault.setLastPlayIn3gTime(System.currentTimeMillis());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("needShow", needShow);
        respond(msg, map);
    }

    /**
     * Shows the "msg" param as a toast and reports success; an empty msg gets no toast and no
     * reply.
     */
    protected void showToast(String msg2WebSuccess) {
        final Message<HashMap<String, String>> message = JsonUtils.fromJson(msg2WebSuccess, new TypeToken<Message<HashMap<String, String>>>() {
        });
        if (message == null || message.getParams() == null) {
            return;
        }
        String toast = message.getParams().get("msg");
        if (!TextUtils.isEmpty(toast)) {
            ToastHelper.showToast(getContextSafe(), toast);
            respond(message, true);
        }
    }

    /**
     * Replies with whether the given readerId is subscribed; missing params or an empty id get no
     * reply.
     */
    protected void sendReaderInfo(String message) {
        final Message<HashMap<String, String>> msg = JsonUtils.fromJson(message, new TypeToken<Message<HashMap<String, String>>>() {
        });

        if (msg == null || msg.getParams() == null) {
            return;
        }
        String id = msg.getParams().get("readerId");
        if (!TextUtils.isEmpty(id)) {
            boolean subscribe = SubscribeColumnModel.isSubscribed(id);
            Map<String, Object> map = new HashMap<>();
            map.put("subscribed", subscribe);
            respond(msg, map);
        }
    }

    /**
     * Forwards an analytics event from the page; the value is first parsed loosely to learn its
     * JSON type, and only string and object values are recorded and answered.
     */
    protected void recordEvent(String msg) {
        final Message<EventBean<Object>> message = JsonUtils.fromJson(msg, new TypeToken<Message<EventBean<Object>>>() {
        });
        if (message != null && message.getParams() != null) {
            EventBean<Object> eventBean = message.getParams();
            Object value = eventBean.getValue();
            String key = eventBean.getEventId();
            if (value instanceof String) {
                GalaxyUtils.recordEvent(key, (String) value);
                respond(message, true);
            } else if (value instanceof Map) {
                // Object values are parsed again from the original JSON with a HashMap value type,
                // so GalaxyUtils receives a typed map; success is reported even if this second
                // parse fails.
                Message<EventBean<HashMap<String, Object>>> event = JsonUtils.fromJson(msg,
                        new TypeToken<Message<EventBean<HashMap<String, Object>>>>() {
                        });
                if (event != null && event.getParams() != null) {
                    GalaxyUtils.recordEvent(key, event.getParams().getValue());
                }
                respond(message, true);
            }
        }
    }


    protected void openUrl(String msg) {
        final Message<OpenBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<OpenBean>>() {
        });
        if (message == null || message.getParams() == null) {
            return;
        }
        boolean isSuccess = false;
        String url = message.getParams().getUrl();
        if (!TextUtils.isEmpty(url)) {
            isSuccess = true;
            // Uses getContext(), not getContextSafe(), so the context can be null here when the
            // fragment is detached.
            UrlUtils.openUrl(getContext(), "topline://" + url);
        }
        respond(message, isSuccess);

    }

    /**
     * Opens the link as given, with no scheme added; an empty link gets no reply.
     */
    protected void toLink(String msg) {
        final Message<LinkBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<LinkBean>>() {
        });
        if (message == null || message.getParams() == null) {
            return;
        }
        String link = message.getParams().getLink();
        if (!TextUtils.isEmpty(link)) {
            UrlUtils.openUrl(getContext(), link);
            respond(message, true);
        }
    }

    /**
     * Downloads the image the page names and replies with the local file path; with a missing or
     * empty imgUrl nothing is loaded and no reply is sent.
     */
    protected void loadImage(String msg) {
        final Message<LoadimageBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<LoadimageBean>>() {
        });
        if (message != null && message.getParams() != null && !TextUtils.isEmpty(message.getParams().getImgUrl())) {
            String imgUrl = message.getParams().getImgUrl();
            // Width and height are cast to int, so fractions are cut off; 320.7 becomes 320.
            int imageWidth = (int) message.getParams().getWidth();
            int imageHeight = (int) message.getParams().getHeight();
            final boolean resposive = message.getParams().isResponsive();
            boolean force = message.getParams().isForce();
            // With force set the download is started in forced mode; the retry below always runs
            // with force turned off.
            final GlideDownloadTask task = new GlideDownloadTask(getRequestManager(), imgUrl);
            if (force) {
                task.force();
            }
            task.download(new BaseTarget<File>() {

                // 首次失败时允许重试一次
                private boolean retried = true;

                // Responsive images are requested at the cached screen width with unlimited
                // height; otherwise the page's own width and height are used.
                @Override
                public void getSize(SizeReadyCallback target) {
                    if (target != null) {
                        if (resposive) {
                            target.onSizeReady(screenWidth, Integer.MAX_VALUE);
                        } else {
                            target.onSizeReady(imageWidth, imageHeight);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Despite its name, retried starts true and means a retry is still allowed:
                    // the first failure starts one more download with force off, and the second
                    // failure sends an error reply.
                    if (retried) {
                        retried = false;
                        task.setForce(false).download(this);
                        Logger.warn(TAG, "loadImage retry");
                    } else {
                        respond(message, false, "loadImage Failed");
                        Logger.warn(TAG, "loadImage Failed");
                    }
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation glideAnimation) {
                    Map<String, Object> data = new HashMap<>();
                    // If the file is null or missing on disk, no reply is sent at all.
                    if (resource != null && resource.exists()) {
                        data.put("imgPath", resource.getAbsolutePath());
                        respond(message, data);
                    }
                }
            });
        }
    }

    /**
     * Performs an HTTP call for the page and returns the parsed response body as the reply data;
     * only GET and POST, in any letter case, are handled, and other methods get no reply.
     */
    protected void commonRequest(String msg) {
        final Message<CommonRequestBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<CommonRequestBean>>() {
        });
        if (message == null || message.getParams() == null) {
            return;
        }


        final String method = message.getParams().getMethod();
        String url = message.getParams().getUrl();
        Map<String, Object> parameters = message.getParams().getParameters();
        ApiRequest<String> request = null;
        // GET sends no parameters from the page; any parameters must already be in the url.
        if ("GET".equalsIgnoreCase(method)) {
            request = new ApiRequest<String>(RequestFactory.get(url, null), new PassThroughParser());
        } else if ("POST".equalsIgnoreCase(method)) {
            // POST parameters are sent as strings; entries with an empty key or a null value are
            // skipped.
            List<RequestParam> params = new ArrayList<RequestParam>();
            if (parameters != null) {
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        params.add(new RequestParam(entry.getKey(), String.valueOf(entry.getValue())));
                    }
                }
            }
            // A POST that ends up with no usable parameters is never sent, and the page gets no
            // reply.
            if (!params.isEmpty()) {
                request = new ApiRequest<String>(RequestFactory.post(url, params), new PassThroughParser());
            }
        }
        if (request != null) {
            request.setResponseListener(new ResponseListener<String>() {
                @Override
                public void onSuccess(int code, String data) {
                    if (message != null) {
                        Logger.info(TAG, data);
                        // The raw body is parsed as generic JSON and sent as data; a body that
                        // does not parse is sent as null data with errorMsg "ok".
                        respond(message, JsonUtils.fromJson(data, new TypeToken<Object>() {
                        }));
                    }
                }

                @Override
                public void onError(int code, VolleyError error) {
                    Logger.info(TAG, error.getMessage());
                    respond(message, false, "no_network");
                }
            });
            sendRequest(request);
        }
    }

    /**
     * Replies with the network type string from DetailPageHelper under the key networkType.
     */
    protected void sendNetworkType(Message msg) {
        String networkType = DetailPageHelper.getNetworkType();
        Map<String, Object> map = new HashMap<>();
        map.put("networkType", networkType);
        respond(msg, map);
    }

    /**
     * Pushes the new night mode state to the page as a toggleNightMode event carrying
     * nightModeEnabled.
     */
    protected void toggleNightMode(boolean isNightMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("nightModeEnabled", isNightMode);
        sendToWeb("toggleNightMode", map);
    }

    /**
     * Requires a non-empty readerId; the subscribe request is sent first, then the tname is passed
     * to onTnameChanged without waiting for the result.
     */
    private void subscribeReader(String msg) {
        final Message<SubscribeBean> message = JsonUtils.fromJson(msg, new TypeToken<Message<SubscribeBean>>() {
        });
        if (message != null && message.getParams() != null) {
            SubscribeBean subs = message.getParams();
            String readerId = subs.getReaderId();
            if (!TextUtils.isEmpty(readerId)) {
                requestSubscribe(readerId, subs.getEname(), message);
                onTnameChanged(subs.getTname());
            }
        }
    }

    /**
     * Always subscribes (the true flag) and replies with the outcome; a missing params case never
     * reaches here.
     */
    private void requestSubscribe(final String realReaderId, String ename, final Message msg) {
        SubscribeColumnModel.sendSubscribeRequest(realReaderId, ename, true, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean succeed) {
                // A success toast is shown only when SubscribeLoader did not show its subscribe
                // guide instead.
                if (succeed && !SubscribeLoader.showSubscribeGuide(getActivity(), realReaderId)) {
                    ToastHelper.showToast(getActivity(), R.string.subscribe_success);
                }
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("subscribed", succeed);
                // The reply always carries errorMsg "ok" with subscribed set to the outcome, so
                // failures are reported as data rather than as an error.
                respond(msg, data);
            }
        });
    }

    /**
     * Hook receiving the tname from a subscribe request; empty by default.
     */
    protected void onTnameChanged(String tname) {

    }

    /**
     * Falls back to the application context when the fragment is detached, so callers that only
     * need a Context never get null.
     */
    public Context getContextSafe() {
        return getActivity() != null ? getActivity() : BaseApplication.getInstance();
    }

    /**
     * Subclasses supply the WebView; onViewCreated requires it to be a NeteaseWebView.
     */
    public abstract WebView getWebView();

    /**
     * Receives every request whose name the base dispatch does not handle, together with its JSON,
     * which is needed to parse typed params.
     */
    public abstract void handleNativeMessage(Message msg, String msg2WebSuccess);


    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View root) {
        // Paints the page background with the bridge color on every theme change, in day and night
        // themes alike.
        super.applyTheme(manager, root);
        if (root != null) {
            manager.applyBackground(root, R.color.bridge_page_background);
        }
    }

    /**
     * Forwards a subscription change to the page as a toggleSubscribeState event carrying the
     * SubscribeBean.
     */
    private void toggleSubscribeState(SubscribeBean subscribeBean) {
        sendToWeb("toggleSubscribeState", subscribeBean);
    }


    /**
     * Static with a weak reference, so the event center's registration does not keep a fragment
     * alive.
     */
    private static class SubscribeListener implements EventCenter.EventListener<SubscribeBean> {

        private WeakReference<NewarchBaseNewsBridgeFragment> fragment;

        public SubscribeListener(NewarchBaseNewsBridgeFragment fragment) {
            this.fragment = new WeakReference<NewarchBaseNewsBridgeFragment>(fragment);
        }

        @Override
        public void onEvent(String key, int type, int value, SubscribeBean data) {
            // Events that arrive after the fragment has been collected are ignored.
            if (fragment != null && fragment.get() != null) {
                fragment.get().toggleSubscribeState(data);
            }
        }
    }

}
