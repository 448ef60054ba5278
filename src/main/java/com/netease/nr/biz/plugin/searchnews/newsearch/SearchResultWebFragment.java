/*
 * Hosts the search result page in a NeteaseWebView and passes messages between that page and the
 * app. The page posts named messages that handleNativeMessage routes. A hot word tap becomes event
 * 301. A "more" request becomes event 302, and its reply waits in pendingMessage until
 * onSearchResult. A reader-list link opens the more-topics screen with the keyword and searchFrom.
 * Results travel the other way through loadSearchResult, which keeps the bean and loads the URL
 * behind a cover. onPageLoaded then sends the bean to the page as updateSearchResult and hides the
 * cover.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.detailpage.NewarchBaseNewsBridgeFragment;
import com.netease.newsreader.newarch.news.detailpage.bean.HotWordSearchBean;
import com.netease.newsreader.newarch.news.detailpage.bean.OpenFromSearchBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SearchMoreBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SearchResultWebBean;
import com.netease.newsreader.newarch.news.detailpage.model.Message;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.biz.news.detailpage.NeteaseWebView;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.bean.SearchHotWordEventBean;
import com.nt.topline.R;

/**
 * 搜索结果页面
 */

public class SearchResultWebFragment extends NewarchBaseNewsBridgeFragment {
    /**
     * The origin passed to the more-topics screen. It stays "" until a non-empty value is set.
     */
    private String searchFrom = "";
    /**
     * Set by loadSearchResult and cleared once sent, so each result goes to the page at most once.
     */
    private SearchResultWebBean pendingResult;
    /**
     * Holds at most one unanswered "more" request. A newer request replaces the stored one.
     */
    private Message pendingMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.it;
    }

    @Override
    public WebView getWebView() {
        return getNeteaseWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Page scripts, including those that post the messages handled below, run only with
        // JavaScript enabled.
        getNeteaseWebView().getSettings().setJavaScriptEnabled(true);
        getNeteaseWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getNeteaseWebView().setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Insecure pictures load, insecure scripts do not; Lollipop is the first level with this setting.
            getNeteaseWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void handleNativeMessage(Message message, String msgContent) {
        switch (message.getName()) {
            case "searchHotwords":
                //热词
                handleSearchHotwords(msgContent);
                break;
            case "searchMore":
                //点击【更多】
                handleSearchMore(msgContent);
                break;
            case "openFromSearch":
                //From News内容
                handleOpenFromSearch(msgContent);
                break;
            default:
                // An unknown message name is answered with failure and the text "No such Method".
                respond(message, false, "No such Method");
                break;
        }

    }

    private void handleOpenFromSearch(String msgContent) {
        // Any message that parses to non-null gets a success reply, even when its type is missing
        // or not "readerList".
        Message<OpenFromSearchBean> openFromSearch = JsonUtils.fromJson(msgContent, new TypeToken<Message<OpenFromSearchBean>>() {
        });
        if (openFromSearch != null) {
            OpenFromSearchBean param = openFromSearch.getParams();
            if(param != null && !TextUtils.isEmpty(param.getType())) {
                switch (param.getType()) {
                    case "readerList":
                        //【更多网易号】
                        NewsRouter.openSearchMoreTopics(getContext(), param.getKeyword(), searchFrom);
                        break;
                }
            }
            respond(openFromSearch, true);
        }
    }

    private void handleSearchHotwords(String msgContent) {
        Message<HotWordSearchBean> openFromSearch = JsonUtils.fromJson(msgContent, new TypeToken<Message<HotWordSearchBean>>() {
        });
        if (openFromSearch != null) {
            final HotWordSearchBean hotword = openFromSearch.getParams();
            // With an empty keyword no event is dispatched, but the message still gets a success
            // reply.
            if (hotword != null && !TextUtils.isEmpty(hotword.getKeyword())) {
                final SearchHotWordEventBean searchHotWordEventBean = new SearchHotWordEventBean(hotword.getKeyword(), ClickItemType.HOT_FROM_SEARCH_RESULT, hotword.getPos());
                dispatchEvent(301, searchHotWordEventBean);//点击热词
            }
            respond(openFromSearch, true);
        }
    }

    private void handleSearchMore(String msgContent) {
        Message<SearchMoreBean> openFromSearch = JsonUtils.fromJson(msgContent, new TypeToken<Message<SearchMoreBean>>() {
        });
        if (openFromSearch != null) {
            final SearchMoreBean searchMoreBean = openFromSearch.getParams();
            //交由Fragment处理
            if (searchMoreBean != null && !TextUtils.isEmpty(searchMoreBean.getKeyword()) && !TextUtils.isEmpty(searchMoreBean.getCursor()) && !TextUtils.isEmpty(searchMoreBean.getqId())) {
                dispatchEvent(302, searchMoreBean);
                pendingMessage = openFromSearch;
            }
        }

    }

    /**
     * Answers the stored request with the data, or with failure when the result is null, and then
     * clears it. Does nothing when no request is waiting.
     */
    public void onSearchResult(SearchResultWebBean result) {
        if (pendingMessage != null) {
            if (result != null) {
                respond(pendingMessage, result);
            } else {
                respond(pendingMessage, false, "Load data failed");
            }
            pendingMessage = null;
        }

    }



    public void loadSearchResult(SearchResultWebBean result, String url) {
        // Ignored when the result, its inner result or the URL is missing. In that case nothing is
        // stored and the page stays as it is.
        if (result != null && result.getResult() != null && !TextUtils.isEmpty(url)) {
            // Stored before loadUrl so that onPageLoaded finds it once the page finishes loading.
            this.pendingResult = result;
            getNeteaseWebView().loadUrl(url);
            getNeteaseWebView().setCoverShown(true);
        }
    }

    public void clearPage() {
        // 跳转到about:blank清空web内容
        getNeteaseWebView().loadUrl("about:blank");
    }

    public void setSearchFrom(String searchFrom) {
        // An empty value is ignored and the previous value is kept.
        if (!TextUtils.isEmpty(searchFrom)) {
            this.searchFrom = searchFrom;
        }
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        if (pendingResult != null) {
            sendPendingResult();
        }
        // The cover is hidden after any page load, including one with no pending result.
        getNeteaseWebView().setCoverShown(false);
    }

    private void sendPendingResult() {
        if(pendingResult != null) {
            sendToWeb("updateSearchResult", pendingResult);
            pendingResult = null;
        }
    }

    public NeteaseWebView getNeteaseWebView() {
        // The fragment's root view must be a NeteaseWebView, taken from the layout, or this cast
        // fails.
        return ((NeteaseWebView)getView());
    }

    protected void reportPageView(String source) {
        // Only the source varies between calls. The page name and the remaining arguments are
        // fixed.
        GalaxyEventReporter.reportSubscribe("搜索结果", source, true,"","");

    }
}
