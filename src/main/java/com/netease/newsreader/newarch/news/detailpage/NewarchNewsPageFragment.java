/*
 * onCreate reads docid, tid, lmodify and replyCount from the arguments and builds the menu
 * presenter only under NewsPageActivity. onCreateView takes a WebView from WebViewPreloadHolder
 * and registers for its callbacks, and onViewCreated starts the background load. The result
 * reaches onArticleLoaded, which updates the activity, the menu and the reply count and then
 * answers any queued "getArticle" messages, so the page may ask before or after the load finishes.
 * Favourites go through a FavPresenterImpl created on first use.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.event.StringEventData;
import com.netease.newsreader.newarch.news.detailpage.bean.ArticleInfo;
import com.netease.newsreader.newarch.news.detailpage.bean.BasicData;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.SettingBean;
import com.netease.newsreader.newarch.news.detailpage.model.Message;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.fb.ReportFragment;
import com.netease.nr.biz.news.detailpage.NeteaseWebView;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The article page of NewsPageActivity. It loads the article (offline copy, cache or server) and
 * hands it to the page template in its WebView through the transfer:// bridge: the page asks with
 * "init" for its basic data and with "getArticle" for the article (title, body with picture
 * placeholders, pictures, source), loads each picture with "loadImage" and says "render" once it
 * shows. The action menu sets the text size, adds a favourite, shares and reports; "showComments"
 * and the comment bar go on to the comments page.
 */
public class NewarchNewsPageFragment extends NewarchBaseNewsBridgeFragment implements
        NewsPageMenuPresenter.NewsPageCallback, WebViewPreloadHolder.InvocationCallback, FavContract.FavView {

    private String docId;
    private String columnId;
    private String lastModify;
    private String replyCount;

    private NeteaseWebView pageView;
    private NewsPageMenuPresenter menuPresenter;
    private FavContract.FavPresenter favPresenter;

    /**
     * Both stay null until a load succeeds; a non-null pageBean is the test for an available
     * article throughout.
     */
    private DetailPageBean detailPage;
    private NewsPageBean pageBean;
    /**
     * "getArticle" messages that came before the article was loaded; answered once it is.
     */
    private final List<Message> pendingArticleMessages = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            docId = args.getString("docid");
            columnId = args.getString("tid");
            lastModify = args.getString("lmodify");
            replyCount = args.getString("replyCount");
        }
        if (getActivity() instanceof NewsPageActivity) {
            // Under any other host the presenter stays null and the options menu gets no items.
            menuPresenter = new NewsPageMenuPresenter((NewsPageActivity) getActivity(), false, null, this, null);
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        pageView = WebViewPreloadHolder.getInstance().createWebView(inflater.getContext());
        // createWebView may return null; the fragment then shows only an empty frame.
        if (pageView != null) {
            WebViewPreloadHolder.getInstance().registerCallback(pageView, this);
            root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArticle();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so the preload holder stops calling back into
        // this fragment.
        WebViewPreloadHolder.getInstance().unregisterCallback(pageView);
        super.onDestroyView();
    }

    @Override
    public WebView getWebView() {
        return pageView;
    }

    /**
     * A url the page hands over through its "extra" script interface goes the way of a url the
     * page navigates to.
     */
    @Override
    public void onUrlReceived(final String url) {
        // Posted to the handler, so the url is handled on the handler's thread rather than on the
        // thread that calls the script interface.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleUrlLoading(webView, url);
            }
        });
    }

    private void loadArticle() {
        // With no docid, nothing is loaded.
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        ThreadPool.execute(new ThreadTask<DetailPageBean>() {
            @Override
            public DetailPageBean doInBackground() {
                return DetailPageHelper.loadDetailPage(BaseApplication.getInstance(), docId, lastModify, null);
            }

            @Override
            public void onPostExecute(DetailPageBean result) {
                onArticleLoaded(result);
            }
        });
    }

    private void onArticleLoaded(DetailPageBean result) {
        // The load can finish after the fragment has left its activity; the result is then
        // dropped.
        if (!isAdded()) {
            return;
        }
        detailPage = result;
        pageBean = result != null ? result.getNewsPageBean() : null;
        // A failed load answers every waiting "getArticle" with false and "no_article", so the
        // page isn't left waiting.
        if (pageBean == null) {
            for (Message msg : pendingArticleMessages) {
                respond(msg, false, "no_article");
            }
            pendingArticleMessages.clear();
            return;
        }
        if (getActivity() instanceof NewsPageActivity) {
            ((NewsPageActivity) getActivity()).updatePageBean(pageBean);
        }
        if (menuPresenter != null) {
            menuPresenter.setPageBean(pageBean);
        }
        refreshMenu();
        // DetailPageHelper combines the bean and the replyCount argument into a count, which goes
        // out as a string with event 10004.
        int count = DetailPageHelper.getMaxReplyCount(pageBean, replyCount);
        dispatchEvent(10004, new StringEventData(String.valueOf(count)));
        // Queued requests are answered only after the activity and the menu know the bean.
        for (Message msg : pendingArticleMessages) {
            respond(msg, getArticleData());
        }
        pendingArticleMessages.clear();
    }

    /**
     * The article as the server sent it, the object under its docid.
     */
    private Object getArticleData() {
        // pageData is a JSON object keyed by docid. For example, {"D1":{"title":…}} with docid D1
        // yields the inner object, converted by gson into plain maps and lists. Any failure,
        // including a null detailPage or a missing key, gives null.
        try {
            JSONObject page = new JSONObject(detailPage.getPageData());
            return JsonUtils.fromJson(page.getJSONObject(docId).toString(), new TypeToken<Object>() {
            });
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void handleNativeMessage(Message msg, String json) {
        String name = msg.getName();
        if ("init".equals(name)) {
            respond(msg, buildBasicData(msg));
        } else if ("getArticle".equals(name)) {
            // Answered now if the article is loaded; otherwise queued for onArticleLoaded.
            if (pageBean != null) {
                respond(msg, getArticleData());
            } else {
                pendingArticleMessages.add(msg);
            }
        } else if ("render".equals(name)) {
            if (pageView != null) {
                // The cover raised in onRefreshPage is lowered here, once the page reports that it
                // has drawn.
                pageView.setCoverShown(false);
            }
            dispatchEvent(10002, null);
            respond(msg, true);
        } else if ("showComments".equals(name)) {
            if (getActivity() instanceof NewsPageActivity) {
                ((NewsPageActivity) getActivity()).setCommentsPageShown(true);
            }
            respond(msg, true);
        } else {
            // Unknown names are answered too, with false and "unknown".
            respond(msg, false, "unknown");
        }
    }

    private BasicData buildBasicData(Message msg) {
        BasicData data = new BasicData();
        ArticleInfo info = new ArticleInfo();
        info.setDocId(docId);
        info.setReferredColumnId(columnId);
        data.setArticleInfo(info);
        // Calls super.sendSettings rather than this class's override, so the settings are built
        // without answering the init message a second time.
        data.setSettings(super.sendSettings(msg));
        data.setNetworkType(DetailPageHelper.getNetworkType());
        return data;
    }

    @Override
    protected SettingBean sendSettings(Message msg) {
        SettingBean settings = super.sendSettings(msg);
        // When the page asks for settings on its own, this override answers with them as well as
        // returning them.
        respond(msg, settings);
        return settings;
    }

    @Override
    protected void onSharePlatform(String platform) {
        if (menuPresenter != null) {
            // The platform name is ignored; any choice opens the presenter's share dialog.
            menuPresenter.showSnsDialog();
        }
    }

    private void refreshMenu() {
        if (menuPresenter != null && getActivity() instanceof NewsPageActivity) {
            ((NewsPageActivity) getActivity()).setActionMenuItems(menuPresenter.buildActionMenuItems());
        }
        if (getActivity() != null) {
            // Invalidating makes the activity call onCreateOptionsMenu again with the fresh items.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menuPresenter == null) {
            return;
        }
        List<ActionMenuItemBean> items = menuPresenter.buildActionMenuItems();
        for (int i = 0; i < items.size(); i++) {
            ActionMenuItemBean item = items.get(i);
            // The list index is the menu order, so items appear in the order the presenter builds
            // them.
            menu.add(Menu.NONE, item.getId(), i, item.getTitleRes()).setIcon(item.getIconRes());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuPresenter != null) {
            // The list is rebuilt and matched by id, and the first item with the selected id
            // handles the selection.
            for (ActionMenuItemBean item : menuPresenter.buildActionMenuItems()) {
                if (item.getId() == menuItem.getItemId()) {
                    menuPresenter.onActionMenuItemClick(item);
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // ---- menu callbacks ----

    @Override
    public boolean canShowComments() {
        return false;
    }

    /**
     * The comment entry of the menu and the action of the share panel: the comments page.
     */
    @Override
    public void onCommentRequested() {
        if (getActivity() instanceof NewsPageActivity) {
            ((NewsPageActivity) getActivity()).setCommentsPageShown(true);
        }
    }

    /**
     * The favourite entry: adds the article to the favourites or takes it out.
     */
    @Override
    public void onRefreshRequested() {
        if (pageBean == null) {
            return;
        }
        // The presenter is built once, on the first toggle after the article loads, with the docid
        // as both doc and skip id. Later toggles reuse it with that first title.
        if (favPresenter == null) {
            FavContract.FavParam param = new FavContract.FavParam();
            param.setDocId(docId);
            param.setSkipId(docId);
            param.setSkipType("doc");
            param.setTitle(pageBean.getTitle());
            favPresenter = new FavPresenterImpl(this, param);
        }
        favPresenter.toggleFav();
    }

    @Override
    public void onTextSizeSaved(int textSizeIndex) {
        // A saved size is applied the same way as a previewed one.
        onTextSizeChanged(textSizeIndex);
    }

    @Override
    public void onTextSizeChanged(int textSize) {
        String[] fonts = getResources().getStringArray(R.array.font_size_values);
        // The index selects a value from font_size_values. For example, index 2 of a four-value
        // array sends fonts[2] as "fontSize", while an index outside the array sends nothing.
        if (textSize >= 0 && textSize < fonts.length) {
            Map<String, Object> map = new HashMap<>();
            map.put("fontSize", fonts[textSize]);
            sendToWeb("changeFontSize", map);
        }
    }

    /**
     * The report entry of the menu.
     */
    @Override
    public void onShareRequested() {
        if (pageBean != null) {
            // A report needs the loaded bean for its title and share link; the report type is "文章"
            // and the trailing flags are all false.
            ReportFragment.startReport(getContext(), columnId, pageBean.getTitle(), "文章",
                    pageBean.getShareLink(), docId, null, false, false, false);
        }
    }

    @Override
    public void onRefreshPage() {
        // Messages from the page being reloaded are dropped without an answer, and the cover stays
        // up until the reloaded page sends "render".
        pendingArticleMessages.clear();
        if (pageView != null) {
            pageView.setCoverShown(true);
            pageView.reload();
        }
        loadArticle();
    }

    // ---- favourite view ----

    @Override
    public void updateFavStatus(boolean isFoved) {
        // The flag is not used; the menu is rebuilt from the presenter.
        refreshMenu();
    }

    @Override
    public void showFavToast(String text) {
        // Empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.showToast(getContextSafe(), text);
        }
    }

    @Override
    public void peformFavToLogin() {
        // Passes "收藏" to the login launch.
        AccountModel.launchLogin(getActivity(), "收藏");
    }
}
