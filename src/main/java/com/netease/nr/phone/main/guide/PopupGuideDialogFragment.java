/*
 * Shows a promotional popup whose content and look come from the popup configuration that
 * PopupManager returns. The window is sized to 270×420 dp. One of three layout stubs is inflated
 * by style, then views are bound, text is filled, the image is loaded and click listeners are set,
 * in that order. Clicking the image or entry opens the configured web target, first sending the
 * user through login if they are not logged in. A login listener then resumes the jump through
 * `pendingSkip`. Every way out that the code handles (click, close, back, event type 1) records
 * popup state 2 for the configuration's version.
 */
package com.netease.nr.phone.main.guide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.popup.PopupManager;
import com.netease.nr.base.db.tableManager.BeanPopupConfig;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.gif.GifDetector;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import pl.droidsonroids.gif.GifDrawable;

public class PopupGuideDialogFragment extends BaseFragment implements View.OnClickListener {
    private FitImageView fitImage;
    private ImageView closeView;
    private MyTextView contentText;

    private BeanPopupConfig popupConfig;
    private MyTextView entryText;
    private RelativeLayout container;

    /**
     * Path of the already-downloaded popup image taken from the fragment arguments. It stays null
     * without arguments, and an empty string means no image file.
     */
    private String imageLocalPath = null;

    /**
     * Set when a click needs login first. The login listener checks it so the jump happens only
     * once the user has logged in from this popup.
     */
    private boolean pendingSkip = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in `onDestroy`, so the listener lives exactly as long as the
        // fragment.
        AccountModel.addAccountListener(loginListener);
        Window window = this.getActivity().getWindow();
        if (window != null) {
            // Converts 270×420 dp to pixels for the current density; at density 2.0 this is
            // 540×840 px.
            window.setLayout((int) SystemUtils.scaleByDensity(getResources(), 270), (int) SystemUtils.scaleByDensity(getResources(), 420));
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundResource(android.R.color.transparent);
            }
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageLocalPath = bundle.getString("image_local_path", "");
        }
        enableThemeTracking();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw, null);
        // If there is no configuration the activity is finished, but the view is still built below
        // with default style 2 and empty texts, so the calls that follow must handle a null
        // `popupConfig`.
        popupConfig = PopupManager.getPopupConfig();
        if (popupConfig == null) {
            Log.d("POPUP_DIALOG", "mConfig null finish！！");
            getActivity().finish();
        }
        setupPopupStyle(view);
        return view;
    }

    private void setupPopupStyle(View view) {
        // 默认展示样式2
        int style = 2;
        if (popupConfig != null) {
            style = popupConfig.getStyle();
            // 样式1需要图片已缓存且本地路径存在，否则退回样式2
            if ((!GlideCacheUtils.isCached(popupConfig.getImage()) || TextUtils.isEmpty(imageLocalPath)) && popupConfig.getStyle() == 1) {
                style = 2;
            }
        }
        // A configured style other than 1, 2 or 3 inflates no stub. The later lookups then find
        // only what the base layout holds.
        switch (style) {
            case 1:
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.a75);
                viewStub.inflate();
                break;
            case 2:
                ViewStub viewStub2 = (ViewStub) view.findViewById(R.id.a76);
                viewStub2.inflate();
                break;
            case 3:
                ViewStub viewStub3 = (ViewStub) view.findViewById(R.id.a77);
                viewStub3.inflate();
                break;
        }
        // Must run after the stub is inflated, because the bound views live inside the inflated
        // stub layout and would otherwise be null.
        bindViews(view);
        bindContent();
        loadImage(style);
        setClickListeners(style);
    }

    private void bindViews(View view) {
        closeView = (ImageView) view.findViewById(R.id.ti);
        fitImage = (FitImageView) view.findViewById(R.id.th);
        contentText = (MyTextView) view.findViewById(R.id.a7_);
        entryText = (MyTextView) view.findViewById(R.id.a79);
        container = (RelativeLayout) view.findViewById(R.id.a78);
    }

    private void bindContent() {
        if (contentText != null) {
            // Missing config or empty content both give an empty string, so the text view never
            // shows stale or null text.
            String s = popupConfig != null && !TextUtils.isEmpty(popupConfig.getContent()) ? popupConfig.getContent() : "";
            contentText.setText(s);
        }
        if (entryText != null) {
            String s = popupConfig != null && !TextUtils.isEmpty(popupConfig.getEntryText()) ? popupConfig.getEntryText() : "";
            entryText.setText(s);
        }
    }

    /**
     * Only style 1 makes the image clickable, and only style 3 makes the entry text clickable;
     * style 2 can be left only through the close button.
     */
    private void setClickListeners(int style) {
        switch (style) {
            case 1:
                if (fitImage != null) {
                    fitImage.setOnClickListener(this);
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        if (style == 3 && entryText != null) {
            entryText.setOnClickListener(this);
        }
    }

    private void loadImage(int style) {
        String imageUrl = "";
        // Defaults used when there is no configuration: state 2 with eachPopup 0 fails the display
        // condition below, so the placeholder is shown.
        int state = 2;
        int eachPopup = 0;
        if (popupConfig != null) {
            imageUrl = popupConfig.getImage();
            popupConfig.getVersion();
            state = popupConfig.getState();
            eachPopup = popupConfig.getEachPopup();
        }
        if (fitImage != null) {
            switch (style) {
                case 1:
                    fitImage.setRoundR(5);
                    break;
                case 2:
                case 3:
                    fitImage.setRoundR(5);
                    fitImage.setRoundCorners(true, true, false, false);
                    break;
            }

            // The image is shown when eachPopup is 1, or when eachPopup is 0 and state is 1, and
            // only if the image URL is cached and a local path exists. For example eachPopup 0
            // with state 2 falls to the placeholder.
            if ((eachPopup == 1 || (eachPopup == 0 && state == 1)) && GlideCacheUtils.isCached(imageUrl) && !TextUtils.isEmpty(imageLocalPath)) {
                try {
                    // GIF files are decoded as animated drawables straight from the path and skip
                    // the thumbnail scaling below.
                    if (GifDetector.isGifFile(imageLocalPath)) {
                        GifDrawable gifDrawable = new GifDrawable(imageLocalPath);
                        fitImage.setImageDrawable(gifDrawable);
                    } else {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), imageLocalPath);
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        Bitmap actualBitmap = null;
                        switch (style) {
                            case 1:
                                // Style 1 gives the image the full 270×360 dp area, while styles 2
                                // and 3 use 270×238 dp, which leaves room for their text. For any
                                // other style `actualBitmap` stays null.
                                actualBitmap = BitmapUtils.extractThumbnail(bitmap, (int) SystemUtils.scaleByDensity(getResources(), 270), (int) SystemUtils.scaleByDensity(getResources(), 360));
                                break;
                            case 2:
                            case 3:
                                actualBitmap = BitmapUtils.extractThumbnail(bitmap, (int) SystemUtils.scaleByDensity(getResources(), 270), (int) SystemUtils.scaleByDensity(getResources(), 238));
                                break;
                        }
                        fitImage.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                                // When the view leaves the window its current bitmap is recycled,
                                // so a bitmap shown here must not be reused elsewhere after
                                // detach.
                                Drawable drawable = ((ImageView) view).getDrawable();
                                if (drawable instanceof BitmapDrawable) {
                                    ((BitmapDrawable) drawable).getBitmap().recycle();
                                }
                            }
                        });
                        fitImage.setImageBitmap(actualBitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If decoding fails the placeholder drawable is applied, the same fallback
                    // used when the display condition is not met.
                    reportOpen();
                }
            } else {
                reportOpen();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // `th` is the image (style 1) and `a79` the entry text (style 3); both lead to the same
        // jump path.
        switch (v.getId()) {
            case R.id.th:
            case R.id.a79:
                if (popupConfig != null) {
                    PopupManager.setPopupState(popupConfig.getVersion(), 2);
                }
                GalaxyEventReporter.reportFloatClk(String.valueOf(ConfigDefault.getPopupVersion(0)));
                GalaxyEventReporter.reportFloatClick("悬浮弹窗的点击");

                // When logged out, the jump is deferred. `onLogin` calls `skipToTarget` only while
                // `pendingSkip` is true.
                if (!AccountModel.isLoggedIn()) {
                    pendingSkip = true;
                    AccountModel.launchLogin(getContext(), "悬浮弹窗");
                } else {
                    skipToTarget();
                }
                break;
            case R.id.ti:
                GalaxyEventReporter.reportFloatClose("悬浮弹窗的关闭");
                // The activity is finished before the state is written; the write is a static
                // PopupManager call and does not depend on the activity.
                getActivity().finish();
                if (popupConfig != null) {
                    PopupManager.setPopupState(popupConfig.getVersion(), 2);
                }
                break;
        }
    }

    private void skipToTarget() {
        if (popupConfig != null) {
            String dstId = popupConfig.getSkipTo();
            // For a red-packet page the URL gets a `from` value of "1" appended through
            // `SystemUtils.appendFrom`; other targets are opened unchanged.
            if (!TextUtils.isEmpty(dstId) && dstId.endsWith("redpacket.html")) {
                dstId = SystemUtils.appendFrom(dstId, "1");
            }
            NewsRouter.openWeb(getActivity(), dstId);
            getActivity().finish();
            // Cleared only after a jump. If `popupConfig` is null nothing happens and the flag
            // keeps its value.
            pendingSkip = false;
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        // Views may be null if the inflated style lacks them; the theme calls receive them as they
        // are.
        super.onApplyTheme(themeManager, view);
        themeManager.applyBackground((View) closeView, R.drawable.a1y);
        themeManager.applyTextColor(contentText, R.color.p5);
        themeManager.applyBackground((View) contentText, R.drawable.gj);
        themeManager.applyBackground((View) entryText, R.drawable.gi);
        themeManager.applyTextColor(entryText, R.color.p3);
        themeManager.applyBackground(container, R.drawable.gj);
    }

    /**
     * Applies the themed placeholder drawable to the image view and does nothing if either the
     * theme manager or the image view is missing.
     */
    public void reportOpen() {
        ThemeManager themeManager = getThemeManager();
        if (themeManager == null || fitImage == null) {
            return;
        }
        themeManager.applyImageDrawable(fitImage, R.drawable.a1z);
    }

    @Override
    protected boolean onBackPressed() {
        // Pressing back also marks this popup version with state 2 before the default back
        // handling runs.
        PopupManager.setPopupState(popupConfig.getVersion(), 2);
        return super.onBackPressed();
    }

    @Override
    public boolean onEvent(int eventType, IEventData eventData) {
        // Event type 1 marks the popup state 2 as well, and the event is then passed on to the
        // parent handling.
        if (eventType == 1) {
            PopupManager.setPopupState(popupConfig.getVersion(), 2);
        }
        return super.onEvent(eventType, eventData);
    }

    @Override
    public void onDestroy() {
        AccountModel.removeAccountListener(loginListener);
        super.onDestroy();
    }

    /**
     * Only `onLogin` does anything; the other callbacks are empty because profile and logout
     * changes do not affect the popup.
     */
    private AccountModel.AccountListener loginListener = new AccountModel.AccountListener() {
        @Override
        public void onProfileChanged(BeanProfile profile) {

        }

        @Override
        public void onLogin(String s) {
            if (pendingSkip) {
                skipToTarget();
            }
        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onNickNameChanged(String s) {

        }

        @Override
        public void onHeadImgChanged(String s) {

        }
    };
}
