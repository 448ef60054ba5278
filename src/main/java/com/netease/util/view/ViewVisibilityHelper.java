package com.netease.util.view;

import android.view.View;

public class ViewVisibilityHelper {
	
	/**
	 * Hide a view within another view by given viewId.
	 * @param container
	 * 		the view to search in
	 * @param viewId
	 * 		id of the view to hide
	 * @return
	 * 		true if the view is hidden, otherwise, false,
	 * 		which means the container is null or the view was not found.
	 */
    public static boolean hideView(View container, int viewId) {
        // Returns false for a null container or a missing id; when true, the view is set to GONE,
        // so it takes no layout space.
        boolean result = false;
        if (container != null) {
        	View target = container.findViewById(viewId);
        	if (target != null) {
        		target.setVisibility(View.GONE);
        		result = true;
        	}
        }    	
    	return result;
    }

}
