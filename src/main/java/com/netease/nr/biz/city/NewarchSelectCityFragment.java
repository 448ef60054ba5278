/*
 * Shows a searchable, letter-indexed city list and hands the picked city to CityListHelper, either
 * as the house city or as the local city depending on the args_from_house argument. City groups
 * come from a network request or, while the stored list is not expired, from the local CityTable.
 * Both paths build the groups and fill allCities, and the network path also saves the raw list.
 * Section 0 of cityGroups is kept for the located city: startLocate fills it with a placeholder,
 * locates on the thread pool and posts the result through the handler. Typing in the search box
 * swaps the grouped list for a prefix-filtered result list, whose rows are also delivered through
 * the handler.
 */
package com.netease.nr.biz.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.adapter.SectionedAdapter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.misc.location.LocationService;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.biz.city.bean.CityItemBean;
import com.netease.nr.biz.city.bean.CityListBean;
import com.netease.util.data.Pair2;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewarchSelectCityFragment extends BaseRequestFragment
        implements ButtonClickListener {

    private EditText searchEdit;
    private ListView searchResultList;

    private ListView cityList;
    private LinearLayout letterIndexLayout;
    private PopupWindow letterPopup;
    private TextView letterHint;

    private View loadingView;
    private View emptyView;
    private View searchEmptyView;
    private View footerView;

    private CityListAdapter groupAdapter;
    private CitySearchAdapter cityAdapter;
    private Task locateTask;

    /**
     * Sections shown by groupAdapter as title and rows pairs; index 0 is always the locate section
     * created in initAdapters, and showCities keeps it while replacing every later section.
     */
    private final List<Pair2<String, List<CityItemBean>>> cityGroups = new ArrayList<>();

    /**
     * Section keys for the side index: A to Z, plus the oversea label when onDataLoaded appends
     * it; entry i-1 matches letter view i, because view 0 is the # entry.
     */
    private final List<String> letters = new ArrayList<>();

    /**
     * Flat list of every city, passed to the CityListHelper group builders and scanned by
     * filterCities for search.
     */
    private final List<CityItemBean> allCities = new ArrayList<>();

    /**
     * Last located city, kept across recreation through onSaveInstanceState so that a valid value
     * lets startLocate skip a new lookup.
     */
    private BeanCity ipCity;

    /**
     * Index of the letter view last handled during a drag, so a move inside the same letter does
     * not scroll again; reset to -1 on each ACTION_DOWN.
     */
    private int lastTouchedIndex = -1;

    private boolean fromHouse;
    /**
     * Position of the oversea label in letters, or -1 when it was not added; letter view
     * locateIndex + 1 is the oversea entry.
     */
    private int locateIndex = -1;

    /**
     * 城市过滤
     */
    private final Filter searchFilter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results go through the handler as message 3, so the adapter and views are only
            // changed in handleMessage.
            Message msg = handler.obtainMessage(3);
            msg.obj = results.values;
            handler.sendMessage(msg);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is the keyword passed to filter() in afterTextChanged, which is never
            // empty there.
            List<CityItemBean> list = filterCities((String) constraint);
            FilterResults results = new FilterResults();
            results.values = list;
            return results;
        }
    };

    /**
     * 更新主线程
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:  // IP定位城市
                    // A null result means locating found no city; a bean flagged ipquery_fail is
                    // shown instead, and tapping it retries through groupClickListener.
                    CityItemBean bean = (CityItemBean) msg.obj;
                    if (bean == null) {
                        bean = new CityItemBean();
                        bean.setIpquery_fail(true);
                    }

                    // Replaces the placeholder row that startLocate put in the locate section with
                    // the located or failed city.
                    if (cityGroups.size() > 0) {
                        Pair2<String, List<CityItemBean>> pair = cityGroups.get(0);
                        pair.second.clear();
                        pair.second.add(bean);
                    }

                    groupAdapter.notifyDataSetChanged();
                    break;
                case 3: // 城市过滤
                    // The adapter's own list is emptied and refilled in place, so rows from an
                    // earlier keyword do not remain.
                    List<CityItemBean> list = cityAdapter.getItems();
                    list.clear();
                    List<CityItemBean> datas = (List<CityItemBean>) msg.obj;
                    // On empty results the previous rows are cleared and the empty view is shown.
                    if (datas != null && !datas.isEmpty()) {
                        list.addAll(datas);
                        searchEmptyView.setVisibility(View.GONE);
                        cityAdapter.notifyDataSetChanged();
                        searchResultList.setAdapter(cityAdapter);
                    } else {
                        cityAdapter.notifyDataSetChanged();
                        searchEmptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Drops a filter result that is queued but not yet handled, so rows for an older
            // keyword do not replace the newer ones.
            handler.removeMessages(3);
            String content = (s == null ? "" : s.toString());
            // Any non-empty text switches to the search result list and hides the grouped list and
            // letter index; clearing the text switches back and also hides the search empty view.
            if (!TextUtils.isEmpty(content)) {
                cityList.setVisibility(View.GONE);
                letterIndexLayout.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);

                final String keyword = content;
                // Filtering is started from the thread pool; the matching rows come back as
                // message 3.
                ThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        cityAdapter.getFilter().filter(keyword);
                    }
                });
            } else {
                cityList.setVisibility(View.VISIBLE);
                letterIndexLayout.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);
                searchEmptyView.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityItemBean bean = cityAdapter.getCityItem(position);
            if (bean != null) {
                // fromHouse decides whether the pick is saved as the house city or the local city;
                // the grouped list makes the same choice.
                if (fromHouse) {
                    CityListHelper.selectHouseCity(getActivity(), bean.getP(), bean.getC(), bean.getM());
                } else {
                    CityListHelper.selectCity(getActivity(), bean.getP(), bean.getC(), bean.getM());
                }
            }
        }
    };

    private View.OnTouchListener searchTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN hides the keyboard; returning false lets the list still handle its
            // own scrolling and clicks.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
                searchResultList.requestFocus();
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows come first in the ListView, so they are subtracted before the adapter
            // maps the flat position to a section and row.
            int positionTemp = position - cityList.getHeaderViewsCount();
            SectionedAdapter.SectionPosition res = new SectionedAdapter.SectionPosition();
            groupAdapter.resolvePosition(res, positionTemp);
            CityItemBean bean = groupAdapter.getItem(res.section, res.row);
            if (bean != null) {
                // In the locate section, a placeholder that is still locating is ignored, and a
                // failed row restarts locating instead of selecting a city.
                if (res.section == 0) {
                    if (bean.isIpquery()) {
                        return;
                    } else if (bean.isIpquery_fail()) {
                        startLocate(false);
                        return;
                    }
                }
                if (fromHouse) {
                    CityListHelper.selectHouseCity(getActivity(), bean.getP(), bean.getC(), bean.getM());
                } else {
                    CityListHelper.selectCity(getActivity(), bean.getP(), bean.getC(), bean.getM());
                }
                GalaxyEventReporter.reportEntranceWithCity("选择城市", bean.getC());
            }
        }
    };

    private View.OnTouchListener cityTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideKeyboard();
                cityList.requestFocus();
            }
            return false;
        }
    };

    /**
     * 触摸字母索引列表
     */
    private View.OnTouchListener letterTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no rows the touch is consumed without scrolling or showing the popup.
            if (groupAdapter.getCount() > 0) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchedIndex = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getY();
                        Rect rect = new Rect();
                        int count = letterIndexLayout.getChildCount();
                        // Finds the letter view under the finger by testing y against each child's
                        // hit rect at that rect's own horizontal centre, so only the vertical
                        // position matters.
                        for (int i = 0; i < count; i++) {
                            letterIndexLayout.getChildAt(i).getHitRect(rect);
                            if (rect.contains(rect.centerX(), y)) {
                                if (lastTouchedIndex != i) {
                                    lastTouchedIndex = i;
                                    // View 0 is the # entry: it scrolls to the top and hides the
                                    // popup.
                                    if (i == 0) {
                                        cityList.setSelection(0);
                                        letterPopup.dismiss();
                                        return true;
                                    }
                                    String letter = getContext().getString(R.string.city_oversea);
                                    // Example: with A to Z plus the oversea label, locateIndex is
                                    // 26, so view 27 uses the oversea label, while view 3 maps to
                                    // letters.get(2), which is C.
                                    if (i != (locateIndex + 1)) {
                                        letter = letters.get(i - 1);
                                    }

                                    // A letter with no section returns -1 and leaves the list and
                                    // popup unchanged.
                                    int section = groupAdapter.getSectionIndex(letter);
                                    if (section != -1) {
                                        String locateLetter = getContext().getString(R.string.city_oversea);
                                        letterHint.setText(i == (locateIndex + 1) ? locateLetter : letter);
                                        // The section's adapter position is shifted by the header
                                        // count to get the ListView position.
                                        cityList.setSelection(groupAdapter.getPositionForSection(section) + cityList.getHeaderViewsCount());
                                        if (!letterPopup.isShowing()) {
                                            letterPopup.showAtLocation(cityList, Gravity.CENTER, 0, 0);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        letterPopup.dismiss();
                        break;
                }
            }
            // The index consumes every touch so that later moves of the same drag keep arriving
            // here.
            return true;
        }
    };


    @Override
    protected void onResponse(boolean isRefresh, boolean isDataFromCache, Object o) {
        onDataLoaded(isRefresh, isDataFromCache, (List<Pair2<String, List<CityItemBean>>>) o);
    }

    @Override
    public Object loadLocal() {
        return loadLocalCities();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Restores the located city so startLocate can reuse it instead of looking it up again.
        if (savedInstanceState != null) {
            ipCity = (BeanCity) savedInstanceState.getSerializable("IP_CITY");
        }
        Bundle arg = getArguments();
        if (arg != null) {
            fromHouse = arg.getBoolean("args_from_house");
        }
        updateTitle();

        // Resets the oversea flag; onDataLoaded only adds the oversea footer and letter when the
        // flag is set by the time data arrives.
        ConfigDefault.setContainOverseaCity(false);

        PermissionUtils.requestLocationPermission(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("IP_CITY", ipCity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_city;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adapters must exist first, because bindViews attaches them to the lists.
        initAdapters();
        bindViews(view);
    }

    private void initAdapters() {
        cityAdapter = new CitySearchAdapter(getActivity(), searchFilter);

        List<CityItemBean> items = new ArrayList<>();
        // Creates the empty locate section at index 0, which startLocate and handleMessage later
        // fill.
        cityGroups.add(Pair2.of(getString(R.string.city_locate_title), items));
        groupAdapter = new CityListAdapter(getActivity(), cityGroups);

        // Marks the host activity result as cancelled by default.
        getActivity().setResult(Activity.RESULT_CANCELED);

        // Adds A to Z: 65 is the character code of A, so i = 25 gives 90, which is Z.
        for (int i = 0; i < 26; i++) {
            letters.add(Character.toString((char) (65 + i)));
        }
    }

    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        LoadingViewHelper.applyLoadingStyle(getActivity(), getThemeManager(), view);

        emptyView = view.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.GONE);

        searchEmptyView = view.findViewById(R.id.search_empty_view);

        cityList = (ListView) view.findViewById(R.id.city_list);

        searchEdit = (EditText) view.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(searchWatcher);

        searchResultList = (ListView) view.findViewById(R.id.search_result_list);
        searchResultList.setAdapter(cityAdapter);
        searchResultList.setOnItemClickListener(cityClickListener);
        searchResultList.setOnTouchListener(searchTouchListener);

        cityList.setOnItemClickListener(groupClickListener);
        cityList.setOnTouchListener(cityTouchListener);
        cityList.setAdapter(groupAdapter);

        initLetterIndex(view);
    }

    private View getFooterView() {
        // Inflated once and reused, so removeFooterView in onDataLoaded is given the same view
        // that was added before.
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.city_list_footer, cityList, false);
        }
        return footerView;
    }

    private void initLetterIndex(View view) {
        letterIndexLayout = (LinearLayout) view.findViewById(R.id.letter_index_layout);

        // The # entry becomes view 0 and scrolls to the top; the letters follow from view 1.
        addLetterView("#");
        int count = letters.size();
        for (int i = 0; i < count; i++) {
            addLetterView(letters.get(i));
        }

        View letterView = LayoutInflater.from(getActivity()).inflate(R.layout.city_letter_popup, null);
        letterHint = (TextView) letterView.findViewById(R.id.letter_hint);

        letterPopup = new PopupWindow(letterView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        // A fixed 80dp square converted to pixels; at density 3.0 it is 240 px.
        int locationSize = (int) (80f * getResources().getDisplayMetrics().density);
        letterPopup.setWidth(locationSize);
        letterPopup.setHeight(locationSize);
        letterPopup.setAnimationStyle(R.style.letter_popup_animation);

        letterIndexLayout.setOnTouchListener(letterTouchListener);
    }

    private void addLetterView(String letter) {
        TextView textView = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // Letter views get 5dp of side padding only while the oversea flag is off.
        if (!ConfigDefault.getContainOverseaCity()) {
            int padding = (int) (SystemUtils.dipToPx(getActivity().getResources(), 1f) * 5.0);
            textView.setPadding(padding, 0, padding, 0);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(getActivity(), R.style.letter_index_text);

        String locateLetter = getContext().getString(R.string.city_oversea);
        // The oversea label gets a smaller 9sp text size than the single letters.
        if (!TextUtils.isEmpty(locateLetter) && locateLetter.equals(letter)) {
            textView.setTextSize(9.0f);
        }
        textView.setText(letter);
        letterIndexLayout.addView(textView, params);

        ThemeManager.getInstance().applyTextColor(textView, R.color.letter_index_text);
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View view) {
        super.applyTheme(manager, view);

        manager.applyTextColor((TextView) view.findViewById(R.id.city_label), R.color.city_label_text);
        manager.applyBackgroundColor(view.findViewById(R.id.letter_index_layout), R.color.letter_index_background);
        manager.applyBackgroundColor(view.findViewById(R.id.search_bar), R.color.search_bar_background);
        manager.applyEditTextColor((EditText) view.findViewById(R.id.search_edit), R.color.search_edit_text);

        manager.applySelector((ListView) view.findViewById(R.id.city_list), R.drawable.list_selector);
        manager.applySelector((ListView) view.findViewById(R.id.search_result_list), R.drawable.list_selector);
    }

    @Override
    protected BaseRequest<List<Pair2<String, List<CityItemBean>>>> createRequest(boolean isLoadMore) {
        // Hides any earlier error view before a new request is built.
        showErrorView(false);
        return new ApiRequest<>(RequestFactory2.createHomeRequest(),
                new ResponseParser<List<Pair2<String, List<CityItemBean>>>>() {

                    @Override
                    public List<Pair2<String, List<CityItemBean>>> parse(String response) {
                        CityListBean data = JsonUtils.fromJson(response, CityListBean.class);
                        // The raw city list is handed to CityManager before grouping.
                        cacheCities(data);
                        // House mode builds hot city groups, otherwise the full city groups; both
                        // builders are given allCities and letters.
                        return fromHouse ?
                                CityListHelper.buildHotCityGroups(data, getContext(), allCities, letters) :
                                CityListHelper.buildCityGroups(data, getContext(), allCities, letters);
                    }
                });
    }

    protected void onDataLoaded(boolean isRefresh, boolean isDataFromCache, List<Pair2<String, List<CityItemBean>>> list) {
        // Calls the base onResponse directly, because this class's onResponse override routes back
        // here.
        super.onResponse(isRefresh, isDataFromCache, list);
        showErrorView(false);
        if (list != null && list.size() > 0) {
            showCities(list);

            if (ConfigDefault.getContainOverseaCity()) {
                // Removes a footer added by an earlier load before adding it again.
                if (cityList.getAdapter() instanceof HeaderViewListAdapter) {
                    cityList.removeFooterView(footerView);
                }
                cityList.addFooterView(getFooterView());
                // Appends the oversea label as the last letter, so locateIndex is letters.size() -
                // 1, which is 26 after A to Z, and the new letter view becomes view 27.
                letters.add(getContext().getString(R.string.city_oversea));
                locateIndex = letters.size() - 1;
                addLetterView(getContext().getString(R.string.city_oversea));
            }
        }
    }

    @Override
    public void onError(boolean isRefresh, VolleyError error) {
        super.onError(isRefresh, error);

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showErrorView(true);
    }

    @OrderLevel(2)
    protected void grantedLocationPermission(String... permission) {
        // Any failure from the location service is caught and printed, so the permission callback
        // does not throw.
        try {
            LocationService locationService = ((BaseApplication) getActivity().getApplication()).getLocationService();
            if (locationService != null) {
                locationService.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @PriorityLevel(2)
    protected void deniededLocationPermission(String... permission) {
        // The dialog is tagged location_permission, which onPositiveClick matches in order to open
        // the app settings.
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.location_permission_denied), "location_permission");
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialog) {
        if (getView() != null && dialog != null) {
            // Only a dialog tagged location_permission opens the app settings, and only while the
            // fragment view exists.
            if ("location_permission".equalsIgnoreCase(dialog.getCallbackTag())) {
                AppUtils.openAppSettings(getActivity());
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialog) {
        return false;
    }

    public List<Pair2<String, List<CityItemBean>>> loadLocalCities() {
        List<Pair2<String, List<CityItemBean>>> cities = null;
        // Returns null when the stored list is expired or the table is empty; otherwise groups are
        // built from the stored cities the same way as in createRequest.
        if (!CityManager.isCityListExpired()) {
            Logger.debug("NewarchSelectCityFragme", "城市列表读取本地");
            List<BeanCity> localCities = CityTable.getAllCities();
            if (localCities != null && !localCities.isEmpty()) {
                CityListBean data = CityManager.buildCityListBean(localCities);
                cities = fromHouse ?
                        CityListHelper.buildHotCityGroups(data, getContext(), allCities, letters) :
                        CityListHelper.buildCityGroups(data, getContext(), allCities, letters);
            }
        }
        return cities;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued locate and filter messages, so handleMessage does not touch the adapters
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void showCities(List<Pair2<String, List<CityItemBean>>> list) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // Each non-empty load restarts locating and rebuilds the sections, keeping the locate
        // section first and appending the loaded groups after it.
        if (list != null && list.size() != 0) {
            startLocate(false);
            Pair2<String, List<CityItemBean>> models = cityGroups.get(0);
            cityGroups.clear();
            cityGroups.add(models);
            cityGroups.addAll(list);
            groupAdapter.notifyDataSetChanged();
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startLocate(final boolean forceRefresh) {
        // Replaces the locate row with an ipquery placeholder, which groupClickListener ignores
        // until a result arrives.
        Pair2<String, List<CityItemBean>> models = cityGroups.get(0);
        models.second.clear();

        CityItemBean bean = new CityItemBean();
        bean.setIpquery(true);
        models.second.add(bean);
        groupAdapter.notifyDataSetChanged();

        // A running locate task is cancelled, so that only the latest task delivers a result.
        if (locateTask != null) {
            locateTask.cancel();
        }

        locateTask = ThreadPool.submit(new ThreadTask<Map<String, Object>>() {

            @Override
            public Map<String, Object> doInBackground() {
                return buildLocationMap();
            }

            @Override
            public void onPostExecute(Map<String, Object> res) {
                onLocated(res);
            }

            public Map<String, Object> buildLocationMap() {
                BeanCity ss = ipCity;
                // A stored ipCity that CityManager accepts as valid is reused; otherwise a new
                // lookup runs with forceRefresh.
                if (!CityManager.isValidCity(ss)) {
                    ss = CityManager.locateCity(BaseApplication.getInstance(), forceRefresh);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("ss", ss);
                // When no city was found, the map holds only a null ss, so cityBean reads as null
                // and handleMessage shows the failed row.
                if (ss != null) {
                    map.put("cityBean", CityManager.toCityItemBean(CityManager.queryCity(ss.getProvince(), ss.getName())));
                }
                return map;
            }

            public void onLocated(Map<String, Object> res) {
                // The result is dropped once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    BeanCity ipCity = (BeanCity) com.netease.util.data.JsonUtils.get(res, "ss");
                    CityItemBean cityBean = (CityItemBean) com.netease.util.data.JsonUtils.get(res, "cityBean");
                    setIpCity(ipCity, cityBean);
                }
            }
        });
    }

    private void hideKeyboard() {
        // Uses the search field's window token, so the keyboard opened for search is the one that
        // gets hidden.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    private void updateTitle() {
        // House mode falls back to a 全国 city when none is stored; the title shows the stored name
        // through city_title_format, or city_title_default when there is no name.
        String localCity = JsonUtils.toJson(new BeanCity("全国", "全国", ""));
        BeanCity bean;
        if (fromHouse) {
            bean = JsonUtils.fromJson(ConfigDefault.getHouseCity(localCity), BeanCity.class);
        } else {
            bean = JsonUtils.fromJson(ConfigDefault.getLocalCity(""), BeanCity.class);
        }

        String name = bean == null ? "" : bean.getName();
        if (!TextUtils.isEmpty(name)) {
            setActionBarTitle(getString(R.string.city_title_format, name));
        } else {
            setActionBarTitle(getString(R.string.city_title_default));
        }
    }

    private void setIpCity(BeanCity ipCity, CityItemBean cityBean) {
        // Stores the city for reuse and for instance state, then posts message 2 so that the
        // locate row updates in handleMessage.
        this.ipCity = ipCity;
        Message msg = handler.obtainMessage(2);
        msg.obj = cityBean;
        handler.sendMessage(msg);
    }

    private List<CityItemBean> filterCities(String keyword) {
        List<CityItemBean> list = new ArrayList<>();
        int count = allCities.size();
        for (int i = 0; i < count; i++) {
            CityItemBean bean = allCities.get(i);
            // Case-sensitive prefix match on getC(): typing a city's first characters finds it,
            // but text from the middle of a name does not.
            if (bean.getC().startsWith(keyword)) {
                list.add(bean);
            }
        }
        return list;
    }

    private void cacheCities(CityListBean data) {
        if (data != null) {
            List<Map<String, List<CityItemBean>>> cities = data.getCities();
            // Only a non-null, non-empty city list is passed to CityManager.saveCityList.
            if (cities != null && !cities.isEmpty()) {
                CityManager.saveCityList(cities);
            }
        }
    }
}
