/*
 * Connects the FN SDK's SsjjFNAdapter calls to the SDK7477 singleton. init registers the init,
 * login, pay and logout notifiers and then starts SDK7477. Later calls such as login, logout, pay
 * and role reporting run on the UI thread of the Activity they are given. A login result comes
 * back through the LoginNotifier, toUser turns it into an SsjjFNUser, and it goes to the listener
 * set by setUserListener, so that listener must be set before a login completes. The log* methods
 * cache uid, role and server fields, and logCreateRole and logRoleLevel reuse that cache to report
 * role data; mActivity, set by init, login or pay, is needed by exit, submitUserInfo and the
 * lifecycle hooks.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.api.SDKException;
import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.InitParams;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.api.listener.InitNotifier;
import com.lanrenia.sdk.api.listener.LoginNotifier;
import com.lanrenia.sdk.api.listener.LogoutNotifier;
import com.lanrenia.sdk.api.listener.PayNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapter7477RealName extends SsjjFNAdapter {
    /**
     * Holds the last Activity passed to init, login or pay. Every later SDK7477 call without an
     * Activity argument uses it, and it is null until init's Runnable has run.
     */
    private Activity mActivity;
    /**
     * Set true on the login notifier's success path and false on logout; volatile so that write
     * is seen by login's Runnable whatever thread each runs on.
     */
    private volatile boolean isLogin = false;
    /**
     * Platform uid taken from the login result; logLoginFinish overwrites it only with a non-blank
     * uid, and the log manager calls send it.
     */
    private String mUid;
    /**
     * Holds the FN order id joined to the product uid by an underscore, e.g. "123_42"; only the
     * getOrderId callback in pay writes it.
     */
    private String mFNSDKOrderId = "";
    /**
     * Role and server cache filled by logCreateRole, logSelectServer, logRoleLevel and
     * logEnterGame, and read by submitUserInfo and pay.
     */
    private String mRoleId = "";
    private String mRoleName = "";
    /**
     * Starts at "1", so a role report sent before any level is known still parses to level 1.
     */
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";
    /**
     * Receives login results and logout; it stays null until setUserListener is called, and only
     * the logout path checks for null.
     */
    private SsjjFNUserListener mUserListener;
    /**
     * The listener of the last pay call; the pay notifier hands a failed payment to it.
     */
    private SsjjFNPayListener mPayListener;

    /**
     * Copies this platform's game id, platform id and tag into the shared FNConfig statics as soon
     * as the adapter is built; toUser later reads fn_platformId and fn_gameId from there.
     */
    FNAdapter7477RealName() {
        FNConfig.fn_gameId = FNConfig7477RealName.fn_gameId;
        FNConfig.fn_platformId = FNConfig7477RealName.fn_platformId;
        FNConfig.fn_platformTag = FNConfig7477RealName.fn_platformTag;
    }

    // 功能是否有实现
    @Override
    public boolean isSurportFunc(String tag) {
        // Gives isIn the tags this adapter handles: logout and the onRequestPermissionsResult name
        // that invoke answers.
        return isIn(tag,
                SsjjFNTag.FUNC_logout,
                "onRequestPermissionsResult"
        );
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        // Runs all setup on the UI thread. The notifiers are registered before SDK7477.init, so
        // the init result and later login or logout callbacks have a receiver.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                // Logs app-open and shows the splash before the platform SDK is started.
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                SsjjFNSplashManager.showSplash(activity);
                SDK7477Notifier.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        initListener.onSucceed();
                    }

                    @Override
                    public void onFailed(SDKException exception) {
                        // The SDKException detail is dropped; the FN listener only gets a fixed
                        // message.
                        initListener.onFailed("初始化失败");
                    }
                });
                SDK7477Notifier.getInstance().setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // A null result counts as a login failure, not as a success without user
                        // data.
                        if (result != null) {
                            LogUtil.i("Login result: " + result.toString());
                            // Marking the session logged in here makes a second login call show a
                            // toast instead of opening the SDK login again.
                            isLogin = true;
                            SsjjFNUser userInfo = toUser(result);
                            // Keeps the uid so the log* calls can send it before logLoginFinish
                            // supplies one.
                            mUid = userInfo.uid;
                            mUserListener.onLoginSucceed(userInfo);
                        } else {
                            mUserListener.onLoginFailed("Callback data is null!");
                        }
                    }

                    @Override
                    public void onFailed(SDKException exception) {
                        mUserListener.onLoginFailed(exception.getErrorMsg());
                    }

                    @Override
                    public void onCancel() {
                        mUserListener.onLoginCancel();
                    }
                });
                SDK7477Notifier.getInstance().setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String cpOrderId, String extrasParams, String spOrderId) {

                    }

                    @Override
                    public void onFailed(String cpOrderId, String message, String extra) {
                        if (mPayListener != null) {
                            mPayListener.onFailed(message);
                        }
                    }

                    @Override
                    public void onCancel(String cpOrderId) {

                    }
                });
                // Logout reaches the FN listener only through this notifier; logout() itself never
                // calls the listener.
                SDK7477Notifier.getInstance().setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        //使用sdk退出登录时会调用
                        isLogin = false;
                        if (mUserListener != null) {
                            mUserListener.onLogout();
                        }
                    }

                    @Override
                    public void onFailed(SDKException exception) {
                    }
                });
                // Builds the parameters positionally from FNConfig7477RealName: app id and key,
                // platform tag, tg key, then the touTiao and KS name/id pairs. Reordering the
                // arguments changes what SDK7477 receives.
                InitParams initParams = new InitParams(FNConfig7477RealName.appId, FNConfig7477RealName.appKey,
                        FNConfig7477RealName.platformTag,
                        FNConfig7477RealName.tgKey,
                        FNConfig7477RealName.touTiaoAppName, FNConfig7477RealName.touTiaoAppId,
                        FNConfig7477RealName.KS_APPNAME, FNConfig7477RealName.KS_APPID);
                // Initialises the SDK with the mActivity set at the top of this Runnable.
                SDK7477.getInstance().init(mActivity, initParams);
            }
        });
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        this.mUserListener = listener;
    }

    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the pre-login event even when the call ends at the already-logged-in toast.
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                if (isLogin) {
                    Toast.makeText(activity, "您已登录，请勿重复登录", Toast.LENGTH_SHORT).show();
                } else {
                    SDK7477.getInstance().login(mActivity);
                }
            }
        });
    }

    /**
     * Builds the FN user from a login result. uid and name are copied directly. ext holds a JSON
     * string with uid, name, nickName (also the username), the auth token, a fixed sdkVersion and
     * the FN platform and game ids, e.g. {"uid":"42","name":"bob",...}.
     */
    private SsjjFNUser toUser(LoginResult result) {
        String uid = result.getUid();
        String name = result.getUsername();
        String nickName = result.getUsername();
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("nickName", nickName);
            json.put("token", result.auth);

            json.put("sdkVersion", "1.8.21");
            json.put("fnpid", FNConfig.fn_platformId);
            json.put("fngid", FNConfig.fn_gameId);

        } catch (JSONException e) {
            // On a JSONException the fields not yet put are left out, and the user is still
            // returned with the JSON built so far.
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = name;
        user.ext = json.toString();
        return user;
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        // Exit does not wait for the SDK: onCompleted runs right after SDK7477.exit returns, on
        // the caller's thread.
        SDK7477.getInstance().exit(mActivity);
        listener.onCompleted();
    }

    @Override
    public void switchUser(final Activity activity) {
        //无切换账号功能
    }

    @Override
    public void logout(final Activity activity) {
        //使用sdk退出登录时会调用setLogoutNotifier中onSuccess中的回调
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDK7477.getInstance().logout(activity);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                mPayListener = listener;
                // getOrderId answers through a listener, perhaps later: the order is made and paid
                // once onCompleted has the id, and onException fails the pay.
                SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo,
                        new SsjjFNOrderListener() {
                            @Override
                            public void onException(SsjjFNException e) {
                                Log.d("mFNSDKOrderId", e.getMessage());
                                listener.onFailed(e.getMessage());
                            }

                            @Override
                            public void onCompleted(Bundle result) {
                                // Stores the order id with the product uid appended, e.g. orderId
                                // "123" and uid "42" give "123_42".
                                mFNSDKOrderId = result.getString("orderId") + "_" + productInfo.uid;

                                // Splitting on "_" keeps the text before the first underscore, so "123_42" yields
                                // "123".
                                String cpOrderId = mFNSDKOrderId.split("_")[0];
                                // Packs order id, callback info, server id and uid behind the markers c__, s__ and
                                // u__, e.g. "123c__cbs__1u__42" for callbackInfo "cb", server "1", uid "42".
                                String extra = cpOrderId + "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                                int rmb;
                                int roleLevel;
                                // Price and role level must be whole-number strings. A value like "6.5" throws
                                // here, and the payment ends through listener.onFailed before SDK7477.pay is
                                // called.
                                try {
                                    rmb = Integer.valueOf(productInfo.price);
                                    roleLevel = Integer.valueOf(productInfo.level);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    listener.onFailed("金额格式不正确，price=" + productInfo.price);
                                    return;
                                }

                                GameRoleInfo gameRole = new GameRoleInfo();
                                gameRole.setServerID(productInfo.serverId);
                                // The server name comes from the cache set by logCreateRole or logEnterGame, not
                                // from the product.
                                gameRole.setServerName(mServerName);
                                gameRole.setGameRoleName(productInfo.roleName);
                                gameRole.setGameRoleID(productInfo.roleId);
                                gameRole.setGameRoleLevel(roleLevel);
                                gameRole.setVipLevel(0);
                                gameRole.setGameBalance("0");
                                gameRole.setPartyName("无");

                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setcPOrderID(cpOrderId);
                                orderInfo.setProductID(productInfo.productId);
                                orderInfo.setProductName(productInfo.coinName);
                                orderInfo.setProductDesc(productInfo.productDesc);
                                orderInfo.setItemTypes(OrderInfo.PAY_ITEM_TYPE_7477);
                                orderInfo.setPrice(rmb);
                                // Count is price times rate, e.g. price "6" with rate 10 gives 60.
                                orderInfo.setCount(rmb * productInfo.rate);
                                orderInfo.setAmount(rmb);
                                orderInfo.setExchangeRate(productInfo.rate);
                                orderInfo.setCurrencyCode("CNY");
                                orderInfo.setExtrasParams(extra);
                                orderInfo.setPayChannel(OrderInfo.PAY_CHANNEL_7477);

                                SDK7477.getInstance().pay(mActivity, gameRole, orderInfo);
                            }
                        });
            }
        });
    }

    @Override
    public void logLoginFinish(String uid) {
        // Only a non-blank uid replaces the cached one. The log manager still gets the argument
        // exactly as passed, even if it is blank.
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
    }

    @Override
    public void logSelectServer(String level, String uid, String serverId) {
        // Only updates the cache and logs; unlike logCreateRole, it reports no role data to
        // SDK7477.
        mRoleLevel = level;
        mServerId = serverId;
        // The log manager gets both the cached platform uid and the caller's uid.
        SsjjFNLogManager.getInstance().logSelectServer(level, mUid, uid, serverId);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);

        // Reports role creation with the role fields cached just above.
        submitUserInfo(GameRoleInfo.CREATE);
    }

    @Override
    public void logRoleLevel(String level, String serverId) {
        mRoleLevel = level;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(level, mUid, serverId);

        // Reports a level-up with the level just cached.
        submitUserInfo(GameRoleInfo.UPGRADE);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // Only refreshes the cache used by submitUserInfo and pay; it neither logs nor reports.
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;
    }

    // 上报数据，类型1 创建角色；类型2 角色等级上升
    private void submitUserInfo(final int currentFlag) {
        // Needs mActivity already set by init, login or pay. The Runnable reads the cached fields
        // when it runs, so it reports whatever they hold at that moment.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A level that is not a whole number, e.g. "10a" or null, falls back to 1 instead
                // of stopping the report.
                int roleLevel = 1;
                try {
                    roleLevel = Integer.parseInt(mRoleLevel);
                } catch (Exception ignored) {
                }
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setCurrentFlag(currentFlag);
                // 帮派名称(如无则填“无”)
                gameRoleInfo.setPartyName("无");
                // 玩家VIP等级(如无则填“0”)
                gameRoleInfo.setVipLevel(0);
                // 所属服务器ID
                gameRoleInfo.setServerID(mServerId);
                // 所属服务器名称
                gameRoleInfo.setServerName(mServerName);
                // 角色名称
                gameRoleInfo.setGameRoleName(mRoleName);
                // 角色ID
                gameRoleInfo.setGameRoleID(mRoleId);
                // 玩家游戏货币余额
                gameRoleInfo.setGameBalance("0");
                // 玩家角色等级
                gameRoleInfo.setGameRoleLevel(roleLevel);
                //角色数据上报
                SDK7477.getInstance().reportRoleData(mActivity, gameRoleInfo);
            }
        });
    }

    public void onStart() {
        super.onStart();
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // The lifecycle hooks forward to SDK7477 with mActivity, the last Activity stored by init,
        // login or pay.
        SDK7477.getInstance().onResume(mActivity);
    }

    public void onPause() {
        super.onPause();
        SDK7477.getInstance().onPause(mActivity);
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        SDK7477.getInstance().onDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*******************************************************
     * 通过invoke方法可以调用本地/平台的SDK，或者执行其他动作
     *******************************************************/
    public boolean invoke(Activity activity, String methodName, SsjjFNParams params, SsjjFNListener listener) {
        boolean result = false;

        // The name is matched case-insensitively. requestCode defaults to 0, and result becomes
        // true so the caller knows the permission result was handled.
        if (methodName.equalsIgnoreCase("onRequestPermissionsResult")) {
            int requestCode = params.get("requestCode", Integer.valueOf(0)).intValue();
            String[] permissions = (String[]) params.getObj("permissions");
            int[] grantResults = (int[]) params.getObj("grantResults");
            SDK7477.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            result = true;
        }

        // The name must match exactly; it is reported as handled without any action, and every
        // other name returns false.
        if (methodName.equals("onConfigurationChanged")) {
            return true;
        }
        return result;
    }


}
