/*
 * Expandable list adapter for the feedback problem list. Group rows show a category title and
 * child rows show a problem description that opens that problem's answer page. The data is a list
 * of pairs, each a group title with its child items, handed to BaseGroupAdapter. The inflater and
 * theme manager are created once in the constructor and reused for every row.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.adapter.BaseGroupAdapter;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean;
import com.netease.util.data.Pair2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 问题列表适配器
 */
public class ProblemListAdapter extends BaseGroupAdapter<String, FeedBackProblemsBean.FeedbackBean.ListBean> {

    private Context context;
    private LayoutInflater inflater;
    private ThemeManager themeHelper;

    /**
     * @param context        上下文
     * @param problemGroupes 问题分组
     */
    public ProblemListAdapter(Context context, List<Pair2<String, List<FeedBackProblemsBean.FeedbackBean.ListBean>>> problemGroupes) {
        super(problemGroupes);
        this.context = context;
        inflater = LayoutInflater.from(context);
        themeHelper = ThemeManager.getInstance();
    }

    /**
     * Passes the new groups and the isReverse flag straight to the base setData.
     */
    public void updateData(List<Pair2<String, List<FeedBackProblemsBean.FeedbackBean.ListBean>>> groupList, boolean isReverse) {
        setData(groupList, isReverse);
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, int lastChild, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.eq, null);
            viewHolder = new GroupViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.t7);
            viewHolder.description = (TextView) convertView.findViewById(R.id.cl);
            viewHolder.divider = convertView.findViewById(R.id.t6);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        final FeedBackProblemsBean.FeedbackBean.ListBean item = getChildItem(groupPosition, childPosition);
        final String groupText = getGroupItem(groupPosition);
        if (item != null) {
            viewHolder.description.setText(item.getDescription());
            viewHolder.description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event for id 27 is reported in addition to opening the page, not instead
                    // of it.
                    if (item.getId() == 27) {  //特殊问题统计

                        GalaxyEventReporter.reportPopup("跟贴不和谐");

                    }
                    // The group title is used as the title of the answer page opened for the
                    // child.
                    NewsRouter.openWebWithTitle(context, item.getAnswerurl(), groupText);
                }
            });
        }

        // Theme colours and drawables are applied on every bind, so recycled rows follow the
        // current theme.
        themeHelper.applyTextColor(viewHolder.description, R.color.fb);
        themeHelper.applyImageDrawable(viewHolder.icon, R.drawable.td);
        themeHelper.applyBackground(viewHolder.divider, R.color.fa);

        return convertView;
    }

    @Override
    public View createGroupView(int groupPosition, int isExpanded, View convertView, ViewGroup parent) {
        ChildViewHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.er, parent, false);
            groupHolder = new ChildViewHolder();
            groupHolder.title = (TextView) convertView.findViewById(R.id.cl);
            groupHolder.divider = convertView.findViewById(R.id.ee);
            groupHolder.footer = convertView.findViewById(R.id.t8);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ChildViewHolder) convertView.getTag();
        }

        String title = getGroupItem(groupPosition);
        if (title != null) {
            groupHolder.title.setText(title);
        }

        themeHelper.applyTextColor(groupHolder.title, R.color.fc);
        themeHelper.applyBackground(groupHolder.divider, R.color.f0);
        themeHelper.applyBackground(groupHolder.footer, R.color.fa);
        return convertView;
    }

    /**
     * Holds the views of a child row, as filled by createChildView.
     */
    private static class GroupViewHolder {

        ImageView icon;
        TextView description;
        View divider;
    }

    /**
     * Holds the views of a group row, as filled by createGroupView.
     */
    private static class ChildViewHolder {
        TextView title;
        View divider;
        View footer;
    }
}
