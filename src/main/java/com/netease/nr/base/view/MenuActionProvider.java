/*
 * Builds the content view of a click action provider: it inflates a layout, puts the given label
 * in its TextView and colors that text, through the ThemeManager when one is given; id and
 * callback go to ClickActionProvider.
 */
package com.netease.nr.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class MenuActionProvider  extends ClickActionProvider{
    
    private final CharSequence text;
    private final Context context;
  

    private final ThemeManager themer;
  
    public MenuActionProvider(Context context,ThemeManager themer, CharSequence text,int actionId, ActionCallback callback) {
        super(context, actionId, callback);
        this.context= context;
        this.text=text;     
        this.themer=themer;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View createContentView() {
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View actionView=inflater.inflate(R.layout.d2, null,false);
        TextView textV=(TextView)actionView.findViewById(R.id.le);
        // A null or empty label leaves the layout's own text in place.
        if(!TextUtils.isEmpty(text)){
            textV.setText(text);
        }
        // With a theme manager the color resource goes through applyTextColor; without one it is
        // read straight from the context's resources.
        if(themer!=null){
            themer.applyTextColor(textV, R.color.n);
        }else{
            textV.setTextColor(context.getResources().getColor(R.color.n));
        }
        return actionView;
    }

}
