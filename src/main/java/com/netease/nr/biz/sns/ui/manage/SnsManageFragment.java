/*
 * Lists the sina and qzone sharing accounts and lets the user toggle each binding by tapping its
 * row. A logged-in account is logged out. Sina and QQ types start an SDK login through a kept
 * handler whose activity results are forwarded to it. Other types open SnsAuthFragment. The
 * adapter reads the login state again every time a row is drawn, so the list is refreshed with
 * notifyDataSetChanged in onResume, after logout and on login success.
 */
package com.netease.nr.biz.sns.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.sns.ui.bind.SnsAuthFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SnsManageFragment extends BaseFragment implements OnSuccessListener {
    /**
     * Rows come from SnsShareHelper and each is read by its "type", "icon" and "name" keys; the
     * adapter and the click handler share this list.
     */
    private final List<Map<String, Object>> accountList = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Only the handler from the latest SDK login is kept; onActivityResult uses it.
     */
    private SnsTaskBase snsClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        List<String> snsTypeList = new ArrayList<>();
        snsTypeList.add("sina");
        snsTypeList.add("qzone");
        accountList.addAll(new SnsShareHelper(getActivity()).getShareItems(snsTypeList));
        // SimpleAdapter maps only "icon" to R.id.acf; SnsAdapter.getView fills in the name and
        // binding state itself.
        adapter = new SnsAdapter(getActivity(), accountList, R.layout.jd, new String[]{"icon"},
                new int[]{R.id.acf});
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.je, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view.findViewById(R.id.aci);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View v, final int position, final long id) {
                // Rejects a position past the end of the list, e.g. position 2 when there are only
                // 2 rows.
                if (accountList.size() <= position) {
                    return;
                }
                String type = JsonUtils.getString(accountList.get(position),
                        "type");
                // The support check runs before the empty-type check, so a row with no type also
                // reaches isSupported.
                if(!SnsManager.isSupported(type)){
                    ToastHelper.showToast(getContext(),"该功能暂不可用");
                    return;
                }
                if (TextUtils.isEmpty(type)) {
                    return;
                }

                // Every QQ-family type, including qzone, is turned into "qq" before the login
                // checks and handler creation.
                if (SnsManager.isQqType(type)) {
                    type = "qq";
                }

                // 目前判断点击事件以是否绑定为标准
                if (SnsManager.isLoggedIn(getActivity(), type)) {
                    SnsManager.logout(getActivity(), type);
                    reportOpen();
                    ToastHelper.showToastRes(getActivity(), R.string.xo);
                } else if (SnsManager.isQqType(type) || SnsManager.isSinaType(type)) {// 弹出授权页面
                    // The handler returned by login() is kept so that a later activity result can
                    // reach SinaAuthManager.
                    snsClient = SnsManager.createHandler(getActivity(), type, SnsManageFragment.this).login();
                } else {
                    // SnsAuthFragment throws unless "sns_type" is set, so the type is always put
                    // in its arguments.
                    Bundle args = new Bundle();
                    args.putString("sns_type", type);
                    Intent intent = FragmentIntentFactory.createIntent(getActivity(), SnsAuthFragment.class.getName(), "", args);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.v3);
    }

    @Override
    protected void onApplyTheme(ThemeManager mgr, View contentView) {
        super.onApplyTheme(mgr, contentView);
        mgr.applySelector((ListView) contentView.findViewById(R.id.aci), R.drawable.b6);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on every resume, so a binding changed on another screen shows up when
        // the user comes back.
        reportOpen();
    }

    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        // Returning true marks the result as handled here, and the fragment processes it itself.
        onActivityResult(requestCode, resultCode, data); // fragment自身处理结果，而不使用activity转发
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a Sina handler receives activity results; other handlers, or a null one, are
        // skipped.
        if (snsClient != null && (snsClient instanceof SinaAuthManager)) {
            ((SinaAuthManager) snsClient).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(String object) {
        // Called by the login handler on success; redrawing makes the row show its new binding
        // state.
        reportOpen();
    }

    /**
     * 刷新列表显示
     */
    private void reportOpen() {
        // The adapter is created in onCreate, so a call made before that does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds each row from its map and the current login state, applying theme colors and
     * drawables through ThemeManager.
     */
    private static class SnsAdapter extends SimpleAdapter {
        private final Context context;
        private final ThemeManager imageLoader;

        public SnsAdapter(final Context context, final List<? extends Map<String, ?>> list, final int resource, final String[] from, final int[] to) {
            super(context, list, resource, from, to);
            this.context = context;
            imageLoader = ThemeManager.getInstance();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            Map<String, Object> map = (Map<String, Object>) this.getItem(position);
            final String snsCode = JsonUtils.getString(map, "type");

            // The login state is read again for every row drawn, which is what lets
            // notifyDataSetChanged show logins and logouts.
            boolean isLoggin = SnsManager.isLoggedIn(context, snsCode);
            ImageView iconView = (ImageView) view.findViewById(R.id.acf); // 图标ID
            // A row without an "icon" value falls back to 0.
            imageLoader.applyImageDrawable(iconView, JsonUtils.getInt(map, "icon", 0));
            TextView nameView = (TextView) view.findViewById(R.id.acg); // 名称
            nameView.setText(JsonUtils.getString(map, "name"));
            imageLoader.applyTextColor(nameView, R.color.a0i);
            // The name is enabled only when logged in, while the status text is enabled only when
            // not, so the two always show opposite states.
            nameView.setEnabled(isLoggin);
            // 已绑定或未绑定图标
            TextView countView = (TextView) view.findViewById(R.id.ach);// 绑定状态
            countView.setText(isLoggin ? R.string.wi : R.string.wh);
            imageLoader.applyTextColor(countView, R.color.a0i);
            // The R.drawable.m7 left drawable is shown only on unbound rows; a bound row gets 0,
            // meaning no drawable.
            imageLoader.applyCompoundDrawables(countView,
                    isLoggin ? 0 : R.drawable.m7, 0, 0, 0);
            countView.setEnabled(!isLoggin);
            ImageView rightArrowView = (ImageView) view.findViewById(R.id.ee);
            imageLoader.applyImageDrawable(rightArrowView, R.drawable.mc);
            return view;
        }
    }
}
