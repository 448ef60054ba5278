/*
 * onStartCommand chooses a page turn, a refresh of the headline list, or a redraw, and every path
 * ends in show(). show() pushes the text of the current page to all widgets of getProviderClass(),
 * then loads pictures on ThreadPool and pushes again from the main thread. The list and page live
 * in static maps keyed by getTag() under the newsByTag monitor, so all instances of one size share
 * them.
 */
package com.netease.nr.biz.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.request.RequestFactory;
import com.nt.topline.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a home-screen widget with the headline news, a page of getItemNum() items at a time.
 * The provider starts the service to show the news; its prev, next and refresh buttons start it
 * again with the actions of getButtonAction(). The news and the page shown are kept per widget
 * size (getTag()) for the life of the process.
 */
public abstract class WidgetService extends Service {

    private static final String TAG = "WidgetService";

    /** Widget buttons, in the order of getButtonAction(): prev, next, refresh. */
    static final int[] BUTTON_IDS = new int[]{R.id.a85, R.id.a86, R.id.ari};

    /**
     * Items asked for per refresh; at 3 per page they make 7 pages.
     */
    private static final int NEWS_COUNT = 20;

    /**
     * Its monitor guards both static maps on every read and write.
     */
    private static final Map<String, List<NewsItemBean>> newsByTag = new HashMap<>();
    /**
     * Zero-based; a missing entry reads as page 0.
     */
    private static final Map<String, Integer> pageByTag = new HashMap<>();

    /**
     * Brings the second update and onStopService() back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    /**
     * Values below 1 are treated as 1.
     */
    protected abstract int getItemNum();

    /**
     * Needs at least three entries, prev, next and refresh, or no button action is ever matched.
     */
    protected abstract String[] getButtonAction();

    protected abstract int[] getWidget_body();

    /**
     * May be null or shorter than getWidget_body(); slots past its end get no title.
     */
    protected abstract int[] getWidget_title();

    protected abstract int[] getWidget_comment_nums();

    /**
     * Image view of each item, or null for a size without images.
     */
    protected abstract int[] getWidget_img();

    protected abstract int getBodyId();

    protected abstract int getNumberTag();

    protected abstract Class getProviderClass();

    protected abstract Class getServiceClass();

    /**
     * Runs once at the end of each show(), on every path.
     */
    protected abstract void onStopService();

    /**
     * Key into both static maps; services with equal tags share news and page.
     */
    protected abstract String getTag();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which falls through to refresh or show.
        String action = intent != null ? intent.getAction() : null;
        String[] actions = getButtonAction();
        List<NewsItemBean> news = getNews();
        // Prev and next are tested before the empty check; with no news turnPage refreshes by
        // itself.
        if (actions != null && actions.length > 2 && TextUtils.equals(action, actions[0])) {
            turnPage(-1);
        } else if (actions != null && actions.length > 2 && TextUtils.equals(action, actions[1])) {
            turnPage(1);
        } else if (news.isEmpty() || actions != null && actions.length > 2 && TextUtils.equals(action, actions[2])) {
            refresh();
        } else {
            show();
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns the shared list itself, or a new empty one; callers only read it.
     */
    private List<NewsItemBean> getNews() {
        synchronized (newsByTag) {
            List<NewsItemBean> news = newsByTag.get(getTag());
            return news != null ? news : new ArrayList<NewsItemBean>();
        }
    }

    private int getPage() {
        synchronized (newsByTag) {
            Integer page = pageByTag.get(getTag());
            return page != null ? page : 0;
        }
    }

    private int getPageCount() {
        int itemNum = Math.max(1, getItemNum());
        // Ceiling division: 20 items at 3 per page give (20 + 2) / 3 = 7; no news gives 0.
        return (getNews().size() + itemNum - 1) / itemNum;
    }

    /**
     * Moves by delta pages, wrapping around at either end.
     */
    private void turnPage(int delta) {
        int pages = getPageCount();
        // With no news a prev or next press loads news instead.
        if (pages == 0) {
            refresh();
            return;
        }
        synchronized (newsByTag) {
            // Java % keeps the left operand's sign, hence the added pages: page 0, delta -1, 7
            // pages gives (-1 % 7 + 7) % 7 = 6.
            pageByTag.put(getTag(), ((getPage() + delta) % pages + pages) % pages);
        }
        show();
    }

    /**
     * Loads the headline news again and shows its first page; on failure the news shown stay.
     */
    private void refresh() {
        String url = String.format(ApiUrls.articleListUrl, NewsColumnModel.HEADLINE, 0, NEWS_COUNT);
        CommonRequest<List<NewsItemBean>> request = new CommonRequest<>(RequestFactory.get(url, null),
                new ResponseParser<List<NewsItemBean>>() {
                    @Override
                    public List<NewsItemBean> parse(String json) {
                        // Only the headline list of the JSON object is kept; an unparsed body or a
                        // missing key yields null.
                        Map<String, List<NewsItemBean>> map = JsonUtils.fromJson(json,
                                new TypeToken<Map<String, List<NewsItemBean>>>() {
                                });
                        return map != null ? map.get(NewsColumnModel.HEADLINE) : null;
                    }
                }, new ResponseListener<List<NewsItemBean>>() {
                    @Override
                    public void onSuccess(int reqId, List<NewsItemBean> news) {
                        // Null or empty results keep the old list and page; show() still runs so
                        // the service stops.
                        if (news != null && !news.isEmpty()) {
                            synchronized (newsByTag) {
                                newsByTag.put(getTag(), new ArrayList<>(news));
                                // Fresh news always start at the first page.
                                pageByTag.put(getTag(), 0);
                            }
                        }
                        show();
                    }

                    @Override
                    public void onError(int reqId, VolleyError error) {
                        // Errors are only logged; the stored news are shown again.
                        Logger.error(TAG, getTag() + " refresh error: " + error);
                        show();
                    }
                });
        VolleyManager.addRequest(request);
    }

    /**
     * Shows the current page, then loads its pictures off the main thread and stops.
     */
    private void show() {
        // Text goes out first so the widget need not wait for pictures; the same views get the
        // images later.
        final List<NewsItemBean> page = getPageItems();
        final RemoteViews views = buildViews(page);
        pushUpdate(views);
        final int[] imgIds = getWidget_img();
        // Without image ids or items, this one update is the last.
        if (imgIds == null || page.isEmpty()) {
            onStopService();
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                // Items past the last image id get no picture.
                for (int i = 0; i < page.size() && i < imgIds.length; i++) {
                    String url = page.get(i).getImgsrc();
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    try {
                        String path = new GlideDownloadTask(GlideHelper.getRequestManager(), url).getFilePath();
                        if (!TextUtils.isEmpty(path)) {
                            // The file path is URL-encoded into a content URI of the app's cache
                            // provider.
                            views.setImageViewUri(imgIds[i], Uri.parse("content://com.nt.topline.provider.cache/cache_files/"
                                    + URLEncoder.encode(path, "utf-8")));
                            changed = true;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "image " + url + ": " + e);
                    }
                }
                final boolean update = changed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A second push happens only if some picture was set; onStopService() runs
                        // either way.
                        if (update) {
                            pushUpdate(views);
                        }
                        onStopService();
                    }
                });
            }
        });
    }

    private List<NewsItemBean> getPageItems() {
        List<NewsItemBean> news = getNews();
        int itemNum = Math.max(1, getItemNum());
        // Page 6 at 3 per page starts at item 18; of 20 items it holds 18 and 19, and a page past
        // the end is empty.
        int from = getPage() * itemNum;
        List<NewsItemBean> page = new ArrayList<>();
        for (int i = from; i < from + itemNum && i < news.size(); i++) {
            page.add(news.get(i));
        }
        return page;
    }

    private RemoteViews buildViews(List<NewsItemBean> page) {
        Context context = this;
        RemoteViews views = new RemoteViews(getPackageName(), getLayoutId());
        // Hides view arq and shows getBodyId() on every build, since each build starts from fresh
        // RemoteViews.
        views.setViewVisibility(R.id.arq, View.GONE);
        views.setViewVisibility(getBodyId(), View.VISIBLE);
        int[] bodies = getWidget_body();
        int[] titles = getWidget_title();
        int[] comments = getWidget_comment_nums();
        for (int i = 0; i < bodies.length; i++) {
            if (i >= page.size()) {
                // INVISIBLE, not GONE, so empty slots keep their place.
                views.setViewVisibility(bodies[i], View.INVISIBLE);
                continue;
            }
            NewsItemBean item = page.get(i);
            views.setViewVisibility(bodies[i], View.VISIBLE);
            if (titles != null && i < titles.length) {
                views.setTextViewText(titles[i], item.getTitle());
            }
            if (comments != null && i < comments.length) {
                views.setTextViewText(comments[i], context.getString(R.string.p17_widget_comments, item.getReplyCount()));
            }
            Intent open = NewsRouter.createNewsItemIntent(context, item);
            if (open != null) {
                // Needed to start an activity from a non-activity context.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Distinct per tag and slot, so slots don't overwrite each other's PendingIntent;
                // FLAG_UPDATE_CURRENT refreshes a slot's extras.
                int requestCode = (getTag() + i).hashCode();
                views.setOnClickPendingIntent(bodies[i], PendingIntent.getActivity(context, requestCode, open,
                        PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        int pages = getPageCount();
        // Page index 1 of 7 shows 2/7; with no news it is blank.
        views.setTextViewText(getNumberTag(), pages == 0 ? "" : (getPage() + 1) + "/" + pages);
        ButtonLinker.linkButtons(context, views, getButtonAction(), BUTTON_IDS, getServiceClass());
        return views;
    }

    private void pushUpdate(RemoteViews views) {
        // Exceptions are logged, not rethrown, so show() still reaches onStopService().
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, getProviderClass())), views);
        } catch (Exception e) {
            Logger.error(TAG, "update widget: " + e);
        }
    }
}
