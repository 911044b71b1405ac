/*
 * Stand-in for the ipaynow plugin's QQ wallet pay screen (see IpaynowPlugin), started by the
 * engine with the voucher, a QQ wallet pay link: it hands the link to QQ and closes when the payer
 * comes back, or at once when QQ can't take it; the pay-method screen then takes the payment as
 * cancelled.
 */
package com.ipaynow.plugin.inner_plugin.qqwp.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.pay.sdk.net.api.model.PayEvent;
import app.pay.ui.PayBaseActivity;

public class QQWapPayActivity extends PayBaseActivity {

    @Override
    public void initParams() {
    }

    @Override
    public void initPayFlow() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("payVoucher"))));
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onEvent(PayEvent event) {
    }

    /** Back from QQ. */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
