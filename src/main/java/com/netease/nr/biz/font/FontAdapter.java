/*
 * Binds each row of the font table cursor to a list item with a preview image, a title line and
 * one action button whose state depends on whether the font is in use, installed or exchangeable.
 * swapCursor caches column indexes that bindView and the hosting fragment's download listener both
 * read, so a cursor must be swapped in before rows bind. Download progress is kept per URL by
 * setProgress and removeProgress or a cancel tap; a URL present in that map shows a progress bar
 * instead of the button. notifyThrottled limits redraws while progress events stream in.
 */
package com.netease.nr.biz.font;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体列表适配器
 */
public class FontAdapter extends SimpleCursorAdapter {

    /**
     * Only the preview column is mapped by the base adapter, into the image view that setViewImage
     * loads.
     */
    public static final String[] FROM_COLUMNS = new String[]{"font_img"};

    public static final int[] TO_VIEWS = new int[]{R.id.tk};

    /**
     * Starts at zero, so the first throttled call always redraws.
     */
    private long lastNotifyTime;

    /**
     * Percent per font URL; a key being present, whatever its value, is what makes a row show
     * progress.
     */
    private Map<String, Integer> progressMap = new HashMap<String, Integer>();

    /**
     * Font file names found at construction; unzipFont appends to this same list after a download,
     * so the row shows apply without a rescan.
     */
    private final ArrayList<String> installedFonts;

    /**
     * A row offers exchange only when its prize id is absent from this list.
     */
    private final ArrayList<String> prizeIds;

    private View.OnClickListener clickListener;

    private final ThemeManager themeHelper = ThemeManager.getInstance();

    public FontAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, View.OnClickListener clickListener) {
        super(context, layout, c, from, to, flags);
        this.installedFonts = FontHelper.listInstalledFonts();
        this.prizeIds = ScoreTaskHelper.getExchangeablePrizeIds();
        this.clickListener = clickListener;
    }

    /**
     * Set in swapCursor; the first three are package-visible because the fragment's completion
     * handler reads them to find a row by URL and its font file names.
     */
    int urlIndex;

    int regularNameIndex;

    int boldNameIndex;

    private int titleIndex;

    private int prizeIdIndex;

    private int sizeIndex;

    private int authorIndex;

    @Override
    public Cursor swapCursor(Cursor c) {
        // The base call replaces mCursor first, so the indexes come from the new cursor; a missing
        // column makes getColumnIndexOrThrow throw IllegalArgumentException. A null cursor keeps
        // the old indexes.
        Cursor oldCursor = super.swapCursor(c);
        if (mCursor != null) {
            urlIndex = mCursor.getColumnIndexOrThrow("font_url");
            regularNameIndex = mCursor.getColumnIndexOrThrow("font_regular_name");
            boldNameIndex = mCursor.getColumnIndexOrThrow("font_bold_name");
            titleIndex = mCursor.getColumnIndexOrThrow("font_title");
            prizeIdIndex = mCursor.getColumnIndexOrThrow("font_prizeid");
            sizeIndex = mCursor.getColumnIndexOrThrow("font_size");
            authorIndex = mCursor.getColumnIndexOrThrow("font_author");
        }
        return oldCursor;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        final String url = cursor.getString(urlIndex);
        // bind download button
        final Button downloadButton = (Button) view.findViewById(R.id.tp);
        final View progressContainer = view.findViewById(R.id.tm);
        final ProgressBar progress = (ProgressBar) progressContainer.findViewById(R.id.tn);
        themeHelper.applyBackground(progress, R.drawable.mb);

        // Every part of the progress area cancels the same URL, so a tap anywhere on it stops the
        // download.
        progressContainer.setOnClickListener(new CancelClickListener(url));
        progress.setOnClickListener(new CancelClickListener(url));
        progressContainer.findViewById(R.id.to).setOnClickListener(new CancelClickListener(url));
        // Button states are tried in order: in use, installed, exchangeable, downloadable. For
        // example a font that is both installed and in use shows the disabled in-use label.
        if (progressMap.containsKey(url)) {
            downloadButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
            progress.setProgress(progressMap.get(url));
        } else {
            progressContainer.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            themeHelper.applyBackground(downloadButton, R.drawable.bl);
            downloadButton.setEnabled(true);
            String regularName = cursor.getString(regularNameIndex);
            String title = cursor.getString(titleIndex);
            String using = ConfigDefault.getFontUsing("");
            String prizeId = cursor.getString(prizeIdIndex);
            // In use is matched by title, while installed below is matched by the regular file
            // name.
            if (using.equals(title)) { // using
                downloadButton.setEnabled(false);
                downloadButton.setText(R.string.j5);
                themeHelper.applyTextColor(downloadButton, R.color.ft);
            } else if (installedFonts.contains(regularName)) { // installed
                downloadButton.setText(R.string.j3);
                downloadButton.setOnClickListener(new ApplyFontClickListener(title, regularName, cursor.getString(boldNameIndex)));
                themeHelper.applyTextColor(downloadButton, R.color.fs);
            } else if (!TextUtils.isEmpty(prizeId) && !prizeIds.contains(prizeId)) { //exchange
                downloadButton.setText(R.string.j4);
                downloadButton.setOnClickListener(new PrizeClickListener(prizeId));
                themeHelper.applyTextColor(downloadButton, R.color.fs);
            } else { // download
                downloadButton.setText(R.string.j2);
                // These tags are what the fragment's download listener reads; it ignores a click
                // whose URL tag is empty.
                downloadButton.setTag(R.id.a4, url);
                downloadButton.setTag(R.id.a5, title);
                downloadButton.setOnClickListener(clickListener);
                themeHelper.applyTextColor(downloadButton, R.color.fs);
            }
        }

        // bind title
        ImageView ivIcon = (ImageView) view.findViewById(R.id.ee);
        themeHelper.applyImageDrawable(ivIcon, R.drawable.b5);
        TextView tvTitle = (TextView) view.findViewById(R.id.tl);
        // Example: title "T", size "S" and author "A" give "T S " followed by R.string.j1
        // formatted with "A"; an empty or null author adds nothing.
        String title = cursor.getString(titleIndex) + " " + cursor.getString(sizeIndex);
        String author = cursor.getString(authorIndex);
        if (!TextUtils.isEmpty(author)) {
            title += (" " + context.getString(R.string.j1, author));
        }
        tvTitle.setText(title);
        themeHelper.applyTextColor(tvTitle, R.color.fr);
        // bind image view
        NTESImageView2 imageView = (NTESImageView2) view.findViewById(R.id.tk);
        imageView.setNightType(1);
    }

    /**
     * Opens the exchange page for the stored prize id when signed in; otherwise starts login
     * instead.
     */
    public class PrizeClickListener implements View.OnClickListener {

        private final String prizeUrl;

        public PrizeClickListener(String prizeid) {
            this.prizeUrl = prizeid;
        }

        @Override
        public void onClick(View v) {
            if (AccountModel.isLoggedIn()) {
                // creditGoodsUrl is filled with the main account first and the prize id second.
                String url = String.format(ApiUrls.creditGoodsUrl, AccountModel.getMainAccount(), prizeUrl);
                NewsRouter.openWeb(mContext, url);
            } else {
                AccountModel.launchLogin(mContext, "字体设置");
            }
        }
    }

    public class ApplyFontClickListener implements View.OnClickListener {

        private final String fontTitle;

        private final String regularName;

        private final String boldName;

        public ApplyFontClickListener(String fontTitle, String fregularName, String fboldName) {
            this.fontTitle = fontTitle;
            this.regularName = fregularName;
            this.boldName = fboldName;
        }

        @Override
        public void onClick(View v) {
            FontManager.getInstance().setFont(v.getContext().getApplicationContext(), fontTitle, regularName, boldName);
            GalaxyEventReporter.reportEntrance(fontTitle + "_使用");
            // Rebinding lets every row re-check the stored in-use title and the installed list.
            FontAdapter.this.notifyDataSetChanged();
        }
    }

    public class CancelClickListener implements View.OnClickListener {

        private final String fontUrl;

        public CancelClickListener(String url) {
            this.fontUrl = url;
        }

        @Override
        public void onClick(View v) {
            // Removing the entry here lets the redraw below show the button again even before any
            // cancel callback arrives.
            progressMap.remove(fontUrl);
            DownloadManager.getInstance().cancel(fontUrl);
            FontAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * Called by the base adapter for the mapped preview column; the app's image view uses its own
     * loader, any other ImageView goes through Glide.
     */
    @Override
    public void setViewImage(ImageView v, String value) {
        if (v instanceof NTESImageView2) {
            ((NTESImageView2) v).loadImage(value);
        } else {
            GlideHelper.loadImage(v, value);
        }
    }

    /**
     * Only records the value; callers must redraw, as the fragment does through notifyThrottled.
     */
    public void setProgress(String url, int progress) {
        progressMap.put(url, progress);
    }

    /**
     * Logs the removed percent, or null when the URL had no entry.
     */
    public void removeProgress(String url) {
        Logger.debug("FontListFragment", progressMap.remove(url) + "");
    }

    /**
     * Redraws only when more than 200 ms passed since the last redraw here. For example calls 150
     * ms and 250 ms after a redraw: the first is dropped, the second redraws; a dropped update
     * appears only at the next redraw.
     */
    public void notifyThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime > 200) {
            notifyDataSetChanged();
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the field itself, so additions made by unzipFont reach bindView.
     */
    public ArrayList<String> getInstalledFonts() {
        return installedFonts;
    }
}
