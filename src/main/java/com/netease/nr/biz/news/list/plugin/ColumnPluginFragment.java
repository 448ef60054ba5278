/*
 * Lists the column plugins that belong to the user's selected columns, each row with a checkbox
 * that toggles the plugin's subscription in PluginManager. The list has two sources:
 * ColumnPluginLoader parses the JSON cached by PluginManager, and the network request parses the
 * response, resolves each tid and writes the result back to that cache. Results arrive from the
 * base class in setPlugins or addPlugins, which copy them into pluginList. refreshPlugins then
 * filters that list against SelectedColumnDao and hands it to the adapter, which reads the same
 * list object, so the list is only changed in place.
 */
package com.netease.nr.biz.news.list.plugin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.SelectedColumnDao;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.nr.base.fragment.NewBaseLoaderContentFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.util.fragment.FragmentAsyncTask;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColumnPluginFragment extends NewBaseLoaderContentFragment {

    private ListView listView;
    private BaseItemAdapter<ColumnPluginModel> adapter;
    /**
     * The same instance the adapter reads. filterSubscribed trims it in place.
     */
    private List<ColumnPluginModel> pluginList = new ArrayList<>();

    @Override
    protected void onFirstPageResult(Object data) {
        setPlugins((List<ColumnPluginModel>) data);
    }

    @Override
    protected BaseRequest createRequest(boolean isRefresh) {
        return createPluginRequest(isRefresh);
    }

    @Override
    public void onDataLoaded(Object list) {
        addPlugins((List<ColumnPluginModel>) list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableStateListener();
        enableTask(); //启用本地拉缓存数据的工作线程
        refresh();//进入刷新状态
    }

    @Override
    protected FragmentAsyncTask createTask() {
        return new ColumnPluginLoader(getActivity());
    }

    //加载数据成功后会执行这个方法，这里只处理异步拉取第一页回来的数据
    public void addPlugins(List<ColumnPluginModel> list) {
        // The list replaces the content of pluginList, so repeated loads leave no duplicate entries.
        super.onDataLoaded(list);

        if (list != null && list.size() != 0) {
            pluginList.clear();
            pluginList.addAll(list);
            refreshPlugins();
        } else {
            // A null or empty result triggers loadFirstPage, so an empty or missing cache falls
            // through to the network request.
            loadFirstPage();
        }
    }

    //拉取数据
    protected BaseNetRequest<List<ColumnPluginModel>> createPluginRequest(boolean isRefresh) {
        return new ApiRequest<List<ColumnPluginModel>>(RequestFactory2.createUserInfoRequest(), new ResponseParser() {
            @Override
            public Object parse(String text) {
                return parsePlugins(text);
            }

            public List<ColumnPluginModel> parsePlugins(String text) {
                List<ColumnPluginModel> columns = JsonUtils.fromJson(text, new TypeToken<List<ColumnPluginModel>>() {
                });
                // A null or empty parse result is returned without touching the cache, so an
                // earlier cached list survives an empty response.
                if (columns != null && columns.size() > 0) {
                    for (ColumnPluginModel item : columns) {
                        // Tids are resolved before caching, so later cache reads and
                        // filterSubscribed compare resolved tids with the selected columns.
                        item.setTid(NewsColumnModel.resolveTid(item.getTid()));
                    }
                    String pluginInfo = JsonUtils.toJson(columns, new TypeToken<List<ColumnPluginModel>>() {
                    });
                    //缓存插件信息
                    PluginManager.setPluginInfo(pluginInfo);
                }
                return columns;
            }
        });
    }

    //异步拉取数据成功，或本地缓存数据加载成功后会触发回调：这里负责VIew刷新
    protected void setPlugins(List<ColumnPluginModel> list) {
        super.onFirstPageResult(list);
        // A null or empty result keeps the previous plugins, but refreshPlugins still runs to
        // update the empty state.
        if (list != null && !list.isEmpty()) {
            pluginList.clear();
            pluginList.addAll(list);
        }
        refreshPlugins();
    }


    @Override
    public int getLayoutId() {
        return R.layout.e6;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before setAdapter. It wraps pluginList, so data loaded before the
        // view existed shows without copying.
        createAdapter();
        listView = (ListView) view.findViewById(R.id.re);
        listView.setAdapter(adapter);

        //列表块Item点击事件处理：切换订阅状态
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into pluginList because the adapter reads this
                // same list.
                ColumnPluginModel item = pluginList.get(position);
                if (item != null) {
                    View cb = view.findViewById(R.id.rb);
                    if (cb != null) {
                        // performClick toggles the CheckBox so the row shows the new state. The
                        // stored flag is then flipped, which also notifies any PluginManager
                        // listener keyed by this tid.
                        cb.performClick();
                    }

                    if (PluginManager.isSubscribed(item.getTid())) {
                        PluginManager.unsubscribe(item.getTid());
                    } else {
                        PluginManager.subscribe(item.getTid());
                    }

                }
            }
        });
        // Shows data that arrived before the view and the adapter existed.
        refreshPlugins();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showMessageById(R.string.ve);
    }

    @Override
    public void onDestroyView() {
        // The view and the adapter are released here. refreshPlugins skips the adapter after this,
        // while it is null.
        listView = null;
        adapter = null;
        super.onDestroyView();
    }

    private void createAdapter() {
        adapter = new BaseItemAdapter<ColumnPluginModel>(getActivity(), pluginList, R.layout.e5) {
            @Override
            public void bindView(ItemViewHolder holder, ColumnPluginModel item, ThemeManager theme) {
                ((TextView) holder.findView(R.id.rc)).setText(item.getTname());
                ((TextView) holder.findView(R.id.rd)).setText(item.getDescription());

                // The checked state is read from PluginManager on every bind, so a recycled row
                // shows the state of the plugin it now holds.
                boolean isSubscribed = PluginManager.isSubscribed(item.getTid());
                ((CheckBox) holder.findView(R.id.rb)).setChecked(isSubscribed);

                theme.applyTextColor(((TextView) holder.findView(R.id.rc)), R.color.rm);
                theme.applyTextColor(((TextView) holder.findView(R.id.rd)), R.color.rm);
                theme.applyButtonDrawable(((CheckBox) holder.findView(R.id.rb)), R.drawable.ar);
            }
        };
    }

    private void refreshPlugins() {
        filterSubscribed();

        refreshEmptyState();
        // The adapter is null before view creation and after onDestroyView. The filtered list
        // stays ready for the next createAdapter.
        if (pluginList != null && adapter != null) {
            adapter.setItems(pluginList);
        }
    }

    @Override
    protected boolean shouldLoadOnStart() {
        // Loads on start only while there is nothing to show.
        return pluginList == null || pluginList.size() == 0;
    }

    @Override
    protected void onApplyTheme(ThemeManager theme, View view) {
        super.onApplyTheme(theme, view);
        if (adapter != null) {
            // Rebinding every row makes bindView apply the current theme's text colors and
            // checkbox drawable again.
            adapter.notifyDataSetChanged();
        }
    }

    //只保留已选栏目中存在的插件
    private void filterSubscribed() {
        // Example: plugin tids A, B, C and selected columns B, X. The map starts as {A:false,
        // B:false, C:false}, X is skipped, and B becomes true, so only B remains. Removal is in
        // place, and a removed plugin returns only when a later load refills the list.
        Map<String, Boolean> map = new HashMap<>(16);
        for (ColumnPluginModel model : pluginList) {
            map.put(model.getTid(), false);
        }
        for (BeanNewsColumn column : SelectedColumnDao.getSelectedColumns()) {
            if (map.containsKey(column.getTid())) {
                map.put(column.getTid(), true);
            }
        }

        for (Iterator<ColumnPluginModel> iterator = pluginList.iterator(); iterator.hasNext(); ) {
            ColumnPluginModel model = iterator.next();
            // Every tid in pluginList was put into the map above, so get never returns null here.
            if (!map.get(model.getTid())) {
                iterator.remove();
            }
        }
    }

    //从本地缓存读取插件列表
    private static class ColumnPluginLoader extends FragmentAsyncTask {

        ColumnPluginLoader(Context context) {
            super(context);
        }

        @Override
        protected Object computeResult() {
            // The class is static, so the background task holds no reference to the fragment. Its
            // parsed list reaches the fragment through the base class callbacks.
            return JsonUtils.fromJson(PluginManager.getPluginInfo(), new TypeToken<List<ColumnPluginModel>>() {
            });
        }
    }

}
