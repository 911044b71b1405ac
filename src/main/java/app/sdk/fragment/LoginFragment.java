/*
 * Hosts three login pages (phone login, account login and register) in one container and switches
 * between them with a radio group. Server config decides which tabs are visible and which one
 * opens first. onActivityCreated either builds the pages or, after recreation, finds the existing
 * ones. switchTab shows a page and checks its button, and the radio listener then swaps
 * currentFragment through transition. The array indexes (0 phone, 1 account, 2 register) are the
 * shared contract between switchTab, the button mapping and onCheckedChanged.
 */
package app.sdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.sdk.core.config.AppInfoProvider;
import app.sdk.core.manager.SdkManager;
import app.ui.base.BaseFragment;
import app.ui.base.activity.TabPage;
import app.ui.login.fragment.AccountLoginFragment;
import app.sdk.core.fragment.login.PhoneLoginFragment;
import app.ui.login.fragment.RegisterFragment;
import app.sdk.core.util.ResUtil;

public class LoginFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public RadioGroup radioGroup;
    public RadioButton registerButton;
    public RadioButton phoneButton;
    public RadioButton accountButton;
    /**
     * The slots are fixed: 0 is phone, 1 is account and 2 is register.
     */
    public TabPage[] fragments = new TabPage[3];
    /**
     * This is set while the array is still empty, so it starts as null until the first radio
     * change assigns a page.
     */
    public TabPage currentFragment = fragments[0];

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Once IS_REGISTER_SUCCESS is stored, index 2 is redirected to 1, so a registered user lands
     * on account login instead of register.
     */
    public final void switchTab(int index) {
       //根据注册成功避免回到注册界面
        if(2==index&&AppInfoProvider.getBoolean(activity,"IS_REGISTER_SUCCESS",false)){
            index=1;
        }
        loadRootPages(ResUtil.getId("sdk7477_login_container"), index, fragments[0], fragments[1], fragments[2]);
        RadioButton button;
        if (index == 0) {
            button = phoneButton;
        } else if (1 == index) {
            button = accountButton;
        } else {
            button = registerButton;
        }
        // Checking the button fires onCheckedChanged, which transitions and updates
        // currentFragment. If the button is already checked, RadioGroup reports no change.
        button.setChecked(true);

    }

    @Override
    public int getLayoutId() {
        return ResUtil.getLayoutId("sdk7477_frag_login");
    }

    @Override
    public void initViews() {
        radioGroup = findView(ResUtil.getId("sdk7477_login_radio_group"));
        registerButton = findView(ResUtil.getId("sdk7477_login_bt_register"));
        phoneButton = findView(ResUtil.getId("sdk7477_login_bt_phone"));
        accountButton = findView(ResUtil.getId("sdk7477_login_bt_account"));
        // The phone tab is hidden when disabled and pre-checked when enabled. The listener is
        // registered later, so this pre-check does not trigger a transition.
        if (!SdkManager.getInstance().getConfig().getLogin_phone()) {
            phoneButton.setVisibility(View.GONE);
        } else {
            phoneButton.setVisibility(View.VISIBLE);
            radioGroup.check(ResUtil.getId("sdk7477_login_bt_phone"));
        }
        if (!SdkManager.getInstance().getConfig().getReg_auto()) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }

        radioGroup.setOnCheckedChangeListener(this);
        // Every click on the register button refills a random account, even when that tab is
        // already selected.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findChildPage(RegisterFragment.class).fillRandomAccount();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing PhoneLoginFragment means the pages survived recreation, so they are reused
        // instead of duplicated.
        PhoneLoginFragment phoneLoginFragment = findChildPage(PhoneLoginFragment.class);
        if (phoneLoginFragment == null) {
            fragments[0] = PhoneLoginFragment.newInstance();
            fragments[1] = AccountLoginFragment.newInstance();
            fragments[2] = RegisterFragment.newInstance();
            // The starting tab is chosen as follows. With phone and auto-register on, "1" opens
            // phone, "3" opens register and anything else opens account. With phone on and
            // auto-register off, "2" opens account and anything else opens phone. With phone off,
            // "3" plus auto-register opens register, otherwise account. For example, phone off and
            // auto-register off always opens account.
            if (SdkManager.getInstance().getConfig().getLogin_phone()) {
                if (SdkManager.getInstance().getConfig().getReg_auto()) {
                    if (SdkManager.getInstance().getConfig().getLogin_switch().equals("1")) {
                        switchTab(0);
                    } else if (SdkManager.getInstance().getConfig().getLogin_switch().equals("3")) {
                        switchTab(2);
                    } else {
                        switchTab(1);
                    }
                } else {
                    if (SdkManager.getInstance().getConfig().getLogin_switch().equals("2")) {
                        switchTab(1);
                    } else {
                        switchTab(0);
                    }
                }

            } else {
                if (SdkManager.getInstance().getConfig().getReg_auto()) {
                    if (SdkManager.getInstance().getConfig().getLogin_switch().equals("3")) {
                        switchTab(2);
                    } else {
                        switchTab(1);
                    }
                } else {
                    switchTab(1);
                }
            }
        } else {
            fragments[0] = phoneLoginFragment;
            fragments[1] = findChildPage(AccountLoginFragment.class);
            fragments[2] = findChildPage(RegisterFragment.class);
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids are matched with an if-chain because ResUtil resolves them at runtime. Each
        // branch transitions from the current page to the chosen slot and then records it as
        // current.
        if (checkedId == ResUtil.getId("sdk7477_login_bt_phone")) {
            showHidePage(fragments[0], currentFragment);
            currentFragment = fragments[0];
        } else if (checkedId == ResUtil.getId("sdk7477_login_bt_account")) {
            showHidePage(fragments[1], currentFragment);
            currentFragment = fragments[1];
        } else if (checkedId == ResUtil.getId("sdk7477_login_bt_register")) {
            showHidePage(fragments[2], currentFragment);
            currentFragment = fragments[2];
        }
    }
}
