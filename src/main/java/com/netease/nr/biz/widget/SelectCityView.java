/*
 * Shows a tappable city label in one of two presentations and sends a tap to a city-selection
 * screen. The constructor inflates the layout, caches the child views and icon sizes, shows the
 * name view and registers the view as its own click listener. setCityMode sets the value that
 * onClick reads to choose a route. setCityName writes both text views, so the name appears
 * whichever presentation showNameView selects.
 */
package com.netease.nr.biz.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 选择城市组件
 */
public class SelectCityView extends FrameLayout implements View.OnClickListener {
    private TextView cityNameView;
    private FrameLayout cityNameLayout;
    private FrameLayout cityArrowLayout;
    private TextView cityArrowView;

    /**
     * Read on each tap; it stays 0 until setCityMode is called, so taps do nothing before then.
     */
    private int cityMode;
    private int leftIconSize;
    private int rightIconSize;

    public SelectCityView(Context context) {
        this(context, null, 0);
    }

    public SelectCityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_select_city, this);

        cityNameView = (TextView) findViewById(R.id.city_name);
        cityNameLayout = (FrameLayout) findViewById(R.id.city_name_layout);
        cityArrowLayout = (FrameLayout) findViewById(R.id.city_arrow_layout);
        cityArrowView = (TextView) findViewById(R.id.city_arrow);

        // Dimensions are truncated to whole pixels and passed as the drawable sizes in applyTheme.
        leftIconSize = (int) getResources().getDimension(R.dimen.select_city_left_icon_size);
        rightIconSize = (int) getResources().getDimension(R.dimen.select_city_right_icon_size);

        // This must follow the view lookups above, because showNameView does nothing while those
        // views are null, and it also applies the first theme.
        showNameView(true);
        // Taps anywhere on the frame land here, not only on a child view.
        setOnClickListener(this);
    }

    /**
     * 2 opens city selection for the house list, 3 for the local list; any other mode does nothing
     * on a tap.
     */
    public void setCityMode(int cityMode) {
        this.cityMode = cityMode;
    }

    public void applyTheme(){
        if(getContext() == null){
            return;
        }

        ThemeManager tm = ThemeManager.getInstance();
        tm.applyBackground(cityNameView, R.drawable.select_city_name_bg);
        tm.applyTextColor(cityNameView, R.color.select_city_name_text);

        tm.applyCompoundDrawablesWithPadding(cityNameView, leftIconSize, R.drawable.select_city_left_icon, 0, 0, 0);
        tm.applyCompoundDrawablesWithPadding(cityArrowView, rightIconSize, R.drawable.select_city_arrow_icon, 0, 0, 0);
        tm.applyTextColor(cityArrowView, R.color.select_city_arrow_text);

        tm.applyBackground(cityNameLayout, R.color.select_city_name_layout_bg);
        tm.applyBackground(cityArrowLayout, R.color.select_city_arrow_layout_bg);
    }

    @Override
    public void onClick(View v) {
        if(getContext() == null){
            return;
        }

        switch (cityMode){
            case 2:
                Bundle bundle = new Bundle();
                // Only this mode passes arguments; mode 3 opens its screen with none.
                bundle.putBoolean("args_from_house", true);
                NewsRouter.openSelectCity(getContext(), bundle);
                break;
            case 3:
                NewsRouter.openCity(getContext());
                break;
            default:
                break;
        }
    }

    public void setCityName(String cityName){
        // Null or empty names are ignored, so the name already shown stays.
        if(TextUtils.isEmpty(cityName)){
            return;
        }

        // Both views get the same text, so the name still shows after a later showNameView switch.
        if(cityNameView != null){
            cityNameView.setText(cityName);
        }

        if(cityArrowView != null){
            cityArrowView.setText(cityName);
        }
    }

    public void showNameView(boolean show){
        if(cityNameView == null || cityNameLayout == null){
            return;
        }

        // Only one of the two is visible: true shows the bare name view, false shows the name
        // layout.
        if(show){
            cityNameView.setVisibility(VISIBLE);
            cityNameLayout.setVisibility(GONE);
        }else{
            cityNameView.setVisibility(GONE);
            cityNameLayout.setVisibility(VISIBLE);
        }

        // The theme is applied again after every switch, including the first call from the
        // constructor.
        applyTheme();
    }
}
