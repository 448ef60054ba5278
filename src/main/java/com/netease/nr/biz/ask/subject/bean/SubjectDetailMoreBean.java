/*
 * Holds a list of SubjectTalkItemBean entries in data, on top of what BaseCodeMsgBean provides.
 * The getter and setter only read and write that one field, so a missing list stays null.
 */
package com.netease.nr.biz.ask.subject.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.request.core.BaseCodeMsgBean;

import java.util.List;

public class SubjectDetailMoreBean extends BaseCodeMsgBean implements IGsonBean, IListBean, IPatchBean
{	
	private List<SubjectTalkItemBean> data;

	public List<SubjectTalkItemBean> getData() 
	{
		return data;
	}

	public void setData(List<SubjectTalkItemBean> data) 
	{
		this.data = data;
	}
}
