/*
 * Supplies the menu entries for an item and receives item clicks; CommentDialogPresenter builds
 * and handles them.
 */
package com.netease.nr.biz.comment.presenter;

import com.netease.nr.biz.comment.beans.ParamsCommentsDialogBean;
import com.netease.nr.biz.comment.callback.ItemClickListener;

import java.util.ArrayList;

public interface CommentMenuProvider<T> extends ItemClickListener<T>, Releasable {


    public ArrayList<ParamsCommentsDialogBean> buildMenuItems(T itemBean);
}
