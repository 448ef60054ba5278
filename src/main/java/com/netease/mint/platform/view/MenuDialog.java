/*
 * Items can be set with setItems before or after the views exist: bindViews pushes stored items
 * into the new adapter, and later calls go straight to it. onDialogReady and onStart place the
 * window at the bottom with full width and a slide animation. bindViews builds the list with 1 dp
 * dividers and an adapter that shows each item's text and color. The adapter wraps each item's
 * listener so a tap dismisses first. The cancel row only dismisses.
 */
package com.netease.mint.platform.view;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.adapter.AvatarListAdapter;
import com.netease.mint.platform.adapter.AvatarViewHolder;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.UIUtil;

import java.util.List;

/**
 * Bottom sheet menu listing MenuItem entries with an optional title and a cancel row.
 */
public class MenuDialog extends BaseDialogFragment {

    public static class MenuItem {

        String text;
        /**
         * 0 keeps the row's layout text color; any other value is resolved as a color resource.
         */
        int textColorRes;
        View.OnClickListener listener;

        public MenuItem() {

        }

        public MenuItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        public void setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Looks up the dialog's child views once so that bindViews and the adapter reuse the same
     * references.
     */
    public static class DialogViews {
        public View rootView;
        public TextView titleView;
        public View titleContainer;
        public RecyclerView recyclerView;
        public TextView cancelView;

        public DialogViews(View rootView) {
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.mint_multi_choice_dialog_title);
            titleContainer = rootView.findViewById(R.id.mint_multi_choice_dialog_title_container);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_content);
            cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        }
    }

    private DialogViews views;
    private AvatarListAdapter<MenuItem> adapter;
    private List<MenuItem> items;
    private String title;

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // The animation is set on the same attributes object that setAttributes applies below,
        // together with the bottom gravity.
        dialog.getWindow().getAttributes().windowAnimations = R.style.AnimBottom;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        getDialog().getWindow().setLayout(-1, -2);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied again on every start so the full-width, wrap-height size is set on the dialog's
        // window each time it is shown.
        getDialog().getWindow().setLayout(-1,-2);
    }

    @Override
    public void bindViews(View rootView) {
        views = new DialogViews(rootView);

        // Fixes the root width to the screen width.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(UIUtil.getScreenWidth(getContext()), LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        views.recyclerView.setLayoutManager(layoutManager);
        com.netease.mint.platform.view.DividerItemDecoration decoration = new com.netease.mint.platform.view.DividerItemDecoration(getContext(), 1);
        decoration.setDividerHeight(UIUtil.dip2px(AppConfig.getContext(), 1));
        views.recyclerView.addItemDecoration(decoration);
        // The news SDK and top-line channel types use a different cancel-row background selector.
        if (AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
            views.cancelView.setBackgroundResource(R.drawable.mint_selector_resport);           //资讯sdk，背景色不一致。
        }
        adapter = new AvatarListAdapter<MenuItem>(getContext(), R.layout.mint_dialog_menu_item, layoutManager) {
            @Override
            public void convert(AvatarViewHolder holder, final MenuItem item) {
                TextView textView = (TextView) holder.getView(R.id.tv_content);
                if (AppConfig.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
                    views.cancelView.setBackgroundResource(R.drawable.mint_selector_resport);           //资讯sdk，背景色不一致。
                }
                String title = item.getText();
                // A null text leaves the row's text and color as they were.
                if (title != null) {
                    textView.setText(title);
                    if (item.textColorRes != 0) {
                        textView.setTextColor(AppConfig.getContext().getResources().getColor(item.textColorRes));
                    }
                }
                final View.OnClickListener listener = item.getListener();
                if (listener != null) {
                    // The dialog is dismissed before the item's own listener runs. Items without a
                    // listener get no click listener.
                    textView.setOnClickListener(new DelegatingClickListener(listener) {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            super.onClick(v);
                        }
                    });
                }
            }
        };
        // Items are pushed only if setItems ran before the views were bound.
        if (items != null) {
            adapter.setData(items);
        }
        // The title container is shown only for a non-empty title and hidden otherwise.
        if (StringUtils.isNotEmpty(title)) {
            views.titleView.setText(title);
            views.titleContainer.setVisibility(View.VISIBLE);
        } else {
            views.titleContainer.setVisibility(View.GONE);
        }
        views.recyclerView.setAdapter(adapter);
        views.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inner class, so it holds the dialog; a null delegate makes the click a no-op.
     */
    public class DelegatingClickListener implements View.OnClickListener {

        View.OnClickListener delegate;

        public DelegatingClickListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            if (delegate != null)
                delegate.onClick(v);
        }
    }

    public void setItems(List<MenuItem> list) {
        // A null list is ignored and the previous items stay.
        if (list == null){
            return;
        }
        items = list;
        // The adapter is null until bindViews runs; until then the list is only stored.
        if (adapter != null) {
            adapter.setData(items);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_dialog_menu;
    }
}
