/*
 * Builds the action menu for one floor of a comment thread as a dialog fragment. onCreateView
 * inflates the six action views and tags each with its index in ACTION_VIEWS. It hides the actions
 * that the "is_fake" and "is_profile" arguments rule out. onClick hands the tapped view and the
 * "comment_dialog_arg" map to whichever listener is set. The comment on show is looked up through
 * CommentUtils from the map's "commentBuild" thread and "floor", and that comment decides the
 * label of the vote-against item. The dialog also records the down time of the touch that hit it,
 * so callers can read it after the menu has closed.
 */
package com.netease.nr.biz.tie.comment.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Map;

/**
 * 跟贴操作菜单: the actions on one floor of a thread, each a view tagged with its action id:
 * 0 reply, 1 share, 2 vote against, 3 collect, 4 copy, 5 report. A comment not yet listed by the
 * server ("is_fake") can only be copied; in the writer's own lists ("is_profile") it can be
 * replied to, shared and copied. The map under "comment_dialog_arg" (thread, floor, ...) goes
 * back with each action.
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ActionListener {
        void onCommentDialogAction(CommentDialogFragment fragment, View actionItem, Map<String, Object> data);
    }

    public interface OnActionListener extends ActionListener {
    }

    public interface OnCommentActionListener {
        void onCommentAction(CommentDialogFragment fragment, View actionItem, Map<String, Object> data);
    }

    /**
     * Order matters: an id's index here is both the tag its view carries into onClick and the
     * number the visibility rule in onCreateView tests, so reordering changes which action a tag
     * means.
     */
    private static final int[] ACTION_VIEWS = {R.id.comment_action_reply, R.id.comment_action_share, R.id.comment_action_against,
            R.id.comment_action_collect, R.id.comment_action_copy, R.id.comment_action_report};

    /**
     * In onClick this field wins over commentActionListener. setActionListener and
     * setOnActionListener both write it, so the later call replaces the earlier one.
     */
    private ActionListener actionListener;
    private OnCommentActionListener commentActionListener;
    /**
     * Stays -1 until the dialog has seen its first outside or down touch.
     */
    private long downTime = -1;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.commentActionListener = listener;
    }

    public void show(FragmentActivity activity) {
        addToActivity(activity);
    }

    public void showDialog(FragmentActivity activity) {
        addToActivity(activity);
    }

    public void closeDialog() {
        removeFromActivity();
    }

    /**
     * Closes the menu when it shows; true when it did.
     */
    public boolean onBackPressed() {
        // isAdded is false before show and after removal, so a back press at those times is left
        // to the caller.
        if (isAdded()) {
            removeFromActivity();
            return true;
        }
        return false;
    }

    /**
     * The down time of the touch outside the menu that closed it, so the list can tell that touch
     * from a new tap.
     */
    public long getDownTime() {
        return downTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Both outside touches and downs inside the window update the stored value. It is
                // the gesture's down time, so every event of one gesture yields the same number.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = event.getDownTime();
                }
                return super.onTouchEvent(event);
            }
        };
        // With the override above, one outside touch both records its down time and cancels the
        // dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_dialog_actions, container, false);
        Bundle args = getArguments();
        // Without arguments neither flag is set, so all six actions show.
        boolean fake = args != null && args.getBoolean("is_fake");
        boolean profile = args != null && args.getBoolean("is_profile");
        CommentSingleBean comment = getSelectedComment();
        for (int i = 0; i < ACTION_VIEWS.length; i++) {
            View action = view.findViewById(ACTION_VIEWS[i]);
            // The tag is the boxed Integer index; listeners read it to tell which action was
            // tapped.
            action.setTag(i);
            action.setOnClickListener(this);
            // fake is checked first. A fake comment shows only index 4 (copy). A profile comment
            // that is not fake shows 0, 1 and 4 (reply, share, copy). Any other comment shows all
            // six.
            boolean shown = fake ? i == 4 : !profile || i == 0 || i == 1 || i == 4;
            action.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // Only a comment already voted against on this device gets its item relabelled and
        // disabled here; otherwise the layout's own text stays.
        if (comment != null && !CommentUtils.isCommentDeletable(comment)) {
            showAgainst(comment, view.findViewById(R.id.comment_action_against));
        }
        markRegistered();
        return view;
    }

    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        themeManager.applyBackground(view, R.color.comment_dialog_bg);
        for (int id : ACTION_VIEWS) {
            themeManager.applyTextColor((TextView) view.findViewById(id), R.color.comment_dialog_text);
        }
    }

    /**
     * Marks the vote against as given on the menu item.
     */
    public void showAgainst(CommentSingleBean comment, View item) {
        // Items that are not a TextView are left untouched. The item stays enabled only while the
        // vote against is still open, so a second vote cannot start from this menu.
        if (item instanceof TextView) {
            ((TextView) item).setText(CommentUtils.getCommentSummary(item.getContext(), comment));
            item.setEnabled(CommentUtils.isCommentDeletable(comment));
        }
    }

    @Override
    public void onClick(View v) {
        // data is null when the fragment has no arguments, and it is passed on as it is.
        Map<String, Object> data = getData();
        if (actionListener != null) {
            actionListener.onCommentDialogAction(this, v, data);
        } else if (commentActionListener != null) {
            commentActionListener.onCommentAction(this, v, data);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> getData() {
        Bundle args = getArguments();
        // The value must be a Serializable Map; any other object under the key makes this cast
        // throw ClassCastException.
        return args == null ? null : (Map<String, Object>) args.getSerializable("comment_dialog_arg");
    }

    private CommentSingleBean getSelectedComment() {
        Map<String, Object> data = getData();
        // Both entries must have the expected types, or the method returns null and onCreateView
        // skips the relabel. The floor counts from 1, and getCommentAt returns null outside the
        // thread.
        if (data == null || !(data.get("commentBuild") instanceof CommentBean) || !(data.get("floor") instanceof Integer)) {
            return null;
        }
        return CommentUtils.getCommentAt((CommentBean) data.get("commentBuild"), (Integer) data.get("floor"));
    }
}
