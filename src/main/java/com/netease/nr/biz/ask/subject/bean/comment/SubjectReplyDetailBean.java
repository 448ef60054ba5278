/*
 * Holds one SubjectTalkItemBean in data, extending BaseCodeMsgBean. Although it sits in the
 * comment package, its item type is the talk item, not SubjectCommentDiscussBean.
 */
package com.netease.nr.biz.ask.subject.bean.comment;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.biz.ask.subject.bean.SubjectTalkItemBean;

public class SubjectReplyDetailBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean
{	
	private SubjectTalkItemBean data;

	public SubjectTalkItemBean getData() 
	{
		return data;
	}

	public void setData(SubjectTalkItemBean data) 
	{
		this.data = data;
	}
}
