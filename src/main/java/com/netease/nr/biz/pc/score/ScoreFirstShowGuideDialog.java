/*
 * A deprecated activity that adds nothing to BaseActivity.
 */
package com.netease.nr.biz.pc.score;

import com.netease.nr.base.activity.BaseActivity;

@Deprecated
public class ScoreFirstShowGuideDialog extends BaseActivity {
}
