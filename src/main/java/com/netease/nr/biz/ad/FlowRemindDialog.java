/*
 * Confirmation dialog with a custom layout whose builder registers the dialog itself as the button
 * listener. Confirming stores the checkbox state through ConfigDefault.setAdFlowRemind and calls
 * continueStartup on the target fragment, which must be an AdFragment. Cancelling finishes the
 * host activity.
 */
package com.netease.nr.biz.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.config.ConfigDefault;
import com.nt.topline.R;

public class FlowRemindDialog extends NRSimpleDialog implements ButtonClickListener {

    @Override
    protected void onBuilderAttached(NRSimpleDialog.SimpleDialogBuilder builder) {
        applyBuilder(builder);
    }

    @Override
    protected View createCustomView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dk, container, false);


        return view;
    }

    /**
     * Builders from here attach to this class, and onBuilderAttached then makes this dialog the
     * click listener.
     */
    public static NRSimpleDialog.SimpleDialogBuilder createBuilder() {
        return new NRSimpleDialog.SimpleDialogBuilder(FlowRemindDialog.class);
    }

    protected void applyBuilder(NRSimpleDialog.SimpleDialogBuilder builder) {
        builder.setListener(this);
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        View view = getView();
        // With no view, nothing is saved and startup is not continued.
        if (view != null) {
            CheckBox cb_next_flow_remind_no_more = (CheckBox) view.findViewById(R.id.o_);
            boolean checked = cb_next_flow_remind_no_more.isChecked();
            // The checkbox state is saved before startup continues.
            ConfigDefault.setAdFlowRemind(checked);

            ((AdFragment) getTargetFragment()).continueStartup();
        }

        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        // Cancelling ends the whole host activity rather than just closing the dialog.
        getActivity().finish();
        return false;
    }
}
