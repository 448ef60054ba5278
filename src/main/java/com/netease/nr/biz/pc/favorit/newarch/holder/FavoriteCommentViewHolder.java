/*
 * Shows a favorited comment thread: the original article title plus a FloorsView that calls back
 * into this holder, as its FloorBinder, for the floor count and for each floor's content. A thread
 * with five or more floors that is not being expanded is folded to five rows: the first two
 * floors, an expand row at index 2, and the last two floors. Tapping the expand row can start an
 * expansion: it sets the CommentBean's expanding flag, rebinds to show a loading row, and sends a
 * request whose reply replaces the floor list and clears the hide flag. Every failure resets the
 * flag and shows a toast. Batch mode also shifts the content right by 5dp.
 */
package com.netease.nr.biz.pc.favorit.newarch.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.base.ToastNetCallback;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.FloorView;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteManager;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "跟贴"收藏
 */
public class FavoriteCommentViewHolder extends BaseFavoriteViewHolder implements FloorsView.FloorBinder {

    /**
     * Received from the constructor's caller and handed to the FloorsView in bindFloors.
     */
    private FloorsView.FloorViewHolder floorViewHolder;
    /**
     * Built from the parent's context and used by createFloorView for every floor row.
     */
    private LayoutInflater inflater;

    public FavoriteCommentViewHolder(GlideRequestManager mImagePlyLoader, ViewGroup parent, FloorsView.FloorViewHolder floorViewHolder) {
        super(mImagePlyLoader, parent);
        inflater = LayoutInflater.from(parent.getContext());
        this.floorViewHolder = floorViewHolder;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.oz;
    }

    @Override
    public void bindData(FavoriteBean data) {
        super.bindData(data);
        if (data == null) {
            return;
        }
        CommentBean comment = data.getCommentBean();
        if (comment == null) {
            return;
        }

        // An empty title or a missing origin only skips the title; the floors and margin are still
        // bound.
        bindOriginalTitle(comment);
        bindFloors(comment);
        updateLeftMargin();
    }

    private void bindOriginalTitle(@NonNull CommentBean comment) {
        CommentNewsOrigBean originBean = comment.getCommentNewsOrigBean();
        if (originBean == null) {
            return;
        }

        String title = originBean.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        TextView mOriginTitle = (TextView) findCachedView(R.id.ash);
        if (mOriginTitle == null) {
            return;
        }

        // The article title is inserted into the R.string.iq format string.
        mOriginTitle.setText(String.format(getContext().getString(R.string.iq), title));
        ThemeManager.getInstance().applyTextColor(mOriginTitle, R.color.eh);
        ThemeManager.getInstance().applyCompoundDrawablesWithPadding(mOriginTitle, 20, 0, 0, R.drawable.tc, 0);
    }

    private void bindFloors(@NonNull CommentBean comment) {
        FloorsView floorsView = (FloorsView) findCachedView(R.id.asg);
        floorsView.setFloorBinder(this);
        floorsView.setFloorViewHolder(floorViewHolder);
        floorsView.setFloorsValue(comment);

        floorsView.setFloorBg(ThemeManager.getInstance().getDrawable(getContext(), R.drawable.d_));
    }

    @Override
    public FloorView createFloorView(Object data, ViewGroup parent) {
        // With attachToRoot false the inflater returns the inflated row itself, not the parent,
        // which is what lets the cast to FloorView hold.
        return (FloorView) inflater.inflate(R.layout.p0, parent, false);
    }

    /**
     * Fills one floor row from a single comment. Empty content leaves the previous text in place,
     * and a missing user or empty nickname shows the R.string.yy text instead.
     */
    private void bindComment(ViewGroup layout, CommentSingleBean comment) {
        TextView buildLevelTv = (TextView) layout.findViewById(R.id.e5);
        TextView user = (TextView) layout.findViewById(R.id.e7);
        CommentContentView commentTv = (CommentContentView) layout.findViewById(R.id.e8);
        String content = comment.getContent();
        if (!TextUtils.isEmpty(content)) {
            commentTv.setTextWithEmoji(content);
        }
        String buildLevel = String.valueOf(comment.getBuildLevel());
        if (!TextUtils.isEmpty(buildLevel)) {
            buildLevelTv.setText(buildLevel);
        }

        String userName = comment.getUser() == null ? "" : comment.getUser().getNickname();
        if (!TextUtils.isEmpty(userName)) {
            user.setText(userName);
        } else {
            user.setText(R.string.yy);
        }

        ThemeManager.getInstance().applyTextColor(buildLevelTv, R.color.eg);
        ThemeManager.getInstance().applyTextColor(user, R.color.ei);
        ThemeManager.getInstance().applyTextColor(commentTv, R.color.ef);
    }

    /**
     * 折叠楼层的index标记，为-1是表示不折叠<br/>
     * 对应 CommentBean 里面 hide 字段
     */
    private int computeHideIndex(@NonNull CommentBean commentBean) {
        // Folds only when the thread has at least five floors and is either not being expanded or
        // still marked hidden. It also sets the hide flag, so a folded thread stays folded through
        // loading until a successful reply clears the flag. Example: levelNum 7 and not expanding
        // gives 2; levelNum 4 gives -1.
        int index = -1;
        if ((!commentBean.isExpanding() || commentBean.isHide()) && commentBean.getLevelNum() >= 5) {
            commentBean.setHide(true);
            index = 2;
        }
        return index;
    }

    @Override
    public void bindFloorView(ViewGroup layout, int position, Object data, int itemType) {
        // All three views are hidden first so a row never keeps state from an earlier bind, and
        // rows for a null or empty thread stay blank.
        View commentLayout = layout.findViewById(R.id.e4);
        View expandLayout = layout.findViewById(R.id.e9);
        TextView expandTv = (TextView) layout.findViewById(R.id.asj);
        ProgressBar expandPb = (ProgressBar) layout.findViewById(R.id.asi);

        commentLayout.setVisibility(View.GONE);
        expandLayout.setVisibility(View.GONE);
        expandPb.setVisibility(View.GONE);

        final CommentBean comment = (CommentBean) data;
        if (comment == null) {
            return;
        }
        List<CommentSingleBean> commentList = comment.getCommentList();
        if (null == commentList || commentList.isEmpty()) {
            return;
        }

        // The rebind right after expandComments redraws at once: with expanding set, the expand
        // row switches to the progress bar and loading text until the reply arrives.
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandComments(comment);
                bindData(getData());
            }
        });
        int commentSize = CommentUtils.getCommentCount((CommentBean) data);// 跟贴的楼层数
        int hideIndex = computeHideIndex((CommentBean) data);

        if (hideIndex >= 0) {
            if (position == hideIndex) {
                expandLayout.setVisibility(View.VISIBLE);
                // While a request is in flight, the arrow drawable is removed and a spinner with
                // loading text takes its place.
                if (comment.isExpanding()) {
                    expandTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    expandPb.setVisibility(View.VISIBLE);

                    expandTv.setText(R.string.a0j);
                } else {
                    expandPb.setVisibility(View.GONE);
                    ThemeManager.getInstance().applyCompoundDrawables(expandTv, R.drawable.n6, 0, 0, 0);

                    expandTv.setText(R.string.a0i);
                }
                ThemeManager.getInstance().applyTextColor(expandTv, R.color.uf);
                return;
            } else if (position > hideIndex) { // 只有在超过折叠处，position才需要换算到被折叠之后的楼层
                // Rows after the expand row map to the tail of the list as position + commentSize
                // - 5. With eight floors, row 3 becomes floor 6 and row 4 becomes floor 7, so the
                // rows show floors 0, 1, the expand row, 6 and 7.
                position = position + commentSize - 2 - 2 - 1;
            }
        }
        CommentSingleBean single = commentList.get(position);
        if (single != null) {
            commentLayout.setVisibility(View.VISIBLE);
            bindComment(layout, single);
        }
    }

    @Override
    public int getFloorCount(Object data) {
        // Returns levelNum, capped at five rows (two head floors, the expand row, two tail floors)
        // when computeHideIndex folds the thread. Zero floors skip the fold check and its
        // hide-flag side effect. Example: levelNum 9 gives 5, and levelNum 3 gives 3.
        int count = 0;
        CommentBean bean = (CommentBean) data;
        if (bean != null) {
            count = bean.getLevelNum();

            if (count != 0) {
                int hideIndex = computeHideIndex(bean);
                if (hideIndex >= 0) {
                    count = 5;
                }
            }
        }
        return count;
    }

    /**
     * 展开跟贴
     */
    private void expandComments(final CommentBean comment) {
        // 如果没有数据，则不允许展开
        if (comment == null) {
            return;
        }

        // 如果正在展开，则不允许展开
        if (comment.isExpanding()) {
            return;
        }

        // The request needs the original article's doc id and, as the offset, the id of the last
        // loaded comment. If any piece is missing, the method returns without setting the flag.
        if (comment.getCommentNewsOrigBean() == null) {
            return;
        }

        if (comment.getCommentList() == null || comment.getCommentList().isEmpty()) {
            return;
        }

        String docId = comment.getCommentNewsOrigBean().getDocId();
        if (TextUtils.isEmpty(docId)) {
            return;
        }

        String offset = comment.getCommentList().get(comment.getCommentList().size() - 1).getCommentId();
        if (TextUtils.isEmpty(offset)) {
            return;
        }
        // The flag is set before sending, so a second tap returns early and the rebind shows the
        // loading row.
        comment.setExpanding(true);

        // The response reaches onSuccess as a String and is parsed by hand below.
        ApiRequest request = new ApiRequest<>(RequestFactory2.createCommentCountRequest(docId, offset), new PassThroughParser());
        request.setCallback(new ToastNetCallback<String>() {
            @Override
            public void onSuccess(int reqId, String response) {
                if (TextUtils.isEmpty(response)) {
                    comment.setExpanding(false);
                    ToastHelper.makeToast(FavoriteCommentViewHolder.this.getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> dataMap = null;
                    try {
                        // A JSON parse failure leaves dataMap null, which is then handled like a
                        // failed request.
                        dataMap = JsonUtils.toMap(new JSONObject(response), true, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (dataMap == null) {
                        comment.setExpanding(false);
                        ToastHelper.makeToast(FavoriteCommentViewHolder.this.getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
                    } else {
                        List<CommentBean> list = CommentUtils.parseCommentList(dataMap, null);
                        if (list == null || list.isEmpty() || list.get(0) == null) {
                            // 新数据异常，则按请求失败处理
                            comment.setExpanding(false);
                            ToastHelper.makeToast(FavoriteCommentViewHolder.this.getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
                        } else {
                            // 新数据正常，则更新现有数据
                            CommentBean newData = list.get(0);
                            // The existing list is cleared and refilled in place, and levelNum is
                            // taken from the reply. Expanding stays set while hide is cleared, so
                            // computeHideIndex returns -1 and every floor is shown.
                            comment.getCommentList().clear();
                            comment.getCommentList().addAll(newData.getCommentList());
                            comment.setLevelNum(newData.getLevelNum());
                            // 展开完毕时，需要清除隐藏标记
                            comment.setHide(false);
                            comment.setMyCommentHidden(false);
                        }
                        // The rebind also runs after the bad-data branch, where the reset flag
                        // brings back the folded expand row with its arrow.
                        FavoriteCommentViewHolder.this.bindData(FavoriteCommentViewHolder.this.getData());
                    }
                }
            }

            @Override
            public void onError(int reqId, VolleyError error) {
                // A network error has the same effect as bad data: the flag is reset so the thread
                // can be expanded again.
                comment.setExpanding(false);
                ToastHelper.makeToast(FavoriteCommentViewHolder.this.getContext(), R.string.a05, Toast.LENGTH_SHORT).show();
            }
        });

        VolleyManager.addRequest(request);
    }

    /**
     * 选择列表变化
     */
    @Override
    public void onCountChanged(int size) {
        // The base class resets the checkbox; the margin is then matched to batch mode.
        super.onCountChanged(size);
        updateLeftMargin();
    }

    /**
     * 更新最左边的多选按钮和整体布局边距
     */
    private void updateLeftMargin() {
        // Batch mode gets a 5dp left margin and normal mode gets zero. Nothing happens if the view
        // is absent.
        View layout = findCachedView(R.id.ajm);
        if (layout != null) {
            if (FavoriteManager.isBatchMode()) {
                ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).leftMargin = (int) SystemUtils.dipToPx(getContext().getResources(), 5.0F);
            } else {
                ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).leftMargin = 0;
            }
        }
    }
}
