/*
 * Runs a two-tab reward panel. On the first bind it wires the tabs, the two reward buttons, the
 * comment box and the submit button. The user picks a reward option through RewardSelectFragment.
 * The pick is checked against the cached diamond or gold count, and then a signed reward request
 * is posted. An accepted pick stores selectedOption, position and balance in fields that the
 * submit handler and handleUploadResult read later, and resetView clears the option and position
 * after every upload reply. rootView is set only in onBindView, so binding must come before any
 * selection or upload reply. Outcomes go to the host through RewardCallback and to count watchers
 * through RewardHelper.notifyListeners.
 */
package com.netease.nr.biz.reward;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.BaseLoaderListFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.reward.bean.UploadRewardResultBean;
import com.netease.nr.biz.tie.comment.common.CommentBeanFactory;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RewardController implements TabHost.OnTabChangeListener,
        HeaderFooterAdapter.TabSwitchListener, RewardSelectFragment.OnRewardSelectListener {

    /**
     * View passed to the first onBindView. Every later lookup (selection states, insertTopicTag,
     * resetView) runs against it, so it stays null until that bind.
     */
    private View rootView;
    // tabhost的tab序号
    private int tabIndex;

    /**
     * Application context taken from the activity in the constructor, used for strings, toasts and
     * inflation.
     */
    private Context context;
    /**
     * Host callback, set through setCallback. While it is null, tab changes are not reported and
     * shortfall notices from handleSelection are dropped.
     */
    private RewardCallback callback;
    // 文章id
    private String docId;
    // 媒体id
    private int mediaId;
    // 版块id
    private String boardId;

    /**
     * Reward id of the last accepted pick; -1 means nothing is picked, and submit then stops with
     * a toast. It is set in handleSelection and put back to -1 in resetView.
     */
    private int selectedOption = -1;

    // mark if has inflate view
    private boolean needsSetup = true;

    /**
     * An empty value makes showImage hide the image view instead of loading it.
     */
    private String imageUrl = "";

    private String diamondTitle;

    /**
     * Passed unchanged to the selection dialog under the "reward_str" argument.
     */
    private String rewardStr;

    private String goldTitle;

    private FragmentActivity activity;

    /**
     * Amount passed with the last accepted pick, which is the value compared against the cached
     * count, not the count itself. It is used to build the local comment after a successful
     * upload, and resetView does not clear it.
     */
    private int balance = -1;

    // 评论剩余可输入字数
    private int remainingChars = 163;

    /**
     * Shown in the result dialog only when the successful pick was at position 2.
     */
    private String rewardTip = "";

    /**
     * Host fragment; the reward request is sent through it only when it is a
     * BaseLoaderListFragment.
     */
    private Fragment fragment;

    private ThemeManager themeHelper;
    /**
     * Progress dialog opened by showLoading and closed by dismissLoading when a reply arrives.
     */
    private BaseDialogFragment2 dialog;
    //选中的点赞打赏
    private int position;

    /**
     * Copies the arguments into fields and works out the starting tab; no views are touched until
     * onBindView.
     */
    public RewardController(FragmentActivity activity, String rewardStr, int mediaId, String boardId, String docId, String tabType,
                            String imageUrl, String title, String title2, String rewardTip, Fragment fragment) {
        this.rewardStr = rewardStr;
        this.activity = activity;
        this.mediaId = mediaId;
        this.boardId = boardId;
        this.docId = docId;
        this.imageUrl = imageUrl;
        this.diamondTitle = title;
        this.goldTitle = title2;
        this.rewardTip = rewardTip;
        this.context = activity.getApplicationContext();
        this.fragment = fragment;
        // A tabType of "diamond" opens tab 0. Any other value, null included, opens tab 1.
        if ("diamond".equals(tabType)) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }
        themeHelper = ThemeManager.getInstance();
    }

    /**
     * Refreshes the image on every bind. The tab and listener setup runs once, guarded by
     * needsSetup, so rebinding does not add tabs or listeners a second time.
     */
    @Override
    public void onBindView(View view, boolean show) {
        showImage((NTESImageView2) view.findViewById(R.id.rq), imageUrl);
        if (needsSetup) {
            rootView = view;
            needsSetup = false;
            TabHost tabHost = (TabHost) view.findViewById(R.id.a_6);
            tabHost.setup();
            // Clears any earlier tabs so the host always ends up with exactly the two tabs added
            // below.
            tabHost.clearAllTabs();
            tabHost.setOnTabChangedListener(this);
            addTab(tabHost, context.getString(R.string.u2));
            addTab(tabHost, context.getString(R.string.u_));
            // Applied after both tabs exist so that index 0 or 1 refers to a real tab.
            tabHost.setCurrentTab(tabIndex);
            bindView(rootView);
        }
    }

    private void bindView(final View rootView) {
        // Skips all wiring when there is no view or no activity; needsSetup is already false at
        // that point, so it is not retried.
        if (rootView != null && activity != null) {
            TextView title = ((TextView) rootView.findViewById(R.id.a9l));
            //主标题
            TextView title2 = ((TextView) rootView.findViewById(R.id.a9m));
            //副标题
            title.setText(diamondTitle);
            title2.setText(goldTitle);

            // 点赞打赏按钮
            rootView.findViewById(R.id.a9p).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both reward buttons require login. A logged-out tap opens the login screen
                    // instead of the selection dialog.
                    if (AccountModel.isLoggedIn()) {
                        // The type string tells the dialog which list to show; these are the same
                        // keys RewardHelper.parseRewardList uses for its two groups.
                        showSelectDialog("diamond_type");
                    } else {
                        AccountModel.launchLogin(activity, "打赏");
                    }
                }
            });

            rootView.findViewById(R.id.a9v).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AccountModel.isLoggedIn()) {
                        showSelectDialog("gold_type");
                    } else {
                        AccountModel.launchLogin(activity, "打赏");
                    }
                }
            });

            String replyHintStr = context.getResources().getString(R.string.wl);

            final EditText comment = ((EditText) rootView.findViewById(R.id.a_3));
            final TextView count = (TextView) rootView.findViewById(R.id.a_2);
            // The counter starts from the current remainingChars value, which is 163 before any
            // typing.
            count.setText(String.format(replyHintStr, remainingChars));

            // 评论内容输入
            comment.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    // Recomputed on every edit. For example, 170 characters gives -7, the counter
                    // turns to the over-limit color, and submit is refused.
                    remainingChars = 163
                            - s.length();
                    count.setText(String.format(
                            context.getResources().getString(R.string.wl),
                            remainingChars));
                    // Colors are picked by night mode here because the counter color is set
                    // directly rather than through applyTheme.
                    if (remainingChars < 0) {
                        if (themeHelper.isNightMode()) {
                            themeHelper.applyTextColor(count, R.color.night_qd);
                        } else {
                            themeHelper.applyTextColor(count, R.color.qd);
                        }
                    } else {
                        if (themeHelper.isNightMode()) {
                            themeHelper.applyTextColor(count, R.color.night_qc);
                        } else {
                            themeHelper.applyTextColor(count, R.color.qc);
                        }
                    }
                }

            });

            // 打赏按钮
            rootView.findViewById(R.id.a_5).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Checks run in a fixed order: login, length, option, empty text. The
                            // first failing check shows its message and stops the submit.
                            final boolean login = AccountModel.isLoggedIn();
                            final String replyContent = comment.getText().toString();
                            if (activity != null && !login) {
                                AccountModel.launchLogin(activity, "打赏");
                            } else if (remainingChars < 0) {
                                // Negating remainingChars gives how many characters are over the
                                // limit; for example, -7 is shown as 7.
                                ToastHelper.makeToast(
                                        context, String.format(
                                                context.getResources()
                                                        .getString(R.string.ua),
                                                -remainingChars), Toast.LENGTH_SHORT)
                                        .show();
                            } else if (selectedOption == -1) {
                                ToastHelper.makeToast(context,
                                        R.string.ul, Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(replyContent)) {
                                // Empty text is refused even when a reward is picked, so a comment
                                // is always sent with the reward.
                                ToastHelper.makeToast(context, String.format(context.getResources().getString(R.string.u1), remainingChars), Toast.LENGTH_SHORT).show();
                            } else {
                                try {

                                    if (selectedOption != -1) {
                                        // The passport is both sent in the body and signed into
                                        // the token.
                                        String passport = ConfigDefault.getAccount("");
                                        // The signing key is derived from the main account name
                                        // joined to a fixed suffix.
                                        String REPLY_KEY = EncryptUtils
                                                .getKey(AccountModel.getMainAccount()
                                                        + "YOUR_REPLY_KEY_SALT");

                                        String board = boardId;
                                        String nickname = "新闻客户端用户";
                                        // 生成TOKEN
                                        String sign = buildSignature(board, docId,
                                                passport, nickname,
                                                replyContent);
                                        // The token is the HMAC-SHA1 of the base string over
                                        // board, doc id, passport, a fixed nickname and the
                                        // comment text, keyed with REPLY_KEY.
                                        String token = EncryptUtils
                                                .HMACSHA1Encode(sign, REPLY_KEY);

                                        // accumulate on a fresh object simply stores each field
                                        // once; the body carries the picked option id and the
                                        // comment together.
                                        JSONObject bodyJson = new JSONObject();
                                        bodyJson.accumulate("passport", passport);
                                        bodyJson.accumulate("mediaid", mediaId);
                                        bodyJson.accumulate("docid", docId);
                                        bodyJson.accumulate("token", token);
                                        bodyJson.accumulate("boardid", board);
                                        bodyJson.accumulate("optionid", selectedOption);
                                        bodyJson.accumulate("comment", replyContent);
                                        bodyJson.accumulate("appid", 24);
                                        // Parses the raw reply into UploadRewardResultBean with
                                        // JsonUtils.
                                        final ApiRequest request = new ApiRequest<>(RequestFactory2.createDataRequest(bodyJson.toString()), new ResponseParser() {
                                            @Override
                                            public Object parse(String s) {
                                                return toResult(s);
                                            }

                                            public UploadRewardResultBean toResult(String s) {
                                                return JsonUtils.fromJson(s, UploadRewardResultBean.class);
                                            }
                                        });
                                        // Success and error both end in handleUploadResult, which
                                        // closes the loading dialog; an error passes a null
                                        // result. The position passed is the field as it stands
                                        // when the reply arrives.
                                        request.setResponseListener(new ResponseListener<UploadRewardResultBean>() {
                                            @Override
                                            public void onSuccess(int i, UploadRewardResultBean uploadRewardResult) {
                                                handleUploadResult(uploadRewardResult, position, replyContent);

                                            }

                                            @Override
                                            public void onError(int i, VolleyError volleyError) {
                                                handleUploadResult(null, position, replyContent);
                                            }
                                        });
                                        // The loading dialog is shown and the request is sent only
                                        // for this fragment type; otherwise the tap does nothing
                                        // further.
                                        if (fragment instanceof BaseLoaderListFragment) {
                                            showLoading();
                                            ((RewardFragment) fragment).sendRequest(request);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions thrown while building the body or the request are
                                    // printed and dropped, with no message to the user.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

            //隐藏钻石选中red_heart_small
            ((ImageView) rootView.findViewById(R.id.a9x)).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.a9s)).setVisibility(View.GONE);
            // Runs last so the themed colors override layout defaults on every view wired above.
            applyTheme(rootView);
        }
    }


    /**
     * Sets day or night colors and backgrounds on the panel views through ThemeManager.
     */
    private void applyTheme(View rootView) {
        themeHelper.applyBackgroundColor(rootView.findViewById(R.id.a9v), R.color.q4);
        themeHelper.applyBackgroundColor(rootView.findViewById(R.id.a9p), R.color.q1);
        themeHelper.applyBackground(rootView.findViewById(R.id.v6), R.drawable.mq);
        themeHelper.applyEditTextColor((EditText) rootView.findViewById(R.id.a_3), R.color.q2);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_4), R.color.q6);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_1), R.color.q7);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a9n), R.color.q7);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_7), R.color.q8);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a9u), R.color.qb);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a9z), R.color.qb);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_5), R.color.a07);
        themeHelper.applyBackground(rootView.findViewById(R.id.a_5), R.drawable.bd);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_7), R.color.q3);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a_2), R.color.qc);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a9l), R.color.qe);
        themeHelper.applyTextColor((TextView) rootView.findViewById(R.id.a9m), R.color.pz);
    }

    /**
     * Position 2 is tagged "diamond" and any other position "gold", and the amount goes in as the
     * count. The resulting comment is built locally and is not fetched from the server.
     */
    private CommentBean buildComment(String content, int position, int balance, String docId) {
        CommentSingleBean.CommentExtBean commentExtBean = RewardHelper.buildRewardExt((position == 2 ? "diamond" : "gold"), balance);
        return CommentBeanFactory.createComment(context, docId, content, null, commentExtBean, "");
    }

    /**
     * Returns the string EncryptUtils.getBaseString builds from the five named fields, or an empty
     * string if it throws.
     */
    private String buildSignature(String boardId, String threadId, String userId, String nickname, String content) {
        String signature = "";
        try {
            Map<String, String> params = new HashMap<>();
            params.put("board", boardId);
            params.put("threadid", threadId);
            params.put("userid", userId);
            params.put("nickname", nickname);
            params.put("body", content);
            signature = EncryptUtils.getBaseString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Creates a new dialog on every tap, with this controller as its listener, so the choice comes
     * back through onRewardSelected.
     */
    private void showSelectDialog(String type) {
        RewardSelectFragment fragment = new RewardSelectFragment();
        fragment.setListener(RewardController.this);
        Bundle bundle = new Bundle();
        bundle.putString("diamond_type", type);
        bundle.putString("reward_str", rewardStr);
        fragment.setArguments(bundle);

        fragment.addToActivity(activity);
    }

    /**
     * The title serves as both the tab tag and the label; onTabChanged later compares the tag with
     * the first tab's string.
     */
    private void addTab(TabHost tabHost, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Tab content is a fresh inflation of the same layout used for the indicator.
        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = LayoutInflater.from(context).inflate(R.layout.io, null, false);
                return view;
            }
        };

        TextView tab = (TextView) inflater.inflate(R.layout.io,
                tabHost.getTabWidget(), false);

        //修改点赞打赏Tab selector
        if (!themeHelper.isNightMode()) {
            themeHelper.applyBackground(tab, R.drawable.h5);
            themeHelper.applyTextColor(tab, R.color.a0h);
        }
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title);
        tab.setText(title);
        tabSpec.setIndicator(tab);
        tabSpec.setContent(factory);
        tabHost.addTab(tabSpec);
    }

    /**
     * tab change listener
     */
    @Override
    public void onTabChanged(String tabId) {
        // tabIndex is updated only when a callback is set; tab 0 is matched by its title and every
        // other tag maps to 1.
        if (callback != null) {
            if (tabId.equals(context.getString(R.string.u2))) {
                tabIndex = 0;
            } else {
                tabIndex = 1;
            }
            callback.onDiamondTypeSelected(tabId);
        }
    }


    private void showImage(NTESImageView2 imageView, String imageUrl) {
        // A null view is ignored. An empty URL hides the view, and any other URL loads into a
        // rounded, center-cropped view with a placeholder.
        if (imageView != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setRoundRectRadius(10);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPlaceholderSrc(R.drawable.po);
                imageView.loadImage(imageUrl);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the dialog's choice and hands it on unchanged.
     */
    @Override
    public void onRewardSelected(int position, int balance, int rewardId, String title) {
        handleSelection(position, balance, title, rewardId);
    }

    /**
     * Position 2 is the diamond choice, and every other position is the gold choice.
     */
    private void handleSelection(int position, int balance, String title, int rewardId) {

        // Both counts come from the cached profile and are 0 when there is none.
        int diamondCount = RewardHelper.getDiamondCount();
        int goldCount = RewardHelper.getGoldCount();

        // A pick costing more than the count is not stored. For example, with 3 diamonds and a
        // cost of 5 it calls onRewardRecharge(3, 2, 2), and any earlier pick stays in place.
        if (position == 2) {
            // 钻石选择
            if (balance > diamondCount) {
                // 需要扣红心，余额不足，给予通知
                if (callback != null) {
                    //红心余额不足
                    callback.onRewardRecharge(diamondCount, balance - diamondCount, 2);
                }
            } else {
                // Only an affordable pick updates these three fields, which submit and
                // handleUploadResult then read.
                selectedOption = rewardId;
                this.position = position;
                this.balance = balance;
                showDiamondState(rootView, balance, title);
            }
        } else {
            // 金币选择
            if (balance > goldCount) {
                // 需要扣金币，余额不足，给予通知
                if (callback != null) {
                    //金币余额不足
                    callback.onRewardRecharge(goldCount, balance - goldCount, 0);
                }
            } else {
                selectedOption = rewardId;
                this.position = position;
                this.balance = balance;
                showGoldState(rootView, balance, title);
            }
        }
    }

    /**
     * Marks the diamond button as chosen, shows the chosen amount on it and 0 on the gold side,
     * then prefixes the title as a topic tag.
     */
    private void showDiamondState(View view, int count, String title) {
        view.findViewById(R.id.a9r).setVisibility(View.GONE);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9v), R.color.py);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9p), R.color.q1);
        showCoinIcons(view);
        TextView diamondCount = (TextView) view.findViewById(R.id.a9t);
        diamondCount.setVisibility(View.VISIBLE);
        diamondCount.setText(count + "");
        view.findViewById(R.id.a9w).setVisibility(View.GONE);
        TextView goldCount = (TextView) view.findViewById(R.id.a9y);
        goldCount.setVisibility(View.VISIBLE);
        goldCount.setText("0");
        insertTopicTag(title);
    }

    /**
     * Shows both small icons that bindView hid, using their themed drawables.
     */
    private void showCoinIcons(View view) {
        //显示点赞icon
        ImageView like = (ImageView) view.findViewById(R.id.a9x);
        like.setVisibility(View.VISIBLE);
        themeHelper.applyImageDrawable(like, R.drawable.n0);

        //显示打赏icon
        ImageView reward = (ImageView) view.findViewById(R.id.a9s);
        reward.setVisibility(View.VISIBLE);
        themeHelper.applyImageDrawable(reward, R.drawable.mz);
    }

    /**
     * The gold counterpart of showDiamondState: the gold side shows the amount and the diamond
     * side shows 0.
     */
    private void showGoldState(View view, int balance, String title) {
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9p), R.color.py);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9v), R.color.q4);

        showCoinIcons(view);

        view.findViewById(R.id.a9w).setVisibility(View.GONE);
        TextView goldCount = (TextView) view.findViewById(R.id.a9y);
        goldCount.setVisibility(View.VISIBLE);
        goldCount.setText(balance + "");
        view.findViewById(R.id.a9r).setVisibility(View.GONE);
        TextView diamondCount = (TextView) view.findViewById(R.id.a9t);
        diamondCount.setVisibility(View.VISIBLE);
        diamondCount.setText("0");
        insertTopicTag(title);
    }

    /**
     * 话题预置到评论框内
     */
    private void insertTopicTag(String topic) {
        // Strips every existing #...# tag (the pattern is non-greedy, so each pair matches
        // separately) and then puts the new tag first. For example, "#A#hi" with topic B becomes
        // "#B#hi". Setting the text triggers the counter watcher.
        EditText replyEditText = (EditText) rootView.findViewById(R.id.a_3);
        StringBuilder reply = new StringBuilder(replyEditText.getText().toString());

        String topicTag = "#" + topic + "#";
        String regx = "#.*?#";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(reply);
        String content = matcher.replaceAll("");
        replyEditText.setText(topicTag + content);
        // Moves the cursor to the end so typing continues after the existing text.
        replyEditText.setSelection(replyEditText.getText().length());
    }

    /**
     * Restores the unpicked look, empties the comment box and clears the option and position;
     * balance keeps its last value.
     */
    private void resetView(View view) {
        view.findViewById(R.id.a9r).setVisibility(View.VISIBLE);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9p), R.color.q1);
        themeHelper.applyBackgroundColor(view.findViewById(R.id.a9v), R.color.q4);
        view.findViewById(R.id.a9w).setVisibility(View.VISIBLE);
        TextView goldCount = (TextView) view.findViewById(R.id.a9y);
        goldCount.setVisibility(View.GONE);
        ImageView like = ((ImageView) view.findViewById(R.id.a9r));
        like.setVisibility(View.VISIBLE);
        TextView diamondCount = (TextView) view.findViewById(R.id.a9t);
        diamondCount.setVisibility(View.GONE);

        EditText editText = (EditText) rootView.findViewById(R.id.a_3);
        editText.setText("");
        selectedOption = -1;
        position = -1;

        //隐藏点赞打赏icon
        View redHeartView = view.findViewById(R.id.a9s);
        redHeartView.setVisibility(View.GONE);
        View goldCoin = view.findViewById(R.id.a9x);
        goldCoin.setVisibility(View.GONE);

    }

    private void handleUploadResult(UploadRewardResultBean rewardResult, int position, String content) {
        // Called on success and on error. A null result is treated as a failure.
        dismissLoading();
        // Anything other than a non-null result with a stored position ends in the generic failure
        // toast.
        if (rewardResult != null&&position!=-1) {
            int code = rewardResult.getCode();
            // Code 1 is success. Code -5 with a message shows the server's text, and every other
            // code shows the generic failure toast.
            if (1 == code) {
                showResultDialog(position);
                // 在本地构建评论对象
                CommentBean comment = buildComment(content, this.position, this.balance, docId);
                // 通知监听者更新钻石和金币数量
                RewardHelper.notifyListeners();
                callback.onRewardSuccess(this.position, comment);
            } else if (-5 == code && !TextUtils.isEmpty(rewardResult.getMsg())) {
                ToastHelper.makeToast(context, rewardResult.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                ToastHelper.makeToast(context, R.string.u7, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastHelper.makeToast(context, R.string.u7, Toast.LENGTH_SHORT).show();
        }
        //重置数量
        resetView(rootView);
    }

    /**
     * Option 2 shows rewardTip; any other option shows an empty message.
     */
    private void showResultDialog(int option) {
        if (2 == option) {
            //提示
            showTipDialog(rewardTip, activity);
        } else {
            showTipDialog("", activity);
        }
    }

    /**
     * Must be set before picks or uploads if the host is to hear about them; the success path
     * calls it without a null check.
     */
    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    //通过红心的提示
    private void showTipDialog(String tip, FragmentActivity activity) {
        // An empty tip picks one icon and a non-empty tip picks the other; the dialog can be
        // dismissed.
        DialogFactory.standard()
                .setMessage(tip)
                .setMessagePadding(0, BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.iy), 0, 0)
                .setIcon(TextUtils.isEmpty(tip) ? R.drawable.ij : R.drawable.d0)
                .setButtonText(R.string.um)
                .setCancelable(true)
                .show(activity);
    }

    /**
     * Keeps the dialog so dismissLoading can close it when the reply arrives.
     */
    private void showLoading() {
        dialog = DialogFactory.progress()
                .setContentRes(R.string.uo)
                .show(activity);
    }

    /**
     * Closes the dialog only if one was opened; the field is not cleared afterwards.
     */
    private void dismissLoading() {
        if (dialog != null)
            dialog.dismiss();
    }


    /**
     * Implemented by the host to hear about tab changes, successful rewards and insufficient
     * balance.
     */
    public interface RewardCallback {

        void onDiamondTypeSelected(String tabId);

        void onRewardSuccess(int position, CommentBean comment);

        /**
         * balance is the current count, diff is the shortfall, and hearts is 2 for diamonds or 0
         * for gold.
         */
        void onRewardRecharge(int balance, int diff, int hearts);
    }
}
