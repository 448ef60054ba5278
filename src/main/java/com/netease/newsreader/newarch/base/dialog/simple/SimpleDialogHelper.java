/*
 * Fills and themes the simple dialog's layout and handles its button clicks. onInitialize copies
 * the options out of the arguments Bundle into fields. createView then shows the title, the
 * buttons and one kind of content: a custom view, else a single-choice list of items, else a plain
 * message. bindView applies theme colors and backgrounds to the same views. Button clicks go to a
 * listener taken from the explicit listener, the target fragment or the activity, and its return
 * value decides whether the dialog stays open.
 */
package com.netease.newsreader.newarch.base.dialog.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.util.task.TaskExecutor;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SimpleDialogHelper implements View.OnClickListener, DialogDelegate {

    public static final String params_title = "mTitle";
    public static final String params_content = "content";
    public static final String params_positive_title = "positive_title";
    public static final String params_negative_title = "negative_title";
    public static final String params_content_item_array = "content_item_array";
    public static final String params_positive_show = "positive_show";
    public static final String params_negative_show = "negative_show";
    public static final String params_content_item_selected_position = "content_item_selected_position";
    public static final String params_content_gravity = "content_gravity";
    /**
     * @see ButtonClickListener
     */
    protected ButtonClickListener listener;
    private String title;
    private String content;
    private String positiveTitle;
    private String negativeTitle;
    private String[] items;
    private boolean positiveShown;
    private boolean negativeShown;
    private int selectedPosition;
    private int titleIcon;
    public static final String params_title_icon = "title_icon";
    public static final String params_callback_tag = "callback_tag";
    private BaseDialogFragment2 fragment;
    private ThemeManager themeManager;
    private String callbackTag;

    /**
     * The whole Bundle is kept so callers, such as a ButtonClickListener receiving this helper,
     * can read it back through getArguments.
     */
    private Bundle arguments;
    private int contentGravity;
    /**
     * Assigned only in createView; until then getContentContainer returns null.
     */
    private FrameLayout contentContainer;
    /**
     * Created only when items are shown and null otherwise, in which case getSelectedPosition
     * returns -1.
     */
    private ListView listView;
    private View customView;

    public SimpleDialogHelper() {
        super();
        themeManager = ThemeManager.getInstance();
    }



    @Override
    public void onInitialize(@NonNull Bundle arguments, BaseDialogFragment2 fragment) {
        this.arguments = arguments;
        this.title = arguments.getString(params_title);
        this.content = arguments.getString(params_content);
        this.positiveTitle = arguments.getString(params_positive_title);
        this.negativeTitle = arguments.getString(params_negative_title);
        this.items = arguments.getStringArray(params_content_item_array);
        // Both buttons are shown unless explicitly hidden. The selection defaults to -1 and is
        // later clamped to the first item. A missing icon reads as 0, meaning no icon. The message
        // defaults to left gravity.
        this.positiveShown = arguments.getBoolean(params_positive_show, true);
        this.negativeShown = arguments.getBoolean(params_negative_show, true);
        this.selectedPosition = arguments.getInt(params_content_item_selected_position, -1);
        this.titleIcon = arguments.getInt(params_title_icon);
        this.fragment = fragment;
        this.callbackTag = arguments.getString(params_callback_tag);
        this.contentGravity = arguments.getInt(params_content_gravity, Gravity.LEFT);
    }

    @Override
    public void bindView(Context context, ThemeManager themeManager, View contentView) {
        // Each view is looked up and null-checked, so theming also works on layouts that lack some
        // of these ids.
        View container = contentView.findViewById(R.id.ka);
        if (container != null) {
            TaskExecutor.getInstance().setBackground(container, themeManager.getDrawable(context, R.drawable.as));
        }

        TextView titleView = (TextView) contentView.findViewById(R.id.l8);
        if (titleView != null) {
            titleView.setTextColor(themeManager.getColorStateList(context, R.color.s));
        }

        TextView contentView1 = (TextView) contentView.findViewById(R.id.l_);
        if (contentView1 != null) {
            contentView1.setTextColor(themeManager.getColorStateList(context, R.color.q));
        }

        TextView positiveView = (TextView) contentView.findViewById(R.id.lb);
        if (positiveView != null) {
            positiveView.setTextColor(themeManager.getColorStateList(context, R.color.r));
            TaskExecutor.getInstance().setBackground(positiveView, themeManager.getDrawable(context, R.drawable.b4));
        }

        TextView negativeView = (TextView) contentView.findViewById(R.id.la);
        if (negativeView != null) {
            negativeView.setTextColor(themeManager.getColorStateList(context, R.color.p));
            TaskExecutor.getInstance().setBackground(negativeView, themeManager.getDrawable(context, R.drawable.b4));
        }

        // listView exists only if createView built an item list before this call.
        if (listView != null) {
            listView.setSelector(themeManager.getDrawable(context, R.drawable.b4));
            // Below Honeycomb, the themed selector is replaced by a plain color resource.
            if(!SystemUtils.isHoneycombOrLater()) {
                listView.setSelector(R.color.zt);
            }
        }

    }

    private boolean isJellyBeanMr1OrLater() {
        // True from API 17 on; ItemAdapter adds extra left padding to its checkboxes only when
        // this is false.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public View createView(View contentView, Context context) {
        // A null context yields no view at all.
        if (context == null) {
            return null;
        }
        //init title
        TextView titleView = (TextView) contentView.findViewById(R.id.l8);
        // The title view is shown only for a non-empty title. The title, button and container
        // views are used without null checks, so the layout must contain them.
        if (!TextUtils.isEmpty(title)) {
            // The icon is drawn only next to a title and is scaled to a square matching the text
            // size, so a 48px title gets a 48x48 icon on its left.
            if (titleIcon != 0) {
                Drawable icon = null;
                if (themeManager != null) {
                    icon = themeManager.getDrawable(context, titleIcon);
                }
                if (icon != null) {
                    int size = (int) titleView.getTextSize();
                    icon.setBounds(0, 0, size, size);
                    titleView.setCompoundDrawables(icon, null, null, null);
                }
            }
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        //init positiveTitle
        TextView positiveView = (TextView) contentView.findViewById(R.id.lb);
        // Visibility comes from the flag alone. The label is replaced only when non-empty text was
        // given; otherwise the layout's own text stays. The click listener is attached even to
        // hidden buttons.
        positiveView.setVisibility(positiveShown ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(positiveTitle)) {
            positiveView.setText(positiveTitle);
        }
        positiveView.setOnClickListener(this);
        //init negativeTitle
        TextView negativeView = (TextView) contentView.findViewById(R.id.la);
        negativeView.setVisibility(negativeShown ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(negativeTitle)) {
            negativeView.setText(negativeTitle);
        }
        negativeView.setOnClickListener(this);

        //init content
        contentContainer = (FrameLayout) contentView.findViewById(R.id.l9);
        final TextView contentView1 = (TextView) contentView.findViewById(R.id.l_);
        if (this.customView != null) {
            contentView1.setVisibility(View.GONE);
            // A custom view without layout params gets full width and wrapped height, so it fills
            // the container horizontally.
            ViewGroup.LayoutParams params = this.customView.getLayoutParams();
            if (params == null) {
                this.customView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The custom view must not already have a parent, or addView throws
            // IllegalStateException.
            contentContainer.addView(this.customView);
        } else if (items != null && items.length > 0) {
            contentView1.setVisibility(View.GONE);
            // Single-choice mode lets the list keep one checked row, which getSelectedPosition
            // reads back.
            listView = new ListView(context);
            listView.setDividerHeight(0);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            contentContainer.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ItemAdapter itemAdapter = new ItemAdapter(context, items);
            listView.setAdapter(itemAdapter);
            // Clamps the stored position into 0..count-1: with 3 items, -1 becomes 0 and 5 becomes
            // 2. items is non-empty here, so the range always has at least one position.
            selectedPosition = Math.max(0, Math.min(selectedPosition, itemAdapter.getCount() - 1));
            listView.setItemChecked(selectedPosition, true);
        } else {
            // With no custom view and no items, the message appears only if it is non-empty, using
            // the gravity from the arguments.
            if (!TextUtils.isEmpty(content)) {
                contentView1.setGravity(contentGravity);
                contentView1.setText(content);
                contentView1.setVisibility(View.VISIBLE);
            } else {
                contentView1.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    public int getSelectedPosition() {
        // Reports the row checked now, which differs from the initial selection once the user taps
        // another row; -1 when no list was built.
        return listView == null ? -1 : listView.getCheckedItemPosition();
    }

    @Override
    public void onClick(View v) {
        // When no listener can be found, any button simply dismisses the dialog.
        if (resolveListener() == null) {
            this.fragment.dismiss();
            return;
        }
        // A listener returning true keeps the dialog open. A false return, or a click on any other
        // view, dismisses it. resolveListener is looked up again for each check rather than
        // cached.
        if (v.getId() == R.id.lb && resolveListener().onPositiveClick(this)) {

        } else if (v.getId() == R.id.la && resolveListener().onNegativeClick(this)) {
        } else {
            this.fragment.dismiss();
        }
    }

    /**
     * 依次取 listener、target fragment 或 activity 作为回调
     */
    private ButtonClickListener resolveListener() {
        // Falls back to the target fragment and then the activity only when no listener was set,
        // and only if they implement ButtonClickListener; returns null otherwise.
        ButtonClickListener r = listener;
        if (r == null) {
            Fragment f = fragment.getTargetFragment();
            if (f != null && f instanceof ButtonClickListener) {
                r = ((ButtonClickListener) f);
            }
            if (r == null) {
                FragmentActivity a = fragment.getActivity();
                if (a != null && a instanceof ButtonClickListener) {
                    r = ((ButtonClickListener) a);
                }
            }
        }
        return r;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public View getCustomView() {
        return customView;
    }

    public String getCallbackTag() {
        return this.callbackTag;
    }

    /**
     * Must be set before createView runs, since that is the only place the view is added to the
     * container.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }


    /**
     * Adapter for the item list; each row is a themed CheckBox showing one string.
     */
    private class ItemAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private String[] items;
        private ThemeManager themeManager;

        ItemAdapter(Context context, String[] items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.themeManager = ThemeManager.getInstance();
        }

        @Override
        public int getCount() {
            // A null array counts as empty, and getItem then returns an empty string.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? "" : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused. The row layout
            // must have a CheckBox with id android.R.id.text1.
            convertView = inflater.inflate(R.layout.cy, null);
            final CheckBox c = (CheckBox) convertView.findViewById(android.R.id.text1);
            // Below API 17, the checkbox's left padding is increased by R.dimen.dj on top of its
            // existing padding.
            if (!isJellyBeanMr1OrLater()) {
                int pad = context.getResources().getDimensionPixelSize(R.dimen.dj);
                c.setPadding(c.getPaddingLeft() + pad, c.getPaddingTop(), c.getPaddingRight(), c.getPaddingBottom());
            }
            // The button drawable and text color are themed only when a ThemeManager instance is
            // available.
            if(themeManager != null) {
                c.setButtonDrawable(themeManager.getDrawable(context, R.drawable.ba));
            }
            c.setText(getItem(position).toString());
            if (themeManager != null) {
                themeManager.applyTextColor(c, R.color.q);
            }
            return convertView;
        }
    }
}
