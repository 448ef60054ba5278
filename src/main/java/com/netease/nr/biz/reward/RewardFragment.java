/*
 * Shows the reward list for one article in two tabs of comment beans, "diamond" and "gold", and
 * lets the user reply to, share or copy a reward comment. Both tabs share one MapSelectionAdapter
 * whose header is a RewardController built from the fragment arguments. RewardLoader fetches pages
 * through RewardHelper: onLoadSuccess replaces the lists and onRefreshSuccess appends to them.
 * Account and coin listeners trigger a profile request, and a progress dialog covers the request
 * only after login. Lists survive configuration changes through getRetainData and
 * consumeRetainedData, and the per-tab hasMore flags decide which tab the next page loader
 * fetches.
 */
package com.netease.nr.biz.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.fragment.BaseLoaderListFragment;
import com.netease.nr.base.view.MapSelectionAdapter;
import com.netease.nr.base.view.MenuActionProvider;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.comment.common.CommentBeanFactory;
import com.netease.nr.biz.tie.comment.common.CommentDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentProgressDialog;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.DataLoader;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardFragment extends BaseLoaderListFragment implements View.OnTouchListener, ButtonClickListener
        , RewardController.RewardCallback, RewardHelper.CoinsChangeListener, SnsSelectFragment.SnsArgsBuilder, CommentDialogFragment.OnCommentActionListener, ClickActionProvider.ActionCallback {
    /**
     * Backing list for the diamond tab; the same instance is put into the adapter's map, so
     * in-place changes here are what the adapter shows after putItem.
     */
    private final List<CommentBean> diamondList = new ArrayList<>();
    /**
     * Backing list for the gold tab, shared with the adapter in the same way as diamondList.
     */
    private final List<CommentBean> goldList = new ArrayList<>();
    private String docId = "";
    private String docTitle = "";
    private String boardId = "";
    /**
     * Filled from AccountModel.getMainAccount() in onCreate when still empty.
     */
    private String userId;
    /**
     * Last ACTION_UP position seen by onTouch, in list-view coordinates; -1 in both marks a touch
     * that onListItemClick must ignore.
     */
    private int lastTouchX, lastTouchY;
    private CommentProgressDialog commentDialog;
    private CommentInputBar commentBar;
    /**
     * Whether the last page fetched for each tab returned any rows; createMorePageLoader stops
     * requesting a tab once its flag is false.
     */
    private boolean hasMoreDiamond = true, hasMoreGold = true;
    private String rewardList;
    private EditText commentEditText;
    private BaseDialogFragment2 progressDialog;
    private InputMethodManager inputMethodManager;
    private MapSelectionAdapter<List<CommentBean>> adapter;
    /**
     * Currently selected tab, either "diamond" or "gold"; it decides which hasMore flag a load
     * updates and which kind the next page fetches.
     */
    private String rewardType = "diamond";
    /**
     * Passed to CommentUtils.parseCommentList on every page so parsing can share single-comment
     * beans across pages; nulled in onDestroyView.
     */
    private Map<String, CommentSingleBean> singleBeanMap = new HashMap<>();
    /**
     * Login shows the progress dialog and requests the profile; the profile change that follows
     * dismisses that dialog.
     */
    private final AccountModel.AccountListener accountListener = new AccountModel.AccountListener() {

        @Override
        public void onProfileChanged(BeanProfile mProfile) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onLogin(String userId) {
            setShouldRefresh(true);
        }
    };

    /**
     * Sets the page size to 10 before any loader is created, so loadMore and both page loaders all
     * use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setAutoLoadEnabled(true);
        pageSize = 10;
        if (TextUtils.isEmpty(userId)) {
            userId = AccountModel.getMainAccount();
        }
        // Retained lists from a configuration change are restored instead of loading again;
        // loadMore runs only when nothing was retained, and an empty retained list leaves the
        // field as it was.
        Map<String, Object> data = (Map<String, Object>) consumeRetainedData();
        if (data != null) {
            List<CommentBean> diamondList= (List<CommentBean>) data.get("mDiamondList");
            if (diamondList!=null&&!diamondList.isEmpty()){
                this.diamondList.clear();
                this.diamondList.addAll(diamondList);
            }
            List<CommentBean> goldList= (List<CommentBean>) data.get("mGoldList");
            if (goldList!=null&&!goldList.isEmpty()){
                this.goldList.clear();
                this.goldList.addAll(goldList);
            }
        } else {
            loadMore();
        }

        // rewardList must be read here, before onViewCreated, because that method hands it to the
        // RewardController.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("reward_list")) {
            rewardList = bundle.getString("reward_list");
        }
        GalaxyEventReporter.reportEntrance("打赏小编");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ij, container, false);
    }

    /**
     * Builds the two-tab adapter, the reply bar and, when arguments exist, the reward header, then
     * selects the diamond tab to match the initial rewardType.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The touch listener records tap coordinates that onListItemClick later uses to find the
        // tapped floor.
        getListView().setOnTouchListener(this);
        getListView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Keys here must match rewardType values and the keys used with putItem and setSelectedKey
        // elsewhere in this class.
        Map<String, List<CommentBean>> data = new HashMap<>();
        data.put("diamond", diamondList);
        data.put("gold", goldList);
        adapter = new MapSelectionAdapter<List<CommentBean>>(data, new RewardCommentAdapter(getContext()), createCommentInputView(), null);
        ViewGroup commentBarContainer = (ViewGroup) view.findViewById(R.id.oj);
        commentBar = new CommentInputBar((FragmentActivity) getActivity(), commentBarContainer, "文章");
        // Keeps the reply bar open instead of letting it collapse after use.
        commentBar.setKeepOpen(true);

        // docId, docTitle and boardId stay empty strings unless arguments are present; they feed
        // the loaders, share URLs and reply target.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            int mTargetId = bundle.getInt("id");
            docId = bundle.getString("docid");
            docTitle = bundle.getString("doctitle");
            boardId = bundle.getString("boirdid");
            String head = bundle.getString("head");
            String rewardTitle = bundle.getString("reward_title");
            String rewardDescription = bundle.getString("reward_description");
            String headImg = bundle.getString("head_img");
            RewardController rewardController = new RewardController(getActivity(), rewardList, mTargetId, boardId, docId, rewardType, head, rewardTitle, rewardDescription, headImg, this);
            rewardController.setCallback(this);
            adapter.addHeaderController(rewardController);
        }
        adapter.setShowHeader(true);
        adapter.setSelectedKey("diamond");
        setListAdapter(adapter);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Inflates the comment input view passed to the adapter and keeps its EditText so
     * hideSoftInput has a window token to use.
     */
    private View createCommentInputView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ii, null, false);
        commentEditText = (EditText) view.findViewById(R.id.a_3);
        return view;
    }

    /**
     * Hides the soft keyboard on entry, registers for coin and account changes (removed again in
     * onDestroyView), and sets the title.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(R.string.un);
        RewardHelper.addListener(this);
        AccountModel.addAccountListener(accountListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.o, menu);
        // The buy item uses a MenuActionProvider whose clicks come back to onActionSelected with
        // the same id.
        MenuItem menuBuy = menu.findItem(R.id.axc);
        if (menuBuy != null) {
            MenuItemCompat.setActionProvider(menuBuy, new MenuActionProvider(getActivity(), getThemeManager(), getString(R.string.ue), R.id.axc, this));
        }
    }

    @Override
    public void onActionSelected(int action) {
        // Only the buy item is handled; it opens the news page through RewardHelper.
        switch (action) {
            case R.id.axc:
                RewardHelper.startNewsPage(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard of an active reply bar so it is not left open while the fragment is
        // paused.
        if (commentBar != null && commentBar.isActive()) {
            commentBar.hideKeyboard(getActivity());
        }
    }

    private void hideSoftInput() {
        if (inputMethodManager != null && commentEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void goBack() {
        hideSoftInput();
        super.goBack();
    }

    /**
     * Releases dialogs, the reply bar and the adapter and unregisters both listeners; load
     * callbacks check adapter for null because they can arrive after this point.
     */
    @Override
    public void onDestroyView() {
        hideSoftInput();
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        commentBar = null;
        RewardHelper.removeListener(this);
        AccountModel.removeAccountListener(accountListener);
        adapter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (singleBeanMap != null) {
            singleBeanMap = null;
        }
        super.onDestroyView();
    }

    @Override
    public Object getRetainData() {
        Object retainData = null;
        if (!goldList.isEmpty() || !diamondList.isEmpty()) {
            retainData = new HashMap<>();
            ((Map<String, Object>) retainData).put("mDiamondList", diamondList);
            ((Map<String, Object>) retainData).put("mGoldList", goldList);
        }
        return retainData;
    }

    @Override
    protected boolean handleBackPressed() {
        // The comment dialog gets the first chance to consume back; the reply bar's tryClose runs
        // only if it does not.
        return (commentDialog != null && commentDialog.onBackPressed()) ||
                (commentBar != null && commentBar.tryClose());
    }

    /**
     * 记录点击时的屏幕坐标，方便show菜单用
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (commentBar != null) {
            commentBar.hideKeyboard(getActivity());
        }

        // A touch whose down time matches the one held by the comment dialog belongs to the
        // gesture that opened it, so the coordinates are cleared; returning false lets the list
        // keep handling the event.
        if ((commentDialog != null) && (commentDialog.getDownTime() == event.getDownTime())) {
            lastTouchX = -1;
            lastTouchY = -1;

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // lastTouchY is in list coordinates, so subtracting the row top gives the offset inside
        // the row; a tap at y=350 on a row whose top is 300 asks for the floor 50 pixels down that
        // item.
        if (lastTouchX != -1 && lastTouchY != -1) {
            CommentBean commentBean = (CommentBean) l.getItemAtPosition(position);
            int floor = CommentAdapter.getFloorIndexAt(commentBean, v, lastTouchY - v.getTop());
            if (commentBean != null && floor != -1) {
                showCommentDialog(commentBean, floor);
            }
        }
    }

    /**
     * Packs the bean and floor into a serializable map that onCommentAction reads back by the same
     * keys, and marks the dialog as a fake comment when the bean holds a fake latest comment.
     */
    private void showCommentDialog(CommentBean commentBean, int floor) {
        if (commentBean != null && floor != -1) {
            Map<String, Object> data = new HashMap<>();
            data.put("commentBuild", commentBean);
            data.put("floor", floor);
            CommentDialogFragment commentDialog = new CommentDialogFragment();
            commentDialog.setOnCommentActionListener(this);
            Bundle arg = new Bundle();
            if (CommentUtils.hasFakeLatestComment(commentBean)) {
                arg.putBoolean("is_fake", true);
            }
            arg.putSerializable("comment_dialog_arg", (Serializable) data);
            arg.putBoolean("is_profile", true);
            commentDialog.setArguments(arg);
            commentDialog.setTargetFragment(this, 0);
            commentDialog.showDialog(getActivity());
        }
    }

    /**
     * Reads the bean and floor back from the dialog data, ignores floors below 1, and dispatches
     * on the button's tag: 0 replies, 1 shares, 4 copies. Any other tag only closes the dialog.
     */
    @Override
    public void onCommentAction(CommentDialogFragment mDialog, View v, Map<String, Object> data) {
        if ((data == null) || (v == null) || (mDialog == null)) {
            return;
        }

        CommentBean commentBean = (CommentBean) JsonUtils.get(data, "commentBuild");
        int floor = JsonUtils.getInt(data, "floor", -1);
        if ((commentBean == null) || (floor < 1)) {
            return;
        }

        switch ((Integer)v.getTag()) {
            case 0:
                replyToComment(commentBean, floor);
                break;

            case 1:
                shareComment(commentBean, floor);
                break;

            case 4:
                copyComment(commentBean, floor);
                break;
        }
        if (mDialog != null) {
            mDialog.closeDialog();
        }
    }

    /**
     * Truncates the comment chain at the chosen floor for the reply preview, targets the reply bar
     * at boardId with the doc part of the latest comment's post id, then opens the reply.
     */
    private void replyToComment(CommentBean commentBean, int floor) {
        CommentBean reply = CommentUtils.truncateComments(commentBean, floor);
        CommentSingleBean latestComment = CommentUtils.getLatestComment(commentBean);
        String bookmark = "";
        if (latestComment != null) {
            bookmark = CommentUtils.getDocIdPart(latestComment.getPostId());
        }
        if (commentBar != null) {
            // The target has to be set before showReplyTo so the reply is posted against the right
            // board and document.
            commentBar.setTarget(boardId, bookmark);
            commentBar.showReplyTo(reply);
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Builds the share bundle from the latest comment's post id, split into its doc and comment
     * parts; without a latest comment the post id is empty and so are both parts.
     */
    private void shareComment(CommentBean commentBean, int floor) {
        CommentSingleBean latestComment = CommentUtils.getLatestComment(commentBean);
        String postId = "";
        if (latestComment != null) {
            postId = latestComment.getPostId();
        }
        // This local docId is the comment's own doc part and shadows the article docId field.
        String docId = CommentUtils.getDocIdPart(postId);
        String commentId = CommentUtils.getCommentIdPart(postId);
        String shareUrl = String.format("http://comment.news.example/%s/%s/%s.html", boardId, docId, commentId);
        // Produces the wap and www variants of the share URL, and the webshot picture URL from the
        // same three parts.
        String wapUrl = UrlUtils.buildUrlReplacingWww(shareUrl, "wap");
        String wwwUrl = UrlUtils.buildUrlReplacingWww(shareUrl, "www");
        String pic = UrlUtils.buildWebshotUrl(boardId, docId, commentId);
        Bundle bundle = new Bundle();
        bundle.putString("share_wap_url", wapUrl);
        bundle.putString("share_www_url", wwwUrl);
        bundle.putString("share_title", docTitle);
        bundle.putString("share_pic", pic);
        // The anonymous builder delegates argument building back to this fragment's buildSnsArgs
        // for the chosen platform.
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String type) {
                return RewardFragment.this.buildSnsArgs(fragment, type);
            }
        }
                .setTitle(getActivity().getString(R.string.wj))
                .setArgs(bundle)
                .show((FragmentActivity) getActivity());
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * Reads the share fields back from the selection fragment's arguments and shapes title and
     * content per platform; a share event is reported only when a post id is present.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment fragment, String type) {
        Bundle bundle = new Bundle();

        String postid = fragment.getArguments() == null ? null : fragment.getArguments().getString("postid");
        if (!TextUtils.isEmpty(postid)) {
            GalaxyEventReporter.reportShare("post", postid, type);
        }

        String title = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_title");
        String url = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_wap_url");
        String wwwUrl = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_www_url");
        String pic = fragment.getArguments() == null ? null : fragment.getArguments().getString("share_pic");
        bundle.putString("share_wap_url", url);
        bundle.putString("share_www_url", wwwUrl);
        bundle.putString("share_pic", pic);
        // The %%wap%%, %%www%% and %%img%% tokens are left as literal placeholders in the content
        // text.
        if ("sms".equals(type)) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(getString(R.string.x7))
                    .append("《").append(title).append("》")
                    .append(getString(R.string.xh))
                    .append(":").append(getString(R.string.xf))
                    .append(" ").append("%%wap%%").append(" ")
                    .append(getString(R.string.xg))
                    .append(" ").append("%%www%%");
            bundle.putString("share_content", contentBuilder.toString());

        } else if (SnsManager.isWeixinType(type) || SnsManager.isWeixinTimelineType(type)) {
            bundle.putString("share_title", getString(R.string.x_));
            bundle.putString("share_content", title + getString(R.string.xb));
        } else if (SnsManager.isQqType(type)) {
            // For QQ types the bundle is replaced by whatever QqShareHelper returns, built from
            // the same title, picture and www URL.
            bundle = QqShareHelper.shareByPlatform(getActivity(), type, title + getString(R.string.xb), null, pic, wwwUrl, bundle);
        } else if ("email".equals(type)) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder.append(getString(R.string.x7)).append("：")
                    .append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                    .append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >")
                    .append(title)
                    .append("</div>")
                    .append("<p>").append(getString(R.string.xd)).append("<a href=\"")
                    .append("%%www%%").append("\">").append("%%www%%").append("</a></p>");
            contentBuilder.append("<p>")
                    .append(getString(R.string.xc)).append("<a href=\"").append("%%img%%").append("\">")
                    .append("%%img%%").append("</a></p>");

            contentBuilder.append("</div>").append("</body></html>");
            String content = contentBuilder.toString();

            bundle.putString("share_title", getString(R.string.wr));
            bundle.putString("share_content", content);

        } else if ("more".equals(type)) {
            // The "more" type only sets the forced-image flag and adds no title or content.
            bundle.putBoolean("force_img", true);

        } else if ("ydnote".equals(type)) {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder
                    .append(getString(R.string.xa))
                    .append(" 《").append(title).append("》");
            bundle.putString("share_title", contentBuilder.toString());

        } else {
            StringBuilder contentBuilder = new StringBuilder();
            contentBuilder
                    .append("//")
                    .append(getString(R.string.xa))
                    .append(" 《").append(title).append("》");
            bundle.putString("share_content", contentBuilder.toString());

        }

        return bundle;
    }

    /**
     * Copies the text of the comment at the given floor to the clipboard, confirms with a toast
     * and dismisses the dialog field.
     */
    private void copyComment(CommentBean commentBean, int floor) {
        String content = CommentUtils.getCommentAt(commentBean, floor).getContent();
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        ToastHelper.showToast(getActivity(), R.string.zw);
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    /**
     * The first page starts at loadStart and always requests both tabs.
     */
    @Override
    public DataLoader<Map<String, Object>> createFirstPageLoader(Bundle args) {
        return new RewardLoader(getActivity(), docId, loadStart, pageSize, true, true);
    }

    @Override
    public DataLoader<Map<String, Object>> createMorePageLoader(Bundle args) {
        // The next page starts one page past loadStart and fetches only the selected tab, and only
        // while that tab still has more. With loadStart 0, pageSize 10 and the gold tab selected,
        // it asks for gold rows from offset 10 and no diamond rows.
        return new RewardLoader(getActivity(), docId, loadStart + pageSize, pageSize, hasMoreDiamond && rewardType.equals("diamond"), hasMoreGold && rewardType.equals("gold"));
    }

    /**
     * Replaces each list with its freshly parsed page when that page is non-empty; an empty or
     * missing page keeps the old contents.
     */
    @Override
    public void onLoadSuccess(Loader<Map<String, Object>> loader, Map<String, Object> res) {
        super.onLoadSuccess(loader, res);
        Map<String, Object> data = (Map<String, Object>) ResultUtils.getResultData(res);
        if (data != null) {
            Map<String, Object> entityDiamond = (Map<String, Object>) data.get("diamond");
            List<CommentBean> diamondList = null;
            if (entityDiamond != null && !entityDiamond.isEmpty()) {
                diamondList = CommentUtils.parseCommentList(entityDiamond, singleBeanMap);
                if (diamondList != null && !diamondList.isEmpty()) {
                    this.diamondList.clear();
                    this.diamondList.addAll(diamondList);
                }
            }
            Map<String, Object> entityGold = (Map<String, Object>) data.get("gold");
            List<CommentBean> goldList = null;
            if (entityGold != null && !entityGold.isEmpty()) {
                goldList = CommentUtils.parseCommentList(entityGold, singleBeanMap);
                if (goldList != null && !goldList.isEmpty()) {
                    this.goldList.clear();
                    this.goldList.addAll(goldList);
                }
            }
            // Cached comments for this docId, keyed with "_d" and "_g" suffixes, are put at the
            // head of each list after the server page.
            List<CommentBean> diamondCache = CommentBeanFactory.getCachedComments(docId + "_d");
            List<CommentBean> goldCache = CommentBeanFactory.getCachedComments(docId + "_g");
            this.diamondList.addAll(0, diamondCache);
            this.goldList.addAll(0, goldCache);
            // Only the selected tab's hasMore flag is updated, based on whether its parsed page
            // had any rows, and the same value drives the empty state.
            if (rewardType.equals("diamond")) {
                hasMoreDiamond = (diamondList != null && diamondList.size() > 0);
                setEmptyState(hasMoreDiamond);
            } else {
                hasMoreGold = (goldList != null && goldList.size() > 0);
                setEmptyState(hasMoreGold);
            }
            // Both lists are pushed even though only one flag changed, because both may have been
            // replaced above.
            if (adapter != null) {
                adapter.putItem("diamond", this.diamondList);
                adapter.putItem("gold", this.goldList);
            }
        }
    }

    /**
     * Unlike onLoadSuccess, parsed rows are appended to the existing lists and no cached comments
     * are added.
     */
    @Override
    public void onRefreshSuccess(Loader<Map<String, Object>> loader, Map<String, Object> res) {
        super.onRefreshSuccess(loader, res);
        Map<String, Object> data = (Map<String, Object>) ResultUtils.getResultData(res);
        if (data != null) {
            Map<String, Object> entityDiamond = (Map<String, Object>) data.get("diamond");
            List<CommentBean> diamondList = null;
            if (entityDiamond != null && !entityDiamond.isEmpty()) {
                diamondList = CommentUtils.parseCommentList(entityDiamond, singleBeanMap);
                if (diamondList != null && !diamondList.isEmpty()) {
                    this.diamondList.addAll(diamondList);
                }
            }
            Map<String, Object> entityGold = (Map<String, Object>) data.get("gold");
            List<CommentBean> goldList = null;
            if (entityGold != null && !entityGold.isEmpty()) {
                goldList = CommentUtils.parseCommentList(entityGold, singleBeanMap);
                if (goldList != null && !goldList.isEmpty()) {
                    this.goldList.addAll(goldList);
                }
            }
            if (rewardType.equals("diamond")) {
                hasMoreDiamond = (diamondList != null && diamondList.size() > 0);
                setEmptyState(hasMoreDiamond);
            } else {
                hasMoreGold = (goldList != null && goldList.size() > 0);
                setEmptyState(hasMoreGold);
            }
            if (adapter != null) {
                adapter.putItem("diamond", this.diamondList);
                adapter.putItem("gold", this.goldList);
            }
        }
    }

    @Override
    protected void applyEmptyTheme(ThemeManager tm, View emptyView) {
        tm.applyImageDrawable((ImageView) emptyView.findViewById(android.R.id.empty), R.drawable.a5m);
    }

    @Override
    protected void applyListTheme(ThemeManager tm, ListView lv) {
        if (lv != null) {
            lv.setSelector(android.R.color.transparent);
        }
    }

    /**
     * Any key other than the diamond label string selects the gold tab; the empty state follows
     * both the tab's hasMore flag and whether its list has rows.
     */
    @Override
    public void onDiamondTypeSelected(String key) {
        if (key.equals(getActivity().getString(R.string.u2))) {
            rewardType = "diamond";
            setEmptyState(hasMoreDiamond && diamondList.size() > 0);
            adapter.setSelectedKey("diamond");
        } else {
            rewardType = "gold";
            setEmptyState(hasMoreGold && goldList.size() > 0);
            adapter.setSelectedKey("gold");
        }
    }

    /**
     * When goldXDiamond is 2 the dialog offers a diamond top-up; any other value offers the gold
     * task. The callback tag chosen here decides in onPositiveClick which screen opens.
     */
    @Override
    public void onRewardRecharge(int diamond, int gold, int goldXDiamond) {
        String title;
        String message;
        String positiveButtonText;
        String callbackTag;
        if (2 == goldXDiamond) {
            title = String.format(getString(R.string.uc), getString(R.string.u2));
            message = "";
            message += String.format(getString(R.string.uf), getString(R.string.u2));
            message += String.format(getString(R.string.ug), diamond);
            message += String.format(getString(R.string.ub), gold);
            positiveButtonText = getString(R.string.u9);
            callbackTag = "call_back_diamond";
        } else {
            title = String.format(getString(R.string.uc), getString(R.string.u_));
            message = "";
            message += String.format(getString(R.string.uh), diamond);
            message += String.format(getString(R.string.ui), gold);
            positiveButtonText = getString(R.string.u8);
            callbackTag = "call_back_gold";
        }
        DialogFactory.simple().setTitle(title).setPositiveTitle(positiveButtonText).setNegativeTitle("取消").setContent(message).setCallbackTag(callbackTag).setTarget(this, 0).show(getActivity());
    }

    /**
     * A new reward is inserted at the head of the matching list, diamond when the value is 2 and
     * gold otherwise, and re-pushed to the adapter if the view still exists.
     */
    @Override
    public void onRewardSuccess(int diamond, CommentBean commentBean) {
        if (commentBean != null) {
            if (diamond == 2) {
                diamondList.add(0, commentBean);
                if (adapter != null) {
                    adapter.putItem("diamond", diamondList);
                }
            } else {
                goldList.add(0, commentBean);
                if (adapter != null) {
                    adapter.putItem("gold", goldList);
                }
            }
        }
    }

    /**
     * Coin changes refresh the profile without showing the progress dialog.
     */
    @Override
    public void onCoinsChanged() {
        setShouldRefresh(false);
    }

    /**
     * With isFirst, the progress dialog is created on first use, or re-added when it exists but is
     * hidden. The profile request is sent in either case, and its profile change dismisses the
     * dialog through accountListener.
     */
    private void setShouldRefresh(boolean isFirst) {
        if (isFirst) {
            if (progressDialog == null) {
                progressDialog = DialogFactory.progress().setContentRes(R.string.uo).show(getActivity());
            } else if (!progressDialog.isShowing()) {
                progressDialog.addToActivity(getActivity());
            }
        }
        sendRequest(ProfileLoader.requestProfile(AccountModel.getMainAccount(), null, false));
    }

    /**
     * Opens the diamond purchase screen marked as coming from reward, or the gold task screen,
     * depending on the tag set in onRewardRecharge.
     */
    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        String tag = helper.getCallbackTag();
        if ("call_back_diamond".equals(tag)) {
            Bundle args = new Bundle();
            args.putString("key_args_from", "args_from_reward");
            NewsRouter.openDiamondBuy(getContext(), args);
        } else if ("call_back_gold".equals(tag)) {
            NewsRouter.openGoldTask(getContext());
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    /**
     * Loads one page of reward data for a document in the background; the two flags choose which
     * kinds RewardHelper fetches.
     */
    static class RewardLoader extends DataLoader<Map<String, Object>> {
        final String docId;
        final int offset;
        final int pageSize;
        final boolean fetchDiamond;
        final boolean fetchGold;

        public RewardLoader(Context context, String docId, int offset, int pageSize, boolean fetchDiamond, boolean fetchGold) {
            // Holds the application context rather than the activity that created it.
            super(context.getApplicationContext());
            this.docId = docId;
            this.offset = offset;
            this.pageSize = pageSize;
            this.fetchDiamond = fetchDiamond;
            this.fetchGold = fetchGold;
        }

        @Override
        public Map<String, Object> loadInBackground() {
            return loadRewards();
        }

        /**
         * All fetching is delegated to RewardHelper.fetchRewardData with the values fixed at
         * construction.
         */
        public Map<String, Object> loadRewards() {
            return RewardHelper.fetchRewardData(docId, offset, pageSize, fetchDiamond, fetchGold);
        }
    }
}
