/*
 * Shows one user's profile page, chosen by a user id and an anonymous flag read from the fragment
 * arguments. Unless the profile is anonymous, it builds the follow and defriend action views and
 * requests the profile from the network. The parsed BeanProfile flows into bindProfile, which
 * fills the name, avatar, VIP or auth badge, defriend state and follow counts, and queues the
 * user's comment list as a child fragment. That task runs at once if the fragment is resumed,
 * otherwise from onResume. Scroll events fade the header and tint the action bar and status bar.
 * The options menu offers follow and defriend actions only for another, non-anonymous user.
 */
package com.netease.nr.biz.pc.account;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.ToastNetCallback;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.ConfigCommentFollow;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.comment.CommentsMineFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.pc.commentfollow.CommentFollowHelper;
import com.netease.nr.biz.pc.commentfollow.CommentFollowView;
import com.netease.nr.biz.pc.defriend.DefriendHelper;
import com.netease.nr.biz.pc.defriend.view.DefriendCompactView;
import com.netease.nr.biz.pc.defriend.view.DefriendPresenter;
import com.netease.nr.biz.pc.defriend.view.DefriendView;
import com.netease.nr.biz.pc.defriend.view.ProfileDefriendPresenter;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.tie.my.MyCommentFragment;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.system.StatusBarTint;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, EventCenter.EventListener, CommentFollowView.DataChangedListener, ClickActionProvider.ActionCallback {

    /**
     * Argument key for the viewed user's id; the same key carries the id into the comment child
     * fragment.
     */
    private static final String KEY_PROFILE_USER_ID = "profile_user_id_key";
    private static final String KEY_ANONYMOUS = "profile_anonymous_key";
    private VipHeadView headView;

    /**
     * Id of the profile being shown, taken from the arguments; may be null when no arguments were
     * given.
     */
    String userId;
    private boolean isAnonymous = false;
    private String nickName = null;
    /**
     * True once a loaded profile reports itself as the signed-in user; it stays false until
     * bindProfile runs.
     */
    private boolean isMyself;
    /**
     * Themed action bar background whose alpha follows the scroll position; cleared in
     * onDestroyView.
     */
    private Drawable actionBarBackground;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        // Without this the fragment never receives onCreateOptionsMenu and onPrepareOptionsMenu,
        // so the follow and defriend actions would not appear.
        setHasOptionsMenu(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Bundle argu = getArguments();
        if (argu != null) {
            userId = argu.getString(ProfileFragment.KEY_PROFILE_USER_ID);
            isAnonymous = argu.getBoolean(KEY_ANONYMOUS, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headView = (VipHeadView) view.findViewById(R.id.aj3);
        headView.setPlaceholderSrc(R.drawable.a0_);
        headView.setRoundAsCircle(true);
        // Anonymous profiles skip the follow view, the defriend view and the network request.
        if (isAnonymous) {
            setAnonymousMode(true);
        } else {
            setAnonymousMode(false);
            initFollowView();
            // The defriend view, its presenter and the event registration exist only when
            // commenting is allowed; code that uses them checks for null.
            if (CommentHelper.isCommentAllowed()) {
                initDefriendView();
            }
            // isSelf() returns isMyself, which is only set once a profile has been bound, so
            // on first creation this is always false and the profile is always requested.
            if (!isSelf()) {
                loadProfile();
            }
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showMessage(" ", actionBar);
        }
        view.findViewById(R.id.a7c).setOnClickListener(this);
        view.findViewById(R.id.a7g).setOnClickListener(this);
        TextView followTextNum = (TextView) view.findViewById(R.id.a7h);
        TextView followerTextNum = (TextView) view.findViewById(R.id.a7d);

        if (followerTextNum != null) {
            // Picks first-person labels when the viewed id equals the signed-in account's id, and
            // third-person labels otherwise.
            if (AccountModel.getUserId().equals(userId)) {
                followerTextNum.setText(getString(R.string.pr));
            } else {
                followerTextNum.setText(getString(R.string.s2));
            }
        }

        if (followTextNum != null) {
            if (AccountModel.getUserId().equals(userId)) {
                followTextNum.setText(getString(R.string.ps));
            } else {
                followTextNum.setText(getString(R.string.s0));
            }
        }
    }

    /**
     * Silently does nothing when there is no user id or no request can be built. On success, a
     * non-null parsed profile is passed to bindProfile.
     */
    private void loadProfile() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        RequestInfo requestInfo = RequestFactory2.createProfileRequest(userId);
        if (requestInfo == null) {
            return;
        }
        ApiRequest request = new ApiRequest<>(requestInfo, new ResponseParser<BeanProfile>() {
            @Override
            public BeanProfile parse(String response) {
                return JsonUtils.fromJson(response, BeanProfile.class);
            }
        });
        request.setCallback(new ToastNetCallback<BeanProfile>() {
            @Override
            public void onSuccess(int requestCode, BeanProfile profile) {
                if (profile != null) {
                    bindProfile(profile);
                }
            }
        });
        sendRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a7c:
                // Tab index 0 opens the follow list and index 1 the follower list for this user;
                // each click also reports an analytics event.
                CommentFollowHelper.openFollowTabForUser(getContext(), 0, userId);
                GalaxyEventReporter.reportUcx("个人页关注");
                break;
            case R.id.a7g:
                CommentFollowHelper.openFollowTabForUser(getContext(), 1, userId);
                GalaxyEventReporter.reportUcx("个人页粉丝");
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.aj_), R.color.nl);
        headView.setAuthIcon(themeManager.getDrawable(getActivity(), R.drawable.a08));
        // Same ratios as VipHeadView's own defaults.
        headView.setBgWidthRatio(0.9065934f);
        headView.setFgWidthRatio(0.7417582f);
        headView.setVipCommonBg(themeManager.getDrawable(getActivity(), R.drawable.a0_));
        headView.setVipBg(themeManager.getDrawable(getActivity(), R.drawable.a0a));
        headView.setVipFg(themeManager.getDrawable(getActivity(), R.drawable.a0b));
        // 匿名状态下，显示匿名头像框
        if (!isAnonymous) {
            headView.setVipCommonBg(themeManager.getDrawable(getActivity(), R.drawable.a0_));
        } else {
            headView.setVipCommonBg(themeManager.getDrawable(getActivity(), R.drawable.a17));
        }

        applyFollowTheme(themeManager, view);
        // Loaded here so updateHeaderScroll can fade it in; it stays null until the theme is
        // applied.
        actionBarBackground = themeManager.getDrawable(getContext(), R.drawable.an);
        applyActionIconTheme(themeManager);
    }

    private void applyFollowTheme(ThemeManager themeManager, View view) {
        themeManager.applyBackgroundColor(view.findViewById(R.id.a7f), R.color.ni);

        themeManager.applyBackground(view.findViewById(R.id.a7c), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a7g), R.drawable.b6);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7d), R.color.mb);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7h), R.color.mb);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7e), R.color.ma);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7i), R.color.ma);
    }

    private void applyActionIconTheme(ThemeManager themeManager) {
        int iconRes = R.drawable.fy;
        switch (R.id.o) {
            case R.id.o:
                iconRes = R.drawable.a22;
                break;
            case R.id.g:
                iconRes = themeManager.isNightMode() ? R.drawable.a22 : iconRes;
                break;

        }
        // Exceptions and OutOfMemoryError while setting the icon are swallowed, leaving the
        // previous background in place.
        try {
            themeManager.applyBackground(getView().findViewById(R.id.n4),
                    iconRes);
        } catch (OutOfMemoryError oom) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a comment-list task that resetPendingTask created while the fragment was not
        // resumed.
        if (pendingCommentsTask != null) {
            pendingCommentsTask.run();
        }
    }

    @Override
    public boolean onEvent(int msg, IEventData param) {
        boolean result = true;
        switch (msg) {
            // Scroll event whose data is the scroll offset in pixels.
            case 103:
                if (param instanceof IntEventData) {
                    int scroll = ((IntEventData) param).getData();
                    // The header height is looked up on each event until layout gives a positive
                    // value.
                    if (headerHeight <= 0 || headerView == null) {
                        if (getView() != null) {
                            headerView = getView().findViewById(R.id.n3);
                            headerHeight = headerView.getHeight();
                        }
                    }
                    if (headerHeight > 0 && headerView != null) {
                        // Percent uses integer division. For example, scroll 50 over a 200 px
                        // header gives translationY -50 and percent 25.
                        updateHeaderScroll(headerView, -scroll, scroll * 100 / headerHeight);
                    }
                }
                break;
            default:
                result = super.onEvent(msg, param);
                break;
        }
        return result;
    }

    /**
     * Header view whose transparency and scroll follow the page scroll; looked up lazily.
     */
    private View headerView;
    /**
     * -1 until a measured height is read; the percent calculation runs only while it is positive.
     */
    private int headerHeight = -1;


    /**
     * With percent 25, the header alpha becomes 0.75 and the action bar background alpha becomes
     * (int)(255 × 0.25) = 63. The status bar color channels are each scaled by 0.25, and the title
     * stays blank. At 100 or more, the background goes fully opaque and the status bar gets the
     * full theme color. The nickname appears only above 96.
     */
    private void updateHeaderScroll(View header, final int translationY, final int percent) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || header == null) {
            return;
        }
        if (percent < 0 || percent >= 100) {
            if (percent >= 100) {
                if (actionBarBackground != null) {
                    actionBarBackground.setAlpha(255);
                }
            }
        } else {
            final float lastTrae = percent / 100f;
            com.nineoldandroids.view.ViewHelper.setAlpha(header, 1.0f - lastTrae);
            if (actionBarBackground != null) {
                actionBar.setBackgroundDrawable(actionBarBackground);
                actionBarBackground.setAlpha((int) (255 * lastTrae));
            }
        }

        StatusBarTint tint = getStatusBarTint();
        if (tint != null) {
            ThemeManager theme = getThemeHelper();
            if (theme != null) {
                int c = theme.getColorStateList(getContext(), R.color.b6).getDefaultColor();
                if (percent < 100) {
                    double scale = percent * 0.01;
                    c = Color.rgb((int) (Color.red(c) * scale), (int) (Color.green(c) * scale), (int) (Color.blue(c) * scale));
                    tint.setTintColor(c);
                } else {
                    tint.setTintColor(c);
                }
            }
        }

        //标题栏上的昵称不能为 空
        if (percent > 96 && !TextUtils.isEmpty(nickName)) {
            showMessage(nickName, actionBar);
        } else {
            actionBar.setTitle("  ");
        }
        // Scrolls the header's content by the scroll offset, since translationY is the negated
        // offset.
        header.scrollTo(0, -translationY);
    }

    boolean isSelf() {
        return isMyself;
    }

    private DefriendPresenter defriendPresenter;
    private DefriendView defriendView;
    private CommentFollowView commentFollowView;

    /**
     * Creates the follow button view used as the follow menu item's action view. This fragment
     * listens for its bound data to refresh the counts.
     */
    public void initFollowView() {
        int padding = (int) getResources().getDimension(R.dimen.hw);
        commentFollowView = new CommentFollowView(getContext());
        commentFollowView.setPadding(0, 0, padding, 0);
        commentFollowView.setDataChangedListener(this);
    }

    /**
     * Creates the compact defriend view and its presenter, and subscribes to defriend status
     * updates; onDestroyView removes that subscription.
     */
    public void initDefriendView() {
        defriendView = new DefriendCompactView(getContext());
        defriendPresenter = new ProfileDefriendPresenter(getActivity(), defriendView);
        EventCenter.getInstance().register("key_defriend_status_update", this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on every menu invalidation, so visibility follows the current self, anonymous and
        // defriend state.
        MenuItem followItem = menu.findItem(R.id.ax2);
        if (followItem != null) {
            followItem.setVisible(canShowFollowMenu());
        }
        MenuItem defriendItem = menu.findItem(R.id.ax3);
        if (defriendItem != null) {
            defriendItem.setVisible(canShowDefriendMenu());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.j, menu);
        // Action providers are attached only if the item is allowed when the menu is first built;
        // later changes only toggle visibility in onPrepareOptionsMenu.
        if (canShowFollowMenu()) {
            MenuItem followItem = menu.findItem(R.id.ax2);
            if (followItem != null) {
                MenuItemCompat.setActionProvider(followItem, new ClickActionProvider(getActivity(), R.id.ax2, ProfileFragment.this) {
                    @Override
                    public View createContentView() {
                        return commentFollowView;
                    }
                });
            }
        }

        if (canShowDefriendMenu()) {
            MenuItem defriendItem = menu.findItem(R.id.ax3);
            if (defriendItem != null) {
                MenuItemCompat.setActionProvider(defriendItem, new ClickActionProvider(getActivity(), R.id.ax3, ProfileFragment.this) {
                    @Override
                    public View createContentView() {
                        return defriendView;
                    }
                });
            }
        }
    }

    /**
     * Hidden for anonymous profiles, for the user's own profile, and once the user has been
     * defriended.
     */
    public boolean canShowFollowMenu() {
        return !isAnonymous && !isSelf() && !isDefriended();
    }

    public boolean canShowDefriendMenu() {
        return !isAnonymous && !isSelf() && CommentHelper.isCommentAllowed();
    }

    @Override
    public void onActionSelected(int id) {

    }

    public boolean isDefriended() {
        // False when the defriend presenter was never created, for example when commenting is not
        // allowed.
        return defriendPresenter != null && defriendPresenter.isDefriended();
    }

    @Override
    public void onDestroyView() {
        actionBarBackground = null;
        // Matches the registration in initDefriendView.
        EventCenter.getInstance().unregister("key_defriend_status_update", this);
        super.onDestroyView();
    }

    /**
     * Deferred comment-list task; null when nothing is waiting to run.
     */
    private CommentFragmentTask pendingCommentsTask;

    private void setAnonymousMode(boolean enabled) {

    }

    /**
     * Makes the logged-out container visible and hides the inner n2 container. It sets the
     * logged-out background image only outside night mode and points the delegator view at the
     * logged-in poster.
     */
    public void updateHeaderView() {
        View root = getView();
        if (root != null) {
            View unloggedIn = root.findViewById(R.id.mz);
            View unloggedInPoster = root.findViewById(R.id.n2);
            View loggedInPoster = root.findViewById(R.id.n3);
            DelegatorView delegatorPoster = (DelegatorView) root.findViewById(R.id.n0);
            if (unloggedIn != null) {
                unloggedIn.setVisibility(View.VISIBLE);
                ImageView unloggedInBackground = (ImageView) unloggedIn.findViewById(R.id.n1);
                // 非夜间模式才设置背景
                if (unloggedInBackground != null && !ThemeManager.getInstance().isNightMode()) {
                    unloggedInBackground.setImageResource(R.drawable.a5m);
                }
            }
            if (delegatorPoster != null && loggedInPoster != null) {
                delegatorPoster.setRealView(loggedInPoster);
            }
            if (unloggedInPoster != null) {
                unloggedInPoster.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Always replaces any waiting task. If the fragment is not resumed, onResume runs it later.
     */
    private void resetPendingTask() {
        pendingCommentsTask = new CommentFragmentTask();
        if (isResumed()) {
            pendingCommentsTask.run();
        }
    }

    private class CommentFragmentTask implements Runnable {

        @Override
        public void run() {
            // Cleared first, so onResume does not run the same task a second time.
            pendingCommentsTask = null;
            if (getView() == null) {
                return;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            Fragment loggedIn = fragmentManager.findFragmentById(R.id.n2);
            // Keeps a second comment fragment from being added to a container that already holds
            // one.
            if (loggedIn != null && (loggedIn instanceof MyCommentFragment || loggedIn instanceof CommentsMineFragment)) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle args = new Bundle();

            // String.valueOf turns a null id into the text "null".
            args.putString(KEY_PROFILE_USER_ID, String.valueOf(userId));
            args.putBoolean("mycomment_in_profile_key", true);

            args.putBoolean("isUserComments", true);
            args.putBoolean("independent", true);
            args.putString("commentType", "person");
            args.putString("replyType", "我");

            String fragmentName = CommentFragmentRouter.getMineCommentFragmentName();
            loggedIn = Fragment.instantiate(getActivity(), fragmentName, args);
            transaction.add(R.id.n2, loggedIn);
            transaction.commit();
            // Applies the add now instead of on the next main-thread pass.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Does nothing once the view is gone. Otherwise it records whether the profile is the
     * signed-in user's, then rebuilds the menu so follow and defriend visibility use the new
     * value. It also queues the comment list, then fills the name, avatar, badge, defriend state
     * and counts.
     */
    void bindProfile(BeanProfile profile) {

        if (getView() == null) {
            return;
        }
        String head;
        String vip;
        boolean auth;

        isMyself = "1".equals(profile.getIsMyself());
        getActivity().invalidateOptionsMenu();
        profile.getTitle();
        profile.getGender();
        resetPendingTask();
        if (!isSelf()) {
            nickName = profile.getNick();
        } else {
            // For the user's own profile, the stored account nickname and avatar are shown instead
            // of the server values.
            nickName = ConfigDefault.getAccountNickName("");
        }

        setNickName(nickName);

        head = isSelf() ? ConfigDefault.getAccountHeadImg("") : profile.getHead();
        if (!TextUtils.isEmpty(head)) {
            setHeadImage(head);
        } else {
            setHeadImage(profile.getHead());
        }


        if (headView != null) {
            auth = !TextUtils.isEmpty(profile.getAuthInfo());
            vip = profile.getVip();
            boolean isVip = !TextUtils.isEmpty(vip);
            // Auth takes precedence over VIP; only the VIP ring gets 3 dp of padding.
            if (auth) {
                headView.setAuth(true);
            } else if (isVip) {
                headView.setVip(true);
                int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
                headView.setPadding(p, p, p, p);
            }
        }

        updateDefriendStatus(profile);

        updateFollowInfo(profile);
    }

    private void updateDefriendStatus(BeanProfile profile) {
        if (profile == null) {
            return;
        }
        // A status of exactly 1 means defriended; any other value means not defriended.
        boolean defriended = profile.getDefriendStatus() == 1;

        // The view and the presenter are created together in initDefriendView, so this check also
        // covers the presenter.
        if (defriendView != null) {
            defriendPresenter.setDefriended(defriended);
        }
        if (defriendPresenter != null) {
            defriendPresenter.setUser(DefriendHelper.toDefriendBean(profile));
        }
    }

    private void updateFollowInfo(BeanProfile profile) {
        BeanCommentFollow bean = CommentFollowHelper.buildFollowBean(profile);
        setFollowBean(bean);
        updateFollowerCount(bean);
    }

    /**
     * Names longer than 7 characters are drawn at 18 sp and shorter ones at 22 sp. The length is
     * measured before AccountModel.filterNickName changes the text.
     */
    void setNickName(String value) {
        View root = getView();
        if (root == null) {
            return;
        }
        TextView view = (TextView) root.findViewById(R.id.aj_);
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(value) && value.length() > 7) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        value = AccountModel.filterNickName(value);
        view.setText(value);
    }

    /**
     * Resets the placeholder before loading, so a failed or slow load shows the default avatar.
     */
    void setHeadImage(String url) {
        if (getView() == null || headView == null) {
            return;
        }
        headView.setPlaceholderSrc(R.drawable.a0_);
        headView.loadImage(getImageLoader(), url);
    }

    private void setFollowBean(BeanCommentFollow bean) {
        if (commentFollowView != null) {
            commentFollowView.setToFollowUserBean(bean);
        }
    }

    /**
     * For the user's own profile the count comes from the stored follow config; otherwise it comes
     * from the bean, with 0 for a null bean. Negative values are shown as 0.
     */
    public void updateFollowCount(BeanCommentFollow follow) {
        if (getView() != null) {
            TextView textView = (TextView) getView().findViewById(R.id.a7e);
            int followCount = isSelf() ? ConfigCommentFollow.getFollowCount(0) : (follow != null ? follow.getFollowCount() : 0);
            if (followCount <= 0) {
                followCount = 0;
            }
            textView.setText(String.valueOf(followCount));
        }
    }

    @Override
    public void onFollowBound(CommentFollowView view, BeanCommentFollow user) {
        updateFollowerCount(user);
    }

    /**
     * Also refreshes the follow count. A null bean leaves both numbers unchanged, and a negative
     * follower count is shown as 0.
     */
    public void updateFollowerCount(BeanCommentFollow follow) {
        if (getView() != null && follow != null) {
            updateFollowCount(follow);
            TextView textView = (TextView) getView().findViewById(R.id.a7i);
            int followerCount = follow.getFollowerCount();
            if (followerCount <= 0) {
                followerCount = 0;
            }
            textView.setText(String.valueOf(followerCount));
        }
    }

    @Override
    public void onEvent(String key, int arg1, int arg2, Object data) {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
            DefriendHelper.setNeedRefresh(true);
        }
    }
}
