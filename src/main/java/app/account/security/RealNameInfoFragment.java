/*
 * Shows the current user's real name and ID-card number, both masked through MaskUtil and read
 * from the profile held by SdkManager. The confirm button only returns to the previous screen. The
 * fragment takes no arguments, so the profile must already contain real-name data, such as the
 * profile RealNameFragment stores after a bind.
 */
package app.account.security;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.base.TitledFragment;
import app.sdk.core.util.MaskUtil;
import app.sdk.core.util.ResUtil;
import app.sdk.core.manager.SdkManager;

public class RealNameInfoFragment extends TitledFragment {
    public TextView nameText;
    public TextView idCardText;

    public static RealNameInfoFragment newInstance() {
        Bundle bundle = new Bundle();

        RealNameInfoFragment fragment = new RealNameInfoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_realed_name");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_realed_name"));
        nameText = findView(ResUtil.getId("sdk7477_realed_name"));
        idCardText = findView(ResUtil.getId("sdk7477_realed_idcard"));

        // Values are read once, at view creation, so a profile change while the screen is shown is
        // not reflected.
        nameText.setText("姓名：" + MaskUtil.maskName(SdkManager.getInstance().getUserInfo().getRealname()));
        idCardText.setText("身份证号：" + MaskUtil.maskIdCard(SdkManager.getInstance().getUserInfo().getId_card()));
        findView(ResUtil.getId("sdk7477_real_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
