/*
 * Holds a list of SubjectCommentDiscussBean entries in data, extending BaseCodeMsgBean. It mirrors
 * SubjectDetailMoreBean, but its list holds comment discussion entries rather than talk items.
 */
package com.netease.nr.biz.ask.subject.bean.comment;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

public class SubjectCommentDetailBean  extends BaseCodeMsgBean implements IGsonBean, IListBean, IPatchBean
{	
	private List<SubjectCommentDiscussBean> data;

	public List<SubjectCommentDiscussBean> getData() 
	{
		return data;
	}

	public void setData(List<SubjectCommentDiscussBean> data) 
	{
		this.data = data;
	}
}
