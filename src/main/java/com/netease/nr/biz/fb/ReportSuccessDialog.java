/*
 * Empty deprecated activity type adding nothing beyond BaseActivity.
 */
package com.netease.nr.biz.fb;

import com.netease.nr.base.activity.BaseActivity;

@Deprecated
public class ReportSuccessDialog extends BaseActivity
{
}
