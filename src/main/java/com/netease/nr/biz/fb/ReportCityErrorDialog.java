/*
 * Declares a deprecated activity that adds nothing to SingleFragmentActivity.
 */
package com.netease.nr.biz.fb;

import com.netease.nr.base.activity.SingleFragmentActivity;

@Deprecated
public class ReportCityErrorDialog extends SingleFragmentActivity {
}
