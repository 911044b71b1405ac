/*
 * Wraps the account, message, card, coin and payment endpoints of the game-center server as
 * asynchronous methods on one shared instance. Almost every method builds a HashMap of request
 * fields and pairs it with a fixed endpoint. It hands both to HttpClient.enqueueSigned together
 * with a typed JsonCallback, whose onError and onSuccess are relayed to the caller's
 * ResultCallback, sometimes after unwrapping. Several methods read the auth token, login user or
 * online time from SdkManager instead of taking them as arguments, so they assume a login has
 * already completed. downloadBytes and reportPayLog take other transport paths: a raw OkHttp
 * callback, and AsyncHttp with a locally computed signature.
 */
package app.sdk.net.api;

import app.sdk.core.manager.SdkManager;
import app.sdk.core.config.AppInfoProvider;
import net.jalvovia.HttpClient;
import net.jalvovia.JsonCallback;
import net.jalvovia.util.AsyncHttp;
import net.jalvovia.util.ResponseListener;
import net.jalvovia.util.SignUtil;
import app.sdk.core.util.ChannelHelper;
import app.sdk.core.util.DeviceUtil;
import app.sdk.core.util.LogUtil2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.api.bean.GameRoleInfo;
import com.lanrenia.sdk.api.bean.LoginResult;
import com.lanrenia.sdk.api.bean.OrderInfo;
import com.lanrenia.sdk.net.bean.AppInfoBean;
import com.lanrenia.sdk.net.bean.BulletinBean;
import com.lanrenia.sdk.net.bean.CardBean;
import com.lanrenia.sdk.net.bean.CashBean;
import com.lanrenia.sdk.net.bean.CoinBean;
import com.lanrenia.sdk.net.bean.CurrencyBean;
import com.lanrenia.sdk.net.bean.CurrencySuccessBean;
import com.lanrenia.sdk.net.bean.DataBean;
import com.lanrenia.sdk.net.bean.LoginNetResult;
import com.lanrenia.sdk.net.bean.MobileCoinBean;
import com.lanrenia.sdk.net.bean.PayBean;
import com.lanrenia.sdk.net.bean.PayRecordDetailBean;
import com.lanrenia.sdk.net.bean.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AccountApi{

    /**
     * Holds the lazily created singleton; volatile so that a thread passing the unsynchronized
     * null check in getInstance sees a fully constructed object.
     */
    public static volatile AccountApi mInstance;
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under the class lock stops two racing first callers from each creating an
     * instance.
     */
    public static AccountApi getInstance(){
        if (mInstance == null){
            synchronized (AccountApi.class){
                if (mInstance == null){
                    mInstance = new AccountApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册
     * @param context
     * @param username
     * @param password
     * @param realname
     * @param idcard
     * @param callback
     */
    public void register(@NonNull Context context, String username, String password, String realname,String idcard, final ResultCallback<LoginResult> callback){
        // The four fields are sent exactly as given, with no local validation; on success the
        // server's LoginResult goes straight to the caller.
        Map<String,Object> params = new HashMap<>();
        params.put("username",username);
        params.put("password",password);
        params.put("realname",realname);
        params.put("idcard",idcard);
        String url = "https://api.m.gamecenter.example/user/accountRegister";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<LoginResult>() {
            @Override
            public void onError(Exception e) {
                // Only the exception's message reaches the caller; the type and stack trace are
                // dropped, and the message may be null. Every JsonCallback in this class reports
                // errors the same way.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(LoginResult bean) {
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * 启动初始化
     * @param context
     * @param auth
     * @param uid
     * @param callback
     */
    public void initApp(Context context, String auth, String uid, final ResultCallback<String> callback){
        // Unlike most calls here, the response is parsed as a DataBean and only its getData()
        // value is forwarded, so the caller receives a String rather than the wrapper.
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        params.put("uid",uid);
        String url = "https://api.m.gamecenter.example/app/init";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<DataBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(DataBean result) {
                callback.onSuccess(result.getData());
            }
        });
    }

    /**
     * 消息公告
     * @param context
     * @param auth
     * @param message_id
     * @param callback
     */
    public void getMessageDetail(Context context, String auth, String message_id, final ResultCallback<BulletinBean> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        // The Java parameter message_id is sent under the wire key msg_id, so the request key and
        // the argument name differ.
        params.put("msg_id",message_id);
        String url = "https://api.m.gamecenter.example/operate/messageDetail";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<BulletinBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(BulletinBean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 消息列表
     * @param context
     * @param auth
     * @param callback
     */
    public void getMessageList(Context context, String auth, final ResultCallback<List<BulletinBean>> callback){
        // Only the auth token is sent. The reply is parsed as a list of BulletinBean, the same
        // element type that getUserNotices and getNotice use against other endpoints.
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        String url = "https://api.m.gamecenter.example/operate/messageList";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<BulletinBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<BulletinBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 发送验证码
     * @param context
     * @param source
     * @param phone
     * @param vfcode
     * @param callback
     */
    public void sendSmsCode(Context context, String source, String phone, String vfcode, final ResultCallback<String> callback){
        // phone, vfcode and source are all caller-supplied; nothing here fills in defaults, so a
        // null argument is put into the map as a null value.
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("vfcode",vfcode);
        params.put("source",source);
        String url = "https://api.m.gamecenter.example/send/sendSmsCode";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<String>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<String> result) {
                // The parsed list is discarded and the caller gets an empty string, so success
                // here only tells the caller that the request did not fail.
                callback.onSuccess("");
            }
        });
    }

    /**
     * 设置支付密码
     * @param context
     * @param sec_pwd   要设置的支付密码
     * @param callback
     */
    public void setSecPassword(Context context, String sec_pwd, final ResultCallback<String> callback) {
        // uid and username come from SdkManager's current login user, looked up twice.
        // getUserInfo must return a non-null user, or the method throws before any request is
        // queued.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SdkManager.getInstance().getUserInfo().getUid());
        params.put("sec_pwd", sec_pwd);
        params.put("username", SdkManager.getInstance().getUserInfo().getUsername());
        String url = "https://api.m.gamecenter.example/user/setSecPassword";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取用户信息
     * @param context
     * @param uid
     * @param callback
     */
    public void getUserInfo(Context context, String uid, final ResultCallback<UserInfo> callback) {
        // Identifies the account by uid alone, with no auth field, unlike most account calls here,
        // which take or look up an auth token.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        String url = "https://api.m.gamecenter.example/user/userinfo";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<UserInfo>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(UserInfo result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 找回密码接口
     * @param context
     * @param phone
     * @param password
     * @param code
     * @param callback
     */
    public void findPassword(Context context, String phone, String password, String code, final ResultCallback<String> callback) {
        // The new password travels together with the phone number and code in one request; the
        // server's string reply is forwarded unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        String url = "https://api.m.gamecenter.example/modify/findPwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 绑定安全手机
     * @param context
     * @param auth
     * @param phone
     * @param code
     * @param callback
     */
    public void bindPhone(Context context, String auth, String phone, String code, final ResultCallback<String> callback) {
        // Sends auth, phone and code together. The raw string reply is passed through, so
        // interpreting its contents is left to the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        params.put("phone", phone);
        params.put("code", code);
        String url = "https://api.m.gamecenter.example/modify/bindPhone";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取应用信息
     * @param context
     * @param auth
     * @param callback
     */
    public void getAppInfo(Context context, String auth, final ResultCallback<AppInfoBean> callback) {
        // Parses the reply into an AppInfoBean and forwards it as is; only the auth token is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        String url = "https://api.m.gamecenter.example/app/appinfo";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<AppInfoBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(AppInfoBean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 用户公告
     * @param context
     * @param auth
     * @param callback
     */
    public void getUserNotices(Context context, String auth, final ResultCallback<List<BulletinBean>> callback) {
        // Same request shape as getMessageList, but against the userNotice endpoint; the result is
        // a list of BulletinBean.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        String url = "https://api.m.gamecenter.example/operate/userNotice";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<BulletinBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<BulletinBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 重置修改支付密码
     * @param context
     * @param phone
     * @param code
     * @param sec_pwd
     * @param callback
     */
    public void modifySecPassword(Context context, String phone, String code, String sec_pwd, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // auth is read from SdkManager at call time rather than passed in, so this must run after
        // a login has stored a token. setSecPassword, by contrast, identifies the user by uid and
        // username.
        params.put("auth", SdkManager.getInstance().getToken());
        params.put("phone", phone);
        params.put("code", code);
        params.put("sec_pwd", sec_pwd);
        String url = "https://api.m.gamecenter.example/user/modifySecPwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 修改密码
     * @param context
     * @param auth
     * @param password
     * @param repassword
     * @param callback
     */
    public void changePassword(Context context, String auth, String password, String repassword, final ResultCallback<String> callback) {
        // password and repassword are both sent as given; this method does not compare them before
        // queuing the request.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        params.put("password", password);
        params.put("repassword", repassword);
        String url = "https://api.m.gamecenter.example/modify/changePwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 设置密码
     * @param context
     * @param auth
     * @param uid
     * @param password
     * @param repassword
     * @param callback
     */
    public void setPassword(Context context, String auth, String uid, String password, String repassword, final ResultCallback<String> callback) {
        // Same shape as changePassword plus an explicit uid, hitting the setPwd endpoint; the two
        // passwords are likewise not compared here.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        params.put("uid", uid);
        params.put("password", password);
        params.put("repassword", repassword);
        String url = "https://api.m.gamecenter.example/modify/setPwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取卡券
     * @param context
     * @param auth
     * @param card_id
     * @param callback
     */
    public void getCard(Context context, String auth, String card_id, final ResultCallback<CardBean> callback) {
        // card_id selects the card, and the single CardBean in the reply is forwarded; compare
        // getCardList and getCardLog, which return lists.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        params.put("card_id", card_id);
        String url = "https://api.m.gamecenter.example/card/getcard";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<CardBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(CardBean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 绑定身份证
     * @param context
     * @param auth
     * @param idcard
     * @param realname
     * @param callback
     */
    public void bindIdcard(Context context, String auth, String idcard, String realname, final ResultCallback<String> callback) {
        // idcard comes before realname here, the reverse of register's parameter order. Both are
        // Strings, so the compiler will not catch swapped arguments.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        params.put("idcard", idcard);
        params.put("realname", realname);
        String url = "https://api.m.gamecenter.example/modify/bindIdcard";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 检查支付密码
     * @param context
     * @param sec_pwd
     * @param callback
     */
    public void checkSecPassword(Context context, String sec_pwd, final ResultCallback<String> callback) {
        // Identifies the user only by uid from SdkManager's login user, without username or auth.
        // A null login user makes it throw before the request is queued.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", SdkManager.getInstance().getUserInfo().getUid());
        params.put("sec_pwd", sec_pwd);
        String url = "https://api.m.gamecenter.example/user/checkSecPwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 账号登录
     * @param context
     * @param username
     * @param password
     * @param callback
     */
    public void accountLogin(Context context, String username, String password, final ResultCallback<LoginNetResult> callback) {
        // online_time is taken from SdkManager.getOnlineTime at call time. accountLogin, autoLogin
        // and phoneCodeLogin all add this same field.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("online_time", SdkManager.getInstance().getOnlineTime());
        String url = "https://api.m.gamecenter.example/user/accountLogin";
        // The result type is LoginNetResult, not the LoginResult that register returns, so login
        // and register results are handled through different types.
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<LoginNetResult>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(LoginNetResult result) {
                callback.onSuccess(result);
            }
        });

    }

    /**
     * 获取用户币个数
     * @param context
     * @param callback
     */
    public void getHandCoin(Context context, final ResultCallback<MobileCoinBean> callback) {
        // Balance lookup keyed only by the stored auth token; the reply is delivered as a
        // MobileCoinBean.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", SdkManager.getInstance().getToken());
        String url = "https://api.m.gamecenter.example/user/getHandCoin";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<MobileCoinBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(MobileCoinBean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取代金卷列表
     * @param context
     * @param callback
     */
    public void getCouponList(Context context, final ResultCallback<List<CashBean>> callback) {
        // Relies on SdkManager's stored auth like getHandCoin. The reply is a list of CashBean.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", SdkManager.getInstance().getToken());
        String url = "https://api.m.gamecenter.example/User/couponList";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<CashBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<CashBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取代币列表
     * @param context
     * @param callback
     */
    public void getCoinList(Context context, final ResultCallback<List<CoinBean>> callback) {
        // The parameter map stays empty, so this class contributes no fields to the request: no
        // auth and no uid are sent.
        HashMap<String, Object> params = new HashMap<>();
        String url = "https://api.m.gamecenter.example/HandCoin/listInfo";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<CoinBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<CoinBean> result) {
                callback.onSuccess(result);
            }
        });

    }

    /**
     * 获取卡券列表
     * @param context
     * @param auth
     * @param callback
     */
    public void getCardList(Context context, String auth, final ResultCallback<List<CardBean>> callback) {
        // Takes auth as an argument instead of reading SdkManager, so the caller decides which
        // token is used.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", auth);
        String url = "https://api.m.gamecenter.example/card/cardlist";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<CardBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<CardBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取充值记录
     * @param context
     * @param statusType
     * @param page
     * @param callback
     */
    public void getPayLog(Context context, int statusType, int page, final ResultCallback<List<PayRecordDetailBean>> callback) {
        // Rows per page are fixed at 10 and only page varies between calls, so walking the history
        // means incrementing page while statusType stays the same filter.
        Map<String, Object> params = new HashMap<>();
        params.put("auth", SdkManager.getInstance().getToken());
        params.put("status_type", statusType);
        params.put("page", page);
        params.put("pageSize", 10); // 每页显示个数
        String url = "https://api.m.gamecenter.example/userlog/paylog";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<PayRecordDetailBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<PayRecordDetailBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Same request as getCardList, with only auth sent, but against the getCardLog endpoint; the
     * reply is a list of CardBean.
     */
    public void getCardLog(Context context,String auth,final ResultCallback<List<CardBean>> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        String url = "https://api.m.gamecenter.example/card/getCardLog";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<CardBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<CardBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 设置手机密码
     * @param context
     * @param auth
     * @param phone
     * @param password
     * @param code
     * @param callback
     */
    public void setPhonePassword( Context context,String auth,String phone,String password,String code,final ResultCallback<String> callback){
        // Sends auth, phone, password and code in one request; the string reply is forwarded
        // unchanged.
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        params.put("phone",phone);
        params.put("password",password);
        params.put("code",code);
        String url = "https://api.m.gamecenter.example/modify/setPhonePwd";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 自动登录
     * @param context
     * @param uid
     * @param username
     * @param auth
     * @param callback
     */
    public void  autoLogin(Context context, String uid, String username, String auth,final ResultCallback<LoginNetResult> callback){
        // Sends uid, username and auth with no password, plus online_time as in accountLogin. The
        // LoginNetResult type matches the other login calls, so callers can share result handling.
        Map<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("username",username);
        params.put("auth",auth);
        params.put("online_time", SdkManager.getInstance().getOnlineTime());
        String url = "https://api.m.gamecenter.example/user/autoLogin";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<LoginNetResult>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(LoginNetResult result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 获取公告设置
     * @param context
     * @param callback
     */
    public void getNotice(Context context,final ResultCallback<List<BulletinBean>> callback){
        // Takes no caller arguments and sends no auth; the reply is a list of BulletinBean from
        // the notice endpoint.
        Map<String,Object> params = new HashMap<>();
        params.put("","");
        String url = "https://api.m.gamecenter.example/operate/notice";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<BulletinBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<BulletinBean> result) {
                callback.onSuccess(result);
            }
        });
    }
    /**
     * 游戏内支付POST
     * @param context
     * @param orderInfo
     * @param roleInfo
     * @param ticket_id
     * @param secPwd
     * @param callback
     */
    public void payPlatformGame(Context context, OrderInfo orderInfo, GameRoleInfo roleInfo, String ticket_id, String secPwd, final ResultCallback<CurrencySuccessBean> callback){
        // Maps OrderInfo and GameRoleInfo onto server field names: amount becomes pay_money,
        // product name becomes goods_name, the CP order id becomes out_orderid, extras become
        // param, and server_id is taken from the role. Both objects must be non-null because their
        // getters are called directly.
        Map<String,Object> params = new HashMap<>();
        // auth comes from SdkManager rather than a parameter, unlike beginPay, which takes auth
        // explicitly.
        params.put("auth", SdkManager.getInstance().getToken());
        params.put("server_id",roleInfo.getServerID());
        params.put("pay_money", orderInfo.getAmount());
        params.put("goods_name", orderInfo.getProductName());
        params.put("out_orderid", orderInfo.getcPOrderID());
        params.put("param", orderInfo.getExtrasParams());
        params.put("ticket_id", ticket_id);
        params.put("sec_pwd", secPwd);
        String url = "https://api.m.gamecenter.example/pay/payPlatformGame";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<CurrencySuccessBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(CurrencySuccessBean result) {
                callback.onSuccess(result);
            }
        });

    }

    /**
     * 获取币记录
     * @param context
     * @param type 类型筛选
     * @param page
     * @param callback
     */
    public void getHandCoinLog(Context context,int type,int page ,final ResultCallback<List<CurrencyBean>> callback){
        // type filters the records and page selects which block of 10 is returned; pageSize is
        // fixed just as in getPayLog.
        Map<String,Object> params = new HashMap<>();
        params.put("auth", SdkManager.getInstance().getToken());
        params.put("type",type);
        params.put("page",page);
        params.put("pageSize",10);
        String url = "https://api.m.gamecenter.example/userlog/handCoinLog";
        HttpClient.getInstance().enqueueSigned(context, url, params, new JsonCallback<List<CurrencyBean>>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<CurrencyBean> result) {
                callback.onSuccess(result);
            }
        });
    }

    public void downloadBytes(String url, final ResultCallback<byte[]> callback){

        // Uses HttpClient's plain enqueue with a raw OkHttp Callback, so neither JsonCallback
        // parsing nor the enqueueSigned path applies, and the caller receives bytes.
        HttpClient.getInstance().enqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                // An error status (404, 500, ...) is a failed download, not the image.
                if (!response.isSuccessful()) {
                    callback.onFailure("response status is " + response.code());
                    return;
                }
                // bytes() reads the entire body into one in-memory array before the caller's
                // onSuccess runs.
                callback.onSuccess(response.body().bytes());
            }
        });
    }

    /**
     * Every argument is sent under its own name; pay_money is a float that is boxed to Float when
     * put into the map.
     */
    public void beginPay(Context context, String auth, String appid, String server_id
            , float pay_money, String pay_type, String pay_way_num, String out_orderid, String goods_name, String param, String sec_pwd
            ,String ticket_id,String product_id,final ResultCallback<PayBean> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("auth",auth);
        params.put("appid",appid);
        params.put("server_id",server_id);
        params.put("pay_money",pay_money);
        params.put("pay_type",pay_type);
        params.put("pay_way_num",pay_way_num);
        params.put("out_orderid",out_orderid);
        params.put("goods_name",goods_name);
        params.put("param",param);
        params.put("sec_pwd",sec_pwd);
        params.put("ticket_id",ticket_id);
        params.put("product_id",product_id);
        HttpClient.getInstance().enqueueSigned(context, "https://api.m.gamecenter.example/pay/beginpay_android", params, new JsonCallback<PayBean>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(PayBean result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * 上报
     */
    public void reportPayLog(final Context context,final String uid,final String username,final String orderid,final String paymoney, final ResultCallback<String> callback){
        // Builds a report that goes through AsyncHttp to a different host. It is signed here with
        // SignUtil instead of going through HttpClient.enqueueSigned.
        Map params = new HashMap<>();
        // gid and the signing key are both read from AppInfoProvider under fixed keys; gid is read
        // with a default value, while the key lookup below uses the two-argument form.
        params.put("gid", AppInfoProvider.getString(context,"7477_appid",""));
        params.put("channel", ChannelHelper.getChannelName(context));
        params.put("uid",uid);
        params.put("username",username);
        params.put("orderid",orderid);
        params.put("paymoney",paymoney);
        params.put("device", DeviceUtil.getDeviceId(context));
        // The current epoch milliseconds are sent as a decimal string, for example 1234 becomes
        // "1234".
        params.put("time", "" + System.currentTimeMillis());
        // The signature covers exactly the eight fields put so far. sign and oaid are added
        // afterwards, so oaid sits outside the signed set, and moving its put above this line
        // would change the signature input.
        String sign = SignUtil.sign(params,AppInfoProvider.getString(context,"7477_tgkey"));
        params.put("sign", sign);
        params.put("oaid",AppInfoProvider.getString(context,"DEVICE_OAID",""));
        AsyncHttp

                .getAsync("https://tg.gamecenter.example/mtj/index.php/pay/pay_log_fix", params, new ResponseListener() {
                    @Override
                    public void onSuccess(String tag, Object response) {
                        try {
                            LogUtil2.info("tag-->" + tag + "||response-->" + response.toString());
                            // A code of 1 maps to onSuccess("success"). Any other code is reported
                            // as its decimal text, for example 2 gives "2", and a missing code
                            // reads as 0 through optInt and gives "0".
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                callback.onSuccess("success");
                            } else {
                                callback.onFailure("" + code);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or a null response, ends up here and
                            // reports failure with an empty message.
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                    }

                    @Override
                    public void onError(String tag, Throwable t) {
                        // Transport errors are logged with the request tag, and their message,
                        // which may be null, is passed on as the failure text.
                        LogUtil2.error("tag-->" + tag + "||t-->" + t.getMessage());
                        callback.onFailure(t.getMessage());
                    }
                });
    }

    /**
     * 手机验证码登录
     * @param context
     * @param phone
     * @param code
     * @param type
     * @param password
     * @param callback
     */
    public void phoneCodeLogin(Context context,String phone,String code,String type,String password,final ResultCallback<LoginNetResult> callback){
        // type is sent as login_type. code and password are both included whatever login_type
        // says, along with online_time as in the other login calls.
        Map<String,Object> params = new HashMap<>();
        params.put("phone",phone);
        params.put("code",code);
        params.put("login_type",type);
        params.put("password",password);
        params.put("online_time", SdkManager.getInstance().getOnlineTime());
        HttpClient.getInstance().enqueueSigned(context, "https://api.m.gamecenter.example/user/phoneCodeLogin", params, new JsonCallback<LoginNetResult>() {
            @Override
            public void onError(Exception e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(LoginNetResult result) {
                callback.onSuccess(result);
            }
        });
    }
}
