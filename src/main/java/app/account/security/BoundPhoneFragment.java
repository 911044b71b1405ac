/*
 * Shows the signed-in account's username and masked phone number from SdkManager's cached user
 * info, filled once in initViews. An OK button leaves through onBackPressed.
 */
package app.account.security;

import app.sdk.core.manager.SdkManager;
import app.ui.base.TitledFragment;
import app.sdk.core.util.MaskUtil;
import app.sdk.core.util.ResUtil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BoundPhoneFragment extends TitledFragment {
    public TextView accountText;
    public TextView phoneText;

    public static BoundPhoneFragment newInstance() {
        Bundle args = new Bundle();
        BoundPhoneFragment fragment = new BoundPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_binding_phone");
    }

    @SuppressLint("")
    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_binding_phone"));

        accountText = findView(ResUtil.getId("sdk7477_binding_account"));
        phoneText = findView(ResUtil.getId("sdk7477_binding_phone"));

        // Concatenating with an empty string turns the value into a String before it goes to
        // setText.
        accountText.setText("" + SdkManager.getInstance().getUserInfo().getUsername());
        // The raw phone goes through MaskUtil.maskPhone before display. Both values are read once
        // at view setup, so they reflect the user info cached at that moment.
        phoneText.setText("" + MaskUtil.maskPhone(SdkManager.getInstance().getUserInfo().getPhone()));

        findView(ResUtil.getId("sdk7477_binding_phone_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
