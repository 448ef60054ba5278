/*
 * Subclasses SingleFragmentActivity without adding any members, so all behaviour comes from that
 * base class.
 */
package com.netease.nr.biz.pc.addownload;

import com.netease.nr.base.activity.SingleFragmentActivity;

public class AdDownloadManageActivity extends SingleFragmentActivity {
}
