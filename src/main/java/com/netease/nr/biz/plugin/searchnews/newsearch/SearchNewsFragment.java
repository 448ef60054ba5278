/*
 * Runs a search screen that swaps two child fragments, a home page (hot words and history) and a
 * result list, with a suggestion list over them. Typing into the search view asks for suggestions.
 * Submitting the text, picking a suggestion, or clicking a hot or history word all end in
 * doSearch, which records the analytics session, hides the keyboard and suggestions, and shows
 * results. The shared keyword field holds the last word chosen, so setting the text to it does not
 * trigger a new suggestion request. sessionId is renewed when the input is cleared and after a
 * suggestion is picked.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxySessionUtil;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.plugin.searchnews.SearchHelper;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.abtest.SearchItemClickListener;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchData;
import com.netease.nr.biz.plugin.searchnews.bean.SearchHotWordEventBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchRecommendBean;
import com.netease.nr.biz.plugin.searchnews.bean.SearchRecommendItemBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SearchNewsFragment extends BaseFragment2 implements SearchItemClickListener {
    // Empty list shown when there are no suggestions
    private static final ArrayList<SearchRecommendItemBean> defaultSuggestions = new ArrayList<SearchRecommendItemBean>();
    private View rootView;
    private FragmentManager fragmentManager;
    private SearchHomeFragment homeFragment;
    private SearchResultListFragment resultFragment;
    private NTESearchView searchView;
    private TextView searchButton;
    private View backButton;
    /**
     * Sent with every suggestion request and SearchData; assigned in initFromArguments, when the
     * input becomes empty, and after a suggestion is picked.
     */
    private String sessionId;
    private RecyclerView recyclerView;
    private SearchRecommendAdapter suggestAdapter;
    /**
     * Trimmed copy of the latest edit text, set in afterTextChanged; the search icon reuses it to
     * re-request suggestions.
     */
    private String inputText = "";
    /**
     * Last word set by arguments, a suggestion, a history or a hot word; afterTextChanged skips
     * suggestion requests for text equal to it.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.is;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            // Asks for the soft keyboard to be shown when the screen opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            setActionBarTitle(getActivity().getString(R.string.sg));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        initViews();

        // Passing true skips pauseExposure, since no results have been shown yet.
        switchToHome(true);
        loadHotWords();
        // Runs last so that an argument keyword can search at once, which hides the home page just
        // shown.
        initFromArguments();
    }

    private void initViews() {
        fragmentManager = getChildFragmentManager();

        // Both child fragments come from the layout by id; later methods null-check them before
        // use.
        homeFragment = (SearchHomeFragment) fragmentManager.findFragmentById(R.id.a_z);
        resultFragment = (SearchResultListFragment) fragmentManager.findFragmentById(R.id.aa0);

        searchView = (NTESearchView) rootView.findViewById(R.id.a_v);
        searchView.setActionCallback(searchViewCallback);
        searchView.setAlwaysHideSearchButton(true);
        if (searchView != null) {
            searchView.initialize();
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.a_y);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // suggestionListener's onItemBind runs the search for an item's word.
        suggestAdapter = new SearchRecommendAdapter(getRequestManager());
        suggestAdapter.setContentListener(suggestionListener);
        recyclerView.setAdapter(suggestAdapter);

        searchButton = (TextView) rootView.findViewById(R.id.a_w);
        searchButton.setOnClickListener(clickListener);
        ThemeManager.getInstance().applyTextColor(searchButton, R.color.qh);

        backButton = rootView.findViewById(R.id.a_u);
        backButton.setOnClickListener(clickListener);
    }

    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String initKeyword = args.getString("search_key_word_newspage");
            if (!TextUtils.isEmpty(initKeyword)) {
                keyword = initKeyword;
                // Setting the text before submitFromInput matters, because doSearch reads the word
                // back from the search view.
                searchView.setSearchText(initKeyword);
                searchView.setSelection(initKeyword.length());

                submitFromInput();
                // Returning here skips the default column name, the report and the sessionId
                // assignment below.
                return;
            }
        }

        NewsColumnModel.setDefaultColumnName("搜索");
        GalaxyEventReporter.reportDu("搜索");
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * When id is false, result exposure is paused first; nothing happens when resultFragment is
     * null, and event 10010 is sent only when the switch is made.
     */
    private void switchToHome(boolean id) {
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        if (resultFragment != null) {
            if (!id) {
                resultFragment.pauseExposure();
            }
            dispatchEvent(10010, null);
            transaction.hide(resultFragment);
            transaction.show(homeFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Used while text is non-empty, so the home page does not show under the suggestion list.
     */
    private void hideHomePage() {
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The commit sits outside the null check, so an empty transaction is still committed when
     * either child is missing.
     */
    private void showResultPage(SearchData data) {
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        if (resultFragment != null && homeFragment != null) {
            transaction.show(resultFragment);
            transaction.hide(homeFragment);
            resultFragment.resumeExposure();
        }
        transaction.commitAllowingStateLoss();
        // Applies the show/hide at once, before event 10009 carries the SearchData out.
        fragmentManager.executePendingTransactions();

        ThemeManager.getInstance().applyTextColor(searchButton, R.color.qg);
        if (searchView != null) {
            searchView.setSearchButtonVisible(false);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        dispatchEvent(10009, data);
    }

    /**
     * The body is parsed as JSON into HotWordBean; a null result and a network error both hand
     * null to setHotWords.
     */
    private void loadHotWords() {
        RequestInfo request = RequestFactory2.createHotWordRequest();
        sendRequest(new ApiRequest<HotWordBean>(request, new ResponseParser() {

            @Override
            public Object parse(String body) {
                return parseHotWord(body);
            }

            public HotWordBean parseHotWord(String body) {
                return JsonUtils.fromJson(body, HotWordBean.class);
            }
        }, new ResponseListener<HotWordBean>() {

            @Override
            public void onSuccess(int stat, HotWordBean result) {
                if (homeFragment != null) {
                    List data = result == null ? null : result.getHotWordList();
                    homeFragment.setHotWords(data);
                }
            }

            @Override
            public void onError(int stat, VolleyError result) {
                if (homeFragment != null) {
                    homeFragment.setHotWords(null);
                }
            }
        }));
    }

    private void requestSuggestions(final String keyword) {
        // Without a network the method returns silently and leaves the current list as it is.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        // Empty input or input over 18 characters clears the list and hides it without a request;
        // a 19-character word sends nothing.
        if (TextUtils.isEmpty(keyword) || keyword.length() > 18) {
            suggestAdapter.setItems(defaultSuggestions,true);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Each request gets its own id, which is recorded with the keyword and sessionId only
        // after the request is sent.
        String requestId = UUID.randomUUID().toString();
        RequestInfo requestInfo = RequestFactory2.createSearchRecommendRequest(keyword, requestId, sessionId);
        BaseNetRequest request = new ApiRequest<>(requestInfo, new ObjectParser(SearchRecommendBean.class));
        request.setResponseListener(new ResponseListener<SearchRecommendBean>() {
            @Override
            public void onSuccess(int op, SearchRecommendBean result) {
                showSuggestions(result);
            }

            @Override
            public void onError(int code, VolleyError error) {
                showSuggestions((SearchRecommendBean) null);
            }
        });
        sendRequest(request);

        GalaxySessionUtil.recordSearchRequest(keyword, sessionId, requestId);
    }

    /**
     * The list is made visible even for a null or empty result, in which case it shows the shared
     * empty list.
     */
    private void showSuggestions(SearchRecommendBean result) {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            searchView.setCursorVisible(true);
        }

        SearchRecommendBean.DataBean data = result == null ? null : result.getData();
        List<SearchRecommendItemBean> dataList = data == null ? null : data.getText();
        boolean useDefault = CollectionUtils.isEmpty(dataList);
        dataList = useDefault ? defaultSuggestions : dataList;
        suggestAdapter.setItems(dataList,true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back button closes the host activity; the search button submits the typed
                // text.
                case R.id.a_u:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case R.id.a_w:
                    submitFromInput();
                default:
                    break;
            }
        }
    };

    private NTESearchView.SearchViewCallback searchViewCallback = new NTESearchView.SearchViewCallback() {
        @Override
        public void onBackClick(View view) {
            // The view's back callback submits the current text instead of leaving.
            submitFromInput();
        }

        @Override
        public void onTextChanged(EditText edit, CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                // Clearing the text records the current result session and its exposed count
                // before returning home, then starts a new sessionId and hides suggestions.
                GalaxySessionUtil.resetSession();
                GalaxySessionUtil.recordSession(getResultSessionId());
                GalaxySessionUtil.recordSessionPosition(getResultSessionId(), getResultPosition());
                switchToHome(false);
                sessionId = UUID.randomUUID().toString();
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                hideHomePage();
            }
            // The search button takes colour qh while the text is empty and qg otherwise, the same
            // qg that showResultPage applies.
            ThemeManager.getInstance().applyTextColor(searchButton, TextUtils.isEmpty(s) ? R.color.qh : R.color.qg);
        }

        @Override
        public void afterTextChanged(EditText edit, Editable s) {
            inputText = s.toString().trim();
            // After a suggestion "abc" is picked, the text becomes "abc", which equals keyword, so
            // no second request goes out.
            if (!TextUtils.isEmpty(inputText) && !inputText.equals(keyword)) {
                requestSuggestions(inputText);
            }
        }

        @Override
        public void onInputFocused(View view) {
            // Focusing the input while results show returns to the home page.
            if (homeFragment.isHidden() && !resultFragment.isHidden()) {
                switchToHome(false);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSearchIconClick(View view) {
            requestSuggestions(inputText);
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Only the keyboard's search action submits and consumes the event; other actions
            // return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitFromInput();
                return true;
            }
            return false;
        }

    };

    private OnItemActionListener suggestionListener = new OnItemActionListener<SearchRecommendItemBean>() {
        @Override
        public void onItemBind(BaseHolder<SearchRecommendItemBean> holder, int pos) {
            SearchRecommendItemBean data = holder == null ? null : holder.getData();
            if (data != null) {
                String searchWord = data.getSuggestion();
                // The suggestion is passed through SearchHelper.stripEmTags before it becomes the
                // keyword and the search text.
                keyword = SearchHelper.stripEmTags(searchWord);
                if (!TextUtils.isEmpty(keyword)) {
                    if (searchView != null) {
                        searchView.setSearchText(keyword);
                        searchView.setSelection(keyword.length());
                    }

                    // The suggestion position is one-based: the third row has adapter position 2
                    // and is sent as 3.
                    doSearch("搜索建议", keyword, holder.getAdapterPosition() + 1, -1);
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }

        @Override
        public void onItemBindWithData(BaseHolder<SearchRecommendItemBean> holder, Object data, int position) {

        }
    };

    /**
     * Passes an empty word, so doSearch takes the word from the search view.
     */
    private void submitFromInput() {
        searchWithSource("输入");
    }

    private void searchWithSource(String searchFrom) {
        doSearch(searchFrom, "", -1, -1);
    }
    private void searchWithPosition(String searchFrom, int position) {
        doSearch(searchFrom, "", -1, position);
    }

    /**
     * suggestPosition and position are -1 unless the search came from a suggestion or a hot word.
     * The previous result session and its exposed count are recorded before new results replace
     * them.
     */
    private void doSearch(String searchFrom, String searchWord, int suggestPosition, int position) {
        GalaxySessionUtil.recordSession(getResultSessionId());
        GalaxySessionUtil.recordSessionPosition(getResultSessionId(), getResultPosition());

        if (resultFragment != null) {
            resultFragment.pauseExposure();
        }
        if (searchView != null) {
            searchView.dismissInput();
            searchView.setCursorVisible(false);
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        String editText = String.valueOf(searchView == null ? null : searchView.getSearchText());
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = editText.trim();
        }
        // An empty word shows a toast and clears the field. Without a network only a toast is
        // shown and the results stay as they were.
        if (TextUtils.isEmpty(searchWord)) {
            ToastHelper.makeToast(getActivity(), getString(R.string.sf), Toast.LENGTH_SHORT).show();
            searchView.setSearchText("");
        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showResultPage(new SearchData(searchWord, searchFrom, suggestPosition, sessionId, position));
            // The word is merged into the saved history through SearchHelper.addHotWord, and the
            // home page then reloads and shows that history.
            ConfigDefault.setSearchHistoryKeyWords(SearchHelper.addHotWord(
                            ConfigDefault.getSearchHistoryKeyWords(""), searchWord));
            if (homeFragment != null) {
                homeFragment.refreshHistory();
                homeFragment.showHistory(true);
            }
        } else {
            ToastHelper.makeToast(getActivity(), R.string.a3m, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onEvent(int type, IEventData data) {
        // Type 7 submits and consumes the event. Type 301 is treated as a hot-word click and still
        // falls through to super.
        if (type == 7) {
            submitFromInput();
            return true;
        } else if (type == 301) {
            SearchHotWordEventBean bean = (SearchHotWordEventBean) data;
            onItemClick(bean.getSearchWord(), bean.getPosition(), bean.getClickItemType());
        }
        return super.onEvent(type, data);
    }

    @Override
    public void onDestroy() {
        // Records the final result session before the session utility is released.
        GalaxySessionUtil.recordSession(getResultSessionId());
        GalaxySessionUtil.release();
        super.onDestroy();
    }

    private int getResultPosition() {
        // Gives the result adapter's exposed count, or -1 when there is no result fragment or its
        // adapter is another type.
        return resultFragment != null && resultFragment.getAdapter() instanceof SearchResultAdapter ? ((SearchResultAdapter) resultFragment.getAdapter()).getExposedCount() : -1;
    }

    private String getResultSessionId() {
        // Gives the result list's qid, or an empty string when there is no result fragment.
        return resultFragment != null ? resultFragment.getQid() : "";
    }

    @Override
    protected void applyTheme(ThemeManager themeManager, View view) {
        super.applyTheme(themeManager, view);
        themeManager.applyBackground(view.findViewById(R.id.a_x), R.color.qf);
    }

    /**
     * Setting keyword first keeps the text change from fetching suggestions. History searches
     * carry no position; the two hot-word types send position + 1, and any other type is ignored.
     */
    @Override
    public void onItemClick(String word, int position, ClickItemType clickItemType) {
        if (!TextUtils.isEmpty(word)) {
            if (clickItemType == ClickItemType.HISTORY) {
                keyword = word;
                searchView.setSearchText(keyword);
                searchView.setSelection(keyword.length());
                searchWithSource("搜索历史");
            } else if (clickItemType == ClickItemType.HOT) {
                keyword = word;
                searchView.setSearchText(keyword);
                searchView.setSelection(keyword.length());
                searchWithPosition("近期热点",position + 1);
            } else if (clickItemType == ClickItemType.HOT_FROM_SEARCH_RESULT) {
                keyword = word;
                searchView.setSearchText(keyword);
                searchView.setSelection(keyword.length());
                searchWithPosition("热词推荐卡片",position + 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves how far the results were exposed each time the screen pauses.
        GalaxySessionUtil.recordSessionPosition(getResultSessionId(), getResultPosition());
    }
}
