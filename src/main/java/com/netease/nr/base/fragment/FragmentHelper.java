/*
 * Declares ten lifecycle callbacks that mirror a fragment's own. onCreate takes no Bundle, and
 * nothing here enforces the order of calls, so implementations rely on the fragment that forwards
 * them.
 */
package com.netease.nr.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Takes part in a BaseFragment's lifecycle: the fragment hands each lifecycle call on to it.
 */
public interface FragmentHelper {

    void onAttach(Context context);

    void onCreate();

    void onViewCreated(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDetach();

    void onDestroy();
}
