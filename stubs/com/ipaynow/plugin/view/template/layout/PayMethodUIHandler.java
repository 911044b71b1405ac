/*
 * Stand-in for the ipaynow plugin's pay-method view handler (see IpaynowPlugin): a tap on a
 * channel of the view pays the order with that channel on the pay-method screen.
 */
package com.ipaynow.plugin.view.template.layout;

import android.view.View;

import com.ipaynow.plugin.presenter.PayMethodActivity;

public class PayMethodUIHandler implements View.OnClickListener {
    public final PayMethodUI ui;

    public PayMethodUIHandler(PayMethodUI ui) {
        this.ui = ui;
        ui.handler = this;
    }

    @Override
    public void onClick(View v) {
        ((PayMethodActivity) ui.getContext()).payWith((String) v.getTag());
    }
}
