/*
 * Shows the stored feedback entries, newest first, after refreshing their replies from the server.
 * onCreate cancels notification 2000001, shows the loading view and runs fetchReplies on a pool
 * thread. That method either sends a request whose parser stores the replies, or skips the
 * request, and every path ends in onRepliesFetched, which hides the loading view and starts loader
 * 0. Loaded cursors go to a SimpleCursorAdapter whose FeedBackListViewBinder fills each row, and
 * the empty view follows adapter.isEmpty after every swap. Tapping a row opens FeedBackDetailList
 * for that id; a long press offers deletion through a dialog.
 */
package com.netease.nr.biz.fb;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.db.contract.FeedbacksContract;
import com.netease.nr.base.db.tableManager.FeedbackTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 功能: 意见反馈消息列表界面
 */
public class FeedBackList extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private SimpleCursorAdapter adapter;
    /**
     * Visible from onCreate until onRepliesFetched runs.
     */
    private View loadingView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ep);
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SHORTCUT);
        Intent intent = getIntent();
        if (intent.getData() == null) {
            intent.setData(FeedbacksContract.feedbacksUri);
        }

        loadingView = findViewById(R.id.kj);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        emptyView = findViewById(android.R.id.empty);

        // The binder's two arrays are matched by position: FROM_COLUMNS[i] feeds the view with id
        // TO_VIEW_IDS[i].
        adapter = new SimpleCursorAdapter(this, R.layout.eo, null, FeedBackListViewBinder.FROM_COLUMNS, FeedBackListViewBinder.TO_VIEW_IDS);
        adapter.setViewBinder(new FeedBackListViewBinder(this));
        listView.setAdapter(adapter);

        //取消反馈回复通知
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under id 2000001.
        mNotificationManager.cancel(2000001);

        // 设置正在加载中
        setLoadingVisible(true);
        // No loader is started here; the list loads only in onRepliesFetched, after the reply
        // request succeeds or fails, or at once when there is nothing to ask.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                fetchReplies();
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setActionBarTitle(R.string.a2m);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Column 1 of the row cursor is the feedback id; it is passed as the "fid" extra that
        // FeedBackDetailList reads.
        Cursor c = (Cursor) listView.getItemAtPosition(position);
        final String fID = c.getString(1);
        Intent intent = new Intent(FeedBackList.this, FeedBackDetailList.class);
        intent.putExtra("fid", fID);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final SimpleCursorAdapter adapter = (SimpleCursorAdapter) listView.getAdapter();
        final Cursor cursor = adapter.getCursor();
        // A null or closed cursor, such as after onLoaderReset, returns false, so the long press
        // is not consumed and no dialog opens.
        if (cursor != null && !cursor.isClosed()) {
            // Moves the adapter's shared cursor to the pressed row; columns 1 and 3 are read from
            // it while the dialog is built.
            cursor.moveToPosition(position);
            final String feedbackId = cursor.getString(1);
            DialogFactory.simple().setTitleIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.a2d))
                    .setContent(cursor.getString(3))
                    .setPositiveTitle(getString(R.string.a21))
                    .setNegativeTitle(getString(R.string.a1w))
                    .setPositiveShown(true)
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            // Deletes by the id captured when the dialog was built, not through
                            // the cursor, which may have moved before the button is pressed.
                            FeedbackTable.deleteFeedback(feedbackId);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    })
                    .show(this);
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every feedback row with no selection, newest first.
        return new CursorLoader(this, FeedbacksContract.feedbacksUri, FeedbackTable.columns, null, null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateCursor(loader, data);
    }

    /**
     * After the swap, updateEmptyView runs because the row count may have changed.
     */
    public void updateCursor(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.swapCursor(data);

            updateEmptyView();
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.swapCursor(null);

            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        if (adapter != null) {
            // isEmpty is also true for a null cursor, so the empty view shows after a reset.
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void restartLoader() {
        // initLoader with id 0 creates the loader through onCreateLoader on its first call;
        // results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    protected void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApplyTheme(ThemeManager mTheme) {
        super.onApplyTheme(mTheme);
        LoadingViewHelper.applyLoadingStyle(this, mTheme, loadingView);
        mTheme.applyBackground(findViewById(R.id.t4), R.color.ar);

        mTheme.applyTextColor((TextView) findViewById(R.id.t5), R.color.fi);
        mTheme.applyBackground(findViewById(R.id.t5), R.drawable.r3);
    }

    private void fetchReplies() {
        String feedbackIds = FeedBackHelper.getFeedbackIds();
        // With no ids, or the string "0", no request is sent and the stored list loads at once.
        if (!TextUtils.isEmpty(feedbackIds) && !feedbackIds.equals("0")) {
            // The parser saves the replies to storage before it returns the bean, so by the time
            // onSuccess starts the loader, the stored rows already include them.
            ApiRequest<FeedBackReplyBean> request = new ApiRequest<>(RequestFactory2.createFeedbackFidsRequest(feedbackIds), new ResponseParser<FeedBackReplyBean>() {
                @Override
                public FeedBackReplyBean parse(String s) {
                    return parseReply(s);
                }

                public FeedBackReplyBean parseReply(String s) {
                    FeedBackReplyBean bean = JsonUtils.fromJson(s, FeedBackReplyBean.class);
                    FeedBackHelper.saveReplyFeedbacks(bean);
                    return bean;
                }
            });
            request.setResponseListener(new ResponseListener<FeedBackReplyBean>() {
                @Override
                public void onSuccess(int resultCode, FeedBackReplyBean bean) {
                    onRepliesFetched();
                }

                @Override
                public void onError(int resultCode, VolleyError error) {
                    onRepliesFetched();
                }

            });
            VolleyManager.add(request);
        } else {
            // fetchReplies runs on a pool thread, so this path posts to the UI thread because
            // onRepliesFetched changes views and starts a loader.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRepliesFetched();
                }
            });
        }
    }

    /**
     * Every fetch path ends here: first the loading view is hidden, then loading starts.
     */
    private void onRepliesFetched() {
        setLoadingVisible(false);
        restartLoader();
    }

    /**
     * Binds each row view by its view id rather than by column; returning true tells
     * SimpleCursorAdapter the view is handled, false leaves it to the default binding.
     */
    private static class FeedBackListViewBinder implements SimpleCursorAdapter.ViewBinder {
        /**
         * read appears twice so the t3 and ee views each get their own setViewValue call.
         */
        public static final String[] FROM_COLUMNS = {"content", "time", "reply", "read", "read"};
        public static final int[] TO_VIEW_IDS = {R.id.sl, R.id.sy, R.id.t1, R.id.t3, R.id.ee};

        private final Context context;
        private final ThemeManager theme;

        public FeedBackListViewBinder(Context context) {
            this.context = context;
            theme = ThemeManager.getInstance();
        }

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            boolean ret = true;
            switch (view.getId()) {
                case R.id.ee:
                    // The ee view only receives a background color; its read value is ignored.
                    theme.applyBackground(view, R.color.f0);
                    break;
                case R.id.sl:
                    TextView titleView = (TextView) view;
                    titleView.setText(cursor.getString(columnIndex));
                    theme.applyTextColor(titleView, R.color.f4);
                    break;
                case R.id.sy:
                    TextView timeView = (TextView) view;
                    String timeText = FeedBackDateUtils.formatFeedbackTime(context, cursor.getLong(columnIndex), true);
                    timeView.setText(timeText);
                    theme.applyTextColor(timeView, R.color.fd);
                    break;
                case R.id.t1:
                    TextView replyView = (TextView) view;
                    String replyText = cursor.getString(columnIndex);
                    // An empty or null reply hides the view, so rows without a reply take no
                    // space.
                    if (!TextUtils.isEmpty(replyText)) {
                        replyView.setVisibility(View.VISIBLE);
                    } else {
                        replyView.setVisibility(View.GONE);
                    }
                    replyView.setText(replyText);
                    theme.applyTextColor(replyView, R.color.f5);
                    break;
                case R.id.t3:
                    ImageView img = (ImageView)view;

                    // The view is visible only when read is exactly 1; 0 or any other value hides
                    // it. FeedBackDetailList writes 0 when an entry is opened.
                    if (cursor.getInt(columnIndex) == 1) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }

                    theme.applyImageDrawable(img, R.drawable.m6);

                    theme.applyBackground(view, R.drawable.b6);
                    break;
                default:
                    ret = false;
                    break;
            }
            return ret;
        }

    }
}
