/*
 * Holds a single SubjectTalkItemBean in data, extending BaseCodeMsgBean. Unlike the list-based
 * beans, it implements IGsonBean and IPatchBean but not IListBean.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

public class SubjectTalkPublishBean extends BaseCodeMsgBean implements IGsonBean, IPatchBean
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
