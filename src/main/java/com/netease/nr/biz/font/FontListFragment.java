/*
 * Shows the font catalogue as a pull-to-load list: a network request returns the fonts as JSON,
 * they are written into the font table on a worker thread, and a cursor loader on that table feeds
 * FontAdapter. A download tap starts a download to a file named from the URL; one shared listener
 * feeds progress into the adapter and, on completion, finds the row by URL, unzips the archive
 * into the font directory and clears that row's progress. The options menu switches back to the
 * system font.
 */
package com.netease.nr.biz.font;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.fragment.NewBasePullLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.MenuActionProvider;
import com.netease.nr.biz.downloader.DownloadListener;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.font.bean.FontBean;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class FontListFragment extends NewBasePullLoaderListFragment implements ClickActionProvider.ActionCallback {

    public static final String TAG2 = FontListFragment.class.getName();

    private FontAdapter fontAdapter;

    private boolean firstResume = true;

    private DownloadClickListener clickListener = new DownloadClickListener();

    public class DownloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The URL and title come from tags set by the adapter's download branch.
            String url = (String) v.getTag(R.id.a4);
            if (!TextUtils.isEmpty(url)) {
                Log.d(TAG2, "click");
                // The target is the download directory plus FileNameUtils.toSafeUrl of the URL;
                // onComplete rebuilds this same path to find the archive, so the two must stay in
                // step.
                DownloadManager.getInstance().download(url, FilePathProvider.getDownFontDir() + FileNameUtils.toSafeUrl(url), 102, downloadListener);
                GalaxyEventReporter.reportEntrance(v.getTag(R.id.a5) + "_下载");
            }
        }
    }

    /**
     * One listener serves every download; each callback is keyed by URL.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(String url) {
            // A zero entry is enough to turn the row's button into a progress bar.
            fontAdapter.setProgress(url, 0);
            fontAdapter.notifyThrottled();
        }

        @Override
        public void onProgress(String url, int progress, int max) {
            // Integer percent, for example 512 of 2048 gives 25; throttled so a stream of progress
            // events does not rebind the list each time.
            fontAdapter.setProgress(url, progress * 100 / max);
            fontAdapter.notifyThrottled();
        }

        @Override
        public void onCancel(String url, int state, int progress) {
            // Redraws at once, not throttled, so the row returns to its button.
            fontAdapter.removeProgress(url);
            fontAdapter.notifyDataSetChanged();
        }

        @Override
        public void onComplete(final String url) {
            // Walks the whole cursor and handles every row whose URL matches, reading the font
            // names through the adapter's cached indexes.
            if (fontAdapter != null) {
                Cursor cursor = fontAdapter.getCursor();
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (url.equals(cursor.getString(fontAdapter.urlIndex))) {
                            final String regularName = cursor.getString(fontAdapter.regularNameIndex);
                            final String boldName = cursor.getString(fontAdapter.boldNameIndex);
                            // Extraction runs off the main thread; the new file names go into the
                            // adapter's installed list, so after the redraw the row offers apply.
                            ThreadPool.submit(new ThreadTask() {

                                @Override
                                public Object doInBackground() {
                                    FontHelper.unzipFont(FilePathProvider.getDownFontDir() + FileNameUtils.toSafeUrl(url), regularName, boldName, fontAdapter.getInstalledFonts());
                                    return null;
                                }

                                @Override
                                public void onPostExecute(Object result) {
                                    // Progress is cleared only after unzipping, so the row keeps
                                    // its progress bar until the font files exist.
                                    fontAdapter.removeProgress(url);
                                    fontAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        cursor.moveToNext();
                    }
                } else {
                    // With no cursor there is no row to unzip for, so only the progress entry is
                    // cleared.
                    fontAdapter.removeProgress(url);
                    fontAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(String url, int type, String message) {

        }
    };

    @Override
    public void onDataReceived(Object data) {
        // Received results replace the saved list, while refreshed results below are added to it.
        replaceFonts((List<FontBean>) data);
    }

    @Override
    protected BaseRequest createRequest(boolean refresh) {
        // Refresh and load-more both use the same request.
        return setAutoLoad(refresh);
    }

    @Override
    public void onDataRefreshed(Object data) {
        appendFonts((List<FontBean>) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        listKey = "netease_apps";
        setCanLoad(false);
        markLoadingTop();
        // The adapter is built before the view exists and with a null cursor; it is attached to
        // the list in onActivityCreated and gets its cursor in onCursorLoaded.
        fontAdapter = new FontAdapter(getActivity(), R.layout.ew, null, FontAdapter.FROM_COLUMNS, FontAdapter.TO_VIEWS, 0, clickListener);
        beginRefresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText();
        getListView().setScrollbarFadingEnabled(true);
        getListView().setSelector(android.R.color.transparent);
        setListAdapter(fontAdapter);
        refreshData();
    }

    private void setTitleText() {
        showMessageById(R.string.vj);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean loadContent = false;
        // The argument flag is read only on the first resume; later resumes load only when the
        // list is empty.
        if (firstResume) {
            firstResume = false;
            Bundle arguments = getArguments();
            if (arguments != null) {
                loadContent = arguments.getBoolean("param_refresh");
            }
        }
        if (isListEmpty() || loadContent) {
            loadMore();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.q, menu);
        MenuItem textItem = menu.findItem(R.id.axe);

        if (null != textItem) {
            // The provider routes a tap on this item back to onActionSelected through this
            // fragment as callback.
            MenuItemCompat.setActionProvider(textItem,
                    new MenuActionProvider(getActivity(),
                            ThemeManager.getInstance(), getString(R.string.i_), R.id.axe, this));
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        switch (actionId) {
            case R.id.axe:
                FontManager.getInstance().resetFont(getActivity(), 0);
                // Rebinding recomputes every row's button state after the reset.
                fontAdapter.notifyDataSetChanged();
                setTitleText();
                GalaxyEventReporter.reportUcx("字体设置-系统字体");
                GalaxyEventReporter.reportEntrance("字体设置-系统字体");
                break;
        }
    }

    @Override
    public CursorLoader createCursorLoader(Bundle args) {
        // Queries all rows and columns of the font_list table with no sort order.
        return new CursorLoader(getActivity(), BaseContentProvider.toTableUri("font_list"), null, null, null, null);
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor cursor) {
        super.onCursorLoaded(loader, cursor);
        if (fontAdapter != null) {
            // swapCursor also caches the column indexes that the download listener reads.
            fontAdapter.swapCursor(cursor);
        }
    }

    protected BaseNetRequest<List<FontBean>> setAutoLoad(boolean earlyload) {
        return new ApiRequest<>(RequestFactory2.createShareRequest(), new ResponseParser() {
            @Override
            public Object parse(String result) {
                // Gson maps the body to a list of FontBean through the TypeToken.
                return parseFontList(result);
            }

            public List<FontBean> parseFontList(String result) {
                return JsonUtils.fromJson(result, new TypeToken<List<FontBean>>() {
                });
            }
        });
    }

    public void replaceFonts(List<FontBean> list) {
        if (list != null && list.size() > 0) {
            FontHelper.saveFonts(getActivity(), list, true);
        }
        // Marks the list non-empty once the result holds at least half of loadStart items. For
        // example, with loadStart 20 that means 10 or more; otherwise the empty state is
        // shown.
        if (list != null && list.size() >= loadStart / 2) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    public void appendFonts(List<FontBean> list) {
        if (list != null && list.size() > 0) {
            FontHelper.saveFonts(getActivity(), list, false);
        }
        // Unlike replaceFonts, any non-empty page marks the list non-empty, and rows are added
        // without clearing the table.
        if (list != null && (list.size() > 0)) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    @Override
    protected void themeListView(ThemeManager themeManager, ListView mListView) {
        super.themeListView(themeManager, mListView);
        if (fontAdapter != null) {
            // Rebinding reapplies the theme colours and drawables that bindView sets per row.
            fontAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the shared download listener before the view is torn down.
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyView();
    }
}
