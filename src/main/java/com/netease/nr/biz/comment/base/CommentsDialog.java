/*
 * Shows a dialog of the actions available on a comment, laid out in a grid. The comment bean and
 * the list of action beans arrive in the fragment arguments under "data" and "action_ids".
 * onViewCreated sizes the grid columns from the action count and hands both lists, with the click
 * listener, to ActionAdapter. Tapping a clickable action calls the listener with the action id and
 * the comment bean, and the wrapper from setClickListener then removes the dialog.
 * setClickListener has to be called before onViewCreated, because the adapter copies the field's
 * value at that point.
 */
package com.netease.nr.biz.comment.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.ItemClickListener;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论操作弹窗，以网格形式展示可用操作
 */
public class CommentsDialog<T> extends BaseDialogFragment2 {


    private NRBaseCommentBean commentBean;

    private ArrayList<ParamsCommentsDialogBean> actionIds;
    private ItemClickListener clickListener;


    /**
     * Wraps the listener so every delivered click also dismisses the dialog through
     * removeFromActivity. The adapter receives this wrapper, not the raw listener.
     */
    public void setClickListener(@NonNull final ItemClickListener listener) {
        this.clickListener = new ItemClickListener<T>() {
            @Override
            public void onItemClick(int action, View view, T data) {
                if (listener != null) {
                    listener.onItemClick(action, view, data);
                }
                removeFromActivity();
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the dialog removes itself and both fields stay null, so an adapter
        // built afterwards reports zero items.
        if (bundle != null) {
            commentBean = (NRBaseCommentBean) bundle.getSerializable("data");
            actionIds = (ArrayList<ParamsCommentsDialogBean>) bundle.getSerializable("action_ids");

        } else {
            removeFromActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kl, container, false);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog cancels it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void applyWindowLayout(@NonNull Window window) {
        super.applyWindowLayout(window);
        window.setBackgroundDrawableResource(R.drawable.n4);
    }

    @Override
    protected void onApplyTheme(ThemeManager helper, View view) {
        super.onApplyTheme(helper, view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The themed drawable is set on the dialog's window, so it can replace the
                // background set in applyWindowLayout.
                window.setBackgroundDrawable(helper.getDrawable(getContext(),
                        R.drawable.as));

            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gvActions = (GridView) view.findViewById(R.id.afy);
        // Column count: 1 action gives 1 column, 2–3 actions give 2, and 4 or more give 3. An
        // empty list also falls to 3. A null list leaves the grid's layout default.
        if (actionIds != null) {
            int curSize = actionIds.size();
            if (curSize == 1) {
                gvActions.setNumColumns(1);
            } else if (curSize > 1 && curSize < 4) {
                gvActions.setNumColumns(2);
            } else {
                gvActions.setNumColumns(3);
            }
        }
        gvActions.setAdapter(new ActionAdapter(getContext(), commentBean, actionIds, clickListener));
    }


    private static class ActionAdapter extends BaseAdapter
            implements View.OnClickListener {
        private final Context context;
        private final NRBaseCommentBean commentBean;
        private final ThemeManager themeHelper;
        private final List<ParamsCommentsDialogBean> actions;
        private final ItemClickListener clickListener;

        public ActionAdapter(Context context, NRBaseCommentBean commentBean, List<ParamsCommentsDialogBean> actions,
                             ItemClickListener listener) {
            this.context = context;
            this.commentBean = commentBean;
            this.actions = actions;
            this.themeHelper = ThemeManager.getInstance();
            this.clickListener = listener;
        }

        @Override
        public int getCount() {
            return actions != null ? actions.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return getBean(i);
        }

        /**
         * Returns null for a null or empty list. For a non-empty list the index is passed straight
         * to get.
         */
        public ParamsCommentsDialogBean getBean(int i) {
            return actions != null && actions.size() > 0 ? actions.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call. The recycled view argument is not reused.
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.km, viewGroup, false);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.ag0);
            ImageView ivAction = (ImageView) itemView.findViewById(R.id.afz);

            ParamsCommentsDialogBean bean = getBean(i);
            if (bean != null) {
                int curActionId = bean.getActionId();
                tvTitle.setText(bean.getActionString());
                themeHelper.applyTextColor(tvTitle, R.color.tw);
                themeHelper.applyImageDrawable(ivAction, bean.getActionDrawableId());
                // Non-clickable actions are tagged -1 so onClick skips them. They still get the
                // listener, so the tap is handled and nothing is delivered.
                if (bean.isClickable()) {
                    itemView.setTag(Integer.valueOf(curActionId));
                } else {
                    itemView.setTag(Integer.valueOf(-1));
                }
                itemView.setOnClickListener(this);
            }
            return itemView;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Only views with a bean get this listener, and each of them is tagged with an
                // Integer.
                int action = (Integer) view.getTag();
                if (action != -1) {
                    // Passes the dialog's comment bean, not the action bean, together with the
                    // action id.
                    clickListener.onItemClick(action, view, commentBean);
                }
            }
        }

    }
}
