/*
 * Supplies a default ItemDataProvider whose accessors return null, 0, -1 or false, so a subclass
 * overrides only the accessors its item type can fill and can call super for the rest. Its
 * getPosition holds the only logic: a fixed lookup from placeholder drawable ids to color resource
 * ids. AdItemViewBinder reads getActionInfo and getTitle through this interface, so the defaults
 * decide how those views look when a subclass does not override them.
 */
package com.netease.newsreader.newarch.news.list.base;

import com.netease.newsreader.newarch.bean.ActionInfoBean;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.nt.topline.R;

/**
 * {@code ItemDataProvider}的通用实现，除{@link #getPosition}外的方法都返回空值或者代表空值的默认值，需要特化的方法应该重写<br><br>
 * 例如：
 * <pre>
 * class NewsItemDataAccessor extends BaseNewsItemProvider&lt;NewsItemBean&gt;{
 *     &#064;Override
 *     public String getColumnId(NewsItemBean source) {
 *         return source.getColumnId();
 *     }
 *     &#064;Override
 *     public String getSubtitle(NewsItemBean source) {
 *         return source.getSubtitle();
 *     }
 * }
 * </pre>
 * <br>
 * 
 * @param <T> 本类提供数据的对象类型。
 */

public class BaseNewsItemProvider<T> implements ItemDataProvider<T> {

    @Override
    public String getColumnId(T source) {
        return null;
    }

    @Override
    public String getTitle(T source) {
        return null;
    }

    @Override
    public String getSummary(T source) {
        return null;
    }

    @Override
    public String getSubtitle(T source) {
        return null;
    }

    @Override
    public String getImageUrl(T source) {
        return null;
    }

    @Override
    public String getSource(T source) {
        return null;
    }

    @Override
    public int getRecType(T source) {
        // The default rec type is -1, unlike the 0 used by the count accessors, so a provider that
        // does not override this reports -1.
        return -1;
    }

    @Override
    public int getReplyCount(T source) {
        return 0;
    }

    @Override
    public String getTimeConsuming(T source) {
        return null;
    }

    @Override
    public String getPublishTime(T source) {
        return null;
    }

    @Override
    public String getModifyTime(T source) {
        return null;
    }

    @Override
    public String getTagText(T source) {
        return null;
    }

    @Override
    public String getDisplayType(T source) {
        return null;
    }

    @Override
    public String getInterest(T source) {
        return null;
    }

    @Override
    public String getSkipType(T source) {
        return null;
    }

    @Override
    public String getSkipId(T source) {
        return null;
    }

    @Override
    public String getSpecialTip(T source) {
        return null;
    }

    @Override
    public String getJoinedImageUrls(T source) {
        return null;
    }

    @Override
    public String[] getImageUrls(T source) {
        // The default is a null array, not an empty one.
        return null;
    }

    @Override
    public String getLiveStartTime(T source) {
        return null;
    }

    @Override
    public String getLiveEndTime(T source) {
        return null;
    }

    @Override
    public long getLiveUserCount(T source) {
        // NewsItemDataAccessor returns this 0 through super when an item has no live info.
        return 0;
    }

    @Override
    public String getTagName(T source) {
        return null;
    }

    @Override
    public boolean isEnabled(T source) {
        // NewsItemDataAccessor overrides this to return true for every news item.
        return false;
    }

    @Override
    public boolean isSelected(T source) {
        return false;
    }

    @Override
    public boolean isHighlighted(T source) {
        return false;
    }

    @Override
    public boolean isPinned(T source) {
        return false;
    }

    @Override
    public String getUrl(T source) {
        return null;
    }

    @Override
    public Object getSkipContent(T source) {
        // Typed as Object so a subclass can narrow the return type; NewsItemDataAccessor returns a
        // List here.
        return null;
    }

    @Override
    public int getItemCount() {
        // Takes no source and always reports zero items.
        return 0;
    }

    /**
     * Returns a color resource for a placeholder drawable id, e.g. R.drawable.y3 yields R.color.ai
     * and R.drawable.xc yields R.color.ae; an if-chain compares the ten known ids in turn.
     */
    @Override
    public int getPosition(int placeHolder, T source) {
        if (placeHolder == R.drawable.y3) {
            return R.color.ai;
        }
        if (placeHolder == R.drawable.xy) {
            return R.color.ah;
        }
        if (placeHolder == R.drawable.y7) {
            return R.color.am;
        }
        if (placeHolder == R.drawable.xx) {
            return R.color.af;
        }
        if (placeHolder == R.drawable.y6) {
            return R.color.al;
        }
        if (placeHolder == R.drawable.xl) {
            return R.color.a7;
        }
        if (placeHolder == R.drawable.oc) {
            return R.color.ak;
        }
        if (placeHolder == R.drawable.ey) {
            return R.color.a8;
        }
        if (placeHolder == R.drawable.oa) {
            return R.color.aj;
        }
        if (placeHolder == R.drawable.xc) {
            return R.color.ae;
        }
        // Any unlisted placeholder gives 0, which is not a valid resource id.
        return 0;
    }

    @Override
    public int getLayoutId(int type, T source) {
        // The default layout id is 0, which is not a valid resource id.
        return 0;
    }

    @Override
    public int getImageCount(T source) {
        return 0;
    }

    @Override
    public String getDurationText(T source) {
        return null;
    }

    @Override
    public Object getVideoInfo(T source) {
        return null;
    }

    @Override
    public int getEditorCount(T source) {
        return 0;
    }

    @Override
    public Object getEditorAt(T source, int index) {
        return null;
    }

    @Override
    public Object getMatchInfo(T source) {
        return null;
    }

    @Override
    public Object getWenbaInfoAt(T source, int index) {
        return null;
    }

    @Override
    public Object getHuatiInfoAt(T source, int index) {
        return null;
    }

    @Override
    public Object getCommentInfo(T source) {
        return null;
    }

    @Override
    public String getSpecialLogo(T source) {
        return null;
    }

    @Override
    public String getSpecialAdLogo(T source) {
        return null;
    }

    @Override
    public boolean isVideo(T source) {
        return false;
    }

	@Override
	public String getHighlightStartTag(T source) {
		return null;
	}

    @Override
    public String getHighlightEndTag(T source) {
        return null;
    }

    @Override
    public int getHighlightColorRes(T source) {
        // The default color resource is 0, which is not a valid resource id.
        return 0;
    }

    @Override
    public ActionInfoBean getActionInfo(T source) {
        // With this default, bindButtonText in AdItemViewBinder makes the button INVISIBLE and
        // bindClickAction sets no listener.
        return null;
    }
}
