/*
 * Shows a dialog listing reward choices parsed from the "reward_str" argument and passes the
 * tapped choice to a listener. onCreate reads the type and the raw string. onViewCreated parses
 * the string with RewardHelper and gives either the "diamond_type" list or the "gold_type" list to
 * the adapter. onItemClick reads type, count, id and slogan from the tapped map and then closes
 * the dialog. The adapter themes each row differently depending on whether diamondType equals
 * "diamond_type".
 */
package com.netease.nr.biz.reward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打赏选钻
 */
public class RewardSelectFragment extends BaseDialogFragment2 implements AdapterView.OnItemClickListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView; the adapter keeps its own reference to
     * it.
     */
    private ThemeManager themeHelper;

    private OnRewardSelectListener listener;

    /**
     * Empty until onCreate reads the arguments. A bundle without the key sets it to null, which
     * selects the gold list.
     */
    private String diamondType = "";
    private String rewardStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            diamondType = bundle.getString("diamond_type");
            rewardStr = bundle.getString("reward_str");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets a tap outside the dialog close it, in addition to the close button wired in
        // onViewCreated.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void onApplyTheme(ThemeManager helper, View rootView) {
        super.onApplyTheme(helper, rootView);
        FragmentActivity context = getActivity();

        rootView.setBackgroundDrawable(helper.getDrawable(context, R.drawable.mv));
        rootView.findViewById(R.id.a_b).setBackgroundDrawable(helper.getDrawable(context, R.drawable.mw));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.il, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        themeHelper = ThemeManager.getInstance();
        // A null parse result leaves the ListView with no adapter, so no rows are shown.
        Map<String, Object> rewardMap = RewardHelper.parseRewardList(rewardStr);
        if (rewardMap != null) {
            // The empty list is replaced by the map lookup. A missing key gives null, which the
            // adapter turns back into an empty list.
            List<Map<String, Object>> diamondList = new ArrayList<>();
            if ("diamond_type".equals(diamondType)) {
                diamondList = (List<Map<String, Object>>) rewardMap.get("diamond_type");
            } else {
                diamondList = (List<Map<String, Object>>) rewardMap.get("gold_type");
            }

            RewardAdapter adapter = new RewardAdapter(diamondList, this.getContext(), themeHelper, diamondType);
            ListView listView = (ListView) view.findViewById(R.id.a_a);
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        }

        view.findViewById(R.id.la).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSelectFragment.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        themeHelper = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Cast to the app's own FragmentActivity type, so hosting this dialog in any other
        // activity type throws ClassCastException here.
        com.netease.util.fragment.FragmentActivity activity = (com.netease.util.fragment.FragmentActivity) getActivity();
        if (activity != null) {
            Map map = (Map) adapterView.getAdapter().getItem(position);
            if (map == null) {
                removeFromActivity();
                return;
            }

            // -1 marks a missing value. A missing type or count closes the dialog without
            // notifying the listener, while a missing id is passed on as -1.
            int type = JsonUtils.getInt(map, "type", -1);
            int count = JsonUtils.getInt(map, "count", -1);
            int id1 = JsonUtils.getInt(map, "id", -1);
            String slogan = JsonUtils.getString(map, "slogan");
            if (type == -1 || count == -1) {
                removeFromActivity();
                return;
            }

            // The listener is optional; with none set, a tap only closes the dialog.
            if (listener != null) {
                listener.onRewardSelected(type, count, id1, slogan);
            }
            removeFromActivity();
        }
    }

    public void setListener(OnRewardSelectListener listener) {
        // A null argument is ignored, so this setter cannot clear a listener that is already set.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 点击回调
     */
    public interface OnRewardSelectListener {
        void onRewardSelected(int type, int count, int id, String slogan);
    }

    /**
     * Rows come straight from the parsed maps. A null list becomes an empty one, so getCount
     * returns 0.
     */
    class RewardAdapter extends BaseAdapter {
        private List<Map<String, Object>> items = new ArrayList<>();
        private final Context context;
        private final ThemeManager themeHelper;
        private final String diamondType;
        private final LayoutInflater inflater;

        public RewardAdapter(List<Map<String, Object>> items, Context context, ThemeManager helper, String diamondType) {
            if (items != null) {
                this.items = items;
            }
            this.context = context;
            this.themeHelper = helper;
            this.diamondType = diamondType;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick reads the map by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row view is inflated once and reused, with its holder stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ik, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.a_8);
                holder.countText = (TextView) convertView.findViewById(R.id.a_9);
                holder.sloganText = (TextView) convertView.findViewById(R.id.a__);

                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            Map<String, Object> map = items.get(position);
            // The theme is applied before the null check, so even a row with a null map gets its
            // background and icon.
            applyTheme(convertView);
            // arrayList中可能会填充null值
            if (map == null || (holder == null)) {
                return convertView;
            }

            // The unboxing cast needs count to be an Integer in the map; a missing count throws
            // NullPointerException here.
            int count = (int) map.get("count");
            String slogan = (String) map.get("slogan");

            holder.countText.setText("" + count);
            holder.sloganText.setText(slogan);

            return convertView;
        }

        /**
         * Picks the background and icon by reward type, and gives the count and slogan text one
         * shared color.
         */
        private void applyTheme(View convertView) {
            if ("diamond_type".equals(diamondType)) {
                themeHelper.applyBackground(convertView, R.drawable.h1);
                themeHelper.applyImageDrawable((ImageView) convertView.findViewById(R.id.a_8), R.drawable.mx);
            } else {
                themeHelper.applyBackground(convertView, R.drawable.h2);
                themeHelper.applyImageDrawable((ImageView) convertView.findViewById(R.id.a_8), R.drawable.my);
            }
            themeHelper.applyTextColor((TextView) convertView.findViewById(R.id.a_9), R.color.q0);
            themeHelper.applyTextColor((TextView) convertView.findViewById(R.id.a__), R.color.q0);
        }
    }

    /**
     * Cached row views, stored as each row's tag in getView.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView countText;
        public TextView sloganText;
    }
}
