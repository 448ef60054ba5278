/*
 * Keeps a day/night theme type, where 1 means night, read from ConfigTheme at startup, and maps
 * resource ids to their "night_"-prefixed counterparts while night mode is on. Each apply* method
 * loads a drawable or ColorStateList through getDrawable or getColorStateList, which swap in the
 * night id first, and sets it on the given view. Listeners get applyTheme(true) when added and
 * applyTheme(false) on each later change made by setThemeType or toggleTheme. Two size-capped
 * SparseArray caches hold resolved night ids and resource type names; only the listener list is
 * guarded by a lock.
 */
package com.netease.util.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.VotePkBarView;
import com.netease.nr.base.config.ConfigTheme;
import com.netease.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
	/**
	 * Created eagerly when the class loads, and the constructor is private, so getInstance never
	 * returns null.
	 */
	private static ThemeManager instance = new ThemeManager();
	/**
	 * Maps a day resource id to its night id; only successful lookups are stored, so ids with no
	 * night variant query getIdentifier again on every call.
	 */
	private SparseArray<Integer> nightIdCache = new SparseArray<Integer>();
	private SparseArray<String> typeNameCache = new SparseArray<String>();
	private int themeType; // 主题类型
	private List<ThemeListener> listeners = new ArrayList<ThemeListener>();

	private ThemeManager() {
		// Reads the persisted theme type, falling back to 0 (day) when none is stored.
		themeType = ConfigTheme.getThemeType(0);
	}

	public static final ThemeManager getInstance() {
		return instance;
	}

	public boolean isNightMode() {
		return themeType == 1;
	}

	public void removeListener(ThemeListener l) {
		if (l == null)
			return;
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void addListener(ThemeListener l) {
		if (l == null)
			return;
		synchronized (listeners) {
			if (listeners.contains(l))
				return;
			listeners.add(l);
			// The new listener is themed at once, while the lock is still held, so it starts in
			// the current mode without waiting for a change.
			l.applyTheme(true);
		}
	}

	public void setThemeType(int type) {
		// Setting the current type again neither persists anything nor notifies listeners.
		if (type == themeType) {
			return;
		}
		themeType = type;
		// The new type is persisted before listeners run, so they read the same state that is
		// saved.
		ConfigTheme.setThemeType(type);
		synchronized (listeners) {
			int size = listeners.size();
			// Listeners are called in registration order, under the same lock that addListener and
			// removeListener take.
			for (int i = 0; i < size; ++i) {
				ThemeListener l = listeners.get(i);
				if (l != null) {
					l.applyTheme(false);
				}
			}
		}
	}

	public Drawable getDrawable(Context ctx, int resId) {
		Drawable drawable = null;
		// In day mode the id is used as given; in night mode it may be replaced by its night_
		// variant.
		if (isNightMode()) {
			resId = resolveNightDrawableId(ctx, resId);
		}

		try {
			drawable = ctx.getResources().getDrawable(resId);
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Any failure, including OutOfMemoryError, yields a transparent ColorDrawable, so callers
		// never receive null.
		if (drawable == null) {
			drawable = new ColorDrawable(0);
		}
		return drawable;
	}

	/**
	 * 按 resid 自动区分对应是 drawable 还是 color 并以 drawable 形式输出。
	 * 对于 color 返回ColorDrawable。
	 */
	public Drawable getThemedDrawable(Context ctx, int resId) {
		Drawable d = null;
		// Returns null for a null context or a non-positive id, unlike getDrawable, which never
		// returns null.
		if (ctx == null || resId <= 0) {
			return d;
		}
		String typeName = getCachedTypeName(ctx, resId);
		// Only color and drawable types produce a result; any other type, or a failed type lookup,
		// returns null.
		if ("color".equals(typeName)) {
			int color = getColorStateList(ctx, resId).getDefaultColor();
			d = new ColorDrawable(color);
		} else if ("drawable".equals(typeName)) {
			d = getDrawable(ctx, resId);
		}
		return d;
	}

	public ColorStateList getColorStateList(Context ctx, int resId) {
		if (isNightMode()) {
			resId = resolveNightColorId(ctx, resId);
		}
		ColorStateList color = null;
		try {
			color = ctx.getResources().getColorStateList(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (color == null) {
			// A failed load yields a transparent single-color list instead of null, so callers can
			// call getDefaultColor directly.
			color = ColorStateList.valueOf(0);
		}
		return color;
	}

	public void applyBackground(View v, int resId) {
		if (v == null) {
			return;
		}
		// Padding is saved because a background drawable with its own padding can replace the
		// view's padding; it is restored right after.
		int top = v.getPaddingTop();
		int left = v.getPaddingLeft();
		int right = v.getPaddingRight();
		int bottom = v.getPaddingBottom();
		TaskExecutor.getInstance().setBackground(v, getThemedDrawable(v.getContext(), resId));
		v.setPadding(left, top, right, bottom);
	}

	public void applyVotePkBarColors(VotePkBarView bar, int colorId1, int colorId2) {
		if (bar == null) {
			return;
		}

		// Both colors are resolved through the night mapping before being handed to the bar.
		int color1 = getColorStateList(bar.getContext(), colorId1).getDefaultColor();
		int color2 = getColorStateList(bar.getContext(), colorId2).getDefaultColor();
		bar.setColors(color1, color2);

	}

	public void applyBackgroundColor(View v, int resId) {
		if (v == null) {
			return;
		}
		int top = v.getPaddingTop();
		int left = v.getPaddingLeft();
		int right = v.getPaddingRight();
		int bottom = v.getPaddingBottom();
		// Uses only the default color of the list, so state-specific colors are dropped.
		v.setBackgroundColor(getColorStateList(v.getContext(), resId).getDefaultColor());
		v.setPadding(left, top, right, bottom);
	}

	public void applyCardBackground(CardView v, int resId) {
		if (v != null && v instanceof CardView) {
			v.setCardBackgroundColor(getColorStateList(v.getContext(), resId).getDefaultColor());
		}
	}

	public void applyForeground(FrameLayout v, int resId) {
		if (v != null && v instanceof FrameLayout) {
			v.setForeground(getDrawable(v.getContext(), resId));
		}
	}

	public void applyImageDrawable(ImageView img, int resId) {
		if (img == null) {
			return;
		}
		img.setImageDrawable(getDrawable(img.getContext(), resId));
	}

	public void applySelector(ListView list, int resId) {
		if (list == null) {
			return;
		}
		list.setSelector(getDrawable(list.getContext(), resId));
	}

	public void applyDivider(ListView list, int resId) {
		if (list == null) {
			return;
		}
		list.setDivider(getDrawable(list.getContext(), resId));
	}

	public void applyDividerDrawable(LinearLayoutCompat v, int resId) {
		if (v != null && v instanceof LinearLayoutCompat) {
			v.setDividerDrawable(getDrawable(v.getContext(), resId));
		}
	}

	public void applyLinkTextColor(TextView txt, int resId) {
		if (txt == null) {
			return;
		}
		txt.setLinkTextColor(getColorStateList(txt.getContext(), resId));
	}

	public void applyTextColor(TextView txt, int resId) {
		if (txt == null) {
			return;
		}
		txt.setTextColor(getColorStateList(txt.getContext(), resId));
	}

	public void applyCompoundDrawables(TextView txt, int leftId, int topId, int rightId, int bottomId) {
		if (txt == null) {
			return;
		}
		// An id of 0 leaves that side empty; each drawable is laid out at its intrinsic size.
		txt.setCompoundDrawablesWithIntrinsicBounds(leftId == 0 ? null : getDrawable(txt.getContext(), leftId),
				topId == 0 ? null : getDrawable(txt.getContext(), topId),
				rightId == 0 ? null : getDrawable(txt.getContext(), rightId),
				bottomId == 0 ? null : getDrawable(txt.getContext(), bottomId));

	}

	public void applyCompoundDrawablesWithPadding(TextView txt, int pad, int leftId, int topId, int rightId,
			int bottomId) {
		if (txt == null) {
			return;
		}
		Drawable leftDrawable = leftId == 0 ? null : getDrawable(txt.getContext(), leftId);
		if (leftDrawable != null) {
			// setCompoundDrawables does not size drawables itself, so each one gets bounds from
			// its minimum width and height before being set.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		}
		Drawable topDrawable = topId == 0 ? null : getDrawable(txt.getContext(), topId);
		if (topDrawable != null) {
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		}
		Drawable rightDrawable = rightId == 0 ? null : getDrawable(txt.getContext(), rightId);
		if (rightDrawable != null) {
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		}
		Drawable bottomDrawable = bottomId == 0 ? null : getDrawable(txt.getContext(), bottomId);
		if (bottomDrawable != null) {
			bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
		}
		txt.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
		txt.setCompoundDrawablePadding(pad);
	}

	public void applyHintTextColor(EditText txt, int resId) {
		if (txt == null) {
			return;
		}
		txt.setHintTextColor(getColorStateList(txt.getContext(), resId));
	}

	public void applyEditTextColor(EditText txt, int resId) {
		if (txt == null) {
			return;
		}
		txt.setTextColor(getColorStateList(txt.getContext(), resId));
	}

	public void applyButtonDrawable(CheckBox checkbox, int resId) {
		if (checkbox == null) {
			return;
		}
		checkbox.setButtonDrawable(getDrawable(checkbox.getContext(), resId));
	}

	public int resolveNightResourceId(Context ctx, int resId, String typeName) {
		if (ctx == null || resId <= 0) {
			return resId;
		}
		// A cached mapping skips both the entry-name lookup and getIdentifier.
		if (nightIdCache.get(resId) != null) {
			return nightIdCache.get(resId);
		}
		String resourceName = "";
		try {
			// An id the resources cannot name is returned unchanged.
			resourceName = ctx.getResources().getResourceEntryName(resId);
		} catch (Exception e) {
			e.printStackTrace();
			return resId;
		}
		// For example, a color entry named text_main is looked up as night_text_main of the given
		// type in the app package; if no such entry exists, the day id is returned and used at
		// night too.
		String name = "night_" + resourceName;
		int id = ctx.getResources().getIdentifier(name, typeName, ctx.getPackageName());
		if (id > 0) {
			int MAX_CACHE_SIZE = 5000;
			// SparseArray keeps keys sorted, so when the 5000-entry cap is reached the smallest
			// resource id is evicted, not the oldest entry.
			if (nightIdCache.size() == MAX_CACHE_SIZE) {
				nightIdCache.removeAt(0);
			}
			nightIdCache.put(Integer.valueOf(resId), Integer.valueOf(id));
			return id;
		}
		return resId;
	}

	/**
	 * 根据 resid 获取资源类型名 (color or drawable)
	 */
	public String getCachedTypeName(Context ctx, int resId) {
		// A cache hit still goes through the put below, which rewrites the same value; a null type
		// is never cached, so failed lookups are retried.
		String s = typeNameCache.get(resId);
		if (s == null) {
			s = lookupTypeName(ctx, resId);
		}
		if (s != null) {
			int MAX_CACHE_SIZE = 2000;
			// Same cap-and-evict rule as the night id cache, with a limit of 2000 entries.
			if (typeNameCache.size() == MAX_CACHE_SIZE) {
				typeNameCache.removeAt(0);
			}
			typeNameCache.put(resId, s);
		}
		return s;
	}

	private String lookupTypeName(Context ctx, int resId) {
		String s = null;
		// Only negative ids are rejected here; an id of 0 reaches getResourceTypeName, whose
		// exception is caught, and null is returned.
		if (ctx == null || resId < 0) {
			return s;
		}
		try {
			s = ctx.getResources().getResourceTypeName(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@ColorRes
	public int resolveNightColorId(Context ctx, @ColorRes int resId) {
		return resolveNightResourceId(ctx, resId, "color");
	}

	@ColorRes
	public int getThemedColorId(Context ctx, @ColorRes int colorId) {
		// Returns an id rather than a loaded resource, so callers can pass it to APIs that take
		// resource ids.
		if (isNightMode()) {
			return resolveNightColorId(ctx, colorId);
		}
		return colorId;
	}

	@DrawableRes
	public int getThemedDrawableId(Context ctx, @DrawableRes int drawableId) {
		if (isNightMode()) {
			return resolveNightDrawableId(ctx, drawableId);
		}
		return drawableId;
	}

	@DrawableRes
	public int resolveNightDrawableId(Context ctx, @DrawableRes int resId) {
		return resolveNightResourceId(ctx, resId, "drawable");
	}

	public void toggleTheme() {
		// Any type other than 1 counts as day, so toggling from an unknown value always switches
		// to night.
		if (isNightMode()) {
			setThemeType(0);
		} else {
			setThemeType(1);
		}
	}

	/**
	 * Called with true when a listener is first added and with false on each later theme change.
	 */
	public interface ThemeListener {
		/**
		 * 应用主题
		 * 
		 * @param manual
		 *            自动应用:true 手动应用:false
		 */
		void applyTheme(boolean manual);
	}

}
