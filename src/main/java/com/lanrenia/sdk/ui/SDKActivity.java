/*
 * Hosts the SDK's screens in one activity: on creation it sets the layout and installs the
 * navigation configuration. It then places exactly one fragment in the shared container, chosen by
 * matching the inherited fragmentTag against a fixed set of names. Screens that need data read it
 * from the launching intent's extras under their own keys and pass it to the fragment's factory
 * method. A tag that matches no name leaves the container empty, and so does a Wechat H5 payment
 * launch that carries no extras.
 */
package com.lanrenia.sdk.ui;

import app.sdk.fragment.AntiAddictionFragment;
import app.sdk.fragment.AutoLoginFragment;
import app.sdk.fragment.BulletinFragment;
import app.sdk.fragment.LoginFragment;
import app.sdk.fragment.PersonalCenterFragment;
import app.sdk.fragment.StartupFragment;
import app.sdk.fragment.TeenagerFragment;
import app.sdk.fragment.WebFragment;
import app.ui.base.ThemedActivity;
import app.ui.base.nav.NavConfig;
import app.account.security.RealNameFragment;
import app.account.security.SetPasswordFragment;
import app.meldelor.MeldeLorFragment;
import app.notice.NoticeFragment;
import a.f.a.n.payment.PayFragment;
import a.f.a.n.payment.H5PayFragment;
import app.sdk.core.util.ResUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.net.bean.BulletinBean;

/**
 * Declares no fields of its own; the screen shown depends only on the inherited fragmentTag and
 * the intent extras.
 */
public class SDKActivity extends ThemedActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SDKActivity", "onCreate: ");
        // The layout and the container id are resolved from name strings through ResUtil, and
        // every branch below places its fragment into that same container.
        setContentView(ResUtil.getLayoutId("sdk7477_activity_sdk7477"));
        // Navigation settings are installed on every creation, before any fragment is created or
        // loaded.
        NavConfig.builder()
                .setMode(2)
                .setEnabled(false)
                .build();
        // Each tag is compared by calling equals on the constant, so a null fragmentTag matches
        // nothing and no fragment is loaded, rather than throwing.
        if("LoginFragment".equals(fragmentTag)){
            LoginFragment loginFragment = LoginFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),loginFragment);
        }else if("PersonalCenterFragment".equals(fragmentTag)){
            PersonalCenterFragment pcFragment = PersonalCenterFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),pcFragment);
        }else if("PayFragment".equals(fragmentTag)){

            // With no extras, role and order stay null and the payment screen still opens with
            // them, plus the fixed trailing arguments.
            Bundle extras  = getIntent().getExtras();
            GameRoleInfo gameRoleInfo = null;
            OrderInfo orderInfo = null;
            if(extras != null){
                // The casts expect GameRoleInfo and OrderInfo under these keys; a missing key
                // gives null, while another Serializable type under the same key throws
                // ClassCastException.
                gameRoleInfo = (GameRoleInfo)extras.getSerializable("ARG_GAMEROLEINFO");
                orderInfo = (OrderInfo)extras.getSerializable("ARG_ORDERINFO");
            }
            PayFragment payFragment = PayFragment.newInstance(gameRoleInfo,orderInfo,0,"");
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),payFragment );

        }else if("WebFragment".equals(fragmentTag)){

            WebFragment webFragment = null;
            // The web screen reads its own key set: order and role come from PAY_ORDER_INFO and
            // PAY_GAME_INFO, not the ARG_ keys of the payment branch. Url and title keep their
            // initial values only when there are no extras at all, since getString returns null
            // for a missing key.
            Bundle bundle = getIntent().getExtras();
            String url = "";
            String title = "";
            GameRoleInfo info = null;
            OrderInfo orderInfo = null;
            if(bundle != null){
                url = bundle.getString("KEY_FRAGMENT_WEB_URL");
                title = bundle.getString("KEY_FRAGMENT_WEB_TITLE");
                orderInfo = (OrderInfo)bundle.getSerializable("PAY_ORDER_INFO");
                info = (GameRoleInfo)bundle.getSerializable("PAY_GAME_INFO");
            }
            webFragment = WebFragment.newInstance(url,title,orderInfo,info);
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),webFragment );

        }else if("MeldeLorFragment".equals(fragmentTag)){
            MeldeLorFragment meldeLorFragment = MeldeLorFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),meldeLorFragment);
        }else if("NoticeFragment".equals(fragmentTag)){
            NoticeFragment noticeFragment = NoticeFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),noticeFragment);
        }else if("RealNameFragment".equals(fragmentTag)){
            // Each extra is read straight from the intent, so a missing one arrives as null (false
            // for isforce). The third factory argument is always null here.
            String type = getIntent().getStringExtra("type");
            boolean isForce = getIntent().getBooleanExtra("isforce",false);
            GameRoleInfo gameRoleInfo = (GameRoleInfo) getIntent().getSerializableExtra("GAME_INFO");
            OrderInfo orderInfo = (OrderInfo)getIntent().getSerializableExtra("ORDER_INFO");
            String account = getIntent().getStringExtra("ACCOUNT");
            String pwd = getIntent().getStringExtra("PASSWORD");
            RealNameFragment realNameFragment = RealNameFragment.newInstance(type,isForce,null,gameRoleInfo,orderInfo,account,pwd);
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),realNameFragment);
        }else if("AutoLoginFragment".equals(fragmentTag)){
            AutoLoginFragment autoLoginFragment = AutoLoginFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),autoLoginFragment);
        }else if("InitFragment".equals(fragmentTag)){
            StartupFragment startupFragment = StartupFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),startupFragment);
        }else if("BulletinFragment".equals(fragmentTag)){
            // The bulletin payload comes from the DATAS extra; if that extra is absent, the
            // fragment receives null.
            BulletinBean bean = (BulletinBean) getIntent().getSerializableExtra("DATAS");
            BulletinFragment bulletinFragment = BulletinFragment.newInstance(bean);
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),bulletinFragment);
        }else if("ChangePByPFragment".equals(fragmentTag)) {
            SetPasswordFragment setPasswordFragment = SetPasswordFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),setPasswordFragment);
        }else if("WechatH5PayFragment".equals(fragmentTag)){
            Bundle bundle = getIntent().getExtras();
            // Unlike the other branches, this one returns without loading anything when the intent
            // has no extras, so the activity shows an empty container.
            if(bundle == null){
                return ;
            }

            String payUrl = bundle.getString("KEY_PAY_URL");
            String payReferer = bundle.getString("PAY_REFERRER");
            String amount = bundle.getString("PAY_H5_AMOUNT");
            String orderid = bundle.getString("PAY_H5_ORDERID");
            OrderInfo orderInfo = (OrderInfo)bundle.getSerializable("PAY_ORDER_INFO");
            GameRoleInfo roleInfo = (GameRoleInfo)bundle.getSerializable("PAY_GAME_INFO");
            H5PayFragment wechatH5PayFragment = H5PayFragment.newInstance(payUrl,payReferer,amount,orderid,orderInfo,roleInfo);
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),wechatH5PayFragment);
        }else if("TeenagerFragmet".equals(fragmentTag)){
            TeenagerFragment teenagerFragment = TeenagerFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),teenagerFragment);
        }else if("AASFragment".equals(fragmentTag)){

            // ASS_TYPE is read only when extras exist, and getString still returns null if the key
            // itself is missing.
            String antiAddictionType = "";
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                antiAddictionType = bundle.getString("ASS_TYPE");
            }

            AntiAddictionFragment antiAddictionFragment = AntiAddictionFragment.newInstance(antiAddictionType);
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),antiAddictionFragment);
        }else if("AccountWebFragment".equals(fragmentTag)){
            app.account.security.WebFragment webFragment = app.account.security.WebFragment.newInstance();
            loadFragment(ResUtil.getId("sdk7477_fragment_container"),webFragment);
        }
    }
}
