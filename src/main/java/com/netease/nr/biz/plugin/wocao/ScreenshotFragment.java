/*
 * Screen for captioning a screenshot and sharing it. openEditor starts it with a cache name, an
 * image path and a document title and id. The view shows the image, a caption that can be edited
 * in place, and three tabs of drawable grids whose taps set an overlay image and a preset caption.
 * Sharing, started from the menu or an action, closes the editor and posts doShare, which captures
 * the framed content with SaveViewSnapTask. The capture callback opens the share-target dialog,
 * which gets its arguments from buildSnsArgs, and a reported share success finishes the activity.
 * The current tab and the stale-highlight map are shared with the helper classes through static
 * accessors.
 */
package com.netease.nr.biz.plugin.wocao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.util.SaveViewSnapTask;
import com.netease.nr.base.view.GridPagerAdapter;
import com.netease.nr.base.view.Indicator;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.MyEditText;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.base.view.ViewPagerWithIndicator;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenshotFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, TabHost.OnTabChangeListener, SaveViewSnapTask.Callback, SnsSelectFragment.SnsArgsBuilder, SnsShareHelper.SharedSuccessListener, ClickActionProvider.ActionCallback {
    /**
     * Together with imagePath, a required launch argument; onCreate finishes the activity when
     * either is empty.
     */
    private String cacheName;
    private String imagePath;
    private String docId;
    private String docTitle;

    private InputMethodManager inputMethodManager;

    private MyTextView textView;
    private ImageView imageView;
    /**
     * True until the editor is first opened, and while true, closing the editor leaves the caption
     * alone, so the empty editor never wipes the starting caption. Opening the editor sets it
     * false, and nothing sets it back.
     */
    private boolean modified;

    private TabHost tabHost;
    private String[] tabTitles;
    /**
     * Tag of the tab whose grid holds the selection; after its start value, only a grid tap
     * (through setCurrentTab) moves it, and a plain tab switch does not.
     */
    private String currentTab;
    /**
     * Tags of tabs whose highlight is stale, each mapped to a non-empty marker; grid taps add
     * entries, and onTabChanged removes one once its highlight is cleared.
     */
    private final Map<String, Object> tabAdapters = new HashMap<>();

    /**
     * The capture most recently started; a new share cancels it before replacing it, and onDestroy
     * cancels it.
     */
    private SaveViewSnapTask shareHelper;

    /**
     * Does nothing when the cache name or path is empty. Otherwise the four values go into the
     * arguments under the keys onCreate reads, and an activity is started through an intent built
     * for this fragment class.
     */
    public static void openEditor(final Context context, final String cacheName, final String path, final String docTitle, final String docid) {
        if (TextUtils.isEmpty(cacheName) || TextUtils.isEmpty(path)) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("param_img_cache_name", cacheName);
        bundle.putString("param_img_path", path);
        bundle.putString("param_doc_title", docTitle);
        bundle.putString("param_doc_id", docid);
        final String name = ScreenshotFragment.class.getName();
        final Intent intent = FragmentIntentFactory.createIntent(context, name, "ScreenshotFragment", bundle);
        context.startActivity(intent);
    }

    // Accessors used by the helper classes of this screen in the same package.
    static String setCurrentTab(ScreenshotFragment fragment, String tab) {
        fragment.currentTab = tab;
        return tab;
    }

    /**
     * Goes through doShare, which does nothing once the view is gone, so a posted runnable that
     * runs late is harmless.
     */
    static void share(ScreenshotFragment fragment) {
        fragment.doShare();
    }

    static void updateModifyStatus(ScreenshotFragment fragment, boolean flag) {
        fragment.setModifyStatus(flag);
    }

    static ImageView getImageView(ScreenshotFragment fragment) {
        return fragment.imageView;
    }

    static MyTextView getTextView(ScreenshotFragment fragment) {
        return fragment.textView;
    }

    static String[] getTabTitles(ScreenshotFragment fragment) {
        return fragment.tabTitles;
    }

    static String getCurrentTab(ScreenshotFragment fragment) {
        return fragment.currentTab;
    }

    static Map<String, Object> getTabAdapters(ScreenshotFragment fragment) {
        return fragment.tabAdapters;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        this.setHasOptionsMenu(true);

        if (this.getArguments() != null) {
            this.cacheName = this.getArguments().getString("param_img_cache_name");
            this.imagePath = this.getArguments().getString("param_img_path");
            this.docTitle = this.getArguments().getString("param_doc_title");
            this.docId = this.getArguments().getString("param_doc_id");
        }

        if (TextUtils.isEmpty(this.cacheName) || TextUtils.isEmpty(this.imagePath)) {
            this.getActivity().finish();
        }
        // Paired with removal in onDestroy; while registered, a share success finishes the
        // activity.
        SnsShareHelper.addSharedSuccessListener(this);

        // One title array for all tabs, indexed by a tapped cell's data position.
        this.tabTitles = this.getResources().getStringArray(R.array.y);
    }

    @Override
    public View onCreateContentView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.jk, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        this.inputMethodManager = (InputMethodManager) this.getActivity().getSystemService("input_method");

        this.tabHost = (TabHost) view.findViewById(R.id.af3);
        this.tabHost.setup();
        final LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        // The order of the tabs fixes the indexes that onApplyTabTheme uses to set the icons
        // again: 0, 1 and 2 get the same drawables as here.
        this.addTab(inflater, "tab sansan", R.drawable.xd, this.getTabContentView("tab sansan", R.array.x));
        this.addTab(inflater, "tab naodong", R.drawable.xb, this.getTabContentView("tab naodong", R.array.v));
        this.addTab(inflater, "tab pure", R.drawable.xc, this.getTabContentView("tab pure", R.array.w));
        // Starts on the first tab, whose adapter getTabContentView preselects at position 0, so
        // the selection and currentTab agree from the start.
        this.currentTab = "tab sansan";
        this.tabHost.setCurrentTabByTag(this.currentTab);
        this.tabHost.setOnTabChangedListener(this);
        this.configTabDivider();

        final NTESImageView2 screenshotImage = (NTESImageView2) view.findViewById(R.id.af7);
        screenshotImage.loadImage(this.getImageLoader(), new File(this.imagePath).getAbsolutePath());

        // The containers are chained: the image container is based on the image view, and the
        // outer container on the image container; the outer one, af6, is the view doShare
        // captures.
        final ContentContainer imageContainer = (ContentContainer) view.findViewById(R.id.lj);
        imageContainer.setBaseView(screenshotImage);
        final ContentContainer snapshotContainer = (ContentContainer) view.findViewById(R.id.af6);
        snapshotContainer.setBaseView(imageContainer);

        view.findViewById(R.id.af5).setOnTouchListener(this);

        ((TextView) view.findViewById(R.id.afi)).setText(this.docTitle);

        (this.imageView = (ImageView) view.findViewById(R.id.afe)).setImageResource(R.drawable.wu);
        (this.textView = (MyTextView) view.findViewById(R.id.afa)).setOnClickListener(this);
        this.textView.setText(R.string.sv);
        // Marks the editor as never opened, so closing it before any edit keeps this caption.
        this.modified = true;

        ((ImageView) view.findViewById(R.id.af_)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.afc)).setOnClickListener(this);
        // With sharing enabled, margins and padding come from dimension resources and afk is made
        // invisible, so it keeps its space; without sharing, afk is gone.
        if (SnsShareHelper.isShareEnabled()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snapshotContainer.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, SystemUtils.getDimensionPixelSize(R.dimen.km));
            snapshotContainer.setLayoutParams(layoutParams);
            snapshotContainer.setPadding(0, SystemUtils.getDimensionPixelSize(R.dimen.kn), 0, 0);

            layoutParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, SystemUtils.getDimensionPixelSize(R.dimen.kg));
            imageContainer.setLayoutParams(layoutParams);

            this.getView().findViewById(R.id.afk).setVisibility(View.INVISIBLE);

            layoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.aff).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, SystemUtils.getDimensionPixelSize(R.dimen.kk));
            view.findViewById(R.id.aff).setLayoutParams(layoutParams);
            this.getView().findViewById(R.id.afk).setVisibility(View.INVISIBLE);
        } else {
            this.getView().findViewById(R.id.afk).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setTitleRes(R.string.v9);
    }

    @SuppressLint({"ResourceAsColor"})
    @Override
    protected void onApplyTheme(final ThemeManager theme, final View view) {
        super.onApplyTheme(theme, view);

        theme.applyBackground(view.findViewById(R.id.af5), R.color.du);
        theme.applyBackground(view.findViewById(R.id.af6), R.color.du);
        theme.applyBackground(view.findViewById(R.id.af8), R.drawable.w0);
        theme.applyImageDrawable((ImageView) view.findViewById(R.id.af_), R.drawable.x_);
        theme.applyImageDrawable((ImageView) view.findViewById(R.id.afc), R.drawable.x_);
        theme.applyTextColor((TextView) view.findViewById(R.id.afa), R.color.dt);
        theme.applyTextColor((TextView) view.findViewById(R.id.afd), R.color.dt);
        theme.applyImageDrawable((ImageView) view.findViewById(R.id.afe), R.drawable.wu);

        theme.applyImageDrawable((ImageView) view.findViewById(R.id.aff), R.drawable.xa);
        theme.applyImageDrawable((ImageView) view.findViewById(R.id.afh), R.drawable.xf);
        theme.applyTextColor((TextView) view.findViewById(R.id.afi), R.color.dy);
        theme.applyTextColor((TextView) view.findViewById(R.id.afj), R.color.dx);

        theme.applyBackground(view.findViewById(R.id.fr), R.color.dv);
        theme.applyBackground(view.findViewById(R.id.af4), R.color.dv);
        theme.applyBackground(view.findViewById(R.id.af3), R.color.dw);

        theme.applyBackgroundColor(view.findViewById(R.id.afl), R.color.s8);
        theme.applyTextColor((TextView) view.findViewById(R.id.afm), R.color.s9);
        theme.applyImageDrawable((ImageView) view.findViewById(R.id.afn), R.drawable.aic);

        // Tab views are themed separately, and the menu is then invalidated so that
        // onPrepareOptionsMenu sets the share icon for the new theme.
        this.onApplyTabTheme(theme);
        this.getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Themes each tab indicator again. Indexes 0 to 2 get the icons addTab gave them, and any
     * further tab falls back to the first icon. Every tab gets the same background and divider
     * colors, and tabs without a view are skipped.
     */
    private void onApplyTabTheme(final ThemeManager theme) {
        final TabWidget tabWidget = this.tabHost.getTabWidget();
        if (tabWidget != null) {
            for (int i = 0; i < tabWidget.getTabCount(); ++i) {
                final View childTabViewAt = tabWidget.getChildTabViewAt(i);
                if (childTabViewAt != null) {
                    int n = 0;
                    switch (i) {
                        case 0: {
                            n = R.drawable.xd;
                            break;
                        }
                        case 1: {
                            n = R.drawable.xb;
                            break;
                        }
                        case 2: {
                            n = R.drawable.xc;
                            break;
                        }
                        default: {
                            n = R.drawable.xd;
                            break;
                        }
                    }
                    theme.applyImageDrawable((ImageView) childTabViewAt.findViewById(R.id.afp), n);
                    theme.applyBackground(childTabViewAt, R.drawable.i_);
                    theme.applyBackground(childTabViewAt.findViewById(R.id.afo), R.color.dv);
                    theme.applyBackground(childTabViewAt.findViewById(R.id.afq), R.color.dv);
                }
            }
        }
    }

    // Shows the divider of the last tab.
    private void configTabDivider() {
        final TabWidget tabWidget = this.tabHost.getTabWidget();
        if (tabWidget != null) {
            // Only the last tab's afq view is made visible; onApplyTabTheme colors afo and afq on
            // every tab.
            final View lastTabView = tabWidget.getChildTabViewAt(tabWidget.getTabCount() - 1);
            if (lastTabView != null) {
                final ImageView imageView = (ImageView) lastTabView.findViewById(R.id.afq);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped with the view; the grid click handler checks imageView
        // and textView for null before using them.
        this.imageView = null;
        this.textView = null;
        this.tabHost = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and cancels any capture that is still held.
        SnsShareHelper.removeSharedSuccessListener(this);
        if (this.shareHelper != null) {
            this.shareHelper.cancel(true);
            this.shareHelper = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.r, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on each menu invalidation, including the one onApplyTheme triggers, so the share
        // icon follows the theme.
        MenuIconHelper.setMenuIcon(this.getActivity(), this.getThemeManager(), menu, R.id.bhz, R.drawable.a49);
    }

    /**
     * Same flow as onActionSelected: close the editor first so the caption takes the edited text,
     * then share only a non-empty caption.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (this.getView() != null) {
            switch (menuItem.getItemId()) {
                case R.id.bhz: {
                    this.setModifyStatus(false);
                    if (this.textView.getText().toString().length() > 0) {
                        // Posting runs doShare on the main thread after this handler returns, once
                        // the editor has been closed and the caption committed.
                        this.getView().post(new ScreenshotFragment$1(this));
                    } else {
                        ToastHelper.show(this.getActivity(), R.string.v8);
                    }
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onTabChanged(final String tabId) {
        // Switching to the tab that already holds the selection changes nothing.
        if (tabId.equals(this.currentTab)) {
            return;
        }
        // A tab whose selection moved to another tab gets its highlight cleared.
        if (!TextUtils.isEmpty(JsonUtils.getString(this.tabAdapters, tabId))) {
            final View currentView = this.tabHost.getCurrentView();
            if (currentView != null) {
                final GridPagerAdapter adapter = (GridPagerAdapter) ((ViewPagerWithIndicator) currentView.findViewById(R.id.afu)).getAdapter();
                if (adapter != null) {
                    adapter.setSelectedPosition(-1);
                    adapter.notifyDataSetChanged();
                    this.tabAdapters.remove(tabId);
                }
            }
        }
    }

    /**
     * Each tab's indicator is inflated from one layout and given its own icon; its content is the
     * prebuilt view, handed over through the $2 factory.
     */
    private void addTab(final LayoutInflater layoutInflater, final String tag, final int iconResId, final View contentView) {
        final View indicator = layoutInflater.inflate(R.layout.jl, this.tabHost.getTabWidget(), false);
        ((ImageView) indicator.findViewById(R.id.afp)).setImageResource(iconResId);
        final TabHost tabHost = this.tabHost;
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new ScreenshotFragment$2(this, contentView)));
    }

    /**
     * Builds one tab's content: a pager over the drawable ids from the given array, with an
     * adapter that knows the tab's tag so taps can track which tab holds the selection. Only tab
     * sansan starts with position 0 selected.
     */
    private View getTabContentView(final String tag, final int drawablesArrayId) {
        final LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        final ThemeManager theme = this.getThemeManager();
        final View contentView = inflater.inflate(R.layout.jo, (ViewGroup) null, true);
        final ViewPagerWithIndicator viewPagerWithIndicator = (ViewPagerWithIndicator) contentView.findViewById(R.id.afu);
        final GridPagerAdapter adapter = new ScreenshotFragment$3(this, this.getActivity(), this.getDrawableIdList(drawablesArrayId), inflater, viewPagerWithIndicator, theme, tag);
        if (tag.equals("tab sansan")) {
            adapter.setSelectedPosition(0);
        }
        viewPagerWithIndicator.setAdapter(adapter);
        viewPagerWithIndicator.setIndicator((Indicator) contentView.findViewById(R.id.iy));
        viewPagerWithIndicator.setHideIndicatorWhenUnnecessary(true);
        return contentView;
    }

    /**
     * Turns every entry of a typed array into its resource id, using 0 for an entry that has none,
     * and recycles the array after reading; a null array gives an empty list.
     */
    private List<Integer> getDrawableIdList(final int arrayId) {
        final List<Integer> drawableIdList = new ArrayList<>();
        final TypedArray typedArray = this.getResources().obtainTypedArray(arrayId);
        if (typedArray != null) {
            for (int i = 0; i < typedArray.length(); ++i) {
                drawableIdList.add(typedArray.getResourceId(i, 0));
            }
            typedArray.recycle();
        }
        return drawableIdList;
    }

    @Override
    public void onActionSelected(final int actionId) {
        // Only the share action is handled; other ids are ignored.
        switch (actionId) {
            case R.id.bhz: {
                if (this.getView() != null) {
                    this.setModifyStatus(false);
                    if (this.textView.getText().toString().length() > 0) {
                        // Same as the menu path: the share is posted only when the committed
                        // caption is non-empty, and otherwise a toast is shown.
                        this.getView().post(new ScreenshotFragment$4(this));
                        break;
                    }
                    ToastHelper.show(this.getActivity(), R.string.v8);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Tapping the caption text (afa) or af_ opens the editor; afc closes it and commits the
        // edited text.
        switch (view.getId()) {
            case R.id.af_:
            case R.id.afa: {
                this.setModifyStatus(true);
                break;
            }
            case R.id.afc: {
                this.setModifyStatus(false);
                break;
            }
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.af5: {
                // Uses the editor's window token to hide the keyboard; returning false leaves the
                // touch unconsumed so other handlers still get it.
                this.inputMethodManager.hideSoftInputFromWindow(this.getView().findViewById(R.id.afd).getWindowToken(), 0);
                break;
            }
        }
        return false;
    }

    /**
     * Switches between showing the caption and editing it in place, and does nothing without a
     * view. Opening copies the caption into the editor, puts the cursor after its last character
     * (skipped when empty) and asks for the keyboard. Closing shows the caption again and, unless
     * the editor was never opened, copies the edited text back, then hides the keyboard. Example:
     * with caption "abc", opening the editor, typing "d" and closing gives the caption "abcd".
     */
    private void setModifyStatus(final boolean editing) {
        if (this.getView() != null) {
            final View captionLayout = this.getView().findViewById(R.id.af9);
            final View editLayout = this.getView().findViewById(R.id.afb);
            final MyEditText myEditText = (MyEditText) this.getView().findViewById(R.id.afd);
            if (editing) {
                this.modified = false;
                captionLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                myEditText.setFocusable(true);
                myEditText.requestFocus(View.FOCUS_BACKWARD);
                final String caption = this.textView.getText().toString();
                myEditText.setText((CharSequence) caption);
                if (!TextUtils.isEmpty((CharSequence) caption)) {
                    myEditText.setSelection(caption.length());
                }
                this.inputMethodManager.showSoftInput((View) myEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                captionLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                final String editedText = myEditText.getText().toString();
                if (!this.modified) {
                    this.textView.setText((CharSequence) editedText);
                }
                this.inputMethodManager.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Cancels an earlier capture and then builds a new one over af6, saved under the key
     * share_screen_shot_name, which buildSnsArgs later names as the picture to share. Before the
     * capture is built and started, af_ is hidden and afg shown (and afk too when sharing is
     * enabled); all of them are switched back right after start returns.
     */
    private void doShare() {
        if (this.getView() != null) {
            if (this.shareHelper != null) {
                this.shareHelper.cancel(true);
            }
            this.getView().findViewById(R.id.af_).setVisibility(View.INVISIBLE);
            this.getView().findViewById(R.id.afg).setVisibility(View.VISIBLE);
            if (SnsShareHelper.isShareEnabled()) {
                this.getView().findViewById(R.id.afk).setVisibility(View.VISIBLE);
            }

            final SaveViewSnapTask.Options options = new SaveViewSnapTask.Options();
            options.bitmapConfig = Bitmap.Config.ARGB_8888;
            this.shareHelper = new SaveViewSnapTask(this.getActivity(), this.getView().findViewById(R.id.af6), "share_screen_shot_name", this, options);

            this.shareHelper.start();
            this.getView().findViewById(R.id.af_).setVisibility(View.VISIBLE);
            this.getView().findViewById(R.id.afg).setVisibility(View.INVISIBLE);
            if (SnsShareHelper.isShareEnabled()) {
                this.getView().findViewById(R.id.afk).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveViewSnap(final SaveViewSnapTask task, final String key, final String file) {
        // The key and file are not used here, because buildSnsArgs refers to the capture by its
        // fixed key.
        this.buildSnsSelectDialog();
    }

    private void buildSnsSelectDialog() {
        // Without an activity, no dialog is shown.
        if (this.getActivity() == null) {
            return;
        }
        // The $5 builder sends the dialog's request for arguments back to buildSnsArgs; the host
        // activity is cast to FragmentActivity to show the dialog.
        new ScreenshotFragment$5(this).setTitle(this.getActivity().getString(R.string.v4)).setTargetFragment(this).show((FragmentActivity) this.getActivity());
    }

    /**
     * Builds the share arguments for the chosen target type, or returns null when there is no
     * view. The share is reported only when a document id exists. Every type gets the caption
     * inside a formatted string and the capture key as the picture. Weixin types add the same key
     * under share_other. QQ types add the article source, id and title, request type 5, the key as
     * image URL and a forced image. The type "more" only forces an image.
     */
    @Override
    public Bundle buildSnsArgs(final DialogFragment dialogFragment, final String type) {
        if (this.getView() == null) {
            return null;
        }
        if (!TextUtils.isEmpty((CharSequence) this.docId)) {
            GalaxyEventReporter.reportShare("image", this.docId, type);
        }
        final Bundle bundle = new Bundle();
        bundle.putString("share_content", this.getString(R.string.v7, this.textView.getText().toString()));
        bundle.putString("share_pic", "share_screen_shot_name");
        if (SnsManager.isWeixinType(type)) {
            final Bundle shareOther = new Bundle();
            shareOther.putString("weixin_img_url", "share_screen_shot_name");
            bundle.putBundle("share_other", shareOther);
        }
        if (SnsManager.isQqType(type)) {
            bundle.putString("share_url_source", "article");
            bundle.putString("share_url_id", this.docId);
            bundle.putString("title", this.docTitle);
            bundle.putInt("req_type", 5);
            bundle.putString("imageUrl", "share_screen_shot_name");
            bundle.putBoolean("force_img", true);
        }
        if ("more".equals(type)) {
            bundle.putBoolean("force_img", true);
        }
        return bundle;
    }

    @Override
    public void onSnsSharedSuccess() {
        // A share success reported through SnsShareHelper closes the activity, as long as the
        // fragment is still attached.
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }
}
