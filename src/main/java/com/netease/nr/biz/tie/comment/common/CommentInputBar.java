/*
 * Runs a comment bar inside a parent layout that switches between a collapsed row of action views
 * and an open editor for writing a comment, a reply or an edited post. The constructors all end in
 * setup, which turns the mode into InputUIParams feature flags, inflates and wires the layout, and
 * builds an EmojiPanel. Views are looked up once through findView and cached by id. The inputState
 * field gates clicks: setTarget makes the bar active, showInputBar opens it and reset closes it.
 * Sending copies the shared draft, builds an ApiRequest through the current CommentBar, queues it
 * with Volley and handles the reply in onCommentResult; in edit mode the content goes to the
 * SubmitListener instead.
 */
package com.netease.nr.biz.tie.comment.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigActiveEvent;
import com.netease.nr.base.view.MyEditText;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.FakeCommentCache;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.input.emoji.EmojiGroup;
import com.netease.nr.biz.input.emoji.EmojiHelper;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreTypeChecker;
import com.netease.nr.biz.tie.comment.bar.CommentBar;
import com.netease.nr.biz.tie.comment.bar.CommentBarAlt;
import com.netease.nr.biz.tie.comment.bar.CommentBarDefault;
import com.netease.nr.biz.tie.comment.bar.CommentBarWithSource;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.SendCommentResultBean;
import com.netease.nr.biz.tie.commentbean.SendSpecialCommentResultBean;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance is the listener for clicks, focus, keys, text edits, IME actions, topic picks
 * and emoji or picture panel events, and it dispatches them by view id.
 */
public class CommentInputBar implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        TextView.OnEditorActionListener, MyEditText.ComposingListener, CommentTopicsView.TopicsListener, EmojiPanel.PanelListener {

    /** UI编辑状态 */
    public static final int STATE_INACTIVE = 0;
    /**
     * The order of these values matters: isActive and onClick test inputState >= STATE_ACTIVE, so
     * ACTIVE, OPEN and CLOSED all let clicks through. Only INACTIVE, which holds until setTarget
     * runs, blocks them.
     */
    public static final int STATE_ACTIVE   = 1;
    public static final int STATE_OPEN     = 2;
    public static final int STATE_CLOSED   = 3;

    /** 评论编辑模式 */
    public static final int MODE_NEWS = 0;
    /**
     * Each mode picks which optional views setup enables. The twins and floor modes also select
     * the text that setOrigState puts on R.id.aht.
     */
    public static final int MODE_TOPIC = 1;
    public static final int MODE_TWINS_ORIG = 2;
    public static final int MODE_TWINS_COMMENT = 3;
    public static final int MODE_FLOOR = 4;
    public static final int MODE_LIVE = 5;
    public static final int MODE_VIDEO_CLIP = 6;
    public static final int MODE_IMAGE_SET = 7;

    /**
     * Passed to createBar to choose the CommentBar subclass. Any other value falls back to
     * CommentBarDefault.
     */
    public static final int BUTTON_TYPE_DEFAULT = 0;
    public static final int BUTTON_TYPE_WITH_SOURCE = 1;
    public static final int BUTTON_TYPE_ALT = 2;

    /**
     * Used as the context for inflation, dialogs, toasts and the keyboard, and for turning
     * gestures on and off in landscape.
     */
    protected FragmentActivity activity;
    /**
     * Supplies the label, the icon and the type id, and builds the network request in send().
     * setBarType replaces it.
     */
    protected CommentBar barType;
    protected ThemeManager themeManager;
    /**
     * Fixed once setup runs. Both the feature flags and the theme branches in applyTheme read it.
     */
    protected int mode = 0;
    /**
     * Starts INACTIVE. setTarget sets ACTIVE, showInputBar sets OPEN and reset sets CLOSED.
     */
    protected int inputState = STATE_INACTIVE;
    protected View rootView;
    /**
     * Mutable request that the setters and showReplyTo fill in. send() copies it before the
     * asynchronous call, so later reassignment of its fields does not reach the request in flight.
     */
    protected CommentRequest draft = new CommentRequest();
    /**
     * Cache behind findView. SparseArray.get returns null both for a missing key and for a stored
     * null, so an id that is not found is looked up again on every call.
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected InputCallback callback;
    protected SubmitListener submitListener;
    protected DeleteKeyListener deleteKeyListener;
    protected ImeActionListener editorActionListener;
    /**
     * When set, it sees every gated click first and can consume it before onClick dispatches.
     */
    protected ClickInterceptor clickInterceptor;

    /**
     * Read only by applyTheme, and only in MODE_VIDEO_CLIP.
     */
    private boolean highlighted;
    /**
     * Read when createBar builds a CommentBarWithSource. A change therefore affects only bars
     * created afterwards.
     */
    private boolean commentEnabled;
    /**
     * When true, the root hides on reset and while not editing.
     */
    private boolean keepOpen;
    /**
     * Taken from activity.isGestureEnabled() in setup. When true, togglePanels turns gestures off
     * and resetPanels turns them back on.
     */
    private boolean landscape;
    /**
     * Remembers the last state so setFavorited redraws only on a change. applyTheme redraws from
     * it.
     */
    private boolean favorited;
    /**
     * Chooses between the SubmitListener path and the network path in send, and which rule canSend
     * applies.
     */
    private boolean editMode;

    /**
     * Fetched lazily inside the posted keyboard runnables.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Created on the first keyboard call. A no-argument Handler binds to the calling thread's
     * Looper, so that first call must come from a thread that has one.
     */
    private Handler handler;
    /**
     * Written by the layout listener that isKeyboardVisible installs, and read on later calls.
     */
    private boolean keyboardShown;
    private Rect visibleRect = new Rect();

    /**
     * Feature flags from setup. setEmojiEnabled, setCommentNumberVisible, setKeypointListener and
     * hideKeypoint change them later, and updateVisibility reads them on each switch.
     */
    protected InputUIParams uiParams;
    protected EmojiPanel emojiPanel;

    /**
     * Fields of one submission. A non-empty postId marks it as a reply, which changes the progress
     * text and the toasts.
     */
    public static class CommentRequest {
        public String newsId;
        public String docId;
        public String postId;
        public String content;
        public String userId; // from account
        public CommentBean commentBean;
        public NRCommentBean nrComment;
        public List<CommentSingleBean> replies;
        /**
         * When true, a successful send also adds the comment locally through FakeCommentCache and
         * CommentBeanFactory.
         */
        public boolean syncToComment = true;
        public CommentSingleBean.CommentExtBean extInfo;
        public String userName;

        CommentRequest() {
        }

        /**
         * Shallow copy. Lists and beans such as replies and commentBean are shared with the
         * source, not duplicated.
         */
        CommentRequest(CommentRequest other) {
            newsId = other.newsId;
            docId = other.docId;
            postId = other.postId;
            content = other.content;
            userId = other.userId;
            commentBean = other.commentBean;
            nrComment = other.nrComment;
            replies = other.replies;
            syncToComment = other.syncToComment;
            extInfo = other.extInfo;
            userName = other.userName;
        }
    }

    /**
     * Every method but onSendResult has an empty default, so a subclass needs to override only
     * that one.
     */
    public abstract static class InputCallback {
        public void onOpen(){};
        public void onClose(){};
        public void onFocusChanged(View view, boolean focused) {}
        /**
         * Called on both success and failure with the text that was sent.
         */
        public abstract void onSendResult(boolean success, String content);
        /**
         * Called only after a successful send, after onSendResult.
         */
        public void onSendDone(boolean success, CommentRequest comment) {}
        /**
         * Returning true stops send() after the network check and before the text is read.
         */
        public boolean interceptSend() { return false; }
    }

    /**
     * Used only when editMode is set. onReset is called on every reset.
     */
    public interface SubmitListener {
        public void onSubmitWithEmoji(String text, EmojiInfo emoji);

        public void onSubmitWithPics(String text, List<ImageItem> pics);

        public void onReset();
    }

    /**
     * Called from onKey on a DEL key-down. Emoji-panel deletions call the EditText's onKeyDown
     * directly, which bypasses View.OnKeyListener, so this listener does not fire for them.
     */
    public interface DeleteKeyListener {
        public void onDeleteKey();
    }

    public interface ImeActionListener {
        /**
         * Its return value is ignored: onEditorAction always returns false.
         */
        public boolean onImeAction(TextView textView, int actionId, KeyEvent event);
    }

    public interface ClickInterceptor {
        /**
         * Returning true swallows the click for that view id.
         */
        public boolean onInterceptClick(int viewId);
    }


    /**
     * Every public constructor delegates here. maxPicNumber becomes the picker limit and from is
     * kept for event reporting.
     */
    protected CommentInputBar(FragmentActivity activity, ViewGroup parent, int barType, int mode, boolean hasPic, int maxPicNumber, String from) {
        setup(activity, parent, barType, mode, hasPic, maxPicNumber, from);
    }

    public CommentInputBar(FragmentActivity activity, ViewGroup parent, String from){
        this(activity, parent, BUTTON_TYPE_DEFAULT, from);
    }

    public CommentInputBar(FragmentActivity activity, ViewGroup parent, int buttonType, String from){
        this(activity, parent, buttonType, MODE_NEWS, from);
    }

    public CommentInputBar(FragmentActivity activity, ViewGroup parent, int buttonType, int mode, String from){
        // Defaults to no picture selector and a limit of 6 pictures.
        this(activity, parent, buttonType, mode, false, 6, from);
    }

    /**
     * This variant always uses MODE_VIDEO_CLIP.
     */
    public CommentInputBar(FragmentActivity activity, ViewGroup parent, boolean hasPic, int maxPicNumber, String from){
       this(activity, parent, BUTTON_TYPE_DEFAULT, MODE_VIDEO_CLIP, hasPic, maxPicNumber, from);
    }

    public CommentInputBar(FragmentActivity activity, ViewGroup parent, boolean hasPic, int maxPicNumber, int mode, String from){
        this(activity, parent, BUTTON_TYPE_DEFAULT, mode, hasPic, maxPicNumber, from);
    }

    /**
     * Finds a view under rootView and caches it. rootView must already be inflated, so no view can
     * be found before inflateLayout runs.
     */
    private View findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.append(viewId, view);
        }
        return view;
    }

    /**
     * The mode is stored first because the flags below and inflateLayout both depend on it.
     * Example: MODE_LIVE enables the divider, comment number, favourite, share and topics but not
     * keypoint or orig, while MODE_FLOOR enables only orig and the emoji selector.
     */
    private void setup(FragmentActivity activity, ViewGroup parent, int buttonType, int mode, boolean hasPic, int maxPicNumber, String from) {
        this.mode = mode;
        // Built from the parameter, before the activity field is assigned.
        barType = createBar(activity, buttonType);
        this.activity = activity;
        landscape = this.activity.isGestureEnabled();
        this.themeManager = ThemeManager.getInstance();

        uiParams = new InputUIParams();
        uiParams.setDividerEnable(mode == MODE_LIVE);
        uiParams.setLiveKeypointEnable(mode == MODE_VIDEO_CLIP);
        uiParams.setOrigEnable(mode == MODE_TWINS_ORIG || mode == MODE_TWINS_COMMENT || mode == MODE_FLOOR);
        uiParams.setCommentNumberEnable(mode == MODE_TOPIC || mode == MODE_LIVE);
        uiParams.setFavEnable(mode == MODE_TOPIC || mode == MODE_LIVE || mode == MODE_VIDEO_CLIP);
        uiParams.setShareEnable(mode == MODE_TOPIC || mode == MODE_LIVE || mode == MODE_VIDEO_CLIP || mode == MODE_IMAGE_SET);
        uiParams.setPicSelectorEnable(hasPic);
        uiParams.setEmojiSelectorEnable(true);
        uiParams.setTopicsEnable(mode == MODE_TOPIC || mode == MODE_TWINS_ORIG || mode == MODE_TWINS_COMMENT
                || mode == MODE_LIVE || mode == MODE_IMAGE_SET
                || mode == MODE_NEWS);
        uiParams.setPicsMaxCount(maxPicNumber);
        uiParams.setFromWhere(from);

        inflateLayout(activity, parent);
    }


    /**
     * Returns a new bar each call. CommentBarWithSource receives the commentEnabled value current
     * at that moment.
     */
    private CommentBar createBar(Context context, int type) {
        if (type == BUTTON_TYPE_WITH_SOURCE) {
            return new CommentBarWithSource(context, commentEnabled);
        } else if (type == BUTTON_TYPE_ALT) {
            return new CommentBarAlt(context);
        }
        return new CommentBarDefault(context);
    }


    /**
     * Inflating with attachToRoot false and then calling addView attaches the root to the parent.
     * The binding steps follow, and the EmojiPanel needs rootView as its ViewGroup.
     */
    private void inflateLayout(FragmentActivity activity, ViewGroup parent) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.l8, parent, false);
        parent.addView(rootView);
        // The divider shows only in MODE_LIVE.
        View v = findView(R.id.ahn);
        if (v != null) {
            v.setVisibility(uiParams.isDividerEnable() ? View.VISIBLE : View.GONE);
        }
        bindButtons();
        bindSelectorViews();
        initEmojiPanel();
    }


    /**
     * Sets the collapsed state: the label view is shown, the EditText starts GONE and the send
     * view R.id.ahz starts disabled. Each optional view is shown and wired only when its flag is
     * on.
     */
    private void bindButtons() {
        View v = findView(R.id.aho);
        if (v != null) {
            if (uiParams.isLiveKeypointEnable()) {
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        // Clicking this label view reaches onClick and opens the editor.
        TextView textView = (TextView) findView(R.id.ahq);
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(barType.getLabel());
            textView.setCompoundDrawablesWithIntrinsicBounds(barType.getIconRes(), 0, 0, 0);
            textView.setOnClickListener(this);
        }
        // Attaches every listener to the EditText, so typing, focus, keys, IME actions and taps
        // all come back to this class.
        EditText editText = (EditText) findView(R.id.ahr);
        if (editText != null) {
            editText.setVisibility(View.GONE);
            // The composing listener is attached only for a MyEditText and when
            // SystemUtils.isDisabled() is false.
            if (editText instanceof MyEditText && !SystemUtils.isDisabled()) {
                ((MyEditText) editText).setComposingListener(this);
            }
            editText.addTextChangedListener(this);
            editText.setOnEditorActionListener(this);
            editText.setOnFocusChangeListener(this);
            editText.setOnClickListener(this);
            editText.setOnKeyListener(this);
        }
        ImageView imgView = (ImageView) findView(R.id.ahs);
        if (imgView != null) {
            imgView.setVisibility(View.VISIBLE);
            imgView.setOnClickListener(this);
        }
        // The mode doubles as the orig state. Modes other than the twins and floor modes hide
        // R.id.aht.
        setOrigState(mode);

        MyTextView myTextView = (MyTextView) findView(R.id.ahu);
        if (myTextView != null) {
            if (uiParams.isCommentNumberEnable()) {
                myTextView.setVisibility(View.VISIBLE);
                myTextView.setOnClickListener(this);
            } else {
                myTextView.setVisibility(View.GONE);
            }
        }
        imgView = (ImageView) findView(R.id.ahv);
        if (imgView != null) {
            if (uiParams.isFavEnable()) {
                imgView.setVisibility(View.VISIBLE);
                imgView.setOnClickListener(this);
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
        v = findView(R.id.ahw);
        if (v != null) {
            if (uiParams.isShareEnable()) {
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(this);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        // Stays disabled until updateSendButton or onPicsChanged finds content.
        v = findView(R.id.ahz);
        if (v != null) {
            v.setOnClickListener(this);
            v.setEnabled(false);
        }
    }


    /**
     * Pictures and emoji reach onClick only when their flags are on. The topics view gets this
     * instance as its TopicsListener.
     */
    private void bindSelectorViews() {
        View v = findView(R.id.ai0);
        if (v != null && uiParams.isPicSelectorEnable()) {
            v.setOnClickListener(this);
        }
        v = findView(R.id.ai4);
        if (v != null && uiParams.isEmojiSelectorEnable()) {
            v.setOnClickListener(this);
        }
        CommentTopicsView topicsView = (CommentTopicsView) findView(R.id.ai8);
        if (topicsView != null && uiParams.isTopicsEnable()) {
            topicsView.setup(mode, this);
        }
    }

    /**
     * The panel receives the same uiParams object, so later flag changes are visible to it too.
     */
    private void initEmojiPanel() {
        emojiPanel = new EmojiPanel(activity, (ViewGroup) rootView, uiParams, mode, this);
    }


    /**
     * Later calls overwrite earlier ones: the base styling is applied first, then the MODE_LIVE
     * overrides, then the highlighted MODE_VIDEO_CLIP overrides. Example: in MODE_LIVE the root
     * first gets R.drawable.a4z and is then painted black.
     */
    public void applyTheme(ThemeManager theme) {
        theme.applyBackground(rootView, R.drawable.a4z);

        TextView textView = (TextView) findView(R.id.ahq);
        theme.applyBackground(textView, R.drawable.i8);
        theme.applyTextColor(textView, R.color.un);
        theme.applyCompoundDrawables(textView, barType.getIconRes(), 0, 0, 0);

        // Redraws the favourite icon from the cached flag so it follows the new theme.
        setFavIcon((ImageView) findView(R.id.ahv), favorited);

        TextView textView2 = (TextView) findView(R.id.ahu);
        theme.applyTextColor(textView2, R.color.uo);
        theme.applyCompoundDrawables(textView2, R.drawable.zi, 0, 0, 0);

        final EditText editText = (EditText) findView(R.id.ahr);
        theme.applyTextColor((TextView) editText, R.color.ul);
        theme.applyBackground(editText, R.drawable.i8);
        TextView textView3 = (TextView) findView(R.id.ahz);
        theme.applyTextColor(textView3, R.color.a0k);

        MyTextView myTextView = (MyTextView) findView(R.id.aht);
        theme.applyBackground(myTextView, R.drawable.zh);
        theme.applyTextColor(myTextView, R.color.iu);

        if (mode == MODE_LIVE) {
            theme.applyBackground(rootView, android.R.color.black);

            theme.applyBackground(textView, R.drawable.cx);
            theme.applyTextColor(textView, R.color.di);
            theme.applyCompoundDrawables(textView, R.drawable.a5_, 0, 0, 0);

            theme.applyTextColor(textView2, R.color.dj);
            theme.applyCompoundDrawables(textView2, R.drawable.zi, 0, 0, 0);

            theme.applyTextColor((TextView) editText, R.color.dh);
            theme.applyBackground(editText, R.drawable.cx);

            theme.applyTextColor(textView3, R.color.a09);
        }
        theme.applyImageDrawable((ImageView) findView(R.id.ai1), R.drawable.i5);
        theme.applyBackground(findView(R.id.ai2), R.drawable.i6);
        theme.applyTextColor((TextView) findView(R.id.ai2), R.color.ua);

        theme.applyImageDrawable((ImageView) findView(R.id.ai5), R.drawable.i3);
        theme.applyBackground(findView(R.id.ai6), R.drawable.i6);
        theme.applyTextColor((TextView) findView(R.id.ai6), R.color.ua);

        theme.applyImageDrawable((ImageView) findView(R.id.aho), R.drawable.i4);

        // Applies only after setHighlighted(true), and only in this mode.
        if (MODE_VIDEO_CLIP == mode && highlighted) {
            theme.applyTextColor(textView3, R.color.hc);
            theme.applyBackground(textView, R.drawable.i9);
            theme.applyTextColor((TextView) editText, R.color.hc);
            theme.applyBackground(editText, R.drawable.i9);
            theme.applyBackground(rootView, R.color.ic);
        }
        theme.applyImageDrawable((ImageView) findView(R.id.ahs), R.drawable.a50);

        // Lets the emoji panel restyle itself as well.
        if (emojiPanel != null) {
            emojiPanel.refresh();
        }
    }

    /**
     * Picks the drawable from the favourite flag and the mode, and applies it through ThemeManager
     * so it follows the theme.
     */
    private void setFavIcon(ImageView imgView, boolean favorited) {
        if (favorited) {
            if (mode == MODE_LIVE) {
                ThemeManager.getInstance().applyImageDrawable(imgView, R.drawable.ss);
            } else {
                ThemeManager.getInstance().applyImageDrawable(imgView, R.drawable.sx);
            }
        } else {
            if (mode == MODE_LIVE) {
                ThemeManager.getInstance().applyImageDrawable(imgView, R.drawable.t0);
            } else {
                ThemeManager.getInstance().applyImageDrawable(imgView, R.drawable.t0);
            }
        }
    }

    /**
     * Returns true only when the editor was open and reset ran. An active or closed bar is left as
     * it is and false is returned.
     */
    public boolean tryClose() {
        boolean handled = false;
        if (isEditing()) {
            reset();
            handled = true;
        }
        return handled;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns 0 when there is no bar.
     */
    public int getTypeId() {
        return barType == null ? 0 : barType.getTypeId();
    }

    /**
     * Assumes the layout contains R.id.ahr: a null lookup would fail here.
     */
    public String getInputText() {
        EditText editText = (EditText) findView(R.id.ahr);
        return editText.getText().toString();
    }

    /**
     * Returns -1 when the EditText has no selection.
     */
    public int getCursorPos() {
        EditText editText = (EditText) findView(R.id.ahr);
        return editText.getSelectionStart();
    }

    public boolean isActive() {
        return inputState >= STATE_ACTIVE;
    }

    /**
     * Only OPEN counts. A bar closed by reset is still active but not editing.
     */
    public boolean isEditing() {
        return inputState == STATE_OPEN;
    }

    /**
     * False before inflation and while setRootVisible(false) or keepOpen hides the root.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes effect on the next applyTheme call.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setEditMode(boolean isEditing) {
        this.editMode = isEditing;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }

    /**
     * Turning the flag off hides both emoji views. Turning it on shows only R.id.ahs now; R.id.ai4
     * returns at the next updateVisibility.
     */
    public void setEmojiEnabled(boolean emojiEnabled) {
        uiParams.setEmojiSelectorEnable(emojiEnabled);
        ImageView imgView = (ImageView) findView(R.id.ahs);
        if (imgView != null) {
            imgView.setVisibility(uiParams.isEmojiSelectorEnable() ? View.VISIBLE : View.GONE);
        }
        View others = findView(R.id.ai4);
        if (!uiParams.isEmojiSelectorEnable() && others != null) {
            others.setVisibility(View.GONE);
        }
    }

    /**
     * Moves INACTIVE to ACTIVE so clicks are accepted, and never demotes OPEN or CLOSED. canSend
     * needs the docId set here.
     */
    public void setTarget(String newsId, String docId) {
        if (!isActive()) {
            inputState = STATE_ACTIVE;
        }
        draft.newsId = newsId;
        draft.docId = docId;
    }

    public void showInput() {
        showInputBar(true);
    }

    /**
     * 回复某条评论。
     */
    public void showReplyTo(CommentBean commentBean) {
        // Clears any earlier reply target first, so a null bean or one with neither id gives a
        // plain comment. The post id wins, and the comment id is the fallback.
        draft.postId = null;
        draft.commentBean = null;
        if (commentBean != null) {
            CommentSingleBean comment = CommentUtils.getLatestComment(commentBean);
            if (comment != null) {
                String post_id = comment.getPostId();
                if (!TextUtils.isEmpty(post_id)) {
                    draft.postId = post_id;
                    draft.commentBean = commentBean;
                } else {
                    String comment_id = comment.getCommentId();
                    if (!TextUtils.isEmpty(comment_id)) {
                        draft.postId = comment_id;
                        draft.commentBean = commentBean;
                    }
                }
            }
        }
        showInputBar(true);
    }

    /**
     * The state is set before onOpen so the callback already sees isEditing() as true. The
     * keyboard is posted, so it appears after the current event finishes.
     */
    protected void showInputBar(boolean showKeyboard) {
        inputState = STATE_OPEN;
        if (callback != null) {
            callback.onOpen();
        }
        setRootVisible(true);
        updateVisibility(true);
        if (showKeyboard && activity != null) {
            postShowKeyboard(activity, InputMethodManager.SHOW_FORCED);
        }
    }

    /** 取消回复 */
    public void reset() {
        // Clears only the reply fields. newsId, docId, extInfo and syncToComment remain for the
        // next comment, and the typed text is not cleared.
        inputState = STATE_CLOSED;
        draft.commentBean = null;
        draft.postId = null;
        draft.nrComment = null;
        draft.replies = null;
        postHideKeyboard(activity, 0);
        setHint("");
        updateVisibility(false);
        // setBarType also clears draft.extInfo when the type changes.
        if (getTypeId() == 2) {
            setBarType(0);
        }
        // The send view is disabled and recoloured so the bar reopens in its empty state.
        findView(R.id.ahz).setEnabled(false);
        themeManager.applyTextColor((TextView) findView(R.id.ahz), R.color.a0k);
        if (keepOpen) {
            setRootVisible(false);
        }
        if (submitListener != null) {
            submitListener.onReset();
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * Stores the given flag. While not editing, the root hides when keepOpen is true and shows
     * when it is false.
     */
    public void setKeepOpen(boolean keepOpen) {
        // Nothing happens if the value does not change. While editing, visibility is left alone,
        // and reset later hides the root only when keepOpen is true.
        if (this.keepOpen != keepOpen) {
            this.keepOpen = keepOpen;
            if (!isEditing()) {
                setRootVisible(!keepOpen);
            }
        }
    }

    public void setExtInfo(CommentSingleBean.CommentExtBean extInfo) {
        draft.extInfo = extInfo;
    }

    /**
     * Checked in onCommentResult on the copied request.
     */
    public void setSyncToComment(boolean syncToComment) {
        draft.syncToComment = syncToComment;
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setDeleteKeyListener(DeleteKeyListener deleteKeyListener) {
        this.deleteKeyListener = deleteKeyListener;
    }

    public void setEditorActionListener(ImeActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }


    public void setClickInterceptor(ClickInterceptor clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    /**
     * GONE removes the whole bar from the parent's layout, not just from view.
     */
    public void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only when the type differs and a ThemeManager exists. The new bar's label and icon
     * replace the old ones, and draft.extInfo is cleared, so a later send carries none until
     * setExtInfo runs again.
     */
    public void setBarType(int type) {
        if (type != getTypeId()) {
            ThemeManager theme = ThemeManager.getInstance();
            if (theme != null) {
                barType = createBar(activity, type);
                draft.extInfo = null;
                TextView textView = (TextView) findView(R.id.ahq);
                textView.setText(barType.getLabel());
                theme.applyCompoundDrawables(textView, barType.getIconRes(), 0, 0, 0);
            }
        }
    }

    /**
     * Takes a mode value. R.id.aht is visible only while the editor is closed, and it shows a
     * different string for each of the three modes.
     */
    public void setOrigState(int state) {
        MyTextView myTextView = (MyTextView) findView(R.id.aht);
        if (myTextView != null) {
            switch (state) {
                case MODE_TWINS_ORIG:
                    myTextView.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
                    myTextView.setText(BaseApplication.getInstance().getString(R.string.z6));
                    break;
                case MODE_TWINS_COMMENT:
                    myTextView.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
                    myTextView.setText(BaseApplication.getInstance().getString(R.string.z5));
                    break;
                case MODE_FLOOR:
                    myTextView.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
                    myTextView.setText(BaseApplication.getInstance().getString(R.string.z7));
                    break;
                default:
                    myTextView.setVisibility(View.GONE);
                    break;
            }
            myTextView.setOnClickListener(this);
        }
    }

    /**
     * Shows the count even when uiParams has the comment number off. The flag is unchanged, so
     * updateVisibility will not toggle this view.
     */
    public void setCommentNumber(String count) {
        TextView textView = (TextView) findView(R.id.ahu);
        if (textView != null) {
            textView.setVisibility(isEditing() ? View.GONE : View.VISIBLE);
            textView.setText(count);
            textView.setOnClickListener(this);
        }
    }

    /**
     * Changes the flag as well, so later editor switches hide and restore the view.
     */
    public void setCommentNumberVisible(boolean visible) {
        if (rootView != null) {
            TextView textView = (TextView) findView(R.id.ahu);
            if (textView != null) {
                uiParams.setCommentNumberEnable(visible);
                textView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Does nothing before inflation or when the value is unchanged.
     */
    public void setFavorited(boolean favorited) {
        if (rootView != null) {
            ImageView imgView = (ImageView) findView(R.id.ahv);
            if (this.favorited != favorited) {
                this.favorited = favorited;
                setFavIcon(imgView, this.favorited);
            }
        }
    }

    public void setLabel(String label) {
        TextView textView = (TextView) findView(R.id.ahq);
        if (textView != null) {
            textView.setText(label);
        }
    }

    public void setHint(String hint) {
        EditText editText = (EditText) findView(R.id.ahr);
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void clearText() {
        EditText editText = (EditText) findView(R.id.ahr);
        editText.setText("");
    }


    /**
     * Empty or null text is ignored, so this cannot clear the field. colorId 0 leaves the text
     * uncoloured, and the caret moves to the end.
     */
    public void setTextWithColor(String text, @ColorRes int colorId) {
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            if (colorId != 0) {
                ssb.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(colorId)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            EditText editText = (EditText) findView(R.id.ahr);
            editText.setText(ssb);
            editText.setSelection(ssb.length());
        }
    }

    /**
     * Replaces all the text, not only the selection, and colours it completely. Example: caret at
     * 10 and a new text of length 4 gives a caret at 4.
     */
    public void replaceTextWithColor(String text, @ColorRes int colorId) {
        if (!TextUtils.isEmpty(text)) {
            EditText editText = (EditText) findView(R.id.ahr);
            int pos = editText.getSelectionStart();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            ssb.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(colorId)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(ssb);
            // The old caret index is restored on the new text, limited to the new length.
            editText.setSelection(Math.min(pos, ssb.length()));
        }
    }

    /**
     * The global PicsSelectManager snapshot is cleared only when R.id.ai2 is found, together with
     * hiding its badge.
     */
    public void clearPictures() {
        TextView textView = (TextView) findView(R.id.ai2);
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
            PicsSelectManager.getSelectedSnapshot().clear();
        }
    }

    /**
     * Does nothing when emoji are off. It hides the badge and drops the panel's selection, which
     * makes hasEmojiContent false.
     */
    public void clearEmojiCount() {
        if (uiParams.isEmojiSelectorEnable()) {
            TextView textView = (TextView) findView(R.id.ai6);
            if (textView != null) {
                textView.setText("");
                textView.setVisibility(View.GONE);
                if (emojiPanel != null) {
                    emojiPanel.clearEmojis();
                }
            }
        }
    }

    /**
     * Hides the editing and secondary views and gives favourite and share weight 1 each, so they
     * share the row equally. Their parent must be a LinearLayout or the casts fail.
     */
    public void applyCompactLayout() {
        findView(R.id.aho).setVisibility(View.GONE);
        findView(R.id.ahp).setVisibility(View.GONE);
        findView(R.id.aht).setVisibility(View.GONE);
        findView(R.id.ahu).setVisibility(View.GONE);
        findView(R.id.ahv).setVisibility(uiParams.isFavEnable() ? View.VISIBLE : View.GONE);
        ((LinearLayout.LayoutParams) findView(R.id.ahv).getLayoutParams()).weight = 1;
        findView(R.id.ahw).setVisibility(uiParams.isShareEnable() ? View.VISIBLE : View.GONE);
        ((LinearLayout.LayoutParams) findView(R.id.ahw).getLayoutParams()).weight = 1;
        findView(R.id.ahz).setVisibility(View.GONE);
        findView(R.id.ai0).setVisibility(View.GONE);
        findView(R.id.ai4).setVisibility(View.GONE);
        findView(R.id.ai8).setVisibility(View.GONE);
    }

    /**
     * The given listener replaces this instance on R.id.aho, so keypoint clicks no longer reach
     * onClick. The flag keeps updateVisibility toggling it.
     */
    public void setKeypointListener(View.OnClickListener listener) {
        View v = findView(R.id.aho);
        if (v != null) {
            uiParams.setLiveKeypointEnable(true);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(listener);
        }
    }

    public void hideKeypoint() {
        View v = findView(R.id.aho);
        if (v != null) {
            uiParams.setLiveKeypointEnable(false);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while emoji are off or before the panel exists.
     */
    public void showEmojiList(List<EmojiGroup> emojis) {
        if (uiParams.isEmojiSelectorEnable() && emojiPanel != null) {
            emojiPanel.setEmojis(emojis);
        }
    }

    /**
     * true means editor mode: the collapsed row views hide, while the EditText, send view and
     * selectors show. Optional views change only when their flag is on, so a disabled feature
     * stays hidden either way. Both switches end with the panels closed.
     */
    private void updateVisibility(boolean visible) {
        if (uiParams.isLiveKeypointEnable()) {
            findView(R.id.aho).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        findView(R.id.ahq).setVisibility(visible ? View.GONE : View.VISIBLE);
        findView(R.id.ahr).setVisibility(visible ? View.VISIBLE : View.GONE);

        if (uiParams.isEmojiSelectorEnable()) {
            findView(R.id.ahs).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (uiParams.isOrigEnable()) {
            findView(R.id.aht).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (uiParams.isCommentNumberEnable()) {
            findView(R.id.ahu).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (uiParams.isFavEnable()) {
            findView(R.id.ahv).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (uiParams.isShareEnable()) {
            findView(R.id.ahw).setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        findView(R.id.ahz).setVisibility(visible ? View.VISIBLE : View.GONE);

        if (uiParams.isPicSelectorEnable()) {
            findView(R.id.ai0).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (uiParams.isEmojiSelectorEnable()) {
            findView(R.id.ai4).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (uiParams.isTopicsEnable()) {
            // While editing, topics are filtered by the current text. On closing, "" clears them.
            updateTopics(visible ? getInputText() : "");
        }
        resetPanels();
    }


    /**
     * Unselects both selector tabs, hides both panel pages and dismisses the panel. The keyboard
     * is not touched here.
     */
    private void resetPanels() {
        if (landscape) {
            activity.enableGesture();
        }
        if (uiParams.isPicSelectorEnable()) {
            findView(R.id.ai1).setSelected(false);
            findView(R.id.ai3).setSelected(false);
            if (emojiPanel != null) {
                emojiPanel.setPicsVisibility(View.GONE);
            }
        }
        if (uiParams.isEmojiSelectorEnable()) {
            findView(R.id.ai5).setSelected(false);
            findView(R.id.ai7).setSelected(false);
            if (emojiPanel != null) {
                emojiPanel.setEmojiVisibility(View.GONE);
            }
        }
        if (emojiPanel != null) {
            emojiPanel.dismiss();
        }
    }

    /**
     * Exactly one page is shown: showPics true selects the pictures tab and hides the emoji page,
     * false does the reverse. Example: openEmojiPanel passes false, so R.id.ai5 and R.id.ai7
     * become selected.
     */
    private void togglePanels(boolean showPics) {
        if (landscape) {
            activity.disableGesture();
        }
        if (uiParams.isPicSelectorEnable()) {
            findView(R.id.ai1).setSelected(showPics);
            findView(R.id.ai3).setSelected(showPics);
            if (emojiPanel != null) {
                emojiPanel.setPicsVisibility(showPics ? View.VISIBLE : View.GONE);
            }
        }
        if (uiParams.isEmojiSelectorEnable()) {
            findView(R.id.ai5).setSelected(!showPics);
            findView(R.id.ai7).setSelected(!showPics);
            if (emojiPanel != null) {
                emojiPanel.setEmojiVisibility(!showPics ? View.VISIBLE : View.GONE);
            }
        }
        if (emojiPanel != null) {
            emojiPanel.show();
        }
    }

    /**
     * Shows the snapshot size as a badge. Example: 3 pictures picked shows "3"; refresh false or 0
     * pictures hides the badge.
     */
    private void updatePicCount(boolean refresh) {
        TextView textView = (TextView) findView(R.id.ai2);
        if (textView != null) {
            int count = PicsSelectManager.getSelectedSnapshot().size();
            if (refresh && count > 0) {
                textView.setText(String.valueOf(count));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only one emoji can be attached at a time, so the badge is either "1" or hidden.
     */
    private void updateEmojiCount(boolean select) {
        if (uiParams.isEmojiSelectorEnable()) {
            TextView textView = (TextView) findView(R.id.ai6);
            if (textView != null) {
                if (select) {
                    textView.setText("1");
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setTarget has run, and the interceptor may consume any id
        // before dispatch.
        if (inputState >= STATE_ACTIVE && (clickInterceptor == null || !clickInterceptor.onInterceptClick(v.getId()))) {
            switch (v.getId()) {
                case R.id.ahq:
                    onOpenEditor();
                    break;
                case R.id.ahr:
                    onEditTextClick();
                    break;
                case R.id.ahs:
                    onEmojiClick();
                    break;
                case R.id.ahz:
                    send();
                    break;
                case R.id.ai0:
                    // Clicking the pictures selector again while its tab is selected calls
                    // performClick on the label view. That re-enters onClick and runs
                    // onOpenEditor, which brings the keyboard back.
                    if (findView(R.id.ai1).isSelected()) {
                        findView(R.id.ahq).performClick();
                    } else {
                        onPicClick();
                    }
                    break;
                case R.id.ai4:
                    if (uiParams.isEmojiSelectorEnable()) {
                        // Same toggle for emoji: a second click returns to the keyboard, otherwise
                        // the emoji panel opens.
                        if (findView(R.id.ai5).isSelected()) {
                            findView(R.id.ahq).performClick();
                        } else {
                            openEmojiPanel();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs its checks in order: editor open, network present, callback not intercepting, canSend,
     * length between 2 and 1000 unless pictures or emoji are attached, logged in, no bind dialog
     * needed. Example: "a" with nothing attached passes canSend and then gets the too-short toast.
     */
    private void send() {
        if (isEditing()) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                ToastHelper.showToast(activity, R.string.a3m);
            } else if (callback == null || !callback.interceptSend()) {
                // The text is copied into draft here, so canSend and the length checks see what
                // was typed.
                draft.content = getInputText();
                if (canSend(editMode)) {
                    if (draft.content.length() < 2 && PicsSelectManager.getSelectedSnapshot().isEmpty() && !hasEmojiContent()) {
                        ToastHelper.showToast(activity, R.string.zj);
                    } else if (draft.content.length() > 1000) {
                        ToastHelper.showToast(activity, R.string.zi);
                    } else if (!AccountModel.isLoggedIn()) {
                        Bundle b = new Bundle();
                        b.putString("param_login_hint_type", "param_login_hint_type_comment");
                        AccountModel.launchLoginWithPosition(activity, "发跟贴", b);
                    } else if (CommentHelper.showBindDialogIfNeeded(activity, new CommentHelper.BindCallback() {
                        @Override
                        public void onConfirm() {
                            NewsRouter.openDefaultColumn(activity);
                        }
                    })) {
                        postHideKeyboard(activity, 0);
                    } else {
                        // The user name is overwritten only when both device fields are present.
                        // Otherwise it keeps its earlier value.
                        if (!TextUtils.isEmpty(AccountModel.getDeviceId()) && !TextUtils.isEmpty(AccountModel.getDeviceName())) {
                            draft.userName = AccountModel.getDeviceName();
                        }

                        if (!editMode) {
                            // The copy fixes the fields for this request. The listener below
                            // reports against it even if the draft changes before the reply.
                            final CommentRequest request = new CommentRequest(draft);
                            request.userId = AccountModel.getMainAccount();
                            // A post id marks a reply, which selects the progress text here and
                            // the result toasts later.
                            boolean isComment = !TextUtils.isEmpty(request.postId);
                            final ApiRequest apiRequest = barType.createRequest(request);
                            if (apiRequest != null) {
                                apiRequest.setListener(new ResponseListener() {
                                    @Override
                                    public void onSuccess(int tag, Object o) {
                                        onCommentResult(request, o);
                                    }

                                    @Override
                                    public void onError(int tag, VolleyError volleyError) {
                                        onCommentResult(request, null);
                                    }
                                });
                            }
                            // Dismissing the progress dialog cancels the request.
                            DialogFactory.progress()
                                    .setContentRes(isComment ? R.string.zp : R.string.zb)
                                    .setDismissListener(new DialogCallbacks.ActionCallback() {
                                        @Override
                                        public void onAction() {
                                            if (apiRequest != null) {
                                                apiRequest.cancel();
                                            }
                                        }
                                    })
                                    .show(activity);
                            // Queued after the dialog is added, so that an early answer finds it to close.
                            if (apiRequest != null) {
                                VolleyManager.addRequest(apiRequest);
                            }
                            PushPermissionGuide.getInstance().onComment(activity);
                        } else if (submitListener != null) {
                            if (hasEmojiContent()) {
                                EmojiInfo emojiInfo = emojiPanel != null ? emojiPanel.getSelectedEmoji() : null;
                                submitListener.onSubmitWithEmoji(getInputText(), emojiInfo);
                            } else {
                                // The list is copied because clearPictures below clears the shared
                                // snapshot, which would otherwise empty the list handed over.
                                submitListener.onSubmitWithPics(getInputText(), new ArrayList<>(PicsSelectManager.getSelectedSnapshot()));
                            }
                            clearText();
                            reset();
                        }
                        // Both paths drop pictures and the emoji selection right after dispatch,
                        // without waiting for a result.
                        clearPictures();
                        clearEmojiCount();
                    }
                } else {    // content not ready to send, show shake anim
                    // Reached when canSend fails. The EditText shakes instead of showing a toast.
                    Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.k);
                    findView(R.id.ahr).startAnimation(shakeAnim);
                }
            }
        }
    }

    /**
     * Outside edit mode it needs a docId and non-empty text. In edit mode any text, picture or
     * emoji will do. Example: edit mode with empty text and one picture returns true.
     */
    public boolean canSend(boolean isEditingMode) {
        if (!isEditingMode) { // not in editing mode
            return !TextUtils.isEmpty(draft.docId) && !TextUtils.isEmpty(draft.content);
        } else {
            return !TextUtils.isEmpty(draft.content) || !PicsSelectManager.getSelectedSnapshot().isEmpty() || hasEmojiContent();
        }
    }

    /**
     * o is null on a network error, so every field stays "" and the generic failure toast shows.
     * Code "1" is the only success path.
     */
    private void onCommentResult(CommentRequest request, Object o) {
        if (activity != null) {
            // Dismisses the progress dialog that send() showed, before the outcome is handled.
            DialogFactory.dismiss(activity, NRProgressDialog.class);
            final boolean isComment = request != null ? !TextUtils.isEmpty(request.postId) : false;
            String code = "";
            String msg = "";
            String postid = "";
            String info = "";
            // The special result bean has no post id, so postid stays "" for it.
            if (o instanceof SendCommentResultBean) {
                code = ((SendCommentResultBean) o).getCode();
                postid = ((SendCommentResultBean) o).getPostid();
                msg = ((SendCommentResultBean) o).getMessage();
                info = ((SendCommentResultBean) o).getInfo();
            } else if (o instanceof SendSpecialCommentResultBean) {
                code = ((SendSpecialCommentResultBean) o).getCode();
                msg = ((SendSpecialCommentResultBean) o).getMsg();
                info = ((SendSpecialCommentResultBean) o).getInfo();
            }
            // On success, a score task is posted, the event is reported, the send time is stored,
            // the text is cleared, the comment is synced locally, the editor is reset, the
            // callbacks run and a toast shows.
            if ("1".equals(code)) {
                if (ScoreTypeChecker.isScoreType("comment")) {
                    final CoinFlushRegistry.ScorePostTask cf = new CoinFlushRegistry.ScorePostTask(activity, "comment", request.docId, false);
                    cf.post(null);
                }

                if (draft != null && !TextUtils.isEmpty(draft.docId) && activity != null) {
                    String type = (request == null ? "" : (request.extInfo == null ? "" : request.extInfo.getType()));
                    GalaxyEventReporter.reportCommentPost(draft.docId, uiParams.getFromWhere(), type);
                }

                ConfigActiveEvent.setSendCommentTime();

                // Needed because reset leaves the typed text in place.
                clearText();

                // The fake cache entry depends on CommentHelper.isCommentAllowed. createComment
                // runs whenever sync is on.
                if (request.syncToComment) {
                    if (CommentHelper.isCommentAllowed()) {
                        FakeCommentCache.addFakeComment(activity, request.docId, request.content, request.nrComment, request.replies, request.extInfo, postid);
                    }
                    CommentBeanFactory.createComment(activity, request.docId, request.content, request.commentBean, request.extInfo, postid);
                }

                reset();

                if (callback != null) {
                    callback.onSendResult(true, request.content);
                    callback.onSendDone(true, request);
                }
                // A message from the server wins. Otherwise the toast text depends on reply versus
                // comment.
                if (!TextUtils.isEmpty(msg)) {
                    ToastHelper.showToast(activity, msg);
                } else {
                    ToastHelper.showToast(activity, isComment ? R.string.zn : R.string.za);
                }
            } else { // failed to comment
                if (callback != null) {
                    callback.onSendResult(false, request.content);
                }
                postHideKeyboard(activity, 0);
                // With code "-5", info opens the dialog, then msg becomes a toast, then a default
                // string is used, in that order of preference.
                if ("-5".equals(code)) {
                    // 显示禁言框
                    if (!TextUtils.isEmpty(info)) {
                        showBannedDialog(info);
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastHelper.showToast(activity, msg);
                    } else {
                        String msgids = activity.getString(isComment ? R.string.zh : R.string.z_);
                        ToastHelper.showToast(activity, msgids);
                    }
                } else if ("-12".equals(code)) {
                    CommentHelper.showBindDialog(activity, new CommentHelper.BindCallback() {
                        @Override
                        public void onConfirm() {
                            NewsRouter.openDefaultColumn(activity);
                        }
                    });
                    AccountModel.saveBindCertification(false);
                } else {
                    String errorMsg = activity.getString(isComment ? R.string.zh : R.string.z_);
                    ToastHelper.showToast(activity, errorMsg);
                }
            }
        }
    }

    /**
     * Reports the popup and each button press. The positive button also opens ApiUrls.SILENCE_URL
     * in a web page, and both callbacks return false.
     */
    private void showBannedDialog(String info) {
            GalaxyEventReporter.reportPopup("禁言弹窗");
            DialogFactory.standard()
                    .setTitle(activity.getString(R.string.z1))
                    .setMessage(info)
                    .setPositiveButton(R.string.z3, new DialogCallbacks.TouchCallback() {
                        @Override
                        public boolean onOutsideTouch(View view) {
                            GalaxyEventReporter.reportPopup("禁言弹窗_去申诉");
                            NewsRouter.openWeb(activity, ApiUrls.SILENCE_URL);
                            return false;
                        }
                    })
                    .setNegativeButton(R.string.z2, new DialogCallbacks.TouchCallback() {
                        @Override
                        public boolean onOutsideTouch(View view) {
                            GalaxyEventReporter.reportPopup("禁言弹窗_取消");
                            return false;
                        }
                    }).
                    setIcon(R.drawable.a4s).
                    show(activity);
    }


    /**
     * showInput posts the keyboard. Requesting focus also fires onFocusChange, which calls
     * showInputBar(false) again, and updateSendButton then reflects text or pictures kept from
     * before.
     */
    private void onOpenEditor() {
        showInput();
        View editText = findView(R.id.ahr);
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }
        updateSendButton();
        GalaxyEventReporter.reportEntrance("写跟贴弹窗");
    }


    /**
     * Tapping the text closes any open emoji or pictures panel.
     */
    private void onEditTextClick() {
        resetPanels();
    }


    /**
     * Opens the editor without the keyboard, then shows the emoji page in its place.
     */
    private void onEmojiClick() {
        GalaxyEventReporter.reportEntrance("发贴_表情");
        showInputBar(false);
        openEmojiPanel();
    }


    /**
     * The picker call is posted so it runs after the panel change. Called with a null view, it
     * opens the picker only when nothing is selected yet; otherwise the panel just shows the
     * current pictures.
     */
    private void onPicClick() {
        postHideKeyboard(activity, 0);
        togglePanels(true);
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                onPicsSelect(null);
            }
        });
    }


    /**
     * False while no panel exists.
     */
    private boolean hasEmojiContent() {
        return emojiPanel != null ? emojiPanel.hasContent() : false;
    }


    private void openEmojiPanel() {
        postHideKeyboard(activity, 0);
        togglePanels(false);
    }


    private boolean hasPictures() {
        return !PicsSelectManager.getSelectedSnapshot().isEmpty();
    }


    /**
     * Shown when an emoji is picked while pictures are attached. Positive keeps the emoji and
     * drops the pictures; negative drops the emoji and keeps the pictures.
     */
    private void showDiscardDialog() {
        DialogFactory.simple()
                .setTitleRes(R.string.zr)
                .setContent(BaseApplication.getInstance().getString(R.string.zs))
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper simpleDialogHelper) {
                        clearPictures();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper simpleDialogHelper) {
                        clearEmojiCount();
                        return false;
                    }
                })
                .show(activity);
    }


    /**
     * The topic is appended at the end, whatever the caret position, followed by '#'. Example:
     * text "hi" and topic "T" give "hiT#", with the caret after '#'.
     */
    @Override
    public void onTopicSelected(View v, String topic) {
        String text = getInputText() + topic + '#';
        EditText editText = (EditText) findView(R.id.ahr);
        editText.setText(text);
        editText.setSelection(text.length());
    }


    /**
     * Only the EditText is registered, but the id is still checked. Topics are refreshed and the
     * callback notified for any view passed in.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.ahr) {
            if (hasFocus) {
                showInputBar(false);
            } else {
                postHideKeyboard(activity, 0);
            }
        }
        updateTopics(hasFocus ? getInputText() : "");
        if (callback != null) {
            callback.onFocusChanged(v, hasFocus);
        }
    }

    /**
     * Runs whether or not topics are enabled, unlike onTextChanged.
     */
    private void updateTopics(String text) {
        CommentTopicsView topicsView = (CommentTopicsView) findView(R.id.ai8);
        if (topicsView != null) {
            topicsView.setTopics(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * Runs on every edit. A length of 1000 or more gives remain <= 0 and a toast on each change,
     * while send() accepts exactly 1000 and rejects 1001.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
        int remain = 1000 - s.length();
        if (remain <= 0) {
            ToastHelper.showToast(activity, R.string.zi);
        }
        CommentTopicsView topicsView = (CommentTopicsView) findView(R.id.ai8);
        if (topicsView != null && uiParams.isTopicsEnable()) {
            topicsView.setTopics(s.toString());
        }
    }


    /**
     * Uses the trimmed length, so spaces alone do not enable sending. Any picture or emoji content
     * does.
     */
    private void updateSendButton() {
        EditText editText = (EditText) findView(R.id.ahr);
        int length = editText.getText().toString().trim().length();
        if (length > 0 || !PicsSelectManager.getSelectedSnapshot().isEmpty() || hasEmojiContent()) {
            findView(R.id.ahz).setEnabled(true);
        } else {
            findView(R.id.ahz).setEnabled(false);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v != null && v.getId() == R.id.ahr) {
            if (editorActionListener != null) {
                editorActionListener.onImeAction(v, actionId, event);
            }
        }
        // Returning false leaves the IME action to its default handling.
        return false;
    }


    @Override
    public void onComposingFinished() {
    }


    /**
     * A non-empty picture list clears the emoji selection, so the two kinds of content never stay
     * together.
     */
    @Override
    public void onPicsChanged(List<ImageItem> pics, boolean isFull) {
        if (pics != null && pics.size() > 0) {
            findView(R.id.ahz).setEnabled(true);
            updatePicCount(true);
            clearEmojiCount();
        } else {
            updatePicCount(false);
        }
        updateSendButton();
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns false in every case, so the EditText still performs the deletion after the
        // listener is told.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // delete key
            EditText edt = (EditText) findView(R.id.ahr);
            if (edt != null && deleteKeyListener != null) {
                deleteKeyListener.onDeleteKey();
            }
            return false;
        }
        return false;
    }


    @Override
    public synchronized void onEmojiSelected(EmojiInfo item) {
        if (uiParams.isEmojiSelectorEnable() && item != null) {
            // The delete item sends a DEL key down and up straight to the EditText, so it removes
            // the character before the caret.
            if (TextUtils.equals(EmojiHelper.wrapText(EmojiHelper.DELETE_NAME), item.getText())) {
                EditText editText = (EditText) findView(R.id.ahr);
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                editText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
            } else {
                // An attachment emoji changes no text. If pictures are already attached, the
                // discard dialog makes the user keep only one kind.
                if (!TextUtils.isEmpty(item.getExtra())) {
                    updateEmojiCount(item.isDownloaded());
                    if (hasPictures()) {
                        showDiscardDialog();
                    }
                    updateSendButton();
                    return;
                }
                if (!TextUtils.isEmpty(item.getDirectory())) {
                    SpannableString emojiSpan = EmojiHelper.createSpan(activity, item);
                    if (emojiSpan != null) {
                        EditText editText = (EditText) findView(R.id.ahr);
                        if (editText != null && emojiSpan.length() != 0) {
                            int pos = editText.getSelectionStart();
                            Editable editable = editText.getText();
                            // A caret at the end, which equals the length, or -1 for no selection,
                            // appends instead. Example: length 5 and caret 5 appends.
                            if (pos >= 0 && pos < editable.length()) {
                                editable.insert(pos, emojiSpan);
                            } else {
                                editable.append(emojiSpan);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Refreshes the badge and the send view after the panel's picture list changes.
     */
    @Override
    public void onPicsUpdated(View view) {
        updatePicCount(true);
        updateSendButton();
    }

    @Override
    public void onPicsSelect(View view) {
        if (PicsSelectManager.getSelectedSnapshot().isEmpty()) {
            PicsSelectManager.openPicsSelect(activity, uiParams.getPicsMaxCount(), hasEmojiContent());
        } else {
            if (view != null) {
                PicsSelectManager.openPicsSelect(activity, uiParams.getPicsMaxCount(), hasEmojiContent());
            }
        }
    }

    public void showKeyboard(@NonNull Context context) {
        // SHOW_IMPLICIT is passed as the flags, which postShowKeyboard uses as the hide flags of
        // the toggle.
        postShowKeyboard(context, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posted so focus is requested and the keyboard toggled after the current event.
     * toggleSoftInput takes show flags then hide flags, so the caller's value goes on the hide
     * side.
     */
    private void postShowKeyboard(@NonNull final Context context, final int flags) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                View editText = findView(R.id.ahr);
                if (editText != null && !editText.hasFocus()) {
                    editText.requestFocus();
                }
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, flags);
                }
            }
        });
    }

    /**
     * The keyboard is hidden in every case. The panels are reset only when the emoji panel reports
     * itself open.
     */
    public void hideKeyboard(@NonNull Context context) {
        postHideKeyboard(context, 0);
        if (emojiPanel != null && emojiPanel.isOpen()) {
            resetPanels();
        }
    }

    /**
     * The window token is read when the runnable runs, and the hide is skipped when the input
     * method manager reports it is not active.
     */
    private void postHideKeyboard(@NonNull final Context context, final int flags) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(findView(R.id.ahr).getWindowToken(), flags);
                }
            }
        });
    }

    /**
     * Each call adds another layout listener and returns the value that earlier layouts computed,
     * so the first call returns false. Example: root height 2000 and visible bottom 1200 give 800,
     * which is above 300, so the keyboard counts as shown.
     */
    public boolean isKeyboardVisible(final View anchor) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                anchor.getWindowVisibleDisplayFrame(visibleRect);
                int rootViewHeight = anchor.getRootView().getHeight();
                // keyboard counts as shown when it covers more than 15% of the root height
                if (rootViewHeight - visibleRect.bottom > rootViewHeight * 0.15) {
                    keyboardShown = true;
                } else {
                    keyboardShown = false;
                }
            }
        });
        return keyboardShown;
    }

}
