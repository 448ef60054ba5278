package com.netease.nr.biz.setting;

import com.netease.nr.base.activity.BaseActivity;

/**
 * 引导用户评论界面
 */
@Deprecated
public class RatingGuideDialog extends BaseActivity {
}
