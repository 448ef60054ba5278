/*
 * Holds one SubjectCommentDiscussBean in data, extending BaseCodeMsgBean. It is the single-item
 * counterpart of SubjectCommentDetailBean and does not implement IListBean.
 */
package com.netease.nr.biz.ask.subject.bean.comment;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

public class SubjectCommentPublishBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean
{	
	private SubjectCommentDiscussBean data;

	public SubjectCommentDiscussBean getData() 
	{
		return data;
	}

	public void setData(SubjectCommentDiscussBean data) 
	{
		this.data = data;
	}
}
