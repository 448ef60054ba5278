/*
 * Shows a comment count in the content view of a ClickActionProvider. The count lives in a field
 * so it can be set before or after createContentView: setCommentCount writes to the view only once
 * it exists, and createContentView copies the stored value in when it builds the view.
 */
package com.netease.nr.biz.tie.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * The comment entry of an action bar: the number of comments in a bubble; a tap goes to the
 * comments through the callback.
 */
public class CommentActionProvider extends ClickActionProvider {

    private final Context context;
    /**
     * Defaults to 0, so a view built before any count is set shows "0".
     */
    private int commentCount;
    private TextView countView;

    public CommentActionProvider(Context context, int actionId, ActionCallback callback) {
        super(context, actionId, callback);
        this.context = context;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        if (countView != null) {
            countView.setText(String.valueOf(commentCount));
        }
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_action_view, null);
        countView = (TextView) view.findViewById(R.id.comment_action_count);
        countView.setText(String.valueOf(commentCount));
        ThemeManager.getInstance().applyTextColor(countView, R.color.un);
        return view;
    }
}
