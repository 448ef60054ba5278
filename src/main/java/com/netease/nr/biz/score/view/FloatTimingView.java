package com.netease.nr.biz.score.view;

import com.netease.util.fragment.DialogFragment;

/**
 * 浮动计时View
 */
public class FloatTimingView extends DialogFragment {
}
