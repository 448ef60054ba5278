/*
 * Shows the message thread of one feedback entry. onCreate reads the feedback id from the "fid"
 * extra and starts loader 0, whose CursorLoader queries the feedback-details URI for rows with
 * that fid, oldest first; each loaded cursor is swapped into FeedBackDetailAdapter. The adapter
 * draws a row as a right-aligned bubble with an optional image when the sender flag column is 0,
 * or as a left-aligned bubble otherwise, and turns links into spans without underline that open a
 * web page. A background thread writes 0 to this entry's read column, and both the sz view and the
 * intercepted ahz click open CreateNewFeedBack with the same id.
 */
package com.netease.nr.biz.fb;

import com.netease.newsreader.newarch.glide.GlideHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.db.contract.FeedbackDetailsContract;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.db.tableManager.FeedbackTable;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class FeedBackDetailList extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, CommentInputBar.ClickInterceptor {

    private ListView listView;
    private SimpleCursorAdapter adapter;
    /**
     * Id of the feedback whose messages are shown. It comes from the "fid" extra and is used as
     * the loader's selection argument, as the key of the read-state update and as the extra passed
     * to CreateNewFeedBack; it is null if the extra is absent.
     */
    private String feedbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en);
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SHORTCUT);
        Intent intent = getIntent();
        // The data URI is filled in only when the launching intent has none; the loader below
        // queries feedbackDetailsUri directly either way.
        if (intent.getData() == null) {
            intent.setData(FeedbackDetailsContract.feedbackDetailsUri);
        }
        initViews();
        // The adapter starts with a null cursor, so rows appear only after onLoadFinished swaps
        // one in; the three columns map by position onto the three views that bindView later
        // restyles.
        adapter = new FeedBackDetailAdapter(this, R.layout.em, null, new String[]{"content", "img_url", "time"},
                new int[]{R.id.sl, R.id.sx, R.id.sy});
        listView.setAdapter(adapter);
        // This must be read before initLoader, because onCreateLoader can run inside that call and
        // passes feedbackId as its selection argument.
        feedbackId = intent.getStringExtra("fid");
        getSupportLoaderManager().initLoader(0, null, this);

        //更新反馈列表已读状态
        new Thread() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("read", 0);
                FeedbackTable.updateFeedback(feedbackId, values);
            }
        }.start();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        setActionBarTitle(R.string.a2c);
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows whose fid equals feedbackId are selected, in ascending time, so the newest
        // message ends up at the bottom.
        return new CursorLoader(this, FeedbackDetailsContract.feedbackDetailsUri, FeedbackDetailTable.columns, "fid=?", new String[]{feedbackId}, "time ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateCursor(loader, data);
    }

    /**
     * swapCursor hands the old cursor back to the loader instead of closing it. The null check
     * covers a load that finishes before the adapter exists.
     */
    public void updateCursor(android.support.v4.content.Loader<Cursor> loader, Cursor data) {
        if (adapter != null) {
            adapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
        // Drops the cursor on reset so the adapter keeps no reference to a cursor the loader is
        // about to close.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(android.R.id.list);
        listView.setSelector(android.R.color.transparent);
        TextView editTextView = (TextView) findViewById(R.id.t0);
        editTextView.setText(getString(R.string.a2l));
        findViewById(R.id.sz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateFeedBack();
            }
        });
    }

    @Override
    public void onApplyTheme(ThemeManager mTheme) {
        super.onApplyTheme(mTheme);
        mTheme.applyBackground(findViewById(android.R.id.list), R.color.ar);
        mTheme.applyBackground(findViewById(R.id.sz), R.drawable.a4z);

        TextView editTextView = (TextView) findViewById(R.id.t0);
        mTheme.applyBackground((View) editTextView, R.drawable.i8);
        mTheme.applyTextColor(editTextView, R.color.un);
        mTheme.applyCompoundDrawables(editTextView, R.drawable.a5_, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listView = null;
    }

    @Override
    public boolean onInterceptClick(int viewId) {
        // Returns true only for the ahz id, after opening CreateNewFeedBack; every other id
        // returns false.
        boolean ret = false;
        switch (viewId) {
            case R.id.ahz:
                openCreateFeedBack();
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Passes the current feedbackId under "feedback_id" together with "from_detail" set to true.
     */
    private void openCreateFeedBack() {
        Intent intent = new Intent(FeedBackDetailList.this, CreateNewFeedBack.class);
        intent.putExtra("from_detail", true);
        intent.putExtra("feedback_id", feedbackId);
        startActivity(intent);
    }

    /**
     * The base SimpleCursorAdapter binding fills content, image and time from the column mapping
     * first; this subclass then adjusts layout and styling for each row.
     */
    private class FeedBackDetailAdapter extends SimpleCursorAdapter {

        private final int edgeMargin;
        private final int bubbleMargin;
        private final ThemeManager theme;

        public FeedBackDetailAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            // The dp values become pixels with truncation: at density 2.0, edgeMargin is 10 px and
            // bubbleMargin is 100 px; at 1.5, 7.5 truncates to 7 px while bubbleMargin is 75 px.
            float density = getResources().getDisplayMetrics().density;
            edgeMargin = (int) (5 * density);
            bubbleMargin = (int) (50 * density);
            theme = ThemeManager.getInstance();
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            // Everything below overrides or adds to what the base binding has just set.
            super.bindView(view, context, cursor);

            LinearLayout wrapperLayout = (LinearLayout) view.findViewById(R.id.sv);
            LinearLayout bubbleWrapperLayout = (LinearLayout) view.findViewById(R.id.sw);
            // These LayoutParams are changed in place on recycled row views, so each branch sets
            // margins and gravity again; leaving one out would keep the value from the row the
            // view showed last.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) wrapperLayout.getLayoutParams();
            LinearLayout.LayoutParams bubbleLp = (LinearLayout.LayoutParams) bubbleWrapperLayout.getLayoutParams();

            TextView contentView = (TextView) view.findViewById(R.id.sl);
            NTESImageView2 imageView = (NTESImageView2) view.findViewById(R.id.sx);
            TextView timeView = (TextView) view.findViewById(R.id.sy);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.g3);
            int paddingH = context.getResources().getDimensionPixelSize(R.dimen.g1);
            int paddingRightH = context.getResources().getDimensionPixelSize(R.dimen.g2);

            // Column 5 of FeedbackDetailTable.columns is the sender flag: 0 takes the first
            // branch, any other value the second.
            final int isFromUser = cursor.getInt(5);
            if (isFromUser == 0) {// 反馈内容
                //自己
                theme.applyBackground(wrapperLayout, R.drawable.m5);
                // A wide left margin and a narrow right one push the bubble to the right edge; at
                // density 2.0 that is 100 px on the left and 10 px on the right.
                lp.setMargins(bubbleMargin, lp.topMargin, edgeMargin, lp.bottomMargin);
                lp.gravity = Gravity.RIGHT;
                bubbleLp.gravity = Gravity.RIGHT;

                contentView.setPadding(paddingH, padding, paddingH, padding);
                timeView.setPadding(paddingH, 0, paddingRightH, padding);

                // 图片
                String image_url = cursor.getString(4);
                if (!TextUtils.isEmpty(image_url)) {
                    imageView.setVisibility(View.VISIBLE);
                    // The listener captures this row's URL, so every bind replaces the listener on
                    // a recycled view.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PicShowFragment.openPicShow(image_url, "", context);
                        }
                    });
                    imageView.setImageOptions(true, false);
                    imageView.loadImage(GlideHelper.with(FeedBackDetailList.this), image_url);
                } else {
                    imageView.setVisibility(View.GONE);
                }

            } else {// 客服回复
                // 此条为回复
                theme.applyBackground(wrapperLayout, R.drawable.m4);
                // Mirror of the first branch: narrow left margin, wide right margin and left
                // gravity.
                lp.setMargins(edgeMargin, lp.topMargin, bubbleMargin, lp.bottomMargin);
                lp.gravity = Gravity.LEFT;
                bubbleLp.gravity = Gravity.LEFT;

                contentView.setPadding(paddingRightH, padding, paddingH, padding);
                timeView.setPadding(paddingRightH, 0, paddingH, padding);
                // This branch always hides the image, whatever column 4 holds.
                imageView.setVisibility(View.GONE);
            }

            // Column 2 is the timestamp; formatting it here overwrites the raw value the base
            // binding put into the time view.
            String timeText = FeedBackDateUtils.formatFeedbackTime(context, cursor.getLong(2), true);
            timeView.setText(timeText);
            theme.applyTextColor(contentView, R.color.f4);
            theme.applyTextColor(timeView, R.color.fd);

            theme.applyLinkTextColor(contentView, R.color.f2);
            // 将URLSpan替换为打开网页且不带下划线的ClickableSpan
            CharSequence text = contentView.getText();
            // Only a SpannableString carries URLSpans that can be swapped in place; any other
            // CharSequence is left untouched.
            if ((text != null) && (text instanceof SpannableString)) {
                SpannableString val = (SpannableString) text;
                URLSpan[] urls = val.getSpans(0, text.length(), URLSpan.class);

                if ((urls != null) && (urls.length > 0)) {
                    // Start, end and flags are read before removal so the replacement covers
                    // exactly the same range with the same span flags.
                    for (int i = 0; i < urls.length; i++) {
                        final int index = i;
                        int start = val.getSpanStart(urls[i]);
                        int end = val.getSpanEnd(urls[i]);
                        int flag = val.getSpanFlags(urls[i]);

                        ClickableSpan myURLSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // The URL is read from the captured array at click time; index is
                                // a final copy of i so the anonymous class can use it.
                                NewsRouter.openWeb(FeedBackDetailList.this, urls[index].getURL());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };
                        // Removing the URLSpan first leaves only the new span to handle clicks on
                        // that range.
                        val.removeSpan(urls[i]);
                        val.setSpan(myURLSpan, start, end, flag);
                    }
                    // Setting the text again makes the view display the replaced spans.
                    contentView.setText(val);
                }
            }
        }
    }
}
