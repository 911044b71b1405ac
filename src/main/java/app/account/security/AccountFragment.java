/*
 * Builds the account-security menu and routes each tap to the next screen. initViews wires seven
 * rows to this fragment's onClick and reads the user info from SdkManager twice: whether a login
 * password exists decides which of the change-password or set-password rows is shown, and whether
 * a payment password exists decides the pay-code row's label. onClick maps the tapped row's id to
 * a new fragment, sometimes choosing between two by user info, and pushes it with navigateTo. The
 * logout row instead logs out and closes the activity.
 */
package app.account.security;

import app.sdk.core.manager.SdkManager;
import app.ui.base.TitledFragment;
import a.f.a.n.payment.PayCodeForgetFragment;
import a.f.a.n.payment.PaymentPasswordFragment;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.api.SDK7477;

/**
 * 账号安全
 */
public class AccountFragment extends TitledFragment implements View.OnClickListener {

    /**
     * Creates the fragment with an empty argument bundle; no keys are put in it.
     */
    public static AccountFragment newInstance() {

        Bundle args = new Bundle();

        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_account");
    }

    @Override
    public void initViews() {
        initHeader();
        setTitle(ResUtil.getString("sdk7477_account"));
        findView(ResUtil.getId("sdk7477_account_upgrade")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_change_pwd")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_bind_phone")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_real_name")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_logout")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_set_pwd")).setOnClickListener(this);
        findView(ResUtil.getId("sdk7477_account_set_pay_code")).setOnClickListener(this);
        // Exactly one of the two password rows stays visible: change when a login password is
        // already set, set otherwise.
        if (SdkManager.getInstance().getUserInfo().ifSetPwd()) {
            findView(ResUtil.getId("sdk7477_account_change_pwd")).setVisibility(View.VISIBLE);
            findView(ResUtil.getId("sdk7477_account_set_pwd")).setVisibility(View.GONE);
        } else {
            findView(ResUtil.getId("sdk7477_account_change_pwd")).setVisibility(View.GONE);
            findView(ResUtil.getId("sdk7477_account_set_pwd")).setVisibility(View.VISIBLE);
        }
        // The same flag picks the branch in onClick, so a row labelled for changing leads to
        // PayCodeForgetFragment and one labelled for setting leads to PaymentPasswordFragment.
        if (SdkManager.getInstance().getUserInfo().getCoin_sec_pwd()) {
            ((TextView) findView(ResUtil.getId("sdk7477_account_set_pay_code"))).setText("修改支付密码");
        } else {
            ((TextView) findView(ResUtil.getId("sdk7477_account_set_pay_code"))).setText("设置支付密码");
        }

    }

    @Override
    public void onClick(View view) {
        // Stays null for logout and for any unlisted id, so navigateTo is skipped then. The ids
        // come from ResUtil.getId at run time, so they are not compile-time constants and cannot
        // be switch labels; hence the if-chain.
        TitledFragment fragment = null;
        if (view.getId() == ResUtil.getId("sdk7477_account_upgrade")) {// 升级绑定
            fragment = AccountUpgradeFragment.newInstance();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_change_pwd")) {// 修改密码
            fragment = ChangePasswordFragment.newInstance();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_bind_phone")) {// 绑定手机
            // TextUtils.isEmpty treats null and "" alike, so a user with no phone gets the bind
            // screen and any non-empty phone gets the bound-phone screen.
            fragment = TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getPhone()) ? BindPhoneFragment.newInstance() : BoundPhoneFragment.newInstance();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_real_name")) {// 实名认证
            // Same choice on the id card: with none on record, RealNameFragment opens with empty
            // strings, false and nulls; otherwise the stored details are shown.
            fragment = TextUtils.isEmpty(SdkManager.getInstance().getUserInfo().getId_card()) ? RealNameFragment.newInstance("", false, null, null, null, "", "") : RealNameInfoFragment.newInstance();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_logout")) {// 退出登录
            // Logs out first, then finishes the hosting activity; no fragment is pushed on this
            // path.
            SDK7477.getInstance().logout(activity);
            activity.finish();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_set_pwd")) {// 设置密码
            fragment = SetPasswordFragment.newInstance();
        } else if (view.getId() == ResUtil.getId("sdk7477_account_set_pay_code")) {// 设置支付密码
            if (SdkManager.getInstance().getUserInfo().getCoin_sec_pwd()) {
                fragment = PayCodeForgetFragment.newInstance();
            } else {
                fragment = PaymentPasswordFragment.newInstance();
            }
        }
        if (fragment != null) {
            navigateTo(fragment);
        }
    }

}
