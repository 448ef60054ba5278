/*
 * Fills a ViewGroup with one child per data map, reusing its current children by position,
 * inflating the layout for the rest and passing each view to a callback before it is re-added.
 */
package com.netease.nr.base.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 列表视图数据绑定
 */
public class ItemListBinder {
	
	public interface ItemBinderCallback {
		void bind(int index, Map<String, Object> itemData, ViewGroup parent, View view);
	}

	public void fillViews(ViewGroup parent, final List<Map<String, Object>> viewsData, int layoutResId, ItemBinderCallback callback) {
		if (parent == null) {
			return;
		}
		int count = viewsData == null ? 0 : viewsData.size();
		if (count <= 0) {
			parent.removeAllViews();
		} else {
			// Children are copied out before removeAllViews so they can be re-added in order; any
			// old children beyond count are dropped.
			View[] reuseViews = new View[parent.getChildCount()];
			for (int i =0; i < parent.getChildCount(); i ++) {
				reuseViews[i] = parent.getChildAt(i);
			}
			parent.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			for (int i = 0; i < count; i ++) {
				Map<String, Object> data = viewsData.get(i);
				View view = i < reuseViews.length ? reuseViews[i] : null;
				// With layoutResId 0 nothing new is inflated, so 2 old children and 5 items show
				// only 2 views.
				if (view == null && layoutResId != 0) {
					view = inflater.inflate(layoutResId, parent, false);
				}
				if (view != null) {
					if (callback != null) {
						callback.bind(i, data, parent, view);
					}
					parent.addView(view);
				}
			}
		}
	}
}
